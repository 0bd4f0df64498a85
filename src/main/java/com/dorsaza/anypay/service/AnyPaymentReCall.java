/*
 * Implements the PayHelperReCall binder as a process-wide singleton. doTrans works out which
 * package made the call, saves that name in default shared preferences and launches an activity in
 * another package with the three transaction strings. registerListener and unregisterListener
 * manage a static callback list, and notifyTransProcess broadcasts to that list. The package name
 * set by the binding service is used only to pick among several packages that share the caller's
 * uid.
 */
package com.dorsaza.anypay.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;
import com.dorsaza.anypay.service.aidl.PayHelperReCall$Stub;

public class AnyPaymentReCall extends PayHelperReCall$Stub {

    private static  String logTag = AnyPaymentReCall.class.getSimpleName();

    private static AnyPaymentReCall instance;

    /**
     * Static and raw-typed, so every instance shares it and its items must be cast; it drops a
     * listener when that listener's process dies.
     */
    private static RemoteCallbackList listeners;

    private Context context;

    private String result;

    private String callingPackageName;

    static {
        listeners = new RemoteCallbackList<IOnTransProcessListener>();
    }

    private AnyPaymentReCall(Context context) {
        this.context = context;
    }

    /**
     * 获取句柄
     */
    public static synchronized AnyPaymentReCall getInstance(Context context) {
        Log.i(logTag, "getInstance");
        if (instance == null) {
            instance = new AnyPaymentReCall(context);
        }
        return instance;
    }

    /**
     * Hands a transaction's outcome to every registered process listener.
     */
    public void notifyTransProcess(String transResult) {
        // beginBroadcast takes a snapshot of the list and must be paired with finishBroadcast
        // before another broadcast can start; a RemoteException from one listener is logged and
        // the remaining listeners are still called.
        int count = listeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                ((IOnTransProcessListener) listeners.getBroadcastItem(i)).onTransProcess(transResult);
            } catch (RemoteException e) {
                Log.e(logTag, "onTransProcess with remote exception", e);
            }
        }
        listeners.finishBroadcast();
    }

    public void setCallingPackageName(String pkgName){
        this.callingPackageName = pkgName;
    }

    @Override
    public String doTrans(String appName, String bizTypeID, String data) {
        // 获取调用进程信息
        Log.i(logTag, "doTrans");
        PackageManager mPackageManager = context.getPackageManager();
        int uid = Binder.getCallingUid();
        String packageName = null;
        // Several packages can share one uid. With one package the choice is direct; otherwise the
        // name given at bind time must match, e.g. ["p.a", "p.b"] with callingPackageName "p.b"
        // yields "p.b", and no match leaves null.
        String[] packageNames = mPackageManager.getPackagesForUid(uid);
        if (packageNames != null && packageNames.length != 0) {
            if (packageNames.length == 1) {
                Log.d(logTag, "packageNames[0] = " + packageNames[0]);
                packageName = packageNames[0];
            } else {
                for (String name : packageNames) {
                    Log.d(logTag, "name = " + name);
                    if(name.equals(callingPackageName)){
                        packageName = name;
                    }
                }
            }
        }
        Log.i(logTag, "packageName = " + packageName);
        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        mEditor.putString("calling_packageName", packageName).commit();
        // The reply is this field, reset to empty here and not assigned again in this class, so
        // the call returns without waiting for the launched activity's outcome.
        result = "";
        try {
            Intent intent = new Intent();
            // NEW_TASK is required to start an activity from a service context; any launch failure
            // is only printed, and the call still returns.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setAction("com.dorsaza.transcontroller.call");
            intent.setClassName("com.dorsaza.tss.mastercontrol", "com.dorsaza.anypay.AnyPay");
            intent.putExtra("appName", appName);
            intent.putExtra("transId", bizTypeID);
            intent.putExtra("transData", (data == null)?null:data.toString());
            intent.putExtra("fromServiceReCall", true);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(logTag, "third dotrans result=" + result);
        return result;
    }

    @Override
    public void registerListener(IOnTransProcessListener listener)
            throws RemoteException {
        listeners.register(listener);
        Log.d(logTag,"registerListener-----");
    }

    @Override
    public void unregisterListener(IOnTransProcessListener listener)
            throws RemoteException {
        boolean success = false;
        success = listeners.unregister(listener);
        if (success) {
            Log.d(logTag,"unregister success.");
        } else {
            Log.d(logTag,"not found, can not unregister.");
        }
        Log.d(logTag,"unregisterListener--------");
    }
}
