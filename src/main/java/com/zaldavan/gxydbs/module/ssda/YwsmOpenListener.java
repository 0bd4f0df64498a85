/*
 * Click handler that opens the business description screen and passes the host activity's "id"
 * extra as GNID; fragment must be set before any click.
 */
package com.zaldavan.gxydbs.module.ssda;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;

class YwsmOpenListener implements View.OnClickListener {

	BaseYhscxFragment fragment;

	// 业务说明
	@Override
	public void onClick(View v) {
		Bundle myBundle = new Bundle();
		myBundle.putString("GNID",
				fragment.mActivity.getIntent().getExtras().getString("id"));
		fragment.nextFragment(new YwsmFragment(), myBundle);
	}

}
