// Stand-in for the interface monitor record of the Tencent MTA statistics SDK (not served by any
// registry): name, request and response sizes, result type, time taken, return code and sampling.
package com.tencent.wxop.stat;

public class StatAppMonitor {
    private final String interfaceName;
    private final long reqSize;
    private final long respSize;
    private final int resultType;
    private final long millisConsume;
    private final int returnCode;
    private final int sampling;

    public StatAppMonitor(String interfaceName, long reqSize, long respSize, int resultType, long millisConsume, int returnCode, int sampling) {
        this.interfaceName = interfaceName;
        this.reqSize = reqSize;
        this.respSize = respSize;
        this.resultType = resultType;
        this.millisConsume = millisConsume;
        this.returnCode = returnCode;
        this.sampling = sampling;
    }

    public String a() {
        return interfaceName;
    }

    public long b() {
        return reqSize;
    }

    public long c() {
        return respSize;
    }

    public int d() {
        return resultType;
    }

    public long e() {
        return millisConsume;
    }

    public int f() {
        return returnCode;
    }

    public int g() {
        return sampling;
    }

    /** A copy. */
    public StatAppMonitor h() {
        return new StatAppMonitor(interfaceName, reqSize, respSize, resultType, millisConsume, returnCode, sampling);
    }
}
