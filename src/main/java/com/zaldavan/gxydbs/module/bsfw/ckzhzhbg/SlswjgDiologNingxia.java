/*
 * Shows a dialog for picking a location inside the province set by the app's configuration. The
 * levels are province, city and district, plus a tax office for dialog types 1 and 4, and the
 * chosen names and codes go out through OngetSwjgListener.onSelected. Data arrives asynchronously.
 * The constructor loads provinces, and that callback calls resetSelection, which loads every
 * region row for the province prefix into cityEntries. The loadCities callback then either
 * preselects from initialRegion or the device location in GlobalVar, or builds the city list.
 * Clicks on the city, district and office labels refill the one shared ListView and replace its
 * item listener, so the list on screen belongs to the level opened last.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg;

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
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1.SbbUtils;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.RequestMap;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Selection state lives in the text views. Each label shows either a chosen name or the
 * placeholder text, and the handlers compare against that placeholder to tell whether a level has
 * been chosen.
 */
public class SlswjgDiologNingxia extends BaseDialog implements View.OnClickListener {

	/**
	 * City-level names shown when the city label is opened. buildCityNames rebuilds it, and the
	 * remote query in loadCityNameList then appends to it.
	 */
	private List<String> cityNameList;
	/**
	 * Codes kept in the same order as cityNames, filled in the same loops.
	 */
	private List<String> cityCodes;
	// 受理税务机关
	private List<String> taxOfficeNames;
	// 区县
	List<String> districtNames;
	// 城市集合
	private List<String> cityNames;
	// 受理税务机关
	private List<CxdmBean> taxOfficeEntries;
	/**
	 * Receives (name, code) pairs. For type 4 both the name and the code are several parts joined
	 * with "/".
	 */
	OngetSwjgListener listener;
	int dialogType;// 1:业务办理税务机关 2、3:行政区划 4:税务机关/市/区县
	private List<String> provinceNames;
	/**
	 * Code/name pairs from loadProvinces, with the last three dictionary rows removed, aligned by
	 * position with provinceNames.
	 */
	private List<CxdmBean> provinceEntries;
	LinearLayout provinceLayout, cityLayout, districtLayout, taxOfficeLayout;
	TextView provinceText, cityText, districtText, taxOfficeText, taxOfficeNameText, matchLocationButton;
	TextView clearText;
	/**
	 * Two-digit prefix compared with the first two characters of region codes and used as the like
	 * pattern for loading cities.
	 */
	String provinceCodePrefix;
	TextView clearButton;
	/**
	 * Set to provinceCodePrefix before the city lists load. buildCityNames and buildDistrictNames
	 * compare it with "11", "12", "31" and "50" to change how their lists are trimmed.
	 */
	String regionCode;
	/**
	 * Empty list used to clear the ListView once a level has been chosen.
	 */
	List<String> emptyItems = new ArrayList<>();
	// 城市集合
	List<CxdmBean> cityEntries;
	ListView listView;
	String currentProvince;
	/**
	 * Counts successful location-based office loads in applyInitialSelection. Once it is non-zero,
	 * loadCities no longer reapplies the location when cities are reloaded.
	 */
	int loadCount = 0;
	/**
	 * Compared with GlobalVar's province in loadCities. It is updated there only for prefixes 44,
	 * 45 and 65; otherwise it keeps its last value.
	 */
	String provinceName = "广东省";
	/**
	 * Caller's preselection. When non-empty, index 0 is used as the region code for the office
	 * query, 1 as the city name and 2 as the district name, so it needs three elements.
	 */
	List<String> initialRegion = new ArrayList<>();
	int retryCount = 0;

