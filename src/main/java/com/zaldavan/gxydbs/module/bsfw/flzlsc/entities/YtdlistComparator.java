/*
 * Orders DzswjYtdSxxxlb records by lrrq, latest first, after parsing each value with
 * DateUtils.parseDate.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc.entities;

import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.Comparator;
import java.util.Date;

public class YtdlistComparator implements Comparator{
	@Override
	public int compare(Object o1,Object o2){
		DzswjYtdSxxxlb s1 = (DzswjYtdSxxxlb)o1;
		DzswjYtdSxxxlb s2 = (DzswjYtdSxxxlb)o2;
		Date date1 = DateUtils.parseDate(s1.getLrrq());
		Date date2 = DateUtils.parseDate(s2.getLrrq());
		if (date1 != null && date2 != null) {
			if (date1.before(date2)) {
				return 1;
			}
		}
		// Reached for equal dates and whenever either lrrq fails to parse, so compare never
		// returns 0.
		return -1;
	}
}
