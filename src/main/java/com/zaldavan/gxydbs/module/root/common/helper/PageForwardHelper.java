/*
 * Decides whether a menu entry may be opened, and opens it. The target is an Object[]: index 0 is
 * the id, 2 the title, 4 a login flag, 5 a user-type code, 6 the class to open and 7 an html name.
 * navigate applies its gates in order: system switches from GlobalVar's Xtcs, a missing class,
 * target-code rules, then login and user-type checks and checkPermission. launchTarget then adds
 * query parameters and starts the class. useSmbs is static state written by forward and read by
 * navigate.
 */
package com.zaldavan.gxydbs.module.root.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面跳转辅助类
 */
public class PageForwardHelper {
	/**
	 * Shared across calls. navigate called directly uses whatever the last forward stored, or
	 * false before any call.
	 */
	private static boolean useSmbs;

	public static void forward(BaseActivity activity, Object target, boolean isUseSmbs) {
		useSmbs = isUseSmbs;
		navigate(activity, target);
	}

	public static void navigate(BaseActivity activity, Object target) {
		// A String target does nothing at all.
		if (target instanceof String) {
		} else {
			// Any other target must be an Object[] with at least eight slots, and indexes 0, 2 and
			// 7 must hold Strings, or the casts below throw.
			Object[] classDynamic = (Object[]) target;

			Bundle bundle = new Bundle();
			bundle.putString("id", (String) classDynamic[0]);
			bundle.putString("title", (String) classDynamic[2]);
			bundle.putString("htmlname", (String) classDynamic[7]);

			// When the SFYXSB switch is "N", every listed id is blocked with a dialog, and any key
			// press on that dialog dismisses it.
			if (GlobalVar.getInstance().getXtcs().getSFYXSB().equals("N")) {
				if (classDynamic[0].toString().equals("2118") ||
						classDynamic[0].toString().equals("2151") ||
						classDynamic[0].toString().equals("2161") ||
						classDynamic[0].toString().equals("2162") ||
						classDynamic[0].toString().equals("2153") ||
						classDynamic[0].toString().equals("2154") ||
						classDynamic[0].toString().equals("2155") ||
						classDynamic[0].toString().equals("2004") ||
						classDynamic[0].toString().equals("2152") ||
						classDynamic[0].toString().equals("2158") ||
						classDynamic[0].toString().equals("2159") ||
						classDynamic[0].toString().equals("2156") ||
						classDynamic[0].toString().equals("2157") ||
						classDynamic[0].toString().equals("2008") ||
						classDynamic[0].toString().equals("2007") ||
						classDynamic[0].toString().equals("2171") ||
						classDynamic[0].toString().equals("4001") ||
						classDynamic[0].toString().equals("4002")
						) {
					AnimDialogHelper.alertConfirmMessage(activity, "抱歉！税款核算期间，该功能无法使用。",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
							AnimDialogHelper.dismiss();
							return false;
						}
					});
					return;
				}
			}
			// Id 9014 is blocked when SFYXLHJYSB is "N", and the message text comes from the
			// system parameter LHJYSBTZYY.
			if (GlobalVar.getInstance().getXtcs().getSFYXLHJYSB().equals("N")) {
				if (classDynamic[0].toString().equals("9014")) {
					AnimDialogHelper.alertConfirmMessage(activity,GlobalVar.getInstance().getXtcs().getLHJYSBTZYY(),
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
							AnimDialogHelper.dismiss();
							return false;
						}
					});
					return;
				}
			}

			// Id 2004 also appears in the first list, so it reaches this check only when SFYXSB is
			// not "N".
			if (GlobalVar.getInstance().getXtcs().getSFQYYJLSB().equals("N")) {
				if (classDynamic[0].toString().equals("2004")) {
					AnimDialogHelper.alertConfirmMessage(activity, "该功能维护中，敬请期待！",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
								}
							});
					return;
				}
			}

			// A null class at index 6 marks an entry with nothing to open.
			if (classDynamic[6] == null) {
				activity.toast("功能尚在规划中,敬请期待");
			} else {
				if (AppSettings.getTargetCode().startsWith("10002")
						&& (classDynamic[0].toString().equals("2015")
								|| classDynamic[0].toString().equals("2036")|| classDynamic[0].toString().equals("4006"))) {
					activity.toast("抱歉，您无此权限");
					return;
				}
				// With a target code starting "10004", ids 2010 and 2011 open directly and skip
				// every login and permission check below.
				if(AppSettings.getTargetCode().startsWith("10004")
						&&(classDynamic[0].toString().equals("2010")
							|| classDynamic[0].toString().equals("2011"))){
					launchTarget(activity, classDynamic[6], bundle);
				}else {
					if (PbUtils.isLoggedInWithUser()) {
						// Per the code legend below, index 5 must be 3 on this path: 0, 1 and 2
						// are each rejected. equals compares against boxed Integers, so a String
						// "1" would match none of these checks.
						if(Constants.loggedIn) {
							// 功能|0 没权限 1 单位纳税人 2 自然人 3 都有权限
							if (classDynamic[5].equals(1)) {
								activity.toast("交通管理帐号没有使用单位纳税人" + "[" + classDynamic[2] + "]功能的权限");
								return;
							}

							if (classDynamic[5].equals(2)) {
								activity.toast("交通管理帐号没有使用自然人" + "[" + classDynamic[2] + "]功能的权限");
								return;
							}

							if (classDynamic[5].equals(0)) {
								activity.toast("交通管理帐号无法使用" + "[" + classDynamic[2] + "]功能的权限");
								return;
							}
							if(checkPermission(activity,classDynamic[0].toString())) {
								launchTarget(activity, classDynamic[6], bundle);
							}
						}else{
							// A natural person is refused entries coded 1, and a unit taxpayer is
							// refused entries coded 2. Code 3 passes either way.
							if (GlobalVar.isZrr()) {//如果是自然人
								if (classDynamic[5].equals(1)) {
									activity.toast("自然人没有使用" + "[" + classDynamic[2] + "]功能的权限");
									return;
								}
							} else {//单位纳税人
								if (classDynamic[5].equals(2)) {
									activity.toast("纳税人没有使用" + "[" + classDynamic[2] + "]功能的权限");
									return;
								}
							}

							if ((classDynamic[0].toString().equals("2195")
									|| classDynamic[0].toString().equals("2196")
									|| classDynamic[0].toString().equals("2197")
									|| classDynamic[0].toString().equals("2198")
							        || classDynamic[0].toString().equals("2199")
							        || classDynamic[0].toString().equals("2200")
									|| classDynamic[0].toString().equals("2201")
									) && !(classDynamic[5].equals(3))) {//这些功能只对两类用户都有权限的功能开放
								activity.toast("当前用户没有使用" + "[" + classDynamic[2] + "]功能的权限");
								return;
							}
							// For these ids, with useSmbs set and appVersion "1", the whole
							// original target array is handed to SmbsUtils instead of being
							// launched here.
							if ((classDynamic[0].toString().equals("2118")
									|| classDynamic[0].toString().equals("2151")
									|| classDynamic[0].toString().equals("2161")
									|| classDynamic[0].toString().equals("2162")
									|| classDynamic[0].toString().equals("2175")
									|| classDynamic[0].toString().equals("3052")
									)) {
								if (useSmbs && Constants.appVersion.equals("1")) {
									SmbsUtils.getInstance().startFromArray(activity, target);
									return;
								}
							}
								if(checkPermission(activity,classDynamic[0].toString())) {
									launchTarget(activity, classDynamic[6], bundle);
								}
						}
					} else {

						// With no logged-in user, an entry flagged 1 at index 4 needs a login. Any
						// other value opens after checkPermission alone.
						if(classDynamic[4].equals(1)){
							if(PbUtils.isLoggedInWithUser()){
								if (GlobalVar.isZrr() && classDynamic[5].equals(1)) {
									activity.toast("自然人没有使用" + "[" + classDynamic[2] + "]功能的权限");
								} else if (!GlobalVar.isZrr() && classDynamic[5].equals(2)) {
									activity.toast("单位纳税人没有使用" + "[" + classDynamic[2] + "]功能的权限");
								} else if(checkPermission(activity,classDynamic[0].toString())) {
									launchTarget(activity, classDynamic[6], bundle);
								}
							}else{
								// Target codes starting "100002" use YhqxLoginActivity as the
								// login screen. All others use LoginActivity.
								if (AppSettings.getTargetCode().startsWith("100002")) {
									activity.nextActivity(YhqxLoginActivity.class);
								}else{
									activity.nextActivity(LoginActivity.class);
								}
							}
						}else{
							if(checkPermission(activity,classDynamic[0].toString())) {
								launchTarget(activity, classDynamic[6], bundle);
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Adds the query map some ids need and applies the tax-office rule. It then starts target
	 * directly if it is an Activity subclass; otherwise FragmentByActivity is started with the
	 * class name under "url". target must be a Class.
	 */
	private static void launchTarget(BaseActivity activity, Object target, Bundle bundle) {
		String id = bundle.getString("id");
		// Each pair shares one builder: 2040/3008 get a month query, 2041/3006 a tv_sbrq range,
		// and 2042/3007 a jfrq range.
		if(id.equals("2040") || id.equals("3008") ){
			putSerialParams(bundle);
		}else if(id.equals("2041")|| id.equals("3006")){
			putQuarterParams(bundle);
		}else if(id.equals("2042")|| id.equals("3007")){
			putRangeParams(bundle);
		}

		if((id.equals("2113")|| id.equals("2116")|| id.equals("2117") ) && PbUtils.isLoggedInWithUser()){
			// Ids 2113, 2116 and 2117 are refused when the user's registration info has GdslxDm
			// "2". This check only runs when a user is logged in.
			if(GlobalVar.getInstance().getNsrdjxx().getGdslxDm().equals("2")){
				activity.toast("该功能只适用于国税用户");
				return;
			}
		}

		if (Activity.class.isAssignableFrom((Class<?>) target)) {
			activity.nextActivity((Class<?>) target, false, bundle);
		} else {
			bundle.putString("url", ((Class) target).getName());
			activity.nextActivity(FragmentByActivity.class, false, bundle);
		}
	}

	/**
	 * Builds the query map: empty zsxm and zspm, tjnf set to the current month in
	 * DateUtils.monthFormat, and djxh from the registration info. It is stored as a
	 * SerializableMap under "serializableMap". Registration info must be present.
	 */
	private static void putSerialParams(Bundle bundle) {
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		HashMap<String, Object> map = new HashMap<String, Object>();
//		查询条件
		map.put("zsxm", "");//征收项目(税费种)
		map.put("zspm", "");//征收品目
		map.put("tjnf", DateUtils.formatNow(DateUtils.monthFormat));
		map.put("djxh", nsrdjxx.getDjxh());
		SerializableMap serializableMap = new SerializableMap();
		serializableMap.setMap(map);
		bundle.putSerializable("serializableMap", serializableMap);
	}

	private static void putQuarterParams(Bundle bundle) {
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		// Only the first two elements of the range from getPeriodRange(today, 0) are used, as
		// start and end. putRangeParams stores the same pair under the jfrq keys instead.
		String[] rq = DateUtils.getPeriodRange(DateUtils.getToday(), 0);
		HashMap<String, Object> map = new HashMap<String, Object>();
//		查询条件
		map.put("zsxm", "");//征收项目(税费种)
		map.put("zspm", "");//征收品目
		map.put("tv_sbrqq", rq[0]);
		map.put("tv_sbrqz", rq[1]);
		map.put("djxh", nsrdjxx.getDjxh());
		SerializableMap serializableMap = new SerializableMap();
		serializableMap.setMap(map);
		bundle.putSerializable("serializableMap", serializableMap);
	}

	private static void putRangeParams(Bundle bundle) {
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		String[] rq = DateUtils.getPeriodRange(DateUtils.getToday(), 0);
		HashMap<String, Object> map = new HashMap<String, Object>();
//		查询条件
		map.put("zsxm", "");//征收项目(税费种)
		map.put("zspm", "");//征收品目
		map.put("jfrqq", rq[0]);
		map.put("jfrqz", rq[1]);
		map.put("djxh", nsrdjxx.getDjxh());
		SerializableMap serializableMap = new SerializableMap();
		serializableMap.setMap(map);
		bundle.putSerializable("serializableMap", serializableMap);
	}

	/**
	 * Only applies to target codes starting "100000"; every other target code is allowed. The id
	 * must be numeric, because parseInt runs outside the try. Ids below 1047 always pass: "1046"
	 * returns true, while "1047" goes on to the stored permission list.
	 */
	private static Boolean checkPermission(Context context,String id){
		if (AppSettings.getTargetCode().startsWith("100000")) {
			if(Integer.parseInt(id) < 1047){
				return true;
			}else {
				// A user who is not logged in is refused with an error dialog before the stored
				// list is read.
				if (!GlobalVar.getInstance().isLogin()) {
					AnimDialogHelper.alertErrorMessage(context, "当前模块无权限", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
						}
					});
					return false;
				}
				try {
					// Reads the JSON stored in SharedPreferences under "sjqx". The id is allowed
					// when any entry of the nested yhzcgetgnsbyyhxxVoListlb list has a matching
					// gnmkdm.
					Map<String, Object> map = JSONUtils.parseMap((String) SPUtils.get(context, "sjqx", ""));
					List sj1 = JSONUtils.getListValue((Map) map.get("yhzcgetgnsbyyhxxVoList"), "yhzcgetgnsbyyhxxVoListlb");
					if(sj1 != null ) {
						for (int i=0;i<sj1.size();i++) {
							Map<String,Object> sj2 =  (Map) sj1.get(i);
							// Appending "" compares numeric and string codes as text; a missing
							// gnmkdm becomes "null" and never matches.
							if(id.equals(sj2.get("gnmkdm")+"")){
								return true;
							}
						}
					}
				} catch (Exception e) {
					// Any parse or cast failure, such as an empty stored string or a different
					// shape, is treated as no permission.
					AnimDialogHelper.alertErrorMessage(context, "当前模块无权限", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
						}
					});
					return false;
				}
				// Reached when the list is null or no entry matched.
				AnimDialogHelper.alertErrorMessage(context, "当前模块无权限", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
				return false;}
		} else {
			return true;
		}
	}

}
