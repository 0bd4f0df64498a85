/*
 * Loads an IHttpExec implementation by reflection on first use, passing the context to its
 * one-argument constructor. It keeps one shared instance that forwards request execution and
 * OkHttpClient creation to that executor. When loading fails, the executor stays null, so excute
 * does nothing and each getClient returns null. Exceptions thrown by the executor are logged
 * rather than propagated. HttpTask uses both parts: getClient for the clients it caches, and
 * excute to run each request.
 */
package com.zaldavan.orm.base.http;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.lang.reflect.Constructor;

import okhttp3.OkHttpClient;

public final class HttpFactory {
	private IHttpExec exec;

    private static HttpFactory instance;

    @NotProguard
    public static final HttpFactory getInstance(Context context) {
        if (instance == null) {
            instance = new HttpFactory(context);
        }

        return instance;
    }

    @NotProguard
	private HttpFactory(Context context) {
    	try {
			if(StringUtils.notNull("com.zaldavan.orm.lib.cibase.http.HttpExec")) {
				Class<?> classType = Class.forName("com.zaldavan.orm.lib.cibase.http.HttpExec");
				logger.e("=======>" + classType.getName());
				// Requires a public constructor taking exactly one Context. Otherwise
				// NoSuchMethodException sends control to the catch and exec stays null.
				Constructor<?> localConstructor = classType.getConstructor(Context.class);
				logger.e("=========>" + localConstructor);
				exec = (IHttpExec)localConstructor.newInstance(context);
			} else {
				logger.e("--------------your project not implement IHttpExec--------------");
			}
		} catch (Exception e) {
			logger.myerror("class not found");
		}
    }



    @NotProguard
    public void excute(HttpBean bean, OkHttpClient client) {
    	try {
			if(exec != null) {
				exec.excute(bean, client);
			}
		} catch (Exception e) {
			logger.e(e);
		}
    }

    @NotProguard
    public OkHttpClient getClient(long readTimeout, long connectTimeout, long writeTimeout) {
    	try {
			if(exec != null) {
				return exec.getClient(readTimeout, connectTimeout, writeTimeout);
			}
		} catch (Exception e) {
			logger.e(e);
		}
    	return null;
    }

    @NotProguard
    public OkHttpClient getClient(long readTimeout, long connectTimeout, long writeTimeout, boolean noCache) {
    	try {
			if(exec != null) {
				return exec.getClient(readTimeout, connectTimeout, writeTimeout, noCache);
			}
		} catch (Exception e) {
			logger.e(e);
		}
    	return null;
    }

    @NotProguard
    public OkHttpClient getClient(long readTimeout, long connectTimeout, long writeTimeout, boolean noCache, String hostName) {
    	try {
			if(exec != null) {
				return exec.getClient(readTimeout, connectTimeout, writeTimeout, noCache, hostName);
			}
		} catch (Exception e) {
			logger.e(e);
		}
    	return null;
    }
}
