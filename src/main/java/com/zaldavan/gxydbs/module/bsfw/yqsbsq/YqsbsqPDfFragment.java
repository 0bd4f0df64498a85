/*
 * Shows a deferred-filing application as a PDF and lets the user submit it. In createViewImpl the
 * launch arguments are copied into fields. A D1004 request built from formId and ysqPdf then
 * fetches the document, and PbUtils draws it inside pdfLayout. Tapping the submit button sends a
 * D6666 save request whose "s" payload is the savefzchjc argument. On success a dialog either
 * opens attachment upload for the same item or closes the host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.yqsbsq;

import android.annotation.SuppressLint;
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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 延期申报申请PDF预览及提交界面
 */
public class YqsbsqPDfFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound by ViewUtils.inject in createViewImpl, so it is null before that call.
     */
    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfLayout;// pdfview

    private String title;
    private String sxId;
    private String slswsxDm;
    private String lcswsxDm;
    private String dzbzdszlDm;
    private String sqrq;
    private String formId;
    private String ysqPdf;
    /**
     * Starts empty and becomes sxId + ".pdf" (sxId "123" gives "123.pdf") only when arguments
     * exist. It names the file that PbUtils shows.
     */
    private String pdfName = "";
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    /**
     * Set by initPdfRequest from getArguments(). submitSaveRequest reads "savefzchjc" from it, so
     * submitting needs the fragment to have been created with arguments.
     */
    Bundle bundle;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        ViewUtils.inject(this, rootView);

        // The fields, the button label and the click listener are all set only when arguments
        // exist. Without arguments the button does nothing.
        if (getArguments() != null) {
            Bundle bu = getArguments();
            title = bu.getString("sxbt");
            sxId = bu.getString("sxid");
            slswsxDm = bu.getString("slswsx_dm");
            lcswsxDm = bu.getString("lcswsx_dm");
            dzbzdszlDm = bu.getString("dzbzdszlDm");
            sqrq = bu.getString("sqrq");
            formId = bu.getString("formid");
            ysqPdf = bu.getString("ysqpdf");
            pdfName = sxId + ".pdf";
            submitButton.setText("确定");
            submitButton.setOnClickListener(this);
        }
        //添加无纸化业务的页面
        initPdfRequest();
        return rootView;
    }

    private void initPdfRequest() {

        if (this.getArguments() != null) {
            bundle = this.getArguments();
            Map<String, Object> params = new HashMap<>();
            params.put("formId",formId );
            params.put("params", ysqPdf);
            loadPdf(params);
        }

    }

    @Override
    public void onClick(View v) {

        // Every click lands here, and the submit button is the only view given this listener.
        submitSaveRequest();
    }

    private void submitSaveRequest() {

        // The progress dialog shown here is replaced by the success dialog or left to the default
        // error handling.
        AnimDialogHelper.alertProgressMessage(mActivity, "正在提交");
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The argument is forwarded unchanged as the request body for the save transaction.
        params.put("s", bundle.get("savefzchjc") );
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {


                // The first listener handles "yes, upload attachments" and the second handles
                // "no", which just closes the host activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // The item's identifiers travel to the upload screen wrapped in a
                                // SerializableMap under "ysqMap". The title is fixed and sftjysq
                                // is set to true.
                                SerializableMap mSerializableMap=new SerializableMap();
                                Map<String, Object> map=new HashMap<>();
                                map.put("sxbt","延期申报申请");
                                map.put("sxid",sxId);
                                map.put("slswsx_dm",slswsxDm);
                                map.put("lcswsx_dm",lcswsxDm);
                                map.put("dzbzdszlDm",dzbzdszlDm);
                                map.put("sftjysq",true);
                                map.put("sqrq",sqrq);
                                mSerializableMap.setMap(map);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("ysqMap",mSerializableMap);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class,false,bundle);
                                // Finishes the current activity after starting the upload screen,
                                // so going back does not return to this preview.
                                YqsbsqPDfFragment.this.getActivity().finish();
                            }
                        },
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                            }
                        });

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }

    /**
     * 加载录入PDF
     */
    private void loadPdf(Map<String, Object> params) {
        // 请求网络获取相应的PDF文件
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {

            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object data) {
                // Passes the raw response data to PbUtils, which renders the PDF into pdfLayout
                // under pdfName.
                PbUtils.showPdfReaderInLayout(data, 1, pdfName, mActivity, pdfLayout);
            }

            @Override
            public void handleError(RemoteServiceInvokeError err, String msg) {
                // Errors fall through to the base handler, and nothing is drawn in pdfLayout.
                super.handleError(err, msg);
            }
        });
    }

}
