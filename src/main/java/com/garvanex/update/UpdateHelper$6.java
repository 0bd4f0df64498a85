/*
 * Starts installing the given APK path once the service is connected, reporting through the shared
 * callback.
 */
package com.garvanex.update;

import android.content.Context;
import android.util.Log;

class UpdateHelper$6 implements IUpdateCallbackImpl$IUpdateCallbackImplListener {
    private Context context;
    private String targetPackage;
    private String apkPath;
    private IUpdateCallbackImpl callback;


    UpdateHelper$6(Context context, String targetPackage, String apkPath, IUpdateCallbackImpl callback) {
        this.context = context;
        this.targetPackage = targetPackage;
        this.apkPath = apkPath;
        this.callback = callback;
    }

    @Override
    public void onServiceReady(IAppUpdate appUpdate) {
        try {
            // With needsLegacyUpdate true, the ForPackage call adds this app's package and the
            // target package. Otherwise only the path and callback are sent.
            if (UpdateHelper.needsLegacyUpdate(this.context)) {
                appUpdate.installForPackage(this.context.getPackageName(), this.targetPackage, this.apkPath, this.callback);
            } else {
                appUpdate.install(this.apkPath, this.callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpdateHelper", "call install exception:" + e.toString());
        }
    }
}
