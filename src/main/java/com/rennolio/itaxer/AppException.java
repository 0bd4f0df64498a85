/*
 * Wraps another exception together with a numeric category from the TYPE_* constants. The private
 * constructors are reached only through static factories, and each factory fixes one category:
 * json, http or network. Each factory has an overload that also records a code and the request
 * text, which are read back through getCode and getRequest.
 */
package com.rennolio.itaxer;

/**
 * 自定义异常处理类,主要是处理运行异常
 * 
 */

public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = 1L;

	public final static int TYPE_NETWORK = 1;//网络访问出现异常
	public final static int TYPE_IO = 2;//IO异常
	public final static int TYPE_SOCKET = 3;//Socket异常
	public final static int TYPE_HTTP = 4;//HTTP异常
	public final static int TYPE_JSON = 5;//JSON解析异常
	
	//用于扩展，记录具体是哪一种异常
	private String code;
	//请求信息
	private String request;
	//异常类型
	private int type;

	/**
	 * Hands the wrapped exception to Exception as its cause; code and request stay null.
	 */
	private AppException(int type, Exception excp) {
		super(excp);
		this.type = type;
	}
	
	/**
	 * Records the category plus the code and request strings so callers can read them back through
	 * the getters.
	 */
	private AppException(int type, String code, String request, Exception excp) {
		this.type = type;
		this.code = code;
		this.request = request;
	}

	/**
	 * Returns the category constant chosen by the factory, e.g. 5 for an instance built by
	 * json(...).
	 */
	public int getType() {
		return this.type;
	}
	
	public String getCode(){
		return this.code;
	}
	
	public String getRequest(){
		return this.request;
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		
	}

	/**
	 * 提供JSON解析异常的抛出
	 * @param e
	 * @return
	 */
	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, e);
	}
	
	
	/**
	 * 提供JSON解析异常的抛出
	 * @param e
	 * @return
	 */
	public static AppException json(String code, String request, Exception e) {
		return new AppException(TYPE_JSON, code, request, e);
	}
	
	/**
	 * 提供HTTP异常的抛出
	 * @param e
	 * @return
	 */
	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP, e);
	}
	
	
	/**
	 * 提供HTTP异常的抛出
	 * @param e
	 * @return
	 */
	public static AppException http(String code, String request, Exception e) {
		return new AppException(TYPE_HTTP, code, request, e);
	}
	
	/**
	 * 提供网络异常的抛出
	 * @param e
	 * @return
	 */
	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, e);
	}
	
	/**
	 * 提供网络异常的抛出
	 * @param e
	 * @return
	 */
	public static AppException network(String code, String request, Exception e) {
		return new AppException(TYPE_NETWORK, code, request, e);
	}
}
