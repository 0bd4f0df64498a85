/*
 * Hides the soft keyboard of the activity's window, if the window has a decor view.
 */
package com.zaldavan.gxydbs.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the soft keyboard of an activity.
 */
public class ClooseKeyboard {

    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null before the window's view exists; in that case there is no
        // keyboard to hide and nothing is done.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
