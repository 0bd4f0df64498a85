/*
 * Renders a PDF preview of a tax reduction filing and, for a new application, saves it to the
 * server. loadPdf() picks a path from the fragment arguments: with wdysq_sxid it fetches the saved
 * item data, translates its code fields to names and renders read-only; otherwise it reads the
 * entries held by the host SsjmbaActivity, renders at once and wires the submit button to
 * saveApplication. Both paths end in buildPdfParams, which builds form and grid XML for the
 * private loadPdf(Map) service call that returns PDF bytes for pdfView. fromWdysq, jbr, applyDate
 * and jmxxList are assigned before buildPdfParams reads them.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmba;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsjmbaPdfFragment extends PdfBaseFragment {

    /**
     * Becomes true only when the arguments carry wdysq_sxid. It then picks where buildPdfParams
     * takes jbr from, and which file name and mode loadPdf(Map) uses.
     */
    Boolean fromWdysq = false;
    Bundle arguments;
    /**
     * Assigned only on the new-application path and null on the saved-item path. Everything that
     * reads it must therefore run only when fromWdysq is false: buildSaveXml, the save dialog and
     * the jbr branch of buildPdfParams.
     */
    SsjmbaActivity activity;
    String sxid;
    /**
     * Read once from the GlobalVar singleton when the fragment is created. If it is null,
     * buildPdfParams returns without requesting a PDF.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    List<Map<String, Object>> jmxxList = new ArrayList<>();
    /**
     * Stays empty unless loadSxmlData finds a jbr value in the saved data.
     */
    String jbr = "";
    /**
     * Set from activity.getNetTime() for a new application, or from the saved sqrq for an existing
     * item. It becomes the sqrq element of the PDF form.
     */
    String applyDate;

    @Override
    protected void loadPdf() {
        // The fragment must be created with an arguments Bundle, because containsKey is called on
        // it directly.
        arguments = getArguments();
        if (arguments.containsKey("wdysq_sxid")) {
            fromWdysq = true;
            setTitle(arguments.getString("wdysq_ywmc"));
            // A saved item is only viewed, so the submit button is hidden and no click listener is
            // attached.
            submitButton.setVisibility(View.GONE);
            loadSxmlData(arguments.getString("wdysq_sxid"));
        } else {
            setTitle(arguments.getString("title"));
            activity = (SsjmbaActivity) getActivity();
            sxid = arguments.getString("sxid");
            // The date is taken before buildPdfParams runs, so the sqrq element of the form
            // already has a value.
            applyDate = activity.getNetTime();

            buildPdfParams(activity.getJmlist());
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button first stops a second tap from sending a second save.
                    // handleError in saveApplication enables it again so the user can retry.
                    submitButton.setEnabled(false);
                    saveApplication();
                }
            });
        }
    }

    /**
     * 根据事项ID查询已保存的申请数据，翻译代码后加载pdf
     */
    private void loadSxmlData(String sxid) {
        // The progress dialog is dismissed at the start of handleResult, before any parsing
        // happens.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> args = new HashMap<>();
        // The request payload is a single sxid element, with the id concatenated in as it is.
        args.put("s", "<sxid>" + sxid + "</sxid>");
        args.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", args, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                AnimDialogHelper.dismiss();
                // Serialising the response to JSON and parsing it back turns the response object
                // into a plain Map before nested keys are read.
                Map<String, Object> sxxmlData = JSONUtils.parseMap(JSONUtils.toJson((Map) object));
                Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) sxxmlData.get("DzswjYspXmlsjbVO");
                // When yspzXmlsj is absent nothing is rendered, and the progress dialog has
                // already been dismissed.
                if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                    Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");
                    Map<String, Object> jhssbaVOMap = (Map<String, Object>) yspzXmlsj.get("ssjmbaVO");
                    jbr = WdsbUtils.toStringOrEmpty(jhssbaVOMap.get("jbr"));
                    applyDate = DateUtils.toDateString(jhssbaVOMap.get("sqrq"));

                    // The entries are the YHJmssqspbMxGridlb list inside YHJmssqspbMxGrid of the
                    // saved ssjmbaVO.
                    jmxxList = JSONUtils.getListValue((Map<String, Object>) jhssbaVOMap.get("YHJmssqspbMxGrid"), "YHJmssqspbMxGridlb");

                    // Saved entries use ssjmxzhzDm and jmsspsxDm, the names buildSaveXml writes.
                    // Copying them into ssjmxzDm and swsxDm gives them the keys that the
                    // translation and buildPdfParams read.
                    for (Map<String, Object> mLb : jmxxList) {
                        mLb.put("ssjmxzDm", mLb.get("ssjmxzhzDm"));
                        mLb.put("swsxDm", mLb.get("jmsspsxDm"));
                    }

                    // The four arrays line up by position, one column per code field. For example,
                    // position 1 pairs DM_GY_SSJMXZ with the source key ssjmxzDm and the target
                    // key ssjmxzmc. The target keys zsxmmc, ssjmxzmc and swsxmc are the name keys
                    // buildPdfParams looks for.
                    WdsbUtils.translateDmFields(mActivity, new String[]{
                            "dm_gy_zsxm", "DM_GY_SSJMXZ", "dm_gy_swsx"
                    }, new String[]{
                            "zsxmDm", "ssjmxzDm", "swsxDm"
                    }, new String[]{
                            "ZSXM_DM", "SSJMXZ_DM", "SWSX_DM"
                    }, new String[]{
                            "zsxmmc", "ssjmxzmc", "swsxmc"
                    }, jmxxList, new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> dms) {
                            // The PDF is built only after the translation reports success, so the
                            // name keys are present. onFail has no body, so a failed translation
                            // produces no PDF.
                            buildPdfParams(jmxxList);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error, String code) {
                        }
                    });
                }
            }
        });
    }

    /**
     * 拼接pdf参数，并加载pdf
     */
    private void buildPdfParams(List<Map<String, Object>> params) {
        if (nsrdjxx == null) {
            return;
        }
        StringBuffer sbs = new StringBuffer();
        // The form header is built by plain string concatenation: a null getter result appears as
        // the text null. jbr comes from the saved data when fromWdysq is true, and from the host
        // activity otherwise.
        sbs.append("<form>")
                .append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>")
                .append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>")
                .append("<bszl></bszl>")
                .append("<fddbr>" + nsrdjxx.getFddbrxm() + "</fddbr>")
                .append("<jbr>" + (fromWdysq ? jbr : activity.getJbr()) + "</jbr>")
                .append("<sqrq>" + applyDate + "</sqrq>")
                .append("<slr></slr>")
                .append("<slrq></slrq>")
                .append("</form>");

        sbs.append("<grid>");
        // A null or empty list still yields an empty grid element, so the form is rendered with no
        // rows.
        if (params != null && params.size() > 0) {
            int i = 1;
            // Each row's tags carry a 1-based index; the second entry, for example, writes sz2,
            // jmzcyj2 and so on. A missing name key gives empty text, while jmqxq, jmqxz and the
            // code keys are read with get, so a missing one prints null. jmxzdmjmc and yhsxdmjmc
            // join the code and its name with no separator.
            for (Map<String, Object> curMap : params) {
                sbs.append("<gridlb>")
                        .append("<sz" + i + ">" + (curMap.containsKey("zsxmmc") ? curMap.get("zsxmmc") : "") + "</sz" + i + ">")
                        .append("<jmzcyj" + i + ">" + (curMap.containsKey("ssjmxzmc") ? curMap.get("ssjmxzmc") : "") + "</jmzcyj" + i + ">")
                        .append("<jmxm" + i + ">" + "</jmxm" + i + ">")
                        .append("<jmqxq" + i + ">" + curMap.get("jmqxq") + "</jmqxq" + i + ">")
                        .append("<jmqxz" + i + ">" + curMap.get("jmqxz") + "</jmqxz" + i + ">")
                        .append("<jmxzdmjmc" + i + ">" + curMap.get("ssjmxzDm") + (curMap.containsKey("ssjmxzmc") ? curMap.get("ssjmxzmc") : "") + "</jmxzdmjmc" + i + ">")
                        .append("<yhsxdmjmc" + i + ">" + curMap.get("swsxDm") + (curMap.containsKey("swsxmc") ? curMap.get("swsxmc") : "") + "</yhsxdmjmc" + i + ">")
                        .append("<jmfsdmjmc" + i + ">" + "</jmfsdmjmc" + i + ">")
                        .append("<jmsbtblxdmjmc" + i + ">" + "</jmsbtblxdmjmc" + i + ">")
                        .append("</gridlb>");
                // The counter moves once per entry, so row indexes run 1 to params.size().
                i++;
            }
        }
        sbs.append("</grid>");


        Map<String, Object> args = new HashMap<String, Object>();
        // A fixed form id that travels with the assembled XML in the params entry.
        args.put("formId", "NSRJMSBADJB20170913001");
        args.put("params", sbs.toString());

        // This calls the private overload loadPdf(Map), not the overridden loadPdf() that started
        // the flow.
        loadPdf(args);
    }


    /**
     * 保存事项
     */
    private void saveApplication() {
        // The progress message is shown before the XML is built and the D6666 save call is made.
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> newMap = new HashMap<String, Object>();
        newMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        String xml = buildSaveXml();
        newMap.put("s", xml);
        RemoteServiceInvoker.invokeService("D6666", newMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                // Sets the static flag on WdysqFragment as soon as the save succeeds, before the
                // user chooses anything in the dialog.
                WdysqFragment.isUpdata = "1";
                // The first listener opens WdysqFlzlUpActivity with the item data. The second
                // closes the dialog and finishes the host activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        // Wrapping the map in SerializableMap lets it go into the Bundle through
                        // putSerializable under the key ysqMap.
                        SerializableMap serializableMap = new SerializableMap();
                        Map<String, Object> nextMap = new HashMap<String, Object>();
                        nextMap.put("sxbt", "税收减免备案");
                        nextMap.put("sxid", sxid);
                        nextMap.put("slswsx_dm", activity.getSlswsx_dm());
                        nextMap.put("lcswsx_dm", activity.getLcswsx_dm());
                        nextMap.put("dzbzdszlDm", activity.getDzbzdszlDm());
                        nextMap.put("sftjysq", true);
                        // sqrq takes a fresh getNetTime() value here rather than the applyDate
                        // shown in the PDF.
                        nextMap.put("sqrq", activity.getNetTime());
                        serializableMap.setMap(nextMap);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", serializableMap);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                // The base error handling runs first, then submit is enabled again so the save can
                // be retried.
                super.handleError(error, code);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds the save payload: an outer DzswjYspSxVO with the item header, followed by
     * DzswjYspQtxxVO whose request element carries a second taxML document. That inner document is
     * written with &lt; and &gt; entities, so it travels as text inside the request element rather
     * than as nested elements. Only the new-application path calls this, because it reads from
     * activity.
     */
    private String buildSaveXml() {
        // Builds one escaped YHJmssqspbMxGridlb block per entry of activity.getJmlist(). Entry
        // keys are renamed on the way: swsxDm is written as jmsspsxDm and ssjmxzDm as ssjmxzhzDm,
        // the names loadSxmlData maps back when it reads a saved item.
        StringBuffer jmlistXml = new StringBuffer();
        for (Map<String, Object> jm : activity.getJmlist()) {
            jmlistXml.append(" &lt;YHJmssqspbMxGridlb&gt;\n" +
                    "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n" +
                    "&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n" +
                    "&lt;jmsspsxDm&gt;" + jm.get("swsxDm") + "&lt;/jmsspsxDm&gt;\n" +
                    "&lt;zsxmDm&gt;" + jm.get("zsxmDm") + "&lt;/zsxmDm&gt;\n" +
                    "&lt;zspmDm&gt;&lt;/zspmDm&gt;\n" +
                    "&lt;jmzlxDm&gt;" + jm.get("jmzlxDm") + "&lt;/jmzlxDm&gt;\n" +
                    "&lt;jmlxDm&gt;" + jm.get("jmlxDm") + "&lt;/jmlxDm&gt;\n" +
                    "&lt;jmfsDm&gt;&lt;/jmfsDm&gt;\n" +
                    "&lt;ssjmxzhzDm&gt;" + jm.get("ssjmxzDm") + "&lt;/ssjmxzhzDm&gt;\n" +
                    "&lt;ssjmxzdlDm&gt;" + jm.get("ssjmxzdlDm") + "&lt;/ssjmxzdlDm&gt;\n" +
                    "&lt;ssjmxzxlDm&gt;" + jm.get("ssjmxzxlDm") + "&lt;/ssjmxzxlDm&gt;\n" +
                    "&lt;jmqxq&gt;" + jm.get("jmqxq") + "&lt;/jmqxq&gt;\n" +
                    "&lt;jmqxz&gt;" + jm.get("jmqxz") + "&lt;/jmqxz&gt;\n" +
                    "&lt;lrrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/lrrDm&gt;\n" +
                    "&lt;lrrq&gt;" + activity.getNetTime() + "&lt;/lrrq&gt;\n" +
                    "&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;\n");
            // jzsl, jzed and jzfd are written only when the key exists and its text is non-empty.
            // A value present under one of these keys must be non-null, since toString is called
            // on it.
            if (jm.containsKey("jzsl") && !jm.get("jzsl").toString().isEmpty()) {
                jmlistXml.append("&lt;jzsl&gt;" + jm.get("jzsl") + "&lt;/jzsl&gt;");
            }
            if (jm.containsKey("jzed") && !jm.get("jzed").toString().isEmpty()) {
                jmlistXml.append("&lt;jzed&gt;" + jm.get("jzed") + "&lt;/jzed&gt;");
            }
            if (jm.containsKey("jzfd") && !jm.get("jzfd").toString().isEmpty()) {
                jmlistXml.append("&lt;jzfd&gt;" + jm.get("jzfd") + "&lt;/jzfd&gt;");
            }
            jmlistXml.append("&lt;/YHJmssqspbMxGridlb&gt;");
        }
        StringBuffer sb = new StringBuffer();
        // The outer header carries fixed xtbm and ywyDm values. Both lcslid and sxid hold the same
        // sxid, and lrrDm and xgrDm both take PbUtils.getAppDictCode().
        sb.append("<DzswjYspSxVO>" +
                "<xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>" + activity.getDzbzdszlDm() + "</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A03</ywyDm>\n" +
                "<lrrq>" + activity.getNetTime() + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + sxid + "</lcslid>\n" +
                "<slswsxDm>" + activity.getSlswsx_dm() + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename></filename>\n" +
                "<sxbt>税收减免备案</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm>" + PbUtils.getAppDictCode() + "</xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + activity.getLcswsx_dm() + "</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "<sxid>" + sxid + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url></url>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>");
        // sqrq and qddybscjysrrq use activity.getNowTimes(), while lrrq uses getNetTime(). The
        // entry blocks from jmlistXml sit between the escaped YHJmssqspbMxGrid tags.
        sb.append("<DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGYH00031Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00031_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;" + "&lt;zgswskfjDm&gt;" + nsrdjxx.getZgswskfjDm() + "&lt;/zgswskfjDm&gt;\n" +
                "&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;" + "&lt;ssjmbaVO&gt;\n" +
                "&lt;jbr&gt;" + activity.getJbr() + "&lt;/jbr&gt;\n" +
                "&lt;sqrq&gt;" + activity.getNowTimes() + "&lt;/sqrq&gt;\n" +
                "&lt;slswjgDm&gt;" + nsrdjxx.getZgswjDm() + "&lt;/slswjgDm&gt;\n" +
                "&lt;YHJmssqspbVO&gt;\n" +
                "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n" +
                "&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n" +
                "&lt;qddybscjysrrq&gt;" + activity.getNowTimes() + "&lt;/qddybscjysrrq&gt;\n" +
                "&lt;balxDm&gt;&lt;/balxDm&gt;\n" +
                "&lt;schlnd&gt;&lt;/schlnd&gt;\n" +
                "&lt;ywpzuuid&gt;&lt;/ywpzuuid&gt;\n" +
                "&lt;zfbz1&gt;N&lt;/zfbz1&gt;\n" +
                "&lt;lrrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/lrrDm&gt;\n" +
                "&lt;lrrq&gt;" + activity.getNetTime() + "&lt;/lrrq&gt;\n" +
                "&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;\n" +
                "&lt;/YHJmssqspbVO&gt;\n" +
                "&lt;YHJmssqspbMxGrid&gt;\n" + jmlistXml.toString() +
                "&lt;/YHJmssqspbMxGrid&gt;\n" +
                "&lt;slswsxDm&gt;" + activity.getSlswsx_dm() + "&lt;/slswsxDm&gt;\n" +
                "&lt;/ssjmbaVO&gt;&lt;/taxML&gt;\n" +
                "</request>" +
                "</DzswjYspQtxxVO>");
        // The result is the two VO elements one after the other, with no enclosing root element.
        return sb.toString();
    }

    private void loadPdf(Map<String, Object> args) {
        // The progress dialog is dismissed in handleResult once the bytes are handed to pdfView.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", args, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object object) {
                // A saved item is shown with mode 3 and a file name built from wdysq_sxid. A new
                // application uses mode 1 and sxid, and each name gets a .pdf suffix.
                if (fromWdysq) {
                    PbUtils.showPdfBytesInView(object, 3, arguments.getString("wdysq_sxid") + ".pdf", mActivity, pdfView);
                } else {
                    PbUtils.showPdfBytesInView(object, 1, arguments.getString("sxid") + ".pdf", mActivity, pdfView);
                }
                AnimDialogHelper.dismiss();
                // Submit is enabled again after any load. On the saved-item path the button is
                // hidden, so this has no visible effect there.
                submitButton.setEnabled(true);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
                // A failed PDF load still enables submit again, so the button is not left
                // disabled.
                submitButton.setEnabled(true);
            }
        });
    }
}
