/*
 * Checks the gesture-pattern view with a synthetic touch stroke over its 3 by 3 grid. The pattern
 * saved in shared preferences is compared with the string the completion listener receives, and
 * verifyPassword must accept only that pattern and reject everything when nothing is saved.
 */
package com.zaldavan.gxydbs.widget.thirdparty.locuspwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocusPassWordViewTest {

    /**
     * Builds a MotionEvent at the current uptime with metastate 0 and passes it straight to
     * onTouchEvent, skipping the usual view dispatch.
     */
    private static void touch(LocusPassWordView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void strokeGivesPointsInOrderAndIsCheckedAgainstSavedPassword() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the "handpwd" entry under "AppSettings" is in place
        // before the view is built and verifyPassword reads it.
        app.getSharedPreferences("AppSettings", 0).edit().putString("handpwd", "0148").commit();
        LocusPassWordView view = new LocusPassWordView(app, null);
        // On a 300 by 300 view a point's index is row times 3 plus column. For example (150,150)
        // is row 1, column 1, which gives 4, and (250,250) gives 8.
        view.layout(0, 0, 300, 300);
        final String[] given = new String[1];
        view.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                given[0] = password;
            }
        });
        // Points sit at 50, 150, 250; the stroke runs 0 -> 1 -> 4 -> 8 and passes 1 twice.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        // This move returns near point 1 at (150,55). It must not add 1 a second time, so the
        // result stays "0148".
        touch(view, MotionEvent.ACTION_MOVE, 150, 55);
        touch(view, MotionEvent.ACTION_MOVE, 250, 250);
        touch(view, MotionEvent.ACTION_UP, 250, 250);
        assertEquals("0148", given[0]);
        assertTrue(view.verifyPassword(given[0]));
        // "0124" is a valid pattern but differs from the saved one, so it is rejected.
        assertFalse(view.verifyPassword("0124"));
    }

    @Test
    public void nothingVerifiesWithoutSavedPassword() {
        LocusPassWordView view = new LocusPassWordView(RuntimeEnvironment.getApplication(), null);
        // This is a fresh application with no "handpwd" entry, so even an empty string fails to
        // verify.
        assertFalse(view.verifyPassword(""));
    }
}
