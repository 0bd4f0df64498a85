/*
 * Previews a declaration form as a PDF and then submits it. On creation it reads sxbt, sqrq,
 * formid and cjrpdf from the arguments. initArguments stores the Bundle and asks the "D1004"
 * service for the PDF, using formId and params; the response goes to PbUtils.showPdfBytesInView. A
 * button tap runs submitDeclaration, which sends the Bundle's "savecjrxx" value with a fixed
 * tranId to "D6666" and reads SBSaveReturnVO from the reply. The ybtse amount in that reply
 * decides between a dialog that only closes the screen and one that offers to go on to
 * SkjnJsfNewActivity with the pzxh number.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class CjrbzjPDfFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Filled by ViewUtils.inject from the annotated view ids once the layout is inflated.
     */
    @ViewInject(R.id.ll_pdf)
    private PDFView pdfView;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    private String title, applyDate, formId, cjrPdfParams,
            pdfFileName = "";
    Bundle arguments;
    Map<String,Object> saveResult;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_sbb_yl, null);
        // Must run before submitButton is used below; until then the annotated fields are null.
        ViewUtils.inject(this, view);
        setTitle("申报表预览");
        if (getArguments() != null) {

            Bundle bundle = this.getArguments();
            title = bundle.getString("sxbt");
            applyDate = bundle.getString("sqrq");
            formId = bundle.getString("formid");
            cjrPdfParams = bundle.getString("cjrpdf");
            pdfFileName = "cjrbzj.pdf";
            submitButton.setText("确定");
            // The click listener is attached only when arguments exist, which guarantees
            // initArguments has set the arguments field before any submit.
            submitButton.setOnClickListener(this);
            initArguments();
        }
        return view;
    }

    private void initArguments() {
        if (getArguments() != null) {
            // Kept so submitDeclaration can read "savecjrxx" from it later.
            arguments = getArguments();
            Map<String, Object> reqData = new HashMap<String, Object>();
            reqData.put("formId", formId);
            reqData.put("params", cjrPdfParams);
            loadPdf(reqData);
        }
    }

    /* 提交申报 */
    @Override
    public void onClick(View v) {
        submitDeclaration();
    }

    /**
     * 提交申报
     */
    private void submitDeclaration() {

        // 开启进度框
        AnimDialogHelper.alertProgressMessage(mActivity,"正在保存");
        final Map<String, Object> reqData = new HashMap<String, Object>();
        reqData.put("tranId", "SWZJ.HXZG.SB.CJRJYBZJBC");
        // The stored "savecjrxx" value is sent unchanged as the request body.
        reqData.put("s", arguments.get("savecjrxx"));
        RemoteServiceInvoker.invokeService(true,"D6666",
                reqData, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        Map<String, Object> reshResult = (Map<String, Object>) response;

                        // A reply without SBSaveReturnVO counts as a failure and leaves the button
                        // enabled for another attempt.
                        if (reshResult.get("SBSaveReturnVO") != null) {
                            saveResult = (Map<String, Object>) reshResult
                                    .get("SBSaveReturnVO");
                            // ybtse is parsed from its text form; a missing value becomes "null"
                            // and parseDouble throws inside the handler.
                            double ybtse= Double.parseDouble(""+saveResult.get("ybtse")+"");
                            // A success message needs a pzxh value; without one the declaration is
                            // reported as failed.
                            if(saveResult.get("pzxh")!=null){
                                // An amount of zero or below, for example 0.0, shows a message
                                // that no payment is needed; confirming it finishes the activity.
                                if(ybtse<=0){
                                    AnimDialogHelper.alertSuccessCancelMessage(mActivity,"申报成功，当前纳税人申报凭证序号为："+saveResult.get("pzxh")+",应缴纳税款为"+ybtse+"元。无需进行网上缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog animAlertDialog) {
                                                    mActivity.finish();
                                                    AnimDialogHelper.dismiss();
                                                }
                                            }
                                    );
                                }else if(ybtse>1){
                                    // An amount above 1, for example 25.5, offers payment.
                                    // Confirming passes pzxh as yzpzxh_param to
                                    // SkjnJsfNewActivity, while cancelling disables the button and
                                    // finishes the activity.
                                    AnimDialogHelper.alertSuccessCancelMessage(mActivity,"申报成功，当前纳税人申报凭证序号为："+saveResult.get("pzxh")+",应缴纳税款为："+ybtse+"元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog animAlertDialog) {
                                                    Bundle bundle=new Bundle();
                                                    bundle.putString("yzpzxh_param",saveResult.get("pzxh")+"");
                                                    mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                                }
                                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog animAlertDialog) {
                                                    // The button is disabled before finishing so it
                                                    // cannot submit again while the screen closes.
                                                    submitButton.setEnabled(false);
                                                    mActivity.finish();
                                                    AnimDialogHelper.dismiss();
                                                }
                                            }
                                    );
                                }

                            }else {
                                // Re-enabled so the user can retry after a reply without pzxh.
                                submitButton.setEnabled(true);
                                AnimDialogHelper.alertErrorMessage(mActivity,
                                        "申报失败");
                            }

                        } else {
                            submitButton.setEnabled(true);
                            AnimDialogHelper.alertErrorMessage(mActivity,
                                    "申报失败");
                        }

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError arg0,
                                            String arg1) {
                        // Errors get only the base handler's treatment; no message is added here.
                        super.handleError(arg0, arg1);

                    }
                });
    }

    /**
     * 加载pdf
     */
    private void loadPdf(Map<String, Object> reqData) {
        // The PDF request starts without a progress dialog, unlike the submit request.
        RemoteServiceInvoker.invokeService("D1004" ,
                reqData, new ServiceResponseHandler(
                mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object response) {
                PbUtils.showPdfBytesInView(response,1,
                        pdfFileName, mActivity, pdfView);
            }
            @Override
            public void handleError(RemoteServiceInvokeError error,
                                    String headerInfo) {
                super.handleError(error, headerInfo);
            }
        });
    }


}
