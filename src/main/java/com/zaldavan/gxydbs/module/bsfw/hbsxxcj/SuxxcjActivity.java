/*
 * Runs the screen for collecting basic environmental-protection-tax source information. It lets
 * the user edit a list of source rows, then builds two XML payloads and opens
 * HbsjcxxcjbPdfActivity with them. On creation it asks the server for five code dictionaries,
 * which fill dictLists later in a callback. It also reads rows passed in the intent, has DMUtils
 * translate their codes into names, turns them into numeric-keyed maps in populateRows, and binds
 * them to SyxxAdapter. Rows are maps keyed by numeric strings ("1" to "40"); the adapter, the PDF
 * form XML and the save XML all share them. The submit path runs validateRows, then
 * checkPermitNumbers, then forceLogout, which also calls getParam.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row data lives in the rows list, which the adapter, the edit callback and both XML builders
 * share. Header data comes from the HbsjcxxcjBean singleton and the taxpayer record in GlobalVar.
 */
public class SuxxcjActivity extends BaseActivity {

    /**
     * Maps a row index to a flag. addEmptyRow stores false under the index the new row is about to
     * take, which is rows.size() before the add.
     */
    private Map<Integer, Boolean> rowChecked = new HashMap<>();

    /**
     * Injected by ViewUtils.inject in onCreate, so it is null until then. setupListView adds the
     * footer and adapter to it.
     */
    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;
    /**
     * Injected in onCreate. Its click listener is attached in initStatusBarPadding, which runs
     * after the injection.
     */
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    /**
     * Today's date from DateUtils.getToday(), set in initStatusBarPadding. getParam writes it into
     * every date element of the application and header records.
     */
    private String currentDate;
    /**
     * Taxpayer record from the GlobalVar singleton. It supplies djxh, name, identification number
     * and tax office code to both XML builders.
     */
    private Nsrdjxx taxpayerInfo;
    /**
     * Scratch map that populateRows reassigns for each incoming row before adding it to rows.
     */
    private Map<String, Object> currentRow;
    /**
     * Taken from the intent extra "uuid". It is written as hbsjcxxuuid for inserted rows and for
     * the header record, and it is forwarded to the PDF screen.
     */
    private String uuid;
    /**
     * Singleton holding the header answers: pollutant list, contact name, phone and the Y/N flags
     * read by forceLogout, getParam and checkPermitNumbers.
     */
    private HbsjcxxcjBean cjBean;
    /**
     * Created in setupListView over the rows list. Code that mutates rows calls
     * notifyDataSetChanged on it so the list redraws.
     */
    private SyxxAdapter syxxAdapter;

