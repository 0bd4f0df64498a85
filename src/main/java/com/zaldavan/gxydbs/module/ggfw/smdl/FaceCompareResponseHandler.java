/*
 * Handles the reply of a remote face-comparison call. It closes the progress dialog and reads
 * result.score; a score above 80 updates the login state on activity, and a lower score shows a
 * toast. With no result, any error_msg is toasted. activity must be set before the reply arrives.
 */
package com.zaldavan.gxydbs.module.ggfw.smdl;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class FaceCompareResponseHandler extends ServiceResponseHandler {
    SmDlActivity activity;
    @Override
    public void handleResult(Object result) {
        AnimDialogHelper.dismiss();
        Map<String, Object> body = (Map<String, Object>) result;
        Map<String, Object> result1 = (Map<String, Object>) body.get("result");
        if (result1 != null) {
            Double score = Double.valueOf(result1.get("score").toString());
            // The score is parsed from its text form, so "85.5" becomes 85.5 and passes the check.
            // A score of exactly 80 fails.
            if (score > 80) {
                activity.updateLoginStatus();
            } else {
                activity.toast("人像比对不通过，请再次尝试识别或到税务机关前台办理");
            }
        } else if (body.get("error_msg") != null) {
            activity.toast(body.get("error_msg").toString());
        }
    }

    protected FaceCompareResponseHandler() {
        // No context is passed to the base handler here; all UI work goes through the activity
        // field.
        super(null);
    }
}
