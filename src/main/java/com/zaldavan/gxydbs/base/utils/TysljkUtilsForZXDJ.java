/*
 * Runs two chained remote checks for a registration value and combines three pass flags into one
 * result for a listener. checkAljkZg shows a progress indicator, sends the first query, sets
 * alPassed and jbzgPassed, stores alList and jbzgList, and then calls checkDjJyzx. checkDjJyzx
 * sends the second query, sets djPassed and djList, dismisses the indicator, and reports true only
 * when all three flags are true. Otherwise it reports false and shows TysljkDialog with the three
 * lists. The flags and lists are public static fields, so values from one run remain visible to
 * the next run and to other classes.
 */
package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zxswdjsq.TysljkDialog;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注销登记 同一受理接口
 */
public class TysljkUtilsForZXDJ {
    //案例校验的结果，事项校验的结果，经办主管校验的结果
    public static boolean alPassed = true;
    /**
     * Starts true and is set false only by checkDjJyzx. alPassed likewise starts true and is set
     * false only by checkAljkZg.
     */
    public static boolean djPassed = true;
    /**
     * Starts false, unlike the other two flags, so the combined result stays false until
     * checkAljkZg finds a row with jkjgDm "1".
     */
    public static boolean jbzgPassed = false;

    //存储返回的三个校验的结果
    public static List<Map<String, Object>> alList = new ArrayList<Map<String, Object>>();
    /**
     * Each parse replaces these lists rather than appending to them. They are passed as they are
     * to TysljkDialog when the combined check fails.
     */
    public static List<Map<String, Object>> djList = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> jbzgList = new ArrayList<Map<String, Object>>();

    /**
     * Callback that receives the combined result of both requests, or false on any error.
     */
    public interface onJkResultListener {
        void onResult(boolean result);
    }