    // 新增行，修改行，删除行，行数据
    private List<Map<String, Object>> rows = new ArrayList<>();
    /**
     * Filled only by the delete branch of the FragmentStatuHd callback, and only with rows that
     * carry a syuuid key. Rows that were never saved are simply dropped.
     */
    private List<Map<String, Object>> deletedRows = new ArrayList<>(); // 存储删除的行
    /**
     * Filled by getParam, which sorts rows by whether they carry a syuuid key.
     */
    private List<Map<String, Object>> updatedRows = new ArrayList<>(); // 存储修改的行
    private List<Map<String, Object>> insertedRows = new ArrayList<>(); // 存储新增的行
    /**
     * Filled only when the dictionary response arrives in startTimer's callback. The order there
     * is pollutant category, discharge mode, wastewater destination, outlet type, then air-outlet
     * category.
     */
    private List<List<Map<String, Object>>> dictLists = new ArrayList<>(); // 字典集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_jntzzzk);
        // Must follow inflateContentView so the annotated views exist. It must also precede
        // initStatusBarPadding, which uses submitButton and listView.
        ViewUtils.inject(this);
        changeTitle("环保税基础信息采集");
        // Despite its name, startTimer sends the dictionary request. initStatusBarPadding then
        // opens the loading dialog that the dictionary callback closes.
        startTimer();
        initStatusBarPadding();
    }

    /**
     * 获取字典表
     */
    private void startTimer() {
        // One list per requested dictionary. Each collects {"code","text"} maps for the entries
        // whose XYBZ flag is "Y".
        final List<Map<String, Object>> zywrwLx = new ArrayList<>();
        final List<Map<String, Object>> pffs = new ArrayList<>();
        final List<Map<String, Object>> wsPfqx = new ArrayList<>();
        final List<Map<String, Object>> pfkLx = new ArrayList<>();
        final List<Map<String, Object>> dqwrwpfklb = new ArrayList<>();

        // The JSON asks for five dictionaries by name. The callback matches each returned block on
        // its dname, ignoring case.
        String param = "{\"value\":[ {\"dname\":\"dm_dj_zywrwlb\"}, {\"dname\":\"dm_dj_pffs\"}, {\"dname\":\"dm_dj_wspfqx\"}, {\"dname\":\"dm_dj_pfklx\"}, {\"dname\":\"dm_dj_dqwrwpfklb\"}]}";
        // Asynchronous request to the "cshdm" service. The lists above stay empty until callBack
        // runs.
        InternewPostGet.loadDmData(this, param, "cshdm", new CallBackAddress() {

            @Override
            public void callBack(Map<String, Object> resultMap,
                                 String serviceName) {

                // The response carries a "value" list of blocks, each with a "dname" and a "data"
                // list of dictionary entries. A missing "value" or "data" would throw.
                ArrayList<Map<String, Object>> ret = (ArrayList<Map<String, Object>>) resultMap
                        .get("value");
                for (Map<String, Object> zdmc : ret) {
                    String zdmc2 = zdmc.get("dname").toString();
                    ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) zdmc
                            .get("data");
                    // For each entry the code and name columns of its dictionary are copied. For
                    // example, a dm_dj_pffs entry with XYBZ "Y" becomes {"code": PFFS_DM, "text":
                    // PFFSMC} in pffs. An entry without XYBZ throws NullPointerException on
                    // toString.
                    for (Map<String, Object> map : data) {
                        Map<String, Object> itemMap = new HashMap<>();
                        if (zdmc2.equalsIgnoreCase("dm_dj_zywrwlb")) {
                            if (map.get("XYBZ").toString().equals("Y")) {
                                itemMap.put("code", map.get("ZYWRWLB_DM"));
                                itemMap.put("text", map.get("ZYWRWLBMC"));
                                zywrwLx.add(itemMap);
                            }
                        } else if (zdmc2.equalsIgnoreCase("dm_dj_pffs")) {
                            if (map.get("XYBZ").toString().equals("Y")) {
                                itemMap.put("code", map.get("PFFS_DM"));
                                itemMap.put("text", map.get("PFFSMC"));
                                pffs.add(itemMap);
                            }
                        } else if (zdmc2.equalsIgnoreCase("dm_dj_wspfqx")) {
                            if (map.get("XYBZ").toString().equals("Y")) {
                                itemMap.put("code", map.get("WSPFQX_DM"));
                                itemMap.put("text", map.get("WSPFQXMC"));
                                wsPfqx.add(itemMap);
                            }
                        } else if (zdmc2.equalsIgnoreCase("dm_dj_pfklx")) {
                            if (map.get("XYBZ").toString().equals("Y")) {
                                itemMap.put("code", map.get("PFKLX_DM"));
                                itemMap.put("text", map.get("PFKLXMC"));
                                pfkLx.add(itemMap);
                            }
                        } else if (zdmc2.equalsIgnoreCase("dm_dj_dqwrwpfklb")) {
                            if (map.get("XYBZ").toString().equals("Y")) {
                                itemMap.put("code", map.get("DQWRWPFKLB_DM"));
                                itemMap.put("text", map.get("DQWRWPFKLBMC"));
                                dqwrwpfklb.add(itemMap);
                            }
                        }
                    }
                }
                // Appended in a fixed order regardless of the order of blocks in the response, so
                // index 0 is pollutant category and index 4 is air-outlet category. A repeated
                // callback would append the five lists again.
                dictLists.add(zywrwLx);
                dictLists.add(pffs);
                dictLists.add(wsPfqx);
                dictLists.add(pfkLx);
                dictLists.add(dqwrwpfklb);
                // Closes the loading dialog opened in initStatusBarPadding, so the dialog stays up
                // until the dictionaries arrive.
                AnimDialogHelper.dismiss();
            }
        });

    }

    /**
     * Despite its name, this sets up the whole screen. It shows the loading dialog, reads the
     * intent extras, translates and loads any existing rows, binds the list, fills the header
     * fields and wires the submit button.
     */
    private void initStatusBarPadding() {
        AnimDialogHelper.alertProgressMessage(context, "加载中");
        // Kept for the XML payloads and for the PDF screen.
        uuid = getIntent().getStringExtra("uuid");
        // Existing source rows passed in by the caller. Null or empty means a fresh start, and
        // setupListView then supplies one blank row.
        final List<Map<String, Object>> list = (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
        if (list != null && list.size() > 0) {
            for (Map<String, Object> map : list) {
                // Gives every incoming row the four optional code keys, using "" where absent,
                // before the rows go to the translator.
                if (!map.containsKey("dqwrwpfklbDm")) {
                    map.put("dqwrwpfklbDm", "");
                }
                if (!map.containsKey("pfklxDm")) {
                    map.put("pfklxDm", "");
                }
                if (!map.containsKey("pffsDm")) {
                    map.put("pffsDm", "");
                }
                if (!map.containsKey("wspfqxDm")) {
                    map.put("wspfqxDm", "");
                }

            }
            // Four parallel arrays in which index i pairs a dictionary name, the row key holding
            // the code, the dictionary's code column and its name column. For example, index 6
            // pairs dm_dj_pffs, pffsDm, PFFS_DM and PFFSMC. populateRows later reads the name
            // columns, such as PFFSMC, from each row.
            String[] dmDname = new String[]{
                    "dm_gy_jdxz", "dm_gy_xzqh", "dm_dj_gjhbjg", "dm_gy_swjg", "dm_dj_dqwrwpfklb", "dm_dj_pfklx", "dm_dj_pffs", "dm_dj_wspfqx"};
            String[] codeKey = new String[]{
                    "jdxzDm", "xzqhszDm", "gjhbjgDm", "zgswskfjDm", "dqwrwpfklbDm", "pfklxDm", "pffsDm", "wspfqxDm"};
            String[] dmDm = new String[]{
                    "JDXZ_DM", "XZQHSZ_DM", "GJHBJG_DM", "SWJG_DM", "DQWRWPFKLB_DM", "PFKLX_DM", "PFFS_DM", "WSPFQX_DM"};
            String[] dmMc = new String[]{
                    "JDXZMC", "XZQHMC", "XZQMC", "SWJGMC", "DQWRWPFKLBMC", "PFKLXMC", "PFFSMC", "WSPFQXMC"};
            // Asynchronous. Rows are only built in onFinish, and onFail just prints the message
            // without calling populateRows or setupListView.
            DMUtils.translateDictFields(context, dmDname, codeKey, dmDm, dmMc, list, new DMUtils.OnDmFinishListener() {
                @Override
                public void onFinish(Map<String, Object> map) {
                    System.out.println("翻译代码后的list = " + list.toString());
                    // populateRows finishes by calling setupListView, so the list is bound only
                    // after translation completes.
                    populateRows(list);
                }

                @Override
                public void onFail(RemoteServiceInvokeError e, String errorMessage) {
                    System.out.println("错误 = " + errorMessage);
                }
            });
        } else {
            // No incoming rows, so the list is bound at once. setupListView adds one blank row
            // because rows is empty.
            setupListView();
        }
        // These three fields are set synchronously here, before any click can reach forceLogout or
        // getParam, which dereference them.
        taxpayerInfo = GlobalVar.getInstance()
                .getNsrdjxx();
        cjBean = HbsjcxxcjBean.getInstance();
        currentDate = DateUtils.getToday();
        // 提交列表
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                // Each failing branch below closes this dialog. On the success path forceLogout
                // closes it just before navigating.
                AnimDialogHelper.alertProgressMessage(context, "加载中");
                // 做必填项目验证
                if (!validateRows()) {
                    AnimDialogHelper.dismiss();
                    return;
                } else {
                    // Fails only when the permit flag is "Y" and some row has no permit number.
                    if (!checkPermitNumbers()) {
                        AnimDialogHelper.dismiss();
                        AnimDialogHelper.alertErrorMessage(context, "已取得排污许可证则许可证编号不能全为空；如果不是抽样计算，则主要污染物类别必须全部采集", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                    // Builds both XML payloads and opens the PDF screen.
                    forceLogout();
                }
            }
        });
    }

    /**
     * Converts server rows into the numeric-keyed maps the adapter and XML builders use. Keys "1"
     * to "19" hold display values in the order forceLogout writes them into the grid. Keys "25",
     * "30", "31" and "35" to "40" hold raw codes used by getParam. "syuuid" and "hbsjcxxuuid" keep
     * the server identities.
     */
    private void populateRows(List<Map<String, Object>> list) {
        for (Map<String, Object> map : list) {
            currentRow = new HashMap<>();
            currentRow.put("15", map.get("PFFSMC"));
            currentRow.put("16", map.get("WSPFQXMC"));
            currentRow.put("17", map.get("PFKLXMC"));
            currentRow.put("18", map.get("DQWRWPFKLBMC"));

            currentRow.put("syuuid", map.get("syuuid"));
            currentRow.put("hbsjcxxuuid", map.get("hbsjcxxuuid"));
            // Turns the pollutant category code into display text: "A" gives air pollutants, "W"
            // water pollutants, "N" noise, and any other code solid waste. For example, "W" stores
            // "水污染物" under "5". A row without zywrwlbDm throws NullPointerException.
            switch (map.get("zywrwlbDm")
                    .toString()) {
                case "A":
                    currentRow.put("5", "大气污染物");
                    break;
                case "W":
                    currentRow.put("5", "水污染物");
                    break;
                case "N":
                    currentRow.put("5", "噪声");
                    break;
                default:
                    currentRow.put("5", "固体废物");
                    break;
            }
            // Names filled in by the translation step. Key "20" (tax office name) is shown only in
            // the adapter, since neither XML builder writes it.
            currentRow.put("11", map.get("JDXZMC"));
            currentRow.put("10", map.get("XZQHMC"));
            currentRow.put("19", map.get("XZQMC"));
            currentRow.put("20", map.get("SWJGMC"));

            // 数据字典存储码
            currentRow.put("35", map.get("pffsDm"));
            // Raw codes that getParam sends back to the server alongside the display names.
            currentRow.put("30", map.get("xzqhszDm"));
            currentRow.put("31", map.get("jdxzDm"));
            currentRow.put("12", map.get("pfkwz"));
            currentRow.put("25", map.get("zywrwlbDm"));

            // 处理后台的日期
            currentRow.put("3", map.containsKey("yxqq") ? map.get("yxqq")
                    .toString()
                    .substring(0, 10) : "");
            // Permit validity dates keep only their first 10 characters. An absent key gives "",
            // and a value shorter than 10 characters throws StringIndexOutOfBoundsException.
            currentRow.put("4", map.containsKey("yxqz") ? map.get("yxqz")
                    .toString()
                    .substring(0, 10) : "");
            currentRow.put("36", map.get("wspfqxDm"));
            // Null becomes "" so the XML does not receive the text "null", which
            // StringBuilder.append writes for a null object.
            currentRow.put("40", map.get("zgswskfjDm") == null ? "" : map.get("zgswskfjDm"));
            currentRow.put("9", map.get("pfkmc"));
            // Source validity dates have no containsKey guard, so every incoming row must carry
            // syyxqq and syyxqz of at least 10 characters or this throws.
            currentRow.put("6", map.get("syyxqq")
                    .toString()
                    .substring(0, 10));
            currentRow.put("7", map.get("syyxqz")
                    .toString()
                    .substring(0, 10));
            currentRow.put("37", map.get("pfklxDm"));
            currentRow.put("2", map.get("scjydz"));
            currentRow.put("38", map.get("dqwrwpfklbDm"));
            currentRow.put("39", map.get("gjhbjgDm"));
            // Null coordinates and numbers become "" for the same reason as key "40".
            currentRow.put("14", map.get("wd") == null ? "" : map.get("wd"));
            currentRow.put("13", map.get("jd2") == null ? "" : map.get("jd2"));
            currentRow.put("1", map.get("pwxkzbh") == null ? "" : map.get("pwxkzbh"));
            currentRow.put("8", map.get("pfkbh") == null ? "" : map.get("pfkbh"));

            // Each row built here has a syuuid key, even if its value is null, so getParam always
            // classifies it as an update.
            rows.add(currentRow);
        }
        // Binds the list only after every incoming row has been converted.
        setupListView();
    }

    /**
     * Builds the XML parameters for the PDF form and hands them, together with the save XML from
     * getParam, to HbsjcxxcjbPdfActivity. It expects cjBean's pollutant list to have at least one
     * entry; an empty list throws IndexOutOfBoundsException.
     */
    private void forceLogout() {

        final StringBuilder xmlParaPosition = new StringBuilder();

        List<Map<String, Object>> pollutantList = cjBean.getPollutantList();
        // Only the first entry is read. Its "code" holds comma-separated category codes.
        Map<String, Object> map = pollutantList.get(0);

        xmlParaPosition.append("<form>");
        // Each code adds a ticked element. For example, "A,W" yields
        // <dqwrw>√</dqwrw><swrw>√</swrw>. "S" maps to gtfw, and any code other than A, W or S maps
        // to zs.
        final String[] pollutantType = map.get("code")
                .toString()
                .split(",");
        for (final String type : pollutantType) {
            switch (type) {
                case "A":
                    xmlParaPosition.append("<dqwrw>");
                    xmlParaPosition.append("√");
                    xmlParaPosition.append("</dqwrw>");
                    break;
                case "W":
                    xmlParaPosition.append("<swrw>");
                    xmlParaPosition.append("√");
                    xmlParaPosition.append("</swrw>");
                    break;
                case "S":
                    xmlParaPosition.append("<gtfw>");
                    xmlParaPosition.append("√");
                    xmlParaPosition.append("</gtfw>");
                    break;
                default:
                    xmlParaPosition.append("<zs>");
                    xmlParaPosition.append("√");
                    xmlParaPosition.append("</zs>");
                    break;
            }
        }

        // Taxpayer name and identification number come from the GlobalVar record captured in
        // initStatusBarPadding.
        xmlParaPosition.append("<nsrmc>");
        xmlParaPosition.append(taxpayerInfo.getNsrmc());
        xmlParaPosition.append("</nsrmc>");


        xmlParaPosition.append("<nsrsbh>");
        xmlParaPosition.append(taxpayerInfo.getNsrsbh());
        xmlParaPosition.append("</nsrsbh>");

        xmlParaPosition.append("<nsrhblxr>");
        xmlParaPosition.append(cjBean.getContactName());
        xmlParaPosition.append("</nsrhblxr>");

        xmlParaPosition.append("<lxdh>");
        xmlParaPosition.append(cjBean.getPhone());
        xmlParaPosition.append("</lxdh>");

        // Exactly one of the _y and _n elements is written for the cycle, industry and permit
        // flags. Any value other than "Y", including null, counts as no.
        if ("Y".equals(cjBean.getCycleFlag())) {
            xmlParaPosition.append("<sfcycycsfjs_y>");
            xmlParaPosition.append("√");
            xmlParaPosition.append("</sfcycycsfjs_y>");
        } else {
            xmlParaPosition.append("<sfcycycsfjs_n>");
            xmlParaPosition.append("√");
            xmlParaPosition.append("</sfcycycsfjs_n>");
        }

        if ("Y".equals(cjBean.getIndustryFlag())) {
            xmlParaPosition.append("<sfcshygc_y>");
            xmlParaPosition.append("√");
            xmlParaPosition.append("</sfcshygc_y>");
        } else {
            xmlParaPosition.append("<sfcshygc_n>");
            xmlParaPosition.append("√");
            xmlParaPosition.append("</sfcshygc_n>");
        }

        // These two elements are written only when their flag is "Y". There is no "no"
        // counterpart.
        if ("Y".equals(cjBean.getWsjzFlag())) {
            xmlParaPosition.append("<cxwsjzclcs>");
            xmlParaPosition.append("√");
            xmlParaPosition.append("</cxwsjzclcs>");
        }

        if ("Y".equals(cjBean.getShljFlag())) {
            xmlParaPosition.append("<shljjzclcs>");
            xmlParaPosition.append("√");
            xmlParaPosition.append("</shljjzclcs>");
        }
        if ("Y".equals(cjBean.getPwxkzFlag())) {
            xmlParaPosition.append("<sfqdpwxkz_y>");
            xmlParaPosition.append("√");
            xmlParaPosition.append("</sfqdpwxkz_y>");
        } else {
            xmlParaPosition.append("<sfqdpwxkz_n>");
            xmlParaPosition.append("√");
            xmlParaPosition.append("</sfqdpwxkz_n>");
        }

        xmlParaPosition.append("</form>");

        // One gridlb element per row. Every element name carries the 1-based row index, so the
        // second row's permit number becomes <pwxkzbh2>…</pwxkzbh2>. Values are appended as they
        // are, so a null value prints as "null".
        xmlParaPosition.append("<grid>");
        for (int i = 0; i < rows.size(); i++) {
            xmlParaPosition.append("<gridlb>");

            xmlParaPosition.append("<pwxkzbh")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("1"));
            xmlParaPosition.append("</pwxkzbh")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<scjycsdz")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("2"));
            xmlParaPosition.append("</scjycsdz")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<xkzyxqq")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("3"));
            xmlParaPosition.append("</xkzyxqq")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<xkzyxqz")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("4"));
            xmlParaPosition.append("</xkzyxqz")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<pfkdl")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("5"));
            xmlParaPosition.append("</pfkdl")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<syyxqq")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("6"));
            xmlParaPosition.append("</syyxqq")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<syyxqz")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("7"));
            xmlParaPosition.append("</syyxqz")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<pfkbh")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("8"));
            xmlParaPosition.append("</pfkbh")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<pfkhzsymc")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("9"));
            xmlParaPosition.append("</pfkhzsymc")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<szqh")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("10"));
            xmlParaPosition.append("</szqh")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<szjx")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("11"));
            xmlParaPosition.append("</szjx")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<pfkhzsywz")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("12"));
            xmlParaPosition.append("</pfkhzsywz")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<jd")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("13"));
            xmlParaPosition.append("</jd")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<wd")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("14"));
            xmlParaPosition.append("</wd")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<pffs")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("15"));
            xmlParaPosition.append("</pffs")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<pfqx")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("16"));
            xmlParaPosition.append("</pfqx")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<xkzgkyq")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("17"));
            xmlParaPosition.append("</xkzgkyq")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<dqwrwpfklb")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("18"));
            xmlParaPosition.append("</dqwrwpfklb")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<hjbhzgbm")
                    .append(i + 1)
                    .append(">");
            xmlParaPosition.append(rows.get(i)
                    .get("19"));
            xmlParaPosition.append("</hjbhzgbm")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("<zgswskfj")
                    .append(i + 1)
                    .append(">");
            // The last element is fixed text, not a row value, so key "20" never reaches this
            // grid.
            xmlParaPosition.append("税务分局");
            xmlParaPosition.append("</zgswskfj")
                    .append(i + 1)
                    .append(">");

            xmlParaPosition.append("</gridlb>");
        }
        xmlParaPosition.append("</grid>");

        // The form id and the XML built above go to the PDF screen under "pdfMap".
        Map<String, Object> pdfMap = new HashMap<>();
        pdfMap.put("formId", "HJBSSJCXXCJB20180418001");
        pdfMap.put("params", xmlParaPosition.toString());

        Bundle b = new Bundle();
        // HashMap implements Serializable, so this cast succeeds.
        b.putSerializable("pdfMap", (Serializable) pdfMap);
        // getParam is built at the same moment. It also fills updatedRows and insertedRows as a
        // side effect.
        b.putString("saveParam", getParam());
        b.putBoolean("jcxxcjb", true);
        b.putString("uuid", uuid);
        b.putString("saveId", "SWZJ.HXZG.DJ.BCHJBHSSYDJXX");

        // Closes the dialog opened by the submit click before leaving the screen.
        AnimDialogHelper.dismiss();
        nextActivity(HbsjcxxcjbPdfActivity.class, false, b);
    }

    /**
     * Builds the save XML. It contains the taxpayer djxh and an Hjbhssydjb element holding insert,
     * update and delete grids for the source rows, an application record VO and the header VO. It
     * is public and is called only from forceLogout here.
     */
    public String getParam() {
        StringBuilder xmlString = new StringBuilder();
        xmlString.append("<djxh>");
        xmlString.append(taxpayerInfo.getDjxh());
        xmlString.append("</djxh>");

        xmlString.append("<Hjbhssydjb>");

        /** 循环 syxx，区分insertrows和updaterows **/

        xmlString.append("<insertHjbhsSyxxGrid>");
        // containsKey is true even when the stored value is null. Every row from populateRows
        // therefore goes to updates, and only rows made by addEmptyRow, which have keys "0" to
        // "19", go to inserts.
        for (Map<String, Object> map : rows) {
            if (map.containsKey("syuuid")) {
                updatedRows.add(map);
            } else {
                insertedRows.add(map);
            }
        }

        /** 循环新增的syxx **/
        if (insertedRows.size() > 0) {
            for (final Map<String, Object> map : insertedRows) {
                // New rows take this screen's uuid as their parent id. Updated rows instead send
                // the hbsjcxxuuid they arrived with.
                xmlString.append("<insertHjbhsSyxxGridlb>");
                xmlString.append("<hbsjcxxuuid>");
                xmlString.append(uuid);
                xmlString.append("</hbsjcxxuuid>");

                xmlString.append("<pwxkzbh>");
                xmlString.append(map.get("1"));
                xmlString.append("</pwxkzbh>");

                xmlString.append("<scjydz>");
                xmlString.append(map.get("2"));
                xmlString.append("</scjydz>");

                xmlString.append("<yxqq>");
                xmlString.append(map.get("3"));
                xmlString.append("</yxqq>");

                xmlString.append("<yxqz>");
                xmlString.append(map.get("4"));
                xmlString.append("</yxqz>");

                // Codes under keys above "19" are not created by addEmptyRow. Unless the row has
                // gained them since, they are written as the text "null"; only "36" and "38" are
                // guarded here.
                xmlString.append("<zywrwlbDm>");
                xmlString.append(map.get("25"));
                xmlString.append("</zywrwlbDm>");

                xmlString.append("<pfkbh>");
                xmlString.append(map.get("8"));
                xmlString.append("</pfkbh>");

                xmlString.append("<pfkmc>");
                xmlString.append(map.get("9"));
                xmlString.append("</pfkmc>");

                xmlString.append("<jdxzDm>");
                xmlString.append(map.get("31"));
                xmlString.append("</jdxzDm>");

                xmlString.append("<pfkwz>");
                xmlString.append(map.get("12"));
                xmlString.append("</pfkwz>");

                xmlString.append("<jd2>");
                xmlString.append(map.get("13"));
                xmlString.append("</jd2>");

                xmlString.append("<wd>");
                xmlString.append(map.get("14"));
                xmlString.append("</wd>");

                xmlString.append("<pffsDm>");
                xmlString.append(map.get("35"));
                xmlString.append("</pffsDm>");

                xmlString.append("<wspfqxDm>");
                xmlString.append(map.get("36") == null ? "" : map.get("36"));
                xmlString.append("</wspfqxDm>");

                xmlString.append("<pfklxDm>");
                xmlString.append(map.get("37"));
                xmlString.append("</pfklxDm>");

                xmlString.append("<dqwrwpfklbDm>");
                xmlString.append(map.get("38") == null ? "" : map.get("38"));
                xmlString.append("</dqwrwpfklbDm>");

                xmlString.append("<gjhbjgDm>");
                xmlString.append(map.get("39"));
                xmlString.append("</gjhbjgDm>");

                xmlString.append("<zgswskfjDm>");
                xmlString.append(map.get("40"));
                xmlString.append("</zgswskfjDm>");

                xmlString.append("<syyxqq>");
                xmlString.append(map.get("6"));
                xmlString.append("</syyxqq>");

                xmlString.append("<syyxqz>");
                xmlString.append(map.get("7"));
                xmlString.append("</syyxqz>");

                xmlString.append("<xzqhszDm>");
                xmlString.append(map.get("30"));
                xmlString.append("</xzqhszDm>");

                xmlString.append("</insertHjbhsSyxxGridlb>");
            }
        }
        xmlString.append("</insertHjbhsSyxxGrid>");

        /** 循环更新的syxx **/
        xmlString.append("<updateHjbhsSyxxGrid>");
        // Each updated row also carries its syuuid, so the server can match the existing record.
        if (updatedRows.size() > 0) {
            for (final Map<String, Object> map : updatedRows) {
                xmlString.append("<updateHjbhsSyxxGridlb>");
                xmlString.append("<syuuid>");
                xmlString.append(map.get("syuuid"));
                xmlString.append("</syuuid>");

                xmlString.append("<hbsjcxxuuid>");
                xmlString.append(map.get("hbsjcxxuuid"));
                xmlString.append("</hbsjcxxuuid>");

                xmlString.append("<pwxkzbh>");
                xmlString.append(map.get("1"));
                xmlString.append("</pwxkzbh>");

                xmlString.append("<scjydz>");
                xmlString.append(map.get("2"));
                xmlString.append("</scjydz>");

                xmlString.append("<yxqq>");
                xmlString.append(map.get("3"));
                xmlString.append("</yxqq>");

                xmlString.append("<yxqz>");
                xmlString.append(map.get("4"));
                xmlString.append("</yxqz>");

                xmlString.append("<zywrwlbDm>");
                xmlString.append(map.get("25"));
                xmlString.append("</zywrwlbDm>");

                xmlString.append("<pfkbh>");
                xmlString.append(map.get("8"));
                xmlString.append("</pfkbh>");

                xmlString.append("<pfkmc>");
                xmlString.append(map.get("9"));
                xmlString.append("</pfkmc>");

                xmlString.append("<jdxzDm>");
                xmlString.append(map.get("31"));
                xmlString.append("</jdxzDm>");

                xmlString.append("<pfkwz>");
                xmlString.append(map.get("12"));
                xmlString.append("</pfkwz>");

                xmlString.append("<jd2>");
                xmlString.append(map.get("13"));
                xmlString.append("</jd2>");

                xmlString.append("<wd>");
                xmlString.append(map.get("14"));
                xmlString.append("</wd>");

                xmlString.append("<pffsDm>");
                // Unlike the insert branch, all four optional codes ("35" to "38") become "" when
                // null here.
                xmlString.append(map.get("35") == null ? "" : map.get("35"));
                xmlString.append("</pffsDm>");

                xmlString.append("<wspfqxDm>");
                xmlString.append(map.get("36") == null ? "" : map.get("36"));
                xmlString.append("</wspfqxDm>");

                xmlString.append("<pfklxDm>");
                xmlString.append(map.get("37") == null ? "" : map.get("37"));
                xmlString.append("</pfklxDm>");

                xmlString.append("<dqwrwpfklbDm>");
                xmlString.append(map.get("38") == null ? "" : map.get("38"));
                xmlString.append("</dqwrwpfklbDm>");

                xmlString.append("<gjhbjgDm>");
                xmlString.append(map.get("39"));
                xmlString.append("</gjhbjgDm>");

                xmlString.append("<zgswskfjDm>");
                xmlString.append(map.get("40"));
                xmlString.append("</zgswskfjDm>");

                xmlString.append("<syyxqq>");
                xmlString.append(map.get("6"));
                xmlString.append("</syyxqq>");

                xmlString.append("<syyxqz>");
                xmlString.append(map.get("7"));
                xmlString.append("</syyxqz>");

                xmlString.append("<xzqhszDm>");
                xmlString.append(map.get("30"));
                xmlString.append("</xzqhszDm>");

                xmlString.append("</updateHjbhsSyxxGridlb>");
            }
        }
        xmlString.append("</updateHjbhsSyxxGrid>");

        /** 循环删除的syxx **/
        xmlString.append("<deleteHjbhsSyxxGrid>");
        // Only rows removed through the adapter callback that had a syuuid key. Only identity,
        // code and start-date fields are sent.
        if (deletedRows.size() > 0) {
            for (final Map<String, Object> map : deletedRows) {
                xmlString.append("<deleteHjbhsSyxxGridlb>");
                xmlString.append("<syuuid>");
                xmlString.append(map.get("syuuid"));
                xmlString.append("</syuuid>");


                xmlString.append("<hbsjcxxuuid>");
                xmlString.append(map.get("hbsjcxxuuid"));
                xmlString.append("</hbsjcxxuuid>");


                xmlString.append("<zywrwlbDm>");
                xmlString.append(map.get("25"));
                xmlString.append("</zywrwlbDm>");


                xmlString.append("<jdxzDm>");
                xmlString.append(map.get("31"));
                xmlString.append("</jdxzDm>");


                xmlString.append("<gjhbjgDm>");
                xmlString.append(map.get("39"));
                xmlString.append("</gjhbjgDm>");

                xmlString.append("<zgswskfjDm>");
                xmlString.append(map.get("40"));
                xmlString.append("</zgswskfjDm>");

                xmlString.append("<syyxqq>");
                xmlString.append(map.get("6"));
                xmlString.append("</syyxqq>");

                xmlString.append("<xzqhszDm>");
                xmlString.append(map.get("30"));
                xmlString.append("</xzqhszDm>");

                xmlString.append("</deleteHjbhsSyxxGridlb>");
            }
        }

        // Joins the codes of every pollutant-list entry with commas. Entries "A" and "W" give
        // "A,W", one entry gives no comma, and an empty list gives "". forceLogout and
        // checkPermitNumbers instead split only the first entry's code.
        List<Map<String, Object>> pollutantList = cjBean.getPollutantList();
        StringBuilder zywrwlbsDm = new StringBuilder();
        for (int i = 0; i < pollutantList.size(); i++) {
            Map<String, Object> map = pollutantList.get(i);
            if (i < pollutantList.size() - 1) {
                zywrwlbsDm.append(map.get("code"));
                zywrwlbsDm.append(",");
            } else {
                zywrwlbsDm.append(map.get("code"));
            }
        }
        // The joined codes are written later, inside the header VO.
        xmlString.append("</deleteHjbhsSyxxGrid>");

        // Application record. Its dates are all today, the entry person is
        // PbUtils.getAppDictCode() and the handler is the taxpayer identification number.
        xmlString.append("<DJYsqywslxxbVO>");

        xmlString.append("<djxh>");
        xmlString.append(taxpayerInfo.getDjxh());
        xmlString.append("</djxh>");

        xmlString.append("<slswsxDm>");
        xmlString.append("SLSXA011043001");
        xmlString.append("</slswsxDm>");

        xmlString.append("<slrDm>");
        xmlString.append("00000000000");
        xmlString.append("</slrDm>");

        xmlString.append("<slrq>");
        xmlString.append(currentDate);
        xmlString.append("</slrq>");

        xmlString.append("<sqrq>");
        xmlString.append(currentDate);
        xmlString.append("</sqrq>");

        xmlString.append("<lrrDm>");
        xmlString.append(PbUtils.getAppDictCode());
        xmlString.append("</lrrDm>");

        xmlString.append("<lrrq>");
        xmlString.append(currentDate);
        xmlString.append("</lrrq>");

        xmlString.append("<jbr>");
        xmlString.append(taxpayerInfo.getNsrsbh());
        xmlString.append("</jbr>");

        xmlString.append("<slswjgDm>");
        xmlString.append(taxpayerInfo.getZgswjDm());
        xmlString.append("</slswjgDm>");

        xmlString.append("</DJYsqywslxxbVO>");

        // Header record. Flag values are written raw, so a null flag becomes "null" rather than
        // "N".
        xmlString.append("<DJHbsjcxxcjbVO>");

        xmlString.append("<hbsjcxxuuid>");
        xmlString.append(uuid);
        xmlString.append("</hbsjcxxuuid>");


        xmlString.append("<djxh>");
        xmlString.append(taxpayerInfo.getDjxh());
        xmlString.append("</djxh>");

        xmlString.append("<hblxr>");
        xmlString.append(cjBean.getContactName());
        xmlString.append("</hblxr>");

        xmlString.append("<lxdh>");
        xmlString.append(cjBean.getPhone());
        xmlString.append("</lxdh>");

        xmlString.append("<zywrwlbsDm>");
        xmlString.append(zywrwlbsDm);
        xmlString.append("</zywrwlbsDm>");

        xmlString.append("<sfcycycsfjsbz>");
        xmlString.append(cjBean.getCycleFlag());
        xmlString.append("</sfcycycsfjsbz>");

        xmlString.append("<sfqdpwxkzbz>");
        xmlString.append(cjBean.getPwxkzFlag());
        xmlString.append("</sfqdpwxkzbz>");

        xmlString.append("<tbrq>");
        xmlString.append(currentDate);
        xmlString.append("</tbrq>");

        xmlString.append("<zgswjgDm>");
        xmlString.append(taxpayerInfo.getZgswjDm());
        xmlString.append("</zgswjgDm>");

        xmlString.append("<jbr>");
        xmlString.append(taxpayerInfo.getNsrmc());
        xmlString.append("</jbr>");

        xmlString.append("<lrrq>");
        xmlString.append(currentDate);
        xmlString.append("</lrrq>");

        xmlString.append("<sfscxwsjzclcs>");
        xmlString.append(cjBean.getWsjzFlag());
        xmlString.append("</sfscxwsjzclcs>");

        xmlString.append("<sfsshljjzclcs>");
        xmlString.append(cjBean.getShljFlag());
        xmlString.append("</sfsshljjzclcs>");

        xmlString.append("<sfczhygc>");
        xmlString.append(cjBean.getIndustryFlag());
        xmlString.append("</sfczhygc>");

        xmlString.append("</DJHbsjcxxcjbVO>");


        xmlString.append("</Hjbhssydjb>");

        // The same string that is printed is returned and stored as "saveParam".
        System.out.println(xmlString.toString());
        return xmlString.toString();
    }

    /**
     * 设置listView
     */
    private void setupListView() {
        // The footer row acts as the "add source" button below the list.
        final View footerView = LayoutInflater.from(this)
                .inflate(R.layout.listtview_footer, null);
        final LinearLayout addLayout = (LinearLayout) footerView.findViewById(R.id.ll_add);
        final TextView addTextView = (TextView) footerView.findViewById(R.id.zhan_shi_xin_xi_tv);
        addTextView.setText("税源信息");
        // 添加一条记录
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank row is added only when every existing row passes validateRows, so the
                // user cannot start a new row while any row is incomplete.
                if (validateRows()) {
                    addEmptyRow();
                    syxxAdapter.notifyDataSetChanged();
                }
            }
        });
        // Runs each time setupListView is called. Both call sites run it once per screen setup.
        listView.addFooterView(footerView);

        // An empty list gets one blank row so the user has a row to fill in immediately.
        if (null == rows || 0 == rows.size()) {
            rows = new ArrayList<Map<String, Object>>();
            addEmptyRow();
        }

        // Callback from the adapter. Tag 1 replaces the row at posi with the edited map, and any
        // other tag removes it. A removed row that has a syuuid key is queued in deletedRows for
        // the delete grid; an unsaved row just disappears.
        FragmentStatuHd fragmentStatuHd = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> item, int posi, int tag) {
                if (tag == 1) { // 修改行
                    rows.set(posi, item);
                } else {    // 删除行
                    Map<String, Object> remove = rows.remove(posi);
                    if (remove.containsKey("syuuid")) {
                        deletedRows.add(remove);
                    }
                }
            }
        };
        // The adapter receives the rows list, the dictionary lists and the edit callback.
        syxxAdapter = new SyxxAdapter(this, rows, dictLists, fragmentStatuHd);
        listView.setAdapter(syxxAdapter);
    }

    /**
     * 添加一行空数据
     */
    private void addEmptyRow() {
        // The key is the index the new row will take. For example, with 3 rows it is 3.
        rowChecked.put(rows.size(), false);
        Map<String, Object> newrow = new HashMap<String, Object>();
        // Creates keys "0" to "19" holding "". Required-field checks then see "" rather than null,
        // and XML builders write empty elements for these keys.
        for (int i = 0; i < 20; i++) {
            newrow.put(i + "", "");
        }
        rows.add(newrow);
    }

    // 设置两个字段以上为必填，判断两个时间点的先后
    private boolean validateRows() {
        // 验证必填信息
        for (int i = 0; i < rows.size(); i++) {
            // Checks required keys "2", "5", "6", "7", "9", "10", "11", "12" and "19" on every
            // row. The first null or empty value shows a toast and returns false. An empty rows
            // list passes.
            if (rows.get(i)
                    .get("2") == null
                    || rows.get(i)
                    .get("2")
                    .toString()
                    .equals("")) {
                toast("必填项没有填写");
                return false;
            }
            if (rows.get(i)
                    .get("5") == null
                    || rows.get(i)
                    .get("5")
                    .toString()
                    .equals("")) {
                toast("必填项没有填写");
                return false;
            }
            if (rows.get(i)
                    .get("6") == null
                    || rows.get(i)
                    .get("6")
                    .toString()
                    .equals("")) {
                toast("必填项没有填写");
                return false;
            }
            if (rows.get(i)
                    .get("7") == null
                    || rows.get(i)
                    .get("7")
                    .toString()
                    .equals("")) {
                toast("必填项没有填写");
                return false;
            }
            if (rows.get(i)
                    .get("9") == null
                    || rows.get(i)
                    .get("9")
                    .toString()
                    .equals("")) {
                toast("必填项没有填写");
                return false;
            }
            if (rows.get(i)
                    .get("10") == null
                    || rows.get(i)
                    .get("10")
                    .toString()
                    .equals("")) {
                toast("必填项没有填写");
                return false;
            }
            if (rows.get(i)
                    .get("11") == null
                    || rows.get(i)
                    .get("11")
                    .toString()
                    .equals("")) {
                toast("必填项没有填写");
                return false;
            }
            if (rows.get(i)
                    .get("12") == null
                    || rows.get(i)
                    .get("12")
                    .toString()
                    .equals("")) {
                toast("必填项没有填写");
                return false;
            }
            if (rows.get(i)
                    .get("19") == null
                    || rows.get(i)
                    .get("19")
                    .toString()
                    .equals("")) {
                toast("必填项没有填写");
                return false;
            }
            // Runs only after "6" and "7" are known to be non-empty. DateUtils.isDateAfter must
            // return true for (start, end), otherwise the row fails with the "end before start"
            // toast.
            if (!DateUtils.isDateAfter(rows.get(i)
                    .get("6")
                    .toString(), rows.get(i)
                    .get("7")
                    .toString())) {
                toast("日期止不能小于日期起");
                return false;
            }
        }
        return true;
    }

    /**
     * 已取得排污许可证时验证许可证号不能为空
     */
    private boolean checkPermitNumbers() {

        // Reads the first pollutant-list entry, so an empty list throws IndexOutOfBoundsException,
        // the same as in forceLogout.
        List<Map<String, Object>> pollutantList = cjBean.getPollutantList();
        // 取出选择的污染类型
        List<String> pollutantTypes = new ArrayList<>();
        Map<String, Object> typeMap = pollutantList.get(0);
        pollutantTypes.addAll(Arrays.asList(typeMap.get("code")
                .toString()
                .split(",")));
        // Stays true unless the permit flag is "Y" and some row lacks a permit number. When the
        // flag is not "Y" every row passes.
        boolean needCollect = true;
        // 取出所有的许可证号
        for (Map<String, Object> syxxMap : rows) {
            if ("Y".equals(cjBean.getPwxkzFlag())) {
                // Concatenating with "" turns a null value into "null", so an absent number and an
                // empty one both count as missing. For example, with flag "Y" and permit numbers
                // "X" and "", the result is false.
                if ((syxxMap.get("1") + "").equals("") || (syxxMap.get("1") + "").equals("null")) {
                    needCollect = false;
                }
            }
        }
        return needCollect;
    }
}
