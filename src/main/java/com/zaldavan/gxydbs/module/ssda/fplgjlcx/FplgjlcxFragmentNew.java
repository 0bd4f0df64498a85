/*
 * Runs an invoice-purchase record query in two stages. initViews requests the invoice-kind code
 * dictionary; when callBack sees tag "cshdm", it stores that dictionary, sets up a two-field date
 * filter that defaults to the current quarter range, and fires the first query. queryByDateRange
 * sends the request with tag "int". The "int" branch turns each result row into a six-column table
 * row, replacing the kind code with its dictionary text, then hands the rows and labels to
 * initAdapter. Queries start only from the "cshdm" branch or from the filter it creates, so the
 * dictionary is already filled when rows are translated.
 */
package com.zaldavan.gxydbs.module.ssda.fplgjlcx;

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

/**
 * 发票领购记录查询
 */
public class FplgjlcxFragmentNew extends YhscxGgFragment implements
		CallBackAddress, CallBackError {
	private List<Map<String, Object>> list;
	/**
	 * Holds entries from the DM_FP_FPZL dictionary, each with a "code" and a "text". It is filled
	 * by the "cshdm" branch and read by the "int" branch to label rows.
	 */
	private List<Map<String, Object>> fpzlDict = new ArrayList<Map<String, Object>>();

	@Override
	public void initData() {
		setTitle("发票领购记录");
		initViews();
		super.initData();
	}

	private void initViews() {
		rightshow();
		String sql = "{\"value\":[ {\"dname\":\"DM_FP_FPZL\"}]}";
		InternewPostGet.loadDmData(getActivity(), sql, "cshdm", this);

	}

	private void queryByDateRange(String startDate, String endDate) {
		String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
		// pageNo goes in as the page value, and the two dates go in as RQQ and RQZ. All values are
		// inserted as given.
		String params = "<sqlxh>00010020312</sqlxh><myhs>1000</myhs><dqy>"
				+ pageNo
				+ "</dqy><cxtj><param><name>DJXH</name><value>"
				+ djxh
				+ "</value></param>"
				+ "<param><name>RQQ</name><value>"
				+ startDate
				+ "</value></param>"
				+ "<param><name>RQZ</name><value>"
				+ endDate
				+ "</value></param>";
		params += "</cxtj>";
		InternewPostGet.postTaxOrgQuery(getActivity(), params,
				"CX.DZCX.executeQueryKhd", "int", this, this);

	}

	@Override
	public void callBack(Map<String, Object> result, String tag) {
		switch (tag) {
		case "cshdm":// 代码获取
			List<Map<String, Object>> dictList = new ArrayList<Map<String, Object>>();
			dictList = (ArrayList<Map<String, Object>>) result.get("value");

			for (Map<String, Object> dic : dictList) {
				String dname = dic.get("dname").toString();
				ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) dic
						.get("data");
				if (dname.equalsIgnoreCase("DM_FP_FPZL")) {// 发票种类

					fpzlDict.addAll(data);

				}
			}
			// The filter's three lists and its initial map line up by position. Field 0 is the
			// start date and field 1 the end date; each has a function code (2, 3) and no
			// dictionary (null). The keys "0" and "1" in initialDate and in timeMap follow the
			// same positions.
			YhscxGySxFragment yhscxFragment = new YhscxGySxFragment();
			yhscxFragment.setmTysbHdJk(new YhscxSxHdjk() {
				@Override
				public void onValueSelected(Map<String, Object> timeMap, int i) {
					queryByDateRange(timeMap.get("0").toString(), timeMap.get(
							"1").toString());

				}
			});
			List<String> nameList = new ArrayList<String>();
			nameList.add("查询日期期起");
			nameList.add("查询日期期止");
			List<Integer> functionsList = new ArrayList<Integer>();
			functionsList.add(2);
			functionsList.add(3);
			Map<String, Object> initialDate = new HashMap<String, Object>();
			initialDate.put("0", DateUtils.getQuarterRange(DateUtils.getToday(),
					0)[0]);
			initialDate.put("1", DateUtils.getQuarterRange(DateUtils.getToday(),
					0)[1]);
			List<List<Map<String, Object>>> dictList1 = new ArrayList<List<Map<String, Object>>>();
			dictList1.add(null);
			dictList1.add(null);
			tzFragment(yhscxFragment, nameList, functionsList, initialDate,
					dictList1);

			queryByDateRange(DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0], DateUtils.getQuarterRange(DateUtils.getToday(), 0)[1]);
			break;
		case "int":
			// A null parse shows the error state and skips building the table.
			list = parseRows(result);
			if (list == null) {
				loadDataError();
				return;
			}
			loadDataSuccess();
			for (int j = 0; j < list.size(); j++) {
				Map<String, Object> temp2 = new HashMap<String, Object>();
				for (int f = 0; f < fpzlDict.size(); f++) {
					// The code is turned into text with "" + so it can be compared with the
					// dictionary's "code". A match needs that code to be a String equal to the
					// text. With no match, key "0" is left out of the row.
					if (("" + list.get(j).get("FPZL_DM")).equals(fpzlDict.get(
							f).get("code"))) {
						temp2.put("0", fpzlDict.get(f).get("text"));
						break;
					}
				}
				// Missing fields become the text "null"; for example, a row without FP_DM stores
				// "null" under key "1".
				temp2.put("1", "" + list.get(j).get("FP_DM"));
				temp2.put("2", "" + list.get(j).get("LYSL"));
				temp2.put("3", "" + list.get(j).get("YJJSL"));
				temp2.put("4", "" + list.get(j).get("JXSL"));
				temp2.put("5", "" + list.get(j).get("GSSHSL"));
				tableRows.add(temp2);
			}
			List<String> strings2 = new ArrayList<String>();
			strings2.add("发票种类:");
			strings2.add("发票代码:");
			strings2.add("领用数量:");
			strings2.add("验(交)旧数量:");
			strings2.add("缴销数量:");
			strings2.add("挂失、损毁数量:");
			TysbHdJk twoIntCallback4 = new TysbHdJk() {

				@Override
				public void onResult(int q, int w) {

				}

			};
			initAdapter(strings2, tableRows, twoIntCallback4);
		}
	}

	@Override
	public void callBackError(String msg, String tag) {

	}

	List<Map<String, Object>> tableRows = new ArrayList<Map<String, Object>>();// 处理之后，放入adapter中的结果集
}
