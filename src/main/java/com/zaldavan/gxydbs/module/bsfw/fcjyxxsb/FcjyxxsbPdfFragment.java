/*
 * Shows a server-rendered PDF preview of a property transaction declaration and lets the user
 * submit it. The base-class hook loadPdf hides the activity's getmMy() view and relabels the
 * submit button. It then calls readArguments, which takes the preview request, the form data and
 * the system parameters from the fragment arguments and asks service D1004 for the PDF bytes. A
 * click on the button sends service D6666 a short XML fragment built from formData, and the
 * response picks the dialog that is shown. formData and systemParams are filled only by
 * readArguments and are read later by submitDeclaration.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxsb;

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
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FcjyxxsbPdfFragment extends PdfBaseFragment {
    /**
     * Taken from the "mapgy" argument; its sxid and jbrlxdh values become the ytdhm and sjhm XML
     * elements on submit.
     */
    Map<String, Object> formData;
    /**
     * Starts empty and is replaced by the "xtcs" argument; the success message reads the CSZ value
     * of its second entry as the deadline for payment in working days.
     */
    List<Map<String, Object>> systemParams = new ArrayList();

    @Override
    protected void loadPdf() {
        mActivity.getmMy().setVisibility(View.GONE);
        submitButton.setText("提交申报表");
        readArguments();  //读取fgm传递过来的数据
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDeclaration();  //提交
            }
        });
    }

    private void readArguments() {
        try {
            // Without arguments no PDF is requested and formData stays null.
            if (getArguments() != null) {
                Bundle agr = getArguments();

                Map<String, Object> ysqpdf = (Map<String, Object>) agr.getSerializable("ysqpdf");
                formData = (Map<String, Object>) agr.getSerializable("mapgy");
                systemParams = (List<Map<String, Object>>) agr.getSerializable("xtcs");

                loadPdf(ysqpdf);  //加载pdf信息
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //提交申报表
    private void submitDeclaration() {
        AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
        Map<String, Object> params2 = new HashMap<String, Object>();
        params2.put("tranId", "DZSWJ.ZHGLXT.SBJS.ESFJYYTDSB");
        // Example: sxid "123" and jbrlxdh null give
        // "<ytdhm>123</ytdhm><sfsbBz>Y</sfsbBz><sjhm></sjhm>".
        params2.put("s", "<ytdhm>" + emptyIfNull((String) formData.get("sxid")) + "</ytdhm>" +
                "<sfsbBz>Y</sfsbBz>" +
                "<sjhm>" + emptyIfNull((String) formData.get("jbrlxdh")) + "</sjhm>");
        RemoteServiceInvoker.invokeService("D6666", params2, new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> mapData = JSONUtils.parseMap(JSONUtils.toJson(result));
                // A server ycMsg wins and is shown as is; if there is none, the presence of
                // clfjyxx marks success, and anything else is reported as a generic failure.
                if (mapData.get("ycMsg") != null) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, (String) mapData.get("ycMsg"));
                } else if (mapData.get("clfjyxx") != null) {
                    // An empty systemParams gives "3" working days, otherwise the second entry's
                    // CSZ value is used; confirming the dialog closes the activity.
                    AnimDialogHelper.alertConfirmMessage(mActivity, "申报成功。请在申报成功后" + (systemParams.size() == 0 ? "3" : systemParams.get(1).get("CSZ")) + "个工作日内使用房产交易缴款功能进行缴款。" +
                            "超过期限，请到税务大厅重新申报缴款", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                        }
                    });
                } else {  //其它失败原因
                    AnimDialogHelper.alertConfirmMessage(mActivity, "申报失败");
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
            }
        });
    }

    //加载PDF
    private void loadPdf(Map<String, Object> ysqpdf) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", ysqpdf, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                // The raw result goes to PbUtils with mode 2 and a file name, which renders it
                // into pdfView.
                PbUtils.showPdfBytesInView(result, 2, "fcyjxxsb.pdf", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
            }
        });
    }

    private String emptyIfNull(String str) {
        // The literal strings "null" and "true" are blanked as well, so for example "true" becomes
        // "" in the XML.
        if (str == null || str.equals("null") || str.equals("true")) {
            return "";
        }
        return str;
    }

}
