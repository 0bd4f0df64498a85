/*
 * Receives a permit list and checks whether any entry has swxzxkxmDm "06". If one does, the
 * handler resumes the fragment's payment query; otherwise it shows an error whose button closes
 * the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

class YqjnsksqSwxzxkCheckHandler extends ServiceResponseHandler {
	
	/**
	 * Must be assigned before a response arrives, because both branches of handleResult
	 * dereference it.
	 */
	YqjnsksqFragment fragment;
	
	protected YqjnsksqSwxzxkCheckHandler() {
		// Passes no activity to the superclass; the dialogs use fragment.mActivity instead.
		super(null);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void handleResult(Object result) {
		boolean lpdj = false;
		Map<String, Object> map = (Map<String, Object>) result;
		Map<String, Object> swxzxkGrid = (Map<String, Object>) map.get("swxzxkGrid");
		List<Map<String, Object>> swxzxkGridlb = JSONUtils.getListValue(swxzxkGrid, "swxzxkGridlb");
		// The loop does not stop early, so lpdj ends true if any entry matches.
		for (Map<String, Object> swxzxk : swxzxkGridlb) {
			if(swxzxk.get("swxzxkxmDm").equals("06")){
				lpdj = true;
			}
		}
		if(lpdj){
			fragment.queryPaymentList();
		}else{
			AnimDialogHelper.alertErrorMessage(fragment.mActivity, "没有延期缴纳的税务行政许可", new AnimAlertDialog.OnAnimDialogClickListener() {
				
				@Override
				public void onClick(AnimAlertDialog dialog) {
					fragment.mActivity.finish();
				}
			});
		}
		
	}
	@Override
	public void handleError(RemoteServiceInvokeError error,String body) {
		super.handleError(error, body);
	};
}
