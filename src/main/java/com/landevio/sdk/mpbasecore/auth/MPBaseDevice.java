package com.landevio.sdk.mpbasecore.auth;

public class MPBaseDevice {

	public String deviceCode; // 设备代码

	public String businessCode; // 商家
	
	public String location; // 设备地理位置

	public String macNo; // 机器设备 MAC

	public String macList; // 设备标识信息

	public String softType; // 软件类型

	public String appPackageName; // SDK包名称

	public String projectId;	// SDK项目号id（projectId）

	public String deviceIp; // 设备 IP

	public String deviceType; // 设备类型

	public String appVersion; // 客户端软件版本号

	public String invalidDate;	// 许可有效期
}
