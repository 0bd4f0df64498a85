/*
 * Polls for unread messages every five minutes while the service is started and shows each new one
 * as a status-bar notification. onStartCommand starts a Handler loop. On each tick, if a user is
 * logged in with a registration number, checkNewMessages asks for the server time, derives a
 * window start five minutes earlier, and queryMessages calls D6666 for messages since then. Unread
 * messages sent after the window start go to showNotification, which builds the notification and a
 * broadcast to InfomationReceiver. setAppContext must be called before the first poll, because
 * appContext supplies the server-time call, the response handler and the package name.
 */
package com.zaldavan.gxydbs.module.mine.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdxx.InfomationReceiver;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 定时查询新消息并发送状态栏通知的 service
 */
public class MenuSettingService extends Service {

    private Handler handler;
    /**
     * Latest message list from queryMessages; showNotification reads entries from it by index.
     */
    private List<Map<String, Object>> messages;
    private Nsrdjxx nsrdjxx;
    static private Context appContext;
    private NotificationManager notificationManager;
    /**
     * Response keys: the grid map and, inside it, the message list.
     */
    private String gridKey = "QueryMyxxGrid";
    private String listKey = "QueryMyxxLb";
    private SimpleDateFormat dateFormat = DateUtils.dateTimeFormat;
    /**
     * Start of the current query window, as a server time string.
     */
    private String startDate = "";

    /**
     * 设置上下文
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 开始时进行各种判断并根据条件发通知消息
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Message 1 is the only one used. Each handled tick schedules the next, so the loop
        // continues until onDestroy removes it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
                //已登陆并且存有纳税人登记序号时，检查消息。
                if (PbUtils.isLoggedInWithUser() && nsrdjxx.getDjxh() != null) {
                    checkNewMessages();
                }
                // 300000 ms is five minutes, matching the five-minute look-back in
                // checkNewMessages.
                handler.sendEmptyMessageDelayed(1, 300000);
            }
        };
        // The first check runs immediately instead of after a full period.
        handler.sendEmptyMessageDelayed(1, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the pending message 1 ends the polling loop.
        handler.removeMessages(1);
        super.onDestroy();
    }


    /**
     * 获取服务器时间
     * 获取时间后调用查询消息。
     */
    private void checkNewMessages() {
        //查询最新消息的开始日期,当前时间减去5分钟。

        DateUtils.getServerDateTime(appContext, new ServerTimeListener() {
            @Override
            public void onServerTime(String dateTime) {
                try {
                    String formatTime = dateTime;
                    // Example: a server time of 10:05:00 gives a window start of 10:00:00. The end
                    // time is passed on, but only the start goes into the request.
                    startDate = WdsbUtils.addMinutesAlt(-5, formatTime);
                    queryMessages(startDate, formatTime);
                } catch (Exception e) {
                    // A failure here skips only this round; the handler loop still schedules the
                    // next one.
                    e.printStackTrace();
                }

            }

        });

    }


    /**
     * 查询消息
     */
    private void queryMessages(String dataStart, String dataEnd) {
        String djxh = nsrdjxx.getDjxh();
        if (TextUtils.isEmpty(djxh)) {
            return;
        }
        Map<String, Object> str = new HashMap();
        // Asks for messages published from dataStart with read flag N; the end date tag is left
        // empty.
        str.put("s", "  <djxh>" + djxh + "</djxh>\n" +
                "            <khdxtid>DZSWJAPP</khdxtid>\n" +
                "            <qddm>SJD</qddm>\n" +
                "            <fbrqq>" + dataStart + "</fbrqq>" +
                "            <fbrqz></fbrqz><ydbz>N</ydbz>");
        str.put("tranId", "DZSWJ.ZHGLXT.XXFW.TZGG.QUERYXX");
        String optionName = "D6666";
        RemoteServiceInvoker.invokeService(optionName, str, new ServiceResponseHandler(appContext) {
            @Override
            public void handleResult(Object result) {
                Map resultMap = (Map) result;
                Map data = (Map) resultMap.get(gridKey);
                if (data != null) {
                    messages = JSONUtils.getListValue(data, listKey);
                    //处理消息，对消息发送通知
                    for (int i = 0; i < messages.size(); i++) {
                        // The read flag is compared case-insensitively. Each message is parsed in
                        // its own try, so a bad timestamp skips only that one.
                        if (messages.get(i).get("ydbz").toString().equalsIgnoreCase("N")) {
                            try {
                                Date messageTime = dateFormat.parse(messages.get(i).get("fssj").toString());
                                Date startTime = dateFormat.parse(dataStart);
                                // after is strict: a message sent exactly at the window start,
                                // 10:00:00 in the example, is not shown.
                                if (messageTime.after(startTime)) {
                                    showNotification(i);
                                    // Half-second pause between notifications shown in one batch.
                                    Thread.sleep(500);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String resultStr) {
                super.handleError(error, resultStr);
            }
        });

    }

    /**
     * 状态栏发送消息通知
     */
    private void showNotification(int i) {
        // The random id is both the notification id and the PendingIntent request code, so each
        // notification keeps its own PendingIntent and does not replace an earlier one.
        int id = Math.abs(new Random().nextInt());
        Map message = messages.get(i);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setTicker(message.get("fsjgmc").toString());
        mBuilder.setContentTitle(message.get("xxbt").toString());
        mBuilder.setContentText(PbUtils.getStringFromMap(message, "xxnr"));
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);

        Bundle bundle = new Bundle();
        bundle.putString("id", id + "");
        bundle.putString("xxph", PbUtils.getStringFromMap(message, "xxph"));
        bundle.putString("ticker", PbUtils.getStringFromMap(message, "xxbt"));
        bundle.putString("contenttitle", PbUtils.getStringFromMap(message, "fsjgmc"));
        bundle.putString("sj", PbUtils.getStringFromMap(message, "fssj"));
        bundle.putString("fsrymc", PbUtils.getStringFromMap(message, "fsrymc"));
        bundle.putString("ydbz", PbUtils.getStringFromMap(message, "ydbz"));

        // Tapping sends the message fields, bundled under extra "id", to InfomationReceiver,
        // limited to this app's package.
        Intent intent = new Intent(this, InfomationReceiver.class);
        intent.putExtra("id", bundle);
        intent.setAction("com.zaldavan.gxydbs.module.mine.wdxx");
        intent.setPackage(appContext.getPackageName());

        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same request code, so
        // the extras are always current.
        PendingIntent pintent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.setContentIntent(pintent);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);

        Notification n = mBuilder.build();
        notificationManager.notify(id, n);
    }


}
