/*
 * Holds app-wide mutable static fields for the signed-in user, device and session, which other
 * classes read and write directly. The server address is copied from AppSettings when this class
 * first loads, so a later reassignment of AppSettings.httpHost is not seen here.
 */
package com.zaldavan.gxydbs.base.utils;

import com.zaldavan.gxydbs.core.config.AppSettings;

/**
 * 常量定义类
 *
 */
public class Constants {
    public static String userName = "";

    public static String userCode = "";
    public static String orgCode = "";
    public static String appVersion = "1";
    public static String userPhone = "";
    //网络地址
    public static String serverUrl = AppSettings.httpHost;
    //SharedPreference键
    public final static String spKey = AppSettings.getTargetCode() + "_zjsy_sp_key";
    /**
     * Stays null until assigned, unlike the other string fields here, which start empty.
     */
    public static String sessionToken;

    public static boolean loggedIn;

    public static String password =  "";

    public static String deviceId="";

    public static String taxCode="";

    /** Real-name acceptance state (受理状态); "2" once the face check has passed. */
    public static String slzt = "";

    /** 灵活就业社保费缴纳：查到的自然人登记序号、姓名、身份证号 */
    public static String SBF_DJXH = "";
    public static String YH_XM = "";
    public static String YH_NSRSBH = "";

    public static class ShowMsgActivity {
    }
}
