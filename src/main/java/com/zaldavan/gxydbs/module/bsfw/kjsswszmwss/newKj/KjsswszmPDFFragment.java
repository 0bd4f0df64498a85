/*
 * Shows a PDF preview of a tax payment certificate request and, for a new request, submits the
 * request record. loadPdf reads the arguments and takes one of two paths. For an existing request
 * ("pdfflag" set), it fetches the saved data by sxid, copies it into the kjsswszmwssUtil, builds a
 * form and grid, and requests the rendered PDF. For a new request, it sends the prebuilt "ysqpdf"
 * map straight to requestPdf. Both paths end in requestPdf, which closes the progress dialog and
 * shows the returned bytes in pdfView. The submit button calls saveApplication, which posts an XML
 * record and then offers to upload attachments or closes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KjsswszmPDFFragment extends PdfBaseFragment {

    /**
     * The request id is read from "wdysq_sxid" or "sxid". It is reused as the PDF file name, as
     * the record's lcslid and sxid, as the zip file name, and in the attachment bundle.
     */
    private String sxid;
    private String sqrq;
    private String ysqXml;
    private kjsswszmwssUtil util;
    /**
     * Extra text placed inside the request element on submit; loadPdf overwrites it from the
     * "bcxx" argument.
     */
    private String bcxx = "";
    /**
     * Captured once when the fragment is created; saveApplication reads GlobalVar again rather
     * than using this copy.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * acceptCode and flowCode go into both the saved XML and the attachment bundle, so both places
     * name the same codes.
     */
    private String acceptCode = "SLSXA051003001";
    private String flowCode = "LCSXA051003001";

    @Override
    protected void loadPdf() {
        // util must exist before readArguments, because the existing-request path fills it from
        // the query response and buildPdfRequest reads it back.
        util = new kjsswszmwssUtil();
        readArguments();
        bcxx = getArguments().getString("bcxx");

        this.setTitle("开具税收完税证明(文书式)");
        submitButton.setText("提交申请表");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveApplication();
            }
        });

    }

    private void readArguments() {
        try {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            // 已有申请：按事项ID查询申请数据
            if (bundle.getString("pdfflag") != null) {
                // On this path the id comes from the key "wdysq_sxid", unlike the new-request
                // path, which reads "sxid".
                sxid = (String) bundle.get("wdysq_sxid");
                // 隐藏提交按钮
                submitButton.setVisibility(View.GONE);
                // The progress dialog shown here is closed by the response handlers in
                // queryApplicationData or requestPdf.
                AnimDialogHelper.alertProgressMessage(mActivity);
                queryApplicationData();
            } else {
                // For a new request the caller supplies the finished request map for the PDF
                // service, so no form is built locally.
                Map pdf = (Map) bundle.getSerializable("ysqpdf");
                ysqXml = (String) bundle.get("ysqxml");
                sxid = (String) bundle.get("sxid");
                sqrq = (String) bundle.get("sqrq");
                AnimDialogHelper.alertProgressMessage(mActivity);
                requestPdf(pdf);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void queryApplicationData() {

        Map<String, Object> params = new HashMap<>();
        // The service takes the id wrapped in an sxid element; for example, id "A1" is sent as
        // "<sxid>A1</sxid>".
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    @Override
                    public void handleResult(Object result) {
                        // Dismissed before any early return, so the progress dialog closes even
                        // when the response lacks the expected maps.
                        AnimDialogHelper.dismiss();
                        if (result != null) {
                            Map result1 = (Map) result;
                            // DzswjYspXmlsjbVO holds yspzXmlsj, which holds the header
                            // zmSswszmjbxxVO and the row holder ZmDzspxxVOList. A missing outer
                            // level ends the handler without building a PDF.
                            if (result1.get("DzswjYspXmlsjbVO") == null) {
                                return;
                            }
                            Map map = (Map) result1.get("DzswjYspXmlsjbVO");
                            if (map.get("yspzXmlsj") != null) {
                                Map ysp = (Map) map.get("yspzXmlsj");
                                Log.i("yspzXmlsj", "yspzXmlsj: " + ysp);
                                if (ysp.get("zmSswszmjbxxVO")!=null){
                                    Map zm = (Map) ysp.get("zmSswszmjbxxVO");
                                    String sqly = zm.get("sqly") == null ? "" : zm
                                            .get("sqly").toString().replace(" ", "");// 申请理由

                                    Map<String, Object> sqxx = new HashMap<>();
                                    sqxx.put("sqly", sqly);

                                    sqxx.put("pzzkzl","税收完税证明（文书式）");
                                    // dygs "2" stores the label 汇总 and "1" stores 明细. Any other
                                    // value, including empty, leaves dygs and dygsMc unset, so
                                    // buildPdfRequest then sends an empty print format.
                                    String dygs = zm.get("dygs") == null ? "" : zm.get("dygs").toString().replace(" ","");
                                    if (dygs.equals("2")){
                                        sqxx.put("dygs","2");
                                        sqxx.put("dygsMc","汇总");
                                    }else if(dygs.equals("1")){
                                        sqxx.put("dygs","1");
                                        sqxx.put("dygsMc","明细");
                                    }
                                    // buildPdfRequest reads these values back through
                                    // util.getParams.
                                    util.setParams(sqxx);
                                }
                                if (ysp.get("ZmDzspxxVOList")!=null){
                                    Map zm = (Map) ysp.get("ZmDzspxxVOList");
                                    if (zm.get("ZmSswszmxgxxVOListlb")!=null){
                                        List<Map<String, Object>> sswszmxgxxVOListlb = JSONUtils.getListValue(zm,"ZmSswszmxgxxVOListlb");
                                        List<Map<String, Object>> list = new ArrayList<>();
                                        for (int i = 0 ; i < sswszmxgxxVOListlb.size(); i++){
                                            // Each row map is changed in place. The server keys
                                            // ypzh, zspmmc, zsxmmc and sjtje are copied to dzsphm,
                                            // zspmMc, zsxmMc and sjje, the names buildPdfRequest
                                            // reads, and the original keys remain.
                                            Map<String, Object> map1 = sswszmxgxxVOListlb.get(i);
                                            map1.put("dzsphm",map1.get("ypzh"));
                                            map1.put("zspmMc",map1.get("zspmmc"));
                                            map1.put("zsxmMc", map1.get("zsxmmc"));
                                            map1.put("sjje",map1.get("sjtje"));
                                            list.add(map1);
                                        }
                                        // The same list is stored as both the selected items and
                                        // the full items.
                                        util.setSelectedItems(list);
                                        util.setItems(list);
                                    }
                                }
                                // Runs whenever yspzXmlsj is present, even if neither the header
                                // nor the rows were found. buildPdfRequest then needs
                                // util.getParams and util.getSelectedItems to return non-null
                                // values.
                                buildPdfRequest();
                            }

                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorMsg) {
                        super.handleError(error, errorMsg);
                        // On failure the base handler runs first, then a toast appears, and the
                        // progress dialog is closed.
                        toast("初始化数据失败!");
                        AnimDialogHelper.dismiss();

                    }

                });
    }

    /**
     * Builds the PDF request from util: a form map of taxpayer, date and request fields, plus a
     * grid with one "gridlb" row per selected item. The two are converted to XML by XmlUtils.toXml
     * and tagged with formId "051003005".
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void buildPdfRequest() {
        Map<String, Object> form = new HashMap<>();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        form.put("sqrq", DateUtils.getToday());

        Map params = util.getParams();
        form.put("pzzkzl",params.get("pzzkzl") == null ? "" : params.get("pzzkzl"));
        // The form's dygs takes the display label (dygsMc), not the code.
        form.put("dygs",params.get("dygsMc") == null ? "" : params.get("dygsMc"));
        form.put("sqly",params.get("sqly") == null ? "" : params.get("sqly"));

        List<Map<String, Map<String, Object>>> grid = new ArrayList<>();
        List<Map<String, Object>> items = util.getSelectedItems();
        // Running total of sjje, passed through NumberUtils.add2 one item at a time; with no items
        // it stays 0.
        Double sjjeHj = 0d;

        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> gridlb = new HashMap<>();
            sjjeHj = NumberUtils.add2(sjjeHj, items.get(i).get("sjje"));

            // Keys carry the 1-based row index, so the second item writes dzsphm2, zsxmMc2 and so
            // on. Missing values become "".
            gridlb.put("dzsphm" + (i + 1), items.get(i).get("dzsphm") == null ? "" : items.get(i).get("dzsphm"));
            gridlb.put("zsxmMc" + (i + 1), items.get(i).get("zsxmMc") == null ? "" : items.get(i).get("zsxmMc"));
            gridlb.put("zspmMc" + (i + 1), items.get(i).get("zspmMc") == null ? "" :items.get(i).get("zspmMc"));
            gridlb.put("sjje" + (i + 1), items.get(i).get("sjje") == null ? "" :items.get(i).get("sjje"));
            // Date fields keep only their first ten characters; a non-null value shorter than that
            // throws StringIndexOutOfBoundsException.
            gridlb.put("skssqq" + (i + 1), items.get(i).get("skssqq") == null ? "" :items.get(i).get("skssqq").toString().substring(0,10));
            gridlb.put("skssqz" + (i + 1), items.get(i).get("skssqz")  == null ? "" :items.get(i).get("skssqz").toString().substring(0,10));
            gridlb.put("rkrq" + (i + 1), items.get(i).get("rkrq")  == null ? "" :items.get(i).get("rkrq").toString().substring(0,10));

            Map<String, Map<String, Object>> row = new HashMap<>();
            row.put("gridlb",gridlb);
            grid.add(row);


        }
        // Concatenating a Double gives its Double.toString form, so a total of 150 becomes
        // "150.0".
        form.put("sjjeHj", sjjeHj+"");

        Map<String, Object> params2 = new HashMap<>();
        params2.put("form", form);
        params2.put("grid", grid);
        Map<String, Object> params3 = new HashMap<>();
        params3.put("formId", "051003005");
        params3.put("params", XmlUtils.toXml(params2));

        requestPdf(params3);
    }

    /**
     * Shared last step of both paths: posts params to service D1004 and hands the result to
     * PbUtils.showPdfBytesInView under the name sxid + ".pdf".
     */
    private void requestPdf( Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params,
                new ServiceResponseHandler(mActivity) {

                    @SuppressLint("WrongCall")
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        PbUtils.showPdfBytesInView(result, 1, sxid
                                + ".pdf", mActivity, pdfView);

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorMsg) {
                        AnimDialogHelper.dismiss();
                        super.handleError(error, errorMsg);
                    }
                });
    }

    /**
     * Submits the request record to service D6666 as hand-built XML. A DzswjYspSxVO element holds
     * taxpayer fields from GlobalVar, today's date, sxid and the two codes, and it is followed by
     * a DzswjYspQtxxVO element wrapping bcxx.
     */
    private void saveApplication() {
        Nsrdjxx nsrdjxxVO = GlobalVar.getInstance().getNsrdjxx();
        // Angle brackets in bcxx become entities, so its contents stay text inside the request
        // element instead of forming elements; for example, "<a>" becomes "&lt;a&gt;".
        String bcxx = this.bcxx.replaceAll("<", "&lt;").replaceAll(">","&gt;");
        String xml = "<DzswjYspSxVO>" +
                "\n\t\t<xgrq></xgrq>" +
                "\n\t\t<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>" +
                "\n\t\t<yshryDm></yshryDm>" +
                "\n\t\t<dzbzdszlDm>BDA0510104</dzbzdszlDm>" +
                "\n\t\t<xtbm>DZSWJAPP</xtbm>" +
                "\n\t\t<ywyDm>A05</ywyDm>" +
                "\n\t\t<lrrq>" + DateUtils.getToday() + "</lrrq>" +
                "\n\t\t<yshsj></yshsj>" +
                "\n\t\t<djxh>" + nsrdjxxVO.getDjxh() + "</djxh>" +
                "\n\t\t<sxblztDm></sxblztDm>" +
                "\n\t\t<ysbtghzzlDm></ysbtghzzlDm>" +
                "\n\t\t<zgswskfjDm>" + nsrdjxxVO.getZgswskfjDm() + "</zgswskfjDm>" +
                "\n\t\t<nsrmc>" + nsrdjxxVO.getNsrmc() + "</nsrmc>" +
                "\n\t\t<lcslid>" + sxid + "</lcslid>" +
                "\n\t\t<slswsxDm>" + acceptCode + "</slswsxDm>" +
                "\n\t\t<sqlsh></sqlsh>" +
                "\n\t\t<filename>" + sxid + ".zip</filename>" +
                "\n\t\t<sxbt>完税证明</sxbt>" +
                "\n\t\t<slyj></slyj>" +
                "\n\t\t<spjg></spjg>" +
                "\n\t\t<xgrDm></xgrDm>" +
                "\n\t\t<cxbz></cxbz>" +
                "\n\t\t<lcswsxDm>" + flowCode + "</lcswsxDm>" +
                "\n\t\t<xzqhszDm></xzqhszDm>" +
                "\n\t\t<zgswjDm>" + nsrdjxxVO.getZgswjDm() + "</zgswjDm>" +
                "\n\t\t<sjgsdq>" + nsrdjxxVO.getSjgsdq() + "</sjgsdq>" +
                "\n\t\t<xybz></xybz>" +
                "\n\t\t<nsrsbh>" + nsrdjxxVO.getNsrsbh() + "</nsrsbh>" +
                "\n\t\t<sxid>" + sxid + "</sxid>" +
                "\n\t\t<scsxid></scsxid>" +
                "\n\t\t<url></url>" +
                "\n\t\t<yhid></yhid>" +
                "\n\t\t<wsbjqx></wsbjqx>" +
                "\n</DzswjYspSxVO>" +
                ""
                + "<DzswjYspQtxxVO>" +
                "<request>" + bcxx + "</request>" +
                "</DzswjYspQtxxVO>";

        Map<String, Object> map = new HashMap<>();

        // The tax office, and the ssglyDm code when present, go out as extra parameters only when
        // isZrr is false; otherwise map stays empty.
        if (!GlobalVar.getInstance().isZrr()) {
            map.put("swjg", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
            if (GlobalVar.getInstance().getNsrdjxx().getSsglyDm() != null) {
                map.put("swry", GlobalVar.getInstance().getNsrdjxx().getSsglyDm());
            }
        }

        Map<String, Object> params4 = new HashMap<>();
        params4.put("s", xml);
        params4.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");

        RemoteServiceInvoker.invokeServiceWithParams("D6666", map, params4,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object result) {


                        // On success the user is asked whether to upload attachments. Confirming
                        // opens WdysqFlzlUpActivity with the request details; declining finishes
                        // the activity.
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                                "上传成功,是否上传附列资料?",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        // The bundle repeats sxid, acceptCode, flowCode and the
                                        // dzbzdszlDm value used in the XML, so the attachment
                                        // screen refers to the same request; sftjysq is set to
                                        // true.
                                        SerializableMap sMap = new SerializableMap();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("sxbt", "完税证明");
                                        map.put("sxid", sxid);
                                        map.put("slswsx_dm", acceptCode);
                                        map.put("lcswsx_dm", flowCode);
                                        map.put("dzbzdszlDm", "BDA0510104");
                                        map.put("sftjysq", true);
                                        map.put("sqrq", DateUtils.getToday());
                                        sMap.setMap(map);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ysqMap", sMap);

                                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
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
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorMsg) {
                        super.handleError(error, errorMsg);
                    }
                });

    }
}
