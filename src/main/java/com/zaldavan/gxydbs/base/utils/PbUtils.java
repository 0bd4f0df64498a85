/*
 * Static helpers shared across the app. Most of the class reads and writes single values in
 * several SharedPreferences files, with each setter committing synchronously and each getter
 * falling back to a fixed default. A second group opens picker dialogs. Every one of them is gated
 * by the shared static dialogShowing flag, which is set to 1 when a dialog opens and put back to 0
 * by a selection callback or a dismiss listener, so a quick second tap cannot stack dialogs. Other
 * helpers write downloaded or decoded bytes into folders under baseDir on external storage and
 * then hand the file or the bytes to an image loader or a PDF view. The rest convert map values,
 * join and split comma- or semicolon-separated selections, copy objects by serialization and size
 * list views.
 */
package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.ReaderView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.Calldms;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.Nsrwqjxx;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.ChooseMoreDiolog;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.XznsrxxDiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.QgxzqhDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.loopj.android.http.Base64;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class PbUtils {
	/**
	 * Resolved once when the class loads. Every other directory constant is a subfolder of it; for
	 * example, imageDir is baseDir + separator + "image".
	 */
	public static final String baseDir = Environment.getExternalStorageDirectory() + File.separator + "taxydbs";
	public static final String imDir = baseDir + File.separator + "im";
	public static final String imageDir = baseDir + File.separator + "image";
	public static final String fileDir = baseDir + File.separator + "file";
	public static final String zipFileDir = baseDir + File.separator + "zipFile";
	public static final String unzipFileDir = baseDir + File.separator + "unzipFile";
	public static final String pdfFileDir = baseDir + File.separator + "PDFFile";
	public static final String crashFileDir = baseDir + File.separator + "crashFile";
	/** 公共键名（SmbsLoginUtils.COMMON_KEY） */
	public static final String COMMON_KEY = "common";

	/**
	 * The "jpushinfo" file holds the push login state and any free-form push keys. Mode 0 is
	 * Context.MODE_PRIVATE, and commit() writes synchronously; its boolean result is ignored here
	 * and in every other setter below.
	 */
	public static void setJPushLoginState(Context context,int jPushState){
		SharedPreferences sp = context.getSharedPreferences("jpushinfo", 0);
		sp.edit().putInt("JPushLoginState", jPushState).commit();
	}

	public static void setJPushInfo(Context context, String key,String value) {
		SharedPreferences sp = context.getSharedPreferences("jpushinfo", 0);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * Returns "" for a key that was never stored. The initial assignment is always overwritten by
	 * the lookup.
	 */
	public static String getJPushInfo(Context context, String key) {
		String value = "";
		SharedPreferences sp = context.getSharedPreferences("jpushinfo", 0);
		value = sp.getString(key, "");
		return value;
	}

	/**
	 * 是否需要提醒
	 */
	public static boolean isNeedRemindSgyzx(Context context) {
		// This "isneed_remind" lives in the AppSgyzxSettings file, so it is separate from the same
		// key in AppSettings used by isNeedRemindApp. All three reminder flags in this file
		// default to false.
		SharedPreferences sp = context.getSharedPreferences("AppSgyzxSettings", 0);
		return sp.getBoolean("isneed_remind", false);
	}

	public static void setNeedRemindSgyzx(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("AppSgyzxSettings", 0);
		sp.edit().putBoolean("isneed_remind", flag).commit();
	}

	/**
	 * 是否需要语音提醒
	 */
	public static boolean isNeedVoiceRemind(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppSgyzxSettings", 0);
		return sp.getBoolean("isneed_voiceremind", false);
	}

	public static void setNeedVoiceRemind(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("AppSgyzxSettings", 0);
		sp.edit().putBoolean("isneed_voiceremind", flag).commit();
	}

	/**
	 * 是否需要震动提醒
	 */
	public static boolean isNeedShockRemind(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppSgyzxSettings", 0);
		return sp.getBoolean("isneed_shockremind", false);
	}

	public static void setNeedShockRemind(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("AppSgyzxSettings", 0);
		sp.edit().putBoolean("isneed_shockremind", flag).commit();
	}

	/**
	 * 缓存的坐标信息
	 */
	public static String getPointZqrl(Context mContext) {
		// The point is cached as an opaque string, and "" means nothing has been cached yet;
		// getAcuList follows the same pattern in the "acu" file.
		SharedPreferences sp = mContext.getSharedPreferences("point", 0);
		return sp.getString("point_zqrl", "");
	}

	public static void setPointZqrl(Context mContext, String point) {
		SharedPreferences sp = mContext.getSharedPreferences("point", 0);
		sp.edit().putString("point_zqrl", point).commit();
	}

	/**
	 * 缓存的acu列表
	 */
	public static String getAcuList(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("acu", 0);
		return sp.getString("acu_list", "");
	}

	public static void setAcuList(Context mContext, String acu) {
		SharedPreferences sp = mContext.getSharedPreferences("acu", 0);
		sp.edit().putString("acu_list", acu).commit();
	}

	/**
	 * 判断用户是否已登录
	 */
	public static Boolean isLoggedInWithUser() {
		// Both checks must pass: a login flag that is set without a current user still yields
		// false.
		return GlobalVar.getInstance().isLogin() && GlobalVar.getInstance().getCurrentUser() != null;
	}

	/**
	 * A single Toast instance shared by every showToast call.
	 */
	private static Toast toast = null;

	public static void showToast(Context mContext, String text) {
		// The first call builds the Toast with that call's Context and the custom R.layout.toast
		// view, placed 150 px above the bottom edge. Later calls only replace the text on the same
		// Toast and view.
		if (toast == null) {
			toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
			View view = LayoutInflater.from(mContext).inflate(R.layout.toast, null);
			TextView info = (TextView) view.findViewById(R.id.ToastInfo);
			info.setText(text);
			toast.setView(view);
			toast.setGravity(Gravity.BOTTOM, 0, 150);
		} else {
			((TextView) toast.getView().findViewById(R.id.ToastInfo)).setText(text);
		}
		toast.show();
	}

	/**
	 * 获取是否需要提醒
	 */
	public static boolean isNeedRemindApp(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		return sp.getBoolean("isneed_remind", false);
	}

	public static void setNeedRemindApp(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		sp.edit().putBoolean("isneed_remind", flag).commit();
	}

	/**
	 * 是否需要手势密码解锁，flag=true 需要，否则不需要
	 */
	public static boolean isNeedHandPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		return sp.getBoolean("isneed_handpwd", false);
	}

	public static void setNeedHandPwd(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		sp.edit().putBoolean("isneed_handpwd", flag).commit();
	}

	/**
	 * 是否需要指纹解锁，flag=true 需要，否则不需要
	 */
	public static boolean isNeedFingerprint(Context context){
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		return sp.getBoolean("isneed_fingerprin", false);
	}

	public static void setNeedFingerprint(Context context, boolean flag){
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		sp.edit().putBoolean("isneed_fingerprin", flag).commit();
	}

	/**
	 * 是否需要向导页
	 */
	public static boolean isNeedGuide(Context context) {
		// Unlike the other AppSettings flags, this one defaults to true, so the guide shows until
		// setNeedGuide(false) is stored.
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		// 默认需要显示向导页
		return sp.getBoolean("isneed_guide", true);
	}

	public static void setNeedGuide(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		sp.edit().putBoolean("isneed_guide", flag).commit();
	}

	/**
	 * 是否保持登录、保持用户
	 */
	public static boolean isKeepLogin(Context context) {
		// Both keep-login and keep-user default to false when never written.
		return context.getSharedPreferences("AppSettings", 0).getBoolean("iskeep_login", false);
	}

	public static void setKeepLogin(Context context, boolean flag) {
		context.getSharedPreferences("AppSettings", 0).edit().putBoolean("iskeep_login", flag).commit();
	}

	public static boolean isKeepUser(Context context) {
		return context.getSharedPreferences("AppSettings", 0).getBoolean("iskeep_user", false);
	}

	public static void setKeepUser(Context context, boolean flag) {
		context.getSharedPreferences("AppSettings", 0).edit().putBoolean("iskeep_user", flag).commit();
	}

	/**
	 * 获取第一次进入
	 */
	public static boolean isFirstIn(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		// Defaults to true until setFirstIn(context, false) is committed.
		return sp.getBoolean("ISFIRST_IN", true);
	}

	public static void setFirstIn(Context context, boolean isFirstIn) {
		SharedPreferences sp = context.getSharedPreferences("AppSettings", 0);
		sp.edit().putBoolean("ISFIRST_IN", isFirstIn).commit();
	}

	/**
	 * 获取app的版本号
	 * 
	 * @param type
	 *            0:获取版本名称;1:获取版本号
	 */
	public static String getAppVersion(Context context, int type) {
		// Type 0 returns versionName; any other value returns versionCode as a decimal string,
		// e.g. code 25 gives "25". A failed package lookup returns "".
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return type == 0 ? info.versionName : String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 缓存appParam
	 */
	private static String appParamsKey = "appParams";

	/**
	 * The AppXtcs object is turned into JSON by JSONUtils and stored under the key "appParams", in
	 * a preferences file that is also named by appParamsKey. getAppParams parses it back.
	 */
	public static void saveAppParams(Context context, AppXtcs appXtcs) {
		SharedPreferences sp = context.getSharedPreferences(PbUtils.appParamsKey, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("appParams", JSONUtils.toJson(appXtcs));
		editor.commit();
	}

	public static AppXtcs getAppParams(Context context) {
		// When nothing was saved, the empty string "" is what reaches parseBean.
		String appParamsJson = context.getSharedPreferences(PbUtils.appParamsKey, 0).getString("appParams", "");
		return JSONUtils.parseBean(appParamsJson, AppXtcs.class);
	}

	public static void setUsername(String value, Context mContext) {
		// The "serverInfo" file holds the login-related strings. Each key has a setter and a
		// getter pair, and each getter defaults to "".
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("USERNAME", value);
		editor.commit();
	}

	public static String getUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("USERNAME", "");
	}

	public static void setSfxgmm(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sfxgmm", value);
		editor.commit();
	}

	public static String getSfxgmm(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("sfxgmm", "");
	}

	public static void setNsrsbh(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("NSRSBH", value);
		editor.commit();
	}

	public static String getNsrsbh(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("NSRSBH", "");
	}

	public static void setOldDatas(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("oldData", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("datas", value);
		editor.commit();
	}

	public static String getOldDatas(Context context) {
		SharedPreferences sp = context.getSharedPreferences("oldData", 0);
		return sp.getString("datas", "");
	}

	public static void setReadStr(String dateStr, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("reads", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("str", dateStr);
		editor.commit();
	}

	public static void setRmssColor(String rmss, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("rmss", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("rmsscolor", rmss);
		editor.commit();
	}

	public static String getRmssColor( Context context) {
		SharedPreferences sp = context.getSharedPreferences("rmss", 0);
		return sp.getString("rmsscolor", "");
	}

	/** 用户区县名称 */
	public static void setYhqxName(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("YHQXNAME", value);
		editor.commit();
	}

	public static String getYhqxName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("YHQXNAME", "");
	}

	/** 密码 */
	public static void setYhqxPassword(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("YHQXPASSWORD", value);
		editor.commit();
	}

	public static String getYhqxPassword(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("YHQXPASSWORD", "");
	}

	public static void setPhoneNumber(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("PHONENUMBER", value);
		editor.commit();
	}

	public static String getPhoneNumber(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("PHONENUMBER", "");
	}

	public static void setFaceName(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("FaceName", value);
		editor.commit();
	}

	public static String getFaceName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("FaceName", "");
	}

	public static void setLoginType(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("LoginType", value);
		editor.commit();
	}

	public static String getLoginType(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("LoginType", "");
	}

	public static void setQygl(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("QYGL", value);
		editor.commit();
	}

	public static String getQygl(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("QYGL", "");
	}

	public static void setYhlxCode(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("YHLXCODE", value);
		editor.commit();
	}

	public static String getYhlxCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("YHLXCODE", "");
	}

	/** 存取密码 信息 */
	public static void setUserPsd(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("USERPSD", value);
		editor.commit();
	}

	public static String getUserPsd(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("USERPSD", "");
	}

	/** 存取自然人密码 信息 */
	public static void setZrrUserPsd(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ZRRUSERPSD", value);
		editor.commit();
	}

	public static String getZrrUserPsd(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("ZRRUSERPSD", "");
	}

	/** 存取自然人用户名 信息 */
	public static void setZrrUsername(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ZrrUSERNAME", value);
		editor.commit();
	}

	public static String getZrrUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("ZrrUSERNAME", "");
	}

	/** 记住姓名* */
	public static void setRemNameFlag(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("REMNAMEFLAG", value);
		editor.commit();
	}

	/** 按key读取serverInfo信息 */
	public static String getServerInfo(Context context, String key) {
		// These generic accessors use the same "serverInfo" file, so getServerInfo(ctx,
		// "USERNAME") returns the same value as getUsername(ctx).
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString(key, "");
	}

    /** 按key保存serverInfo信息 */
    public static void setServerInfo(String key, String value, Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putString(key, value);
	    editor.commit();
    }

	public static String getRemNameFlag(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("REMNAMEFLAG", "");
	}

	/** 记住密码* */
	public static void setRemPwdFlag(String value, Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("serverInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("REMPWDFLAG", value);
		editor.commit();
	}

	public static String getRemPwdFlag(Context context) {
		SharedPreferences sp = context.getSharedPreferences("serverInfo", 0);
		return sp.getString("REMPWDFLAG", "");
	}

	/** The logged-in user's id (录入人/操作人代码), "" when no one is logged in. */
	public static String getUserDm() {
		User user = GlobalVar.getInstance().getCurrentUser();
		return user == null || user.getYhid() == null ? "" : user.getYhid();
	}

	public static String generateUuid() {
		// A random UUID's 36 characters minus its four hyphens leaves 32 lowercase hex digits.
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
		// 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static void showSelectDialog(Context context, TextView outputView, List<Map<String, Object>> list) {
		// Same as showTcxsDialog, with a fixed prompt as the title.
		showTcxsDialog(context, "请选择", outputView, list);
	}

	/**
	 * 0 means no picker is open and 1 means one is. Every show*Dialog method here checks it first
	 * and sets it before creating its dialog, so calls made while it is 1 do nothing.
	 */
	public static int dialogShowing; // 为防止点速度过快造成dialog弹出多个覆盖的问题
	/**
	 * 代码表选择弹出框
	 * 
	 * @param title
	 * @param outputView
	 * @param list
	 */
	public static void showTcxsDialog(Context context, final String title, final TextView outputView, List<Map<String, Object>> list) {
		// A call made while another picker is open returns without any feedback.
		if (dialogShowing == 0) {
			dialogShowing = 1;
			final TcxsDiolog myDiolog = new TcxsDiolog(context, title, list, new TcxsDiolog.OnListener() {
				@Override
				public void onSelected(String text, String code) {
					// The code goes into the view's tag and the label into its text, so callers
					// read the chosen code back through getTag().
					outputView.setTag(code);
					outputView.setText(text);
					// The text colour switches to R.color.T3 only for this one title.
					if (title.equals("选择身份证件类型")) {
						outputView.setTextColor(context.getResources().getColor(R.color.T3));
					}
					// The flag is cleared on selection as well as on dismiss, whichever happens
					// first.
					dialogShowing = 0;
				}
			});
			myDiolog.show();
			// The listener is attached after show(); closing the dialog in any way runs
			// DismissResetListener, which clears the flag.
			myDiolog.setOnDismissListener(new DismissResetListener());
		}
	}

	public static void showTcxsDialogWithOption(Context context, final String title, final TextView outputView, List<Map<String, Object>> list, final boolean isOption) {
		if (dialogShowing == 0) {
			dialogShowing = 1;
			// Identical to showTcxsDialog except that isOption is passed through to the dialog.
			final TcxsDiolog myDiolog = new TcxsDiolog(context, title, list, isOption, new TcxsDiolog.OnListener() {
				@Override
				public void onSelected(String text, String code) {
					outputView.setTag(code);
					outputView.setText(text);
					if (title.equals("选择身份证件类型")) {
						outputView.setTextColor(context.getResources().getColor(R.color.T3));
					}
					dialogShowing = 0;
				}
			});
			myDiolog.show();
			myDiolog.setOnDismissListener(new DismissResetListener());
		}
	}

	/**
	 * CallDm下拉列表弹出框
	 * 
	 * @param title
	 * @param list
	 */
	public static void showCallDmDialog(Context context, final String title, List<Map<String, Object>> list, final CallDm callDm) {
		// A null or empty list shows a short toast and returns before the flag is touched, so a
		// later call can still open a dialog.
		if (list == null || list.size() < 1) {
			Toast.makeText(context, "未获取到信息", Toast.LENGTH_SHORT).show();
			return;
		}

		if (dialogShowing == 0) {
			dialogShowing = 1;
			final TcxsDiolog myDiolog = new TcxsDiolog(context, title, list, new TcxsDiolog.OnListener() {
				@Override
				public void onSelected(String text, String code) {
					// Note the argument order: the code is passed first, then the text.
					callDm.onPairSelected(code, text);
					dialogShowing = 0;
				}
			});
			myDiolog.show();
			myDiolog.setOnDismissListener(new DismissResetListener());
		}
	}

	/**
	 * Calldms下拉列表弹出框
	 * 
	 * @param title
	 * @param list
	 */
	public static void showCalldmsDialog(Context context, final String title, List<Map<String, Object>> list, int pos, final Calldms calldms) {
		if (dialogShowing == 0) {
			dialogShowing = 1;
			// This variant uses the positional listener, so calldms also receives the index of the
			// chosen item along with its code and text.
			final TcxsDiolog myDiolog = new TcxsDiolog(context, title, list, 1, new TcxsDiolog.OnListeners() {
				@Override
				public void onSelected(String text, String code, int positon) {
					calldms.invoke(code, text, positon);
					dialogShowing = 0;
				}
			});
			myDiolog.show();
			myDiolog.setOnDismissListener(new DismissResetListener());
		}
	}

	/**
	 * 行政区划选择弹出框
	 * 
	 * @param title
	 * @param outputView
	 * @param list
	 * @param listener
	 */
	public static void showQgxzqhDialog(Context context, final String title, final TextView outputView, List<Map<String, Object>> list, QgxzqhDialog.OnListener listener) {
		if (dialogShowing == 0) {
			dialogShowing = 1;
			// The dialog itself writes to outputView and calls the listener. Here only
			// DismissResetListenerAlt clears the flag, and it has the same effect as
			// DismissResetListener.
			QgxzqhDialog myDiolog = new QgxzqhDialog(context, title, outputView, list, listener);
			myDiolog.show();
			myDiolog.setOnDismissListener(new DismissResetListenerAlt());
		}
	}

	/**
	 * 行政区划选择弹出框
	 * 
	 * @param title
	 * @param outputView
	 * @param listener
	 */

	public static void showJdxzQgxzqhDialog(Context context, final String title, final TextView outputView, QgxzqhDialog.jdxzOnListener listener) {
		if (dialogShowing == 0) {
			dialogShowing = 1;
			// The same region picker built without a preloaded list, using the jdxz listener
			// instead.
			QgxzqhDialog myDiolog = new QgxzqhDialog(context, title, outputView, listener);
			myDiolog.show();
			myDiolog.setOnDismissListener(new DismissResetListenerAlt());
		}
	}

	/**
	 * 纳税人信息查询列表弹出框
	 * 
	 * @param title
	 * @param nsrmcTextView
	 * @param zgswjmcTextView
	 * @param list
	 */
	public static void showXznsrxxDialog(Context context, final String title, final TextView nsrmcTextView, final TextView zgswjmcTextView, List<Map<String, Object>> list) {
		if (dialogShowing == 0) {
			dialogShowing = 1;
			final XznsrxxDiolog myDiolog = new XznsrxxDiolog(context, title, list, new XznsrxxDiolog.OnListener() {
				@Override
				public void onSelected(Map<String, Object> itemMap) {
					// A missing or null nsrmc or zgswjmc is shown as "". This callback leaves the
					// flag alone, so only dismissing the dialog clears it.
					nsrmcTextView.setText((itemMap.get("nsrmc") == null ? "" : itemMap.get("nsrmc").toString()));
					zgswjmcTextView.setText((itemMap.get("zgswjmc") == null ? "" : itemMap.get("zgswjmc").toString()));
				}
			});
			myDiolog.show();
			myDiolog.setOnDismissListener(new DismissResetListener());
		}
	}

	public static void loadImage(String url, ImageView imageView) {
		// 默认图片＋缓存到内存＋缩放
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading((Drawable) null).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void loadUserAvatar(final ImageView imageView, int shape) {
		// This requires a logged-in user, because getTxxx() is called on the current user without
		// a null check.
		final User user = GlobalVar.getInstance().getCurrentUser();
		// With no avatar information on the user, the view is left unchanged.
		if (user.getTxxx() == null) {
			return;
		}
		// The extension is swapped for .jpg at the last dot: "a1.png" becomes "a1.jpg". The name
		// must contain a dot, otherwise substring throws.
		final String fileName = user.getTxxx().substring(0, user.getTxxx().lastIndexOf(".")) + ".jpg";
		final String filePath = PbUtils.imageDir + File.separator + fileName;

		// Memory and disk caching are off, so a file re-downloaded to the same path is read fresh.
		// Shape 0 uses a corner radius of 180 for a round image; any other value gives square
		// corners.
		final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.mo_ren_tou_xiang2) // 默认图片
				.cacheInMemory(false) // URI相同成功后不缓存到内存
				.cacheOnDisk(false) // 不缓存到磁盘
				.displayer(new RoundedBitmapDisplayer(shape == 0 ? 180 : 0)) // 圆形或矩形
				.bitmapConfig(Bitmap.Config.ARGB_8888) // 图片色彩模式
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 缩放
				.build();
		// 拉伸——>填充整个imageview

		File img = new File(filePath);
		// A local copy is used when it exists; otherwise the image is downloaded, saved and then
		// shown.
		if (img.exists()) {
			// Posting to the view's queue makes the display call run on the UI thread.
			imageView.post(new Runnable() {

				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("file://" + filePath, imageView, options);
				}
			});
		} else {
			try {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userKey", user.getYhid());

				// Service "D10606" is called with userKey set to the user's id, and the response
				// body is taken as the raw image bytes.
				RemoteServiceInvoker.downloadDataFile("D10606", null, params, new BinaryHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
						try {
							// Creates the image folder on the first download.
							File file = new File(imageDir);
							if (!file.exists()) {
								file.mkdirs();
							}

							File f = new File(imageDir, fileName);
							if (!f.exists()) {
								f.createNewFile();
							}
							f.createNewFile();

							// Writes the whole response, replacing any earlier content, and closes
							// the stream before display so the loader reads a complete file.
							FileOutputStream outStream = new FileOutputStream(f);
							outStream.write(binaryData);
							outStream.flush();
							outStream.close();

							imageView.post(new Runnable() {

								@Override
								public void run() {
									ImageLoader.getInstance().displayImage("file://" + filePath, imageView, options);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// A failed download leaves the view as it was.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
					}
				});
			} catch (Exception ex) {

			}
		}
	}

	public static void deleteImageFile(String fileName) {
		// Uses the same .jpg naming as loadUserAvatar, so passing a user's avatar name removes
		// that cached file.
		fileName = toJpgName(fileName);
		String pathName = imageDir + File.separator + fileName;
		File img = new File(pathName);
		if (img.exists()) {
			img.delete();
		}
	}

	public static String getImagePath(String fileName) {
		return imageDir + File.separator + toJpgName(fileName);
	}

	public static String toJpgName(String fileName) {
		return fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
	}

	public static String getAppDictCode() {
		// Takes the first 8 characters of the "dicttable" service URL and appends "APP". The URL
		// must be at least 8 characters long.
		String appDictCode = AppSettings.getServiceUrl("dicttable").substring(0, 8) + "APP";
		return appDictCode;
	}

	/**
	 * 按key对应的值将列表分组
	 * 
	 * @param list
	 * @param key
	 */
	public static List<List<Map<String, Object>>> groupListByKey(List<Map<String, Object>> list, String key) {
		// Groups appear in the order of their first item, and items keep their relative order. For
		// example, keys a, b, a give [[a1, a2], [b1]]. A group's first item must have a non-null
		// value for key, since equals is called on it.
		List<List<Map<String, Object>>> result = new ArrayList<List<Map<String, Object>>>();
		for (Map<String, Object> item : list) {
			if (result.size() < 1) {
				List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
				childList.add(item);
				result.add(childList);
				continue;
			}

			boolean flag = false;
			for (List<Map<String, Object>> resultItem : result) {
				// Each group holds one distinct key value, so at most one group matches any item.
				if (resultItem.get(0).get(key).equals(item.get(key))) {
					resultItem.add(item);
					flag = true;
				}
			}

			if (!flag) {
				List<Map<String, Object>> resultItem = new ArrayList<Map<String, Object>>();
				resultItem.add(item);
				result.add(resultItem);
			}
		}
		return result;
	}

	/**
	 * Null entries and paths that do not exist are skipped.
	 */
	public static void deleteFiles(File... files) {
		for (File file : files) {
			if (file == null || !file.exists()) {
				continue;
			}

			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				// A directory is deleted only if it is already empty when checked. A non-empty
				// directory has its contents removed recursively but stays itself. For example,
				// with pdfFileDir/sbFile/x.pdf, x.pdf is deleted while sbFile and pdfFileDir
				// remain.
				if (childFile == null || childFile.length == 0) {
					file.delete();
					continue;
				}

				for (File childFile2 : childFile) {
					PbUtils.deleteFiles(childFile2);
				}
			}
		}
	}

	/**
	 * Deep copy by a Java serialization round trip. The list and every element must be
	 * Serializable; if any step fails, null is returned.
	 */
	public static <T> List<T> deepCopyList(List<T> src) {
		List<T> dest = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream(); 
			ObjectOutputStream out = new ObjectOutputStream(byteOut); 
			out.writeObject(src); 
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray()); 
			ObjectInputStream in = new ObjectInputStream(byteIn); 
            
			dest = (List<T>) in.readObject();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		return dest;
	}

	/**
	 * The same round trip for a single object, returning null if any step fails.
	 */
	public static <T extends Serializable> T deepCopy(T obj) {
        T copyObject = null;
        try {
        	ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bout);
            oos.writeObject(obj);
            oos.close();

            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bin);
            copyObject = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return copyObject;
	}

	public static void showPdfReaderInLayout(Object obj, int kind,String fileName,Context context,LinearLayout linearLayout) {
	    try {
	    	// Kinds 1, 2 and 3 select a subfolder; any other value writes directly into
	    	// pdfFileDir.
	    	String path = PbUtils.pdfFileDir;
	    	if (kind == 1) {
	        	path = PbUtils.pdfFileDir + File.separator + "ysqFile";
	        }else if (kind == 2) {
	        	path = PbUtils.pdfFileDir + File.separator + "sbFile";
			}else if (kind == 3) {
	        	path = PbUtils.pdfFileDir + File.separator + "otherPdfFile";
			}

            Map<String, Object> bspz = ((Map<String, Object>) ((Map<String, Object>) obj).get("data"));
	        // ISO-8859-1 maps each character U+0000 to U+00FF to exactly one byte, so the "file"
	        // string must carry one raw byte per character. For example, 'ÿ' becomes 0xFF.
	        byte[] dataByte =(bspz.get("file").toString().getBytes("ISO-8859-1"));

	        // Clears earlier PDFs before writing. Because emptied folders can be removed, mkdirs
	        // below recreates the target folder.
	        PbUtils.deleteFiles(new File(PbUtils.pdfFileDir));

	        File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			File f = new File(path, fileName);
			// A file with the same name is overwritten.
			FileOutputStream fs = new FileOutputStream(f);
			fs.write(dataByte);
			fs.flush();
			fs.close();

			// MuPDF opens the file by path, so the stream must be closed before this point.
			MuPDFCore core = new MuPDFCore(context, path + File.separator + fileName);
			MuPDFPageAdapter adapter = new MuPDFPageAdapter(context, core);
			ReaderView readerView = new ReaderView(context);
			readerView.setAdapter(adapter);

			linearLayout.addView(readerView);
            // The loading dialog is dismissed only on success; any exception along the way shows
            // the error alert instead.
            AnimDialogHelper.dismiss();
        }catch (Exception e) {
    		AnimDialogHelper.alertErrorMessage(context, "读取PDF错误");
			e.printStackTrace();
        }
	}

	@SuppressWarnings("unchecked")
	public static void showPdfBytesInView(Object obj, int kind,String fileName,Context context,PDFView pdfView) {
        try {
	        String path = PbUtils.pdfFileDir;
	        if (kind == 1) {
	        	path = PbUtils.pdfFileDir + File.separator + "ysqFile";
	        }else if (kind == 2) {
	        	path = PbUtils.pdfFileDir + File.separator + "sbFile";
			}else if (kind == 3) {
	        	path = PbUtils.pdfFileDir + File.separator + "otherPdfFile";
			}else {
				// Any other kind writes to the public Download folder, which the pdfFileDir
				// cleanup above does not touch.
				path = Environment.getExternalStorageDirectory()+"/Download";
			}

            Map<String, Object> bspz = ((Map<String, Object>) ((Map<String, Object>) obj).get("data"));
	        byte[] dataByte =(bspz.get("file").toString().getBytes("ISO-8859-1"));

	        PbUtils.deleteFiles(new File(PbUtils.pdfFileDir));

	        File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			File f = new File(path, fileName);
			FileOutputStream fs = new FileOutputStream(f);
			fs.write(dataByte);
			fs.flush();
			fs.close();
            // Vertical scrolling with double-tap zoom, opening on the first page.
            pdfView.fromBytes(bspz.get("file").toString().getBytes("ISO-8859-1"))
                                                        .swipeHorizontal(false)
                                                        .enableDoubletap(true)
                                                        .defaultPage(0)
                                                        .load();
			AnimDialogHelper.dismiss();
        }catch (Exception e) {
    		AnimDialogHelper.alertErrorMessage(context, "读取PDF错误");
			e.printStackTrace();
        }
	}

	public static void showBase64PdfReader(String base64Str, int kind, String fileName, Context context,PDFView linearLayout) {
		try {
	    	String path = PbUtils.pdfFileDir;
	    	if (kind == 1) {
	        	path = PbUtils.pdfFileDir + File.separator + "ysqFile";
	        }else if (kind == 2) {
	        	path = PbUtils.pdfFileDir + File.separator + "sbFile";
			}else if (kind == 3) {
	        	path = PbUtils.pdfFileDir + File.separator + "otherPdfFile";
			}

	        // The input is decoded as standard Base64 with DEFAULT flags into the raw PDF bytes.
	        byte[] dataByte = Base64.decode(base64Str, Base64.DEFAULT);
	        PbUtils.deleteFiles(new File(PbUtils.pdfFileDir));

	        File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			File f = new File(path, fileName);
			FileOutputStream fs = new FileOutputStream(f);
			fs.write(dataByte);
			fs.flush();
			fs.close();

			MuPDFCore core = new MuPDFCore(context, path + File.separator + fileName);
			MuPDFPageAdapter adapter = new MuPDFPageAdapter(context, core);
			ReaderView readerView = new ReaderView(context);
			readerView.setAdapter(adapter);

			linearLayout.addView(readerView);
            AnimDialogHelper.dismiss();
        }catch (Exception e) {
    		AnimDialogHelper.alertErrorMessage(context, "读取PDF错误");
			e.printStackTrace();
        }
	}

	public static void showBase64PdfViewer(String base64Str, int kind, String fileName, Context context,PDFView pdfView) {
		try {
	    	String path = PbUtils.pdfFileDir;
	    	if (kind == 1) {
	        	path = PbUtils.pdfFileDir + File.separator + "ysqFile";
	        }else if (kind == 2) {
	        	path = PbUtils.pdfFileDir + File.separator + "sbFile";
			}else if (kind == 3) {
	        	path = PbUtils.pdfFileDir + File.separator + "otherPdfFile";
			}

	        byte[] dataByte = Base64.decode(base64Str, Base64.DEFAULT);
	        PbUtils.deleteFiles(new File(PbUtils.pdfFileDir));

	        File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			File f = new File(path, fileName);
			FileOutputStream fs = new FileOutputStream(f);
			fs.write(dataByte);
			fs.flush();
			fs.close();

            // Unlike showPdfBytesInView, pages here swipe horizontally.
            pdfView.fromBytes(dataByte)
                    .swipeHorizontal(true)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .load();
            AnimDialogHelper.dismiss();
        }catch (Exception e) {
    		AnimDialogHelper.alertErrorMessage(context, "读取PDF错误");
			e.printStackTrace();
        }
	}

	public static String getStringFromMap(Map<String, Object> myMap, String key) {
		// Returns "" for a missing key, a null value or the literal "null". Any other value must
		// be a String, or the cast throws.
		if (myMap.containsKey(key)) {
			if (myMap.get(key) == null || myMap.get(key).equals("null")) {
				return "";
			}else {
				return (String) myMap.get(key);
			}
		}else {
			return "";
		}
	}

	public static Double getDoubleFromMap(Map<String, Object> myMap, String key) {
		try {
			// Any failure in formatting or parsing returns 0.0.
			return Double.parseDouble(NumberUtils.formatTwoDecimals(myMap.get(key)));
		} catch (Exception e) {
			e.printStackTrace();
			return 0.00;
		}
	}

	/**
	 * A null list is replaced by a new empty list, which is returned; an empty key becomes the ""
	 * key.
	 */
	public static List<Map<String,Object>> removeDuplicatesByKey(String key, List<Map<String, Object>> list) {
		if (list == null) {
			list = new ArrayList<Map<String,Object>>();
		}
		if (TextUtils.isEmpty(key)) {
			key = "";
		}

		// Keeps the first occurrence. j runs from the end, so each removal shifts only entries
		// after j, which are already checked. Spaces are ignored when comparing: values "A B",
		// "AB", "C" leave "A B" and "C". Every map must hold a non-null value for key.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).get(key).toString().replace(" ","").equals(list.get(i).get(key).toString().replace(" ", ""))) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	/**
	 * Same in-place scan, comparing getYzpzxh() values. Every element must have a non-null yzpzxh.
	 */
	public static ArrayList<Nsrwqjxx> removeDuplicateByYzpzxh(String key, ArrayList<Nsrwqjxx> list) {
		if (list == null) {
			list = new ArrayList<Nsrwqjxx>();
		}

		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getYzpzxh().equals(list.get(i).getYzpzxh())) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	public static void showChooseMoreDialog(Context context, final String title, final TextView outputView, List<Map<String, Object>> list){
		if (dialogShowing == 0) {
			dialogShowing = 1;
			final ChooseMoreDiolog myDiolog = new ChooseMoreDiolog(context, title, list, new ChooseMoreDiolog.OnListener() {
				@Override
				public void onConfirm(List<Map<String, Object>> dateList) {
					// An empty result clears the text but leaves the previous tag in place.
					if (dateList.size() > 0) {
						// Text and code are joined separately in the same list order, so their
						// positions line up.
						String text = joinClickedTexts(dateList);
						String code = joinClickedCodes(dateList);
						outputView.setText(text);
						outputView.setTag(code);
					}else {
						outputView.setText("");
					}
					dialogShowing = 0;
				}
			});
			myDiolog.show();
			myDiolog.setOnDismissListener(new DismissResetListener());
		}
	}

	public static String joinClickedTexts(List<Map<String, Object>> dateList){
		String text = "";
		for(int i=0;i<dateList.size();i++){
			// "click" is compared as a string, so both Boolean true and "true" count. For example,
			// A(true), B(false), C("true") gives "A,C".
			if("true".equals(""+dateList.get(i).get("click")))
			{
				text = text + dateList.get(i).get("text") + ",";
			}
		}
		// Drops the trailing comma; with no clicked items the result stays "".
		if(text.length() > 0 && (text.lastIndexOf(",") == text.length()-1)){
			text = text.substring(0, text.length()-1);
		}
		return text;
	}

	public static String joinClickedCodes(List<Map<String, Object>> dateList){
		String code = "";
		for(int i=0;i<dateList.size();i++){
			if("true".equals(""+dateList.get(i).get("click")))
			{
				code = code + dateList.get(i).get("code") + ",";
			}
		}
		if(code.length() > 0 && (code.lastIndexOf(",") == code.length()-1)){
			code = code.substring(0, code.length()-1);
		}
		return code;
	}

	public static void setListViewHeightByChildren(ListView listView, Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The screen width is taken from the default display.
		int width = wm.getDefaultDisplay().getWidth();
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
	
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
			View listItem = listAdapter.getView(i, null, listView);
			// Each item is measured at no more than the screen width minus 5 dp. A height spec of
			// 0 is UNSPECIFIED, so each item reports its natural height.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width-dpToPixels(context,5), View.MeasureSpec.AT_MOST);
			listItem.measure(widthMeasureSpec, 0);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
	
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of items. For example, 3 items of 100 px with a 2 px
		// divider give 300 + 2 × 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private static int dpToPixels(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static void fillCheckedTextFromCodes(Map<String, Object> transData, String codeKey, String textKey, List<Map<String, Object>> data) {
		// If the code key is missing or empty, the method returns and textKey is left untouched.
		if (!transData.containsKey(codeKey) || TextUtils.isEmpty((String) transData.get(codeKey))) {
			return;
		}
		// Output follows the order of the codes. Each matching item gets isChecked set to "true",
		// unmatched codes are skipped, and no flags are cleared. For example, "02,01", with 01 →
		// One and 02 → Two, gives "Two,One".
		String[] codes = ((String) transData.get(codeKey)).split(",");
		String checkedText = "";
		for (String code : codes) {
			for (Map<String, Object> map : data) {
				if (code.equals(map.get("code"))) {
					map.put("isChecked", "true");
					checkedText+=map.get("text") + ",";
					break;
				}
			}
		}

		// Drops the trailing comma; if nothing matched, the value stays "".
		checkedText = checkedText.length() >= 1 ? checkedText.substring(0, checkedText.length() - 1) : checkedText;
		transData.put(textKey, checkedText);
	}
	
	/**
	 * The reverse of fillCheckedTextFromCodes: it reads the isChecked flags in list order and
	 * writes both keys, using "" when nothing is checked.
	 */
	public static void collectCheckedTexts(Map<String, Object> transData, String codeKey, String textKey, List<Map<String, Object>> data) {
		String checkedText = "";// 多选结果拼接
		String checkedCode = "";
		for (Map<String, Object> map : data) {
			if ("true".equals(map.get("isChecked"))) {
				checkedText+=map.get("text") + ",";
				checkedCode+=map.get("code") + ",";
			}
		}
		checkedText = checkedText.length() >= 1 ? checkedText.substring(0, checkedText.length() - 1) : checkedText;
		checkedCode = checkedCode.length() >= 1 ? checkedCode.substring(0, checkedCode.length() - 1) : checkedCode;
		transData.put(textKey, checkedText);
		transData.put(codeKey, checkedCode);
	}

	/**
	 * 判断Map中key所对应的value是否有值并且不等于"null"
	 * @param myMap
	 * @param key
	 */
	public static boolean isValuePresent(Map<String, Object> myMap, String key){
		// False when the key is missing, the value is null or empty, or the value is the literal
		// "null". The value must be a String, or the cast throws.
		Boolean flag = true;
		if (!myMap.containsKey(key) || TextUtils.isEmpty((String) myMap.get(key))
				|| myMap.get(key).equals("null")) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 取税务机关代码的首位，拼成gdslxDm节点，默认为1
	 */
	public static String getGdslxDm(){
		String dm = "1";
		try {
			AppXtcs appXtcs = GlobalVar.getInstance().getXtcs();
			// APPJGSF holds JSON, and the first character of its "swjg" is used. For example,
			// "3100" gives "<gdslxDm>3</gdslxDm>". Missing parameters, bad JSON or an absent or
			// empty swjg all keep the default "1".
			String appJgsf = appXtcs.getAPPJGSF();

			JSONObject jgsfJsonObject = new JSONObject(appJgsf);
			dm = jgsfJsonObject.getString("swjg").substring(0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "<gdslxDm>" + dm + "</gdslxDm>";
	}

	/**
	 * 屏幕禁止录屏等
	 */
	public static void setSecureFlag(Activity act){
		// Affects only this activity's window, whose contents are then blocked from screenshots
		// and non-secure displays.
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	public static void setTextFromMap(Map<String,Object> map, TextView tv, String zerosCode, String zerosText){
		// Both keys must be present, otherwise the view is unchanged. The text value must be a
		// String.
		if(map.containsKey(zerosText)
				&& map.containsKey(zerosCode)){
			tv.setText((String)map.get(zerosText));
			tv.setTag(map.get(zerosCode));
		}
	}

	public static void parseIntMapString(String mapString, LinkedHashMap<String,Integer> queryParams){
		// The reverse of serializeIntMap: "a-1;b-2;" gives a=1, b=2, because split drops the
		// trailing empty piece. Keys and values cannot contain '-' or ';', so negative values do
		// not parse, and an empty input throws.
		String[] pairs = mapString.split(";");
		for(String pair : pairs) {
			String[] keyValue = pair.split("-");
			queryParams.put(keyValue[0], Integer.parseInt(keyValue[1]));
		}
	}

	/**
	 * 序列化Map<String,Integer>为String
	 * @param map
	 */
	public static String serializeIntMap(LinkedHashMap<String ,Integer> map){
		// LinkedHashMap keeps insertion order, so {a=1, b=2} gives "a-1;b-2;" with a ';' after
		// every pair.
		String result = "";
		for (String key : map.keySet()){
			result += key + "-" + String.valueOf(map.get(key)) + ";";
		}
		return result;
	}

	public static String generateUuidUpper() {
		// 32 uppercase hex digits; trim has no effect on a UUID string.
		return java.util.UUID.randomUUID().toString().trim().replaceAll("-", "").toUpperCase();
	}

	public static Integer getZtSet(Context context){
		// Returns 0 until setZtSet stores another value.
		SharedPreferences sp = context.getSharedPreferences("ZT_SET",Context.MODE_PRIVATE);
		return sp.getInt("zt",0);
	}

	public static void setZtSet(int state, Context context){
		SharedPreferences sp = context.getSharedPreferences("ZT_SET", Context.MODE_PRIVATE);
		sp.edit().putInt("zt", state).commit();
	}

}
