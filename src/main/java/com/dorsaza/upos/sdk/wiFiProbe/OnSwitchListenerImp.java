package com.dorsaza.upos.sdk.wiFiProbe;

import com.dorsaza.upos.sdk.BaseListener;

/**
 * 监听wiFiPro开关
 */
public interface OnSwitchListenerImp extends BaseListener {
    /**
     * 开关操作之后的返回
     * @param status 操作结果
     * @param switchstatus wiFiPro状态
     */
    public void onSwitch(int status,String switchstatus);
}
