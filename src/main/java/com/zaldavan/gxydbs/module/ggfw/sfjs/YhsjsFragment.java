/*
 * Stamp-duty calculator with two remote steps. Tapping tv_sysm fetches the tax-item dictionary
 * through DMUtils and opens a picker dialog on it. A text watcher on tv_sysm then looks up the
 * chosen item's rate through D1063 and shows it as a percentage in tv_sl. Tapping calculate sends
 * the code held in tv_sysm's tag, together with the amount or count, to D1019 and shows the
 * returned "ynse". The reset button in the host activity clears the form.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 印花税计算
 */
public class YhsjsFragment extends BaseFragment {
	@ViewInject(R.id.tv_sysm)
	TextView tv_sysm;// 适用税目
	@ViewInject(R.id.et_jehjs)
	EditText et_jehjs;// 金额/件数
	@ViewInject(R.id.tv_ynyhse)
	TextView tv_ynyhse;// 应纳印花税额
	@ViewInject(R.id.tv_sl)
	TextView tv_sl; // 税率
	/**
	 * Rate string as last received from D1063, before it is scaled for display.
	 */
	String taxRate;
	/**
	 * Item code read from tv_sysm's tag when its text changes, and sent as the lookup value to
	 * D1063.
	 */
	String dmsl;
	ArrayList<Map<String, Object>> sysmList;

