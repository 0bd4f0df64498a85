/*
 * Callback contract that receives a chosen row as a map.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmba;

import java.util.Map;

public interface CallItem {
    void onChoose(Map<String,Object> entity);
}
