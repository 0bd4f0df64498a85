// Stand-in for the Alipay identity-verification SDK (com.alipay.mobile.android.verify.sdk), not served
// by any registry: what ServiceFactory's service answers to.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {
    void onResponse(Map<String, String> response);
}
