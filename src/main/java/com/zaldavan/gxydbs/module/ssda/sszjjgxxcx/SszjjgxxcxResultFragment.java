/*
 * Runs the institution search and lists its results. On view creation it reads the start date, end
 * date and credit code from the fragment arguments and fills blank dates from DateUtils. It then
 * sends one XML-fragment request through RemoteServiceInvoker while a progress dialog shows. The
 * response handler turns the returned list into Sszjjgxx entities, copies each into a row map and
 * binds the rows to the ListView through a SimpleAdapter. Each row's detail view opens
 * SszjryxxcxResultFragment with that row's sszyfwjgxh and sjly.
 */
package com.zaldavan.gxydbs.module.ssda.sszjjgxxcx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ssda.sszjjgxxcx.enties.Sszjjgxx;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涉税专业服务机构信息查询-结果页面
 */
public class SszjjgxxcxResultFragment extends BaseFragment {
	@ViewInject(R.id.lv_sszjjgxx)
	private ListView resultListView;
	private String startDate;
	private String endDate;
	private String creditCode;
	private SimpleAdapter adapter;
	/**
	 * Holds the parsed entities and is replaced by each successful parse.
	 */
	private List<Sszjjgxx> entityList = new ArrayList<Sszjjgxx>();
	/**
	 * Display rows built from entityList; this same list backs the adapter, and the detail click
	 * indexes into it.
	 */
	private List<Map<String, Object>> rowList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sszjjgxxcx_result, null);
		ViewUtils.inject(this, view);
		// Runs after injection because the response later fills resultListView.
		loadArguments();
		return view;
	}

	private void loadArguments() {
		setTitle(getActivity().getIntent().getExtras().getString("title"));
		startDate = getArguments().getString("cjrqq");
		endDate = getArguments().getString("cjrqz");
		creditCode = getArguments().getString("tyshxydm");

		// Blank dates are replaced so the request always carries both bounds: the start from
		// DateUtils.getEpochDate() and the end from DateUtils.getToday().
		if (startDate == null || TextUtils.isEmpty(startDate)) {
			startDate = DateUtils.getEpochDate();
		}

		if (endDate == null || TextUtils.isEmpty(endDate)) {
			endDate = DateUtils.getToday();
		}

		if (creditCode == null || TextUtils.isEmpty(creditCode)) {
			toast("必传参数不能为空");
		}

		requestList();
	}

	// 获取机构列表
	private void requestList() {

		AnimDialogHelper.alertProgressMessage(mActivity);

		Map<String, Object> params = new HashMap<String, Object>();
		// The payload is XML text. For example, start S, end E and code A&B give
		// <cjjrq>S</cjjrq><cjjrz>E</cjjrz><tyshxydm>A&amp;B</tyshxydm>. Only the credit code
		// passes through escapeXml.
		params.put("s", "<cjjrq>" + startDate + "</cjjrq><cjjrz>" + endDate
				+ "</cjjrz><tyshxydm>" + escapeXml(creditCode) + "</tyshxydm>");
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SSFW.GETSSZJJGXX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this.mActivity) {

			@Override
			public void handleResult(Object resultObj) {
				handleResponse((Map) resultObj);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMessage) {
				super.handleError(error, errorMessage);
			}
			
		});

	}

	// 用户输入写入请求报文前转义
	private static String escapeXml(String value) {
		// TextUtils.htmlEncode replaces <, >, &, ' and " with entities, so typed text cannot open
		// or close tags in the payload. Null is returned unchanged.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	// 处理返回结果
	private void handleResponse(Map<String, Object> resultMap) {

		// Dismissed first so the progress dialog closes on every branch below.
		AnimDialogHelper.dismiss();

		// A null map shows a confirm dialog whose tap closes the activity. A map with an error key
		// has that error toasted. Otherwise code must equal "1", or the message is toasted.
		if (resultMap != null) {
			if (resultMap.containsKey("error")) {

				toast((String) resultMap.get("error"));

			} else {

				if (!((String) resultMap.get("code")).equals("1")) {
					toast((String) resultMap.get("message"));
				} else {

					// The list sits under Sszjjgxxs and then sszjjgxx, e.g. {code:"1",
					// Sszjjgxxs:{sszjjgxx:[...]}}. It is turned back into JSON text so fillList
					// can parse it into typed Sszjjgxx objects.
					String json = JSONUtils.toJson(JSONUtils.getListValue(
							(Map) resultMap.get("Sszjjgxxs"), "sszjjgxx"));

					fillList(json);
				}

			}

		} else {

			AnimDialogHelper.alertConfirmMessage(this.mActivity, "未查询到相关信息", new AnimAlertDialog.OnAnimDialogClickListener() {

				@Override
				public void onClick(AnimAlertDialog dialog) {
					AnimDialogHelper.dismiss();
					// Finishing the activity leaves the whole query flow, not just this page.
					mActivity.finish();
				}

			});

		}
	}

	private void fillList(String json) {
		// Empty JSON returns early, leaving the rows and adapter as they were.
		if (!TextUtils.isEmpty(json)) {
			entityList = JSONUtils.parseList(json, Sszjjgxx.class);
		} else {
			return;
		}

		if (entityList != null && entityList.size() > 0) {
			for (int i = 0; i < entityList.size(); i++) {
				Sszjjgxx sszjjgxx = entityList.get(i);
				// Row keys must match the key array in setupAdapter; a key the adapter asks for
				// but the map lacks shows as empty text. sszyfwjgxh and sjly are stored for the
				// detail click, and sjly is not bound to any view.
				Map<String, Object> rowMap = new HashMap<String, Object>();
				rowMap.put("tyshxydm", sszjjgxx.getTyshxydm());
				rowMap.put("jgmc", sszjjgxx.getNsrmc());
				rowMap.put("jgdz", sszjjgxx.getScjydz());
				rowMap.put("jglb", sszjjgxx.getSszyfwjglbmc());
				rowMap.put("jgzt", sszjjgxx.getSszyjgdjztmc());
				rowMap.put("cjrq", sszjjgxx.getCjrq1());
				rowMap.put("cyssry", sszjjgxx.getCsssfwryzs());
				rowMap.put("zgswjg", sszjjgxx.getSwjgjc());
				rowMap.put("sszyfwjgxh", sszjjgxx.getSszyfwjgxh());
				rowMap.put("sjly", sszjjgxx.getSjly());

				rowList.add(rowMap);
			}

			setupAdapter();
		}
	}

	private void setupAdapter() {

		// The key array and the id array are parallel: the value of the n-th key goes into the
		// n-th view, so the two arrays must change together.
		adapter = new SimpleAdapter(mActivity, rowList,
				R.layout.list_item_sszjjgxx, new String[] { "tyshxydm", "jgmc",
						"jgdz", "jglb", "jgzt", "cjrq", "cyssry", "zgswjg",
						"sszyfwjgxh" }, new int[] { R.id.tv_tyshxydm,
						R.id.tv_jgmc, R.id.tv_jgdz, R.id.tv_jglb,
						R.id.tv_jgzt, R.id.tv_cjrq, R.id.tv_cyssry,
						R.id.tv_zgswjg, R.id.tv_sszyfwjgxh }) {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView viewItem = (TextView) view
						.findViewById(R.id.tv_sszjjgxx_xq);
				// A listener is set on every getView call, so a recycled row view always carries
				// the listener for its current position.
				viewItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position indexes rowList, the same list the adapter displays, so it
						// picks the tapped row's values.
						Map<String, Object> map = rowList.get(position);
						String sszyfwjgxh = (String) map.get("sszyfwjgxh");
						String sjly = (String) map.get("sjly");

						Bundle extras = new Bundle();
						extras.putString("sszyfwjgxh", sszyfwjgxh);
						extras.putString("sjly", sjly);

						nextFragment(new SszjryxxcxResultFragment(), extras);
					}
				});

				return view;
			}
		};

		resultListView.setAdapter(adapter);
	}

}
