/*
 * Click handler that clears UpdateManager.downloadPaused, which lets the download loop read again,
 * and shows the progress dialog again unless forced is true.
 */
package com.welvobex.sslvpn.sdk.services;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ProgressShowListener implements DialogInterface.OnClickListener
{
    private ProgressDialog progressDialog;
    private Boolean forced;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        UpdateManager.downloadPaused = false;
        if (!forced)
        {
            progressDialog.show();
        }
    }
}
