/*
 * Download callback that forwards state changes and progress to the listener and unbinds when a
 * state in its stop set arrives.
 */
package com.garvanex.update;

import android.os.RemoteException;

class UpdateHelper$3 extends IUpdateCallbackImpl {
    private UpdateListener listener;
    private boolean forced;


    UpdateHelper$3(UpdateListener listener, boolean forced) {
        this.listener = listener;
        this.forced = forced;
    }

    @Override
    public void onStateChanged(String packName, int i) throws RemoteException {
        this.listener.onStateChanged(i);
        // A forced download unbinds only on states 6-8 and 11-13, while a normal one unbinds on
        // any state of 5 or more. For example, state 9 keeps a forced binding but ends a normal
        // one.
        if (this.forced) {
            switch (i) {
                case 6:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                    unbind();
                    return;
                default:
                    return;
            }
        } else if (i >= 5) {
            unbind();
        }
    }

    @Override
    public void onProgress(String packName, int i) throws RemoteException {
        this.listener.onProgress(i);
    }
}
