/*
 * Hosts the first fragment of this return flow: it inflates the shared container layout, places
 * MenuOneSfsb_Qysdshdzssb1Fragment in it and sets the screen title.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class QysdshdzssbbActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		
		//使用fragment来加载布局
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		MenuOneSfsb_Qysdshdzssb1Fragment fragment = new MenuOneSfsb_Qysdshdzssb1Fragment();
		ft.replace(R.id.contanier,fragment);
		// The commit goes through even if state was already saved, but this transaction can then
		// be lost on restore.
		ft.commitAllowingStateLoss();
		
		changeTitle("居民企业（核定征收）企业所得税月（季）度申报表");
	}

}
