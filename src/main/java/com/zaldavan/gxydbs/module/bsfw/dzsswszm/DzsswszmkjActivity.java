/*
 * Hosts a DzsswszmkjCxtjFragment in a container and adds an extra back-stack pop when a
 * DzsswszmkjPdfFragment is among the managed fragments.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.List;

public class DzsswszmkjActivity extends BaseActivity {
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    DzsswszmkjFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        // Kept in a field because onBackPressed reads it later.
        fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		
        transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, new DzsswszmkjCxtjFragment());
		transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
    	boolean result = false;
		// Scanned before the default back handling, so it sees the fragments as they were before
		// anything is popped.
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof DzsswszmkjPdfFragment) {
				result = true;
			}
		}

		// The default handling runs first; the extra pop below happens only after it.
		super.onBackPressed();

		// the PDF view needs one more pop to get back to the query page
		if (result) {
			fragmentManager.popBackStack();
		}
	}
}
