/*
 * Shows a dialog for picking an administrative region and, in modes 1 and 4, a tax office under
 * it, then reports the chosen names and codes through OngetSwjgListener. The constructor starts a
 * chain of asynchronous dictionary queries. loadRegionNames fills the provinces, then
 * resetRegionSelection and loadCities load every region coded under the configured two-character
 * prefix. After that the dialog prefills from the caller's region, prefills from the located
 * position in GlobalVar, or waits for the user. Each city, district or office step rebuilds the
 * one shared ListView with a new adapter and a new item-click listener, so the listener installed
 * last decides what a tap means. On list taps, modes 2 and 3 finish at district level, while modes
 * 1 and 4 finish at office level.
 */
package com.zaldavan.gxydbs.module.bsfw.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * Mode sets depth and result format on list taps: 1 reports the office name and code; 4 reports
 * "office/city/district" with "officeCode/districtCode"; 2 reports "city/district"; 3 reports
 * province, city and district joined with no separator. Header views hold the placeholder "请选择"
 * until a level is chosen, and the city, district and office steps refuse to run while the level
 * above still shows it.
 */
public class SlswjgDiolog extends BaseDialog implements OnClickListener{
	/**
	 * Level-1 rows from dm_gy_xzqh with the last three returned rows dropped; only used to find
	 * the province whose code starts with regionPrefix.
	 */
	private List<CxdmBean> provinceBeans;
	private List<String> provinceNames = new ArrayList<String>();
	private List<String> cityNames;
	/**
	 * Names of entries with "00" at code positions 4–5, built by loadCityList and extended by
	 * loadDistricts; it backs the city list and its taps.
	 */
	private List<String> cityLevelNames;
	private List<String> cityCodes;
	private List<String> districtNames;
	private List<String> townNames;
	/**
	 * Offices of the current district; loadTownList replaces it with an empty list before
	 * querying, so a tap that lands before the reply sees no offices.
	 */
	private List<CxdmBean> townBeans;
	/**
	 * Every dm_gy_xzqh entry whose code starts with the province prefix, as loaded by loadCities,
	 * plus the rows loadDistricts appends; all city and district name-to-code lookups search this
	 * list.
	 */
	private List<CxdmBean> regionBeans;
	/**
	 * Grows by one after each located-district office lookup; loadCities only auto-applies the
	 * located position while it is still 0.
	 */
	int loadCount = 0;
	int retryCount = 0;
	OngetSwjgListener listener;
	ListView regionList;
	TextView provinceView, cityView, districtView, townView, clearView, titleView4, resetView, locateView;
	LinearLayout provinceLayout, cityLayout, districtLayout, townLayout;
	/**
	 * Caller prefill. When non-empty, index 0 is used as the region code for the office query,
	 * index 1 as the city name and index 2 as the district name, so at least three items are
	 * needed.
	 */
	List<String> initialRegion = new ArrayList<String>();
	int mode;
	List<String> emptyList = new ArrayList<String>();
	/**
	 * regionPrefix is the two characters at positions 1–2 of the dicttable service setting; it is
	 * compared with the first two digits of region codes and used as the like-prefix for the
	 * region query.
	 */
	String regionPrefix, currentProvince;
	/**
	 * Set to regionPrefix before cities load; compared with "11", "12", "31" and "50" to decide
	 * whether the first list entry is dropped, so it must be set before loadCityList or
	 * loadDistrictList runs.
	 */
	String regionCode;
	/**
	 * Overwritten by loadCities for prefixes 44, 45 and 65 and compared there with the located
	 * province; other prefixes keep the previous value.
	 */
	String provinceName = "广东省";
	public SlswjgDiolog(Context context, List<String> initialRegion,
			OngetSwjgListener ongetSwjgListener, int mode) {
		// Mode 1 gets the tax-office title and every other mode the region title, fixed before the
		// body layout is set.
		super(context, mode == 1 ? "业务办理税务机关" : "行政区划");
		this.listener = ongetSwjgListener;
		this.initialRegion = initialRegion;
		this.mode = mode;

		regionPrefix = AppSettings.getServiceUrl("dicttable").substring(1, 3);
		setBodyLayout(R.layout.popwindow_show_swjg);

		LinearLayout ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		ll_bt.setVisibility(View.GONE);

		regionList = (ListView) findViewById(R.id.lv_swjg);
		provinceView = (TextView) findViewById(R.id.tv_sf);
		cityView = (TextView) findViewById(R.id.tv_cs);
		districtView = (TextView) findViewById(R.id.tv_qx);
		townView = (TextView) findViewById(R.id.tv_jg);
		clearView = (TextView) findViewById(R.id.tv_qk);
		titleView4 = (TextView) findViewById(R.id.tv_jgmc);
		locateView = (TextView) findViewById(R.id.bt_match_location);

		provinceLayout = (LinearLayout) findViewById(R.id.ll_sf);
		cityLayout = (LinearLayout) findViewById(R.id.ll_cs);
		districtLayout = (LinearLayout) findViewById(R.id.ll_qx);
		townLayout = (LinearLayout) findViewById(R.id.ll_jg);
		resetView = (TextView) findViewById(R.id.ll_qxcz);

		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		districtView.setOnClickListener(this);
		townView.setOnClickListener(this);
		titleView4.setOnClickListener(this);
		districtLayout.setOnClickListener(this);
		resetView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		locateView.setOnClickListener(this);

		// Modes 2 and 3 stop at district level, so matching by location, which leads on to
		// offices, is hidden for them.
		if (mode == 2 || mode == 3){
			locateView.setVisibility(View.GONE); //行政区划模式没有定位匹配
			titleView4.setText("行政区划");
		}
		// Starts the asynchronous chain; cityNames, regionBeans and the district lists stay null
		// until the replies arrive, so taps before then must not rely on them.
		loadRegionNames("1");

		//记录当前定位的省份
		currentProvince = GlobalVar.getInstance().province;
	}

