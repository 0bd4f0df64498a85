/*
 * Hosts a single SbfsbFragment in the container layout and closes itself when a child activity
 * returns result code 1.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class SbfsbActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.contanier, new SbfsbFragment());
		// Committing with state loss allowed keeps the add from throwing if state was already
		// saved, though the add may then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 1){
			finish();
		}

	}
}
