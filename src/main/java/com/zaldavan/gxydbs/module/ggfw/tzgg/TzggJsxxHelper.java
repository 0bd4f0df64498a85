/*
 * Runs a once-per-day reminder check for the registration record held in GlobalVar.
 * queryIfDateChanged compares today's date with the one cached in shared preferences and, when
 * they differ, starts a chain of remote calls. The arrears query fills arrearsList, then
 * queryIllegalRecords fills illegalList, and each step moves on from both its success and its
 * error handler. resolveNamesAndBuild then runs a dictionary translation over arrearsList,
 * buildTipList turns both lists into numbered entries in tipList, and showTipDialog displays them.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TzggJsxxHelper {

    private Context context;

    /**
     * Arrears rows, each flattened by queryArrears into a column-name to value map; buildTipList
     * reads SKSSQQ, ZSXM_MC and YBTSE from each.
     */
    private List<Map<String, Object>> arrearsList = new ArrayList<>();
    /**
     * Replaced as a whole by the second query's result; buildTipList reads wfxwmc, ssqjq2 and
     * ssqjz2 from each entry.
     */
    private List<Map<String, Object>> illegalList = new ArrayList<>();
    /**
     * Rebuilt from scratch by each buildTipList call and handed to the dialog.
     */
    private List<Map<String, Object>> tipList = new ArrayList<>();

    //当前登记单位
    private Nsrdjxx nsrdjxx;

    public TzggJsxxHelper(Context context) {
        this.context = context;
        // The record reference is taken once here, and every query below reads its djxh from it.
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    }

    //检查日期是否变化
    public void queryIfDateChanged() {
        // With no cached value the fallback "default" cannot equal a date string, so the first run
        // on a device always starts the queries.
        String date = (String) SPUtils.get(context, "jn_jsxx_date", "default");
        String day = DateUtils.getToday();
        // The date is stored right after the arrears query is sent, not when the chain finishes,
        // so a failed or skipped chain is not retried until the date changes.
        if(!date.equals(day)) { //日期更换后进行提醒并缓存日期
            //查询欠税信息
            queryArrears();
            //存入当前日期
            SPUtils.put(context, "jn_jsxx_date", day);
        }
    }

    //查询欠税信息
    private void queryArrears() {
        // With an empty djxh the whole chain stops here: no later query runs and no dialog
        // appears, though the date is still cached.
        if (!TextUtils.isEmpty(nsrdjxx.getDjxh())) {
            Map<String, Object> param = new HashMap<String, Object>();
            String today = DateUtils.getToday();
            // The XML parameter list carries the djxh and today's date; the other values are
            // fixed.
            param.put("s", "<sqlxh>00010071209</sqlxh><cxtj><param><name>DJXH</name><value>" + nsrdjxx.getDjxh() + "</value></param><param><name>TZLX</name><value>1</value></param><param><name>WDQYJ</name><value>Y</value></param><param><name>YZFSRQZ</name><value>" + today + "</value></param><param><name>YZFSRQQ</name><value>2000-01-01</value></param><param><name>QJJZRQ</name><value>2000-01-01</value></param></cxtj>");
            param.put("tranId", "CX.DZCX.executeQueryKhd");
            RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(context) {
                @Override
                public void handleResult(Object resultObj) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> resultMap = (Map<String, Object>) resultObj;
                    Map<String, Object> cxjg = (Map<String, Object>) resultMap.get("cxjg");
                    Map<String, Object> sum = (Map<String, Object>) cxjg.get("sum");
                    // The row count decides the shape of "row": one row arrives as a single map
                    // and is wrapped in a list, and any other count is cast as a list. With zero
                    // rows "row" can be absent, leaving row null so the flattening is skipped.
                    String rows = sum.get("rows").toString();
                    int rs = Integer.parseInt(rows);
                    List<Map<String, Object>> row = new ArrayList<>();
                    if (rs == 1) {
                        Map<String, Object> rowsMap = (Map<String, Object>) cxjg.get("row");
                        row.add(rowsMap);
                    } else {
                        row = (List<Map<String, Object>>) cxjg.get("row");
                    }

                    //存放zsxm_dm翻译前的欠税信息
                    ArrayList<Map<String, Object>> beforeTranslation = new ArrayList<>();

                    if (row != null) {
                        beforeTranslation.addAll(row);

                        for (Map<String, Object> beforeMap : beforeTranslation) {
                            Map<String, Object> afterMap = new HashMap<>();
                            // Each row holds a "column" list of maps with a "name" key and, when
                            // the field has content, a "value" key.
                            ArrayList<Map<String, Object>> beforeColumn = (ArrayList<Map<String, Object>>) beforeMap.get("column");
                            for (Map<String, Object> eachColumn : beforeColumn) {
                                // A column map of size one has only its name, so the field is
                                // stored as an empty string; for example {name=YBTSE} gives
                                // YBTSE="" while {name=YBTSE, value=120} gives YBTSE=120.
                                if (eachColumn.size() == 1) {
                                    afterMap.put(eachColumn.get("name").toString(), "");
                                } else {
                                    afterMap.put(eachColumn.get("name").toString(), eachColumn.get("value"));
                                }
                            }
                            arrearsList.add(afterMap);
                        }
                    }
                    queryIllegalRecords();
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String errMsg) {
                    super.handleError(error, errMsg);

                    // An arrears failure still lets the second query run.
                    queryIllegalRecords();
                }
            });
        }
    }

    //查询未处理完成的税务信息
    private void queryIllegalRecords() {
        String djxh = nsrdjxx.getDjxh();
        // An empty djxh here ends the chain without a dialog.
        if (!TextUtils.isEmpty(djxh)) {
            Map<String, Object> param = new HashMap<String, Object>();
            String params = "<djxh>" + djxh + "</djxh>";
            param.put("s", params);
            param.put("tranId", "DZSWJ.ZHGLXT.XXFW.FX.WJAWFWZXX");
            RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(context) {
                @Override
                public void handleResult(Object resultObj) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> resultMap = (Map<String, Object>) resultObj;

                    Map<String, Object> wfwzs = (Map<String, Object>) resultMap.get("wfwzs");
                    illegalList = JSONUtils.getListValue(wfwzs, "wfwzxx");

                    resolveNamesAndBuild();
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String errMsg) {
                    super.handleError(error, errMsg);

                    // On failure the chain goes on with whatever arrearsList holds, and
                    // illegalList keeps its previous contents.
                    resolveNamesAndBuild();
                }
            });
        }
    }

    //构造信息列表tipList
    private void buildTipList() {
        tipList = new ArrayList<>();
        // index restarts at 1 for each section and only the entry with index 1 gets a "title", so
        // each section's heading appears once. For two arrears and one record the contents start
        // with 1, 2 and 1, and the first and third entries carry titles.
        int index = 1;

        for (Map<String, Object> arrear : arrearsList) {
            Map<String, Object> map = new HashMap<>();
            if(index == 1) {
                map.put("title", "欠税信息");
            }
            // SKSSQQ must be a string of at least ten characters; only its first ten are shown.
            map.put("content", index + "、该纳税人存在" +
                    ((String) arrear.get("SKSSQQ")).substring(0, 10) +
                    "至" +
                    ((String) arrear.get("SKSSQQ")).substring(0, 10) +
                    " 属期的" +
                    arrear.get("ZSXM_MC") +
                    "欠税" +
                    arrear.get("YBTSE") +
                    "元 。");
            tipList.add(map);
            index++;
        }

        index = 1;
        for (Map<String, Object> illegal : illegalList) {
            Map<String, Object> map = new HashMap<>();
            if(index == 1) {
                map.put("title", "未处理完毕的税务信息");
            }
            map.put("content", index + "、该纳税人存在尚未处理完毕的税收违法行为（" +
                    illegal.get("wfxwmc") +
                    "），属期为" +
                    illegal.get("ssqjq2") +
                    "至" +
                    illegal.get("ssqjz2") +
                    "，请联系主管税务机关处理。");
            tipList.add(map);
            index++;
        }

        showTipDialog();
    }

    //显示提醒窗口
    private void showTipDialog() {
        // The dialog is owned by MainActivity.mainActivity rather than context. Its window is
        // sized from the default display: on a 1920 by 1080 display the height becomes 1536 and
        // the width 918, applied after show().
        TzggJsxxDialog dialog = new TzggJsxxDialog(MainActivity.mainActivity, tipList);
        Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = (int) (d.getHeight() * 0.8);
        lp.width = (int) (d.getWidth() * 0.85);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    //解析欠税信息等
    private void resolveNamesAndBuild() {
        //调用通用方法，字典翻译。
        if (arrearsList != null && arrearsList.size() > 0) {
            // With arrears present the list is built only after DMUtils finishes over the ZSXM_DM
            // field with the dm_gy_zsxm dictionary, naming ZSXM_MC, the field buildTipList reads;
            // if the call fails, onFail does nothing and no dialog is shown.
            DMUtils.translateDictFields(
                    context,
                    new String[]{"dm_gy_zsxm"},
                    new String[]{"ZSXM_DM"},
                    new String[]{"zsxm_dm"},
                    new String[]{"ZSXM_MC"},
                    arrearsList,
                    new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> param) {
                            buildTipList();
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error, String errMsg) {
                        }
                    });
        } else if (illegalList.size() > 0){
            // Without arrears the translation is skipped; if both lists are empty no dialog is
            // shown.
            buildTipList();
        }
    }





}
