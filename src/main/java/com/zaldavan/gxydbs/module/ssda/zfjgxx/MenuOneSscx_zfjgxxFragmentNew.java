/*
 * Loads four code tables, then runs a filter-and-query flow for the taxpayer's branch-structure
 * records. initViews requests the tables under tag "cshdm". When they arrive, callBack stores
 * them, installs a filter fragment whose selection re-runs queryOrgInfo, and sends a first query
 * for today with no type code. Results return under tag "int", where each row's codes are looked
 * up in the stored tables and its fields are copied into a numbered-key map for initAdapter.
 * Because the first query is sent only after the tables are stored, its lookups see filled lists.
 */
package com.zaldavan.gxydbs.module.ssda.zfjgxx;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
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

public class MenuOneSscx_zfjgxxFragmentNew extends YhscxGgFragment implements CallBackAddress, CallBackError {

	@Override
	public void initData() {
		setTitle("税收减免备案信息");
		initViews();
		super.initData();
	}

	/**
	 * Lookup lists are filled from each "cshdm" response with maps read through "code" and "text";
	 * a repeated response appends to them rather than replacing them.
	 */
	private List<Map<String,Object>> zfjglxList = new ArrayList<>();
	private List<Map<String,Object>> djzclxList = new ArrayList<>();
	private List<Map<String,Object>> hyList = new ArrayList<>();
	private List<Map<String,Object>> nsrztList = new ArrayList<>();
	/**
	 * Rebuilt from scratch on each successful "int" response and handed to initAdapter.
	 */
	List<Map<String,Object>> displayList = new ArrayList<>();
	private List<Map<String,Object>> dataList4 = new ArrayList<>();
	private List<Map<String,Object>> tempList = new ArrayList<>();

	private void initViews() {
		rightshow();
		InternewPostGet.loadDmData(getActivity(),
				"{\"value\":[ {\"dname\":\"DM_DJ_ZFJGLX\"}, {\"dname\":\"DM_DJ_DJZCLX\"}, {\"dname\":\"DM_GY_HY\"}, {\"dname\":\"DM_GY_NSRZT\"}]}",
				"cshdm", this);
	}

	/**
	 * date becomes CXRQ and dm becomes ZFJGLX_DM, so the first call's empty dm sends an empty
	 * ZFJGLX_DM. The reply comes back through callBack with tag "int".
	 */
	private void queryOrgInfo(String date,String dm) {
		String param = "<sqlxh>00010011227</sqlxh>" +
				"<myhs>1000</myhs>" +
				"<dqy>1</dqy>" +
				"<cxtj>" +
				"<param>" +
				"<name>DJXH</name>" +
				"<value>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</value>" +
				"</param>" +
				"<param>" +
				"<name>ZFJGLX_DM</name>" +
				"<value>" + dm + "</value>" +
				"</param>" +
				"<param>" +
				"<name>CXRQ</name>" +
				"<value>" + date + "</value>" +
				"</param>" +
				"</cxtj>";
		InternewPostGet.postTaxOrgQuery(getActivity(), param, "SWZJ.HXZG.RD.CXSFZRDXX",
				"int", this, this);
	}

