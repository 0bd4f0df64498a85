/*
 * Applies a configuration Bundle to each PSAM slot reader named in the configs map, in the map's
 * iteration order. The result starts as true and becomes false if any configure call reports
 * failure. A RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.card.psam.PsamSlot;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 配置卡座参数
 */
public class SetConfigAction extends Action {

	// 卡座参数map key值 见 CardConfig值
	private Map configs;

	@Override
	public void execute(String appName) throws CallServiceException {
		// Starting at true means an empty map, or one whose slots all lack readers, still ends
		// with true.
		super.result = true;
		for (Iterator it = configs.entrySet().iterator(); it.hasNext();) {
			// Each entry is cast to a PsamSlot key and a Bundle value, so any other types in the
			// map fail here at runtime.
			Entry<PsamSlot, Bundle> entry = (Entry<PsamSlot, Bundle>) it.next();
			try {
				IccCardReader mIccCardReader = MainAction.getInstance().getEngine()
						.getIccCardReader(entry.getKey().getSlotNumber());
				// A slot with no reader is skipped, and the result is left as it was.
				if (null != mIccCardReader) {
					this.result = mIccCardReader.configure(entry.getValue());
					// The loop stops at the first false, so the entries after it are never
					// configured.
					if (!(Boolean) result)
						return;
				}
			} catch (RemoteException e) {
				Log.e("SetConfigAction", "psam set config with remote exception", e);
				throw new CallServiceException();
			}
		}
	}
}
