/*
 * Shows a screen titled for QR-code scanning with two buttons that share one click handler. One
 * button pushes MdlkjsbLrfpxxFragment through nextFragment. The other starts MipcaActivityCapture
 * for a result under request code 1, and the result callback only passes the call on to the
 * superclass.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.qrcode.MipcaActivityCapture;

public class MdlkjsbSmewmFragment extends BaseFragment implements View.OnClickListener {
	//属性设置
	private Button sysButton;
	private Button sglrButton;
	@Override
	public View createViewImpl(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// The layout is inflated without a parent, so its root takes no layout parameters from the
		// container.
		View view = inflater.inflate(R.layout.fragment_mdlkjsb_smewm,null);
		//适用控件
		sysButton = (Button)view.findViewById(R.id.fragment_mdlksb_smewm_btn_sys);
		sglrButton = (Button)view.findViewById(R.id.fragment_mdlksb_smewm_btn_sglr);
		//添加监听
		sglrButton.setOnClickListener(this);
		// Both buttons use the onClick below, which tells them apart by view id.
		sysButton.setOnClickListener(this);
		setTitle("扫描二维码");
		return view;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// A click from any other id matches no case and does nothing.
		switch(v.getId()){
		case R.id.fragment_mdlksb_smewm_btn_sglr:
			this.nextFragment(new MdlkjsbLrfpxxFragment());
			break;
		case R.id.fragment_mdlksb_smewm_btn_sys:
			//扫码识别
			intent = new Intent();
			intent.setClass(mActivity,MipcaActivityCapture.class);
			// FLAG_ACTIVITY_CLEAR_TOP means that if a capture activity is already in the task, the
			// activities above it are cleared and it is brought forward instead of a second copy
			// being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1 marks this launch when its result comes back to onActivityResult.
			startActivityForResult(intent,1);
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
