/*
 * Edits the taxpayer basic information section. The English name, country, agent and legal
 * representative are filled from the "jbxx" map in the arguments, and a country code table is
 * loaded into dataList for the country picker dialog. Nothing is saved when the button is pressed.
 * onDestroy writes the field values back into that same map and reports a copy to
 * mFragmentStatuHd: status 1 when name and country are both filled, 2 otherwise.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NsrjbxxFragment extends BaseFragment implements View.OnClickListener, CallBackAddress {
    @ViewInject(R.id.et_jwzcqymc_yw)
    private EditText nameEdit;
    @ViewInject(R.id.tv_jwzcgjdq)
    private TextView countryView;
    @ViewInject(R.id.tv_jbr)
    private TextView jbrView;
    @ViewInject(R.id.tv_fddbr)
    private TextView fddbrView;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    /**
     * The argument map itself, updated in place by saveAndCheck2; it is null when the fragment has
     * no arguments.
     */
    private Map<String, Object> jbxxMap;
    private FragmentStatuHd mFragmentStatuHd;
    /**
     * Country entries appended by callBack and handed to the picker dialog.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    public void setmFragmentStatuHd(FragmentStatuHd mFragmentStatuHd) {
        this.mFragmentStatuHd = mFragmentStatuHd;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jwzczzkg_nsrjbxx, null);
        ViewUtils.inject(this, view);
        initViews();
        lazyload();
        setTitle("纳税人基本信息");
        // The button only goes back through the activity; the values are written and reported from
        // onDestroy.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    @OnClick({R.id.ll_jwzcqygj})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_jwzcqygj:
                PbUtils.showTcxsDialog(getActivity(), "国籍", countryView, dataList);
                break;
        }
    }

    private void initViews() {
    }

    private void lazyload() {
        // The country request and the filling of the fields are independent, and the picker list
        // stays empty until callBack runs.
        InternewPostGet.loadDmDataWithList(getActivity(), "DM_GY_GJHDQ", "dm_gy_gjhdq", "", this, "gjdm");


        if (getArguments() != null) {
            jbxxMap = (Map<String, Object>) getArguments().getSerializable("jbxx");

            // A null map value shows as empty text, not as the text "null".
            if (jbxxMap.get("jwzcqymc") == null) {
                nameEdit.setText("");
            } else {
                nameEdit.setText(jbxxMap.get("jwzcqymc") + "");
            }
            if (jbxxMap.get("qwzcgjmc") == null) {
                countryView.setText("");
            } else {
                countryView.setText(jbxxMap.get("qwzcgjmc") + "");
            }
            if (jbxxMap.get("jbr") == null) {
                jbrView.setText("");
            } else {
                jbrView.setText(jbxxMap.get("jbr") + "");
            }
            if (jbxxMap.get("fddbrxm") == null) {
                fddbrView.setText("");
            } else {
                fddbrView.setText(jbxxMap.get("fddbrxm") + "");
            }
        }
    }


    @Override
    public void onDestroy() {
        // saveAndCheck2 runs first, so the copy carries the edited values. It returns true when a
        // required field is empty, so status 1 here means complete and 2 means incomplete; the
        // second argument is 1 in both cases.
        if (!saveAndCheck2()) {
            if (mFragmentStatuHd != null) {

                Map<String, Object> mapFull = new HashMap<>();
                mapFull.putAll(jbxxMap);
                mFragmentStatuHd.onStatusChanged(mapFull, 1, 1);
            }
        } else {
            if (mFragmentStatuHd != null) {
                Map<String, Object> mapFull = new HashMap<>();
                mapFull.putAll(jbxxMap);

                mFragmentStatuHd.onStatusChanged(mapFull, 2, 1);
            }
        }


        super.onDestroy();
    }

    /**
     * Copies the fields into jbxxMap, then returns true if the name or the country is empty. The
     * country code and name are stored only when countryView carries a tag, and this class never
     * sets one itself.
     */
    private boolean saveAndCheck2() {
        jbxxMap.put("jwzcqymc", nameEdit.getText().toString());
        jbxxMap.put("jbr", jbrView.getText().toString());

        jbxxMap.put("fddbrxm", fddbrView.getText().toString());
        if (countryView.getTag() != null) {
            jbxxMap.put("qwzcgjcode", countryView.getTag().toString());
            jbxxMap.put("qwzcgjmc", countryView.getText().toString());
        }


        if (nameEdit.getText().toString().equals("")) {
            return true;//有为空
        }
        if (countryView.getText().toString().equals("")) {
            return true;//有为空
        }
        return false;
    }


    @Override
    public void callBack(Map<String, Object> mapReturn, String type) {
        // Every reply is appended whatever its type; the country table is the only request this
        // fragment makes.
        dataList.addAll(extractDataList(mapReturn));
    }


    //公共代码转换
    private List<Map<String, Object>> extractDataList(Map<String, Object> mapReturn) {
        // Every "data" list under each item of "value" is joined in order into one list of
        // entries.
        Map<String, Object> mapbak = JSONUtils.parseMap(JSONUtils.toJson(mapReturn));
        List<Map<String, Object>> listdata = (ArrayList<Map<String, Object>>) mapbak.get("value");
        List<Map<String, Object>> updataList = new ArrayList<Map<String, Object>>();
        Map<String, Object> updataList2 = new HashMap<String, Object>();
        for (Map<String, Object> list : listdata) {
            ArrayList<Map<String, Object>> listdata2 = (ArrayList<Map<String, Object>>) (list.get("data"));
            updataList.addAll(listdata2);
        }
        return updataList;
    }
}
