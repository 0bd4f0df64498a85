package com.zaldavan.gxydbs.module.bsfw.grsds12wsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 合计: shows the totals over all income items that the home screen checked, then opens the
 * return for submission.
 */
public class Grsds12wsbHJFragment extends BaseFragment {
	/** 境内, 境外, 合计, 应纳税所得额, 应纳税额, 已缴(扣)税额, 抵扣税额, 减免税额, 应补税额, 应退税额 */
	private static final String[] KEYS = {"jn", "jw", "hj", "ynssde", "ynse", "yjkse", "dkse", "jmse", "ybse", "ytse"};
	private static final int[] IDS = {R.id.tv_hj_jn, R.id.tv_hj_jw, R.id.tv_hj_hj, R.id.tv_hj_ynssde, R.id.tv_hj_ynse,
			R.id.tv_hj_yjkse, R.id.tv_hj_dkse, R.id.tv_hj_jmse, R.id.tv_hj_ybse, R.id.tv_hj_ytse};

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grsds12wsb_hj, null);
		ViewUtils.inject(this, view);
		setTitle("合计");
		Map<String, Object> hjxxMap = ((Grsds12wsbActivity) mActivity).hjxxMap;
		for (int i = 0; i < IDS.length; i++) {
			((TextView) view.findViewById(IDS[i])).setText(WdsbUtils.toNonNullString(hjxxMap.get(KEYS[i])));
		}
		return view;
	}

	@OnClick({R.id.btn_next})
	public void onClick(View v) {
		nextFragment(new Grsds12wsbPDFfragment());
	}
}
