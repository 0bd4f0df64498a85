/*
 * Applies one shared policy to HTTP results: doHttpInBackground judges a response only by its
 * status code, and onHttpExecuteFailed shows a toast unless the constructor turned that off. The
 * remaining callbacks of the interface are left empty.
 */
package com.zaldavan.orm.lib.ci.http;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.http.HttpBean;
import com.zaldavan.orm.base.http.IHttp;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.utils.ORM;

@NotProguard
public class CIMHttp implements IHttp{

	private boolean showErrorToast=true;//默认显示toast，也可以外部设置不显示
	public CIMHttp() {
		super();
	}
	
	/**可设置是否显示调用网络的全局出错信息*/
	public CIMHttp(boolean showErrorToast) {
		super();
		this.showErrorToast = showErrorToast;
	}

	@Override
	public boolean doHttpInBackground(HttpBean httpBean, Object httpParams) {
		boolean status = false;
		try {
			// Any exception here, such as a null httpBean, is logged and the call reports false.
			// Example: 200 and 299 pass; 199, 300 and 404 fail.
			int dataMark=httpBean.getStatusCode();
			//只要返回码为2xx就认为是正确的!
			if(dataMark>=200&&dataMark<300){
				status=true;
			}
		} catch (Exception e) {
			logger.e(e);
		}
	    return status;
	}
	/**
	 * 全局的返回接口,
	 * 此处全局统一处理toast*/
	public void showFailedToast(HttpBean httpBean, Object httpParams) {
		// Prefers the server's message; when StringUtils.isNull says it is missing, falls back to
		// the cw_http_error string from the app's resources.
		if(StringUtils.isNull(httpBean.getDataMsg())){
			RLToast.showRLToast(ORM.getInstance().getApplication(), ResUtils.getRes(ORM.getInstance().getApplication()).getString("cw_http_error"));
		}else{
			RLToast.showRLToast(ORM.getInstance().getApplication(), httpBean.getDataMsg());
		}
	}
	@Override
	public void onHttpExecuteFailed(HttpBean httpBean, Object httpParams) {
		if(this.showErrorToast){
			this.showFailedToast(httpBean, httpParams);
		}
	}

	@Override
	public void onHttpCancelled(HttpBean httpBean, Object httpParams) {
		
	}

	@Override
	public void onHttpExecuteSuccess(HttpBean httpBean, Object httpParams) {
		
	}

	@Override
	public void onHttpPreExecute(HttpBean httpBean, Object httpParams) {
		
	}

	@Override
	public void onHttpProgressUpdate(HttpBean httpBean, Integer progress,
			Object httpParams) {
		
	}
}
