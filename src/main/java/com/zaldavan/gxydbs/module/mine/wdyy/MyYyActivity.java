/*
 * Shows one appointment fragment under the title from the launching intent's extras. The id extra
 * picks the fragment: 4006 adds MyYyFragment and 4007 adds WdYyNewFragment to the contanier view.
 * Any other id commits an empty transaction.
 */
package com.zaldavan.gxydbs.module.mine.wdyy;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class MyYyActivity extends BaseActivity {
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		String title = bundle.get("title").toString();
		changeTitle(title);		
		inflateContentView(R.layout.activity_fragment_contanier);	
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		type = getIntent().getStringExtra("id");//接收跳转过来携带的id
		if(type.equals("4006")){//根据type加载不同的fragment
			fragmentTransaction.add(R.id.contanier, new MyYyFragment());
		}else if(type.equals("4007")){
			fragmentTransaction.add(R.id.contanier, new WdYyNewFragment());
		}
		// commitAllowingStateLoss lets the add go through even after instance state was saved, but
		// then the add is not restored with that state.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
