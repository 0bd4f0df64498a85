/*
 * Shows the report rollback application detail screen by inflating its layout, binding annotated
 * views through xUtils and setting the page title.
 */
package com.zaldavan.gxydbs.module.bsfw.bbhtsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;

/**
 * 报表回退申请明细
 * 
 */
public class BbhtsqmxFragment extends BaseFragment {
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout root's own layout parameters are ignored.
		View view = inflater.inflate(R.layout.fragment_bbhtsq_mx, null);
		ViewUtils.inject(this, view);

		setTitle("报表回退申请明细");

		return view;
	}
}
