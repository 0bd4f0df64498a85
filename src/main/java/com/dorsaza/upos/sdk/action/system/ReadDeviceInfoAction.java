/*
 * Builds a map from ModuleEnum constants to strings using the engine's info bundle, looking up
 * each entry by the constant's toString name. SDK_VER is filled from a fixed literal instead of
 * the bundle. Other constants appear only if the bundle contains their key, so an absent module is
 * missing from the map rather than mapped to null.
 */
package com.dorsaza.upos.sdk.action.system;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.ModuleEnum;

import java.util.HashMap;
import java.util.Map;

public class ReadDeviceInfoAction extends Action {

    @Override
    public void execute(String actionName) throws CallServiceException {
        try {
            Log.e("ReadSNAction", "getdevinfo action:" + MainAction.getInstance());
            Log.e("ReadSNAction", "getdevinfo service:" + MainAction.getInstance().getEngine());
            Bundle bundle = MainAction.getInstance().getEngine().getInfo();
            // With no bundle, result stays unset and no error is raised.
            if (bundle == null)
                return;
            Map<ModuleEnum, String> infoMap = new HashMap<ModuleEnum, String>();
            for (ModuleEnum moduleEnum : ModuleEnum.values()) {
                if (moduleEnum == ModuleEnum.SDK_VER) {
                    infoMap.put(moduleEnum, "2.0.1");
                } else if (bundle.containsKey(moduleEnum.toString()))
                    infoMap.put(moduleEnum, bundle.getString(moduleEnum.toString()));
            }
            result = infoMap;
        } catch (RemoteException remoteException) {
            Log.e("ReadSNAction", "getdevinfo with remote exception", remoteException);
            // The remote failure is logged and surfaced as a CallServiceException.
            throw new CallServiceException();
        }

    }
}
