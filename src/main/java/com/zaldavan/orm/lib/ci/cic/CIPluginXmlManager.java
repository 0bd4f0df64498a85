/*
 * Singleton that reads the plugin XML resource once and builds a CIPluginObj descriptor for each
 * plugin by reflecting over its class. Along the way it collects app-check, app-start and
 * main-page items and action mappings from class annotations. The built-in cipWidget is registered
 * first, and XML entries with that name are ignored. Each descriptor adds its method list to
 * apiBuffer, which is passed to CIPScript.initOrmAPIJS once parsing ends. CIManager later reads
 * getPlugins to create instances.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.annotation.GlobalPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginAction;
import com.zaldavan.orm.base.annotation.ORMPluginAppCheck;
import com.zaldavan.orm.base.annotation.ORMPluginAppStart;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.annotation.ORMPluginMainPage;
import com.zaldavan.orm.base.iapp.AppCheckItem;
import com.zaldavan.orm.base.iapp.AppStartItem;
import com.zaldavan.orm.base.iapp.MainPageItem;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.cic.ui.CIFragment;

import org.xmlpull.v1.XmlPullParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CIPluginXmlManager {
	private List<AppCheckItem> appCheckItems = new ArrayList<AppCheckItem>();
	private List<AppStartItem> appStartItems = new ArrayList<AppStartItem>();
	private List<MainPageItem> mainPageItems = new ArrayList<MainPageItem>();
	/**
	 * Built by the first getInstance call using that call's context; later calls return it
	 * whatever context they pass.
	 */
	private static CIPluginXmlManager instance;
	private Map<String, String> actionMap = new HashMap<String, String>();
	private Map<String, CIPluginObj> plugins = new HashMap<String, CIPluginObj>();
	/**
	 * Holds the method text of every registered descriptor, added through oneObjectOver, and
	 * becomes the apiJs argument of CIPScript.initOrmAPIJS.
	 */
	private StringBuffer apiBuffer = new StringBuffer();

	public List<AppCheckItem> getAppCheckItems() {
		return appCheckItems;
	}

	public List<AppStartItem> getAppStartItems() {
		return appStartItems;
	}

	public List<MainPageItem> getMainPageItems() {
		return mainPageItems;
	}

	@NotProguard
	private CIPluginXmlManager(XmlResourceParser in, Context context) {
		// Seeded before parsing. Annotations with actionId "CI" are skipped, so this entry cannot
		// be replaced by plugins, while "Scanner" can be.
		this.actionMap.put("CI", CIFragment.class.getName());
		this.actionMap.put("Scanner",
				"com.duudu.lib.zxing.activity.CaptureFragment");
		this.initClass(context, in);
	}

	@NotProguard
	public static CIPluginXmlManager getInstance(Context context) {
		if (instance == null) {
			int id = ResUtils.getRes(context).getResXmlID("plugin");
			// An id of 0 means the plugin resource is missing, which throws a RuntimeException
			// carrying the configured message.
			if (id == 0)
				throw new RuntimeException(ResUtils.getRes(context).getString(
						"plugin_config_no_exist"));
			XmlResourceParser in = context.getResources().getXml(id);
			instance = new CIPluginXmlManager(in, context);
		}
		return instance;
	}

	@NotProguard
	public void setActionMap(String key, String value) {
		this.actionMap.put(key, value);
	}

	public String getActionValue(String key) {
		// Logs every mapping before the lookup and returns null for an unknown key.
		Set<String> keySet = this.actionMap.keySet();
		for (String string : keySet) {
			logger.e(string + "---" + this.actionMap.get(string));
		}
		return this.actionMap.get(key);
	}

	@NotProguard
	public Map<String, CIPluginObj> getPlugins() {
		return plugins;
	}

	@NotProguard
	public void clean() {
		// Clears only the descriptors and the API text. The action map, the item lists and the
		// singleton stay, so getInstance does not parse again and getPlugins stays empty
		// afterwards.
		this.plugins.clear();
		this.apiBuffer = new StringBuffer();
	}

	@NotProguard
	private void initClass(Context context, XmlResourceParser in) {
		try {
			// 内置集成插件
			CIPluginObj oneObject = doOnePlguin(context, "cipWidget",
					"com.zaldavan.orm.lib.ci.cic.CIPWidget");
			// Registered under a fixed name before the XML is read, so it always comes first.
			oneObject.oneObjectOver(apiBuffer);
			this.plugins.put("cipWidget", oneObject);

			CIPluginObj plugin = null;
			String name = null;
			String clazz = null;
			// Starting at -1 makes the first pass fall to default and advance with in.next().
			int type = -1;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if (in.getName().equals("plugin")) {
						try {
							name = in.getAttributeValue(null, "name");
							clazz = in.getAttributeValue(null, "clazz");
							// An entry named cipWidget leaves plugin null, so the end tag
							// registers nothing and the built-in stays.
							if (!"cipWidget".equals(name)) {
								plugin = doOnePlguin(context, name, clazz);
							}
						} catch (Exception e) {
							logger.e("插件处理异常：" + name + "---" + clazz);
							logger.e(e);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (in.getName().equals("plugin")) {
						// A descriptor is registered only at its closing tag; a later entry with
						// the same name replaces the earlier one.
						if (plugin != null) {
							plugin.oneObjectOver(apiBuffer);
							this.plugins.put(name, plugin);
							plugin = null;
						}
					}
					break;

				default:
					break;
				}
				type = in.next();
			}
			// Runs even when the XML has no entries, but is skipped if an exception escapes the
			// loop, which leaves the CIPScript API strings null.
			CIPScript.initOrmAPIJS(context, apiBuffer.toString());
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	private CIPluginObj doOnePlguin(Context context, String name, String clazz)
			throws Exception {
		StringBuffer apiBuffer = new StringBuffer();
		CIPluginObj plugin = null;
		// A blank class name returns null, so the caller registers nothing for that entry.
		if (clazz == null || clazz.trim().length() == 0)
			return plugin;
		Class<?> pClass = CIMUtil.getClassByName(context, clazz);
		// Throws if the class has no public (CIInterface) constructor; the caller catches this and
		// logs the entry.
		Constructor<?> cons = pClass.getConstructor(CIInterface.class);
		if (cons == null)
			return plugin;
		if (logger.debugFlag)
			apiBuffer.append(name + ":========start===========\n");
		plugin = new CIPluginObj(cons);
		plugin.oneObjectBegin(name);
		plugin.jclass = clazz;
		// Global descriptors are built eagerly by CIManager.addJavascriptInterface.
		if (pClass.isAnnotationPresent(GlobalPlugin.class)) {
			logger.e("================>global_plugin:" + pClass.getName());
			plugin.isGlobal = true;
		} else {
			plugin.isGlobal = false;
		}
		// Covers only methods declared on the class itself, not inherited ones, and records each
		// ORMPluginInteface method by name whatever its visibility.
		Method[] methods = pClass.getDeclaredMethods();
		if (methods != null) {
			for (Method method : methods) {
				if (method.isAnnotationPresent(ORMPluginInteface.class)) {
					plugin.addMethod(method.getName());
					apiBuffer.append(method.getName()).append("\n");
					if (logger.debugFlag) {
						Class<?>[] parameterTypes = method.getParameterTypes();
						// The parameter check only logs in debug mode; the method is still
						// registered.
						if (parameterTypes.length != 2) {
							logger.e(name
									+ "---"
									+ method.getName()
									+ "----方法定义错误，缺少ciArgs参数！！！");
						}
					}
				}
			}
		}
		if (logger.debugFlag)
			apiBuffer.append(name + ":========end===========\n\n");
		Annotation[] annotations = pClass.getAnnotations();
		if (annotations != null) {
			if (logger.debugFlag)
				apiBuffer.append(name + ":========Annotation===Count========"
						+ annotations.length);
			for (Annotation annotation : annotations) {
				// Repeated ORMPluginAction annotations arrive wrapped in this container; each one
				// except "CI" goes into the action map, and a later plugin overrides an earlier
				// one with the same id.
				if (annotation instanceof ORMPluginAction.Actions) {
					ORMPluginAction.Actions actions = (ORMPluginAction.Actions) annotation;
					ORMPluginAction[] actionAnnotations = actions.value();
					if (actionAnnotations != null) {
						for (ORMPluginAction actionAnnotation : actionAnnotations) {
							if (!"CI"
									.equals(actionAnnotation.actionId())) {
								this.setActionMap(
										actionAnnotation.actionId(),
										actionAnnotation.actionValue());
							}
						}
					}
				} else if (annotation instanceof ORMPluginAppCheck) {
					ORMPluginAppCheck check = (ORMPluginAppCheck) annotation;
					// Items are appended in parsing order, so the cipWidget items come first.
					AppCheckItem item = new AppCheckItem();
					item.pluginName = name;
					item.clazz = check.clazz();
					item.uuid = check.uuid();
					appCheckItems.add(item);
				} else if (annotation instanceof ORMPluginAppStart) {
					ORMPluginAppStart check = (ORMPluginAppStart) annotation;
					AppStartItem item = new AppStartItem();
					item.pluginName = name;
					item.clazz = check.clazz();
					item.uuid = check.uuid();
					appStartItems.add(item);
				} else if (annotation instanceof ORMPluginMainPage) {
					ORMPluginMainPage check = (ORMPluginMainPage) annotation;
					MainPageItem item = new MainPageItem();
					item.pluginName = name;
					item.clazz = check.clazz();
					item.uuid = check.uuid();
					mainPageItems.add(item);
				} else if (annotation instanceof ORMPluginAction) {
					ORMPluginAction action = (ORMPluginAction) annotation;
					if (!"CI".equals(action.actionId())) {
						this.setActionMap(action.actionId(),
								action.actionValue());
					}
				}
			}
		}
		return plugin;
	}

}
