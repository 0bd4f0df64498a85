/*
 * Checks, under Robolectric with a bare Application, how an AnimAlertDialog's two buttons behave:
 * the confirm button calls its listener with the dialog itself and leaves the dialog showing, and
 * the cancel button, which has no listener, closes the dialog once the main looper has run.
 */
package com.zaldavan.gxydbs.base.AnimDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zaldavan.gxydbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimAlertDialogTest {

    @Test
    public void buttonsGoToTheirListenersOrCloseTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AnimAlertDialog[] clicked = new AnimAlertDialog[1];
        // The listener only stores the dialog it is handed, so the assertSame below can prove it
        // received this very instance.
        AnimAlertDialog dialog = new AnimAlertDialog(activity, 3).setTitleText("确认提交吗？").showCancelButton(true)
                .setConfirmClickListener(new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog d) {
                        clicked[0] = d;
                    }
                });
        dialog.show();
        dialog.findViewById(R.id.alert_confirm).performClick();
        assertSame(dialog, clicked[0]);
        // A confirm button with a listener leaves the dialog open, so closing it is up to that
        // listener.
        assertTrue(dialog.isShowing());

        // The cancel button has no listener, so it fades the dialog out and closes it.
        dialog.findViewById(R.id.alert_cancel).performClick();
        // A second of looper time lets the delayed close run; without it, isShowing would be read
        // while the dialog is still up.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }
}
