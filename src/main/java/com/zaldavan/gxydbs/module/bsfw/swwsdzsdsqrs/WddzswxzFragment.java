/*
 * Downloads a delivered document by its dzsdwsuuid and shows it in a PDFView, with a button that
 * closes the hosting activity. The id comes from the fragment arguments, and without arguments
 * nothing is requested. loadPdf sends the id wrapped in an XML element through
 * RemoteServiceInvoker, then Base64-decodes the reply's dzwspdf field into bytes for the viewer. A
 * decode or render failure shows a PDF read error, and a service error shows a download-failure
 * message after the handler's default handling.
 */
package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.bszn.Base64;
import com.github.barteksc.pdfviewer.PDFView;

import java.util.HashMap;
import java.util.Map;

public class WddzswxzFragment extends BaseFragment {
    private PDFView ll_yhs_pdf;
    private Button ll_sbxx;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        ll_yhs_pdf = (PDFView) view.findViewById(R.id.ll_yhs_pdf);
        ll_sbxx = (Button) view.findViewById(R.id.ll_sbxx);
        ll_sbxx.setText("完成");
        setTitle("我的电子文书");
        Map<String, Object> map = new HashMap<String, Object>();
        // Without arguments the viewer stays empty and no progress dialog is shown.
        if (getArguments() != null) {
            map.put("dzsdwsuuid", getArguments().getString("dzsdwsuuid"));
            loadPdf(map);
        }

        ll_sbxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadPdf(Map<String, Object> ts) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, String> parmes = new HashMap<String, String>();
        // The id is inserted unescaped into the XML body; a null argument becomes the text "null".
        parmes.put("s", "<dzsdwsuuid>" + ts.get("dzsdwsuuid")
                + "</dzsdwsuuid>");
        parmes.put("tranId", "DZSWJ.ZHGLXT.ZXBS.WS.DZSDWSXZ");
        RemoteServiceInvoker.invokeService(
                "D6666", parmes,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        // Dismissed before decoding, so the dialog is closed even if the PDF step
                        // throws.
                        AnimDialogHelper.dismiss();
                        try {
                            // A result that is not a Map, or a dzwspdf that is not a String,
                            // throws ClassCastException, which the catch below handles.
                            byte[] pdf = Base64
                                    .decode((String) ((Map) result).get("dzwspdf"));
                            ll_yhs_pdf.fromBytes(pdf).enableSwipe(true).swipeHorizontal(true).defaultPage(0).load();
                            AnimDialogHelper.dismiss();
                        } catch (Exception e) {
                            // If showing the alert through getActivity() throws, the inner catch
                            // retries with the mActivity field.
                            try {
                                AnimDialogHelper.alertErrorMessage(
                                        WddzswxzFragment.this.getActivity(), "读取PDF错误");
                                e.printStackTrace();
                            } catch (Exception e2) {
                                AnimDialogHelper.alertErrorMessage(WddzswxzFragment.this.mActivity,
                                        "读取PDF错误");
                                e2.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorMessage) {
                        // The superclass handler runs first, and then this message is shown.
                        super.handleError(error, errorMessage);
                        AnimDialogHelper.alertErrorMessage(WddzswxzFragment.this.mActivity,
                                "下载电子完税证明失败");
                    }
                });
    }
}
