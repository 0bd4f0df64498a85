/*
 * Shows an application PDF fetched from the server and lets the user submit the application, then
 * offers to continue to the attachment upload screen. Arguments are read once in createViewImpl
 * into fields that the load request, the submit request and the follow-up navigation all share.
 * Service D1004 is called with the formid and ysqpdf arguments, and its result is drawn into
 * pdfLayout. The submit button calls service D6666 with the savewcjyzm argument. On success a
 * dialog either opens WdysqFlzlUpActivity with the form identifiers or closes the screen; on
 * failure the server's error message is shown.
 */
package com.zaldavan.gxydbs.module.bsfw.qtszhdsq;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class QtszhdsqPdfFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_wcjyzm_pdf)
    private LinearLayout pdfLayout;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    private String title;
    private String formId;
    private String slswsxDm;
    private String lcswsxDm;
    private String dzbzdszlDm;
    private String signDate;

    private String formIdValue;
    private String pdfParams;
    private Bundle arguments;
    private String pdfFileName = "";
    private ProgressDialog progressDialog = null;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qtszhdsq_pdf, null);
        ViewUtils.inject(this, view);
        // Without arguments, no click listener is attached and no PDF is requested, so the screen
        // stays empty.
        if (getArguments() != null) {
            arguments = getArguments();
            title = arguments.getString("sxbt");
            formId = arguments.getString("sxid");
            slswsxDm = arguments.getString("slswsx_dm");
            lcswsxDm = arguments.getString("lcswsx_dm");
            dzbzdszlDm = arguments.getString("dzbzdszlDm");
            signDate = arguments.getString("sqrq");
            formIdValue = arguments.getString("formid");
            pdfParams = arguments.getString("ysqpdf");
            // Plain string concatenation, so sxid "123" gives "123.pdf" and a missing sxid gives
            // "null.pdf".
            pdfFileName = formId + ".pdf";
            submitButton.setOnClickListener(this);
            loadPdf();
        }
        return view;
    }

    /**
     * Repeats the argument check even though its only caller already made it, then packs the two
     * values that D1004 expects.
     */
    private void loadPdf() {
        if (getArguments() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("formId", formIdValue);
            params.put("params", pdfParams);
            requestPdf(params);
        }
    }

    private void requestPdf(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                // The raw service result is handed over unchanged, and the reader renders it
                // inside pdfLayout under pdfFileName.
                PbUtils.showPdfReaderInLayout(result, 1, pdfFileName, mActivity, pdfLayout);
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String resultStr) {
                // Error handling is left entirely to the base handler, so a failed load leaves the
                // layout blank.
                super.handleError(error, resultStr);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (getArguments() != null) {
            // Kept in a field rather than a local so that both the success and the error callbacks
            // of saveApplication can dismiss it.
            progressDialog = ProgressDialog.show(mActivity, "", "正在提交...");
            saveApplication();
        }
    }

    private void saveApplication() {
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // Whatever object the caller put under savewcjyzm is sent as-is; this fragment never
        // builds or checks it.
        params.put("s", arguments.get("savewcjyzm"));
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                progressDialog.dismiss();
                // The first listener is the confirm path to attachment upload, and the second is
                // the cancel path that only closes the activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功，是否上传附列资料?", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        animAlertDialog.dismiss();
                        SerializableMap serializableMap = new SerializableMap();
                        Map<String, Object> params = new HashMap<String, Object>();
                        // This map reuses the keys this fragment read from its own arguments, so
                        // the next screen receives the same identifiers, plus a fixed title and
                        // sftjysq = true.
                        params.put("sxbt", "其他税种核定申请");
                        params.put("sxid", formId);
                        params.put("slswsx_dm", slswsxDm);
                        params.put("lcswsx_dm", lcswsxDm);
                        params.put("dzbzdszlDm", dzbzdszlDm);
                        params.put("sftjysq", true);
                        params.put("sqrq", signDate);
                        serializableMap.setMap(params);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", serializableMap);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, false, bundle);
                        // Finishing here takes this screen off the back stack, so going back from
                        // the upload screen does not return to the submitted PDF.
                        getActivity().finish();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        animAlertDialog.dismiss();
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String resultStr) {
                super.handleError(error, resultStr);
                // Dismissed after the base handler runs, so the progress dialog closes on both
                // success and failure.
                progressDialog.dismiss();
                if (resultStr != null) {
                    // Expects a body shaped like {"result":{"error":{"message":...}}}, and each
                    // level is cast and read without a check.
                    Map<String, Object> json = JSONUtils.parseMap(resultStr);
                    Map<String, Object> result = (Map<String, Object>) json.get("result");
                    Map<String, Object> errorM = (Map<String, Object>) result.get("error");
                    String message = (errorM.get("message")).toString();
                    // Drops the final character of the message, for example "保存失败。" becomes
                    // "保存失败".
                    message = message.substring(0, message.length() - 1);
                    // The button's listener is empty, so pressing it does nothing beyond what the
                    // dialog itself does, and the screen stays open for another attempt.
                    BaseAlertDialog.create(mActivity, message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).show();
                }
            }
        });
    }
}
