/*
 * Holds the state of an update run and passes each state change to an UpdateListener together with
 * a fixed message. State 4 also unbinds the service connection. The stored state lets
 * UpdateServiceConnection tell a disconnect after completion from an unexpected one.
 */
package com.dorsaza;

import android.content.Context;
import android.content.ServiceConnection;

public class MasterInterfaceHelper {
	private Context context;

	public UpdateListener listener;
	private ServiceConnection connection = new UpdateServiceConnection(this);

	// Records the update state and reports it with a readable message to the listener.
	final void notifyState(int state) {
		// The state is stored before the listener check, so it is tracked even when no listener is
		// set.
		this.state = state;
		if (listener != null) {
			String eMessage = null;
			// Any code other than -4, -2, -3, 3 and 4 gets the default message.
			switch (state) {
				case -4:
					eMessage = "连接断开";
					break;
				case -2:
					eMessage = "服务连接失败!";
					break;
				case -3:
					eMessage = "暂不支持此接口";
					break;

				default:
					eMessage = "未知错误";
					break;
				case 3:
					eMessage = "开始更新";
					break;
				case 4:
					eMessage = "更新完成";
					if (connection != null) {
						context.unbindService(connection);
					}
					break;
			}
			listener.onResult(state, eMessage);
		}
	}

	int state = -1;
}
