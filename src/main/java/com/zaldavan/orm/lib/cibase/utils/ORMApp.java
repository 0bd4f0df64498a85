/*
 * Hooks the app start and end into the SDK. onCreate initializes ORM with the chosen H5 mode, sets
 * up Bugly crash reporting, and arms a no-action timer that each reported user action restarts.
 * When the timer fires, ORM.doTimeOutJumpToFirst decides whether to jump now or later; onTerminate
 * cancels the timer before ORM stops its modules.
 */
package com.zaldavan.orm.lib.cibase.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.OperateUtil;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 应用启动的方法
 */
public class ORMApp {
  private static ORMApp instance;
  private Application application;

  private ORMApp(Application app) {
    this.application = app;
  }

  @NotProguard
  public static ORMApp getInstance(Application app) {
    // The first Application passed in is kept; later calls ignore their argument.
    if (instance == null) {
      instance = new ORMApp(app);
    }
    return instance;
  }

  @NotProguard
  public void onCreate(boolean useAssetHtml5) {
    // Runs first, so initSdk has normally set logger.debugFlag before the crash reporter reads it.
    ORM.getInstance().init(application, useAssetHtml5);
    initCrashReport();
    registerOperateListener();
  }

  @NotProguard
  public void onTerminate() {
    cancelTimer();
    ORM.getInstance().onTerminate();
  }

  /**
   * 初始化错误上报收集
   */
  private void initCrashReport() {
    String pkgName = application.getPackageName();
    String processName = getProcessName(android.os.Process.myPid());
    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
    // The channel is the package name plus the stored channel, for example package "com.app" and
    // channel "web" give "com.app_web".
    strategy.setAppChannel(pkgName + "_" + PreferCIUtils.getInstance(application).getChannel());
    //上报进程为应用的main进程
    strategy.setUploadProcess(processName == null || processName.equals(pkgName));
    strategy.setAppVersion(
        DeviceUtils.getAppVersionName(application) + "(build:" + DeviceUtils.getAppVersionCode(application) + ")");
    String apikey = CIMUtil.getRLMetaDataValue(application, "orm_app_bugly_apikey");
    if (StringUtils.isNull(apikey)) {
      apikey = "YOUR_BUGLY_APP_ID";
    }
    CrashReport.initCrashReport(application, apikey, logger.debugFlag, strategy);

    try {
      String widgetVersion = CIMUtil.getRLMetaDataValue(application, "cip_widget_version");
      String h5Version = PreferCIUtils.getInstance(application).getH5Version();
      // The user id reads "userId|widgetVersion_h5Version"; any failure here is only printed.
      String id = PreferPJUtils.getInstance(application).getRLUserId()
          + "|" + widgetVersion + "_" + h5Version;
      CrashReport.setUserId(application, id);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private String getProcessName(int pid) {
    BufferedReader reader = null;
    try {
      // The file holds NUL-terminated command-line parts; the first line is the process name, and
      // trim strips the trailing NUL characters.
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      String processName = reader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException exception) {
        exception.printStackTrace();
      }

    }
    return null;
  }

  /**
   * 无操作计时
   */
  private Runnable timerTask = null;
  private Handler timerHandler = null;

  private void registerOperateListener() {
    OperateUtil.getInstance(application).setOnOperateLinstener(new
        OperateUtil.OnOperateLinstener() {
          @Override
          public void onOper() {
            resetTimer();
          }
        });
  }

  private void resetTimer() {
    logger.e("setTimer");
    int noActionDuration = PreferCIUtils.getInstance(application).getNoActionDuration();
    // Duration is in minutes; a value below 1 turns the timer off.
    if (noActionDuration < 1) {
      return;
    }
    if (timerHandler == null) {
      // Uses the main looper, so the timeout runs on the main thread.
      timerHandler = new Handler(Looper.getMainLooper());
    }
    if (timerTask != null) {
      // Removes the previous task, so only one timeout is pending at a time.
      timerHandler.removeCallbacks(timerTask);
    }
    timerTask = new Runnable() {
      @Override
      public void run() {
        ORM.getInstance().doTimeOutJumpToFirst();
      }
    };
    //noActionDuration分钟后执行timerTask.run()
    timerHandler.postDelayed(timerTask, noActionDuration * 60 * 1000);
  }

  private void cancelTimer() {
    // Nothing to cancel if no user action ever armed the timer.
    if (timerTask != null && timerHandler != null) {
      timerHandler.removeCallbacks(timerTask);
    }
  }

}
