/*
 * Loads the taxpayer's pollutant-coefficient records from a remote query keyed by djxh, turns unit
 * and item codes into display names, and copies each record into a row map with numbered keys for
 * an editable list. Control runs onCreate → startTimer → query callback → initStatusBarPadding
 * (code translation) → forceLogout (row building) → setupListView; when the response has no record
 * block, setupListView runs at once and shows one blank row. The list adapter edits the shared
 * rows list through a status callback, and removed stored rows are kept in deletedRows. Submitting
 * builds PDF parameters plus the save XML from getParam and passes both to HbsjcxxcjbPdfActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产排污系数
 *
 * @ClassName: PwxsxxcjActivity
 */
public class PwxsxxcjActivity extends BaseActivity {

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call runs.
     */
    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;
    private PwxsjcxxAdapter adapter;
    /**
     * Keyed by row index; addEmptyRow stores false under the index the new row is about to take.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    /**
     * Rows shared with the adapter: keys "1" to "12" hold display values, "15", "16", "17" and
     * "19" hold codes, and the presence of a "pwxsuuid" key marks a row that came from the server.
     */
    private List<Map<String, Object>> rows;
    private Nsrdjxx nsrdjxx;
    private HbsjcxxcjBean bean;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    /**
     * Reassigned on every pass of the loop in forceLogout, so each row still gets its own map.
     */
    private Map<String, Object> item;
    /**
     * Filled only by the adapter's delete callback, and only with rows that have a "pwxsuuid" key.
     */
    private List<Map<String, Object>> deletedRows = new ArrayList<>();
    /**
     * Filled by getParam from rows that carry a "pwxsuuid" key.
     */
    private List<Map<String, Object>> updatedRows = new ArrayList<>();
    /**
     * Filled by getParam from rows without a "pwxsuuid" key, which are the rows made by
     * addEmptyRow.
     */
    private List<Map<String, Object>> insertedRows = new ArrayList<>();
    /**
     * Read from shared preferences and written into every insert, update and delete entry in
     * getParam.
     */
    private String hbsjcxxUuid;
    /**
     * Raw records from the query; replaced wholesale when the response holds a list.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the injection below, or the annotated views would not
        // be found.
        inflateContentView(R.layout.fragment_jntzzzk);
        ViewUtils.inject(this);
        changeTitle("产排污系数基础信息采集");
        startTimer();
    }

    private void startTimer() {
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        bean = HbsjcxxcjBean.getInstance();
        // Prefixing "" turns the stored preference value into a String.
        hbsjcxxUuid = "" + SPUtils.get(context, "hbsjcxxuuid", "");
        StringBuilder sb = new StringBuilder();
        Map<String, String> params = new HashMap<>();
        sb.append("<djxh>");
        sb.append(nsrdjxx.getDjxh());
        sb.append("</djxh>");
        // The query body is a single XML element carrying the taxpayer's djxh.
        params.put("s", sb.toString());
        params.put("tranId", "SWZJ.HXZG.DJ.CXPWXSJCXXCJ");
        // The handler runs when the response arrives, while the submit button setup below runs
        // straight away.
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                System.out.println("查询排污系数信息" + data.toString());
                Map<String, Object> result = (Map<String, Object>) data;
                // Without this block, rows stays null and setupListView falls back to one blank
                // row.
                if (result.get("Hbscpwxscjb") != null) {
                    Map<String, Object> PwxsjcxxcjGrids = (Map<String, Object>) result.get("Hbscpwxscjb");
                    Map<String, Object> pwxsjcxxcjGrid = (Map<String, Object>) PwxsjcxxcjGrids.get
                            ("PwxsjcxxcjGrid");
                    // 单条记录时为Map，多条记录时为List
                    try {
                        // A single record arrives as a Map and is appended; several arrive as a
                        // List, so the cast fails and the catch takes the list itself. Example:
                        // one record gives dataList of size 1, three records make dataList the
                        // three-element list.
                        Map<String, Object> row = (Map<String, Object>) pwxsjcxxcjGrid.get("PwxsjcxxcjGridlb");
                        dataList.add(row);
                    } catch (Exception e) {
                        dataList = (List<Map<String, Object>>) pwxsjcxxcjGrid.get("PwxsjcxxcjGridlb");
                    }
                    // Translation must finish first because forceLogout reads JLDWMC and ZSPMMC
                    // from these same maps.
                    initStatusBarPadding();
                } else {
                    setupListView();
                }
            }
        });
        submitButton.setText("生成申报表");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opened here is dismissed in generateReport just before
                // navigation.
                AnimDialogHelper.alertProgressMessage(PwxsxxcjActivity.this.context, "加载中");
                generateReport();
            }
        });
    }

    private void initStatusBarPadding() {
        // The four arrays are read in parallel by index: index 0 pairs dictionary dm_gy_jldw with
        // record field wrwdwDm, code column JLDW_DM and name column JLDWMC, and index 1 does the
        // same for the item.
        String[] dmLbs = new String[]{"dm_gy_jldw", "dm_gy_zspm",};
        String[] jsonFields = new String[]{"wrwdwDm", "zspmDm",};
        String[] ckCodes = new String[]{"JLDW_DM", "ZSPM_DM"};
        String[] ckFields = new String[]{"JLDWMC", "ZSPMMC",};
        DMUtils.translateDictFieldsByCode(context, dmLbs, jsonFields, ckCodes, ckFields, dataList, new DMUtils
                .OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> result) {
                // Rows and the list are built only after translation succeeds.
                forceLogout();
            }

            @Override
            public void onFail(RemoteServiceInvokeError error, String NoticeDialogContent) {
                // On failure the error is only printed and setupListView is not reached, so no
                // list is shown.
                System.out.println("错误 = "+NoticeDialogContent);
            }
        });
    }

    private void forceLogout() {

        // Rebuilt from dataList on each call.
        rows = new ArrayList<>();
        for (Map<String, Object> data : dataList) {
            item = new HashMap<String, Object>();
            // The key is stored even when the value is null, so every row built here counts as an
            // update in getParam.
            item.put("pwxsuuid", data.get("pwxsuuid"));
            item.put("hbsjcxxuuid", data.get("hbsjcxxuuid"));
            // Text fields default to "" when missing; fields 6 and 8 to 12 keep null.
            item.put("1", data.get("cpmc1") == null ? "" : data.get("cpmc1"));
            item.put("2", data.get("ylmc1") == null ? "" : data.get("ylmc1"));
            item.put("3", data.get("gymc") == null ? "" : data.get("gymc"));
            item.put("4", data.get("gmdj") == null ? "" : data.get("gmdj"));
            // Code "A" gives the air-pollutant label; any other value, such as "W", gives the
            // water-pollutant label.
            String zywrwlbDm = data.get("zywrwlbDm").toString();
            if (zywrwlbDm.equals("A")) {
                item.put("5", "大气污染物");
            } else {
                item.put("5", "水污染物");
            }
            // Key "7" takes ZSZMMC, which the translation call above does not request.
            item.put("6", data.get("ZSPMMC"));
            item.put("7", data.get("ZSZMMC") == null ? "" : data.get("ZSZMMC"));
            item.put("8", data.get("jsjsdw"));
            item.put("9", data.get("JLDWMC"));
            item.put("10", data.get("cwxs"));
            item.put("11", data.get("mdzljsmc") == null ? "" : data.get("mdzljsmc"));
            item.put("12", data.get("pwxs"));
            // Codes kept beside the display text so getParam can send codes rather than names.
            item.put("15", data.get("zywrwlbDm"));
            item.put("16", data.get("zspmDm"));
            item.put("17", data.get("zszmDm"));
            item.put("19", data.get("wrwdwDm"));
            rows.add(item);
        }
        setupListView();
    }

    /**
     * Splits rows by the "pwxsuuid" key, then writes insert, update and delete sections in that
     * order, each grid element present even when empty.
     */
    public String getParam() {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> row : rows) {
            if (row.containsKey("pwxsuuid")) {
                updatedRows.add(row);
            } else {
                insertedRows.add(row);
            }
        }
        sb.append("<Hbscpwxscjxx>");

