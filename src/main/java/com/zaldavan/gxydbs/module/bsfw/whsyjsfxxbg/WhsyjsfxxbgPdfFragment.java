/*
 * Renders a report form as a PDF and, in preview mode, saves it as an application through a remote
 * service. loadPdf picks the mode from the fragment arguments: with "wdysq_sxid" it fetches a
 * saved record (loadDetail), turns its codes into display text with dictionary lookups
 * (fillDmAndRequestPdf) and shows it read-only; otherwise buildPdfParams fills the form from the
 * hosting WhsyjsfxxbgActivity and the global Nsrdjxx. Both paths end in the private loadPdf(Map),
 * which sends the fields as XML with form id "011006003" to service D1004 and shows the returned
 * PDF. saveApplication posts the data as two XML blocks to D6666 and, on success, offers the
 * attachment upload screen. Ratios above 1 are divided by 100 by normalizeRatio before saving, and
 * parseRatioSafe and formatRatioPercent turn stored values back into percentage text.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfxxbg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses mActivity, submitButton, pdfView and setTitle from PdfBaseFragment and overrides its
 * no-argument loadPdf() to start one of the two paths.
 */
public class WhsyjsfxxbgPdfFragment extends PdfBaseFragment {
    /**
     * Identifies the application: it names the PDF file, appears three times in the save XML
     * (lcslid, sxid and the sxid.zip file name) and goes to the upload screen, so one value ties
     * all of these together.
     */
    private String sxid = "";
    /**
     * Read once when the fragment is created; if GlobalVar later holds a different Nsrdjxx object,
     * this fragment keeps using the earlier one.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Assigned only in the preview branch of loadPdf, so buildPdfParams and saveApplication, which
     * both read it, depend on that branch having run; in detail mode it stays null.
     */
    private WhsyjsfxxbgActivity activity;

