/*
 * Handles incoming links whose scheme matches the cip_citp_key meta-data value, ignoring case, and
 * finishes itself after dispatching in every branch. A link with neither host nor query just
 * launches the app. Host "callback" passes the raw query to the app through a broadcast limited to
 * this package. Any other host is an action id, and its url, args and drawers query parameters go
 * either to the running app through jumpToNext or to a rebuilt home task through jumpToHome.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.ci.cic.CIPWidget;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;

@NotProguard
public class SchemeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without the meta-data key no scheme can be matched, so the activity closes at once.
            String citpKey = CIMUtil.getRLMetaDataValue(this, "cip_citp_key");
            if (StringUtils.isNull(citpKey)) {
                finish();
                return;
            }
            final String citpKeyLower = citpKey.toLowerCase();
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri uri = getIntent().getData();
                logger.e(uri);
                // A VIEW intent without data makes getScheme throw; the outer catch logs it and
                // the activity still finishes.
                String scheme = uri.getScheme();
                if (scheme != null && citpKeyLower.equals(scheme.toLowerCase())) {
                    //如果没有值则启动完整程序
                    String host = uri.getHost();
                    String query = uri.getQuery();
                    // A link with only the scheme opens the app's launcher entry and ends here.
                    if (StringUtils.isNull(host) && StringUtils.isNull(query)) {
                        startActivityForPackage(getRLActivity(), getPackageName());
                        finish();
                        return;
                    }
                    // A link with a query but no host is treated as action id "CI".
                    if (StringUtils.isNull(host)) {
                        host = "CI";
                    }
                    if (host.equals("callback")) {//通知回调页面
                        // With no ciLoadAppArgs the app is simply launched. Otherwise the app is
                        // run and the raw query goes out on <package>.action.loadAppResult,
                        // limited to this package.
                        if (CIPWidget.ciLoadAppArgs == null) {
                            startActivityForPackage(getRLActivity(), getPackageName());
                        } else {
                            FitFactory.getInstance(this).runApp(this);
                            logger.e("通知回调页面");
                            Intent broadCastIntent = new Intent(getPackageName() + ".action.loadAppResult");
                            broadCastIntent.setPackage(getPackageName());
                            broadCastIntent.putExtra("extra_schemeQuery", uri.getQuery());
                            sendBroadcast(broadCastIntent);
                        }
                    } else { //正常情况下的操作
                        String schemeUrl = uri.getQueryParameter("url");
                        String schemeArgs = uri.getQueryParameter("args");
                        String schemeDrawers = uri.getQueryParameter("drawers");
                        final String schemeActionId = host;
                        // A null home intent is logged as an action id error in app.json, and the
                        // app is launched normally instead.
                        Intent jumpIntent = CIGlobalXmlManager.getInstance(this).getJumpHomeIntent(this);
                        if (jumpIntent != null) {
                            String toNextActivity = jumpIntent.getComponent().getClassName();
                            // For these two host activities, a count from getApplicationSize above
                            // 1 opens the link on top of the running app; a count of 1 or less
                            // rebuilds the home task.
                            if (toNextActivity.equals("com.zaldavan.orm.base.ui.page.NtFragActivity")
                                    || toNextActivity.equals("com.zaldavan.orm.lib.ci.cic.ui.CIFragActivity")) {
                                int count = UIUtils.getApplicationSize(this, Class.forName(toNextActivity));
                                if (count > 1) {
                                    jumpToNext(schemeUrl, schemeArgs, schemeDrawers);
                                } else {
                                    jumpToHome(jumpIntent, schemeActionId, schemeUrl, schemeArgs, schemeDrawers);
                                }
                            } else if (UIUtils.isActivityLive(this, Class.forName(toNextActivity))) {
                                jumpToNext(schemeUrl, schemeArgs, schemeDrawers);
                            } else {
                                jumpToHome(jumpIntent, schemeActionId, schemeUrl, schemeArgs, schemeDrawers);
                            }
                        } else {
                            logger.e("-------------------------------------------------");
                            logger.e("-------- actionId error in -----app.json-----" + schemeActionId);
                            logger.e("-------------------------------------------------");
                            startActivityForPackage(getRLActivity(), getPackageName());
                        }
                    }
                } else {
                    logger.myerror("class not found");
                }
            }
        } catch (Exception e) {
            // Covers Class.forName failures and any other error; the activity still finishes
            // below.
            logger.myerror("class not found");
        }
        finish();
    }

    /**
     * Runs the app through FitFactory, then after 200 ms builds the target page from url, args and
     * drawers with the fixed action id "CI" instead of the link's host. It starts that page; a
     * null result is only logged.
     */
    private void jumpToNext(final String url, final String args, final String drawers) {
        FitFactory.getInstance(this).runApp(this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    CIIntent jumpIntent = CIJumpPage.getJumpIntent(getRLActivity(), "CI", url, args, drawers);
                    if (jumpIntent != null && jumpIntent.intent != null) {
                        startActivity(jumpIntent.intent);
                    } else {
                        logger.e("1页面跳转失败！！！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * Puts the link data on the home intent as extras and clears the existing task, so the home
     * page starts fresh with them. Request code 54700 is passed through; failures are printed.
     */
    private void jumpToHome(Intent jumpIntent, String actionId, String url, String args, String drawers) {
        try {
            jumpIntent.putExtra("extra_schemeActionId", actionId);
            jumpIntent.putExtra("extra_schemeUrl", url);
            jumpIntent.putExtra("extra_schemeArgs", args);
            jumpIntent.putExtra("extra_schemeDrawers", drawers);
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(jumpIntent, 54700, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the package's launcher entry; any failure is caught and printed.
     */
    private void startActivityForPackage(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
