/*
 * Shows a PDF preview of an application form and, for a new application, saves it to the server.
 * The overriding loadPdf chooses a path from the launch arguments. With "sxid", it reads the
 * applicant and detail maps held in static fields of YxswxzxkActivity. Otherwise it sets
 * fromWdysq, hides the submit button and fetches a saved application through loadSxData, whose
 * codes dmUtil then turns into names. Both paths, once data is ready, call buildFormParams, which
 * writes the form XML and passes it to the private loadPdf overload for rendering; the submit
 * button runs saveApplication with the XML from buildSaveXml.
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

import android.annotation.SuppressLint;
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

/**
 * The fields below are shared between the asynchronous callbacks. dlrInfo and xzxkInfo hold the
 * applicant map and the detail map that buildFormParams renders, and fromWdysq decides which keys
 * it reads from them.
 */
public class YxswxzxkPdfFragment extends PdfBaseFragment {

    Map<String, Object> dlrInfo;
    Map<String, Object> xzxkInfo;
    Bundle arguments;
    /**
     * Read once, when the fragment instance is created, from the GlobalVar singleton; every XML
     * builder below takes the taxpayer's identifiers and contact fields from this object.
     */
    Nsrdjxx taxpayer = GlobalVar.getInstance().getNsrdjxx();
    //事项id
    String sxId = "";
    /**
     * These three fixed codes are written into the save XML, and they are also passed on in the
     * bundle that opens the attachment-upload screen after a successful save.
     */
    String slswsxDm = "SLSXA131002001";
    String lcswsxDm = "LCSXA131002001";
    String dzbzdszlDm = "BDA1310028";
    //从我的业务申请模块进入
    Boolean fromWdysq = false;

