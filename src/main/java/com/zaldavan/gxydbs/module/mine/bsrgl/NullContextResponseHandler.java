/*
 * Supplies a response handler whose base is built with a null argument. It ignores successful
 * results and passes errors unchanged to the base handling.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

 class NullContextResponseHandler extends ServiceResponseHandler {

    @Override
    public void handleResult(Object result) {

    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String errorMsg) {
        super.handleError(error, errorMsg);
    }

    protected NullContextResponseHandler() {
        super(null);
    }
}
