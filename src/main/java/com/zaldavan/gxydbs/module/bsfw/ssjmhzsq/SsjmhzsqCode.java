/*
 * Builds zsxmList, the list of tax-item codes a caller can read once loading ends. queryReliefData
 * asks the remote service for the taxpayer's determination rows for the current month, turns each
 * row into a zsxmList entry and asks WdsbUtils to translate the codes; loadZsxmCodes then keeps
 * only the codes that also appear in a dictionary query, in dictionary order, and removes repeats.
 * Both steps report through the onFinishs callback that queryReliefData stores, so queryReliefData
 * must run before zsxmList is read. The other lists are only stored and returned through getters
 * and setters.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmhzsq;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsjmhzsqCode {

	/**
	 * Key names for callers' map entries; none of these strings is read by this class's own
	 * methods.
	 */
	public String jmshzsxKey = "jmshzsx";
	public String yxqqKey = "yxqq";// 有效期起
	public String jkyxqqKey = "jkyxqq";
	public String yxqzKey = "yxqz";// 有效期止
	public String jkyxqzKey = "jkyxqz";
	public String jmzcyjKey = "jmzcyj";// 减免政策依据
	public String jmxzdlKey = "jmxzdl";// 减免性质大类
	public String jmxzxlKey = "jmxzxl";// 减免性质小类
	private List<Map<String, Object>> reliefTypeList = new ArrayList<Map<String, Object>>();// 减免性质列表
	public String jmxzdmKey = "jmxzdm";// 减免性质代码
	public String jmzlxKey = "jmzlx";
	private List<Map<String, Object>> reliefKindList = new ArrayList<Map<String, Object>>();// 减免种类表
	public String jmslxKey = "jmslx";// 减免税类型
	private List<Map<String, Object>> reliefItemList = new ArrayList<Map<String, Object>>();// 减免税类型表
	public String jzslKey = "jzsl";// 减征税率
	public String jzfdKey = "jzfd";// 减征幅度
	public String jzedKey = "jzed";// 减征额度
	public String blnrKey = "blnr";
	/**
	 * Holds the same string as yxqqKey, so both keys address one map entry.
	 */
	public String jmqxqKey = "yxqq";// 减免期限起: the term the row's date pickers set
	public String jmqxzKey = "yxqz";// 减免期限止
	public String ssjmxzmcKey = "ssjmxzmc";// 减免性质名称
	public String ssjmxzhzKey = "ssjmxzhz";
	public String jmfsKey = "jmfs";// 减免方式
	private List<Map<String, Object>> zsxmList = new ArrayList<Map<String, Object>>();// 征收项目
	private List<Map<String, Object>> ctxList = new ArrayList<Map<String, Object>>();
	/**
	 * Replaced by the remote rows in queryReliefData, and set to an empty list rather than left
	 * null there.
	 */
	private List<Map<String, Object>> sfzrdxxList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> taxItemList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> itemDetailList = new ArrayList<Map<String, Object>>();

	/**
	 * Stays null until queryReliefData stores it; showNoTaxTypeAlert and loadZsxmCodes both call
	 * it.
	 */
	private onFinishs finishCallback;
	/**
	 * Stays "new" unless the two-argument constructor sets it; only "new" shows the dialog that
	 * closes the activity.
	 */
	private String mode = "new";
	private Context context;
	private BaseActivity activity;
	/**
	 * Read from GlobalVar when the object is built, so the request uses the djxh current at
	 * construction.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	public List<Map<String, Object>> getReliefTypeList() {
		return reliefTypeList;
	}

	public void setReliefTypeList(
			List<Map<String, Object>> reliefTypeList) {
		this.reliefTypeList = reliefTypeList;
	}

	public List<Map<String, Object>> getReliefKindList() {
		return reliefKindList;
	}

	public void setReliefKindList(
			List<Map<String, Object>> reliefKindList) {
		this.reliefKindList = reliefKindList;
	}

	public List<Map<String, Object>> getReliefItemList() {
		return reliefItemList;
	}

	public void setReliefItemList(
			List<Map<String, Object>> reliefItemList) {
		this.reliefItemList = reliefItemList;
	}

	/**
	 * Leaves context and activity null, while queryReliefData passes both on.
	 */
	public SsjmhzsqCode() {
	}

	public SsjmhzsqCode(Context context) {
		super();
		this.context = context;
		// The context must be a SsjmhzsqActivity, or this cast throws ClassCastException.
		activity = (SsjmhzsqActivity) context;
	}

	public SsjmhzsqCode(Context context, String mode) {
		super();
		this.context = context;
		// Any BaseActivity is accepted here.
		activity = (BaseActivity) context;
		this.mode = mode;
	}

	// 无有效税费种认定时提示
	private void showNoTaxTypeAlert() {
		// The only place that reports false; it runs before the mode check, so the caller is told
		// even when no dialog appears.
		finishCallback.onFinished(false);
		if (mode.equals("new")) {
			// 提示用户及关闭
			AnimDialogHelper.alertConfirmMessage(context, "您没有有效的税费种认定，不能做税收减免备案!",
					new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(AnimAlertDialog dialog) {
							activity.finish();
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 获取初始数据
	 */
	public void queryReliefData(onFinishs finishCallback) {
		this.finishCallback = finishCallback;
		Map<String, Object> params = new HashMap<String, Object>();
		String today = DateUtils.getToday();
		// Keeps the first eight characters of today and appends 01; for a yyyy-MM-dd string this
		// gives the first day of the month, with getMonthEnd giving the period end.
		String firstDayMonth = today.substring(0, 8) + "01";
		String endDayOfMonth = DateUtils.getMonthEnd(today);
		String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>"
				+ "<skssqq>" + firstDayMonth + "</skssqq><skssqz>"
				+ endDayOfMonth + "</skssqz>";
		params.put("s", s);
		params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(activity) {

					@Override
					public void handleResult(Object result) {
						// A null result, a missing sfzrdxxGrid or a missing sfzrdxxGridlb each end
						// in showNoTaxTypeAlert.
						if (result != null) {
							Map<String, Object> map = (Map<String, Object>) result;
							if (map.get("sfzrdxxGrid") != null) {
								Map<String, Object> sfzrdxxGrid = (Map<String, Object>) map
										.get("sfzrdxxGrid");
								if (sfzrdxxGrid.get("sfzrdxxGridlb") != null) {
									Object obj;
									sfzrdxxList = JSONUtils.getListValue(
											sfzrdxxGrid, "sfzrdxxGridlb");
									// With no list, the loop runs zero times and the code still
									// goes on to translation with whatever zsxmList already holds.
									if (sfzrdxxList == null) {
										sfzrdxxList = new ArrayList<>();
									}
									// A first row without zsxmDm gets "-" as its code; spaces are
									// stripped so later comparisons match.
									obj = "-";
									for (int i = 0; i < sfzrdxxList.size(); i++) {
										Map<String, Object> zsxmData = new HashMap<String, Object>();
										// 代码为空时沿用上一条的代码
										Object zsxmDm = sfzrdxxList.get(i).get("zsxmDm");
										if (zsxmDm != null)
											obj = zsxmDm.toString().replace(" ",
													"");
										// Rows with code 10106 are skipped, and loadZsxmCodes
										// skips the same code. A kept entry uses the code for
										// code, zsxmDm and text alike.
										if (!((String) obj).equals("10106")) {
											zsxmData.put("code", obj);
											zsxmData.put("zsxmDm", obj);
											zsxmData.put("text", obj);
											// zsxmList is appended to, not reset, so a repeated
											// call adds entries again; the dedupe pass in
											// loadZsxmCodes then removes repeated codes.
											zsxmList.add(zsxmData);
										}
									}
									String[] dmArr = { "dm_gy_zsxm" };
									String[] zsField = { "zsxmDm" };
									String[] zsDmField = { "zsxm_dm" };
									String[] zsTextField = { "text" };
									WdsbUtils
											.translateDmFields(
													activity,
													dmArr,
													zsField,
													zsDmField,
													zsTextField,
													zsxmList,
													new DMUtils.OnDmFinishListener() {

														@Override
														public void onFinish(
																Map<String, Object> map) {
															// Success and failure of the translation both
															// continue to loadZsxmCodes, so the load still
															// completes.
															loadZsxmCodes();

														}

														@Override
														public void onFail(
																RemoteServiceInvokeError error,
																String msg) {
															loadZsxmCodes();

														}
													});
								} else {
									showNoTaxTypeAlert();
								}
							} else {
								showNoTaxTypeAlert();
							}
						} else {
							showNoTaxTypeAlert();
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError err,
											   String errRespCode) {
						super.handleError(err, errRespCode);
						// After the default error handling, the filter still runs; on a first call
						// zsxmList is empty, so it stays empty and the callback reports true.
						loadZsxmCodes();
					}
				});
	}

	private void loadZsxmCodes() {
		// The query names the dictionary gjywlcdmcxzsxm with two filter parameters; its data rows
		// are read for zsxm_dm and zsxmmc.
		String jsonStr = "{\"value\":["
				+ "{" + "\"dname\":\"gjywlcdmcxzsxm\"," + "\"param\":"
				+ "[" + "{" + "\"swsx.ywlc_dm\":[\"LCA031003\"],"
				+ "\"dzb.swjg_dm\":[\"00000000000\"]" + "}" + "]" + "}"
				+ "]" + "}";
		DMUtils.queryDictRaw(context, jsonStr,
				new DMUtils.InitData() {
					@Override
					public void onResult(Object result) {
						if (result != null) {
							Map<String, Object> map = (Map<String, Object>) result;
							if (map.get("value") != null) {
								List<Map<String, Object>> list = (List<Map<String, Object>>) map
										.get("value");
								if (list.get(0) != null
										&& list.get(0).get("data") != null) {
									List<Map<String, Object>> dictList = (List<Map<String, Object>>) JSONUtils
											.getListValue(list.get(0), "data");
									List<Map<String, Object>> zsxm = new ArrayList<Map<String, Object>>();
									if (dictList != null) {
										for (int i = 0; i < dictList.size(); i++) {
											// Each dictionary row gets code from zsxm_dm and text
											// from zsxmmc.
											dictList.get(i).put("code",
													dictList.get(i).get("zsxm_dm"));
											dictList.get(i).put("text",
													dictList.get(i).get("zsxmmc"));
											if (!dictList.get(i).get("zsxm_dm")
													.toString().replace(" ", "")
													.equals("10106")) {
												zsxm.add(dictList.get(i));
											}
										}
										// For each dictionary code, in dictionary order, every
										// zsxmList entry with that code (spaces ignored) is
										// copied, so the result follows dictionary order and drops
										// codes the dictionary lacks. Example: zsxmList codes [B,
										// A, B] with dictionary [A, B] gives [A, B, B].
										List<Map<String, Object>> newZsxmList = new ArrayList<Map<String, Object>>();
										for (int i = 0; i < zsxm.size(); i++) {
											for (int j = 0; j < zsxmList.size(); j++) {
												if (zsxmList.get(j).get("code")
														.toString()
														.replace(" ", "")
														.equals(zsxm.get(i)
																.get("code")
																.toString()
																.replace(" ", ""))) {
													newZsxmList.add(zsxmList
															.get(j));
												}
											}
										}
										// zsxmList now refers to a new list, so a list fetched
										// earlier through getZsxmList no longer matches it.
										zsxmList = new ArrayList<Map<String, Object>>();
										zsxmList.addAll(newZsxmList);
										// Keeps the first entry of each code: for each i the inner
										// loop walks down from the end to i+1 and removes matches;
										// walking downward means a removal never shifts an index
										// still to be checked. Trace: [A, B, B] at i=0 finds
										// nothing, then at i=1, j=2 matches and is removed,
										// leaving [A, B].
										for (int i = 0; i < zsxmList.size() - 1; i++)   //外循环是循环的次数
										{
											for (int j = zsxmList.size() - 1; j > i; j--)  //内循环是 外循环一次比较的次数
											{
												if (zsxmList.get(j).get("code")
														.toString()
														.replace(" ", "")
														.equals(zsxmList.get(i)
																.get("code")
																.toString()
																.replace(" ", ""))) {
													zsxmList.remove(j);
												}
											}
										}
										finishCallback.onFinished(true);
									} else {
										// Every branch that is not a failure reports true; when
										// the dictionary data is absent, zsxmList keeps the
										// unfiltered entries built in queryReliefData.
										finishCallback.onFinished(true);
									}
								} else {
									finishCallback.onFinished(true);
								}
							} else {
								finishCallback.onFinished(true);
							}
						} else {
							finishCallback.onFinished(true);
						}

					}
				});
	}

	/**
	 * isDataLoadSuccess is false only when showNoTaxTypeAlert runs.
	 */
	public interface onFinishs {
		void onFinished(boolean isDataLoadSuccess);
	}

	public List<Map<String, Object>> getCtxList() {
		return ctxList;
	}

	public void setCtxList(List<Map<String, Object>> ctxList) {
		this.ctxList = ctxList;
	}

	public List<Map<String, Object>> getTaxItemList() {
		return taxItemList;
	}

	public void setTaxItemList(List<Map<String, Object>> taxItemList) {
		this.taxItemList = taxItemList;
	}

	public List<Map<String, Object>> getItemDetailList() {
		return itemDetailList;
	}

	public void setItemDetailList(List<Map<String, Object>> itemDetailList) {
		this.itemDetailList = itemDetailList;
	}

	public List<Map<String, Object>> getZsxmList() {
		return zsxmList;
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}
}