    @Override
    protected void loadPdf() {
        // Entry point called by PdfBaseFragment; the presence of the "sxid" argument is what
        // separates a new application from one reopened from the saved-application list.
        mActivity.getmMy().setVisibility(View.GONE);
        if (getArguments() != null) {
            arguments = getArguments();
            if (arguments.containsKey("sxid")) {
                sxId = arguments.getString("sxid");
                dlrInfo = YxswxzxkActivity.DLRXX;
                xzxkInfo = YxswxzxkActivity.XZXKXX;
                // On this path the maps come straight from the activity's static fields, so they
                // must already be filled before this fragment loads.
                buildFormParams(dlrInfo, xzxkInfo);
            } else {
                fromWdysq = true;
                setTitle(arguments.getString("wdysq_ywmc"));
                submitButton.setVisibility(View.GONE);
                // On this branch sxId stays at its initial value, and the saved record is fetched
                // by wdysq_sxid instead.
                String wdysq_sxid = arguments.getString("wdysq_sxid");
                loadSxData(wdysq_sxid);
            }
        }
        // The listener is set on both paths, but on the reopened path the button is already
        // hidden, so only a new application can be saved.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveApplication();
            }
        });

    }

    /**
     * Rows of the saved detail grid that loadSxData reads; after dictionary translation, dmUtil
     * renders only the first row.
     */
    List<Map<String, Object>> bgmxList = new ArrayList<>();
    /**
     * Change date of the saved record; on the reopened path buildFormParams uses it as the
     * application date instead of YxswxzxkActivity.netTime.
     */
    String xgrq = "";

    /**
     * The progress dialog shown here is dismissed only in handleResult. The request wraps the
     * escaped id in an sxid element, and its response carries the saved form data as nested maps.
     */
    private void loadSxData(String wdysq_sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> map = new HashMap<>();
        String param = "<sxid>" + escapeXml(wdysq_sxid) + "</sxid>";
        map.put("s", param);
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultData) {
                AnimDialogHelper.dismiss();
                // The response is turned into JSON and parsed back, so the nested values can be
                // read as plain Map objects.
                Map dzswjYspXmlsjbVO = (Map) JSONUtils.parseMap(JSONUtils.toJson((Map) resultData)).get("DzswjYspXmlsjbVO");
                xgrq = DateUtils.toDateString(dzswjYspXmlsjbVO.get("xgrq"));
                if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                    Map yspzXmlsj = (Map) dzswjYspXmlsjbVO.get("yspzXmlsj");
                    if (yspzXmlsj.containsKey("bdqkSqspVO") && yspzXmlsj.get("bdqkSqspVO") != null) {
                        //申请人信息
                        dlrInfo = (Map<String, Object>) yspzXmlsj.get("bdqkSqspVO");
                    }
                    if (yspzXmlsj.containsKey("fpSwxzxkBdqkBgmxGrid") && yspzXmlsj.get("fpSwxzxkBdqkBgmxGrid") != null) {
                        // This step expects the grid to hold at least one row, and expects dlrInfo
                        // to have been set from bdqkSqspVO just above, since both are dereferenced
                        // at once.
                        bgmxList = JSONUtils.getListValue((Map) yspzXmlsj.get("fpSwxzxkBdqkBgmxGrid"), "fpSwxzxkBdqkBgmxGridlb");
                        // The applicant's ID-type code is copied into the first grid row so that
                        // the same dictionary pass in dmUtil also yields dlrsfzjzlMc. In reopened
                        // mode, buildFormParams reads that name from xzxkInfo rather than from
                        // dlrInfo.
                        bgmxList.get(0).put("dlrsfzjzlDm", dlrInfo.get("dlrsfzjzlDm"));
                        dmUtil();
                    }
                }
            }
        });
    }

    /**
     * The four arrays line up by index: entry 0 turns each row's swxzxkxmDm into swxzxkxmMc, and
     * entry 1 turns dlrsfzjzlDm into dlrsfzjzlMc. These are the two names that buildFormParams
     * prints.
     */
    private void dmUtil() {
        // 代码转换工具类
        // 字典名称
        String[] keys = new String[]{"DM_ZH_SWXZXKXM", "DM_GY_SFZJLX"};
        // 字典代码字段名
        String[] codeKeys = new String[]{"swxzxkxmDm", "dlrsfzjzlDm"};
        // 字典编码字段名
        String[] dictCodes = new String[]{"SWXZXKXM_DM", "SFZJLX_DM"};
        // 字典名称字段名
        String[] outKeys = new String[]{"swxzxkxmMc", "dlrsfzjzlMc"};
        DMUtils.translateDictFields(mActivity, keys, codeKeys, dictCodes, outKeys, bgmxList, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> map) {
                // Only the first translated row is rendered, alongside the applicant map that
                // loadSxData took from bdqkSqspVO.
                xzxkInfo = bgmxList.get(0);
                buildFormParams(dlrInfo, xzxkInfo);
            }

            @Override
            public void onFail(RemoteServiceInvokeError error, String exception) {

            }
        });
    }

    /**
     * 保存办税申请信息
     */
    private void saveApplication() {
        // The button stays disabled after a successful save, which blocks a second submission;
        // only handleError enables it again.
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // buildSaveXml reads the activity's static maps directly rather than the fields, which
        // matches the fact that only the new-application path can reach this method.
        params.put("s", buildSaveXml());
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultData) {
                // After the shared refresh flag is set, the user chooses between uploading
                // supporting documents now and simply closing this screen.
                WdysqFragment.isUpdata = "1";
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        animAlertDialog.dismiss();
                        SerializableMap map = new SerializableMap();
                        Map<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("sxbt", arguments.getString("sxbt"));
                        map1.put("sxid", arguments.getString("sxid"));
                        map1.put("slswsx_dm", slswsxDm);
                        map1.put("lcswsx_dm", lcswsxDm);
                        map1.put("dzbzdszlDm", dzbzdszlDm);
                        map1.put("sftjysq", true);
                        // The same server time is used as lrrq in the save XML and as sqrq in the
                        // previewed form, so the upload screen receives a matching application
                        // date.
                        map1.put("sqrq", YxswxzxkActivity.netTime);

                        map.setMap(map1);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("ysqMap", map);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, mBundle);
                    }

                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        animAlertDialog.dismiss();
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String exception) {
                super.handleError(error, exception);
                // Enabling the button again lets the user retry after a failed save.
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds the form's XML one tag at a time. A tag is added only when its source key exists, so
     * a missing key leaves the tag out instead of sending it empty. The taxpayer and applicant
     * tags are written only when dlrInfo has entries.
     */
    private void buildFormParams(Map<String, Object> dlrInfo, Map<String, Object> xzxkInfo) {
        StringBuffer sb = new StringBuffer();
        if (dlrInfo != null && dlrInfo.size() > 0) {
            sb.append("<form>");
            sb.append("<nsrsbh>" + taxpayer.getNsrsbh() + "</nsrsbh>");
            sb.append("<nsrmc>" + escapeXml(taxpayer.getNsrmc()) + "</nsrmc>");
            sb.append("<dz>" + escapeXml(WdsbUtils.toNonNullString((Object) taxpayer.getScjydz())) + "</dz>");
            sb.append("<lxdh>" + escapeXml(WdsbUtils.toNonNullString((Object) taxpayer.getScjydlxdh())) + "</lxdh>");
            sb.append("<yzbm>" + escapeXml(WdsbUtils.toNonNullString((Object) taxpayer.getScjydyzbm())) + "</yzbm>");
            if (dlrInfo.containsKey("dlrmc"))
                sb.append("<dlr>" + escapeXml(WdsbUtils.toNonNullString(dlrInfo.get("dlrmc"))) + "</dlr>");
            if (dlrInfo.containsKey("dlrlxdh"))
                sb.append("<dlrlxdh>" + escapeXml(WdsbUtils.toNonNullString(dlrInfo.get("dlrlxdh"))) + "</dlrlxdh>");
            // The two modes read the same tags from different keys. For example, the date range
            // comes from sqywyxqq and xkywyxqz on a new application, but from bgqxmnr and bghxmnr
            // when reopened. This is because buildSaveXml stores those two values under bgqxmnr
            // and bghxmnr, and it stores sqly in bdqkSqspVO, which becomes dlrInfo on reload.
            if (fromWdysq) {
                sb.append("<sqrq>" + escapeXml(xgrq) + "</sqrq>");
                if (xzxkInfo.containsKey("dlrsfzjzlMc"))
                    sb.append("<dlrsfzjzl>" + escapeXml(WdsbUtils.toNonNullString(xzxkInfo.get("dlrsfzjzlMc"))) + "</dlrsfzjzl>");
                if (dlrInfo.containsKey("sqly"))
                    sb.append("<sqly>" + escapeXml(WdsbUtils.toNonNullString(dlrInfo.get("sqly"))) + "</sqly>");

            } else {
                sb.append("<sqrq>" + escapeXml(YxswxzxkActivity.netTime) + "</sqrq>");
                if (dlrInfo.containsKey("dlrsfzjzlMc"))
                    sb.append("<dlrsfzjzl>" + escapeXml(WdsbUtils.toNonNullString(dlrInfo.get("dlrsfzjzlMc"))) + "</dlrsfzjzl>");
            }
            if (dlrInfo.containsKey("dlrsfzjhm"))
                sb.append("<dlrsfzjhm>" + escapeXml(WdsbUtils.toNonNullString(dlrInfo.get("dlrsfzjhm"))) + "</dlrsfzjhm>");
            if (dlrInfo.containsKey("dlrdz"))
                sb.append("<dlrzz>" + escapeXml(WdsbUtils.toNonNullString(dlrInfo.get("dlrdz"))) + "</dlrzz>");
        }

        // The detail tags come from the one row, either the activity's XZXKXX map or the first
        // translated grid row.
        if (xzxkInfo != null && xzxkInfo.size() > 0) {
            if (xzxkInfo.containsKey("swxzxkxmMc"))
                sb.append("<xksx>" + escapeXml(WdsbUtils.toNonNullString(xzxkInfo.get("swxzxkxmMc"))) + "</xksx>");
            if (xzxkInfo.containsKey("xkyxqq"))
                sb.append("<xkyxqq>" + escapeXml(xzxkInfo.get("xkyxqq")) + "</xkyxqq>");
            if (xzxkInfo.containsKey("xkyxqz"))
                sb.append("<xkyxqz>" + escapeXml(xzxkInfo.get("xkyxqz")) + "</xkyxqz>");
            if (fromWdysq) {
                if (xzxkInfo.containsKey("bgqxmnr"))
                    sb.append("<sqyxyxqq>" + escapeXml(xzxkInfo.get("bgqxmnr")) + "</sqyxyxqq>");
                if (xzxkInfo.containsKey("bghxmnr"))
                    sb.append("<sqyxyxqz>" + escapeXml(xzxkInfo.get("bghxmnr")) + "</sqyxyxqz>");
            } else {
                if (xzxkInfo.containsKey("sqywyxqq"))
                    sb.append("<sqyxyxqq>" + escapeXml(xzxkInfo.get("sqywyxqq")) + "</sqyxyxqq>");
                if (xzxkInfo.containsKey("xkywyxqz"))
                    sb.append("<sqyxyxqz>" + escapeXml(xzxkInfo.get("xkywyxqz")) + "</sqyxyxqz>");
                if (xzxkInfo.containsKey("sqly"))
                    sb.append("<sqly>" + escapeXml(xzxkInfo.get("sqly")) + "</sqly>");
            }
        }
        sb.append("</form>");

        Map<String, Object> map = new HashMap<>();
        map.put("params", sb.toString());
        // The fixed form id, together with the params XML, makes up the request that the private
        // loadPdf sends to service D1004.
        map.put("formId", "131002010");
        loadPdf(map);
    }

    /**
     * The request has two parts: an outer record with the taxpayer, user and fixed process codes,
     * and a second element carrying the escaped detail document. Fields that have no value here
     * are sent as empty elements.
     */
    private String buildSaveXml() {
        Map<String, Object> dlrInfo = YxswxzxkActivity.DLRXX;
        Map<String, Object> xzxkInfo = YxswxzxkActivity.XZXKXX;
        StringBuffer sb = new StringBuffer();
        // The same value from PbUtils.getUserDm fills both lrrDm and xgrDm, and sxId fills both
        // lcslid and sxid.
        sb.append("<DzswjYspSxVO><xgrq></xgrq>\n<lrrDm>" + PbUtils.getUserDm() + "</lrrDm>\n<yshryDm></yshryDm>\n<dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>\n<xtbm>" +
                "DZSWJAPP" + "</xtbm>\n<ywyDm>A13</ywyDm>\n<lrrq>" + YxswxzxkActivity.netTime + "</lrrq>\n<yshsj></yshsj>\n<djxh>" +
                taxpayer.getDjxh() + "</djxh>\n<sxblztDm></sxblztDm>\n<ysbtghzzlDm></ysbtghzzlDm>\n<zgswskfjDm>" +
                taxpayer.getZgswskfjDm() + "</zgswskfjDm>\n<nsrmc>" + escapeXml(taxpayer.getNsrmc()) + "</nsrmc>\n<lcslid>" + sxId +
                "</lcslid>\n<slswsxDm>" + slswsxDm + "</slswsxDm>\n<sqlsh></sqlsh>\n<filename></filename>\n<sxbt>" +
                escapeXml(arguments.getString("sxbt")) + "</sxbt>\n<slyj></slyj>\n<spjg></spjg>\n<xgrDm>" + PbUtils.getUserDm() +
                "</xgrDm>\n<cxbz></cxbz>\n<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n<xzqhszDm></xzqhszDm>\n<zgswjDm>" +
                taxpayer.getZgswjDm() + "</zgswjDm>\n<sjgsdq></sjgsdq>\n<xybz></xybz>\n<nsrsbh>" +
                taxpayer.getNsrsbh() + "</nsrsbh>\n<sxid>" + sxId + "</sxid>\n<scsxid></scsxid>\n<url></url>\n<yhid></yhid>\n<wsbjqx></wsbjqx>\n</DzswjYspSxVO>");
        // The inner request is a complete XML document carried as the text content of the outer
        // request element, so its markup is written pre-escaped (&lt; ... &gt;). Each field value
        // is therefore escaped twice. For example, "A&B" becomes "A&amp;B" and then "A&amp;amp;B".
        // The outer parser turns that back into "A&amp;B", and the inner parser yields "A&B".
        // Escaping only once would let a value's own "<" or "&" break the inner document.
        sb.append("<DzswjYspQtxxVO>\n<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n&lt;taxML xsi:type=\"HXZGFP05204Request\" "
                + "xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05204_Request_V1.0.xsd\" "
                + "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n&lt;bdqkSqspVO&gt;\n&lt;sjgsdq&gt;" + taxpayer.getZgswjDm() + "&lt;/sjgsdq&gt;\n&lt;djxh&gt;" + taxpayer.getDjxh() + "&lt;/djxh&gt;\n&lt;bdswxzxkuuid&gt;&lt;/bdswxzxkuuid&gt;\n&lt;lcslid&gt;"
                + sxId + "&lt;/lcslid&gt;\n&lt;lrrDm&gt;" + PbUtils.getUserDm() + "&lt;/lrrDm&gt;\n&lt;zstybz&gt;&lt;/zstybz&gt;\n&lt;slswjgDm&gt;" + taxpayer.getZgswjDm() + "&lt;/slswjgDm&gt;\n&lt;xgrDm&gt;&lt;/xgrDm&gt;\n&lt;bdswxzxklxDm&gt;5&lt;/bdswxzxklxDm&gt;\n"
                + "&lt;zsrq3&gt;&lt;/zsrq3&gt;\n&lt;zsrDm&gt;&lt;/zsrDm&gt;\n&lt;slrq&gt;&lt;/slrq&gt;\n&lt;slrDm&gt;&lt;/slrDm&gt;\n&lt;dlrmc&gt;" + escapeXml(escapeXml(dlrInfo.containsKey("dlrmc") ? dlrInfo.get("dlrmc") : ""))
                + "&lt;/dlrmc&gt;\n&lt;dlrlxdh&gt;" + escapeXml(escapeXml(dlrInfo.containsKey("dlrlxdh") ? dlrInfo.get("dlrlxdh") : ""))
                + "&lt;/dlrlxdh&gt;\n&lt;dlrdz&gt;" + escapeXml(escapeXml(dlrInfo.containsKey("dlrdz") ? dlrInfo.get("dlrdz") : ""))
                + "&lt;/dlrdz&gt;\n&lt;dlrsfzjzlDm&gt;" + escapeXml(escapeXml(dlrInfo.containsKey("dlrsfzjzlDm") ? dlrInfo.get("dlrsfzjzlDm") : ""))
                + "&lt;/dlrsfzjzlDm&gt;\n&lt;dlrsfzjhm&gt;" + escapeXml(escapeXml(dlrInfo.containsKey("dlrsfzjhm") ? dlrInfo.get("dlrsfzjhm") : ""))
                + "&lt;/dlrsfzjhm&gt;\n&lt;sqly&gt;" + escapeXml(escapeXml(xzxkInfo.get("sqly"))) + "&lt;/sqly&gt;\n&lt;sqdbh&gt;&lt;/sqdbh&gt;\n&lt;lxdh&gt;" + escapeXml(escapeXml(taxpayer.getScjydlxdh()))
                + "&lt;/lxdh&gt;\n&lt;yzbm&gt;" + escapeXml(escapeXml(taxpayer.getScjydyzbm())) + "&lt;/yzbm&gt;\n&lt;dz&gt;" + escapeXml(escapeXml(taxpayer.getScjydz())) + "&lt;/dz&gt;\n&lt;/bdqkSqspVO&gt;\n"
                + "&lt;fpSwxzxkBdqkBgmxGrid&gt;\n&lt;fpSwxzxkBdqkBgmxGridlb&gt;\n&lt;sjgsdq&gt;" + taxpayer.getZgswjDm() + "&lt;/sjgsdq&gt;\n&lt;lrrq&gt;&lt;/lrrq&gt;\n&lt;xgrDm&gt;&lt;/xgrDm&gt;\n&lt;xgrq&gt;&lt;/xgrq&gt;\n&lt;lrrDm&gt;"
                + PbUtils.getUserDm() + "&lt;/lrrDm&gt;\n&lt;bghxmnr&gt;" + escapeXml(escapeXml(xzxkInfo.get("xkywyxqz"))) + "&lt;/bghxmnr&gt;\n&lt;bgqxmnr&gt;" + escapeXml(escapeXml(xzxkInfo.get("sqywyxqq")))
                + "&lt;/bgqxmnr&gt;\n&lt;bgxmDm&gt;109&lt;/bgxmDm&gt;\n&lt;xkyxqz&gt;" + escapeXml(escapeXml(xzxkInfo.get("xkyxqz"))) + "&lt;/xkyxqz&gt;\n&lt;xkyxqq&gt;" + escapeXml(escapeXml(xzxkInfo.get("xkyxqq")))
                + "&lt;/xkyxqq&gt;\n&lt;swxzxkxmDm&gt;" + xzxkInfo.get("swxzxkxmDm") + "&lt;/swxzxkxmDm&gt;\n&lt;swxzxkuuid&gt;" + xzxkInfo.get("swxzxkuuid")
                + "&lt;/swxzxkuuid&gt;\n&lt;bdswxzxkuuid&gt;&lt;/bdswxzxkuuid&gt;\n&lt;bgswxzxkmxuuid&gt;&lt;/bgswxzxkmxuuid&gt;\n&lt;swxzxkmxuuid&gt;&lt;/swxzxkmxuuid&gt;\n"
                + "&lt;/fpSwxzxkBdqkBgmxGridlb&gt;&lt;/fpSwxzxkBdqkBgmxGrid&gt;\n&lt;sfybc&gt;N&lt;/sfybc&gt;&lt;/taxML&gt;\n</request></DzswjYspQtxxVO>");
        return sb.toString();
    }

    /**
     * Escapes the five XML special characters, one character at a time, and leaves everything else
     * unchanged; for example, a<b&c becomes a&lt;b&amp;c. Because the value goes through
     * String.valueOf, a null input comes out as the four letters null rather than an empty string.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The progress dialog is dismissed only once the returned bytes have been handed to pdfView,
     * under a file name built from sxId.
     */
    private void loadPdf(final Map<String, Object> map) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", map, new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void handleResult(Object resultData) {
                PbUtils.showPdfBytesInView(resultData, 1, sxId + ".pdf", mActivity, pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String exception) {
                super.handleError(error, exception);
            }
        });
    }
}
