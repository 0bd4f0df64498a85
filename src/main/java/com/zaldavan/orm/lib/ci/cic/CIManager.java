/*
 * Creates plugin instances for one web view from the descriptors that CIPluginXmlManager parsed,
 * caches them by plugin name, runs page calls on them by reflection, and passes host lifecycle
 * events to them. addJavascriptInterface records the disable flag and builds the global plugins
 * eagerly, while the others are built on their first getCIPlugin call. Lifecycle forwarding,
 * back-press handling and reset reach only instances already in the cache, so a plugin never
 * requested gets none of these calls.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.content.Intent;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPermission;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.utils.PermissionUtils;
import com.zaldavan.orm.base.utils.PermissionUtils.PermissionGrant;
import com.zaldavan.orm.base.utils.PermissionUtils.REQUESTCODE;
import com.zaldavan.orm.base.utils.logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CIManager {
	/**
	 * Instances are stored under the name each instance reports, so a later lookup hits the cache
	 * only when that name equals the descriptor key used to build it.
	 */
	private Map<String , CIPlugin> plugins = new HashMap<String , CIPlugin>();
	private CIWebView webView;
	private CIInterface ciInterface;
	/**
	 * Null until addJavascriptInterface runs, so getCIPlugin works normally before that call; the
	 * value "1" blocks all plugin creation and lookup.
	 */
	private String disableFlag;
	
	@NotProguard
	public CIManager(CIWebView webView,CIInterface ciInterface){
		this.webView = webView;
		this.ciInterface = ciInterface;
	}
	
	@NotProguard
	public void onCreate(){
	}
	
	@NotProguard
	public void addJavascriptInterface(String disableFlag){
		this.disableFlag = disableFlag;
	    // These three named interfaces are removed from the web view before any plugin is loaded.
	    webView.removeJavascriptInterface("searchBoxJavaBridge_");
	    webView.removeJavascriptInterface("accessibility");
	    webView.removeJavascriptInterface("accessibilityTraversal");
		if("1".equals(disableFlag)){
			logger.e("禁用所有插件");
		}else{
			// Only descriptors flagged global (classes annotated with GlobalPlugin) are built
			// here; getCIPlugin caches them, so later lookups reuse the same instance.
			Set<String> keySet = this.getPluginObjects().keySet();
			for (String key : keySet) {
				if(this.getPluginObjects().get(key).isGlobal){
					getCIPlugin(key);
				}
			}
		}
	}
	
	@NotProguard
	public CIPlugin getCIPlugin(String pluginName){
		if("1".equals(disableFlag)){
			logger.e("禁用所有插件");
			return null;
		}
		// A cache hit returns the existing instance, so onCreate and onResume run once per
		// instance.
		if(this.plugins.containsKey(pluginName)){
			return this.plugins.get(pluginName);
		}
		CIPluginObj pluginObj = getPluginObjects().get(pluginName);
		if(pluginObj == null)return null;
		CIPlugin plugin = null;
		try {
			// Uses the CIInterface constructor found during XML parsing, then runs onCreate and
			// onResume so the new plugin starts active. If the constructor throws, plugin stays
			// null and nothing is cached; if a callback throws, the instance is still cached.
			plugin = (CIPlugin) pluginObj.jobject.newInstance(this.ciInterface);
			plugin.onCreate();
			plugin.onResume();
		} catch (Exception e) {
			logger.e(e);
		}
		if(plugin !=null){
			this.plugins.put(plugin.getPluginName(), plugin);
		}
		return plugin;
	}
	
	private Map<String , CIPluginObj> getPluginObjects(){
		return CIPluginXmlManager.getInstance(this.ciInterface.getCIActivity()).getPlugins();
	}
	
	@NotProguard
	public Object callMethod(final CIPlugin plugin , final String method ,final String[] args ,final CIArgs ciArgs){
		try {
			// The lookup needs a public method with exactly (String[], CIArgs) parameters; a
			// missing one throws, is logged at the outer catch, and null is returned.
			final Method method2 = plugin.getClass().getMethod(method , String[].class , CIArgs.class);
			// Only methods marked ORMPluginInteface can be reached, so other public plugin methods
			// stay out of the page's reach.
			if(!method2.isAnnotationPresent(ORMPluginInteface.class)){
				logger.e(plugin.getPluginName() + "---" + method + "----not a plugin interface method");
				return null;
			}
			Annotation annotation = method2.getAnnotation(ORMPermission.class);
			if(annotation == null){
				return method2.invoke(plugin, args , ciArgs);
			}else{
				ORMPermission orm = (ORMPermission) annotation;
				REQUESTCODE[] value = orm.value();
				// With a non-empty permission list the call is deferred until the grant, this
				// method returns null at once, and the deferred invoke result is dropped; an empty
				// list invokes directly.
				if(value != null && value.length!=0){
					// the method is invoked only after the permissions are granted
					PermissionUtils.requestPermission(plugin.cipCxt.getCIActivity(), value, new PermissionGrant() {
						@Override
						public void onPermissionGranted(REQUESTCODE requestCode) {
							try {
								method2.invoke(plugin, args , ciArgs);
							} catch (Exception e) {
								logger.e(e);
							}
						}
						
						@Override
						public void onPermissionDenied(REQUESTCODE requestCode) {
						}
						@Override
						public boolean isDefaultHandleDenied() {
							return true;
						}
					});
				}else{
					return method2.invoke(plugin, args , ciArgs);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return null;
	}

	@NotProguard
	public void onPause(){
		Set<String> keySet = plugins.keySet();
		for (String string : keySet) {
			CIPlugin plugin = plugins.get(string);
			if(plugin != null){
				plugin.onPause();
			}
		}
	}

	@NotProguard
	public void onResume(){
		Set<String> keySet = plugins.keySet();
		for (String string : keySet) {
			CIPlugin plugin = plugins.get(string);
			if(plugin != null){
				plugin.onResume();
			}
		}
	}

	@NotProguard
	public boolean holdBackBtnPress(boolean holdBack){
		Set<String> keySet = plugins.keySet();
		for (String string : keySet) {
			CIPlugin plugin = plugins.get(string);
			if(plugin != null){
				boolean holdBackBtnPress = plugin.holdBackBtnPress();
				if(holdBack && holdBackBtnPress){
					return true;
				}
			}
		}
		return false;
	}
	
	@NotProguard
	public void onDestroy() {
		Set<String> keySet = plugins.keySet();
		for (String string : keySet) {
			CIPlugin plugin = plugins.get(string);
			if(plugin != null){
				plugin.onDestroy();
			}
		}
	}
	@NotProguard
	public void onNewIntent(Intent intent) {
		Set<String> keySet = plugins.keySet();
		for (String string : keySet) {
			CIPlugin plugin = plugins.get(string);
			if(plugin != null){
				plugin.onNewIntent(intent);
			}
		}
	}
	@NotProguard
	public CIPlugin getPlugin(String name) {
		return this.plugins.get(name);
	}
	@NotProguard
	public void reset() {
		Set<String> keySet = plugins.keySet();
		for (String string : keySet) {
			CIPlugin plugin = plugins.get(string);
			if(plugin != null){
				plugin.reset();
			}
		}
	}
}
