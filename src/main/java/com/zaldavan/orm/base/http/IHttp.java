/*
 * doHttpInBackground runs on the worker thread after the request, and its return picks success or
 * failure. The pre-execute, result and cancel callbacks run on the main thread.
 */
package com.zaldavan.orm.base.http;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public interface IHttp {

	public boolean doHttpInBackground(HttpBean bean, Object cxt);

	public void onHttpPreExecute(HttpBean bean, Object cxt);

	public void onHttpProgressUpdate(HttpBean bean, Integer progress, Object cxt);

	public void onHttpExecuteSuccess(HttpBean bean, Object cxt);

	public void onHttpExecuteFailed(HttpBean bean, Object cxt);

	public void onHttpCancelled(HttpBean bean, Object cxt);
}
