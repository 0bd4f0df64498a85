/*
 * Callback that reports a changed list of row maps with an index.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import java.util.List;
import java.util.Map;

public interface ListMapHd {
	public void onListChanged(List<Map<String, Object>> list, int index);
}
