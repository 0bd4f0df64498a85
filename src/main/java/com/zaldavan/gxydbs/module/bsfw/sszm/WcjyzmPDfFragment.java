/*
 * Displays the generated PDF for an outside-business-operation certificate application and saves
 * it when the button is tapped. createViewImpl injects views and stores the fragment arguments and
 * their values. loadPdf then sends formid and ysqpdf to service D1004 through requestPdf, which
 * renders the reply into ll_pdf. onClick runs wcjyzmTodeclare, which posts the savewcjyzm argument
 * to service D6666 and then offers a choice: continue to attachment upload, or finish the
 * activity. Loading and saving each run only after a check that the fragment arguments are
 * non-null.
 */
package com.zaldavan.gxydbs.module.bsfw.sszm;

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

public class WcjyzmPDfFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(R.id.ll_wcjyzm_pdf)
    private LinearLayout ll_pdf;
    private String title;
    private String sxId;
    private String slswsxDm;
    private String lcswsxDm;
    private String dzbzdszlCode;
    private String sqrq;
    private String formId;
    private String ysqPdf;
    /**
     * Kept so the save step can read the savewcjyzm payload after view creation; it stays null
     * when there were no arguments.
     */
    private Bundle arguments;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    private String pdfFileName="";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wcjyzmsq,null);
        // Injection must precede any use of btn_submit or ll_pdf, which are null until the
        // annotated fields are filled here.
        ViewUtils.inject(this, view);
        Bundle bundle = getArguments();
        if(bundle != null){
            arguments = getArguments();
            title = arguments.getString("sxbt");
            sxId = arguments.getString("sxid");
            slswsxDm = arguments.getString("slswsx_dm");
            lcswsxDm = arguments.getString("lcswsx_dm");
            dzbzdszlCode = arguments.getString("dzbzdszlDm");
            sqrq = arguments.getString("sqrq");
            formId = arguments.getString("formid");
            ysqPdf = arguments.getString("ysqpdf");
            // For example, sxid "2002" gives "2002.pdf", and a missing sxid gives "null.pdf".
            pdfFileName = sxId + ".pdf";
            // The listener is attached only when arguments exist, so without them the button does
            // nothing.
            btn_submit.setOnClickListener(this);
            loadPdf();
        }
        return view;
    }


    private void loadPdf(){
        Bundle bundle = getArguments();
        if(bundle != null){
            Map<String,Object> pdfMap = new HashMap<String, Object>();
            pdfMap.put("formId",formId);
            pdfMap.put("params", ysqPdf);
            requestPdf(pdfMap);
        }
    }

    @Override
    public void onClick(View v) {
        // Re-checks the arguments because the arguments field and the payload it holds are filled
        // only when arguments were present.
        Bundle bundle = getArguments();
        if(bundle != null){
            wcjyzmTodeclare();
        }
    }

    //申报完成
    private void wcjyzmTodeclare(){
        AnimDialogHelper.alertProgressMessage(mActivity,"保存中");
        Map<String,Object> postData = new HashMap<String,Object>();
        postData.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The payload comes ready-made from the savewcjyzm argument and is sent unchanged under
        // the key s.
        postData.put("s", arguments.get("savewcjyzm"));
        RemoteServiceInvoker.invokeService("D6666", postData, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        SerializableMap myMap=new SerializableMap();
                        Map<String,Object> map = new HashMap<String,Object>();
                        // The title sent is a fixed string, not the sxbt argument stored in title.
                        map.put("sxbt","外出经营证明申请");
                        map.put("sxid", sxId);
                        map.put("slswsx_dm", slswsxDm);
                        map.put("lcswsx_dm", lcswsxDm);
                        map.put("dzbzdszlDm", dzbzdszlCode);
                        map.put("sftjysq", true);
                        map.put("sqrq", sqrq);//日期
                        myMap.setMap(map);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap",myMap);
                        // The upload screen receives the item codes and date inside a
                        // SerializableMap under ysqMap.
                        mActivity.nextActivity(WdysqFlzlUpActivity.class,false,bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        // Declining finishes the host activity, closing the flow without going to
                        // attachment upload.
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

    // 调接口获取PDF并在布局中显示
    private void requestPdf(Map<String, Object> pdfMap) {
        RemoteServiceInvoker.invokeService("D1004", pdfMap, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object resultObj) {
                // The service reply is passed as is to PbUtils, which places the reader inside
                // ll_pdf under the sxid-based file name.
                PbUtils.showPdfReaderInLayout(resultObj, 1, pdfFileName, mActivity, ll_pdf);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msgCode) {
                super.handleError(error, msgCode);
            }
        });
    }
}
