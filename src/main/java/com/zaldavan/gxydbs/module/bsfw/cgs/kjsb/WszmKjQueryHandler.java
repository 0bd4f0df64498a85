/*
 * Handles the reply to a certificate-issuing request made from WszmKjFragment. When retCode is
 * "0", it asks whether to download the certificate: confirming opens WszmxzNewFragment with the
 * first entry's dzswzUuid plus skssswjgDm and clsbdh from queryParams, and cancelling finishes the
 * activity. Any other reply resets requestState and shows retMsg. fragment and queryParams must be
 * assigned before a reply arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm.WszmxzNewFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WszmKjQueryHandler extends ServiceResponseHandler {

    WszmKjFragment fragment;
    Map queryParams;

    @Override
    public void handleResult(Object o) {
		List list = new ArrayList();
		Map mapResult = (Map)o;
        // containsKey is checked first so a reply without retCode goes to the failure branch; only
        // a value equal to the String "0" counts as success.
        if (mapResult.containsKey("retCode")&&mapResult.get("retCode").equals("0")) {
            Map dzswzmx = (Map) mapResult.get("dzswzmx");

            final List dzswzmxList = JSONUtils.getListValue(dzswzmx, "DzswzmxVOlb");
            AnimDialogHelper.alertSuccessCancelMessage(fragment.mActivity,"开具成功，是否立即下载电子税收完税证明？",
				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						Bundle bundle = new Bundle();
						// Only the first DzswzmxVOlb entry is used; its dzswzUuid is stored as
						// text.
						bundle.putString("dzswzUuid", ((Map) dzswzmxList.get(0)).get("dzswzUuid") + "");
						bundle.putString("skssswjgDm", queryParams.get("skssswjgDm") + "");
						bundle.putString("cjh", queryParams.get("clsbdh") + "");
						fragment.nextFragment(new WszmxzNewFragment(), bundle);
					}
				}, new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						fragment.mActivity.finish();
						dialog.dismiss();
					}
				});
        } else {
            fragment.requestState = 1;
            // If retMsg is not a String, the cast throws and the fixed fallback text is shown
            // instead.
            try {
                AnimDialogHelper.alertConfirmMessage(fragment.mActivity,(String)mapResult.get("retMsg"));
            } catch (Exception e) {
                e.printStackTrace();
                AnimDialogHelper.alertConfirmMessage(fragment.mActivity,"电子税收");
            }
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String param) {
        // Dismisses the progress dialog and resets requestState before the default error handling
        // runs, so a new request can start.
        AnimDialogHelper.dismiss();
        fragment.requestState = 1;
        super.handleError(error,param);
    }

    /**
     * Passes null to ServiceResponseHandler; fragment and queryParams are filled in after
     * construction.
     */
    protected WszmKjQueryHandler() {
        super(null);
    }
}
