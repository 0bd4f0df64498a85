/*
 * Hosts a single fragment whose class is chosen at run time: the static helpers build an intent
 * carrying the fragment's class name under "extra_frag_class" plus the caller's extras, and either
 * start it or return it. On a fresh start, onCreate loads that class by reflection, hands it every
 * intent extra as arguments and puts it in the content_frame container. After that, back presses,
 * key events and activity results are forwarded to the fragment. Each creation also tries to pass
 * the intent to a scheme handler found by reflection.
 */
package com.zaldavan.orm.base.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;

import java.lang.reflect.Method;

public class NtFragActivity extends BaseFragmentActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback {
	
	/**
	 * Assigned only in onCreate on a fresh start; after recreation from saved state it stays null,
	 * so the forwarding methods below do nothing.
	 */
	BaseFragment fragment = null;
	private boolean enabled = true;
	
	@NotProguard
	public static void accessIn(Activity activity,
								Class<? extends BaseFragment> clazz, Bundle b) {
		Intent it = new Intent(activity, NtFragActivity.class);
		it.putExtra("extra_frag_class", clazz.getName());
		if (b != null) {
			// Merged after the class name, so a bundle holding its own "extra_frag_class" key
			// replaces the class chosen here.
			it.putExtras(b);
		}
		
		activity.startActivity(it);
	}

	@NotProguard
	public static void accessIn(Activity activity, String className, Bundle b) {
		Intent it = new Intent(activity, NtFragActivity.class);
		it.putExtra("extra_frag_class", className);
		if (b != null) {
			it.putExtras(b);
		}
		
		activity.startActivity(it);
	}
	
	@NotProguard
	public static void accessInForResult(Activity activity,
										 Class<? extends BaseFragment> clazz, Bundle b, int requestCode) {
		Intent it = new Intent(activity, NtFragActivity.class);
		it.putExtra("extra_frag_class", clazz.getName());
		if (b != null) {
			it.putExtras(b);
		}
		
		activity.startActivityForResult(it, requestCode);
	}
	
	@NotProguard
	public static void accessInForResult(Activity activity, String className, Bundle b, int requestCode) {
		Intent it = new Intent(activity, NtFragActivity.class);
		it.putExtra("extra_frag_class", className);
		if (b != null) {
			it.putExtras(b);
		}
		
		activity.startActivityForResult(it, requestCode);
	}
	
	@NotProguard
	public static Intent initIntent(Activity activity, Class<? extends BaseFragment> clazz, Bundle b) {
		Intent it = new Intent(activity, NtFragActivity.class);
		it.putExtra("extra_frag_class", clazz.getName());
		if (b != null) {
			it.putExtras(b);
		}
		return it;
	}

	@NotProguard
	public static Intent initIntent(Activity activity, String className, Bundle b) {
		Intent it = new Intent(activity, NtFragActivity.class);
		it.putExtra("extra_frag_class", className);
		if (b != null) {
			it.putExtras(b);
		}
		return it;
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@NotProguard
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getRes(this).getResLayoutID("orm_widget_ba_nt_frame"));
		CIMUtil.showBtn(getRLActivity());
		// On recreation the FragmentManager restores the fragment it already holds, so a second
		// one is not added.
		if (savedInstanceState == null) {
			try {
				String className = getIntent().getStringExtra("extra_frag_class");
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// Needs a BaseFragment subclass with a public no-arg constructor; a missing extra
				// makes Class.forName(null) throw, and every failure ends in the catch, which logs
				// and finishes.
				fragment = (BaseFragment) Class.forName(className)
						.newInstance();
				// Every extra becomes an argument, including the class-name key itself.
				fragment.setArguments(getIntent().getExtras());
				ft.replace(ResUtils.getRes(this).getResIdID("content_frame"), fragment, "tag");
				ft.commit();
			} catch (Exception e) {
				logger.e("------无效fragment 调用-------");
				logger.e("------无效fragment 调用-------");
				logger.e("------无效fragment 调用-------");
				logger.e(e);
				finish();
			}
		}
		
		//获取Scheme、slink跳转
		try {
	        // Looked up on every creation; if the class or method is absent, or the call throws,
	        // the failure is only logged and the page stays open.
	        Class cls = Class.forName("com.zaldavan.orm.lib.ci.cic.ui.CIJumpPage");
	        if(cls != null){
	        	Method method = cls.getDeclaredMethod("handleScheme", Activity.class, Intent.class);
		        if(method != null){
		        	method.invoke(null, this, getIntent());
		        }
	        }
		} catch (Exception e) {
			logger.myerror("class not found");
		}
	}
	
	@NotProguard
	@Override
	public void doBack(View v) {
		if (fragment != null)
			fragment.doBack(v);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void startActivity(Intent it) {
		super.startActivity(it);
	}
	
	@Override
	public void startActivityForResult(Intent it, int request) {
		super.startActivityForResult(it, request);
	}
	
	@NotProguard
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.e("---------onActivityResult---------");
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@NotProguard
	@Override
	public void onBackPressed() {
		// The activity's default back handling runs first, and the fragment is told afterwards.
		super.onBackPressed();
		if (fragment != null)
			fragment.onBackPressed();
	}
	
	@NotProguard
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the first chance; returning true consumes the key and skips the
		// default handling.
		if (fragment != null && fragment.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@NotProguard
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (fragment != null && fragment.onKeyUp(keyCode, event)) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
