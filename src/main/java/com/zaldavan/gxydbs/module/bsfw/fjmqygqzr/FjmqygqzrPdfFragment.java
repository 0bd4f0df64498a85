/*
 * Shows a generated PDF of the filled-in application and submits it. The base class calls loadPdf,
 * which reads the arguments, then asks service D1004 to render the form map and displays the bytes
 * in pdfView. The same call also wires the submit button. Submitting saves ysqXml through service
 * D6666. On success a dialog offers to continue to the attachment upload screen or to close the
 * activity.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqygqzr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;

import java.util.HashMap;
import java.util.Map;

public class FjmqygqzrPdfFragment extends PdfBaseFragment {

    /**
     * These come from the arguments. sxid names the PDF file and is passed on to the upload
     * screen.
     */
    String sxid;
    String ysqXml;
    String sqrq;

    private void loadArguments() {
        // Any exception is only printed. The fields may then stay null and no PDF is requested.
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                Map<String, Object> svrCode1 = (Map<String, Object>) bundle.getSerializable("ysqpdf");
                ysqXml = (String) bundle.get("ysqxml");
                sqrq = (String) bundle.get("sqrq");
                sxid = (String) bundle.get("sxid");
                generatePdf(svrCode1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void generatePdf(Map<String, Object> formData) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", formData, new ServiceResponseHandler(mActivity) {

            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                // The file is named after sxid. A null sxid, for example, gives "null.pdf".
                PbUtils.showPdfBytesInView(result, 1, sxid + ".pdf", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
            }
        });
    }

    /**
     * The parameter shadows the field; loadPdf passes the field's value in.
     */
    private void saveApplication(String ysqXml) {
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        params.put("s", ysqXml);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(getActivity()) {

            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The first listener serves the confirm choice and opens the upload screen; the
                // second closes the activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功,是否上传附列资料?"
                        , new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // The parameters are wrapped in a SerializableMap so they can
                                // travel in the Bundle under "ysqMap".
                                SerializableMap map = new SerializableMap();
                                Map<String, Object> params = new HashMap<>();
                                params.put("sxbt", "非居民企业股权转让适用特殊性税务处理备案");
                                params.put("sxid", sxid);
                                params.put("slswsx_dm", "SLSXA031013001");
                                params.put("lcswsx_dm", "LCSXA031013001");
                                params.put("dzbzdszlDm", "BDA0310113");
                                params.put("sftjysq", true);
                                params.put("sqrq", sqrq);
                                map.setMap(params);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ysqMap", map);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                // The base handler runs before the dialog is dismissed and the failure toast
                // appears.
                super.handleError(error, errorMsg);
                AnimDialogHelper.dismiss();
                toast("保存失败!");
            }
        });
    }

    @Override
    protected void loadPdf() {

        // Arguments load before the click listener exists, so a tap submits the ysqXml already
        // read.
        loadArguments();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveApplication(ysqXml);
            }
        });
    }
}
