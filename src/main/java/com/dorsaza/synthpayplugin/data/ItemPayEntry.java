/*
 * Concrete PayEntry holding display data plus the app id and transaction code used to start a
 * payment. pay turns the transaction text into JSON and hands it, with the held activity, to
 * AppHelper.pay. On the end callback it writes the result string into the activity's result
 * Intent, and it finishes the activity only when that activity is a SynthPayPluginActivity.
 */
package com.dorsaza.synthpayplugin.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.dorsaza.AppHelper;
import com.dorsaza.anypay.service.IOnTransEndListener;
import com.dorsaza.synthpayplugin.SynthPayPluginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemPayEntry implements PayEntry {
    private Bitmap icon;
    private String title;
    private String appId;
    private String transCode;
    static String TAG = ItemPayEntry.class.getSimpleName();
    Activity activity;

    public ItemPayEntry(Activity activity,Bitmap icon, String title, String appId, String transCode) {
        this.activity = activity;
        this.icon = icon;
        this.title = title;
        this.appId = appId;
        this.transCode = transCode;
    }

    @Override
    public Bitmap getIcon() {
        return icon;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void pay(String transData) {
        try {
            // A null transData passes null JSON on; malformed text throws JSONException, which is
            // caught below, so AppHelper.pay is then never called.
            JSONObject jsonObject = transData ==null?null:new JSONObject(transData);
            AppHelper.pay(activity, appId, transCode, jsonObject, new IOnTransEndListener() {
                @Override
                public void onTransEnd(String s) {
                    // Hand the transaction result back to the calling activity
                    Log.d(TAG,"result = " + s);
                    Intent intent = new Intent();
                    intent.putExtra("result",s);
                    // The result is set before finish so that it goes back with the finishing
                    // activity; activities of other types get the result but are left open.
                    activity.setResult(Activity.RESULT_OK,intent);
                    Log.d(TAG,"activity = " + String.valueOf(activity));

                    if (activity instanceof SynthPayPluginActivity){
                        Log.d(TAG,"activity.isFinishing() = " + activity.isFinishing());
                        // The isFinishing check keeps finish from being called a second time on an
                        // activity that is already closing.
                        if (!activity.isFinishing()){
                            activity.finish();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getTransCode() {
        return transCode;
    }
}
