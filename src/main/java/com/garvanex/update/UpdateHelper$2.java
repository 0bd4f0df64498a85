/*
 * Runs the update check once the service is connected, passing the shared callback so the result
 * arrives on it.
 */
package com.garvanex.update;

import android.content.Context;
import android.util.Log;

class UpdateHelper$2 implements IUpdateCallbackImpl$IUpdateCallbackImplListener {
    private Context context;
    private String targetPackage;
    private IUpdateCallbackImpl callback;


    UpdateHelper$2(Context context, String targetPackage, IUpdateCallbackImpl callback) {
        this.context = context;
        this.targetPackage = targetPackage;
        this.callback = callback;
    }

    @Override
    public void onServiceReady(IAppUpdate appUpdate) {
        try {
            // needsLegacyUpdate is true when the store's version code is above 108 or its package
            // info cannot be read. In that case the ForPackage call also sends this app's package.
            if (UpdateHelper.needsLegacyUpdate(context))
                appUpdate.checkUpdateForPackage(context.getPackageName(), targetPackage, callback);
            else
                appUpdate.checkUpdate(targetPackage, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpdateHelper", "call checkUpdate exception:" + e.toString());
        }
    }
}
