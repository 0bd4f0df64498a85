/*
 * Downloads one certificate, chosen by the dzswzUuid in the "itemMap" argument, for display in the
 * layout's PDFView. loadPdf shows a progress dialog and sends the uuid as XML to the remote
 * service. On success it passes the Base64 content, a file name built from pzhm, and the view to
 * PbUtils.showBase64PdfViewer. On failure it shows a download error after the base handling.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * PDF文件查看界面
 *
 */
public class DzsswszmxzCkFragment extends BaseFragment {


    @ViewInject(R.id.ll_pdf)
    private PDFView pdfView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dzsswszmxz_ck, null);
        ViewUtils.inject(this, view);
        Bundle args = getArguments();
        Map<String, Object> itemMap = (Map<String, Object>) args.getSerializable("itemMap");
        setTitle("电子完税证明查看");
        loadPdf(itemMap);
        return view;
    }

    /**
     * The map must carry dzswzUuid for the request and pzhm for the file name; Java string
     * concatenation turns either one into the text "null" if it is absent.
     */
    private void loadPdf(final Map<String, Object> map) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<dzswzUuid>" + map.get("dzswzUuid") + "</dzswzUuid>");
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.XZ");
        ServiceResponseHandler handler = new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The progress dialog closes before the content is handed to the viewer.
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map<String, Object>) result;
                String pdfContent = (String) resultMap.get("content");
                String filename = "电子完税证明(号码:" + map.get("pzhm") + ").pdf";
                PbUtils.showBase64PdfViewer(pdfContent, 4, filename, mActivity,pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // The base error handling runs first, and then the download failure message is
                // shown.
                super.handleError(error, message);
                AnimDialogHelper.alertErrorMessage(mActivity, "下载电子完税证明失败");
            }
        };
        RemoteServiceInvoker.invokeService("D6666", params, handler);
    }

}
