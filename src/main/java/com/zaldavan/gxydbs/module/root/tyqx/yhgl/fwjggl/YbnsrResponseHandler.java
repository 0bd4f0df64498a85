/*
 * On a result, resets the shared utils flags prevFlag and currFlag to "0". It then sets ybnsrFlag
 * from ybnsrrdsj: 1 gives "N" and any other integer gives "Y".
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class YbnsrResponseHandler extends ServiceResponseHandler {
    FwjgxxUtils utils;

    protected YbnsrResponseHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object retData) {
        utils.prevFlag = "0";
        utils.currFlag = "0";
        Map<String, Object> responseData = (Map<String, Object>) retData;
        // utils must be assigned before a response arrives. A non-numeric ybnsrrdsj throws
        // NumberFormatException.
        int ybnsrrdsj = Integer.valueOf((String)responseData.get("ybnsrrdsj"));
        if (ybnsrrdsj==1) {
            utils.ybnsrFlag="N";
        } else if (ybnsrrdsj==0) {
            utils.ybnsrFlag="Y";
        } else {
            utils.ybnsrFlag="Y";
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError errId, String errDesc) {
        super.handleError(errId, errDesc);
    }
}
