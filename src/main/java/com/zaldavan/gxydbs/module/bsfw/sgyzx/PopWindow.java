/*
 * Builds a drop-down popup from R.layout.popup_window that offers entry points into chat. The
 * first label reads differently depending on whether the target code is "000000". Each click
 * handler opens a one-to-one chat, the colleague list, group chat or settings, and then dismisses
 * the popup. Handlers that need the code from getSsglyDm check it first, and when it is null or
 * empty they show an alert whose confirm button finishes the host activity. toggleDropDown shows
 * or hides the popup below an anchor view.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;

/**
 * 在线沟通弹框
 */
public class PopWindow extends PopupWindow {
	private View contentView;

	public PopWindow(final Activity activity) {
		// 获取布局文件
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.popup_window, null);
		setContentView(contentView);
		// 设置popWin的宽高
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置可获取焦点
		setFocusable(true);
		// 点击空白区域可消失
		setOutsideTouchable(true);
		update();
		// 设置pop背景
		setBackgroundDrawable(new ColorDrawable(0));
		// 设置pop的动画效果
		setAnimationStyle(R.style.AnimationPreview_SGYZX);

		TextView getChart = (TextView) contentView.findViewById(R.id.getChart);
		TextView getChart1= (TextView) contentView.findViewById(R.id.getChart1);

		LinearLayout getChart2= (LinearLayout) contentView.findViewById(R.id.getChart2);
		String targetCode = AppSettings.getTargetCode();
		// getChart2 is hidden in both branches, so only the text of getChart changes.
		if(targetCode.equals("000000")){
			getChart.setText("联系税管员");
			getChart2.setVisibility(View.GONE);
		}else{
			getChart.setText("联系税务干部");
			getChart2.setVisibility(View.GONE);
		}

		contentView.findViewById(R.id.getChart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is read on each click rather than at construction, so the current
				// registration data is used.
				String sgydm = GlobalVar.getInstance().getNsrdjxx().getSsglyDm();
				String targetCode = AppSettings.getTargetCode();
				// "000000" leads to a one-to-one chat and needs the code. Any other target code
				// opens the colleague list without checking it.
				if(targetCode.equals("000000")){
					if(sgydm == null||sgydm.equals("")){
						BaseAlertDialog dia = BaseAlertDialog.create(activity, "请联系税务局管理人员为您分配税管员！");
						dia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming the alert closes the host activity, not just the
								// dialog.
								activity.finish();
							}
						});
						dia.show();
					}else{
						Intent intent;
						intent = new Intent(activity, MenuOneSgyzxTalkActivity.class);
						intent.putExtra("sgydm", sgydm);
						activity.startActivity(intent);
					}
				}else{
					Intent intent;
					intent = new Intent(activity, MyColleagueActivity.class);
					activity.startActivity(intent);

				}
				// The popup is dismissed on every path, including when the alert is shown.
				dismiss();

			}
		});
		// Unlike getChart, this handler always goes to the one-to-one chat, whatever the target
		// code is.
		contentView.findViewById(R.id.getChart1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sgydm = GlobalVar.getInstance().getNsrdjxx().getSsglyDm();
				if(sgydm== null||sgydm.equals("")){
					BaseAlertDialog dia = BaseAlertDialog.create(activity, "请联系税务局管理人员为您分配税管员！");
					dia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					});
					dia.show();
				}else{
					Intent intent;
					intent = new Intent(activity, MenuOneSgyzxTalkActivity.class);
					intent.putExtra("sgydm", sgydm);
					activity.startActivity(intent);
				}
				dismiss();
			}
		});

		//点击设置
		contentView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(activity, SgyzxSettingActivity.class);
				activity.startActivity(intent);
				dismiss();
			}
		});
		// 群聊
		contentView.findViewById(R.id.getMyChartGroup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MyGroupChat.class);
				activity.startActivity(intent);
				dismiss();
			}
		});
	}

	// 显示或关闭
	public void toggleDropDown(View anchor) {
		if (!isShowing()) {
			// The x offset is half the anchor's layout width. For a WRAP_CONTENT width (-2) it
			// becomes -1 pixel, and for MATCH_PARENT (-1) it becomes 0. The popup is placed 5
			// pixels below the anchor.
			showAsDropDown(anchor, (anchor.getLayoutParams().width) / 2, 5);
		} else {
			dismiss();
		}
	}
}
