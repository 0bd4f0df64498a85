/*
 * Defines a client that sends one HTTP request per connection and returns a parsed result, along
 * with shared constants for the method, the parser and the payload keys. Callers run
 * setupConnection, then sendRequest, then closeConnection. sendRequest reads its payload from a
 * map keyed by the REQUEST_SEND_* names.
 */
package com.landevio.sdk.mpbasecore.net;

import java.util.HashMap;

public interface IMPHttpClient {
	//默认对http请求ENCODE_UTF8编码
	public static final int ENCODE_UTF8 = 0x00;
	
	public static final int REQUEST_TYPE_GET = 0x00;
	public static final int REQUEST_TYPE_POST = 0x01;
	
	public static final int RESPONSE_PARSER_TYPE_JSON = 0x00;
	public static final int RESPONSE_PARSER_TYPE_XML = 0x01;
	
	/**
	 * MPHttpClient parses only responses with exactly this status; any other code gives a null
	 * result.
	 */
	public static final int RESPONSE_SUCCESS_CODE = 200;
	
	public static final int DEFAULT_TIMEOUT = 30000;
	public static final int DEFAULT_READ_CACHE_SIZE = 1024;
	public static final int DEFAULT_RETRY_TIMES = 1;
	
	public static final String REQUEST_CONTENT_TYPE_FROM_DATA = "multipart/form-data";
	public static final String REQUEST_CONTENT_TYPE_JSON = "application/json";
	
	/**
	 * MPHttpClient casts the text content value to String and the file list value to
	 * ArrayList<MPFile>.
	 */
	public static final String REQUEST_SEND_TEXT_CONTENT_KEY = "content_data";
	public static final String REQUEST_SEND_FILE_LIST_KEY = "file_list";
	public static final String REQUEST_SEND_BYTE_BUFFER_KEY = "byte_buffer";
	
	public void closeConnection();
	public MPNetParseResult sendRequest(HashMap<String, Object> paramMap);
	public void setupConnection(String url, HashMap<String, String> properties);
}
