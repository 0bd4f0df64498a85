/*
 * Loads the users waiting for authorization under the registration number passed in the fragment
 * arguments ("djxh"), fills in readable names for their certificate types and user types, and
 * lists them. Control runs createViewImpl, initView, requestData, handleResponse, loadDictionaries
 * and then setupAdapter, each step starting the next one, and the later steps run from service
 * callbacks. dataList is the state they share: handleResponse fills it, loadDictionaries adds name
 * keys to the same maps, and the adapter reads them. Tapping a row's button calls authorizeUser,
 * which sends a save request for that row's user.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewHolder;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SxglDrswdjcyFragment extends BaseFragment {
	@ViewInject(R.id.fr_qygl_rv)
	private RecyclerView recyclerView;
	@ViewInject(com.zaldavan.gxydbs.R.id.auto_gygtgshgl_search)
	private AutoLinearLayout searchLayout;
	private SwdjcyAdpater adapter;
	private Bundle arguments;
	/**
	 * One map per user from the response. loadDictionaries adds "zsfzzjzlMc" and "YHSFLXMC" to
	 * these same maps, and the adapter reads those keys.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<>();
	/**
	 * Read once, when the fragment is constructed. requestData needs it to be non-null, and
	 * authorizeUser takes nsrsbh, djxh and yhid from it.
	 */
	private User user = GlobalVar.getInstance().getCurrentUser();
	/**
	 * Codes gathered from the response and passed to the dictionary query as filter values.
	 * userTypeCodes holds each comma-separated piece as its own entry.
	 */
	private List<String> certCodes = new ArrayList<>();
	private List<String> userTypeCodes = new ArrayList<>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup viewGroup,
	                           Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_gygtgshgl_increase, viewGroup, false);
		ViewUtils.inject(this, view);
		// Without arguments, initView never runs, so no title, layout manager or request is set up
		// and the list stays empty.
		if (getArguments() != null) {
			arguments = getArguments();
			initView();
		}
		return view;
	}

	private void initView() {
		setTitle("导入税务登记成员");
		mActivity.getmMy().setVisibility(View.GONE);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		searchLayout.setVisibility(View.GONE);
		requestData();
	}

	private void requestData() {
		// With no logged-in user, no progress dialog is shown and no request is sent.
		if(user==null){
			return;
		}
		// This progress dialog stays up through both service calls and is dismissed in the
		// dictionary callback in loadDictionaries.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> reqParams = new HashMap<>();
		// The request XML is built by concatenating strings. djxh comes from the fragment
		// arguments and is the only value filled in; the list element is sent empty.
		String params = "<QdqxqyyhdsxxxRequest><djxh>" +
				arguments.getString("djxh")+
				"</djxh>" +
				"<Qdqxqyyhdsxxxlist></Qdqxqyyhdsxxxlist>" +
				"</QdqxqyyhdsxxxRequest>";
		reqParams.put("s", params);
		reqParams.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQGETQYDSXYHXX");
		RemoteServiceInvoker.invokeService(true, "D6666", reqParams, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				handleResponse(result);
			}
		});
	}

	private void handleResponse(Object result) {
		Map<String, Object> resultMap = (Map<String, Object>) result;
		if (resultMap.get("QdqxqyyhdsxxxResponse")!=null) {
			dataList = JSONUtils.getListValue((Map<String, Object>) resultMap.get("QdqxqyyhdsxxxResponse"), "QdqxqyyhdsxxxResponselb");
			String userTypes="";
			// For example, a yhsflxbm of "01,02" adds "01" and "02", and "03" adds "03". A missing
			// value becomes "null" because of the +"" concatenation.
			for (Map<String, Object> item:dataList) {
				userTypes = item.get("yhsflxbm")+"";
				if(userTypes.contains(",")){
					String[] split = userTypes.split(",");
					for (String value : split) {
						userTypeCodes.add(value);
					}
				}else{
					userTypeCodes.add(userTypes);
				}

				// One certificate code is added per user, so repeated codes appear in the list
				// more than once.
				certCodes.add(item.get("zsfzzjzlDm")+"");
			}
			loadDictionaries(certCodes,userTypeCodes);
		} else if(resultMap.get("QdqxqyyhdsxxxResponse")==null){
			AnimDialogHelper.alertMessage(mActivity, "未获取到企业待授信用户信息");
		}else {
			AnimDialogHelper.alertMessage(mActivity, resultMap.get("ERRMSG")+"");
		}
	}

	// Looks up the display names for certificate types and user types, then fills them into the list items
	private void loadDictionaries(List<String> certCodes,List<String> userTypeCodes) {
		// The three arrays line up by position: dictionary table, code column, and the values to
		// look up. The callback gets a map keyed by table name.
		DMUtils.queryDictsWithParams(mActivity,new String[]{"dm_gy_sfzjlx","dm_qxgl_yhsflx"},new String[]{"SFZJLX_DM","YHSFLXBM"},new List[]{certCodes,userTypeCodes},new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object o) {
				AnimDialogHelper.dismiss();
				Map<String,Object> dictMap = (Map<String, Object>) o;
				String code;
				List<Map<String,String>> certTypeList = (List<Map<String, String>>) dictMap.get("dm_gy_sfzjlx");
				List<Map<String,String>> userTypeList = (List<Map<String, String>>) dictMap.get("dm_qxgl_yhsflx");
				for (Map<String, Object> user:dataList) {
					if(certTypeList.size()>0){
						code = user.get("zsfzzjzlDm")+"";
						for (Map<String,String> certType:certTypeList) {
							// Certificate entries are matched on "code" and give their name from
							// "text". User-type entries further down use the keys "YHSFLXBM" and
							// "YHSFLXMC".
							if(code.equals(certType.get("code"))){
								user.put("zsfzzjzlMc",certType.get("text"));
								break;
							}
						}
					}

					if(userTypeList.size()>0){
						code = user.get("yhsflxbm")+"";
							// Each code part is looked up in turn and its name is added with a
							// trailing comma. For example, "01,02" where only "01" is found gives
							// "name," and then "name". Parts with no match are skipped.
							if(code.contains(",")){
								StringBuffer userTypeName = new StringBuffer();
								String[] split = code.split(",");
								for (String value : split) {
									for (Map<String,String> userType:userTypeList){
										if(value.equals(userType.get("YHSFLXBM"))){
											userTypeName.append(userType.get("YHSFLXMC")+",");
											break;
										}
									}
								}
							 String userTypeMc=userTypeName.toString();
							 // drop the trailing separator
							 user.put("YHSFLXMC",userTypeMc.length()>0?userTypeMc.substring(0,userTypeMc.length()-1):userTypeMc);
							}else{
								for (Map<String,String> userType:userTypeList) {
									if((user.get("yhsflxbm")+"").equals(userType.get("YHSFLXBM"))){
										user.put("YHSFLXMC",userType.get("YHSFLXMC"));
										break;
									}
								}
							}
					}
				}
				// The adapter is set up only after every item has its names, so rows never show
				// the codes without names.
				setupAdapter();
			}
		});
	}


	private void setupAdapter() {
		// The first load creates the adapter over dataList. After that, only a redraw is
		// requested.
		if (adapter==null){
			adapter = new SwdjcyAdpater(R.layout.item_sxgl,dataList);
			recyclerView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	class SwdjcyAdpater extends BaseRecyclerViewAdapter<Map<String, Object>> {
		public SwdjcyAdpater(int layoutResId, List<Map<String, Object>> data) {
			super(layoutResId, data);
		}

		@Override
		protected void onItemBound(BaseRecyclerViewHolder helper, List<Map<String, Object>> data, int position) {
			final Map<String, Object> item = data.get(position);
			helper.setText(R.id.tv_name, item.get("zsfzzjxm") + "");
			helper.setText(R.id.tv_lx, item.get("YHSFLXMC") + "");
			// The ID number and the phone number are masked by WdsbUtils before they are shown.
			helper.setText(R.id.tv_sfzjhm, WdsbUtils.maskIdCard(item.get("zsfzjhm") + ""));
			helper.setText(R.id.tv_sjhm,WdsbUtils.maskPhoneNumber(item.get("bdsjh") + ""));
			helper.setText(R.id.tv_sflx, item.get("zsfzzjzlMc") + "");
			((AutoLinearLayout) helper.findView(R.id.ll_wdyy_qxyy)).setVisibility(View.GONE);
			((View) helper.findView(R.id.view_sx)).setVisibility(View.GONE);
			// Other parts of the shared row layout are hidden, and only the authorize button is
			// shown.
			TextView sx = (TextView) helper.findView(R.id.tv_sx);
			sx.setVisibility(View.VISIBLE);
			// The listener captures this row's map, so the request sends that row's yhid, nsrlxDm
			// and yhsflxbm.
			sx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					authorizeUser(item);
				}
			});
		}
	}

	/**
	 * Sends a one-entry authorization list for the chosen user, with both validity dates left
	 * empty. The current user's yhid goes in as sxsqyhid. The handler only dismisses the progress
	 * dialog; the list is not reloaded afterwards.
	 */
	private void authorizeUser(Map<String, Object> user_item) {
		AnimDialogHelper.alertProgressMessage(mActivity, "授信中");
		Map<String, Object> reqParams = new HashMap<>();
		String params = "<QdqxqyyhsxxxRequest>" +
				"<Qdqxqyyhsxxxlist>" +
				"<Qdqxqyyhsxxxlistlb>" +
				"<yhid>" + user_item.get("yhid") + "</yhid>" +
				"<nsrsbh>" + WdsbUtils.toNonNullString((Object) user.getNsrsbh()) + "</nsrsbh>" +
				"<djxh>" + WdsbUtils.toNonNullString((Object) user.getDjxh()) + "</djxh>" +
				"<nsrlxDm>" + user_item.get("nsrlxDm") + "</nsrlxDm>" +
				"<yxqq></yxqq>" +
				"<yxqz></yxqz>" +
				"<yhsflxbm>" + user_item.get("yhsflxbm") + "</yhsflxbm>" +
				"<sxsqyhid>" + user.getYhid() + "</sxsqyhid>" +
				"</Qdqxqyyhsxxxlistlb>" +
				"</Qdqxqyyhsxxxlist>" +
				"</QdqxqyyhsxxxRequest>";
		reqParams.put("s", params);
		reqParams.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQSAVEYHSXXX");
		RemoteServiceInvoker.invokeService(true, "D6666", reqParams, new ServiceResponseHandler(mActivity){
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
			}
		});
	}



}
