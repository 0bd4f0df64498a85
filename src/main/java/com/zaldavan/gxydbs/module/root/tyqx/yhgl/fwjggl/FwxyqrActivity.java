/*
 * Hosts FwxyqrFragment: after base setup it inflates a container layout and adds a new
 * FwxyqrFragment into the contanier view.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FwxyqrActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        initFragment();
    }
    private void initFragment() {
        FragmentManager m=getSupportFragmentManager();
        FragmentTransaction ft=m.beginTransaction();
        ft.add(R.id.contanier, new FwxyqrFragment());
        // Commits without throwing even if the activity's state was already saved.
        ft.commitAllowingStateLoss();
    }
}
