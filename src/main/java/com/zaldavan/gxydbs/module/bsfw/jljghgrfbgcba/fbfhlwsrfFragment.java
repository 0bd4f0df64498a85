/*
 * Collects the contact name, phone and fax of the contracting party or service recipient; all
 * three are required. The taxpayer name and id come from the global registration record. The
 * static lwsrflist carries the three values between openings: onDestroy writes them at indexes 0
 * to 2 and initData restores them. mStatu1 becomes 2 once all three are filled. onDestroy also
 * sets JljghgrfbgcbaFragment.stateFlagP and clears JljghgrfbgcbaFragment.lwsrfzjmlist.
 */
package com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 发包方或劳务受让方情况
 */

public class fbfhlwsrfFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read outside this class: stays 1 until a successful submit, or an onDestroy with all fields
     * filled, sets it to 2.
     */
    public static int mStatu1= 1;
    public static List<String> lwsrflist = new ArrayList<String>();
    @ViewInject(R.id.tv_nsrmc)
    TextView tv_name;
    @ViewInject(R.id.tv_nsrsbh)
    TextView tv_id;
    @ViewInject(R.id.tv_fbfhlwsrfqk_lxr)
    EditText et_lxr;
    @ViewInject(R.id.tv_fbfhlwsrfqk_lxdh)
    EditText et_lxdh;
    @ViewInject(R.id.tv_fbfhlwsrfqk_cz)
    EditText et_cz;

    private Nsrdjxx registerInfoData;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fbfhlwsrfqk, container,
                false);
        ViewUtils.inject(this, view);
        setTitle("发包方或劳务受让方情况");
        registerInfoData = GlobalVar.getInstance().getNsrdjxx();
        initData();
        return view;
    }
    private void initData() {
        tv_name.setText(registerInfoData.getNsrmc());
        tv_id.setText(registerInfoData.getNsrsbh());
        if(lwsrflist.size()>0){
            et_lxr.setText(lwsrflist.get(0));
            et_lxdh.setText(lwsrflist.get(1));
            et_cz.setText(lwsrflist.get(2));
        }
    }
    @Override
    @OnClick({R.id.btn_fbfhlwsrfqk})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fbfhlwsrfqk:
                // validateInput shows a toast and returns true on the first empty field, so the
                // state is set and the screen closed only when all three are filled.
                if (!validateInput()) {
                    mStatu1=2;
                    getActivity().onBackPressed();
                }
                break;
        }
    }
    private boolean validateInput() {
        if (et_lxr.getText().toString().isEmpty()) {
            toast("请填写联系人姓名");
            return true;
        }
        if (et_lxdh.getText().toString().isEmpty()) {
            toast("请填写联系人电话");
            return true;
        }
        if (et_cz.getText().toString().isEmpty()) {
            toast("请填写传真号码");
            return true;
        }
        return false;
    }
    /**
     * Runs the same checks as validateInput without toasts; decides mStatu1 in onDestroy.
     */
    private boolean isNULL_fbfhlwsrfFragment(){
        if(et_lxr.getText().toString().isEmpty())
            return true;
        if(et_lxdh.getText().toString().isEmpty())
            return true;
        if(et_cz.getText().toString().isEmpty())
            return true;
        return false;
    }
    @Override
    public void onDestroy() {
        // Runs on every destroy and saves whatever was typed, including empty values, so a later
        // opening shows the same text.
        JljghgrfbgcbaFragment.stateFlagP=true;
        if(!isNULL_fbfhlwsrfFragment()){
            mStatu1=2;
        }else
            mStatu1=1;
        JljghgrfbgcbaFragment.lwsrfzjmlist.clear();
        lwsrflist.clear();
        lwsrflist.add("" +et_lxr.getText().toString());
        lwsrflist.add("" +et_lxdh.getText().toString());
        lwsrflist.add("" +et_cz.getText().toString());
        super.onDestroy();
    }
}
