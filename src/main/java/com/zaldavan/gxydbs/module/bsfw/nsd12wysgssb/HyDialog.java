/*
 * Three-level industry picker backed by the dm_gy_hy dictionary. The constructor loads the top
 * level; tapping a top row loads the middle level by code prefix, and tapping a middle row loads
 * the lowest level the same way. Each load goes through DMUtils.queryDictByMap and shows its list
 * from the callback. The three header texts (province, city and county views) record the path,
 * with 请选择 as the not-chosen marker that the show and confirm steps check. A lowest-level pick, by
 * tap or by the confirm button, sends its name and code to OngetSwjgListener and then dismisses
 * the dialog.
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.RequestMap;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HyDialog extends BaseDialog implements OnClickListener{
	OngetSwjgListener listener;
	ListView listView;
	private TextView titleView;
	TextView cityView,provinceView,countyView;
	LinearLayout provinceLayout,cityLayout,countyLayout;
	View provinceLine,cityLine,countyLine;
	Button confirmButton;
	/**
	 * Each level's name and bean lists are replaced with new lists at the start of its load
	 * method, so a reload does not append to earlier rows.
	 */
	private List<String> topNames = new ArrayList<String>(),midNames,lowNames;
	private List<CxdmBean> topItems,midItems;
	private ArrayList<CxdmBean> lowItems;
	private List<String> midCodes;
	String dictTable;
	/**
	 * Empty list used to clear the ListView once a lowest-level item is picked.
	 */
	List<String> emptyNames = new ArrayList<String>();
	
	public HyDialog(Context context, OngetSwjgListener listener) {
		super(context, "请选择行业");
		this.listener = listener; 
		dictTable = AppSettings.getServiceUrl("dicttable");
		
		setBodyLayout(R.layout.popwindow_show_jl);
		// 内容view
		((LinearLayout) findViewById(R.id.ll_bt)).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_swjg);
		titleView = (TextView) findViewById(R.id.title_sf);
		provinceView = (TextView) findViewById(R.id.tv_sf);
		cityView = (TextView) findViewById(R.id.tv_cs);
		countyView = (TextView) findViewById(R.id.tv_qx);
		provinceLine = (View) findViewById(R.id.v_sf);
		cityLine = (View) findViewById(R.id.v_cs);
		countyLine = (View) findViewById(R.id.v_qx);
		confirmButton = (Button) findViewById(R.id.btn_pop_comfirm);
		provinceLayout = (LinearLayout) findViewById(R.id.ll_sf);
		cityLayout = (LinearLayout) findViewById(R.id.ll_cs);
		countyLayout = (LinearLayout) findViewById(R.id.ll_qx);
		
		// "Y" becomes the dlbz filter value of the top-level query.
		loadTopLevel("Y");
		
		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		countyView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Confirm does nothing until a lowest-level name has replaced the placeholder in
		// countyView.
		if (vid == R.id.btn_pop_comfirm) {
			if(!countyView.getText().toString().equals("请选择")){
				// The code is looked up by name in lowItems, so it comes from the last
				// lowest-level response.
				listener.onSelected(countyView.getText().toString(), findCodeByName(countyView.getText().toString(),  lowItems));
				dismiss();
			}
		} else if (vid==R.id.title_sf) {
			cityView.setText("请选择");
			countyView.setText("请选择");
			showTopLevel();
			cityLayout.setVisibility(View.GONE);
			countyLayout.setVisibility(View.GONE);
			provinceLine.setVisibility(View.VISIBLE);
			cityLine.setVisibility(View.GONE);
			countyLine.setVisibility(View.GONE);
		} else if (vid == R.id.tv_sf) {
			cityView.setText("请选择");
			countyView.setText("请选择");
			showTopLevel();
			cityLayout.setVisibility(View.GONE);
			countyLayout.setVisibility(View.GONE);
			provinceLine.setVisibility(View.VISIBLE);
			cityLine.setVisibility(View.GONE);
			countyLine.setVisibility(View.GONE);
		} 
	}

	/**
	 * Builds one RequestMapBean for table dm_gy_hy whose single parameter map holds dlbz = [lb],
	 * wrapped in a list under the key value. On a non-empty result it turns each data entry's code
	 * and text into a CxdmBean and adds the text as a row name before showing the top level.
	 */
	private void loadTopLevel(String lb) {
		topNames = new ArrayList<String>();
		topItems = new ArrayList<CxdmBean>();
		List<Map<String,Object>> params_maps=new ArrayList<Map<String, Object>>();
		RequestMapBean requestMapBean=new RequestMapBean();
		Map<String,Object> params_map=new HashMap<String, Object>();
		List<String> zldm=new ArrayList<String>();
		zldm.add(lb);
		params_map.put("dlbz", zldm);
		params_maps.add(params_map);
		requestMapBean.setParam(params_maps);
		requestMapBean.setDname("dm_gy_hy");
		List<RequestMapBean> requestMapBeans=new ArrayList<RequestMapBean>();
		requestMapBeans.add(requestMapBean);
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("value", requestMapBeans);
		DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {

			@Override
			public void onResult(Object result) {
				Map<String,Object> dicts = (Map<String, Object>) result;
				// A null or empty result returns early, leaving the top lists empty and the
				// ListView unchanged.
				if (dicts == null || dicts.size() <= 0) {
					return;
				}
				// The casts below expect value to be a list whose first map holds a data list of
				// maps with code and text keys.
				Map<String,Object> jsongJsonMap = JSONUtils.parseMap(JSONUtils.toJson(dicts));
				ArrayList<Map<String,Object>> values = (ArrayList<Map<String,Object>>) jsongJsonMap.get("value");
				Map<String,Object> data= (Map<String, Object>) values.get(0);
				
				ArrayList<Map<String,Object>> datas = (ArrayList<Map<String,Object>>) data.get("data");
				for (int i = 0; i< datas.size(); i++){
					CxdmBean item = new CxdmBean();
					item.setCxDm((String)datas.get(i).get("code"));
					item.setCxNr((String)datas.get(i).get("text"));
					topNames.add((String)datas.get(i).get("text"));
					topItems.add(item);
				}
				showTopLevel();
			}
		});
	}
	/**
	 * Removes every space from name and compares the result with each item's text. The code of the
	 * last match wins, and null items or no match give an empty string. Example: items (A01,
	 * Farming) and (A02, Forestry) with name "For estry" give A02.
	 */
	public String findCodeByName(String name, List<CxdmBean> items) {
		String txt = "";
		if(items==null){
			return txt;
		}else{
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getCxNr().equals(name.replace(" ", ""))) {
					txt = items.get(i).getCxDm();
				}
			}
		}
		return txt;
	}

	/**
	 * Queries dm_gy_hy with a like operation on hy_dm, appending % to the parent code so that,
	 * under LIKE rules, codes starting with it match; it also sends zlbz = Y. Example: parent A
	 * gives the pattern A%.
	 */
	private void loadMidLevel(String dm) {
		midNames = new ArrayList<String>();
		midCodes= new ArrayList<String>();
		midItems = new ArrayList<CxdmBean>();
		List<String> params_dms=new ArrayList<String>();
		params_dms.add(dm+"%");
		List<Map<String,Object>> params_maps=new ArrayList<Map<String, Object>>();
		Map<String,Object> params_map=new HashMap<String, Object>();
		List<String> zldm=new ArrayList<String>();
		zldm.add("Y");
		params_map.put("hy_dm", params_dms);
		params_map.put("zlbz", zldm);
		params_maps.add(params_map);
		
		RequestMap requestMap=new RequestMap();
		requestMap.setoperation("like");
		requestMap.setParam(params_maps);
		requestMap.setDname("dm_gy_hy");
		List<RequestMap> requestMaps=new ArrayList<RequestMap>();
		requestMaps.add(requestMap);
		
		Map<String, Object> params=new HashMap<String, Object>();
		
		params.put("value", requestMaps);

		DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
		
			@Override
			public void onResult(Object result) {
				Map<String,Object> dicts = (Map<String, Object>) result;
				if (dicts == null || dicts.size() <= 0) {
					return;
				}
				Map<String,Object> jsongJsonMap = JSONUtils.parseMap(JSONUtils.toJson(dicts));
				ArrayList<Map<String,Object>> values = (ArrayList<Map<String,Object>>) jsongJsonMap.get("value");
				Map<String,Object> data= (Map<String, Object>) values.get(0);
				
				ArrayList<Map<String,Object>> datas = (ArrayList<Map<String,Object>>) data.get("data");
				// Names, codes and beans are filled in the same loop, so one position indexes all
				// three lists.
				for (int i = 0; i< datas.size(); i++){
					midNames.add((String)datas.get(i).get("text"));
					midCodes.add((String)datas.get(i).get("code"));
					CxdmBean item = new CxdmBean();
					item.setCxDm((String)datas.get(i).get("code"));
					item.setCxNr((String)datas.get(i).get("text"));
					midItems.add(item);
				}
				showMidLevel();
			}
		
		});
	}

	/**
	 * Shows the top names, resets the middle and lowest headers to the placeholder and hides the
	 * lowest header.
	 */
	private void showTopLevel() {
		listView.setAdapter(new adapter(topNames));
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The middle list appears from the query's callback, while the header text and
				// underline switch here at once.
				loadMidLevel( topItems.get(position).getCxDm());
				provinceView.setText(topItems.get(position).getCxNr());
				cityLayout.setVisibility(View.VISIBLE);
				cityLine.setVisibility(View.VISIBLE);
				provinceLine.setVisibility(View.GONE);
			}
		});
		cityView.setText("请选择");
		countyView.setText("请选择");
		countyLayout.setVisibility(View.GONE);
		countyLine.setVisibility(View.GONE);
	}
	private void showMidLevel() {
		// Skips showing the middle list while the top header still holds the placeholder.
		if (!provinceView.getText().toString().equals("请选择")) {
			listView.setAdapter(new adapter(midNames));
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					cityView.setText(midNames.get(position));
					countyView.setText("请选择");
					cityLayout.setVisibility(View.VISIBLE);
					countyLayout.setVisibility(View.VISIBLE);
					provinceLine.setVisibility(View.GONE);
					cityLine.setVisibility(View.GONE);
					countyLine.setVisibility(View.VISIBLE);
					// Loaded by the bean code at the tapped position, which lines up with midNames
					// because both were filled in the same loop.
					loadLowLevel(midItems.get(position).getCxDm());
				}
			});
		}
	}
	/**
	 * Same request shape as loadMidLevel, but flagged with xlbz = Y instead of zlbz.
	 */
	private void loadLowLevel(String dm) {
		lowNames = new ArrayList<String>();
		lowItems = new ArrayList<CxdmBean>();
		List<String> params_dms=new ArrayList<String>();
		params_dms.add(dm+"%");
		List<Map<String,Object>> params_maps=new ArrayList<Map<String, Object>>();
		Map<String,Object> params_map=new HashMap<String, Object>();
		List<String> zldm=new ArrayList<String>();
		zldm.add("Y");
		params_map.put("hy_dm", params_dms);
		params_map.put("xlbz", zldm);
		params_maps.add(params_map);
		
		RequestMap requestMap=new RequestMap();
		requestMap.setoperation("like");
		requestMap.setParam(params_maps);
		requestMap.setDname("dm_gy_hy");
		List<RequestMap> requestMaps=new ArrayList<RequestMap>();
		requestMaps.add(requestMap);
		
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("value", requestMaps);
		DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
		
			@Override
			public void onResult(Object result) {
				Map<String,Object> gyJsonMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
				Map<String, Object> hylb = (Map<String, Object>) (((ArrayList<Map<String,Object>>)gyJsonMap.get("value")).get(0));
				ArrayList<Map<String, Object>> datas = (ArrayList<Map<String, Object>>)hylb.get("data");
				for (int i = 0; i < datas.size(); i++) {
					CxdmBean item = new CxdmBean();
					lowNames.add((String)datas.get(i).get("text"));
					item.setCxDm((String)datas.get(i).get("code"));
					item.setCxNr((String)datas.get(i).get("text"));
					lowItems.add(item);
				}
				showLowLevel();
			}
		
		});
	}

	private void showLowLevel() {
		// Shown only once a middle-level name has replaced the placeholder in cityView.
		if (!cityView.getText().toString().equals("请选择")) {
			listView.setAdapter(new adapter(lowNames));
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					countyView.setText(lowNames.get(position).toString());
					cityLayout.setVisibility(View.VISIBLE);
					countyLayout.setVisibility(View.VISIBLE);
					provinceLine.setVisibility(View.GONE);
					cityLine.setVisibility(View.GONE);
					countyLine.setVisibility(View.GONE);
					// Clears and hides the list, then reports the tapped name with its code from
					// lowItems, the same result the confirm button sends.
					listView.setAdapter(new adapter(emptyNames));
					listView.setVisibility(View.GONE);
					listener.onSelected(countyView.getText().toString(), findCodeByName(countyView.getText().toString(),  lowItems));
					dismiss();
				}
			});
		}
	}


	/**
	 * Receives the chosen lowest-level name and its dictionary code, or an empty code when the
	 * name matched no item.
	 */
	public interface OngetSwjgListener {
		public void onSelected(String swjgname, String swjgzzjgdm);
	}
	private class adapter extends BaseAdapter {
		private List<String> names;

		public adapter(List<String> names) {
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			MyViewhodler vh = null;
			// A row is inflated only when no recycled view is given, and its TextView is kept in
			// the tag for reuse. Unlike the rows in Fddiolog, these are not passed to AutoUtils.
			if (convertView == null) {
				vh = new MyViewhodler();
				view = View.inflate(context,
						R.layout.list_item_popwindows, null);
				vh.label = (TextView) view.findViewById(R.id.tv_view);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (MyViewhodler) view.getTag();
			}
			vh.label.setText(names.get(position));

			return view;
		}

	}

	/**
	 * Holds the row's label so getView can rebind recycled rows without a view lookup.
	 */
	private class MyViewhodler {
		TextView label;
	}
}
