/*
 * Response handler built with a null argument. It hides the shared progress dialog through
 * AnimDialogHelper, then reads the code entry of the result map into a local.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class SflxDiologResponseHandler extends ServiceResponseHandler {

    protected SflxDiologResponseHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object resultObj) {
        AnimDialogHelper.dismiss();
        Map<String, Object> result = (Map<String, Object>) resultObj;
        String ret = (String) result.get("code");
    }

}