	/**
	 * Matches the located position from GlobalVar against the loaded dictionary. The province must
	 * equal the name mapped from regionPrefix (any other prefix maps to 广东省), the city must be in
	 * cityNames and the district in the rebuilt districtNames. A miss at any stage only shows a
	 * toast.
	 */
	private void onLocateMatch(){
		String locateProvinceName = "广东省";
		if (regionPrefix.equals("44")){
			locateProvinceName = "广东省";
		}else if (regionPrefix.equals("45")){
			locateProvinceName = "广西壮族自治区";
		}else if (regionPrefix.equals("37")){
			locateProvinceName = "山东省";
		}else if (regionPrefix.equals("65")){
			locateProvinceName = "新疆维吾尔自治区";
		}

		if((GlobalVar.getInstance().province != null) && GlobalVar.getInstance().province.equals(locateProvinceName)){
			if (cityNames.contains(GlobalVar.getInstance().city)){ //是当前市
				// loadDistrictList runs before the district check because it is what fills
				// districtNames from the located city's code.
				loadDistrictList(findRegionCode(GlobalVar.getInstance().city,
						this.regionBeans));
				if (districtNames.contains(GlobalVar.getInstance().district)){ //是否当前县
					// The city text is set before loadTownList, because findRegionCodeInProvince
					// reads cityView to choose the district code inside the right city.
					cityView.setText(GlobalVar.getInstance().city);
					districtView.setText(GlobalVar.getInstance().district);
					districtLayout.setVisibility(View.VISIBLE);
					if (mode == 1 || mode == 4){
						// Offices of the located district load asynchronously; the listener below
						// is installed at once and reads townNames when tapped.
						loadTownList(findRegionCodeInProvince(
								GlobalVar.getInstance().district, this.regionBeans));
						regionList.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								// If the district has no offices yet, a tap leaves the office view
								// at its previous text.
								if (townNames.size() > 0){
									townView.setText(townNames.get(position)
											.toString());
									townLayout.setVisibility(View.VISIBLE);
								}

								regionList.setAdapter(new adapter(emptyList));
								if (mode == 1){
									listener.onRegionSelected(townView.getText()
											.toString(), findRegionCode(townView.getText()
											.toString(), townBeans));
								}else if (mode == 4){
									// District code here comes from findRegionCode, the first
									// entry in regionBeans with that name, whatever its city.
									listener.onRegionSelected(townView.getText()
													.toString() + "/" + cityView.getText().toString() + "/" + districtView.getText().toString(),
											findRegionCode(townView.getText().toString(), townBeans) + "/"
													+ findRegionCode(districtView.getText().toString(), regionBeans)
									);
									dismiss();
								}
							}
						});
					}
				}else{
					Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT).show();
			}
		}else{
			//非本省，请手动选择
			Toast.makeText(getContext(),"当前定位不在办税对应的省份,请手动选择受理税务机关", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dispatches taps on header views and buttons. Each city, district or office case installs its
	 * own list listener, replacing whatever listener the previous step left.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sf: //省
			// Shows the province whose code's first two digits equal the prefix; a later match
			// overwrites an earlier one.
			for (int i = 0; i < provinceBeans.size(); i++) {
				if (AppSettings.getServiceUrl("dicttable").substring(1,3).equals(provinceBeans.get(i).getCxDm().substring(0,2))){
					provinceView.setText(provinceBeans.get(i).getCxNr().toString());
				}
			}
			cityView.setText("请选择");
			districtView.setText("请选择");
			townView.setText("请选择");
			// Same steps as resetRegionSelection: lower levels go back to the placeholder and
			// loadCities refills regionBeans, whose reply may prefill again or open the city list.
			regionCode=regionPrefix;
			loadCities(regionPrefix);

			cityLayout.setVisibility(View.VISIBLE);
			districtLayout.setVisibility(View.GONE);
			townLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_cs: //市
			if(!provinceView.getText().toString().equals("请选择")){
				// loadCityList fills cityLevelNames synchronously and then starts loadDistricts,
				// whose reply appends more names and replaces the adapter and listener set just
				// below.
				loadCityList();

				regionList.setAdapter(new adapter(cityLevelNames));

				regionList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						cityView.setText(cityLevelNames.get(position)
								.toString());
						districtView.setText("请选择");
						townView.setText("请选择");
						cityLayout.setVisibility(View.VISIBLE);
						districtLayout.setVisibility(View.VISIBLE);
						townLayout.setVisibility(View.GONE);
						// Opens the district list of the picked city.
						onCityChosen();
					}
				});
			}
			break;
		case R.id.tv_qx: //县
			if(!cityView.getText().toString().equals("请选择")){
				// Rebuilds districtNames from the shown city's code before the list is shown.
				loadDistrictList(findRegionCode(cityView.getText().toString(), regionBeans));

				regionList.setAdapter(new adapter(districtNames));

				regionList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						districtView.setText(districtNames.get(position)
								.toString());
						townView.setText("请选择");
						cityLayout.setVisibility(View.VISIBLE);
						districtLayout.setVisibility(View.VISIBLE);
						// Modes 2 and 3 end at the district. Mode 2 resolves the code by first
						// name match, mode 3 by name inside the shown city.
						if (mode == 2 || mode == 3){
							townLayout.setVisibility(View.GONE);
							regionList.setAdapter(new adapter(emptyList));
							if (mode == 2){
								if (!districtView.getText().toString().equals("请选择")){
									listener.onRegionSelected(cityView.getText().toString() + "/" +
											districtView.getText().toString()
											, findRegionCode(districtView.getText().toString(), regionBeans)
									);
									dismiss();
								}
							}else{
								if (!districtView.getText().toString().equals("请选择")){
									listener.onRegionSelected(provinceView.getText().toString() +
													cityView.getText().toString() +
													districtView.getText().toString()
											, findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
									);
									dismiss();
								}
							}
						}else{
							// Other modes continue to offices; the no-argument loadTownList
							// installs the office listener.
							regionList.setAdapter(new adapter(emptyList));
							loadTownList();
							townLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			break;
		case R.id.tv_jg: //对应的税务机关

			// Re-queries offices for the shown district, resolved inside the shown city; the
			// query's reply sets the adapter, while the listener is set right away.
			if(!districtView.getText().toString().equals("请选择")){
				loadTownList(findRegionCodeInProvince(districtView.getText()
						.toString(), regionBeans));

				regionList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// position indexes townNames, so this assumes the adapter currently shows
						// that list.
						townView.setText(townNames.get(position).toString());
						regionList.setAdapter(new adapter(emptyList));
						if (mode == 1){
							listener.onRegionSelected(townView.getText()
									.toString(), findRegionCode(townView.getText()
									.toString(), townBeans));
							dismiss();
						}else if (mode == 4){
							listener.onRegionSelected(townView.getText()
									.toString() + "/" + cityView.getText().toString() + "/" + districtView.getText().toString(),
									findRegionCode(townView.getText().toString(), townBeans) + "/" +
									findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
							);
							dismiss();
						}
					}
				});
			}
			break;
		// Reports empty name and code so the caller can clear its value, then closes.
		case R.id.tv_qk:
			listener.onRegionSelected("", "");
			dismiss();
			break;
		// Closes without calling the listener.
		case R.id.ll_qxcz:
			dismiss();
			break;
		case R.id.bt_match_location:
			onLocateMatch();
			break;
		// Confirm path: mode 2 joins city and district with no separator, mode 1 needs a chosen
		// office, and any other mode joins province, city and district.
		case R.id.btn_pop_comfirm:
			String code = "";
			if (mode == 2){
				if(!districtView.getText().toString().equals("请选择")){
					listener.onRegionSelected(cityView.getText().toString() +
									districtView.getText().toString()
							, findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
					);
					dismiss();
				}
			}else if (mode == 1){
				if (!townView.getText().toString().equals("请选择")){
					code = findRegionCode(townView.getText().toString(), townBeans);
					listener.onRegionSelected(townView.getText().toString(), code);
					dismiss();
				}
			}else{
				if (!districtView.getText().toString().equals("请选择")){
					listener.onRegionSelected(provinceView.getText().toString() +
									cityView.getText().toString() +
									districtView.getText().toString()
							, findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
					);
					dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	//加载省级列表
	private void loadRegionNames(final String p) {
		// Both lists are replaced before the query, so the callback fills fresh lists.
		provinceNames = new ArrayList<String>();
		provinceBeans = new ArrayList<CxdmBean>();

		// Request body is {"value": [bean]}, where the bean names table dm_gy_xzqh and filters
		// xzqhjc by the given value, "1" from the constructor.
		List<Map<String, Object>> rwList = new ArrayList<Map<String, Object>>();
		RequestMapBean rwBean = new RequestMapBean();
		Map<String, Object> rwParam = new HashMap<String, Object>();
		List<String> provinceCodes = new ArrayList<String>();
		provinceCodes.add(p);
		rwParam.put("xzqhjc", provinceCodes);
		rwList.add(rwParam);
		rwBean.setParam(rwList);
		rwBean.setDname("dm_gy_xzqh");

		List<RequestMapBean> beanList = new ArrayList<RequestMapBean>();
		beanList.add(rwBean);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("value", beanList);

		DMUtils.queryDictByMap(context, (Map<String, Object>) param,
				new DMUtils.InitData() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object response) {

						Map<String, Object> map = (Map<String, Object>)response;
						// A null or empty reply returns early, so no province is shown and no city
						// load starts.
						if (map == null || map.size() <= 0) {
							return;
						}

						// Round-trips the reply through JSON to get plain maps, then reads
						// value[0].data, a list of rows that each carry "code" and "text".
						ArrayList<Map> data = (ArrayList<Map>) JSONUtils.parseMap(JSONUtils.toJson(map)).get("value");
                        ArrayList<Map<String, Object>> r = (ArrayList<Map<String, Object>>) data
                                .get(0).get("data");

                        for (int i = 0; i < r.size(); i++){
                            CxdmBean bean = new CxdmBean();
							bean.setCxDm((String) r.get(i).get("code"));
                            bean.setCxNr((String) r.get(i).get("text"));
							provinceNames.add((String) r.get(i).get("text"));
                            provinceBeans.add(bean);
                        }
                        //去掉列表最后三项
                        provinceNames.remove(provinceNames.size() - 1);
                        // Each remove takes the current last index, so three calls drop the final
                        // three rows; the reply must hold at least three rows or remove(size() -
                        // 1) throws.
                        provinceNames.remove(provinceNames.size() - 1);
                        provinceNames.remove(provinceNames.size() - 1);
                        provinceBeans.remove(provinceBeans.size() - 1);
                        provinceBeans.remove(provinceBeans.size() - 1);
                        provinceBeans.remove(provinceBeans.size() - 1);

						//调用设置默认区划
						resetRegionSelection();
                        return;
					}
				});

	}

	/**
	 * Linear search by display name. It returns the code of the first entry whose name equals
	 * value, or "" when the list is null or nothing matches. Example: entries (440100, A) and
	 * (440103, B) with value B give "440103".
	 */
	public String findRegionCode(String value, List<CxdmBean> list) {
		String code = "";
		if (list == null) {
			return "";
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCxNr().equals(value)) {
				code = list.get(i).getCxDm();
				break;
			}
		}
		return code;
	}

	/**
	 * Picks among entries sharing a name by preferring one whose first four digits equal those of
	 * the shown city's code, which is always looked up in regionBeans. It stops at the first match
	 * in that city; if none is in that city, the last name match's code is returned. Example: city
	 * 440100 and matches 450103 then 440103 give 440103.
	 */
	public String findRegionCodeInProvince(String value, List<CxdmBean> list) {
		String newCityCode = "";
		newCityCode = findRegionCode(cityView.getText().toString(),
				this.regionBeans);
		String code = "";
		if (list == null) {
			return "";
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCxNr().equals(value)) {
				code = list.get(i).getCxDm();
				if (!code.substring(0, 4).equals(newCityCode.substring(0, 4))){
				    continue;
                }else{
				    break;
                }
			}
		}
		return code;
	}

	/**
	 * Like query on xzqhsz_dm for every region under the prefix, e.g. "44" becomes "44%". The
	 * three lists are replaced up front and filled by the reply.
	 */
	private void loadCities(String provinceCode) {
		cityNames = new ArrayList<String>();
		cityCodes = new ArrayList<String>();
		regionBeans = new ArrayList<CxdmBean>();
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		List<String> provinceCodes = new ArrayList<String>();
		provinceCodes.add(provinceCode + "%");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("xzqhsz_dm", provinceCodes);
		params.add(param);
		RequestMap requestMap=new RequestMap();
		requestMap.setoperation("like");
		requestMap.setParam(params);
		requestMap.setDname("dm_gy_xzqh");
		List<RequestMap> indexList = new ArrayList<RequestMap>();
		indexList.add(requestMap);
		Map<String, Object> queryParam = new HashMap<String, Object>();
		queryParam.put("value", indexList);

		DMUtils.queryDictByMap(context, (Map<String, Object>) queryParam,
				new DMUtils.InitData() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object response) {
						Map<String, Object> map = (Map<String, Object>)response;
						if (map == null || map.size() <= 0) {
							return;
						}

                        ArrayList<Map> data = (ArrayList<Map>) JSONUtils.parseMap(JSONUtils.toJson(map)).get("value");
                        ArrayList<Map<String, Object>> r = (ArrayList<Map<String, Object>>) data
                                .get(0).get("data");
						for (int i = 0; i < r.size(); i++){
							cityNames.add((String) r.get(i).get("text"));
							cityCodes.add((String) r.get(i).get("code"));
							CxdmBean cxdmbean=new CxdmBean();
							cxdmbean.setCxDm((String) r.get(i).get("code"));
							cxdmbean.setCxNr((String) r.get(i).get("text"));
							regionBeans.add(cxdmbean);
						}
						// Sets the province name used below to compare with the located province.
						if (provinceCode.equals("44")){
							provinceName = "广东省";
						}else if (provinceCode.equals("45")){
							provinceName = "广西壮族自治区";
						}else if (provinceCode.equals("65")){
							provinceName = "新疆维吾尔自治区";
						}

						//验证当前位置
						if (initialRegion.size() > 0){
							// A caller prefill takes priority over the located position.
							applyInitialLocation();
						}else{
							// Falls back to manual choice when there is no located province, when
							// it differs from provinceName, or when the mode stops at district
							// level. Then the city list opens, and modes 1 and 4 also get a toast.
							if ((GlobalVar.getInstance().province == null)
									|| !GlobalVar.getInstance().province.equals(provinceName) || ((mode != 1) && (mode != 4))){
								selectCityIfSet();
								if ((mode == 1) || (mode == 4)){
									Toast.makeText(getContext(), "当前定位不在办税对应的省份,请手动选择受理税务机关", Toast.LENGTH_SHORT).show();
								}
							} else{
								// loadCount only grows after a located-district office lookup
								// succeeds, so a later loadCities, such as from a province tap,
								// skips this prefill.
								if (loadCount == 0){ //防止重复加载
									applyInitialLocation();
								}
							}
						}
                        return;
					}
				});
	}
	//查询三级区划并显示市级列表
	private void loadDistricts(String code) {
		// Builds a like query on dm_gy_xzqh: the first map matches codes starting with code, e.g.
		// "44%". The second carries parent code code + "0000", e.g. "440000", and xzqhjc "3". A
		// third, empty map is added after them.
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		List<String> likeCodes = new ArrayList<String>();
		likeCodes.add(code + "%");
		Map<String, Object> cityCodesObj = new HashMap<String, Object>();
		cityCodesObj.put("xzqhsz_dm", likeCodes);
		params.add(cityCodesObj);
		List<String> parentCodes = new ArrayList<String>();
		parentCodes.add(code + "0000");
		Map<String, Object> parentCodesObj = new HashMap<String, Object>();
		parentCodesObj.put("sjxzqhsz_dm", parentCodes);
		params.add(parentCodesObj);
		List<String> areaLevels = new ArrayList<String>();
		areaLevels.add("3");
		Map<String, Object> areaLevelsObj = new HashMap<String, Object>();
		parentCodesObj.put("xzqhjc", areaLevels);
		params.add(areaLevelsObj);
		RequestMap requestMap=new RequestMap();
		requestMap.setoperation("like");
		requestMap.setParam(params);
		requestMap.setDname("dm_gy_xzqh");
		List<RequestMap> indexList = new ArrayList<RequestMap>();
		indexList.add(requestMap);
		Map<String, Object> queryParam = new HashMap<String, Object>();
		queryParam.put("value", indexList);

		// Goes through RemoteServiceInvoker with service id D1055 rather than DMUtils; handleError
		// does nothing, so on failure the list stays as it was.
		RemoteServiceInvoker.invokeService("D1055", (Map<String, Object>) queryParam, new ServiceResponseHandler(context) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object params) {
                ArrayList<Map> data = (ArrayList<Map>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>)params)).get("value");
                ArrayList<Map<String, Object>> r = (ArrayList<Map<String, Object>>) data
                        .get(0).get("data");
                // Rows are appended to cityNames, cityLevelNames, cityCodes and regionBeans rather
                // than replacing them, which also makes them findable by the name lookups.
                for (int i = 0; i < r.size(); i++){
                    cityNames.add((String) r.get(i).get("text"));
                    cityLevelNames.add((String) r.get(i).get("text"));
					cityCodes.add((String) r.get(i).get("code"));
					CxdmBean cxdmbean=new CxdmBean();
					cxdmbean.setCxDm((String) r.get(i).get("code"));
					cxdmbean.setCxNr((String) r.get(i).get("text"));
					regionBeans.add(cxdmbean);
                }
                // Replaces the adapter and listener with the extended city list.
                regionList.setAdapter(new adapter(cityLevelNames));
                regionList.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        cityView.setText(cityLevelNames.get(position).toString());
                        districtView.setText("请选择");
                        townView.setText("请选择");
                        cityLayout.setVisibility(View.VISIBLE);
                        districtLayout.setVisibility(View.VISIBLE);
                        townLayout.setVisibility(View.GONE);
                        onCityChosen();
                    }
                });
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
			}
		});
	}
	//加载市级列表
	private void loadCityList() {
		// An entry counts as a city when code positions 4–5 are "00": 440100 is kept and 440103 is
		// not. Each call starts a new list.
		cityLevelNames = new ArrayList<String>();
		for (int i = 0; i < regionBeans.size(); i++){
			if (regionBeans.get(i).getCxDm().substring(4, 6).equals("00")){
				cityLevelNames.add(regionBeans.get(i).getCxNr());
			}
		}
		// Except for the municipality prefixes, the first collected entry is dropped.
		if (!(regionCode.equals("11") || regionCode.equals("12") ||
				regionCode.equals("31") || regionCode.equals("50"))){ //直辖市不移掉
			cityLevelNames.remove(0);
		}
		// Then asynchronously appends the rows from loadDistricts and shows the combined list.
		loadDistricts(regionPrefix);
	}

	//加载到县级列表
	private void loadDistrictList(String provinceCode) {
		// Takes a city code; its first four digits select the districts. When positions 4–5 are
		// not "00" the code is itself below city level, and the list holds only that entry's name.
		// Example: 440100 collects every regionBeans entry starting with 4401, including 440100
		// itself.
		String newCityCode = provinceCode.substring(0, 4).toString();

		districtNames = new ArrayList<String>();
		if (!provinceCode.substring(4, 6).equals("00")){
			districtNames.add(YtdUtils.findTextByCode(provinceCode, regionBeans));
		}else{
			for (int i = 0; i < regionBeans.size(); i++) {
				if (!newCityCode.equals(regionBeans.get(i).getCxDm().substring(0, 4).toString())){
				}else{
					districtNames.add(regionBeans.get(i).getCxNr());
				}
				// For municipality prefixes, entries sharing the first two digits are added too,
				// on top of the four-digit match.
				if (regionCode.equals("11") || regionCode.equals("12") || regionCode.equals("31") || regionCode.equals("50")){ //直辖市
					if (!newCityCode.substring(0, 2).equals(regionBeans.get(i).getCxDm().substring(0, 2).toString())){
					}else{
						districtNames.add(regionBeans.get(i).getCxNr());
					}
				}
			}
			//非直辖市时移除第一项
			if (AppSettings.getTargetCode().startsWith("10007")){
				if (!(regionCode.equals("11") || regionCode.equals("12") || regionCode.equals("31") || regionCode.equals("50"))){ //直辖市
					districtNames.remove(0);
				}
			}
		}
	}

	//加载到所属的税务机关列表
	private void loadTownList(final String regionCode) {
		// Queries table dm_gy_swjg for offices with xzqhsz_dm equal to the given code, jgjc_dm 41
		// or 42, swjgbz 0 and gdslx_dm set to the first character of the dicttable setting. The
		// parameter hides the regionCode field, which this leaves unchanged.
		townNames = new ArrayList<String>();
		townBeans = new ArrayList<CxdmBean>();

		List<Map<String, Object>> parameters = new ArrayList<Map<String, Object>>();
		RequestMapBean param = new RequestMapBean();
		Map<String, Object> reqTemp = new HashMap<String, Object>();
		List<String> regionCodes = new ArrayList<String>();
		List<String> regionTypes = new ArrayList<String>();
		List<String> useCodes = new ArrayList<String>();
		List<String> prefixCodes = new ArrayList<String>();
		prefixCodes.add(AppSettings.getServiceUrl("dicttable").substring(0, 1));
		useCodes.add("41");
		useCodes.add("42");
		regionCodes.add(regionCode);
		regionTypes.add("0");
		reqTemp.put("jgjc_dm", useCodes);
		reqTemp.put("xzqhsz_dm", regionCodes);
		reqTemp.put("swjgbz", regionTypes);
		reqTemp.put("gdslx_dm", prefixCodes);
		parameters.add(reqTemp);
		param.setParam(parameters);
		param.setDname("dm_gy_swjg");

		List<RequestMapBean> beanList = new ArrayList<RequestMapBean>();
		beanList.add(param);
		Map<String, Object> reqParams = new HashMap<String, Object>();
		reqParams.put("value", beanList);

		DMUtils.queryDictByMap(context, (Map<String, Object>) reqParams,
				new DMUtils.InitData() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object response) {
						Map<String, Object> map = (Map<String, Object>)response;
						// An empty reply leaves townNames empty and the list showing its previous
						// adapter.
						if (map == null || map.size() <= 0) {
							return;
						}

						ArrayList<Map> data = (ArrayList<Map>) JSONUtils.parseMap(JSONUtils.toJson(map)).get("value");
						ArrayList<Map<String, Object>> r = (ArrayList<Map<String, Object>>) data
								.get(0).get("data");
						for (int i = 0; i < r.size(); i++){
							townNames.add((String) r.get(i).get("text"));
							CxdmBean cxdmbean=new CxdmBean();
							cxdmbean.setCxDm((String) r.get(i).get("code"));
							cxdmbean.setCxNr((String) r.get(i).get("text"));
							townBeans.add(cxdmbean);
						}
						// The office list appears only once the reply is in, after the caller's
						// listener is already installed.
						regionList.setAdapter(new adapter(townNames));
						return;
					}
				});

	}

	/**
	 * Runs once provinces arrive. It shows the province whose code starts with regionPrefix,
	 * resets the lower levels to the placeholder and starts loadCities, whose reply decides
	 * whether to prefill.
	 */
	private void resetRegionSelection() {
		for (int i = 0; i < provinceBeans.size(); i++){
			if (AppSettings.getServiceUrl("dicttable").substring(1,3).equals(provinceBeans.get(i).getCxDm().substring(0,2))){
				provinceView.setText(provinceBeans.get(i).getCxNr().toString());
			}
		}

		cityView.setText("请选择");
		districtView.setText("请选择");
		townView.setText("请选择");
		regionCode=regionPrefix;
		loadCities(regionPrefix);
		cityLayout.setVisibility(View.VISIBLE);
		districtLayout.setVisibility(View.GONE);
		townLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the city list only when a province is shown; loadDistricts's reply then sets the
	 * adapter and listener.
	 */
	private void selectCityIfSet() {
		if (!provinceView.getText().toString().equals("请选择")){
			loadCityList();
		}
	}

	/**
	 * Shows districts of the shown city and installs the district listener. In modes 2 and 3 a tap
	 * reports and closes; in other modes it moves on to offices.
	 */
	private void onCityChosen() {
		if (!cityView.getText().toString().equals("请选择")){
			loadDistrictList(findRegionCode(cityView.getText().toString(),
					regionBeans));
			regionList.setAdapter(new adapter(districtNames));
			regionList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					districtView.setText(districtNames.get(position)
							.toString());
					townView.setText("请选择");
					cityLayout.setVisibility(View.VISIBLE);
					districtLayout.setVisibility(View.VISIBLE);
					townLayout.setVisibility(View.VISIBLE);
					if (mode == 2 || mode == 3){
						townLayout.setVisibility(View.GONE);
						regionList.setAdapter(new adapter(emptyList));
						if (mode == 2){
							if (!districtView.getText().toString().equals("请选择")){
								listener.onRegionSelected(cityView.getText().toString() + "/" +
												districtView.getText().toString()
										, findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
								);
								dismiss();
							}
						}else{
							if (!districtView.getText().toString().equals("请选择")){
								listener.onRegionSelected(provinceView.getText().toString() +
												cityView.getText().toString() +
												districtView.getText().toString()
										, findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
								);
								dismiss();
							}
						}
					}else{
						townLayout.setVisibility(View.VISIBLE);
						regionList.setAdapter(new adapter(emptyList));
						loadTownList();
					}
				}
			});
		}
	}

	/**
	 * Opens the district list for that city. A tap reports and closes in modes 2 or 3, the only
	 * modes that call this method.
	 */
	private void applyLocationIndex(int index) { //0按定位的城市、1按传入的区划
		if (index == 0){
			loadDistrictList(findRegionCode(GlobalVar.getInstance().city,
					this.regionBeans));
		}else{
			loadDistrictList(findRegionCode(initialRegion.get(1),
					this.regionBeans));
		}
		regionList.setAdapter(new adapter(districtNames));
		regionList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				districtView.setText(districtNames.get(position)
						.toString());
				townView.setText("请选择");
				cityLayout.setVisibility(View.VISIBLE);
				districtLayout.setVisibility(View.VISIBLE);
				townLayout.setVisibility(View.VISIBLE);
				if (mode == 2 || mode == 3){
					townLayout.setVisibility(View.GONE);
					regionList.setAdapter(new adapter(emptyList));
					if (mode == 2){
						if (!districtView.getText().toString().equals("请选择")){
							listener.onRegionSelected(cityView.getText().toString() + "/" +
											districtView.getText().toString()
									, findRegionCode(districtView.getText().toString(), regionBeans)
							);
							dismiss();
						}
					}else{
						if (!districtView.getText().toString().equals("请选择")){
							listener.onRegionSelected(provinceView.getText().toString() +
											cityView.getText().toString() +
											districtView.getText().toString()
									, findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
							);
							dismiss();
						}
					}
				}
			}
		});
	}

	/**
	 * Manual-path overload: resolves the shown district's code inside the shown city and loads its
	 * offices. It then installs a listener that reports the picked office in modes 1 and 4.
	 */
	private void loadTownList() {
		if (!districtView.getText().toString().equals("请选择")){
			loadTownList(findRegionCodeInProvince(districtView.getText()
					.toString(), regionBeans));

			regionList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					//区县没有下级机关时不取值
					if (townNames.size() > 0){
						townView.setText(townNames.get(position).toString());
					}

					regionList.setAdapter(new adapter(emptyList));
					if (mode == 1){
						listener.onRegionSelected(townView.getText()
								.toString(), findRegionCode(townView.getText()
								.toString(), townBeans));
						dismiss();
					}else if (mode == 4){
						listener.onRegionSelected(townView.getText()
										.toString() + "/" + cityView.getText().toString() + "/" + districtView.getText().toString(),
								findRegionCode(townView.getText().toString(), townBeans) + "/" +
										findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
						);
						dismiss();
					}
				}
			});
		}
	}

	/**
	 * Prefills the header views, then opens the next list. The located position is used when there
	 * is no caller prefill, otherwise initialRegion. Modes 1 and 4 load offices; other modes open
	 * the district list.
	 */
	private void applyInitialLocation() {
		if (initialRegion.size() == 0){
			provinceView.setText(GlobalVar.getInstance().province);
			cityView.setText(GlobalVar.getInstance().city);
			districtView.setText(GlobalVar.getInstance().district);
			provinceLayout.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			districtLayout.setVisibility(View.VISIBLE);
			townLayout.setVisibility(View.VISIBLE);

			if (mode != 1 && mode != 4){
				applyLocationIndex(0);
			}else {
				// Without a prefill the district code is unknown, so it is looked up by name in
				// dm_gy_xzqh's xzqhmc field before offices load.
				SbbUtils.queryCode(context, "dm_gy_xzqh", GlobalVar.getInstance().district, "xzqhmc", new SbbUtils.newlistener() {
					@Override
					public void onSuccess(String districtCode) {
						loadTownList(districtCode);
						// Counter read by loadCities so a later city reload does not prefill
						// again.
						loadCount = loadCount + 1;
						regionList.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
													int position, long id) {
								townView.setText(townNames.get(position).toString());
								regionList.setAdapter(new adapter(emptyList));
								if (mode == 1){
									listener.onRegionSelected(townView.getText()
											.toString(), findRegionCode(townView.getText()
											.toString(), townBeans));
									dismiss();
								}else if (mode == 4){
									listener.onRegionSelected(townView.getText()
													.toString() + "/" + cityView.getText().toString() + "/" + districtView.getText().toString(),
											findRegionCode(townView.getText().toString(), townBeans) + "/" +
													findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
									);
									dismiss();
								}
							}
						});
					}

					// On failure no office list loads and no message is shown.
					@Override
					public void onError() {
					}
				});
			}
		}else{

			// The province always comes from the configured prefix, not from initialRegion.
			for (int i = 0; i < provinceBeans.size(); i++){
				if (AppSettings.getServiceUrl("dicttable").substring(1,3).equals(provinceBeans.get(i).getCxDm().substring(0,2))){
					provinceView.setText(provinceBeans.get(i).getCxNr().toString());
				}
			}
			cityView.setText(initialRegion.get(1));
			districtView.setText(initialRegion.get(2));
			provinceLayout.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			districtLayout.setVisibility(View.VISIBLE);
			townLayout.setVisibility(View.VISIBLE);

			if (mode != 1 && mode != 4){
				applyLocationIndex(1);
			}else{
				// initialRegion.get(0) is used directly as the office query's region code.
				loadTownList(initialRegion.get(0));

				regionList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						townView.setText(townNames.get(position)
								.toString());
						regionList.setAdapter(new adapter(emptyList));
						if (mode == 1){
							listener.onRegionSelected(townView.getText()
									.toString(), findRegionCode(townView.getText()
									.toString(), townBeans));
							dismiss();
						}else if (mode == 4){
							listener.onRegionSelected(townView.getText()
											.toString() + "/" + cityView.getText().toString() + "/" + districtView.getText().toString(),
									findRegionCode(townView.getText().toString(), townBeans) + "/" +
											findRegionCodeInProvince(districtView.getText().toString(), regionBeans)
							);
							dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Receives the shown text and the matching code; both are empty strings when the user clears
	 * the choice.
	 */
	public interface OngetSwjgListener {
		abstract void onRegionSelected(String jgmc, String jgDm);
	}

	/**
	 * Caches a row's TextView so recycled rows skip findViewById.
	 */
	private class MyViewhodler {
		TextView textView;
	}

	/**
	 * Plain string adapter that holds the list by reference and never calls notifyDataSetChanged,
	 * so the dialog sets a new adapter each time a different list should show.
	 */
	private class adapter extends BaseAdapter {
		private List<String> datalist;

		public adapter(List<String> datalist) {
			this.datalist = datalist;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewhodler holder;
			// New rows are inflated and scaled by AutoUtils once; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new MyViewhodler();
				convertView = View
						.inflate(context,
								R.layout.list_item_tcxslb, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_view);

				convertView.setTag(holder);
				AutoUtils.autoSize(convertView);
			} else {
				holder = (MyViewhodler) convertView.getTag();
			}
			holder.textView.setText(datalist.get(position));
			return convertView;
		}
	}
}
