/*
 * Shows a fixed one-sentence description of when this declaration form applies, under the title
 * set here.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 定期定额纳税申报表业务说明
 */
public class MenuOneSfsb_DqdenssbbYwsmFragment extends BaseFragment {
	@ViewInject(R.id.tv_ywsmContent)
	private TextView tvContent;
	private Context context;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_ywsm, null);
		context = getActivity();
		ViewUtils.inject(this, view);
		setTitle("定期定额纳税申报表");
		// The two leading tab characters indent the first line of the text.
		tvContent.setText("\t\t本表适用于定期定额纳税人自行申报、超定额申报、未达起征点双定户达到起征点后自行申报。");
		return view;
	}
}
