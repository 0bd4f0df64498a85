/*
 * Fragment that only inflates the ssyhzgqx_ccs_wlyc layout and returns it, with no view binding or
 * data loading. The layout is inflated with a null parent, so no container layout parameters are
 * applied.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

public class Ssyhzgqx_wlyc extends BaseFragment {


	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ssyhzgqx_ccs_wlyc, null);

		return view;
	}

}
