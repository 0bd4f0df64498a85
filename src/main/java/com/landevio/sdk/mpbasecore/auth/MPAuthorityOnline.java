/*
 * Checks whether this app already holds a device license, registers a device, and fetches a
 * license from an authorization server. isDeviceRegisted looks for license.lic first among the app
 * assets and then in the per-package directory from getLicPath. devicesRegister and getLicenseFile
 * each fill an MPBaseRequestParm and an MPBaseDevice, post them through
 * MPBaseOperateTools.doPostRequest, and copy code and msg into an MPAuthorityResponse. On a
 * success code, getLicenseFile also downloads the server's file into that same directory, which is
 * where a later isDeviceRegisted call looks.
 */
package com.landevio.sdk.mpbasecore.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mpbasecore.util.MPNetUtil;
import com.landevio.sdk.mpbasecore.util.MPUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class MPAuthorityOnline {
	private static String DEFAULT_AUTH_IP = "203.0.113.10";
	private static String DEFAULT_AUTH_PORT = "10006";

	/**
	 * 该 SDK 设备是否注册登记
	 */
	public static boolean isDeviceRegisted(Context context) {
		InputStream is;

		try {
			is = context.getAssets().open("mp_license/license.lic");
			if (is != null) {
				// The stream is closed at once because only the asset's existence matters; a
				// missing asset throws IOException instead.
				is.close();
				return true;
			}
		} catch (IOException e) {
			MPLog.i("auth", "license.lic not exist");
		}

		// Falls back to the directory where getLicenseFile saves its download.
		String path = getLicPath(context.getPackageName());
		if (new File(path, "license.lic").exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 设备注册登记
	 * @param request
	 * @return
	 */
	public static MPAuthorityResponse devicesRegister(MPAuthorityRequest request) {
		MPBaseResponse res;
		MPBaseRequestParm parm = new MPBaseRequestParm();
		MPBaseDevice device = new MPBaseDevice();
		// Request type 9 is sent here, while getLicenseFile sends 16 with different device fields.
		parm.type = 9;
		parm.ip = request.ip;
		parm.port = request.port;
		device.businessCode = request.businessCode;
		device.deviceCode = request.deviceCode;
		device.location = request.location;
		// The MAC comes from the local network interface, not from the request.
		device.macNo = MPNetUtil.getLocalMacAddressFromIp();
		parm.device = device;
		res = MPBaseOperateTools.doPostRequest(parm);

		MPAuthorityResponse mares = new MPAuthorityResponse();
		mares.code = res.code;
		mares.msg = res.msg;

		return mares;
	}

	/*
	 * 从授权服务器端获得授权文件
	 */
	@SuppressLint("NewApi")
	public static MPAuthorityResponse getLicenseFile(MPAuthorityRequest request) {
		MPBaseResponse res;

		MPBaseRequestParm parm = new MPBaseRequestParm();
		MPBaseDevice device = new MPBaseDevice();

		parm.type = 16;
		parm.ip = request.ip;
		parm.port = request.port;
		device.invalidDate = request.invalidDate;
		device.appPackageName = request.appPackageName;
		String serialNumber = getSerialNumber();
		// Example: serial "AB 1", model "X 2", brand "unknown" gives "AB 1X 2unknown", then "AB 1X
		// 2", then "AB1X2". The "null" removal also strips the text a null serial turns into when
		// concatenated.
		String  devicesMsg=serialNumber+Build.MODEL+Build.BRAND;
		devicesMsg=devicesMsg.replace("unknown", "");
		devicesMsg=devicesMsg.replace("null","");
		devicesMsg=devicesMsg.replaceAll(" ","");
		device.macList = devicesMsg;
		device.projectId = request.projectId;
		device.deviceType = "02";
		parm.device = device;
		MPAuthorityResponse mares = new MPAuthorityResponse();
		res = MPBaseOperateTools.doPostRequest(parm);
		mares.code = res.code;
		mares.msg = res.msg;
		MPLog.d("TAG","res="+mares.code +", msg = " + mares.msg+", mDevice.invalidDate:"+request.invalidDate+", mDevice.appPackageName:"+request.appPackageName+", mDevice.macList:"+devicesMsg+",mDevice.projectId:"+request.projectId);
		// Only "000" goes on; any other code, or a failed download, returns null instead of the
		// response.
		if (MPAuthorityResponse.RESULT_CODE_SUCCESS.equals(res.code)) {
			MPLog.d("Auth", res.msg + ", code:" + res.code + ",licpath" + res.licFilePath);
			// The path part comes from the server reply and is joined to the request's own ip and
			// port.
			String url = "http://" + request.ip + ":" + request.port + "/" + res.licFilePath;
			String f = getLicPath(request.appPackageName) + "/license.lic";
			if (!MPBaseOperateTools.downLoadData(url, f)) {
				return null;
			}
		} else {
			return null;
		}
		return mares;
	}

	/**
	 * 获取设备序列号，读取失败时返回空字符串
	 * @return
	 */
	@SuppressLint({"NewApi", "MissingPermission"})
	private static String getSerialNumber() {
		String serial="";
		try {
			// Above O it reads Build.SERIAL; at or below O it reads ro.serialno by reflection. Any
			// exception leaves the empty string.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
				serial = Build.SERIAL;
			} else {
				Class<?> c =Class.forName("android.os.SystemProperties");
				Method get =c.getMethod("get", String.class);
				serial = (String)get.invoke(c, "ro.serialno");
			}
		} catch (Exception e) {
			e.printStackTrace();
			MPLog.e("e", "读取设备序列号异常："+e.toString());
		}
		return serial;
	}

	/**
	 * 获取 license 本地存储路径
	 * 1.SDK 根目录已包含包名时，直接使用 SDK 根目录
	 * 2.否则路径为 SDK 根目录/appPackageName
	 * @param appPackageName
	 * @return
	 */
	private static String getLicPath(String appPackageName) {
		String path = MPUtils.getSDKRootDir();
		// This is a substring test anywhere in the root, so a root "x/com.a" with package "com.a"
		// is kept as is; otherwise the result is "x/com.a" built from the root.
		if(path.contains(appPackageName)) {
			return path;
		}
		return path + File.separator + appPackageName;
	}
}
