/*
 * Shows the instructions layout titled 填表说明 and hides the activity's help icon (R.id.my) while it
 * is open. initDate stores the icon and sets it to 4, View.INVISIBLE. onDestroy sets it back to 0,
 * View.VISIBLE, so it depends on initDate having run first.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

public class MenuOneBsfu_CztdsyssbbjmsfbtbsmFragment extends BaseFragment {

	private ImageView helpIcon;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view;
		view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmsfb_tbsm, null);
		initDate();
		return view;
	}

	public void initDate() {
		setTitle("填表说明");
		helpIcon = (ImageView) getActivity().findViewById(R.id.my);
		helpIcon.setVisibility(4);

	}

	@Override
	public void onDestroy() {
		helpIcon.setVisibility(0);

		super.onDestroy();

	}
}
