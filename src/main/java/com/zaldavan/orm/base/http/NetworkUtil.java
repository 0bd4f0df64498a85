/*
 * Keeps process-wide connectivity state in two static fields. getNetworkInfo refreshes them from
 * ConnectivityManager, and HttpTask and NetworkReceiver call it. The accessors are synchronized on
 * the class, so each single read or write is atomic. getNetworkInfo, however, writes the flag and
 * the type in separate calls, not as one unit.
 */
package com.zaldavan.orm.base.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public class NetworkUtil {

	/**
	 * Connected is true
	 */
	private static boolean IS_CONNECTED = false;
	/**
	 * 无网络
	 */
	public static final String NET_TYPE_NULL = "0";
	/**
	 * wifi网络
	 */
	public static final String NET_TYPE_WIFI = "1";
	/**
	 * 2G网络
	 */
	public static final String NET_TYPE_2G = "2";
	/**
	 * 3G网络
	 */
	public static final String NET_TYPE_3G = "3";
	/**
	 * 4G网络
	 */
	public static final String NET_TYPE_4G = "4";

	/**
	 * currentNetworkType
	 */
	private static String NET_TYPE = NET_TYPE_NULL;

	public synchronized static boolean getIS_CONNECTED() {
		return IS_CONNECTED;
	}

	public synchronized static void setIS_CONNECTED(boolean iS_CONNECTED) {
		IS_CONNECTED = iS_CONNECTED;
	}

	public synchronized static String getNET_TYPE() {
		return NET_TYPE;
	}

	public synchronized static void setNET_TYPE(String nET_TYPE) {
		NET_TYPE = nET_TYPE;
	}

	/**
	 * 获取当前网络类型
	 */
	public static void getNetworkInfo(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which takes the disconnected
		// branch.
		NetworkInfo mActiveNetInfo = connectMgr.getActiveNetworkInfo();
		if ((mActiveNetInfo != null) && (mActiveNetInfo.isConnected())) {
			// The connected flag is set before the type is worked out.
			setIS_CONNECTED(true);
			
			int netType = mActiveNetInfo.getType();

			if (netType == ConnectivityManager.TYPE_WIFI) {
				// wifi
				setNET_TYPE(NET_TYPE_WIFI);
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				// mobile
				int netSubType = mActiveNetInfo.getSubtype();

				// Only LTE counts as 4G, and only GPRS, EDGE and CDMA count as 2G. Every other
				// mobile subtype, including unknown ones, is reported as 3G.
				switch (netSubType) {
				case TelephonyManager.NETWORK_TYPE_LTE:
					// 4G
					setNET_TYPE(NET_TYPE_4G);
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					// 2G
					setNET_TYPE(NET_TYPE_2G);
					break;
				default:
					// 3G
					setNET_TYPE(NET_TYPE_3G);
					break;
				}
			} else {
				// 其他已连接的网络类型按2G处理
				setNET_TYPE(NET_TYPE_2G);
			}
		} else {
			// Both fields are reset, so no stale type remains after a disconnect.
			setNET_TYPE(NET_TYPE_NULL);
			setIS_CONNECTED(false);
		}
	}

}
