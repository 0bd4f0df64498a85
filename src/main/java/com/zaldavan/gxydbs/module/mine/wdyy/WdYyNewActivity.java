/*
 * Shows WdYyNewFragment under the title from the launching intent's extras. Unlike MyYyActivity,
 * it does not choose a fragment by id.
 */
package com.zaldavan.gxydbs.module.mine.wdyy;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class WdYyNewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		String title = bundle.get("title").toString();
		changeTitle(title);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.contanier, new WdYyNewFragment());
		// Like MyYyActivity, the add goes through even if instance state was already saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

}
