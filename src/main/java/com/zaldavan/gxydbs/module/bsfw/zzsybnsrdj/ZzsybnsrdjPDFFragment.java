/*
 * Shows a preview PDF of the registration form and, when the button is pressed, saves the
 * application to the remote service. On view creation it reads "bcxx", "sxid" and the "from" form
 * map from the arguments. It sends the form as XML under a fixed form id to service D1004 and
 * draws the returned bytes in the PDF view. Submitting builds an XML request for D6666 from
 * GlobalVar taxpayer data and the escaped bcxx text. On success the user may go on to upload
 * supporting material, or the activity closes. The sxid field links the saved record, its zip file
 * name and the follow-up upload.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe: 增值税一般纳税人登记pdf
 */
public class ZzsybnsrdjPDFFragment extends BaseFragment {

    /**
     * Both annotated views are filled by ViewUtils.inject in createViewImpl, which runs before
     * either is used.
     */
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;
    @ViewInject(R.id.ll_sbxx)
    private Button submitButton;

    /**
     * Replaced in createViewImpl by the "sxid" argument, or by a fresh UUID, before any request is
     * sent.
     */
    private String sxid = PbUtils.generateUuid();
    /**
     * This code and lcswsxDm are written into the save request and also into the map sent to the
     * upload screen, so both places carry the same values.
     */
    private String slswsxDm = "SLSXA011034001";
    private String lcswsxDm = "LCSXA011034001";
    /**
     * Raw XML-like text from the arguments. It is embedded, escaped, inside the save request.
     */
    private String bcxx;

