/*
 * Hosts the first fragment of a form flow and guards leaving it. onCreate shows
 * fcjyxxcjNewFragment when a user is logged in or a wdytd_sxid extra is present, passing that
 * extra on as "sxid". Otherwise it shows fcjyxxcjSearchFragment. The title-bar back button and the
 * hardware back key follow one rule: while the static isBack is true, a confirm dialog must be
 * accepted before onBackPressed runs.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;

public class fcjyxxcjActivity extends BaseActivity {
	/**
	 * These static fields are shared by every instance and persist for the life of the process, so
	 * other classes can read and change them, as the token listener does with hasGotToken.
	 */
	public static boolean isBack = true;
	private ImageView backButton3;
	public static String sfzh = "";
	public static String xm = "";
	public static String dz = "";
	public static boolean hasGotToken = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle("二手房交易信息采集");
		String wdytdSsxId = getIntent().getStringExtra("wdytd_sxid");
		// 找到后退按钮
		backButton3 = (ImageView) findViewById(R.id.back);
		backButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isBack) {
					AnimDialogHelper.alertConfirmCancelMessage(context,
							"是否放弃操作?", new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
									onBackPressed();
								}
							});
				} else {
					onBackPressed();
				}
			}
		});

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		//已登陆状态下直接进入“新建”页面，不显示“查询”页面
		if (PbUtils.isLoggedInWithUser() ||
			wdytdSsxId != null) {
			Fragment f = new fcjyxxcjNewFragment();
			if (wdytdSsxId != null) {
				Bundle bundle = new Bundle();
				bundle.putString("sxid", wdytdSsxId);
				f.setArguments(bundle);
			}
			ft.add(R.id.contanier, f);
		} else {
			ft.add(R.id.contanier, new fcjyxxcjSearchFragment());
		}
		// commitAllowingStateLoss lets the transaction go through even after state has been saved,
		// though it may then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK
			if (isBack) {
				AnimDialogHelper.alertConfirmCancelMessage(context, "是否放弃操作？",
						new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
								onBackPressed();
							}
						});
			} else {
				onBackPressed();
			}
		}
		// Returns false for every key, including BACK after handling it here; super.onKeyDown is
		// never called.
		return false;
	}
}
