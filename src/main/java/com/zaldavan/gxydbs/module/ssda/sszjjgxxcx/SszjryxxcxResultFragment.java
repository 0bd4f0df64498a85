/*
 * Lists the practitioners of one institution chosen on the institution result page. It reads
 * sszyfwjgxh and sjly from the fragment arguments and sends them as an XML-fragment payload
 * through RemoteServiceInvoker while a progress dialog shows. On success it parses the returned
 * list into Sszjryxx objects. Each person is copied into a row map, which a SimpleAdapter binds to
 * the ListView. It reuses the institution result layout, so the list is injected by the same id,
 * lv_sszjjgxx.
 */
package com.zaldavan.gxydbs.module.ssda.sszjjgxxcx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ssda.sszjjgxxcx.enties.Sszjryxx;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涉税专业服务机构信息查询-从业人员信息查询结果
 */
public class SszjryxxcxResultFragment extends BaseFragment {
	@ViewInject(R.id.lv_sszjjgxx)
	private ListView resultListView;
	private String institutionCode;
	private String dataSource;
	private SimpleAdapter adapter;
	private List<Sszjryxx> personList = new ArrayList<Sszjryxx>();
	private List<Map<String, Object>> rowList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sszjjgxxcx_result, null);
		ViewUtils.inject(this, view);

		// Runs after injection because the response later fills resultListView.
		loadArguments();
		return view;
	}

	private void loadArguments() {
		setTitle(getActivity().getIntent().getExtras().getString("title"));
		// Both values come from the tapped institution row and are placed into the payload as
		// given, without escaping.
		institutionCode = getArguments().getString("sszyfwjgxh");
		dataSource = getArguments().getString("sjly");

		requestPersons();
	}

	// 获取从业人员列表
	private void requestPersons() {

		AnimDialogHelper.alertProgressMessage(mActivity);

		Map<String, Object> params = new HashMap<String, Object>();
		// The two argument values are wrapped in sszyfwjgxh and sjly tags. They are sent with the
		// practitioner tranId to the same service code the institution search uses.
		params.put("s", "<sszyfwjgxh>" + institutionCode + "</sszyfwjgxh><sjly>"
				+ dataSource + "</sjly >");
		params.put("tranId",
				"DZSWJ.ZHGLXT.ZXBS.SSFW.GETSSCYRYXX");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(this.mActivity) {

					@Override
					public void handleResult(Object resultObj) {
						handleResponse((Map) resultObj);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String errorMessage) {
						super.handleError(error, errorMessage);
					}

				});

	}

	// 处理返回结果
	@SuppressWarnings("unchecked")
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

					// The list sits under sscyryxxs and then sscyryxx. It is serialized to JSON
					// text so fillPersons can parse it into Sszjryxx objects.
					String json = JSONUtils.toJson(JSONUtils.getListValue(
							(Map) resultMap.get("sscyryxxs"), "sscyryxx"));

					fillPersons(json);
				}

			}

		} else {

			AnimDialogHelper.alertConfirmMessage(this.mActivity, "未查询到相关信息",
					new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
							// Finishing the activity leaves the whole query flow, not just this
							// list.
							mActivity.finish();
						}

					});

		}
	}

	private void fillPersons(String json) {
		// Empty JSON returns early, leaving the rows and adapter as they were.
		if (!TextUtils.isEmpty(json)) {
			personList = JSONUtils.parseList(json, Sszjryxx.class);
		} else {
			return;
		}

		if (personList != null && personList.size() > 0) {
			for (int i = 0; i < personList.size(); i++) {
				Sszjryxx person = personList.get(i);
				// Several keys differ from their getters: sfzjzl holds getSfzjlxmc, jgnsf holds
				// getSsfwryjgnsfmc, cssszyfwnx holds getCssszyfwsj and ssfwrycyqk holds
				// getSsfwrycyqkDm. Renames must follow the key array in setupAdapter.
				Map<String, Object> rowMap = new HashMap<String, Object>();

				rowMap.put("xm", person.getXm());
				rowMap.put("sfzjzl", person.getSfzjlxmc());
				rowMap.put("zjhm", person.getZjhm());
				rowMap.put("rylb", person.getRylb());

				rowMap.put("jgnsf", person.getSsfwryjgnsfmc());
				rowMap.put("xl", person.getXl());
				rowMap.put("zzmm", person.getZzmm());
				rowMap.put("cssszyfwnx", person.getCssszyfwsj());
				rowMap.put("ssfwrycyqk", person.getSsfwrycyqkDm());
				rowMap.put("sfssbz", person.getSfssbz());

				rowList.add(rowMap);
			}

			setupAdapter();
		}
	}

	private void setupAdapter() {

		// There are ten keys and ten ids in parallel order, and every key put into a row is bound
		// here. A key missing from a row shows as empty text.
		adapter = new SimpleAdapter(mActivity, rowList,
				R.layout.list_item_sszjryxx, new String[] { "xm", "sfzjzl",
						"zjhm", "rylb", "jgnsf", "xl", "zzmm", "cssszyfwnx",
						"ssfwrycyqk", "sfssbz" }, new int[] { R.id.tv_xm,
						R.id.tv_sfzjzl, R.id.tv_zjhm, R.id.tv_rylb,
						R.id.tv_jgnsf, R.id.tv_xl, R.id.tv_zzmm,
						R.id.tv_cssszyfwnx, R.id.tv_ssfwrycyqk,
						R.id.tv_sfssbz });

		// Setting the adapter shows the rows. Unlike the institution list, no row click handling
		// is attached.
		resultListView.setAdapter(adapter);
	}

}
