/*
 * Holds the map keys shared by the list rows and the detail screen; flagKey stores which mode,
 * add, edit or continue, a row was last opened in.
 */
package com.zaldavan.gxydbs.module.bsfw.nonresidentcit;

/**
 * 列表数据字段名
 */
public class BhzjnjgcsCode {
    public static String gsmcViewKey = "tv_gsmc";
    public static String gsbhViewKey = "tv_gsbh";
    public static String nsrsbhKey = "nsrsbh";
    public static String nsrmcKey = "nsrmc";
    public static String bhzrscjydzKey = "bhzrscjydz";
    public static String bhzrqysdszgswjgmcKey = "bhzrqysdszgswjgmc";
    public static String xkyxqqKey = "xkyxqq";
    public static String xkyxqzKey = "xkyxqz";
    public static String flagKey = "flag";
}
