/*
 * Empty public class whose annotation only suppresses the HandlerLeak lint warning.
 */
package com.welvobex.sslvpn.sdk;

import android.annotation.SuppressLint;

@SuppressLint("HandlerLeak")
public class SdkClass {
}
