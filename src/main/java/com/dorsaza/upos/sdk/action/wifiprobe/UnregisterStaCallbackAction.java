/*
 * Removes the stored task listener from the Wi-Fi probe service through unregisterTaskStaListener,
 * the counterpart of the call RegisterStaCallbackAction makes.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class UnregisterStaCallbackAction  extends Action{
	private WiFiProbeService probeService;
	private OnTaskStaListener taskListener;

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			Log.d("UnregisterStaCallbackAction","开始调用服务层unregisterStaCallback接口");
			// A null service skips the call without any error.
			if(probeService != null){
				probeService.unregisterTaskStaListener(taskListener);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.d("UnregisterStaCallbackAction","调用服务层unregisterStaCallback接口异常");
		}
	}

}
