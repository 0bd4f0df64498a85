/*
 * Shows a vehicle and vessel tax refund application as a rendered PDF and, for a new application,
 * saves it to the remote service. loadPdf picks a mode from the fragment arguments. In
 * saved-record mode it fetches a stored application by wdysq_sxid and shows it read-only. In
 * new-application mode it takes the detail rows and account data from the hosting CcstssqActivity.
 * Both paths end in buildFormXml, which turns the rows into grid and form parameters, sums the
 * paid and requested amounts into fields, and requests the PDF. In new mode the submit button
 * calls save, which reuses those sums in the message built by buildSaveXml and buildDetailXml.
 */
package com.zaldavan.gxydbs.module.bsfw.ccstssq;

import android.os.Bundle;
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
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcstssqPdfFragment extends PdfBaseFragment {
    /**
     * Host activity, assigned only in new-application mode; buildSaveXml, buildDetailXml and the
     * save success dialog all dereference it, so they work only in that mode.
     */
    CcstssqActivity activity;
    /**
     * Taxpayer registration data, read once from the global holder when the fragment object is
     * created; every taxpayer field in both the PDF form and the save message comes from this
     * snapshot.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * True when the fragment was opened with a wdysq_sxid argument. It switches the displayed
     * refund total to the saved value and picks the PDF view mode and file name in loadPdf(Map).
     */
    boolean fromWdysq = false;
    /**
     * Item id from the "sxid" argument; it is written as both lcslid and sxid in the save message,
     * passed on to the attachment upload screen, and names the PDF file.
     */
    String sxid = "";
    /**
     * Date text shown as the application date in the form; it comes from the activity in new mode
     * and from the saved jsrq element in saved-record mode.
     */
    String netTime = "";
    Bundle arguments;
    /**
     * These three fixed codes are written into the save message and copied into the bundle handed
     * to the attachment upload screen, so both sides carry the same values.
     */
    String slswsxDm="SLSXA071008010";
    String lcswsxDm="LCSXA071008002";
    String dzbzdszlDm="BDA0710121";
    //申请总退税费
    BigDecimal refundTotal = BigDecimal.ZERO;
    //申请总已缴税费
    BigDecimal taxTotal = BigDecimal.ZERO;
    /**
     * Rows parsed from a saved application; only the saved-record path fills it, and the new path
     * passes the activity's list to buildFormXml instead.
     */
    List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
    /**
     * Refund total read from the saved message's bctdsehj; shown as-is instead of the recomputed
     * refundTotal so the saved figure is what appears.
     */
    String savedRefundTotal = "0.00";
    @Override
    protected void loadPdf() {
        try {
            // Without arguments neither mode runs and no PDF is requested; only the view hiding
            // after the try block still happens.
            if (getArguments() != null) {
                arguments = getArguments();
                if (arguments.containsKey("wdysq_sxid")) {
                    fromWdysq = true;
                    setTitle(arguments.getString("wdysq_ywmc"));
                    // A saved application is display-only, so the submit button is removed and no
                    // click listener is attached.
                    submitButton.setVisibility(View.GONE);
                    loadSxxml(arguments.getString("wdysq_sxid"));
                } else {
                    setTitle(arguments.getString("title"));
                    activity = (CcstssqActivity) getActivity();
                    sxid = arguments.getString("sxid");
                    // netTime must be set before buildFormXml runs, because the form copies it
                    // into the application date.
                    netTime=activity.getNetTime();
                    buildFormXml(activity.getMxList());
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled before saving so a second tap cannot send the application
                            // twice; the save error handler re-enables it.
                            submitButton.setEnabled(false);
                            save();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a host activity of another type, is only printed, and the
            // fragment stays without a PDF.
            e.printStackTrace();
        }
        // Runs after the try block, so the view is hidden in both modes and even after an
        // exception.
        mActivity.getmMy().setVisibility(View.GONE);
    }

    /**
     * 根据事项ID读取已保存的申请报文
     */
    private void loadSxxml(String sxid) {
        // The progress dialog is dismissed at the start of the result handler; on error the
        // handler defers to the base class.
        AnimDialogHelper.alertProgressMessage(mActivity);
        final Map<String, Object> s = new HashMap<String, Object>();
        // The item id is wrapped in a single sxid element, which is the whole request payload
        // besides the transaction id.
        s.put("s", "<sxid>"+sxid+"</sxid>");
        s.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666",
                s, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        AnimDialogHelper.dismiss();
                        // The response is serialized to JSON and parsed again to get plain nested
                        // maps, then DzswjYspXmlsjbVO is taken from the top level.
                        Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) response)).get("DzswjYspXmlsjbVO");
                        // When the stored message or any nested section below is missing, nothing
                        // further happens and no PDF is requested.
                        if(dzswjYspXmlsjbVO.get("yspzXmlsj")!=null){
                            Map<String, Object> yspzXmlsjMap = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");
                            if (yspzXmlsjMap.containsKey("ZSCcstsTdskjlxsqbVO") && yspzXmlsjMap.get("ZSCcstsTdskjlxsqbVO") != null) {
                                Map<String, Object> zsCcstsMap = (Map<String, Object>) yspzXmlsjMap.get("ZSCcstsTdskjlxsqbVO");

                                //报文里的总退费
                                if (zsCcstsMap.containsKey("sfdyspForm") && zsCcstsMap.get("sfdyspForm") != null) {
                                    Map<String, Object> sfdyspFormMap = (Map<String, Object>) zsCcstsMap.get("sfdyspForm");
                                    // Taking jsrq here keeps the displayed application date equal
                                    // to the date stored with the saved message.
                                    netTime = (String) sfdyspFormMap.get("jsrq");
                                    savedRefundTotal = (String) sfdyspFormMap.get("bctdsehj");
                                }
                                //税费明细列表
                                if (zsCcstsMap.containsKey("tdsfmxGrid") && zsCcstsMap.get("tdsfmxGrid") != null) {
                                    // Replaces the field with the stored row list, which is then
                                    // passed to the code translation and to buildFormXml.
                                    detailList = JSONUtils.getListValue((Map<String, Object>) zsCcstsMap.get("tdsfmxGrid"), "tdsfmxGridlb");
                                    // The last array names the zsxmMc and zspmMc keys that
                                    // buildFormXml reads for the row labels, so the form is built
                                    // only inside onFinish, after translation completes.
                                    WdsbUtils.translateDmFields(mActivity,new String[]{"dm_gy_zsxm", "dm_gy_zspm"}, new String[]{"zsxmDm", "zspmDm"}, new String[]{"ZSXM_DM", "ZSPM_DM"}, new String[]{"zsxmMc", "zspmMc"}, detailList, new DMUtils.OnDmFinishListener() {
                                        @Override
                                        public void onFinish(Map<String, Object> data) {
                                            buildFormXml(detailList);
                                        }

                                        @Override
                                        public void onFail(RemoteServiceInvokeError error, String desc) {
                                            // On failure only a toast is shown; buildFormXml is
                                            // not called, so no PDF is loaded.
                                            toast("翻译代码失败");
                                        }
                                    });
                                }

                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorDesc)
                    {
                        super.handleError(error, errorDesc);
                    }
                });
    }

    /**
     * Numbers each row's elements from 1: sz and pmmc use i + 1 before the increment and the rest
     * use i after it, so the first row gets sz1, pmmc1, sksssq1, sphm1 and sjje1. Rows of 120 and
     * 80 paid give a sjjehj of 200. The totals are added into the fields, not into locals.
     */
    private void buildFormXml(List<Map<String, Object>> detailList) {
        StringBuffer formXml =  new StringBuffer();
        formXml.append("<grid>");
        // An empty list appends nothing more and requests no PDF, so the view stays blank.
        if (detailList.size() > 0) {
            int i = 0;

            for (Map<String, Object> sbzbmap : detailList) {
                formXml.append("<gridlb>");
                if (sbzbmap.containsKey("zsxmMc")) {
                    formXml.append("<sz" + (i + 1) + ">" + sbzbmap.get("zsxmMc") + "</sz" + (i + 1) + ">");
                }

                if (sbzbmap.containsKey("zspmMc")) {
                    formXml.append("<pmmc" + (i + 1) + ">" + sbzbmap.get("zspmMc") + "</pmmc" + (i + 1) + ">");
                }

                i++;
                // The tax period is rendered as start date, a hyphen, then end date within a
                // single element.
                formXml.append("<sksssq" + i + ">" + DateUtils.toDateString(sbzbmap.get("skssqq")) + "-" + DateUtils.toDateString(sbzbmap.get("skssqz"))  + "</sksssq" + i + ">");
                if (sbzbmap.containsKey("pzhm")) {
                    formXml.append("<sphm" + i + ">" + sbzbmap.get("pzhm") + "</sphm" + i + ">");
                }

                // Written for every row, even without a yjse key; the total below is added only
                // when the key is present.
                formXml.append("<sjje" + i + ">" + NumberUtils.formatTwoDecimals(NumberUtils.toDouble(sbzbmap.get("yjse"))) + "</sjje" + i + ">");

                if (sbzbmap.containsKey("yjse")) {
                    // Each row's value is converted through its string form to a double and added
                    // to the running total kept in the field.
                    taxTotal = taxTotal.add(new BigDecimal(Double.valueOf(sbzbmap.get("yjse").toString()).doubleValue()));
                }
                if (sbzbmap.containsKey("sqtdse")) {
                    refundTotal = refundTotal.add(new BigDecimal(Double.valueOf(sbzbmap.get("sqtdse").toString()).doubleValue()));
                }
                formXml.append("</gridlb>");
            }

            formXml.append("</grid>");

            //表单取值获取
            formXml.append("<form>");
            //申请人名称
            formXml.append("<sqrmc>" + WdsbUtils.getOperatorName() + "</sqrmc>");
            //联系人
            formXml.append("<lxrxm>" + textOf(nsrdjxx.getBsrxm()) + "</lxrxm>");
            //联系电话
            formXml.append("<lxdh>" + nsrdjxx.getFddbrgddh() + "</lxdh>");
            //纳税人名称
            formXml.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");
            //纳税人识别号
            formXml.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");
            //已缴纳的总税
            formXml.append("<sjjehj>" + taxTotal + "</sjjehj>");
            //申请退税总金额
            if (fromWdysq) {
                formXml.append("<sqtsje>" + savedRefundTotal + "</sqtsje>");
            } else {
                formXml.append("<sqtsje>" + refundTotal + "</sqtsje>");
            }
             //申请理由
            formXml
                    .append("<tssqly>" + "" + "</tssqly>")
                    //经办人
                    .append("<jbr></jbr>")
                    //申请日期
                    .append("<tssqrq>" + netTime + "</tssqrq>");
            formXml.append("</form>");

            // The finished grid and form text travel as the params entry, next to a fixed form id,
            // to the PDF rendering request.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formId", "071008001");
            map.put("params", formXml.toString());
            loadPdf(map);
        }
    }

    /**
     * Builds the full save payload. It has a DzswjYspSxVO record with the fixed codes, user code,
     * taxpayer data and item id, and a DzswjYspQtxxVO element carrying the escaped inner request.
     * It reads activity, so it is called only from new-application mode.
     */
    private String buildSaveXml() {
        StringBuffer formXml =  new StringBuffer();
        //DzswjYspSxVO开始
        formXml.append("<DzswjYspSxVO><xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getUserDm() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A07</ywyDm>\n" +
                "<lrrq>" + activity.getNetTime() + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm()  + "</zgswskfjDm>\n" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + sxid + "</lcslid>\n" +
                "<slswsxDm>" + slswsxDm + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename></filename>\n" +
                "<sxbt>车船税退税申请</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm>" + PbUtils.getUserDm() + "</xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n" +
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

        //DzswjYspQtxxVO开始
        formXml.append("<DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGZS00373Request\" " +
                "xmlbh=\"String\" " +
                "bbh=\"String\" "+
                "xmlmc=\"String\" "+
                "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00373_Request_V1.0.xsd\" "+
                "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;");

        // The inner taxML request is written with &lt; and &gt; entities because it travels as
        // text inside the outer request element. Raw tags here would be read as part of the outer
        // DzswjYspQtxxVO structure. Its bctdsehj value is refundTotal, which is only summed in
        // buildFormXml, so the form must be built before save runs.
        formXml.append("&lt;ZSCcstsTdskjlxsqbVO&gt;\n" +
                "&lt;jbxxqForm&gt;\n" +
                "&lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;\n" +
                "&lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;\n" +
                "&lt;grnsrsbh&gt;&lt;/grnsrsbh&gt;\n" +
                "&lt;grmc&gt;&lt;/grmc&gt;\n" +
                "&lt;tdsfyylxDm&gt;" + activity.getCkzhzhMap().get("tsyylxDm") + "&lt;/tdsfyylxDm&gt;\n" +
                "&lt;yhyywdDm&gt;" + activity.getCkzhzhMap().get("yhyywdDm") + "&lt;/yhyywdDm&gt;\n" +
                "&lt;zhmc&gt;" + activity.getCkzhzhMap().get("zhmc") + "&lt;/zhmc&gt;\n" +
                "&lt;yhzh&gt;" + activity.getCkzhzhMap().get("yhzh") + "&lt;/yhzh&gt;\n" +
                "&lt;tdsfsDm&gt;1&lt;/tdsfsDm&gt;\n" +
                "&lt;grdjxh&gt;&lt;/grdjxh&gt;\n" +
                "&lt;sfzjhm&gt;&lt;/sfzjhm&gt;\n" +
                "&lt;tsfqfsdm&gt;&lt;/tsfqfsdm&gt;\n" +
                "&lt;/jbxxqForm&gt;\n"+
                "&lt;tdsfmxGrid&gt;\n"+
                buildDetailXml()+
                "&lt;/tdsfmxGrid&gt;\n"+
                "&lt;sfdyspForm&gt;\n" +
                "&lt;bctdsehj&gt;" + refundTotal + "&lt;/bctdsehj&gt;\n" +
                "&lt;dcbz&gt;0&lt;/dcbz&gt;\n" +
                "&lt;jsrDm&gt;" + PbUtils.getUserDm() + "&lt;/jsrDm&gt;\n" +
                "&lt;jsrq&gt;" + activity.getNetTime() + "&lt;/jsrq&gt;\n" +
                "&lt;/sfdyspForm&gt;\n" +
                "&lt;/ZSCcstsTdskjlxsqbVO&gt;");


        // Closes the inner taxML as escaped text, then closes the real request and DzswjYspQtxxVO
        // tags, matching the openings written earlier.
        formXml.append("&lt;/taxML&gt;\n"+
                        "</request>" +
                "</DzswjYspQtxxVO>");

        return formXml.toString();
    }

    /**
     * 拼接退税明细列表xml
     */
    private String buildDetailXml() {
        // Serializes the activity's rows, not the detailList field, so it matches the rows that
        // buildFormXml used in new mode.
        StringBuffer formXml =  new StringBuffer();
        if (activity.getMxList().size() > 0) {
            for (Map<String, Object> map : activity.getMxList()) {
                // Each value goes through textOf, so a missing or null value is written as an
                // empty element instead of the text null. Vehicle and vessel identifier elements
                // are always written empty.
                formXml.append("&lt;tdsfmxGridlb&gt;\n"+
                        "&lt;ydtlyuuid&gt;" + textOf(map.get("ydtlyuuid")) + "&lt;/ydtlyuuid&gt;\n"+
                        "&lt;pzhm&gt;" + textOf(map.get("pzhm")) + "&lt;/pzhm&gt;\n"+
                        "&lt;zsxmDm&gt;" + textOf(map.get("zsxmDm")) + "&lt;/zsxmDm&gt;\n"+
                        "&lt;zspmDm&gt;" + textOf(map.get("zspmDm")) + "&lt;/zspmDm&gt;\n"+
                        "&lt;skssqq&gt;" + textOf(map.get("skssqq")) + "&lt;/skssqq&gt;\n"+
                        "&lt;skssqz&gt;" + textOf(map.get("skssqz")) + "&lt;/skssqz&gt;\n"+
                        "&lt;jkfsrq&gt;" + textOf(map.get("jkfsrq")) + "&lt;/jkfsrq&gt;\n"+
                        "&lt;rkrq&gt;" + textOf(map.get("rkrq")) + "&lt;/rkrq&gt;\n"+
                        "&lt;yjse&gt;" + textOf(map.get("yjse")) + "&lt;/yjse&gt;\n"+
                        "&lt;ljytdje&gt;" + textOf(map.get("ljytdje")) + "&lt;/ljytdje&gt;\n"+
                        "&lt;syktdje&gt;" + textOf(map.get("syktdje")) + "&lt;/syktdje&gt;\n"+
                        "&lt;sqtdse&gt;" + textOf(map.get("sqtdse")) + "&lt;/sqtdse&gt;\n"+
                        "&lt;clsbdh&gt;&lt;/clsbdh&gt;\n"+
                        "&lt;jdchphm&gt;&lt;/jdchphm&gt;\n"+
                        "&lt;cbsbh&gt;&lt;/cbsbh&gt;\n"+
                        "&lt;cbpzhm&gt;&lt;/cbpzhm&gt;\n"+
                        "&lt;kssl&gt;" + textOf(map.get("kssl")) + "&lt;/kssl&gt;\n"+
                        "&lt;jsyj&gt;" + textOf(map.get("jsyj")) + "&lt;/jsyj&gt;\n"+
                        "&lt;spuuid&gt;" + textOf(map.get("spuuid")) + "&lt;/spuuid&gt;\n"+
                        "&lt;sybh1&gt;" + textOf(map.get("sybh1")) + "&lt;/sybh1&gt;\n"+
                        "&lt;bz&gt;" + textOf(map.get("bz")) + "&lt;/bz&gt;\n"+
                        "&lt;yskmDm&gt;" + textOf(map.get("yskmDm")) + "&lt;/yskmDm&gt;\n"+
                        "&lt;ysfpblDm&gt;" + textOf(map.get("ysfpblDm")) + "&lt;/ysfpblDm&gt;\n"+
                        "&lt;skgkDm&gt;" + textOf(map.get("skgkDm")) + "&lt;/skgkDm&gt;\n"+
                      "&lt;/tdsfmxGridlb&gt;");
            }
        }

        // An empty row list yields an empty string, leaving the tdsfmxGrid element with no rows.
        return formXml.toString();
    }

    /**
     * Sends the save message built by buildSaveXml under a fixed transaction id. On success it
     * raises a static flag on WdysqFragment and asks whether to continue to attachment upload.
     */
    private void save() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        map.put("s", buildSaveXml());
        RemoteServiceInvoker.invokeService("D6666",
                map, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        // Set on success only, as a flag on WdysqFragment that a save has been
                        // made.
                        WdysqFragment.isUpdata="1";
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(final AnimAlertDialog dialog) {
                                dialog.dismiss();
                                // The upload screen receives the same item id, fixed codes and
                                // application date used in the save message, wrapped in a
                                // serializable map under ysqMap.
                                SerializableMap mySerializableMap = new SerializableMap();
                                Map<String, Object> m = new HashMap<String, Object>();
                                m.put("sxbt", "车船税退税申请");
                                m.put("sxid", sxid);
                                m.put("slswsx_dm", slswsxDm);
                                m.put("lcswsx_dm", lcswsxDm);
                                m.put("dzbzdszlDm", dzbzdszlDm);
                                m.put("sftjysq", true);
                                m.put("sqrq", activity.getNetTime());
                                mySerializableMap.setMap(m);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ysqMap", mySerializableMap);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(final AnimAlertDialog dialog) {
                                dialog.dismiss();
                                // Declining the upload finishes the hosting activity, leaving the
                                // saved application as it is.
                                mActivity.finish();
                            }
                        });
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorDesc)
                    {
                        super.handleError(error, errorDesc);
                        // Re-enabled because the click handler disabled it; after a failed save
                        // the user can submit again.
                        submitButton.setEnabled(true);
                    }
                });
    }

    /**
     * Sends the form parameters to the rendering service and shows the returned bytes in pdfView.
     * The view mode number and the file name depend on fromWdysq, and the file is named after the
     * matching item id argument.
     */
    private void loadPdf(Map<String, Object> m) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", m,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        if (fromWdysq) {
                            PbUtils.showPdfBytesInView(response, 3, arguments.getString("wdysq_sxid") + ".pdf", mActivity, pdfView);
                        } else {
                            PbUtils.showPdfBytesInView(response, 1, arguments.getString("sxid") + ".pdf", mActivity, pdfView);
                        }
                        AnimDialogHelper.dismiss();
                        // The button is re-enabled after the PDF is shown, and in saved-record
                        // mode it stays hidden.
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorDesc)
                    {
                        super.handleError(error, errorDesc);
                        // The error path also re-enables the button, so a failed render does not
                        // leave submission blocked.
                        submitButton.setEnabled(true);
                    }
                });
    }

    /**
     * Normalizes values for XML text: null, an empty string and the literal text null all become
     * empty, so a null yields an empty element.
     */
    private String textOf(Object value) {
        if (value == null || value.toString().isEmpty() || value.toString().equals("null")) {
            return "";
        }
        return value.toString();
    }
}
