// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the answer that WeChat hands back to
// IWXAPIEventHandler.onResp. Billing is not rebuilt: no answer ever comes from this stand-in.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
