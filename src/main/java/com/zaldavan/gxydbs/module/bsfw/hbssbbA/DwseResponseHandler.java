/*
 * Sets the dwse value of bean from a service reply. It reads the "data" map and formats the entry
 * stored under key with NumberUtils.toPlainString2. It uses "0.10" when there is no data or the
 * entry is the text "null".
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

/**
 * 单位税额查询结果处理
 */
class DwseResponseHandler extends ServiceResponseHandler {

    /**
     * bean and key are assigned by the caller before the reply arrives, because handleResult reads
     * both.
     */
    ZswrjcxxBean bean;
    String key;

    @SuppressWarnings("unchecked")
    @Override
    public void handleResult(Object result) {
        Map<String, Object> Result = (Map<String, Object>) result;
        Map<String, Object> resultDate = (Map<String, Object>) Result.get("data");
        if (Result.get("data") == null) {
            bean.setDwse("0.10");
            return;
        }
        String pToS = "";
        if (resultDate.get(key).equals("null")) {
            pToS = "0.10";
        } else {
            pToS = resultDate.get(key) + "";
        }
        bean.setDwse(NumberUtils.toPlainString2(pToS));
    }

    protected DwseResponseHandler() {
        super(null);
    }
}
