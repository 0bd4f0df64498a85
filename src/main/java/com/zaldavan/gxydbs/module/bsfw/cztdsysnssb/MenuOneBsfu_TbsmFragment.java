/*
 * Shows the fragment_menuone_bsfw_tbsm instructions layout titled 填表说明 and hides the activity's
 * help icon while it is open. initDate stores the icon, replaces its click listener with one that
 * does nothing, and sets it to 4 (INVISIBLE). onDestroy makes the icon visible again (0) but
 * leaves the empty listener in place.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

public class MenuOneBsfu_TbsmFragment extends BaseFragment {

	private ImageView helpIcon;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view;
		view = inflater.inflate(R.layout.fragment_menuone_bsfw_tbsm, null);
		initDate();
		return view;
	}

	public void initDate() {
		setTitle("填表说明");
		helpIcon = (ImageView) getActivity().findViewById(R.id.my);
		helpIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		helpIcon.setVisibility(4);

	}

	@Override
	public void onDestroy() {
		helpIcon.setVisibility(0);

		super.onDestroy();

	}
}
