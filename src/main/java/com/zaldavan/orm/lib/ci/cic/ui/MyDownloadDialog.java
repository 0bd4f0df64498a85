/*
 * Dialog that shows a shortened title, a progress bar with progress text, and a bottom bar with OK
 * and Cancel buttons; callers update progress and wire the buttons through the getters.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavan.orm.lib.ci.R;

/*
 * 下载对话框
 */
public class MyDownloadDialog extends Dialog {
    private TextView titleView = null;
    private ProgressBar progressBar = null;
    private TextView progressText = null;
    private LinearLayout bottomLayout;
    private TextView okButton, cancelButton;

    public MyDownloadDialog(@NonNull Context context, String title) {
        super(context, R.style.aa_orm_my_dialog);
        // Neither the back key nor a touch outside dismisses it, so callers have to close it
        // themselves.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.orm_widget_webview_download_dialog);

        titleView = (TextView) findViewById(R.id.tvTitle);

        // Titles longer than 18 characters keep the first 8 and last 10 around "...": a
        // 25-character title shows characters 0–7, "...", then 15–24, 21 characters in all.
        if (title.length() > 18) {
            title = title.substring(0, 8) + "..." + title.substring(title.length() - 10);
        }
        titleView.setText(title);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.tvProgress);

        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        okButton = (TextView) findViewById(R.id.dOk);
        cancelButton = (TextView) findViewById(R.id.dCancel);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getProgressText() {
        return progressText;
    }

    public TextView getOkButton() {
        return okButton;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }
}
