/*
 * Orders Map rows by the date parsed from their jkqx entry, earlier dates first, for sorting calls
 * that take a Comparator.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn.entities;

import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class SkjnComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // These are unchecked casts, so an argument that is not a Map fails here with
        // ClassCastException.
        Map<String, String> nsrwqjxx0 = (Map<String, String>) o1;
        Map<String, String> nsrwqjxx1 = (Map<String, String>) o2;

        Date stardDate =   DateUtils.parseDate(nsrwqjxx0.get("jkqx"));
        Date nowStartDate = DateUtils.parseDate(nsrwqjxx1.get("jkqx"));

        // Equal dates, and a null parse result on either side, both give -1, so this method never
        // returns 0.
        if(stardDate != null && nowStartDate != null){
            if(nowStartDate.before(stardDate)){
                return 1;
            }else{
                return -1;
            }
        }else{
            return -1;
        }
    }
}
