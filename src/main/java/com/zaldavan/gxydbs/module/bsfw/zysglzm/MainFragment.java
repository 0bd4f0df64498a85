/*
 * Lets the user choose one of two certificate kinds, then opens ZysglzmFragment with that choice
 * in the string argument kjlx.
 */
package com.zaldavan.gxydbs.module.bsfw.zysglzm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MainFragment extends BaseFragment {

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_zysglzm_xzkjlx, container, false);
		ViewUtils.inject(this, inflate);
		return inflate;
	}

	@OnClick({R.id.ll_zysglzm_jz,R.id.ll_zysglzm_yz})
	public void onBtnClick(View v){
		// Each clickable row maps to a fixed kjlx value, 甲种 or 乙种, and each click builds a fresh
		// Bundle and fragment.
		switch (v.getId()) {
		case R.id.ll_zysglzm_jz:
			Bundle b1 = new Bundle();
			b1.putString("kjlx", "甲种");
			nextFragment(new ZysglzmFragment(), b1);
			break;
		case R.id.ll_zysglzm_yz:
			Bundle b2 = new Bundle();
			b2.putString("kjlx", "乙种");
			nextFragment(new ZysglzmFragment(), b2);
			break;

		default:
			break;
		}

	}

}
