/*
 * Shows the help page titled 填表说明. While it is open it hides the activity's my icon and turns off
 * the back confirmation by clearing isBackCheck. When it is destroyed it shows the icon again, and
 * it turns the confirmation back on only if isFromDetailPage is set.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

public class MenuOneBsfu_DqdegtgshnsfyjsbbHelpFragment extends BaseFragment {

	private ImageView myView;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_one_bsfu_dqdegegshnsfyjsb_help, null);
		initDate();
		
		//设置Activity中的值
		MenuOneBsfu_DqdegtgshnsfyjsbbActivity mActivity=(MenuOneBsfu_DqdegtgshnsfyjsbbActivity) MenuOneBsfu_DqdegtgshnsfyjsbbHelpFragment.this.mActivity;
		// Cleared so that the activity's back icon leaves without asking while help is open.
		mActivity.isBackCheck=false;
		return view;
	}

	public void initDate() {
		setTitle("填表说明");
		//隐藏my按钮
		myView = (ImageView) getActivity().findViewById(R.id.my);
		myView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onDestroy() {
		// 销毁时恢复显示my按钮
		myView.setVisibility(View.VISIBLE);
		//用户从填单页面点击帮助后
		MenuOneBsfu_DqdegtgshnsfyjsbbActivity mActivity=(MenuOneBsfu_DqdegtgshnsfyjsbbActivity) MenuOneBsfu_DqdegtgshnsfyjsbbHelpFragment.this.mActivity;
		//判断是否点击帮助进入
		if(mActivity.isFromDetailPage){
			// Turned back on only when help was opened from the detail page, where leaving needs
			// confirmation.
			mActivity.isBackCheck=true;
		}
		super.onDestroy();
	}
}
