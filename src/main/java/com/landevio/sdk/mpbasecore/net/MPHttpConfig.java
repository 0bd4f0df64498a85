/*
 * Mutable settings read by MPHttpClient. The defaults give a POST multipart request parsed as
 * JSON, a 30000 ms timeout and 1024-byte read chunks.
 */
package com.landevio.sdk.mpbasecore.net;

public class MPHttpConfig {
	public int retryTimes = 1;
	public int parseType = 0; // json response
	public int requestType = 1; // post request
	public int encodeSet = 0;
	public int cacheSize = 1024;
	public int timeOut = 30000;
	public boolean keepAlive = true;
	public boolean useCaches = false;
	public String boundary = "";
	public String userAgent = "";
	public String contentType = "multipart/form-data";
	public String fileContentType = "";
}
