/*
 * HttpFactory loads this executor by reflection. excute receives the bean and a client to perform
 * a request, and the getClient overloads build clients from timeouts, a cache flag and a host
 * name.
 */
package com.zaldavan.orm.base.http;

import com.zaldavan.orm.base.annotation.NotProguard;

import okhttp3.OkHttpClient;

@NotProguard
public interface IHttpExec {
	
	public void excute(HttpBean bean, OkHttpClient client);
	
	public OkHttpClient getClient(long readTimeout, long connectTimeout, long writeTimeout);

	public OkHttpClient getClient(long readTimeout, long connectTimeout, long writeTimeout, boolean noCache);

	public OkHttpClient getClient(long readTimeout, long connectTimeout, long writeTimeout, boolean noCache, String hostName);
}
