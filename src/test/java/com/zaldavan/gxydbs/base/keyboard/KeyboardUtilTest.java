/*
 * Checks that KeyboardUtil, shown for an EditText, opens a popup window, types keys into the
 * field, capitalises the letter after shift, deletes with the delete key, and closes the popup on
 * done.
 */
package com.zaldavan.gxydbs.base.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardUtilTest {

    @Test
    public void keysTypeIntoTheFieldShiftCapitalisesAndDoneCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText password = new EditText(activity);
        activity.setContentView(password);
        KeyboardUtil keyboard = new KeyboardUtil(activity, activity, password);
        keyboard.showKeyboard();
        // The keyboard appears as a popup window, which is read through the application's shadow
        // as the latest popup shown.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // Trace: 'a' gives a, shift turns the next 'b' into B, '1' adds 1 and delete removes that
        // 1, which leaves aB. So shift acts on one letter, and delete removes the last character.
        keyboard.onKey('a', null);
        keyboard.onKey(Keyboard.KEYCODE_SHIFT, null);
        keyboard.onKey('b', null);
        keyboard.onKey('1', null);
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("aB", password.getText().toString());

        keyboard.onKey(Keyboard.KEYCODE_DONE, null);
        assertFalse(popup.isShowing());
    }
}
