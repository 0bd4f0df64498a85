/*
 * Hosts the flow by adding an XbnsrfwgzFragment to the container view, and on destroy drops the
 * static state the flow's screens share.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.CwkjzdbaDeatailFragment;

public class XbnsrtcActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dqdezxsb_new);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.contanier, new XbnsrfwgzFragment());
        // commitAllowingStateLoss lets the add go through even after the state has been saved, but
        // the transaction can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the singleton cleared, the next getInstance builds fresh defaults, so finished
        // flags and the cached application date don't carry over into a later session.
        XbnsrtcDataUtils.instance = null;
        CwkjzdbaDeatailFragment.jbrMap = null;
    }
}
