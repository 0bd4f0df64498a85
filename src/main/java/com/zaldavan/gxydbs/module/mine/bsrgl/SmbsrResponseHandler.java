/*
 * Response handler for remote calls that discards successful results and leaves errors to
 * ServiceResponseHandler.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

class SmbsrResponseHandler extends ServiceResponseHandler {
    protected SmbsrResponseHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object data) {
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String message) {
        super.handleError(error, message);
    }
}
