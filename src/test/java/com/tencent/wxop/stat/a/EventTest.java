/*
 * Checks the JSON that two event classes of the statistics package produce through g(): a custom
 * event built with a StatSpecifyReportedInfo, and a monitor event built from a StatAppMonitor.
 * Each test builds the event on the Robolectric application, parses the string g() returns, and
 * checks both the common header keys and the body keys.
 */
package com.tencent.wxop.stat.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.wxop.stat.StatAppMonitor;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A custom event carries the common header and its key/value object, or its argument array instead. */
    @Test
    public void customEventWritesHeaderAndBody() throws Exception {
        b event = new b(app, 7, "login", new StatSpecifyReportedInfo("key1", "store", "2.0", true));
        // b() exposes the event's body holder; setting its c field supplies the key/value object
        // that g() writes under kv.
        event.b().c = new JSONObject().put("user", "u1");
        // The duration set here is read back as du, 30 in this case.
        event.a(30);
        JSONObject json = new JSONObject(event.g());
        assertEquals("login", json.getString("ei"));
        assertEquals(f.CUSTOM.a(), json.getInt("et"));
        assertEquals("key1", json.getString("ky"));
        assertEquals("2.0", json.getString("av"));
        assertEquals(7, json.getInt("si"));
        assertEquals(30, json.getLong("du"));
        assertEquals(1, json.getInt("impt"));
        assertEquals("u1", json.getJSONObject("kv").getString("user"));

        // Setting the argument array on the same body makes g() write ar and drop kv, so the array
        // replaces the object rather than joining it.
        event.b().b = new JSONArray().put("a1");
        json = new JSONObject(event.g());
        assertEquals("a1", json.getJSONArray("ar").getString(0));
        assertFalse(json.has("kv"));
    }

    /** A monitor event reports the figures of a copy of its monitor. */
    @Test
    public void monitorEventWritesFigures() throws Exception {
        // Traced from the assertions: the monitor named "query" reports its third number, 2000, as
        // rp and its fifth, 350, as tm.
        JSONObject json = new JSONObject(new h(app, 3, new StatAppMonitor("query", 100, 2000, 0, 350, 200, 1), null).g());
        assertEquals(f.MONITOR_STAT.a(), json.getInt("et"));
        assertEquals("query", json.getString("na"));
        assertEquals(2000, json.getLong("rp"));
        assertEquals(350, json.getLong("tm"));
        // mid and ts come from the common header, not from the monitor's figures.
        assertTrue(json.has("mid") && json.has("ts"));
    }
}
