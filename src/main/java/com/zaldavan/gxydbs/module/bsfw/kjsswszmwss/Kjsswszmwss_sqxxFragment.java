/*
 * Collects the print format and reason for a certificate request and passes them back to the
 * parent screen through the static KjsswszmwssFragment.sqxxMap, which both screens share.
 * createViewImpl injects the annotated views, puts back any earlier values from that map, fills
 * the two format options, then wires the clicks. Submitting writes four keys into the map and pops
 * this fragment off the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Kjsswszmwss_sqxxFragment extends BaseFragment {

    @ViewInject( R.id.tv_dygs)
    private TextView dygsText;

    @ViewInject( R.id.et_sqly)
    private EditText sqlyEdit;

    @ViewInject( R.id.btn_kjsswszm_sqxx_submit)
    private Button button;

    /**
     * Options for the format picker dialog, filled by bindModels; each entry holds a "text" label
     * and a "code".
     */
    private List<Map<String, Object>> items = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kjsswszm_sqxx, null);
        // Injection has to run before initView and bindEvents, because both dereference the
        // @ViewInject fields.
        ViewUtils.inject(this, view);
        initView();
        bindModels();
        bindEvents();
        return view;
    }

    private void bindEvents() {

        dygsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    PbUtils.showTcxsDialog(mActivity, "打印格式", dygsText, items);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dygsmc = dygsText.getText().toString();
                if (TextUtils.isEmpty(dygsmc)){
                    toast("请选择打印格式");
                    return;
                }
                String sqly = sqlyEdit.getText().toString().trim();
                // Only the label "汇总" maps to code "2"; any other non-empty label, including "明细",
                // maps to "1".
                String dygs = dygsmc.equals("汇总")?"2":"1";
                KjsswszmwssFragment.sqxxMap.put("pzzkzl","税收完税证明（文书式）");
                KjsswszmwssFragment.sqxxMap.put("dygs",dygs);
                KjsswszmwssFragment.sqxxMap.put("dygsMc",dygsmc);
                KjsswszmwssFragment.sqxxMap.put("sqly",sqly);

                getFragmentManager().popBackStack();
            }
        });
    }

    private void initView() {
        ImageView my = (ImageView) mActivity.findViewById(R.id.my);
        my.setVisibility(View.INVISIBLE);
        // When the map already holds values from an earlier submit, they are put back into the
        // form. Both "dygs" and "sqly" must then be present, since toString on a missing entry
        // throws.
        if (KjsswszmwssFragment.sqxxMap.size() > 0 ){
            dygsText.setText(KjsswszmwssFragment.sqxxMap.get("dygs").toString());
            sqlyEdit.setText(KjsswszmwssFragment.sqxxMap.get("sqly").toString());

        }
    }

    private void bindModels() {
        Map<String,Object> mingxi = new HashMap<>();
        mingxi.put("text", "明细");
        mingxi.put("code", "1");
        Map<String,Object> huizong = new HashMap<>();
        huizong.put("text", "汇总");
        huizong.put("code", "2");
        items.add(mingxi);
        items.add(huizong);
    }
}
