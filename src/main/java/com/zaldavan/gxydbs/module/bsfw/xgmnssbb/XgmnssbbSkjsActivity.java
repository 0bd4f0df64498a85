/*
 * Fills the tax-calculation fields of the shared XgmnssbbActivity.globalXgmns bean from amounts
 * already in it, shows them, and on the next button turns them into an XML string for the preview
 * page. onCreate runs calculate once with the prepaid amount from the intent, show copies the
 * bean's strings into the views, and onClick reads the bean again to build the form. Amounts pass
 * between the bean and the views as strings with two decimals. onDestroy clears the two stored
 * results so that the next visit computes them again.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.XgmnssbbBean;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 税款计算（申报表第15至22栏）：按货物及劳务、服务两列，由本期销售额与征收率算出本期应纳税额、
 * 免税额，扣减减免税明细表的本期实际抵减税额与本期预缴税额，得出本期应补（退）税额，写入
 * XgmnssbbActivity.globalXgmns，再组成申报表预览数据进入预览与申报页。
 */
public class XgmnssbbSkjsActivity extends BaseActivity implements View.OnClickListener {

	private static final BigDecimal RATE3 = new BigDecimal("0.03");
	private static final BigDecimal RATE5 = new BigDecimal("0.05");

	/** 本次申报的其他信息，预览页据此判断定期定额户 */
	public static SbZzsxgmnsrqtxxVO zssQtxx;

