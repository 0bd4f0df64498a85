/*
 * Shows a PDF preview of a filled form and then saves the application behind it. Arguments supply
 * the template id, the server data and the item codes; the template id and data go to service
 * D1004, and the result is rendered into llPdf under the name sxid plus ".pdf". Pressing the
 * button sends the cached save payload to service D6666; on success a dialog either opens
 * WdysqFlzlUpActivity with the item codes for uploading supporting documents, or finishes the
 * activity. The button listener is attached, and cacheArg is filled, only when arguments exist.
 */
package com.zaldavan.gxydbs.module.bsfw.kjysxwmzzzsba;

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

public class KjysxwmzzzsbaPDFFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.ll_pdf)
    private LinearLayout llPdf;
    @ViewInject(R.id.btn_submit)
    private Button submitBtn;
    private String sxId;
    private String formTitle;
    private String formId;
    private String datas;
    private String tbrq;
    private String slswsxDm;
    private String lcswsxDm;
    private String dzbzdszlDm;
    /**
     * Built from sxid; if that argument is absent, string concatenation yields "null.pdf".
     */
    private String pdfFileName = "";
    /**
     * Filled in requestPdf from the same arguments; onClick can only fire after that, because the
     * button listener is attached in the same branch that calls requestPdf.
     */
    Bundle cacheArg;//缓存申办信息，保存时使用
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        ViewUtils.inject(this, view);
        // Any exception while reading arguments or starting the request is only printed, and the
        // view is still returned, possibly with no listener on the button.
        try {
            if (getArguments() != null) {
                Bundle args = getArguments();
                // 标题
                formTitle = args.getString("sxbt");
                // 事项ID
                sxId = args.getString("sxid");
                slswsxDm = args.getString("slswsx_dm");
                lcswsxDm = args.getString("lcswsx_dm");
                dzbzdszlDm = args.getString("dzbzdszlDm");
                tbrq = args.getString("tbrq");  //填报日期
                // formId为模版ID
                formId = args.getString("formid");
                // 服务端返回的报文
                datas = args.getString("ysqpdf");
                pdfFileName = sxId + ".pdf";
                submitBtn.setText("确定");
                submitBtn.setOnClickListener(this);
                requestPdf();//制作pdf文件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 显示PDF
     */
    private void requestPdf() {
        if (getArguments() != null) {
            cacheArg = getArguments();
            Map<String, Object> reqParams = new HashMap<>();
            // formId为模版ID
            reqParams.put("formId", formId);
            // 服务端返回的报文
            reqParams.put("params", datas);
            // The PDF is drawn only when the response arrives; until then llPdf stays as inflated.
            getPdfData(reqParams);
        }
    }

    /**
     * 请求PDF数据
     *
     * @param reqParams
     */
    private void getPdfData(Map<String, Object> reqParams) {
        RemoteServiceInvoker.invokeService("D1004", reqParams,
                new ServiceResponseHandler(mActivity) {
                    @SuppressLint("WrongCall")
                    @Override
                    public void handleResult(Object result) {
                        PbUtils.showPdfReaderInLayout(result, 1, pdfFileName, mActivity, llPdf);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, final String caller) {
                        // Errors go only to the base handler's default handling, and no PDF is
                        // shown.
                        super.handleError(error, caller);

                    }
                });
    }

    //保存申请信息，然后进入上传资料界面
    @Override
    public void onClick(View v) {
        saveApplyinfo();
    }

    private void saveApplyinfo() {
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        Map<String, Object> map = new HashMap<>();
        map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The whole cached payload is passed under key "s"; this fragment neither reads nor
        // changes it.
        map.put("s", cacheArg.get("savekjxwyzzzsba"));
        RemoteServiceInvoker.invokeService("D6666", map,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        // Confirm goes on to the upload screen with the codes that identify this
                        // application; cancel closes the activity without uploading.
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                SerializableMap map = new SerializableMap();
                                Map<String, Object> hashMap = new HashMap<>();
                                // The title is fixed here, while the id and codes are the ones
                                // this fragment received, so the upload screen sees the same item;
                                // tbrq is passed on as sqrq.
                                hashMap.put("sxbt", "跨境应税行为免征增值税备案");
                                hashMap.put("sxid", sxId);
                                hashMap.put("slswsx_dm", slswsxDm);
                                hashMap.put("lcswsx_dm", lcswsxDm);
                                hashMap.put("dzbzdszlDm", dzbzdszlDm);
                                hashMap.put("sftjysq", true);
                                hashMap.put("sqrq", tbrq);
                                map.setMap(hashMap);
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
                    public void handleError(RemoteServiceInvokeError error, final String caller) {
                        // A failed save triggers only the base error handling; this fragment does
                        // nothing further, so no navigation happens.
                        super.handleError(error, caller);
                    }
                });
    }
}
