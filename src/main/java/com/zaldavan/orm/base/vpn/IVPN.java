package com.zaldavan.orm.base.vpn;

import android.app.Activity;
import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * vpn具体操作接口
 */

@NotProguard
public interface IVPN {

    /**
     * VPN连接状态未知
     */
    int STATUS_UNKNOW = -1;
    /**
     * VPN初始化状态
     */
    int STATUS_INIT = 0;
    /**
     * VPN正在连接
     */
    int STATUS_CONNECTING = 1;
    /**
     * VPN已连接
     */
    int STATUS_CONNECTED = 2;
    /**
     * VPN断开连接
     */
    int STATUS_DISCONNECTED = 3;

    /**
     * 设置VPN状态监听
     *
     * @param context
     * @param listener VPN状态回调
     */
    void setVPNListener(Context context, VPNListner listener);

    /**
     * 获取VPN状态
     *
     * @return {@link #STATUS_UNKNOW}<br>
     * {@link #STATUS_INIT}<br>
     * {@link #STATUS_CONNECTING}<br>
     * {@link #STATUS_CONNECTED}<br>
     * {@link #STATUS_DISCONNECTED}
     */
    int getVPNStatus();

    /**
     * 请求VPN权限
     *
     * @param activity
     * @param requestCode 权限回调RequestCode
     */
    void requestVPNPermission(Activity activity, int requestCode);

    /**
     * 开启VPN
     *
     * @param context
     */
    void startVPN(Context context);

    /**
     * 关闭VPN
     *
     * @param context
     */
    void stopVPN(Context context);
}
