/*
 * Hosts a single YhshdsqFragment, adding it to the container in the activity_fragment_contanier
 * layout when the activity is created.
 */
package com.zaldavan.gxydbs.module.bsfw.yhshdsq;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class YhshdsqActivity extends BaseActivity {
	public static boolean isBack=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.contanier, new YhshdsqFragment());
		// commitAllowingStateLoss commits without throwing even if the activity state has already
		// been saved.
		transaction.commitAllowingStateLoss();

	}

}
