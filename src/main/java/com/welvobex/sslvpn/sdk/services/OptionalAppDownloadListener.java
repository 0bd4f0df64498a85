/*
 * Click handler for the download button of the optional-update dialog: it closes the dialog,
 * clears UpdateManager's cancel and pause flags, then passes its stored thread, progress dialog,
 * context, handler, host and port to UpdateManager.startApkDownload.
 */
package com.welvobex.sslvpn.sdk.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.welvobex.sslvpn.sdk.thread.DownLoadApkThread;

class OptionalAppDownloadListener implements DialogInterface.OnClickListener
{
    private Context ctx;
    private Handler handler;
    private ProgressDialog progressDialog;
    private String host;
    private String port;
    private DownLoadApkThread downloadThread;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.d("sslvpnlog", "download optional APP version...");
        dialog.dismiss();
        // This has to be cleared before the start, because a cancel flag left over from an earlier
        // run would end the new download loop after its first pass.
        UpdateManager.appDownloadCancelled = false;
        UpdateManager.downloadPaused = false;
        UpdateManager.startApkDownload(downloadThread, progressDialog, ctx, handler, host, port);
    }
}
