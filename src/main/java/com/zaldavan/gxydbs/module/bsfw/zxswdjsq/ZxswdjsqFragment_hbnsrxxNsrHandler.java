/*
 * Unwraps nsrxxGrid.nsrxxGridlb from a taxpayer query response and passes the list to the
 * fragment's handleNsrList. A missing result, grid or list shows the "not found" toast instead.
 * The fragment field must be assigned before a result arrives, because every branch of
 * handleResult dereferences it.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

/**
 * 纳税人信息查询结果处理
 */
class ZxswdjsqFragment_hbnsrxxNsrHandler extends ServiceResponseHandler {

	ZxswdjsqFragment_hbnsrxx fragment;
	@Override
	public void handleError(RemoteServiceInvokeError err, String message) {
		super.handleError(err, message);
		AnimDialogHelper.dismiss();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void handleResult(Object result) {
		// Closes the progress dialog first, so it disappears whichever branch follows.
		AnimDialogHelper.dismiss();
		// 如果内容为空，提示未查到
		if (result != null) {
			Map _result = (Map) result;
			if (_result.get("nsrxxGrid") != null) {
				Map nsrxxGrid = (Map) _result.get("nsrxxGrid");
				if (nsrxxGrid.get("nsrxxGridlb") != null) {
					List<Map<String, Object>> nsrxxGridlb = JSONUtils.getListValue(nsrxxGrid, "nsrxxGridlb");
					// 数据处理
					fragment.handleNsrList(nsrxxGridlb);
				} else {
					fragment.toast("未查到相关纳税人");
				}
			} else {
				fragment.toast("未查到相关纳税人");
			}
		} else {
			fragment.toast("未查到相关纳税人");
		}

	}

	/**
	 * Passes a null context to the base handler and leaves fragment unset.
	 */
	protected ZxswdjsqFragment_hbnsrxxNsrHandler() {
		super(null);
	}

}
