/*
 * Declares one static list of strings, shared class-wide and initially empty.
 */
package com.zaldavan.gxydbs.utils;

import java.util.ArrayList;
import java.util.List;

public class FanActivityJieChiUtil {
    private static List<String> jieChiList = new ArrayList<String>();
}
