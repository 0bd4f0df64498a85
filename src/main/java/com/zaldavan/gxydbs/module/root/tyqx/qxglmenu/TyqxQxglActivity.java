/*
 * Hosts the permission-management menu fragment in a container layout and keeps the intent's
 * "flag" extra in a static field, which the fragment reads to choose its visible sections. The two
 * sources it distinguishes are the user centre and the taxpayer centre.
 */
package com.zaldavan.gxydbs.module.root.tyqx.qxglmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class TyqxQxglActivity extends BaseActivity {
    // 权限管理来源 用户中心和纳税人中心 不同的来源有不同的展示内容
    public static String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        Fragment mFragment = new TyqxQxglMenuFragment();
        transaction.add(R.id.contanier, mFragment);
        transaction.commitAllowingStateLoss();
        // The flag is assigned after the commit, but a committed transaction runs later, so the
        // fragment's view creation still sees this value.
        flag = getIntent().getStringExtra("flag");
        Log.e("flag", flag);
    }
}
