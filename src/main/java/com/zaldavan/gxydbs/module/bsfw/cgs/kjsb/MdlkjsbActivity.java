/*
 * Hosts the Cgsyonghxz fragment in its container as the first page of this filing flow. It keeps a
 * static isYx flag that is set back to 1 when the activity is destroyed.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.sbjn.Cgsyonghxz;

public class MdlkjsbActivity extends BaseActivity {
    public static final int TYDJ_IMAGE_ONE = 601;
    /**
     * This is static, so the value is shared process-wide and outlives fragments until onDestroy
     * resets it.
     */
    public static int isYx = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_mdlkjsb);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contanier, new Cgsyonghxz());
        // This commit is allowed even after the state has been saved, at the cost of the add being
        // lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag back to 1 stops the next launch from seeing a value left by this one.
        isYx = 1;
    }
}