	@OnClick({R.id.jssj_yinhuashui_click, R.id.tv_sysm})
	public void onClick(View view) {
		switch (view.getId()) {
			// 计算
			case R.id.jssj_yinhuashui_click:
				// sysm is only checked for blankness. The request sends the tag instead, so the
				// tag must hold the chosen item's code.
				String sysm = tv_sysm.getText().toString().trim();
				String jehjs = et_jehjs.getText().toString().trim();

				if (sysm.isEmpty()) {
					toast("请选择适用税目");
					return;
				}
				if (jehjs.isEmpty()) {
					toast("请输入金额或件数");
					return;
				}
				// 设置软键盘隐藏
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
						.getWindowToken(), 0);

				// TaxCalcType sets this request apart from other requests to D1019, such as the
				// late-fee one; zspm carries the item code and jehjs the amount or count.
				Map<String, Object> reqParam = new HashMap<>();
				reqParam.put("TaxCalcType", "calcYinHuaShui");
				reqParam.put("zspm", tv_sysm.getTag().toString());
				reqParam.put("jehjs", jehjs);
				RemoteServiceInvoker.invokeService("D1019", reqParam,
						new ServiceResponseHandler(mActivity) {
							@SuppressWarnings("unchecked")
							@Override
							public void handleResult(Object result) {
								Map<String, Object> map = (Map<String, Object>) result;
								Map<String, Object> map2 = (Map<String, Object>) map
										.get("info");
								tv_ynyhse.setText(map2.get("ynse").toString());
							}

							@Override
							public void handleError(RemoteServiceInvokeError error,
									String message) {
								super.handleError(error, message);
							}
						});
				break;
			// 适用税目
			case R.id.tv_sysm:
				// Builds a one-item list of RequestMapBean named dm_gy_zspm, whose param filters
				// zsxm_dm by the single code 10111, and wraps it under "value".
				List<Map<String, Object>> param = new ArrayList<>();
				Map<String, Object> treeMap = new HashMap<>();
				List<String> flags = new ArrayList<String>();
				flags.add("10111");
				treeMap.put("zsxm_dm", flags);

				param.add(treeMap);

				RequestMapBean requestMapBean = new RequestMapBean();
				requestMapBean.setParam(param);
				requestMapBean.setDname("dm_gy_zspm");

				List<RequestMapBean> value = new ArrayList<RequestMapBean>();
				value.add(requestMapBean);

				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("value", value);

				DMUtils.queryDictByMap(getActivity(), maps,
						new DMUtils.InitData() {

							@SuppressWarnings("unchecked")
							@Override
							public void onResult(Object map) {
								// The reply is passed through JSON to get a plain String-keyed
								// map. The first element of its "value" list holds the rows under
								// "data". A null or empty reply opens no dialog.
								Map<?, ?> mapResult = (Map<?, ?>) map;
								if (mapResult != null && mapResult.size() > 0) {
									Map<String, Object> maps = com.zaldavan.gxydbs.utils.JSONUtils
											.parseMap(com.zaldavan.gxydbs.utils.JSONUtils
													.toJson(mapResult));
									List<?> dmMapList = (ArrayList<?>) maps
											.get("value");
									Map<String, Object> dictMap = (Map<String, Object>) dmMapList
											.get(0);
									sysmList = (ArrayList<Map<String, Object>>) dictMap
											.get("data");
									PbUtils.showTcxsDialog(mActivity, "适用税目",
											tv_sysm, sysmList);

								}
							}

						});

				// Reacts to text written into tv_sysm. Blank text, as after reset, starts no rate
				// lookup.
				tv_sysm.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
											  int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						String queryStr = s.toString();
						if (queryStr.isEmpty()) {

						} else {
							dmsl = (String) tv_sysm.getTag();

							Map<String, Object> requestParam = new HashMap<>();
							// Asks D1063 for sl_1 and swjg_dm from cs_gy_glb_zspm where zspm_dm
							// equals the item code, with swjg_dm as the tree name and the tree
							// value taken from the "dicttable" service URL.
							requestParam.put("tableName", "cs_gy_glb_zspm");
							requestParam.put("fields", "sl_1,swjg_dm");
							requestParam.put("treeValue",
									AppSettings.getServiceUrl("dicttable"));
							requestParam.put("treeName", "swjg_dm");
							requestParam.put("name", "zspm_dm");
							requestParam.put("value", dmsl);
							RemoteServiceInvoker.invokeService("D1063",
									requestParam,
									new ServiceResponseHandler(mActivity) {
										@SuppressWarnings("unchecked")
										@Override
										public void handleResult(Object result) {
											Map<String, Object> maps = (Map<String, Object>) result;
											com.zaldavan.gxydbs.utils.JSONUtils
													.toJson(maps);
											if (maps.get("data") != null) {
												Map<String, Object> dataMap = (Map<String, Object>) maps
														.get("data");
												// Scales the decimal rate to a percent for display,
												// so "0.5" shows as "50.0". A zero rate shows "0"
												// rather than "0.0", and unparsable text leaves
												// tv_sl blank.
												taxRate = dataMap.get("sl_1")
														.toString();
												String rateStr = "";
												try {
													double rate = Double.valueOf(taxRate);
													rateStr = String.valueOf(rate * 100);
													if (rate == 0.0) {
														rateStr = "0";
													}
												} catch (Exception e) {
													// 税率无法解析时显示为空
												}
												tv_sl.setText("" + rateStr);

											}

										}

										// Lookup errors show nothing, and tv_sl keeps its previous
										// text.
										@Override
										public void handleError(
												RemoteServiceInvokeError error,
												String message) {

										}
									});
						}
					}
				});
				break;
		}
	}

	//生命周期方法

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_ggfw_yhs,
				null, false);
		ViewUtils.inject(this, contentView);
		// The title comes from the fragment arguments under "title", so the fragment must be
		// created with that argument.
		setTitle(getArguments().getString("title"));
		initResetButton();
		return contentView;
	}

	//顶部重置按钮
	private void initResetButton() {
		// The button belongs to the activity's layout, not this fragment's view, and setting its
		// listener replaces any earlier handler.
		TextView resetBtn = (TextView) getActivity().findViewById(R.id.tv_right_txt);
		resetBtn.setVisibility(View.VISIBLE);
		resetBtn.setText("重置");
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing tv_sysm starts no rate lookup, because the watcher ignores empty text.
				// tv_sl returns to "0", while taxRate and dmsl keep their values.
				tv_sysm.setText("");
				et_jehjs.setText("");
				tv_ynyhse.setText("");
				tv_sl.setText("0");

			}
		});
	}

}
