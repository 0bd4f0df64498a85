/*
 * Reads item fields from the fragment arguments, asks remote service D1004 for a rendered PDF and
 * draws it into the pdf layout. Tapping the confirm button saves the application through service
 * D6666. Both steps depend on the arguments: loadPdf keeps the Bundle in args, and saveApplication
 * later sends that Bundle's saveyhshdsq entry. After a successful save, a two-button dialog either
 * opens WdysqFlzlUpActivity with the item fields packed in a SerializableMap, or finishes the
 * activity. Errors from either call go to the base ServiceResponseHandler.
 */
package com.zaldavan.gxydbs.module.bsfw.yhshdsq;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

public class YhshdsqPDFFragment extends BaseFragment implements View.OnClickListener{

    private String sxbt;
    private String sxid;
    private String slswsxDm;
    private String lcswsxDm;
    private String dzbzdszlDm;
    private String tbrq;
    private String formId;
    private String ysqPdf;
    private ProgressDialog progressDialog = null;
    /**
     * Set to sxid plus ".pdf" once arguments arrive, so sxid "A01" gives "A01.pdf". A missing sxid
     * gives "null.pdf", because string concatenation renders null as that text.
     */
    private String pdfFileName = "";
    /**
     * The argument Bundle, assigned only in loadPdf. saveApplication reads it, so the save path
     * relies on loadPdf having run first.
     */
    Bundle args;

    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfLayout;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    @Override
    public View createViewImpl(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        // Injection must run before submitButton and pdfLayout are touched; until then both fields
        // are null.
        ViewUtils.inject(this, view);

        // Without arguments the button gets no text or listener and no PDF is requested. The save
        // path, which needs args, therefore cannot be reached.
        if(getArguments() != null) {
            Bundle bundle = getArguments();
            sxbt = bundle.getString("sxbt");
            sxid = bundle.getString("sxid");
            slswsxDm = bundle.getString("slswsx_dm");
            lcswsxDm = bundle.getString("lcswsx_dm");
            dzbzdszlDm = bundle.getString("dzbzdszlDm");
            tbrq = bundle.getString("tbrq");
            formId = bundle.getString("formid");
            ysqPdf = bundle.getString("ysqpdf");
            pdfFileName = sxid + ".pdf";

            submitButton.setText("确定");
            submitButton.setOnClickListener(this);

            loadPdf();
        }

        return view;
    }

    private void loadPdf(){
        if(getArguments() != null) {
            args = getArguments();
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("formId",formId);
            // The ysqpdf argument goes unchanged into the params of the D1004 request, and the
            // formid argument selects the form.
            data.put("params",ysqPdf);
            requestPdf(data);
        }
    }

    private void requestPdf(Map<String, Object> data) {
        RemoteServiceInvoker.invokeService("D1004",data,new ServiceResponseHandler(mActivity){
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object retval) {
                // Hands the raw response to PbUtils together with pdfFileName and the target
                // layout; the rendering happens there.
                PbUtils.showPdfReaderInLayout(retval,1,pdfFileName,mActivity,pdfLayout);
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String reason) {
                super.handleError(error, reason);
            }
        });
    }




    @Override
    public void onClick(View v) {
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        saveApplication();
    }

    private void saveApplication(){
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("tranId","SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");

        // The saveyhshdsq argument is forwarded untouched. If the Bundle lacks it, the request
        // carries null under "s".
        data.put("s",args.get("saveyhshdsq"));
        RemoteServiceInvoker.invokeService("D6666",data,new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object retval) {
                AnimDialogHelper.alertSuccessCancelMessage(mActivity,"保存成功，是否上传附列资料？",new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(final AnimAlertDialog dialog) {
                        // Packs the fields the upload screen needs: the title is fixed text,
                        // sftjysq is always true, and tbrq is sent under the key sqrq.
                        SerializableMap myMap = new SerializableMap();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("sxbt", "印花税核定申请");
                        map.put("sxid", sxid);
                        map.put("slswsx_dm", slswsxDm);
                        map.put("lcswsx_dm", lcswsxDm);
                        map.put("dzbzdszlDm",dzbzdszlDm);
                        map.put("sftjysq", true);
                        map.put("sqrq", tbrq);
                        myMap.setMap(map);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap",myMap);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, false, bundle);
                        // This branch does not dismiss its dialog; it ends by finishing the host
                        // activity instead.
                        getActivity().finish();
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(final AnimAlertDialog dialog) {
                        // Cancel ends the whole activity without the upload step, then closes the
                        // dialog.
                        mActivity.finish();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String reason) {
                super.handleError(error, reason);
            }
        });
    }
}
