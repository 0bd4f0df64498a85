/*
 * Orders declaration maps by their "sbrq1" date as parsed by DateUtils.parseDate, later dates
 * first: equal dates give 0, an earlier lhs gives 1, and every other case, including either date
 * being null, gives -1.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * 申报时间先后日期排序的类
 */
public class MyDeclareZrrComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Map<String, Object> o1 = (Map<String, Object>) lhs;
        Map<String, Object> o2 = (Map<String, Object>) rhs;
        Date date1 = DateUtils.parseDate(o1.get("sbrq1"));
        Date date2 = DateUtils.parseDate(o2.get("sbrq1"));
        if(date1 != null && date2 != null && date1.equals(date2)) {
            return 0;
        }
        if(date1 != null && date2 != null && date1.before(date2)) {
            return 1;
        }
        else {
            return -1;
        }
    }
}
