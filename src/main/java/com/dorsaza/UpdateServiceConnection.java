/*
 * Starts an update as soon as the update service binds. It passes a listener whose state callbacks
 * go straight to MasterInterfaceHelper.notifyState. A start return other than 1, or a
 * RemoteException, is reported as state -3, and a disconnect before state 4 is reported as -4.
 */
package com.dorsaza;

import android.content.ServiceConnection;
import android.util.Log;

class UpdateServiceConnection implements ServiceConnection {
	final MasterInterfaceHelper helper;

	UpdateServiceConnection(MasterInterfaceHelper helper) {
		this.helper = helper;
	}

	public void onServiceDisconnected(android.content.ComponentName name) {

		Log.d("UpdateHelper", "onServiceDisconnected");
		// A disconnect after state 4 is expected, since notifyState unbinds on completion, so it
		// is not reported.
		if (helper.state != 4) {
			helper.notifyState(-4);
		}
	}

	public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
		Log.d("UpdateHelper", "onServiceConnected");
		MasterInterface update = com.dorsaza.MasterInterface.Stub.asInterface(service);
		Log.d("UpdateHelper", "update = " + update);
		try {
			int ret = update.startUpdate(new com.dorsaza.UpdateStateListener.Stub() {

				@Override
				public void onUpdateState(int state) throws android.os.RemoteException {
					helper.notifyState(state);
				}
			});
			Log.d("UpdateHelper", "ret = " + ret);
			if (ret != 1) {
				helper.notifyState(-3);
			}
		} catch (android.os.RemoteException e) {
			helper.notifyState(-3);
		}
	}
}
