/*
 * Runs the invoice check-and-return query with a date filter. initViews asks for four code
 * dictionaries in one request. The "cshdm" branch of callBack sorts them into four lists by dname,
 * opens a start/end check-date filter that defaults to the current quarter range, and sends the
 * first query. The "int" branch rebuilds tableRows from the result, translating four codes to
 * text, trimming three dates and copying the rest, then gives the rows and thirteen labels to
 * initAdapter.
 */
package com.zaldavan.gxydbs.module.ssda.fpyjjcx;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ssda.TysbHdJk;
import com.zaldavan.gxydbs.module.ssda.YhscxGgFragment;
import com.zaldavan.gxydbs.module.ssda.YhscxGySxFragment;
import com.zaldavan.gxydbs.module.ssda.YhscxSxHdjk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 发票验交旧信息
 */
public class MenuThreeSbjsxx_fpyjjcxFragmentNew extends YhscxGgFragment implements CallBackAddress, CallBackError {
	private List<Map<String, Object>> resultRows;

	private List<Map<String, Object>> fpzlDict = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> fpkjqkDict= new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> yjjgDict = new ArrayList<Map<String, Object>>();
	/**
	 * Each dictionary holds entries with "code" and "text". Each is filled by the "cshdm" branch
	 * and read by the "int" branch, and lookups stop at the first entry whose code matches.
	 */
	private List<Map<String, Object>> fpDict = new ArrayList<Map<String, Object>>();
	@Override
	public void initData() {
		setTitle("发票验交旧信息");
		initViews();
		super.initData();
	}
	private void initViews() {
		rightshow();
		String sql = "{\"value\":[" +
				" {\"dname\":\"DM_FP_FPZL\"}," +
				" {\"dname\":\"DM_FP_FPKJQK\"}," +
				" {\"dname\":\"DM_FP_YJJG\"}," +
				" {\"dname\":\"DM_FP_FP\"}]}" ;
		InternewPostGet.loadDmData(getActivity(), sql, "cshdm", this);

	}
	private void queryByDateRange(String startDate,String endDate){
		String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
		// pageNo is the page value, and startDate and endDate fill CYRQQ and CYRQZ.
		String params =  "<sqlxh>00010020314</sqlxh><myhs>1000</myhs><dqy>" + pageNo
				+ "</dqy><cxtj><param><name>DJXH</name><value>" + djxh+ "</value></param>"
				+ "<param><name>CYRQQ</name><value>" + startDate + "</value></param>"
				+ "<param><name>CYRQZ</name><value>"  + endDate + "</value></param>";
		params += "</cxtj>";
		InternewPostGet.postTaxOrgQuery(getActivity(), params, "CX.DZCX.executeQueryKhd","int",this,this);

	}

