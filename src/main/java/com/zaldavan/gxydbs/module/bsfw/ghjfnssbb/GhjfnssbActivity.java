/*
 * Shows a GhjfnssbFragment inside a container layout inflated as this screen's content.
 */
package com.zaldavan.gxydbs.module.bsfw.ghjfnssbb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class GhjfnssbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated first so R.id.contanier exists when startTimer adds the fragment.
        inflateContentView(R.layout.activity_fragment_contanier);
        startTimer();
    }

    private void startTimer() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.contanier, new GhjfnssbFragment());
        // Does not throw if state was already saved, though the addition may then be lost.
        transaction.commitAllowingStateLoss();
    }
}
