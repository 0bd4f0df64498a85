/*
 * Previews an application as a PDF that the remote service renders, and saves a new application
 * through the same service. loadPdf() picks the data source. A new entry uses the static maps on
 * BgswxzxkNewActivity; a saved pre-application is fetched by loadSxData. Both paths end in
 * submitForm, which builds a flat <form> XML and passes it to loadPdf(Map) on service D1004. The
 * submit button runs saveAndUpload, which sends buildSaveXml through D6666 and then offers the
 * upload screen. The fromWdysq flag, set once in loadPdf(), decides which map keys submitForm and
 * the date field use.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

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
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends PdfBaseFragment, which supplies mActivity, submitButton, pdfView and setTitle as used
 * here.
 */
public class BgswxzxkNewPdfFragment extends PdfBaseFragment {
    /**
     * Kept so that saveAndUpload and buildSaveXml can read sxbt and sxid after loading; it stays
     * null when the fragment has no arguments.
     */
    Bundle arguments;
    /**
     * Agent details that submitForm reads: the activity's DLRXX map for a new entry, or the saved
     * bdqkSqspVO map in view mode.
     */
    Map<String, Object> agentInfo;
    /**
     * Item details that submitForm reads: the activity's XZXKXX map, or the first translated grid
     * row in view mode.
     */
    Map<String, Object> xzxkInfo;
    /**
     * Read from the GlobalVar singleton when the fragment is constructed; it supplies the taxpayer
     * fields in both the PDF form and the save XML.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Only set in the new-entry path; loadSxData takes its id as a parameter that shadows this
     * field, so this stays empty in view mode.
     */
    String sxid = "";
    /**
     * The three codes below are written into the save XML and passed again to the upload screen,
     * so changing one affects both requests.
     */
    String slswsxDm = "SLSXA131002001";
    String lcswsxDm = "LCSXA131002001";
    String dzbzdszlDm = "BDA1310018";
    /**
     * True only after loadPdf() takes the pre-application branch; submitForm then reads
     * saved-record key names instead of form key names.
     */
    Boolean fromWdysq = false;
    /**
     * Filled by loadSxData from fpSwxzxkBdqkBgmxGridlb; only row 0 is ever used.
     */
    List<Map<String, Object>> bgmxGridRows = new ArrayList<>();

    /**
     * Date string from the saved record's xgrq, used as sqrq in the PDF form in view mode.
     */
    String xgrq = "";

