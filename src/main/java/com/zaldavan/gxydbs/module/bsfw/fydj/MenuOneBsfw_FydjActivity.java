/*
 * Opens MenuOneBsfw_FydjFragment inside a container layout. commitAllowingStateLoss lets the add
 * go through even after the activity's state has been saved.
 */
package com.zaldavan.gxydbs.module.bsfw.fydj;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuOneBsfw_FydjActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.contanier, new MenuOneBsfw_FydjFragment());
		ft.commitAllowingStateLoss();

	}
}
