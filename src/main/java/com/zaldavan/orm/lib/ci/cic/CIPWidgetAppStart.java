/*
 * Listener for app start and end whose two callbacks do nothing and return false.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.app.Application;

import com.zaldavan.orm.base.iapp.OnAppStartListener;

public class CIPWidgetAppStart implements OnAppStartListener {

	@Override
	public boolean onAppStart(Application application) {
		return false;
	}

	@Override
	public boolean onAppOver(Application application) {

		return false;
	}

}
