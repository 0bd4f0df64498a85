/*
 * Response handler that renders a returned PDF into a LinearLayout and reports failures through
 * CallBackError with the stored tag.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

final class PdfLayoutHandler extends ServiceResponseHandler {
    String fileName;
    Context context;
    LinearLayout layout;
    /**
     * The base class gets a null context; fileName, context, layout, tag and errorCallback are
     * package fields that must be set before a reply arrives.
     */
    protected PdfLayoutHandler() {
        super(null);
    }
    String tag;
    CallBackError errorCallback;

    @Override
    @SuppressLint("WrongCall")
    public void handleResult(Object data) {
        PbUtils.showPdfReaderInLayout(data, 1, fileName, context, layout);
        AnimDialogHelper.dismiss();
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String msg) {
        super.handleError(error, msg);
        // Runs after the base handleError and forwards msg unchanged.
        errorCallback.callBackError(tag, msg);
    }
}