    /**
     * Chooses the path by the argument key: sxid means a new entry built from the activity's
     * static maps, and its absence means a saved pre-application opened read-only.
     */
    @Override
    protected void loadPdf() {
        mActivity.getmMy().setVisibility(View.GONE);
        try {
            // With no arguments, nothing is requested and no PDF appears, but the click listener
            // below is still attached.
            if (getArguments() != null) {
                arguments = getArguments();
                if (arguments.containsKey("sxid")) {
                    sxid = arguments.getString("sxid");
                    // These are static fields on BgswxzxkNewActivity, so they must be filled
                    // before this fragment loads.
                    agentInfo = BgswxzxkNewActivity.DLRXX;
                    xzxkInfo = BgswxzxkNewActivity.XZXKXX;
                    submitForm(agentInfo, xzxkInfo);
                } else {
                    // Opened from the pre-application list: view only, no saving
                    fromWdysq = true;
                    setTitle(arguments.getString("wdysq_ywmc"));
                    submitButton.setVisibility(View.GONE);
                    loadSxData(arguments.getString("wdysq_sxid"));
                }

            }
            // Attached in both paths; in view mode the button is already GONE, so only a new entry
            // can reach saveAndUpload.
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveAndUpload();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the saved application data, rebuilds agentInfo and xzxkInfo from it, translates the
     * codes to display names, and only then calls submitForm.
     */
    private void loadSxData(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> requestMap = new HashMap<>();
        // The service takes the id wrapped in a small <sxid> XML fragment rather than as a plain
        // parameter.
        requestMap.put("s", "<sxid>" + sxid + "</sxid>");
        requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The progress dialog is closed before parsing, so parse errors and the later
                // translation step run without it.
                AnimDialogHelper.dismiss();
                Map<String, Object> ysxm = (Map<String, Object>) result;
                // Round-trips the result through JSON so the nested values come back as plain maps
                // and lists that can be cast below.
                Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(ysxm));
                Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
                xgrq = DateUtils.toDateString(DzswjYspXmlsjbVO.get("xgrq"));
                // Without yspzXmlsj, or without the grid further down, submitForm is never called
                // and no PDF is requested.
                if (DzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                    Map<String, Object> yspzXmlsj = (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
                    if (yspzXmlsj.containsKey("bdqkSqspVO") && yspzXmlsj.get("bdqkSqspVO") != null) {
                        agentInfo = (Map<String, Object>) yspzXmlsj.get("bdqkSqspVO");
                    }
                    if (yspzXmlsj.containsKey("fpSwxzxkBdqkBgmxGrid") && yspzXmlsj.get("fpSwxzxkBdqkBgmxGrid") != null) {
                        Map<String, Object> bgGrid = (Map<String, Object>) yspzXmlsj.get("fpSwxzxkBdqkBgmxGrid");
                        bgmxGridRows = JSONUtils.getListValue(bgGrid, "fpSwxzxkBdqkBgmxGridlb");

                        // Copies the agent's id-type code into row 0 so the translation below can
                        // add dlrsfzjzlMc to that row. In view mode submitForm reads that name
                        // from xzxkInfo for this reason. The step needs at least one grid row.
                        bgmxGridRows.get(0).put("dlrsfzjzlDm", agentInfo.get("dlrsfzjzlDm"));
                        // The four arrays go position by position: dictionary DM_ZH_SWXZXKXM, code
                        // key swxzxkxmDm, column SWXZXKXM_DM and name key swxzxkxmMc, and likewise
                        // for the id type and bgxmDm to bgxm. submitForm then reads those name
                        // keys.
                        DMUtils.translateDictFields(mActivity, new String[]{"DM_ZH_SWXZXKXM", "DM_GY_SFZJLX", "DM_ZH_SWXZXKBGXM"},
                                new String[]{"swxzxkxmDm", "dlrsfzjzlDm", "bgxmDm"}, new String[]{"SWXZXKXM_DM", "SFZJLX_DM", "BGXM_DM"},
                                new String[]{"swxzxkxmMc", "dlrsfzjzlMc", "bgxm"}, bgmxGridRows, new DMUtils.OnDmFinishListener() {
                                    @Override
                                    public void onFinish(Map<String, Object> rsm) {
                                        // xzxkInfo is set only inside the callback, after the
                                        // names exist, so the PDF always shows translated values.
                                        xzxkInfo = bgmxGridRows.get(0);
                                        submitForm(agentInfo, xzxkInfo);
                                    }

                                    @Override
                                    public void onFail(RemoteServiceInvokeError error, String errorMsg) {
                                    }
                                });
                    }

                }

            }
        });
    }

    /**
     * Saves the new application, then asks whether to continue to the attachment upload screen or
     * close the activity.
     */
    private void saveAndUpload() {
        // Disabled against repeat taps while the request runs. Only handleError enables it again,
        // because on success the user leaves the screen through either dialog choice.
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        requestMap.put("s", buildSaveXml());

        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Sets the static flag on WdysqFragment to "1" before the dialog appears, so it is
                // set whichever choice the user makes.
                WdysqFragment.isUpdata = "1";
                // The first listener handles confirm and moves to the upload screen; the second
                // handles cancel and only finishes the activity.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                SerializableMap myMap = new SerializableMap();
                                Map<String, Object> map = new HashMap<>();
                                // sxbt and sxid come from the arguments, which the new-entry path
                                // guarantees contain sxid.
                                map.put("sxbt", arguments.getString("sxbt"));
                                map.put("sxid", arguments.getString("sxid"));
                                map.put("slswsx_dm", slswsxDm);
                                map.put("lcswsx_dm", lcswsxDm);
                                map.put("dzbzdszlDm", dzbzdszlDm);
                                map.put("sftjysq", true);
                                // Uses the same netTime that buildSaveXml writes as lrrq and that
                                // the PDF form shows as sqrq.
                                map.put("sqrq", BgswxzxkNewActivity.netTime);
                                myMap.setMap(map);
                                Bundle bundle = new Bundle();
                                // The map is wrapped in SerializableMap so that it can travel in
                                // the Bundle under the key ysqMap.
                                bundle.putSerializable("ysqMap", myMap);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                            }
                        }
                        , new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                mActivity.finish();
                            }
                        }
                );
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String e) {
                // After the base handler runs, the button is enabled again so that the user can
                // retry the save.
                super.handleError(error, e);
                submitButton.setEnabled(true);
            }
        });

    }

    /**
     * Builds one flat <form> XML from taxpayer, agent and item values, and posts it with formId
     * 131002004 to render the PDF. Values are appended without escaping. For example, a new entry
     * with agentInfo {dlrmc=A, dlrdz=B} gives
     * …<dlr>A</dlr><sqrq>netTime</sqrq><dlrzz>B</dlrzz>…</form>.
     */
    private void submitForm(Map<String, Object> agentInfo, Map<String, Object> xzxkInfo) {
        StringBuffer params = new StringBuffer();
        // Both branches write the same tags; with an empty agentInfo every containsKey check
        // fails, so only the taxpayer tags, sqly and sqrq are written.
        if (agentInfo != null && agentInfo.size() > 0) {
            params.append("<form>");
            params.append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>");
            params.append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>");
            params.append("<dz>").append(nsrdjxx.getScjydz()).append("</dz>");
            params.append("<lxdh>").append(nsrdjxx.getScjydlxdh()).append("</lxdh>");
            params.append("<yzbm>").append(nsrdjxx.getScjydyzbm()).append("</yzbm>");
            params.append("<sqly>").append(BgswxzxkNewActivity.sqly).append("</sqly>");
            // Tag names differ from the map keys: dlrmc is written as <dlr> and dlrdz as <dlrzz>.
            if (agentInfo.containsKey("dlrmc")) {
                params.append("<dlr>").append(agentInfo.get("dlrmc")).append("</dlr>");
            }
            if (agentInfo.containsKey("dlrlxdh")) {
                params.append("<dlrlxdh>").append(agentInfo.get("dlrlxdh")).append("</dlrlxdh>");
            }
            // View mode takes the date from the saved record and the id-type name from the
            // translated grid row; a new entry takes netTime and the name from agentInfo.
            if (fromWdysq) {
                params.append("<sqrq>").append(xgrq).append("</sqrq>");
                if (xzxkInfo.containsKey("dlrsfzjzlMc")) {
                    params.append("<dlrsfzjzl>").append(xzxkInfo.get("dlrsfzjzlMc")).append("</dlrsfzjzl>");
                }
                if (agentInfo.containsKey("sqly")) {
                    params.append("<sqly>").append(agentInfo.get("sqly")).append("</sqly>");
                }
            } else {
                params.append("<sqrq>").append(BgswxzxkNewActivity.netTime).append("</sqrq>");
                if (agentInfo.containsKey("dlrsfzjzlMc")) {
                    params.append("<dlrsfzjzl>").append(agentInfo.get("dlrsfzjzlMc")).append("</dlrsfzjzl>");
                }
                if (agentInfo.containsKey("sqly")) {
                    params.append("<sqly>").append(agentInfo.get("sqly")).append("</sqly>");
                }
            }
            if (agentInfo.containsKey("dlrsfzjhm")) {
                params.append("<dlrsfzjhm>").append(agentInfo.get("dlrsfzjhm")).append("</dlrsfzjhm>");
            }
            if (agentInfo.containsKey("dlrdz")) {
                params.append("<dlrzz>").append(agentInfo.get("dlrdz")).append("</dlrzz>");
            }
        } else {
            params.append("<form>");
            params.append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>");
            params.append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>");
            params.append("<dz>").append(nsrdjxx.getScjydz()).append("</dz>");
            params.append("<lxdh>").append(nsrdjxx.getScjydlxdh()).append("</lxdh>");
            params.append("<yzbm>").append(nsrdjxx.getScjydyzbm()).append("</yzbm>");
            params.append("<sqly>").append(BgswxzxkNewActivity.sqly).append("</sqly>");
            if (agentInfo.containsKey("dlrmc")) {
                params.append("<dlr>").append(agentInfo.get("dlrmc")).append("</dlr>");
            }
            if (agentInfo.containsKey("dlrlxdh")) {
                params.append("<dlrlxdh>").append(agentInfo.get("dlrlxdh")).append("</dlrlxdh>");
            }
            // The id-type name comes from xzxkInfo here as well, as in the first branch.
            if (fromWdysq) {
                params.append("<sqrq>").append(xgrq).append("</sqrq>");
                if (xzxkInfo.containsKey("dlrsfzjzlMc")) {
                    params.append("<dlrsfzjzl>").append(xzxkInfo.get("dlrsfzjzlMc")).append("</dlrsfzjzl>");
                }
                if (agentInfo.containsKey("sqly")) {
                    params.append("<sqly>").append(agentInfo.get("sqly")).append("</sqly>");
                }
            } else {
                params.append("<sqrq>").append(BgswxzxkNewActivity.netTime).append("</sqrq>");
                if (agentInfo.containsKey("dlrsfzjzlMc")) {
                    params.append("<dlrsfzjzl>").append(agentInfo.get("dlrsfzjzlMc")).append("</dlrsfzjzl>");
                }
                if (agentInfo.containsKey("sqly")) {
                    params.append("<sqly>").append(agentInfo.get("sqly")).append("</sqly>");
                }
            }
            if (agentInfo.containsKey("dlrsfzjhm")) {
                params.append("<dlrsfzjhm>").append(agentInfo.get("dlrsfzjhm")).append("</dlrsfzjhm>");
            }
            if (agentInfo.containsKey("dlrdz")) {
                params.append("<dlrzz>").append(agentInfo.get("dlrdz")).append("</dlrzz>");
            }
        }
        // Skipped entirely when there are no item details, so the form then closes after the agent
        // tags.
        if (xzxkInfo != null && xzxkInfo.size() > 0) {
            if (xzxkInfo.containsKey("swxzxkxmMc")) {
                params.append("<xksx>").append(xzxkInfo.get("swxzxkxmMc")).append("</xksx>");
            }
            if (xzxkInfo.containsKey("xkyxqq")) {
                params.append("<xkyxqq>").append(xzxkInfo.get("xkyxqq")).append("</xkyxqq>");
            }
            if (xzxkInfo.containsKey("xkyxqz")) {
                params.append("<xkyxqz>").append(xzxkInfo.get("xkyxqz")).append("</xkyxqz>");
            }
            // Saved records hold the change values under bgqxmnr and bghxmnr. buildSaveXml writes
            // the form's bgnr and bghnr into exactly those keys, so both branches fill the same
            // bgqnr1 and bghnr1 tags.
            if (fromWdysq) {
                if (xzxkInfo.containsKey("bgxm")) {
                    params.append("<bgxm1>").append(xzxkInfo.get("bgxm")).append("</bgxm1>");
                }
                if (xzxkInfo.containsKey("bgqxmnr")) {
                    params.append("<bgqnr1>").append(xzxkInfo.get("bgqxmnr")).append("</bgqnr1>");
                }
                if (xzxkInfo.containsKey("bghxmnr")) {
                    params.append("<bghnr1>").append(xzxkInfo.get("bghxmnr")).append("</bghnr1>");
                }
            } else {
                if (xzxkInfo.containsKey("bgxm")) {
                    params.append("<bgxm1>").append(xzxkInfo.get("bgxm")).append("</bgxm1>");
                }
                if (xzxkInfo.containsKey("bgnr")) {
                    params.append("<bgqnr1>").append(xzxkInfo.get("bgnr")).append("</bgqnr1>");
                }
                if (xzxkInfo.containsKey("bghnr")) {
                    params.append("<bghnr1>").append(xzxkInfo.get("bghnr")).append("</bghnr1>");
                }
            }

        }
        // Closes the <form> opened in whichever branch ran above.
        String params_str = params.append("</form>").toString();
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("params", params_str);
        requestMap.put("formId", "131002004");
        loadPdf(requestMap);
    }

    /**
     * Builds the save request: a DzswjYspSxVO record of header fields, then DzswjYspQtxxVO holding
     * the escaped taxML request.
     */
    private String buildSaveXml() {
        // Reads the activity's static maps directly, not the agentInfo and xzxkInfo fields, so it
        // always reflects the new-entry data.
        Map<String, Object> agentInfo = BgswxzxkNewActivity.DLRXX;
        Map<String, Object> xzxkInfo = BgswxzxkNewActivity.XZXKXX;
        // sxid fills both lcslid and sxid, PbUtils.getAppDictCode() fills lrrDm and xgrDm, and
        // netTime fills lrrq. Agent values fall back to an empty string when their key is absent.
        // Item values are appended as-is, so an absent key appears as the text null. The bgxmDm
        // value is read from the key bgxmdm, and sqly comes from the NSRXX map.
        StringBuffer bcxml = new StringBuffer();
        // The outer XML is real markup. The whole taxML request inside request is written with
        // &lt; and &gt; entities, so it travels as the text of that element and is parsed by the
        // receiver as a second document. Inserted values are not escaped, so a value containing
        // markup characters changes either layer.
        bcxml.append("<DzswjYspSxVO><xgrq></xgrq>\n" +
                "<lrrDm>").append(PbUtils.getAppDictCode()).append("</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>").append(dzbzdszlDm).append("</dzbzdszlDm>\n" +
                "<xtbm>").append("DZSWJAPP").append("</xtbm>\n" +
                "<ywyDm>A13</ywyDm>\n" +
                "<lrrq>").append(BgswxzxkNewActivity.netTime).append("</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>").append(nsrdjxx.getZgswskfjDm()).append("</zgswskfjDm>\n" +
                "<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>\n" +
                "<lcslid>").append(sxid).append("</lcslid>\n" +
                "<slswsxDm>").append(slswsxDm).append("</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename></filename>\n" +
                "<sxbt>").append(arguments.getString("sxbt")).append("</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm>").append(PbUtils.getAppDictCode()).append("</xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>").append(lcswsxDm).append("</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>").append(nsrdjxx.getZgswjDm()).append("</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>\n" +
                "<sxid>").append(sxid).append("</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url></url>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO><DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGFP05204Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" " +
                "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05204_Request_V1.0.xsd\" " +
                "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;bdqkSqspVO&gt;\n" +
                "&lt;sjgsdq&gt;").append(nsrdjxx.getZgswjDm()).append("&lt;/sjgsdq&gt;\n" +
                "&lt;djxh&gt;").append(nsrdjxx.getDjxh()).append("&lt;/djxh&gt;\n" +
                "&lt;bdswxzxkuuid&gt;&lt;/bdswxzxkuuid&gt;\n" +
                "&lt;lcslid&gt;").append(sxid).append("&lt;/lcslid&gt;\n" +
                "&lt;lrrDm&gt;").append(PbUtils.getAppDictCode()).append("&lt;/lrrDm&gt;\n" +
                "&lt;zstybz&gt;&lt;/zstybz&gt;\n" +
                "&lt;slswjgDm&gt;").append(nsrdjxx.getZgswjDm()).append("&lt;/slswjgDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;bdswxzxklxDm&gt;5&lt;/bdswxzxklxDm&gt;\n" +
                "&lt;zsrq3&gt;&lt;/zsrq3&gt;\n" +
                "&lt;zsrDm&gt;&lt;/zsrDm&gt;\n" +
                "&lt;slrq&gt;&lt;/slrq&gt;\n" +
                "&lt;slrDm&gt;&lt;/slrDm&gt;\n" +
                "&lt;dlrmc&gt;").append(agentInfo.containsKey("dlrmc") ? agentInfo.get("dlrmc") : "").append("&lt;/dlrmc&gt;\n" +
                "&lt;dlrlxdh&gt;").append(agentInfo.containsKey("dlrlxdh") ? agentInfo.get("dlrlxdh") : "").append("&lt;/dlrlxdh&gt;\n" +
                "&lt;dlrdz&gt;").append(agentInfo.containsKey("dlrdz") ? agentInfo.get("dlrdz") : "").append("&lt;/dlrdz&gt;\n" +
                "&lt;dlrsfzjzlDm&gt;").append(agentInfo.containsKey("dlrsfzjzlDm") ? agentInfo.get("dlrsfzjzlDm") : "").append("&lt;/dlrsfzjzlDm&gt;\n" +
                "&lt;dlrsfzjhm&gt;").append(agentInfo.containsKey("dlrsfzjhm") ? agentInfo.get("dlrsfzjhm") : "").append("&lt;/dlrsfzjhm&gt;\n" +
                "&lt;sqly&gt;").append(BgswxzxkNewActivity.NSRXX.get("sqly")).append("&lt;/sqly&gt;\n" +
                "&lt;sqdbh&gt;&lt;/sqdbh&gt;\n" +
                "&lt;lxdh&gt;").append(nsrdjxx.getScjydlxdh()).append("&lt;/lxdh&gt;\n" +
                "&lt;yzbm&gt;").append(nsrdjxx.getScjydyzbm()).append("&lt;/yzbm&gt;\n" +
                "&lt;dz&gt;").append(nsrdjxx.getScjydz()).append("&lt;/dz&gt;\n" +
                "&lt;/bdqkSqspVO&gt;\n" +
                "&lt;fpSwxzxkBdqkBgmxGrid&gt;\n" +
                "&lt;fpSwxzxkBdqkBgmxGridlb&gt;\n" +
                "&lt;sjgsdq&gt;").append(nsrdjxx.getZgswjDm()).append("&lt;/sjgsdq&gt;\n" +
                "&lt;lrrq&gt;&lt;/lrrq&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;xgrq&gt;&lt;/xgrq&gt;\n" +
                "&lt;lrrDm&gt;").append(PbUtils.getAppDictCode()).append("&lt;/lrrDm&gt;\n" +
                "&lt;bghxmnr&gt;").append(xzxkInfo.get("bghnr")).append("&lt;/bghxmnr&gt;\n" +
                "&lt;bgqxmnr&gt;").append(xzxkInfo.get("bgnr")).append("&lt;/bgqxmnr&gt;\n" +
                "&lt;bgxmDm&gt;").append(xzxkInfo.get("bgxmdm")).append("&lt;/bgxmDm&gt;\n" +
                "&lt;xkyxqz&gt;").append(xzxkInfo.get("xkyxqz")).append("&lt;/xkyxqz&gt;\n" +
                "&lt;xkyxqq&gt;").append(xzxkInfo.get("xkyxqq")).append("&lt;/xkyxqq&gt;\n" +
                "&lt;swxzxkxmDm&gt;").append(xzxkInfo.get("swxzxkxmDm")).append("&lt;/swxzxkxmDm&gt;\n" +
                "&lt;swxzxkuuid&gt;").append(xzxkInfo.get("swxzxkuuid")).append("&lt;/swxzxkuuid&gt;\n" +
                "&lt;bdswxzxkuuid&gt;&lt;/bdswxzxkuuid&gt;\n" +
                "&lt;bgswxzxkmxuuid&gt;&lt;/bgswxzxkmxuuid&gt;\n" +
                "&lt;swxzxkmxuuid&gt;&lt;/swxzxkmxuuid&gt;\n" +
                "&lt;/fpSwxzxkBdqkBgmxGridlb&gt;&lt;/fpSwxzxkBdqkBgmxGrid&gt;\n" +
                "&lt;sfybc&gt;N&lt;/sfybc&gt;&lt;/taxML&gt;\n" +
                "</request></DzswjYspQtxxVO>");
        // The result is sent as the s parameter of the YDBSSAVESXSQDXX transaction in
        // saveAndUpload.
        return bcxml.toString();
    }

    /**
     * Requests the PDF for the given form parameters and shows it in pdfView.
     */
    private void loadPdf(Map<String, Object> map) {
        // The progress dialog is closed only in handleResult; the error path defers to the base
        // handler.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", map, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object result) {
                // The PDF is shown under the name sxid plus .pdf; in view mode the sxid field is
                // empty, so the name is just .pdf.
                PbUtils.showPdfBytesInView(result, 1, sxid + ".pdf", mActivity, pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String e) {
                // Errors only reach the base handler; pdfView keeps whatever it showed before.
                super.handleError(error, e);
            }
        });
    }

}
