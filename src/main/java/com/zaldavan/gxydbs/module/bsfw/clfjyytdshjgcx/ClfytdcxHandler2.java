/*
 * Result handler that forwards the response map to handleResponse of its fragment field, which
 * must be assigned before a result arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyytdshjgcx;

import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

/**
 * 存量房交易预填单涉税结果查询
 *
 */
class ClfytdcxHandler2 extends ServiceResponseHandler {

    ClfytdcxFragment fragment;

    @Override
    public void handleResult(Object obj) {
        fragment.handleResponse((Map<String, Object>) obj);
    }

    protected ClfytdcxHandler2() {
        super(null);
    }
}
