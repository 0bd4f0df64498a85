/*
 * Static helpers for the filing screens: single-instance selection dialogs, dictionary code
 * lookups through DMUtils.queryDictByMap, month and day arithmetic, masking and formatting of
 * strings and amounts, picking names and ID numbers from GlobalVar, and sizing a ListView to its
 * content. The two static open flags are the only shared state; each show method sets its flag
 * before showing, and the selection callback or the dismiss listener clears it. Both lookup
 * methods send a map whose "value" key holds one RequestMapBean per dictionary and handle the
 * answer in a DMUtils.InitData callback, so results reach callers only through the listener they
 * pass.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaldavan.gxydbs.base.dialog.BaseLoadingDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.CallItem;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.KeyListDialog;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.KeyTcxsDialog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WdsbUtils {

	/**
	 * 0 while no tcxs dialog is showing and 1 while one is; a call made while it is 1 returns
	 * without showing anything.
	 */
	public static int keyTcxsDialogOpen = 0;
	public static void showKeyTcxsDialog(Context context, String title, String codeName,String textName, List<Map<String,Object>> list,final CallDm callDm){
		if(keyTcxsDialogOpen == 0){
			keyTcxsDialogOpen = 1;
			final KeyTcxsDialog dialog = new KeyTcxsDialog(context, title, codeName, textName, list,new KeyTcxsDialog.OnListener(){

				@Override
				public void onSelected(String pdm, String pmc) {
					// The callback receives pmc first and pdm second, the reverse of the
					// listener's order; clearing the flag here lets the next call open a dialog.
					callDm.onPairSelected(pmc,pdm);
					keyTcxsDialogOpen = 0;
				}
			});
			dialog.show();
			// Closing the dialog without choosing also clears the flag; without this listener the
			// flag would stay 1 and no later dialog would open.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					keyTcxsDialogOpen = 0;
				}
			});
		}
	}
	
	/**
	 * Shared by showKeyListDialog and showCancelableKeyListDialog, so only one key-list dialog of
	 * either kind opens through these methods at a time.
	 */
	public static int keyListDialogOpen = 0;
	public static void showKeyListDialog(Context context, String title, String codeName,String textName, List<Map<String,Object>> list,final CallItem callItem){
		if(keyListDialogOpen == 0){
			keyListDialogOpen = 1;
			// The constructor's boolean is fixed at true here; showCancelableKeyListDialog is the
			// same flow with that value chosen by the caller.
			final KeyListDialog dialog = new KeyListDialog(context, true, title, codeName, textName, list, new KeyListDialog.OnListener(){

				@Override
				public void onSelected(Map<String, Object> data) {
					callItem.onChoose(data);
					keyListDialogOpen = 0;
				}
			});
			dialog.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					keyListDialogOpen = 0;
				}
			});
		}
	}
	
	public static void showCancelableKeyListDialog(Context context, Boolean cancelable, String title, String codeName,String textName, List<Map<String,Object>> list,final CallItem callItem){
		if(keyListDialogOpen == 0){
			keyListDialogOpen = 1;
			final KeyListDialog dialog = new KeyListDialog(context, cancelable, title, codeName, textName, list, new KeyListDialog.OnListener(){

				@Override
				public void onSelected(Map<String, Object> data) {
					callItem.onChoose(data);
					keyListDialogOpen = 0;
				}
			});
			dialog.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					keyListDialogOpen = 0;
				}
			});
		}
	}

	/**
	 * Each code list that is non-null and non-empty becomes one RequestMapBean whose dname names
	 * the dictionary and whose param is a one-element list holding a map from the column key to
	 * the whole code list. Null or empty lists add nothing, so with all of them empty the request
	 * carries an empty list. The answer is turned into JSON for onTranslateDmListener; a null or
	 * empty answer returns without calling it.
	 */
	public static void loadDmList(Context context,
								  BaseLoadingDialog baseLoadingDialog,
								  List<String> DZBZDSZLDMList,
								  List<String> DJZCLXDMList,
								  List<String> SBFSDMList,
								  List<String> ZSFSDMList ,
								  List<String> GZLXDMList ,
								  List<String> ZSXMDMList,
								  List<String> ZSPMDMList,
								  List<String> ZSZMDMList,
								  List<String> SWRYDMList,
								  List<String> SWJGDMList,
								  List<String> XCGH ,
								  final OnTranslateDmListener onTranslateDmListener) {

		final List<RequestMapBean> requestMapBeanList = new ArrayList<>();
		List<Map<String, Object>> params;
		Map<String, Object> param;
		RequestMapBean requestMapBean;
		if (DZBZDSZLDMList != null && DZBZDSZLDMList.size() > 0) {
			param = new HashMap<>();
			param.put("DZBZDSZL_DM", DZBZDSZLDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_gy_dzbzdszl");
			requestMapBeanList.add(requestMapBean);
		}
		if (DJZCLXDMList != null && DJZCLXDMList.size() > 0) {
			param = new HashMap<>();
			param.put("DJZCLX_DM", DJZCLXDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_dj_djzclx");
			requestMapBeanList.add(requestMapBean);
		}
		if (SBFSDMList != null && SBFSDMList.size() > 0) {
			param = new HashMap<>();
			param.put("SBFS_DM", SBFSDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_gy_sbfs");
			requestMapBeanList.add(requestMapBean);
		}
		if (ZSFSDMList != null && ZSFSDMList.size() > 0) {
			param = new HashMap<>();
			param.put("ZSFS_DM", ZSFSDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_gy_zsfs");
			requestMapBeanList.add(requestMapBean);
		}
		if (GZLXDMList != null && GZLXDMList.size() > 0) {
			param = new HashMap<>();
			param.put("GZLX_DM", GZLXDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_sb_gzlx");
			requestMapBeanList.add(requestMapBean);
		}
		if (ZSXMDMList != null && ZSXMDMList.size() > 0) {
			param = new HashMap<>();
			param.put("zsxm_dm", ZSXMDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_gy_zsxm");
			requestMapBeanList.add(requestMapBean);
		}
		if (ZSPMDMList != null && ZSPMDMList.size() > 0) {
			param = new HashMap<>();
			param.put("zspm_dm", ZSPMDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_gy_zspm");
			requestMapBeanList.add(requestMapBean);
		}
		if (ZSZMDMList != null && ZSZMDMList.size() > 0) {
			param = new HashMap<>();
			param.put("ZSZM_DM", ZSZMDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_gy_zszm");
			requestMapBeanList.add(requestMapBean);
		}
		if (SWRYDMList != null && SWRYDMList.size() > 0) {
			param = new HashMap<>();
			param.put("SWRY_DM", SWRYDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_gy_swry");
			requestMapBeanList.add(requestMapBean);
		}
		if (SWJGDMList != null && SWJGDMList.size() > 0) {
			param = new HashMap<>();
			param.put("swjg_dm", SWJGDMList);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_gy_swjg");
			requestMapBeanList.add(requestMapBean);
		}
		// XCGH goes out under the same SWRY_DM key and dm_gy_swry dictionary as SWRYDMList, so
		// when both are given, two requests for that dictionary are sent.
		if (XCGH != null && XCGH.size() > 0) {
			param = new HashMap<>();
			param.put("SWRY_DM", XCGH);
			params = new ArrayList<>();
			params.add(param);
			requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params);
			requestMapBean.setDname("dm_gy_swry");
			requestMapBeanList.add(requestMapBean);
		}
		Map<String, Object> requestMapBeans = new HashMap<>();
		requestMapBeans.put("value", requestMapBeanList);
		DMUtils.queryDictByMap(context, requestMapBeans, new DMUtils.InitData() {

			@Override
			public void onResult(Object result) {
				Map map = (Map) result;
				if (map == null || map.size() <= 0) {
					return;
				}

				// The whole answer map is serialized, not only its "value" list, so the JSON keeps
				// that outer wrapper.
				String json = JSONUtils.toJson(result);
				onTranslateDmListener.onTranslated(json);
			}
		});
	}

	/**
	 * dnames, codes, params and texts are parallel arrays read by the same index: for index i, the
	 * values DMUtils.extractColumnValues returns for column codes[i] of the rows are sent under
	 * key params[i] to dictionary dnames[i]. Each array must be at least as long as dnames, or an
	 * ArrayIndexOutOfBoundsException is thrown. The rows are filled in place inside the callback,
	 * and only then is listener.onFinish(null) called.
	 */
	public static void translateDmFields(Context context,
										 final String[] dnames, final String[] codes, String[] params,
										 final String[] texts,
										 final List<Map<String, Object>> rows,
										 final DMUtils.OnDmFinishListener listener) {
		List<RequestMapBean> requestMapBeanList = new ArrayList<>();
		for (int i=0; i<dnames.length; i++) {
			List<String> values = DMUtils.extractColumnValues(rows, codes[i]);
			List<Map<String,Object>> params1 = new ArrayList<>();
			Map<String,Object> param1 = new HashMap<>();

			if (values != null && values.size()>0) {
				param1.put(params[i], values);
				params1.add(param1);
			} else {

				// When the column yields no values, a one-element list holding "00" is sent under
				// the same key, so every dictionary still has a request.
				List<String> pcode_dm = new ArrayList<>();
				pcode_dm.add("00");
				param1.put(params[i], pcode_dm);
				params1.add(param1);

			}

			RequestMapBean requestMapBean = new RequestMapBean();
			requestMapBean.setParam(params1);
			requestMapBean.setDname(dnames[i]);
			requestMapBeanList.add(requestMapBean);
		}
		Map<String, Object> requestMapBeans = new HashMap<>();
		requestMapBeans.put("value", requestMapBeanList);
		DMUtils.queryDictByMap(context, requestMapBeans, new DMUtils.InitData() {

			@Override
			public void onResult(Object result) {
				Map map = (Map) result;
				if (map == null || map.size() <= 0) {
					return;
				}

				try {
					// If the answer has no "value" list and rows is non-empty, the
					// NullPointerException from dataList.size() is caught and reported through
					// listener.onFail.
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) ((Map)result).get("value");
					// 遍历各集合
					if (rows != null && rows.size()>0) {
						for (int i=0; i<rows.size(); i++) {
							Map<String, Object> row = rows.get(i);
							// 遍历指定字典
							for (int j=0; j<dataList.size(); j++) {
								Map<String, Object> dataMap = dataList.get(j);
								String dname = (String) dataMap.get("dname");
								// 遍历字段
								for (int k=0; k<dnames.length; k++) {
									if (dname.equals(dnames[k])) {
										// 查到字典，遍历字典里的数据
										List<Map<String, Object>> data = (List<Map<String, Object>>) (dataMap.get("data"));
										if (data != null && data.size()>0) {
											// Both sides are compared as strings, so an Integer 1
											// in the row matches a code of "1"; an entry matches
											// on either its code or its pcode, and when several
											// match, the text of the last one stays in the row.
											for (int m=0; m<data.size(); m++) {
												// 按code或pcode匹配
												if (row.containsKey("" + codes[k])
														&& (("" + row.get("" + codes[k])).equals("" + data.get(m).get("code"))
														|| ("" + row.get("" + codes[k])).equals("" + data.get(m).get("pcode")))) {
													row.put(texts[k], "" + data.get(m).get("text"));
												}
											}
										}
									}
								}
							}
						}
					}
					listener.onFinish(null);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFail(null,e.getMessage());
				}
			}
		});
	
	}

	/**
	 * Type 1 parses both strings as year-month and counts months; any other type parses full dates
	 * and counts days, and type 2 then divides by 365 with integer division. Example with type 2
	 * and dates 730 days apart: the loop runs 731 times, i becomes 730, and 730 / 365 returns 2.
	 */
	public static int countPeriodsBetween(String start, String end, int type) {
		SimpleDateFormat sd;
		if(type == 1){//按月
			 sd = new SimpleDateFormat("yyyy-MM");
		}else{//按天
			sd = new SimpleDateFormat("yyyy-MM-dd");
		}
		Calendar ds = Calendar.getInstance(); // 开始日期
		Calendar de = Calendar.getInstance(); // 结束日期
		try {
			ds.setTime(sd.parse(start));
			de.setTime(sd.parse(end)); // 设置为结束日期
		} catch (Exception e) {
		}
		int months = 0; // 记录月数或天数
		while (true) {
			if (ds.after(de)) {
				break;
			} else {    
				months++; // 先递增，这样月差就不用按end日判断了

				if (type == 1) {
					ds.add(Calendar.MONTH, 1);
				} else {
					ds.add(Calendar.DAY_OF_MONTH,1);
				}
			}
		}
		// The loop also counted the start period, hence the minus one; if start is later than end
		// the loop never runs and the result is -1, or 0 for type 2 after integer division.
		int i = months - 1;

		if (type == 2) {
			i = i/365;
		}
		return i;
	}

	/**
	 * String.split drops trailing empty strings, so "a," yields one piece and returns "", while
	 * "a,b,c" returns "b". The input must not be null.
	 */
	public static String getSecondPart(String input) { // 字符串切分
		String[] parts = input.split(",");
		if (parts.length > 1) {
			return parts[1]; // 返回第二部分
		}
		return "";

	}

	/**
	 * A first piece is returned only when a second exists: "a,b" gives "a", but "a" with no comma
	 * gives "", not "a".
	 */
	public static String getFirstPart(String input) { // 字符串切分
		String[] parts = input.split(",");
		if (parts.length > 1) {
			return parts[0]; // 返回第一部分
		}
		return "";

	}

	/**
	 * Unlike toNonNullString, a value whose text is "null" is returned as "null".
	 */
	public static String toStringOrEmpty(Object object) {
		if (object == null) {
			return "";
		} else {
			return object.toString();
		}
	}

	public static String addMinutes(int count, String dateStr) {
		String temp = "";
		Calendar calendar = Calendar.getInstance();
		try {
			// DateUtils.minuteFormat is used to both parse and format. Any failure returns "" after printing
			// the stack trace.
			calendar.setTime(DateUtils.minuteFormat.parse(dateStr));
			// A negative count moves backwards, and Calendar.add carries into hours and days, so
			// 90 minutes after 23:00 is 00:30 on the following day.
			calendar.add(Calendar.MINUTE, count);
			temp = DateUtils.minuteFormat.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	public static String addMinutesAlt(int count, String dateStr) {
		String temp = "";
		Calendar calendar = Calendar.getInstance();
		try {
			// Identical to addMinutes except that it uses the DateUtils.dateTimeFormat format.
			calendar.setTime(DateUtils.dateTimeFormat.parse(dateStr));
			calendar.add(Calendar.MINUTE, count);
			temp = DateUtils.dateTimeFormat.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * The name is taken in this order: jbrmc from the GlobalVar extras, then the registration
	 * record's bsrxm, then its fddbrxm; toNonNullString treats null, empty and the text "null"
	 * alike as missing, and "" is returned when all three are missing.
	 */
	public static String getOperatorName() {
		String result = "";
		Nsrdjxx nsrJbxx = GlobalVar.getInstance().getNsrdjxx();
		String jbrmc = GlobalVar.getInstance().getExtras().getJbrmc();
		if(WdsbUtils.toNonNullString(jbrmc).isEmpty()){
			result = WdsbUtils.toNonNullString(nsrJbxx.getBsrxm()).isEmpty() ? WdsbUtils.toNonNullString(nsrJbxx.getFddbrxm()) : nsrJbxx.getBsrxm();
		} else{
			result = GlobalVar.getInstance().getExtras().getJbrmc();
		}
		return result;

	}
	/**
	 * Reverse order of getOperatorName: fddbrxm first, then bsrxm, and the extras jbrmc only when
	 * both are missing.
	 */
	public static String getLegalPersonName() { //法人
		String result = "";
		Nsrdjxx nsrJbxx = GlobalVar.getInstance().getNsrdjxx();
		String fddbrmc = nsrJbxx.getFddbrxm();
		if(WdsbUtils.toNonNullString(fddbrmc).isEmpty()){
			String bsrxm = nsrJbxx.getBsrxm();
			if(WdsbUtils.toNonNullString(bsrxm).isEmpty()){
				result = WdsbUtils.toNonNullString(GlobalVar.getInstance().getExtras().getJbrmc());
			} else {
				result = nsrJbxx.getBsrxm();
			}
		} else{
			result = nsrJbxx.getFddbrxm();
		}
		return result;
	}
	/**
	 * Same order as getOperatorName, applied to ID numbers: jbrsfzjhm from the extras, then
	 * bsrsfzjhm, then fddbrsfzjhm.
	 */
	public static String getOperatorIdNumber() {
		String result = "";
		Nsrdjxx nsrJbxx = GlobalVar.getInstance().getNsrdjxx();
		String jbrsfzjhm = GlobalVar.getInstance().getExtras().getJbrsfzjhm();
		if(WdsbUtils.toNonNullString(jbrsfzjhm).isEmpty()){
			result = WdsbUtils.toNonNullString(nsrJbxx.getBsrsfzjhm()).isEmpty() ? WdsbUtils.toNonNullString(nsrJbxx.getFddbrsfzjhm()) : nsrJbxx.getBsrsfzjhm();
		} else{
			result = GlobalVar.getInstance().getExtras().getJbrsfzjhm();
		}
		return result;

	}
	/**
	 * 判断两个时间段是否重叠的方法，参数都要求是以sdf的格式传递的时间字符串。
	 *
	 * @param qssj1 第一个区间的起始时间字符串
	 * @param jzsj1 第一个区间的结束时间字符串
	 * @param qssj2 第二个区间的起始时间字符串
	 * @param jzsj2 第二个区间的结束时间字符串
	 * @param sdf 用来把字符串（即前面的四个参数）解析为时间对象的DateFormat
	 * @return 如果两个时间段重叠返回 true， 不重叠返回 false。字符串格式错误返回false。
	 */
	public static boolean isDateRangeOverlap(String qssj1, String jzsj1, String qssj2, String jzsj2, SimpleDateFormat sdf){
		// 把四个字符串格式的时间转化成时间对象
		Date startDate1, endDate1, startDate2, endDate2;
		// Only ParseException is caught. In the check below, ranges sharing just an endpoint count
		// as overlapping: a first range 1 to 5 and a second 5 to 9 meet the last clause because 5
		// > 1 and 5 <= 5, while 1 to 5 and 6 to 9 meet none. Ranges with the same start overlap
		// only if one of them ends after that start.
		try {
			startDate1 = sdf.parse(qssj1);
			endDate1 = sdf.parse(jzsj1);
			startDate2 = sdf.parse(qssj2);
			endDate2 = sdf.parse(jzsj2);
		} catch (ParseException e) {
			return false;
		}
		// 1和2的时间重叠
		return (startDate1.getTime() >= startDate2.getTime() && startDate1.getTime() < endDate2.getTime())
				|| (startDate1.getTime() > startDate2.getTime() && startDate1.getTime() <= endDate2.getTime())
				|| (startDate2.getTime() >= startDate1.getTime() && startDate2.getTime() < endDate1.getTime())
				|| (startDate2.getTime() > startDate1.getTime() && startDate2.getTime() <= endDate1.getTime());
	}

	/**
	 * Null, the empty string and any value whose toString() is exactly "null" all become "";
	 * anything else comes back as its toString().
	 */
	public static String toNonNullString(Object obj) {
		if (obj == null || obj.toString().equals("null") || obj.toString().isEmpty()) {
			return "";
		} else {
			return obj.toString();
		}
	}

	public static String formatAmount(Object obj) {
		String result = "";
		// The value's text must be a plain decimal: null throws NullPointerException and
		// non-numeric text throws NumberFormatException. Half-up rounding to two places turns
		// 1.005 into 1.01 and 2 into 2.00 before NumberUtils.toPlainString2 is applied.
		BigDecimal decimal = new BigDecimal(obj.toString());
		decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		result = decimal.toString();
		result = NumberUtils.toPlainString2(result);
		return result;
	}

	public static String getTextByCode(String code, List<Map<String, Object>> data) {
		// Entries are compared by the string form of their code and the first match wins; a null
		// code or an empty list gives "", data must not be null, and a match without text gives
		// the string "null".
		if (code != null && data.size()>0) {
			for (Map<String, Object> item: data) {
				if (code.equals(item.get("code")+"")) {
					return item.get("text")+"";
				}
			}
		}
		return "";
	}

	public static void removeDuplicates(List<Map<String, Object>> list) {
		// 去除重复元素，保留原有顺序
		if(list == null || list.size() == 0){
			return;
		}
		// Duplicates are found with Map.equals and hashCode, so two distinct maps holding the same
		// entries count as one; the first occurrence is kept, and the list is rewritten in place,
		// so it must support clear and addAll.
		Set<Map<String, Object>> set = new HashSet<>();
		List<Map<String, Object>> result = new ArrayList<>();
		for (Map<String, Object> obj : list) {
			if (set.add(obj)) { // 如果添加到集合中成功，说明是新元素
				result.add(obj);
			}
		}
		list.clear();
		list.addAll(result);
	}
	// 输入日期，返回往前退mount个月之后的日期
	public static String minusMonths(String dateString, int mount) {
		final Calendar calendar = Calendar.getInstance();
		try {
			// Calendar.add keeps the day of month where it can and otherwise clamps to the target
			// month's last day, so the 31st moved back into a 30-day month becomes the 30th. A
			// string that fails to parse returns "".
			calendar.setTime(DateUtils.dateFormat.parse(dateString)); // 将字符串转换为日期
			calendar.add(Calendar.MONTH, -mount);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return DateUtils.dateFormat.format(calendar.getTime()); // 输出格式化的日期
	}

	public interface OnTranslateDmListener{
		public void onTranslated(String data);
	}
//	listView 填充内容过多时，只显示部分模块
	public static void fitListViewHeight(Context context,ListView listView){
		// Each item is measured with the screen width minus 5 dp as its maximum width, the heights
		// are summed, and the dividers between items, one fewer than the item count, are added;
		// that total replaces the layout height so the list is as tall as its content. Each call
		// builds every item view once through getView.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// 获得适配器
		ListAdapter adapter = listView.getAdapter();
		if(adapter == null){
			return;
		}
		int totalHeight = 0;
		// 获取listView的适配器，在循环获取每个item的view.measure，再加起来的高度就是listView的高度
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width - dpToPx(context,5), View.MeasureSpec.AT_MOST);
		for (int i = 0; i <adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// A height spec of 0 is MeasureSpec.UNSPECIFIED, so each item reports its natural
			// height.
			listItem.measure(widthSpec, 0);
			totalHeight += listItem.getMeasuredHeight(); // 再根据item里面内容的变化去设置listView的高度
		}
		// 设置高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 获取listView的已有的LayoutParams，以便把高度设置回去
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount()-1)); // 要把listView里面的item的间隔也要加上去
		listView.setLayoutParams(params);
	}
	public static int dpToPx(Context context, float dp) {

		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 5 dp at
		// density 2.75 is 13.75 + 0.5 = 14.25, giving 14.
		return (int) (dp * scale + 0.5f);
	}
	//  对号码进行脱敏
	public static String maskIdCard(String id){
		if(toNonNullString(id).isEmpty()){
			return "";
		}
		// Keeps the first 6 digits and last 4 word characters of each 18-character run and stars
		// the 8 digits between, so "12345678901234567X" becomes "123456********567X"; text without
		// such a run comes back unchanged.
		return id.replaceAll("(\\d{6})\\d{8}(\\w{4})", "$1********$2");
	}
	public static String maskPhoneNumber(String phoneNumber) {
		if(toNonNullString(phoneNumber).isEmpty()){
			return "";
		}
		// Stars the 4 digits after the first 3 of each 11-digit run, so "12345678901" becomes
		// "123****8901"; null, empty or "null" input gives "".
		return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}
	//	获取两个日期相差的月数
	public static int monthsBetween(Date first, Date second) {
		// 先获取一个日历Calendar对象
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		// 把个日期设置到第一个和第二个日历中
		calendar1.setTime(first);
		calendar2.setTime(second);
		// 分别取出两个日期的年、月、日
		int y1 = calendar1.get(Calendar.YEAR);// 第一个为年
		int y2 = calendar2.get(Calendar.YEAR);// 第二个为年
		int m1 = calendar1.get(Calendar.MONTH);// 第一个为月
		int m2 = calendar2.get(Calendar.MONTH);// 第二个为月
		int d1 = calendar1.get(Calendar.DAY_OF_MONTH);// 第一个为日
		int d2 = calendar2.get(Calendar.DAY_OF_MONTH);// 第二个为日
		// 相差的年数，第一个日期的月日未到第二个日期的月日时少算一年
		int yearInterval = y1 - y2;
		if (m1 < m2 || m1 == m2 && d1 < d2) {
			yearInterval--;
		}
		// 相差的月数，第一个日期的日未到第二个日期的日时少算一个月
		int monthInterval = (m1 + 12) - m2;
		if (d1 < d2) {
			monthInterval--;
		}
		// Example with first later than second: first in year 3, month index 5, day 10 and second
		// in year 1, month index 2, day 15 give yearInterval 2 and monthInterval 17 - 2 = 15,
		// minus 1 for the earlier day = 14, modulo 12 = 2, so the result is 2 * 12 + 2 = 26 whole
		// months.
		monthInterval %= 12;
		return Math.abs(yearInterval * 12 + monthInterval);
	}

	public static String encodeFileToBase64(String filePath) {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The whole file is read into memory in 1024-byte chunks before encoding; Base64.DEFAULT
		// breaks the output into lines of 76 characters, so callers needing one line must remove
		// the line breaks.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = outputStream.toByteArray();
		return Base64.encodeToString(data, Base64.DEFAULT);
	}


	public static String toAmountString(Object obj) {
		// Null, empty or "null" gives "0.00"; any other value comes back as its text without the
		// rounding formatAmount applies, so "5" stays "5".
		if (obj == null || obj.toString().equals("null") || obj.toString().isEmpty()) {
			return "0.00";
		} else {
			return obj.toString();
		}
	}
  }
