/*
 * Result constants and a code and msg holder returned by MPAuthorityOnline. RESULT_CODE_SUCCESS
 * "000" is the value getLicenseFile checks, and it differs from RESULT_SUCCESS "0", so code must
 * be compared against the right one.
 */
package com.landevio.sdk.mpbasecore.auth;

public class MPAuthorityResponse {
	public static final String RESULT_SUCCESS = "0"; // 成功

	public static final String RESULT_NO_NETWORK = "-00001"; // 网络异常

	public static final String RESULT_JSON_ERROR = "-00002"; // Json解析异常

	public static final String RESULT_CODE_SUCCESS = "000"; // 成功

	public static final String RESULT_CODE_FOUND_NEW_VERSION = "005"; // 发现最新版本

	public static final String RESULT_CODE_NOT_FOUND_CARD_MSG = "007"; // 卡下发异常

	public static final String RESULT_CODE_DEVICE_INVALIDITY = "008"; // 该设备认证无效

	public static final String RESULT_CODE_ERROR = "999"; // 异常

	public static final String RESULT_PERSON_NUM_EXISTS = "10100"; // 人员数量已存在

	public String code; // 错误代码

	public String msg; // 描述
}
