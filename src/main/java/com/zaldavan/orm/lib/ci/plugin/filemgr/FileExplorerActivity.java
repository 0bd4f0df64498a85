/*
 * Hosts a single NFileexplorerFragment in the content_frame layout, passing it the launching
 * intent's extras as its arguments. Key presses go to that fragment before the default activity
 * handling. If creating or attaching the fragment throws, the error is logged and the activity
 * finishes.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;

public class FileExplorerActivity extends BaseFragmentActivity {

	/**
	 * Stays null when fragment setup fails, which is why both key handlers check it.
	 */
	private NFileexplorerFragment fragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getRes(FileExplorerActivity.this).getResLayoutID("orm_widget_ba_nt_frame"));
		// 判断应该显示btn
		CIMUtil.showBtn(getRLActivity());

		try {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			fragment = new NFileexplorerFragment();
			fragment.setArguments(getIntent().getExtras());
			ft.replace(ResUtils.getRes(FileExplorerActivity.this).getResIdID("content_frame"), fragment,
					"tag");
			ft.commit();
		} catch (Exception e) {
			logger.e("------无效fragment 调用-------");
			logger.e("------无效fragment 调用-------");
			logger.e("------无效fragment 调用-------");
			logger.e(e);
			finish();
		}
	}

	@NotProguard
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		logger.e("-----------onKeyDown----------");
		// The fragment gets the first chance at the key, and returning true skips the activity's
		// default handling.
		if (fragment != null && fragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@NotProguard
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events follow the same rule as key-down, so a fragment that consumes one half can
		// also consume the other.
		if (fragment != null && fragment.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
