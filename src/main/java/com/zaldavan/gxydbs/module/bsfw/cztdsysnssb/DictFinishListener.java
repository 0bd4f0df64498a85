/*
 * Bridges a dictionary lookup to a CallBackAddress: success forwards the result map with the
 * stored tag, and failure forwards null with that same tag, so receivers must handle null.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.Map;

final class DictFinishListener implements DMUtils.OnDmFinishListener {
    CallBackAddress callback;
    String tag;
    @Override
    public void onFinish(Map<String, Object> data) {
        callback.callBack(data, tag);
    }

    @Override
    public void onFail(RemoteServiceInvokeError error, String msg) {
        callback.callBack(null, tag);
    }
}
