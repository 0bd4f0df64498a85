/*
 * Previews and then submits an invoice pickup application passed in through the fragment
 * arguments. When the view is created, the form map and grid list are wrapped in XML and sent to
 * service D1004 under formId FPLY20190706, and the returned data is drawn in the PDFView. The
 * button sends an XML record of the application, with the bcxx argument escaped inside it, to
 * D6666. On success the user can go on to upload attachments in WdysqFlzlUpActivity or close the
 * screen. The sxid field links these steps: it is the record id, the zip file name, the attachment
 * screen's id and, when qpfs is "2", the mailing record's id.
 */
package com.zaldavan.gxydbs.module.bsfw.wslpsq;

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
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FplyPDFFragment extends BaseFragment implements CallBackAddress, CallBackError {
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;
    @ViewInject(R.id.ll_sbxx)
    private Button btnYdbs;
    private String bcxx;
    /**
     * slswsxDm and lcswsxDm go into both the submitted XML and the ysqMap for the attachment
     * screen, so both carry the same item codes.
     */
    private String slswsxDm = "SLSXW09108984";
    private String lcswsxDm = "LCSXW09108984";
    // 事项id
    private String sxid = PbUtils.generateUuid();
    /**
     * Replaced by the yjxx argument. It is read at submit time for qpfs, and gains sxid before it
     * is saved.
     */
    private Map<String, Object> yjxxMap = new HashMap<String, Object>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View navigationView = inflater.inflate(
                R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        ViewUtils.inject(this, navigationView);
        // The fragment must be created with arguments that include yjxx. The cast is unchecked.
        yjxxMap = (Map<String, Object>) getArguments().getSerializable("yjxx");
        initArgs();

        return navigationView;
    }

    private void initArgs() {

        Map<String,Object> form = (Map<String,Object>) getArguments().getSerializable("from");
        List<Map<String,Object>> grid = (List<Map<String,Object>>) getArguments().getSerializable("grid");
        bcxx = getArguments().getString("bcxx");
        String scsxid = getArguments().getString("sxid");
        // The sxid argument must be non-null. An empty id gets a new UUID; any other value is
        // reused, so the submission carries the caller's id.
        if (scsxid.equals("") || scsxid.equals("")) {
            sxid = PbUtils.generateUuid();
        } else {
            sxid = scsxid;
        }
        // This only starts the preview request, whose reply arrives later, so the button below is
        // usable before the PDF appears.
        buildAndSendForm(form,grid);
        btnYdbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSxsq();
            }
        });
    }

    private void submitSxsq() {

        Nsrdjxx nsrxx = GlobalVar.getInstance().getNsrdjxx();
        // Example: "<a>1</a>" becomes "&lt;a&gt;1&lt;/a&gt;", so bcxx travels as text inside the
        // request element rather than as nested elements.
        String sxb = bcxx.replaceAll("<", "&lt;");
        sxb = sxb.replaceAll(">", "&gt;");
        // sxid fills lcslid and sxid and names the file "<sxid>.zip". The taxpayer fields come
        // from the global record, which must be non-null here.
        String s = "<DzswjYspSxVO>\n" +
                "\t\t<xgrq></xgrq>\n" +
                "\t\t<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "\t\t<yshryDm></yshryDm>\n" +
                "\t\t<dzbzdszlDm>BDA0220007</dzbzdszlDm>\n" +
                "\t\t<xtbm>DZSWJAPP</xtbm>\n" +
                "\t\t<ywyDm>W09</ywyDm>\n" +
                "\t\t<lrrq>" + DateUtils.getToday() + "</lrrq>\n" +
                "\t\t<yshsj></yshsj>\n" +
                "\t\t<djxh>" + nsrxx.getDjxh() + "</djxh>\n" +
                "\t\t<sxblztDm></sxblztDm>\n" +
                "\t\t<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "\t\t<zgswskfjDm>" + nsrxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "\t\t<nsrmc>" + nsrxx.getNsrmc() + "</nsrmc>\n" +
                "\t\t<lcslid>" + sxid + "</lcslid>\n" +
                "\t\t<slswsxDm>" + slswsxDm + "</slswsxDm>\n" +
                "\t\t<sqlsh></sqlsh>\n" +
                "\t\t<filename>" + sxid + ".zip</filename>\n" +
                "\t\t<sxbt>网上领票申请</sxbt>\n" +
                "\t\t<slyj></slyj>\n" +
                "\t\t<spjg></spjg>\n" +
                "\t\t<xgrDm></xgrDm>\n" +
                "\t\t<cxbz></cxbz>\n" +
                "\t\t<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n" +
                "\t\t<xzqhszDm></xzqhszDm>\n" +
                "\t\t<zgswjDm>" + nsrxx.getZgswjDm() + "</zgswjDm>\n" +
                "\t\t<sjgsdq>" + nsrxx.getSjgsdq() + "</sjgsdq>\n" +
                "\t\t<xybz></xybz>\n" +
                "\t\t<nsrsbh>" + nsrxx.getNsrsbh() + "</nsrsbh>\n" +
                "\t\t<sxid>" + sxid + "</sxid>\n" +
                "\t\t<scsxid></scsxid>\n" +
                "\t\t<url></url>\n" +
                "\t\t<yhid></yhid>\n" +
                "\t\t<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>" +
                "<DzswjYspQtxxVO>" +
                "<request>" + sxb + "</request>" +
                "</DzswjYspQtxxVO>";

        Map<String,Object> labels = new HashMap<String,Object>();
        // When isZrr() is false, the labels carry swjg and, if present, swry. Otherwise the call
        // goes out with an empty labels map.
        if (!GlobalVar.getInstance().isZrr()) {
            labels.put("swjg", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
            if (GlobalVar.getInstance().getNsrdjxx().getSsglyDm() != null) {
                labels.put("swry", GlobalVar.getInstance().getNsrdjxx().getSsglyDm());
            }
        }
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("s",s);
        params.put("tranId","SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        RemoteServiceInvoker.invokeServiceWithParams("D6666", labels, params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object data) {

                JSONUtils.toJson(data);

                // The first listener continues to the attachment upload, and the second closes the
                // activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功,是否上传附列资料?", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        SerializableMap sMap = new SerializableMap();
                        Map<String, Object> ysqMap = new HashMap<>();
                        ysqMap.put("sxbt", "网上领票申请");
                        ysqMap.put("sxid", sxid);
                        // qpfs is compared as a string, so a missing value becomes "null" and
                        // skips the mailing save. When it is "2", sxid is put into yjxxMap first,
                        // because saveYjdd serializes the map at the moment it is called.
                        if ((yjxxMap.get("qpfs") + "").equals("2")) {
                            FplyPDFFragment.this.yjxxMap.put("sxid", sxid);
                            saveYjdd();
                        }
                        ysqMap.put("slswsx_dm", slswsxDm);
                        ysqMap.put("lcswsx_dm", lcswsxDm);
                        ysqMap.put("dzbzdszlDm", "BDA0220007");
                        ysqMap.put("sftjysq", true);
                        ysqMap.put("sqrq", DateUtils.getToday());

                        sMap.setMap(ysqMap);
                        Bundle bundle = new Bundle();
                        // The map is wrapped in SerializableMap so it can travel through
                        // Bundle.putSerializable.
                        bundle.putSerializable("ysqMap", sMap);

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
            public void handleError(RemoteServiceInvokeError error, String state) {
                // Errors fall through to the base handler's own handling.
                super.handleError(error, state);
            }
        });
    }

    private void buildAndSendForm(Map<String,Object> form,
                                  List<Map<String,Object>> grid) {
        // form and grid become the two top-level entries that XmlUtils.toXml serializes into the
        // params string.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("form", form);
        map.put("grid", grid);
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("formId", "FPLY20190706");
        param.put("params", XmlUtils.toXml(map));
        sendFormRequest(param);
    }

    private void sendFormRequest(Map<String,Object> param) {
        RemoteServiceInvoker.invokeService("D1004", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                // The raw reply is passed with pdfView to PbUtils.showPdfBytesInView, which draws
                // it on screen.
                PbUtils.showPdfBytesInView(data, 2, "FPLY20190716", mActivity, pdfView);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String state) {
                super.handleError(error, state);
            }
        });
    }
    //开票邮寄信息入库
    private void saveYjdd() {
        // keys and list are parallel: the single element name DzswjFpyjddxxVO pairs with the
        // single XML body at the same index.
        List<String> keys = new ArrayList<String>();
        keys.add("DzswjFpyjddxxVO");
        List<String> list = new ArrayList<String>();
        list.add(XmlUtils.toXml(yjxxMap));
        // This fragment is passed as both the success and the error callback for the mailing save.
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), getActivity(), keys, list, "D6666", "SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX", "bccydz", this, this);
    }


    /**
     * Empty, so the mailing save's reply changes nothing on screen.
     */
    @Override
    public void callBack(Map<String,Object> bizreqdata, String xmlString) {

    }

    /**
     * Empty as well, so a failed mailing save is not reported to the user.
     */
    @Override
    public void callBackError(String error, String address) {

    }
}
