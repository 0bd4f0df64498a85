/*
 * Sets the stored switch listener on the Wi-Fi probe service through setSwitchListener.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class CloseWifiStaProbeInfoAction  extends Action{
	private OnSwitchListener switchListener;
	private WiFiProbeService probeService;
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			Log.d("CloseWifiStaProbeInfoAction","开始调用服务层closeWifiStaProbeInfo接口");
			probeService.setSwitchListener(switchListener);
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.d("CloseWifiStaProbeInfoAction","调用服务层closeWifiStaProbeInfo接口失败");
		}
	}

}
