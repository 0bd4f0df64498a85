/*
 * Handles a face-comparison reply for the bsr-switch screen. It dismisses the progress dialog and
 * wipes both shared image strings first, so they end up empty on every outcome. It accepts the
 * person only when the returned score is above 80.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.app.Activity;
import android.content.Intent;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class SmbsLoginUtils$11 extends ServiceResponseHandler {
    /**
     * Must be set before handleResult runs, because the success branch passes it to
     * callSaveBsrInfo, which calls saveBsrInfo on it.
     */
    SmbsLoginUtils loginUtils;

    @Override
    public void handleResult(Object result) {
        AnimDialogHelper.dismiss();
        SmbsLoginUtils.liveImage = "";
        SmbsLoginUtils.idcardImage = "";
        Map result_map = (Map) result;

        Map result_sub_map = (Map) result_map.get("result");
        if (result_sub_map != null) {
            // The score is parsed from its string form and the test is strict, so 80.5 passes
            // while exactly 80 falls through to the retry toast.
            if (Double.valueOf(result_sub_map.get("score").toString()) > 80) {
                SmbsLoginUtils.callSaveBsrInfo(loginUtils, SmbsLoginUtils.context, 1);
                Constants.slzt = "2";//已实名
                PbUtils.setServerInfo("slzt", Constants.slzt, SmbsLoginUtils.context);
                // The static context has to be a SmbsrActivity at this point, otherwise the cast
                // throws ClassCastException.
                SmbsrActivity smphActivity = (SmbsrActivity) SmbsLoginUtils.context;
                smphActivity.setResult(Activity.RESULT_OK, new Intent());
                smphActivity.finish();
            } else {
                PbUtils.showToast(SmbsLoginUtils.context, "人像比对不通过，请再次尝试识别或到税务机关前台办理");
            }
        } else {
            if (null != result_map.get("error_msg")) {
                PbUtils.showToast(SmbsLoginUtils.context, result_map.get("error_msg").toString());
            }
        }
    }

    /**
     * The base handler gets no context, so every toast and save here uses the static
     * SmbsLoginUtils.context.
     */
    protected SmbsLoginUtils$11() {
        super(null);
    }
}
