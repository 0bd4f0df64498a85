/*
 * Small static helpers: a formatted clock string, a reachability probe that sends one GET and
 * accepts only a 200 reply, and lookup of this device's network addresses.
 * getLocalMacAddressFromIp calls getLocalIpAddress and finds the interface from the address it
 * returns, so both use the same address: the first non-loopback IPv4 one found. Failures are
 * logged and returned as false or an empty string, not thrown.
 */
package com.landevio.sdk.mpbasecore.util;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 网络与时间工具
 */
public class MPNetUtil {
    private static final String TAG = "MPNetUtil";

    /**
     * 当前时间, format为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime(String format) {
        // A new formatter is built on each call with the default locale, so no formatter is shared
        // between threads. A null or empty format uses the pattern shown.
        return new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy-MM-dd HH:mm:ss" : format,
                Locale.getDefault()).format(new Date());
    }

    /**
     * 服务器是否可以连接(GET请求返回200)
     */
    public static boolean isConnToServer(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait up to 3 seconds, so an unreachable server can block the
            // caller for several seconds.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("GET");
            // Any other status, such as 204 or 404, gives false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            MPLog.d(TAG, "isConnToServer->" + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 本机IPv4地址(非回环), 没有时为空串
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        // The first match in enumeration order wins, so with several interfaces up
                        // the result depends on that order.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            MPLog.d(TAG, "getLocalIpAddress->" + e);
        }
        return "";
    }

    /**
     * 本机IP所在网卡的MAC地址, 形如 AA:BB:CC:DD:EE:FF, 没有时为空串
     */
    public static String getLocalMacAddressFromIp() {
        try {
            String ip = getLocalIpAddress();
            if (TextUtils.isEmpty(ip)) {
                return "";
            }
            NetworkInterface nif = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02X prints a byte unsigned in two digits, and a colon goes before every byte
                // but the first, so {0x0A, (byte) 0xFF} gives 0A:FF.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (IOException e) {
            MPLog.d(TAG, "getLocalMacAddressFromIp->" + e);
            return "";
        }
    }
}
