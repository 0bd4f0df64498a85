package cn.jiguang.a.a.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ATest {
    /** An item not recorded yet (or empty) is due; a recorded one is not while the SDK gives no interval. */
    @Test
    public void recordedItemIsNoLongerDue() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(a.a().b(app, "tag"));
        a.a().a(app, "tag");
        assertFalse(a.a().b(app, "tag"));
        assertTrue(a.a().b(app, "other"));
        assertTrue(a.a().b(app, ""));
    }
}
