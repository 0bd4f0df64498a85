/*
 * Checks the clear-icon edit field inside a real activity: it gains focus and text, and the test
 * reads the right-hand compound drawable and the focus callback the field forwards. A touch near
 * the right edge must then empty the field and hide the icon again.
 */
package com.zaldavan.gxydbs.widget.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearEditTextTest {

    @Test
    public void clearIconShowsWithFocusAndTextAndATapOnItEmptiesTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText field = new ClearEditText(activity);
        // A one-element array lets the anonymous listener hand a value back to the test method.
        final boolean[] told = new boolean[1];
        field.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                told[0] = hasFocus;
            }
        });
        activity.setContentView(field);
        field.requestFocus();
        // Focus alone, with no text yet, must leave the right drawable null. Index 2 is the right
        // slot of left, top, right, bottom.
        assertNull(field.getCompoundDrawables()[2]);
        field.setText("91500000");
        assertNotNull(field.getCompoundDrawables()[2]);
        assertEquals(true, told[0]);

        // A fixed 400 by 100 layout gives the field a known right edge, so the touch point below
        // can be computed.
        field.layout(0, 0, 400, 100);
        // 400 minus the right padding minus 1 puts the touch one pixel inside the right padding
        // area, where the compound drawable is drawn.
        float x = 400 - field.getPaddingRight() - 1;
        long now = SystemClock.uptimeMillis();
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
    }
}
