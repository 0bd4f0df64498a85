/*
 * Shows the details of one payment before it is paid. The launching activity passes a
 * Map<String,String> under the "data" extra; startTimer reads it into dataMap and fills the views,
 * using today's date for sbrq and the fkssqz value for both the period end and xjrq. Tapping
 * commit forwards the same map to SbfsbFkjnPayActivity for a result. A result code of 1 coming
 * back is relayed with setResult before finishing, so each screen in the chain can close in turn.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.Map;

public class SbfsbFkjnActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleView11;// 标题
	@ViewInject(R.id.tv_fkssqq)
	private TextView fkssqqView;
	@ViewInject(R.id.tv_fkssqz)
	private TextView fkssqzView;
	@ViewInject(R.id.tv_sbrq)
	private TextView sbrqView;
	@ViewInject(R.id.tv_xjrq)
	private TextView xjrqView;
	@ViewInject(R.id.tv_fkje)
	private TextView fkjeView;
	private Map<String, String> dataMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_sbfsb_fkjn);
		ViewUtils.inject(this);
		changeTitle("社保费缴纳");
		startTimer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	@OnClick(R.id.bt_commit)
	public void OnClick(View view) {
		Intent intent = new Intent(this, SbfsbFkjnPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) this.dataMap);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	private void startTimer() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must hold a "data" map; without extras the bundle is null, and without the
		// entry dataMap is null, so either case throws here or on the next line.
		this.dataMap = (Map<String, String>) bundle.getSerializable("data");
		titleView11.setText(dataMap.get("title"));
		this.fkssqqView.setText(dataMap.get("fkssqq"));
		fkssqzView.setText(dataMap.get("fkssqz"));
		sbrqView.setText(DateUtils.getToday());
		xjrqView.setText(dataMap.get("fkssqz"));
		// bgqyjje holds the amount as a string, and the same key is parsed as a number on the pay
		// screen.
		String amount = NumberUtils.formatTwoDecimals((Object) dataMap.get("bgqyjje"));
		fkjeView.setText(amount);
	}

}
