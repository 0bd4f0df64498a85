/*
 * Full-screen popup with two text entries. One opens SecrchFunctionActivity and the other
 * SmDlActivity; each is started from the given activity, and then the popup dismisses itself.
 * toggle shows the popup below an anchor, or hides it if it is already showing.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ggfw.smdl.SmDlActivity;
import com.zaldavan.gxydbs.module.root.newui.SecrchFunctionActivity;

/**
 *
 * 首页更多搜索弹窗
 *
 */
public class IndextPopWindow extends PopupWindow {

	private View contentView;

	public IndextPopWindow(final Activity activity) {

		// 设置layout在PopupWindow中显示的布局
		contentView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.popup_window_index, null);
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Being focusable and outside-touchable, together with the transparent background set
		// below, lets a touch outside the popup or the back key dismiss it.
		setOutsideTouchable(true);
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview_SGYZX);
		
		TextView sousou=(TextView) contentView.findViewById(R.id.tv_pop_sousou);//搜索界面
		TextView saoyisao=(TextView) contentView.findViewById(R.id.tv_pop_saoyisao);//扫一扫
		sousou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				navigateTo(SecrchFunctionActivity.class,activity);
				dismiss();
			}
		});
		
		saoyisao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				navigateTo(SmDlActivity.class,activity);
				dismiss();
			}
		});
	}


	/**
	 * 跳转到指定界面
	 * @param cls 目标activity的class
     * @param activity 当前activity
     */
	private void navigateTo(Class<?> cls,Activity activity) {
		Intent i = new Intent(activity, cls);
		activity.startActivity(i);
	}

	public void toggle(View anchor) {
		// 显示窗口
		if (!isShowing()) {
			// The x offset is half the anchor's layout-params width. For MATCH_PARENT (-1) or
			// WRAP_CONTENT (-2) that gives 0 or -1 pixels, and a fixed 200 px width gives 100. The
			// y offset is 5 pixels.
			this.showAsDropDown(anchor, anchor.getLayoutParams().width/2, 5); // 设置layout在PopupWindow中显示的位置
		} else {
			dismiss();
		}
	}
}
