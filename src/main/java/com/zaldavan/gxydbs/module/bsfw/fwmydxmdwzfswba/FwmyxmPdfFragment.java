/*
 * Builds and shows a PDF of the service-trade outbound payment filing, either as a preview of what
 * the user entered or as a read-only copy of a saved application. In preview mode the host
 * FwmyxmActivity supplies the form maps: buildPreviewParams turns them into template fields,
 * loadPdf(Map) fetches the PDF through service D1004, and the submit button sends buildSaveXml's
 * payload through D6666. In read-only mode the saved record is fetched through D6666, loaded into
 * mainVoMap, ysqywslxxMap and zfGridMap, has its code values resolved to names through dictionary
 * queries, and is then rendered by buildPdfParams. Both paths use the same template form id and
 * the same PDF loader.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标题: PDF预览页面 <br>
 */
public class FwmyxmPdfFragment extends PdfBaseFragment {

    private FwmyxmActivity sxActivity;
    /**
     * Set only when the arguments carry "wdysq_sxid"; it marks the read-only path and picks the
     * display mode passed to showPdfBytesInView.
     */
    private Boolean fromWdysq = false;
    /**
     * Empty until the arguments supply "sxid" or the submit click generates a UUID; it becomes
     * lcslid and sxid in the saved XML and the PDF file name. The read-only path passes its id
     * straight to loadSxData and leaves this field as initialized.
     */
    private String sxid = "";
    /**
     * Read once when the fragment instance is created; supplies the taxpayer's identity and
     * tax-office fields to both PDF maps and to the save XML.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Filled only by fillFormData and its dictionary callback. All three maps start empty, so a
     * section missing from the saved record yields nulls that toNonNullString turns into text.
     */
    private Map<String, Object> mainVoMap = new HashMap<String, Object>();
    private Map<String, Object> ysqywslxxMap = new HashMap<String, Object>();
    private Map<String, Object> zfGridMap = new HashMap<String, Object>();
    private Bundle args;

