/*
 * Shows a PDF fetched from a remote service inside this fragment's layout, and submits a saved
 * application when the button is tapped. createViewImpl reads the item fields from the fragment
 * arguments, then calls requestPdf, which stores the arguments in bundleArgs and passes formId and
 * ysqPdf to loadPdf. After a successful submit, a dialog asks whether to continue to
 * WdysqFlzlUpActivity with the item fields, or to close the host activity. submitSave needs
 * bundleArgs, which requestPdf sets only when arguments exist.
 */
package com.zaldavan.gxydbs.module.bsfw.fzchjc;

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

public class FzchjcPDfFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays empty until arguments arrive, then becomes the item id plus ".pdf" and is handed to
     * the PDF reader as the file name.
     */
    private String pdfFileName = "";
    /**
     * Only requestPdf assigns this, so it stays null when the fragment has no arguments, and
     * submitSave reads it unchecked.
     */
    Bundle bundleArgs;
    private String itemId;
    private String slswsxCode;
    private String lcswsxCode;
    private String dzbzdszlCode;
    private String applyDate;
    private String title;
    private String formId;
    /**
     * Sent unchanged as the "params" entry of the PDF request.
     */
    private String ysqPdf;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfLayout;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated with no parent, so the returned view is attached by the caller.
        final View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl,
                null);
        ViewUtils.inject(this, view);
        // Any exception while reading arguments or starting the PDF request is only printed, and
        // the view is still returned, possibly with the button not wired.
        try {
            if (getArguments() != null) {
                Bundle bundle1=getArguments();
                title=bundle1.getString("sxbt");
                itemId=bundle1.getString("sxid");
                slswsxCode=bundle1.getString("slswsx_dm");
                lcswsxCode=bundle1.getString("lcswsx_dm");
                dzbzdszlCode=bundle1.getString("dzbzdszlDm");
                applyDate=bundle1.getString("sqrq");
                formId=bundle1.getString("formid");
                ysqPdf=bundle1.getString("ysqpdf");
                // An "sxid" of "123" gives "123.pdf"; a missing "sxid" gives "null.pdf" through
                // string concatenation.
                pdfFileName = itemId+".pdf";
                submitButton.setText("确定");
                submitButton.setOnClickListener(this);

                // Runs only after every field above is filled, because requestPdf reads formId and
                // ysqPdf.
                requestPdf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }
    private void requestPdf(){
        if (getArguments() != null) {
            // Kept so submitSave can later read the "savefzchjc" entry from the same arguments.
            bundleArgs = getArguments();

            Map<String, Object> map = new HashMap<>();
            map.put("formId",formId);
            map.put("params",ysqPdf);
            loadPdf(map);
        }
    }
    @Override
    public void onClick(View v) {
        submitSave();
    }
    /**
     * 提交保存申请事项
     */
    private void submitSave(){

        // 进度条
        AnimDialogHelper.alertProgressMessage(mActivity,"正在提交");

        Map<String, Object> args = new HashMap<String, Object>();
        args.put("tranId",
                "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The saved form content is taken as-is from the "savefzchjc" argument; its absence sends
        // null under key "s".
        args.put("s", bundleArgs.get("savefzchjc"));

        RemoteServiceInvoker.invokeService("D6666", args,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        // The first listener runs on confirm and forwards to the attachment upload
                        // screen; the second listener only closes the host activity.
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity,"保存成功，是否上传附列资料？",new AnimAlertDialog.OnAnimDialogClickListener() {

                            @Override
                            public void onClick(AnimAlertDialog alertDialog) {
                                SerializableMap myMap=new SerializableMap();
                                Map<String, Object> map = new HashMap<String, Object>();
                                // Uses a fixed title string rather than the "sxbt" argument read
                                // in createViewImpl.
                                map.put("sxbt", "非正常户解除");
                                map.put("sxid", itemId);
                                map.put("slswsx_dm", slswsxCode);
                                map.put("lcswsx_dm", lcswsxCode);
                                map.put("dzbzdszlDm", dzbzdszlCode);
                                // Marked true on this path, which is reached only after the save
                                // call succeeded.
                                map.put("sftjysq", true);
                                map.put("sqrq", applyDate);
                                myMap.setMap(map);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ysqMap", myMap);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class,
                                        false, bundle);
                                // The host activity is closed right after the next one starts, so
                                // going back does not return to this PDF screen.
                                getActivity().finish();
                            }
                        },new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alertDialog) {
                                mActivity.finish();
                            }
                        });
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,String message) {
                        // Errors from the save call are handled entirely by the base handler, and
                        // the dialogs above are not shown.
                        super.handleError(error,message);
                    }
                });
    }
    private void loadPdf(Map<String,Object> map){
        RemoteServiceInvoker.invokeService("D1004", map,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    @SuppressLint("WrongCall")
                    public void handleResult(Object result) {
                        // The raw service result goes straight to PbUtils, which renders it into
                        // pdfLayout under pdfFileName.
                        PbUtils.showPdfReaderInLayout(result, 1, pdfFileName, mActivity, pdfLayout);
                    }
                    @Override
                    public void handleError(RemoteServiceInvokeError error,String message) {
                        super.handleError(error,message);
                    }
                }
        );
    }
}
