/*
 * Logs a user in as an enterprise taxpayer, a person or a branch by sending the credentials as XML
 * to the remote service, then on success stores the returned user and taxpayer records in
 * GlobalVar and local storage and completes the session. Each login method first records its
 * context and callback in static fields, because the asynchronous response handlers, saveLoginInfo
 * and finishLogin read those fields rather than parameters; a newer call therefore replaces the
 * values an older pending call will use. Enterprise and person logins pass through saveLoginInfo,
 * which ends in finishLogin, while branch login calls finishLogin directly. Failed attempts raise
 * static counters that are sent with later requests.
 */
package com.zaldavan.gxydbs.module.root.common.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.MD5;
import com.zaldavan.gxydbs.base.model.Extras;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggJsxxHelper;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggQstxHelper;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.root.LoginJpush;
import com.zaldavan.gxydbs.module.root.MenuIndexFragment;
import com.zaldavan.gxydbs.module.root.ResetPWDFirstLoginActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.utils.AESUtil;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录帮助类
 * @Project: gxydbs
 * @Package com.zaldavan.gxydbs.module.root.common.helper
 */
public class LoginHelper {
	/**
	 * Context of the most recent login call, used for toasts, storage, broadcasts and starting
	 * services once a response arrives.
	 */
	private static Context context;

	public static boolean loginFlag;

	/**
	 * Failed enterprise attempts since the last enterprise success, sent as klcwcs; after two
	 * wrong passwords the next request carries "2".
	 */
	private static int dwErrorCount;

	/**
	 * Failures counted by both person and branch logins, sent as errorCount by loginPerson and
	 * reset only by a person success.
	 */
	private static int zrrErrorCount;

	/**
	 * Set just before the enterprise request; with responseTime it yields costTime, so a response
	 * 350 ms after the start gives a costTime of 350.
	 */
	public static long requestStartTime;

	public static long responseTime;

	public static long costTime;

	/**
	 * Callback of the most recent login; only finishLogin calls it.
	 */
	private static ResponseHandler responseHandler;

