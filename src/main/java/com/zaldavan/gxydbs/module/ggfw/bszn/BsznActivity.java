/*
 * Hosts the category screen: it adds BsznOneFragment to the container, sets the page title from
 * the "title" extra, and stores that title in the static mtitle, which BsznOneFragment reads to
 * choose its root id.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class BsznActivity extends BaseActivity {
    public static String mtitle="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_bszn);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.contanier, new BsznOneFragment());
        // 页面传递信息
        Intent it = getIntent();
        Bundle bundle = it.getExtras();

        changeTitle(bundle.getString("title"));
        mtitle=bundle.getString("title");
        // mtitle is set before the commit, so the fragment's view, and with it loadalldata, is
        // created only after the title is stored.
        ft.commitAllowingStateLoss();
    }
}
