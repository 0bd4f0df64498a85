/*
 * Builds and keeps a lazily created singleton user-agent string made of a fixed prefix, client
 * version, H5 version, test type, manufacturer, model and OS version. The test type is "1" when a
 * specific package is installed on the device, and "2" otherwise or when detection fails.
 * resetUserAgent recomputes the test type and then the string, and the order matters because the
 * string embeds the test type.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;
import android.os.Build;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;

/**
 *  User agent
 *
 */
public class UserAgent {
    private Context context;
    /**
     * Holds "2" until detectTestMode runs in the constructor.
     */
    private String testType = "2"; //1: test mode ,2: official version
    private String userAgent;
    private static UserAgent instance;
    /**
     * Prevent external instantiation
     */
    private UserAgent(Context context) {
        // The first caller's context is kept for the life of the instance.
        this.context = context;
        resetUserAgent();
        logger.e("-UA-" + userAgent);
    }
    /**
     * Detect smart test mode
     */
    private void detectTestMode() {
        try {
            testType = DeviceUtils.isAppInstalled(context, "com.zaldavan.orm.debug110") ? "1" : "2";
            if ("1".equals(testType)) {
                logger.e("----------warn-------warn---------test---mode-----------");
                logger.e("----------warn-------warn---------test---mode-----------");
                logger.e("----------warn-------warn---------test---mode-----------");
            }
        } catch (Exception e) {
            // Any failure while checking the package falls back to the official value.
            testType = "2";
            e.printStackTrace();
        }
    }

    /**
     * Built User Agent
     */
    private void buildUserAgent() {
        // Example shape: prefix/3.1/20/2(Maker Model;Android 9), with the numbers taken from
        // DeviceUtils and the stored H5 version.
        userAgent = new StringBuffer()
                .append("OriginalM")
                .append("/")
                .append(DeviceUtils.getUpdateClientVersion(context))
                .append("/")
                .append(PreferCIUtils.getInstance(context).getH5Version())
                .append("/")
                .append(testType)
                .append("(")
                .append(Build.MANUFACTURER)
                .append(" ")
                .append(Build.MODEL)
                .append(";Android ")
                .append(DeviceUtils.getOSVersion())
                .append(")")
                .toString();
    }

    /**
     * Get the only instance of User Agent
     * @return A UserAgent instance
     */
    @NotProguard
    public static UserAgent getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new UserAgent(context);
        }
        return instance;
    }

    /**
     * Get the value of the test type
     * @return testType
     */
    @NotProguard
    public String getTestType() {
        return testType;
    }

    /**
     * Get user-agent
     * @return userAgent
     */
    @NotProguard
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Reset the user agent
     */
    @NotProguard
    public void resetUserAgent() {
        // Detection must come before the build, because buildUserAgent reads testType.
        detectTestMode();
        buildUserAgent();
    }
}
