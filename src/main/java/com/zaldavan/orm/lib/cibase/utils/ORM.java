/*
 * Keeps SDK-wide state in a lazily created singleton. init stores the Application and the H5
 * install mode, then initSdk registers lifecycle callbacks and starts the other modules in a fixed
 * order. The callbacks keep activityStack in creation order (newest last), a started count that
 * marks foreground and background switches, and topActivity; the activity-control methods read and
 * finish entries from that stack. loadTemplate must follow init; it unpacks or re-parses the H5
 * template on a worker thread and reports 1 or 0 to the listener. A no-action timeout either jumps
 * to the first page at once or sets pendingTimeoutJump, so the next start or resume does it.
 */
package com.zaldavan.orm.lib.cibase.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.count.OrmCountIml;
import com.zaldavan.orm.base.dl.DlFactory;
import com.zaldavan.orm.base.http.NetworkReceiver;
import com.zaldavan.orm.base.http.NetworkUtil;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.three.ICountFactory;
import com.zaldavan.orm.base.three.IPushFactory;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.JumpMode;
import com.zaldavan.orm.base.utils.WWWZipUtil;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.cibase.download.DownloadManager;
import com.zaldavan.orm.lib.cibase.iapp.AppStartFactory;
import com.zaldavan.orm.lib.cibase.player.vc.VideoCache;
import com.zaldavan.orm.lib.cibase.upload.UploadServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Orm sdk
 */
public class ORM {

    /**
     * Created on the first getInstance call; that method is synchronized so two threads cannot
     * each create one.
     */
    private static ORM instance;
    private CIPluginXmlManager pluginXmlManager;
    private Application application = null;
    /**
     * Number of activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedActivityCount = 0;
    /**
     * Activities in creation order, newest last; getTopActivity and getTopActivityName hold its
     * lock so the size read and the get happen together.
     */
    private List<Activity> activityStack = Collections.synchronizedList(new LinkedList<Activity>());
    /**
     * Group name to key/value map, kept only in memory for the life of the process.
     */
    private Map<String, HashMap<String, Object>> innerKeyValues = new HashMap<String, HashMap<String, Object>>();
    /**
     * Last activity passed to onActivityResumed; it gets the app show and hide notifications.
     */
    private Activity topActivity;

    /**
     * Set before any module starts, so loadTemplate proceeds even if a later init step threw.
     */
    private boolean initialized = false;

    /**
     * True means templates come from assets; passed to DirUtils and stored in preferences.
     */
    private boolean assetHtml5 = true;

    private ORM() {
    }

    /**
     * 监听h5模板加载完成
     */
    @NotProguard
    public interface OnLoadTemplateListener {
        void onLoadTemplate(int resultCode);
    }

    /**
     * 得到sdk的实例
     */
    @NotProguard
    public static synchronized ORM getInstance() {
        if (instance == null) {
            instance = new ORM();
        }
        return instance;
    }

    @NotProguard
    public void init(Application app) {
      // Defaults to asset mode.
      this.init(app, true);
    }

    @NotProguard
    public boolean isAssetHtml5() {
      return assetHtml5;
    }

    @NotProguard
    public void init(Application app, boolean assetHtml5) {
      this.application = app;
      this.assetHtml5 = assetHtml5;
      DirUtils.initDirUtils(app, assetHtml5);

      if(PreferCIUtils.getInstance(app).getH5InstallAsset() != assetHtml5){
        //非此模式未安装
        PreferCIUtils.getInstance(app).setH5Installed(false);
      }
      // Stored after the comparison so the next init compares against this mode.
      PreferCIUtils.getInstance(app).storeH5InstallAsset(assetHtml5);

      initSdk();
    }

    @NotProguard
    public Application getApplication() {
      return application;
    }

