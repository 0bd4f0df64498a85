/*
 * Callback delivering a category list and the index chosen in it.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import java.util.List;
import java.util.Map;

/**
 * 删选返回事件
 *
 */
public interface ListStringHd {
    void onItemsSelected(List<Map<String,Object>> splitListString,int position);
}