	@Override
	public void callBack(Map<String, Object> result, String tag) {
		switch(tag){
			case "cshdm":


				List<Map<String, Object>> dictList = new ArrayList<Map<String, Object>>();
				dictList= (ArrayList<Map<String, Object>>) result.get("value");


				// Matching on dname ignores case, and a dname outside the four is skipped.
				for (Map<String, Object> dic : dictList) {
					String dname = dic.get("dname").toString();
					ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) dic.get("data");
					if (dname.equalsIgnoreCase("DM_FP_FPZL")) {
						fpzlDict.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_FP_FPKJQK")) {
						fpkjqkDict.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_FP_YJJG")) {
						yjjgDict.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_FP_FP")) {
						fpDict.addAll(data);
					}
				}
				YhscxGySxFragment yhscxFragment = new YhscxGySxFragment();
				yhscxFragment.setmTysbHdJk(new YhscxSxHdjk() {
					@Override
					public void onValueSelected(Map<String, Object> timeMap, int i) {
						queryByDateRange(timeMap.get("0").toString(),timeMap.get("1").toString());

					}
				});
				List<String> strings = new ArrayList<String>();
				strings.add("查验日期起");
				strings.add("查验日期止");
				List<Integer> functionsList =new ArrayList<Integer>();
				functionsList.add(2);
				functionsList.add(3);
				// Field 0 and field 1 line up across strings, functionsList, dictList1 and the
				// keys of initialDate. The listener reads the same keys "0" and "1" from timeMap
				// as the start and end dates.
				Map<String, Object> initialDate = new HashMap<>();
				initialDate.put("0",DateUtils.getQuarterRange(DateUtils.getToday(),0)[0]);
				initialDate.put("1",DateUtils.getQuarterRange(DateUtils.getToday(),0)[1]);
				List<List<Map<String, Object>>> dictList1 = new ArrayList<List<Map<String, Object>>>();
				dictList1.add(null);
				dictList1.add(null);
				tzFragment(yhscxFragment, strings,functionsList,initialDate,dictList1);
				queryByDateRange(DateUtils.getQuarterRange(DateUtils.getToday(),0)[0],DateUtils.getQuarterRange(DateUtils.getToday(),0)[1]);

				break;
			case "int":

				// A null from parseRows shows the empty state and leaves tableRows as it was.
				resultRows = parseRows(result);
				if(resultRows==null){
					loadDataNull();

					return;
				}

				loadDataSuccess();
				// Cleared first so each response replaces the table instead of adding to the
				// previous query's rows.
				tableRows.clear();
				for (int i = 0; i < resultRows.size(); i++) {
					Map<String, Object> temp1 = new HashMap<String, Object>();
					// Keys "0" to "12" match the thirteen labels below by position. A code with no
					// dictionary match leaves its key out of the row. Comparison is on the text
					// form of the code, so a dictionary code that is not a String never matches.
					for (int v = 0; v < fpzlDict.size(); v++) {
						if (("" + resultRows.get(i).get("FPZL_DM")).equals(fpzlDict.get(v).get("code"))) {
							temp1.put("0", fpzlDict.get(v).get("text"));
							break;
						}
					}
					temp1.put("1", "" + resultRows.get(i).get("DM"));


					//将代码对应名称翻译
					for (int v=0;v<this.fpDict.size();v++) {
						if (((""+resultRows.get(i).get("DM")).equals(this.fpDict.get(v).get("code")))) {
							temp1.put("2", this.fpDict.get(v).get("text"));
							break;
						}
					}

					temp1.put("3", "" + resultRows.get(i).get("FS"));
					temp1.put("4", "" + resultRows.get(i).get("FPQSHM"));

					temp1.put("5", "" + resultRows.get(i).get("FPZZHM"));

					//将代码对应名称翻译
					for (int v=0;v<fpkjqkDict.size();v++) {
						if (((""+resultRows.get(i).get("FPKJQK_DM")).equals(fpkjqkDict.get(v).get("code")))) {
							temp1.put("6", fpkjqkDict.get(v).get("text"));
							break;
						}
					}


					//将代码对应名称翻译
					for (int v=0;v<yjjgDict.size();v++) {
						if (((""+resultRows.get(i).get("FPYJJG_DM")).equals(yjjgDict.get(v).get("code")))) {
							temp1.put("7", yjjgDict.get(v).get("text"));
							break;
						}
					}
					// Dates keep their first ten characters when longer than nine. For example, a
					// 19-character value keeps ten characters, while a null value becomes "null"
					// (four characters) and is stored as an empty string.
					temp1.put("8", (""+resultRows.get(i).get("KPQSRQ")).length() > 9 ? ( (""+resultRows.get(i).get("KPQSRQ")).substring(0, 10)) : "");

					temp1.put("9", (""+resultRows.get(i).get("KPJZRQ")).length() > 9 ? ( (""+resultRows.get(i).get("KPJZRQ")).substring(0, 10)) : "");

					temp1.put("10", (""+resultRows.get(i).get("CYRQ")).length() > 9 ? ( (""+resultRows.get(i).get("CYRQ")).substring(0, 10)) : "");

					// Amounts are copied as text, so a missing value shows as "null".
					temp1.put("11", "" + resultRows.get(i).get("KPJE"));
					temp1.put("12", "" + resultRows.get(i).get("SE"));

					tableRows.add(temp1);
				}
				List<String> strings2 = new ArrayList<String>();
				strings2.add("发票种类:");
				strings2.add("发票代码:");
				strings2.add("发票代码名称:");
				strings2.add("份数:");
				strings2.add("发票起始号码:");
				strings2.add("发票终止号码:");
				strings2.add("发票开具情况:");
				strings2.add("发票验旧结果:");
				strings2.add("发票起始日期:");
				strings2.add("发票截止日期:");
				strings2.add("查验日期:");
				strings2.add("开具金额:");
				strings2.add("税额:");
				TysbHdJk twoIntCallback = new TysbHdJk() {

					@Override
					public void onResult(int q, int w) {

					}

				};
				initAdapter(strings2, tableRows,twoIntCallback);
				break;
		}
	}
	@Override
	public void callBackError(String msg, String tag) {

	}
	List<Map<String, Object>> tableRows = new ArrayList<Map<String, Object>>();//处理之后，放入adapter中的结果集
}
