/*
 * Hosts one fragment in the shared container layout. It picks either the new-report form or the
 * existing-report screen from the launch Intent's sxid extra. Static fields here and in
 * KqysssxbgFragment carry state between the activity and its fragments, so onDestroy resets them
 * for the next launch.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbg;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class KqysssxbgActivity extends BaseActivity {

    /**
     * These statics outlive any single activity instance. KqysssxbgPdfFragment reads netTime as
     * the sqrq value it passes to the upload screen.
     */
    public static String sxid = "";
    public static String netTime = "";
    public static Boolean YFlag=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("跨区域涉税事项报告");
        startTimer();
    }


    private void startTimer() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            sxid = bundle.getString("sxid");
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // sxid is null only when extras exist but hold no sxid. With no extras at all it keeps its
        // previous value, which is "" after onDestroy, so the existing-report fragment is added.
        if (sxid == null) {
            transaction.add(R.id.contanier, new XzKqysssxbgFragment());
        } else {
            transaction.add(R.id.contanier, new KqysssxbgFragment());
        }


        // This commits the add even if instance state was already saved, accepting that the add
        // may be missing from that saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared lists and codes so that a later launch does not start with values left
        // from this one.
        sxid = "";
        KqysssxbgFragment.JDXZ.clear();
        KqysssxbgFragment.JYFS.clear();
        KqysssxbgFragment.XZQH.clear();
        KqysssxbgFragment.str ="";
        KqysssxbgFragment.jdxzdm ="";
        KqysssxbgFragment.jyfsdm ="";

        super.onDestroy();
    }


}