        sb.append("<insertPwxsjcxxcjGrid>");
        for (Map<String, Object> row : insertedRows) {//新增行
            sb.append("<insertPwxsjcxxcjGridlb>");
            sb.append("<hbsjcxxuuid>");
            // The preference value is used here, not the row's own hbsjcxxuuid.
            sb.append(escapeXml(hbsjcxxUuid));
            sb.append("</hbsjcxxuuid>");
            sb.append("<cpmc1>");
            sb.append(escapeXml(row.get("1")));
            sb.append("</cpmc1>");
            sb.append("<ylmc1>");
            sb.append(escapeXml(row.get("2")));
            sb.append("</ylmc1>");
            sb.append("<gymc>");
            sb.append(escapeXml(row.get("3")));
            sb.append("</gymc>");
            sb.append("<gmdj>");
            sb.append(escapeXml(row.get("4")));
            sb.append("</gmdj>");
            sb.append("<zywrwlbDm>");
            // Key "15" holds the category code, while key "5" holds its display label.
            sb.append(escapeXml(row.get("15")));
            sb.append("</zywrwlbDm>");
            sb.append("<mdzljsmc>");
            sb.append(escapeXml(row.get("11")));
            sb.append("</mdzljsmc>");
            sb.append("<zspmDm>");
            sb.append(escapeXml(row.get("16")));
            sb.append("</zspmDm>");
            sb.append("<cwxs>");
            sb.append(escapeXml(row.get("10")));
            sb.append("</cwxs>");
            sb.append("<pwxs>");
            sb.append(escapeXml(row.get("12")));
            sb.append("</pwxs>");
            sb.append("<jsjsdw>");
            sb.append(escapeXml(row.get("8")));
            sb.append("</jsjsdw>");
            sb.append("<wrwdwDm>");
            sb.append(escapeXml(row.get("19")));
            sb.append("</wrwdwDm>");
            sb.append("</insertPwxsjcxxcjGridlb>");
        }
        sb.append("</insertPwxsjcxxcjGrid>");
        sb.append("<updatePwxsjcxxcjGrid>");
        // Update entries add the record's pwxsuuid so the server can find the stored row.
        for (Map<String, Object> row : updatedRows) {//修改行
            sb.append("<updatePwxsjcxxcjGridlb>");
            sb.append("<pwxsuuid>");
            sb.append(escapeXml(row.get("pwxsuuid")));
            sb.append("</pwxsuuid>");
            sb.append("<hbsjcxxuuid>");
            sb.append(escapeXml(hbsjcxxUuid));
            sb.append("</hbsjcxxuuid>");
            sb.append("<cpmc1>");
            sb.append(escapeXml(row.get("1")));
            sb.append("</cpmc1>");
            sb.append("<ylmc1>");
            sb.append(escapeXml(row.get("2")));
            sb.append("</ylmc1>");
            sb.append("<gymc>");
            sb.append(escapeXml(row.get("3")));
            sb.append("</gymc>");
            sb.append("<gmdj>");
            sb.append(escapeXml(row.get("4")));
            sb.append("</gmdj>");
            sb.append("<zywrwlbDm>");
            sb.append(escapeXml(row.get("15")));
            sb.append("</zywrwlbDm>");
            sb.append("<mdzljsmc>");
            sb.append(escapeXml(row.get("11")));
            sb.append("</mdzljsmc>");
            sb.append("<zspmDm>");
            sb.append(escapeXml(row.get("16")));
            sb.append("</zspmDm>");
            sb.append("<cwxs>");
            sb.append(escapeXml(row.get("10")));
            sb.append("</cwxs>");
            sb.append("<pwxs>");
            sb.append(escapeXml(row.get("12")));
            sb.append("</pwxs>");
            sb.append("<jsjsdw>");
            sb.append(escapeXml(row.get("8")));
            sb.append("</jsjsdw>");
            sb.append("<wrwdwDm>");
            sb.append(escapeXml(row.get("19")));
            sb.append("</wrwdwDm>");
            sb.append("</updatePwxsjcxxcjGridlb>");
        }
        sb.append("</updatePwxsjcxxcjGrid>");
        sb.append("<deletePwxsjcxxcjGrid>");
        // Delete entries carry identifiers and codes but no name fields.
        for (Map<String, Object> row : deletedRows) {//删除行
            sb.append("<deletePwxsjcxxcjGridlb>");
            sb.append("<pwxsuuid>");
            sb.append(escapeXml(row.get("pwxsuuid")));
            sb.append("</pwxsuuid>");
            sb.append("<hbsjcxxuuid>");
            sb.append(escapeXml(hbsjcxxUuid));
            sb.append("</hbsjcxxuuid>");
            sb.append("<zywrwlbDm>");
            sb.append(escapeXml(row.get("15")));
            sb.append("</zywrwlbDm>");
            sb.append("<zspmDm>");
            sb.append(escapeXml(row.get("16")));
            sb.append("</zspmDm>");
            sb.append("<cwxs>");
            sb.append(escapeXml(row.get("10")));
            sb.append("</cwxs>");
            sb.append("<pwxs>");
            sb.append(escapeXml(row.get("12")));
            sb.append("</pwxs>");
            sb.append("<jsjsdw>");
            sb.append(escapeXml(row.get("8")));
            sb.append("</jsjsdw>");
            sb.append("<wrwdwDm>");
            sb.append(escapeXml(row.get("19")));
            sb.append("</wrwdwDm>");
            sb.append("</deletePwxsjcxxcjGridlb>");
        }
        sb.append("</deletePwxsjcxxcjGrid>");
        sb.append("</Hbscpwxscjxx>");
        System.out.println(sb.toString());
        return sb.toString();
    }

    /**
     * Builds the PDF form parameters from display values, then the save request from getParam, and
     * hands both to the next screen.
     */
    private void generateReport() {
        // 组装借口所需的参数
        StringBuilder sbForm = new StringBuilder();
        sbForm.append("<form>");
        sbForm.append("<nsrmc>");
        // Taxpayer name and number come from the same global Nsrdjxx that supplied djxh.
        sbForm.append(escapeXml(nsrdjxx.getNsrmc()));
        sbForm.append("</nsrmc>");
        sbForm.append("<nsrsbh>");
        sbForm.append(escapeXml(nsrdjxx.getNsrsbh()));
        sbForm.append("</nsrsbh>");
        sbForm.append("</form>");

        StringBuilder sb = new StringBuilder();
        sb.append("<grid>");
        for (int i = 0; i < rows.size(); i++) {
            sb.append("<gridlb>");
            // Tags carry a 1-based row number: row 0 gives cpmc1, row 2 gives cpmc3.
            sb.append("<cpmc").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("1")));
            sb.append("</cpmc").append(i + 1).append(">");
            sb.append("<ylmc").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("2")));
            sb.append("</ylmc").append(i + 1).append(">");
            sb.append("<gymc").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("3")));
            sb.append("</gymc").append(i + 1).append(">");
            sb.append("<gmdj").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("4")));
            sb.append("</gmdj").append(i + 1).append(">");
            sb.append("<yswrwlb").append(i + 1).append(">");
            // Sends the display label from key "5", not the code.
            sb.append(escapeXml(rows.get(i).get("5")));
            sb.append("</yswrwlb").append(i + 1).append(">");
            sb.append("<zspmMc").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("6")));
            sb.append("</zspmMc").append(i + 1).append(">");
            sb.append("<zszmMc").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("7")));
            sb.append("</zszmMc").append(i + 1).append(">");
            sb.append("<jsjsdw").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("8")));
            sb.append("</jsjsdw").append(i + 1).append(">");
            sb.append("<wrwdw").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("9")));
            sb.append("</wrwdw").append(i + 1).append(">");
            sb.append("<cwxs").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("10")));
            sb.append("</cwxs").append(i + 1).append(">");
            sb.append("<mdzljsmc").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("11")));
            sb.append("</mdzljsmc").append(i + 1).append(">");
            sb.append("<pwxs").append(i + 1).append(">");
            sb.append(escapeXml(rows.get(i).get("12")));
            sb.append("</pwxs").append(i + 1).append(">");
            sb.append("</gridlb>");
        }
        sb.append("</grid>");
        Map<String, String> pdfMap = new HashMap<>();
        // Fixed form identifier for the PDF screen.
        pdfMap.put("formId", "CPWXSJCXXCJB20180424001");
        pdfMap.put("params", sbForm.toString() + sb.toString());

        // 下一屏activity需要的参数
        Bundle bundle = new Bundle();
        // The cast succeeds because HashMap implements Serializable.
        bundle.putSerializable("pdfMap", (Serializable) pdfMap);
        // 此处要预先处理好保存时所需的参数代码
        String requestParam = getParam();
        bundle.putString("saveParam", requestParam);
        bundle.putString("saveId", "SWZJ.HXZG.DJ.BCCPWXSCJXX");

        // Closes the dialog opened by the submit click.
        AnimDialogHelper.dismiss();
        nextActivity(HbsjcxxcjbPdfActivity.class, true, bundle);
    }

    /**
     * Adds a footer that appends a blank row, seeds one blank row when there is no data, and
     * attaches an adapter whose callback edits rows in place.
     */
    private void setupListView() {
        // 最后行
        View footerView = LayoutInflater.from(this).inflate(R.layout.listtview_footer, null);
        LinearLayout layoutAdd = (LinearLayout) footerView.findViewById(R.id.ll_add);
        TextView zhanShiXinXi = (TextView) footerView.findViewById(R.id.zhan_shi_xin_xi_tv);
        zhanShiXinXi.setText("产排污系数基础信息");
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new row is added only when every existing row passes the required-field check.
                if (validateInput()) {
                    addEmptyRow();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The footer is added before setAdapter.
        listView.addFooterView(footerView);

        // Covers both the no-record response and an empty record list.
        if (rows == null || rows.size() == 0) {
            rows = new ArrayList<Map<String, Object>>();
            checkedStates = new HashMap<Integer, Boolean>();
            addEmptyRow();
        }
        FragmentStatuHd innerStatu = new FragmentStatuHd() {

            @Override
            public void onStatusChanged(Map<String, Object> row, int position, int toStatu) {
                // 1 为保存，其余为删除
                if (toStatu == 1) {
                    // Status 1 replaces the row at that position with the edited map.
                    rows.set(position, row);
                } else {
                    // Rows with a "pwxsuuid" key are kept for the delete section; rows added here
                    // and never saved are just dropped.
                    Map<String, Object> deletedItem = rows.remove(position);
                    if (deletedItem.containsKey("pwxsuuid")) {
                        deletedRows.add(deletedItem);
                    }
                }
            }
        };
        // The adapter gets the same rows list, so changes made here show after
        // notifyDataSetChanged.
        adapter = new PwxsjcxxAdapter(this, rows, null, innerStatu);
        listView.setAdapter(adapter);
    }

    /**
     * htmlEncode escapes characters such as < > & and quotes, and String.valueOf turns null into
     * the text "null".
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private void addEmptyRow() {
        // The size before adding equals the new row's index: with three rows the new entry is
        // stored under 3.
        checkedStates.put(rows.size(), false);
        Map<String, Object> row = new HashMap<String, Object>();
        // Sets keys "0" to "12" to "", leaving the code keys and "pwxsuuid" absent, so getParam
        // treats the row as an insert.
        for (int i = 0; i < 13; i++) {
            row.put(i + "", "");
        }
        rows.add(row);
    }

    /**
     * Checks keys 5, 6, 8, 9, 10 and 12 on every row; the first row with an empty one shows a
     * toast and returns false.
     */
    private boolean validateInput() {
        for (int i = 0; i < rows.size(); i++) {
            // A fresh blank row fails this check, so at most one incomplete row can be added at a
            // time.
            if ((rows.get(i).get("5").equals(null) || rows.get(i).get("5").toString().equals("")) ||
                    (rows.get(i).get("6").equals(null) || rows.get(i).get("6").toString().equals("")) ||
                    (rows.get(i).get("8").equals(null) || rows.get(i).get("8").toString().equals("")) ||
                    (rows.get(i).get("9").equals(null) || rows.get(i).get("9").toString().equals("")) ||
                    (rows.get(i).get("10").equals(null) || rows.get(i).get("10").toString().equals("")) ||
                    (rows.get(i).get("12").equals(null) || rows.get(i).get("12").toString().equals(""))) {
                this.toast("必填项没有填写");
                return false;
            }
        }
        return true;
    }
}
