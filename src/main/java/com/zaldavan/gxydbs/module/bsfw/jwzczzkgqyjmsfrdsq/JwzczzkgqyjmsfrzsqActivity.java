/*
 * Hosts the application screen. It keeps the "sxid" extra in a static field and then adds a
 * JwzczzkgqyjmsfrzsqFragment to the container.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class JwzczzkgqyjmsfrzsqActivity extends BaseActivity {

    /**
     * Static, so it is shared across instances; it is cleared back to empty when this activity is
     * destroyed.
     */
    public static String sxid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("境外注册中资控股企业居民身份认定申请");
        if (getIntent().getExtras() != null) {
            sxid = getIntent().getExtras().getString("sxid");
        }
        startTimer();
    }

    private void startTimer() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();

        JwzczzkgqyjmsfrzsqFragment queryFragment=new JwzczzkgqyjmsfrzsqFragment();
        ft.add(R.id.contanier, queryFragment);
        // Commits even if the activity state has already been saved, at the cost of losing the
        // transaction if that state is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        sxid = "";
        super.onDestroy();
    }

}
