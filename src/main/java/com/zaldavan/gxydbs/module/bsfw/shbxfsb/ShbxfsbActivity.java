/*
 * Hosts ShbxfsbFragment in the container layout, so all screen content comes from that fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ShbxfsbActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_fragment_contanier);

        FragmentManager fm = this.getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.contanier, new ShbxfsbFragment());
        // Commits even after state has been saved, rather than throwing, at the cost of possibly
        // losing this transaction on restore.
        ft.commitAllowingStateLoss();
    }
}
