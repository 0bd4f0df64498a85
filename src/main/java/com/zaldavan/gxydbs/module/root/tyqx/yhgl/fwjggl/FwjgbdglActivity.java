/*
 * Screen that only hosts FwjgbdglFragment: onCreate inflates the container layout, then startTimer
 * adds the fragment into R.id.contanier.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class FwjgbdglActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        startTimer();
    }

    private void startTimer() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.contanier, new FwjgbdglFragment());
        // Unlike commit, this does not throw if the state has already been saved, though the
        // change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

}
