/*
 * Sends a query built from a registration value and two codes to a remote service, splits the
 * returned rows into two numbered text lists, reports pass or fail to a caller-supplied listener,
 * and shows a dialog listing the items when either list has entries. queryTysljk builds the
 * request and handles the response; TysljkDialog only renders the two lists it is given. The
 * result depends solely on the first list being empty. The listener is called before the dialog is
 * shown, so the caller gets its answer without waiting for the user to close the dialog.
 */
package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TysljkUtils {
    /**
     * Callback through which queryTysljk reports true or false. It is called on the normal result
     * path, after the user taps the alert for a missing grid, on a parsing exception and on a
     * transport error.
     */
    public interface onJkResultListener {
        void onResult(boolean result);
    }

    public static void queryTysljk(final Activity activity, String djxh, String lczjDm, String zsxmDm, final onJkResultListener listener) {
        Map<String, Object> map = new HashMap<>();
        // The request body is an XML fragment built by plain string concatenation, so the
        // arguments are inserted as given. lczjDm fills lcswsxDm, zsxmDm fills slswsxDm, and the
        // zsxmDm element itself is always sent empty.
        map.put("s", "<YspTyslJkcxtjVO>" +
                "<djxh>" + djxh + "</djxh>" +
                "<lcswsxDm>" + lczjDm + "</lcswsxDm>" +
                "<slswsxDm>" + zsxmDm + "</slswsxDm>" +
                "<zsxmDm>" + "" + "</zsxmDm>" +
                "</YspTyslJkcxtjVO>");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.DZSWJTYSLJK");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(activity) {
            @Override
            public void handleResult(Object rspData) {
                try {
                    Map<String, Object> result = (Map<String, Object>) rspData;
                    // A missing grid is treated as a failed call. The listener gets false only
                    // once the user taps the alert, and no lists are built.
                    if (result.get("YspjkjgGrid") == null) {
                        AnimDialogHelper.alertErrorMessage(activity, "网络访问出现错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                listener.onResult(false);
                            }
                        });
                        return;
                    }
                    List<Map<String, Object>> list = JSONUtils.getListValue((Map) result.get("YspjkjgGrid"), "YspjkjgGridlb");
                    List<String> jueList = new ArrayList<>();
                    List<String> jinList = new ArrayList<>();
                    // Each list is numbered separately from 1, which is why the counter is reset
                    // between the two passes. Only rows with jkjgDm "2" are kept: jklxDm "2" goes
                    // to jueList, jklxDm "1" goes to jinList, and all other rows are dropped.
                    // Example: rows (2,2,a), (2,1,b), (2,2,c) give jueList ["1、a;", "2、c;"] and
                    // jinList ["1、b;"].
                    int num = 1;
                    for (Map<String, Object> item : list) {
                        // equals is called on the map value, so a row lacking jkjgDm or jklxDm
                        // throws, and the catch block reports false.
                        if (item.get("jkjgDm").equals("2") && item.get("jklxDm").equals("2")) {
                            jueList.add(num + "、" + item.get("gyxx") + ";");
                            num++;
                        }
                    }
                    num = 1;
                    for (Map<String, Object> item : list) {
                        if (item.get("jkjgDm").equals("2") && item.get("jklxDm").equals("1")) {
                            jinList.add(num + "、" + item.get("gyxx") + ";");
                            num++;
                        }
                    }
                    // Only jueList decides the outcome; entries in jinList alone still report
                    // true.
                    if (jueList.size() == 0) {
                        listener.onResult(true);
                    } else {
                        listener.onResult(false);
                    }
                    // The dialog appears whenever either list has entries. In the jinList-only
                    // case the user still sees the items, even though the listener already got
                    // true.
                    if (jueList.size() > 0 || jinList.size() > 0) {
                        new TysljkDialog(activity, jueList, jinList).show();
                    }
                } catch (Exception e) {
                    // Any parsing failure, including a response that is not a Map, reports false
                    // first and then shows a generic error alert.
                    listener.onResult(false);
                    e.printStackTrace();
                    AnimDialogHelper.alertErrorMessage(activity, "网络访问出现错误");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError errInfo, String errMsg) {
                // The base handler's error handling runs first; the listener is then told false,
                // so the caller also gets a result on a transport error.
                super.handleError(errInfo, errMsg);
                listener.onResult(false);
            }
        });
    }

    /**
     * 同一受理接口返回数据处理
     */
    public static class TysljkDialog extends Dialog {

        /**
         * The layout depends on the lists. With jueList entries, both sections are filled under
         * fixed titles, and the second section is hidden if jinList is empty. With only jinList
         * entries, the first section is hidden and the button is relabelled. With both lists
         * empty, neither branch runs and the inflated layout is shown as defined.
         */
        public TysljkDialog(Activity activity, List<String> jueList, List<String> jinList) {
            super(activity, R.style.AlertDialog);

            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tysljk, null);
            TextView tv_title_one = (TextView) view.findViewById(R.id.tv_title_one);
            TextView tv_title_two = (TextView) view.findViewById(R.id.tv_title_two);
            LinearLayout ll_ju_jue = (LinearLayout) view.findViewById(R.id.ll_ju_jue);
            LinearLayout ll_jin_shi = (LinearLayout) view.findViewById(R.id.ll_jin_shi);
            ListView lv_ju_jue = (ListView) view.findViewById(R.id.lv_ju_jue);
            ListView lv_jin_shi = (ListView) view.findViewById(R.id.lv_jin_shi);
            TextView tv_button = (TextView) view.findViewById(R.id.tv_button);
            if (jueList != null && jueList.size() > 0) {
                // Closes whatever dialog AnimDialogHelper has open before this one is shown; the
                // jinList-only branch skips this step.
                AnimDialogHelper.dismiss();
                tv_title_one.setText("业务前置条件不满足");
                tv_title_two.setText("提请该申请将被系统自动拒绝!");
                tv_title_two.setTextColor(activity.getResources().getColor(R.color.T9));
                ArrayAdapter ad_ju_jue = new ArrayAdapter(activity, R.layout.list_item_tysljk, R.id.tv_content, jueList);
                lv_ju_jue.setAdapter(ad_ju_jue);
                if (jinList != null && jinList.size() > 0) {
                    ArrayAdapter ad_jin_shi = new ArrayAdapter(activity, R.layout.list_item_tysljk, R.id.tv_content, jinList);
                    lv_jin_shi.setAdapter(ad_jin_shi);
                } else {
                    ll_jin_shi.setVisibility(View.GONE);
                }
                // The button only dismisses the dialog, because the outcome has already gone to
                // the listener.
                view.findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else if (jinList != null && jinList.size() > 0) {
                ll_ju_jue.setVisibility(View.GONE);
                ArrayAdapter ad_jin_shi = new ArrayAdapter(activity, R.layout.list_item_tysljk, R.id.tv_content, jinList);
                lv_jin_shi.setAdapter(ad_jin_shi);
                tv_button.setText("继续");
                view.findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            // The view is attached after the branches, so the adapters and visibility changes are
            // in place before show is called.
            setContentView(view);
        }
    }
}
