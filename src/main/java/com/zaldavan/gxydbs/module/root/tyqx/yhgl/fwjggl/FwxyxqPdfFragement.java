/*
 * Shows a service agreement as a PDF: PdfBaseFragment calls loadPdf, which sets the title, hides
 * the submit bar and the shared action-bar text, then reads the arguments. requestPdf sends the
 * serialized form map to service D1004 and hands the response to PbUtils to render into pdfView.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

public class FwxyxqPdfFragement extends PdfBaseFragment {

  String fileName;

  @Override
  protected void loadPdf() {
    setTitle("服务协议详情");
    // This detail screen hides the submit bar and the shared action-bar text, so a screen shown
    // after it has to show them again.
    submitLayout.setVisibility(View.GONE);
    mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
    loadArguments();
  }

  /**
   * 首先加载数据
   */
  private void loadArguments() {

    // Without arguments no request or progress dialog starts; any exception while reading them is
    // printed and leaves the screen empty.
    try {
      if (getArguments() != null) {
        Bundle bundle = getArguments();
        Map<String, Object> fwxyAndXml = (Map<String, Object>) bundle.getSerializable("fwxyxq");
        fileName = bundle.getString("filename");
        requestPdf(fwxyAndXml);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void requestPdf(Map<String, Object> params) {
    AnimDialogHelper.alertProgressMessage(mActivity);
    RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(
            mActivity) {

      @SuppressLint("WrongCall")
      @Override
      public void handleResult(Object response) {
        // The display name is fileName with ".pdf" appended, fileName having come from the
        // "filename" argument.
        PbUtils.showPdfBytesInView(response, 1, fileName + ".pdf", mActivity, pdfView);
      }

      @Override
      public void handleError(RemoteServiceInvokeError errType,
                              String errMsg) {
        super.handleError(errType, errMsg);
      }
    });
  }
}
