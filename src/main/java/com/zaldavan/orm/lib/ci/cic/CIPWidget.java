/*
 * Exposes named actions that page content calls with a string array of parameters and a CIArgs
 * callback handle, covering navigation, title bar and menus, toasts, home-screen shortcuts, update
 * checks, launching, installing or removing other apps, pull-to-refresh, and stored key/value and
 * login state. Most actions check the length of the params array first; when it is too short they
 * call errorCallback and return. Otherwise they forward to the host held in cipCxt or to
 * preference helpers, answer the page through execJs, and some also return the same value
 * directly. Two flows span several calls: jumpPage keeps its handle in jumpResultArgs for
 * onActivityResult, and loadApp keeps its handle in the static ciLoadAppArgs for a broadcast
 * receiver that onDestroy unregisters.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.JsCallback;
import com.zaldavan.orm.base.annotation.GlobalPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginAction;
import com.zaldavan.orm.base.annotation.ORMPluginAppStart;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.count.OrmCountIml;
import com.zaldavan.orm.base.prefer.PreferBadgedUtils;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UrlChange;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.ci.cic.model.JumpPageData;
import com.zaldavan.orm.lib.ci.cic.ui.CIJumpPage;
import com.zaldavan.orm.lib.ci.cic.ui.CIMultiFragment;
import com.zaldavan.orm.lib.ci.cic.ui.MyDownloadDialog;
import com.zaldavan.orm.lib.cibase.checkupdate.BackgroundCheckUpdateService;
import com.zaldavan.orm.lib.cibase.checkupdate.CheckUpdate;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@GlobalPlugin
@ORMPluginAction.Actions({
		// Each entry pairs an action id with a fully qualified class name. The class names are
		// plain strings, so moving or renaming one of those classes means this string must be
		// changed by hand.
		@ORMPluginAction(actionId = "CI", actionValue = "com.zaldavan.orm.lib.ci.cic.ui.CIFragment"),
		@ORMPluginAction(actionId = "MultiCI", actionValue = "com.zaldavan.orm.lib.ci.cic.ui.CIMultiFragment"),
		@ORMPluginAction(actionId = "TabCI", actionValue = "com.zaldavan.orm.lib.ci.cic.ui.TabCiFragment"),
		@ORMPluginAction(actionId = "CIImage", actionValue = "com.zaldavan.orm.lib.cibase.image.PreImageViewFragment") })

@ORMPluginAppStart(clazz = "com.zaldavan.orm.lib.ci.cic.CIPWidgetAppStart", uuid = "CIPWidget")
public class CIPWidget extends CIPlugin {

	// Built lazily by the checkUpdate listener on the first download status. It is set back to
	// null whenever it is dismissed, so a later download gets a fresh dialog.
	private MyDownloadDialog downloadDialog = null;
	// Handle of the latest loadApp call. Because it is static, every instance shares it and a
	// newer loadApp call from any instance replaces it. The receiver clears it after answering
	// once.
	@NotProguard
	public static CIArgs ciLoadAppArgs;
	// At most one receiver per instance is registered at a time, because loadApp unregisters the
	// previous one before it registers a new one.
	private BroadcastReceiver loadAppReceiver;
	// Set by jumpPage and read in onActivityResult for request code 54700. Only the most recent
	// jump's handle is kept.
	private CIArgs jumpResultArgs;

	@NotProguard
	public CIPWidget(CIInterface cip) {
		super(cip);

	}

	@ORMPluginInteface
	@NotProguard
	public void jumpPage(final String[] params, final CIArgs args) {
		try {
			if (params == null || params.length < 1) {
				errorCallback("jumpPage", "error: no actionID ");
				return;
			}
			final String actionId = params[0];

			execJsString("document.baseURI", new JsCallback() {

				@Override
				public void onReceiveValue(String url) {

					logger.e("document.baseURI : " + url);
					try {
						// The string result can come back wrapped in double quotes. When both the
						// first and the last character are quotes they are cut off, so a quoted
						// "www/index.html" becomes www/index.html.
						if (url != null && url.startsWith("\"") && url.endsWith("\"")) {
							url = url.substring(1, url.length() - 1);
						}
						String url_params = null;
						// Trailing params that are missing stay null instead of failing, so ["CI"]
						// jumps using only the action id and the base URI.
						if (params.length > 1) {
							url_params = params[1];
						}
						String page_args = null;
						if (params.length > 2) {
							page_args = params[2];
						}
						String page_animation = null;
						if (params.length > 3) {
							page_animation = params[3];
						}

						// Stored before the intent is built so the result can be routed back to
						// this call. A second jump made before the first returns overwrites it.
						jumpResultArgs = args;

						CIIntent ciIntent = CIJumpPage.getJumpIntent(cipCxt.getCIActivity(), actionId, url_params,
								page_args, page_animation, url);
						// When no intent is produced, nothing starts, but jumpResultArgs already
						// points at this call's handle.
						if (ciIntent != null) {
							// The request code 54700 must match the check in onActivityResult. The
							// jump mode is passed through from the built intent.
							startActivityForResult(ciIntent.intent, 54700, ciIntent.jumpMode);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			logger.e(e);
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void closePage(final String[] params, final CIArgs args) {
		// result defaults to null and the animation type to 1. A non-numeric second value is
		// logged and 1 is kept, so ["ok","x"] closes with result ok and animation 1.
		String result = null;
		int anim_type = 1;
		if (params != null && params.length > 0) {
			result = params[0];
			try {
				anim_type = params.length > 1 ? Integer.parseInt(params[1]) : 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// 这里执行关闭动作
			cipCxt.doClickBackBtnBeforeFinish(result, anim_type);
			cipCxt.getCIActivity().finish(true);

		} catch (Exception e) {
			logger.e(e);
		}

	}

	@ORMPluginInteface
	@NotProguard
	public void jumpLogin(final String[] params, CIArgs args) {

		// Ignores params and hands the current activity to the global manager's login jump.
		CIGlobalXmlManager.getInstance(cipCxt.getCIActivity()).jumpLogin(cipCxt.getCIActivity());

	}

	@ORMPluginInteface
	@NotProguard
	public void forbidWebViewAtt(final String[] params, CIArgs args) {

		// On this platform this action only logs; it changes nothing.
		logger.e("only support ios device...");
	}

	@ORMPluginInteface
	@NotProguard
	public void jumpHome(final String[] params, CIArgs args) {
		// Stores home args at index 0, drawers at index 1, tab background at index 3 and tab
		// location at index 4, then jumps home. Indexes missing from a shorter array are not
		// overwritten, so values stored by earlier calls stay.
		try {
			if (params != null) {
				if (params.length > 0) {
					PreferPJUtils.getInstance(cipCxt.getCIActivity()).storeMyJumpHomeArgs(params[0]);
				}
				if (params.length > 1) {
					PreferPJUtils.getInstance(cipCxt.getCIActivity()).storeJumpHomeDrawers(params[1]);
				}
				int len = params.length;
				if (params.length > 3) {
					PreferPJUtils.getInstance(cipCxt.getCIActivity()).storeHomeTabBg(params[3]);

				}
				if (params.length > 4) {
					PreferPJUtils.getInstance(cipCxt.getCIActivity()).storeHomeTabLocation(params[4]);
				}
			}
			// 启动首页
			CIGlobalXmlManager.getInstance(cipCxt.getCIActivity()).jumpHome(cipCxt.getCIActivity());
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void jumpWelcome(final String[] params, CIArgs args) {
		// With no params, an empty tid is passed to the welcome jump.
		String tid = "";
		if (params != null && params.length > 0) {
			tid = params[0];
		}
		CIGlobalXmlManager.getInstance(cipCxt.getCIActivity()).jumpWelcome(cipCxt.getCIActivity(), tid);
	}

	@ORMPluginInteface
	@NotProguard
	public void hiddenBackBtn(final String[] params, CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("hiddenBackBtn", "error: no args ");
			return;
		}
		try {
			// The raw string is passed to the host unchanged; its meaning is decided there.
			cipCxt.setCiNavBackBtn(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void setTitle(final String[] params, CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setTitle", "error: no args ");
			return;
		}
		// One param sets the title with a null second value. Two params pass both values. Three or
		// more also set the text size from params[2].
		if (params.length > 2) {
			cipCxt.setCiTitle(params[0], params[1]);
			cipCxt.setTitleTextSize(params[2]);
		} else if (params.length > 1) {
			cipCxt.setCiTitle(params[0], params[1]);
		} else {
			cipCxt.setCiTitle(params[0], null);
		}

	}

	@ORMPluginInteface
	@NotProguard
	public void hiddenTitleBar(final String[] params, CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("hiddenTitleBar", "error: no args ");
			return;
		}
		try {
			// Despite the method name, the first param is handed to showCiTitleBar as is.
			cipCxt.showCiTitleBar(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void setTitleBarBg(final String[] params, CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setTitleBarBg", "error: no args ");
			return;
		}
		try {
			cipCxt.setCiTitleBarBg(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void setMenu(final String[] params, CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setMenu", "error: no args ");
			return;
		}
		String actionId = params[0];
		// With only an action id, the menu gets null data. cleanMenu passes null for both values.
		String data = params.length > 1 ? params[1] : null;
		cipCxt.setCiNavMenu(actionId, data);

	}

	@ORMPluginInteface
	@NotProguard
	public String getAppJSON(final String[] params, CIArgs args) {
		try {
			InputStream in = UrlChange.getInputStream(cipCxt.getCIActivity(), "citp://www/config/app.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuffer sb = new StringBuffer();
			String temp = null;
			// readLine drops line terminators and nothing is added between lines, so a file
			// holding "{" and "}" on two lines returns "{}".
			while ((temp = br.readLine()) != null)
				sb.append(temp);
			return sb.toString();

		} catch (Exception e) {
			logger.e(e);
			return "";
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void cleanMenu(final String[] params, CIArgs args) {
		// Passing null for both id and data removes the navigation menu set by setMenu.
		cipCxt.setCiNavMenu(null, null);
	}

	@ORMPluginInteface
	@NotProguard
	public void setShortcut(final String[] params, CIArgs args) {
		// Runs only on API level 26 and above; on older levels it just logs. With no params, any
		// existing shortcuts are removed after the error is reported.
		if (android.os.Build.VERSION.SDK_INT > 25) {
			if (params == null || params.length < 1) {
				errorCallback("setShortcut", "error: no args ");

				UIUtils.unRegisterShortcut(cipCxt.getCIActivity());
				return;
			}

			List<JumpPageData> datas = new ArrayList<>();
			try {

				// params[0] is a JSON array of objects with the keys label, icon, actionId, url,
				// args and drawer.
				JSONArray jsonArray = new JSONArray(params[0]);
				// A parse error partway through keeps the entries built before it. If the third
				// element is invalid, the first two are still registered.
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject jsonObject = jsonArray.getJSONObject(index);
					JumpPageData data = new JumpPageData();
					data.label = JsonUtils.getString(jsonObject, "label");
					String iconString = JsonUtils.getString(jsonObject, "icon");
					data.actionId = JsonUtils.getString(jsonObject, "actionId");
					data.url = JsonUtils.getString(jsonObject, "url");
					data.args = JsonUtils.getString(jsonObject, "args");
					data.drawer = JsonUtils.getString(jsonObject, "drawer");

					// An icon name that is missing or cannot be resolved gives -1, and data.icon
					// stays unset.
					int iconId = getShortcutIconId(iconString);
					if (iconId != -1) {
						data.icon = Icon.createWithResource(cipCxt.getCIActivity(), iconId);
					}

					datas.add(data);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty list replaces the shortcuts with none. This happens for an empty array or
			// for invalid JSON at the first element.
			if (datas.size() > 0) {
				UIUtils.registerShortcut(cipCxt.getCIActivity(), datas);
			} else {
				UIUtils.unRegisterShortcut(cipCxt.getCIActivity());
			}

		} else {
			logger.e("您的手机不支持此功能");
		}
	}

	// Builds the drawable name orm_widget_shortcut_ followed by the icon, so "mail" becomes
	// orm_widget_shortcut_mail, and resolves it through finder. Returns -1 for a null or empty
	// name or when lookup throws.
	private int getShortcutIconId(String icon) {
		int resId = -1;
		try {
			if (StringUtils.notNull(icon)) {
				String shortName = "orm_widget_shortcut_" + icon;
				resId = finder.getResDrawableID(shortName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	@ORMPluginInteface
	@NotProguard
	public void logout(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("logout", "error: no args ");
			return;
		}

		// Runs on the host's thread pool, so the page call returns before logout completes.
		cipCxt.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// Types "0" to "3" are passed straight to the host. Any other value is treated as
				// "0". Only type "0" and that fallback call the page back.
				String type = params[0];
				if ("0".equals(type)) {
					cipCxt.logout(0);
					execJs(args);
				} else if ("1".equals(type)) {
					cipCxt.logout(1);
				} else if ("2".equals(type)) {
					cipCxt.logout(2);
				} else if ("3".equals(type)) {
					cipCxt.logout(3);
				} else {
					cipCxt.logout(0);
					execJs(args);
				}

				// The analytics user id is cleared for every logout type.
				OrmCountIml.getInstance(cipCxt.getCIActivity()).setUserId("");

				logger.e("cipWidget.logout is call !");
			}
		});

	}

	@ORMPluginInteface
	@NotProguard
	public void toast(final String[] params, CIArgs args) {
		if (params == null || params.length <= 0) {
			errorCallback("toast", "error: no args ");
			return;
		}

		String msg = params[0];
		String gravity = null;
		if (params.length > 1) {
			gravity = params[1];
		}
		String length = null;
		if (params.length > 2) {
			length = params[2];
		}

		// An unknown or missing gravity gives CENTER, and an unknown or missing length gives
		// LENGTH_SHORT. For example, ["hi","top","long"] shows a long toast at the top, centred
		// horizontally.
		int level = Gravity.CENTER;

		if ("top".equals(gravity)) {
			level = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		} else if ("bottom".equals(gravity)) {
			level = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		} else if ("center".equals(gravity)) {
			level = Gravity.CENTER;
		}

		int len = RLToast.LENGTH_SHORT;

		if ("short".equals(length)) {
			len = RLToast.LENGTH_SHORT;
		} else if ("long".equals(length)) {
			len = RLToast.LENGTH_LONG;
		} else {
			len = RLToast.LENGTH_SHORT;
		}

		RLToast.showRLToast(cipCxt.getCIActivity(), msg, len, level);

	}

	@ORMPluginInteface
	@NotProguard
	public void closeToast(final String[] params, CIArgs args) {
		// Ignores params and closes the currently shown toast.
		RLToast.closeToast();
	}

	@ORMPluginInteface
	@NotProguard
	public void checkUpdate(final String[] params, CIArgs args) {
		// 设置一些跟UI相关的东西
		String flag = "0";
		if (params != null && params.length > 0) {
			flag = params[0];
		}
		// Only "1" turns on the progress dialog; any other value, or no params, runs the check
		// without it.
		final boolean showDialog = "1".equals(flag);
		// The listener is assigned to a static field, so only the latest call's listener receives
		// events. It is set before startCheck so it is already in place when the check reports.
		BackgroundCheckUpdateService.statusListener = new CheckUpdate.OnStatusChangeLinstener() {

			@Override
			public void onStatusChange(int errorCode, String message) {
				if (showDialog) {
					// Status codes 1 and 3 open the dialog and codes 2 and 4 close it. Other codes
					// leave it as it is.
					if (errorCode == 1 || errorCode == 3) {

						// The dialog is built once and its bottom layout hidden. Each time it
						// reappears, its progress is reset to 0 and its text emptied.
						if (downloadDialog == null) {
							// 显示下载对话框
							downloadDialog = new MyDownloadDialog(cipCxt.getCIActivity(), cipCxt.getCIActivity()
									.getString(R.string.orm_widget_checkupdate_download));
							downloadDialog.getBottomLayout().setVisibility(View.GONE);
						}

						if (!downloadDialog.isShowing()) {
							downloadDialog.getProgressBar().setProgress(0);
							downloadDialog.getProgressText().setText("");
							downloadDialog.show();
						}

					} else if (errorCode == 2 || errorCode == 4) {

						// Nulling after dismiss means the next download status builds a new
						// dialog.
						if (downloadDialog != null && downloadDialog.isShowing()) {
							downloadDialog.dismiss();
							downloadDialog = null;
						}

					}
				}

			}

			@Override
			public void onProgress(int errorCode, String message, int progress) {
				// Updates only when a dialog exists. When showDialog is false no dialog is built,
				// so progress is ignored. A progress of 42 displays "42%".
				if (downloadDialog != null) {
					downloadDialog.getProgressBar().setProgress(progress);
					downloadDialog.getProgressText().setText(progress + "%");
				}
			}

			@Override
			public void onError(int errorCode, int e, String message) {
				// An error closes the dialog in the same way as codes 2 and 4.
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
					downloadDialog = null;

				}

			}

			@Override
			public void onFinish() {

				// Finishing closes the dialog in the same way, so a new check starts clean.
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
					downloadDialog = null;
				}

			}
		};
		BackgroundCheckUpdateService.startCheck(true);
	}

	@ORMPluginInteface
	@NotProguard
	public void loadApp(final String[] params, final CIArgs args) {
		try {

			if (params == null || params.length < 1) {
				errorCallback("loadApp", "loadApp has error params!!!");
				return;
			}

			// 这里做跨应用跳转
			String schemeQuery = "";
			String app_launch = "";
			if (params.length > 1)
				schemeQuery = params[1];
			if (params.length > 2)
				app_launch = params[2];
			ciLoadAppArgs = args;
			// Removing the previous receiver first stops repeated calls from leaving several
			// receivers registered on the activity.
			if (loadAppReceiver != null) {
				cipCxt.getCIActivity().unregisterReceiver(loadAppReceiver);
				loadAppReceiver = null;
			}
			loadAppReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {

						// Answers only once. Clearing the static handle makes later broadcasts do
						// nothing until loadApp runs again.
						if (ciLoadAppArgs != null) {
							logger.e("跨应用回调接口");
							execJs(ciLoadAppArgs, intent.getStringExtra("extra_schemeQuery"));
							ciLoadAppArgs = null;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// 注册广播
			IntentFilter loadAppIntentFilter = new IntentFilter();
			// The action is the package name plus .action.loadAppResult, for example
			// com.example.app.action.loadAppResult. A result is only delivered when a broadcast
			// uses exactly this action, and its text is read from the extra_schemeQuery extra.
			loadAppIntentFilter.addAction(cipCxt.getCIActivity().getPackageName() + ".action.loadAppResult");
			cipCxt.getCIActivity().registerReceiver(loadAppReceiver, loadAppIntentFilter);

			cipCxt.jumpOtherAppScheme(cipCxt.getCIActivity(), params[0], schemeQuery, app_launch);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@ORMPluginInteface
	@NotProguard
	public void bindButton(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("bindButton", "error: no args ");
			return;
		}
		String uuid = params[0];
		// The uuid is handed to the host unchanged.
		cipCxt.bindButton(uuid);
	}

	@ORMPluginInteface
	@NotProguard
	public String canOpen(final String[] params, final CIArgs args) {
		if (params == null || params.length <= 0) {
			errorCallback("canOpen", "error params");
			return "0";
		} else {

			try {

				// params[0] can be JSON whose android key holds the URI. If it is not JSON, the
				// constructor throws and the catch block tries the raw string as the URI, so
				// "tel:123" is checked directly.
				JSONObject jsonObject = new JSONObject(params[0]);
				String url = JsonUtils.getString(jsonObject, "android");

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// resolveActivity returns null when no activity can handle ACTION_VIEW for this
				// URI, which gives "0".
				if (intent.resolveActivity(cipCxt.getCIActivity().getPackageManager()) != null) {
					execJs(args, url, "1");
					return "1";
				} else {
					execJs(args, url, "0");
					return "0";
				}
			} catch (Exception e) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params[0]));
					if (intent.resolveActivity(cipCxt.getCIActivity().getPackageManager()) != null) {
						execJs(args, params[0], "1");
						return "1";
					} else {
						execJs(args, params[0], "0");
						return "0";
					}
				} catch (Exception e1) {
					logger.e(e1);
					execJs(args, "", "0");
					return "0";
				}

			}
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void installApp(final String[] params, final CIArgs args) {
		try {

			if (params == null || params.length < 1) {
				errorCallback("installApp", "installApp has error params!!!");
				return;
			}
			String apk_path = params[0];
			if (StringUtils.notNull(apk_path)) {
				apk_path = UrlChange.formatURL(apk_path);
				if (apk_path.startsWith("file:///android_asset/")) {
					String tempPath = Environment.getExternalStorageDirectory().getPath() + "/temp.apk";
					InputStream is = cipCxt.getCIActivity().getAssets()
							.open(apk_path.replace("file:///android_asset/", ""));
					File file = new File(tempPath);
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] temp = new byte[1024 * 8];
					int i = 0;
					// Copies in 8 KB chunks until read returns no more bytes.
					while ((i = is.read(temp)) > 0) {
						fos.write(temp, 0, i);
					}
					fos.close();
					is.close();

					apk_path = tempPath;
				}

				// 应用安装
				FileUtils.installAPK(apk_path, cipCxt.getCIActivity());
			}
		} catch (Exception e) {
			logger.e(e);
		}

	}

	@ORMPluginInteface
	@NotProguard
	public void uninstallApp(final String[] params, final CIArgs args) {
		try {

			if (params == null || params.length < 1) {
				errorCallback("uninstallApp", "uninstallApp has error params!!!");
				return;
			}

			String packageName = params[0];

			// A null or empty package name does nothing and reports nothing.
			if (StringUtils.notNull(packageName)) {
				FileUtils.uninstallApp(packageName, cipCxt.getCIActivity());
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void startApp(final String[] params, final CIArgs args) {

		// Needs at least two params. Type "0" uses params[1] as package, params[2] as optional
		// class and params[4] as category JSON. Type "1" uses params[1] as action and params[2] as
		// category JSON. Both types take extras from params[3].
		if (params == null || params.length < 2) {
			errorCallback("startApp", "startApp has error params!!!");
			return;
		}
		String type = params[0];
		Intent intent = null;
		String extraJson = null;
		String category = null;
		// An empty type leaves intent null, which is reported as an open error further down.
		if (!TextUtils.isEmpty(type)) {
			if ("0".equals(type)) {// component
				String pkn = params[1];
				String className = null;
				if (params.length > 4)
					category = params[4];
				if (!TextUtils.isEmpty(pkn)) {
					if (params.length > 2)
						className = params[2];
					// 当没有cls的时候寻找Action是LAUNCHER的activity
					if (TextUtils.isEmpty(className)) {
						className = findLauncherActivity(pkn);
					}
					// 找不到应用跳转报错
					if (TextUtils.isEmpty(className)) {
						execJs(args, ResUtils.getRes(cipCxt.getCIActivity()).getString("cw_widget_app_not_exist"));
						return;
					}
					ComponentName component = new ComponentName(pkn, className);
					intent = new Intent();
					intent.setComponent(component);
				} else {
					execJs(args, ResUtils.getRes(cipCxt.getCIActivity()).getString("cw_widget_open_error"));
					return;
				}
			} else if ("1".equals(type)) { // action
				String action = params[1];
				intent = new Intent(action);
				if (params.length > 2)
					category = params[2];

			} else {
				execJs(args, ResUtils.getRes(cipCxt.getCIActivity()).getString("cw_widget_open_error"));
				return;
			}

		}

		if (intent == null) {
			execJs(args, ResUtils.getRes(cipCxt.getCIActivity()).getString("cw_widget_open_error"));
			return;
		}
		// 查看extrs
		if (params.length > 3) {
			extraJson = params[3];
			if (!TextUtils.isEmpty(extraJson)) {
				intent = putExtrasFromJson(intent, extraJson);
			}
		}

		// The category JSON looks like
		// {"category":["android.intent.category.DEFAULT"],"data":"tel:1"}. It adds each category
		// and sets the data URI. A parse failure is only logged and the launch still goes ahead.
		if (intent != null && !StringUtils.isNull(category)) {
			try {
				JSONObject extra = new JSONObject(category);
				JSONArray jsonArray = extra.optJSONArray("category");
				if (jsonArray != null) {
					for (int index = 0; index < jsonArray.length(); index++) {
						intent.addCategory(jsonArray.optString(index));
					}
				}
				String data = JsonUtils.getString(extra, "data");
				if (StringUtils.notNull(data)) {
					intent.setData(Uri.parse(data));
				}
			} catch (Exception e) {
				logger.w(e);
			}

		}

		try {
			// The intent is started with FLAG_ACTIVITY_NEW_TASK. If no activity matches, the
			// exception message is sent to the page.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cipCxt.getCIActivity().startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			// 找不到应用跳转报错
			execJs(args, anfe.getMessage());
		}
	}

	// Returns the class name of the first launcher activity the package manager lists for the
	// package. Returns null when the package is not installed or has no launcher activity.
	private String findLauncherActivity(String packageName) {
		PackageInfo pi = null;
		try {
			pi = cipCxt.getCIActivity().getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			logger.e(e);
		}
		if (pi == null) {
			return null;
		}

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(pi.packageName);

		List<ResolveInfo> apps = cipCxt.getCIActivity().getPackageManager().queryIntentActivities(intent, 0);
		if (apps == null || apps.size() == 0) {
			return null;
		}
		ResolveInfo ri = apps.iterator().next();
		return ri != null ? ri.activityInfo.name : null;
	}

	@SuppressWarnings("rawtypes")
	private Intent putExtrasFromJson(Intent intent, String json) {
		String[] jsons = json.split(",");
		for (int i = 0; i < jsons.length; i++) {
			try {
				JSONObject obj = new JSONObject(jsons[i]);
				Iterator it = obj.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					// optString turns numbers and booleans into strings, so 5 becomes "5". Pairs
					// with an empty key or value are skipped, and a piece that fails to parse is
					// logged and ignored.
					String value = obj.optString(key);
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						intent.putExtra(key, value);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
		return intent;
	}

	@ORMPluginInteface
	@NotProguard
	public void showLeftBtn(final String[] params, final CIArgs args) {

		if (params == null || params.length < 1) {
			errorCallback("showLeftBtn", "error params!!!");
			return;
		} else {
			String menuId = params[0];
			// With only a menu id, the host gets null for the title or icon.
			String titleOrIcon = params.length > 1 ? params[1] : null;
			cipCxt.showCiLeftMenu(menuId, titleOrIcon);
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void hiddenLeftBtn(final String[] params, final CIArgs args) {
		// Ignores params and hides the left menu on the host.
		cipCxt.hiddenCiLeftMenu();
	}

	@ORMPluginInteface
	@NotProguard
	public String getJumpPageArgs(final String[] params, CIArgs args) {
		// Sends the page bundle to the callback and also returns it, reading it from the host
		// twice.
		execJs(args, cipCxt.getPageBundle());
		return cipCxt.getPageBundle();
	}

	@ORMPluginInteface
	@NotProguard
	public void updateBadged(final String[] params, final CIArgs args) {

		if (params == null || params.length < 2) {
			errorCallback("updateBadged", "error params!!!");
			return;

		} else {
			// params[0] is the badge key. A blank or non-numeric count in params[1] stores 0, so
			// ["msg","x"] stores 0 for msg.
			int badged = 0;
			try {
				if (StringUtils.notNull(params[1])) {
					badged = Integer.parseInt(params[1]);
				}
			} catch (Exception e) {
				logger.e(e);
			}
			PreferBadgedUtils.getInstance(cipCxt.getCIActivity()).storeBadgedCount(params[0], badged);

		}

	}

	@ORMPluginInteface
	@NotProguard
	public void execMultiPageJS(final String[] params, CIArgs args) {
		if (params == null || params.length < 2) {
			errorCallback("execMultiPageJS", "error params!!!");
			return;
		}
		String action = params[0];
		String data = params[1];
		// Reads args.taskId, so this action needs a non-null handle. The current page id is sent
		// along with the action and data.
		CIMultiFragment.sendExecJs(cipCxt.getCIActivity(), args.taskId, cipCxt.getPageId(), action, data);
	}

	@ORMPluginInteface
	@NotProguard
	public void changeMultiPage(final String[] params, CIArgs args) {
		if (params == null || params.length < 2) {
			errorCallback("changeMultiPage", "error params!!!");
			return;
		}
		String url = params[0];
		String data = params[1];
		CIMultiFragment.sendChangeUrl(cipCxt.getCIActivity(), url, data);
	}

	@ORMPluginInteface
	@NotProguard
	public void callToMultiPageJs(final String[] params, CIArgs args) {
		// Unlike its neighbours, it returns silently when fewer than three params are given,
		// without calling errorCallback.
		if (params == null || params.length < 3) {
			return;
		}
		String action = params[0];
		String data = params[1];
		String jsCallBack = params[2];
		CIMultiFragment.sendExecJsCallback(cipCxt.getCIActivity(), action, data, jsCallBack);
	}

	// 设置登录状态
	@ORMPluginInteface
	@NotProguard
	public void setLoginStatus(final String[] params, final CIArgs args) {
		if (params == null || params.length < 3) {
			errorCallback("setLoginStatus", "error params!!!");
			return;
		}

		// Each status that fails to parse falls back to 0. The user id, status and save status are
		// then stored in that order.
		int loginStatus = 0;
		try {
			loginStatus = Integer.parseInt(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}

		int saveLoginStatus = 0;
		try {
			saveLoginStatus = Integer.parseInt(params[1]);
		} catch (Exception e) {
			logger.e(e);
		}
		String userId = "";
		try {
			userId = params[2];
		} catch (Exception e) {
			logger.e(e);
		}

		PreferPJUtils.getInstance(cipCxt.getCIActivity()).storeRLUserId(userId);
		PreferPJUtils.getInstance(cipCxt.getCIActivity()).storeLoginStatus(loginStatus);
		PreferPJUtils.getInstance(cipCxt.getCIActivity()).storeSaveLoginStatus(saveLoginStatus);

	}

	// 获取登录状态
	@ORMPluginInteface
	@NotProguard
	public String getLoginStatus(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("getLoginStatus", "error params!!!");
			return "";
		} else {
			String result = "";
			String param = params[0];
			// The key picks the stored value, which is turned into a string by appending it to "".
			// An unknown key is logged, returns "" and sends no callback.
			if ("loginStatus".equals(param)) {
				// 获取登录状态
				try {
					result = result + PreferPJUtils.getInstance(cipCxt.getCIActivity()).getLoginStatus();
					execJs(args, param, result);
				} catch (Exception e) {
					logger.e(e);
					result = "";
				}
			} else if ("recordLoginStatus".equals(param)) {
				try {
					result = result + PreferPJUtils.getInstance(cipCxt.getCIActivity()).getSaveLoginStatus();
					execJs(args, param, result);
				} catch (Exception e) {
					logger.e(e);
					result = "";
				}
			} else if ("userId".equals(param)) {
				try {
					result = result + PreferPJUtils.getInstance(cipCxt.getCIActivity()).getRLUserId();
					execJs(args, param, result);
				} catch (Exception e) {
					logger.e(e);
					result = "";
				}

			} else {
				logger.e("--not---support--this---key--");
			}
			return result;
		}
	}

	@ORMPluginInteface
	@NotProguard
	public void setKeyValue(final String[] params, final CIArgs args) {
		if (params == null || params.length < 2) {
			errorCallback("setKeyValue", "error params!!!");
			return;

		}
		// The key is normalised through nullToString. The value is stored exactly as given.
		String key = StringUtils.nullToString(params[0]);
		String value = params[1];
		try {
			PreferPJUtils.getInstance(cipCxt.getCIActivity()).storeKeyValue(key, value);
		} catch (Exception e) {
			logger.e(e);
		}

	}

	@ORMPluginInteface
	@NotProguard
	public void setRefreshMode(final String[] params, final CIArgs args) {
		if (params == null || params.length <= 0) {
			errorCallback("setMode", "error params!!!!");
			return;
		}

		int mode = 0;
		try {
			mode = Integer.parseInt(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}
		// Non-numeric input and values outside 0 to 3 become 0, so "5" sets mode 0. The mode is
		// applied on the UI thread.
		if (mode < 0 || mode > 3) {
			mode = 0;
		}

		final int finalmode = mode;

		cipCxt.getCIActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cipCxt.setMode(finalmode);
			}
		});

	}

	@ORMPluginInteface
	@NotProguard
	public void startRefresh(final String[] params, final CIArgs args) {
		// runOnUiThread runs the task at once when already on the UI thread and queues it
		// otherwise. The same holds for the stop and load-more actions below.
		cipCxt.getCIActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cipCxt.startRefreshUpdate();
			}
		});

	}

	@ORMPluginInteface
	@NotProguard
	public void stopRefresh(final String[] params, final CIArgs args) {

		cipCxt.getCIActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cipCxt.stopRefreshUpdate();
			}
		});

	}

	@ORMPluginInteface
	@NotProguard
	public void startLoadMore(final String[] params, final CIArgs args) {
		cipCxt.getCIActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cipCxt.startLoadmore();
			}
		});

	}

	@ORMPluginInteface
	@NotProguard
	public void stopLoadMore(final String[] params, final CIArgs args) {

		cipCxt.getCIActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cipCxt.stopLoadmore();
			}
		});
	}

	@ORMPluginInteface
	@NotProguard
	public String getKeyValue(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("getKeyValue", "error params!!!");
			return "";
		}
		String key = StringUtils.nullToString(params[0]);
		String value = "";
		try {
			// Sends the key and value to the page and returns the value. If the lookup throws, it
			// returns "" without a callback.
			value = PreferPJUtils.getInstance(cipCxt.getCIActivity()).getKeyValue(key);
			execJs(args, key, value);
		} catch (Exception e) {
			logger.e(e);
		}
		return value;

	}

	@Deprecated
	@ORMPluginInteface
	@NotProguard
	public String getWindowBounds(final String[] params, CIArgs args) {
		try {
			// The page gets width and height as two separate strings. The return value is JSON
			// such as {"width":360,"height":640}.
			JSONObject bounds = new JSONObject();
			bounds.put("width", cipCxt.getWebViewWidth());
			bounds.put("height", cipCxt.getWebViewHeight());
			execJs(args, "" + cipCxt.getWebViewWidth(), "" + cipCxt.getWebViewHeight());
			return bounds.toString();
		} catch (Exception e) {
			logger.e(e);
			return "";
		}
	}

	@ORMPluginInteface
	@NotProguard
	public String getAppInfo(final String[] params, CIArgs args) {
		try {
			// The callback and the return value carry the same JSON string. Any failure while
			// filling it returns "" and sends no callback.
			JSONObject info = new JSONObject();
			info.put("appVersion", DeviceUtils.getUpdateClientVersion(cipCxt.getCIActivity()));
			info.put("appVersionName", DeviceUtils.getAppVersionName(cipCxt.getCIActivity()));
			info.put("appBuildCode", DeviceUtils.getAppVersionCode(cipCxt.getCIActivity()));
			info.put("h5Version", PreferCIUtils.getInstance(cipCxt.getCIActivity()).getH5Version());
			info.put("appName", DeviceUtils.getAppName(cipCxt.getCIActivity()));
			info.put("appBundleId", cipCxt.getCIActivity().getPackageName());
			info.put("appChannel", CIMUtil.getOrmChannel(cipCxt.getCIActivity()));
			execJs(args, info.toString());
			return info.toString();
		} catch (Exception e) {
			logger.e(e);
			return "";
		}
	}

	@ORMPluginInteface
	@NotProguard
	public String getGlobalConfig(final String[] params, CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("getGlobalConfig", "getGlobalConfig has error params!!!");
			return "";
		}

		try {
			String key = params[0];
			String result = "";
			// Only rootUrl, h5Version and checkUpdateUrl are recognised. Any other key still
			// answers the page, with an empty result.
			if ("rootUrl".equals(key)) {
				result = PreferCIUtils.getInstance(cipCxt.getCIActivity()).getRootUrl();
			} else if ("h5Version".equals(key)) {
				result = PreferCIUtils.getInstance(cipCxt.getCIActivity()).getH5Version();
			} else if ("checkUpdateUrl".equals(key)) {
				result = PreferCIUtils.getInstance(cipCxt.getCIActivity()).getCheckUpdateUrl();
			}
			execJs(args, key, result);
			return result;
		} catch (Exception e) {
			logger.e(e);
			return "";
		}
	}

	// 设置返回按钮的图片
	@ORMPluginInteface
	@NotProguard
	public void setBackBtnImg(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setCiNavBackBtnImg", "setCiNavBackBtnImg has error params!!!");
			return;
		}
		try {
			// The image value is passed to the host unchanged.
			cipCxt.setCiNavBackBtnImg(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	// 关闭当前页面
	@ORMPluginInteface
	@NotProguard
	public void closeWindow(final String[] params, final CIArgs args) {
		// 同关闭当前页面
		closePage(params, args);
	}

	// 设置tab选择功能
	@ORMPluginInteface
	@NotProguard
	public void setSelectedTab(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setSelectedTab", "setSelectedTab has error params!!!");
			return;
		}
		try {
			// The tab value is passed to the host as is; getSelectedTab reads it back.
			cipCxt.setSelectedTab(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	// 设置选中指示线
	@ORMPluginInteface
	@NotProguard
	public void setSelectedTabIndicator(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setSelectedTabIndicator", "setSelectedTabIndicator has error params!!!");
			return;
		}
		try {
			// The indicator value is passed to the host as is; getSelectedTabIndicator reads it
			// back.
			cipCxt.setSelectedTabIndicator(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	// 是否延展到status区域
	@ORMPluginInteface
	@NotProguard
	public void setStatusBarExtend(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setStatusBarExtend", "setStatusBarExtend has error params!!!");
			return;
		}
		try {
			// "0" is passed as true and any other value as false.
			cipCxt.setStatusBarExtend(("0".equals(params[0])));
		} catch (Exception e) {
			logger.e(e);
		}
	}

	// 设置status的背景色
	@ORMPluginInteface
	@NotProguard
	public void setStatusBarBgColor(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setStatusBarBgColor", "setStatusBarBgColor has error params!!!");
			return;
		}
		try {
			// The colour string is passed unchanged to the host's status bar placeholder.
			cipCxt.setStatusBarHoldBgColor(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	// 设置status上显示文字的颜色
	@ORMPluginInteface
	@NotProguard
	public void setStatusBarTxtColorType(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setStatusBarTxtColorType", "setStatusBarTxtColorType has error params!!!");
			return;
		}
		try {
			// The type string is passed unchanged to the host.
			cipCxt.setStatusBarHoldTxtColorType(params[0]);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	// 获取选中的tab
	@ORMPluginInteface
	@NotProguard
	public String getSelectedTab(final String[] params, final CIArgs args) {
		try {
			// Sends the selected tab to the callback and returns it, asking the host twice.
			execJs(args, cipCxt.getSelectedTab());
			return cipCxt.getSelectedTab();
		} catch (Exception e) {
			logger.e(e);
			return "";
		}

	}

	// 获取选中指示线
	@ORMPluginInteface
	@NotProguard
	public String getSelectedTabIndicator(final String[] params, final CIArgs args) {

		try {
			// Same pattern as getSelectedTab, for the indicator.
			execJs(args, cipCxt.getSelectedTabIndicator());
			return cipCxt.getSelectedTabIndicator();
		} catch (Exception e) {
			logger.e(e);
			return "";
		}
	}

	// 应用是否安装
	@ORMPluginInteface
	@NotProguard
	public String isAppInstalled(final String[] params, final CIArgs args) {
		// Returns "1" or "0" only and sends no callback. Empty params, or any exception, give "0".
		if (params == null || params.length == 0) {
			return "0";
		}
		try {
			return isPackageInstalled(cipCxt.getCIActivity(), params[0]) ? "1" : "0";
		} catch (Exception e) {
			logger.e(e);
			return "0";
		}
	}

	/**
	 * 根据包名判断手机是否安装了应用
	 */
	private static boolean isPackageInstalled(Context context, String packagename) {
		// Lists the installed packages the package manager returns and checks for an exact match
		// on the package name.
		PackageManager pm = context.getPackageManager();
		// 获取系统内已经安装的应用包信息
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packagename);
	}

	// 设置水印
	@ORMPluginInteface
	@NotProguard
	public void setWatermark(final String[] params, final CIArgs args) {

		// With no params, an empty watermark string is passed to the activity.
		String watermark = "";
		if (params != null && params.length != 0) {
			watermark = params[0];
		}
		cipCxt.getCIActivity().doWatermark(watermark);
	}

	// 设置导航栏按钮
	@ORMPluginInteface
	@NotProguard
	public void setNavButtons(final String[] params, final CIArgs args) {
		if (params == null || params.length < 1) {
			errorCallback("setBackButtons", "error params!");
			return;
		}
		JSONArray json;
		try {
			// params[0] must be a JSON array. If it does not parse, the error is logged and the
			// navigation buttons stay as they were.
			json = new JSONArray(params[0]);
			cipCxt.setCiNavButtons(json);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only results for request code 54700, and only when jumpPage stored a handle. The
		// page always gets three strings: action, URL and page args. It gets empty strings when
		// the intent is missing or reading it fails.
		if (requestCode == 54700 && jumpResultArgs != null) {
			try {
				if (data != null) {
					String frag_action = data.getStringExtra("extra_frag_action");
					String url = data.getStringExtra("extra_url");
					String page_args = data.getStringExtra("extra_page_args");
					execJs(jumpResultArgs, StringUtils.nullToString(frag_action), StringUtils.nullToString(url),
							StringUtils.nullToString(page_args));

				} else {
					logger.e(" intent is null");
					execJs(jumpResultArgs, "", "", "");
				}
			} catch (Exception e) {
				logger.e(e);
				execJs(jumpResultArgs, "", "", "");
			}
		}
	}

	@Override
	@NotProguard
	public boolean onCreate() {
		logger.e("cipwidget onCreate！！！");
		return false;
	}

	@Override
	@NotProguard
	public boolean onPause() {
		logger.e("cipwidget onPause！！！");
		return false;
	}

	@Override
	@NotProguard
	public boolean onResume() {
		logger.e("cipwidget onResume！！！");
		return false;
	}

	@Override
	@NotProguard
	public boolean onDestroy() {
		logger.e("cipwidget onDestroy！！！");
		// The receiver cleanup and the dialog cleanup each have their own try, so a failure in one
		// does not skip the other.
		try {

			if (loadAppReceiver != null) {
				cipCxt.getCIActivity().unregisterReceiver(loadAppReceiver);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (downloadDialog != null && downloadDialog.isShowing()) {
				downloadDialog.dismiss();
				downloadDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	@NotProguard
	public String getPluginName() {
		// The name this plugin reports through getPluginName.
		return "cipWidget";
	}

}
