/*
 * Hosts the newer certificate flow: sets the container layout, takes the title from the "title"
 * intent extra, and adds KjsswszmwssFragmentNew to the container.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class KjsswszmwssActivityNew extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle(getIntent().getExtras().getString("title"));
        addFragment();
    }

    private void addFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        KjsswszmwssFragmentNew kjsswszmwssFragmentNew = new KjsswszmwssFragmentNew();
        fragmentTransaction.add(R.id.contanier,kjsswszmwssFragmentNew);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // add can then be lost when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
