/*
 * Shows a dialog that offers to open the notification settings, at most once per calendar day when
 * started through showDailyReminder. The activity only hosts the dialog: choosing a button or
 * dismissing the dialog finishes it.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationSettingActivity extends BaseFragmentActivity {

    private ChooseDialog chooseDialog = null;

    /**
     * The day is compared and stored as yyyyMMdd under notif_time. It is written before the
     * launch, so a second call on the same day returns without starting the activity.
     */
    public static void showDailyReminder(Context context) {
        String value = PreferPJUtils.getInstance(context).getDefaultValueByKey("notif_time");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String nowDate = sdf.format(new Date());
        if (!StringUtils.isNull(value) && value.equals(nowDate)) {
            return;
        }
        PreferPJUtils.getInstance(context).storeDefaultValueByKey("notif_time", nowDate);
        context.startActivity(new Intent(context, NotificationSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeWatermark();
    }

    private void removeWatermark() {
        chooseDialog = new ChooseDialog(this, getString(R.string.orm_widget_notification_setting_content), getString(R.string.orm_widget_notification_setting_title), getString(R.string.orm_widget_notification_setting_confirm));
        chooseDialog.setListener(new ChooseDialog.OnChooseDialogListener() {
            @Override
            public boolean onChooseDialog(ChooseDialog chooseDialog, int which) {
                // Only button index 1 opens the system notification settings; every choice then
                // finishes the activity.
                if (which == 1) {
                    UIUtils.gotoNotificationsSet(NotificationSettingActivity.this);
                }
                finish();
                return false;
            }
        });
        chooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closes the activity when the dialog goes away without a button finishing it; the
                // check avoids finishing twice.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        chooseDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it is not left attached to a destroyed
        // window.
        if (chooseDialog != null && chooseDialog.isShowing()) {
            chooseDialog.dismiss();
        }
    }
}
