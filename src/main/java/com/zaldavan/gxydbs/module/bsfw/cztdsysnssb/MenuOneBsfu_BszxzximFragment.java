/*
 * Inflates the fragment_bszxzc_im layout, sets the title, and puts icon_delete on the host
 * activity's R.id.my image.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

public class MenuOneBsfu_BszxzximFragment extends BaseFragment {



	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bszxzc_im, null);

		initDate();


		return view;
	}

	public void initDate() {
		setTitle("税务人员");
		// Looks up R.id.my in the activity's view tree, not this fragment's, so the host layout
		// must contain it, and getActivity() must be non-null when createViewImpl runs.
		ImageView imgView = (ImageView)getActivity().findViewById(R.id.my);
		imgView.setImageResource(R.drawable.icon_delete);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}
}
