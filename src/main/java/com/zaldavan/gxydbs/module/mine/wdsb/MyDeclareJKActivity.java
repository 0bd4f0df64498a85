/*
 * Hosts one of two declaration fragments in its container layout, chosen by login type.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;

public class MyDeclareJKActivity extends BaseActivity {

	Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		inflateContentView(R.layout.activity_fragment_contanier);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// 判断是自然人还是企业登录判断显示我的申报
		if (GlobalVar.isZrr()) {
			fragment=new MyDeclareZrrFragment();
		}else{
			fragment = new MyDeclareFragment();
		}
		transaction.add(R.id.contanier, fragment);

		// commitAllowingStateLoss commits even after the activity's state has been saved, in which
		// case this transaction may not survive a restore.
		transaction.commitAllowingStateLoss();
	}
	
	
}
