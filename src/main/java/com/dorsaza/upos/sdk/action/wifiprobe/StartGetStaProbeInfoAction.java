/*
 * Tells the Wi-Fi probe service, supplied at construction, to start probing through startProbe.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class StartGetStaProbeInfoAction  extends Action{
	private WiFiProbeService probeService;

	public StartGetStaProbeInfoAction(WiFiProbeService probeService) {
		this.probeService = probeService;
	}

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			Log.d("StartGetStaProbeInfoAction","开始调用服务层startGetStaProbeInfo接口");
			// probeService is called without a null check, so it must be non-null when execute
			// runs.
			probeService.startProbe();
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.d("StartGetStaProbeInfoAction","调用服务层startGetStaProbeInfo接口异常");
		}
	}

}
