/*
 * Loads the current user's linked taxpayer records and opens the matching management fragment.
 * onCreate reads the launch extras to choose identity type codes and sends an XML query through
 * RemoteServiceInvoker. On a response it extracts the record list, translates certificate-type and
 * tax-office codes into names, then adds a fragment. A separate dictionary query fills the static
 * sfzjzlList, which onDestroy clears.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QygtgshglActivity extends BaseActivity {


	public static List<Map<String, Object>> sfzjzlList;
	public Fragment fr;
	public List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	private  String[] typeCodes  ;
	/**
	 * Read once when the activity is created; if it is null, no request is sent and no fragment is
	 * added.
	 */
	private User user = GlobalVar.getInstance().getCurrentUser();
	public Boolean isQyxx= false ;
	private  String fromType= "qyqx";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		// Runs before loadSfzjzlDm, so the static list is reset to empty before the dictionary
		// callback replaces it.
		startTimer();

		loadSfzjzlDm();
	}
	/**
	 * Runs only when the intent has extras. An fs of yhzx selects code 300 alone and any other fs
	 * selects 300 and 301, then the request is sent.
	 */
	private void startTimer(){
		if(getIntent().getExtras()!=null) {
			Bundle bundle = getIntent().getExtras();
			if(bundle.containsKey("fs")){
				fromType = bundle.getString("fs");
				if(fromType.equals("yhzx")){
					typeCodes = new String[]{"300"};
				}else{
					typeCodes = new String[]{"300","301"};
				}

			}
			sfzjzlList = new ArrayList<Map<String, Object>>();
			initStatusBarPadding();
		}
	}
	/**
	 * Shows a progress dialog, which the success callback in forceLogout dismisses, then posts the
	 * query with the user id, reCode 1 and one list entry per type code.
	 */
	private void initStatusBarPadding() {
		if (user==null){
			return;
		}
		AnimDialogHelper.alertProgressMessage(context);
		Map<String, Object> parms = new HashMap<String, Object>();
		StringBuilder paramsXml = new StringBuilder();
		paramsXml.append("<QdqxYhynsrglxxcxRequest>")
				.append("<yhid>").append(user.getYhid()).append("</yhid>")
				.append("<reCode>"+"1"+"</reCode>")
				.append("<QdqxYhynsrglxxcxRequestList>")
				.append(getParams_2())
				.append("</QdqxYhynsrglxxcxRequestList>")
				.append("</QdqxYhynsrglxxcxRequest>");
		parms.put("s", paramsXml.toString());

		parms.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQGETYHYNSRGLXX");
		RemoteServiceInvoker.invokeService(true,"D6666", parms, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				handleResponse(result);
			}
		});
	}
	/**
	 * Builds one element per type code; typeCodes is assigned only when the fs extra is present.
	 * For {"300","301"} the result is two QdqxYhynsrglxxcxRequestListlb elements with yhsflxbm 300
	 * and 301.
	 */
	public String getParams_2(){
		StringBuffer sb = new StringBuffer();
		for (String typeCode :typeCodes) {
			sb.append("<QdqxYhynsrglxxcxRequestListlb>");
			sb.append("<yhsflxbm>"+typeCode+"</yhsflxbm>");
			sb.append("</QdqxYhynsrglxxcxRequestListlb>");
		}
		return sb.toString();
	}
	private  void  handleResponse(Object o){

		if(o!=null){
			Map map = (Map) o;
			if(map.get("QdqxYhynsrglxxcxResponse")!=null){
				mapList = JSONUtils.getListValue((Map<String, Object>) map.get("QdqxYhynsrglxxcxResponse"), "QdqxYhynsrglxxcxResponselb");
				// 为实体类添加字典属性
				forceLogout();

			}else {
				AnimDialogHelper.alertErrorMessage(context,map.get("ERRMSG")+"");
			}
		}else {
			AnimDialogHelper.alertErrorMessage(context,"获取用户信息失败");
		}
	}
	/**
	 * Translates code fields of mapList with the four arrays in matching order (dm_gy_sfzjlx for
	 * sfzjlx, dm_gy_swjg for zgswskfjDm). Only after that succeeds does it choose and add the
	 * fragment.
	 */
	private void forceLogout() {
		WdsbUtils.translateDmFields(context, new String[]{"dm_gy_sfzjlx", "dm_gy_swjg"},
				new String[]{"sfzjlx", "zgswskfjDm"}, new String[]{"SFZJLX_DM", "SWJG_DM"},
				new String[]{"sfzjlx_mc", "swjg_mc"}, mapList, new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(Map<String, Object> data) {
						// 在此处处理成功的结果
						AnimDialogHelper.dismiss();
						FragmentTransaction trans = getSupportFragmentManager()
								.beginTransaction();
						// A yhzx launch with exactly one record opens SxglFragment with that
						// record's djxh, nsrsbh and nsrlx as strings; a missing value becomes the
						// text "null". Zero or several records show QygtgshglFragment instead.
						if(fromType.equals("yhzx")&&mapList.size()==1){
							Map map = mapList.get(0);
							Bundle bundle = new Bundle();
							bundle.putString("djxh",map.get("djxh")+"");
							bundle.putString("nsrsbh",map.get("nsrsbh")+"");
							bundle.putString("nsrlx",map.get("nsrlx")+"");
							fr = new SxglFragment();
							fr.setArguments(bundle);
						}else{
							fr = new QygtgshglFragment();
						}
						trans.add(R.id.contanier, fr);
						// commitAllowingStateLoss lets the transaction proceed even if the
						// callback arrives after the activity state has been saved.
						trans.commitAllowingStateLoss();
					}

					@Override
					public void onFail(RemoteServiceInvokeError error, String message) {
						// 在此处处理失败的结果
						AnimDialogHelper.alertErrorMessage(context,"身份证件代码翻译失败");
					}
				});

	}
	private void loadSfzjzlDm() {
		DMUtils.queryDictList(context, "DM_GY_SFZJLX",
				new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object obj) {
						setSfzjzlDmList((List<Map<String, Object>>)obj);
					}
				});
	};



	public static List<Map<String, Object>> getSfzjzlDmList() {
		return sfzjzlList;
	}

	public static void setSfzjzlDmList(List<Map<String, Object>> sfzjzlList) {
		QygtgshglActivity.sfzjzlList = sfzjzlList;
	}


	public Boolean getQyxx() {
		return isQyxx;
	}

	public void setQyxx(Boolean qyxx) {
		isQyxx = qyxx;
	}

	public List<Map<String, Object>> getMapList() {
		return mapList;
	}

	public void setMapList(List<Map<String, Object>> mapList) {
		this.mapList = mapList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sfzjzlList=null;
	}
}
