/*
 * Applies the reply of a remote flag query to FjsfsbLnFragment. A "flag" of "Y" in any letter case
 * shows fbImageView and sets needYqtFill. A missing or different flag, or a failed call, hides the
 * image and clears needYqtFill.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.view.View;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class FjsfsbLnFlagHandler extends ServiceResponseHandler {
    /**
     * Must be set before the reply arrives, since both callbacks dereference it.
     */
    FjsfsbLnFragment fragment;

    protected FjsfsbLnFlagHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object data) {
        Map responseData = (Map) data;
        if (responseData.get("flag") != null
                && responseData.get("flag").toString().equalsIgnoreCase("Y")) {
            fragment.fbImageView.setVisibility(View.VISIBLE);
            fragment.needYqtFill = true;
        } else {
            fragment.needYqtFill = false;
            fragment.fbImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String message) {
        super.handleError(error, message);
        fragment.fbImageView.setVisibility(View.GONE);
        fragment.needYqtFill = false;
    }
}
