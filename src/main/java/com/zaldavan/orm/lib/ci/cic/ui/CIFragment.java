/*
 * Hosts one web page inside a fragment and turns native events into calls to page scripts.
 * onViewCreated finds the container, refresh layout and web view in the layout, attaches keyboard
 * and pull-to-refresh handlers, then loads the page URL. The lifecycle callbacks pass pause,
 * resume and destroy on to the web view; in tab activities the tabVisible flag gates this. Menu
 * clicks, refresh gestures and local broadcasts become script calls through the execJs overloads,
 * which do nothing while webView is null. A plugin that starts an activity is kept in
 * activityResultPlugin so the result can be routed back to it, and its class name survives
 * recreation through the saved state.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.JsCallback;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.ui.dialog.LoadingDialogFragment;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.DocumentUtils;
import com.zaldavan.orm.base.utils.DownloadUtil;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UrlChange;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.CIWebView;
import com.zaldavan.orm.lib.ci.cic.SoftKeyboardStateWatcher;
import com.zaldavan.orm.lib.ci.cic.model.NoticeFilter;
import com.zaldavan.orm.lib.cibase.pulltorefresh.PtrClassicDefaultFooter;
import com.zaldavan.orm.lib.cibase.pulltorefresh.PtrClassicDefaultHeader;
import com.zaldavan.orm.lib.cibase.pulltorefresh.PtrDefaultHandler;
import com.zaldavan.orm.lib.cibase.pulltorefresh.PtrDefaultHandler2;
import com.zaldavan.orm.lib.cibase.pulltorefresh.PtrFrameLayout;
import com.zaldavan.orm.lib.cibase.pulltorefresh.PtrHandler2;
import com.zaldavan.orm.lib.cibase.ui.BaseTabFragActivity;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * Implements CIInterface, so plugins and the web view call back into the page through this
 * fragment; most of those methods forward to webView or to the host activity.
 */
public class CIFragment extends BaseFragment implements CIInterface {


	private FrameLayout mainContainer;

	private CIWebView webView;
/*-------------------------------------------------------------------------------------------------*/
	private String callbackClassName;//恢复状态后用于重新取得activityResultPlugin的插件类名
	/**
	 * Gates both showing and dismissing the loading dialog; nothing in this class sets it to
	 * anything but true.
	 */
	private boolean bufferDialogEnabled = true;
	/**
	 * Starts true, so broadcasts that arrive before the first onResume are filtered as if the page
	 * were paused; onResume clears it and onPause sets it.
	 */
	private boolean activityPaused=true;


	/**
	 * Holds the single receiver of the next activity result; each startActivityForResult,
	 * setActivityResultCallback and jumpCorpImageActivity call overwrites it.
	 */
	private CIPlugin activityResultPlugin = null;//插件
	private CIPlugin pendingPlugin = null;


	/**
	 * Created once per fragment and handed to callers through getThreadPool; a cached pool creates
	 * threads on demand and reuses idle ones.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();//线程池
	private PtrFrameLayout refreshLayout = null;



	/**
	 * Keyed by plugin name; setNoticeFilter adds and updates entries, and noticeReceiver reads
	 * them only while the page is paused.
	 */
	private Map<String,NoticeFilter> noticeFilters = new HashMap<String,NoticeFilter>();

	/**
	 * Registered in onCreate and unregistered in onDestroy; turns each broadcast into a script
	 * call named pluginName.methodName, with the string array as arguments.
	 */
	private BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.zaldavan.notice.callback".equals(intent.getAction())){
				String plugin = intent.getStringExtra("pluginName");
				String method = intent.getStringExtra("methodName");
				String[] params = intent.getStringArrayExtra("params");