    private void initSdk() {
      initialized = true;
      // The steps run in order inside one try; an exception in any step skips every later step and
      // is only logged.
      try {
        // 注册Activity生命周期回调
        registerActivityCallbacks();

        // Debug logging is on only when the cip_log_flag value is exactly "true".
        logger.debugFlag = "true".equals(CIMUtil.getRLMetaDataValue(getApplication(), "cip_log_flag"));
        //安全检查
        SafeCheck.check(application);
        //判断是否低版本手机兼容
        CIMUtil.needX9X = CIMUtil.supportX9X();
        //解析插件
        pluginXmlManager = CIPluginXmlManager.getInstance(getApplication());
        //获取网络信息
        NetworkUtil.getNetworkInfo(getApplication());
        // A new receiver is registered on every init call.
        getApplication().registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        //自定义classloader初始化
        OrmClassLoader.init(getApplication());
        //下载模块初始化
        DownloadManager.init(getApplication());
        //启动初始化
        AppStartFactory.onAppStart(getApplication(), pluginXmlManager.getAppStartItems());
        //统计初始化
        ICountFactory.getInstance(getApplication()).init(getApplication());
        //视频缓存
        VideoCache.getInstance(getApplication()).init();
        //ORM统计
        OrmCountIml.getInstance(getApplication()).updateOrmLogFlag();
        OrmCountIml.getInstance(getApplication()).init(getApplication(), CIMUtil.getOrmChannel(getApplication()));
        //上传服务
        UploadServiceManager.getInstance(getApplication());

        //push service
        IPushFactory is = IPushFactory.getInstance(getApplication());
        // The push factory may return null; start is called only when one exists.
        if (is != null) {
          is.start(getApplication());
        }
      } catch (Exception e) {
        logger.e(e);
      }
    }

    /**
     * @param listener
     */
    @NotProguard
    public void loadTemplate(OnLoadTemplateListener listener) {
        loadTemplateInternal(listener);
    }

    /**
     * 说明:清理h5模板
     *
     * @param listener
     */
    @NotProguard
    public void loadTemplate(boolean needCleanTemplate, OnLoadTemplateListener listener) {
        // Clearing the installed flag makes loadTemplateInternal wipe and unpack the template
        // again.
        if (needCleanTemplate) {
          PreferCIUtils.getInstance(getApplication()).setH5Installed(false);
        }
        loadTemplateInternal(listener);
    }

