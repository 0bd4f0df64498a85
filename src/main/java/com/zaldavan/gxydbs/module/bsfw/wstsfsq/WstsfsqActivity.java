/*
 * Hosts a new WstsfsqFragment in the container layout. commitAllowingStateLoss lets the add go
 * through even after the activity state has been saved, though the change is then not kept on
 * restore.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class WstsfsqActivity extends BaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.inflateContentView(R.layout.activity_fragment_contanier);

        WstsfsqFragment fragment = new WstsfsqFragment();

        FragmentTransaction ft = this.getSupportFragmentManager()
                .beginTransaction();
        ft.add(R.id.contanier, fragment);
        ft.commitAllowingStateLoss();
    }

   
}
