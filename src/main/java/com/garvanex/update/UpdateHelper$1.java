/*
 * Check-update callback that wraps the returned JSON in an AppJson for the listener, then unbinds
 * after that single result.
 */
package com.garvanex.update;

import android.os.RemoteException;

class UpdateHelper$1 extends IUpdateCallbackImpl {
    private UpdateListener listener;

    UpdateHelper$1(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckResult(String packName, int returnCode, String appJsonString) throws RemoteException {
        listener.onCheckResult(returnCode, new AppJson(appJsonString));
        unbind();
    }
}
