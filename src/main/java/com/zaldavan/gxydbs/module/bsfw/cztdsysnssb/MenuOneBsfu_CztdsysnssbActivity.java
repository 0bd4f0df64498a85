/*
 * Hosts the screen by inflating its layout and adding a MenuOneBsfu_CztdsysnssbFragment into the
 * R.id.contanier view.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MenuOneBsfu_CztdsysnssbActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_menu_one_bsfu__cztdsysnssb);		
		
		FragmentManager fragmentManager = getSupportFragmentManager();  
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();  
        fragmentTransaction.add(R.id.contanier, new MenuOneBsfu_CztdsysnssbFragment());  
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost that the transaction can be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();  
	}

	@Override
	protected void onBeforeBackPressed() {
	}

}
