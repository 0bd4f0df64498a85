/*
 * Callbacks for VPN state changes, passed through VPNFactory.setVPNListener to the loaded IVPN
 * implementation.
 */
package com.zaldavan.orm.base.vpn;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public interface VPNListner {

    /**
     * VPN已连接
     */
    void onVPNConnected();

    /**
     * VPN连接中
     */
    void onVPNConnecting();

    /**
     * VPN断开连接
     */
    void onVPNDisConnected();
}
