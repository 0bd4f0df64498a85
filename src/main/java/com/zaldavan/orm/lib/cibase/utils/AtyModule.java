/*
 * Holds a lazily created single instance with one Timer and a list of pending MyTimerTask objects.
 * Each task fires once, 1000 ms after it is scheduled, and posts to its Activity's UI thread,
 * where it shows a toast made of the app name and a string resource if it is still active. For a
 * BridgeActivity, the toast appears only when the foreground process is not this package or one of
 * its ":"-suffixed processes. cancelLastTask and stopLastTask both deactivate, cancel and drop the
 * most recently added task.
 */
package com.zaldavan.orm.lib.cibase.utils;

import android.app.Activity;

import com.zaldavan.orm.base.permission.bridge.BridgeActivity;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AtyModule {
    //定义一个Timer与TimerTask的集合
    private Timer timer = null;
    /**
     * Kept in scheduling order, so the last element is the task that cancelLastTask and
     * stopLastTask target.
     */
    private List<MyTimerTask> tasks = null;

    //单例对象
    private static AtyModule instance;

    //开启一个定时器
    public void scheduleTask(Activity activity) {
        MyTimerTask task = new MyTimerTask(activity);
        tasks.add(task);//将task加入到集合中以控制何时可以执行
        // This is a one-shot run after 1000 ms on the Timer's own thread, which is why run posts
        // its work to the UI thread.
        timer.schedule(task, 1000);
    }

    //删除一个定时器开启的任务
    public void cancelLastTask() {
        if (tasks.size() > 0) {
            // cancel cannot stop a runnable already posted to the UI thread; clearing active makes
            // that runnable skip the toast.
            tasks.get(tasks.size() - 1).setActive(false);
            tasks.get(tasks.size() - 1).cancel();
            tasks.remove(tasks.size() - 1);
        }
    }

    //做一个拦截操作，存在一个相同的activity就删除它
    public void replaceTask(Activity activity) {
        MyTimerTask task = new MyTimerTask(activity);
        if (tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                MyTimerTask task1 = tasks.get(i);
                // Activities are compared by reference; on a match the old task is stopped and a
                // fresh one is appended and scheduled. An empty list just schedules the new task.
                if (task1.activity == activity) {//相同的Activity就移除
                    task1.setActive(false);
                    task1.cancel();
                    tasks.remove(task1);

                    tasks.add(task);
                    timer.schedule(task, 1000);
                    // 新任务已排到末尾，不能再次匹配并重复调度
                    break;
                }
            }
        } else {
            tasks.add(task);
            timer.schedule(task, 1000);
        }
    }

    //停止执行定时器的任务
    public void stopLastTask() {
        if (tasks.size() > 0) {
            tasks.get(tasks.size() - 1).setActive(false);
            tasks.get(tasks.size() - 1).cancel();
            tasks.remove(tasks.size() - 1);
        }
    }

    //利用懒汉式单例模式创建的单例
    public static AtyModule getInstance() {
        // The instance is created on the first call and reused afterward.
        if (instance == null) {
            instance = new AtyModule();
        }
        return instance;
    }

    //创建一个自己的定时任务类，实现线程的运行的Runnable接口
    class MyTimerTask extends TimerTask {
        private Activity activity;
        private boolean active = true;

        public MyTimerTask(Activity activity) {
            this.activity = activity;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        if (activity instanceof BridgeActivity) {
                            String currentProcessName = UIUtils.getForegroundProcessName();
                            String packageName = ORM.getInstance().getPackageName();
                            // The app counts as in the foreground when the process name equals the
                            // package or starts with package + ":". For example, with package "p",
                            // "p:remote" suppresses the toast and "q" shows it.
                            if (!((currentProcessName.contains(":") && currentProcessName.startsWith(packageName + ":")) || currentProcessName.equals(packageName))) {
                                logger.e("ORM" + "已切换至后台运行");
                                RLToast.showRLToast(activity, DeviceUtils.getAppName(activity) + activity.getString(R.string.orm_widget_atymodule_toast));
                            }
                        } else {
                            logger.e("ORM" + "已切换至后台运行");
                            RLToast.showRLToast(activity, DeviceUtils.getAppName(activity) + activity.getString(R.string.orm_widget_atymodule_toast));
                            // Only this branch removes the fired task from the list;
                            // BridgeActivity tasks stay in the list until they are cancelled,
                            // stopped or replaced.
                            tasks.remove(MyTimerTask.this);
                        }
                    }
                }
            });
        }
    }

    //私有构造方法
    private AtyModule() {
        // Private, so getInstance is the only way to obtain an instance; the list and the Timer
        // are created once here.
        tasks = new ArrayList<MyTimerTask>();
        timer = new Timer();
    }
}
