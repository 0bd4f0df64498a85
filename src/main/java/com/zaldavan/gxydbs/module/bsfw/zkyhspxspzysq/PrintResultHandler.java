/*
 * Response handler for the print request: on success it closes the progress dialog and prints the
 * response to standard output. Errors go to the base handler.
 */
package com.zaldavan.gxydbs.module.bsfw.zkyhspxspzysq;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

class PrintResultHandler extends ServiceResponseHandler {

    @Override
    public void handleResult(Object obj) {
        AnimDialogHelper.dismiss();
        System.out.println("转开印花税票销售凭证：" + obj.toString());
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String errorMsg) {
        super.handleError(error, errorMsg);
    }

    protected PrintResultHandler() {
        // Passes null where other handlers pass the activity.
        super(null);
    }
}
