/*
 * Starts a modem dial through the service and routes the outcome back to the caller's
 * OnModemDialListener. execute copies the dial settings from the SDK-side DialParamEntity, field
 * by field, into the service-side DialParam. It then calls connect with an OnDialListenerWrapper,
 * a Binder stub the service can call back. The service reports the dial outcome through
 * onDialResult, which hands the code on to the listener given to the constructor.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.modem.DialParamEntity;
import com.dorsaza.upos.sdk.modem.OnModemDialListener;
import com.dorsaza.upos.uapi.device.modem.DialParam;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.modem.OnDialListener;
import com.dorsaza.upos.uapi.device.modem.OnDialListener$Stub;

public class ConnectAction extends Action{

	private DialParamEntity dialParams;

	private OnModemDialListener dialListener;

	public ConnectAction(DialParamEntity dialParams, OnModemDialListener dialListener) {
		this.dialParams = dialParams;
		this.dialListener = dialListener;
	}

	@Override
	public void execute(String param) throws CallServiceException {
		try {

			ModemDriver modemDriver = MainAction.getInstance().getEngine().getModemDriver();
			
			// The service API takes its own DialParam type, so each of the seven settings is
			// copied across. A setting added to DialParamEntity needs a matching line here.
			DialParam entity = new DialParam();
			entity.setConnTimeOut(dialParams.getConnTimeOut());
			entity.setNeedOutLine(dialParams.isNeedOutLine());
			entity.setOutDelayTime(dialParams.getOutDelayTime());
			entity.setOutLineNumber(dialParams.getOutLineNumber());
			entity.setPhoneNumber1(dialParams.getPhoneNumber1());
			entity.setPhoneNumber2(dialParams.getPhoneNumber2());
			entity.setPhoneNumber3(dialParams.getPhoneNumber3());
			// The dial outcome comes back through this wrapper rather than as a return value, so
			// result is not set.
			modemDriver.connect(entity, new OnDialListenerWrapper(dialListener));
		} catch (RemoteException e) {
			Log.e("ConnectAction", "connect with remote exception", e);
			throw new CallServiceException();
		}
		 
	}
	
	// Forwards the service's dial result to the SDK listener
	private class OnDialListenerWrapper extends OnDialListener$Stub{
		
		private OnModemDialListener dialListener;

		public OnDialListenerWrapper(OnModemDialListener dialListener){
			
			this.dialListener = dialListener;
			
		}
		@Override
		public void onDialResult(int retCode) throws RemoteException {
			dialListener.onDialResult(retCode);
		}
		
	}

}
