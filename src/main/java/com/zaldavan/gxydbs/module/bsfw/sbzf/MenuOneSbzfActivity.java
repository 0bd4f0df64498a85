/*
 * Shows a screen titled from the launching intent's "title" extra and adds a MenuOneSbzfFragment
 * into the contanier view.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuOneSbzfActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        String title = bundle.get("title").toString();
        changeTitle(title);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.contanier, new MenuOneSbzfFragment());
        // commitAllowingStateLoss lets the commit go through even when the activity state has
        // already been saved.
        ft.commitAllowingStateLoss();
    }
}
