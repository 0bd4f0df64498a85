/*
 * Loads reminders for the current registration record and shows them in TzggQstxDialog. load sends
 * one query covering rule codes 00010001 and 00010002 and adds the returned map entries to
 * tipList. When the target code starts with 10006, 10004 or 10007 the dialog opens at once;
 * otherwise queryMonthlyDeclare adds this month's rows from a second query and opens the dialog
 * only if that query returns any. With no reminders from the first query nothing further happens,
 * and parsing exceptions are printed and dropped.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TzggQstxHelper {

    private Context context;

    /**
     * First-query entries, keeping only elements that are maps.
     */
    private List<Map<String, Object>> reminderList = new ArrayList<>();
    /**
     * Accumulates entries from both queries and is only appended to, so the dialog gets reminders
     * followed by monthly rows.
     */
    private List<Map<String, Object>> tipList = new ArrayList<>();
    private List<Map<String, Object>> pendingList = new ArrayList<>();
    /**
     * Rows from the monthly query's ysbqcGrid.
     */
    private List<Map<String, Object>> ysbqcList = new ArrayList<>();

    //当前登记单位
    private Nsrdjxx nsrdjxx;

    public TzggQstxHelper(Context context) {
        this.context = context;
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    }

    public void load() {
            queryNoticeRecords();
    }

    // 查询开启的提醒
    private void queryNoticeRecords() {
        String djxh = nsrdjxx.getDjxh();
        // With an empty djxh no query is sent and no dialog appears.
        if (!TextUtils.isEmpty(djxh)) {
            // Two request entries with the same djxh, one per rule code; these are the codes
            // TzggQstxDialog maps to its first two titles.
            String params = "<XXFW00321ReqGrid><XXFW00321ReqLB><ywcs>{\"djxh\":\""
                    + djxh + "\"}</ywcs><gzbm>00010001</gzbm></XXFW00321ReqLB><XXFW00321ReqLB><ywcs>{\"djxh\":\""
                    + djxh + "\"}</ywcs><gzbm>00010002</gzbm></XXFW00321ReqLB></XXFW00321ReqGrid>\n";
            Map<String, Object> req = new HashMap<String, Object>();
            req.put("s", params);
            req.put("tranId", "DZSWJ.ZHGLXT.XXFW.TYTX.QUERY");
            RemoteServiceInvoker.invokeService("D6666", req, new ServiceResponseHandler(MainActivity.mainActivity) {
                @Override
                public void handleResult(Object resultObj) {
                    try {
                        Map<String, Object> resultMap = (Map<String, Object>) resultObj;

                        reminderList = JSONUtils.getListValue((Map<String, Object>) resultMap.get("XXFW00321ResGrid"), "XXFW00321ResLB");
                        List<Map<String, Object>> list = new ArrayList<>();
                        // The result is iterated as Object and non-map elements are dropped before
                        // use.
                        for (Object object : reminderList) {
                            if (object instanceof Map) {
                                list.add((Map<String, Object>) object);
                            }
                        }
                        reminderList = list;
                        // An empty result stops here, so the monthly query never runs without
                        // reminders.
                        if (reminderList.size() > 0) {
                            tipList.addAll(reminderList);

                            if (AppSettings.getTargetCode().startsWith("10006")||AppSettings.getTargetCode().startsWith("10004")||AppSettings.getTargetCode().startsWith("10007")) {

                                showQstxDialog(tipList);
                            } else {
                                // Other target codes hold the dialog back until the monthly query
                                // answers.
                                queryMonthlyDeclare();
                            }

                        }
                    } catch (Exception e) {
                        // A parse failure, such as a failed cast, ends this path with no dialog.
                        e.printStackTrace();
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String errMsg) {
                    super.handleError(error, errMsg);
                }
            });

        }
    }

    //查询月度申报请求
    private void queryMonthlyDeclare() {
        String djxh = nsrdjxx.getDjxh();
        String zgswjDm = nsrdjxx.getZgswjDm();
        // Both djxh and zgswjDm must be non-empty, though only djxh is sent.
        if (!TextUtils.isEmpty(djxh) && !TextUtils.isEmpty(zgswjDm)) {
            Map<String, Object> params = new HashMap<>();
            //获取系统时间，并解析出月份
            String day = DateUtils.getToday();
            // Characters 5 and 6 of a yyyy-MM-dd string form the month, so a value of the form
            // YYYY-03-DD gives 03; the string needs at least seven characters.
            String month = day.substring(5, 7);
            String request = "<djxh>" + djxh + "</djxh><yf>" + month + "</yf>";
            params.put("s", request);
            params.put("tranId", "SWZJ.HXZG.SB.CXNSRYSB");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(MainActivity.mainActivity) {
                @Override
                public void handleResult(Object resultObj) {
                    try {
                        Map<String, Object> resultMap = (Map<String, Object>) resultObj;
                        if (resultMap.get("ysbqcGrid") != null) {
                            List<Map<String, Object>> qcGridList = JSONUtils.getListValue((Map<String, Object>) resultMap.get("ysbqcGrid"),
                                    "ysbqcGridLb");
                            // On this path the dialog opens only when the monthly query returns
                            // rows; reminders alone are not shown.
                            if (qcGridList != null && qcGridList.size() > 0) {
                                ysbqcList = qcGridList;
                                if (ysbqcList.size() > 0) {
                                    tipList.addAll(ysbqcList);
                                    if (tipList != null && tipList.size() > 0) {
                                        showQstxDialog(tipList);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String errMsg) {
                    super.handleError(error, errMsg);
                }
            });
        }
    }


    //显示欠税提醒窗口
    private void showQstxDialog(List<Map<String, Object>> tipList) {
        // The owner is MainActivity.mainActivity, and the size is applied after show().
        TzggQstxDialog dialog = new TzggQstxDialog(MainActivity.mainActivity, tipList);
        Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        lp.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }


}
