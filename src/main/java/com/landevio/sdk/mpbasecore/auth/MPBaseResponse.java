/*
 * Result of a request as filled in by MPBaseOperateTools.parseResult: the server's code, message
 * and data strings, plus license, version and device-time fields that stay null unless their key
 * name appears in the reply text.
 */
package com.landevio.sdk.mpbasecore.auth;

import java.util.HashMap;

public class MPBaseResponse {
	public String  code;
	public String  msg;
	public String  data;
	public String  licFilePath;
	public String  upVersionUrl;
	public String  upVersionNum;
	public String  upContent;
	public String deviceValidDay;
	public String deviceAvailableTime;


	public static final String RESULT_SUCCESS="0";
	public static final String RESULT_CODE_SUCCESS="000";
	public static final String RESULT_CODE_NOT_FOUND_CARD_MSG="007";
	public static final String RESULT_CODE_DEVICE_INVALIDITY="008";
    public static final String RESULT_CODE_FOUND_NEW_VERSION="005";
	/**
	 * parseResult sets these two codes itself, for a request with no reply and for a reply that
	 * will not parse.
	 */
	public static final String RESULT_NO_NETWORK="-00001";
	public static final String RESULT_JSON_ERROR="-00002";
    public static final String RESULT_PERSON_NUM_EXISTS="10100";
	public static final String RESULT_CODE_ERROR="999";

	/**
	 * Only four codes have a message here; get returns null for any other code.
	 */
	public static final HashMap<String, String> resultsMap= new HashMap<String, String>();
	static{
		resultsMap.put(RESULT_SUCCESS, "请求成功");
		resultsMap.put(RESULT_NO_NETWORK, "连接服务器异常");
		resultsMap.put(RESULT_JSON_ERROR, "json解析异常");
		resultsMap.put(RESULT_PERSON_NUM_EXISTS, "人员编号已存在");
	}
}
