/*
 * Hosts the screen for voiding tax receipts whose deduction failed: it sets the title, inflates a
 * container layout and adds a ClfjyzfyhdjspzFragment into R.id.contanier, which does all the
 * querying and voiding.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyzfyhdjspz;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

//作废扣款异常税票
public class ClfjyzfyhdjspzActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeTitle("作废扣款异常税票");
		inflateContentView(R.layout.activity_fragment_contanier);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, new ClfjyzfyhdjspzFragment());
		// commitAllowingStateLoss lets the add go through even after the activity's state was
		// saved, without failing.
		transaction.commitAllowingStateLoss();
	}
	
}
