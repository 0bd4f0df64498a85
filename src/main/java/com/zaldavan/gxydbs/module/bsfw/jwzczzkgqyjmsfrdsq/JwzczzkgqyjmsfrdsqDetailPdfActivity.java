/*
 * Shows a filled-in PDF of the residency application (the title shown by changeTitle) for the
 * application id passed as the "wdysq_sxid" extra. onCreate injects the views, hides the mSb
 * button and requests three code tables: country, sex and ID type. When the country table arrives,
 * callBack requests the saved XML form data for that id. When that data arrives, forceLogout turns
 * it into a form map plus a list of grid rows, converts them to XML and posts them, with ll_pdf
 * passed in to show the returned PDF. Codes in the rows are turned into names through the static
 * lookup lists.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JwzczzkgqyjmsfrdsqDetailPdfActivity extends BaseActivity implements CallBackAddress, CallBackError {

    @ViewInject(R.id.ll_yhs_pdf)
    public PDFView ll_pdf;
    @ViewInject(R.id.ll_sbxx)
    public Button mSb;

    /**
     * Saved form data taken from the "yspzXmlsj" entry of the XML reply. It is null until the
     * "sxidxx" callback sets it, and forceLogout and hasValue are reached only after that.
     */
    private Map<String, Object> yspzMap;
    /**
     * Code tables filled by callBack, each entry a map with "code" and "text" keys as the lookups
     * below read them. They are static, so they are shared by every instance of this activity, and
     * each result is appended to what is already there.
     */
    public static List<Map<String, Object>> DM_GY_GJHDQ = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> GM_GY_XB = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> DM_GY_SFZJLX = new ArrayList<Map<String, Object>>();
    /**
     * Application id from the "wdysq_sxid" extra; it stays empty when the intent has no extras.
     */
    private String sxid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf);
        changeTitle("境外注册中资控股企业居民身份认定申请");
        // Injection has to follow inflateContentView so the annotated views exist, and startTimer
        // uses mSb straight after it.
        ViewUtils.inject(this);
        startTimer();
        initStatusBarPadding();
    }

    /**
     * Only hides the mSb button; no timer is started here.
     */
    private void startTimer() {
        mSb.setVisibility(View.GONE);
    }

    /**
     * Reads the application id, then starts the three code-table requests. The last argument of
     * each request is the type string that callBack switches on.
     */
    private void initStatusBarPadding() {
        if (getIntent().getExtras() != null) {
            sxid = getIntent().getExtras().getString("wdysq_sxid");
        }

        //国家 性别 证件属性
        InternewPostGet.loadDmDataWithList(this, "DM_GY_GJHDQ", "dm_gy_gjhdq", "", this, "gjdm");
        InternewPostGet.loadDmDataWithList(this, "GM_GY_XB", "dm_gy_xb", "", this, "xb");
        InternewPostGet.loadDmDataWithList(this, "DM_GY_SFZJLX", "dm_gy_sfzjlx", "", this, "sfzjlx");

    }

    /**
     * Requests the saved XML data for one application, sending a single "sxid" field with the
     * given value; the reply comes back to callBack with type "sxidxx".
     */
    private void loadYspXml(String sxid) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        List<String> xmlSx = new ArrayList<>();
        xmlSx.add("sxid");
        List<String> xml = new ArrayList<>();
        xml.add(sxid);
        InternewPostGet.postXmlData(this, xmlSx, xml, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
    }


    /**
     * Dispatches on the type tag given with each request. Only the country result starts the next
     * request, so the XML data is always fetched after the country list has been filled. The sex
     * and ID-type results only fill their lists.
     */
    @Override
    public void callBack(Map<String, Object> mapReturn, String type) {
        switch (type) {
            case "gjdm":  //国籍代码
                DM_GY_GJHDQ.addAll(extractDataList(mapReturn));
                loadYspXml(sxid);
                break;
            case "xb":   //性别
                GM_GY_XB.addAll(extractDataList(mapReturn));
                break;
            case "sfzjlx":  //证件类型
                DM_GY_SFZJLX.addAll(extractDataList(mapReturn));
                break;
            case "sxidxx":
                Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) mapReturn.get("DzswjYspXmlsjbVO");
                // With no saved form data the method returns early: no PDF request is made and
                // yspzMap keeps its earlier value.
                if (DzswjYspXmlsjbVO.get("yspzXmlsj") == null) {
                    return;
                }
                // The null check above means the key is present here, so the stored map is the one
                // taken.
                yspzMap = DzswjYspXmlsjbVO.containsKey("yspzXmlsj") ? (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj") : new HashMap<String, Object>();
                forceLogout();
                break;
        }
    }

    /**
     * Despite its name, this builds the PDF request. It makes a "form" map of header fields and a
     * "grid" list holding one entry per row of each section present in yspzMap, added in the fixed
     * order of the blocks below. Only the taxpayer id and name come from GlobalVar; the other
     * header fields are sent as empty strings.
     */
    private void forceLogout() {
        Map<String, Object> mapBase = new HashMap<>();
        mapBase.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());// 识别号/统一社会信用代码
        mapBase.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());// 纳税人名称
        mapBase.put("qyglry", "");
        mapBase.put("qycwjc", "");
        mapBase.put("qyda", "");
        mapBase.put("qydz", "");
        mapBase.put("jwzcqyywmc", "");
        mapBase.put("jwzcgj", "");
        mapBase.put("jbr", "");
        mapBase.put("fddbr", "");


        // Each row is its own map stored under the key "gridlb". Its field keys carry the section
        // prefix plus the 1-based row number, so the second row of the first section sets
        // "onensrsbh2", "onensrmc2" and so on.
        List<Map<String, Object>> gridLb = new ArrayList<>();

        // A section that is missing, null, blank or the text "null" is skipped. Otherwise its rows
        // are read from the named list inside the section map.
        if (hasValue("insertTzzGrid")) {
            List<Map<String, Object>> matchList = JSONUtils.getListValue((Map) yspzMap.get("insertTzzGrid"), "tzzxxGridlb");
            for (int i = 0; i < matchList.size(); i++) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("onensrsbh" + (i + 1), matchList.get(i).get("nsrsbh"));// 纳税人识别号
                stringObjectMap.put("onensrmc" + (i + 1), matchList.get(i).get("nsrmc"));// 纳税人名称
                stringObjectMap.put("onezcdz" + (i + 1), matchList.get(i).get("zcdz"));// 注册地
                stringObjectMap.put("oneyzbm" + (i + 1), matchList.get(i).get("zcdyzbm"));// 邮政编码
                stringObjectMap.put("onelxdh" + (i + 1), matchList.get(i).get("zcdlxdh"));// 联系电话
                stringObjectMap.put("onetzhzkgbl" + (i + 1), matchList.get(i).get("tzbl"));// 投资或控股比例
                stringObjectMap.put("onezgswjg" + (i + 1), matchList.get(i).get("zgswjDm"));// 主管税务机关
                Map<String, Object> grid1 = new HashMap<>();
                grid1.put("gridlb", stringObjectMap);
                gridLb.add(grid1);
            }

        }

        // Same layout for the second section, using "two" keys and with no ratio field.
        if (hasValue("insertBtzzxxGrid")) {
            List<Map<String, Object>> matchList2 = JSONUtils.getListValue((Map) yspzMap.get("insertBtzzxxGrid"), "tzzxxGridlb");
            for (int i = 0; i < matchList2.size(); i++) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("twonsrsbh" + (i + 1), matchList2.get(i).get("nsrsbh"));// 纳税人识别号
                stringObjectMap.put("twonsrmc" + (i + 1), matchList2.get(i).get("nsrmc"));// 纳税人名称
                stringObjectMap.put("twozcdz" + (i + 1), matchList2.get(i).get("zcdz"));// 注册地
                stringObjectMap.put("twoyzbm" + (i + 1), matchList2.get(i).get("zcdyzbm"));// 邮政编码
                stringObjectMap.put("twolxdh" + (i + 1), matchList2.get(i).get("zcdlxdh"));// 联系电话
                stringObjectMap.put("twogzswjg" + (i + 1), matchList2.get(i).get("zgswjDm"));// 主管税务机关
                Map<String, Object> grid1 = new HashMap<>();
                grid1.put("gridlb", stringObjectMap);
                gridLb.add(grid1);
            }
        }
        if (hasValue("insertGcglryGrid")) {
            //实际管理人员情况
            List<Map<String, Object>> matchList2 = JSONUtils.getListValue((Map) yspzMap.get("insertGcglryGrid"), "jwzcxgryxxGridlb");
            for (int i = 0; i < matchList2.size(); i++) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("threexm" + (i + 1), matchList2.get(i).get("gcglryxm"));// 姓名
                // Codes become names through the static tables. A code that is not found is
                // written unchanged, and a missing value arrives as the text "null".
                stringObjectMap.put("threegj" + (i + 1), getCountryName("" + matchList2.get(i).get("gjhdqszDm")));// 国籍
                stringObjectMap.put("threexb" + (i + 1), getSexName("" + matchList2.get(i).get("xbDm")));// 性别
                stringObjectMap.put("threesfzjzl" + (i + 1), getIdTypeName("" + matchList2.get(i).get("sfzjzlDm")));// 身份证件种类
                stringObjectMap.put("threesfzjhm" + (i + 1), matchList2.get(i).get("sfzjhm"));// 身份证件号码
                stringObjectMap.put("threejnlzdz" + (i + 1), matchList2.get(i).get("dz"));// 地址
                stringObjectMap.put("threeyzbm" + (i + 1), matchList2.get(i).get("yzbm"));// 邮政编码
                stringObjectMap.put("threelxdh" + (i + 1), matchList2.get(i).get("lxdh"));// 联系电话
                Map<String, Object> grid1 = new HashMap<>();
                grid1.put("gridlb", stringObjectMap);
                gridLb.add(grid1);
            }
        }
        if (hasValue("insertGcglbmGrid")) {
            //高管管理部门情况
            List<Map<String, Object>> matchList2 = JSONUtils.getListValue((Map) yspzMap.get("insertGcglbmGrid"), "jwzcxgbmxxGridlb");
            for (int i = 0; i < matchList2.size(); i++) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("fourmc" + (i + 1), matchList2.get(i).get("bmmc"));// 部门名称
                stringObjectMap.put("fourjnlzdz" + (i + 1), matchList2.get(i).get("dz"));// 地址
                stringObjectMap.put("fouryzbm" + (i + 1), matchList2.get(i).get("yzbm"));// 邮政编码
                stringObjectMap.put("fourlxdh" + (i + 1), matchList2.get(i).get("lxdh"));// 联系电话
                Map<String, Object> grid1 = new HashMap<>();
                grid1.put("gridlb", stringObjectMap);
                gridLb.add(grid1);
            }
        }
        if (hasValue("insertJcryGrid")) {
            List<Map<String, Object>> matchList2 = JSONUtils.getListValue((Map) yspzMap.get("insertJcryGrid"), "jwzcxgryxxGridlb");
            for (int i = 0; i < matchList2.size(); i++) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("fivexm" + (i + 1), matchList2.get(i).get("gcglryxm"));// 姓名
                stringObjectMap.put("fivegj" + (i + 1), getCountryName("" + matchList2.get(i).get("gjhdqszDm")));// 国籍
                stringObjectMap.put("fivexb" + (i + 1), getSexName("" + matchList2.get(i).get("xbDm")));// 性别
                stringObjectMap.put("fivesfzjzl" + (i + 1), getIdTypeName("" + matchList2.get(i).get("sfzjzlDm")));// 身份证件种类
                stringObjectMap.put("fivesfzjhm" + (i + 1), matchList2.get(i).get("sfzjhm"));// 身份证件号码
                stringObjectMap.put("fivejnlzdz" + (i + 1), matchList2.get(i).get("dz"));// 地址
                stringObjectMap.put("fiveyzbm" + (i + 1), matchList2.get(i).get("yzbm"));// 邮政编码
                stringObjectMap.put("fivelxdh" + (i + 1), matchList2.get(i).get("lxdh"));// 联系电话
                Map<String, Object> grid1 = new HashMap<>();
                grid1.put("gridlb", stringObjectMap);
                gridLb.add(grid1);
            }
        }
        // Sections six and seven read the same list name, "jwzcxgbmxxGridlb", as section four,
        // each from its own section map.
        if (hasValue("insertJcjgGrid")) {
            List<Map<String, Object>> matchList2 = JSONUtils.getListValue((Map) yspzMap.get("insertJcjgGrid"), "jwzcxgbmxxGridlb");
            for (int i = 0; i < matchList2.size(); i++) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("sixjnlzdz" + (i + 1), matchList2.get(i).get("dz"));// 地址
                stringObjectMap.put("sixyzbm" + (i + 1), matchList2.get(i).get("yzbm"));// 邮政编码
                stringObjectMap.put("sixlxdh" + (i + 1), matchList2.get(i).get("lxdh"));// 联系电话
                stringObjectMap.put("sixmc" + (i + 1), matchList2.get(i).get("bmmc"));// 名称
                Map<String, Object> grid1 = new HashMap<>();
                grid1.put("gridlb", stringObjectMap);
                gridLb.add(grid1);
            }
        }
        if (hasValue("insertDaxxGrid")) {
            List<Map<String, Object>> matchList2 = JSONUtils.getListValue((Map) yspzMap.get("insertDaxxGrid"), "jwzcxgbmxxGridlb");
            for (int i = 0; i < matchList2.size(); i++) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("sevendacfdz" + (i + 1), matchList2.get(i).get("dz"));// 地址
                stringObjectMap.put("sevenyzbm" + (i + 1), matchList2.get(i).get("yzbm"));// 邮政编码
                stringObjectMap.put("sevenlxdh" + (i + 1), matchList2.get(i).get("lxdh"));// 联系电话
                Map<String, Object> grid1 = new HashMap<>();
                grid1.put("gridlb", stringObjectMap);
                gridLb.add(grid1);
            }
        }
        if (hasValue("insertTpqxxGrid")) {
            List<Map<String, Object>> matchList = JSONUtils.getListValue((Map) yspzMap.get("insertTpqxxGrid"), "jwzcxgryxxGridlb");
            for (int i = 0; i < matchList.size(); i++) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                // Name and hj1 are turned into strings here, so a missing value is written as the
                // text "null" and not as null.
                stringObjectMap.put("eightxm" + (i + 1), matchList.get(i).get("gcglryxm")+"");// 姓名
                stringObjectMap.put("eighthj" + (i + 1), matchList.get(i).get("hj1")+"");
                stringObjectMap.put("eightxb" + (i + 1), getSexName("" + matchList.get(i).get("xbDm")));// 性别
                stringObjectMap.put("eightsfzjzl" + (i + 1), getIdTypeName("" + matchList.get(i).get("sfzjzlDm")));// 身份证件种类
                stringObjectMap.put("eightsfzjhm" + (i + 1), matchList.get(i).get("sfzjhm"));// 身份证件号码
                stringObjectMap.put("eightjnlzdz" + (i + 1), matchList.get(i).get("dz"));// 地址
                stringObjectMap.put("eightyzbm" + (i + 1), matchList.get(i).get("yzbm"));// 邮政编码
                stringObjectMap.put("eightlxdh" + (i + 1), matchList.get(i).get("lxdh"));// 联系电话
                stringObjectMap.put("eighttpqbl" + (i + 1), matchList.get(i).get("tpqbl"));// 投票权比例
                Map<String, Object> grid1 = new HashMap<>();
                grid1.put("gridlb", stringObjectMap);
                gridLb.add(grid1);
            }
        }
        // The whole form and grid go as one XML string under "params", together with the form id.
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("form", mapBase);
        mapParams.put("grid", gridLb);
        Map<String, Object> mapC = new HashMap<>();
        mapC.put("formId", "041022001");  //申报表ID
        mapC.put("params", XmlUtils.toXml(mapParams));  //把Map转String

        // Posts the request and passes ll_pdf along for the returned PDF under the file name
        // "jwzczzkgqyjmsfrzsq.pdf".
        InternewPostGet.postAndShowPdf(this, ll_pdf, "jwzczzkgqyjmsfrzsq.pdf", "pdf", mapC, this);
    }

    /**
     * Failures of requests are reported here and nothing is done with them.
     */
    @Override
    public void callBackError(String methodName, String response) {

    }

    /**
     * 公共代码转换
     */
    private List<Map<String, Object>> extractDataList(Map<String, Object> mapReturn) {
        // Flattens a code-table reply. Writing the reply to JSON and parsing it back gives plain
        // maps, and then every "data" list under each item of "value" is appended in order. For
        // value = [{data:[a,b]},{data:[c]}] the result is [a,b,c].
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        Map<String, Object> mapbak = JSONUtils.parseMap(JSONUtils.toJson(mapReturn));
        List<Map<String, Object>> listdata = (ArrayList<Map<String, Object>>) mapbak.get("value");
        Map<String, Object> updataList2 = new HashMap<String, Object>();
        for (Map<String, Object> list : listdata) {
            ArrayList<Map<String, Object>> listdata2 = (ArrayList<Map<String, Object>>) (list.get("data"));
            dataList.addAll(listdata2);
        }
        return dataList;
    }


    /**
     * Searches the country table in order for an entry whose "code" equals the given code and
     * returns its "text". With no match, or before the table has loaded, the code itself is
     * returned, so the PDF shows the raw code.
     */
    private String getCountryName(String code) {
        for (int i = 0; i < DM_GY_GJHDQ.size(); i++) {
            if (DM_GY_GJHDQ.get(i).get("code").equals(code)) {
                return DM_GY_GJHDQ.get(i).get("text") + "";
            }
        }
        return code;
    }

    /**
     * Same lookup, over the sex table.
     */
    private String getSexName(String code) {
        for (int i = 0; i < GM_GY_XB.size(); i++) {
            if (GM_GY_XB.get(i).get("code").equals(code)) {
                return GM_GY_XB.get(i).get("text") + "";
            }
        }
        return code;
    }

    /**
     * Same lookup, over the ID-type table.
     */
    private String getIdTypeName(String code) {
        for (int i = 0; i < DM_GY_SFZJLX.size(); i++) {
            if (DM_GY_SFZJLX.get(i).get("code").equals(code)) {
                return DM_GY_SFZJLX.get(i).get("text") + "";
            }
        }
        return code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * True only for an entry that is present and non-null, whose string form is not blank and that
     * is not the text "null". For example, "  " or "null" give false.
     */
    private boolean hasValue(String key) {
        return yspzMap.containsKey(key) && yspzMap.get(key) != null && !TextUtils.isEmpty(yspzMap.get(key).toString().trim()) && !yspzMap.get(key).equals("null");
    }
}
