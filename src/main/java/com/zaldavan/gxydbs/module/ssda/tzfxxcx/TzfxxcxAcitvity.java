/*
 * Hosts TzfxxcxFragment by inflating a container layout and adding the fragment in onCreate;
 * commitAllowingStateLoss lets the commit proceed even after the activity's state has been saved.
 */
package com.zaldavan.gxydbs.module.ssda.tzfxxcx;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class TzfxxcxAcitvity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.contanier, new TzfxxcxFragment());
		ft.commitAllowingStateLoss();
	}
}
