/*
 * Callback that passes a map of filter values and a request code: 1 from the query button, 2 from
 * row edits.
 */
package com.zaldavan.gxydbs.module.ssda;

import java.util.Map;

public interface YhscxSxHdjk {
    void onValueSelected(Map<String,Object> map,int requestCode);
}
