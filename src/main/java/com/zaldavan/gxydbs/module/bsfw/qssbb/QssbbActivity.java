/*
 * Hosts QssbbFragment in the container layout and sets the screen title from the "title" extra.
 */
package com.zaldavan.gxydbs.module.bsfw.qssbb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class QssbbActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		// The launching intent must carry extras with "title".
		Bundle args = getIntent().getExtras();
		String title = args.getString("title");
		changeTitle(title);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		QssbbFragment fragment = new QssbbFragment();
		transaction.add(R.id.contanier, fragment);
		// Unlike commit(), this does not throw if the state has already been saved.
		transaction.commitAllowingStateLoss();
	}
}
