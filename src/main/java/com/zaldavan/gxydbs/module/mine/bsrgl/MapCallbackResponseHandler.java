/*
 * Passes a remote service result on to a CallbackWithObjectHandler after casting it to a Map; the
 * callback field must be assigned before any response arrives.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import java.util.Map;

class MapCallbackResponseHandler extends ServiceResponseHandler{
    CallbackWithObjectHandler callback;
    @Override
    public void handleResult(Object result) {
        Map map = (Map)result;
        callback.onCallback(map);
    }

    protected MapCallbackResponseHandler() {
        super(null);
    }
}
