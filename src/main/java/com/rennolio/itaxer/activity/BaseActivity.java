/*
 * Base activity that adds a short toast helper and plays the push_left_in / push_right_in
 * transition when the screen closes. Animation and other resources are looked up by name at run
 * time through getIdentifier.
 */
package com.rennolio.itaxer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

public class BaseActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 显示提示消息
	 * 
	 * @param msg
	 */
	public void toast(String msg) {
		// Uses the application context rather than this activity for the toast.
		Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 结束当前activity
	 */
	public void finishActivity() {
		finish();
		// getIdentifier returns 0 when no resource has that name, and overridePendingTransition
		// treats 0 as no animation.
		overridePendingTransition(
				getResources().getIdentifier("push_left_in", "anim", getPackageName()),
				getResources().getIdentifier("push_right_in", "anim", getPackageName()));
	}

	public void intoActivity() {
		// 过渡动画
		overridePendingTransition(
				getResources().getIdentifier("push_left_in", "anim", getPackageName()),
				getResources().getIdentifier("push_right_in", "anim", getPackageName()));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(
				getResources().getIdentifier("push_left_in", "anim", getPackageName()),
				getResources().getIdentifier("push_right_in", "anim", getPackageName()));
	}

	/**
	 * 返回键监听处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts: held-key repeats have a repeat count above 0 and are
		// ignored. The event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishActivity();
		}

		return super.onKeyDown(keyCode, event);
	}
}
