package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities (BaseActivity adds each one), so that leaving the app closes them all.
 */
public class ExitUtils {

	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void exitApp() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
