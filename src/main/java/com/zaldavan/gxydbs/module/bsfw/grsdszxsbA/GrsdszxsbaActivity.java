/*
 * Shows the A-form flow by placing its first fragment in the container layout when the activity is
 * created.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdszxsbA;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.GrsdsscjysdnssbbAFragment;

/**
 * 个人所得税自行申报(A表): hosts the A-form flow that starts at GrsdsscjysdnssbbAFragment.
 */
public class GrsdszxsbaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contanier, new GrsdsscjysdnssbbAFragment());
        // Commits even when the state may already have been saved, which avoids the exception that
        // commit would throw in that case.
        transaction.commitAllowingStateLoss();
    }
}
