/*
 * Sets a single content container and adds a RkjmtssqFragment_main to it, allowing the commit even
 * after state has been saved.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class RkjmtssqActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contanier,new RkjmtssqFragment_main());
        transaction.commitAllowingStateLoss();
	}
}