	@ViewInject(R.id.tv_skjs_hwlw_bqynse) private TextView hwlwBqynseView;
	@ViewInject(R.id.tv_skjs_hwlw_hdynse) private TextView hwlwHdynseView;
	@ViewInject(R.id.tv_skjs_hwlw_bqynsejze) private TextView hwlwBqynsejzeView;
	@ViewInject(R.id.tv_skjs_hwlw_bqmse) private TextView hwlwBqmseView;
	@ViewInject(R.id.tv_skjs_hwlw_xwqymse) private TextView hwlwXwqymseView;
	@ViewInject(R.id.tv_skjs_hwlw_wdqzdmse) private TextView hwlwWdqzdmseView;
	@ViewInject(R.id.tv_skjs_hwlw_ynsehj) private TextView hwlwYnsehjView;
	@ViewInject(R.id.tv_skjs_hwlw_bqyjse) private TextView hwlwBqyjseView;
	@ViewInject(R.id.tv_skjs_hwlw_bqybtse) private TextView hwlwBqybtseView;
	@ViewInject(R.id.tv_skjs_fw_bqynse) private TextView fwBqynseView;
	@ViewInject(R.id.tv_skjs_fw_hdynse) private TextView fwHdynseView;
	@ViewInject(R.id.tv_skjs_fw_bqynsejze) private TextView fwBqynsejzeView;
	@ViewInject(R.id.tv_skjs_fw_bqmse) private TextView fwBqmseView;
	@ViewInject(R.id.tv_skjs_fw_xwqymse) private TextView fwXwqymseView;
	@ViewInject(R.id.tv_skjs_fw_wdqzdmse) private TextView fwWdqzdmseView;
	@ViewInject(R.id.tv_skjs_fw_ynsehj) private TextView fwYnsehjView;
	@ViewInject(R.id.tv_skjs_fw_bqyjse) private TextView fwBqyjseView;
	@ViewInject(R.id.tv_skjs_fw_bqybtse) private TextView fwBqybtseView;
	@ViewInject(R.id.btn_next) private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_xgmnssbb_skjs);
		ViewUtils.inject(this);
		changeTitle("税款计算");
		// 主表直接进入时用 sbZzsxgmnsrqtxxVO/yjye1，经“其他附送资料”进入时用 sbZssQtxx/yjye2
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// extras falls back to an empty Bundle, so with no extras both keys are absent, zssQtxx is
		// null and the prepaid amount counts as zero.
		zssQtxx = (SbZzsxgmnsrqtxxVO) (extras.containsKey("sbZssQtxx") ? extras.getSerializable("sbZssQtxx")
				: extras.getSerializable("sbZzsxgmnsrqtxxVO"));
		String yjye = extras.containsKey("yjye2") ? extras.getString("yjye2") : extras.getString("yjye1");
		calculate(XgmnssbbActivity.globalXgmns, amount(yjye));
		show(XgmnssbbActivity.globalXgmns);
		nextButton.setOnClickListener(this);
	}

	/**
	 * 第15栏按征收率计算（货物及劳务：3%征收率销售额与销售使用过的固定资产销售额按3%；服务：3%与5%
	 * 征收率销售额），主表在不超过起征点时已把第15栏置为0.00，这一值保留；第17至19栏为相应免税
	 * 销售额乘3%；第16栏与第21栏先扣货物及劳务列，余额扣服务列；第20栏=15-16，第22栏=20-21。
	 */
	static void calculate(XgmnssbbBean bean, BigDecimal bqyjse) {
		// A stored result is reused; otherwise it is computed from sales. Example: 10000 at 3%
		// plus 2000 of used fixed assets gives 12000 × 0.03 = 360.00 for goods and labour, and
		// services with 5000 at 3% and 2000 at 5% give 150 + 100 = 250.00.
		BigDecimal hwlwBqynse = bean.getHwlwSkjsBqynseBq() != null ? amount(bean.getHwlwSkjsBqynseBq())
				: amount(bean.getP3HwlwYzzzsbhsxseBq()).add(amount(bean.getHwlwGdzcXssygdgdzcbhsxseBq())).multiply(RATE3);
		BigDecimal fwBqynse = bean.getFwSkjsBqynseBq() != null ? amount(bean.getFwSkjsBqynseBq())
				: amount(bean.getP3FwYzzzsbhsxseBq()).multiply(RATE3).add(amount(bean.getP5FwYzzzsbhsxseBq()).multiply(RATE5));
		hwlwBqynse = round(hwlwBqynse);
		fwBqynse = round(fwBqynse);

		BigDecimal jze = amount(bean.getBqsjdjse());
		// The reduction goes to goods first, capped by that column and floored at zero, and the
		// rest goes to services with no cap. A reduction of 400 gives 360 and 40, so goods owe
		// 0.00 and services owe 210.00.
		BigDecimal hwlwJze = jze.min(hwlwBqynse).max(BigDecimal.ZERO);
		BigDecimal fwJze = jze.subtract(hwlwJze);
		BigDecimal hwlwYnsehj = hwlwBqynse.subtract(hwlwJze);
		BigDecimal fwYnsehj = fwBqynse.subtract(fwJze);

		// Prepaid tax is split the same way against the totals just computed. With 100 prepaid,
		// goods take min(100, 0) = 0 and services take 100, so services still owe 210 − 100 =
		// 110.00.
		BigDecimal hwlwYjse = bqyjse.min(hwlwYnsehj).max(BigDecimal.ZERO);
		BigDecimal fwYjse = bqyjse.subtract(hwlwYjse);

		// Every setter goes through text, so every stored value has two decimals. The hdynse, mse,
		// xwqymse and wdqzdmse lines are their own sales times 3% and do not enter the totals.
		bean.setHwlwSkjsBqynseBq(text(hwlwBqynse));
		bean.setHwlwSkjsHdynseBq(text(amount(bean.getHwlwHdxseBq()).multiply(RATE3)));
		bean.setHwlwSkjsBqjnsejzeBq(text(hwlwJze));
		bean.setHwlwSkjsBqmseBq(text(amount(bean.getHwlwMsxseMsxseBq()).multiply(RATE3)));
		bean.setHwlwSkjsXwqymseBq(text(amount(bean.getHwlwMsxseXwqymsxseBq()).multiply(RATE3)));
		bean.setHwlwSkjsWdqzdmseBq(text(amount(bean.getHwlwMsxseWdqzdxseBq()).multiply(RATE3)));
		bean.setHwlwSkjsYnsehjBq(text(hwlwYnsehj));
		bean.setHwlwSkjsBqyjseBq(text(hwlwYjse));
		bean.setHwlwSkjsBqybtseBq(text(hwlwYnsehj.subtract(hwlwYjse)));

		bean.setFwSkjsBqynseBq(text(fwBqynse));
		bean.setFwSkjsHdynseBq(text(amount(bean.getFwHdxseBq()).multiply(RATE3)));
		bean.setFwSkjsBqjnsejzeBq(text(fwJze));
		bean.setFwSkjsBqmseBq(text(amount(bean.getFwMsxseMsxseBq()).multiply(RATE3)));
		bean.setFwSkjsXwqymseBq(text(amount(bean.getFwMsxseXwqymsxseBq()).multiply(RATE3)));
		bean.setFwSkjsWdqzdmseBq(text(amount(bean.getFwMsxseWdqzdxseBq()).multiply(RATE3)));
		bean.setFwSkjsYnsehjBq(text(fwYnsehj));
		bean.setFwSkjsBqyjseBq(text(fwYjse));
		bean.setFwSkjsBqybtseBq(text(fwYnsehj.subtract(fwYjse)));
	}

	/**
	 * Shows the bean's stored strings as they are, so calculate must run first or the views show
	 * whatever the bean held before.
	 */
	private void show(XgmnssbbBean bean) {
		hwlwBqynseView.setText(bean.getHwlwSkjsBqynseBq());
		hwlwHdynseView.setText(bean.getHwlwSkjsHdynseBq());
		hwlwBqynsejzeView.setText(bean.getHwlwSkjsBqjnsejzeBq());
		hwlwBqmseView.setText(bean.getHwlwSkjsBqmseBq());
		hwlwXwqymseView.setText(bean.getHwlwSkjsXwqymseBq());
		hwlwWdqzdmseView.setText(bean.getHwlwSkjsWdqzdmseBq());
		hwlwYnsehjView.setText(bean.getHwlwSkjsYnsehjBq());
		hwlwBqyjseView.setText(bean.getHwlwSkjsBqyjseBq());
		hwlwBqybtseView.setText(bean.getHwlwSkjsBqybtseBq());
		fwBqynseView.setText(bean.getFwSkjsBqynseBq());
		fwHdynseView.setText(bean.getFwSkjsHdynseBq());
		fwBqynsejzeView.setText(bean.getFwSkjsBqjnsejzeBq());
		fwBqmseView.setText(bean.getFwSkjsBqmseBq());
		fwXwqymseView.setText(bean.getFwSkjsXwqymseBq());
		fwWdqzdmseView.setText(bean.getFwSkjsWdqzdmseBq());
		fwYnsehjView.setText(bean.getFwSkjsYnsehjBq());
		fwBqyjseView.setText(bean.getFwSkjsBqyjseBq());
		fwBqybtseView.setText(bean.getFwSkjsBqybtseBq());
	}

	@Override
	public void onClick(View v) {
		XgmnssbbBean bean = XgmnssbbActivity.globalXgmns;
		// The LinkedHashMap keeps the keys in the order they are put. Suffix 1 marks the goods and
		// labour column and suffix 2 the services column.
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("nsrsbh", bean.getNsrsbh());
		form.put("nsrmc", bean.getNsrmc());
		form.put("skssqq", bean.getSkssqq());
		form.put("skssqz", bean.getSkssqz());
		form.put("tbrq", bean.getTbrq());
		form.put("bqynse1", bean.getHwlwSkjsBqynseBq());
		form.put("hdynse1", bean.getHwlwSkjsHdynseBq());
		form.put("bqynsejze1", bean.getHwlwSkjsBqjnsejzeBq());
		form.put("bqmse1", bean.getHwlwSkjsBqmseBq());
		form.put("xwqymse1", bean.getHwlwSkjsXwqymseBq());
		form.put("wdqzdmse1", bean.getHwlwSkjsWdqzdmseBq());
		form.put("ynsehj1", bean.getHwlwSkjsYnsehjBq());
		form.put("bqyjse1", bean.getHwlwSkjsBqyjseBq());
		form.put("bqybtse1", bean.getHwlwSkjsBqybtseBq());
		form.put("bqynse2", bean.getFwSkjsBqynseBq());
		form.put("hdynse2", bean.getFwSkjsHdynseBq());
		form.put("bqynsejze2", bean.getFwSkjsBqjnsejzeBq());
		form.put("bqmse2", bean.getFwSkjsBqmseBq());
		form.put("xwqymse2", bean.getFwSkjsXwqymseBq());
		form.put("wdqzdmse2", bean.getFwSkjsWdqzdmseBq());
		form.put("ynsehj2", bean.getFwSkjsYnsehjBq());
		form.put("bqyjse2", bean.getFwSkjsBqyjseBq());
		form.put("bqybtse2", bean.getFwSkjsBqybtseBq());
		Map<String, Object> pdfData = new LinkedHashMap<String, Object>();
		pdfData.put("form", form);
		// The XML is kept in a static field of XgmnssbbActivity rather than in the Bundle, which
		// carries only zssQtxx.
		XgmnssbbActivity.zzsssbxmlStr = XmlUtils.toXml(pdfData);

		Bundle bundle = new Bundle();
		bundle.putSerializable("zssQtxx", zssQtxx);
		nextActivity(XgmnssbbListShowActivity.class, false, bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 返回主表修改后重新进入时，第15栏要按新的销售额重算
		if (isFinishing() && XgmnssbbActivity.globalXgmns != null) {
			XgmnssbbActivity.globalXgmns.setHwlwSkjsBqynseBq(null);
			XgmnssbbActivity.globalXgmns.setFwSkjsBqynseBq(null);
		}
	}

	private static BigDecimal amount(String value) {
		try {
			// Null, blank or unparseable text counts as zero, so a missing or malformed field
			// never stops the calculation. Surrounding spaces are trimmed before parsing.
			return value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static BigDecimal round(BigDecimal value) {
		// Rounds half-up to two places: 12.345 becomes 12.35 and 12.344 becomes 12.34.
		return value.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private static String text(BigDecimal value) {
		// Rounds before formatting, so every string written to the bean has two decimals; for
		// example, 360 becomes "360.00".
		return round(value).toPlainString();
	}
}
