/*
 * Sums seven amounts across every row map in the host activity's fyjhzData and shows each total
 * through NumberUtils.formatTwoDecimals, then opens DqdegtgshnsfyjssbbYLFragment when the create
 * button is tapped. The view is inflated and its annotated fields are injected before the totals
 * are filled, because fillTotals and the click setup both write through those fields.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class DqdehfyjhzsbTotalFragment extends BaseFragment {

	@ViewInject(R.id.dqdefyjhzsb_total_ysx)
	TextView totalYsx;
	@ViewInject(R.id.dqdefyjhzsb_total_sjjsyj)
	TextView totalSjjsyj;
	@ViewInject(R.id.dqdefyjhzsb_total_hdjsyj)
	TextView totalHdjsyj;
	@ViewInject(R.id.dqdefyjhzsb_total_ynse)
	TextView totalYnse;
	@ViewInject(R.id.dqdefyjhzsb_total_jmse)
	TextView totalJmse;
	@ViewInject(R.id.dqdefyjhzsb_total_ysbse)
	TextView totalYsbse;
	@ViewInject(R.id.dqdefyjhzsb_total_ybse)
	TextView totalYbse;
	@ViewInject(R.id.btn_create_sbb)
	Button nextStepButton;


	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dqdehfyjhzsb_total, null);
		// Until this call every @ViewInject field is null, so it must come before fillTotals and
		// before the listener is attached to nextStepButton.
		ViewUtils.inject(this,view);

		fillTotals();

		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DqdegtgshnsfyjssbbYLFragment myFragment = new DqdegtgshnsfyjssbbYLFragment();
				nextFragment(myFragment);
			}
		});
		return view;
	}

	/**
	 * Requires the fragment to be hosted by MenuOneBsfu_DqdegtgshnsfyjsbbActivity with fyjhzData
	 * already filled. Each map holds its amounts as strings, and the map keys differ from the view
	 * names; for example, yjse feeds the ysbse total. A missing key or non-numeric text makes
	 * Double.parseDouble throw.
	 */
	private void fillTotals() {
		double ysx = 0;
		double sjjsyj = 0;
		double hdjsyj = 0;
		double ynse = 0;
		double jmse = 0;
		double ysbse = 0;
		double ybse = 0;

		// 填写各合计项
		for (List<Map<String, Object>> mapList : ((MenuOneBsfu_DqdegtgshnsfyjsbbActivity)mActivity).fyjhzData) {
			for (Map<String, Object> map : mapList) {
				// Example: two maps with ysx "1.5" and "2" leave ysx at 3.5 before it is
				// formatted.
				ysx += Double.parseDouble((String) map.get("ysx"));
				sjjsyj += Double.parseDouble((String) map.get("sjynsjye"));
				hdjsyj += Double.parseDouble((String) map.get("hdynsjye"));
				ynse += Double.parseDouble((String) map.get("ynse"));
				jmse += Double.parseDouble((String) map.get("jmse"));
				ysbse += Double.parseDouble((String) map.get("yjse"));
				ybse += Double.parseDouble((String) map.get("ybtse"));
			}
		}

		totalYsx.setText(NumberUtils.formatTwoDecimals(ysx));
		totalSjjsyj.setText(NumberUtils.formatTwoDecimals(sjjsyj));
		totalHdjsyj.setText(NumberUtils.formatTwoDecimals(hdjsyj));
		totalYnse.setText(NumberUtils.formatTwoDecimals(ynse));
		totalJmse.setText(NumberUtils.formatTwoDecimals(jmse));
		totalYsbse.setText(NumberUtils.formatTwoDecimals(ysbse));
		totalYbse.setText(NumberUtils.formatTwoDecimals(ybse));
	}
}
