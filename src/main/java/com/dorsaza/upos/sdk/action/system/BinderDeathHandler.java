/*
 * Death recipient for the engine binder: when the service process dies, it notifies the optional
 * death listener of MainAction and then unlinks MainAction's deathRecipient from the engine
 * binder.
 */
package com.dorsaza.upos.sdk.action.system;

import android.os.IBinder;

class BinderDeathHandler implements IBinder.DeathRecipient {
    MainAction mainAction;

    @Override
    public void binderDied() {
        if (this.mainAction.deathListener != null)
            this.mainAction.deathListener.onBinderDied();
        if (this.mainAction.engine != null) {
            this.mainAction.engine.asBinder().unlinkToDeath(this.mainAction.deathRecipient, 0);
        }
    }

}