    /**
     * The argument key decides the mode: "wdysq_sxid" means an already saved application is opened
     * from the user's list, any other case is a fresh preview before submitting.
     */
    @Override
    protected void loadPdf() {
        if (this.getArguments().containsKey("wdysq_sxid")) {
            // A saved record is read-only, so the submit button is hidden and its listener can't
            // be reached in this mode.
            this.submitButton.setVisibility(View.GONE);
            this.setTitle(this.getArguments().getString("wdysq_ywmc") + "详情");
            sxid = this.getArguments().getString("wdysq_sxid");
            loadDetail();
        } else {
            setTitle("PDF预览");
            // Throws ClassCastException if the host activity is not a WhsyjsfxxbgActivity; the
            // cast must happen before buildPdfParams, which reads the activity's maps.
            activity = (WhsyjsfxxbgActivity) mActivity;
            // A caller-supplied "sxid" is reused so a repeated preview keeps the same id;
            // otherwise a new UUID is made, and that id later names the PDF, the saved record and
            // its zip file.
            if (this.getArguments().containsKey("sxid")) {
                sxid = this.getArguments().getString("sxid");
            } else {
                sxid = PbUtils.generateUuid();
            }
            buildPdfParams();
        }
        //点击提交
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered in both modes, but the button is only visible in preview mode, where
                // activity has been set.
                saveApplication();
            }
        });
    }


    /**
     * Builds the flat field map for the preview PDF from Nsrdjxx and the activity's jbrxx, lsgx
     * and fzxx maps, then hands it to loadPdf(Map) as XML.
     */
    private void buildPdfParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("kjrmc", nsrdjxx.getNsrmc());//扣缴义务人名称
        map.put("kjrsbh", nsrdjxx.getNsrsbh());//扣缴义务人纳税人识别号（统一社会信用代码）
        map.put("fddbr", nsrdjxx.getFddbrxm());//法定代表人（负责人）姓名
        // String concatenation is used here, so a missing entry becomes the text "null" instead of
        // an empty value.
        map.put("sfzjmc", "" + activity.getMap_fddbrcwfzr().get("fddbrsfzjlxMc"));//证件名称
        map.put("zjhm", nsrdjxx.getFddbrsfzjhm());//证件号码
        //财务负责人
        map.put("cwfzr", nsrdjxx.getCwfzrxm());
        //财务负责人固定电话
        map.put("cwfzrgddh", WdsbUtils.toNonNullString((Object) nsrdjxx.getCwfzrgddh()));
        //财务负责人移动电话
        map.put("cwfzryddh", WdsbUtils.toNonNullString((Object) nsrdjxx.getCwfzryddh()));
        //经办人
        map.put("jbr", WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrxm")));
        //经办人固定电话
        map.put("jbrgddh", WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrgddh")));
        //经办人移动电话
        map.put("jbryddh", WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbryddh")));
        //经办人证件类型
        map.put("blrysfzjlx", "");//证件名称
        //经办人证件号码
        map.put("blrysfzjhm", "");//证件号码
        //隶属关系
        map.put("lsgx", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("lsgxMc")));
        //登记注册类型
        map.put("djzclx", activity.getDjzclx());
        //注册地址
        map.put("zcdz", WdsbUtils.toNonNullString((Object) nsrdjxx.getZcdz()));
        // Ratio fields keep the value as typed and only add a percent sign: "30" becomes "30%",
        // while a missing or empty value stays "".
        map.put("zytzbl", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("zytzbl")).isEmpty() ? "" : activity.getMap_lsgx().get("zytzbl") + "%");
        map.put("dftzbl", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("dftzbl")).isEmpty() ? "" : activity.getMap_lsgx().get("dftzbl") + "%");
        //无隶属关系投资比例
        map.put("wlsgxtzbl", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("wlsgxtzbl")).isEmpty() ? "" : activity.getMap_lsgx().get("wlsgxtzbl") + "%");
        //填表日期
        map.put("tbrq", activity.getTbrq());
        // Same pattern for the two operation ratio fields: non-empty values get "%", empty ones
        // stay blank.
        map.put("zyjysbl", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("zyjysbl")).isEmpty() ? "" : activity.getMap_lsgx().get("zyjysbl") + "%");
        map.put("dfjysbl", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("dfjysbl")).isEmpty() ? "" : activity.getMap_lsgx().get("dfjysbl") + "%");
        //交纳人
        map.put("jnr_s", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("jnr")).equals("Y") ? "√" : "");
        // Each yes/no answer fills a pair of tick boxes: "Y" ticks the _s box, "N" the _f box, and
        // any other value, including empty, ticks neither; the comparison here is case-sensitive.
        map.put("jnr_f", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("jnr")).equals("N") ? "√" : "");
        //扣缴人
        map.put("kjr_s", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("kjr")).equals("Y") ? "√" : "");
        map.put("kjr_f", WdsbUtils.toNonNullString(activity.getMap_lsgx().get("kjr")).equals("N") ? "√" : "");

        //多个代码时两项都勾选，否则725开头勾选ggy，其余勾选yly
        if ((activity.getMap_fzxx().get("dysmDm") + "").contains(",")) {
            activity.getMap_fzxx().get("dysmDm").toString().split(",");
            // With a comma-separated list, for example two codes, both boxes are ticked no matter
            // which codes they are.
            map.put("ggy", "√");
            map.put("yly", "√");
        } else {
            // A null dysmDm becomes "null" through concatenation, does not start with "725" and so
            // ticks yly.
            if ((activity.getMap_fzxx().get("dysmDm") + "").startsWith("725")) {
                map.put("ggy", "√");
            } else {
                map.put("yly", "√");
            }
        }
        //是否允许超额扣除
        map.put("sfyxcekc_s", (activity.getMap_fzxx().get("ggysfyxcekc") + "").equals("Y") ? "√" : "");
        // Because of the concatenation a null value becomes "null", which matches neither "Y" nor
        // "N", so both boxes stay empty.
        map.put("sfyxcekc_f", (activity.getMap_fzxx().get("ggysfyxcekc") + "").equals("N") ? "√" : "");
        //缴纳期限
        map.put("jnqx", WdsbUtils.toNonNullString(activity.getMap_fzxx().get("jnqxMc")));
        //申报期限
        map.put("sbqx", WdsbUtils.toNonNullString(activity.getMap_fzxx().get("sbqxMc")));
        // Written unchanged, unlike the ratio fields, so no percent sign is added.
        map.put("zsl", WdsbUtils.toNonNullString(activity.getMap_fzxx().get("zsl")));


        // The detail path sends the same formId, so both modes render the same form layout from
        // differently sourced field maps.
        Map<String, Object> params = new HashMap<>();
        params.put("params", XmlUtils.mapToXml(map));
        params.put("formId", "011006003");
        loadPdf(params);
    }

    /**
     * Opens a progress dialog that this method does not close on success; the chain continues
     * through fillDmAndRequestPdf to loadPdf, whose result handler dismisses it.
     */
    private void loadDetail() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> requestMap = new HashMap<>();
        // The request body is a single sxid element holding the id taken from the arguments.
        requestMap.put("s", "<sxid>" + sxid + "</sxid>");
        requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        // Same service id that saveApplication posts to; the tranId chooses the lookup of a saved
        // record instead of the save.
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                // Each level of the nested result is checked, and a missing level at any depth
                // ends in the same "no details found" message, so the PDF is only requested once
                // whsyjsfdjbxx is present.
                if (result.get("DzswjYspXmlsjbVO") != null) {
                    Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
                    if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                        Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");
                        if (yspzXmlsj.get("whsyjsfdjbxx") != null) {
                            // Its keys (lsgxDm, jnywr, kjywr, dysm, ggysfyxcekc, jnqx, sbqxDm, zsl
                            // and the ratios) match the element names saveApplication writes into
                            // whsyjsfdjbxx.
                            Map<String, Object> whsyjsfdjbxx = (Map<String, Object>) yspzXmlsj.get("whsyjsfdjbxx");
                            fillDmAndRequestPdf(whsyjsfdjbxx);
                        } else {
                            AnimDialogHelper.alertErrorMessage(mActivity, "未查询到详情信息");
                        }
                    } else {
                        AnimDialogHelper.alertErrorMessage(mActivity, "未查询到详情信息");
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "未查询到详情信息");
                }
            }
        });
    }

    /**
     * param is the saved record map and is modified in place: looked-up display names are written
     * back into it before the form map is built from it.
     */
    private void fillDmAndRequestPdf(final Map<String, Object> param) {
        // The three arrays are parallel by index: entry i names a dictionary table, its code
        // column and the codes to look up, for example DM_GY_DWLSGX is searched by dwlsgx_dm for
        // the saved lsgxDm; null codes become "null" through concatenation.
        DMUtils.queryDictsWithParams(mActivity, new
                        String[]{"dm_gy_sfzjlx", "DM_GY_DWLSGX", "dm_dj_djzclx", "DM_GY_NSQX", "DM_GY_SBQX"},
                new
                        String[]{"sfzjlx_dm", "dwlsgx_dm", "djzclx_dm", "nsqx_dm", "sbqx_dm"},
                new
                        List[]{Arrays.asList(nsrdjxx.getFddbrsfzjlxDm() + ""), Arrays.asList(param.get("lsgxDm") + ""), Arrays.asList(nsrdjxx.getDjzclxDm() + ""), Arrays.asList(param.get("jnqx") + ""), Arrays.asList(param.get("sbqxDm") + "")},
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object map) {
                        // The callback result is keyed by the table names passed above, so each
                        // list holds the matching rows of one dictionary.
                        Map<String, Object> dictionary = (Map<String, Object>) map;
                        List<Map<String, Object>> dmGySfzjlx = (List<Map<String, Object>>) dictionary.get("dm_gy_sfzjlx");
                        List<Map<String, Object>> DmGyDwlsgx = (List<Map<String, Object>>) dictionary.get("DM_GY_DWLSGX");
                        List<Map<String, Object>> dmDjDjzclx = (List<Map<String, Object>>) dictionary.get("dm_dj_djzclx");
                        List<Map<String, Object>> DmGyNsqx = (List<Map<String, Object>>) dictionary.get("DM_GY_NSQX");
                        List<Map<String, Object>> DmSbqx = (List<Map<String, Object>>) dictionary.get("DM_GY_SBQX");
                        HashMap<String, Object> map1 = new HashMap<>();
                        // Only the first matching row's "text" is used; an empty list leaves that
                        // name unset, and later reads fall back to empty or "null" text.
                        if (dmGySfzjlx.size() > 0) {
                            // Stored back into param so the form-building lines below read all
                            // names the same way through param.get.
                            param.put("fddbrsfzjlxMc", dmGySfzjlx.get(0).get("text") + "");//证件名称
                        }
                        if (DmGyDwlsgx.size() > 0) {
                            param.put("lsgxMc", DmGyDwlsgx.get(0).get("text") + "");
                        }
                        if (dmDjDjzclx.size() > 0) {
                            param.put("djzclxmc", dmDjDjzclx.get(0).get("text") + "");
                        }
                        if (DmGyNsqx.size() > 0) {
                            // Payment and filing period names go straight into the form map; if
                            // the lookup finds nothing, these keys are absent from it.
                            map1.put("jnqx", DmGyNsqx.get(0).get("text") + "");
                        }
                        if (DmSbqx.size() > 0) {
                            map1.put("sbqx", DmSbqx.get(0).get("text") + "");
                        }
                        map1.put("kjrmc", nsrdjxx.getNsrmc());//扣缴义务人名称
                        map1.put("kjrsbh", nsrdjxx.getNsrsbh());//扣缴义务人纳税人识别号（统一社会信用代码）
                        map1.put("fddbr", nsrdjxx.getFddbrxm());//法定代表人（负责人）姓名

                        // Concatenation runs before toNonNullString, so an unresolved name is
                        // passed along as the text "null".
                        map1.put("sfzjmc", WdsbUtils.toNonNullString((Object) (param.get("fddbrsfzjlxMc") + "")));//证件名称
                        map1.put("zjhm", nsrdjxx.getFddbrsfzjhm());//证件号码
                        //财务负责人
                        map1.put("cwfzr", nsrdjxx.getCwfzrxm());
                        //财务负责人固定电话
                        map1.put("cwfzrgddh", "");
                        //财务负责人移动电话
                        map1.put("cwfzryddh", "");
                        //经办人
                        map1.put("jbr", WdsbUtils.toNonNullString((Object) GlobalVar.getInstance().getExtras().getJbrmc()));
                        //经办人固定电话
                        map1.put("jbrgddh", WdsbUtils.toNonNullString(param.get("jbrgddh")));
                        //经办人移动电话
                        map1.put("jbryddh", WdsbUtils.toNonNullString(param.get("jbryddh")));
                        //经办人证件类型
                        map1.put("blrysfzjlx", "");//证件名称
                        //经办人证件号码
                        map1.put("blrysfzjhm", "");//证件号码
                        //隶属关系
                        map1.put("lsgx", WdsbUtils.toNonNullString(param.get("lsgxMc")));
                        //登记注册类型
                        map1.put("djzclx", WdsbUtils.toNonNullString(param.get("djzclxmc")));
                        //注册地址
                        map1.put("zcdz", WdsbUtils.toNonNullString((Object) nsrdjxx.getZcdz()));
                        // formatRatioPercent expects the stored fraction: a saved 0.3 is
                        // multiplied by 100 and shown as a percentage of 30, while 0 or a negative
                        // value gives an empty field.
                        map1.put("zytzbl", formatRatioPercent(WdsbUtils.toAmountString(param.get("zytzbl"))));
                        map1.put("dftzbl", formatRatioPercent(WdsbUtils.toNonNullString(param.get("dftzbl"))));
                        //无隶属关系投资比例
                        map1.put("wlsgxtzbl", formatRatioPercent(WdsbUtils.toNonNullString(param.get("wlsgxtzbl"))));
                        //填表日期
                        map1.put("tbrq", param.get("tbrq") + "");
                        // parseRatioSafe returns values of 1 or less unchanged, so a saved 0.08 is
                        // shown as "0.08%"; values above 1 are multiplied by 100, and text that is
                        // not a number becomes "0%".
                        map1.put("zyjysbl", parseRatioSafe(WdsbUtils.toAmountString(param.get("zyjysbl"))) + "%");
                        map1.put("dfjysbl", parseRatioSafe(WdsbUtils.toAmountString(param.get("dfjysbl"))) + "%");
                        //交纳人
                        map1.put("jnr_s", WdsbUtils.toNonNullString(param.get("jnywr")).equalsIgnoreCase("Y") ? "√" : "");
                        // Case-insensitive here, so "y" or "n" from the saved record also ticks a
                        // box.
                        map1.put("jnr_f", WdsbUtils.toNonNullString(param.get("jnywr")).equalsIgnoreCase("N") ? "√" : "");
                        //扣缴人
                        map1.put("kjr_s", WdsbUtils.toNonNullString(param.get("kjywr")).equalsIgnoreCase("Y") ? "√" : "");
                        map1.put("kjr_f", WdsbUtils.toNonNullString(param.get("kjywr")).equalsIgnoreCase("N") ? "√" : "");

                        //多个代码时两项都勾选，否则725开头勾选ggy，其余勾选yly
                        if ((param.get("dysm") + "").contains(",")) {
                            param.get("dysm").toString().split(",");
                            // Same tick-box rule as buildPdfParams, applied to the saved dysm
                            // value.
                            map1.put("ggy", "√");
                            map1.put("yly", "√");
                        } else {
                            if ((param.get("dysm") + "").startsWith("725")) {
                                map1.put("ggy", "√");
                            } else {
                                map1.put("yly", "√");
                            }
                        }
                        //是否允许超额扣除
                        map1.put("sfyxcekc_s", WdsbUtils.toNonNullString((Object) (param.get("ggysfyxcekc") + "")).equals("Y") ? "√" : "");
                        // A null value turns into "null" first and so ticks neither box.
                        map1.put("sfyxcekc_f", WdsbUtils.toNonNullString((Object) (param.get("ggysfyxcekc") + "")).equals("N") ? "√" : "");
                        map1.put("zsl", WdsbUtils.toAmountString(param.get("zsl")));
                        // Same wrapping and form id as the preview path, so the detail view goes
                        // through the same PDF request.
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("params", XmlUtils.mapToXml(map1));
                        map2.put("formId", "011006003");
                        loadPdf(map2);

                    }
                });
    }

    /**
     * Submits the previewed data; only reachable in preview mode, where activity holds the values
     * typed on the earlier screens.
     */
    private void saveApplication() {
        // Disabled first so the request can't be sent twice while it runs; it is re-enabled only
        // on failure or service error.
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        // Envelope record for the application; every value is concatenated verbatim, and the three
        // places that hold sxid must carry the same value as the upload screen later receives.
        String xml = "<DzswjYspSxVO>\n" +
                "<xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getUserDm() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>" + activity.getDzbzdszlDm() + "</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A01</ywyDm>\n" +
                "<lrrq>" + activity.getTbrq() + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + sxid + "</lcslid>\n" +
                "<slswsxDm>" + activity.getSlswsx_dm() + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename>" + sxid + ".zip</filename>\n" +
                "<sxbt>文化事业建设费缴费信息报告</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm></xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + activity.getLcswsx_dm() + "</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "<sxid>" + sxid + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url/>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>" +
                "\n" +
                "</DzswjYspSxVO>\n";
        // The inner taxML document is written with &lt; and &gt; entities so that it travels as
        // text inside the request element. Any new field added here must use the same escaping.
        String xml2 = "<DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"utf-8\"?&gt;\n\n" +
                "&lt;taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xsi:type=\"HXZGDJ00018Request\"&gt;\n" +
                "&lt;whsyjsfdjbxx&gt;\n" +
                "&lt;whsyjsfdjuuid&gt;&lt;/whsyjsfdjuuid&gt;\n" +
                "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n" +
                "&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n" +
                "&lt;jbrxm&gt;" + WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrxm")) + "&lt;/jbrxm&gt;\n" +
                "&lt;jbrgddh&gt;" + WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrgddh")) + "&lt;/jbrgddh&gt;\n" +
                "&lt;jbryddh&gt;" + WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbryddh")) + "&lt;/jbryddh&gt;\n" +
                "&lt;lsgxDm&gt;" + WdsbUtils.toNonNullString((Object) nsrdjxx.getDwlsgxDm()) + "&lt;/lsgxDm&gt;\n" +
                "&lt;zytzbl&gt;" + normalizeRatio(WdsbUtils.toAmountString(activity.getMap_lsgx().get("zytzbl"))) + "&lt;/zytzbl&gt;\n" +
                "&lt;dftzbl&gt;" + normalizeRatio(WdsbUtils.toAmountString(activity.getMap_lsgx().get("dftzbl"))) + "&lt;/dftzbl&gt;\n" +
                "&lt;wlsgxtzbl&gt;" + normalizeRatio(WdsbUtils.toAmountString(activity.getMap_lsgx().get("wlsgxtzbl"))) + "&lt;/wlsgxtzbl&gt;\n" +
                "&lt;tbrq&gt;" + activity.getTbrq() + "&lt;/tbrq&gt;\n" +
                "&lt;jnywr&gt;" + WdsbUtils.toNonNullString(activity.getMap_lsgx().get("jnr")) + "&lt;/jnywr&gt;\n" +
                "&lt;kjywr&gt;" + WdsbUtils.toNonNullString(activity.getMap_lsgx().get("kjr")) + "&lt;/kjywr&gt;\n" +
                "&lt;dysm&gt;" + WdsbUtils.toNonNullString(activity.getMap_fzxx().get("dysmDm")) + "&lt;/dysm&gt;\n" +
                "&lt;ggysfyxcekc&gt;" + WdsbUtils.toNonNullString(activity.getMap_fzxx().get("ggysfyxcekc")) + "&lt;/ggysfyxcekc&gt;\n" +
                "&lt;jnqx&gt;" + WdsbUtils.toNonNullString(activity.getMap_fzxx().get("jnqxDm")) + "&lt;/jnqx&gt;\n" +
                "&lt;sbqxDm&gt;" + WdsbUtils.toNonNullString(activity.getMap_fzxx().get("sbqxDm")) + "&lt;/sbqxDm&gt;\n" +
                "&lt;zsl&gt;" + normalizeRatio(WdsbUtils.toAmountString(activity.getMap_fzxx().get("zsl"))) + "&lt;/zsl&gt;\n" +
                "&lt;lrrq&gt;" + activity.getTbrq() + "&lt;/lrrq&gt;\n" +
                "&lt;xgrq&gt;&lt;/xgrq&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;zyjysbl&gt;" + normalizeRatio(WdsbUtils.toAmountString(activity.getMap_lsgx().get("zyjysbl"))) + "&lt;/zyjysbl&gt;\n" +
                "&lt;dfjysbl&gt;" + normalizeRatio(WdsbUtils.toAmountString(activity.getMap_lsgx().get("dfjysbl"))) + "&lt;/dfjysbl&gt;\n" +
                "&lt;sfbz1&gt;N&lt;/sfbz1&gt;\n" +
                "&lt;/whsyjsfdjbxx&gt;\n" +
                "&lt;whsyjsfslxx&gt;\n" +
                "&lt;uuid&gt;&lt;/uuid&gt;\n" +
                "&lt;djxh&gt;&lt;/djxh&gt;\n" +
                "&lt;slswsxDm&gt;" + activity.getSlswsx_dm() + "&lt;/slswsxDm&gt;\n" +
                "&lt;lcslid&gt;&lt;/lcslid&gt;\n" +
                "&lt;slrDm&gt;" + PbUtils.getUserDm() + "&lt;/slrDm&gt;\n" +
                "&lt;slrq&gt;" + activity.getTbrq() + "&lt;/slrq&gt;\n" +
                "&lt;slswjgDm&gt;" + nsrdjxx.getZgswskfjDm() + "&lt;/slswjgDm&gt;\n" +
                "&lt;slyj&gt;&lt;/slyj&gt;\n" +
                "&lt;hzrq&gt;&lt;/hzrq&gt;\n" +
                "&lt;hzrDm&gt;&lt;/hzrDm&gt;\n" +
                "&lt;hzswjgDm&gt;&lt;/hzswjgDm&gt;\n" +
                "&lt;xgslrqly&gt;&lt;/xgslrqly&gt;\n" +
                "&lt;jbr&gt;&lt;/jbr&gt;\n" +
                "&lt;fzr&gt;&lt;/fzr&gt;\n" +
                "&lt;sqr&gt;&lt;/sqr&gt;\n" +
                "&lt;bsrxm&gt;&lt;/bsrxm&gt;\n" +
                "&lt;sqrq&gt;" + activity.getTbrq() + "&lt;/sqrq&gt;\n" +
                "&lt;sqly&gt;&lt;/sqly&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;xgrq&gt;&lt;/xgrq&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;bgrq1&gt;&lt;/bgrq1&gt;\n" +
                "&lt;lxdh&gt;&lt;/lxdh&gt;\n" +
                "&lt;swjgfzr&gt;&lt;/swjgfzr&gt;\n" +
                "&lt;swjghzyj&gt;&lt;/swjghzyj&gt;\n" +
                "&lt;cbzrjg&gt;&lt;/cbzrjg&gt;\n" +
                "&lt;jbrsfzjzlDm&gt;&lt;/jbrsfzjzlDm&gt;\n" +
                "&lt;jbrsfzjhm&gt;&lt;/jbrsfzjhm&gt;\n" +
                "&lt;/whsyjsfslxx&gt;\n" +
                "&lt;/taxML&gt;\n" +
                "</request>\n" +
                "</DzswjYspQtxxVO>";
        // Both blocks travel together in the single "s" argument, the envelope first and then the
        // escaped form data.
        Map<String, Object> args = new HashMap<>();
        args.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        args.put("s", xml + xml2);
        // Same service id that loadDetail reads from, with the save tranId.
        RemoteServiceInvoker.invokeService("D6666", args, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                // containsKey is checked first because a missing key would give "null" through
                // concatenation, which is not empty and would count as success.
                if (result.containsKey("sxid") && !(result.get("sxid") + "").isEmpty()) {
                    // On success the button stays disabled, since either choice in this dialog
                    // leaves the form: one opens the upload screen, the other finishes the
                    // activity.
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料?",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    // The map is wrapped in SerializableMap so it can be put into
                                    // the Bundle; it passes on the locally held sxid and the
                                    // activity's matter codes, with sftjysq set to true.
                                    SerializableMap serializableMap = new SerializableMap();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("sxbt", "文化事业建设费缴费信息报告");
                                    map.put("sxid", sxid);
                                    map.put("slswsx_dm", activity.getSlswsx_dm());
                                    map.put("lcswsx_dm", activity.getLcswsx_dm());
                                    map.put("dzbzdszlDm", activity.getDzbzdszlDm());
                                    map.put("sftjysq", true);
                                    map.put("sqrq", activity.getTbrq());
                                    serializableMap.setMap(map);
                                    bundle.putSerializable("ysqMap", serializableMap);
                                    // Starts the attachment upload screen with the bundle under
                                    // the key "ysqMap".
                                    mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    // Declining the upload finishes the host activity, which ends
                                    // the whole flow without attachments.
                                    mActivity.finish();
                                }
                            });
                } else {
                    // A response without a usable sxid lets the user retry after the failure
                    // message.
                    submitButton.setEnabled(true);
                    AnimDialogHelper.alertErrorMessage(mActivity, "保存失败");
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // The base handler reports the error; the button is re-enabled after it so the
                // user can submit again.
                super.handleError(error, message);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Shared final step of both modes: sends the prepared "params" XML and formId to D1004 and
     * shows the returned bytes in pdfView.
     */
    private void loadPdf(Map<String, Object> params) {
        // A new progress message is shown even when loadDetail has already opened one.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object data) {
                // The file name is built from sxid, so preview and detail views of one application
                // use the same PDF name.
                PbUtils.showPdfBytesInView(data, 1, sxid + ".pdf", mActivity, pdfView);
                // The only place where the progress dialog of this chain is dismissed after
                // success.
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // Only the base error handling runs here; nothing is retried.
                super.handleError(error, message);

            }
        });
    }

    /**
     * Turns a ratio into the stored fraction form: "30%" loses the sign, 30 is above 1 and is
     * divided by 100 with NumberUtils.divideTwoDecimals; "0.5" and "1" are returned unchanged.
     */
    private String normalizeRatio(String str) {
        // 比例要转下格式，去掉百分号，大于1时除以100，如8.0000按0.08传入
        if (str.contains("%")) {
           str = str.replace("%", "");
        }
        // The input must parse as a number; empty or non-numeric text makes Double.valueOf throw,
        // and nothing here catches it.
        if (Double.valueOf(str) > 1) {
            return "" + NumberUtils.divideTwoDecimals(str, 100);
        } else {
            return str;
        }

    }

    /**
     * Inverse direction for display: values above 1 are multiplied by 100 and formatted to two
     * decimals, values of 1 or less are returned as given.
     */
    private String parseRatioSafe(String str) {
        try {
            if (Double.valueOf(str) > 1) {
                return NumberUtils.formatTwoDecimals(NumberUtils.multiply2(str, 100));
            } else {
                return str;
            }
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Display form for a stored fraction: a positive value is multiplied by 100 and given a
     * percent sign, while zero or below gives an empty string; like normalizeRatio it lets a parse
     * error propagate.
     */
    private String formatRatioPercent(String str) {
        if (Double.valueOf(str) > 0) {
            return NumberUtils.multiply2(str, 100) + "%";
        } else {
            return "";
        }
    }

}
