/*
 * Shows a generated PDF for the tax-incentive-qualification cancellation (other tax types) and
 * saves the application when the user confirms. createViewImpl injects views, copies the fragment
 * arguments into fields and calls loadPdf. loadPdf builds a request from formid and ysqpdf, and
 * requestPdf sends it to service D1004 and renders the reply into ll_pdf. Tapping the button runs
 * ssyhzgqx_qtsTodeclare, which posts a prebuilt save payload to service D6666 and, on success,
 * asks whether to upload attachments. The arguments field is filled in loadPdf, so the save step
 * depends on loadPdf having run first.
 */
package com.zaldavan.gxydbs.module.bsfw.ssyhzgqx_qts;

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

//税收优惠资格取消_其他税种
public class Ssyhzgqx_qtsPdfFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.ll_pdf)
    private LinearLayout ll_pdf;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    private String ysqPdf;
    private String formId;
    /**
     * Assigned only inside loadPdf; ssyhzgqx_qtsTodeclare reads the save payload from it, so it is
     * still null when the fragment had no arguments.
     */
    Bundle arguments;
    private String pdfFileName="";
    private String tbrq;
    private String title;
    private String sxId;
    private String slswsxDm;
    private String lcswsxDm;
    private String dzbzdszlDm;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl,null);
        // ViewUtils.inject fills the @ViewInject fields from the inflated view; btn_submit and
        // ll_pdf are null until this call.
        ViewUtils.inject(this, view);
        Bundle bundle = getArguments();
        if(bundle != null){
            // This local shadows the arguments field, so the field is not set here but in loadPdf.
            Bundle arguments = getArguments();
            title = arguments.getString("sxbt");
            sxId = arguments.getString("sxid");
            slswsxDm = arguments.getString("slswsx_dm");
            lcswsxDm = arguments.getString("lcswsx_dm");
            dzbzdszlDm = arguments.getString("dzbzdszlDm");
            tbrq = arguments.getString("tbrq");
            formId = arguments.getString("formid");
            ysqPdf = arguments.getString("ysqpdf");
            // The PDF name derives from sxid: sxid "1001" gives "1001.pdf", and a missing sxid
            // gives "null.pdf" through string concatenation.
            pdfFileName = sxId + ".pdf";
            btn_submit.setText("确定");
            btn_submit.setOnClickListener(this);
            // Reached only with non-null arguments; without them no PDF is requested and the
            // button gets no listener.
            loadPdf();
        }
        return view;
    }


    private void loadPdf(){
        Bundle bundle = getArguments();
        if(bundle != null){
            arguments = getArguments();
            Map<String,Object> pdfMap = new HashMap<String, Object>();
            pdfMap.put("formId", formId);
            pdfMap.put("params", ysqPdf);
            requestPdf(pdfMap);
        }
    }


    // 调接口获取PDF并在布局中显示
    private void requestPdf(Map<String, Object> pdfMap) {
        RemoteServiceInvoker.invokeService("D1004", pdfMap, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object resultObj) {
                // The raw service result goes straight to PbUtils together with the sxid-based
                // file name and the ll_pdf container that hosts the reader.
                PbUtils.showPdfReaderInLayout(resultObj, 1, pdfFileName, mActivity, ll_pdf);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msgCode) {
                super.handleError(error, msgCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        ssyhzgqx_qtsTodeclare();
    }

    //申报完成
    private void ssyhzgqx_qtsTodeclare(){
        AnimDialogHelper.alertProgressMessage(mActivity,"保存中");
        Map<String,Object> postData = new HashMap<String,Object>();
        postData.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The save payload is taken ready-made from the savessyhzgqx_qts argument; this fragment
        // does not build or check it.
        postData.put("s", arguments.get("savessyhzgqx_qts"));
        RemoteServiceInvoker.invokeService("D6666", postData, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        SerializableMap myMap=new SerializableMap();
                        Map<String,Object> map = new HashMap<String,Object>();
                        map.put("sxbt", "税收优惠资格取消_其他税种");
                        map.put("sxid", sxId);
                        map.put("slswsx_dm", slswsxDm);
                        map.put("lcswsx_dm", lcswsxDm);
                        map.put("dzbzdszlDm", dzbzdszlDm);
                        // Confirming forwards the item codes to the upload screen, wrapped in a
                        // SerializableMap under the ysqMap key so the map can travel in a Bundle.
                        map.put("sftjysq", true);
                        // The fill date from the tbrq argument is forwarded under the key sqrq.
                        map.put("sqrq", tbrq);//填报日期
                        myMap.setMap(map);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap",myMap);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class,true,bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        alertDialog.dismiss();
                        // Declining closes the dialog and finishes the host activity, ending the
                        // flow without uploading attachments.
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msgCode) {
                super.handleError(error, msgCode);
            }
        });
    }
}
