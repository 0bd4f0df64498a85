// Stand-in for the user record of the Tencent MTA statistics SDK (not served by any registry):
// user id, MAC address (apps cannot read it on this Android) and user type.
package com.tencent.wxop.stat.common;

public class a {
    private final String userId;
    private final String mac;
    private final int userType;

    public a(String userId, String mac, int userType) {
        this.userId = userId;
        this.mac = mac;
        this.userType = userType;
    }

    public String b() {
        return userId;
    }

    public String c() {
        return mac;
    }

    public int d() {
        return userType;
    }
}