	/**
	 * 企业纳税人登录
	 * 
	 * @param context
	 * @param nsrsbh
	 * @param yhdlm
	 * @param yhkl
	 * @param code
	 * @param handler
	 */
	public static void loginEnterprise(Context context, String nsrsbh, String yhdlm, String yhkl, String code, final ResponseHandler handler) {
		// Set before the request because the callbacks read the static fields, not these
		// arguments.
		LoginHelper.context = context;
		LoginHelper.responseHandler = handler;

		HashMap<String, Object> params = new HashMap<>();

		// With no login name (null, empty or the text "null"), the taxpayer number fills both
		// yhdlm and yhzcm; otherwise yhzcm is sent empty.
		if (yhdlm == null || yhdlm.equals("") || yhdlm.equals("null")) {
			params.put("yhdlm", nsrsbh);
			params.put("yhzcm", nsrsbh);
		} else {
			params.put("yhdlm", yhdlm);
			params.put("yhzcm", "");
		}

		try {
			// AES-encrypted with the key from the system parameters; if encryption throws, yhkl is
			// simply left out and the request still goes out.
			params.put("yhkl", AESUtil.encrypt(yhkl, GlobalVar.getInstance().getXtcs().getAES_KEY()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		params.put("dllx", "DW");
		params.put("yhlx", "DW");
		params.put("jrxt", "L1CQYJSHX");
		params.put("klcwcs", dwErrorCount + "");
		params.put("sdzhkg", "Y");
		params.put("xkyhsqlnsbkg", "Y");
		params.put("dlztcs", "03,06,09");

		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("code", code);
		params.put("nsrsbh", nsrsbh);
		// The fields travel as one XML string under s, next to the code argument and the
		// transaction id.
		requestParams.put("s", XmlUtils.toXml(params));
		requestParams.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.YHLOGIN");

		requestStartTime = System.currentTimeMillis();
		// 日志中不输出密码
		Map<String, Object> logParams = new HashMap<String, Object>(params);
		logParams.remove("yhkl");
		Log.d("LoginHelper0", logParams.toString());
		RemoteServiceInvoker.invokeService("D1062", requestParams, new ServiceResponseHandler(LoginHelper.context) {

			@Override
			public void handleError(RemoteServiceInvokeError error, String tranId) {
				AnimDialogHelper.dismiss();
				PbUtils.showToast(LoginHelper.context, error.getMessage());
			}

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				Log.d("LoginHelper1", result.toString());
				// costTime is measured only on a result, never on an error, so it reflects the
				// last answered enterprise login.
				responseTime = System.currentTimeMillis();
				costTime = responseTime - requestStartTime;
				Map<String, Object> _data = (Map<String, Object>) result;

				String ret_code = StringUtils.asString(_data.get("ret_code"));
				String ret_msg = StringUtils.asString(_data.get("ret_msg"));
				if (ret_code.equals("1")) {
					AnimDialogHelper.dismiss();
					dwErrorCount = 0;
					MenuIndexFragment.dbFirst = true;

					// Parsed up front because the state check and first-login check below need the
					// state code, djxh and scdl before saveLoginInfo parses the same maps again.
					User scanUser = JSONUtils.parseBean(JSONUtils.toJson(_data.get("SfrzYhDlYhxxVO")), User.class);
					Nsrdjxx scanNsrdjxx = JSONUtils.parseBean(JSONUtils.toJson(_data.get("taxPayer")), Nsrdjxx.class);

					// Written before the checks below, so these keys stay stored even if the login
					// is then refused or redirected.
					OrmUtil.storeKeyValue(LoginHelper.context, "nsrdjxx_h5", JSONUtils.toJson(_data.get("taxPayer")));
					OrmUtil.storeKeyValue(LoginHelper.context, "loginType", "dwnsr");
					OrmUtil.storeKeyValue(LoginHelper.context, "bsrmc", Constants.userCode);

					// 屏蔽非正常状态纳税人
					if (GlobalVar.getInstance().getXtcs().getDLNSRZTJK() != null) {
						// When DLNSRZTJK is set it is read as a comma-separated list of allowed
						// state codes; a taxpayer whose code is absent gets a confirm message
						// built around the label chosen below, and the login stops without
						// saveLoginInfo or the handler.
						String[] nsrztlist = GlobalVar.getInstance().getXtcs().getDLNSRZTJK().split(",");
						if (!Arrays.asList(nsrztlist).contains(scanNsrdjxx.getNsrztDm())) {
							String zt = "";
							// Unlisted codes fall to the default label.
							switch (scanNsrdjxx.getNsrztDm()) {
							case "05":
								zt = "\u975e\u6b63\u5e38";
								break;
							case "10":
								zt = "\u6838\u9500\u62a5\u9a8c";
								break;
							case "01":
								zt = "\u53d7\u7406";
								break;
							case "11":
								zt = "\u4e2d\u65ad\u7f34\u8d39";
								break;
							case "07":
								zt = "\u6ce8\u9500";
								break;
							case "06":
								zt = "\u6e05\u7b97";
								break;
							case "02":
								zt = "\u7b79\u5efa\u671f";
								break;
							case "12":
								zt = "\u6062\u590d\u7f34\u8d39";
								break;
							case "04":
								zt = "\u505c\u4e1a";
								break;
							case "08":
								zt = "\u975e\u6b63\u5e38\u6237\u6ce8\u9500";
								break;
							default:
								zt = "\u5176\u4ed6";
								break;
							}
							AnimDialogHelper.alertConfirmMessage(LoginHelper.context, "\u5bf9\u4e0d\u8d77\uff0c\u8be5\u7eb3\u7a0e\u4eba\u72b6\u6001\u662f" + zt + "\u72b6\u6001\uff0c\u4e0d\u80fd\u767b\u5f55\uff0c\u5982\u9700\u529e\u7406\u4e1a\u52a1\u8bf7\u524d\u5f80\u5176\u4ed6\u7aef\u5904\u7406");
							return;
						}
					}

					// When XGMRMM is "Y" and scdl is "0", the user is sent to the reset screen
					// with djxh and yhzcm and the login ends here; the context must be a
					// BaseActivity for the cast.
					String XGMRMM = GlobalVar.getInstance().getXtcs().getXGMRMM();
					// Y-是：该账号为第一次登录时，要求修改默认密码。
					if ("Y".equals(XGMRMM) && "0".equals(scanUser.getScdl())) {
						Bundle bd = new Bundle();
						bd.putString("djxh", scanNsrdjxx.getDjxh());
						bd.putString("yhzcm", scanUser.getYhzcm());
						((BaseActivity) LoginHelper.context).nextActivity(ResetPWDFirstLoginActivity.class, false, bd);
						return;
					}

					// User type code for enterprise login; person login stores "02" and branch
					// "03".
					PbUtils.setYhlxCode("01", LoginHelper.context);
					// DLFS "01" clears stored number, name and password; "02" keeps RSA-encrypted
					// number and name only when the remember-name flag is "1" and always clears
					// the password; any other non-empty value keeps number and name, and the
					// password only when the remember-password flag is "1". Empty leaves
					// everything as it was.
					String dlfs = (GlobalVar.getInstance().getXtcs().getDLFS());
					if (!dlfs.isEmpty()) {
						if (dlfs.equals("01")) {
							PbUtils.setNsrsbh("", LoginHelper.context);
							PbUtils.setUsername("", LoginHelper.context);
							PbUtils.setUserPsd("", LoginHelper.context);
						} else if (dlfs.equals("02")) {
							if ("1".equals(PbUtils.getRemNameFlag(LoginHelper.context))) {
								PbUtils.setNsrsbh(RSAUtil.encrypt(LoginHelper.context, nsrsbh), LoginHelper.context);
								PbUtils.setUsername(RSAUtil.encrypt(LoginHelper.context, yhdlm), LoginHelper.context);
							} else {
								PbUtils.setUsername("", LoginHelper.context);
								PbUtils.setNsrsbh("", LoginHelper.context);
							}
							PbUtils.setUserPsd("", LoginHelper.context);
						} else {
							PbUtils.setUsername(RSAUtil.encrypt(LoginHelper.context, yhdlm), LoginHelper.context);
							PbUtils.setNsrsbh(RSAUtil.encrypt(LoginHelper.context, nsrsbh), LoginHelper.context);
							if ("1".equals(PbUtils.getRemPwdFlag(LoginHelper.context))) {
								PbUtils.setUserPsd(RSAUtil.encrypt(LoginHelper.context, yhkl), LoginHelper.context);
							} else {
								PbUtils.setUserPsd("", LoginHelper.context);
							}
						}
					}

					// The raw maps are handed on; saveLoginInfo sets up the session and ends in
					// finishLogin.
					LoginHelper.saveLoginInfo((Map<String, Object>) _data.get("SfrzYhDlYhxxVO"), (Map<String, Object>) _data.get("taxPayer"));

				} else {
					AnimDialogHelper.dismiss();
					// Every failure clears the stored password; "-2" only shows the server
					// message, while any other code shows a fixed prefix with the server message
					// and raises dwErrorCount.
					PbUtils.setUserPsd("", LoginHelper.context);
					if (ret_code.equals("-2")) {
						PbUtils.showToast(LoginHelper.context, ret_msg);
					} else {
						PbUtils.showToast(LoginHelper.context, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\uff0c" + ret_msg.replace("\u5bc6\u7801", "\u8f93\u5165"));
						dwErrorCount++;
					}
				}
			}
		});
	}

	/**
	 * 个人纳税人登录
	 * 
	 * @param context
	 * @param yhzcm
	 * @param yhkl
	 * @param code
	 * @param handler
	 */
	public static void loginPerson(Context context, String yhzcm, String yhkl, String code, final ResponseHandler handler) {

		// Same static hand-off as the enterprise login, needed by the callbacks below.
		LoginHelper.context = context;
		LoginHelper.responseHandler = handler;

		HashMap<String, Object> params = new HashMap<>();
		params.put("yhzcm", yhzcm);

		try {
			params.put("yhkl", AESUtil.encrypt(yhkl, GlobalVar.getInstance().getXtcs().getAES_KEY()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Earlier failed person or branch attempts, as text.
		params.put("errorCount", zrrErrorCount + "");

		params.put("isPwdEncrypt", "");

		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("code", code);
		requestParams.put("s", XmlUtils.toXml(params));
		requestParams.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRLOGIN");

		RemoteServiceInvoker.invokeService("D1062", requestParams, new ServiceResponseHandler(context) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				Map<String, Object> _data = (Map<String, Object>) result;

				String ret_code = StringUtils.asString(_data.get("ret_code"));
				String ret_msg = StringUtils.asString(_data.get("ret_msg"));
				if (ret_code.equals("1")) {
					// The loading dialog stays open on this path; finishLogin dismisses it.
					zrrErrorCount = 0;
					PbUtils.setYhlxCode("02", LoginHelper.context);
					// Same DLFS rules as the enterprise login, applied to the person name and
					// password, with no taxpayer number.
					String dlfs = (GlobalVar.getInstance().getXtcs().getDLFS());
					if (!dlfs.isEmpty()) {
						if (dlfs.equals("01")) {
							PbUtils.setZrrUsername("", LoginHelper.context);
							PbUtils.setZrrUserPsd("", LoginHelper.context);
						} else if (dlfs.equals("02")) {
							if ("1".equals(PbUtils.getRemNameFlag(LoginHelper.context))) {
								PbUtils.setZrrUsername(RSAUtil.encrypt(LoginHelper.context, yhzcm), LoginHelper.context);
							} else {
								PbUtils.setZrrUsername("", LoginHelper.context);
							}
							PbUtils.setZrrUserPsd("", LoginHelper.context);
						} else {
							PbUtils.setZrrUsername(RSAUtil.encrypt(LoginHelper.context, yhzcm), LoginHelper.context);
							if ("1".equals(PbUtils.getRemPwdFlag(LoginHelper.context))) {
								PbUtils.setZrrUserPsd(RSAUtil.encrypt(LoginHelper.context, yhkl), LoginHelper.context);
							} else {
								PbUtils.setZrrUserPsd("", LoginHelper.context);
							}
						}
					}

					// zrrzcxx is merged into ZrrDlZrrxxVO, overwriting equal keys, so one map
					// carries both; both entries must be present as maps.
					Map<String, Object> _scanUser = (Map<String, Object>) _data.get("ZrrDlZrrxxVO");
					_scanUser.putAll((Map<String, Object>) _data.get("zrrzcxx"));

					LoginHelper.saveLoginInfo(_scanUser, (Map<String, Object>) _data.get("taxPayer"));
					// Stored after saveLoginInfo returns, which by then has already run
					// finishLogin when parsing succeeded.
					OrmUtil.storeKeyValue(LoginHelper.context, "user_h5", JSONUtils.toJson(_data.get("zrrzcxx")));
					OrmUtil.storeKeyValue(LoginHelper.context, "nsrdjxx_h5", JSONUtils.toJson(_data.get("taxPayer")));
					OrmUtil.storeKeyValue(LoginHelper.context, "loginType", "zrr");
				} else {
					AnimDialogHelper.dismiss();
					PbUtils.setZrrUserPsd("", LoginHelper.context);
					// Here "-3" is the wrong-password code that raises zrrErrorCount; other
					// failures show the server message alone.
					if (ret_code.equals("-3")) {
						PbUtils.showToast(LoginHelper.context, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\uff0c" + ret_msg.replace("\u5bc6\u7801", "\u8f93\u5165"));
						zrrErrorCount++;
					} else {
						PbUtils.showToast(LoginHelper.context, ret_msg);
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String tranId) {
				AnimDialogHelper.dismiss();
				PbUtils.showToast(LoginHelper.context, error.getMessage());
			}

		});
	}

	/**
	 * 分支机构登录
	 * 
	 * @param context
	 * @param yhzcm
	 * @param yhkl
	 * @param handler
	 */
	public static void loginBranch(Context context, String yhzcm, String yhkl, final ResponseHandler handler) {

		LoginHelper.context = context;
		LoginHelper.responseHandler = handler;

		HashMap<String, Object> params = new HashMap<>();
		params.put("yhzcm", yhzcm);
		try {
			// Branch login sends the upper-case hex MD5 of the password instead of AES, and
			// carries no code argument.
			params.put("yhkl", MD5.md5Hex(yhkl).toUpperCase());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("s", XmlUtils.toXml(params));
		requestParams.put("tranId", "SWZJ.DZSWJ.JSPT.FSDL.FSLOGIN");

		RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(context) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				Map<String, Object> _data = (Map<String, Object>) result;
				String flag = StringUtils.asString(_data.get("flag"));
				String msg = StringUtils.asString(_data.get("msg"));
				// Stored before the flag is checked, so the type is "03" even after a failed
				// branch login.
				PbUtils.setYhlxCode("03", LoginHelper.context);
				if (flag.equals("1")) { // 登录成功
					// Only the first FsJtSwJgDzVO entry is used; with a missing or empty list no
					// user is set, yet finishLogin still runs.
					List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) _data.get("FsJtSwJgDzListVO"), "FsJtSwJgDzVO");
					if (list != null && list.size() > 0) {
						Map<String, Object> data = list.get(0);
						OrmUtil.storeKeyValue(LoginHelper.context, "nsrdjxx_h5", JSONUtils.toJson(data));
						// 保存用户信息
						User currentUser = new User();
						// Appending "" turns a missing value into the text "null".
						currentUser.setBgjgDm(data.get("bgjgDm") + "");
						currentUser.setSwjg(data.get("swjg") + "");
						currentUser.setZgswskfjDm(data.get("zgswskfjDm") + "");
						GlobalVar.getInstance().setUser(currentUser);
					}
					finishLogin();
				} else {
					AnimDialogHelper.dismiss();
					// Wrong password ("-3") raises zrrErrorCount, the same counter person login
					// sends.
					if (flag.equals("-3")) {
						PbUtils.showToast(LoginHelper.context, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\uff0c" + msg.replace("\u5bc6\u7801", "\u8f93\u5165"));
						zrrErrorCount++;
					} else {
						PbUtils.showToast(LoginHelper.context, msg);
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String tranId) {
				AnimDialogHelper.dismiss();
				PbUtils.showToast(LoginHelper.context, error.getMessage());
			}

		});
	}

	/**
	 * A parse exception or a null result shows an error alert and returns, so neither the
	 * broadcast nor the handler runs.
	 */
	private static void saveLoginInfo(Map<String, Object> userData, Map<String, Object> nsrdjxxData) {
		User user = null;
		Nsrdjxx nsrdjxx = null;
		try {
			user = JSONUtils.parseBean(JSONUtils.toJson(userData), User.class);
			nsrdjxx = JSONUtils.parseBean(JSONUtils.toJson(nsrdjxxData), Nsrdjxx.class);
		} catch (Exception e) {
			AnimDialogHelper.alertErrorMessage(context, "\u7528\u6237\u4fe1\u606f\u5f02\u5e38");
			return;
		}

		if (user == null || nsrdjxx == null) {
			AnimDialogHelper.alertErrorMessage(context, "\u7528\u6237\u4fe1\u606f\u4e3a\u7a7a");
			return;
		}

		GlobalVar global = GlobalVar.getInstance();
		global.setUser(user);
		global.setNsrdjxx(nsrdjxx);
		// A djxh starting with "2" marks a person; later steps read this through
		// GlobalVar.isZrr().
		global.setZrr(user.getDjxh().startsWith("2"));
		// A fresh Extras replaces any left from an earlier login.
		Extras extras = new Extras();
		global.setExtras(extras);

		// Reports the login to the server; both callbacks are empty, so its outcome is ignored and
		// finishLogin does not wait for it.
		Map<String, Object> refresh = new HashMap<String, Object>();
		refresh.put("yhid", user.getYhid());
		refresh.put("yhzcm", user.getYhzcm());
		refresh.put("djxh", user.getDjxh());
		refresh.put("sessionid", "app123321654321456");
		// "2" for a person, "1" for everyone else.
		refresh.put("yhlx", GlobalVar.isZrr() ? "2" : "1");
		refresh.put("xtlx", "3");
		refresh.put("sylx", "1");

		Map<String, Object> refreshParams = new HashMap<String, Object>();
		refreshParams.put("s", XmlUtils.toXml(refresh));
		refreshParams.put("tranId", "DZSWJ.ZHGLXT.XXFW.DLTJ.YHDLTJSAVE");

		RemoteServiceInvoker.invokeService("D6666", refreshParams, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String tranId) {
			}
		});

		// The context is handed to MenuSettingService before it is started.
		if (PbUtils.isNeedRemindApp(context)) {
			MenuSettingService.setAppContext(context);
			Intent service = new Intent(context, MenuSettingService.class); // 启动服务
			context.startService(service);
		}
		// Push registration runs only for non-person users.
		if (!GlobalVar.isZrr()) {
			LoginJpush.login(context); // 极光消息推送
		}

		finishLogin();
	}

	/**
	 * Broadcasts a refresh, closes the dialog and reports "1" to the stored handler, then starts
	 * notice tasks; a login method must have set the handler first.
	 */
	private static void finishLogin() {
		Intent _intent = new Intent();
		_intent.setAction("action.refresh.mine.info");
		_intent.putExtra("isRefresh", true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(_intent);

		AnimDialogHelper.dismiss();
		responseHandler.onResult("1");

		// Matching is by string prefix, so a code such as 100021 also triggers the notice update.
		String swjgzzjgdm = AppSettings.getTargetCode();
		// 登陆通知公告更新
		if (swjgzzjgdm.startsWith("10002") || swjgzzjgdm.startsWith("10000")) {
			new TzggJsxxHelper(context).queryIfDateChanged();
		}
		// 登陆通知公告提醒
		if (!Constants.loggedIn && GlobalVar.getInstance().getXtcs().getSSTX() != null && GlobalVar.getInstance().getXtcs().getSSTX().equals("Y")) {
			// Runs only while Constants.loggedIn is false and SSTX is exactly "Y"; nothing here
			// changes loggedIn.
			new TzggQstxHelper(context).load();
		}

	}

	/**
	 * Login callers get onResult with "1" only after a completed login; no failure path calls it.
	 */
	public abstract static class ResponseHandler {

		public abstract void onResult(String retCode);

	}
}
