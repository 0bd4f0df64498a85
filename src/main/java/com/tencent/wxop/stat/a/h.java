/*
 * Builds the monitor-stat record from the object that monitor.h() returns at construction. It adds
 * that object's seven values, the cached av and op strings and the cn value to the common fields
 * from e.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.StatAppMonitor;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.a_2;
import com.tencent.wxop.stat.common.k;
import com.tencent.wxop.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

public class h extends e {
    private static String            n = null;
    private static String            m = null;
    private StatAppMonitor           a = null;

    public h(Context context, int eventId, StatAppMonitor monitor, StatSpecifyReportedInfo statSpecifyReportedInfo) {
        super(context, eventId, statSpecifyReportedInfo);
        this.a = monitor.h();
    }

    @Override
    public f a() {
        return f.MONITOR_STAT;
    }

    @Override
    public boolean a(JSONObject json) throws JSONException {
        // Without that object, no fields are added here and false is returned, although
        // b(JSONObject) has already written the common fields.
        if (a == null) return false;
        json.put("na", a.a());
        json.put("rq", a.b());
        json.put("rp", a.c());
        json.put("rt", a.d());
        json.put("tm", a.e());
        json.put("rc", a.f());
        json.put("sp", a.g());
		// n and m are static, so k.n and k.i run only while the cached value is null, and the
		// results are then shared by every instance.
		if(n == null) {
        	n = k.n(l);
        }
        q.a(json, "av", n);
		if(m == null) {
			m = k.i(l);
		}
        q.a(json, "op", m);
        json.put("cn", a_2.a(l).b());
        return true;
    }
}
