/*
 * Starts MPRecogService on every broadcast it receives; because MPRecogService schedules this
 * receiver with an alarm, the upload cycle keeps repeating.
 */
package com.landevio.sdk.mpbasecore.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landevio.sdk.mpbasecore.util.MPLog;

public class MPRecogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MPLog.d("tag", "MPRecogReceiver ==> onReceive");
        Intent intentService = new Intent(context, MPRecogService.class);
        context.startService(intentService);
    }

}