    /**
     * Entry point called by the base fragment; it does nothing when no arguments are set, so
     * neither a PDF request nor a submit listener exists then.
     */
    @Override
    protected void loadPdf() {
        try {
            if (getArguments() != null) {
                args = getArguments();
                // "wdysq_sxid" selects read-only viewing of an existing application, so the submit
                // button is hidden and no save listener is attached.
                if (args.containsKey("wdysq_sxid")) {
                    fromWdysq = true;
                    submitButton.setVisibility(View.GONE);
                    setTitle(args.getString("wdysq_ywmc"));
                    loadSxData(args.getString("wdysq_sxid"));
                } else {
                    setTitle("PDF预览");
                    // Preview mode requires the host to be a FwmyxmActivity, since every preview
                    // and save field is read from its maps.
                    sxActivity = (FwmyxmActivity) mActivity;
                    if (args.containsKey("sxid")) {
                        sxid = args.getString("sxid");
                    }
                    buildPreviewParams();
                    submitButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A UUID is created only when no id exists yet, so a retry after a
                            // failed save reuses the same id instead of creating a second
                            // application.
                            if (sxid.isEmpty()) sxid = PbUtils.generateUuid();
                            saveSxsq();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception in setup, such as the cast above failing, is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 拉取我的申请数据并填充表单
     */
    private void loadSxData(String sxid) {
        // The progress dialog is dismissed in handleResult before the form is filled.
        AnimDialogHelper.alertProgressMessage(mActivity);

        Map<String, Object> params = new HashMap<String, Object>();
        // The request body is a single sxid element wrapping the application id.
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
                fillFormData(response);
            }
        });
    }

    /**
     * 填充表单数据
     */
    private void fillFormData(Object response) {

        // The response is written to JSON and parsed back, then the DzswjYspXmlsjbVO section is
        // taken from the resulting map.
        Map<String, Object> xmlsbMap = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) response))
                .get("DzswjYspXmlsjbVO");
        // When the record has no yspzXmlsj section nothing further runs: no dictionary lookup and
        // no PDF request.
        if (xmlsbMap.get("yspzXmlsj") != null) {
            Map<String, Object> diwapt = (Map<String, Object>) xmlsbMap.get("yspzXmlsj");
            if (diwapt.get("zmFwmydxmdwzfswbaVO") != null)
                mainVoMap = (Map<String, Object>) diwapt.get("zmFwmydxmdwzfswbaVO");
            if (diwapt.get("djYsqywslxxbVO") != null)
                ysqywslxxMap = (Map<String, Object>) diwapt.get("djYsqywslxxbVO");
            // Only the first row of the payment grid is used; an empty row list leaves zfGridMap
            // empty.
            if (diwapt.get("fwmydwzfzmhtjezfGrid") != null) {
                List<Map<String, Object>> ggggrid = (List<Map<String, Object>>) JSONUtils
                        .getListValue((Map<String, Object>) diwapt.get("fwmydwzfzmhtjezfGrid"), "fwmydwzfzmhtjezfGridlb");
                if (ggggrid.size() > 0)
                    zfGridMap = ggggrid.get(0);
            }

            // The three arrays are parallel: index 0 queries the bank dictionary by yhhb_dm, index
            // 1 the currency dictionary by HBSZ_DM with two codes, index 2 the country or region
            // dictionary by gjhdqsz_dm. The callback receives the results keyed by dictionary
            // name.
            DMUtils.queryDictsWithParams(mActivity, new String[]{"DM_GY_YHHB", "DM_GY_HB", "dm_gy_gjhdq"},
                new String[]{"yhhb_dm", "HBSZ_DM", "gjhdqsz_dm"},
                new List[]{Arrays.asList(WdsbUtils.toNonNullString(mainVoMap.get("jnzfrfhyxDm"))),
                        Arrays.asList(WdsbUtils.toNonNullString(zfGridMap.get("htxyhzfzbzDm")),
                            WdsbUtils.toNonNullString(zfGridMap.get("yzfjebzszDm"))),
                        Arrays.asList(WdsbUtils.toNonNullString(mainVoMap.get("jwskfssgjhdqszDm")))},
                new CallbackWithObjectHandler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onCallback(Object data) {
                        // Each dictionary result is a list of entries carrying "code" and "text".
                        Map<String, List<Map<String, Object>>> dictsMap = (Map<String, List<Map<String, Object>>>) data;
                        List<Map<String, Object>> hb = (List<Map<String, Object>>) dictsMap.get("DM_GY_HB");
                        List<Map<String, Object>> yhhb = (List<Map<String, Object>>) dictsMap.get("DM_GY_YHHB");
                        // The bank name whose code equals the saved bank code is stored as hkyhmc,
                        // which buildPdfParams prints as jnzfrfhyh.
                        if (yhhb.size() > 0) {
                            for (Map<String, Object> map : yhhb) {
                                if (map.get("code").equals(
                                    WdsbUtils.toNonNullString(mainVoMap.get("jnzfrfhyxDm")))) {
                                    mainVoMap.put("hkyhmc", map.get("text"));
                                }
                            }
                        }
                        if (hb.size() > 0) {
                            // One pass fills both currency names; when the contract currency and
                            // the paid currency share a code, both receive the same text.
                            for (Map<String, Object> map : hb) {
                                if (map.get("code").equals(
                                    WdsbUtils.toNonNullString(zfGridMap.get("htxyhzfzbzDm")))) {
                                    zfGridMap.put("htxyhzfzbzmc", map.get("text"));
                                }

                                if (map.get("code").equals(
                                    WdsbUtils.toNonNullString(zfGridMap.get("yzfjebzszDm")))) {
                                    zfGridMap.put("yzfjebzszmc", map.get("text"));
                                }
                            }
                        }

                        List<Map<String, Object>> hdq = (List<Map<String, Object>>) dictsMap.get("dm_gy_gjhdq");
                        // The first entry's text is taken without comparing codes, so the result
                        // depends on the query returning only the saved country code.
                        if (hdq.size() > 0) {
                            mainVoMap.put("jwskfssgjhdqszMc",
                                hdq.get(0).get("text"));
                        }

                        // The PDF is requested only after the names are resolved, because
                        // buildPdfParams reads hkyhmc, jwskfssgjhdqszMc and the two currency names
                        // added above.
                        buildPdfParams();
                    }
                });
        }
    }

    /**
     * 构造pdf查看页面参数
     */
    private void buildPdfParams() {

        // Holds the same template keys as buildPreviewParams, but every value comes from the saved
        // record instead of the host activity.
        Map<String, Object> pdfMap = new HashMap<String, Object>();
        // Both bh and jwhtdjbh print the saved htdjbh.
        pdfMap.put("bh", WdsbUtils.toNonNullString(mainVoMap.get("htdjbh")));
        pdfMap.put("nsrsbh", nsrdjxx.getNsrsbh());
        pdfMap.put("nsrmc", nsrdjxx.getNsrmc());
        // 基本信息
        /* 境内支付人主要信息 */
        pdfMap.put("jnzfrdzhzs", WdsbUtils.toNonNullString(mainVoMap.get("jnzfrdzhzs")));
        pdfMap.put("jnzfrfhyh", WdsbUtils.toNonNullString(mainVoMap.get("hkyhmc")));
        pdfMap.put("jnzfrfhzh", WdsbUtils.toNonNullString(mainVoMap.get("jnzfrfhzh")));
        pdfMap.put("jnzfrlxrxm", WdsbUtils.toNonNullString(mainVoMap.get("jnzfrlxrxm")));
        pdfMap.put("jnzfrlxdh", WdsbUtils.toNonNullString(mainVoMap.get("jnzfrlxdh")));
        /* 境外收款人主要信息 */
        pdfMap.put("jwskfmc", WdsbUtils.toNonNullString(mainVoMap.get("jwskfmc")));
        pdfMap.put("jwskfgjhdq", WdsbUtils.toNonNullString(mainVoMap.get("jwskfssgjhdqszMc")));
        pdfMap.put("jwskfdz", WdsbUtils.toNonNullString(mainVoMap.get("jwskfdz")));
        // The saved flag uses "0" for yes: "0" prints 是 and any other value, including a missing
        // one, prints 否. A preview answer of "Y" is saved as "0" by buildSaveXml and so prints 是
        // here too.
        pdfMap.put("jwskfsfgl",
            WdsbUtils.toNonNullString(mainVoMap.get("jnwjgglbz")).equals("0") ? "是" : "否");
        pdfMap.put("jwshyh", WdsbUtils.toNonNullString(mainVoMap.get("jwskrshyxmc")));
        pdfMap.put("jwshzh", WdsbUtils.toNonNullString(mainVoMap.get("jwskrshzh")));
        /* 合同协议及对外支付信息 */
        pdfMap.put("jwhtdjbh", WdsbUtils.toNonNullString(mainVoMap.get("htdjbh")));
        pdfMap.put("htxyhzfpzmc", WdsbUtils.toNonNullString(mainVoMap.get("hthxymc")));
        pdfMap.put("htxyhzfpzbh", WdsbUtils.toNonNullString(mainVoMap.get("hthm")));
        pdfMap.put("htxyhzfpzzje", WdsbUtils.toNonNullString(zfGridMap.get("htxyhzfpzzje")));
        pdfMap.put("htxyhzfpzbz", WdsbUtils.toNonNullString(zfGridMap.get("htxyhzfpzzfbz")));
        // This key holds the resolved currency name, not the code.
        pdfMap.put("htxyhzfpzbzDm", WdsbUtils.toNonNullString(zfGridMap.get("htxyhzfzbzmc")));
        pdfMap.put("yfje", WdsbUtils.toNonNullString(zfGridMap.get("yzfje")));
        pdfMap.put("yfbz", WdsbUtils.toNonNullString(zfGridMap.get("yzfjebzszmc")));
        pdfMap.put("bcfhje", WdsbUtils.toNonNullString(zfGridMap.get("bcfhje")));
        // The refund currency reuses the paid currency name, since the save writes one currency
        // code into all three currency fields.
        pdfMap.put("bcfhbz", WdsbUtils.toNonNullString(zfGridMap.get("yzfjebzszmc")));
        pdfMap.put("fhrq", WdsbUtils.toNonNullString(zfGridMap.get("yjfhrq")));
        pdfMap.put("htzxqxq", WdsbUtils.toNonNullString(mainVoMap.get("htzxqxq")));
        pdfMap.put("htzxqxz", WdsbUtils.toNonNullString(mainVoMap.get("htzxqxz")));
        pdfMap.put("jbr", WdsbUtils.getOperatorName());
        // The handling date is the saved slrq, which buildSaveXml filled with the server time at
        // submission.
        pdfMap.put("jbrq", WdsbUtils.toNonNullString(mainVoMap.get("slrq")));
        /* 办理人员及备案信息 */
        pdfMap.put("blrysfzjlx", "");
        pdfMap.put("blrysfzjhm", "");
        pdfMap.put("bar", "");
        pdfMap.put("barq", "");
        pdfMap.put("baswjg", nsrdjxx.getZgswjmc());
        Map<String, Object> params = new HashMap<String, Object>();
        // Same form id as buildPreviewParams, so both paths render the same template.
        params.put("formId", "051011003");
        params.put("params", XmlUtils.toXml(pdfMap));


        loadPdf(params);
    }

    /**
     * 构造保存申请的报文，其中 request 内为转义后的 HXZGZM00039Request V1.0 报文
     */
    private String buildSaveXml() {

        // The inner taxML document is written with &lt; and &gt; entities so that it travels as
        // text inside the outer request element.
        StringBuffer taxML = new StringBuffer();

        taxML.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n");
        taxML.append("&lt;!--\u7528XMLSpy v2011 rel. 2 sp1\u4ea7\u751f\u7684 XML\u6587\u4ef6(http://www.altova.com)--&gt;\n");
        // Root element of the HXZGZM00039Request message with its schema location and namespaces.
        taxML.append("&lt;taxML xsi:type=\"HXZGZM00039Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_ZM_00039_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n");
        taxML.append("&lt;zmFwmydxmdwzfswbaVO&gt;\n");
        // Sent empty.
        taxML.append("&lt;dwzfbauuid/&gt;\n");
        // Uses the sxid set by the submit click; the same id goes into lcslid of the second
        // section and into lcslid and sxid of the outer header.
        taxML.append("&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n");
        taxML.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
        taxML.append("&lt;jnzfrnsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/jnzfrnsrsbh&gt;\n");
        taxML.append("&lt;jnzfrdmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/jnzfrdmc&gt;\n");
        // Payer contact, address, region and bank data come from the activity's payer map; missing
        // keys become text through toNonNullString.
        taxML.append("&lt;jnzfrlxrxm&gt;" + WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("lxr")) + "&lt;/jnzfrlxrxm&gt;\n");
        taxML.append("&lt;jnzfrlxdh&gt;" + WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("lxdh")) + "&lt;/jnzfrlxdh&gt;\n");
        taxML.append("&lt;jnzfrdzhzs&gt;" + WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("dzhzs")) + "&lt;/jnzfrdzhzs&gt;\n");
        taxML.append("&lt;xzqhszDm&gt;" + WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("xzqh")) + "&lt;/xzqhszDm&gt;\n");
        taxML.append("&lt;jnzfrfhyxDm&gt;" + WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("hkyh")) + "&lt;/jnzfrfhyxDm&gt;\n");
        taxML.append("&lt;yhyywdDm&gt;" + WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("yhyywdDm")) + "&lt;/yhyywdDm&gt;\n");
        taxML.append("&lt;jnzfrfhzh&gt;" + WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("hkzh")) + "&lt;/jnzfrfhzh&gt;\n");
        taxML.append("&lt;jwskfmc&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("jwskfmc")) + "&lt;/jwskfmc&gt;\n");
        taxML.append("&lt;jwskfdz&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("jwskfdz")) + "&lt;/jwskfdz&gt;\n");
        taxML.append("&lt;jwskrshyxmc&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("shyy")) + "&lt;/jwskrshyxmc&gt;\n");
        taxML.append("&lt;jwskrshzh&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("shzh")) + "&lt;/jwskrshzh&gt;\n");
        taxML.append("&lt;jwskfssgjhdqszDm&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("jwskfssgjhdqszDm")) + "&lt;/jwskfssgjhdqszDm&gt;\n");
        // The form answer "Y" is stored as "0" and anything else as "1"; buildPdfParams reverses
        // this when printing 是 or 否.
        taxML.append("&lt;jnwjgglbz&gt;" + (WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("jnwjgsfgl")).equals("Y") ? "0" : "1") + "&lt;/jnwjgglbz&gt;\n");
        // The contract registration number comes from the contract map, while the contract number,
        // name and term below are read from the payee map.
        taxML.append("&lt;htdjbh&gt;" + WdsbUtils.toNonNullString(sxActivity.getHtxxMap().get("bh")) + "&lt;/htdjbh&gt;\n");
        taxML.append("&lt;hthm&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("hthm")) + "&lt;/hthm&gt;\n");
        taxML.append("&lt;hthxymc&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("hthxymc")) + "&lt;/hthxymc&gt;\n");
        taxML.append("&lt;htzxqxq&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("htzxqxq")) + "&lt;/htzxqxq&gt;\n");
        taxML.append("&lt;htzxqxz&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("htzxqxz")) + "&lt;/htzxqxz&gt;\n");
        taxML.append("&lt;zgswjgGsDm&gt;" + nsrdjxx.getZgswjDm() + "&lt;/zgswjgGsDm&gt;\n");
        // The recorder code is the app's dictionary code, also used as hzrDm, xgrDm and the outer
        // lrrDm.
        taxML.append("&lt;lrrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/lrrDm&gt;\n");
        // getServerTime is called again for each date field rather than read once.
        taxML.append("&lt;lrrq&gt;" + sxActivity.getServerTime() + "&lt;/lrrq&gt;\n");
        taxML.append("&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;\n");
        taxML.append("&lt;slrq&gt;" + sxActivity.getServerTime() + "&lt;/slrq&gt;\n");
        taxML.append("&lt;jwskrlxDm&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("jwskrlx")) + "&lt;/jwskrlxDm&gt;\n");
        taxML.append("&lt;syyhmc1/&gt;\n");
        taxML.append("&lt;/zmFwmydxmdwzfswbaVO&gt;\n");

        // Second section: the acceptance record for the application, keyed by the same djxh and
        // lcslid.
        taxML.append("&lt;djYsqywslxxbVO&gt;\n");

        taxML.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
        taxML.append("&lt;slswsxDm&gt;" + sxActivity.getSlswsx_dm() + "&lt;/slswsxDm&gt;\n");
        taxML.append("&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n");
        // The cast to Object routes the value through the same toNonNullString used for map
        // values.
        taxML.append("&lt;slrDm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getSsglyDm()) + "&lt;/slrDm&gt;\n");
        taxML.append("&lt;slrq&gt;" + sxActivity.getServerTime() + "&lt;/slrq&gt;\n");
        taxML.append("&lt;slswjgDm&gt;" + nsrdjxx.getZgswjDm() + "&lt;/slswjgDm&gt;\n");
        // The approval date is filled with the contract start date htzxqxq.
        taxML.append("&lt;hzrq&gt;" + WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("htzxqxq")) + "&lt;/hzrq&gt;\n");
        taxML.append("&lt;hzrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/hzrDm&gt;\n");
        taxML.append("&lt;hzswjgDm&gt;" + nsrdjxx.getZgswjDm() + "&lt;/hzswjgDm&gt;\n");
        taxML.append("&lt;lrrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/lrrDm&gt;\n");
        taxML.append("&lt;lrrq&gt;" + sxActivity.getServerTime() + "&lt;/lrrq&gt;\n");
        taxML.append("&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;\n");
        taxML.append("&lt;/djYsqywslxxbVO&gt;\n");

        // djxh is also written directly under taxML, outside both sections.
        taxML.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
        taxML.append("&lt;fwmydwzfzmhtjezfGrid&gt;\n");
        taxML.append("&lt;fwmydwzfzmhtjezfGridlb&gt;\n");

        // The grid always holds exactly one row built from the activity's payment map.
        taxML.append("&lt;htxyhzfpzzfbz&gt;" + WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("htxyhzfpzzfbz")) + "&lt;/htxyhzfpzzfbz&gt;\n");
        taxML.append("&lt;bcfhje&gt;" + WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("bcfhje")) + "&lt;/bcfhje&gt;\n");
        // The refund, paid and contract currency codes all take the single htxyhzfzbzDm value.
        taxML.append("&lt;bcfhjebzszDm&gt;" + WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("htxyhzfzbzDm")) + "&lt;/bcfhjebzszDm&gt;\n");
        // Amounts go through toAmountString, the other grid fields through toNonNullString.
        taxML.append("&lt;htxyhzfpzzje&gt;" + WdsbUtils.toAmountString(sxActivity.getZfmxMap().get("htxyhzfpzzje")) + "&lt;/htxyhzfpzzje&gt;\n");
        taxML.append("&lt;yjfhrq&gt;" + WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("yjfhrq")) + "&lt;/yjfhrq&gt;\n");
        taxML.append("&lt;yzfje&gt;" + WdsbUtils.toAmountString(sxActivity.getZfmxMap().get("yfje")) + "&lt;/yzfje&gt;\n");
        taxML.append("&lt;yzfjebzszDm&gt;" + WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("htxyhzfzbzDm")) + "&lt;/yzfjebzszDm&gt;\n");
        taxML.append("&lt;htxyhzfzbzDm&gt;" + WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("htxyhzfzbzDm")) + "&lt;/htxyhzfzbzDm&gt;\n");

        taxML.append("&lt;/fwmydwzfzmhtjezfGridlb&gt;\n");
        taxML.append("&lt;/fwmydwzfzmhtjezfGrid&gt;");

        taxML.append("&lt;/taxML&gt;\n");

        StringBuffer sb = new StringBuffer();

        // The outer header describes the application itself: status, approval and URL fields go
        // blank, while ids, taxpayer data, the service codes and the fixed title are filled.
        sb.append("<DzswjYspSxVO>")
            .append("<xgrq></xgrq>\n")
            .append("<lrrDm>")
            .append(PbUtils.getAppDictCode())
            .append("</lrrDm>\n")
            .append("<yshryDm></yshryDm>\n")
            .append("<dzbzdszlDm>").append(sxActivity.getDzbzdszlDm()).append("</dzbzdszlDm>\n")
            .append("<xtbm>").append("DZSWJAPP").append("</xtbm>\n")
            .append("<ywyDm>A13</ywyDm>\n")
            .append("<lrrq>").append(sxActivity.getServerTime()).append("</lrrq>\n")
            .append("<yshsj></yshsj>\n")
            .append("<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>\n")
            .append("<sxblztDm></sxblztDm>\n")
            .append("<ysbtghzzlDm></ysbtghzzlDm>\n")
            .append("<zgswskfjDm>").append(nsrdjxx.getZgswskfjDm()).append("</zgswskfjDm>\n")
            .append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>\n")
            .append("<lcslid>").append(sxid).append("</lcslid>\n")
            .append("<slswsxDm>").append(sxActivity.getSlswsx_dm()).append("</slswsxDm>\n")
            .append("<sqlsh></sqlsh>\n")
            .append("<filename></filename>\n")
            .append("<sxbt>服务贸易等项目对外支付税务备案</sxbt>\n")
            .append("<slyj></slyj>\n")
            .append("<spjg></spjg>\n")
            .append("<xgrDm>").append(PbUtils.getAppDictCode()).append("</xgrDm>\n")
            .append("<cxbz></cxbz>\n")
            .append("<lcswsxDm>").append(sxActivity.getLcswsx_dm()).append("</lcswsxDm>\n")
            .append("<xzqhszDm></xzqhszDm>\n")
            .append("<zgswjDm>").append(nsrdjxx.getZgswjDm()).append("</zgswjDm>\n")
            .append("<sjgsdq></sjgsdq>\n")
            .append("<xybz></xybz>\n")
            .append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>\n")
            .append("<sxid>").append(sxid).append("</sxid>\n")
            .append("<scsxid></scsxid>\n")
            .append("<url></url>\n")
            .append("<yhid></yhid>\n")
            .append("<wsbjqx></wsbjqx>\n")
            .append("</DzswjYspSxVO>")
            .append("<DzswjYspQtxxVO>\n")
            .append("<request>").append(taxML.toString()).append("</request>")
            .append("</DzswjYspQtxxVO>");

        // Returns two sibling elements, DzswjYspSxVO and DzswjYspQtxxVO, without a single
        // enclosing root.
        return sb.toString();
    }

    /**
     * 保存申请
     */
    private void saveSxsq() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        // Disabled so a second tap cannot send a duplicate save while the request runs; on success
        // it stays disabled.
        submitButton.setEnabled(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        params.put("s", buildSaveXml());
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object response) {
                // Setting this static flag to "1" signals WdysqFragment that its list changed.
                WdysqFragment.isUpdata = "1";
                // Confirming opens the attachment upload for this application; declining closes
                // the activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {

                        dialog.dismiss();
                        // SerializableMap wraps the plain map so it can go into the Bundle.
                        SerializableMap map = new SerializableMap();
                        Map<String, Object> ysqMap = new HashMap<String, Object>();
                        ysqMap.put("sxbt", "服务贸易等项目对外支付税务备案");
                        ysqMap.put("sxid", sxid);
                        ysqMap.put("slswsx_dm", sxActivity.getSlswsx_dm());
                        ysqMap.put("lcswsx_dm", sxActivity.getLcswsx_dm());
                        ysqMap.put("dzbzdszlDm", sxActivity.getDzbzdszlDm());
                        // Tells the upload screen the application has already been saved.
                        ysqMap.put("sftjysq", true);
                        ysqMap.put("sqrq", sxActivity.getServerTime());
                        map.setMap(ysqMap);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", map);
                        // The upload screen receives the same sxid, service codes and server time
                        // used in the save.
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {

                        dialog.dismiss();

                        // Declining the upload ends the filing flow.
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorStr) {
                super.handleError(error, errorStr);
                // Re-enabled only on failure, so the user can retry with the same sxid.
                submitButton.setEnabled(true);
            }
        });
    }


    /**
     * 构造pdf预览页面参数
     */
    private void buildPreviewParams() {

        // Mirrors buildPdfParams key by key, reading the host activity's maps instead of the saved
        // record.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("bh", WdsbUtils.toNonNullString(sxActivity.getHtxxMap().get("bh")));
        map.put("nsrsbh", nsrdjxx.getNsrsbh());
        map.put("nsrmc", nsrdjxx.getNsrmc());
        // 基本信息
        /* 境内支付人主要信息 */
        map.put("jnzfrdzhzs", WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("dzhzs")));
        // The payer map already holds the bank name as hkyhmc, so no dictionary lookup is needed
        // here.
        map.put("jnzfrfhyh", WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("hkyhmc")));
        map.put("jnzfrfhzh", WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("hkzh")));
        map.put("jnzfrlxrxm", WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("lxr")));
        map.put("jnzfrlxdh", WdsbUtils.toNonNullString(sxActivity.getJnzfrxxMap().get("lxdh")));
        /* 境外收款人主要信息 */
        map.put("jwskfmc", WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("jwskfmc")));
        // The payee map already carries the country name under jwskfssgjhdqszMc.
        map.put("jwskfgjhdq", WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("jwskfssgjhdqszMc")));
        map.put("jwskfdz", WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("jwskfdz")));
        // The raw answer "Y" prints 是; any other value prints 否.
        map.put("jwskfsfgl",
            WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("jnwjgsfgl")).equals("Y") ? "是" : "否");
        map.put("jwshyh", WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("shyy")));
        map.put("jwshzh", WdsbUtils.toNonNullString(sxActivity.getJwskrMap().get("shzh")));
        /* 合同协议及对外支付信息 */
        map.put("jwhtdjbh", WdsbUtils.toNonNullString(sxActivity.getHtxxMap().get("bh")));
        map.put("htxyhzfpzmc", WdsbUtils.toNonNullString(sxActivity.getHtxxMap().get("hthxymc")));
        map.put("htxyhzfpzbh", WdsbUtils.toNonNullString(sxActivity.getHtxxMap().get("hthm")));
        map.put("htxyhzfpzzje", WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("htxyhzfpzzje")));
        map.put("htxyhzfpzbz", WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("htxyhzfpzzfbz")));
        // The three currency fields all print the payment map's single hbmc name.
        map.put("htxyhzfpzbzDm", WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("hbmc")));
        map.put("yfje", WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("yfje")));
        map.put("yfbz", WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("hbmc")));
        map.put("bcfhje", WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("bcfhje")));
        map.put("bcfhbz", WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("hbmc")));
        map.put("fhrq", WdsbUtils.toNonNullString(sxActivity.getZfmxMap().get("yjfhrq")));
        map.put("htzxqxq", WdsbUtils.toNonNullString(sxActivity.getHtxxMap().get("htzxqxq")));
        map.put("htzxqxz", WdsbUtils.toNonNullString(sxActivity.getHtxxMap().get("htzxqxz")));
        map.put("jbr", WdsbUtils.getOperatorName());
        // The handling date is the current server time, as in the later save.
        map.put("jbrq", sxActivity.getServerTime());
        /* 办理人员及备案信息 */
        map.put("blrysfzjlx", "");
        map.put("blrysfzjhm", "");
        map.put("bar", "");
        map.put("barq", "");
        map.put("baswjg", nsrdjxx.getZgswjmc());
        Map<String, Object> params = new HashMap<String, Object>();
        // Same template as the saved-record view.
        params.put("formId", "051011003");
        params.put("params", XmlUtils.toXml(map));

        loadPdf(params);
    }

    /**
     * 加载PDF
     */
    private void loadPdf(Map<String, Object> params) {
        // Shown for both paths and dismissed after the bytes are handed to the viewer.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        // D1004 renders the template named by formId from the XML field map.
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object response) {

                // The display mode argument differs between read-only viewing and preview; the
                // file name is built from the sxid field.
                if (fromWdysq)
                    PbUtils.showPdfBytesInView(response, 3, sxid + ".pdf", mActivity, pdfView);
                else
                    PbUtils.showPdfBytesInView(response, 1, sxid + ".pdf", mActivity, pdfView);

                AnimDialogHelper.dismiss();
                // Enables submit after the PDF appears; on the read-only path the button is
                // hidden, so this has no visible effect there.
                submitButton.setEnabled(true);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorStr) {
                super.handleError(error, errorStr);
                // A failed PDF load still re-enables submit, so in preview the user can save
                // without having seen the PDF.
                submitButton.setEnabled(true);
            }
        });
    }
}
