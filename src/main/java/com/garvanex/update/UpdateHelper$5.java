/*
 * Install callback that forwards each state to the listener and unbinds at state 11 or above.
 * Progress is not forwarded.
 */
package com.garvanex.update;

import android.os.RemoteException;

class UpdateHelper$5 extends IUpdateCallbackImpl {
    private UpdateListener listener;


    UpdateHelper$5(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(String packName, int i) throws RemoteException {
        this.listener.onStateChanged(i);
        if (i >= 11) {
            unbind();
        }
    }
}
