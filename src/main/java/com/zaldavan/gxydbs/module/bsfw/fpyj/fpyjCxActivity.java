/*
 * Hosts fpyjCxFragment as the only content of the shared fragment-container layout. It adds the
 * fragment in onCreate with commitAllowingStateLoss, so the add does not throw if the activity's
 * state was already saved.
 */
package com.zaldavan.gxydbs.module.bsfw.fpyj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class fpyjCxActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new fpyjCxFragment();
        transaction.add(R.id.contanier, fragment);
        transaction.commitAllowingStateLoss();
    }
}
