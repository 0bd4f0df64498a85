/*
 * Hosts the appointment flow in one fragment container: onCreate takes the screen title from the
 * launching Intent's "title" extra, which must be present, and adds ZxyyYyxzFragment to
 * R.id.contanier.
 */
package com.zaldavan.gxydbs.module.bsfw.zxyy;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class ZxyyActivity extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_fragment_contanier);
		this.changeTitle(this.getIntent().getExtras().getString("title"));

		
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.contanier, new ZxyyYyxzFragment());
		ft.commitAllowingStateLoss();
	}
}