				CIArgs args = new CIArgs();
				args.cbCallback = plugin+"."+method;
				// Stays false when the plugin has no filter, so a paused page drops notices from
				// unfiltered plugins.
				boolean exec = false;
				if(noticeFilters.containsKey(plugin)){
					NoticeFilter filter = noticeFilters.get(plugin);
					if(filter.defaultValue){
						exec = true;
					}else{
						exec = filter.getFlag(method);
					}
				}
				// Example: a filter for "pay" with defaultValue false and flag "done" set true;
				// while paused, pay.done runs and pay.other is dropped; while resumed, both run.
				if(activityPaused){//页面处于暂停状态时，只执行过滤器允许的通知
					if(exec){
						execJs(args, params);
					}
				}else{
					execJs(args, params);
				}
			}
		}
	};

	private boolean tabVisible = true;



	@Override
	@NotProguard
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			callbackClassName = savedInstanceState.getString("callbackClass");//恢复保存的回调插件类名
		}
		// Volume keys change media volume while this activity is in front; the receiver registered
		// next only gets in-process broadcasts with the notice action.
		getRLActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);//音量键控制媒体音量
		//注册本地广播，接收页面通知
		LocalBroadcastManager.getInstance(getCIActivity()).registerReceiver(noticeReceiver,new IntentFilter("com.zaldavan.notice.callback"));
	}




	@Override
	@NotProguard
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the class name rather than the plugin object; handleActivityResult later asks
		// pluginManager for a plugin by this name.
		if (this.activityResultPlugin != null) {
			outState.putString("callbackClass", this.activityResultPlugin.getClass().getName());//通过插件类的类名，保存
		}
	}

	@Override
	@NotProguard
	public String getPageId(){
		return pageId;
	}

	@Override
	@NotProguard
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.e("onActivityCreated");
	}

	@Override
	@NotProguard
	public int getLayoutId() {
		return R.layout.orm_widget_ba_ci_content;
	}

	@Override
	@NotProguard
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.parseArguments(view, savedInstanceState);
	}


	/**
	 * Does all the view setup: looks up the three views, watches the keyboard, initialises the web
	 * view with the forbidden plugins, applies the back-button flag, sets up refresh, then loads
	 * the URL. webView must be assigned before these calls; the back-button and load steps
	 * silently skip if the lookup returned null.
	 */
	private void parseArguments(View view, Bundle savedInstanceState) {
		this.mainContainer = (FrameLayout) view.findViewById(R.id.main_content);
		refreshLayout = (PtrFrameLayout)view.findViewById(R.id.rotate_header_web_view_frame);
		this.webView = (CIWebView) view.findViewById(R.id.ciWebView);
		//键盘变化监听器
		SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(webView);
		// Passes "1" when the keyboard opens and "0" when it closes to window.cbOnKeyboardChange;
		// a hidden fragment, such as a background tab, gets neither.
		softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				logger.e("-------KeyboardOpened----------------");
				if(webView!=null && isVisible()){
					webView.execJs(new CIArgs("window.cbOnKeyboardChange"),null,"1");
				}
			}
			@Override
			public void onSoftKeyboardClosed() {
				logger.e("-------KeyboardClosed----------------");
				if(webView!=null && isVisible()){
					webView.execJs(new CIArgs("window.cbOnKeyboardChange"),null,"0");
				}
			}
		});


		/*------------------------webview-------------------*/
		this.webView.init(this, this.getPageForbiddenPlugin());

		// Only the exact string "1" turns on back-button interception; null or any other value
		// turns it off.
		this.setHoldBackBtnClick("1".equals(this.tholdBackBtnClick));//点击处理,后退按钮

		this.applyDefaultStyle();
		// The stored url is formatted by UrlChange first, and loadCIUrl passes lastBaseUrl along
		// with it.
		loadCIUrl(UrlChange.formatForLoadURL(this.url));
	}


	/**
	 * 设置复制状态
	 * @param longClickCopy
	 */
	@Override
	@NotProguard
	public void setLongClickCopy(boolean longClickCopy){
		// When true, the listener returns true and so consumes the long press before the web
		// view's own long-press handling; passing false leaves any listener set earlier in place.
		if(webView!=null && longClickCopy){
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
		}
	}


	/**
	 * 设置是否拦截返回按钮点击
	 * @param holdBackBtnClick
	 */
	@Override
	@NotProguard
	public void setHoldBackBtnClick(boolean holdBackBtnClick){
		if(webView!=null){
			webView.setHoldBackBtnClick(holdBackBtnClick);
		}
	}



	/**
	 * 上下拉刷新
	 */
	private void applyDefaultStyle(){
		// Header and footer are added both as views and as UI handlers so they get the
		// pull-progress callbacks. A gesture starts only when the content can scroll no further in
		// that direction, and its start is reported to the page; the spinner stays until
		// refreshComplete, which stopRefreshUpdate and stopLoadmore call.
		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		final PtrClassicDefaultFooter footer = new PtrClassicDefaultFooter(getContext());
		refreshLayout.setFooterView(footer);
		refreshLayout.addPtrUIHandler(footer);
		refreshLayout.setPtrHandler(new PtrHandler2() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header){
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
				return PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, footer);
			}
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame){
				// Passes a single empty string as the argument list.
				CIFragment.this.execJs("cipWidget.onStartLoadMore", "");
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame){
				CIFragment.this.execJs("cipWidget.onStartRefresh", "");
			}
		});
	}

	@Override
	@NotProguard
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.webView.onNewIntent(intent);
	}





	@Override
	@NotProguard
	public void onBackBtnClick(View v) {
		if (this.webView != null) {
			this.webView.doTitlebarBack();
		}
	}




	/*---------------------------------------------------------------------------------------------------*/

	@NotProguard
	public void loadCIUrl(String url) {
		if (this.webView != null) {
			this.webView.doLoadUrl(url, lastBaseUrl, true, true);
		}
	}



	/**
	 * 清除缓存
	 */
	@NotProguard
	public void clearCache(){
		if (this.webView != null) {
			this.webView.clearCache(true);
		}
	}

	/**
	 * 清除历史
	 */
	@NotProguard
	public void clearHistory(){
		if (this.webView != null) {
			this.webView.clearHistory();
		}
	}

	/**
	 * 回退处理
	 */
	@NotProguard
	public boolean backHistory(){
		// Returns false when there is no web view, so the caller treats the back press as not
		// handled.
		if (this.webView != null) {
			return this.webView.backHistory();
		}
		return false;
	}


	/*---------------------------------------------------------------------------------------------------*/

	@Override
	@NotProguard
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}



	@Override
	@NotProguard
	public void dismissCiBufferDialog() {
		// Dialog id 54501 is shared with showCiBufferDialog and onCreateDialog, which maps that id
		// to a LoadingDialogFragment; any other id falls through to the base class.
		if(bufferDialogEnabled){
			this.dismissRlDialog(54501);
		}
	}

	@Override
	@NotProguard
	public void showCiBufferDialog(){
		if(bufferDialogEnabled){
			this.showRlDialog(54501, null);
		}
	}



	@Override
	@NotProguard
	protected DialogFragment onCreateDialog(int id, Bundle args) {
		if (id == 54501) {
			return LoadingDialogFragment.newInstance();
		}
		return super.onCreateDialog(id, args);
	}


	@Override
	@NotProguard
    public void setStatusBarExtend(boolean bExtend)
    {
	    super.setStatusBarExtend(bExtend);
	    
    }
	@Override
	@NotProguard
    public void setStatusBarHoldBgColor(String colorVal)
    {
	    super.setStatusBarHoldBgColor(colorVal);
	    
    }
	
	@Override
	@NotProguard
    public void setStatusBarHoldTxtColorType(String colorType)
    {
	    super.setStatusBarHoldTxtColorType(colorType);
	    
    }
	
	
    @Override
    @NotProguard
	public void onMenuClick(String key, int position){
		// Calls both the cb-prefixed and on-prefixed menu callbacks with the key and the position
		// as text, e.g. position 2 becomes "2"; both calls share one try block, so if the first
		// throws the second is skipped.
		CIArgs args = null;
		try {
			 args = new CIArgs("cipWidget.cbMenuCallback");
			webView.execJs(args, null, key, "" + position);
			 args = new CIArgs("cipWidget.onMenuCallback");
			webView.execJs(args, null, key, "" + position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	@NotProguard
    public void onPause()
    {
		logger.e("onPause");
		// Set before forwarding, so broadcasts from here on are filtered. Inside a tab activity
		// handPause runs only while tabVisible; once onHiddenChanged has paused a hidden tab, a
		// later real pause does not pause it again. webView.onPause runs in every case.
		activityPaused = true;
		
		if(this.webView != null){
			if(getRLActivity() instanceof BaseTabFragActivity){
				if(this.tabVisible){
					this.webView.handPause();
				}
			}else{
				this.webView.handPause();
			}
			this.webView.onPause();
		}
	    super.onPause();
    }

	@Override
	@NotProguard
    public void onResume()
    {
		// Cleared before super.onResume. A missing arguments Bundle is replaced by an empty one so
		// later getArguments calls never see null.
		activityPaused = false;
	    super.onResume();
		logger.e("========>onResume："+isVisible());
		if(this.getArguments()==null){
			this.setArguments(new Bundle());
		}
	    if(this.webView != null){
			if(getRLActivity() instanceof BaseTabFragActivity){
				// A tab page resumes its content only when it is both shown and marked visible;
				// otherwise a background tab would resume with the activity.
				if(this.isVisible() && this.tabVisible){// isVisible()当Fragment被托管在Activity中并且其自身的mHidden属性为false时，返回true。
					this.webView.handResume();
				}
			}else{
				this.webView.handResume();
			}
			this.webView.onResume();
		}
    }

	@Override
	@NotProguard
	public void onDestroy() {
		logger.e("onDestroy");
		// Dismisses the loading dialog first. The web view is detached from its container before
		// it is destroyed, and exceptions are logged, so super.onDestroy and the receiver
		// unregistration still run.
		this.dismissCiBufferDialog();

		try {
			if (this.webView != null) {
				this.webView.handDestroy();
				mainContainer.removeView(this.webView);
				this.webView.removeAllViews();
				this.webView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();

		//注销注册的本地广播
		LocalBroadcastManager.getInstance(getCIActivity()).unregisterReceiver(noticeReceiver);
	}
 	
	@Override
	@NotProguard
    public void onTabButtonDoubleClick(View btn){
		execJs(new CIArgs("cipWidget.onTabDoubleClick"));
	}


	/**
	 * onActivityResult方法，接收ActivityResult
	 * 
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param intent
	 */
	@Override
	@NotProguard
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		this.handleActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Code 12658 goes to the web view's chrome client. For other codes, a result carrying
	 * extra_frag_level above 1 closes this page too and passes the result on with the level minus
	 * one. Example: level 3 leads this activity to set level 2 and finish; its parent sees 2, sets
	 * 1 and finishes; the next page sees 1 and hands the result to its plugin.
	 */
	private void handleActivityResult(int requestCode, int resultCode, Intent intent){
		logger.d("Request code = " + requestCode);
		if (requestCode == 12658){// 交给WebView的ChromeClient处理
			if (this.webView != null) {
				this.webView.getChromeClient().onActivityResult(requestCode, resultCode, intent);
			} 
		} else {
			boolean keepReceiver = true;
			if( intent != null){
				int curlvl = intent.getIntExtra("extra_frag_level", 0);
				BaseFragmentActivity activity = getCIActivity();
				// Tab activities never join the chain, so the closing stops at a tab host.
				if (activity != null && curlvl > 1 && !(activity instanceof CITabActivity)) {
					doClickBackBtnBeforeFinish(intent.getStringExtra("extra_page_args"), curlvl -1);
					getCIActivity().finish(false);
					// The plugin is skipped when the result is only passing through on its way up.
					keepReceiver = false;
				}
				
			}
			if (keepReceiver){
				// After recreation the plugin reference is gone, so it is looked up again by the
				// saved class name.
				if (this.activityResultPlugin == null && this.callbackClassName != null) {//状态恢复后按类名重新取得插件
					this.activityResultPlugin = this.webView.pluginManager.getPlugin(this.callbackClassName);
				}
				if (this.activityResultPlugin != null) {
					logger.d("We have a callback to send this result to");
					this.activityResultPlugin.onActivityResult(requestCode, resultCode, intent);
				}
			}
		}
	}

	@Override
	@NotProguard
	public void setActivityResultCallback(CIPlugin plugin){
		this.activityResultPlugin = plugin;
	}



	@Override
	@NotProguard
	public void startActivityForResult(CIPlugin command, Intent intent, int requestCode,int level) {
		// Goes through the host activity's level-aware startActivityForResult and tags the intent
		// with url, where the other start methods use ccUrl.
		this.activityResultPlugin = command;

		intent.putExtra("extra_source_url", this.url);//记录数据源KEY


		getCIActivity().startActivityForResult(intent, requestCode,level);
	}


	@Override
	@NotProguard
	public void startActivityForResult(CIPlugin command, Intent intent, int requestCode) {
		this.activityResultPlugin = command;//ActivityResult返回处理时使用

		// A null intent is replaced by an empty one, so callers may pass null.
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra("extra_source_url", this.ccUrl);

		// Started from the fragment, so the result comes back to this fragment's onActivityResult.
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	@NotProguard
	public void startActivity(Intent intent, int requestCode) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra("extra_source_url", this.ccUrl);
		// Goes through the host activity's two-argument startActivity.
		getCIActivity().startActivity(intent,requestCode);
	}

	@Override
	@NotProguard
	public void startActivity(Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra("extra_source_url", this.ccUrl);
		super.startActivity(intent);
	}

	@Override
	@NotProguard
	public void onAttach(Activity activity) {
		logger.e("onAttach");
		super.onAttach(activity);
	}
	
	@Override
	@NotProguard
	public void onDetach() {
		logger.e("onDetach");
		super.onDetach();
	}

	@Override
	@NotProguard
	public BaseFragmentActivity getCIActivity() {
		return this.getRLActivity();
	}
	@Override
	@NotProguard
	public ExecutorService getThreadPool() {
		return this.threadPool;
	}

	
	@Override
	@NotProguard
	public String getErroUrl() {
		// Returns the error page URL from preferences after formatting, or null when none is
		// configured.
		String errorPageUrl =  PreferCIUtils.getInstance(getCIActivity()).getErrorPageUrl();
		if(!StringUtils.isNull(errorPageUrl)){
			return UrlChange.formatURL(errorPageUrl);
		}else{
			logger.e("---not--found---error---page---");
		}
		return null;
	}
	
	

	@Override
	@NotProguard
	public void execJs(String jsIndex, String... args) {
		// Wraps the script name in CIArgs with no callback; like every execJs overload, it does
		// nothing while webView is null.
		if (webView != null) {
			this.webView.execJs(new CIArgs(jsIndex), null, args);
		}

	}

	@Override
	@NotProguard
	public void execJs(CIArgs jsonArgs, String... args) {
		if (webView != null) {
			this.webView.execJs(jsonArgs, null, args);
		}
	}


	@Override
	@NotProguard
	public void execJs(CIArgs jsonArgs, JsCallback callback, String... args) {
		if (webView != null) {
			this.webView.execJs(jsonArgs, callback, args);
		}
	}



	@Override
	@NotProguard
	public void execJsError(String jsIndex, String msg) {
		if (webView != null) {
			this.webView.execJsError(jsIndex, msg);
		}
	}


	@Override
	public void execJsString(String jsInfo) {
		if (webView != null) {
			// Runs raw script with no callback; the overload below uses execJsForResult so the
			// callback gets the result.
			this.webView.doExec(jsInfo, null,true);
		}
	}

	@Override
	public void execJsString(String jsInfo, JsCallback callback) {
		logger.e("execJsString start ");
		if (webView != null) {
			this.webView.execJsForResult(jsInfo, callback);
		}
	}

	@Override
	@NotProguard
	public int getWebViewWidth() {
		// These getters return 0, or "" for the URL, when there is no web view, so callers get a
		// neutral value rather than an exception.
		if (webView != null) {
			return webView.getWidth();
		} else {
			return 0;
		}
	}


	@Override
	@NotProguard
	public int getWebViewHeight() {
		if (webView != null) {
			return webView.getHeight();
		} else {
			return 0;
		}
	}


	@Override
	@NotProguard
	public int getWebViewContentHeight() {
		if (webView != null) {
			return webView.getContentHeight();
		} else {
			return 0;
		}
	}


	@Override
	@NotProguard
	public float getWebViewScale() {
		if (webView != null) {
			return webView.getScale();
		} else {
			return 0;
		}
	}


	@Override
	@NotProguard
	public String getWebViewUrl() {
		if (webView != null) {
			return webView.getUrl();
		} else {
			return "";
		}
	}
	

	@Override
	@NotProguard
	public void setSelectedTab(String selectID)
	{
		// Acts only when the host is a CITabActivity; getSelectedTab returns "" in every other
		// case, including on exceptions, which are logged.
		try{
			BaseFragmentActivity  ciActivity = getCIActivity();
			if(ciActivity != null && ciActivity instanceof CITabActivity){
				CITabActivity tabAc = (CITabActivity)ciActivity;
				tabAc.changeTab(selectID, null);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	@Override
	@NotProguard
	public void setSelectedTabIndicator(String indicator){
		try{
			// Empty indicators are ignored, and the call has effect only when the parent fragment
			// is a TabCiFragment; otherwise getSelectedTabIndicator returns "".
			if(StringUtils.isNull(indicator)){
				return ;
			}
			Fragment parentFragment = this.getParentFragment();
			if(parentFragment == null){
				return ;
			}
			if(parentFragment instanceof TabCiFragment){
				TabCiFragment tabAc = (TabCiFragment)parentFragment;
				tabAc.setSelectedTabIndicator(indicator);
			}
		}catch(Exception e){
			logger.e(e);
		}
	}


	@Override
	@NotProguard
	public String getSelectedTabIndicator() {
		try{
			Fragment parentFragment = this.getParentFragment();
			if(parentFragment == null){
				return "";
			}
			if(parentFragment instanceof TabCiFragment){
				TabCiFragment tabAc = (TabCiFragment)parentFragment;
				return tabAc.getSelectedTabIndicator();
			}
		}catch(Exception e){
			logger.e(e);
		}
		return "";
	}


	@Override
	@NotProguard
	public String getSelectedTab() {
		try{
			BaseFragmentActivity  ciActivity = getCIActivity();
			if(ciActivity != null && ciActivity instanceof CITabActivity){
				CITabActivity tabAc = (CITabActivity)ciActivity;
				return tabAc.getCurrentTabSelect();
			}
		}catch(Exception e){
			logger.e(e);
		}
		return "";
	}




	@Override
	@NotProguard
	public void jumpCorpImageActivity(CIPlugin command,
			String imgUrl, double corpRatio,
			boolean displayResult, int compressRatio) {
		// Records command as the result receiver.
		this.activityResultPlugin = command;
	}

	@Override
	@NotProguard
	public ViewGroup getWebView() {
		return webView;
	}

	@Override
	@NotProguard
	public void onLeftMenuClick(){
		try {
			if(this.webView != null){
				// Fires both the cb-prefixed and on-prefixed left-button callbacks, in that order.
				this.webView.execJs(new CIArgs("cipWidget.cbLeftBtnClick"), null);
				this.webView.execJs(new CIArgs("cipWidget.onLeftBtnClick"), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@NotProguard
	public boolean isActivityPaused(){
		return activityPaused;
	}


	@Override
	@NotProguard
	public void showCiTitleBar(String isHidden){
		// The title bar is shown only when isHidden is exactly "0"; any other value, null
		// included, hides it.
		this.showRLTitleBar("0".equals(isHidden));
	}
	
    @Override
    @NotProguard
    public void hiddenCiLeftMenu(){
    	this.setLeftMenuBtnShow(false);
    }
	
	
	@Override
	@NotProguard
	public String getPageBundle(){
		return this.pageBundle;
	}
	
	
	/**
	 * Sets RESULT_OK on the host activity without finishing it, so the caller must finish. The
	 * previous page reads extra_frag_level and extra_page_args from this intent in
	 * handleActivityResult.
	 */
	@Override
	@NotProguard
	public void doClickBackBtnBeforeFinish(String pageBO,
			int startActivityForResultLevel) {
		logger.d("-------prepare close page-------");
		Intent intent = new Intent();

		intent.putExtra("extra_frag_action", this.action);
		intent.putExtra("extra_url", this.url);
		intent.putExtra("extra_page_args", pageBO);
		intent.putExtra("extra_frag_level", startActivityForResultLevel);
		
		BaseFragmentActivity fragmentActivity = this.getCIActivity();
		fragmentActivity.setResult(Activity.RESULT_OK, intent);
	}

	@Override
	@NotProguard
	public void logout(int status) {
		UIUtils.logout(this.getCIActivity(), status);
	}


	@Override
	@NotProguard
	public void showImageChangedCallback(List<String> imageUrlList) {
		if (this.webView != null) {
			this.webView.getChromeClient().showImageChangedCallback(imageUrlList);
		}
	}
	
	
	@Override
	@NotProguard
	public void onSelectCancel() {
		if (this.webView != null) {
			this.webView.getChromeClient().onSelectCancel();
		}
	}
	
	@Override
	@NotProguard
    public void bindButton(String btnId)
    {
		if (this.webView != null) {
			this.webView.bindButton(btnId, false);
        }   
    }
	
	
	@Override
    public void setNoticeFilter(String noticeFilterName, String methodName, boolean flag)
    {
		// An empty methodName sets the default; a true default lets every method of that plugin
		// through while paused, whatever its per-method flags say. Repeated calls update the same
		// filter.
		if(noticeFilters.containsKey(noticeFilterName)){
			NoticeFilter noticeFilter = noticeFilters.get(noticeFilterName);
			if(StringUtils.isNull(methodName)){
				noticeFilter.defaultValue = flag;
			}else{
				noticeFilter.setFlag(methodName, flag);
			}
		}else{
			NoticeFilter noticeFilter = new NoticeFilter();
			if(StringUtils.isNull(methodName)){
				noticeFilter.defaultValue = flag;
			}else{
				noticeFilter.setFlag(methodName, flag);
			}

			noticeFilters.put(noticeFilterName, noticeFilter);
		}
    }
	
	/**
	 * 设置上下拉刷新模式
	 * @param mode 0: 禁用上下拉刷新
	 * 			   1：禁用上拉刷新，只使用下拉刷新
	 *  		   2：禁用下拉刷新，只使用上拉刷新
	 *  		   3：使用上下拉刷新
	 */
	@Override
	@NotProguard
	public void setMode(int mode){
		applyRefreshMode(mode);
	}
	
	
	/**
	 * Any running refresh is completed before the mode changes, so no spinner is left under a
	 * disabled gesture. Values outside 0 to 3, such as 5, still complete the refresh but leave the
	 * mode as it was.
	 */
	private void applyRefreshMode(int mode){
		if (this.refreshLayout == null) {
			return;
		}
		if (this.refreshLayout.isRefreshing()) {//true表示处于刷新状态
			this.refreshLayout.refreshComplete();
		}
		if(mode == 0){
			this.refreshLayout.setMode(PtrFrameLayout.Mode.NONE);
		}else if(mode == 1){
			this.refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
		}else if(mode == 2){
			this.refreshLayout.setMode(PtrFrameLayout.Mode.LOAD_MORE);
		}else if(mode == 3){
			this.refreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
		}
	}
	
	
	@Override
	@NotProguard
	public void startRefreshUpdate(){
		if(this.refreshLayout != null){
			this.refreshLayout.autoRefresh();
		}
	}
	
	
	@Override
	@NotProguard
	public void stopRefreshUpdate(){
		if(this.refreshLayout != null){
			this.refreshLayout.refreshComplete();
		}
	}
	
	@Override
	@NotProguard
	public void startLoadmore(){
		if(this.refreshLayout != null){
			this.refreshLayout.autoLoadMore();
		}
	}
	
	
	@Override
	@NotProguard
	public void stopLoadmore(){
		// Uses the same refreshComplete call as stopRefreshUpdate, since the layout has one
		// completion call for both directions.
		if(this.refreshLayout != null){
			this.refreshLayout.refreshComplete();
		}
	}




	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		logger.e("==============onHiddenChanged=========");
		// Only tab activities use hide and show as pause and resume. onPause runs while tabVisible
		// is still true, so the content does pause; tabVisible is set true before onResume, so the
		// content resumes only if the fragment is also visible.
		if(getRLActivity() instanceof BaseTabFragActivity){
			if(hidden){
				onPause();
				this.tabVisible = false;
			}else{
				this.tabVisible = true;
				this.onResume();
			}
		}
	}

	@Override
	public void onAppShow() {
		// Tells the page the app has come to the foreground; onAppHide sends the matching hide
		// event.
		this.webView.execJs(new CIArgs("window.cbOnAppShow"), null);
	}

	@Override
	public void onAppHide() {
		this.webView.execJs(new CIArgs("window.cbOnAppHide"),null);
	}



	@Override
	@NotProguard
	public void onNavButtonClick(String viewKey){
		try {
			if(this.webView != null){
				this.webView.execJs(new CIArgs("cipWidget.onNavButtonClick"), null, viewKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	@NotProguard
	public void webViewDownLoad(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		this.startDownload(url,userAgent,contentDisposition,mimetype,contentLength);
	}

	/**
	 * Non-null while a download dialog is open; startDownload returns at once in that case, so
	 * only one download runs at a time, and the cancel and OK handlers clear it.
	 */
	private MyDownloadDialog downloadDialog = null;
	private Call downloadCall = null;

	/**
	 * Guesses the file name from the URL, Content-Disposition and MIME type, falling back to the
	 * URL. The cache name adds the URL hash, so different URLs with the same name don't collide:
	 * "report.pdf" with hash 12345 becomes "report_12345.pdf". new File(...).getName() strips any
	 * directory parts, so the file stays in the cache directory.
	 */
	private void startDownload(final String url, final String userAgent,
							   final String contentDisposition, final String mimetype, final long contentLength)
	{
		if (this.downloadDialog != null) {
			return;
		}
		// 推测文件名，推测不到时从URL中取
		String fileName = FileUtils.guessFileName(url, contentDisposition,mimetype);
		if (StringUtils.isNull(fileName)) {
			fileName = FileUtils.getFileNameFromURL(url);
		}
		

		if(this.downloadDialog != null && this.downloadDialog.isShowing()){
			this.downloadDialog.dismiss();
		}
		
		// 缓冲文件名字和下载文件名字分开，名字规则：原文件名+URL的hashCode
		String ext = FileUtils.getExtensionName(fileName);
		String bufferFileName = ((!fileName.contains(".")) ? fileName : fileName.substring(0, fileName.lastIndexOf("."))) + "_"+ url.hashCode() + "." + ext;
		final File file = new File(DirUtils.getInstance().getCacheDir(), new File(bufferFileName).getName());
		this.downloadDialog = new MyDownloadDialog(this.getCIActivity(), fileName);
		// OK stays hidden until onDownloadSuccess shows it, so the user can't open a partial file.
		this.downloadDialog.getOkButton().setVisibility(View.GONE);
		// For an APK, any cached file is deleted first so an old package is not kept, and OK is
		// labelled as install instead of done.
		if ("application/vnd.android.package-archive".equals(mimetype.toLowerCase())) {
			if (file.exists()) {
				file.delete();
			}
			this.downloadDialog.getOkButton().setText(R.string.orm_widget_webview_download_install);
		}else {
			this.downloadDialog.getOkButton().setText(R.string.orm_widget_webview_download_complate);
		}
		this.downloadDialog.getCancelButton().setVisibility(View.VISIBLE);
		this.downloadDialog.getCancelButton().setText(R.string.orm_widget_webview_download_cacel);
		// Cancels the HTTP call and clears the dialog field so a new download can start.
		this.downloadDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下载取消也要关闭对画框
				if(downloadCall != null){
					downloadCall.cancel();
				}
				downloadDialog.dismiss();
				downloadDialog = null;
			}
		});
		this.downloadDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadDialog.dismiss();
				downloadDialog = null;
				
				// A package is installed and the activity is finished. A PDF is opened through
				// PdfFragment.getIntent, looked up by reflection; if that class or call fails, it
				// falls back to DocumentUtils.openDocument like other files.
				if (mimetype.contains("android.package")) {
					FileUtils.installAPK(file, getCIActivity());// install apk
					getCIActivity().finish();
				} else {
						if (file.getName().endsWith(".pdf")) {
							try {
								Intent intent = (Intent) Class.forName("com.zaldavan.orm.lib.ci.plugin.documentreader.PdfFragment").getDeclaredMethod("getIntent", Activity.class, String.class, String.class, String.class).invoke(null, getCIActivity(), file.getAbsolutePath(), "", "");//反射
								startActivity(intent);
							} catch (Exception e) {
								DocumentUtils.openDocument(getCIActivity(), file.getAbsolutePath());
								logger.e(e);
							}
						} else {
							DocumentUtils.openDocument(getCIActivity(), file.getAbsolutePath());
						}
					}
				}
		});
		// Callbacks may arrive off the main thread, so each posts to the UI thread; each checks
		// downloadDialog because cancel may already have cleared it.
		downloadCall = DownloadUtil.get().download(getCIActivity(),url,file.getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
			@Override
			public void onDownloadSuccess() {
				getCIActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (downloadDialog != null) {
							downloadDialog.getProgressBar().setProgress(100);
							downloadDialog.getProgressText().setText("100%");
							downloadDialog.getCancelButton().setVisibility(View.GONE);
							downloadDialog.getOkButton().setVisibility(View.VISIBLE);
						}
					}
				});
			}

			@Override
			public void onDownloading(final int progress) {
				getCIActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (downloadDialog != null) {
							downloadDialog.getProgressBar().setProgress(progress);
							downloadDialog.getProgressText().setText(progress + "%");
						}
					}
				});
			}

			// Failure only changes the progress text; the cancel button stays visible to close the
			// dialog and reset downloadDialog.
			@Override
			public void onDownloadFailed() {
				getCIActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (downloadDialog != null) {
							downloadDialog.getProgressText().setText(R.string.orm_widget_webview_download_error);
						}
					}
				});
			}
		});
		// Shown after the download has started, so its first progress update may already be
		// queued.
		this.downloadDialog.show();
	}


	@Override
	@NotProguard
	public boolean isCIFrag(){
		return true;
	}

	/**
	 * Returns null for every message id.
	 */
	@Override
	@NotProguard
	public Object onMessage(String id, Object data) {
		return null;
	}


	@Override
	@NotProguard
	public boolean supportHideStatusBar() {
		return true;
	}

}
