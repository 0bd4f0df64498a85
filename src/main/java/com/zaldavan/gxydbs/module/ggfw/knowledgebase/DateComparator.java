/*
 * Orders maps by the numeric value of their "fbrq" string with larger values first, and returns
 * only 1 or -1, never 0, so equal values also return 1.
 */
package com.zaldavan.gxydbs.module.ggfw.knowledgebase;

import java.util.Comparator;
import java.util.Map;

public class DateComparator implements Comparator{
	@Override
	public int compare(Object lhs, Object rhs) {
		Map<String, String> map1 = (Map<String, String>)lhs;
	    Map<String, String> map2 = (Map<String, String>)rhs;
		Double date1 = Double.valueOf(map1.get("fbrq"));
		Double date2 = Double.valueOf(map2.get("fbrq"));
		if (date1 != null && date2 != null) {
	        if (date1 <= date2) {
	            return  1;
	        }
	    }

	    return -1;
	}
}