	/**
	 * The title depends on dialogType. The body layout must be set before the findViewById calls.
	 * loadProvinces starts the asynchronous chain that fills every list, so labels and lists stay
	 * empty or on the placeholder until it returns.
	 */
	public SlswjgDiologNingxia(Context context, List<String> initialRegion, OngetSwjgListener listener, int dialogType) {
		super(context, dialogType == 1 ? "业务办理税务机关" : "行政区划");
		provinceNames = new ArrayList<>();
		this.listener = listener;
		this.initialRegion = initialRegion;
		this.dialogType = dialogType;
		// Characters 1–2 of the configured dicttable service URL serve as the province prefix,
		// which needs that value to be at least three characters long.
		provinceCodePrefix = AppSettings.getServiceUrl("dicttable").substring(1, 3);
		setBodyLayout(R.layout.popwindow_show_swjg);
		findViewById(R.id.ll_bt).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_swjg);
		provinceText = findViewById(R.id.tv_sf);
		cityText = findViewById(R.id.tv_cs);
		districtText = findViewById(R.id.tv_qx);
		taxOfficeText = findViewById(R.id.tv_jg);
		clearText = findViewById(R.id.tv_qk);
		taxOfficeNameText = findViewById(R.id.tv_jgmc);
		matchLocationButton = findViewById(R.id.bt_match_location);
		provinceLayout = findViewById(R.id.ll_sf);
		cityLayout = findViewById(R.id.ll_cs);
		districtLayout = findViewById(R.id.ll_qx);
		taxOfficeLayout = findViewById(R.id.ll_jg);
		clearButton = findViewById(R.id.ll_qxcz);
		provinceText.setOnClickListener(this);
		cityText.setOnClickListener(this);
		districtText.setOnClickListener(this);
		taxOfficeText.setOnClickListener(this);
		taxOfficeNameText.setOnClickListener(this);
		districtLayout.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		clearText.setOnClickListener(this);
		matchLocationButton.setOnClickListener(this);
		// Region-only modes hide the location button and relabel the last column.
		if (dialogType == 2 || dialogType == 3) {
			matchLocationButton.setVisibility(View.GONE);
			taxOfficeNameText.setText("行政区划");
		}
		// The argument "1" is sent as the xzqhjc filter value; it is not the province prefix.
		loadProvinces("1");
		currentProvince = GlobalVar.getInstance().province;

	}

	/**
	 * Fills city and district from the device location in GlobalVar. It reads cityNames and
	 * cityEntries without a null check, so loadCities must have finished first.
	 */
	private void matchLocation() {
		// Maps the prefix to the province name the location must match: 44, 45, 37 and 65 have
		// their own names, and any other prefix falls back to the first one.
		String provinceNameId = "广东省";
		if(provinceCodePrefix.equals("44")) {
			provinceNameId = "广东省";
		} else if(provinceCodePrefix.equals("45")) {
			provinceNameId = "广西壮族自治区";
		} else if(provinceCodePrefix.equals("37")) {
		    provinceNameId = "山东省";
        } else if(provinceCodePrefix.equals("65")) {
            provinceNameId = "新疆维吾尔自治区";
        }
		if (GlobalVar.getInstance().province != null && GlobalVar.getInstance().province.equals(provinceNameId)) {
			// The location city must be one of the loaded names, and its district must appear in
			// the list built from that city's code. A miss at either step shows a no-match toast.
			if (cityNames.contains(GlobalVar.getInstance().city)) {
				buildDistrictNames(findCodeByName(GlobalVar.getInstance().city, cityEntries));
				if (districtNames.contains(GlobalVar.getInstance().district)) {
					// cityText is set before loadTaxOffices is called, so findCodeByNameInProvince
					// compares district candidates against the location city's code.
					cityText.setText(GlobalVar.getInstance().city);
					districtText.setText(GlobalVar.getInstance().district);
					districtLayout.setVisibility(View.VISIBLE);
					if (this.dialogType == 1 || this.dialogType == 4) {
						loadTaxOffices(findCodeByNameInProvince(GlobalVar.getInstance().district, cityEntries));
						// The listener is installed before the office query returns.
						// taxOfficeNames is replaced at the start of loadTaxOffices, and the size
						// check skips the text update while that list is still empty.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (taxOfficeNames.size() > 0) {
									taxOfficeText.setText(taxOfficeNames.get(position).toString());
									taxOfficeLayout.setVisibility(View.VISIBLE);
								}
								listView.setAdapter(new adapter(emptyItems));
								if (dialogType == 1) {
									listener.onSelected(taxOfficeText.getText().toString(),
											findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries));
								} else if (dialogType == 4) {
									// Type 4 reports "office/city/district" with
									// "officeCode/districtCode". Only this branch closes the
									// dialog here.
									listener.onSelected(
											taxOfficeText.getText().toString() + "/" + cityText.getText().toString()
													+ "/" + districtText.getText().toString(),
											findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries) + "/"
													+ findCodeByName(districtText.getText().toString(), cityEntries));
									dismiss();
								}

							}
						});
					}
				} else {
					Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), "当前定位不在办税对应的省份,请手动选择受理税务机关", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dispatches label and button clicks. Each label handler loads its level into the shared
	 * ListView and replaces the item listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_match_location:
				matchLocation();
				break;
			// Confirm reports the deepest level the mode uses and does nothing while that label
			// still shows the placeholder. Type 2 gives city plus district, type 1 the office, and
			// other types province, city and district joined without a separator.
			case R.id.btn_pop_comfirm:
				if (dialogType == 2) {
					if (!districtText.getText().toString().equals("请选择")) {
						listener.onSelected(cityText.getText().toString() + districtText.getText().toString(),
								findCodeByNameInProvince(districtText.getText().toString(), cityEntries));
						dismiss();
					}
				} else if (dialogType == 1) {
					if (!taxOfficeText.getText().toString().equals("请选择")) {
						listener.onSelected(taxOfficeText.getText().toString(),
								findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries));
						dismiss();
					}
				} else {
					if (!districtText.getText().toString().equals("请选择")) {
						listener.onSelected(provinceText.getText().toString() + cityText.getText().toString()
										+ districtText.getText().toString(),
								findCodeByNameInProvince(districtText.getText().toString(), cityEntries));
						dismiss();
					}
				}

				break;
			case R.id.ll_qxcz:
				dismiss();
				break;
			// Opening cities needs a province. buildCityNames also starts a remote query whose
			// callback sets the adapter and listener again with the extended list.
			case R.id.tv_cs:
				if (!provinceText.getText().toString().equals("请选择")) {
					buildCityNames();
					listView.setAdapter(new adapter(cityNameList));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							cityText.setText(cityNameList.get(position).toString());
							cityLayout.setVisibility(View.VISIBLE);
							districtLayout.setVisibility(View.GONE);
							taxOfficeLayout.setVisibility(View.GONE);
							// In region modes, picking a city finishes the dialog. Type 2 reports
							// the city name with its first matching code; type 3 prefixes the
							// province name and resolves the code within the city just shown.
							// Types 1 and 4 only clear the list and wait for the district label.
							if (dialogType == 2 || dialogType == 3) {
								taxOfficeLayout.setVisibility(View.GONE);
								listView.setAdapter(new adapter(emptyItems));
								if (dialogType == 2) {
									if (!cityText.getText().toString().equals("请选择")) {
										listener.onSelected(cityText.getText().toString(),
												findCodeByName(cityText.getText().toString(), cityEntries));
										dismiss();
									}
								} else {
									if (!cityText.getText().toString().equals("请选择")) {
										listener.onSelected(
												provinceText.getText().toString() + cityText.getText().toString(),
												findCodeByNameInProvince(cityText.getText().toString(), cityEntries));
										dismiss();
									}
								}

							} else {
								listView.setAdapter(new adapter(emptyItems));
							}
						}
					});
				}
				break;
			// The office lookup needs a district, whose code is resolved within the displayed city
			// before the query.
			case R.id.tv_jg:
				if (!districtText.getText().toString().equals("请选择")) {
					loadTaxOffices(findCodeByNameInProvince(districtText.getText().toString(), cityEntries));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							taxOfficeText.setText(taxOfficeNames.get(position).toString());
							listView.setAdapter(new adapter(emptyItems));
							if (dialogType == 1) {
								listener.onSelected(taxOfficeText.getText().toString(),
										findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries));
								dismiss();
							} else if (dialogType == 4) {
								listener.onSelected(taxOfficeText.getText().toString() + "/" + cityText.getText()
												.toString() + "/" + districtText.getText().toString(),
										findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries) + "/"
												+ findCodeByNameInProvince(districtText.getText().toString(),
												cityEntries));
								dismiss();
							}

						}
					});
				}
				break;
			case R.id.tv_qk:
				listener.onSelected("", "");
				dismiss();
				break;
			// Districts come from the city's code. buildDistrictNames reads regionCode and
			// cityEntries, so cities must have been loaded first.
			case R.id.tv_qx:
				if (!cityText.getText().toString().equals("请选择")) {
					buildDistrictNames(findCodeByName(cityText.getText().toString(), cityEntries));
					listView.setAdapter(new adapter(districtNames));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							districtText.setText(districtNames.get(position).toString());
							// The office label returns to the placeholder because a new district
							// makes any earlier office choice stale.
							taxOfficeText.setText("请选择");
							cityLayout.setVisibility(View.VISIBLE);
							districtLayout.setVisibility(View.VISIBLE);
							if (dialogType == 2 || dialogType == 3) {
								taxOfficeLayout.setVisibility(View.GONE);
								listView.setAdapter(new adapter(emptyItems));
								// Type 2 joins city and district with "/" and takes the first code
								// carrying the district name. Type 3 joins province, city and
								// district without a separator and resolves the code within the
								// city.
								if (dialogType == 2) {
									if (!districtText.getText().toString().equals("请选择")) {
										listener.onSelected(
												cityText.getText().toString() + "/" + districtText.getText().toString(),
												findCodeByName(districtText.getText().toString(), cityEntries));
										dismiss();
									}
								} else {
									if (!districtText.getText().toString().equals("请选择")) {
										listener.onSelected(provinceText.getText().toString()
														+ cityText.getText().toString() + districtText.getText()
														.toString(),
												findCodeByNameInProvince(districtText.getText().toString(),
														cityEntries));
										dismiss();
									}
								}

							} else {
								// Types 1 and 4 go on to the office list for the chosen district.
								listView.setAdapter(new adapter(emptyItems));
								loadTaxOfficesForDistrict();
								taxOfficeLayout.setVisibility(View.VISIBLE);
							}
						}
					});
				}
				break;
			// Choosing the province resets the city label and reloads every row for the prefix.
			// Unlike resetSelection, this leaves the district and office labels as they were.
			case R.id.tv_sf:
				for (int i = 0; i < provinceEntries.size(); i++) {
					// The province shown is the entry whose first two code characters equal the
					// prefix. If several match, the last one wins.
					if (AppSettings.getServiceUrl("dicttable").substring(1, 3).equals(provinceEntries.get(i).getCxDm().substring(0, 2))) {
						provinceText.setText(provinceEntries.get(i).getCxNr().toString());
					}
				}
				cityText.setText("请选择");
				regionCode = provinceCodePrefix;
				loadCities(provinceCodePrefix);
				cityLayout.setVisibility(View.VISIBLE);
				districtLayout.setVisibility(View.GONE);
				taxOfficeLayout.setVisibility(View.GONE);
				break;

			default:
				break;
		}

	}

	/**
	 * Queries the region dictionary with the given xzqhjc value, fills the province lists from
	 * value[0].data of the response, then calls resetSelection, which starts the city load. A null
	 * or empty response leaves both lists empty, and the chain stops there.
	 */
	private void loadProvinces(String provinceCodePrefix) {
		provinceNames = new ArrayList<>();
		provinceEntries = new ArrayList<>();
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		RequestMapBean requestMapBean = new RequestMapBean();
		Map<String, Object> map = new HashMap<String, Object>();
		List<String> list1 = new ArrayList<String>();
		list1.add(provinceCodePrefix);
		map.put("xzqhjc", list1);
		param.add(map);
		requestMapBean.setParam(param);
		requestMapBean.setDname("dm_gy_xzqh");
		List<RequestMapBean> requestMapBeanList = new ArrayList<RequestMapBean>();
		requestMapBeanList.add(requestMapBean);
		Map<String, Object> param1 = new HashMap<String, Object>();
		param1.put("value", requestMapBeanList);
		DMUtils.queryDictByMap(context, param1, new DMUtils.InitData() {
			@Override
			public void onResult(Object responseMap) {
				// Round-tripping through JSON yields the shape the casts below expect: a "value"
				// list whose first element holds a "data" list of rows with "code" and "text".
				Map<String, Object> map = (Map<String, Object>) responseMap;
				if (map != null && map.size() > 0) {
					Map<String, Object> rdecodeMap = (Map<String, Object>) JSONUtils
							.parseMap(JSONUtils.toJson(map));
					ArrayList<Map<String, Object>> rdecodeValues = (ArrayList<Map<String, Object>>) rdecodeMap
							.get("value");
					// 声明数据对象
					ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) rdecodeValues
							.get(0).get("data");
					for (int i = 0; i < data.size(); i++) {
						CxdmBean bean = new CxdmBean();
						bean.setCxDm((String) data.get(i).get("code"));
						bean.setCxNr((String) data.get(i).get("text"));
						provinceNames.add((String) data.get(i).get("text"));
						provinceEntries.add(bean);
					}

					// 去掉末尾的三项
					provinceNames.remove(provinceNames.size()-1);
					provinceNames.remove(provinceNames.size()-1);
					provinceNames.remove(provinceNames.size()-1);

					// The entry list is trimmed exactly like the name list so positions stay
					// aligned. With fewer than three rows, remove(-1) throws
					// IndexOutOfBoundsException.
					provinceEntries.remove(provinceEntries.size()-1);
					provinceEntries.remove(provinceEntries.size()-1);
					provinceEntries.remove(provinceEntries.size()-1);
					// resetSelection runs only after the provinces exist, because it reads
					// provinceEntries to set the province label.
					resetSelection();

				}
			}
		});
	}

	/**
	 * Linear search that returns the code of the first entry whose name equals s, or "" when the
	 * list is null or nothing matches. When names repeat across cities, the earliest in list order
	 * wins.
	 */
	public String findCodeByName(String s, List<CxdmBean> entries) {
		String cxdm = "";
		if (entries == null) {
			return "";
		}
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getCxNr().equals(s)) {
				cxdm = entries.get(i).getCxDm();
				break;
			}
		}

		return cxdm;
	}

	/**
	 * Like findCodeByName, but among entries with the same name it prefers the one whose first
	 * four code characters equal those of the city shown in cityText. Example: with city code
	 * "440300" and matches "440106" then "440306", the loop passes the first, stops at the second
	 * and returns "440306". If none agrees, the last match is returned. Both codes are cut to four
	 * characters, so an unresolved city with an empty code makes substring throw.
	 */
	public String findCodeByNameInProvince(String s, List<CxdmBean> entries) {
		String cxdm = "";
		String checkCityCode = findCodeByName(cityText.getText().toString(), cityEntries);
		if (entries == null) {
			return "";
		}
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getCxNr().equals(s)) {
				cxdm = entries.get(i).getCxDm();
				if (cxdm.substring(0, 4).equals(checkCityCode.substring(0, 4))) {
					break;
				}

			}
		}

		return cxdm;
	}

	/**
	 * mc is the displayed name or joined names, and dm the code or joined codes. Both are empty
	 * when the clear label is used.
	 */
	public interface OngetSwjgListener {
		void onSelected(String mc, String dm);
	}

	/**
	 * Loads every region row matching the prefix pattern into cityNames, cityCodes and
	 * cityEntries, then chooses the starting state. A non-empty initialRegion wins. Otherwise, for
	 * types 1 and 4 when the location province equals provinceName, the location is applied once.
	 * When neither holds, the city list is built, and types 1 and 4 get a toast that the location
	 * is outside the province.
	 */
	private void loadCities(String regionCode) {
		// Fresh lists are assigned before the query, so later lookups see only this load's rows.
		cityNames = new ArrayList<>();
		cityCodes = new ArrayList<String>();
		cityEntries = new ArrayList<>();
		List<String> list1 = new ArrayList<String>();
		// With operation "like", a trailing % matches every code starting with the prefix; for
		// example "44%" covers both city and district rows.
		list1.add(regionCode + "%");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("xzqhsz_dm", list1);
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		param.add(map);
		RequestMap requestMap = new RequestMap();
		requestMap.setoperation("like");
		requestMap.setParam(param);
		requestMap.setDname("dm_gy_xzqh");
		List<RequestMap> requestMapList = new ArrayList<RequestMap>();
		requestMapList.add(requestMap);
		Map<String, Object> param1 = new HashMap<String, Object>();
		param1.put("value", requestMapList);
		DMUtils.queryDictByMap(context, param1, new DMUtils.InitData() {
			@Override
			public void onResult(Object responseMap) {
				Map<String, Object> map = (Map<String, Object>) responseMap;
				if (map != null && map.size() > 0) {
					Map<String, Object> rdecodeMap = (Map<String, Object>) JSONUtils
							.parseMap(JSONUtils.toJson(map));
					ArrayList<Map<String, Object>> rdecodeValues = (ArrayList<Map<String, Object>>) rdecodeMap
							.get("value");
					// 声明数据对象
					ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) rdecodeValues
							.get(0).get("data");

					// 解析数据
					for (int i = 0; i < data.size(); i++) {
						cityNames.add((String) data.get(i).get("text"));
						cityCodes.add((String) data.get(i).get("code"));
						CxdmBean bean = new CxdmBean();
						bean.setCxDm((String) data.get(i).get("code"));
						bean.setCxNr((String) data.get(i).get("text"));
						cityEntries.add(bean);
					}

					// regionCode here is the parameter, the prefix passed in. Prefix 37 has no
					// branch, so provinceName keeps its previous value for it.
					if (regionCode.equals("44")) {
						provinceName = "广东省";
					} else if (regionCode.equals("45")) {
						provinceName = "广西壮族自治区";
					} else if (regionCode.equals("65")) {
					    provinceName = "新疆维吾尔自治区";
                    }
					if (initialRegion.size() > 0) {
						applyInitialSelection();
					} else if (GlobalVar.getInstance().province != null && GlobalVar.getInstance().province
							.equals(provinceName) && (dialogType == 1 || dialogType == 4)) {
						// loadCount becomes non-zero only after the location-based office query
						// succeeds. After that, a reload from the province label leaves this
						// branch doing nothing.
						if (loadCount == 0) {
							applyInitialSelection();
						}
					} else {
						refreshCityIfSelected();
						if (dialogType == 1 || dialogType == 4) {
							Toast.makeText(getContext(), "当前定位不在办税对应的省份,请手动选择受理税务机关", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	/**
	 * Calls remote service D1055 with the region pattern plus further filters. It appends the rows
	 * to cityNames, cityNameList, cityCodes and cityEntries, then shows cityNameList with the same
	 * city-pick behaviour as the city label. cityNameList must already exist, as buildCityNames,
	 * its only caller, creates it, and rows are added to what is already there.
	 */
	private void loadCityNameList(String regionCode) {
		List<String> list1 = new ArrayList<String>();
		list1.add(regionCode + "%");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("xzqhsz_dm", list1);
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		param.add(map);
		List<String> list2 = new ArrayList<String>();
		// For prefix "44" this parent filter value is "440000".
		list2.add(regionCode + "0000");
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("sjxzqhsz_dm", list2);
		param.add(map1);
		List<String> list3 = new ArrayList<String>();
		list3.add("3");
		Map<String, Object> map2 = new HashMap<String, Object>();
		map1.put("xzqhjc", list3);
		param.add(map2);
		RequestMap requestMap = new RequestMap();
		requestMap.setoperation("like");
		requestMap.setParam(param);
		requestMap.setDname("dm_gy_xzqh");
		List<RequestMap> requestMapList = new ArrayList<RequestMap>();
		requestMapList.add(requestMap);
		Map<String, Object> param1 = new HashMap<String, Object>();
		param1.put("value", requestMapList);


		// On error the handler does nothing, so the list set by the city-label handler stays on
		// screen.
		RemoteServiceInvoker.invokeService("D1055", param1, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				Map<String, Object> rdecodeMap = (Map<String, Object>) JSONUtils
						.parseMap(JSONUtils.toJson((Map) result));
				ArrayList<Map<String, Object>> rdecodeValues = (ArrayList<Map<String, Object>>) rdecodeMap
						.get("value");
				// 声明数据对象
				ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) rdecodeValues
						.get(0).get("data");

				// 解析数据
				for (int i = 0; i < data.size(); i++) {
					cityNames.add((String) data.get(i).get("text"));
					cityNameList.add((String) data.get(i).get("text"));
					cityCodes.add((String) data.get(i).get("code"));
					CxdmBean bean = new CxdmBean();
					bean.setCxDm((String) data.get(i).get("code"));
					bean.setCxNr((String) data.get(i).get("text"));
					cityEntries.add(bean);
				}
				listView.setAdapter(new adapter(cityNameList));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						cityText.setText(cityNameList.get(position).toString());
						cityLayout.setVisibility(View.VISIBLE);
						districtLayout.setVisibility(View.GONE);
						taxOfficeLayout.setVisibility(View.GONE);
						if (dialogType == 2 || dialogType == 3) {
							taxOfficeLayout.setVisibility(View.GONE);
							listView.setAdapter(new adapter(emptyItems));
							if (dialogType == 2) {
								if (!cityText.getText().toString().equals("请选择")) {
									listener.onSelected(cityText.getText().toString(),
											findCodeByName(cityText.getText().toString(), cityEntries));
									dismiss();
								}
							} else {
								if (!cityText.getText().toString().equals("请选择")) {
									listener.onSelected(
											provinceText.getText().toString() + cityText.getText().toString(),
											findCodeByNameInProvince(cityText.getText().toString(), cityEntries));
									dismiss();
								}
							}

						} else {
							listView.setAdapter(new adapter(emptyItems));
						}
					}
				});
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {

			}
		});
	}

	/**
	 * Keeps entries whose code characters 4–5 are "00", so "440300" stays and "440305" does not.
	 * It then drops the first kept name unless regionCode is 11, 12, 31 or 50, and finally starts
	 * the remote query that extends the list. It needs cityEntries and regionCode set by the load
	 * chain, and at least one kept name for the removal.
	 */
	private void buildCityNames() {
		cityNameList = new ArrayList<>();
		for (int i = 0; i < cityEntries.size(); i++) {
			if (cityEntries.get(i).getCxDm().substring(4, 6).equals("00")) {
				cityNameList.add(cityEntries.get(i).getCxNr());
			}

		}
		if (!regionCode.equals("11") && !regionCode.equals("12") && !regionCode.equals("31") && !regionCode.equals(
				"50")) {
			cityNameList.remove(0);
		}
		loadCityNameList(provinceCodePrefix);
	}

	/**
	 * Builds districtNames from a six-character code. A code not ending in "00" is itself a
	 * district, so the list holds just its name. Otherwise every entry sharing the first four
	 * characters is taken, so "440300" gathers "440300", "440303", "440304" and so on. When
	 * regionCode is 11, 12, 31 or 50, entries sharing only the first two characters are added as
	 * well. An empty code, which findCodeByName returns on no match, makes substring throw.
	 */
	private void buildDistrictNames(String cxDm1) {
		String cxDm = cxDm1.substring(0, 4).toString();
		districtNames = new ArrayList<String>();
		if (!cxDm1.substring(4, 6).equals("00")) {
			districtNames.add(YtdUtils.findTextByCode(cxDm1,cityEntries));
		} else {
			for (int i = 0; i < cityEntries.size(); i++) {
				if (cxDm.equals(cityEntries.get(i).getCxDm().substring(0, 4).toString())) {
					districtNames.add(cityEntries.get(i).getCxNr());
				}
				if ((regionCode.equals("11") || regionCode.equals("12") || regionCode.equals("31") || regionCode
						.equals("50")) && cxDm.substring(0, 2).equals(cityEntries.get(i).getCxDm().substring(0, 2)
						.toString())) {
					districtNames.add(cityEntries.get(i).getCxNr());
				}

			}

			// Under a target code starting with "10007" and a regionCode outside the four listed,
			// the first collected name is dropped. With entries in code order, that is the city
			// row itself, such as "440300".
			if (AppSettings.getTargetCode().startsWith("10007") &&
					!regionCode.equals("11") && !regionCode.equals("12") && !regionCode.equals("31") && !regionCode.equals("50")) {
				districtNames.remove(0);
			}
		}

	}

	/**
	 * Queries the tax-office dictionary for the given region code, with fixed filters: jgjc_dm 41
	 * or 42, swjgbz 0, and gdslx_dm set to the first character of the dicttable service URL. It
	 * replaces taxOfficeNames and taxOfficeEntries and shows the names. Callers install their item
	 * listener right after calling, before results arrive. The parameter shadows the regionCode
	 * field.
	 */
	private void loadTaxOffices(String regionCode) {
		taxOfficeNames = new ArrayList<>();
		taxOfficeEntries = new ArrayList<>();
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		RequestMapBean requestMapBean = new RequestMapBean();
		Map<String, Object> map = new HashMap<String, Object>();
		List<String> list1 = new ArrayList<String>();
		List<String> list4 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		List<String> list3 = new ArrayList<String>();
		list3.add(AppSettings.getServiceUrl("dicttable").substring(0, 1));
		list2.add("41");
		list2.add("42");
		list1.add(regionCode);
		list4.add("0");
		map.put("jgjc_dm", list2);
		map.put("xzqhsz_dm", list1);
		map.put("swjgbz", list4);
		map.put("gdslx_dm", list3);
		param.add(map);
		requestMapBean.setParam(param);
		requestMapBean.setDname("dm_gy_swjg");
		List<RequestMapBean> requestMapBeanList = new ArrayList<RequestMapBean>();
		requestMapBeanList.add(requestMapBean);
		Map<String, Object> param1 = new HashMap<String, Object>();
		param1.put("value", requestMapBeanList);
		DMUtils.queryDictByMap(context, param1, new DMUtils.InitData() {
			@Override
			public void onResult(Object responseMap) {
				Map<String, Object> map = (Map<String, Object>) responseMap;
				if (map != null && map.size() > 0) {
					Map<String, Object> rdecodeMap = (Map<String, Object>) JSONUtils
							.parseMap(JSONUtils.toJson(map));
					ArrayList<Map<String, Object>> rdecodeValues = (ArrayList<Map<String, Object>>) rdecodeMap
							.get("value");
					// 声明数据对象
					ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) rdecodeValues
							.get(0).get("data");

					// 解析数据
					for (int i = 0; i < data.size(); i++) {
						taxOfficeNames.add((String) data.get(i).get("text"));
						CxdmBean bean = new CxdmBean();
						bean.setCxDm((String) data.get(i).get("code"));
						bean.setCxNr((String) data.get(i).get("text"));
						taxOfficeEntries.add(bean);
					}
					listView.setAdapter(new adapter(taxOfficeNames));
				}
			}
		});

	}

	/**
	 * Returns the dialog to a province-only state. It sets the province label from the entry
	 * matching the prefix, puts the other labels on the placeholder and regionCode on the prefix,
	 * then reloads every row so loadCities can decide the preselection again.
	 */
	private void resetSelection() {
		for (int i = 0; i < provinceEntries.size(); i++) {
			if (AppSettings.getServiceUrl("dicttable").substring(1, 3).equals(provinceEntries.get(i).getCxDm().substring(0, 2))) {
				provinceText.setText(provinceEntries.get(i).getCxNr().toString());
			}
		}
		cityText.setText("请选择");
		districtText.setText("请选择");
		taxOfficeText.setText("请选择");

		regionCode = provinceCodePrefix;
		loadCities(provinceCodePrefix);
		cityLayout.setVisibility(View.VISIBLE);
		districtLayout.setVisibility(View.GONE);
		taxOfficeLayout.setVisibility(View.GONE);

	}

	/**
	 * Builds the city list only once the province label no longer shows the placeholder.
	 */
	private void refreshCityIfSelected() {
		if (!provinceText.getText().toString().equals("请选择")) {
			buildCityNames();
		}
	}

	/**
	 * Shows districts for the location city when index is 0, or for initialRegion's city name
	 * otherwise. The listener it sets finishes types 2 and 3 at the district level and moves types
	 * 1 and 4 on to offices.
	 */
	private void showDistrictsForIndex(int index) {
		if (index == 0) {
			buildDistrictNames(findCodeByName(GlobalVar.getInstance().city, cityEntries));
		} else {
			buildDistrictNames(findCodeByName(initialRegion.get(1), cityEntries));
		}
		// The adapter keeps districtNames by reference, which is the list the click handler
		// indexes.
		listView.setAdapter(new adapter(districtNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				districtText.setText(districtNames.get(position).toString());
				taxOfficeText.setText("请选择");
				cityLayout.setVisibility(View.VISIBLE);
				districtLayout.setVisibility(View.VISIBLE);
				taxOfficeLayout.setVisibility(View.VISIBLE);
				if (dialogType == 2 || dialogType == 3) {
					taxOfficeLayout.setVisibility(View.GONE);
					listView.setAdapter(new adapter(emptyItems));
					if (dialogType == 2) {
						if (!districtText.getText().toString().equals("请选择")) {
							// Unlike the district-label handler, type 2 here resolves the code
							// within the chosen city.
							listener.onSelected(cityText.getText().toString() + "/" + districtText.getText()
									.toString(), findCodeByNameInProvince(districtText.getText().toString(), cityEntries));
							dismiss();
						}
					} else {
						if (!districtText.getText().toString().equals("请选择")) {
							listener.onSelected(
									provinceText.getText().toString() + cityText.getText().toString() + districtText
											.getText().toString(),
									findCodeByNameInProvince(districtText.getText().toString(), cityEntries));
							dismiss();
						}
					}

				} else {
					taxOfficeLayout.setVisibility(View.VISIBLE);
					listView.setAdapter(new adapter(emptyItems));
					loadTaxOfficesForDistrict();
				}
			}
		});
	}


	/**
	 * Row holder, so a recycled row reuses its cached TextView instead of looking it up again.
	 */
	private class MyViewhodler {
		TextView textView;
	}

	/**
	 * Minimal string adapter that keeps the passed list by reference. Click positions therefore
	 * index the same list the rows were drawn from.
	 */
	class adapter extends BaseAdapter {

		public adapter(List<String> cxzts) {
			items = cxzts;
		}

		private List<String> items;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Positions double as item ids.
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			MyViewhodler folder;
			// A new row is inflated once, its TextView is cached in the tag and the row is scaled
			// by AutoUtils. A recycled row reads the cached view back from its tag.
			if (convertView == null) {
				folder = new MyViewhodler();
				convertView = View.inflate(context, R.layout.list_item_tcxslb, null);
				folder.textView = (TextView) convertView.findViewById(R.id.tv_view);
				convertView.setTag(folder);
				AutoUtils.auto(convertView);
			} else {
				folder = (MyViewhodler) convertView.getTag();
			}
			folder.textView.setText(items.get(position));

			return convertView;
		}

	}

	/**
	 * Loads offices for the displayed district, resolved within the displayed city, and reports
	 * the clicked office. Nothing happens while the district label shows the placeholder.
	 */
	final void loadTaxOfficesForDistrict() {
		if (!districtText.getText().toString().equals("请选择")) {
			loadTaxOffices(findCodeByNameInProvince(districtText.getText().toString(), cityEntries));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (taxOfficeNames.size() > 0) {
						taxOfficeText.setText(taxOfficeNames.get(position).toString());
					}
					listView.setAdapter(new adapter(emptyItems));
					if (dialogType == 1) {
						listener.onSelected(taxOfficeText.getText().toString(),
								findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries));
						dismiss();
					} else if (dialogType == 4) {
						// With office A, city B and district C, the name sent is "A/B/C", and the
						// code is the office code, "/", then the district code.
						listener.onSelected(
								taxOfficeText.getText().toString() + "/" + cityText.getText().toString()
										+ "/" + districtText.getText().toString(),
								findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries) + "/"
										+ findCodeByNameInProvince(districtText.getText().toString(), cityEntries));
						dismiss();
					}

				}
			});
		}
	}

	/**
	 * Sets the starting labels either from the device location, when initialRegion is empty, or
	 * from initialRegion. It then either loads offices for types 1 and 4 or shows the district
	 * list for the other types.
	 */
	private void applyInitialSelection() {
		if (initialRegion.size() == 0) {
			provinceText.setText(GlobalVar.getInstance().province);
			cityText.setText(GlobalVar.getInstance().city);
			districtText.setText(GlobalVar.getInstance().district);
			provinceLayout.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			districtLayout.setVisibility(View.VISIBLE);
			taxOfficeLayout.setVisibility(View.VISIBLE);
			if (dialogType == 1 || dialogType == 4) {
				// The location district name is turned into a code by a dictionary query before
				// the office load. loadCount counts these successes so loadCities does not apply
				// the location again.
				SbbUtils.queryCode(context, "dm_gy_xzqh", GlobalVar.getInstance().district, "xzqhmc", new SbbUtils.newlistener() {
					@Override
					public void onSuccess(String regionCode) {
						loadTaxOffices(regionCode);
						loadCount++;
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								taxOfficeText.setText(taxOfficeNames.get(position).toString());
								listView.setAdapter(new adapter(emptyItems));
								if (dialogType == 1) {
									listener.onSelected(taxOfficeText.getText().toString(),
											findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries));
									dismiss();
								} else if (dialogType == 4) {
									listener.onSelected(
											taxOfficeText.getText().toString() + "/" + cityText.getText().toString()
													+ "/" + districtText.getText().toString(),
											findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries) + "/"
													+ findCodeByNameInProvince(districtText.getText().toString(),
													cityEntries));
									dismiss();
								}

							}
						});
					}

					@Override
					public void onError() {

					}
				});
			} else {
				showDistrictsForIndex(0);
			}

		} else {
			// With a caller preselection, the province label still comes from the configured
			// prefix, not from initialRegion.
			for (int i = 0; i < provinceEntries.size(); i++) {
				if (AppSettings.getServiceUrl("dicttable").substring(1, 3).equals(provinceEntries.get(i).getCxDm().substring(0, 2))) {
					provinceText.setText(provinceEntries.get(i).getCxNr().toString());
				}
			}
			cityText.setText(initialRegion.get(1));
			districtText.setText(initialRegion.get(2));
			provinceLayout.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			districtLayout.setVisibility(View.VISIBLE);
		    taxOfficeLayout.setVisibility(View.VISIBLE);
			if (dialogType == 1 || dialogType == 4) {
				// initialRegion's first element goes straight to the office query as the region
				// code.
				loadTaxOffices(initialRegion.get(0));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						taxOfficeText.setText(taxOfficeNames.get(position).toString());
						listView.setAdapter(new adapter(emptyItems));
						if (dialogType == 1) {
							listener.onSelected(taxOfficeText.getText().toString(),
									findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries));
							dismiss();
						} else if (dialogType == 4) {
							listener.onSelected(
									taxOfficeText.getText().toString() + "/" + cityText.getText().toString()
											+ "/" + districtText.getText().toString(),
									findCodeByName(taxOfficeText.getText().toString(), taxOfficeEntries) + "/"
											+ findCodeByNameInProvince(districtText.getText().toString(), cityEntries));
							dismiss();
						}

					}
				});
			} else {
				// Types 2 and 3 open the district list for initialRegion's city.
				showDistrictsForIndex(1);
			}
		}
	}

}
