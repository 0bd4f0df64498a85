// Stand-in for a string helper of the Tencent MTA statistics SDK (not served by any registry).
package com.tencent.a.a.a.a;

public final class h {
    /** Whether s holds more than blanks. */
    public static boolean b(String s) {
        return s != null && s.trim().length() > 0;
    }
}
