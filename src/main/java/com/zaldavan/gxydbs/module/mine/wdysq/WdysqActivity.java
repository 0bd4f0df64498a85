/*
 * Hosts a single WdysqFragment in the shared container layout and passes the launching intent's
 * extras to it unchanged as its arguments. The commit is allowed even after the activity's state
 * has been saved.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class WdysqActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new WdysqFragment();
        fragment.setArguments(getIntent().getExtras());
        ft.add(R.id.contanier, fragment);
        ft.commitAllowingStateLoss();
    }
}