    /**
     * 查询注销校验信息，并汇总三个校验的结果回调
     * 参数djxh（登记序号）是唯一的一个参数
     */
    public static void checkDjJyzx(final Activity activity, String djxh, final onJkResultListener listener) {
        // Normally reached from checkAljkZg once its response parses. Called on its own, it
        // combines djPassed with whatever alPassed and jbzgPassed already hold; with the initial
        // values, jbzgPassed is false, so it reports false.
        Map<String, Object> map = new HashMap<>();
        /**
         * 封装请求参数
         */
        map.put("s", "<djxh>" + djxh + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.DJ.CXJYZXJKXX");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(activity) {
            @Override
            public void handleResult(Object rspData) {
                // Dismisses the indicator opened in checkAljkZg before any parsing, so it is gone
                // even when the grid is missing or parsing throws.
                AnimDialogHelper.dismiss();
                try {
                    Map<String, Object> result = (Map<String, Object>) rspData;
                    //解析返回的结果
                    if (result.get("DJJyzxwjsxGrid") == null) {
                        /**
                         * 返回结果为空时提示错误，并回调false
                         */
                        AnimDialogHelper.alertErrorMessage(activity, "网络访问出现错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                listener.onResult(false);
                            }
                        });
                        return;
                    }

                    djList = JSONUtils.getListValue((Map) result.get("DJJyzxwjsxGrid"), "DJJyzxwjsxGridlb");
                    //将结果更新为未通过 条目为0
                    if (djList.size() == 0) {
                        // An empty result list counts as failure, not as having nothing to block.
                        djPassed = false;
                    }
                    for (Map<String, Object> item : djList) {
                        // Only rows with jkjgDm other than "1" and jkxmlxDm "2" clear djPassed.
                        // Other failing rows stay in djList for the dialog. Example: rows (jkjgDm
                        // 0, jkxmlxDm 1) and (1, 2) leave a true djPassed unchanged. A missing key
                        // throws into the catch block.
                        if (!item.get("jkjgDm").equals("1")) {
                            /**
                             * 校验未通过且jkxmlxDm为“2”时，将结果更新为未通过
                             */
                            if (item.get("jkxmlxDm").equals("2") && djPassed) {
                                djPassed = false;
                            }
                        }
                    }
                    //三个校验都通过才回调true
                    if (alPassed && djPassed && jbzgPassed) {
                        listener.onResult(true);
                    } else {
                        // false is reported before the dialog is shown, so the caller does not
                        // wait for the user.
                        listener.onResult(false);
                        //否则，弹出校验结果对话框
                        new TysljkDialog(activity, alList, djList, jbzgList).show();
                    }
                } catch (Exception e) {
                    listener.onResult(false);
                    e.printStackTrace();
                    AnimDialogHelper.alertErrorMessage(activity, "网络访问出现错误");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError errInfo, String errMsg) {
                super.handleError(errInfo, errMsg);
                // A transport error on the second request also reaches the listener as false.
                listener.onResult(false);
            }
        });
    }

    /**
     * 校验案例和经办主管，完成后继续调用checkDjJyzx
     * 参数djxh（登记序号）是必填参数
     */
    public static void checkAljkZg(final Activity activity, final String djxh, String fddbrxm, String fddbrzjlx, String fddbrzjhm, final onJkResultListener listener) {
        //弹出进度条
        AnimDialogHelper.alertProgressMessage(activity);
        // The progress indicator stays open through both requests and is closed in checkDjJyzx's
        // result handler.
        Map<String, Object> map = new HashMap<>();
        // The four arguments are concatenated into the XML body as given. djxh is final because
        // the inner handler reuses it when chaining to checkDjJyzx.
        map.put("s", "<djxh>" + djxh + "</djxh><fddbrxm>" + fddbrxm + "</fddbrxm><fddbrzjlx>" + fddbrzjlx + "</fddbrzjlx><fddbrzjhm>" + fddbrzjhm + "</fddbrzjhm>");
        map.put("tranId", "SWZJ.HXZG.DJ.CXJYZXZG");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(activity) {
            @Override
            public void handleResult(Object rspData) {
                try {
                    Map<String, Object> result = (Map<String, Object>) rspData;
                    //判断是否返回正常
                    if (result.get("DJJyzxabjk") == null) {
                        AnimDialogHelper.alertErrorMessage(activity, "网络访问出现错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                listener.onResult(false);
                            }
                        });
                        return;
                    }
                    //解析ABJK
                    Map<String, Object> ABJK = (Map<String, Object>) result.get("DJJyzxabjk");
                    // A missing aljktgbz becomes an empty string, so any value other than exactly
                    // "Y", including absence, sets alPassed false.
                    String aljktgbz = ABJK.get("aljktgbz") != null ? ABJK.get("aljktgbz").toString() : "";
                    if (!aljktgbz.equals("Y")) {
                        alPassed = false;
                    }
                    //将ABJK中的DJAljkGrid解析到List
                    alList = JSONUtils.getListValue((Map) ABJK.get("DJAljkGrid"), "DJAljkGridlb");
                    //如果将List中没有元素，也暂时将案例的校验结果更新为未通过
                    if (alList.size() == 0) {
                        // An empty list also fails the check, even when aljktgbz is "Y".
                        alPassed = false;
                    }
                    //解析JBZGK
                    jbzgList = JSONUtils.getListValue((Map) ABJK.get("DJJyzxjbzgGrid"), "DJJyzxjbzgGridlb");
                    //如果将List中将没有元素，也暂时将经办主管的校验结果更新为未通过
                    if (jbzgList.size() == 0) {
                        jbzgPassed = false;
                    }
                    //将List中只要有一个jkjgDm为“1”的校验项就认为通过
                    for (Map<String, Object> item : jbzgList) {
                        // A single row with jkjgDm "1" sets jbzgPassed true regardless of the
                        // other rows. With no such row, the flag keeps its previous value.
                        if (item.get("jkjgDm").equals("1")) {
                            if (!jbzgPassed) {
                                //将结果更新为通过
                                jbzgPassed = true;
                            }
                        }
                    }
                    // The second request is sent only after this response parses without throwing.
                    // The listener is then called from checkDjJyzx, not from here.
                    checkDjJyzx(activity, djxh, listener);
                } catch (Exception e) {
                    // A parsing failure ends the chain here: false is reported, checkDjJyzx is not
                    // called, and the progress indicator is left to the error alert.
                    listener.onResult(false);
                    e.printStackTrace();
                    AnimDialogHelper.alertErrorMessage(activity, "网络访问出现错误");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError errInfo, String errMsg) {
                super.handleError(errInfo, errMsg);
                // A transport error on the first request reports false, and the second request is
                // never sent.
                listener.onResult(false);
            }
        });
    }

}
