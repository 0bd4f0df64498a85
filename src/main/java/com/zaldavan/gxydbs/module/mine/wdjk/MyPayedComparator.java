/*
 * Orders payment records, each a Map whose "column" list holds field maps, so that later dates
 * come first, using the date string in the "value" of column index 15.
 */
package com.zaldavan.gxydbs.module.mine.wdjk;

import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MyPayedComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Map leftMap = (Map) lhs;
        Map rightMap = (Map) rhs;
        final List<Map<String, Object>> leftColumn = (List<Map<String, Object>>) leftMap.get("column");
        final List<Map<String, Object>> rightColum = (List<Map<String, Object>>) rightMap.get("column");

        final String leftJkrq = (String) leftColumn.get(15).get("value");
        final String rightJkrq = (String) rightColum.get(15).get("value");
        final Date lDate = DateUtils.parseDate(leftJkrq);
        final Date rDate = DateUtils.parseDate(rightJkrq);

        // Returns 1 only when both dates parse and the left one is earlier, so equal dates or a
        // date that fails to parse give -1 and compare never returns 0.
        if (lDate != null && rDate != null && lDate.before(rDate)) {
            return 1;
        }
        return -1;
    }
}
