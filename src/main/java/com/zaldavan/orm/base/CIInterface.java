/*
 * Contract a page host exposes to plugins. It covers title bar and navigation controls, web view
 * size and URL queries, and running JavaScript with or without a JsCallback. It also covers
 * refresh and load-more animations, status bar styling, permission requests, activity launches
 * tied to a plugin, tab selection and generic message passing. CIPlugin holds one implementation
 * and forwards most of its helpers to it, so changing a signature here changes what every plugin
 * can reach.
 */
package com.zaldavan.orm.base;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.PermissionUtils;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

@NotProguard
public interface CIInterface {
	/**
	 * 获取web页面的pageID 用于跳转
	 */
	public String getPageId();
	/**
	 * 设置webView模式
	 * @param mode
	 */
	void setMode(int mode);
	/** 
     * 显示/隐藏CIActivity 标题
     */
	void showCiTitleBar(String titleBarTag);
	
	/**
	 * 显示/隐藏CIActivity左侧按钮
	 * @param title
	 * @param url
	 */
	void showCiLeftMenu(String title, String url);
	
	void hiddenCiLeftMenu();

	/**
	 * 设置标题
	 * @param title
	 * @param subTitle
	 */
	void setCiTitle(String title, String subTitle);
	
	/**
	 * 获取webview 当前url
	 */
	String getWebViewUrl();
	
	/**
	 * 获取webview 高度
	 * @return webview height
	 */
	int getWebViewHeight();
	
	/**
	 * 获取webview 宽度
	 * @return int
	 */
	int getWebViewWidth();
	
	void setCiNavMenu(String title, String url);
	void setCiNavBackBtn(String title);
	void setCiNavBackBtnImg(String imgUrl);

	//设置导航按钮们
	void setCiNavButtons(JSONArray jsonArray);
	
	/**
	 * 跳转到其他App的scheme
	 */
	public void jumpOtherAppScheme(Context context, String scheme, String pkgName, String downloadUrl);
	
	
	ViewGroup getWebView();
	
	/**
	 * CIPlugin.errorCallback calls this with a "pluginName.args : " prefix in errCode and the raw
	 * message in errorMessage.
	 */
	void execJsError(String errCode, String errorMessage);
	
	/**
	 * 显示 CIActivity 加载对话框
	 */
	public void showCiBufferDialog();
	
	/**
	 * 隐藏 CIActivity 加载对话框
	 */
	public void dismissCiBufferDialog();
	
	int getWebViewContentHeight();
	float getWebViewScale();
	
	/**
	 * The CIArgs carries the callback name (cbCallback) and call identity; params are passed as
	 * separate strings.
	 */
	void execJs(CIArgs args, String... params);
	/**
	 * Same as the overload above, but with a JsCallback whose onReceiveValue takes a string.
	 */
	void execJs(CIArgs args, JsCallback callback, String... params);

	int getBackToClose();
	void bindButton(String cipArgs);
	
	/**
	 * 停止上拉的动画
	 */
	void stopLoadmore();
	
	/**
	 * 停止下拉的动画
	 */
	void stopRefreshUpdate();
	
	void startLoadmore();
	void startRefreshUpdate();

	//判断Activity是否处于暂停状态
	boolean isActivityPaused();

	//设置状态栏占位的文字颜色类型
	void setStatusBarHoldTxtColorType(String str);

	//设置状态栏占位的背景色
	void setStatusBarHoldBgColor(String str);

	//设置app是否植入状态栏
	void setStatusBarExtend(boolean isExtend);

	/**
	 * Takes the requesting plugin; CIPlugin.startActivityForResult passes itself here, and
	 * CIPlugin declares onActivityResult as the matching hook.
	 */
	void startActivityForResult(CIPlugin cipPlugin, Intent intent, int requestCode);
	/**
	 * CIPlugin's three-argument startActivityForResult passes its cropSaveType value as flags.
	 */
	void startActivityForResult(CIPlugin cipPlugin, Intent intent, int requestCode, int flags);

	void jumpCorpImageActivity(CIPlugin plugin, String savePath, double ratioWH, boolean saveUrlCache, int requestCode);

	//消息过滤
	void setNoticeFilter(String pluginName, String methodName, boolean needFilter);

	/**
	 * CIPlugin.startActivity(Intent) forwards here after checking that its host reference is not
	 * null.
	 */
	void startActivity(Intent intent);

	void startActivity(Intent intent, int requestCode);

	/**
	 * Exposes the host's ExecutorService so callers can submit work off the calling thread.
	 */
	ExecutorService getThreadPool();
	String getCcUrl();
	ViewGroup getRLTitleMainLayout();
	String getSourceUrl();

	void execJsString(String jsScript);
	void execJsString(String jsScript, JsCallback callback);
	
	BaseFragmentActivity getCIActivity();

	/**
	 * 用于title退出操作
	 * @param type
	 */
	void logout(int type);

	/**
	 * 获取页面的pagebundle
	 */
	String getPageBundle();

	/**
	 * Older form that names the callback directly; the CIArgs overloads carry that name in
	 * cbCallback instead.
	 */
	@Deprecated
	void execJs(String callbackName, String... params);

	/**
	 * 通过title按钮关闭当前页面
	 * @param closeAppActionId
	 * @param from
	 */
	void doClickBackBtnBeforeFinish(String closeAppActionId, int from);
	/**
	 * Takes an array of codes; CIPlugin's single-code overload wraps its code in a one-element
	 * array before calling this.
	 */
	void requestPermission(PermissionUtils.REQUESTCODE[] requestCodes, PermissionUtils.PermissionGrant permissionGrant);

	String getSelectedTab();

	String getSelectedTabIndicator();

	void setSelectedTabIndicator(String indicator);

	void setSelectedTab(String tab);

	/**
	 * 用于处理h5进行的操作
	 * @param actionName
	 * @param msg
	 */
	Object onMessage(String actionName, Object msg);

	void setTitleTextSize(String textSize);
	void syncWebviewTitle(String title);
	/**
	 * 通过这个方法设置一个下载请求的监听
	 *
	 * @param url                downloadListener.onDownloadStart.
	 * @param userAgent          downloadListener.onDownloadStart.
	 * @param contentDisposition downloadListener.onDownloadStart.
	 * @param mimetype           downloadListener.onDownloadStart.
	 * @param contentLength      downloadListener.onDownloadStart.
	 */
	void webViewDownLoad(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

	void setCiTitleBarBg(String titleBarBg);

	String getErroUrl();

	/**
	 * Takes a plugin, presumably the one to receive activity results.
	 */
	void setActivityResultCallback(CIPlugin plugin);
}
