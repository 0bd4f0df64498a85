/*
 * Hosts the social insurance fee screens chosen by the id extra. When Constants.password is empty,
 * it opens Lhjysbfjn_Index_Activity and passes the id along as mid. Otherwise it adds one fragment
 * to the container.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.Constants;

/**
 * 社保费申报主界面
 */
public class LhjySbfsbActivity extends BaseActivity {

    private String djxh;
    private String  xm;
    private String  nsrsbh;
    private String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        getIntent();
        mid = getIntent().getStringExtra("id");
        // Constants.password 为空时跳转到首页，否则按 id 加载对应页面
        if (TextUtils.isEmpty(Constants.password)) {
            Bundle bundle = new Bundle();
            bundle.putString("mid",mid);
            nextActivity(Lhjysbfjn_Index_Activity.class, true,bundle);
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Id 3079 adds LhjySbfsbFragment and 3080 adds LhjySbfJkcxFragment; any other id
            // commits an empty transaction and leaves the container empty.
            if (mid.equals("3079")) {
                fragmentTransaction.add(R.id.contanier, new LhjySbfsbFragment());
            }else if (mid.equals("3080")) {
                fragmentTransaction.add(R.id.contanier, new LhjySbfJkcxFragment());
            }
            // commitAllowingStateLoss lets the commit go ahead even after the activity state has
            // been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public String getDjxh() {
        return djxh;
    }

    public String getXm() {
        return xm;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }
}
