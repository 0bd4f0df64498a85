/*
 * Registers a switch listener with the Wi-Fi probe service. Both the service and the listener come
 * from the constructor.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class OpenWifiStaProbeAction  extends Action{
	private WiFiProbeService probeService;
	private OnSwitchListener switchListener;

	public OpenWifiStaProbeAction(WiFiProbeService probeService, OnSwitchListener switchListener) {
		this.probeService = probeService;
		this.switchListener = switchListener;
	}
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			Log.d("OpenWifiStaProbeAction","开始调用服务层openWifiStaProbe接口");
			// A null service skips the registration silently; only the debug log before it shows
			// that the action ran.
			if(probeService != null){
				probeService.registerSwitchListener(switchListener);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.d("OpenWifiStaProbeAction","调用服务层openWifiStaProbe接口异常");
		}
	}

}
