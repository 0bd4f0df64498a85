/*
 * Shows a money total, two counts and a six-month line chart for one of two data sets, chosen by
 * the index in its arguments (0 or 1) and queried for nsrInfo.getDjxh() from GlobalVar.
 * createViewImpl injects the views, reads the arguments, resets the display and calls loadData.
 * loadData sends two remote queries: the summary reply feeds showSummary, and the per-month reply
 * fills monthlyAmounts and then asks for server time. drawChart runs only after that time arrives,
 * because it needs month, and it closes the progress dialog that loadData opened. Replies come as
 * lists of name/value columns, and convertRows and convertSum flatten them into plain maps.
 */
package com.zaldavan.gxydbs.module.ssda.ssxxfx;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class SsxxfxFragment extends BaseFragment{

	private static String BLACK_COLOR = "#000000";
	private static String lineColor = "#7fe6ff";
	private static String axisColor = "#353535";

	@ViewInject(R.id.je_yi)
	private TextView tvAmountYi;
	
	@ViewInject(R.id.je_wan)
	private TextView tvAmountWan;
	
	@ViewInject(R.id.je_yuan)
	private TextView tvAmountYuan;
	
	@ViewInject(R.id.dw_yi)
	private TextView tvUnitYi;
	
	@ViewInject(R.id.dw_wan)
	private TextView tvUnitWan;
	
	@ViewInject(R.id.tv_sbcs)
	private TextView tvDeclareCount;
	
	@ViewInject(R.id.tv_sbcs_title)
	private TextView tvDeclareCountTitle;
	
	@ViewInject(R.id.tv_sbpzs)
	private TextView tvPaymentCount;
	
	@ViewInject(R.id.tv_sbpzs_title)
	private TextView tvPaymentCountTitle;
	
	@ViewInject(R.id.line_unit)
	private TextView lineUnit;
	
	@ViewInject(R.id.line_chart)
	private LineChartView lineChart;
	
	private Nsrdjxx nsrInfo;
	
	private int day,month,year;
	private float totalAmount;
	private int declareCount;
	private int paymentCount;
	
	/**
	 * Keys are the "YF" strings from the monthly rows. drawChart looks them up with two-digit
	 * strings such as "03", so a month is only plotted when its key has that exact form.
	 */
	private Map<String,Float> monthlyAmounts;

	private List<AxisValue> axisValues;
	private List<PointValue> pointValues;
	
	/**
	 * Either 0 or 1. It picks the query codes, the result keys in the summary and the count
	 * titles.
	 */
	private int index = 0;
	
	private String title="";
	
	private String sqlCode = "";
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 布局xml
		View view = inflater.inflate(R.layout.fragment_ssxxfx, null, true);
		// 把Fragment 和布局连接起来
		ViewUtils.inject(this, view);
		// If there are no arguments, index stays 0 and title stays "", so the fragment behaves as
		// the first tab.
		if(getArguments()!=null){
			index = getArguments().getInt("index");
			title = getArguments().getString("title");
			setTitle(title);
		}
		// Must run after inject and after index is read, because resetViews touches the injected
		// views and sets the count titles from index.
		resetViews();
		loadData();
		return view;
	}
	
	private void loadData() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		nsrInfo = GlobalVar.getInstance().getNsrdjxx();
		// sqlCode is overwritten before the second request. This request is safe because its
		// string is built right here, before that happens.
		sqlCode = index==0?"00010061235":"00010071236";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(
				"s",
				"<sqlxh>"+sqlCode+"</sqlxh><myhs>50</myhs><dqy>1</dqy>"
						+ "<cxtj><param><name>DJXH</name>"
						+ "<value>" + nsrInfo.getDjxh() + "</value></param>"
						+ "<param><name>SJLYQD</name><value>1</value></param>"
						+ "</cxtj>");
		params.put("tranId", "CX.DZCX.executeQueryKhd");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(getActivity()) {

			@Override
			@SuppressWarnings("unchecked")
			public void handleResult(Object result) {
				Map<String, Object> cxjg = (Map<String, Object>) ((Map<String, Object>) result).get("cxjg");
				Map<String,Object> rows = convertSum((Map<String, Object>) cxjg.get("sum"));
				totalAmount = Float.parseFloat(rows.get("JE").toString());
				// Index 0 reads SBCS and SBPZS, and index 1 reads HKCS and HKBS, which matches the
				// titles set in resetViews.
				declareCount = Integer.parseInt(rows.get(index==0?"SBCS":"HKCS").toString());
				paymentCount = Integer.parseInt(rows.get(index==0?"SBPZS":"HKBS").toString());
				showSummary();
				
			}

		});
		
		// 请求各月金额
		sqlCode = index==0?"00010061233":"00010071234";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(
				"s",
				"<sqlxh>"+sqlCode+"</sqlxh><myhs>50</myhs><dqy>1</dqy>"
								+ "<cxtj><param><name>DJXH</name>"
								+ "<value>" + nsrInfo.getDjxh() + "</value></param>"
								+ "<param><name>SJLYQD</name><value>1</value></param>"
								+ "</cxtj>");
		param.put("tranId", "CX.DZCX.executeQueryKhd");
		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(getActivity()) {

			@Override
			@SuppressWarnings("unchecked")
			public void handleResult(Object result) {
				Map<String, Object> cxjg = (Map<String, Object>) ((Map<String, Object>) result).get("cxjg");
				List<Map<String,Object>> rows = JSONUtils.getListValue(cxjg, "row");
				rows = convertRows(rows);
				monthlyAmounts = new HashMap<String,Float>();
				for(Map<String,Object> item:rows){
					String month = (String) item.get("YF");
					float incomeAmount = Float.parseFloat(item.get("JE").toString());
					// If YF repeats, the later row replaces the earlier amount.
					monthlyAmounts.put(month, incomeAmount);
				}
				// 取服务器系统时间
				RemoteServiceInvoker.invokeService("D1011", null, new ServiceResponseHandler(mActivity) {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) result)
								.get("data");
						// dateTime is used as epoch milliseconds to build the Date.
						Long dateTemp = (Long) data.get("dateTime");
						Date now = new Date(dateTemp);
						// The Date getters used here give a 0-based month and a year counted from
						// 1900, which is why 1 and 1900 are added.
						day = now.getDate();
						month = now.getMonth() + 1;
						year = now.getYear() + 1900;
						drawChart();
					}

				});
				
			}
		});	
	}
	
	private void showSummary(){
		// Splits the whole part into 亿 (10^8) and 万 (10^4), and yuan keeps the rest including the
		// fraction. For example, 25000.5 gives yi 0, wan 2 and yuan 5000.5; 300000000 gives yi 3,
		// wan 0 and yuan 0.0.
		int total = Float.valueOf(totalAmount).intValue(),yi,wan;
		float yuan;
		yi = total / 100000000;
		wan = (total-yi*100000000) / 10000;
		yuan = totalAmount -yi*100000000 - wan*10000;
		
		// A zero part stays hidden as resetViews left it, while the remainder is always written.
		if(yi>0){
			tvAmountYi.setText(String.valueOf(yi));
			tvAmountYi.setVisibility(View.VISIBLE);
			tvUnitYi.setVisibility(View.VISIBLE);
		}
		if(wan>0){
			tvAmountWan.setText(String.valueOf(wan));
			tvAmountWan.setVisibility(View.VISIBLE);
			tvUnitWan.setVisibility(View.VISIBLE);
		}
		tvAmountYuan.setText(String.valueOf(yuan));
		tvDeclareCount.setText(String.valueOf(declareCount));
		tvPaymentCount.setText(String.valueOf(paymentCount));
	}
	
	private void drawChart(){
		// 对查询出的结果进行格式化处理
		String[] months = getRecentMonths();
		String[] last7m = new String[6];
		// Takes slots 6 to 11, which are the current month and the five before it. For example,
		// month 3 gives "10","11","12","01","02","03".
		System.arraycopy(months, 6, last7m, 0, 6);
		List<String> monthYms = new ArrayList<String>();
		for (int i = 0; i < last7m.length; i++) {
			String m = last7m[i];
			// Drops one leading zero for the label only, so "03" becomes "3月", while the lookups
			// below still use "03".
			if (m.indexOf("0") == 0) {
				m = m.substring(1);
			}
			monthYms.add(m + "月");

			// 前后加格式化空格
			if (i == 0) {
				m = "　　" + m;
			}
			if (i == last7m.length - 1) {
				m = m + "　　";
			}
		}
		// 设置x轴内容
		axisValues = new ArrayList<AxisValue>();
		for (int i = 0; i < monthYms.size(); i++) {
			axisValues.add(new AxisValue(i).setLabel(monthYms.get(i)));
		}

		// 设置y轴内容
		float maxValue = 0;
		List<Float> values = new ArrayList<Float>();
		
		for (int i = 0; i < last7m.length; i++) {
			String month = last7m[i];
			float amount = 0;
			// A month with no entry in monthlyAmounts is plotted as 0.
			if (monthlyAmounts.containsKey(month)) {
				amount = monthlyAmounts.get(month);
			}
			if (amount > maxValue) {
				maxValue = amount;
			}
			values.add(amount);
		}
		// The unit comes from the largest value. For example, a max of 25000 gives 25000/10000 =
		// 2, which is above 0, so the unit is 万元 and every value is divided by 10000 (25000
		// becomes 2.5). A max below 10000 keeps plain 元.
		int maxDecimal = Float.valueOf(maxValue).intValue();
		if(maxDecimal/100000000>0){
			lineUnit.setText("最近6个月申报趋势（亿元）");
			values = scaleValues(values,100000000);
		}else if(maxDecimal/10000>0){
			lineUnit.setText("最近6个月申报趋势（万元）");
			values = scaleValues(values,10000);
		}else{
			lineUnit.setText("最近6个月申报趋势（元）");
		}
		pointValues = new ArrayList<PointValue>();
		for (int i = 0; i < values.size(); i++) {
			pointValues.add(new PointValue(i, values.get(i)));
		}

		// 曲线样式
		Line line = new Line(pointValues);
		line.setColor(Color.parseColor(lineColor));
		line.setStrokeWidth(0);
		line.setFilled(true);
		// Point labels appear only for the point the user selects, not for all six at once.
		line.setHasLabelsOnlyForSelected(true);
		line.setPointRadius(3);
		line.setHasLabels(true);

		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		// 将曲线放入协调线样式中
		Axis axisX = new Axis();
		axisX.setValues(axisValues);
		axisX.setHasTiltedLabels(false);
		axisX.setTextColor(Color.parseColor(axisColor));
		axisX.setTextSize(12);
		axisX.setLineColor(Color.parseColor(lineColor));

		// 设置协调线样式
		LineChartData data = new LineChartData();
		data.setLines(lines);
		data.setAxisXBottom(axisX);
		data.setValueLabelsTextColor(Color.parseColor(BLACK_COLOR));
		data.setValueLabelTextSize(12);
		data.setValueLabelBackgroundAuto(false);

		data.setValueLabelBackgroundEnabled(false);

		// 设置协调线样式
		lineChart.setLineChartData(data);
		lineChart.setInteractive(true);
		// A maximum zoom of 1 keeps the chart from zooming in while it still reacts to touch.
		lineChart.setMaxZoom((float) 1);// 最大放大比例
		lineChart.setVisibility(View.VISIBLE);
		
		// Closes the dialog opened at the start of loadData. It is reached only through the
		// server-time reply.
		AnimDialogHelper.dismiss();//跳转到折线图后dialog消除
	}

	/**
	 * 获取最近12个月，包括本月
	 */
	private String[] getRecentMonths(){
		// Slot 11 holds the current month and slot 11-i holds the month i steps back. Values below
		// 1 wrap by adding 12; for example, month 2 with i=3 gives -1+12 = 11.
		String[] pastMonths = new String[12];
		for(int i=0;i<12;i++){
			if(month-i<1){
				pastMonths[11-i] = formatMonth(month-i+12);
			}else{
				pastMonths[11-i] = formatMonth(month-i);
			}
		}
		return pastMonths;
	}
	
	private String formatMonth(int month){
		// Pads 1 to 9 to two digits so they match the YF keys; 10 to 12 come back unchanged.
		if(month>0&&month<10){
			return "0"+month;
		}
		return ""+month;
	}

	/**
	 * Returns a new list of divided values and leaves the input list untouched.
	 */
	private List<Float> scaleValues(List<Float> list,int scale){
		List<Float> valueUnits = new ArrayList<Float>();
		for(Float value:list){
			valueUnits.add(value/scale);
		}
		return valueUnits;
	}
	
	/**
	 * Sets the zero state shown before any reply arrives. INVISIBLE keeps the chart's space in the
	 * layout until drawChart makes it visible.
	 */
	private void resetViews(){
		tvAmountYuan.setText("0.0");
		tvAmountYi.setVisibility(View.GONE);
		tvUnitYi.setVisibility(View.GONE);
		tvAmountWan.setVisibility(View.GONE);
		tvUnitWan.setVisibility(View.GONE);
		tvDeclareCount.setText("0");
		tvPaymentCount.setText("0");
		lineChart.setVisibility(View.INVISIBLE);
		tvDeclareCountTitle.setText(index==0?"申报次数":"划款次数");
		tvPaymentCountTitle.setText(index==0?"申报凭证数":"划款笔数");
	}
	
	
	private List<Map<String,Object>> convertRows(List<Map<String,Object>> rows){
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		for(Map<String,Object> item:rows){
			// Each row carries a "column" list of {name, value} entries, which becomes one map per
			// row. If a name repeats inside a row, the later value wins.
			List<Map<String,Object>> column = (List<Map<String,Object>>)item.get("column");
			Map<String,Object> columnMap = new HashMap<String,Object>();
			for(Map<String,Object> colitem:column){
				columnMap.put((String) colitem.get("name"), colitem.get("value"));
			}
			result.add(columnMap);
		}
		return result;
	}
	
	private Map<String,Object> convertSum(Map<String,Object> data){
		Map<String,Object> result = new HashMap<String,Object>();
			List<Map<String,Object>> columns = (List<Map<String,Object>>) data.get("column");
			for(Map<String,Object> column:columns){
				String name = (String) column.get("name");
				// A null value is stored as Integer 0, so the caller's toString gives "0" and the
				// parse succeeds.
				Object value = column.get("value")==null?0:column.get("value");
				result.put(name, value);
			}
		return result;
	}

}
