/*
 * A response handler whose handleResult ignores every result and which passes null to its parent.
 */
package com.zaldavan.gxydbs.module.bsfw.yyphnew;

import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

class YyxxhsResponseHandler extends ServiceResponseHandler {
    @Override
    public void handleResult(Object result) {
    }

    protected YyxxhsResponseHandler() {
        super(null);
    }
}
