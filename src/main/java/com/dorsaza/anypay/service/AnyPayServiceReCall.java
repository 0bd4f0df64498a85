/*
 * Bound service whose onBind returns the shared AnyPaymentReCall binder, first recording the
 * package name the client put in its bind intent extras under "callingPackName".
 */
package com.dorsaza.anypay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 向调用方提供 PayHelperReCall 接口的 service
 */
public class AnyPayServiceReCall extends Service {
    private String logTag = AnyPayServiceReCall.class.getSimpleName();

    private AtomicBoolean destroyed = new AtomicBoolean(false);

    public AnyPayServiceReCall() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag, "onbind");
        Bundle bundle = intent.getExtras();
        String callingPackName = null;
        if (bundle != null){
            callingPackName = bundle.getString("callingPackName");
        }
        // getInstance keeps the first context it was given, so the binder stays tied to the first
        // service object; each bind overwrites the package name stored on that shared object.
        AnyPaymentReCall anyPayment = AnyPaymentReCall.getInstance(AnyPayServiceReCall.this);
        anyPayment.setCallingPackageName(callingPackName);
        return anyPayment;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(logTag, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        destroyed.set(true);
        super.onDestroy();
    }
}
