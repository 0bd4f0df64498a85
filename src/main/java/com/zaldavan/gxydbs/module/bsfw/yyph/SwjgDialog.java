/*
 * Drives a cascading picker that goes from province to city to county to tax authority, all in one
 * shared ListView whose adapter and item-click listener are swapped at each level. Region entries
 * are fetched once per root code into xzqhBeans and then filtered locally by code prefix.
 * Authority codes come from a second dictionary query, and their names come from a remote service
 * call whose callback fills jgNames/jgBeans and the list. Each level's text view holds the current
 * choice, 请选择 marks an unchosen level, and choosing a level resets every deeper one.
 * SwjgDictCallback fills dictBeans and then calls initRegion, so the views, listener, dialogType
 * and rootRegionCode must be set before that.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.RequestMap;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按行政区划选择税务机关的对话框
 */
public class SwjgDialog extends BaseDialog implements View.OnClickListener {

	LinearLayout layoutProvince;
	LinearLayout layoutCity;
	LinearLayout layoutCounty;
	TextView tvProvince;
	TextView tvCity;
	TextView tvCounty;
	TextView tvJg;
	View divider1;
	View divider2;
	View divider3;
	View divider4;
	/**
	 * Filled together with jgBeans in loadSwjgFromServer; cleared by loadSwjgs each time a
	 * county's authorities are requested.
	 */
	private List<String> jgNames;
	private List<String> jgCodes;
	private List<CxdmBean> jgBeans;
	/**
	 * Value 2 makes the county the final level: the authority row stays hidden and confirm reports
	 * the county.
	 */
	int dialogType;
	ListView jgListView;

	OngetSwjgListener listener;
	/**
	 * Set to rootRegionCode on reset; buildCityNames and buildCountyNames treat the codes 11, 12,
	 * 31 and 50 differently from others.
	 */
	String regionCode;
	
	/**
	 * Appended to by SwjgDictCallback, so these lists must be non-null before that callback runs.
	 */
	List<String> dictNames;
	List<CxdmBean> dictBeans;
	/**
	 * Used as the prefix of the region like-query: root code R becomes the pattern R%.
	 */
	String rootRegionCode;
	// 选择完成后列表显示的内容
	List<String> defaultJgNames;

	/**
	 * Also assigned to jgListView so the asynchronous authority response fills the same list.
	 */
	ListView listView;
	protected SwjgDialog() {
		super(null);
	}

