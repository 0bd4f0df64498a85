/*
 * Starts the APK download once the service is connected, using the URL, resume flag and shared
 * callback captured at construction.
 */
package com.garvanex.update;

import android.content.Context;
import android.util.Log;

class UpdateHelper$4 implements IUpdateCallbackImpl$IUpdateCallbackImplListener {
    private Context context;
    private String targetPackage;
    private String apkUrl;
    private boolean resumeDownload;
    private IUpdateCallbackImpl callback;


    UpdateHelper$4(Context context, String targetPackage, String apkUrl, boolean resumeDownload, IUpdateCallbackImpl callback) {
        this.context = context;
        this.targetPackage = targetPackage;
        this.apkUrl = apkUrl;
        this.resumeDownload = resumeDownload;
        this.callback = callback;
    }

    @Override
    public void onServiceReady(IAppUpdate appUpdate) {
        try {
            // This uses the same version test as the check. When needsLegacyUpdate is true, the
            // ForPackage call also sends this app's package and the target package; otherwise the
            // target package is not sent at all.
            if (UpdateHelper.needsLegacyUpdate(this.context)) {
                appUpdate.downloadApkForPackage(this.context.getPackageName(), this.targetPackage, this.apkUrl, this.resumeDownload, this.callback);
            } else {
                appUpdate.downloadApk(this.apkUrl, this.resumeDownload, this.callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpdateHelper", "call download exception:" + e.toString());
        }
    }
}
