/*
 * Click handler that abandons the update: it dismisses both the stored dialog and the clicked one,
 * then sets updateDismissed and appDownloadCancelled, which the download loop checks on every
 * pass.
 */
package com.welvobex.sslvpn.sdk.services;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnClickListener
{
    private DialogInterface dialog;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        UpdateManager.downloadPaused = false;
        this.dialog.dismiss();
        UpdateManager.updateDismissed = true;
        dialog.dismiss();
        UpdateManager.appDownloadCancelled = true;
    }
}
