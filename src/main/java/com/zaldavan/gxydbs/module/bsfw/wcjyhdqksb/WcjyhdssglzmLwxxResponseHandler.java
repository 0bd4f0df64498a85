/*
 * Stores a certificate's labour detail on the fragment: it keeps the response's BydjnsrxxVO map in
 * fragment.bydjMap and, when that map holds WcjyhdssglzmLwxxGrid, replaces fragment.wssglzmLwList
 * with its WcjyhdssglzmLwxxGridlb rows.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Map;

class WcjyhdssglzmLwxxResponseHandler extends ServiceResponseHandler {

    /**
     * Not assigned in this class; handleResult dereferences it, so it must be set before a
     * response arrives.
     */
    MenuTwoWcjyhdqksbFragment fragment;

    protected WcjyhdssglzmLwxxResponseHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object result) {
        // Cleared first, so a response without the grid leaves the list empty.
        fragment.wssglzmLwList.clear();

        Map<String, Object> _map_result = (Map<String, Object>) result;
        fragment.bydjMap = (Map<String, Object>) _map_result.get("BydjnsrxxVO");
        if (fragment.bydjMap != null && fragment.bydjMap.containsKey("WcjyhdssglzmLwxxGrid") && fragment.bydjMap.get("WcjyhdssglzmLwxxGrid") != null) {

            fragment.wssglzmLwList = JSONUtils.getListValue((Map<String, Object>) fragment.bydjMap.get("WcjyhdssglzmLwxxGrid"), "WcjyhdssglzmLwxxGridlb");
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String method) {
        super.handleError(error, method);
    }
}