	@Override
	public void callBack(Map<String, Object> dataDic, String tag) {
		List<String> headers = new ArrayList<>();
		switch (tag) {
			case "cshdm":
				// Expects "value" to be a list of maps, each with "dname" and a "data" list; a
				// missing dname throws on toString.
				List<Map<String, Object>> value = (ArrayList<Map<String, Object>>) dataDic.get("value");
				for (Map<String, Object> map : value) {
					String dname = map.get("dname").toString();
					List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) map.get("data");
					if (dname.equalsIgnoreCase("DM_DJ_ZFJGLX")) {
						zfjglxList.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_DJ_DJZCLX")) {
						djzclxList.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_GY_HY")) {
						hyList.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_GY_NSRZT")) {
						nsrztList.addAll(data);
					}
				}

				YhscxGySxFragment yhscxGySxFragment = new YhscxGySxFragment();
				yhscxGySxFragment.setmTysbHdJk(new YhscxSxHdjk() {
					@Override
					public void onValueSelected(Map<String, Object> value, int sign) {
						AnimDialogHelper.alertProgressMessage(getActivity());
						// Selection key "1" is passed as the date and key "2" as the type code; a
						// missing key becomes the text "null" through concatenation.
						queryOrgInfo(value.get("1") + "", value.get("2") + "");
					}
				});
				List<String> dhjcy = new ArrayList<>();
				dhjcy.add("总分机构类型");
				dhjcy.add("查询日期");

				List<Integer> ids = new ArrayList<>();
				ids.add(1);
				ids.add(4);
				Map<String, Object> dpjcy1 = new HashMap<>();
				dpjcy1.put("0", "");
				dpjcy1.put("1", DateUtils.getToday());
				// Filter defaults: key "1" starts at today and the other two start empty.
				dpjcy1.put("2", "");

				List<List<Map<String, Object>>> listdmz = new ArrayList<>();
				listdmz.add(zfjglxList);
				// Only the first filter field gets a code list; the date field gets null.
				listdmz.add(null);

				tzFragment(yhscxGySxFragment, dhjcy, ids, dpjcy1, listdmz);

				queryOrgInfo(DateUtils.getToday(), "");
				break;
			case "int":
				dataList4.clear();
				dataList4 = parseRows(dataDic);
				// A null parse result shows the empty state and leaves displayList as it was.
				if (dataList4 == null) {
					loadDataNull();
					return;
				}
				loadDataSuccess();

				displayList.clear();
				// translate code values into their display text
				for (int i = 0; i < dataList4.size(); i++) {
					Map<String, Object> temp = new HashMap<>();
					// A code counts as absent when it is empty or "null", which is what a missing
					// key yields after + "". Absent gives "0" = "". A present code with no match
					// in zfjglxList, such as "X", leaves "0" unset rather than empty.
					if (!(dataList4.get(i).get("ZFJGLX_DM") + "").equals("") && !(dataList4.get(i).get("ZFJGLX_DM") + "").equals("null")) {
						for (int j = 0; j < zfjglxList.size(); j++) {
							// equals compares the row's code string with the stored object, so a
							// match needs the table's "code" to be a String with the same text.
							if ((dataList4.get(i).get("ZFJGLX_DM") + "").equals(zfjglxList.get(j).get("code"))) {
								temp.put("0", zfjglxList.get(j).get("text"));
								break;
							}
						}
					} else {
						temp.put("0", "");
					}
					if (!(dataList4.get(i).get("DJZCLX_DM") + "").equals("") && !(dataList4.get(i).get("DJZCLX_DM") + "").equals("null")) {
						for (int j = 0; j < djzclxList.size(); j++) {
							if ((dataList4.get(i).get("DJZCLX_DM") + "").equals(djzclxList.get(j).get("code"))) {
								temp.put("1", djzclxList.get(j).get("text"));
								break;
							}
						}
					} else {
						temp.put("1", "");
					}
					if (!(dataList4.get(i).get("HY_DM") + "").equals("") && !(dataList4.get(i).get("HY_DM") + "").equals("null")) {
						for (int j = 0; j < hyList.size(); j++) {
							if ((dataList4.get(i).get("HY_DM") + "").equals(hyList.get(j).get("code"))) {
								temp.put("2", hyList.get(j).get("text"));
								break;
							}
						}
					} else {
						temp.put("2", "");
					}
					if (!(dataList4.get(i).get("NSRZT_DM") + "").equals("") && !(dataList4.get(i).get("NSRZT_DM") + "").equals("null")) {
						for (int j = 0; j < nsrztList.size(); j++) {
							if ((dataList4.get(i).get("NSRZT_DM") + "").equals(nsrztList.get(j).get("code"))) {
								temp.put("3", nsrztList.get(j).get("text"));
								break;
							}
						}
					} else {
						temp.put("3", "");
					}
					// Dates keep their first ten characters, so a 19-character timestamp is cut to
					// 10. Anything of nine characters or fewer, including "null" for a missing
					// value, becomes "".
					temp.put("4", ((dataList4.get(i).get("DJRQ") + "").length() > 9 ? (dataList4.get(i).get("DJRQ") + "").substring(0, 10) : ""));
					// Text fields are copied with + "", so a missing value shows as "null".
					temp.put("5", dataList4.get(i).get("ZCDZ") + "");
					temp.put("6", ((dataList4.get(i).get("KYSLRQ") + "").length() > 9 ? (dataList4.get(i).get("KYSLRQ") + "").substring(0, 10) : ""));
					temp.put("7", dataList4.get(i).get("SCJYDZ") + "");
					temp.put("8", dataList4.get(i).get("NSRMC") + "");
					temp.put("9", dataList4.get(i).get("NSRSBH") + "");
					displayList.add(temp);
				}

				headers.clear();
				headers.add("纳税人名称:");
				headers.add("纳税人识别号:");
				headers.add("总分机构类型:");
				headers.add("登记注册类型:");
				headers.add("登记日期:");
				headers.add("开业设立日期:");
				headers.add("行业:");
				headers.add("纳税人状态:");
				headers.add("注册地址:");
				headers.add("生产经营地址:");

				// onResult has an empty body, so paging values passed to it start no further
				// query.
				TysbHdJk callback = new TysbHdJk() {
					@Override
					public void onResult(int dqy, int myhs) {
					}
				};
				initAdapter(headers, displayList, callback);
				break;
		}

	}

	@Override
	public void callBackError(String code, String message) {

	}
}
