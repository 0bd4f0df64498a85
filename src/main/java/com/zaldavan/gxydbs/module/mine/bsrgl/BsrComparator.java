/*
 * Compares two map records by their "order" entries, which are parsed from strings as doubles.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import java.util.Comparator;
import java.util.Map;

/*
 * 按 "order" 字段的数值升序排列
 */
public class BsrComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        Map<String, Object> hash1 = (Map<String, Object>)arg0;
        Map<String, Object> hash2 = (Map<String, Object>)arg1;
        // Because the strings are compared as numbers, "10" sorts after "9", unlike a text
        // comparison.
        Double castOrder1 = Double.valueOf((String) hash1.get("order"));
        Double castOrder2 = Double.valueOf((String)hash2.get("order"));
        if (castOrder1>=castOrder2) {
            return 1;
        } else
            return -1;
    }
}
