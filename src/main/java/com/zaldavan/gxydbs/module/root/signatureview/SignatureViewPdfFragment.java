/*
 * Shows the generated declaration PDF and submits it. The loadPdf hook reads the voucher number,
 * vehicle number, image path and request map from the arguments built by SignatureViewFragment. It
 * then requests the PDF, displays it, and enables submit only when the server reports it stored.
 * Submitting chains an archive upload and an archive save. After that the local signature image is
 * deleted, and on success the host activity finishes.
 */
package com.zaldavan.gxydbs.module.root.signatureview;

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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SignatureViewPdfFragment extends PdfBaseFragment {

    /**
     * These three values are copied from the arguments in loadPdf, then used to build the submit
     * requests and to delete the image.
     */
    private String voucherNo = "";// 凭证序号
    private String vehicleDeclNo = "";
    private String imagePath = "";

    @Override
    protected void loadPdf() {
        submitButton.setText("提交");
        // Hides the redo text; SignatureViewFragment shows it again when it becomes visible.
        this.mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
        this.setTitle("PDF预览");

        // Stays disabled until the load response reports the PDF stored, so submit cannot run
        // before that.
        submitButton.setEnabled(false);

        // Requires arguments to be set; goToPdfPreview in SignatureViewFragment supplies this
        // bundle.
        Bundle bd = this.getArguments();
        voucherNo = bd.getString("pzxh");
        vehicleDeclNo = bd.getString("clsbdh");
        imagePath = bd.getString("imgPath");
        loadPdf((Map<String, Object>) bd.getSerializable("map"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPdf();
            }
        });

    }

    private void loadPdf(Map<String, Object> parms) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", parms, new ServiceResponseHandler(
                mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object returnObj) {
                // The PDF is displayed before the flag is checked, so a document can be visible
                // while submit stays disabled.
                PbUtils.showPdfBytesInView(returnObj,
                        2, "cgssbb.pdf", mActivity, pdfView);

                Map<String, Object> rtnParams = (Map<String, Object>) returnObj;
                Map<String, Object> data = (Map<String, Object>) rtnParams.get("data");
                // An "scbz" of Y (case-insensitive) dismisses the progress dialog and enables
                // submit; anything else shows an error, and submit stays disabled.
                if (data.get("scbz") != null
                        && data.get("scbz").toString()
                        .equalsIgnoreCase("Y")) {
                    AnimDialogHelper.dismiss();
                    submitButton.setEnabled(true);
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "PDF存储异常");
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String returnMsgCode) {
                super.handleError(error, returnMsgCode);
            }
        });
    }


    private void submitPdf() {
        AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
        // 上传电子档案
        Map<String, Object> params = new HashMap<>();
        // Uses the same archive path format as SignatureViewFragment.uploadPdf.
        params.put("s", "<lsrwbh>/" + voucherNo + "/cgssbxx/cgssbxx.pdf</lsrwbh>");
        params.put("tranId", "SWZJ.DZSWJ.JSPT.DZDA.UPLOADDZDA");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object returnObj) {
                // 正常保存
                Map<String, Object> response = (Map<String, Object>) returnObj;
                // Success here is judged by "returnCode", while the failure alert shows
                // "returnMessage".
                if (response.get("returnCode") != null
                        && response.get("returnCode").toString()
                        .equalsIgnoreCase("Y")) {
                    saveArchive();
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "" + response.get("returnMessage"));
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String returnMsgCode) {
                super.handleError(error, returnMsgCode);
            }
        });

    }

    private void saveArchive() {
        Map<String, Object> params = new HashMap<>();
        // Both values come from the arguments, so they match what SignatureViewFragment set when
        // it built the preview.
        params.put("s", "<clsbdh>" + vehicleDeclNo + "</clsbdh><pzxh>" + voucherNo + "</pzxh><dybz>SBBSCBZ</dybz>");
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.APP.CREATECLGZSSBXXPDFANDUP");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object returnObj) {
                // 正常提交
                Map<String, Object> response = (Map<String, Object>) returnObj;
                // The signature image is deleted whenever the flag is present, whatever its value;
                // only a missing flag keeps the file.
                if (response.get("sfxgcgbz") != null ) {
                    PbUtils.deleteFiles(new File[]{new File(imagePath)});
                    if (response.get("sfxgcgbz").toString()
                            .equalsIgnoreCase("Y")) {
                        // On Y, clicking the success dialog closes it and finishes the host
                        // activity.
                        AnimDialogHelper.alertSuccessMessage(mActivity, "提交成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                mActivity.finish();
                            }
                        });
                    } else if (response.get("sfxgcgbz").toString()
                            .equalsIgnoreCase("C")) {
                        AnimDialogHelper.alertSuccessMessage(mActivity, "无需修改");
                    } else {
                        AnimDialogHelper.alertErrorMessage(mActivity, "保存电子档案失败");
                    }
                }else{
                    AnimDialogHelper.alertErrorMessage(mActivity, "保存电子档案失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String returnMsgCode) {
                super.handleError(error, returnMsgCode);
            }
        });

    }

}
