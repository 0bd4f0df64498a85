/*
 * Loads an IVPN implementation by class name once and forwards listener, status, permission, start
 * and stop calls to it. If loading fails, exec stays null: every forwarding method then does
 * nothing, and getVPNStatus returns STATUS_UNKNOW. Each forwarding method catches and logs
 * exceptions thrown by the implementation, so they never reach the caller. hashVPN lets callers
 * check beforehand whether an implementation was loaded.
 */
package com.zaldavan.orm.base.vpn;

import android.app.Activity;
import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

@NotProguard
public class VPNFactory {

    private IVPN exec;
    private static VPNFactory factory;

    private VPNFactory(Context context) {
        try {
            if (StringUtils.notNull("com.zaldavan.orm.lib.ci.plugin.xdja.VPNImpl")) {
                Class clz = Class.forName("com.zaldavan.orm.lib.ci.plugin.xdja.VPNImpl");
                // Needs a public no-argument constructor on the implementation class.
                exec = (IVPN) clz.newInstance();
                return;
            }
            logger.e("your project not implement VPN");
        } catch (Exception e) {
            logger.myerror("class not found");
        }
    }

    /**
     * 代理得到调用实现方法
     */
    public static final VPNFactory getInstance(Context context) {
        // Later calls return the same instance, so the class is loaded at most once and a failed
        // load is not retried.
        if (factory == null) {
            factory = new VPNFactory(context);
        }
        return factory;
    }

    /**
     * 是否实现了VPN
     */
    public boolean hashVPN() {
        return exec != null;
    }

    /**
     * 设置VPN状态的监听
     *
     * @param context
     * @param listner VPN状态回调
     */
    public void setVPNListener(Context context, VPNListner listner) {
        try {
            if (exec != null) {
                exec.setVPNListener(context, listner);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * 得到VPN的状态
     */
    public int getVPNStatus() {
        try {
            if (exec != null) {
                return exec.getVPNStatus();
            }
        } catch (Exception e) {
            logger.e(e);
        }
        // Reached both when no implementation is loaded and when the implementation throws.
        return IVPN.STATUS_UNKNOW;
    }

    /**
     * 请求VPN权限
     *
     * @param activity
     * @param requestCode 权限回调RequestCode
     */
    public void requestVPNPermission(Activity activity, int requestCode) {
        try {
            if (exec != null) {
                exec.requestVPNPermission(activity, requestCode);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * 启用VPN
     *
     * @param context
     */
    public void startVPN(Context context) {
        try {
            if (exec != null) {
                exec.startVPN(context);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * 停止VPN
     *
     * @param context
     */
    public void stopVPN(Context context) {
        try {
            if (exec != null) {
                exec.stopVPN(context);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }
}
