/*
 * Logs the result of a cn.sharesdk Platform share: the completion map to logcat, errors as a stack
 * trace, and cancellation as the action code on standard output.
 */
package com.rennolio.itaxer.share;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * &#x4e00;&#x952e;&#x5206;&#x4eab;&#x56de;&#x8c03;
 * <p/>
 * &#x63cf;&#x8ff0;&#xff1a;&#x7528;&#x4e8e;&#x7ed3;&#x679c;&#x56de;&#x8c03;
 */
public class OneKeyShareCallback extends Activity {
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.d(this.getClass().getSimpleName(), hashMap.toString());
    }

    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
    }

    public void onCancel(Platform platform, int i) {
        System.out.println("" + i);
    }
}
