/*
 * Hosts a ReplacePhoneNumberFragment, added once to the container layout when the activity is
 * created.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ReplacePhoneNumberActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        Fragment fragment=new ReplacePhoneNumberFragment();
        ft.add(R.id.contanier,fragment);
        // Commits even if the activity state has already been saved, avoiding the exception that a
        // plain commit would throw at that point.
        ft.commitAllowingStateLoss();
    }
}
