/*
 * Casts each service result to a map and passes it to the fragment's handleSaveResult.
 */
package com.zaldavan.gxydbs.module.root.tyqx.dzqz;

import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class SaveResultHandler extends ServiceResponseHandler {

    /**
     * Must be assigned before a response arrives, because handleResult uses it with no null check.
     */
    TyqxInsertDzqzxxFragment fragment;

    @Override
    public void handleResult(Object result) {
        fragment.handleSaveResult((Map<String,Object>)result);
    }

    protected SaveResultHandler() {
        super(null);
    }
}
