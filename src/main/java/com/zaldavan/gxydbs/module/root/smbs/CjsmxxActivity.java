/*
 * Hosts CjsfzxxFragment in a container and keeps four strings from the launching intent, which
 * code holding the activity reads through the getters. The activity is registered with EventBus
 * for its whole life and closes when a FinishActivity event with a true flag arrives. On destroy
 * it resets static values on two other classes, so a later launch does not see what this one left
 * behind.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CjsmxxActivity extends BaseActivity {
    /**
     * These start empty, but getStringExtra returns null for an absent extra, so they stay empty
     * only when there is no intent at all.
     */
    private String xm = "";
    private String cj = "";
    private String sfzjhm = "";
    private String rysf = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        // Paired with the unregister in onDestroy; getFinishTag only receives events posted
        // between the two.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            this.cj = intent.getStringExtra("cj");
            this.xm = intent.getStringExtra("xm");
            this.sfzjhm = intent.getStringExtra("sfzjhm");
            this.rysf = intent.getStringExtra("rysf");
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        CjsfzxxFragment cjsfzxxFragment = new CjsfzxxFragment();
        transaction.add(R.id.contanier, cjsfzxxFragment);
        // Commits even after state has been saved, accepting that the add may be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CjsfzxxFragment.hasGotToken = false;
        SmxxbcActivity.img_base64 = "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFinishTag(FinishActivity activity) {
        if (activity.shouldFinish) {
            finish();
        }
    }

    public String getXm() {
        return xm;
    }

    public String getCj() {
        return cj;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public String getRysf() {
        return rysf;
    }
}
