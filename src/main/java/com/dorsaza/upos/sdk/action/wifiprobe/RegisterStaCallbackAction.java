/*
 * Registers a task listener with the Wi-Fi probe service so the service can call it back. Both the
 * listener and the service are supplied at construction.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class RegisterStaCallbackAction  extends Action{
	private WiFiProbeService probeService;
	private OnTaskStaListener taskListener;

	public RegisterStaCallbackAction(WiFiProbeService probeService, OnTaskStaListener taskListener) {
		this.probeService = probeService;
		this.taskListener = taskListener;
	}

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			Log.d("RegisterStaCallbackAction","开始调用服务层registerStaCallback接口");
			// With a null service nothing is registered and no error is raised.
			if(probeService != null){
				probeService.registerTaskStaListener(taskListener);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.d("RegisterStaCallbackAction","调用服务层registerStaCallback接口异常");
		}
	}

}
