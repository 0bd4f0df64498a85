/*
 * Handles a certificate query response by unwrapping NsrzjjcxxGrid.NsrzjjcxxGridlb, keys with a
 * leading capital unlike those read by the D6666 load path. It stores the list in the fragment's
 * cachedSwzjList and calls refreshValidSwzj. A missing result, grid or list shows a toast instead.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Map;

/**
 * 纳税人证件信息查询结果处理
 */
class ZxswdjsqFragment_sjswzjxxRefreshHandler extends ServiceResponseHandler {
	ZxswdjsqFragment_sjswzjxx fragment;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void handleResult(Object result) {
		// 如果内容为空，提示未查到
		if (result != null) {
			Map _result = (Map) result;
			if (_result.get("NsrzjjcxxGrid") != null) {
				Map Nsrzjjcxxgrid = (Map) _result.get("NsrzjjcxxGrid");
				if (Nsrzjjcxxgrid.get("NsrzjjcxxGridlb") == null) {
					// 不存在的情况，提示未查到
					fragment.toast("未查到相关收缴税务证件信息!");
				} else {
					// 存在的情况
					fragment.cachedSwzjList = JSONUtils.getListValue(Nsrzjjcxxgrid,"NsrzjjcxxGridlb");
					fragment.refreshValidSwzj();
				}
			} else {
				fragment.toast("未查到相关收缴税务证件信息!");
			}
		} else {
			fragment.toast("未查到相关收缴税务证件信息!");
		}
	}

	/**
	 * Passes a null context to the base handler; fragment must be assigned before a result is
	 * handled.
	 */
	protected ZxswdjsqFragment_sjswzjxxRefreshHandler() {
		super(null);
	}

}
