/*
 * Fetches the system information bundle from the service engine and copies every entry into a
 * JSONObject under the same key, then stores that object as result. Each value is cast to String
 * before it is put.
 */
package com.dorsaza.upos.sdk.action.system;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class GetDeviceDetailAction extends Action {
    @Override
    public void execute(String action) throws CallServiceException {
            try {
                Bundle bundle = MainAction.getInstance().getEngine().getSystemInfo();
                // With no bundle, result stays unset and the method returns without an error.
                if(bundle == null)
                    return ;
                JSONObject jsonObject = new JSONObject();
                Set<String> keySet = bundle.keySet();
                for(String key: keySet)
                {
                    try{
                        String value = (String)bundle.get(key);
                        Log.e("GetDeviceDetailAction", "getDeviceDetail value:"+value);
                        jsonObject.put(key, value);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                result = jsonObject;
            } catch (RemoteException remoteException) {
                Log.e("GetDeviceDetailAction", "getDeviceDetail with remote exception", remoteException);
                throw new CallServiceException();
            }
    }
}
