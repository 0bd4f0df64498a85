/*
 * Runs one HTTP request as an AsyncTask on a shared cached thread pool. Construction chooses or
 * creates an OkHttpClient and starts execution at once, so the task must not be executed again. In
 * the background it checks connectivity, has HttpFactory run the request into the HttpBean, then
 * lets the IHttp callback process the bean and report success. On the main thread the result goes
 * to the success or failure callback only while the owning Fragment is visible, the Activity is
 * not finishing, or the owner is a Service. Clients live in a static map shared by all tasks.
 */
package com.zaldavan.orm.base.http;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * http异步请求类
 */
@NotProguard
public class HttpTask extends AsyncTask<HttpBean, Integer, Void> {

	private HttpBean bean;
	private IHttp task;
	private Object cxt;
	/**
	 * Set by doHttpInBackground; true selects onHttpExecuteSuccess. It stays false when there is
	 * no network.
	 */
	private boolean errorCode = false;
	private OkHttpClient curClient;

	/**
	 * Entries are never removed, so one client is kept per distinct key for the life of the
	 * process.
	 */
	private static Map<String, OkHttpClient> clientMap = new HashMap<String, OkHttpClient>();
	private static ExecutorService executor = Executors.newCachedThreadPool();
	
	private static final int DEFAULT_TIMEOUT = 5;	//最小超时时间(秒)，小于该值时使用默认设置

	public HttpTask(HttpBean bean, IHttp task, Context cxt) {
		super();
		this.bean = bean;
		this.task = task;
		this.cxt = cxt;
		// The client is chosen on the constructing thread, before executeOnExecutor starts the
		// background work that uses it.
		curClient = getClient(bean, cxt);
		this.executeOnExecutor(HttpTask.getExecutor(), bean);
	}

	public HttpTask(HttpBean bean, IHttp task, Fragment cxt) {
		super();
		this.bean = bean;
		this.task = task;
		this.cxt = cxt;
		// Uses the fragment's activity as context, so the fragment must be attached when the task
		// is created.
		curClient = getClient(bean, cxt.getActivity());
		this.executeOnExecutor(HttpTask.getExecutor(), bean);
	}
	
	/**
	 * Connect stays 10 and write starts at 30. A bean readTimeout of 20 makes read and write 20. A
	 * readTimeout of -1 with a stored default of 8 makes both 8; with a stored default of 3, both
	 * stay 30.
	 */
	public static OkHttpClient getClient(HttpBean bean, Context context) {
		long connectTimeout = 10;
		long writeTimeout = 30;
		long readTimeout;
		boolean noCache;
		String hostName = "";// 请求地址的主机名

		// A null bean has no URL, so the host part of the key stays empty and noCache is false.
		if (bean == null) {
			int defaultNetTimeOut = PreferCIUtils.getInstance(context).getDefaultNetTimeOut();	//读取用户手动设置的网络超时
			if (defaultNetTimeOut >= DEFAULT_TIMEOUT) {
				writeTimeout = defaultNetTimeOut;
			}
			readTimeout = writeTimeout;
			noCache = false;
		} else {
			if(bean.getReadTimeout() >= DEFAULT_TIMEOUT) {
				readTimeout = bean.getReadTimeout();
				writeTimeout = bean.getReadTimeout();
			} else {
				int defaultNetTimeOut = PreferCIUtils.getInstance(context).getDefaultNetTimeOut();	//读取用户手动设置的网络超时
				if (defaultNetTimeOut >= DEFAULT_TIMEOUT) {
					writeTimeout = defaultNetTimeOut;
				}
				readTimeout = writeTimeout;
			}
			// 获取请求地址的主机名
			Uri uri = Uri.parse(bean.getBaseUrl());
			// getHost returns null for a URL without a host, and StringBuffer appends that as the
			// text "null" in the key.
			hostName = uri.getHost();
			noCache = bean.isNoCacheRequest();
		}

		logger.e("readTimeout : " + readTimeout);
		// 以超时设置、缓存设置和主机名作为客户端缓存的key
		StringBuffer sb = new StringBuffer("key1");
		sb.append(connectTimeout)
				.append(writeTimeout)
				.append(readTimeout)
				.append(noCache)
				.append(hostName);
		String s = sb.toString();

		OkHttpClient localClient = clientMap.get(s);
		if (localClient == null) {
			logger.e("\u7f51\u7edc\u8bf7\u6c42\u65f6\u521b\u5efa\u65b0\u7684OkHttpClient");

			localClient = HttpFactory.getInstance(context).getClient(connectTimeout, writeTimeout, readTimeout, noCache, hostName);
			clientMap.put(s, localClient);
		} else {
			logger.e("\u7f51\u7edc\u8bf7\u6c42\u65f6\u4f7f\u7528\u5df2\u6709\u7684OkHttpClient");
		}

		return localClient;
	}
	
	private static ExecutorService getExecutor() {
		if(executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	@Override
	protected Void doInBackground(HttpBean... params) {
		// 先检测是否有网络
		boolean flag = false;
		// A cached true is trusted as is; only a false flag is refreshed from the system, using
		// the owner's context.
		if (NetworkUtil.getIS_CONNECTED()) {
			flag = true;
		} else {
			if (cxt instanceof Fragment) {
				Fragment f = (Fragment) cxt;
				NetworkUtil.getNetworkInfo(f.getActivity());
			} else if (cxt instanceof Activity) {
				Activity a = (Activity) cxt;
				NetworkUtil.getNetworkInfo(a);
			} else if (cxt instanceof Service) {
				Service s = (Service) cxt;
				NetworkUtil.getNetworkInfo(s);
			}
			flag = NetworkUtil.getIS_CONNECTED();
		}
		if (flag) {
			// For any other owner type, a stays null. That only matters if HttpFactory has not
			// been created yet.
			Context a = null;
			if (cxt instanceof Fragment) {
				Fragment f = (Fragment) cxt;
				a = f.getActivity();
			} else if (cxt instanceof Activity) {
				a = (Activity) cxt;
			} else if(cxt instanceof Service) {
				a = (Service) cxt;
			}
			HttpFactory httpFactory = HttpFactory.getInstance(a);
			httpFactory.excute(bean, curClient);
			// Runs after excute has received the bean, and its return value decides which result
			// callback runs.
			errorCode = task.doHttpInBackground(bean, cxt);
		} else {
			logger.e("----network is disconnect--cancel http request--");
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		task.onHttpCancelled(bean, cxt);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Only Fragment, Activity and Service owners can pass. Any other context type, a hidden
		// fragment or a finishing activity gets no result callback.
		if (cxt != null) {
			boolean flag = false;
			if (cxt instanceof Fragment) {
				Fragment f = (Fragment) cxt;
				flag = f.isVisible();
			} else if (cxt instanceof Activity) {
				flag = !((Activity) cxt).isFinishing();
			} else if(cxt instanceof Service) {
				flag = true;
			}
			if (flag) {
				if(errorCode) {
					task.onHttpExecuteSuccess(bean, cxt);
				} else {
					task.onHttpExecuteFailed(bean, cxt);
				}
			} else {
				logger.e("-------\u4e0d\u7528\u6267\u884conPostExecute\u65b9\u6cd5\u4e86...");
			}
		} else {
			logger.e("------cxt------is---null--");
		}
	}

	@Override
	protected void onPreExecute() {
		task.onHttpPreExecute(bean, cxt);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		logger.e(values);
	}

}
