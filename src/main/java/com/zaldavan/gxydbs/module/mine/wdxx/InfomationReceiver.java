/*
 * Opens the message details screen when a broadcast with this package's message action arrives,
 * copying the message fields from the Bundle stored under the "id" extra into a new Bundle for
 * WdxxDetailsActivity. It picks one of two launch modes. If the app process is running and
 * MainActivity is the root of one of the ten most recent tasks, or if the process is not running
 * at all, the details screen is started alone in a new task. If the process runs but MainActivity
 * is not found, MainActivity and the details screen are started together so Back from details
 * lands on the main screen.
 */
package com.zaldavan.gxydbs.module.mine.wdxx;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.gxydbs.module.root.MainActivity;

import java.util.List;

public class InfomationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action skips the launch entirely but still reaches abortBroadcast below.
        if (intent.getAction().equals("com.zaldavan.gxydbs.module.mine.wdxx")) {

            if (isProcessRunning(context, context.getPackageName())) {
                if (isActivityRunning(context, MainActivity.class)) {
                    startDetailsActivity(context, true, intent);
                } else {
                    startDetailsActivity(context, false, intent);
                }
            } else {
                startDetailsActivity(context, true, intent);
            }
        }
        // Runs for every received action, so in an ordered broadcast no lower-priority receiver
        // sees it.
        abortBroadcast();
    }

    /**
     * 判断当前的activity是否已经启动
     */
    private boolean isActivityRunning(Context context, Class<?> activityClass) {
        Intent activityIntent = new Intent(context, activityClass);
        // resolveActivity returns null when no activity matches the intent, and the method then
        // reports false without querying tasks.
        ComponentName activityComponentName = activityIntent.resolveActivity(context.getPackageManager());
        if (activityComponentName != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the ten most recent tasks are checked. A task counts only when MainActivity is
            // its base (root) activity, not merely somewhere on top.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
                if (taskInfo.baseActivity.equals(activityComponentName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理业务逻辑，启动DetailsActivity
     *
     * @param context 传入上下文信息
     * @param newTask 判断是否需要重新开启一个新的任务栈，否则启动两个Activity进入当前任务栈
     * @param intent  从消息Intent中获取存储的对应key数据集，设置给详细的消息界面
     */
    private void startDetailsActivity(Context context, Boolean newTask, Intent intent) {
        // The "id" extra is expected to hold a Bundle, not a string. Its eight message fields are
        // copied one by one, so any other key in it is dropped.
        Bundle bundle = (Bundle) intent.getExtras().get("id");
        Intent detailIntent = new Intent(context, WdxxDetailsActivity.class);
        // 需要传入消息的对应内容到详细界面中
        Bundle mBundle = new Bundle();
        mBundle.putString("id", bundle.getString("id"));
        mBundle.putString("xxph", bundle.getString("xxph"));
        mBundle.putString("ticker", bundle.getString("ticker"));
        mBundle.putString("contenttitle", bundle.getString("contenttitle"));
        mBundle.putString("contenttext", bundle.getString("contenttext"));
        mBundle.putString("sj", bundle.getString("sj"));
        mBundle.putString("fsrymc", bundle.getString("fsrymc"));
        mBundle.putString("ydbz", bundle.getString("ydbz"));

        if (newTask) {
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            detailIntent.putExtra("id", mBundle);
            context.startActivity(detailIntent);
        } else {
            // 重新组装一个Activity的返回栈，传两个Activity过去，将主Activity放入返回栈中，当在DetailsActivity点击返回时，直接返回到主界面
            Intent mainIntent = new Intent(context, MainActivity.class);
            // The main intent carries NEW_TASK so it can start from a receiver context.
            // startActivities then stacks the details intent above it, building the back stack in
            // one call.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            detailIntent.putExtra("id", mBundle);
            context.startActivities(new Intent[]{mainIntent, detailIntent});
        }
    }

    /**
     * 判断程序是否在运行
     */
    private boolean isProcessRunning(Context context, String processName) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        for (int i = 0; i < list.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = list.get(i);
            // The match is an exact name comparison, so a secondary process named with a ":suffix"
            // does not count as the app running.
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

}
