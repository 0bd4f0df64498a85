/*
 * Runs the same two-step taxpayer rating lookup automatically, using an identifier passed in the
 * fragment arguments. query1 resolves the registration number, query fetches the current-year
 * rating, and handleZxxxResult picks the outcome. An A rating adds one row of six fields to a
 * ListView. Any other outcome shows a dialog whose confirmation closes the activity. The fields
 * tyshxydm, djxh and pjnd are filled in that order and read by the later calls.
 */
package com.zaldavan.gxydbs.module.ggfw.xyjbAjnsrgg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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

public class XyjbAjnsrggResultFragment extends BaseFragment {

	@ViewInject(R.id.lv_xydjajnsr)
	private ListView listView;
	private List<Sszjjgxx> sszjjgxxList = new ArrayList<Sszjjgxx>();
	private SimpleAdapter mAdapter;
	/**
	 * Rows bound to the list; each A-level result appends one map, and the whole list is rebound.
	 */
	private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	private String djxh;
	private String tyshxydm;
	private String pjnd;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xyjbajnsrgg_result, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// 设置ActionBar标题
				setTitle(getActivity().getIntent().getExtras().getString("title"));
		// getArguments must be non-null here. The lookup starts only when the identifier is
		// non-empty, and otherwise the screen stays blank.
		tyshxydm = getArguments().getString("tyshxydm");
		pjnd = DateUtils.getYear();
		if (tyshxydm != null && !TextUtils.isEmpty(tyshxydm)) {
			query1();
		}
		
	}
	

	/**
	 * Sends the HTML-escaped identifier with a fixed gdslxDm of 1, and the response is routed to
	 * handleQueryResult.
	 */
	private void query1() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		String tranId = "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH";
		Map<String, String> params = new HashMap<String, String>();
		String s = "<nsrsbh>" + TextUtils.htmlEncode(tyshxydm) + "</nsrsbh><gdslxDm>1</gdslxDm>";
		params.put("s", s);
		params.put("tranId", tranId);
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object resultObj) {
				handleQueryResult((Map<String, Object>) resultObj);
			}

			@Override
			public void handleError(RemoteServiceInvokeError errorCode, String errorMessage) {
				super.handleError(errorCode, errorMessage);
			}

		});
	}

	/**
	 * Same handling as the input screen, except that an empty result list shows nothing rather
	 * than a not-found message.
	 */
	private void handleQueryResult(Map<String, Object> resultObj) {
		AnimDialogHelper.dismiss();
		
		if(resultObj!=null){
			if(!resultObj.containsKey("error")){
				Map<String, Object> taxCommonInfoMap = (Map<String, Object>) resultObj.get("nsrxxGrid");
				List<Map<String, Object>> entList = JSONUtils.getListValue(taxCommonInfoMap, "nsrxxGridlb");
				if (entList != null && entList.size() > 0) {
					djxh = (String) entList.get(0).get("djxh");
					if(!TextUtils.isEmpty(djxh)){
						// query opens a progress dialog, so it is posted to the UI thread.
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								query();
							}
						});
					}
				}
				
			}else{
				toast((String) resultObj.get("error"));
			}
		}
	}

	/**
	 * Uses the djxh set by handleQueryResult and the year set in init.
	 */
	private void query() {
		AnimDialogHelper.alertProgressMessage(mActivity,"正在查询等级信息...");
		String tranId = "DZSWJ.ZHGLXT.XXFW.SQHD.QUERYNDPJJG";
		Map<String, String> params = new HashMap<String, String>();
		String s = "<djxh>" + djxh + "</djxh><pjnd>" + pjnd + "</pjnd>";
		params.put("s", s);
		params.put("tranId", tranId);
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object resultObj) {
				handleZxxxResult((Map<String, Object>) resultObj);
			}

			@Override
			public void handleError(RemoteServiceInvokeError errorCode, String errorMessage) {
				super.handleError(errorCode, errorMessage);
			}

		});
	}

	/**
	 * A null result, a missing grade or any grade other than "A" (in either case) goes to
	 * showDialog. An "error" key is shown as a toast instead.
	 */
	private void handleZxxxResult(Map<String, Object> resultObj) {
		AnimDialogHelper.dismiss();
		Log.e("resultAJ", "resultAJ=" + resultObj);
		if(resultObj!=null){
			if(!resultObj.containsKey("error")){
				String pjjb = (String) resultObj.get("pjjb");
				if(pjjb==null){
					showDialog();
				}else{
					if(pjjb.equalsIgnoreCase("A")){
						// The keys match the from array in initlist; values are copied as-is, so a
						// missing response key leaves null in that column.
						Map<String, Object> map = new HashMap<String, Object>();
						
						map.put("nsrsbh",resultObj.get("nsrsbh"));
						map.put("nsrmc", resultObj.get("nsrmc"));
						map.put("pjnd", resultObj.get("pjnd"));
						map.put("pjjb", resultObj.get("pjjb"));
						map.put("pjjg", resultObj.get("pjjg"));
						map.put("pjfs", resultObj.get("pjfs"));
						mapList.add(map);
						initlist(mapList);
					}else{
						showDialog();
					}
				}
			}else{
				toast((String) resultObj.get("error"));
			}
		}else{
			showDialog();
		}
	}

	/**
	 * Confirming dismisses the dialog and finishes the activity, so the user lands back on the
	 * previous screen.
	 */
	private void showDialog() {

			AnimDialogHelper.alertConfirmMessage(mActivity, "此纳税人不是A级纳税人", new AnimAlertDialog.OnAnimDialogClickListener() {

				@Override
				public void onClick(AnimAlertDialog dialog) {
					AnimDialogHelper.dismiss();
					mActivity.finish();
				}
			});


	}

	/**
	 * 初始化显示出明细数据
	 */
	private void initlist(List<Map<String, Object>> mapList) {
	      // SimpleAdapter binds each key to the view id at the same index, so "pjjb" fills
	      // tv_pjjb. A new adapter is created on every call.
	      mAdapter = new SimpleAdapter(mActivity, mapList,R.layout.list_item_sszjjgxx, 
	    		  new String[] { "nsrsbh", "nsrmc", "pjnd", "pjjb", "pjjg", "pjfs"},
					new int[] { R.id.tv_nsrsbh, R.id.tv_nsrmc, R.id.tv_pjnd, R.id.tv_pjjb, R.id.tv_pjjg, R.id.tv_pjfs})  ;
			listView.setAdapter(mAdapter);
	}
	
}
