/*
 * Bottom popup for choosing a login method. Each option row passes a type code to the registered
 * onPoPClickListener and closes the popup; the cancel row only closes it. Which rows appear
 * depends on the prefix of AppSettings.getTargetCode(). The first option reports "1" only when
 * GlobalVar's getXtcs().getSFQYSM() is "Y", and otherwise shows a toast. setListener must be
 * called before any row is tapped, since the handlers call listener without a null check.
 */
package com.zaldavan.gxydbs.module.root;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;

public class LoginPopWindow extends PopupWindow {

	private View contentView;
	public onPoPClickListener listener;
	private String  selectedType="1";
	public interface onPoPClickListener{
		void onSelect(String type);
	}
	@SuppressLint("InflateParams")
	public LoginPopWindow(final Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.login_popup_window, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// PopupWindow needs a background drawable, here fully transparent, to close on outside
		// touches and the Back key on older platform versions.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.anim_menu_bottombar);

		LinearLayout sldlLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_sldl);
		LinearLayout dxdlLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_dxdl);
		LinearLayout zwdlLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_zwdl);
		LinearLayout txyzmdlLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_txyzmdl);
		LinearLayout qxLayout = (LinearLayout)contentView.findViewById(R.id.ll_qx);


		// Prefixes 10006 and 10004 hide the ll_zwdl and ll_txyzmdl rows, and 10007 also hides
		// ll_sldl. Any other code shows ll_zwdl and ll_txyzmdl.
		if(AppSettings.getTargetCode().startsWith("10006")||AppSettings.getTargetCode().startsWith("10004")) {
			zwdlLayout.setVisibility(View.GONE);
			txyzmdlLayout.setVisibility(View.GONE);
		}else if(AppSettings.getTargetCode().startsWith("10007")){
			zwdlLayout.setVisibility(View.GONE);
			txyzmdlLayout.setVisibility(View.GONE);
			sldlLayout.setVisibility(View.GONE);
		}else{
			zwdlLayout.setVisibility(View.VISIBLE);
			txyzmdlLayout.setVisibility(View.VISIBLE);
		}

		sldlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM())){
					selectedType = "1";
					listener.onSelect(selectedType);
				}else{
					PbUtils.showToast(activity,"实名办税未开启");
				}

				// The popup closes whether or not the option was accepted.
				dismiss();
			}
		});


		dxdlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedType = "2";
				listener.onSelect(selectedType);
				dismiss();
			}
		});

		zwdlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedType = "3";
				listener.onSelect(selectedType);
				dismiss();
			}
		});


		txyzmdlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedType = "4";
				listener.onSelect(selectedType);
				dismiss();
			}
		});
		qxLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}


	/**
	 * Opens the popup at the bottom edge with no offset when it is hidden, and closes it
	 * otherwise.
	 */
	public void toggle(){
		if(!isShowing()){
			showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		}else{
			dismiss();
		}
	}

	public void setListener(onPoPClickListener l){
		listener = l;
	}
}
