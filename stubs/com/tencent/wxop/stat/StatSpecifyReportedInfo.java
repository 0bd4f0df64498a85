// Stand-in for the per-report settings of the Tencent MTA statistics SDK (not served by any
// registry): app key, channel and app version that replace the configured ones, and an import flag.
package com.tencent.wxop.stat;

public class StatSpecifyReportedInfo {
    private final String appKey;
    private final String installChannel;
    private final String version;
    private final boolean isImport;

    public StatSpecifyReportedInfo(String appKey, String installChannel, String version, boolean isImport) {
        this.appKey = appKey;
        this.installChannel = installChannel;
        this.version = version;
        this.isImport = isImport;
    }

    public String b() {
        return version;
    }

    public String c() {
        return appKey;
    }

    public String d() {
        return installChannel;
    }

    public boolean e() {
        return isImport;
    }
}
