// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), not served in this package (Central has only
// the AAR opensdk under com.tencent.mm.opensdk): a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
