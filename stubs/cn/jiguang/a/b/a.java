// Stand-in for the settings of the JiGuang push SDK (not served by any registry): the interval, in
// milliseconds, after which a recorded item is due again. The SDK's server gives it; it is not here,
// so the interval stays 0, which the callers read as "not due again".
package cn.jiguang.a.b;

public class a {
    private static long interval;

    public static long d() {
        return interval;
    }
}
