/*
 * Applies the reply of a remote flag query to FjsfsbLnNewFragment. A "flag" equal to "Y" ignoring
 * case shows feedbackImage and sets needsAllocationForm. Any other or missing flag, or a failed
 * call, hides the image and clears needsAllocationForm.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.view.View;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class FjsfsbLnNewFlagHandler extends ServiceResponseHandler {
    FjsfsbLnNewFragment fragment;

    protected FjsfsbLnNewFlagHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object data) {
        Map responseData = (Map) data;
        if (responseData.get("flag") != null
                && responseData.get("flag").toString().equalsIgnoreCase("Y")) {
            fragment.feedbackImage.setVisibility(View.VISIBLE);
            fragment.needsAllocationForm = true;
        } else {
            fragment.needsAllocationForm = false;
            fragment.feedbackImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String message) {
        // Base error handling runs first. Only then is the image hidden and the flag cleared, so
        // the fragment ends in the not-needed state.
        super.handleError(error, message);
        fragment.feedbackImage.setVisibility(View.GONE);
        fragment.needsAllocationForm = false;
    }
}
