/*
 * Click handler for declining an optional update: it records the choice in
 * UpdateManager.skipOptionalApp, closes the dialog and posts message 275 to the stored handler.
 */
package com.welvobex.sslvpn.sdk.services;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class OptionalAppSkipListener implements DialogInterface.OnClickListener
{
    private Handler handler;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.d("sslvpnlog", "NO download optional APP version...");
        UpdateManager.skipOptionalApp = true;
        dialog.dismiss();
        Message msg = new Message();
        msg.what = 275;
        handler.sendMessage(msg);
    }
}
