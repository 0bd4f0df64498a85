package com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.util.Map;

/**
 * Shows one current-period property row taxed on assessed value (从价计征) in its inflated item
 * view: a title "房源n" with the property number, and a detail panel that the title opens and
 * closes. Only the first row starts open.
 */
public class DqcjjzViewShow {
	/** Row keys shown as amounts, and the ids of the views they go to, in the same order. */
	protected String[] amountKeys = { "fcyz", "czwyz", "ynse", "jmse", "jze", "yjse", "ybtse" };
	protected int[] amountIds = { R.id.tv_fcsnssbb_fcyz, R.id.tv_fcsnssbb_czwyz, R.id.tv_fcsnssbb_ynse,
			R.id.tv_fcsnssbb_jmse, R.id.tv_fcsnssbb_jze, R.id.tv_fcsnssbb_yjse, R.id.tv_fcsnssbb_ybtse };

	public void bindView(View view, Map<String, Object> row, int index, boolean open) {
		TextView titleView = (TextView) view.findViewById(R.id.tv_fcsnssbb_title);
		final LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.ll_fcsnssbb_detail);
		titleView.setText("房源" + index + "：" + text(row.get("fybh")));
		((TextView) view.findViewById(R.id.tv_fcsnssbb_ssny)).setText(text(row.get("ssny")));
		for (int i = 0; i < amountKeys.length; i++) {
			Object value = row.get(amountKeys[i]);
			((TextView) view.findViewById(amountIds[i])).setText(value == null ? "" : NumberUtils.formatTwoDecimals(value));
		}
		detailLayout.setVisibility(open ? View.VISIBLE : View.GONE);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailLayout.setVisibility(detailLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
