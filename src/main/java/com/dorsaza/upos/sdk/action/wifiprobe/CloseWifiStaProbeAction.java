/*
 * Unregisters the stored switch listener from the Wi-Fi probe service, and skips the call when the
 * service field is null.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class CloseWifiStaProbeAction  extends Action{
	private WiFiProbeService probeService;
	private OnSwitchListener switchListener;
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			Log.d("CloseWifiStaProbeAction","开始调用服务层closeWifiStaProbe接口");
			if(probeService != null){
				probeService.unregisterSwitchListener(switchListener);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.d("CloseWifiStaProbeAction","调用服务层closeWifiStaProbe接口异常");
		}
	}

}
