/*
 * A dialog for picking a tax office that handles business (modes 1 and 4) or an administrative
 * region (modes 2 and 3) by stepping through province, city and district rows, with one shared
 * list view showing the options for the current step. The constructor calls loadProvinces, which
 * calls resetSelection and then loadCities; loadCities then either pre-selects from passed
 * parameters or the device location (initSelection) or fills the city list (reloadCities,
 * fillCityItems, loadDistricts). Each load runs asynchronously, rebuilds its lists and swaps the
 * list adapter; each view click or list handler then installs the next item-click handler.
 * regionDicts and swjgDicts hold name/code pairs that findCode searches to turn the shown names
 * into codes, and OngetSwjgListener.onSelected receives the final display text and code.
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
 * 受理税务机关选择对话框
 */
public class SlswjgDiolog_copy extends BaseDialog implements
		android.view.View.OnClickListener {
	String province;

	/**
	 * Callback for the result: a display string and its code, or two empty strings when the user
	 * clears the selection.
	 */
	public static interface OngetSwjgListener {
		public abstract void onSelected(String param, String paramValue);
	}

	private ListView listView;
	private TextView provinceView;
	private TextView cityView;
	private TextView districtView;
	private TextView swjgView;
	private TextView clearView;
	private TextView swjgNameView;
	private TextView matchLocationView; //定位按钮
	private LinearLayout provinceLayout;
	private LinearLayout cityLayout;
	private LinearLayout districtLayout;
	private LinearLayout swjgLayout;
	private TextView resetView;

	/**
	 * Province names and their name/code pairs, filled in step by loadProvinces; both drop the
	 * same last three rows, so indexes stay aligned.
	 */
	private List<String> provinceNames = new ArrayList<String>();
	private List<CxdmBean> provinceDicts;
	/**
	 * Every region returned by loadCities for the province prefix, plus the rows loadDistricts
	 * appends; findCode resolves city and district names against this list.
	 */
	private List<CxdmBean> regionDicts;
	private List<String> cityNames;
	private List<String> cityCodes;
	/**
	 * Display rows for the current step: cityItems holds region rows whose code has "00" in
	 * characters 4–6, and districtItems is built by fillDistrictItems for one city code.
	 */
	private List<String> cityItems;
	private List<String> districtItems;
	/**
	 * Tax office names and their name/code pairs are parallel lists, so a list row position
	 * indexes both; loadSwjgItems replaces both on every call.
	 */
	private List<String> swjgNames;
	private List<CxdmBean> swjgDicts;
	/**
	 * Compared in loadCities with the located province to decide whether the location can
	 * pre-select city and district; it keeps the initial value unless the province code is one of
	 * the three that loadCities maps.
	 */
	String provinceName="广东省";
	/**
	 * Incremented once a located district has been turned into a code, so later loadCities
	 * responses no longer re-run initSelection from the location.
	 */
	int retryCount=0; //定位匹配次数，为0时才按定位初始化选择
	/**
	 * Province prefix currently shown; fillCityItems and fillDistrictItems treat the four codes
	 * 11, 12, 31 and 50 differently.
	 */
	String currentCode;
	/**
	 * Two-character province prefix cut from the dicttable service setting; the setting must hold
	 * at least three characters.
	 */
	String dictCode;
	//模式，1-业务办理受税机关选择，2-纳税人行政区划选择
	int mode;

	/**
	 * Receives the result; every branch that reports a result uses it without a null check, so
	 * callers must pass a listener.
	 */
	OngetSwjgListener listener;
	/**
	 * Optional preset: index 0 is the region code used to query tax offices, index 1 the city name
	 * and index 2 the district name; when non-empty it overrides the device location in
	 * initSelection.
	 */
	List<String> locationParams=new ArrayList<String>();
	/**
	 * Always empty; setting an adapter over it clears the list view once a choice has been made.
	 */
	List<String> emptyItems=new ArrayList<String>();

	/**
	 * Mode 1 gets the tax-office title; every other mode gets the region title. All views are
	 * bound before loadProvinces runs because its asynchronous callbacks write to them.
	 */
	public SlswjgDiolog_copy(Context context,List<String> ps,OngetSwjgListener l,int m) {
		super(context, m==1?"业务办理税务机关":"行政区划");
		this.listener=l;
		this.locationParams=ps;
		this.mode=m;
		//取第2、3位
		dictCode=AppSettings.getServiceUrl("dicttable").substring(1, 3);
		setBodyLayout(R.layout.popwindow_show_swjg_copy);

		LinearLayout bottomLayout=(LinearLayout) findViewById(R.id.ll_bt);
		// The bottom button bar is hidden, so selections are reported from the list handlers, and
		// from the confirm branch in onClick.
		bottomLayout.setVisibility(View.GONE);
		listView=(ListView) findViewById(R.id.lv_swjg);
		provinceView=(TextView) findViewById(R.id.tv_sf);
		cityView=(TextView) findViewById(R.id.tv_cs);
		districtView=(TextView) findViewById(R.id.tv_qx);
		swjgView=(TextView) findViewById(R.id.tv_jg);
		clearView=(TextView) findViewById(R.id.tv_qk);
		swjgNameView=(TextView) findViewById(R.id.tv_jgmc);
		matchLocationView=(TextView) findViewById(R.id.bt_match_location);
		provinceLayout=(LinearLayout) findViewById(R.id.ll_sf);
		cityLayout=(LinearLayout) findViewById(R.id.ll_cs);
		districtLayout=(LinearLayout) findViewById(R.id.ll_qx);
		swjgLayout=(LinearLayout) findViewById(R.id.ll_jg);
		resetView=(TextView) findViewById(R.id.ll_qxcz);

		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		districtView.setOnClickListener(this);
		swjgView.setOnClickListener(this);
		swjgNameView.setOnClickListener(this);
		districtLayout.setOnClickListener(this);
		resetView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		matchLocationView.setOnClickListener(this);

		applyModeLabels();
		// Requests level-1 regions (xzqhjc = "1"), i.e. the province list; everything else follows
		// from its callback.
		loadProvinces("1");

		// Read from GlobalVar only after the UI setup and the province request have been started.
		province=GlobalVar.getInstance().province;
	}

	/**
	 * 模式2、3下隐藏定位按钮，标题显示为行政区划
	 */
	private void applyModeLabels() {
		// Region modes have no tax office step, so the locate button is hidden and the header
		// label changes.
		if (mode==2||mode==3){
			matchLocationView.setVisibility(View.GONE);
			swjgNameView.setText("行政区划");
		}
	}

	/**
	 * 按当前定位匹配市、区县，定位省份须与办税省份一致
	 */
	private void matchLocation(){
		//定位省份与办税省份不一致时不可用

		String provinceExpected="广东省";
		// Maps the province prefix to the province name expected from location; an unmatched
		// prefix keeps the Guangdong default.
		if ("44".equals(dictCode)){
			provinceExpected="广东省";
		}else if ("45".equals(dictCode)){
			provinceExpected="广西壮族自治区";
		}else if ("37".equals(dictCode)){
			provinceExpected="山东省";
		}else if ("65".equals(dictCode)){
			provinceExpected="新疆维吾尔自治区";
		}
		// A missing or different located province stops here with a toast, so a location in
		// another province never fills the fields.
		if(GlobalVar.getInstance().province==null||!GlobalVar.getInstance().province.equals(provinceExpected)){
			Toast.makeText(getContext(), "当前定位不在办税对应的省份,请手动选择受理税务机关", Toast.LENGTH_SHORT).show();
			return;
		}
		//匹配到市才能进行区县级匹配，否则不匹配
		if (!cityNames.contains(GlobalVar.getInstance().city)){
			Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT).show();
			return;
		}
		// Rebuilds districtItems for the located city's code, so the district check below compares
		// against that city's districts.
		fillDistrictItems(findCode(GlobalVar.getInstance().city, regionDicts));
		if (!districtItems.contains(GlobalVar.getInstance().district)){
			Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT).show();
			return;
		}

		cityView.setText(GlobalVar.getInstance().city);
		districtView.setText(GlobalVar.getInstance().district);
		districtLayout.setVisibility(View.VISIBLE);

		// Only the tax office modes go on to load the located district's offices. In mode 1 this
		// handler reports the pick without dismissing, while mode 4 reports and dismisses.
		if (mode==1||mode==4){
			String districtCode=findCode(GlobalVar.getInstance().district, regionDicts);
			loadSwjgItems(districtCode);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(final AdapterView<?> parent, final View view,
						final int position, final long id) {
					// Guards the lookup when the office query returned no rows.
					if (swjgNames.size()>0) {
						swjgView.setText(swjgNames.get(position).toString());
						swjgLayout.setVisibility(View.VISIBLE);
					}
					listView.setAdapter(new adapter(emptyItems));
					if (mode==1){
						listener.onSelected(swjgView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts));
					}else if(mode==4){
						// Mode 4 joins names and codes with slashes, e.g.
						// "OfficeA/CityB/DistrictC" with code "swjgCode/districtCode"; a name
						// missing from its list adds an empty segment.
						listener.onSelected(swjgView.getText().toString()+"/"+cityView.getText().toString()+"/"+districtView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts)+"/"+findCode(districtView.getText().toString(), regionDicts));
						dismiss();
					}

				}

			});
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each step button only acts when the previous step's
		// text is no longer the "请选择" placeholder.
		switch (v.getId()) {

			case R.id.bt_match_location:
				matchLocation();
				break;
			// Confirm reports the deepest completed field for the mode. Mode 2 joins city and
			// district with no separator here, while the list handlers use "/".
			case R.id.btn_pop_comfirm:
				if (mode==2){
					if (!districtView.getText().toString().equals("请选择")){
						listener.onSelected(cityView.getText().toString()+districtView.getText().toString(), findCode(districtView.getText().toString(),regionDicts));
						dismiss();
					}
				}else if (mode==1){
					if (!swjgView.getText().toString().equals("请选择")){
						listener.onSelected(swjgView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts));
						dismiss();
					}
				}else{
					if (!districtView.getText().toString().equals("请选择")){
						listener.onSelected(provinceView.getText().toString() + cityView.getText().toString() + districtView.getText().toString(), findCode(districtView.getText().toString(),regionDicts));
						dismiss();
					}
				}
				break;
			// The cancel row closes the dialog without calling the listener.
			case R.id.ll_qxcz:
				dismiss();
				break;
			case R.id.tv_cs:
				if (!provinceView.getText().toString().equals("请选择")){
					// fillCityItems also starts loadDistricts; when its response arrives it
					// replaces the adapter and click handler set below with its own.
					fillCityItems();
					listView.setAdapter(new adapter(cityItems));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> parent, final View view,
								final int position, final long id) {
							// Choosing a city resets the district and office to the placeholder
							// and hides the office row before the city's districts are listed.
							cityView.setText(cityItems.get(position)
									.toString());
							districtView.setText("请选择");
							swjgView.setText("请选择");
							cityLayout.setVisibility(View.VISIBLE);
							districtLayout.setVisibility(View.VISIBLE);
							swjgLayout.setVisibility(View.GONE);

							updateDistricts();
						}
					});
				}

				break;
			case R.id.tv_jg:
				// Offices can only be listed once a district is chosen; the district name is
				// turned back into a code through regionDicts.
				if (!districtView.getText().toString().equals("请选择")){
					loadSwjgItems(findCode(districtView.getText().toString(), regionDicts));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(final AdapterView<?> parent, final View view,
								final int position, final long id) {
							swjgView.setText(swjgNames.get(position).toString());
							listView.setAdapter(new adapter(emptyItems));
							if (mode==1){
								listener.onSelected(swjgView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts));
								dismiss();
							}else if(mode==4){
								listener.onSelected(swjgView.getText().toString()+"/"+cityView.getText().toString()+"/"+districtView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts)+"/"+findCode(districtView.getText().toString(), regionDicts));
								dismiss();
							}

						}

					});
				}

				break;
			case R.id.tv_qk:
				// Clearing reports two empty strings and closes the dialog.
				listener.onSelected("", "");
				dismiss();
				break;
			case R.id.tv_qx:
				if (!cityView.getText().toString().equals("请选择")){
					// Lists the districts of the chosen city; an unknown city name gives findCode
					// an empty code, and fillDistrictItems cannot cut a substring from it.
					fillDistrictItems(findCode(cityView.getText().toString(), regionDicts));
					listView.setAdapter(new adapter(districtItems));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> parent, final View view,
								final int position, final long id) {
							districtView.setText(districtItems.get(position)
									.toString());
							swjgView.setText("请选择");
							cityLayout.setVisibility(View.VISIBLE);
							districtLayout.setVisibility(View.VISIBLE);
							// Region modes finish as soon as a district is picked. Mode 2 reports
							// "city/district"; mode 3 reports province, city and district joined
							// together. The other modes move on to the office list.
							if (mode==2||mode==3){
								//地址行政区划选择
								swjgLayout.setVisibility(View.GONE);
								listView.setAdapter(new adapter(emptyItems));
								if (mode==2){
									if (!districtView.getText().toString().equals("请选择")){
										listener.onSelected(cityView.getText().toString()+"/"+districtView.getText().toString(), findCode(districtView.getText().toString(),regionDicts));
										dismiss();
									}
								}else{
									if (!districtView.getText().toString().equals("请选择")){
										listener.onSelected(provinceView.getText().toString() + cityView.getText().toString() + districtView.getText().toString(), findCode(districtView.getText().toString(),regionDicts));
										dismiss();
									}
								}
							}else{
								listView.setAdapter(new adapter(emptyItems));
								loadSwjgForDistrict();
								swjgLayout.setVisibility(View.VISIBLE);
							}

						}
					});
				}

				break;
			// Same steps as resetSelection: show the province for dictCode, reset the lower fields
			// and reload the cities.
			case R.id.tv_sf:
				for (int i = 0; i < provinceDicts.size(); i++) {
					if (AppSettings.getServiceUrl("dicttable").substring(1, 3).equals(provinceDicts.get(i).getCxDm().substring(0,2))){
						provinceView.setText(provinceDicts.get(i).getCxNr().toString());
					}
				}
				cityView.setText("请选择");
				districtView.setText("请选择");
				swjgView.setText("请选择");
				currentCode=dictCode;
				loadCities(dictCode);
				cityLayout.setVisibility(View.VISIBLE);
				districtLayout.setVisibility(View.GONE);
				swjgLayout.setVisibility(View.GONE);

				break;
		}
	}


	/**
	 * Builds a dm_gy_xzqh dictionary query filtered on xzqhjc = param and fills the province lists
	 * from the "data" rows of the first "value" entry. Both lists are replaced before the request,
	 * so stale entries never mix with the new ones.
	 */
	private void loadProvinces(String param){
		provinceNames=new ArrayList<String>();
		provinceDicts=new ArrayList<CxdmBean>();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		RequestMapBean rm = new RequestMapBean();
		Map<String, Object> params = new HashMap<String, Object>();
		List<String> htydm=new ArrayList<String>();
		htydm.add(param);
		params.put("xzqhjc", htydm);
		result.add(params);
		rm.setParam(result);
		rm.setDname("dm_gy_xzqh");
		List<RequestMapBean> ids = new ArrayList<RequestMapBean>();
		ids.add(rm);
		Map<String, Object> dms2 = new HashMap<String, Object>();
		dms2.put("value", ids);

		DMUtils.queryDictByMap(context, dms2, new DMUtils.InitData() {
			@Override
			public void onResult(final Object value) {
				final Map<String, Object> allMaps=(Map<String, Object>)value;
				// A null or empty response returns early, leaving the province lists empty and
				// skipping resetSelection, so the city flow never starts.
				if ( allMaps==null || allMaps.size()<=0)return;
				// Serialising to JSON and parsing back turns the response into plain maps and
				// lists before the casts below.
				final Map<String, Object> maps=JSONUtils.parseMap(JSONUtils.toJson(allMaps));
				final ArrayList<Map<String,Object>> valueList = (ArrayList<Map<String, Object>>) maps.get("value");
				final List<Map<String,Object>> code_Text_List =(List<Map<String,Object>>) valueList.get(0).get("data");//源数据
				for(int i=0; i<code_Text_List.size(); i++){
					CxdmBean c = new CxdmBean();
					c.setCxDm((String)code_Text_List.get(i).get("code"));
					c.setCxNr((String)code_Text_List.get(i).get("text"));
					provinceNames.add((String)code_Text_List.get(i).get("text"));
					provinceDicts.add(c);
				}
				//去掉最后三条数据
				provinceNames.remove(provinceNames.size()-1);
				provinceNames.remove(provinceNames.size()-1);
				provinceNames.remove(provinceNames.size()-1);
				provinceDicts.remove(provinceDicts.size()-1);
				provinceDicts.remove(provinceDicts.size()-1);
				provinceDicts.remove(provinceDicts.size()-1);
				// Runs only after provinceDicts is filled, because resetSelection looks up the
				// province name there.
				resetSelection();
			}
		});
	}


	/**
	 * Linear scan by exact name; with duplicate names the last match wins, and a missing name or
	 * null list gives "". For example, "CityB" with a single entry ("440100", "CityB") returns
	 * "440100".
	 */
	public String findCode(String name,List<CxdmBean> list){
		String code="";
		if (list==null) return "";
		for(int i=0;i<list.size();i++){
			if (list.get(i).getCxNr().equals(name)){
				code=list.get(i).getCxDm();
			}
		}
		return code;
	}

	/**
	 * Queries every region whose code starts with htydm, e.g. "44" becomes the like pattern "44%",
	 * and rebuilds cityNames, cityCodes and regionDicts from the rows.
	 */
	private void loadCities(String htydm){
		cityNames=new ArrayList<String>();
		cityCodes=new ArrayList<String>();
		regionDicts=new ArrayList<CxdmBean>();
		List<String> dm = new ArrayList<String>();
		//变更% 即为like模拟
		dm.add(htydm + "%");
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("xzqhsz_dm", dm);
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		params.add(p);
		RequestMap map = new RequestMap();
		//like查询方式
		map.setoperation("like");
		map.setParam(params);
		map.setDname("dm_gy_xzqh");
		List<RequestMap> rms = new ArrayList<RequestMap>();
		rms.add(map);
		Map<String, Object> requestParamMap = new HashMap<String, Object>();
		requestParamMap.put("value", rms);

		DMUtils.queryDictByMap(context, requestParamMap, new DMUtils.InitData() {
			@Override
			public void onResult(final Object value) {
				final Map<String, Object> allMaps=(Map<String, Object>)value;
				if ( allMaps==null || allMaps.size()<=0)return;
				final Map<String, Object> maps=JSONUtils.parseMap(JSONUtils.toJson(allMaps));
				final ArrayList<Map<String,Object>> valueList = (ArrayList<Map<String, Object>>) maps.get("value");
				final List<Map<String,Object>> code_Text_List =(List<Map<String,Object>>) valueList.get(0).get("data");//源数据

				for(int i=0; i<code_Text_List.size(); i++){
					cityNames.add((String)code_Text_List.get(i).get("text"));
					cityCodes.add((String)code_Text_List.get(i).get("code"));
					CxdmBean c=new CxdmBean();
					c.setCxDm((String)code_Text_List.get(i).get("code"));
					c.setCxNr((String)code_Text_List.get(i).get("text"));
					regionDicts.add(c);
				}
				//根据省份代码设置省份名称
				if (htydm.equals("44")) {
					provinceName = "广东省";
				} else if (htydm.equals("45")) {
					provinceName = "广西壮族自治区";
				}else if (htydm.equals("65")) {
					provinceName = "新疆维吾尔自治区";
				}

				// Passed parameters always win. Otherwise the location is used only in modes 1 and
				// 4 when its province matches and no located district has been resolved yet; if
				// the location was already used, nothing happens. In all other cases the plain
				// city list is loaded, and the tax office modes show a toast.
				if (locationParams.size()>0){
					initSelection();
				}else if (GlobalVar.getInstance().province!=null&&GlobalVar.getInstance().province.equals(provinceName)&&(mode==1||mode==4)){
					if (retryCount==0){
						initSelection();
					}
				}else{
					reloadCities();
					if (mode==1||mode==4){
						Toast.makeText(getContext(), "当前定位不在办税对应的省份,请手动选择受理税务机关", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});


	}

	/**
	 * Sends service D1055 with a like filter on htydm + "%" and a parent code of htydm + "0000",
	 * e.g. "440000". The rows are appended, not replaced, to cityNames, cityItems, cityCodes and
	 * regionDicts, so a region loaded by loadCities can appear twice.
	 */
	private void loadDistricts(String htydm){
		List<String> dm = new ArrayList<String>();
		//变更% 即为like模拟
		dm.add(htydm + "%");
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("xzqhsz_dm", dm);
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		params.add(p);


		List<String> names = new ArrayList<String>();
		names.add(htydm + "0000");
		Map<String, Object> p2 = new HashMap<String, Object>();
		p2.put("sjxzqhsz_dm", names);
		params.add(p2);

		List<String> c = new ArrayList<String>();
		c.add("3");
		Map<String, Object> p3 = new HashMap<String, Object>();
		p2.put("xzqhjc", c);
		params.add(p3);

		RequestMap map = new RequestMap();
		//like查询方式
		map.setoperation("like");
		map.setParam(params);
		map.setDname("dm_gy_xzqh");
		List<RequestMap> rms = new ArrayList<RequestMap>();
		rms.add(map);
		Map<String, Object> requestParamMap = new HashMap<String, Object>();
		requestParamMap.put("value", rms);
		// The response handler shows the now longer cityItems. Picking a row here reports the city
		// right away, hides the district text and leaves the dialog open.
		RemoteServiceInvoker.invokeService("D1055",requestParamMap,
				new ServiceResponseHandler(context)
		{
			@Override
			public void handleResult(Object value){

				Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)value));
				ArrayList<Map<String,Object>> valueList =(ArrayList<Map<String, Object>>) result.get("value");
				List<Map<String,Object>> cxdmList =(List<Map<String,Object>>) valueList.get(0).get("data");

				for(int i=0; i<cxdmList.size(); i++){
					cityNames.add((String)cxdmList.get(i).get("text"));
					cityItems.add((String)cxdmList.get(i).get("text"));
					cityCodes.add((String)cxdmList.get(i).get("code"));

					CxdmBean c=new CxdmBean();
					c.setCxDm((String)cxdmList.get(i).get("code"));
					c.setCxNr((String)cxdmList.get(i).get("text"));
					regionDicts.add(c);
				}
				listView.setAdapter(new adapter(cityItems));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent, final View view,
							final int position, final long id) {
						cityView.setText(cityItems.get(position)
								.toString());
						districtView.setVisibility(View.GONE);
						cityLayout.setVisibility(View.VISIBLE);
						swjgLayout.setVisibility(View.GONE);
						listener.onSelected(cityView.getText().toString(), findCode(cityView.getText().toString(), regionDicts));
					}
				});

			}

			// Errors are ignored, so the list keeps whatever adapter it had.
			@Override
			public void handleError(final RemoteServiceInvokeError errorCode, final String errMsg)
			{
			}


		});

	}

	/**
	 * Keeps region rows whose code has "00" at characters 4–6, e.g. "440100" passes and "440103"
	 * does not; codes must be at least six characters long. A province-level code such as "440000"
	 * also passes.
	 */
	private void fillCityItems(){
		cityItems=new ArrayList<String>();
		for(int i=0;i<regionDicts.size();i++){
			if(regionDicts.get(i).getCxDm().substring(4, 6).equals("00")){
			cityItems.add(regionDicts.get(i).getCxNr());
		}
		}
		// Except for the four listed prefixes, the first collected row is removed; this throws
		// when no row passed the filter.
		if (currentCode.equals("11")||currentCode.equals("12")||currentCode.equals("31")||currentCode.equals("50")){

		}else{
			//去掉第一项
			cityItems.remove(0);
		}
		// Starts the D1055 request, which later adds rows to the city list and replaces the list's
		// adapter and handler.
		loadDistricts(dictCode);
	}

	/**
	 * A code without "00" at characters 4–6 is a district itself, so the list holds only its own
	 * name. Otherwise every region sharing the first four characters is collected, e.g. "440100"
	 * collects "4401xx" rows, including the city row itself.
	 */
	private void fillDistrictItems(String code){
		String start=code.substring(0,4).toString();
		districtItems=new ArrayList<String>();
		if(!code.substring(4, 6).equals("00")){
			districtItems.add(YtdUtils.findTextByCode(code,regionDicts));
		}else{
			for(int i=0;i<regionDicts.size();i++){
				//与当前市代码前四位一致
				if(start.equals(regionDicts.get(i).getCxDm().substring(0,4).toString())){
					districtItems.add(regionDicts.get(i).getCxNr());

				}
				// For the four listed prefixes, rows are also matched by their first two
				// characters, so a row can be added twice in one pass.
				if (currentCode.equals("11")||currentCode.equals("12")||currentCode.equals("31")||currentCode.equals("50")) {
					//直辖市按前两位匹配
					if(start.substring(0, 2).equals(regionDicts.get(i).getCxDm().substring(0, 2).toString())){
						districtItems.add(regionDicts.get(i).getCxNr());
					}
				}
			}	if (currentCode.equals("11")||currentCode.equals("12")||currentCode.equals("31")||currentCode.equals("50")){
				districtItems.remove(0);
				districtItems.remove(0);
			}else{
				districtItems.remove(0);
			}

		}

	}

	/**
	 * Queries dm_gy_swjg for offices in region code with jgjc_dm 41 or 42, swjgbz "0" and gdslx_dm
	 * taken from the first character of the dicttable setting. Only the adapter is set here; each
	 * caller installs its own item-click handler.
	 */
	private void loadSwjgItems(String code){
		swjgNames=new ArrayList<String>();
		swjgDicts=new ArrayList<CxdmBean>();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		RequestMapBean rm = new RequestMapBean();

		Map<String, Object> params = new HashMap<String, Object>();
		List<String> xzqh=new ArrayList<String>();
		List<String> jg_dm=new ArrayList<String>();
		List<String> swjgbz=new ArrayList<String>();
		List<String> gds=new ArrayList<String>();
		//国地税类型取dicttable首位
		gds.add(AppSettings.getServiceUrl("dicttable").substring(0, 1));
		jg_dm.add("41");
		jg_dm.add("42");
		xzqh.add(code);
		swjgbz.add("0");
		params.put("jgjc_dm", jg_dm);
		params.put("xzqhsz_dm", xzqh);
		params.put("swjgbz", swjgbz);
		params.put("gdslx_dm", gds);
		result.add(params);
		rm.setParam(result);
		rm.setDname("dm_gy_swjg");
		List<RequestMapBean> ids = new ArrayList<RequestMapBean>();
		ids.add(rm);
		Map<String, Object> dms2 = new HashMap<String, Object>();
		dms2.put("value", ids);
		DMUtils.queryDictByMap(context, dms2, new DMUtils.InitData() {
			@Override
			public void onResult(final Object value) {
				final Map<String, Object> allMaps=(Map<String, Object>)value;
				// On an empty response the freshly cleared lists stay empty and the previous
				// adapter stays in place, so a row click on the old list can index past swjgNames.
				if ( allMaps==null || allMaps.size()<=0){
					return;
				}
				final Map<String, Object> maps=JSONUtils.parseMap(JSONUtils.toJson(allMaps));
				final ArrayList<Map<String,Object>> valueList = (ArrayList<Map<String, Object>>) maps.get("value");
				final List<Map<String,Object>> code_Text_List =(List<Map<String,Object>>) valueList.get(0).get("data");//源数据
				for(int i=0; i<code_Text_List.size(); i++){
					swjgNames.add((String)code_Text_List.get(i).get("text"));

					CxdmBean c=new CxdmBean();
					c.setCxDm((String)code_Text_List.get(i).get("code"));
					c.setCxNr((String)code_Text_List.get(i).get("text"));
					swjgDicts.add(c);
				}
				// The adapter rows match swjgNames by index, which the click handlers rely on when
				// they read swjgNames.get(position).
				listView.setAdapter(new adapter(swjgNames));
			}
		});



	}

	//重置数据
	private void resetSelection(){
		// Scans every province; the last one whose code starts with the dicttable prefix sets the
		// text. It then blanks the lower fields and starts loadCities, so this must run after
		// loadProvinces has filled provinceDicts.
		for (int i = 0; i < provinceDicts.size(); i++) {
			if (AppSettings.getServiceUrl("dicttable").substring(1, 3).equals(provinceDicts.get(i).getCxDm().substring(0,2))){
				provinceView.setText(provinceDicts.get(i).getCxNr().toString());
			}
		}
		cityView.setText("请选择");
		districtView.setText("请选择");
		swjgView.setText("请选择");
		currentCode=dictCode;
		loadCities(dictCode);
		cityLayout.setVisibility(View.VISIBLE);
		districtLayout.setVisibility(View.GONE);
		swjgLayout.setVisibility(View.GONE);
	}

	//仅加载市区选项
	private void reloadCities(){
		// Fills cities only when a province is already shown; while the placeholder is shown,
		// nothing is loaded.
		if (provinceView.getText().toString().equals("请选择")){
		}else{
			fillCityItems();
		}
	}

	/**
	 * Shows the districts of the shown city and installs the district-pick handler; this is the
	 * same flow as the district-row click in onClick.
	 */
	private void updateDistricts() {
		if (!cityView.getText().toString().equals("请选择")) {
			fillDistrictItems(findCode(cityView.getText().toString(), regionDicts));
			listView.setAdapter(new adapter(districtItems));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view,
										final int position, final long id) {
					districtView.setText(districtItems.get(position).toString());
					swjgView.setText("请选择");
					cityLayout.setVisibility(View.VISIBLE);
					districtLayout.setVisibility(View.VISIBLE);
					swjgLayout.setVisibility(View.VISIBLE);
					if (mode == 2 || mode==3) {
						swjgLayout.setVisibility(View.GONE);
						listView.setAdapter(new adapter(emptyItems));
						if (mode==2){
							if (!districtView.getText().toString().equals("请选择")) {
								listener.onSelected(cityView.getText().toString() + "/" + districtView.getText().toString(), findCode(districtView.getText().toString(), regionDicts));
								dismiss();
							}
						}else {
							if (!districtView.getText().toString().equals("请选择")) {
								listener.onSelected(provinceView.getText().toString() + cityView.getText().toString() + districtView.getText().toString(), findCode(districtView.getText().toString(), regionDicts));
								dismiss();
							}
						}

					} else {
						swjgLayout.setVisibility(View.VISIBLE);
						listView.setAdapter(new adapter(emptyItems));
						loadSwjgForDistrict();
					}

				}
			});
		}
	}


	/**
	 * 显示区县列表
	 * level=0按定位城市,1按传入参数中的城市
	 */
	private void showDistrictsByLevel(int level) {
		// Level 0 uses the located city name and any other level uses locationParams.get(1), which
		// needs at least two preset entries. Unlike the other district handlers, the one installed
		// here finishes only in modes 2 and 3 and never lists offices.
		if (level==0){
		fillDistrictItems(findCode(GlobalVar.getInstance().city, regionDicts));
		}else{
		fillDistrictItems(findCode(locationParams.get(1), regionDicts));
		}
		listView.setAdapter(new adapter(districtItems));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				districtView.setText(districtItems.get(position).toString());
				swjgView.setText("请选择");
				cityLayout.setVisibility(View.VISIBLE);
				districtLayout.setVisibility(View.VISIBLE);
				swjgLayout.setVisibility(View.VISIBLE);
				if (mode==2||mode==3){
					swjgLayout.setVisibility(View.GONE);
					listView.setAdapter(new adapter(emptyItems));
					if (mode==2){
						if (!districtView.getText().toString().equals("请选择")) {
							listener.onSelected(cityView.getText().toString() + "/" + districtView.getText().toString(), findCode(districtView.getText().toString(), regionDicts));
							dismiss();
						}
					}else {
						if (!districtView.getText().toString().equals("请选择")) {
							listener.onSelected(provinceView.getText().toString() + cityView.getText().toString() + districtView.getText().toString(), findCode(districtView.getText().toString(), regionDicts));
							dismiss();
						}
					}
				}
			}
		});
	}

	/**
	 * Lists the chosen district's offices; a pick reports the office alone in mode 1, or
	 * slash-joined names and codes in mode 4, and then dismisses the dialog.
	 */
	private void loadSwjgForDistrict() {
		if (!districtView.getText().toString().equals("请选择")) {
			loadSwjgItems(findCode(districtView.getText().toString(), regionDicts));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view,
										final int position, final long id) {
					if (swjgNames.size() > 0) {
						swjgView.setText(swjgNames.get(position).toString());
					}
					listView.setAdapter(new adapter(emptyItems));
					if (mode==1){
						listener.onSelected(swjgView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts));
						dismiss();
					}else if(mode==4){
						listener.onSelected(swjgView.getText().toString()+"/"+cityView.getText().toString()+"/"+districtView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts)+"/"+findCode(districtView.getText().toString(), regionDicts));
						dismiss();
					}

				}
			});
		}
	}

	/**
	 * Fills the province, city and district fields either from the device location (empty preset)
	 * or from locationParams, then shows the next list: offices in modes 1 and 4, districts
	 * otherwise.
	 */
	private void initSelection(){
		if (locationParams.size()==0){
			provinceView.setText(GlobalVar.getInstance().province);
			cityView.setText(GlobalVar.getInstance().city);
			districtView.setText(GlobalVar.getInstance().district);
			provinceLayout.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			districtLayout.setVisibility(View.VISIBLE);
			swjgLayout.setVisibility(View.VISIBLE);
			if (mode==1 || mode==4){
				//将定位区县名称转换为代码
				SbbUtils.queryCode(context,"dm_gy_xzqh",GlobalVar.getInstance().district,"xzqhmc", new SbbUtils.newlistener() {
					@Override
					public void onSuccess(String xzqhsz_dm_code) {
						//区的代码去获取税务机关列表
						loadSwjgItems(xzqhsz_dm_code);
						// Counting here stops later loadCities responses from pre-selecting from
						// the location again.
						retryCount=retryCount+1;
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							@Override
							public void onItemClick(final AdapterView<?> parent, final View view,
									final int position, final long id) {
								swjgView.setText(swjgNames.get(position).toString());
								listView.setAdapter(new adapter(emptyItems));
								if (mode == 1) {
									listener.onSelected(swjgView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts));
									dismiss();
								}else if (mode == 4) {
									listener.onSelected(swjgView.getText().toString()+"/"+cityView.getText().toString()+"/"+districtView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts)+"/"+findCode(districtView.getText().toString(), regionDicts));
									dismiss();
								}
							}
						});
					}

					@Override
					public void onError() {
					}
				});
			}else{
				showDistrictsByLevel(0);
			}
		}else{
			// With a preset, the province comes from the dicttable prefix rather than from the
			// location; city and district are taken from preset entries 1 and 2.
			for (int i = 0; i < provinceDicts.size(); i++) {
				if (AppSettings.getServiceUrl("dicttable").substring(1, 3).equals(provinceDicts.get(i).getCxDm().substring(0,2))){
					provinceView.setText(provinceDicts.get(i).getCxNr().toString());
				}
			}
			cityView.setText(locationParams.get(1));
			districtView.setText(locationParams.get(2));
			provinceLayout.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			districtLayout.setVisibility(View.VISIBLE);
			swjgLayout.setVisibility(View.VISIBLE);
			if (mode==1 || mode==4){
				// Preset entry 0 is used directly as the region code for the office query, without
				// a name lookup.
				loadSwjgItems(locationParams.get(0));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(final AdapterView<?> parent, final View view,
							final int position, final long id) {
						swjgView.setText(swjgNames.get(position).toString());
						listView.setAdapter(new adapter(emptyItems));
						if (mode == 1) {
							listener.onSelected(swjgView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts));
							dismiss();
						}else if (mode == 4) {
							listener.onSelected(swjgView.getText().toString()+"/"+cityView.getText().toString()+"/"+districtView.getText().toString(), findCode(swjgView.getText().toString(),swjgDicts)+"/"+findCode(districtView.getText().toString(), regionDicts));
							dismiss();
						}
					}
				});
			}else{
				showDistrictsByLevel(1);
			}
		}
	}

	/**
	 * Single-line list adapter; it keeps a reference to the given list rather than a copy.
	 */
	private class adapter extends BaseAdapter{


		private List<String> items;

		public adapter(final List<String> items){
			this.items=items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(final int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the holder stored in the tag; AutoUtils.autoSize is applied
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			MyViewhodler mh;
			View v;
			if (convertView == null) {
				mh = new MyViewhodler();
				v = View.inflate(context, R.layout.list_item_tcxslb, null);
				mh.label=(TextView) v.findViewById(R.id.tv_view);
				v.setTag(mh);
				AutoUtils.autoSize(v);
			} else {
				v = convertView;
				mh = (MyViewhodler) v.getTag();
			}
			mh.label.setText(items.get(position));
			return v;
		}

	}
	/**
	 * Holds the row's text view so recycled rows skip findViewById.
	 */
	private class MyViewhodler {
		TextView label;
	}

}
