/*
 * Shows a password keyboard, built from the keyboard_pwd layout, in a popup at the bottom of the
 * activity's window, and edits the given EditText at its cursor as keys are pressed. The popup is
 * held in a static field, so opening any instance's keyboard first closes whichever one is
 * showing. The static hideKeyboard can close it from anywhere, and the done key closes it too.
 */
package com.zaldavan.gxydbs.base.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zaldavan.gxydbs.R;

/**
 * The app's own password keyboard: shown at the bottom of the activity in place of the system
 * input method, it types into one EditText. Only one keyboard is open at a time.
 */
public class KeyboardUtil implements KeyboardView.OnKeyboardActionListener {

    /**
     * Shared by every instance; null whenever no keyboard is showing.
     */
    private static PopupWindow popup;
    private final Activity activity;
    private final EditText editText;
    private final Keyboard keyboard;
    private final KeyboardView keyboardView;

    public KeyboardUtil(Activity activity, Context context, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        keyboard = new Keyboard(context, R.xml.keyboard_pwd);
        keyboardView = new KeyboardView(context, null);
        keyboardView.setKeyboard(keyboard);
        // Key previews are turned off, so a pressed key shows no enlarged popup.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    public void showKeyboard() {
        hideKeyboard();
        popup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static void hideKeyboard() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = editText.getText();
        // getSelectionStart is -1 when the field has no cursor, so typing then goes to the start
        // of the text.
        int start = Math.max(editText.getSelectionStart(), 0);
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // At position 0 there is nothing before the cursor to delete.
            if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            keyboard.setShifted(!keyboard.isShifted());
            keyboardView.invalidateAllKeys();
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            hideKeyboard();
        } else {
            // Any other code is taken as the character it codes for, e.g. 97 becomes "a" and, with
            // shift on, "A".
            String typed = String.valueOf((char) primaryCode);
            text.insert(start, keyboard.isShifted() ? typed.toUpperCase() : typed);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
