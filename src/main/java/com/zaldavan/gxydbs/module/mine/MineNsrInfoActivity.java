/*
 * Shows the signed-in taxpayer's registration details as a label/value list. If GlobalVar.isZrr()
 * is true, three rows come straight from the cached User. Otherwise it calls remote service
 * "D1017" with the user's djxh and writes the returned taxpayer fields into column 2 of infoRows,
 * turning code fields into readable labels. It then asks DMUtils for the industry name. Only when
 * that second reply arrives are the rows copied into infoItems and bound to the ListView, so the
 * list stays empty until both calls succeed.
 */
package com.zaldavan.gxydbs.module.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 纳税人基本信息
 */
public class MineNsrInfoActivity extends BaseActivity {
	/** ListView控件*/
	@ViewInject(R.id.lv_mineinfo)
	private ListView listView;
	/** LinearLayout控件*/
	@ViewInject(R.id.ll_head)
	private AutoLinearLayout headLayout;
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/** 行业代码 */
	String industryCode;
	/** 当前列表项 */
	HashMap<String, Object> currentItem;
	/**
	 * Backing list for the SimpleAdapter; each entry holds a "text" label and a "value", bound to
	 * R.id.text and R.id.value. It is created fresh in startTimer or handleResult before anything
	 * is added.
	 */
	ArrayList<HashMap<String, Object>> infoItems;
	private GlobalVar globalVar = GlobalVar.getInstance();
	/** 纳税人基本信息*/
	private Object[][] infoRows = {{null, "纳税人识别号:", null, null},
			{null, "纳税人名称:", null, null},
			{null, "税务机关:", null, null},
			{null, "法人联系电话:", null, null},
			{null, "生产经营地址:", null, null},
			{null, "注册地址:",  null, null},
			{null, "注册地联系电话:", null, null},
			{null, "法定代表人:", null, null},
			{null, "法人身份证件种类:", null, null},
			{null, "法人身份证件号码:", null, null},
			{null, "经营行业:", null, null},
			{null, "财务负责人:", null, null},
			{null, "国地管户类型:", null, null},
			{null, "工商登记日期:", null, null}};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_mine_info);
		// Must run after inflateContentView, because injection looks up listView and headLayout in
		// the layout that was just inflated.
		ViewUtils.inject(this);
		this.changeTitle("纳税人基本信息");
		headLayout.setVisibility(View.GONE);
		if (GlobalVar.isZrr()) {
			startTimer();
		} else {
			// The progress dialog is dismissed in both handleResult and handleError, so it closes
			// whether the call succeeds or fails.
			AnimDialogHelper.alertProgressMessage(context);
			Map<String, Object> reqDataMap = new HashMap<String, Object>();
			reqDataMap.put("djxh", globalVar.getCurrentUser().getDjxh());
			RemoteServiceInvoker.invokeService("D1017", reqDataMap,
				new ServiceResponseHandler(this) {
				@Override
				public void handleResult(Object result) {
					AnimDialogHelper.dismiss();
					// The reply is expected to be a map whose "data" map holds "taxpayer". That
					// object goes through JSON and back to bind it to Nsrdjxx.
					Map<String, Object> resultMap = (Map<String, Object>) result;
					Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
					Object taxpayer = dataMap.get("taxpayer");
					Nsrdjxx nsr = JSONUtils.parseBean(JSONUtils.toJson(taxpayer), Nsrdjxx.class);
					// Created here but filled only later, in the loadIndustry callback, after row
					// 10 (the industry) is known.
					infoItems = new ArrayList<HashMap<String, Object>>();
					// Only columns 1 (label) and 2 (value) of infoRows are ever read or written.
					infoRows[0][2] = nsr.getNsrsbh();
					infoRows[1][2] = nsr.getNsrmc();
					infoRows[2][2] = nsr.getZgswjmc();
					// The legal-person phone row is always set to an empty string, whatever the
					// reply contains.
					infoRows[3][2] = "";
					infoRows[4][2] = nsr.getScjydz();
					infoRows[5][2] = nsr.getZcdz();
					infoRows[6][2] = nsr.getZcdlxdh();
					infoRows[7][2] = nsr.getFddbrxm();
					// Maps the ID-type code to its label. The code must be non-null because equals
					// is called on it. An unmatched code leaves infoRows[8][2] at its earlier
					// value, which is null on first load; SimpleAdapter shows null as empty text.
					String fddbrsfzjlxDm = nsr.getFddbrsfzjlxDm();
					if (fddbrsfzjlxDm.equals("100")) {
						infoRows[8][2] = "单位";
					} else if (fddbrsfzjlxDm.equals("101")) {
						infoRows[8][2] = "组织机构代码证";
					} else if (fddbrsfzjlxDm.equals("102")) {
						infoRows[8][2] = "营业执照";
					} else if (fddbrsfzjlxDm.equals("199")) {
						infoRows[8][2] = "其他单位证件";
					} else if (fddbrsfzjlxDm.equals("200")) {
						infoRows[8][2] = "个人";
					} else if (fddbrsfzjlxDm.equals("201")) {
						infoRows[8][2] = "居民身份证";
					} else if (fddbrsfzjlxDm.equals("202")) {
						infoRows[8][2] = "军官证";
					} else if (fddbrsfzjlxDm.equals("203")) {
						infoRows[8][2] = "武警警官证";
					} else if (fddbrsfzjlxDm.equals("204")) {
						infoRows[8][2] = "士兵证";
					} else if (fddbrsfzjlxDm.equals("205")) {
						infoRows[8][2] = "军队离退休干部证";
					} else if (fddbrsfzjlxDm.equals("206")) {
						infoRows[8][2] = "残疾人证";
					} else if (fddbrsfzjlxDm.equals("207")) {
						infoRows[8][2] = "残疾军人证（1-8级）";
					} else if (fddbrsfzjlxDm.equals("208")) {
						infoRows[8][2] = "外国护照";
					} else if (fddbrsfzjlxDm.equals("209")) {
						infoRows[8][2] = "港澳同胞回乡证";
					} else if (fddbrsfzjlxDm.equals("210")) {
						infoRows[8][2] = "港澳居民来往内地通行证";
					} else if (fddbrsfzjlxDm.equals("207")) {
						infoRows[8][2] = "残疾军人证（1-8级）";
					} else if (fddbrsfzjlxDm.equals("208")) {
						infoRows[8][2] = "外国护照";
					} else if (fddbrsfzjlxDm.equals("209")) {
						infoRows[8][2] = "港澳同胞回乡证";
					} else if (fddbrsfzjlxDm.equals("210")) {
						infoRows[8][2] = "港澳居民来往内地通行证";
					} else if (fddbrsfzjlxDm.equals("211")) {
						infoRows[8][2] = "台胞证";
					} else if (fddbrsfzjlxDm.equals("212")) {
						infoRows[8][2] = "中华人民共和国往来港澳通行证";
					} else if (fddbrsfzjlxDm.equals("213")) {
						infoRows[8][2] = "台湾居民来往大陆通行证";
					} else if (fddbrsfzjlxDm.equals("214")) {
						infoRows[8][2] = "大陆居民往来台湾通行证";
					} else if (fddbrsfzjlxDm.equals("215")) {
						infoRows[8][2] = "外国人居留证";
					} else if (fddbrsfzjlxDm.equals("216")) {
						infoRows[8][2] = "外交官证";
					} else if (fddbrsfzjlxDm.equals("217")) {
						infoRows[8][2] = "使（领事）馆证";
					} else if (fddbrsfzjlxDm.equals("218")) {
						infoRows[8][2] = "海员证";
					} else if (fddbrsfzjlxDm.equals("219")) {
						infoRows[8][2] = "香港身份证";
					} else if (fddbrsfzjlxDm.equals("220")) {
						infoRows[8][2] = "台湾身份证";
					} else if (fddbrsfzjlxDm.equals("221")) {
						infoRows[8][2] = "澳门身份证";
					} else if (fddbrsfzjlxDm.equals("222")) {
						infoRows[8][2] = "外国人身份证件";
					} else if (fddbrsfzjlxDm.equals("223")) {
						infoRows[8][2] = "高校毕业生自主创业证";
					} else if (fddbrsfzjlxDm.equals("224")) {
						infoRows[8][2] = "就业失业登记证";
					} else if (fddbrsfzjlxDm.equals("225")) {
						infoRows[8][2] = "退休证";
					} else if (fddbrsfzjlxDm.equals("226")) {
						infoRows[8][2] = "离休证";
					} else if (fddbrsfzjlxDm.equals("227")) {
						infoRows[8][2] = "中国护照";
					} else if (fddbrsfzjlxDm.equals("228")) {
						infoRows[8][2] = "城镇退役士兵自谋职业证";
					} else if (fddbrsfzjlxDm.equals("233")) {
						infoRows[8][2] = "外国人永久居留证";
					} else if (fddbrsfzjlxDm.equals("234")) {
						infoRows[8][2] = "就业创业证";
					} else if (fddbrsfzjlxDm.equals("291")) {
						infoRows[8][2] = "医学出生证明";
					} else if (fddbrsfzjlxDm.equals("299")) {
						infoRows[8][2] = "其他个人证件";
					}
					infoRows[9][2] = nsr.getFddbrsfzjhm();
					infoRows[11][2] = nsr.getCwfzrxm();
					// Kept as a field and passed to loadIndustry, which fills row 10 with the
					// looked-up name.
					industryCode = nsr.getHyDm();
					String gdghlxDm = nsr.getGdghlxDm();
					// Codes "1", "2" and "3" get their own labels. Any other value falls back to
					// the same label as "1".
					if (gdghlxDm.equals("1")) {
						infoRows[12][2] = "国地共管";
					} else if (gdghlxDm.equals("2")) {
						infoRows[12][2] = "地税管理";
					} else if (gdghlxDm.equals("3")) {
						infoRows[12][2] = "国税管理";
					} else {
						infoRows[12][2] = "国地共管";
					}
					String djrq = nsr.getDjrq();
					// Takes characters 0–3, 5–6 and 8–9, so a yyyy-MM-dd prefix becomes
					// yyyy/MM/dd. The characters at indexes 4 and 7 are dropped whatever they are.
					// A string shorter than 10 characters throws StringIndexOutOfBoundsException.
					infoRows[13][2] = djrq.substring(0,4) + "/" + djrq.substring(5,7) + "/" + djrq.substring(8,10);
					List<String> industryList = new ArrayList<String>();
					industryList.add(industryCode);
					// The list is only built once the industry name comes back, so nothing is
					// shown between the two requests.
					loadIndustry(MineNsrInfoActivity.this, industryList);
				}

				@Override
				public void handleError(RemoteServiceInvokeError error,
					String errorMessage) {
					// On failure no rows are added, so the screen keeps an empty list.
					super.handleError(error, errorMessage);
					AnimDialogHelper.dismiss();
				}
			});
		}
	}

	/**
	 * 显示自然人的名称、识别号和登记序号
	 */
	private void startTimer() {
		// Shows the natural-person branch without any network call: three rows taken from the
		// cached User, bound to the list at once.
		infoItems = new ArrayList<HashMap<String, Object>>();
		User user = GlobalVar.getInstance().getCurrentUser();
		HashMap<String, Object> resultItem =  new HashMap<String, Object>();
		resultItem.put("text", "纳税人名称");
		resultItem.put("value", user.getNsrmc());
		infoItems.add(resultItem);
		resultItem = new HashMap<String, Object>();
		resultItem.put("text", "纳税人识别号");
		resultItem.put("value", user.getNsrsbh());
		infoItems.add(resultItem);
		resultItem = new HashMap<String, Object>();
		resultItem.put("text", "登记序号");
		resultItem.put("value", user.getDjxh());
		infoItems.add(resultItem);
		// Maps each row's "text" and "value" keys onto the two TextViews of list_item_mineinfo.
		SimpleAdapter adapter = new SimpleAdapter(this.context, infoItems,
		R.layout.list_item_mineinfo, new String[] { "text", "value" }, new int[] {
			R.id.text, R.id.value });
		listView.setAdapter(adapter);
	}

	/**
	 * 加载行业名称并显示纳税人信息列表
	 * @param context
	 * @param industryList 行业代码
	 */
	private void loadIndustry(final Context context, List<String> industryList) {
		// Builds the dictionary query. When industryList is null or empty, the "value" list sent
		// to DMUtils is empty.
		List<RequestMapBean> reqDataList = new ArrayList<RequestMapBean>();
		if (industryList != null && industryList.size() > 0) {
			Map<String, Object> oneMap = new HashMap<String, Object>();
			// HY_DM carries the whole list of codes. The request nests it as a map inside a list
			// inside one RequestMapBean named dm_gy_hy.
			oneMap.put("HY_DM", industryList);
			List<Map<String, Object>> in = new ArrayList<Map<String, Object>>();
			in.add(oneMap);
			RequestMapBean one = new RequestMapBean();
			one.setParam(in);
			one.setDname("dm_gy_hy");
			reqDataList.add(one);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("value", reqDataList);
		// The query is asynchronous; onResult finishes building the list that handleResult
		// started.
		DMUtils.queryDictByMap(this, map, new DMUtils.InitData() {
			@Override
			public void onResult(Object dictData) {
					Map<String, Object> diction = (Map<String, Object>) dictData;
					// A null or empty dictionary reply leaves the list unset, so none of the
					// taxpayer rows fetched earlier appear.
					if (diction != null && diction.size() > 0) {
						// A JSON round trip turns the reply into plain maps. The code then reads
						// value[0].data[0].text, which is the first entry of the single query
						// sent, and makes that the industry name.
						Map<String, Object> data = JSONUtils.parseMap(JSONUtils.toJson(dictData));
						List<Map<String, Object>> dataMap = (List<Map<String, Object>>) data.get("value");
						Map<String, Object> dataItem = dataMap.get(0);
						List<Map<String, Object>> results = (List<Map<String, Object>>) dataItem.get("data");
						Map<String, Object> item = results.get(0);
						infoRows[10][2] = item.get("text");
						// Appends all 14 rows in array order. infoItems is appended to, not
						// cleared, so it must be fresh when this runs.
						for (int i = 0; i < infoRows.length; i++) {
							currentItem = new HashMap<String, Object>();
							currentItem.put("text", infoRows[i][1]);
							currentItem.put("value", infoRows[i][2]);
							infoItems.add(currentItem);
						}
						SimpleAdapter adapter = new SimpleAdapter(
						MineNsrInfoActivity.this.context, infoItems, R.layout.list_item_mineinfo,
						new String[] { "text", "value" }, new int[] {
							R.id.text, R.id.value });
						// Setting a new adapter replaces any earlier one on the ListView.
						listView.setAdapter(adapter);
					}

			}
		});
	}
}
