/*
 * Shows and edits the rows that split amounts to be refunded or paid, where each row names a
 * district, a budget allocation ratio, a collection item and a sub-item, and checks the split
 * before going back. On creation it fills the shared static yqtList from the "mThsb" argument, or
 * with one blank row. It builds mZspm from the "mAllxx" argument and starts dictionary lookups
 * that attach names to the mapList rows. YhssbOnadpter shows yqtList and reports edits and
 * deletions through a FragmentStatuHd that writes into yqtList. setListMapHd must be called before
 * the fragment is destroyed, because onDestroy hands the final rows to that handler with flag 1.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YhsSbbFbFragment extends BaseFragment  {
	/**
	 * Rows of the CS_SB_YQTFPDQGKBIDZB dictionary; the second lookup adds XZQHSZ_MC, GK_MC and
	 * YSFPBL_MC names to each row by matching codes.
	 */
	public static List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	/**
	 * Allocation rows, shared with the adapter by reference; keys "0" to "4" hold the required
	 * selections, "5" and "6" hold amounts, and "11" holds the code matched against mAllxx key
	 * "12".
	 */
	public static List<Map<String, Object>> yqtList = new ArrayList<Map<String, Object>>();
	/**
	 * Items to allocate, taken from the "mAllxx" argument: "12" is the code, "1" the text and "10"
	 * the target amount, and validateInput writes the allocated sum into "0".
	 */
	public static List<Map<String, Object>> mAllxx = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> mZspm = new ArrayList<Map<String, Object>>(); //征收品目

	private List<Map<String, Object>> thsbList; //退回申报信息
	/**
	 * Budget-ratio codes from the DM_GY_YSFPBL lookup; each result replaces it with a new list
	 * object.
	 */
	public static List<Map<String, Object>> ysfpbllist = new ArrayList<Map<String, Object>>();
	/**
	 * The same code table fetched directly from service D1055; it is refilled in place, so
	 * existing references see the new entries.
	 */
	public static List<Map<String, Object>> ysfpbllistnew = new ArrayList<Map<String, Object>>();
	
	private int pageNo = 1;

	@ViewInject(R.id.fragment_jntzzzk_ml)
	private ListView listView;

	private ListMapHd listMapHandler;
	private YhssbOnadpter adapter;

	/**
	 * Must be set before onDestroy, which calls this handler unconditionally.
	 */
	public void setListMapHd(ListMapHd listMapHd){
		this.listMapHandler = listMapHd;
	}
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yhssb_fb_show, container, false);
		ViewUtils.inject(this, view);

		initData();
		return view;
	}

	private void initData() {
		if(getArguments() != null){
			// The previous lists are emptied before mAllxx is replaced, so rows from an earlier
			// instance do not pile up in the static lists.
			mAllxx.clear();
			yqtList.clear();

			mAllxx = (List<Map<String, Object>>) getArguments().getSerializable("mAllxx");//全部应退信息
			thsbList = (List<Map<String, Object>>) getArguments().getSerializable("mThsb");
		}

		loadYsfpblCodes();
		// Two-stage lookup: fetch the mapping table and collect its three code columns, then query
		// the three dictionaries by those codes and copy each matching text back onto the mapping
		// rows.
		DMUtils.queryDictList(mActivity, "CS_SB_YQTFPDQGKBIDZB", new CallbackWithObjectHandler(){
			@Override
			public void onCallback(Object object) {
				AnimDialogHelper.alertProgressMessage(mActivity);
				mapList = (List<Map<String, Object>>) object;
				List<String> xzqhszdm = new ArrayList<String>();
				List<String> skgkdm = new ArrayList<String>();
				List<String> ysfpbl = new ArrayList<String>();
				for (Map<String, Object> map : mapList) {
					xzqhszdm.add(map.get("XZQHSZ_DM")+"");
					skgkdm.add(map.get("SKGK_DM")+"");
					ysfpbl.add(map.get("YSFPBL_DM")+"");
				}
				// The index order must match the dictionary-name and column-name arrays passed in
				// the next call.
				List[] arr=new List[3];  
				arr[0]=xzqhszdm;
				arr[1]=skgkdm;
				arr[2]=ysfpbl;

				DMUtils.queryDictsWithParams(mActivity, new String[]{"DM_GY_XZQH", "DM_GY_GK", "DM_GY_YSFPBL"},new String[]{"XZQHSZ_DM", "SKGK_DM", "YSFPBL_DM"},arr, new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object object2) {
						AnimDialogHelper.dismiss();
						Map<String, Object> dicMap = (Map<String, Object>) object2;
						List<Map<String,Object>> xzlist = (List<Map<String, Object>>) dicMap.get("DM_GY_XZQH");
						List<Map<String,Object>> skgklist = (List<Map<String, Object>>) dicMap.get("DM_GY_GK");
						ysfpbllist.clear();
						ysfpbllist = (List<Map<String, Object>>) dicMap.get("DM_GY_YSFPBL");
						for(Map<String,Object> m1 : mapList){
							for(Map<String,Object> m:xzlist){
								// The break keeps the first matching entry; DM_GY_GK entries are
								// matched on "pcode", the other two dictionaries on "code".
								if(m1.get("XZQHSZ_DM").equals(m.get("code"))){
									m1.put("XZQHSZ_MC", m.get("text"));
									break;
								}
							}
							for(Map<String,Object> m:skgklist){
								if(m1.get("SKGK_DM").equals(m.get("pcode"))){
									m1.put("GK_MC", m.get("text"));
									break;
								}
							}
							for(Map<String,Object> m:ysfpbllist){
								if(m1.get("YSFPBL_DM").equals(m.get("code"))){
									m1.put("YSFPBL_MC", m.get("text"));
									break;
								}
							}
						}
					}

				});
				AnimDialogHelper.dismiss();
			}
		});

		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer,null);
		LinearLayout mLoadingVeiw = (LinearLayout)footerView.findViewById(R.id.ll_add);
		TextView mLoadText = (TextView)footerView.findViewById(R.id.zhan_shi_xin_xi_tv);
		mLoadText.setText("增加税款分配信息");
		//添加监听
		mLoadingVeiw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Map<String,Object> item;
				item = new HashMap<String,Object>();
				for(int i=0;i<14;i++){
					item.put("1","");
				}
				yqtList.add(item);
				adapter.notifyDataSetChanged();
			}
		});
		//添加脚布局
		listView.addFooterView(footerView);

		// Flag 2 removes row p, and any other flag replaces row p with mm; the adapter reads this
		// same list, so the change shows on the next refresh.
		FragmentStatuHd fshd=new FragmentStatuHd(){

			@Override
			public void onStatusChanged(Map<String, Object> mm, int p, int flag){
				if(flag==2){
					yqtList.remove(p);
				}else{
					yqtList.set(p, mm);
				}
			}
		};

		mZspm.clear();
		// Returned rows are reused when present; otherwise a single blank row with keys "0" to
		// "14" starts the list.
		if(thsbList.size()>0) {
			yqtList.addAll(thsbList);
		} else {
			for (int i = 0; i < 1; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				for (int j = 0; j < 15; j++) {
					item.put(j + "", "");
				}
				yqtList.add(item);
			}
		}

		// One code/text pair per mAllxx item, taken from keys "12" and "1".
		for (int i = 0; i < mAllxx.size(); i++) {
			Map<String,Object> item = new HashMap<String, Object>();
			item.put("code", mAllxx.get(i).get("12"));
			item.put("text", mAllxx.get(i).get("1"));
			mZspm.add(item);
		}

		adapter=new YhssbOnadpter(getActivity(),yqtList,fshd);
		listView.setAdapter(adapter);
	}

	@OnClick({R.id.btn_submit,R.id.tv_yhs_addSkxx})
	public void onBtnClick(View v) {
		switch (v.getId()) {
			case R.id.tv_yhs_addSkxx:
				Map<String, Object> item;
				item = new HashMap<String, Object>();
				for (int i = 0; i < 14; i++) {
					item.put(i + "", "");
				}
				yqtList.add(item);
				adapter.notifyDataSetChanged();
				break;
			case R.id.btn_submit:
				// Only a passing check sets the flag on MenuOneSfsb_YhssbYwsmFragment and leaves
				// the screen.
				if(validateInput()){
					MenuOneSfsb_YhssbYwsmFragment.mzt=2;
					getActivity().onBackPressed();
				}
		}
	}

	@Override
	public void onDestroy() {
		// The rows are copied into collectedItems and passed to the handler with flag 1.
		collectedItems.addAll(yqtList);
		listMapHandler.onListChanged(collectedItems,1);
		super.onDestroy();
	}

	private List<Map<String, Object>> collectedItems = new ArrayList<Map<String, Object>>();
	/**
	 * 确定时输入校验：应退税种数据是否分配完全
	 */
	private Boolean validateInput(){
		for (int i = 0; i < mAllxx.size(); i++) {
			String se = "0.00";
			for (int j = 0; j < yqtList.size(); j++) {
				if ((yqtList.get(j).get("11") + "").equals(mAllxx.get(i).get("12") + "")) {
					try {
						se = NumberUtils.sum(se, yqtList.get(j).get("6"));
					} catch (Exception e) {
						// An amount that cannot be summed counts as zero.
						se = NumberUtils.sum(se, "0.00");
					}
				}
				// This is written on every inner pass, so it ends as the total over all rows; with
				// no rows it is not written at all.
				mAllxx.get(i).put("0",se); //分配后金额存放在0中
			}
		}
		// Only items that some row refers to are compared; an item is added once for each row that
		// refers to it.
		List<Map<String, Object>> ykzsxx = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mAllxx.size(); i++) {
			for (int j = 0; j < yqtList.size(); j++) {
				if ((yqtList.get(j).get("11") + "").equals(mAllxx.get(i).get("12") + "")) {
					ykzsxx.add(mAllxx.get(i));
				}
			}
		}
		for (int i = 0; i < ykzsxx.size(); i++) {
			// doubleToLongBits makes this an exact comparison: "100.0" and "100.00" parse to the
			// same double and pass, while "99.99" does not.
			if(Double.doubleToLongBits(Double.parseDouble(ykzsxx.get(i).get("0")+""))!= Double.doubleToLongBits(Double.parseDouble(ykzsxx.get(i).get("10")+""))){
				toast("分配后的应补退税额应等于分配前的应补退税额");
				return false;
			}
		}

		// Fields are checked in order, and only the first empty one is reported.
		for (int i = 0; i < yqtList.size(); i++) {
			if(WdsbUtils.toNonNullString(yqtList.get(i).get("0")).isEmpty()){
				toast("请选择所属区县");
				return false;
			}else if(WdsbUtils.toNonNullString(yqtList.get(i).get("2")).isEmpty()){
				toast("请选择预算分配比例");
				return false;
			}else if(WdsbUtils.toNonNullString(yqtList.get(i).get("3")).isEmpty()){
				toast("请选择征收项目");
				return false;
			}else if(WdsbUtils.toNonNullString(yqtList.get(i).get("4")).isEmpty()){
				toast("请选择征收品目");
				return false;
			}else if (Double.valueOf(valueOrDefault(yqtList.get(i).get("5")))<=0) {
				toast("分配前应补退税额不能为0");
				return false;
			}
		}
		return true;
	}

	private String valueOrDefault(Object value) {
		return (value == null || value.toString().equals("null") || value.toString().isEmpty()) ? "0.00" : value.toString();
	}

	/**
	 * Asks service D1055 for the DM_GY_YSFPBL code table and copies the "data" list of the last
	 * returned entry into ysfpbllistnew.
	 */
	private void loadYsfpblCodes() {
		Map<String, Object> map = JSONUtils.parseMap("{\"value\":[ "
				+ "{\"dname\":\"DM_GY_YSFPBL\"}"
				+ "]}");
		String serviceId = "D1055";

		RemoteServiceInvoker.invokeService(serviceId, map, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object data) {
				// Round-trips the data through JSON to get plain maps and lists.
				Map<String, Object> map = JSONUtils.parseMap(JSONUtils
						.toJson((Map<String, Object>) data));
				List<Map<String, Object>> dicList = (ArrayList<Map<String, Object>>) map
						.get("value");

				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : dicList) {
					String name = m.get("dname").toString();
					list = (ArrayList<Map<String, Object>>) m.get("data");
				}
				ysfpbllistnew.clear();
				ysfpbllistnew.addAll(list);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String userInfo) {
				toast("代码表初始化异常");
				AnimDialogHelper.dismiss();
			}

		});

	}
	
}
