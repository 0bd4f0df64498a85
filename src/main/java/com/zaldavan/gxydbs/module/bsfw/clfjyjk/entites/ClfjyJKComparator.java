/*
 * Orders Map records by the date parsed from each one's "jkqx" entry, so a sort puts later dates
 * first.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites;

import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class ClfjyJKComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		Map obj1 = (Map) arg0;
		Map obj2 = (Map) arg1;
		Date date1 = DateUtils.parseDate((String) obj1.get("jkqx"));
		Date date2 = DateUtils.parseDate((String) obj2.get("jkqx"));
		// Returns 1 only when both dates parse and the first is earlier; every other case, equal
		// dates included, gives -1.
		return date1 != null && date2 != null && date1.before(date2) ? 1 : -1;
	}
}
