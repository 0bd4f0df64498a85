/*
 * Lets the user pick a region in province, city, district order and, for dialog types 1 and 4, a
 * swjg entry from the dm_gy_swjg dictionary, then hands a display name and code to
 * OngetSwjgListener.onSelected. Provinces, region rows and swjg rows are fetched asynchronously
 * through DMUtils.queryDictByMap; the constructor loads provinces, whose callback loads every
 * dm_gy_xzqh row under the configured two-digit region code into regionBeans, and city and
 * district lists are then filtered locally from that one list. A single ListView is reused for
 * every level, so each step swaps its adapter and item click listener. The row TextViews double as
 * selection state, with the placeholder 请选择 meaning nothing chosen. When GlobalVar holds a
 * province matching the region, the dialog prefills city and district from it, and the match
 * button retries that prefill.
 */
package com.zaldavan.gxydbs.module.bsfw.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1.SbbUtils;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.RequestMap;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Type values seen in the code: 1 ends on a swjg pick and reports its name and code, 2 reports
 * city plus district, 3 reports province plus city plus district, and 4 reports the swjg with the
 * district appended after a slash; the title and the swjgNameView label depend only on whether the
 * type is 1.
 */
public class SwjgDialog extends BaseDialog implements View.OnClickListener {
	ListView listView;
	TextView provinceView;

	/**
	 * Receives the final pick; tapping the clear view sends two empty strings, and for type 4 both
	 * name and code carry two parts joined by '/'.
	 */
	public interface OngetSwjgListener {
		public void onSelected(String name, String code);
	}

	LinearLayout provinceLayout, cityLayout, districtLayout, swjgLayout;

	/**
	 * The row texts are read back when a pick is reported and when codes are looked up, so setting
	 * them is part of the dialog state, not only display.
	 */
	TextView cityView, districtView, clearView, swjgView, swjgNameView,
			matchButton;
	
	TextView resetView;

	/**
	 * Rebuilt on each drill-down; the item click listeners index into these same lists, so they
	 * must stay the ones bound to the current adapter.
	 */
	private List<String> cityList, districtList;
	private List<String> provinceNames = new ArrayList<String>();
	private List<CxdmBean> provinceBeans;
	/**
	 * cityNames holds the text of every row from the region query and is what matchLocation checks
	 * the GlobalVar city against.
	 */
	private List<String> cityNames, cityCodes;
	/**
	 * Every row returned for the region prefix, cities and districts mixed; it feeds the city
	 * filter, the district filter and all code lookups for city and district names.
	 */
	private List<CxdmBean> regionBeans;
	/**
	 * Two characters taken from the dicttable setting; compared with the first two characters of
	 * province codes and sent as the prefix of the region query.
	 */
	String regionCode;
	int dialogType;
	/**
	 * Set to regionCode before each city load; buildCityList and buildDistrictList switch to
	 * separate rules when it is 11, 12, 31 or 50.
	 */
	String currentCode;
	OngetSwjgListener listener;
	/**
	 * swjgNames and swjgBeans are parallel by index and are reset when a request is sent, then
	 * filled only when its response arrives.
	 */
	private List<String> swjgNames;
	private List<CxdmBean> swjgBeans;
	/**
	 * Never filled; an adapter over it blanks the list once a final pick is made.
	 */
	List<String> emptyList = new ArrayList<String>();
	/**
	 * Stays 0 until an auto-selected swjg lookup succeeds; while it is 0, each city load that
	 * matches the GlobalVar province runs autoSelectRegion again.
	 */
	int initCount = 0;

	/**
	 * Compared with GlobalVar's province in loadCities; only region codes 44 and 45 overwrite it.
	 */
	String provinceName = "广东省";
	String selectedValue = "";

	int counter = 0;