    @SuppressWarnings("unchecked")
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        ViewUtils.inject(this, view);
        // bcxx must be non-null by the time submit is pressed, since submitTaxInfo calls
        // replaceAll on it.
        bcxx = getArguments().getString("bcxx");
        String intentSxid = getArguments().getString("sxid");
        // A missing or empty "sxid" argument gets a new UUID; otherwise the given id is kept, and
        // the saved record and the file name use it.
        if (intentSxid == null || intentSxid.equals("") || intentSxid.equals("")) {
            sxid = PbUtils.generateUuid();
        } else {
            sxid = intentSxid;
        }
        // The form map is read under the key "from", and the PDF request starts at once, while the
        // submit button is already active.
        Map<String, Object> form = (Map<String, Object>) getArguments().getSerializable("from");
        fetchPdfForm(form);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTaxInfo();
            }
        });
        return view;
    }

    private void submitTaxInfo() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        // Escaping < and > makes bcxx travel as text inside <request> rather than as child
        // elements, for example "<a>" becomes "&lt;a&gt;".
        String escapedBcxx = bcxx.replaceAll("<", "&lt;");
        escapedBcxx = escapedBcxx.replaceAll(">", "&gt;");
        // Empty tags are sent blank. The filled tags take taxpayer fields from GlobalVar, today's
        // date, and sxid, which serves as lcslid and sxid and builds the file name "<sxid>.zip".
        String rqSub =
                "<DzswjYspSxVO>\n"
                        + "\t\t<xgrq></xgrq>\n"
                        + "\t\t<lrrDm>"
                        + PbUtils.getAppDictCode()
                        + "</lrrDm>\n"
                        + "\t\t<yshryDm></yshryDm>\n"
                        + "\t\t<dzbzdszlDm>BDA0410006</dzbzdszlDm>\n"
                        + "\t\t<xtbm>DZSWJAPP</xtbm>\n"
                        + "\t\t<ywyDm>A04</ywyDm>\n"
                        + "\t\t<lrrq>"
                        + DateUtils.getToday()
                        + "</lrrq>\n"
                        + "\t\t<yshsj></yshsj>\n"
                        + "\t\t<djxh>"
                        + taxpayerInfo.getDjxh()
                        + "</djxh>\n"
                        + "\t\t<sxblztDm></sxblztDm>\n"
                        + "\t\t<ysbtghzzlDm></ysbtghzzlDm>\n"
                        + "\t\t<zgswskfjDm>"
                        + taxpayerInfo.getZgswskfjDm()
                        + "</zgswskfjDm>\n"
                        + "\t\t<nsrmc>"
                        + taxpayerInfo.getNsrmc()
                        + "</nsrmc>\n"
                        + "\t\t<lcslid>"
                        + sxid
                        + "</lcslid>\n"
                        + "\t\t<slswsxDm>"
                        + slswsxDm
                        + "</slswsxDm>\n"
                        + "\t\t<sqlsh></sqlsh>\n"
                        + "\t\t<filename>"
                        + sxid
                        + ".zip</filename>\n"
                        + "\t\t<sxbt>增值税一般纳税人认定申请</sxbt>\n"
                        + "\t\t<slyj></slyj>\n"
                        + "\t\t<spjg></spjg>\n"
                        + "\t\t<xgrDm></xgrDm>\n"
                        + "\t\t<cxbz></cxbz>\n"
                        + "\t\t<lcswsxDm>"
                        + lcswsxDm
                        + "</lcswsxDm>\n"
                        + "\t\t<xzqhszDm></xzqhszDm>\n"
                        + "\t\t<zgswjDm>"
                        + taxpayerInfo.getZgswjDm()
                        + "</zgswjDm>\n"
                        + "\t\t<sjgsdq>"
                        + taxpayerInfo.getSjgsdq()
                        + "</sjgsdq>\n"
                        + "\t\t<xybz></xybz>\n"
                        + "\t\t<nsrsbh>"
                        + taxpayerInfo.getNsrsbh()
                        + "</nsrsbh>\n"
                        + "\t\t<sxid>"
                        + sxid
                        + "</sxid>\n"
                        + "\t\t<scsxid></scsxid>\n"
                        + "\t\t<url></url>\n"
                        + "\t\t<yhid></yhid>\n"
                        + "\t\t<wsbjqx></wsbjqx>\n" + "</DzswjYspSxVO>";
        // Appends a second top-level element, so "s" carries two sibling elements: the item record
        // followed by the wrapped request text.
        rqSub +=
                "<DzswjYspQtxxVO><request>" + escapedBcxx + "</request></DzswjYspQtxxVO>";
        Map<String, Object> headMap = new HashMap<>();
        // The swjg header is set only when isZrr() is false, taking its value from getZgswskfjDm.
        if (!GlobalVar.getInstance().isZrr()) {
            headMap.put("swjg", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        }
        Map<String, Object> rqMap = new HashMap<>();
        rqMap.put("s", rqSub);
        // The tranId selects the save transaction on service D6666.
        rqMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");

        RemoteServiceInvoker.invokeServiceWithParams("D6666", headMap, rqMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Every response that reaches handleResult counts as success; the dialog then
                // offers two paths.
                JSONUtils.toJson(result);
                AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                        "上传成功,是否上传附列资料?",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // Confirm path: passes the same sxid, codes and title, plus
                                // sftjysq true and today's date, to the upload activity, wrapped
                                // in a SerializableMap under "ysqMap".
                                SerializableMap serializableMap = new SerializableMap();
                                Map<String, Object> ysqMap = new HashMap<>();
                                ysqMap.put("sxbt", "增值税一般纳税人认定申请");
                                ysqMap.put("sxid", sxid);
                                ysqMap.put("slswsx_dm", slswsxDm);
                                ysqMap.put("lcswsx_dm", lcswsxDm);
                                ysqMap.put("dzbzdszlDm", "BDA0410006");
                                ysqMap.put("sftjysq", true);
                                ysqMap.put("sqrq", DateUtils.getToday());
                                serializableMap.setMap(ysqMap);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ysqMap", serializableMap);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                            }
                        },
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // Cancel path: closes the host activity, ending the flow without
                                // uploading.
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorType, String error) {
                // Errors go to the base handler unchanged.
                super.handleError(errorType, error);
            }
        });
    }

    /**
     * Wraps the form under "form", converts it to XML and tags it with the form id that
     * ZzsybnsrdjPDFXQFragment also uses, so both screens render the same template.
     */
    private void fetchPdfForm(Map<String, Object> form) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("form", form);
        Map<String, Object> pdfParams = new HashMap<>();
        pdfParams.put("formId", "zzsybnsrdj20190819");
        pdfParams.put("params", XmlUtils.toXml(paramsMap));
        requestPdf(pdfParams);
    }

    private void requestPdf(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // On success the progress dialog closes and the response, along with 2 and
                // "A06340", goes to PbUtils to be drawn in pdfView.
                PbUtils.showPdfBytesInView(result, 2, "A06340", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorType, String error) {
                // The base handler runs first, then the progress dialog is dismissed.
                super.handleError(errorType, error);
                AnimDialogHelper.dismiss();
            }
        });
    }
}
