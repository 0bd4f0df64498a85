/*
 * Hosts YwsmFragment in R.id.contanier and passes this activity's launch extras straight through
 * as the fragment's arguments.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;

/**
 * 小规模增值税申报的业务说明页：以本页收到的 GNID 打开业务说明。
 */
public class XgmzzsYmsmPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);

		YwsmFragment fragment = new YwsmFragment();
		fragment.setArguments(getIntent().getExtras());
		FragmentTransaction beginTransaction = this.getSupportFragmentManager().beginTransaction();
		beginTransaction.add(R.id.contanier, fragment);
		// Commits even after state is saved instead of throwing; the add can then be lost if the
		// activity is restored.
		beginTransaction.commitAllowingStateLoss();
	}
}
