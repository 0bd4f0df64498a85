/*
 * Handles the reply to a remote query: it closes the progress dialog, takes the first record of
 * the DzswjNewqxQybsryVO list inside the DZSWJMHDWLM00002Response map, and branches on that
 * record's sfyrd flag. "Y" continues with activity.QuerySfyjsmcj(idNumber), while "N" asks for
 * confirmation and then opens SmxxcjForNxActivity. The activity and idNumber fields are read only
 * when the reply arrives, so they must be assigned before the request is sent.
 */
package com.zaldavan.gxydbs.module.root;

import android.text.TextUtils;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

class LoginActivity$26 extends ServiceResponseHandler{
	LoginActivity activity;
	String idNumber;
	@Override
	public void handleResult(Object response) {
		AnimDialogHelper.dismiss();
		Map jobj=(Map)response;
		Map map1=(Map)jobj.get("DZSWJMHDWLM00002Response");
		String output;
		if(map1!=null){
			List list=(List)JSONUtils.getListValue(map1,"DzswjNewqxQybsryVO");
			if(list!=null&&list.size()>0){
				// Concatenating with "" turns a missing sfyrd into the text "null", which matches
				// neither "Y" nor "N", so nothing is shown. An empty or absent list also ends
				// without any message.
				output=""+((Map)list.get(0)).get("sfyrd");
				if(output!=null){
					if(output.equals("Y")){
						// Without an ID number the follow-up query cannot be made, so the flow
						// stops here with a toast.
						if(TextUtils.isEmpty(idNumber)){
							activity.toast("自然人信息获取失败");
							return;
						}
						activity.QuerySfyjsmcj(idNumber);
					}else if(output.equals("N")){
						AnimDialogHelper.alertConfirmMessage(activity, "您未进行实名认证，请先进行实名采集后再登录系统,点击确定按钮立即前往采集页面操作。", new AnimAlertDialog.OnAnimDialogClickListener(){
							@Override
							public void onClick(AnimAlertDialog animDialog) {
								AnimDialogHelper.dismiss();
								activity.nextActivity(SmxxcjForNxActivity.class);
							}
						});
					}
				}else{
					AnimDialogHelper.alertConfirmMessage(activity, "您未进行实名认证，请先进行实名采集后再登录系统，点击确定按钮立即前往采集页面操作", new AnimAlertDialog.OnAnimDialogClickListener(){
						@Override
						public void onClick(AnimAlertDialog animDialog) {
							AnimDialogHelper.dismiss();
							activity.nextActivity(SmxxcjForNxActivity.class);
						}
					});
				}
			}
		}else{
			activity.toast("未查询到纳税人信息");
		}
	}
	@Override
	public void handleError(RemoteServiceInvokeError error, String info) {
		super.handleError(error, info);
	}

	protected LoginActivity$26() {
		super(null);
	}
	
}
