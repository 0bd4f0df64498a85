package com.landevio.sdk.mpbasecore.auth;

public class MPAuthorityRequest {
	public static String	DEFAULT_AUTH_IP = "203.0.113.10"; // 默认授权服务

	public static String	DEFAULT_AUTH_PORT = "10006"; // 默认授权服务

	public String ip = DEFAULT_AUTH_IP; // 授权服务IP地址

	public String port = DEFAULT_AUTH_PORT; // 授权服务端口

	public String appPackageName;		// SDK 包名称（用来区分不同 app 相同 projectId 避免授权文件冲突）

	public String projectId;			// SDK项目号id（projectId）

	public String businessCode = null; // SDK厂商代码

	public String deviceCode = "1"; // 设备代码

	public String location = "examplevendor"; // 设备地理位置

	public String invalidDate = "2038-1-2";	// 许可有效期
}
