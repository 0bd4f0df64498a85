// Stand-in for the event types of the Tencent MTA statistics SDK (not served by any registry); the
// numbers are this stand-in's own.
package com.tencent.wxop.stat.a;

public enum f {
    SESSION_ENV(1), CUSTOM(2), MONITOR_STAT(3), NETWORK_DETECTOR(4);

    private final int code;

    f(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
