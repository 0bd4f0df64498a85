/*
 * Builds the custom-event record on top of the common fields written by e. The event name is
 * written under ei, and a duration under du only after a positive value was set. It then writes
 * either a.b under ar, when that is set, or the key/value object a.c under kv. Before kv is
 * written, the properties that StatServiceImpl.b returns for the event name are merged into a.c.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.StatServiceImpl;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class b extends e {
    protected c    a = new c();
    /**
     * -1 means no duration has been set; a(long) replaces it, and only values above zero are
     * written.
     */
    private long   m = -1;

    public b(Context context, int eventId, String eventName, StatSpecifyReportedInfo statSpecifyReportedInfo) {
        super(context, eventId, statSpecifyReportedInfo);
        a.a = eventName;
    }

    // Merges the properties registered for this event into its key/value object.
    private void h() {
        Properties propertiesTest = null;
        if (a.a != null) {
            propertiesTest = StatServiceImpl.b(a.a);
            if (propertiesTest != null && propertiesTest.size() > 0) {
                // With no key/value object, or an empty one, the properties become the whole
                // object; otherwise each entry is put in turn, replacing any key of the same name.
                if (a.c == null || a.c.length() == 0) {
                    a.c = new JSONObject(propertiesTest);
                }
                else {
                    Iterator<Map.Entry<Object, Object>> it = propertiesTest.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Object, Object> entry = it.next();
                        try {
                            a.c.put(entry.getKey().toString(), entry.getValue());
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public f a() {
        return f.CUSTOM;
    }

    public void a(long du) {
        this.m = du;
    }

    @Override
    public boolean a(JSONObject json) throws JSONException {
        json.put("ei", a.a);
        if (m > 0) json.put("du", m);
        if (a.b == null) {
            h();
            json.put("kv", a.c);
        }
        else {
            json.put("ar", a.b);
        }
        return true;
    }

    public c b() {
        return a;
    }
}
