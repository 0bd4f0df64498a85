/*
 * Opens a YwsmFragment when clicked and passes it the host fragment's "id" argument under the key
 * GNID, so the fragment field must be set before any click.
 */
package com.zaldavan.gxydbs.module.bsfw.zfyhdjspz;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;

class YwsmClickListener implements View.OnClickListener{
	ZfyhdjspzFragment fragment;

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();
		data.putString("GNID", fragment.getArguments().getString("id"));
		fragment.nextFragment(new YwsmFragment(), data);
	}
	
}
