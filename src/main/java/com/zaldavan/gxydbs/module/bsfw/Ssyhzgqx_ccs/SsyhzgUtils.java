/*
 * Looks up the pre-review data stored for one matter id through the remote service and gives the
 * caller the list of levy item codes found in it, together with the map they came from. A progress
 * dialog is raised before the call and dismissed in both the result handler and the error handler.
 * The callBackZsxm callback receives either the code list or an empty list with a null map.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.content.Context;
import android.util.Log;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsyhzgUtils {

	
	/**
	 * 按事项id查询预审数据，取出其中的征收项目代码列表
	 *@param context 上下文
	 *@param sxid 事项id
	 *@param callBack 查询结果回调
	 */
	public static void loadYspzZsxmList(Context context, final String sxid, final callBackZsxm callBack) {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		requestParams.put("s", "<sxid>" + sxid + "</sxid>");
		AnimDialogHelper.alertProgressMessage(context);
		RemoteServiceInvoker.invokeService("D6666", requestParams,
				new ServiceResponseHandler(context) {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object response) {
						AnimDialogHelper.dismiss();
						Map<String, Object> retMap = (Map<String, Object>) response;
						Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) retMap.get("DzswjYspXmlsjbVO");
						Log.i("dzswjYspXmlsjbVO", "dzswjYspXmlsjbVO : " + dzswjYspXmlsjbVO.get("yspzXmlsj"));
						// With no yspzXmlsj entry the caller still gets a reply: an empty list and
						// a null map.
						if (dzswjYspXmlsjbVO.get("yspzXmlsj") == null) {
							callBack.onResult(new ArrayList<String>(), null);
							return;
						} 
						Map<String,Object> yspzXmlsj = (Map<String,Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");
						// If SsyhzgqxVO, the grid map, its row list key or the parsed list is
						// absent, the handler returns without calling the callback at all.
						if (yspzXmlsj.get("SsyhzgqxVO") != null) {
							Map<String, Object> ssyhzgqxVO = (Map<String, Object>) yspzXmlsj.get("SsyhzgqxVO");
							if (ssyhzgqxVO.get("yhssyhzgqxsqspbGrid") != null) {
								Map<String, Object> yhssyhzgqxsqspbGridAll = (Map<String, Object>) ssyhzgqxVO.get("yhssyhzgqxsqspbGrid");
								if (yhssyhzgqxsqspbGridAll.get("yhssyhzgqxsqspbGridlb") != null) {
									List<Map<String, Object>> xmList = JSONUtils
											.getListValue(yhssyhzgqxsqspbGridAll, "yhssyhzgqxsqspbGridlb");
									if(xmList != null) {
										List<String> zsxmDms = new ArrayList<String>();
										for (int i = 0; i < xmList.size(); i++) {
											// A missing zsxmDm becomes an empty string, so the
											// code list keeps the length and order of the rows;
											// e.g. a row with 10101 and a row with no code give
											// ["10101", ""].
											zsxmDms.add(xmList.get(i).get("zsxmDm") == null ? "" : xmList.get(i).get("zsxmDm") + "");
										}
										callBack.onResult(zsxmDms, ssyhzgqxVO);
									}
								}
							}
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String errorMessage) {
						// After the base error handling, the caller gets the same reply as for an
						// empty result.
						super.handleError(error, errorMessage);
						callBack.onResult(new ArrayList<String>(), null);
						AnimDialogHelper.dismiss();
					}
				});
	}
	
	/**
	 *     回调查询已申请减免的事项信息
	 */
	public static interface callBackZsxm{
		void onResult(List<String> zsxmDms, Map<String, Object> ssyhzgqxVO) ;
	}
}