    /**
     * 说明:安装h5模板
     *
     * @param listener
     */
    private void loadTemplateInternal(final OnLoadTemplateListener listener) {
        // A null listener is logged and nothing else happens; no thread is started.
        if (listener == null) {
            logger.e("ORMSDK", "===========>OnLoadTemplateListener obj is null");
            return;
        }

        // Before init, 0 is reported at once on the caller's thread.
        if (!initialized) {
            logger.e("ORMSDK", "===========>没有调用Orm.getInstance().init()方法");
            listener.onLoadTemplate(0);
            return;
        }

        // Each call starts a new thread, and the listener is called on that thread, not the main
        // thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    logger.e("---start TemplateDir--- : " + DirUtils.getInstance().getTemplateDir());

                    // When templates are read straight from the asset URL, nothing is unpacked;
                    // only the global config is parsed.
                    if("file:///android_asset/".equals(DirUtils.getInstance().getTemplateDir())) {

                      CIPluginXmlManager.getInstance(getApplication());
                      //解析全局配置
                      CIGlobalXmlManager.parse(getApplication());
                    } else {
                      //检测下载的h5是否安装

                      CIPluginXmlManager.getInstance(getApplication());
                      //检测模板是否需要安装
                      if (!PreferCIUtils.getInstance(getApplication()).isH5Installed()) {
                        //清除H5
                        DirUtils.getInstance().cleanAllTemplate();
                        // Old template files and the webview cache are wiped before unpacking, so
                        // old and new files do not mix.
                        DirUtils.getInstance().deleteWebviewCache();
                        // If unzipping throws, the installed flag stays false, so the next call
                        // tries again; the return keeps onLoadTemplate(1) from also being called.
                        try {
                          //从assets中解压离线的www.zip
                          WWWZipUtil.unZipFromAsset(getApplication(), "www.zip",
                              DirUtils.getInstance().getTemplateDir());
                          //解压缩成功，标记已安装
                          PreferCIUtils.getInstance(getApplication()).setH5Installed(true);

                          //重新解析h5 app信息
                          CIGlobalXmlManager.parse(getApplication());

                          // Records the H5 version that is now installed as the last version.
                          PreferCIUtils.getInstance(getApplication()).storeH5LastVersion(
                              PreferCIUtils.getInstance(getApplication()).getH5Version()
                          );
                        } catch (Exception e) {
                          logger.e(e);
                          listener.onLoadTemplate(0);
                          return;
                        }
                      }
                    }

                    // Reached in asset mode, when the template was already installed, or after a
                    // fresh install.
                    listener.onLoadTemplate(1);
                } catch (Exception e) {
                    // Catches failures outside the unzip block, such as in the asset-mode parse;
                    // they are reported as 0 without logging.
                    listener.onLoadTemplate(0);
                }
            }
        };

        thread.start();
    }

    /**
     * 注册Activity生命周期回调
     */
    private void registerActivityCallbacks() {
      getApplication().registerActivityLifecycleCallbacks(
          new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
              if (activityStack == null) {
                return;
              }
              // Counts every creation and is never decremented.
              createdActivityCount += 1;
              //判断加载了2个页面
              if (createdActivityCount >= 2) {
                // Once a second activity has been created, and on every creation after that, the
                // timeout logout can run again.
                firstPageJumped = false;
              }
              logger.e("页面入栈");
              activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
              startedActivityCount = startedActivityCount + 1;
              // A change from 0 to 1 means the app came to the foreground. Going from A to B
              // starts B before A stops, so the count goes 1, 2, 1 and never reaches 0.
              if (startedActivityCount == 1) {
                LocalBroadcastManager.getInstance(getApplication())
                    .sendBroadcast(new Intent("action.activity.show"));
                // onResume comes after onStart, so topActivity is still the activity resumed
                // before this one.
                if (topActivity != null && topActivity instanceof BaseFragmentActivity) {
                  ((BaseFragmentActivity) topActivity).onAppShow();
                }
              }
              // A timeout that fired in the background runs when the app returns.
              if (pendingTimeoutJump) {
                jumpToFirst();
                pendingTimeoutJump = false;
              }
              AtyModule.getInstance().stopLastTask();
            }

            @Override
            public void onActivityResumed(Activity activity) {
              topActivity = activity;
              if (pendingTimeoutJump) {
                jumpToFirst();
                pendingTimeoutJump = false;
              }
              AtyModule.getInstance().cancelLastTask();
            }

            @Override
            public void onActivityPaused(Activity activity) {
              AtyModule.getInstance().scheduleTask(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
              startedActivityCount = startedActivityCount - 1;
              // Reaching 0 means no activity is visible and the app went to the background.
              if (startedActivityCount == 0) {
                //app切后台
                LocalBroadcastManager.getInstance(getApplication())
                    .sendBroadcast(new Intent("action.activity.hide"));
                if (topActivity != null && topActivity instanceof BaseFragmentActivity) {
                  ((BaseFragmentActivity) topActivity).onAppHide();
                }

                AtyModule.getInstance().replaceTask(activity);
              }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
              if (activityStack == null && activityStack.isEmpty()) {
                return;
              }
              logger.e("页面出栈");
              activityStack.remove(activity);
            }
          });
    }

    /**
     * Set when the timeout fires in the background and cleared after the next start or resume runs
     * the jump.
     */
    private boolean pendingTimeoutJump = false;

    // 超时登出已执行的标志，再次创建第2个页面时重置
    private boolean firstPageJumped = false;
    /**
     * Lifetime count of created activities, read by onActivityCreated.
     */
    private int createdActivityCount = 0;

    @NotProguard
    public void setInnerKeyValue(String groupName, String key, String value) {
        // Creates the group on first use.
        if (!innerKeyValues.containsKey(groupName)) {
            innerKeyValues.put(groupName, new HashMap<String, Object>());
        }
        // Only String values are stored here, although the map holds Object.
        innerKeyValues.get(groupName).put(key, value);
    }

    @NotProguard
    public Object getInnerKeyValue(String groupName, String key) {
        // A missing group and a missing key both give null.
        if (innerKeyValues.containsKey(groupName)) {
            return innerKeyValues.get(groupName).get(key);
        } else {
            return null;
        }
    }

    @NotProguard
    public HashMap<String, Object> getInnerByType(String type) {
        // Returns the stored map itself, or null for an unknown group.
        return innerKeyValues.get(type);
    }

    @NotProguard
    public void deleteInnerByType(String type) {
        // Replaces the group with an empty map, so getInnerByType then returns an empty map rather
        // than null.
        innerKeyValues.put(type, new HashMap<String, Object>());
    }

    @NotProguard
    public void deleteAllInner() {
        // Removes all groups; getInnerByType then returns null for any group.
        innerKeyValues.clear();
    }

    @NotProguard
    public void onTerminate() {
        try {
            // If stopAll throws, onAppOver is skipped; the exception is only printed.
            DlFactory.getInstance(getApplication()).stopAll(getApplication());
            //应用结束
            AppStartFactory.onAppOver(getApplication(), pluginXmlManager.getAppStartItems());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================activity ctrl	begin===============================
    @NotProguard
    public Activity currentActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        // The newest created activity, which may differ from topActivity, the last resumed one.
        Activity activity = activityStack.get(activityStack.size() - 1);
        return activity;
    }

    @NotProguard
    public void finishCurrentActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        Activity activity = activityStack.get(activityStack.size() - 1);
        finishActivity(activity);
    }

    @NotProguard
    public void finishActivity(Activity activity) {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        if (activity != null) {
            // Removed before finish, so the stack drops it before onDestroy runs.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    @NotProguard
    public void finishActivity(Class<?> cls) {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        // 遍历副本，finishActivity会从栈中移除
        Iterator itor = new ArrayList<Activity>(activityStack).iterator();
        while (itor.hasNext()) {
            Activity activity = (Activity) itor.next();
            // Exact class match; subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    @NotProguard
    public Activity findActivity(Class<?> cls) {
        if (activityStack == null) {
            return null;
        }
        Iterator itor = activityStack.iterator();
        while (itor.hasNext()) {
            Activity activity = (Activity) itor.next();
            // Returns the oldest matching activity.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    @NotProguard
    public Activity getTopActivity() {
        synchronized (activityStack) {
            int size = activityStack.size() - 1;
            if (size < 0) {
                return null;
            }
            return activityStack.get(size);
        }
    }

    /**
     * 得到顶层Activity类名
     */
    @NotProguard
    public String getTopActivityName() {
        synchronized (activityStack) {
            int size = activityStack.size() - 1;
            if (size < 0) {
                return null;
            }
            return activityStack.get(size).getClass().getName();
        }
    }

    @NotProguard
    public void finishAllActivity() {
        logger.e("关闭所有页面，清空页面栈");
        if (activityStack != null) {
            // Finishes from newest to oldest; an exception on one activity is printed and the loop
            // goes on.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                try {
                    Activity activity = activityStack.get(i);
                    // From API 21, the task is also removed from the recent-tasks list.
                    if (Build.VERSION.SDK_INT >= 21) {
                        activity.finishAndRemoveTask();
                    } else {
                        activity.finish();
                    }
                    JumpMode.out(activity, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared here because the onDestroy callbacks for these activities come later.
            activityStack.clear();
        }
    }

    @NotProguard
    public void exitApp() {
        // Finishes activities, then stops services, then kills background processes, then ends the
        // VM; a failure in one step does not stop the next.
        finishAllActivity();
        try {
          CIMUtil.stopAllRunningService(getApplication());
        } catch (Exception e) {
            logger.e(e);
        }

        try {
          CIMUtil.killBackgroundProcesses(getApplication(), getApplication().getPackageName());
        } catch (Exception e) {
            logger.e(e);
        }

        try {
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================activity ctrl	end===============================

    /**
     * get the current apk'name
     */
    @NotProguard
    public String getPackageName() {
        return getApplication().getPackageName();
    }

    /**
     * 无操作超时,后台正在运行页面立即返回首页。后台正在运行,等待用户切换到最上层页面,则返回首页。
     */
    @NotProguard
    public void doTimeOutJumpToFirst() {
        // A non-zero started count means an activity is visible, so the jump runs now.
        if (startedActivityCount != 0) {
            // 在最顶层页面,执行跳转
            jumpToFirst();
            pendingTimeoutJump = false;
        } else {
            // 在后台,等待页面切为顶层后再执行
            pendingTimeoutJump = true;
        }
    }

    /**
     * 执行跳转
     */
    private void jumpToFirst() {
      try {
        logger.e("noActionDuration-jumpToFirst");
        String first = PreferCIUtils.getInstance(getApplication()).getFirst();
        // Logs out only when activities exist, no jump has run since the last reset, and the
        // stored first page is "login"; the oldest activity is passed to logout.
        if( activityStack != null && activityStack.size() > 0 && !firstPageJumped
            && "login".equals(first) ) {
          UIUtils.logout(activityStack.get(0), 1);
          // Blocks repeated logouts until a later activity creation resets the flag.
          firstPageJumped = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
}