	@Override
	public void onClick(View v) {

		// tv_sf repeats initRegion; tv_cs, tv_qx and tv_jg reopen a level only when the level
		// above it is chosen.
		switch (v.getId()) {


		case R.id.tv_sf:

			// Picks the entry whose first two code characters equal the "dicttable" setting; with
			// several matches the last wins, and with none the province text is left unchanged.
			for (int i = 0; i < dictBeans.size(); i++) {
				if (AppSettings.getServiceUrl("dicttable").equals(dictBeans.get(i)
						.getCxDm().substring(0, 2))) {
					tvProvince.setText(dictBeans.get(i).getCxNr().toString());
				}
			}
			tvCity.setText("请选择");
			tvCounty.setText("请选择");
			tvJg.setText("请选择");
			// regionCode must be reset before loadRegions, because buildCityNames reads it when
			// the asynchronous result arrives.
			regionCode = rootRegionCode;
			loadRegions(rootRegionCode);
			layoutProvince.setVisibility(View.VISIBLE);
			layoutCity.setVisibility(View.INVISIBLE);
			layoutCounty.setVisibility(View.INVISIBLE);
			divider1.setVisibility(View.INVISIBLE);
			divider2.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.INVISIBLE);
			divider4.setVisibility(View.INVISIBLE);
			break;

		case R.id.tv_cs:
			// xzqhBeans must already be loaded, since buildCityNames reads it directly.
			if (!tvProvince.getText().toString().equals("请选择")) {
				buildCityNames();
				listView.setAdapter(new adapter(cityNames));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tvCity.setText(cityNames.get(position).toString());
						tvCounty.setText("请选择");
						tvJg.setText("请选择");
						layoutProvince.setVisibility(View.VISIBLE);
						layoutCity.setVisibility(View.VISIBLE);
						layoutCounty.setVisibility(View.INVISIBLE);
						
						divider1.setVisibility(View.INVISIBLE);
						divider2.setVisibility(View.INVISIBLE);
						divider3.setVisibility(View.VISIBLE);
						divider4.setVisibility(View.INVISIBLE);
						showCountyList();
					}
				});

			}
			break;
		case R.id.tv_qx:
			if (!tvCity.getText().toString().equals("请选择")) {
				// findCode returns "" for an unknown city name, and buildCountyNames needs a code
				// of at least four characters.
				buildCountyNames(findCode(tvCity.getText().toString(),xzqhBeans));
				listView.setAdapter(new adapter(countyNames));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tvCounty.setText(countyNames.get(position).toString());
						tvJg.setText("请选择");
						layoutProvince.setVisibility(View.VISIBLE);
						layoutCity.setVisibility(View.VISIBLE);
						if(dialogType == 2){
							layoutCounty.setVisibility(View.INVISIBLE);
							listView.setAdapter(new adapter(defaultJgNames));
						}else{
							showJgList();
							layoutCounty.setVisibility(View.VISIBLE);
						}
						divider1.setVisibility(View.INVISIBLE);
						divider2.setVisibility(View.INVISIBLE);
						divider3.setVisibility(View.INVISIBLE);
						divider4.setVisibility(View.VISIBLE);
					}
				});

			}
			break;

		case R.id.btn_pop_comfirm:
			// Confirm does nothing while the final level still shows the placeholder. Type 2
			// reports the city text directly followed by the county text, with no separator.
			if (dialogType == 2) {
				if (!tvCounty.getText().toString().equals("请选择")) {
					listener.onSelected(tvCity.getText().toString()
							+ tvCounty.getText().toString(), findCode(tvCounty.getText().toString(),xzqhBeans));
					this.dismiss();
				}
			} else {
				if(!tvJg.getText().toString().equals("请选择")){
					listener.onSelected(tvJg.getText().toString(),
							findCode(tvJg.getText().toString(),jgBeans));
					this.dismiss();
				}				
			}
			break;

		case R.id.tv_jg:
			if (tvCounty.getText().toString().equals("请选择")) {

				break;
			} else {
				// jgListView is captured before the request so the server callback knows which
				// list to fill.
				jgListView = listView;
				loadSwjgs(findCode(tvCounty.getText().toString(), xzqhBeans));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tvJg.setText(jgNames.get(position).toString());
						divider1.setVisibility(View.INVISIBLE);
						divider2.setVisibility(View.INVISIBLE);
						divider3.setVisibility(View.INVISIBLE);
						divider4.setVisibility(View.VISIBLE);
						listView.setAdapter(new adapter(defaultJgNames));
					}
				});

			}
			break;
		}

	}

	public interface OngetSwjgListener {
		public void onSelected(String value, String code);
	}

	private List<String> xzqhNames;
	private List<String> xzqhCodes;
	private List<CxdmBean> xzqhBeans;
	private List<String> cityNames;
	private List<String> countyNames;

	
	/** 根据名称查代码
	 */
	public String findCode(String mc,List<CxdmBean> beans) {
		String dm = "";
		if(beans == null){
			return "";
		}
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).getCxNr().equals(mc.replace(" ", ""))) {
				dm = beans.get(i).getCxDm();
			}
		}
		return dm;
	}

	/**
	 * Replaces the region lists before the request, so they stay empty until the callback arrives.
	 * The query is a like-match on xzqhsz_dm in dm_gy_xzqh.
	 */
	private void loadRegions(String rootCode) {
		xzqhNames = new ArrayList<String>();
		xzqhCodes = new ArrayList<String>();
		xzqhBeans = new ArrayList<CxdmBean>();
		List<String> codeList = new ArrayList<String>();
		codeList.add(rootCode + "%");
		Map<String, Object> keysMap = new HashMap<String, Object>();
		keysMap.put("xzqhsz_dm", codeList);

		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		params.add(keysMap);

		RequestMap map = new RequestMap();
		map.setoperation("like");
		map.setParam(params);
		map.setDname("dm_gy_xzqh");
		List<RequestMap> value = new ArrayList<RequestMap>();
		value.add(map);

		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("value", value);
		DMUtils.queryDictByMap(context, reqMap, new DMUtils.InitData() {

			@Override
			public void onResult(Object value) {
				Map<String, Object> map1 = (Map<String, Object>) value;
				// A null or empty result returns without touching the lists or the view.
				if (map1 == null || map1.size() <= 0) {
					return;
				}

				// The JSON round trip turns the result into plain maps. Only value[0].data is
				// read, each entry giving text and code.
				String dicJson = JSONUtils.toJson(map1);
				Map<String, Object> parseMap = JSONUtils.parseMap(dicJson);
				List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) parseMap
						.get("value");
				List<Map<String, String>> dataList = (ArrayList<Map<String, String>>) list
						.get(0).get("data");

				for (int i = 0; i < dataList.size(); i++) {

					xzqhNames.add((dataList.get(i).get("text")));
					xzqhCodes.add((dataList.get(i).get("code")));
					CxdmBean bean = new CxdmBean();
					bean.setCxDm(dataList.get(i).get("code"));
					bean.setCxNr(dataList.get(i).get("text"));
					xzqhBeans.add(bean);
				}
				// The city list is shown only after the regions have arrived, because showCityList
				// reads xzqhBeans.
				showCityList();
			}
		});

	}

	/**
	 * A code counts as city level when characters 5–6 (indices 4–5) are "00", so every code needs
	 * at least six characters. Outside the four special codes the first match is removed, and with
	 * no matches remove(0) throws IndexOutOfBoundsException.
	 */
	private void buildCityNames() {
		cityNames = new ArrayList<String>();
		for (int i = 0; i < xzqhBeans.size(); i++) {
			//代码第5~6位为00的是市级行政区划
			if (xzqhBeans.get(i).getCxDm().substring(4, 6).equals("00")) {
				cityNames.add(xzqhBeans.get(i).getCxNr());
			}
		}
		if(!regionCode.equals("11") && !regionCode.equals("12") && !regionCode.equals("31") &&!regionCode.equals("50")){
			cityNames.remove(0);
		}
		
		
	}

	/**
	 * Gathers every region sharing the city's first four code characters, which includes the
	 * city's own entry. For the four special codes it also adds every entry sharing the first two
	 * characters, so an entry matching both tests appears twice.
	 */
	private void buildCountyNames(String dm) {
		System.out.println(dm.substring(0, 4));
		String pre = dm.substring(0, 4).toString();
		countyNames = new ArrayList<String>();
		for (int i = 0; i < xzqhBeans.size(); i++) {
			//前四位相同的区划加入列表，11、12、31、50时再加入前两位相同的区划
			if (pre.equals(xzqhBeans.get(i).getCxDm().substring(0, 4).toString())) {
				countyNames.add(xzqhBeans.get(i).getCxNr());
			}
			if(regionCode.equals("11") || regionCode.equals("12") || regionCode.equals("31") || regionCode.equals("50")){

				if(pre.substring(0, 2).equals(xzqhBeans.get(i).getCxDm().substring(0, 2).toString())){
					countyNames.add(xzqhBeans.get(i).getCxNr());
				}
			}
		}
		// Two leading items are removed for the special codes and one otherwise, whatever they
		// are; a shorter list throws IndexOutOfBoundsException.
		if(regionCode.equals("11") || regionCode.equals("12") || regionCode.equals("31") || regionCode.equals("50")){
			countyNames.remove(0);
			countyNames.remove(0);
		}else{
			countyNames.remove(0);
		}
	
	}
	//根据所选行政区划查询税务机关代码
	private void loadSwjgs(String xzqhCode){   
		// Resetting here means a later confirm looks the name up only among the authorities of the
		// latest county.
		jgNames = new ArrayList<String>();
		jgBeans = new ArrayList<CxdmBean>();

		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		RequestMapBean map = new RequestMapBean();		
		
		// Filters dm_gy_swjg by county code, jgjc_dm 41 or 42, swjgbz 0 and gdslx_dm 2. Only codes
		// are kept; names come from loadSwjgFromServer.
		Map<String, Object> keysMap = new HashMap<String, Object>();
		List<String> xzqhCodeList = new ArrayList<String>();
		List<String> swjgbzList = new ArrayList<String>();
		List<String> gdslxDmList = new ArrayList<String>();
		List<String> jgjcDmList = new ArrayList<String>();
		gdslxDmList.add("2");
		jgjcDmList.add("41");
		jgjcDmList.add("42");
		xzqhCodeList.add(xzqhCode);
		swjgbzList.add("0");
		keysMap.put("jgjc_dm", jgjcDmList);
		keysMap.put("xzqhsz_dm", xzqhCodeList);
		keysMap.put("swjgbz", swjgbzList);
		keysMap.put("gdslx_dm", gdslxDmList);
		params.add(keysMap);
		
		map.setParam(params);
		map.setDname("dm_gy_swjg");
		List<RequestMapBean> value = new ArrayList<RequestMapBean>();
		value.add(map);

		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("value", value);

		DMUtils.queryDictByMap(context, reqMap, new DMUtils.InitData() {

			@SuppressWarnings({ "unused", "unchecked" })
			@Override
			public void onResult(Object value) {
				Map<String, Object> map1 = (Map<String, Object>) value;
				// An empty result returns here, so no server call is made and the list keeps
				// showing the counties.
				if (map1 == null || map1.size() <= 0) {
					return;
				}

				String dicJson = JSONUtils.toJson(map1);
				Map<String, Object> parseMap = JSONUtils.parseMap(dicJson);
				List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) parseMap
						.get("value");
				List<Map<String, String>> dataList = (ArrayList<Map<String, String>>) list
						.get(0).get("data");

				jgCodes = new ArrayList<String>();
				for (int i = 0; i < dataList.size(); i++) {
					
					jgCodes.add((dataList.get(i).get("code")));
					
				}
				loadSwjgFromServer();
			}
		});
	}

	/**
	 * Only jgCodes[0] is sent, as both qxjswjgDm and zgswskfjDm in the s fragment; an empty
	 * jgCodes makes get(0) throw.
	 */
	private void loadSwjgFromServer() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("s", "<qxjswjgDm>" + jgCodes.get(0).toString()
				+ "</qxjswjgDm>" + "<zgswskfjDm>" + jgCodes.get(0).toString()
				+ "</zgswskfjDm>");
		param.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETSWJGDTBYZN");
		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(context) {

			@Override
			public void handleResult(Object result) {
				Map<String, Object> parsedMap = (Map<String, Object>) result;
				parsedMap = JSONUtils.parseMap(JSONUtils.toJson(parsedMap));
				Map<String, Object> map1 = (Map<String, Object>) parsedMap
						.get("SwjgdtByZnGrid");
				// A missing grid or an empty SwjgdtByZnLB returns early, leaving the list as it
				// was; errors reach handleError and also leave it unchanged.
				if (map1 == null) {
					return;
				}
				List<Map<String, Object>> list = JSONUtils.getListValue(map1,
						"SwjgdtByZnLB");
				if (list == null || list.size() <= 0) {
					return;
				}
				for (int i = 0; i < list.size(); i++) {

					// Each row adds swjgmc to jgNames and a matching swjgDm/swjgmc bean to
					// jgBeans, so the same index refers to the same authority in both.
					jgNames.add((String) list.get(i).get("swjgmc"));
					CxdmBean bean = new CxdmBean();
					bean.setCxDm((String) list.get(i).get("swjgDm"));
					bean.setCxNr((String) list.get(i).get("swjgmc"));
					jgBeans.add(bean);					
					
				}
				jgListView.setAdapter(new adapter(jgNames));

			}

			@Override
			public void handleError(RemoteServiceInvokeError error,
					String errorMsg) {
			}

		});
	}

	/**
	 * Runs only after dictBeans is filled, because the province label comes from it; loadRegions
	 * then fills the city list asynchronously.
	 */
	final void initRegion() {
		System.out.println("dsfdsffdsa");

		for (int i = 0; i < dictBeans.size(); i++) {
			if (AppSettings.getServiceUrl("dicttable").equals(dictBeans.get(i)
					.getCxDm().substring(0, 2))) {
				tvProvince.setText(dictBeans.get(i).getCxNr().toString());
			}
		}
		tvCity.setText("请选择");
		tvCounty.setText("请选择");
		tvJg.setText("请选择");
		regionCode = rootRegionCode;
		loadRegions(rootRegionCode);
		layoutProvince.setVisibility(View.VISIBLE);
		layoutCity.setVisibility(View.INVISIBLE);
		layoutCounty.setVisibility(View.INVISIBLE);
		divider1.setVisibility(View.INVISIBLE);
		divider2.setVisibility(View.VISIBLE);
		divider3.setVisibility(View.INVISIBLE);
		divider4.setVisibility(View.INVISIBLE);

	}

	/**
	 * Called from the loadRegions callback. It fills the list only if a province label was found.
	 */
	private void showCityList() {
		if (!tvProvince.getText().toString().equals("请选择")) {
			buildCityNames();
			listView.setAdapter(new adapter(cityNames));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tvCity.setText(cityNames.get(position).toString());
					tvCounty.setText("请选择");
					tvJg.setText("请选择");
					layoutProvince.setVisibility(View.VISIBLE);
					layoutCity.setVisibility(View.VISIBLE);
					layoutCounty.setVisibility(View.INVISIBLE);					
					divider1.setVisibility(View.INVISIBLE);
					divider2.setVisibility(View.INVISIBLE);
					divider3.setVisibility(View.VISIBLE);
					divider4.setVisibility(View.INVISIBLE);
					showCountyList();
				}
			});

		}

	}

	/**
	 * 显示区县信息列表
	 */
	private void showCountyList() {
		if (!tvCity.getText().toString().equals("请选择")) {
			String code = findCode(tvCity.getText().toString(), xzqhBeans);
			buildCountyNames(code);
			listView.setAdapter(new adapter(countyNames));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tvCounty.setText(countyNames.get(position).toString());
					tvJg.setText("请选择");
					layoutProvince.setVisibility(View.VISIBLE);
					layoutCity.setVisibility(View.VISIBLE);
					layoutCounty.setVisibility(View.VISIBLE);
					divider1.setVisibility(View.INVISIBLE);
					divider2.setVisibility(View.INVISIBLE);
					divider3.setVisibility(View.INVISIBLE);
					divider4.setVisibility(View.VISIBLE);
					if(dialogType == 2){
						layoutCounty.setVisibility(View.INVISIBLE);
						listView.setAdapter(new adapter(defaultJgNames));
					}else{
						layoutCounty.setVisibility(View.VISIBLE);
						showJgList();
					}					
				}
			});

		}
	}

	/**
	 * 显示税务机关信息列表
	 */
	private void showJgList() {		
		// The listener is replaced at once, but the list keeps showing county names until the
		// server responds.
		if(!tvCounty.getText().toString().equals("请选择")){
			jgListView =  listView;
			loadSwjgs(findCode(tvCounty.getText().toString(), xzqhBeans));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// Guards clicks made before any authority names have arrived.
						if(jgNames.size()>0){
							tvJg.setText(jgNames.get(position).toString());
						}
						divider1.setVisibility(View.INVISIBLE);
						divider2.setVisibility(View.INVISIBLE);
						divider3.setVisibility(View.INVISIBLE);
						divider4.setVisibility(View.VISIBLE);
						// After a choice, the list switches to defaultJgNames.
						listView.setAdapter(new adapter(defaultJgNames));
					
				}
			});

		}
	}

	/**
	 * Holds the given list reference, so later changes to that list show up at the next refresh.
	 */
	private class adapter extends BaseAdapter {
		private List<String> items;

		public adapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through a holder stored in the view's tag, so each row is inflated
			// only once.
			MyViewhodler vh;
			View view = convertView;
			if (view == null) {
				vh = new MyViewhodler();
				view = View.inflate(context, R.layout.list_item_popwindows,
						null);
				vh.textView = (TextView) view.findViewById(R.id.tv_view);
				view.setTag(vh);
			} else {
				vh = (MyViewhodler) view.getTag();
			}
			vh.textView.setText(items.get(position));
			return view;
		}

	}

	private class MyViewhodler {
		TextView textView;
	}

}
