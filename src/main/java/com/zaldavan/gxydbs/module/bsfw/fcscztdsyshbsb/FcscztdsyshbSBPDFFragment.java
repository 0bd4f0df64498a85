/*
 * Previews and submits a combined property tax and land use tax declaration. createViewImpl
 * injects the views, keeps the "sbxx" argument as declarationInfo and at once requests a preview.
 * For that it converts the "from" and "grid" arguments to XML under form id 061017050 and sends
 * them to service D1004, then shows the returned bytes in pdfView. The button sends
 * declarationInfo, converted to XML and wrapped in a FcsCztdsyssbVO element, to service D6666. The
 * response decides whether the user is offered the payment screen. Each request first opens a
 * progress dialog, which its handlers dismiss.
 */
package com.zaldavan.gxydbs.module.bsfw.fcscztdsyshbsb;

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
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.ZJXmlUtils;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FcscztdsyshbSBPDFFragment extends BaseFragment {
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;
    @ViewInject(R.id.btn_yhssb_submit)
    private Button submitButton;

    /**
     * Sent as the XML body when the user presses the button.
     */
    private Map<String, Object> declarationInfo; //申报信息数据

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_yhssb_yl, null);
        ViewUtils.inject(this, view);

        // The arguments must exist and hold "sbxx", "from" and "grid"; all three are read while
        // the view is created.
        declarationInfo = (Map<String, Object>) getArguments().getSerializable("sbxx");

        //查询PDF信息
        submitForm((Map<String, Object>) getArguments().getSerializable("from"),
                (List<Map<String, Object>>) getArguments().getSerializable("grid"));

        //提交申报按钮
        submitButton.setText("申报");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeclaration(declarationInfo);
            }
        });
        return view;
    }

    private void submitForm(Map<String, Object> from, List<Map<String, Object>> grid) {
        // The progress dialog opened here is closed by the response or error handler in loadPdf.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> map = new HashMap<>();
        // Both parts go into one map that XmlUtils.toXml turns into the params string.
        map.put("form", from);
        map.put("grid", grid);

        Map<String, Object> p = new HashMap<>();
        p.put("formId", "061017050");
        p.put("params", XmlUtils.toXml(map));

        loadPdf(p);
    }

    private void loadPdf(Map<String, Object> ysqpdf) {
        RemoteServiceInvoker.invokeService("D1004", ysqpdf, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The raw result is handed to PbUtils with mode 2 and the name "A06340" to render
                // into pdfView.
                PbUtils.showPdfBytesInView(result, 2, "A06340", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
                // Dismissed after the base handler has reported the error.
                AnimDialogHelper.dismiss();
            }
        });
    }

    // 提交xml申报数据
    private void submitDeclaration(Map<String, Object> ysqpdf) {
        AnimDialogHelper.alertProgressMessage(mActivity);

        List<String> rootNames = new ArrayList<>();
        rootNames.add("FcsCztdsyssbVO");
        List<String> rootValues = new ArrayList<>();
        // replaceAll removes every occurrence of the text "null", including inside values; for
        // example "nullable" becomes "able".
        rootValues.add(XmlUtils.toXml(ysqpdf).toString().replaceAll("null", ""));
        Map<String, Object> par = new HashMap<>();
        // Names and values are paired by index, so this gives a single FcsCztdsyssbVO element.
        par.put("s", ZJXmlUtils.toXmlElements(rootNames, rootValues));
        par.put("tranId", "SWZJ.HXZG.SB.SAVEFCSCZTDSYSSBXX"); //房产税、城镇土地使用税申报

        RemoteServiceInvoker.invokeService(true, "D6666", par, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> mapGy = JSONUtils.parseMap(JSONUtils.toJson(result));
                // A null parse result, or a response without returnvo, still counts as success but
                // offers no payment link.
                if (mapGy == null) {
                    AnimDialogHelper.alertSuccessCancelMessage(getActivity(), "申报成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                } else {
                    Map<String, Object> maps = (Map<String, Object>) mapGy.get("returnvo");
                    if (null == maps) {
                        AnimDialogHelper.alertSuccessCancelMessage(getActivity(), "申报成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                    } else {
                        // The string concatenation turns a missing pzxh into the text "null".
                        final String yzpzxh = "" + (String) maps.get("pzxh");
                        // Confirming opens the payment activity with yzpzxh_param; cancelling
                        // closes this activity.
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", yzpzxh);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }

                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                // The error dialog appears before the base handler runs; confirming it shows a
                // toast and dismisses the dialog.
                AnimDialogHelper.alertErrorMessage(getActivity(), errorMsg, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        toast("暂无申报信息");
                        AnimDialogHelper.dismiss();
                    }
                });
                super.handleError(error, errorMsg);
            }
        });
    }
}