	public SwjgDialog(Context context, OngetSwjgListener listener, int type) {
		super(context, type==1?"业务办理税务机关":"行政区划");
		this.listener = listener;
		selectedValue = selectedValue;
		this.dialogType = type;
		// The dicttable setting must be at least three characters long or substring throws here.
		regionCode = AppSettings.getServiceUrl("dicttable").substring(1, 3);
		setBodyLayout(R.layout.popwindow_show_swjg);
		((LinearLayout) this.findViewById(R.id.ll_bt)).setVisibility(View.GONE);
		listView = (ListView) this.findViewById(R.id.lv_swjg);
		provinceView = (TextView) this.findViewById(R.id.tv_sf);
		cityView = (TextView) this.findViewById(R.id.tv_cs);
		districtView = (TextView) this.findViewById(R.id.tv_qx);
		clearView = (TextView) this.findViewById(R.id.tv_qk);
		swjgView = (TextView) this.findViewById(R.id.tv_jg);
		swjgNameView = (TextView) this.findViewById(R.id.tv_jgmc);
		if (type != 1) {
			swjgNameView.setText("行政区划");
		}
		matchButton = (TextView) this.findViewById(R.id.bt_match_location);
		provinceLayout = (LinearLayout) this.findViewById(R.id.ll_sf);
		cityLayout = (LinearLayout) this.findViewById(R.id.ll_cs);
		districtLayout = (LinearLayout) this.findViewById(R.id.ll_qx);
		swjgLayout = (LinearLayout) this.findViewById(R.id.ll_jg);
		resetView = (TextView) this.findViewById(R.id.ll_qxcz);

		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		districtView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		swjgView.setOnClickListener(this);
		// swjgNameView and districtLayout have no matching case in onClick, so their taps fall
		// through the switch without effect.
		swjgNameView.setOnClickListener(this);
		districtLayout.setOnClickListener(this);
		resetView.setOnClickListener(this);
		matchButton.setOnClickListener(this);
		// Starts the chain: provinces, then cities, then either auto-select or the manual city
		// list; "1" is sent as the xzqhjc filter.
		loadProvinces("1");
	}

