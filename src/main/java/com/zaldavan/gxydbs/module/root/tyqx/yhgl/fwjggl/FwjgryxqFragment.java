/*
 * Shows the details of one organisation staff member, taken only from the fragment arguments.
 * FwjgrycxFragment fills those arguments when an avatar is tapped. Each value is stored in a field
 * and written to its injected TextView. Keys that are absent leave both the field and the view
 * untouched.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 人员详情
 */

public class FwjgryxqFragment extends BaseFragment {

    @ViewInject(R.id.tv_sfzjzl)
    private TextView tvSfzjzl;
    @ViewInject(R.id.tv_sfzjhm)
    private TextView tvSfzjhm;
    @ViewInject(R.id.tv_yddh)
    private TextView tvYddh;
    @ViewInject(R.id.tv_yhzcm)
    private TextView tvYhzcm;
    @ViewInject(R.id.tv_swszyzgzs)
    private TextView tvSwszyzgzs;
    @ViewInject(R.id.tv_zsbh)
    private TextView tvZsbh;
    String sfzjhm="";//证件号码
    String sfzjzlDm="";//证件类型
    String xm="";//姓名
    String phone="";// 手机号码
    String zyzgzsbh="";//职业资格证书编号
    String zyzgzsmc="";//职业资格证书名称

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fwjgryxq, null, true);
        // Injection must come before loadArguments, because loadArguments writes straight into the
        // injected TextViews.
        ViewUtils.inject(this,view);
        setTitle("人员详情");
        loadArguments();
        return view;
    }

    private void loadArguments() {
        if(getArguments()!=null) {
            Bundle bundle = getArguments();
            // Each key is optional. When a key is missing, its field stays "" and its view keeps
            // the layout text.
            if(bundle.containsKey("sfzjhm")){
                sfzjhm = bundle.getString("sfzjhm");
                tvSfzjhm.setText(sfzjhm);
            }
            if(bundle.containsKey("sfzjzlDm"))
            {
                sfzjzlDm = bundle.getString("sfzjzlDm");
                // Only code "201" gets a readable label. Other ID type codes leave tvSfzjzl
                // unchanged.
                if("201".equals(sfzjzlDm)){
                    tvSfzjzl.setText("居民身份证");
                }
            }
            if(bundle.containsKey("xm"))
            {
                xm = bundle.getString("xm");
                // The person's name is shown in tvYhzcm.
                tvYhzcm.setText(xm);
            }
            if(bundle.containsKey("phone"))
            {
                phone = bundle.getString("phone");
                tvYddh.setText(phone);
            }
            if(bundle.containsKey("zyzgzsbh"))
            {
                zyzgzsbh = bundle.getString("zyzgzsbh");
                tvZsbh.setText(zyzgzsbh);
            }
            if(bundle.containsKey("zyzgzsmc"))
            {
                zyzgzsmc = bundle.getString("zyzgzsmc");
                tvSwszyzgzs.setText(zyzgzsmc);
            }
        }
    }
}
