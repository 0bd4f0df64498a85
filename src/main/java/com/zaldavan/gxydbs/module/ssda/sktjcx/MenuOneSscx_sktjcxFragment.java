/*
 * Shows one taxpayer's tax totals over a date range. When the view is created, it reads the
 * registered taxpayer from GlobalVar, fills the identity labels, computes a month-start date as
 * the start of the range and uses today as the end. It then fires five remote queries to service
 * D6666 under tranId CX.DZCX.executeQueryKhd. Each handler sums one named column over every
 * returned row and writes the two-decimal total into its own TextView. All queries read djxh,
 * startDate and endDate, so these must be set before any loader runs. Nothing here orders the
 * replies.
 */
package com.zaldavan.gxydbs.module.ssda.sktjcx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOneSscx_sktjcxFragment extends BaseFragment {
	
	/**
	 * ViewUtils.inject in createViewImpl fills these fields, so every TextView here is null until
	 * that call.
	 */
	@ViewInject(R.id.m1_nsrsbh_sktjcx)
	private TextView nsrsbh;
	@ViewInject(R.id.m1_nsrmc_sktjcx)
	private TextView nsrmc;
	@ViewInject(R.id.sbjsxx_sktjcx_tjxm)
	private TextView tvTjxm;
	@ViewInject(R.id.sbjsxx_sktjcx_tjrqq)
	private TextView tvTjrqq;
	@ViewInject(R.id.sbjsxx_sktjcx_tjrqz)
	private TextView tvTjrqz;
	@ViewInject(R.id.sbjsxx_sktjcx_sbje)
	private TextView tvSbje;
	@ViewInject(R.id.sbjsxx_sktjcx_jmje)
	private TextView tvJmje;
	@ViewInject(R.id.sbjsxx_sktjcx_tdje)
	private TextView tvTdje;
	@ViewInject(R.id.sbjsxx_sktjcx_jkje)
	private TextView tvJkje;
	@ViewInject(R.id.sbjsxx_sktjcx_qzcbje)
	private TextView tvQzcbje;

	/**
	 * Taxpayer key copied from Nsrdjxx and spliced into every query as the DJXH param.
	 */
	private String djxh;
	/**
	 * Range shared by all five queries and by showDateRange: endDate comes from DateUtils.getToday
	 * and startDate from computeStartDate.
	 */
	private String startDate, endDate;

	/**
	 * Inputs to computeStartDate, which steps back period * periodEnd + 2 months. periodEnd is
	 * never assigned in this class, so with the defaults the product is 0 and the range starts two
	 * months before the current one.
	 */
	protected int period = 3;
	protected int periodEnd;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sktjcx_fragment_cx, null);
		setTitle("税款统计查询");

		// Must run before any view field is touched, because both the labels set below and the
		// response handlers write into the injected TextViews.
		ViewUtils.inject(this, view);

		Nsrdjxx djxx = GlobalVar.getInstance().getNsrdjxx();

		// Without a registered taxpayer nothing is queried and the layout is returned with its
		// labels unset.
		if (djxx != null) {
			// 设置调用接口需要的参数
			djxh = djxx.getDjxh();
			nsrsbh.setText(djxx.getNsrsbh());
			nsrmc.setText(djxx.getNsrmc());

			// 设置起止日期
			endDate = DateUtils.getToday();
			// Both dates are set before showDateRange and the loaders, since each loader builds
			// its query string from these fields at call time.
			startDate = computeStartDate();
			this.showDateRange();

			// Independent requests, each filling a different label, so their completion order does
			// not affect the result.
			loadSalesIncome();
			loadTaxAmount();
			loadTaxDue();
			loadPaidAmount();
			loadRefundAmount();
		}
		return view;

	}

	// CX.DZCX.executeQueryKhd
	// 销售收入
	private void loadSalesIncome() {

		Map<String, String> data = new HashMap<String, String>();
		// Condition string: a fixed sqlxh, myhs and dqy header, then a cxtj list with DJXH,
		// SJLYQD=1, ZFBZ_1=N and the range as SBRQQ (start) and SBRQZ (end). SJLYQD appears only
		// in this query.
		String parma = "<sqlxh>00010061211</sqlxh>"
				+ "<myhs>50</myhs>"
				+ "<dqy>1</dqy>"
				+ "<cxtj><param><name>DJXH</name><value>" + this.djxh + "</value></param>"
				+ "<param><name>SJLYQD</name><value>1</value></param>"
				+ "<param><name>ZFBZ_1</name><value>N</value></param>"
				+ "<param><name>SBRQZ</name><value>" + this.endDate + "</value></param>"
				+ "<param><name>SBRQQ</name><value>" + this.startDate + "</value></param></cxtj>";
		data.put("s", parma);
		data.put("tranId", "CX.DZCX.executeQueryKhd");

		// The handler is bound to the current activity, and handleResult receives the decoded
		// response object.
		RemoteServiceInvoker.invokeService("D6666", data, new ServiceResponseHandler(getActivity()) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				// Round-trips the cxjg map through JSON so JSONUtils can read its row list as
				// plain maps.
				Map<String, Object> maps = JSONUtils.parseMap(JSONUtils
						.toJson((Map<String, Object>) result.get("cxjg")));

				// Running total. It stays 0.0 when there are no rows or no XSSR column, and that
				// zero is still formatted and shown.
				Double value = 0.0;
				List<Map<String, Object>> list = JSONUtils.getListValue(maps, "row");
				for (int i = 0; i < list.size(); i++) {
					// Each row holds a column list of name/value maps, e.g. [{name: XSSR, value:
					// "120.5"}, ...].
					List<Map<String, Object>> columnList = (List<Map<String, Object>>) (list.get(i))
							.get("column");

					for (int j = 0; j < columnList.size(); j++) {

						// Only XSSR entries are added, across every row; two rows holding 120.5
						// and 79.5 give 200.0. A value that is not numeric makes Double.valueOf
						// throw NumberFormatException.
						if (columnList.get(j).get("name").toString().equals("XSSR")) {
							Double d = Double.valueOf((columnList.get(j)).get("value").toString());
							value = value + d;
						}

					}

				}
				tvSbje.setText(NumberUtils.formatTwoDecimals(value));

			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				// Only the base handler runs, so the label keeps whatever text it already had.
				super.handleError(error, msg);
			}
		});
	}

	private void loadTaxAmount() {

		Map<String, String> data = new HashMap<String, String>();
		// Same layout as the sales query, but with a different sqlxh and no SJLYQD param.
		String parma = "<sqlxh>00010070277</sqlxh>" + "<myhs>50</myhs>"
				+ "<dqy>1</dqy>"
				+ "<cxtj><param><name>DJXH</name><value>" + this.djxh + "</value></param>"
				+ "<param><name>ZFBZ_1</name><value>N</value></param>"
				+ "<param><name>SBRQZ</name><value>" + this.endDate + "</value></param>"
				+ "<param><name>SBRQQ</name><value>" + this.startDate + "</value></param></cxtj>";
		data.put("s", parma);
		data.put("tranId", "CX.DZCX.executeQueryKhd");

		RemoteServiceInvoker.invokeService("D6666", data, new ServiceResponseHandler(getActivity()) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				Map<String, Object> maps = JSONUtils.parseMap(JSONUtils
						.toJson((Map<String, Object>) result.get("cxjg")));

				Double value = 0.0;
				List<Map<String, Object>> list = JSONUtils.getListValue(maps, "row");
				for (int i = 0; i < list.size(); i++) {
					List<Map<String, Object>> columnList = (List<Map<String, Object>>) (list.get(i))
							.get("column");

					for (int j = 0; j < columnList.size(); j++) {

						// SE values from all rows are summed into tvJmje.
						if (columnList.get(j).get("name").toString().equals("SE")) {
							Double d = Double.valueOf((columnList.get(j)).get("value").toString());
							value = value + d;
						}

					}

				}
				tvJmje.setText(NumberUtils.formatTwoDecimals(value));
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
			}
		});
	}

	private void loadTaxDue() {

		Map<String, String> data = new HashMap<String, String>();
		// Matches loadTaxAmount's condition except for the sqlxh; the handler also sums SE, but
		// writes to tvTdje.
		String parma = "<sqlxh>00010070278</sqlxh>" + "<myhs>50</myhs>"
				+ "<dqy>1</dqy>"
				+ "<cxtj><param><name>DJXH</name><value>" + this.djxh + "</value></param>"
				+ "<param><name>ZFBZ_1</name><value>N</value></param>"
				+ "<param><name>SBRQZ</name><value>" + this.endDate + "</value></param>"
				+ "<param><name>SBRQQ</name><value>" + this.startDate + "</value></param></cxtj>";
		data.put("s", parma);
		data.put("tranId", "CX.DZCX.executeQueryKhd");

		RemoteServiceInvoker.invokeService("D6666", data, new ServiceResponseHandler(getActivity()) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				Map<String, Object> maps = JSONUtils.parseMap(JSONUtils
						.toJson((Map<String, Object>) result.get("cxjg")));

				Double value = 0.0;
				List<Map<String, Object>> list = JSONUtils.getListValue(maps, "row");
				for (int i = 0; i < list.size(); i++) {
					List<Map<String, Object>> columnList = (List<Map<String, Object>>) (list.get(i))
							.get("column");

					for (int j = 0; j < columnList.size(); j++) {

						if (columnList.get(j).get("name").toString().equals("SE")) {
							Double d = Double.valueOf((columnList.get(j)).get("value").toString());
							value = value + d;
						}

					}

				}
				tvTdje.setText(NumberUtils.formatTwoDecimals(value));
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
			}
		});
	}

	private void loadPaidAmount() {

		Map<String, String> data = new HashMap<String, String>();
		// The condition string, including its sqlxh, matches loadRefundAmount's; this handler sums
		// SJJE into tvJkje.
		String parma = "<sqlxh>00010071231</sqlxh>" + "<myhs>50</myhs>"
				+ "<dqy>1</dqy>"
				+ "<cxtj><param><name>DJXH</name><value>" + this.djxh + "</value></param>"
				+ "<param><name>ZFBZ_1</name><value>N</value></param>"
				+ "<param><name>SBRQZ</name><value>" + this.endDate + "</value></param>"
				+ "<param><name>SBRQQ</name><value>" + this.startDate + "</value></param></cxtj>";
		data.put("s", parma);
		data.put("tranId", "CX.DZCX.executeQueryKhd");

		RemoteServiceInvoker.invokeService("D6666", data, new ServiceResponseHandler(getActivity()) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				Map<String, Object> maps = JSONUtils.parseMap(JSONUtils
						.toJson((Map<String, Object>) result.get("cxjg")));

				Double value = 0.0;
				List<Map<String, Object>> list = JSONUtils.getListValue(maps, "row");
				for (int i = 0; i < list.size(); i++) {
					List<Map<String, Object>> columnList = (List<Map<String, Object>>) (list.get(i))
							.get("column");

					for (int j = 0; j < columnList.size(); j++) {

						if (columnList.get(j).get("name").toString().equals("SJJE")) {
							Double d = Double.valueOf((columnList.get(j)).get("value").toString());
							value = value + d;
						}

					}

				}
				tvJkje.setText(NumberUtils.formatTwoDecimals(value));
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
			}
		});
	}

	private void loadRefundAmount() {

		Map<String, String> data = new HashMap<String, String>();
		// Same request as loadPaidAmount; its SJJE total goes into tvQzcbje instead.
		String parma = "<sqlxh>00010071231</sqlxh>" + "<myhs>50</myhs>"
				+ "<dqy>1</dqy>"
				+ "<cxtj><param><name>DJXH</name><value>" + this.djxh + "</value></param>"
				+ "<param><name>ZFBZ_1</name><value>N</value></param>"
				+ "<param><name>SBRQZ</name><value>" + this.endDate + "</value></param>"
				+ "<param><name>SBRQQ</name><value>" + this.startDate + "</value></param></cxtj>";
		data.put("s", parma);
		data.put("tranId", "CX.DZCX.executeQueryKhd");

		RemoteServiceInvoker.invokeService("D6666", data, new ServiceResponseHandler(getActivity()) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				Map<String, Object> maps = JSONUtils.parseMap(JSONUtils
						.toJson((Map<String, Object>) result.get("cxjg")));

				Double value = 0.0;
				List<Map<String, Object>> list = JSONUtils.getListValue(maps, "row");
				for (int i = 0; i < list.size(); i++) {
					List<Map<String, Object>> columnList = (List<Map<String, Object>>) (list.get(i))
							.get("column");

					for (int j = 0; j < columnList.size(); j++) {

						if (columnList.get(j).get("name").toString().equals("SJJE")) {
							Double d = Double.valueOf((columnList.get(j)).get("value").toString());
							value = value + d;
						}

					}

				}
				tvQzcbje.setText(NumberUtils.formatTwoDecimals(value));
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
			}
		});
	}

	/**
	 * 显示日期范围
	 */
	private void showDateRange() {

		tvTjrqq.setText(startDate);
		tvTjrqz.setText(endDate);
		// The item label is fixed text, so only the two dates vary between views.
		tvTjxm.setText("总额");
	}

	// 按统计周期从当前月份往前推算起始日期（yyyy-MM-01）
	protected String computeStartDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January = 0); adding notMonth later turns the result into
		// a 1-based month.
		int month = calendar.get(Calendar.MONTH);
		int notMonth = 1;
		int months = period * periodEnd + 2;
		// Whole years to step back; the remainder is the number of months within a year.
		int count = months / 12;
		months = months % 12;
		// Borrow a year when stepping back crosses January. With months = 2 in January (month 0),
		// the year drops by 1 and month becomes 0 + 12 - 2 + 1 = 11, i.e. November of the previous
		// year. In May (month 4), the else branch gives 4 - 2 + 1 = 3, i.e. March of the same
		// year.
		if (month < months) {
			year = year - count - 1;// 计算年份
			month += 12;
			month = month - months + notMonth;
		} else {
			year = year - count;
			month = month - months + notMonth;
		}
		// Both branches leave month in 1..12. Single digits are zero-padded, so month 3 yields
		// "yyyy-03-01".
		return year + "-" + (month < 10 ? "0" + month : month) + "-01";
	}
}
