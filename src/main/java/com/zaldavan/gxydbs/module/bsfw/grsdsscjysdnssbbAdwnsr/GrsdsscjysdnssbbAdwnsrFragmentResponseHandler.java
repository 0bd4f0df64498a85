/*
 * Service response handler that shows a returned error through its fragment's toast and otherwise
 * parses the result without keeping it.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbAdwnsr;

import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Map;

class GrsdsscjysdnssbbAdwnsrFragmentResponseHandler extends ServiceResponseHandler {
    GrsdsscjysdnssbbAdwnsrFragment fragment;

    /**
     * Passes no activity to the base handler, so fragment must be assigned before an error reply
     * arrives.
     */
    protected GrsdsscjysdnssbbAdwnsrFragmentResponseHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object data) {
        Map<String, Object> formValues = (Map<String, Object>) data;
        if (formValues.containsKey("error")) {
            fragment.toast((String)formValues.get("error"));
            return;
        }
        JSONUtils.parseMap(JSONUtils.toJson(formValues));
    }
}
