/*
 * Downloads a document identified by the "dzswzUuid" argument and shows it in a PDFView.
 * createViewImpl relabels the button and sets the title, then calls loadPdf. loadPdf sends the id,
 * wrapped in a tag, together with a fixed tranId to the "D6666" service. The response's "content"
 * field is Base64-decoded and loaded as PDF bytes. Both the button and the destruction of this
 * fragment finish the host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm;

import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WszmxzNewFragment extends BaseFragment {

    private PDFView pdfView;
    private Button confirmButton;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        pdfView=(PDFView)view.findViewById(R.id.ll_yhs_pdf);
        confirmButton=(Button) view.findViewById(R.id.ll_sbxx);
        confirmButton.setText("完成");
        setTitle("完税证明");
        Map<String, Object> wszmlist=new HashMap<String,Object>() ;
        // Without arguments no request is sent and the viewer stays empty.
        if(getArguments() != null) {
            wszmlist.put("dzswzUuid",getArguments().getString("dzswzUuid"));
            loadPdf(wszmlist);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
    @Override
    public void onDestroy() {
        // Any destruction of this fragment also closes the host activity.
        getActivity().finish();
        super.onDestroy();
    }

    private void loadPdf(Map<String, Object> reqData) {
        //开启进度框
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> requstData = new HashMap<String, Object>();
        // The request body is the text <dzswzUuid>id</dzswzUuid>; a null id is written as "null".
        requstData.put("s", "<dzswzUuid>" + reqData.get("dzswzUuid") + "</dzswzUuid>");
        requstData.put("tranId","DZSWJ.ZHGLXT.SBJS.DZWSZM.XZ");
        RemoteServiceInvoker.invokeService("D6666", requstData, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object response) {
                //关闭进度框
                AnimDialogHelper.dismiss();
                try {

                    String base = Environment.getExternalStorageDirectory() + File.separator;
                    // The response must be a Map whose "content" entry is a String; a cast or
                    // decode failure is caught by the outer handler, which shows an error dialog.
                    String data = (String) ((Map<String,Object>) response).get("content");
                    byte[] read = Base64.decode(data);

                    try {
                        // Pages swipe horizontally, and the document opens on the first page.
                        pdfView.fromBytes(read)
                                .swipeHorizontal(true)
                                .enableDoubletap(true)
                                .defaultPage(0).load();

                        AnimDialogHelper.dismiss();
                    } catch (Exception e) {
                        AnimDialogHelper.alertErrorMessage(getActivity(), "读取PDF错误");
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "读取PDF错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,
                                    String headerInfo) {
                super.handleError(error, headerInfo);
                // Runs after the base handler's default error handling and adds a download-failure
                // dialog.
                AnimDialogHelper.alertErrorMessage(mActivity,"下载电子完税证明失败");
            }
        });
    }

}