	/**
	 * Needs loadCities to have finished, since it reads cityNames and regionBeans. A regionCode
	 * other than 44, 45 or 37 keeps the first province name. Success requires the province to
	 * match, the city to be in cityNames and the district to be among the districts built for that
	 * city; any miss shows a toast. For types 2 and 3 a match only updates the row texts and
	 * visibility.
	 */
	private void matchLocation() {
		String province = "广东省";
		if (this.regionCode.equals("44")) {
			province = "广东省";
		}else if (this.regionCode.equals("45")) {
			province = "广西壮族自治区";
		}else if (this.regionCode.equals("37")) {
			province = "山东省";
		}
		if (GlobalVar.getInstance().province != null
				&& GlobalVar.getInstance().province.equals(province)// 广东省是44，广西是45，默认进广东省
				&& cityNames.contains(GlobalVar.getInstance().city)) {
			// buildDistrictList replaces districtList, and the contains check below reads the new
			// list.
			buildDistrictList(findCode(GlobalVar.getInstance().city, regionBeans));
			if (districtList.contains(GlobalVar.getInstance().district)) {
				cityView.setText(GlobalVar.getInstance().city);
				districtView.setText(GlobalVar.getInstance().district);
				districtLayout.setVisibility(View.VISIBLE);
				if (dialogType == 1 || dialogType == 4) {
					loadSwjgList(findCode(GlobalVar.getInstance().district,
							regionBeans));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// The listener is set right after the request is sent while swjgNames
							// fills only in the response, so an early tap meets an empty list;
							// this check skips the text update then.
							if (swjgNames.size() > 0) {
								swjgView.setText(swjgNames.get(arg2).toString());
								swjgLayout.setVisibility(View.VISIBLE);
							}
							listView.setAdapter(new adapter(emptyList));
							if (dialogType == 1) {
								listener.onSelected(swjgView.getText()
										.toString(), findCode(swjgView.getText()
										.toString(), swjgBeans));
							} else if (dialogType == 4) {
								// For swjg "A", city "X" and district "Y" the name becomes "A/XY"
								// and the code becomes the swjg code, a slash, then the district
								// code.
								listener.onSelected(
										swjgView.getText().toString()
												+ "/"
												+ cityView.getText().toString()
												+ districtView.getText()
														.toString(),
										findCode(swjgView.getText().toString(),
												swjgBeans)
												+ "/"
												+ findCode(districtView
														.getText().toString(),
														regionBeans));
							}
						}
					});
				}
			} else {
				Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reports only once the relevant row has left the placeholder: type 2 sends city plus
		// district, type 1 the swjg, any other type province plus city plus district, each with
		// the code found by display name.
		case R.id.btn_pop_comfirm:
			if (dialogType == 2) {
				if (!districtView.getText().toString().equals("请选择")) {
					listener.onSelected(cityView.getText().toString()
							+ districtView.getText().toString(),
							findCode(districtView.getText().toString(),
									regionBeans));
					dismiss();
				}
			} else if (dialogType == 1) {
				if (!swjgView.getText().toString().equals("请选择")) {
					listener.onSelected(swjgView.getText().toString(),
							findCode(swjgView.getText().toString(), swjgBeans));
					dismiss();
				}
			} else {
				if (!districtView.getText().toString().equals("请选择")) {
					listener.onSelected(provinceView.getText().toString()
							+ cityView.getText().toString()
							+ districtView.getText().toString(),
							findCode(districtView.getText().toString(),
									regionBeans));
					dismiss();
				}
			}
			break;
		// Resets to the configured province: the last province whose code starts with the same two
		// characters supplies the name, lower rows are cleared and cities reload, which
		// auto-selects again while initCount is still 0.
		case R.id.tv_sf:
			for (int i = 0; i < provinceBeans.size(); i++) {
				if (AppSettings.getServiceUrl("dicttable").substring(1, 3)
						.equals(provinceBeans.get(i).getCxDm().substring(0, 2))) {
					provinceView.setText(provinceBeans.get(i).getCxNr()
							.toString());
				}
			}
			cityView.setText("请选择");
			districtView.setText("请选择");
			swjgView.setText("请选择");
			currentCode = regionCode;
			loadCities(regionCode);
			cityLayout.setVisibility(View.VISIBLE);
			districtLayout.setVisibility(View.GONE);
			swjgLayout.setVisibility(View.GONE);
			break;
		// Sends an empty pick and leaves the dialog open.
		case R.id.tv_qk:
			listener.onSelected("", "");
			break;
		// Closes without calling the listener.
		case R.id.ll_qxcz:
			dismiss();
			break;
		// Same flow as showCities, rerun from the city row.
		case R.id.tv_cs:
			if (!provinceView.getText().toString().equals("请选择")) {
				buildCityList();
				listView.setAdapter(new adapter(cityList));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						cityView.setText(cityList.get(arg2).toString());
						districtView.setText("请选择");
						swjgView.setText("请选择");
						cityLayout.setVisibility(View.VISIBLE);
						districtLayout.setVisibility(View.VISIBLE);
						swjgLayout.setVisibility(View.GONE);
						showDistricts();
					}
				});
			}
			break;
		// Same flow as showDistricts, rerun from the district row.
		case R.id.tv_qx:
			if (!cityView.getText().toString().equals("请选择")) {
				buildDistrictList(findCode(cityView.getText().toString(),
						regionBeans));
				listView.setAdapter(new adapter(districtList));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						districtView.setText(districtList.get(arg2).toString());
						swjgView.setText("请选择");
						cityLayout.setVisibility(View.VISIBLE);
						districtLayout.setVisibility(View.VISIBLE);
						if (dialogType == 2 || dialogType == 3) {
							swjgLayout.setVisibility(View.GONE);
							listView.setAdapter(new adapter(emptyList));
							if (dialogType == 2) {
								if (!districtView.getText().toString()
										.equals("请选择")) {
									listener.onSelected(
											cityView.getText().toString()
													+ districtView.getText()
															.toString(),
											findCode(districtView.getText()
													.toString(), regionBeans));
									dismiss();
								}
							} else {
								if (!districtView.getText().toString()
										.equals("请选择")) {
									listener.onSelected(
											provinceView.getText().toString()
													+ cityView.getText()
															.toString()
													+ districtView.getText()
															.toString(),
											findCode(districtView.getText()
													.toString(), regionBeans));
									dismiss();
								}
							}
						} else {
							swjgLayout.setVisibility(View.VISIBLE);
							showSwjgForDistrict();
						}
					}
				});
			}
			break;
		// Reloads swjg rows for the chosen district; the new listener takes effect before the
		// response replaces the adapter.
		case R.id.tv_jg:
			if (!districtView.getText().toString().equals("请选择")) {
				loadSwjgList(findCode(districtView.getText().toString(),
						regionBeans));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						swjgView.setText(swjgNames.get(arg2).toString());
						listView.setAdapter(new adapter(emptyList));
						if (dialogType == 1) {
							listener.onSelected(
									swjgView.getText().toString(),
									findCode(swjgView.getText().toString(),
											swjgBeans));
							dismiss();
						} else if (dialogType == 4) {
							listener.onSelected(
									swjgView.getText().toString()
											+ "/"
											+ cityView.getText().toString()
											+ districtView.getText().toString(),
									findCode(swjgView.getText().toString(),
											swjgBeans)
											+ "/"
											+ findCode(districtView.getText()
													.toString(), regionBeans));
							dismiss();
						}
					}
				});
			}
			break;
		case R.id.bt_match_location:
			matchLocation();
			break;
		}

	}

	/**
	 * Shows a list of strings with the list_item_tcxslb row; it keeps the list it was given, so
	 * positions passed to click listeners index that same list.
	 */
	private class adapter extends BaseAdapter {

		private List<String> list;

		public adapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewhodler hodler;
			// Inflates a row only when none is recycled and caches its label in the tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				hodler = new MyViewhodler();
				convertView = View.inflate(context,
						R.layout.list_item_tcxslb, null);
				hodler.label = (TextView) convertView.findViewById(R.id.tv_view);
				convertView.setTag(hodler);
			} else {
				hodler = (MyViewhodler) convertView.getTag();
			}
			hodler.label.setText(list.get(position));
			return convertView;
		}
	}

	private class MyViewhodler {

		TextView label;
	}

	/**
	 * Linear scan by display text; the last bean whose text matches wins, and "" is returned when
	 * domains is null or nothing matches. buildDistrictList takes substring(0, 4) of the result,
	 * so a name not found there throws.
	 */
	public String findCode(String value, List<CxdmBean> domains) {
		String displayCode = "";
		if (domains == null)
			return displayCode;
		for (int i = 0; i < domains.size(); i++) {
			if (domains.get(i).getCxNr().equals(value)) {
				displayCode = domains.get(i).getCxDm();
			}
		}
		return displayCode;
	}
	
	private void loadProvinces(String parentCode) {
		provinceNames = new ArrayList<String>();
		provinceBeans = new ArrayList<CxdmBean>();
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		RequestMapBean request = new RequestMapBean();
		Map<String, Object> m = new HashMap<String, Object>();
		List<Object> v = new ArrayList<Object>();
		v.add(parentCode);
		m.put("xzqhjc", v);
		param.add(m);
		request.setParam(param);
		request.setDname("dm_gy_xzqh");
		List<RequestMapBean> paramsList = new ArrayList<RequestMapBean>();
		paramsList.add(request);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("value", paramsList);
		DMUtils.queryDictByMap(this.context, paramMap,new DMUtils.InitData() {
			@Override
             public void onResult(Object object) {
				// The result is serialised and parsed back with JSONUtils before the casts; rows
				// are read from the data list of the first element of value, each giving code and
				// text.
				Map<String, Object> map = (Map<String, Object>) object;
				Map<String, Object> value = JSONUtils
						.parseMap(JSONUtils.toJson(map));
				Map<String, Object> item = (Map<String, Object>) ((ArrayList<Map<String, Object>>) value
						.get("value")).get(0);
				ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) item
						.get("data");
				for (int i = 0; i < data.size(); i++) {
					CxdmBean cxdmBean = new CxdmBean();
					cxdmBean.setCxDm((String) data.get(i).get("code"));
					cxdmBean.setCxNr((String) data.get(i).get("text"));
					provinceNames.add((String) data.get(i).get("text"));
					provinceBeans.add(cxdmBean);
				}
				// Drops the last three rows from both lists in step, keeping provinceNames and
				// provinceBeans aligned by index; fewer than three rows would throw.
				provinceNames.remove(provinceNames.size() - 1);
				provinceNames.remove(provinceNames.size() - 1);
				provinceNames.remove(provinceNames.size() - 1);
				provinceBeans.remove(provinceBeans.size() - 1);
				provinceBeans.remove(provinceBeans.size() - 1);
				provinceBeans.remove(provinceBeans.size() - 1);
				onProvincesLoaded();

			}

		});

	}

	private void onProvincesLoaded() {
		for (int i = 0; i < provinceBeans.size(); i++) {
			// If several codes share the prefix the last one sets the text; if none does,
			// provinceView keeps its previous text.
			if (AppSettings.getServiceUrl("dicttable").substring(1, 3)
					.equals(provinceBeans.get(i).getCxDm().substring(0, 2))) {
				provinceView.setText(provinceBeans.get(i).getCxNr().toString());
			}

		}
		cityView.setText("请选择");
		districtView.setText("请选择");
		swjgView.setText("请选择");
		// currentCode must be set before loadCities, since the city and district filters that run
		// afterwards read it.
		currentCode = regionCode;
		loadCities(regionCode);
		cityLayout.setVisibility(View.VISIBLE);
		districtLayout.setVisibility(View.GONE);
		swjgLayout.setVisibility(View.GONE);
	}

	private void loadCities(final String regionCode) {
		cityNames = new ArrayList<String>();
		cityCodes = new ArrayList<String>();
		regionBeans = new ArrayList<CxdmBean>();
		List<Object> values = new ArrayList<Object>();
		// With the like operation, a region code such as 44 is sent as 44% to select rows by
		// prefix, which is why regionBeans mixes cities and districts.
		String value = String.valueOf(regionCode + "%");
		values.add(value);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("xzqhsz_dm", values);
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		params.add(param);
		RequestMap mapClass = new RequestMap();
		mapClass.setoperation("like");
		mapClass.setParam(params);
		mapClass.setDname("dm_gy_xzqh");
		List<RequestMap> paramsList = new ArrayList<RequestMap>();
		paramsList.add(mapClass);
		Map<String, Object> param1 = new HashMap<String, Object>();
		param1.put("value", paramsList);
		DMUtils.queryDictByMap(this.context, param1,new DMUtils.InitData() {
			@Override
             public void onResult(Object object) {
				final Map<String, Object> map = (Map<String, Object>) object;
				// A null or empty result leaves the new lists empty and changes nothing on screen.
				if (map != null && map.size() > 0) {
					final Map<String, Object> value = JSONUtils
							.parseMap(JSONUtils.toJson(map));
					final Map<String, Object> item = (Map<String, Object>) ((ArrayList<Map<String, Object>>) value
							.get("value")).get(0);
					final ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) item
							.get("data");
					for (int i = 0; i < data.size(); i++) {
						cityNames.add((String) data.get(i).get("text"));
						cityCodes.add((String) data.get(i).get("code"));
						CxdmBean cxdmBean = new CxdmBean();
						cxdmBean.setCxDm((String) data.get(i).get("code"));
						cxdmBean.setCxNr((String) data.get(i).get("text"));
						regionBeans.add(cxdmBean);
					}
					
					// Other region codes keep the earlier provinceName, starting from the field's
					// default.
					if(regionCode.equals("44")){
						provinceName = "广东省";
					}else if (regionCode.equals("45")) {
						provinceName = "广西壮族自治区";
					}
					// Once initCount is above 0, a matching province enters neither branch, so the
					// rows keep their current text and the list is not refreshed.
					if (GlobalVar.getInstance().province != null&&GlobalVar.getInstance().province.equals(provinceName)) {
						if (initCount== 0) {
							autoSelectRegion();
						}
					} else{
						showCities();
						Toast.makeText(getContext(), "无法匹配,请手动选择", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Keeps beans whose code has 00 at characters 4 and 5, then drops the first kept one unless
	 * currentCode is 11, 12, 31 or 50. For codes 440000, 440100 and 440103 with currentCode 44,
	 * the first two pass and 440000 is removed, leaving 440100. The removal follows the order of
	 * the query result, and any code shorter than six characters throws.
	 */
	private void buildCityList() {
		cityList = new ArrayList<String>();
		for (int i = 0; i < regionBeans.size(); i++) {
			if (regionBeans.get(i).getCxDm().substring(4, 6).equals("00")) {
				cityList.add(regionBeans.get(i).getCxNr());
			}
		}
		if (!currentCode.equals("11") && !currentCode.equals("12")
				&& !currentCode.equals("31") && !currentCode.equals("50")) {
			cityList.remove(0);
		}
	}

	/**
	 * Does nothing while the province row still shows the placeholder.
	 */
	private void showCities() {
		if (!provinceView.getText().toString().equals("请选择")) {
			buildCityList();
			listView.setAdapter(new adapter(cityList));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					cityView.setText(cityList.get(arg2).toString());
					districtView.setText("请选择");
					swjgView.setText("请选择");
					cityLayout.setVisibility(View.VISIBLE);
					districtLayout.setVisibility(View.VISIBLE);
					swjgLayout.setVisibility(View.GONE);
					showDistricts();
				}
			});
		}
	}

	/**
	 * Picking a district ends the dialog for types 2 and 3; any other type moves on to the swjg
	 * list for that district.
	 */
	private void showDistricts() {
		if (!cityView.getText().toString().equals("请选择")) {
			buildDistrictList(findCode(cityView.getText().toString(),
					regionBeans));
			listView.setAdapter(new adapter(districtList));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					districtView.setText(districtList.get(arg2).toString());
					swjgView.setText("请选择");
					cityLayout.setVisibility(View.VISIBLE);
					districtLayout.setVisibility(View.VISIBLE);
					swjgLayout.setVisibility(View.VISIBLE);
					// The district was just set from a list item, so the placeholder check below
					// passes unless a list entry is itself the placeholder text.
					if (dialogType == 2 || dialogType == 3) {
						swjgLayout.setVisibility(View.GONE);
						listView.setAdapter(new adapter(emptyList));
						if (dialogType == 2) {
							if (!districtView.getText().toString()
									.equals("请选择")) {
								listener.onSelected(
										cityView.getText().toString()
												+ districtView.getText()
														.toString(),
										findCode(districtView.getText()
												.toString(), regionBeans));
								dismiss();
							}
						} else {
							if (!districtView.getText().toString()
									.equals("请选择")) {
								listener.onSelected(
										provinceView.getText().toString()
												+ cityView.getText().toString()
												+ districtView.getText()
														.toString(),
										findCode(districtView.getText()
												.toString(), regionBeans));
								dismiss();
							}
						}
					} else {
						swjgLayout.setVisibility(View.VISIBLE);
						showSwjgForDistrict();
					}
				}
			});
		}
	}

	/**
	 * Builds districts from GlobalVar's city rather than cityView's text; it is called only from
	 * autoSelectRegion when the type is neither 1 nor 4, and for types outside 2 and 3 a tap only
	 * updates texts.
	 */
	private void showDistrictsForCity() {
		buildDistrictList(findCode(GlobalVar.getInstance().city, regionBeans));
		listView.setAdapter(new adapter(districtList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				districtView.setText(districtList.get(arg2).toString());
				swjgView.setText("请选择");
				cityLayout.setVisibility(View.VISIBLE);
				districtLayout.setVisibility(View.VISIBLE);
				swjgLayout.setVisibility(View.VISIBLE);
				if (dialogType == 2 || dialogType == 3) {
					swjgLayout.setVisibility(View.GONE);
					listView.setAdapter(new adapter(emptyList));
					if (dialogType == 2) {
						if (!districtView.getText().toString().equals("请选择")) {
							listener.onSelected(
									cityView.getText().toString()
											+ districtView.getText().toString(),
									findCode(districtView.getText().toString(),
											regionBeans));
							dismiss();
						}
					} else {
						if (!districtView.getText().toString().equals("请选择")) {
							listener.onSelected(
									provinceView.getText().toString()
											+ cityView.getText().toString()
											+ districtView.getText().toString(),
									findCode(districtView.getText().toString(),
											regionBeans));
							dismiss();
						}
					}
				}
			}
		});
	}

	/**
	 * Keeps beans sharing the first four code characters, then removes the first entry. When
	 * currentCode is 11, 12, 31 or 50, beans sharing the first two characters are added as well,
	 * so a bean passing both tests is appended twice, and the first two entries are removed. With
	 * cityCode 4401 and currentCode 44, beans 440100 and 440103 match and 440100 is removed.
	 */
	private void buildDistrictList(String code) {
		String cityCode = code.substring(0, 4).toString();
		districtList = new ArrayList<String>();
		for (int i = 0; i < regionBeans.size(); i++) {
			if (cityCode.equals(regionBeans.get(i).getCxDm().substring(0, 4)
					.toString())) {
				districtList.add(regionBeans.get(i).getCxNr());
			}
			if (currentCode.equals("11") || currentCode.equals("12")
					|| currentCode.equals("31") || currentCode.equals("50")) {
				if (cityCode.substring(0, 2).equals(
						regionBeans.get(i).getCxDm().substring(0, 2).toString())) {
					districtList.add(regionBeans.get(i).getCxNr());
				}
			}
		}
		if (currentCode.equals("11") || currentCode.equals("12")
				|| currentCode.equals("31") || currentCode.equals("50")) {
			districtList.remove(0);
			districtList.remove(0);
		} else {
			districtList.remove(0);
		}
	}

	/**
	 * Asks dm_gy_swjg for rows under the given region code with jgjc_dm 41 or 42, swjgbz 0 and
	 * gdslx_dm set to the first character of the dicttable setting.
	 */
	private void loadSwjgList(String parentCode) {
		swjgNames = new ArrayList<String>();
		swjgBeans = new ArrayList<CxdmBean>();
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		RequestMapBean request = new RequestMapBean();
		Map<String, Object> m = new HashMap<String, Object>();
		List<Object> v1 = new ArrayList<Object>();
		List<Object> v2 = new ArrayList<Object>();
		List<Object> v3 = new ArrayList<Object>();
		List<Object> v4 = new ArrayList<Object>();
		v4.add(AppSettings.getServiceUrl("dicttable").substring(0, 1));
		v3.add("41");
		v3.add("42");
		v1.add(parentCode);
		v2.add("0");
		m.put("jgjc_dm", v3);
		m.put("xzqhsz_dm", v1);
		m.put("swjgbz", v2);
		m.put("gdslx_dm", v4);
		param.add(m);
		request.setParam(param);
		request.setDname("dm_gy_swjg");
		List<RequestMapBean> paramsList = new ArrayList<RequestMapBean>();
		paramsList.add(request);
		Map<String, Object> param1 = new HashMap<String, Object>();
		param1.put("value", paramsList);
		DMUtils.queryDictByMap(this.context, param1,new DMUtils.InitData() {
			@Override
             public void onResult(Object object) {
				Map<String, Object> map = (Map<String, Object>) object;
				if (map != null && map.size() > 0) {
					Map<String, Object> value = JSONUtils.parseMap(JSONUtils
							.toJson(map));
					Map<String, Object> item = (Map<String, Object>) ((ArrayList<Map<String, Object>>) value
							.get("value")).get(0);
					ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) item
							.get("data");
					for (int i = 0; i < data.size(); i++) {
						swjgNames.add((String) data.get(i).get("text"));
						CxdmBean cxdmBean = new CxdmBean();
						cxdmBean.setCxDm((String) data.get(i).get("code"));
						cxdmBean.setCxNr((String) data.get(i).get("text"));
						swjgBeans.add(cxdmBean);
					}
					// The list switches to swjg rows only here, after the response, so until then
					// it still shows the previous level.
					listView.setAdapter(new adapter(swjgNames));
				}
			}
		});
	}

	/**
	 * Does nothing while no district is picked; otherwise it loads swjg rows and installs the
	 * final pick listener for types 1 and 4.
	 */
	private void showSwjgForDistrict() {
		if (!districtView.getText().toString().equals("请选择")) {
			loadSwjgList(findCode(districtView.getText().toString(),
					regionBeans));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (swjgNames.size() > 0) {
						swjgView.setText(swjgNames.get(arg2).toString());
					}
					listView.setAdapter(new adapter(emptyList));
					// Types other than 1 and 4 only clear the list here and leave the dialog open.
					if (dialogType == 1) {
						listener.onSelected(
								swjgView.getText().toString(),
								findCode(swjgView.getText().toString(),
										swjgBeans));
						dismiss();
					} else if (dialogType == 4) {
						listener.onSelected(
								swjgView.getText().toString()
										+ "/"
										+ cityView.getText().toString()
										+ districtView.getText().toString(),
								findCode(swjgView.getText().toString(),
										swjgBeans)
										+ "/"
										+ findCode(districtView.getText()
												.toString(), regionBeans));
						dismiss();
					}
				}
			});
		}
	}

	/**
	 * Copies province, city and district from GlobalVar straight into the rows and shows every row
	 * without checking them against the loaded lists.
	 */
	private void autoSelectRegion() {
		provinceView.setText(GlobalVar.getInstance().province);
		cityView.setText(GlobalVar.getInstance().city);
		districtView.setText(GlobalVar.getInstance().district);
		provinceLayout.setVisibility(View.VISIBLE);
		cityLayout.setVisibility(View.VISIBLE);
		districtLayout.setVisibility(View.VISIBLE);
		swjgLayout.setVisibility(View.VISIBLE);
		if (dialogType == 1 || dialogType == 4) {
			// Resolves the district name to its code by looking up xzqhmc in dm_gy_xzqh, since
			// regionBeans is not searched here.
			SbbUtils.queryCode(this.context, "dm_gy_xzqh",
					GlobalVar.getInstance().district, "xzqhmc",
					new SbbUtils.newlistener() {
						@Override
						public void onSuccess(String code) {
							loadSwjgList(code);
							// Counted only on success, which stops later city loads from repeating
							// the auto-selection.
							initCount += 1;
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									swjgView.setText(swjgNames.get(arg2)
											.toString());
									listView.setAdapter(new adapter(emptyList));
									if (dialogType == 1) {
										listener.onSelected(swjgView.getText()
												.toString(),
												findCode(swjgView.getText()
														.toString(), swjgBeans));
										dismiss();
									} else if (dialogType == 4) {
										listener.onSelected(
												swjgView.getText().toString()
														+ "/"
														+ cityView.getText()
																.toString()
														+ districtView.getText()
																.toString(),
												findCode(swjgView.getText()
														.toString(), swjgBeans)
														+ "/"
														+ findCode(districtView
																.getText()
																.toString(),
																regionBeans));
										dismiss();
									}
								}
							});
						}

						// On failure the rows stay prefilled but no swjg list is loaded and
						// initCount stays 0.
						@Override
						public void onError() {
						}
					});
		} else {
			// Types other than 1 and 4 get the district list for GlobalVar's city so the district
			// can still be picked by hand.
			showDistrictsForCity();
		}
	}

}
