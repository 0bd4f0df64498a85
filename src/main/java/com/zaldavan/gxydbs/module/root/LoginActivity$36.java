/*
 * Handles the HTTP reply for a selection list. The body is parsed as JSON, and when reqCode is "0"
 * the resData text is parsed into a list of maps, reduced to one entry per sfzjhm and shown in a
 * bsrxxdiolog. Picking an entry stores its xm in Constants.userCode and its sfzjhm in
 * Constants.userName, and its lxdh in both activity.phoneNumber and Constants.orgCode. It then
 * calls activity.checkPhoneThenSend() and closes the dialog.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.bsrxxdiolog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

class LoginActivity$36 extends AsyncHttpResponseHandler {
	LoginActivity activity;
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		AnimDialogHelper.dismiss();
		String sbjson = new String(responseBody);
		Map json = JSONUtils.parseMap(sbjson);
		// Prefixing "" makes a missing reqCode compare as "null" instead of throwing. Any code
		// other than "0", or an empty list, leaves no dialog.
		if(json!=null&&(""+json.get("reqCode")).equals("0")){
			String resData=(String)json.get("resData");
			List list=JSONUtils.parseListOfMaps(resData);
			List list2 = PbUtils.removeDuplicatesByKey("sfzjhm",list);
			if(list2!=null&&list2.size()>0){
				activity.bsrDialog=new bsrxxdiolog(activity.context,"办税人信息列表",list2,new bsrxxdiolog.OnListener() {
					@Override
					public void onItemSelected(int position, String content) {
						Constants.userCode=WdsbUtils.toNonNullString(((Map)list2.get(position)).get("xm"));
						Constants.userName=WdsbUtils.toNonNullString(((Map)list2.get(position)).get("sfzjhm"));
						activity.phoneNumber=WdsbUtils.toNonNullString(((Map)list2.get(position)).get("lxdh"));//登录手机
						Constants.orgCode=activity.phoneNumber;
						activity.checkPhoneThenSend();
						activity.bsrDialog.dismiss();
					}
				});
				activity.bsrDialog.show();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String sbjson = new String(responseBody);
	}
	
}
