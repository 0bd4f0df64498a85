/*
 * Lets the user set three yes/no answers with SwitchView toggles and keeps them as "Y"/"N"
 * strings. A tap flips one switch and its matching static flag. On creation the switches are
 * restored from the shared YhshdsqFragment.mNsrzbqk list, and onDestroy rewrites that list from
 * the flags in the same order. The save button sets nsrzbqk from 1 to 2 before leaving through the
 * back action.
 */
package com.zaldavan.gxydbs.module.bsfw.yhshdsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NsrzbqkFragment extends BaseFragment {

	@ViewInject(R.id.choose_yspzdjb)
	private SwitchView yspzdjbSwitch;
	/**
	 * These flags are static, so they outlive this fragment; all three start as "Y", and this
	 * class only ever assigns "Y" or "N".
	 */
	public static String flag_yspzdjb = "Y";
	public static String flag_yspztgqk = "Y";
	public static String flag_hzjnyhsqk = "Y";
	public static int nsrzbqk=1;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yhshdsq_nsrzbqk, container, false);
		ViewUtils.inject(this, view);
		setTitle("纳税人自报情况");
		restoreSwitches();
		return view;
	}

	@ViewInject(R.id.choose_yspztgqk)
	private SwitchView yspztgqkSwitch;

	@ViewInject(R.id.choose_hzjnyhsbsqk)
	private SwitchView hzjnyhsbsqkSwitch;


	/**
	 * Entries 0, 1 and 2 map to the three switches in the order onDestroy writes them, so a
	 * non-empty list must hold at least three entries; an empty list leaves the switches as the
	 * layout sets them.
	 */
	private void restoreSwitches() {
		if (YhshdsqFragment.mNsrzbqk.size()>0){
			if (YhshdsqFragment.mNsrzbqk.get(0).equals("Y")) {
				yspzdjbSwitch.setswitch(true);
			} else {
				yspzdjbSwitch.setswitch(false);
			}
			if (YhshdsqFragment.mNsrzbqk.get(1).equals("Y")) {
				yspztgqkSwitch.setswitch(true);
			} else {
				yspztgqkSwitch.setswitch(false);
			}
			if (YhshdsqFragment.mNsrzbqk.get(2).equals("Y")) {
				hzjnyhsbsqkSwitch.setswitch(true);
			} else {
				hzjnyhsbsqkSwitch.setswitch(false);
			}
		}
	}

	@OnClick({R.id.btn_yhshdsq_nsrzbqk, R.id.choose_yspzdjb, R.id.choose_yspztgqk, R.id.choose_hzjnyhsbsqk})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_yhshdsq_nsrzbqk:  //保存并返回
				nsrzbqk=2;
				getActivity().onBackPressed();
				break;
			case R.id.choose_yspzdjb:
				// getzrsr() is read as the current state: off becomes on with flag "Y", and on
				// becomes off with "N". The other two switches follow the same pattern.
				if (!yspzdjbSwitch.getzrsr()) {
					flag_yspzdjb = "Y";
					yspzdjbSwitch.setswitch(true);
				} else {
					flag_yspzdjb = "N";
					yspzdjbSwitch.setswitch(false);
				}
				break;
			case R.id.choose_yspztgqk:
				if (!yspztgqkSwitch.getzrsr()) {
					flag_yspztgqk = "Y";
					yspztgqkSwitch.setswitch(true);
				} else {
					flag_yspztgqk = "N";
					yspztgqkSwitch.setswitch(false);
				}
				break;
			case R.id.choose_hzjnyhsbsqk:
				if (!hzjnyhsbsqkSwitch.getzrsr()) {
					flag_hzjnyhsqk = "Y";
					hzjnyhsbsqkSwitch.setswitch(true);
				} else {
					flag_hzjnyhsqk = "N";
					hzjnyhsbsqkSwitch.setswitch(false);
				}
				break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list is cleared first so it ends with exactly three entries; for example, flags Y,
		// N, Y give [Y, N, Y].
		YhshdsqFragment.mNsrzbqk.clear();
		if (flag_yspzdjb.equals("Y")){
			YhshdsqFragment.mNsrzbqk.add("Y");
		}else {
			YhshdsqFragment.mNsrzbqk.add("N");
		}
		if (flag_yspztgqk.equals("Y")){
			YhshdsqFragment.mNsrzbqk.add("Y");
		}else {
			YhshdsqFragment.mNsrzbqk.add("N");
		}
		if (flag_hzjnyhsqk.equals("Y")){
			YhshdsqFragment.mNsrzbqk.add("Y");
		}else {
			YhshdsqFragment.mNsrzbqk.add("N");
		}
	}
}
