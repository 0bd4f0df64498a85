/*
 * Handles a submit response for a SignatureViewFragment. If the response's "data" map has an
 * "scbz" flag equal to Y (case-insensitive), it continues with the fragment's uploadPdf; otherwise
 * it shows a failure alert in the fragment's activity.
 */
package com.zaldavan.gxydbs.module.root.signatureview;

import android.annotation.SuppressLint;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class SignatureViewFragmentHandler extends ServiceResponseHandler {
       /**
        * Must be assigned before a result arrives, because both branches of handleResult
        * dereference it.
        */
       SignatureViewFragment fragment;
       @Override
       @SuppressLint("WrongCall")
       public void handleResult(Object returnObj) {
           Map<String, Object> rtnParams = (Map<String, Object>) returnObj;
           // Requires the response to contain a non-null "data" map; otherwise the flag check
           // throws.
           Map<String, Object> data = (Map<String, Object>) rtnParams.get("data");
           if (data.get("scbz") != null
                   && data.get("scbz").toString()
                   .equalsIgnoreCase("Y")) {
               // 成功——>上传电子档案
              fragment.uploadPdf();
           } else {
               AnimDialogHelper.alertErrorMessage(fragment.mActivity, "提交失败");
           }
       }

       @Override
       public void handleError(RemoteServiceInvokeError error, String returnMsgCode) {
           super.handleError(error, returnMsgCode);
       }

       protected SignatureViewFragmentHandler() {
           super(null);
       }
}
