/*
 * Sorts TzggMessage objects newest first by parsing each message's cjsj string with
 * DateUtils.parseDate; TzggFragment passes it to Collections.sort.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.ggfw.tzgg.entities.TzggMessage;

import java.util.Comparator;
import java.util.Date;

public class MyComparator implements Comparator {
    // 实现 compare()方法，指定排序规则。
    @Override
    public int compare(Object o1, Object o2) {

        Date d1;
        Date d2;
        // 我们按照日期逆序排列。
        TzggMessage t1 = (TzggMessage) o1;
        TzggMessage t2 = (TzggMessage) o2;
        d1 = DateUtils.parseDate(t1.getCjsj());
        d2 = DateUtils.parseDate(t2.getCjsj());


        // Returns 1 only when both dates parse and o2 is the later one, which moves o2 ahead.
        // Equal dates and unparsable dates both return -1.
        if (d1 != null && d2 != null && d2.after(d1)) {
            return 1;
        }

        return -1;
    }
}
