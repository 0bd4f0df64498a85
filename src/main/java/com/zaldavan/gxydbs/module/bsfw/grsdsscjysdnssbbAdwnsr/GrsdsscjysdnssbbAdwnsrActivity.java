/*
 * Opens a screen titled from the launching intent's "title" extra and adds a
 * GrsdsscjysdnssbbAdwnsrFragment into its container.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbAdwnsr;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class GrsdsscjysdnssbbAdwnsrActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_grsdsscjysdnssbbdwnsr_a);
        // The intent must carry extras, since getExtras() is used without a null check.
        changeTitle(getIntent().getExtras().getString("title"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        GrsdsscjysdnssbbAdwnsrFragment fragment = new GrsdsscjysdnssbbAdwnsrFragment();
        transaction.add(R.id.contanier, fragment);
        // Commits even if state was already saved, without throwing.
        transaction.commitAllowingStateLoss();
    }
}
