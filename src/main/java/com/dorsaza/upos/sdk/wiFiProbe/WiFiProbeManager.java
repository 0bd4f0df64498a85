/*
 * Bridges WiFi probe service callbacks to application listeners. The constructor fetches the
 * WiFiProbeService from the MainAction engine; a RemoteException there is printed and leaves the
 * service field null. Three switch stubs and two task-status stubs each forward a binder callback
 * to one matching user listener field. Each stub does nothing while its field is null, so the
 * stubs can receive callbacks before any user listener is assigned.
 */
package com.dorsaza.upos.sdk.wiFiProbe;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.ResultInfo;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener$Stub;
import com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener;
import com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener$Stub;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

/**
 * WiFi探针管理类。
 *
 */
public class WiFiProbeManager implements ResultInfo {

    /**
     * Read by serviceSwitchListener1, 2 and 3 respectively; package-private, so code in the same
     * package assigns them directly.
     */
    OnSwitchListenerImp userSwitchListener;
    OnSwitchListenerImp userSwitchListener2;
    OnSwitchListenerImp userSwitchListener3;
    /**
     * Read by serviceTaskListener1 and serviceTaskListener2 respectively.
     */
    OnTaskStaListenerImp userTaskListener;
    OnTaskStaListenerImp userTaskListener2;
    /**
     * Null if the constructor's service lookup threw.
     */
    private WiFiProbeService wiFiProbeService;

    /**
     * Binder stub that the service calls; for calls from another process, onSwitchChanged may run
     * on a binder thread rather than the main thread.
     */
    private OnSwitchListener serviceSwitchListener1 = new OnSwitchListener$Stub() {
        @Override
        public void onSwitchChanged(int status, String switchstatus) throws RemoteException {
            if (userSwitchListener != null) {
                userSwitchListener.onSwitch(status, switchstatus);
            }
        }
    };
    private OnSwitchListener serviceSwitchListener2 = new OnSwitchListener$Stub() {
        @Override
        public void onSwitchChanged(int status, String switchstatus) throws RemoteException {
            if (userSwitchListener2 != null) {
                userSwitchListener2.onSwitch(status, switchstatus);
            }
        }
    };
    private OnSwitchListener serviceSwitchListener3 = new OnSwitchListener$Stub() {
        @Override
        public void onSwitchChanged(int status, String switchstatus) throws RemoteException {
            if (userSwitchListener3 != null) {
                userSwitchListener3.onSwitch(status, switchstatus);
            }
        }
    };
    /**
     * Same pattern for task status: datastatus, datapath and datasize pass through unchanged to
     * userTaskListener.
     */
    private OnTaskStaListener serviceTaskListener1 = new OnTaskStaListener$Stub() {
        @Override
        public void onTaskStatus(String datastatus, String datapath, long datasize) throws RemoteException {
            if (userTaskListener != null) {
                userTaskListener.onTaskStatus(datastatus, datapath, datasize);
            }
        }
    };
    private OnTaskStaListener serviceTaskListener2 = new OnTaskStaListener$Stub() {
        @Override
        public void onTaskStatus(String datastatus, String datapath, long datasize) throws RemoteException {
            if (userTaskListener2 != null) {
                userTaskListener2.onTaskStatus(datastatus, datapath, datasize);
            }

        }
    };

    public WiFiProbeManager() {
        try {
            wiFiProbeService = MainAction.getInstance().getEngine().getWiFiProbeService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
