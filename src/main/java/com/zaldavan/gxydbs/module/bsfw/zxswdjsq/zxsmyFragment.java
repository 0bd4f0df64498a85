/*
 * Screen for editing one text value held in a static TextView on another fragment. The "xnsrsbh"
 * argument picks which field is read and written back. It also sets the title. On load the field's
 * text is copied into a 150-character box with a live counter. The action-bar "确定" text writes the
 * edited text back to the same field and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

/**
 * 注销说明页面填写
 */
public class zxsmyFragment extends BaseFragment {

	/**
	 * 创建View视图
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zxawdjsq_zxsmyy, null);
		ImageView rightImage = mActivity.getmMy();
		final TextView countView = (TextView) view.findViewById(R.id.txt_number);
		rightImage.setVisibility(View.GONE);
		rightImage.setImageResource(R.drawable.wen_hao);
		// The arguments bundle must be present. This one value decides both the title and which
		// outside TextView is loaded and saved.
		final String arg = getArguments().getString("xnsrsbh");
		final EditText pzEditText =(EditText) view.findViewById(R.id.pz_et);
		final TextView rightText =mActivity.getmActionBarRightTxt();
		pzEditText.setFilters(new InputFilter[]{    //最大输入长度150

				new InputFilter.LengthFilter(150)

		});
		pzEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter counts trimmed text, so "  ab " shows "2/150". The toast repeats on
				// every change while the count stays at 150.
				String content = pzEditText.getText().toString().trim();
				countView.setText(content.length()+"/150");
				if(content.length()>=150){
					toast("最多输入150个字!");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rightText.setText("确定");
		rightText.setVisibility(View.VISIBLE);
		// Spaces in the argument are ignored here. Any other value, including null or empty, takes
		// the else branch and becomes the title as given.
		if (!TextUtils.isEmpty(arg)
				&& arg.replace(" ", "").equals("注销原因说明")) {
			setTitle("注销原因说明");
			pzEditText.setText(ZxswdjsqFragment_zxswdjxx.tv_zxyysm.getText().toString());
		} else {
			setTitle(arg);
			pzEditText.setText(ZxswdjsqFragment_hbnsrxx.tv_xnsrsbh.getText().toString());
		}
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every space is removed, not only those at the ends, so "a b" is saved as "ab".
				String text = pzEditText.getText().toString().replace(
				" ", "");
				// This is the same test used when loading, so the text returns to the field it
				// came from.
				if (!TextUtils.isEmpty(arg)
						&& arg.replace(" ", "").equals("注销原因说明")) {
					ZxswdjsqFragment_zxswdjxx.tv_zxyysm
							.setText(text);
				} else {
					ZxswdjsqFragment_hbnsrxx.tv_xnsrsbh
							.setText(text);
				}
				// The right text belongs to the activity's action bar, so it is hidden before
				// leaving.
				rightText.setVisibility(View.GONE);
				zxsmyFragment.this.getActivity().onBackPressed();
			}
		});
		return view;
	}

}
