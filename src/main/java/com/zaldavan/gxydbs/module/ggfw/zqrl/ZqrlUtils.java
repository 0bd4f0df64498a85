/*
 * Decides whether a tax filing is late and warns about upcoming filing deadlines, using remote
 * services. checkQualification first checks the target code and a system parameter. It then either
 * compares today with a date derived from the current period, or asks the server for the
 * taxpayer's filing-period assessments; it reaches checkOverdueDays only when that step reports
 * true, and results return asynchronously through onYqResultListener. The static helpers form a
 * second chain: getServerTime fetches the server clock, getZqrlResult fetches the deadline for a
 * month, and remindUserOfTheTimeForEx combines them with a stored date so a deadline reminder is
 * posted at most once per day. Across calls, state lives only in the lazily created singleton and
 * the saved reminder date.
 */
package com.zaldavan.gxydbs.module.ggfw.zqrl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZqrlUtils {

    /**
     * Set only by getInstance, on the first call that finds it null.
     */
    public static ZqrlUtils instance;


    public boolean enable = false;

    /**
     * Receives the outcome of an asynchronous check: from checkOverdueDays true means overdue or
     * the query failed, from checkTaxCategory true means the overdue-days query should follow, and
     * checkQualification reports false when its gate does not apply.
     */
    public interface onYqResultListener {
        void onResult(boolean isYq);

    }

    /**
     * Every call after the first returns the same object, created on demand.
     */
    public static ZqrlUtils getInstance() {
        if (instance == null) {
            instance = new ZqrlUtils();
        }
        return instance;
    }

    //检测是否是逾期申报
    public void checkQualification(Activity ctx, String taxpayerZsxmDm, String datetime, onYqResultListener listener) {

        //显示等待对话框
        AnimDialogHelper.alertProgressMessage(ctx);
        // The check runs only when the target code begins with 10007 and the YQSB system
        // parameter, turned into a non-null string, equals N; otherwise the listener gets false at
        // once.
        if (AppSettings.getTargetCode().startsWith("10007")
                && WdsbUtils.toNonNullString(GlobalVar.getInstance().getXtcs().getYQSB()).equals("N")) {
            if (datetime != null) {
                // The date comes from the second element of getPeriodRange for today, shifted by
                // addDate; the overdue query runs only when today equals that exact date after
                // both are parsed, so every other day gets the not-yet-due dialog.
                final String date = DateUtils.addDate(DateUtils.getPeriodRange(DateUtils.getToday(), 1)[1], 2, 1);
                Date today = DateUtils.parseDate(DateUtils.getToday());
                Date nextMonth = DateUtils.parseDate(date);
                if (today.getTime() == nextMonth.getTime()) {
                    checkOverdueDays(ctx, listener);
                } else {
                    AnimDialogHelper.alertErrorMessage(ctx, "该属期尚未到达申报期，请等到申报期后再进行申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog mAnimAlertDialog) {
                            AnimDialogHelper.dismiss();
                            // Closing the dialog also finishes the calling activity, ending the
                            // filing flow for this period.
                            ctx.finish();
                        }
                    });
                    // True is reported right after the dialog is shown, before the user taps it,
                    // and without any overdue query having run.
                    listener.onResult(true);
                }
            } else {
                // With no datetime, the period-type query decides first; only a true result leads
                // to the overdue-days query, and a false result ends the chain without calling the
                // caller's listener.
                checkTaxCategory(ctx, taxpayerZsxmDm, new onYqResultListener() {
                    @Override
                    public void onResult(boolean isyq) {
                        if (isyq) {
                            checkOverdueDays(ctx, listener);
                        }
                    }
                });
            }
        } else {
            listener.onResult(false);
        }
    }

    //检测是否会存在双重申报情况
    private void checkTaxCategory(final Activity ctx, String taxpayerZsxmDm, final onYqResultListener listener) {
        // This date picks the month whose assessments are queried; for yyyy-MM-dd strings the
        // first eight characters plus 01 give that month's first day, and getMonthEnd supplies the
        // last day.
        String nextMonthStr = DateUtils.addDate(DateUtils.getToday(), 2, -1);


        Map<String, Object> params = new HashMap<>();
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("<djxh>").append(GlobalVar.getInstance().getNsrdjxx().getDjxh()).append("</djxh>");
        sBuilder.append("<skssqq>").append(nextMonthStr.substring(0, 8)).append("01").append("</skssqq>");
        sBuilder.append("<skssqz>").append(DateUtils.getMonthEnd(new String[]{nextMonthStr})).append("</skssqz>");
        sBuilder.append("<zsxmDm>").append(taxpayerZsxmDm).append("</zsxmDm>");
        sBuilder.append("<zspmDm></zspmDm>");
        sBuilder.append("<zgswskfjDm/>");
        // The XML fragment travels in s and tranId names the backend transaction; both go through
        // the D6666 gateway.
        params.put("s", sBuilder.toString());
        params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(ctx) {
            @Override
            public void handleResult(Object response) {
                Boolean month = false;
                Boolean quarter = false;
                Boolean year = false;

                Map<String, Object> nsqxMap = (Map<String, Object>) response;
                if (nsqxMap.get("sfzrdxxGrid") != null) {
                    // Each assessment row's nsqxDm sets one flag: 06 monthly, 08 quarterly, 10
                    // yearly.
                    List<Map<String, Object>> sfzList = JSONUtils.getListValue((Map<String, Object>) nsqxMap.get("sfzrdxxGrid"), "sfzrdxxGridlb");
                    for (Map<String, Object> item : sfzList) {
                        if (item.get("nsqxDm").equals("06")) {
                            //按月
                            month = true;
                        }
                        if (item.get("nsqxDm").equals("08")) {
                            //按季
                            quarter = true;
                        }
                        if (item.get("nsqxDm").equals("10")) {
                            //按年
                            year = true;
                        }
                    }
                    // Because && binds tighter than ||, this holds whenever any two of the three
                    // flags are set, e.g. monthly plus yearly; then only the dialog appears and
                    // the listener is never called.
                    if (month && quarter || month && year || quarter && year) {
                        //提示用户该属期为双重申报，让其上大厅收取申报或者上网报
                        AnimDialogHelper.alertErrorMessage(ctx, "当前申报属期内，您的税费种认定同时存在按月和按季申报，请到网报或者大厅申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog mAnimAlertDialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                    } else {
                        // Otherwise the first row alone decides: monthly proceeds at once,
                        // quarterly only on the same exact-date test used in checkQualification,
                        // and any other code also proceeds.
                        String nsqx = WdsbUtils.toNonNullString(sfzList.get(0).get("nsqxDm"));//纳税期限代码:按月申报06,按季申报08
                        if (nsqx.equals("06")) {
                            listener.onResult(true);
                        } else if (nsqx.equals("08")) {
                            final String date = DateUtils.addDate(DateUtils.getPeriodRange(DateUtils.getToday(), 1)[1], 2, 1);
                            Date today = DateUtils.parseDate(DateUtils.getToday());
                            Date nextMonth = DateUtils.parseDate(date);
                            if (today.getTime() == nextMonth.getTime()) {
                                listener.onResult(true);
                            } else {
                                AnimDialogHelper.alertErrorMessage(ctx, "该属期尚未到达申报期，请等到申报期后再进行申报。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog mAnimAlertDialog) {
                                        AnimDialogHelper.dismiss();
                                        ctx.finish();
                                    }
                                });
                                // False tells checkQualification not to run the overdue query,
                                // since this activity is being closed.
                                listener.onResult(false);
                            }
                        } else {
                            listener.onResult(true);
                        }
                    }
                } else {
                    // A response without the grid is treated as having nothing to block, so the
                    // overdue query follows.
                    listener.onResult(true);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
                // A failed query does not stop the flow: after the default error handling the
                // overdue query still runs.
                listener.onResult(true);
            }
        });

    }

    //查询上月申报期限，计算逾期天数
    private void checkOverdueDays(final Activity ctx, final onYqResultListener listener) {
        // Year comes from the formatted current timestamp and month from today's digits minus one;
        // a January month of 0 rolls back to 12 of the previous year, so the query always names
        // the preceding month.
        int year = Integer.parseInt(DateUtils.formatNow(DateUtils.dateTimeFormat).replace("-", "").substring(0, 4));
        int month = Integer.parseInt(DateUtils.getToday().replace("-", "").substring(4, 6)) - 1;
        if (month == 0) {
            year -= 1;
            month = 12;
        }
        // Zero padding keeps yf at six digits in yyyyMM form, e.g. month 3 becomes 03.
        String yearStr = String.format("%04d", year);
        String monthStr = String.format("%02d", month);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.ZQRL.QUERYSBJKQX");
        // The swjgDm element carries whatever AppSettings returns for the dicttable key.
        paramsMap.put("s", "<yf>" + yearStr + monthStr + "</yf>" + "<swjgDm>" + AppSettings.getServiceUrl("dicttable") + "</swjgDm>");

        RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(ctx) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> map = (Map<String, Object>) response;
                String sbqx = (String) map.get("sbqx");
                // Hyphens are stripped so the deadline parses as a yyyyMMdd integer, the same form
                // as today's date below.
                sbqx = sbqx.replace("-", "");
                String currentDate = DateUtils.getToday();
                int curretInt = Integer.parseInt(currentDate.replace("-", ""));
                int sbqxInt = Integer.parseInt(sbqx);
                // This is the difference of two yyyyMMdd numbers; when both fall in the same month
                // it is the day count, e.g. a deadline ending 15 and today ending 18 give 3, while
                // on or before the deadline it is zero or negative.
                int yqDays = curretInt - sbqxInt;
                if (yqDays > 0) {//大于0,则说明是逾期申报
                    AnimDialogHelper.alertConfirmMessage(ctx, "您已逾期申报" + yqDays + "天。", new AnimAlertDialog.OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog mAnimAlertDialog) {
                            AnimDialogHelper.dismiss();
                            ctx.finish();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                        // Any key event, back included, finishes the activity; returning false
                        // lets the dialog still handle the key itself.
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            ctx.finish();
                            return false;
                        }
                    });
                    // True is reported as soon as the dialog is shown, without waiting for the
                    // user.
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // On failure the caller is told true, as if overdue, before the default handler
                // runs.
                listener.onResult(true);
                super.handleError(error, msg);
            }
        });
    }

    //获取时间
    public interface CallBackTime {
        /**
         * Arguments arrive as month, year, day, with month counted from 1.
         */
        void CallBack(int month, int year, int day);
    }

    public static void getServerTime(Context ctx, final CallBackTime callBackTime) {
        RemoteServiceInvoker.invokeService("D1011", null, new ServiceResponseHandler(ctx) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> resultMap = (Map<String, Object>) response;
                Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
                // dateTime is read as epoch milliseconds; the deprecated Date getters convert it
                // in the device's default time zone, getMonth counts from 0, hence the +1, and
                // getYear counts from 1900.
                Long time = (Long) dataMap.get("dateTime");
                Date date = new Date(time);
                int day = date.getDate();
                int month = date.getMonth() + 1;
                int year = date.getYear() + 1900;
                callBackTime.CallBack(month, year, day);

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // On error only the dialog is dismissed and the callback never fires, so a chain
                // waiting on it stops without notice.
                AnimDialogHelper.dismiss();
            }
        });
    }


    //获取征期日历
    public interface CallBackZqrl {
        /**
         * Receives the deadline as a yyyyMMdd string with hyphens removed.
         */
        void CallBack(String result);
    }

    public static void getZqrlResult(final Context ctx, final int year, final int month, String sbswjgDm, final CallBackZqrl callBackZqrl) {
        int yearNeed = year;
        int monthNeed = month;
        // Month 0 means December of the previous year, so callers may pass the current month minus
        // one without special-casing January, e.g. year Y with month 0 becomes Y-1 and 12.
        if (monthNeed == 0) {
            yearNeed -= 1;
            monthNeed = 12;
        }
        String yearNeedStr = String.format("%04d", yearNeed);
        String monthNeedStr = String.format("%02d", monthNeed);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.ZQRL.QUERYSBJKQX");
        paramsMap.put("s", "<yf>" + yearNeedStr + monthNeedStr + "</yf>" + "<swjgDm>" + sbswjgDm + "</swjgDm>");
        RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(ctx) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> map = (Map<String, Object>) response;
                String sbqx = (String) map.get("sbqx");
                sbqx = sbqx.replace("-", "");

                callBackZqrl.CallBack(sbqx);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // As in getServerTime, failure only dismisses the dialog and the callback is
                // skipped.
                AnimDialogHelper.dismiss();
            }
        });
    }

    //判断时间是否到达过期预警
    public static void remindUserOfTheTimeForEx(final Context ctx) {
        getServerTime(ctx, new CallBackTime() {
            @Override
            public void CallBack(int month, int year, final int day) {
                // The server date as yyyyMMdd serves as the once-per-day key for the reminder.
                final String currentTime = String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day);
                final String sbswjgDm = (String) AppSettings.getServiceUrl("dicttable");
                String sssjgDm = (String) AppSettings.getServiceUrl("dicttable");
                // Month minus one, together with the rollover in getZqrlResult, requests the
                // preceding month's record.
                getZqrlResult(ctx, year, month - 1, sssjgDm, new CallBackZqrl() {
                    @Override
                    public void CallBack(String result) {
                        // A null or empty deadline means there is nothing to remind about.
                        if (result == null || result.equals("")) {
                            return;
                        }
                        //取申报期限中的日
                        int lastDay = Integer.parseInt(result.substring(6));

                        /**
                         * 对时间合法性继续验证，是否在征期日历允许期内的3天
                         */

                        //验证合法性
                        if(day < lastDay){
                            // Only the day of month is compared: the reminder fires when the
                            // deadline day is 1 to 3 days ahead, e.g. lastDay 15 and day 12 give
                            // lastLen 3, and nothing fires on the deadline day or after it.
                            if(lastDay-day <= 3) {
                                int lastLen = lastDay - day;
                                boolean needRemind = true;
                                //获取保存的时间点
                                String timePoint = PbUtils.getPointZqrl(ctx);
                                // A saved point equal to today's key means a reminder was already
                                // shown today; a null saved point allows one.
                                if (timePoint != null) {
                                    if (timePoint.equals(currentTime)) {
                                        needRemind = false;
                                    }
                                }
                                if (needRemind) {
                                    // The key is saved before the notification is built, so a
                                    // second call on the same day is suppressed even if posting
                                    // fails.
                                    PbUtils.setPointZqrl(ctx, currentTime);
                                    NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

                                    builder.setContentTitle("征期提醒")//设置通知栏标题
                                            .setContentText("距离征期最后一天不足"+lastLen+"天，请您查看是否已经完成全部本期应申报！") //设置通知栏显示内容
                                            .setTicker("征期提醒：距离征期最后一天不足"+lastLen+"天，请您查看是否已经完成全部本期应申报！") //通知首次出现在通知栏，带上升动画效果的
                                            .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                                            .setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
                                            .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                                            .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                                            .setDefaults(Notification.DEFAULT_VIBRATE)//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                                            .setSmallIcon(R.drawable.ic_launcher);//设置通知小ICON

                                    Intent intent = new Intent(ctx, ZqrlActivity.class);
                                    // SINGLE_TOP reuses a ZqrlActivity already at the top of its
                                    // task instead of stacking a new one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder
                                    // share one PendingIntent, updated in place.
                                    PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    builder.setContentIntent(pi);
                                    // The fixed id 100 makes each new reminder replace the
                                    // previous one from this method rather than add another.
                                    notificationManager.notify(100, builder.build());
                                }
                            }

                        }
                    }
                });

            }
        });
    }

}
