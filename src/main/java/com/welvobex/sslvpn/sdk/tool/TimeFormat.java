package com.welvobex.sslvpn.sdk.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day a traffic record belongs to; FlowDB adds up the records of one day.
 */
public class TimeFormat {
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
