/*
 * Hosts the form flow. It places MenuOneBsfu_DqdegtgshnsfyjsbbFragment in the container and keeps
 * public state that its fragments read and write: listall, skssqq and skssqz, fyjhzData and two
 * back-navigation flags. Its own back icon asks the user to confirm only while isBackCheck is
 * true. The help fragment clears that flag and restores it.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuOneBsfu_DqdegtgshnsfyjsbbActivity extends BaseActivity {

	public List<Map<String, Object>> listall = new ArrayList<>();
	public String skssqq;
	public String skssqz;
	// 判断从filldetail_page页面出来之后，返回时再次验证提示
	public boolean isFromDetailPage;
	// 是否显示返回时验证提示
	public boolean isBackCheck;
	/**
	 * Groups of row maps holding string amounts; DqdehfyjhzsbTotalFragment adds up every map
	 * across all the groups.
	 */
	public List<List<Map<String, Object>>> fyjhzData;


	private ImageView backButton2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置布局
		inflateContentView(R.layout.activity_menu_one_bsfu__dqdegtgshnsfyjsbb);

		android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.contanier, new MenuOneBsfu_DqdegtgshnsfyjsbbFragment());
		// commitAllowingStateLoss does not throw if the activity state has already been saved.
		transaction.commitAllowingStateLoss();

		//手写返回按钮显示是否退出
		backButton2 = (ImageView) findViewById(R.id.back);
		backButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the flag set, the back step runs only after the user confirms the dialog,
				// and the dialog is dismissed after onBackPressed returns.
				if (isBackCheck) {
					AnimDialogHelper.alertConfirmCancelMessage(context, "是否放弃操作？",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									onBackPressed();
									AnimDialogHelper.dismiss();
								}
							});
				} else {
					onBackPressed();
				}
			}
		});
	}


	@Override
	protected void onBeforeBackPressed() {

	}
}
