/*
 * Base for stats event records. The constructor captures a timestamp in seconds, the int id passed
 * in and several config values, which a StatSpecifyReportedInfo can override. b(JSONObject) writes
 * these common fields and then hands the object to the subclass's a(JSONObject). g() turns that
 * object into a string, so even when b returns false, the fields written so far are returned.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.au;
import com.tencent.wxop.stat.common.k;
import com.tencent.wxop.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
    
    public abstract f a();

    public abstract boolean a(JSONObject jsonObject) throws JSONException;

    protected static String j;
    protected long          c;
    protected int           d;
    protected int           f_3;
    protected Context       l;
    protected String        b            = null;
    protected com.tencent.wxop.stat.common.a e = null;
    protected String        g            = null;
    protected String        h_2          = null;
    protected String        i            = null;
    protected boolean       k_2          = false;
    private StatSpecifyReportedInfo a = null;

    e(Context context, int sessionId, StatSpecifyReportedInfo statSpecifyReportedInfo) {
        this.l = context;
        // Seconds since the epoch, written as ts.
        this.c = System.currentTimeMillis() / 1000L;
        this.d = sessionId;
        this.h_2 = StatConfig.c(context);
        this.i = k.j(context);
        this.b = StatConfig.b(context);

        // Each override replaces its config value only when k.c accepts it; the flag from e() is
        // always taken.
        if(statSpecifyReportedInfo != null) {
            this.a = statSpecifyReportedInfo;
            if(k.c(statSpecifyReportedInfo.c())) {
                this.b = statSpecifyReportedInfo.c();
            }
            if(k.c(statSpecifyReportedInfo.d())) {
                this.h_2 = statSpecifyReportedInfo.d();
            }
            if(k.c(statSpecifyReportedInfo.b())) {
                this.i = statSpecifyReportedInfo.b();
            }
            this.k_2 = statSpecifyReportedInfo.e();
        }
        
        this.g = StatConfig.e(context);
        this.e = au.a(context).b(context);
        // The subclass's a() runs inside this constructor, before the subclass's field
        // initializers, so it must not depend on them. NETWORK_DETECTOR records use the negative
        // of f.NETWORK_DETECTOR.a() as idx.
        if(a() != f.NETWORK_DETECTOR) this.f_3 = k.s(context).intValue();
        else this.f_3 = -f.NETWORK_DETECTOR.a();
        
        // j is static and shared by all instances. It is fetched again only when
        // com.tencent.a.a.a.a.h.b rejects the current value, and it falls back to "0" when k.c
        // rejects the fetched one.
        if(!com.tencent.a.a.a.a.h.b(j)) {
            j = StatConfig.f(context);
            if(!k.c(j)) {
                j = "0";
            }
        }
    }

    public boolean b(JSONObject json) {
        try {
            q.a(json, "ky", b);
            json.put("et", a().a());
            if (e != null) {
                json.put("ui", this.e.b());
                q.a(json, "mc", e.c());
                final int userType = e.d();
                json.put("ut", userType);
                // ia is added only for user type 0 when k.w returns 1.
                if(userType == 0 && k.w(l) == 1)
                {
                    json.put("ia", 1);
                }
            }
    		q.a(json, "cui", g);

            if (a() != f.SESSION_ENV) {
                q.a(json, "av", i);
                q.a(json, "ch", h_2);
            }

            // impt marks records whose StatSpecifyReportedInfo had e() true.
            if(k_2) {
                json.put("impt", 1);
            }
            q.a(json, "mid", j);
            
            json.put("idx", f_3);
            json.put("si", d);
            json.put("ts", c);
            json.put("dts", k.a(l, false));
            return a(json);
        }
        catch (Throwable e) {
            return false;
        }
    }

    public long c() {
        return c;
    }
    
    public StatSpecifyReportedInfo d() {
        return a;
    }
    
    public Context e() {
        return l;
    }
    
    public boolean f() {
        return k_2;
    }

	public String g(){
	    String result = "";
	    try {
	        JSONObject json = new JSONObject();
	        this.b(json);
	        result = json.toString();
	    }
	    catch (Throwable e) {
	    }
        return result;
	}
}
