/*
 * Starts WeChat Pay by passing the held activity and the received token map to
 * WechatPayUtil.startWechatPay; the page argument is ignored.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.ggfw.wxzf.WechatPayUtil;

import java.util.Map;

class SkjnPayActivity$4 implements CallBackAddress {
  SkjnPayActivity activity;

  @Override
  public void callBack(Map<String, Object> tokenmap, String page) {
    WechatPayUtil.startWechatPay(activity, tokenmap);
  }
}
