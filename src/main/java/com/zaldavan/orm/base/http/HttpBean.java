/*
 * Holds one HTTP request and, after it runs, its response. The URL, request type, arguments,
 * files, headers, caching and timeout settings go in; the status code, text or JSON body, response
 * headers, server time, and data code and message come out. The same object travels from HttpTask
 * to the executor and then to the IHttp callbacks, which read it and fill it in.
 */
package com.zaldavan.orm.base.http;

import android.util.Pair;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@NotProguard
public class HttpBean implements Serializable {

	/**
	 * Allowed values for cacheType; the setter stores any number without checking it against
	 * these.
	 */
	public static final int HTTP_CACHE_TYPE_NET = 1;
	public static final int HTTP_CACHE_TYPE_CACHE_NET = 2;
	public static final int HTTP_CACHE_TYPE_NET_CACHE = 3;

	/**
	 * Allowed values for responseDataType; JSON (1) is the default set below.
	 */
	public static final int HTTP_RESPONSE_DATA_TYPE_JSON = 1;
	public static final int HTTP_RESPONSE_DATA_TYPE_STRING = 2;
	public static final int HTTP_RESPONSE_DATA_TYPE_FILE = 3;
	public static final int HTTP_RESPONSE_DATA_TYPE_SW = 4;
	public static final int HTTP_RESPONSE_DATA_TYPE_SW_NEW = 5;

	// 请求的类型.
	public static final String REQTYPE_POST = "post";
	/**
	 * REQTYPE_POST is the default for reqType.
	 */
	public static final String REQTYPE_GET = "get";
	public static final String REQTYPE_RAW = "raw";

	// 请求的base url
	private String baseUrl;

	// 关于缓存的数据.
	// 缓存方式
	private int cacheType;
	// 缓存唯一性id
	private String cacheId;

	// 唯一性类型
	private int uniqueType;


	// 解析返回的数据的类型
	// 默认是json类型
	private int responseDataType = HTTP_RESPONSE_DATA_TYPE_JSON;

	private int ignoreSecurity = 0;

	// 关于网络的一些设置
	// 超时时间 单位是秒
	private int readTimeout = -1;
	// 是否显示loading对话框
	private boolean showLoading = true;

	// 是否为不使用缓存的请求
	private boolean noCacheRequest = false;

	/**
	 * Response fields keep their defaults (null or 0) until they are set after execution, so
	 * reading them earlier gives those defaults.
	 */
	private String responsetext;
	private JSONObject responseJson;
	private int statusCode;
	// 设置header参数的
	private Map<String, Object> mHeaderData = new HashMap<String, Object>();
	// 返回的header信息存放的地方
	private Map<String, Object> responseHeader = new HashMap<String, Object>();
	// 设置的数据, 一般格式是key+value
	private List<Pair<String, Object>> mPostData = new ArrayList<Pair<String, Object>>();
	// 请求中附带的文件数据
	private List<Pair<String, File>> fileData = new ArrayList<Pair<String, File>>();
	// 获取其他的自定义的额外数据.
	private Map<String, Object> otherData = new HashMap<String, Object>();
	// 请求的type，分为REQTYPE---上面
	private String reqType = HttpBean.REQTYPE_POST;
	private long serverTime;

	// 返回数据的code和msg
	private String dataCode;
	private String dataMsg;

	/**
	 * A fixed id keeps serialized beans readable while the field layout stays the same.
	 */
	private static final long serialVersionUID = -3621073717516223092L;

	/**
	 * Returns the live list rather than a copy, so caller changes alter the request.
	 */
	public List<Pair<String, Object>> getArgs() {
		return mPostData;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getCacheId() {
		return cacheId;
	}

	public int getCacheType() {
		return cacheType;
	}

	public String getDataCode() {
		return dataCode;
	}

	public String getDataMsg() {
		return dataMsg;
	}

	public List<Pair<String, File>> getFileData() {
		return fileData;
	}

	public int getIgnoreSecurity() {
		return ignoreSecurity;
	}

	/**
	 * otherData, mHeaderData and responseHeader are likewise returned as live maps, and their
	 * getters are the only way to add entries.
	 */
	public Map<String, Object> getOtherData() {
		return otherData;
	}

	/**
	 * -1 by default. HttpTask treats any value below 5 as unset and falls back to the stored
	 * default timeout.
	 */
	public int getReadTimeout() {
		return readTimeout;
	}

	public String getReqType() {
		return reqType;
	}

	public int getResponseDataType() {
		return responseDataType;
	}

	public Map<String, Object> getResponseHeader() {
		return responseHeader;
	}

	public JSONObject getResponseJson() {
		return responseJson;
	}

	public String getResponsetext() {
		return responsetext;
	}

	public long getServerTime() {
		return serverTime;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getUniqueType() {
		return uniqueType;
	}

	public Map<String, Object> getmHeaderData() {
		return mHeaderData;
	}

	public boolean isNoCacheRequest() {
		return noCacheRequest;
	}

	public boolean isShowLoading() {
		return showLoading;
	}

	/**
	 * Appends rather than replaces, so repeated keys are all sent: setArgs("a",1) then
	 * setArgs("a",2) leaves two entries.
	 */
	public void setArgs(String key, Object value) {
		this.mPostData.add(new Pair<String, Object>(key, value));
	}

	/**
	 * A null list is ignored; the pairs are appended after any existing ones.
	 */
	public void setArgs(List<Pair<String, Object>> value) {
		if(value != null) {
			this.mPostData.addAll(value);
		}
	}

	/**
	 * Entries are appended in the map's iteration order, which for a HashMap is not insertion
	 * order; a null map is ignored.
	 */
	public void setArgs(Map<String, Object> value) {
		if(value != null) {
			Iterator<String> iterator = value.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				this.mPostData.add(new Pair<String, Object>(key, value.get(key)));
			}
		}
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	public void setDataMsg(String dataMsg) {
		this.dataMsg = dataMsg;
	}

	public void setIgnoreSecurity(int ignoreSecurity) {
		this.ignoreSecurity = ignoreSecurity;
	}

	public void setNoCacheRequest(boolean noCacheRequest) {
		this.noCacheRequest = noCacheRequest;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public void setResponseDataType(int responseDataType) {
		this.responseDataType = responseDataType;
	}

	public void setResponseJson(JSONObject responseJson) {
		this.responseJson = responseJson;
	}

	public void setResponsetext(String responsetext) {
		this.responsetext = responsetext;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setUniqueType(int uniqueType) {
		this.uniqueType = uniqueType;
	}
}
