/*
 * Builds the editable list of declaration rows for the period held in
 * XgmnssbbActivity.globalXgmns, keeps per-row amounts and column totals in step as the user edits,
 * and hands the rows on as XML. Setup runs as a chain of callbacks: loadDictionaries fetches the
 * dictionary tables, then the server date, then loadSbxxData pulls the period's rows. It keeps
 * those not yet declared, computes them in calculateTotals and, once names are translated, may run
 * checkLateDeclaration. Each row is a Map in itemList that the adapter, its TextWatchers, the
 * pickers and the total methods read and write in place, and totals are mirrored into
 * activity.getMaphj(). Submitting validates the totals and reduction choices, writes the XML into
 * XgmnssbbActivity.zzsfjssbxmlStr and moves to XgmnssbbListShowActivity, finishing the host.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.CallItem;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 附加税费申报-小规模
 * 
 * @see XgmnssbbActivity
 * 
 */
public class ZzsFjsfsbFragment extends BaseFragment {

	/**
	 * Bound by ViewUtils.inject in createViewImpl, so these are null until that call; the total_*
	 * TextViews show column sums written by calculateTotals, updateTotals, getView and the row
	 * TextWatchers.
	 */
	@ViewInject(R.id.lv_fjssb) private ListView listView;
	@ViewInject(R.id.total_ybzzs) private TextView totalYbzzs;
	@ViewInject(R.id.total_zzsmdse) private TextView totalZzsmdse;
	@ViewInject(R.id.total_xfs) private TextView totalXfs;
	@ViewInject(R.id.ll_toal_yys) private AutoLinearLayout yysLayout;
	@ViewInject(R.id.total_jsfyjhj) private TextView totalJsfyjhj;
	@ViewInject(R.id.total_bqynsfe) private TextView totalBqynsfe;
	@ViewInject(R.id.total_bqjmsfe) private TextView totalBqjmsfe;
	@ViewInject(R.id.total_jze) private TextView totalJze;
	@ViewInject(R.id.total_bqyjsfe) private TextView totalBqyjsfe;
	@ViewInject(R.id.total_bqybtse) private TextView totalBqybtse;
	/**
	 * Disabled in initView and on an empty result; enabled in loadSbxxData when unreported rows
	 * exist, and disabled again by checkLateDeclaration if any row matches an overdue item.
	 */
	@ViewInject(R.id.btn_sjsfsb) private Button submitButton;

	/**
	 * Host activity, cast in initView; it carries the server time, the zbFlag, the totals map from
	 * getMaphj(), the submitted row grid and the cached reduction-nature list.
	 */
	FjsfsbActivity activity;
	/**
	 * Read from GlobalVar once when the fragment is constructed; loadSbxxData stops with a toast
	 * if its djxh is null.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	private FjsfsbAdapter adapter;
	/**
	 * Five null slots until calculateTotals replaces both arrays with the fixed zspmDm lists;
	 * while they are empty, useList matches no code, so setEdittext leaves all three amount fields
	 * enabled.
	 */
	String[] zzsItemCodes = new String[5];
	private String[] xfsItemCodes = new String[5];
	/**
	 * Rows shown by the adapter, each a server map extended with computed keys such as zzsjsyj,
	 * xfsjsyj, jsfyjhe, bqynsfe, jmse, jze and bqybtsfe; the same map objects are later handed to
	 * activity.setSbxxGrid.
	 */
	List<Map<String, Object>> itemList = new ArrayList<>();
	/**
	 * Server rows with sfysb N and the expected nsqxDm; cleared whenever a response brings a grid,
	 * then copied into itemList.
	 */
	private List<Map<String, Object>> unreportedList = new ArrayList<Map<String, Object>>();
	/**
	 * Entries of the cs_sb_phjmpzb dictionary; they supply the choices of the jmsdm picker and get
	 * SSJMXZ_MC filled in by translateDictFields.
	 */
	private List<Map<String, Object>> jmxzList = new ArrayList<Map<String, Object>>();
	/**
	 * Entries of CS_GY_SSJMXZJMFDEDSLGX, searched by getJmfdRate for the JMFD ratio of a chosen
	 * code.
	 */
	private List<Map<String, Object>> jmfdList = new ArrayList<Map<String, Object>>();
	/**
	 * Percent text from the last row handled in the translation callback of loadSbxxData; getView
	 * applies it to every row whose zsxmDm is in jzblZsxmCodes, while the TextWatchers read the
	 * row's own jzblText instead.
	 */
	private String jzblPercent;
	/**
	 * zsxmDm values whose rows get a reduction amount jze and a default reduction code; filled in
	 * loadDictionaries and compared against each row's zsxmDm.
	 */
	private List<String> jzblZsxmCodes = new ArrayList<String>();
	/**
	 * Set by calculateTotals to the xssr of the last matching row with a positive xssr, not a sum;
	 * read only to build the notice message there.
	 */
	Double zzsIncome = 0.00;
	Double xfsIncome = 0.00;
	int counter = 0;
	Set<String> uniqueKeys = new HashSet<String>();
	List<Map<String, Object>> extraList = new ArrayList<Map<String, Object>>();
	private String[] titles = new String[] { "油气田企业税费分配表" };

	/**
	 * Codes of the last row for which showJmxzDialog received a list; a later click on a row
	 * sharing either code reuses activity.getJmxzDmList() instead of querying again.
	 */
	private String selectedZsxmDm = "";
	private String selectedZspmDm = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_zzs_fjsfsbxj, container, false);
		// Injection has to come before initView, which touches the bound views.
		ViewUtils.inject(this, contentView);
		initView();
		return contentView;
	}

	/**
	 * The progress dialog opened here is closed by the handlers in loadSbxxData. The host has to
	 * be a FjsfsbActivity, or the cast throws ClassCastException.
	 */
	private void initView() {
		this.setTitle("附加税(费)申报");
		AnimDialogHelper.alertProgressMessage(mActivity);
		yysLayout.setVisibility(View.GONE);
		submitButton.setEnabled(false);
		activity = (FjsfsbActivity) this.getActivity();
		listView.setFocusable(false);
		loadDictionaries();
	}

	/**
	 * The two dictionary tables come back together; from that callback the reduction-nature names
	 * are fetched and translated while, in parallel, the server date is fetched and loadData
	 * starts. Because the date request is issued from the first callback rather than the second,
	 * loading rows can begin before jmxzList has its names translated.
	 */
	private void loadDictionaries() {
		jzblZsxmCodes.add("30203");
		jzblZsxmCodes.add("10109");
		jzblZsxmCodes.add("30216");
		JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
		// Both tables arrive in one map keyed by the table names and are stored both in
		// JmxzBlGyUtils and in the local lists.
		DMUtils.queryDictsByNames(mActivity, new String[] { "CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb" },
				new CallbackWithObjectHandler() {

					@SuppressWarnings("unchecked")
					@Override
					public void onCallback(Object result) {
						Map<String, Object> resultMap = (Map<String, Object>) result;
						// 减免性质与减免税减免额度、减免税税额比例关系表
						JmxzBlGyUtils.getInstance().setJmfdList((List<Map<String, Object>>) resultMap.get("CS_GY_SSJMXZJMFDEDSLGX"));
						JmxzBlGyUtils.getInstance().setSwjgList((List<Map<String, Object>>) resultMap.get("cs_sb_phjmpzb"));
						jmxzList = (List<Map<String, Object>>) resultMap.get("cs_sb_phjmpzb");
						jmfdList = (List<Map<String, Object>>) resultMap.get("CS_GY_SSJMXZJMFDEDSLGX");

						// Collects the SSJMXZ_DM of each jmxzList entry for the follow-up query;
						// string concatenation turns a missing value into the text null.
						List<String> tmpList = new ArrayList<String>();
						for (Map<String, Object> map : jmxzList) {
							tmpList.add(map.get("SSJMXZ_DM") + "");
						}
						// The result goes to JmxzBlGyUtils.setSsjmxzList; the translation that
						// follows reports nothing back, since both of its listener methods are
						// empty.
						DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", tmpList,
								new CallbackWithObjectHandler() {

									@SuppressWarnings("unchecked")
									@Override
									public void onCallback(Object result) {
										JmxzBlGyUtils.getInstance().setSsjmxzList((List<Map<String, Object>>) result);
										DMUtils.translateDictFields(mActivity, new String[] { "DM_GY_SSJMXZ" },
												new String[] { "SSJMXZ_DM" }, new String[] { "SSJMXZ_DM" },
												new String[] { "SSJMXZ_MC" }, jmxzList,
												new DMUtils.OnDmFinishListener() {

													@Override
													public void onFinish(Map<String, Object> result) {
													}

													@Override
													public void onFail(RemoteServiceInvokeError e, String msg) {
													}
												});
									}
								});
						// The server time is stored on the activity before loadData is called, so
						// the row load runs only inside this callback.
						DateUtils.getServerDate(mActivity, new ServerTimeListener() {
							@Override
							public void onServerTime(String time) {
								activity.setNetTime(time);
								loadData(0);
							}
						});
					}
				});
	}

	/**
	 * Fetches this period's rows with tranId SWZJ.HXZG.SB.FJSSBSQJKJHQQCS, keeps the ones not yet
	 * declared, computes them and fills the list; a response without sbxxGrid clears the list.
	 */
	private void loadSbxxData() {
		if (nsrdjxx.getDjxh() == null) {
			this.toast("纳税人基本信息为空");
			return;
		}
		// Set true before the request; checkLateDeclaration sets it false when it finds overdue
		// rows.
		activity.setZbFlag(true);
		Map<String, Object> params = new HashMap<String, Object>();
		// The XML body is built by string concatenation from djxh and the period bounds skssqq and
		// skssqz of globalXgmns.
		String ss = " <SBNsrxxJhVO><djxh>" + nsrdjxx.getDjxh() + "</djxh><skssqq>"
				+ XgmnssbbActivity.globalXgmns.getSkssqq() + "</skssqq><skssqz>"
				+ XgmnssbbActivity.globalXgmns.getSkssqz() + "</skssqz><sbsxDm1/><yzpzzlDm/>"
				+ "</SBNsrxxJhVO>";
		params.put("s", ss);
		params.put("tranId", "SWZJ.HXZG.SB.FJSSBSQJKJHQQCS");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// JSONUtils.getListValue pulls the sbxxGridlb list out of the grid map.
				if (((Map<String, Object>) result).get("sbxxGrid") != null) {
					List<Map<String, Object>> jmxzjxxList = JSONUtils
							.getListValue((Map<String, Object>) ((Map<String, Object>) result).get("sbxxGrid"), "sbxxGridlb");
					// Both lists are cleared so a reload replaces rows instead of appending to
					// them.
					unreportedList.clear();
					itemList.clear();
					// A row is kept only if sfysb equals N ignoring case (a null becomes an empty
					// string and is dropped) and its nsqxDm equals XgmnssbbActivity.zzsNsqxDm.
					for (Map<String, Object> map : jmxzjxxList) {
						if (WdsbUtils.toNonNullString(map.get("sfysb")).equalsIgnoreCase("N")) {
							if (map.get("nsqxDm").equals(XgmnssbbActivity.zzsNsqxDm)) {
								unreportedList.add(map);
							}
						}
					}
					// Nothing to declare: the confirm dialog leads to the list page, which
					// finishes the host, and the empty list and zeroed totals are still drawn.
					if (unreportedList.size() == 0) {
						submitButton.setEnabled(false);
						AnimDialogHelper.alertConfirmMessage(mActivity,
								"未查询到对应的税费种认定信息或者本期已全部申报,请继续完成申报操作！",
								new AnimAlertDialog.OnAnimDialogClickListener() {
							
							@Override
							public void onClick(AnimAlertDialog dialog) {
								openListPage();
								AnimDialogHelper.dismiss();
							}
						});
						refreshAdapter();
						updateTotals();
					}else{
						// calculateTotals runs before the first refreshAdapter so getView finds
						// zzsjsyj, jsfyjhe and the other computed keys already in each row.
						submitButton.setEnabled(true);
						itemList.addAll(unreportedList);
						calculateTotals();
						refreshAdapter();
						// 根据DM_GY_ZSXM、DM_GY_ZSPM翻译名称
						WdsbUtils.translateDmFields(mActivity, new String[] { "DM_GY_ZSXM", "DM_GY_ZSPM" }, new String[] {
								"zsxmDm", "zspmDm" }, new String[] { "ZSXM_DM", "ZSPM_DM" }, new String[] { "zsxmMc",
										"zspmMc" }, itemList, new DMUtils.OnDmFinishListener() {

											// Runs after zsxmMc and zspmMc are filled in; for rows
											// whose zsxmDm is in jzblZsxmCodes it applies the
											// ratio and code that JmxzBlGyUtils.buildZsxmSwsxMap
											// returns for the period and zgswjDm.
											@Override
											public void onFinish(Map<String, Object> result) {
												for (Map<String, Object> map : itemList) {
													if (jzblZsxmCodes.contains(map.get("zsxmDm") + "")) {
														Map<String, Object> map2 = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(
																mActivity,
																map.get("zsxmDm") + "",
																XgmnssbbActivity.globalXgmns.getSkssqq(),
																XgmnssbbActivity.globalXgmns.getSkssqz(),
																nsrdjxx.getZgswjDm());
														// 减征比例
														if (map2.get("phjzbl") != null) {
															// jzbl keeps the ratio and jzbl_bfb the percent: a
															// phjzbl of 0.5 becomes the ratio text 0.5, and 0.5
															// × 100 = 50 is formatted by
															// NumberUtils.formatTwoDecimals.
															String baifenbi = WdsbUtils.toAmountString(map2.get("phjzbl"));
															String baifenbi2 = NumberUtils.formatTwoDecimals(Double.valueOf(Double
																	.valueOf(baifenbi) * 100));
															// Overwritten by each qualifying row, so the field
															// ends with the last one's percent.
															jzblPercent = baifenbi2 + "";
															map.put("jzbl_bfb", baifenbi2 + "");
															map.put("jzbl", baifenbi);
														}
														// 减免性质代码
														if (!WdsbUtils.toNonNullString(map2.get("ssjmxzDm")).isEmpty()) {
															// The default reduction code and caption shown in
															// jmsdmText; once set, the jmsdm picker in getView
															// no longer opens for this row.
															map.put("jmsdm", map2.get("ssjmxzDm"));
															map.put("jmsdmmc", map2.get("caption"));
														}
													}
												}
												refreshAdapter();
												// The overdue check runs only when the system
												// parameter YQSB is N, ignoring case; otherwise the
												// button stays enabled from above.
												if (WdsbUtils.toNonNullString((Object)
														GlobalVar.getInstance().getXtcs().getYQSB())
														.equalsIgnoreCase("N")) {
													checkLateDeclaration();
												}
											}

											@Override
											public void onFail(RemoteServiceInvokeError e, String msg) {
												AnimDialogHelper.dismiss();
											}

										});
					}
				} else {
					// No grid in the response: the list empties and the submit button stays as
					// initView left it, disabled. The progress dialog was already dismissed at the
					// top.
					itemList.clear();
					refreshAdapter();
				}

			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) {
				// The base handler reports the error; the progress dialog from initView is closed
				// here as well.
				super.handleError(error, errorMsg);
				AnimDialogHelper.dismiss();
			}
		});

	}


	/**
	 * 逾期未申报验证
	 */
	private void checkLateDeclaration() {
		// Asks SWZJ.HXZG.SB.YQWSBXXCX for overdue items of the period and blocks submission if any
		// list row matches one by both zsxmDm and zspmDm. When the response has no SBYqwsbxxGrid,
		// the button and zbFlag are left as they are.
		Map<String, Object> params = new HashMap<String, Object>();
		String ss = "<SBYqwsbxxQueryVO><djxh>" + nsrdjxx.getDjxh() + "</djxh><skssqq>"
				+ XgmnssbbActivity.globalXgmns.getSkssqq() + "</skssqq><skssqz>"
				+ XgmnssbbActivity.globalXgmns.getSkssqz() + "</skssqz></SBYqwsbxxQueryVO>";
		params.put("s", ss);
		params.put("tranId", "SWZJ.HXZG.SB.YQWSBXXCX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				StringBuffer sb=new StringBuffer();
				if (((Map<String, Object>) result).get("SBYqwsbxxGrid") != null) {
					List<Map<String, Object>> mList = JSONUtils.getListValue((Map<String, Object>) ((Map<String, Object>) result)
							.get("SBYqwsbxxGrid"), "SBYqwsbxxGridlb");
					// Each list row adds at most one entry: the break stops at its first overdue
					// match, so a row that matches twice is named once.
					for (Map<String, Object> map : itemList) {
						for (Map<String, Object> map2 : mList) {
							if (map.get("zsxmDm").equals(map2.get("zsxmDm"))
									&&map.get("zspmDm").equals(map2.get("zspmDm"))) {
								sb.append("征收项目:"+WdsbUtils.toNonNullString(map.get("zsxmMc"))+",征收品目:"+WdsbUtils.toNonNullString(map.get("zspmMc"))+"；");
								break;
							}
						}
					}
					// Any match disables submitting and sets zbFlag false; an empty buffer
					// re-enables the button.
					if (!sb.toString().isEmpty()) {
						activity.setZbFlag(false);
						submitButton.setEnabled(false);
						AnimDialogHelper.alertConfirmMessage(mActivity, "您已超过申报期限，请前往办税服务厅申报，"+"未申报"+sb.toString());
					}else{
						submitButton.setEnabled(true);
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) {
				super.handleError(error, errorMsg);
			}

		});
	}

	/**
	 * Computes each row's derived amounts from its server values, notices already-declared income,
	 * then sums all columns into the total views and activity.getMaphj(). Example: jsyj 1000, sl1
	 * 0.07, zspmDm in the first code list, xssr 500, jmse 0, yjse 20 gives zzsjsyj 1000, xfsjsyj
	 * 0, jsfyjhe 1000, bqynsfe 70.00 and bqybtsfe 70 − 0 − 20 = 50.00.
	 */
	private void calculateTotals() {
		zzsIncome = 0.00;
		xfsIncome = 0.00;
		StringBuffer stringBuffer=new StringBuffer();
			String[] zzsItemCodes = new String[] { "101090101",
					"101090201",
					"101090301",
					"302030100",
					"302160100", };
			String[] xfsItemCodes = new String[] { "101090103",
					"101090203",
					"101090303",
					"302030300",
					"302160300", };
			// Stored on the fields because setEdittext in the adapter reads them when choosing
			// which amount fields to enable.
			this.zzsItemCodes = zzsItemCodes;
			this.xfsItemCodes = xfsItemCodes;

			for (Map<String, Object> map : itemList) {
				// These three are reset on every run, but jmse is kept when already present, so a
				// reduction typed earlier survives a recomputation.
				map.put("jsfyjhe", 0.00);
				map.put("zzsmdse", 0.00);
				map.put("bqynsfe", 0.00);
				if (!map.containsKey("jmse")) {
					map.put("jmse", 0.00);
				}
				// Both columns start at jsyj; only a positive xssr with a zspmDm in one of the
				// code lists zeroes the other column. With xssr missing or not positive, both keep
				// jsyj and both are added into jsfyjhe.
				map.put("zzsjsyj", Double.valueOf(map.get("jsyj") + ""));
				map.put("xfsjsyj", Double.valueOf(map.get("jsyj") + ""));
				if (map.get("xssr") != null) {
					if (Double.valueOf(map.get("xssr") + "") > 0) {
						Double xssr = Double.valueOf(map.get("xssr") + "");
						if (useList(zzsItemCodes, map.get("zspmDm") + "")) {
							this.zzsIncome = xssr;
							map.put("zzsjsyj", Double.valueOf(map.get("jsyj") + ""));
							map.put("xfsjsyj", 0.00);
						}
						if (useList(xfsItemCodes, map.get("zspmDm") + "")) {
							this.xfsIncome = xssr;
							map.put("xfsjsyj", Double.valueOf(map.get("jsyj") + ""));
							map.put("zzsjsyj", 0.00);
						}
					}
				}
				// 计税(费)依据合计、本期应纳税(费)额、本期应补(退)税(费)额
				map.put("jsfyjhe", NumberUtils.sum(new Object[] { WdsbUtils.toAmountString(map.get("zzsjsyj")),
						WdsbUtils.toAmountString(map.get("zzsmdse")), WdsbUtils.toAmountString(map.get("xfsjsyj")) }));
				// bqynsfe is jsfyjhe times sl1, rounded half up to two places by StrBig; bqybtsfe
				// then subtracts jmse and yjse from it.
				map.put("bqynsfe",
						StrBig(NumberUtils.multiply2(WdsbUtils.toAmountString(map.get("jsfyjhe")), WdsbUtils.toAmountString(map.get("sl1"))) + ""));
				map.put(
						"bqybtsfe",
						StrBig(NumberUtils.subtractAll(WdsbUtils.toAmountString(map.get("bqynsfe")), WdsbUtils.toAmountString(map.get("jmse")),
								WdsbUtils.toAmountString(map.get("yjse")))));
			}
			// The notice names whichever of the two incomes is positive; with both zero no message
			// is shown.
			if (zzsIncome > 0 && xfsIncome > 0) {
				stringBuffer.append("在“"+XgmnssbbActivity.globalXgmns.getSkssqq()+"”到“"+XgmnssbbActivity.globalXgmns.getSkssqz()+"”内，您已在国税申报缴纳增值税收入额"+zzsIncome+"元，消费税收入额"+xfsIncome+"元");
			}else if (zzsIncome > 0&&xfsIncome==0) {
				stringBuffer.append("在“"+XgmnssbbActivity.globalXgmns.getSkssqq()+"”到“"+XgmnssbbActivity.globalXgmns.getSkssqz()+"”内，您已在国税申报缴纳增值税收入额"+zzsIncome+"元");
			}else if (zzsIncome==0&&xfsIncome>0) {
				stringBuffer.append("在“"+XgmnssbbActivity.globalXgmns.getSkssqq()+"”到“"+XgmnssbbActivity.globalXgmns.getSkssqz()+"”内，您已在国税申报缴纳消费税收入额"+xfsIncome+"元");
			}
			if (!stringBuffer.toString().isEmpty()) {
				AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", stringBuffer.toString());
			}
			// Sums run in BigDecimal over each value's string form, with null or empty counted as
			// 0.0, so Double and String entries mix; for example 70.0 and 50.00 add to 120.00.
			BigDecimal zzsJsyjheTotal = BigDecimal.ZERO;
			BigDecimal zzsmdseHeTotal = BigDecimal.ZERO;
			BigDecimal xfsJsyjheTotal = BigDecimal.ZERO;
			BigDecimal jsfyjheTotal = BigDecimal.ZERO;
			BigDecimal bqynsfeTotal = BigDecimal.ZERO;
			BigDecimal jmseTotal = BigDecimal.ZERO;
			BigDecimal yjseTotal = BigDecimal.ZERO;
			BigDecimal bqybtsfeTotal = BigDecimal.ZERO;
			for (Map<String, Object> map : itemList) {
				zzsJsyjheTotal = zzsJsyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("zzsjsyj")).isEmpty() ? "0.0"
						: (map.get("zzsjsyj") + "")));
				zzsmdseHeTotal = zzsmdseHeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("zzsmdse")).isEmpty() ? "0.0"
						: (map.get("zzsmdse") + "")));
				xfsJsyjheTotal = xfsJsyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("xfsjsyj")).isEmpty() ? "0.0"
						: (map.get("xfsjsyj") + "")));
				jsfyjheTotal = jsfyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("jsfyjhe")).isEmpty() ? "0.0" : (map
						.get("jsfyjhe") + "")));
				jmseTotal = jmseTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("jmse")).isEmpty() ? "0.0" : (map
						.get("jmse") + "")));

				bqynsfeTotal = bqynsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqynsfe")).isEmpty() ? "0.0" : (map
						.get("bqynsfe") + "")));
				yjseTotal = yjseTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("yjse")).isEmpty() ? "0.0" : (map
						.get("yjse") + "")));
				bqybtsfeTotal = bqybtsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqybtsfe")).isEmpty() ? "0.0"
						: (map.get("bqybtsfe") + "")));
			}
			// These map entries are what onClick checks before submitting; hjjze is not written
			// here but by getView, the watchers and updateTotals.
			activity.getMaphj().put("hjbqynsfe", StrBig(bqynsfeTotal.doubleValue() + ""));
			activity.getMaphj().put("hjbqybtse", StrBig(bqybtsfeTotal.doubleValue() + ""));
			activity.getMaphj().put("hjjme", StrBig(jmseTotal.doubleValue() + ""));
			activity.getMaphj().put("hjyjse", StrBig(yjseTotal.doubleValue() + ""));
			// Each total is rounded by StrBig and then passed through
			// NumberUtils.formatTwoDecimals for display.
			totalYbzzs.setText(NumberUtils.formatTwoDecimals(StrBig(zzsJsyjheTotal.doubleValue() + "")));// 增值税计税依据
			totalZzsmdse.setText(NumberUtils.formatTwoDecimals(StrBig(zzsmdseHeTotal.doubleValue() + "")));// 增值税免抵税额
			totalXfs.setText(NumberUtils.formatTwoDecimals(StrBig(xfsJsyjheTotal.doubleValue() + "")));// 消费税
			totalJsfyjhj.setText(NumberUtils.formatTwoDecimals(StrBig(jsfyjheTotal.doubleValue() + "")));// 计税（费）依据合计
			totalBqjmsfe.setText(NumberUtils.formatTwoDecimals(StrBig(jmseTotal.doubleValue() + "")));// 减免税（费）额
			totalBqynsfe.setText(NumberUtils.formatTwoDecimals(StrBig(bqynsfeTotal.doubleValue() + "")));// 本期应纳税（费）额
			totalBqyjsfe.setText(NumberUtils.formatTwoDecimals(StrBig(yjseTotal.doubleValue() + "")));// 本期已缴税（费）额
			totalBqybtse.setText(NumberUtils.formatTwoDecimals(StrBig(bqybtsfeTotal.doubleValue() + "")));// 本期应补（退）税（费）额
	}

	/**
	 * The annotation lists several view IDs, but the body acts only on the submit button. Both
	 * branches share the same checks: a negative hjbqybtse total shows a notice and stops, and any
	 * row with jmse above zero but no jmxzDm stops with a toast. The branch for target codes
	 * starting 10006 or 10004 also refuses an empty list. When all checks pass, the period and
	 * rows go to the activity and buildSubmitXml runs.
	 */
	@OnClick(value = { 2131300007, 2131300012, 2131300014, 2131300010, 2131303408, 2131296630, 2131299709,
			2131303421, 2131302673 })
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sjsfsb) {
			if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
				if (itemList != null && itemList.size() > 0) {
					if (Double.valueOf(valueOrZero(activity.getMaphj().get("hjbqybtse"))) < 0) {
						AnimDialogHelper
								.alertMessageWithTitle(mActivity, "提示", "申报会产生税款多缴情况，不允许进行申报。请联系服务热线0000-0000000咨询或者到地税大厅进行业务办理。");
						return;
					} else {
						for (Map<String, Object> map : itemList) {
							if (Double.valueOf(valueOrZero(map.get("jmse"))) > 0) {
								if (WdsbUtils.toNonNullString(map.get("jmxzDm")).isEmpty()) {
									toast("减免额不为0，请选择减免依据");
									return;
								}
							}
						}
					}
					// The activity receives the period and the row maps themselves, which
					// buildSubmitXml reads back through getSbxxGrid.
					activity.setSkssqq(XgmnssbbActivity.globalXgmns.getSkssqq());
					activity.setSkssqz(XgmnssbbActivity.globalXgmns.getSkssqz());
					activity.setSbxxGrid(itemList);
					buildSubmitXml();
				} else {
					AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "没有申报信息,不能申报");

				}
				return;
			}
			// valueOrZero turns a missing total into 0.00 so Double.valueOf does not throw on
			// null.
			if (Double.valueOf(valueOrZero(activity.getMaphj().get("hjbqybtse"))) < 0) {
				AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "申报会产生税款多缴情况，不允许进行申报。请联系服务热线0000-0000000咨询或者到地税大厅进行业务办理。");
				return;
			} else {
				for (Map<String, Object> map : itemList) {
					if (Double.valueOf(valueOrZero(map.get("jmse"))) > 0) {
						if (WdsbUtils.toNonNullString(map.get("jmxzDm")).isEmpty()) {
							toast("减免额不为0，请选择减免依据");
							return;
						}
					}
				}
			}
			activity.setSkssqq(XgmnssbbActivity.globalXgmns.getSkssqq());
			activity.setSkssqz(XgmnssbbActivity.globalXgmns.getSkssqz());
			activity.setSbxxGrid(itemList);
			buildSubmitXml();
		}
	}

	/**
	 * 選中項拼接xml
	 */
	private void buildSubmitXml() {
		// Serializes each row of activity.getSbxxGrid() into one xgmfjsxxGridlb element, in list
		// order.
		StringBuffer sb = new StringBuffer();
		List<Map<String, Object>> slsbxmList1 = activity.getSbxxGrid();
		for (Map<String, Object> map33 : slsbxmList1) {
			// Field mapping to note: jsyj carries zzsjsyj, ynse carries bqynsfe, ybtse carries
			// bqybtsfe, phjzbl the ratio jzbl rather than the percent, and phjmse the amount jze;
			// missing amounts become 0.00 through valueOrZero.
			sb.append(" <xgmfjsxxGridlb>" + "\n<sybh/>" + "\n<rdpzuuid>"
					+ WdsbUtils.toNonNullString(map33.get("rdpzuuid")) + "</rdpzuuid>" + "\n<zsxmDm>"
					+ WdsbUtils.toNonNullString(map33.get("zsxmDm")) + "</zsxmDm>" + "\n<zspmDm>"
					+ WdsbUtils.toNonNullString(map33.get("zspmDm")) + "</zspmDm>" + "\n<jsyj>"
					+ valueOrZero(map33.get("zzsjsyj")) + "</jsyj>" + "\n<sl1>"
					+ valueOrZero(map33.get("sl1")) + "</sl1>" + "\n<ynse>"
					+ valueOrZero(map33.get("bqynsfe")) + "</ynse>" + "\n<ssjmxzDm>"
					+ WdsbUtils.toNonNullString(map33.get("jmxzDm")) + "</ssjmxzDm>" + "\n<jmse>"
					+ valueOrZero(map33.get("jmse")) + "</jmse>" + "\n<yjse1>"
					+ valueOrZero(map33.get("yjse")) + "</yjse1>" + "\n<ybtse>"
					+ valueOrZero(map33.get("bqybtsfe")) + "</ybtse>" + "\n<rdyxqq/>" + "\n<rdyxqz/>" + "\n<phjmxzDm>"
					+ WdsbUtils.toNonNullString(map33.get("jmsdm")) + "</phjmxzDm>" + "<phjzbl>" + WdsbUtils.toAmountString(map33.get("jzbl"))
					+ "</phjzbl>" + "<phjmse>" + WdsbUtils.toNonNullString(map33.get("jze")) + "</phjmse>" + "<phjmswsxDm>"
					+ WdsbUtils.toNonNullString(map33.get("swsxDm")) + "</phjmswsxDm>" + "</xgmfjsxxGridlb>");
		}
		// The XML is kept in a static field of XgmnssbbActivity and set before openListPage
		// finishes this host.
		XgmnssbbActivity.zzsfjssbxmlStr= sb.toString();
		openListPage();
	}

	private void openListPage() {
		startActivity(new Intent(mActivity, XgmnssbbListShowActivity.class));
		// Finishing the host ends this fragment too, so anything the next screen needs has to be
		// stored elsewhere first.
		mActivity.finish();
	}

	/**
	 * Returns the JMFD of the first jmfdList entry whose SSJMXZ_DM equals the given code, as text,
	 * or 0.00 when none matches; a JMFD of 0.5 comes back as 0.5, which the caller turns into a 50
	 * percent display.
	 */
	private String getJmfdRate(String ssjmxzDm) {
		String result = "0.00";
		for (Map<String, Object> map : jmfdList) {
			if (ssjmxzDm.equals(map.get("SSJMXZ_DM"))) {
				result = map.get("JMFD") + "";
				break;
			}
		}
		return result;
	}

	/**
	 * Entry point called once the server time is known; it starts loadSbxxData.
	 */
	private void loadData(final int index) {
		// 得到本期扣收端未申报的信息
		loadSbxxData();

	}

	/**
	 * The first call creates and attaches the adapter; later calls only notify it. Callers that
	 * null adapter first force a fresh adapter, so the ListView builds all rows anew. Each call
	 * ends by re-measuring the list height.
	 */
	final void refreshAdapter() {
		if (adapter == null) {
			adapter = new FjsfsbAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		measureListViewHeight(listView);
	}

	/**
	 * Sizes the ListView to the sum of its rows so the whole list is laid out at full height. Each
	 * row is built by getView with no recycled view and measured at the screen width minus 10dp
	 * with AT_MOST and an unspecified height, then dividers are added. Because getView writes
	 * computed values into itemList and the totals, measuring also recomputes them.
	 */
	public void measureListViewHeight(ListView view) {
		int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		ListAdapter listAdapter = view.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width - dpToPx(mActivity, 10.0F), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View itemView = listAdapter.getView(i, null, view);
			itemView.measure(widthSpec, 0);
			totalHeight += itemView.getMeasuredHeight();
		}
		// Example: three rows of 200px with a 2px divider give 600 + (2 × 3 − 1) = 605.
		int listHeight = totalHeight + (view.getDividerHeight() * listAdapter.getCount() - 1);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = listHeight;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Rounds half up: 10dp at density 2.75 is 27.5 + 0.5 = 28px.
	 */
	private int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * Reads itemList directly, so list changes appear after notifyDataSetChanged or a new adapter;
	 * item IDs are the positions.
	 */
	class FjsfsbAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row and recomputes it: click handlers are set, zzsjsyj is reset from the
		 * period totals in globalXgmns, jsfyjhe, bqynsfe, jze and bqybtsfe are recalculated with
		 * part of the column totals, TextWatchers are attached, and the row's stored values are
		 * written into the fields.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup group) {
			final Map<String, Object> item = itemList.get(position);
			ViewHolder itemHolder = null;
			// A new row inflates item_fjsfsb_xj and keeps its views in a ViewHolder tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fjsfsb_xj, null);
				itemHolder = new ViewHolder(convertView);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder viewHolder = itemHolder;
			viewHolder.yysLayout.setVisibility(View.GONE);
			// Row titles are numbered from 1.
			viewHolder.titleText.setText("征收品目(" + (position+1) + ")");
			viewHolder.jmxzText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the row shares zsxmDm or zspmDm with the last row queried by
					// showJmxzDialog, the cached list on the activity is shown; otherwise a new
					// query runs for this row.
					if (itemList.get(position).get("zsxmDm").equals(selectedZsxmDm)
							|| itemList.get(position).get("zspmDm").equals(selectedZspmDm)) {
						PbUtils.showCallDmDialog(mActivity, "减免性质", activity.getJmxzDmList(), new CallDm() {

							@Override
							public void onPairSelected(String code, String name) {
								// Two fixed groups of three codes each trigger queryRecord with a
								// different tranId before the choice is stored; queryRecord only
								// reports when nothing is found and does not change the row.
								if (code.equals("0001011812") || code.equals("0001011814")
										|| code.equals("0001011813")) {
									queryRecord("SWZJ.HXZG.YH.QUERYZZJYRYXXBYND");
								} else if (code.equals("0001013609") || code.equals("0001013613")
										|| code.equals("0001013612")) {

									queryRecord("SWZJ.HXZG.YH.QUERYCJYCYZRYXXBYND");
								}

								itemList.get(position).put("jmxzDm", code);
								itemList.get(position).put("jmxzMc", name);
								viewHolder.jmxzText.setText(name);

								// Dropping the adapter forces all rows to be rebuilt from
								// itemList, so the chosen name shows in the new views.
								adapter = null;
								refreshAdapter();
							}
						});
					} else {
						showJmxzDialog(viewHolder.jmxzText, itemList.get(position).get("zsxmDm") + "", itemList
								.get(position).get("zspmDm") + "", item);
					}
				}
			});
			viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing shifts later rows down by one, so the adapter is rebuilt to rebind
					// positions and the totals are recomputed from the remaining rows.
					itemList.remove(position);

					adapter = null;
					refreshAdapter();
					updateTotals();
					toast("删除成功");
				}
			});
			viewHolder.jmsdmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker opens only while the row has no jmsdm; once a code is set, by the
					// user or by the translation callback, clicking does nothing.
					if (WdsbUtils.toNonNullString(itemList.get(position).get("jmsdm")).isEmpty()) {
						WdsbUtils.showKeyListDialog(mActivity, "减免税代码", "SSJMXZ_DM", "SSJMXZ_MC",
								jmxzList, new CallItem() {

									@Override
									public void onChoose(Map<String, Object> map) {
										itemList.get(position).put("jmsdm", map.get("SSJMXZ_DM"));
										itemList.get(position).put("jmsdmmc", map.get("SSJMXZ_MC"));
										// The JMFD ratio goes to jzbl and its percent to jzbl_bfb
										// and jzblText; a ratio of 0.5 shows as 50 formatted to
										// two places.
										String jmfd = getJmfdRate(map.get("SSJMXZ_DM") + "");// 减免幅度
										String baifenbi = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(jmfd) * 100))
												+ "";
										itemList.get(position).put("jzbl_bfb", baifenbi);
										itemList.get(position).put("jzbl", jmfd);
										viewHolder.jzblText.setText(baifenbi);
										viewHolder.jmsdmText.setText(map.get("SSJMXZ_MC") + "");

										// 减征额 = (应纳税额 - 减免额) × 减征比例
										if (jzblZsxmCodes.contains(itemList.get(position).get("zsxmDm"))) {
											// With bqynsfe 70, jmse 10 and a 50 percent jzblText,
											// jze is (70 − 10) × 0.5 = 30.00; the percent is read
											// back from the view just set.
											String jze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(
													itemList.get(position).get("bqynsfe"),
													WdsbUtils.toAmountString(itemList.get(position).get("jmse"))),
													Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) viewHolder.jzblText.getText()
															.toString())) / 100)));
											viewHolder.jzeText.setText(jze);
											itemList.get(position).put("jze", jze);
										}

										// bqybtse is bqynsfe minus jmse, yjse and jze: 70 − 10 − 0
										// − 30 = 30.00 in the example above, with bqynsfe and yjse
										// taken from the row's fields.
										String bqybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.subtractAll(
												WdsbUtils.toAmountString((Object) viewHolder.bqynsfeText.getText().toString()),
												WdsbUtils.toAmountString(itemList.get(position).get("jmse")),
												WdsbUtils.toAmountString((Object) viewHolder.bqyjsfeEdit.getText().toString()),
												WdsbUtils.toAmountString(itemList.get(position).get("jze"))));
										itemList.get(position).put("bqybtsfe", bqybtse);

										viewHolder.bqybtsfeText.setText(bqybtse);
										// The refresh re-measures the list, and measuring calls
										// getView, which recomputes the rows; updateTotals then
										// sums every column.
										refreshAdapter();
										updateTotals();
									}
								});
					}
				}
			});
			// Each binding sets ybzzsEdit to getHwlwSkjsBqybtseBq plus getFwSkjsBqybtseBq from
			// globalXgmns, parsed by parseDoubleSafe, and that value becomes the row's zzsjsyj
			// below; 300 and 200 give 500.0.
			viewHolder.ybzzsEdit.setText((SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqybtseBq()) + SBUtils
					.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getFwSkjsBqybtseBq())) + "");
			// 根据增值税计税依据重新计算本行及合计
			Double oldYjjyfjValue = 0.00;
			Double newYjjyfjValue = 0.00;
			Double deltaYjjyfjValue = 0.00;
			Double oldYszzeValue = 0.00;
			Double newYszzeValue = 0.00;
			Double deltaYszzeValue = 0.00;
			String ybzzsReg = viewHolder.ybzzsEdit.getText().toString().trim();
			// Input that isNumeric rejects gets a toast and the field is reset to 0.00.
			if (!MenuOneSfsb_TysbFragment.isNumeric(ybzzsReg)) {
				toast("请输入正确金额");
				viewHolder.ybzzsEdit.setText("0.00");
			}
			// An empty field counts as 0.
			Double newYbzzsValue = TextUtils.isEmpty(ybzzsReg) ? 0.00 : Double.valueOf(ybzzsReg);
			if (itemList.get(position).containsKey("zzsjsyj")) {
				Double oldYbzzsValue = Double.valueOf(itemList.get(position).get("zzsjsyj") + "");
			}
			itemList.get(position).put("zzsjsyj", newYbzzsValue);
			// The other two amounts are taken from the fields as they stand here, before the row's
			// stored values are written into them further down.
			String zzsmdseReg = viewHolder.zzsmdseEdit.getText().toString().trim();
			Double newZzsmdseValue = TextUtils.isEmpty(zzsmdseReg) ? 0.00 : Double.valueOf(zzsmdseReg);
			String xfsReg = viewHolder.xfsEdit.getText().toString().trim();
			Double newXfsValue = TextUtils.isEmpty(xfsReg) ? 0.00 : Double.valueOf(xfsReg);
			// 计税(费)依据合计 = 增值税 + 增值税免抵税额 + 消费税
			Double jsfyjheNew = newYbzzsValue + newZzsmdseValue + newXfsValue;
			// jsfyjhe is ybzzs + zzsmdse + xfs, e.g. 500 + 0 + 0 = 500.00 after StrBig rounding.
			itemList.get(position).put("jsfyjhe", StrBig(jsfyjheNew + ""));
			viewHolder.jsfyjText.setText(StrBig("" + jsfyjheNew));

			// 本期应纳税（费）额 = 计税（费）依据合计 × 适用税（费）率
			Double bqynsfeNew = jsfyjheNew * Double.valueOf(itemList.get(position).get("sl1") + "");
			// bqynsfe is jsfyjhe × sl1, e.g. 500 × 0.07 = 35.00; StrBig rounds half up to two
			// places, removing Double noise in the product.
			itemList.get(position).put("bqynsfe", StrBig(bqynsfeNew + ""));
			viewHolder.bqynsfeText.setText(StrBig(bqynsfeNew + ""));

			Double jmseNew = TextUtils.isEmpty(viewHolder.jmeEdit.getText().toString().trim()) ? 0.00
					: Double.valueOf(viewHolder.jmeEdit.getText().toString().trim());
			// Here the percent comes from the shared jzblPercent field, not from the row's
			// jzblText as in the TextWatchers.
			if (jzblZsxmCodes.contains(itemList.get(position).get("zsxmDm"))) {
				String jze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(
						NumberUtils.subtract2(itemList.get(position).get("bqynsfe"), jmseNew),
						Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) jzblPercent)) / 100)));
				viewHolder.jzeText.setText(jze);
				itemList.get(position).put("jze", jze);
			}

			Double bqyjsfeNew = TextUtils.isEmpty(viewHolder.bqyjsfeEdit.getText().toString().trim()) ? 0.00
					: Double.valueOf(viewHolder.bqyjsfeEdit.getText().toString().trim());
			// 本期应补（退）税（费）额 = 应纳税（费）额 - 减免额 - 已缴税（费）额 - 减征额
			String bqybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.subtractAll(bqynsfeNew, jmseNew, bqyjsfeNew,
					WdsbUtils.toAmountString(itemList.get(position).get("jze"))));
			// Stored as formatted text, which the BigDecimal sums below parse back.
			itemList.get(position).put("bqybtsfe", bqybtse);
			viewHolder.bqybtsfeText.setText(bqybtse);

			// Only the zzsjsyj, jsfyjhe, bqynsfe, bqybtsfe and jze totals are refreshed during
			// binding; the others keep what the last full recomputation showed.
			BigDecimal zzsJsyjheTotal = BigDecimal.ZERO;
			BigDecimal jsfyjheTotal = BigDecimal.ZERO;
			BigDecimal bqynsfeTotal = BigDecimal.ZERO;
			BigDecimal bqybtsfeTotal = BigDecimal.ZERO;
			String jzeTotal = "0.00";
			for (Map<String, Object> map : itemList) {
				zzsJsyjheTotal = zzsJsyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("zzsjsyj")).isEmpty() ? "0.0"
						: (map.get("zzsjsyj") + "")));
				jsfyjheTotal = jsfyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("jsfyjhe")).isEmpty() ? "0.0"
						: (map.get("jsfyjhe") + "")));
				bqynsfeTotal = bqynsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqynsfe")).isEmpty() ? "0.0"
						: (map.get("bqynsfe") + "")));
				bqybtsfeTotal = bqybtsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqybtsfe")).isEmpty() ? "0.0"
						: (map.get("bqybtsfe") + "")));

				// jze amounts are summed as text through NumberUtils.add2 and reformatted at each
				// step, starting from 0.00.
				jzeTotal = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString(map.get("jze")), jzeTotal));

			}
			// 本期应纳合计、本期应补退合计
			activity.getMaphj().put("hjbqynsfe", StrBig(bqynsfeTotal.doubleValue() + ""));
			// hjbqybtse here is the value onClick checks for a negative total.
			activity.getMaphj().put("hjbqybtse", StrBig(bqybtsfeTotal.doubleValue() + ""));
			// 减征额合计
			activity.getMaphj().put("hjjze", jzeTotal);

			totalYbzzs.setText(NumberUtils.formatTwoDecimals(StrBig(zzsJsyjheTotal.doubleValue() + "")));
			totalJsfyjhj.setText(NumberUtils.formatTwoDecimals(StrBig(jsfyjheTotal.doubleValue() + "")));
			totalBqynsfe.setText(NumberUtils.formatTwoDecimals(StrBig(bqynsfeTotal.doubleValue() + "")));
			totalBqybtse.setText(NumberUtils.formatTwoDecimals(StrBig(bqybtsfeTotal.doubleValue() + "")));

			totalJze.setText(jzeTotal);

			// Recomputes the row and the affected totals when zzsmdse is edited, reading the other
			// inputs from the row's fields.
			viewHolder.zzsmdseEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					Double oldYjjyfjValue = 0.00;
					Double newYjjyfjValue = 0.00;
					Double deltaYjjyfjValue = 0.00;
					Double oldYszzeValue = 0.00;
					Double newYszzeValue = 0.00;
					Double deltaYszzeValue = 0.00;
					String zzsmdseReg = viewHolder.zzsmdseEdit.getText().toString().trim();
					if (!MenuOneSfsb_TysbFragment.isNumeric(zzsmdseReg)) {
						toast("请输入正确金额");
						viewHolder.zzsmdseEdit.setText("0.00");
					}
					Double newZzsmdseValue = TextUtils.isEmpty(zzsmdseReg) ? 0.00 : Double.valueOf(zzsmdseReg);
					// 金额未变化时不重新计算
					if (itemList.get(position).containsKey("zzsmdse")) {
						Double oldZzsmdseValue = Double.valueOf(itemList.get(position).get("zzsmdse") + "");
						// The exact equality check lets the write-back at the end of getView,
						// which sets the stored value, return here without recomputing; a change
						// from 0 to 0.00 also returns.
						if (oldZzsmdseValue - newZzsmdseValue == 0d) {
							return;
						}
					}
					// Stored first so the totals loop below sums the new value.
					itemList.get(position).put("zzsmdse", newZzsmdseValue);
					String ybzzs = viewHolder.ybzzsEdit.getText().toString();
					Double newYbzzsValue = TextUtils.isEmpty(ybzzs) ? 0.00 : Double.valueOf(ybzzs);
					String xfs = viewHolder.xfsEdit.getText().toString();
					Double newXfsValue = TextUtils.isEmpty(xfs) ? 0.00 : Double.valueOf(xfs);
					Double jsfyjheNew = newYbzzsValue + newZzsmdseValue + newXfsValue;
					itemList.get(position).put("jsfyjhe", StrBig(jsfyjheNew + ""));
					viewHolder.jsfyjText.setText(StrBig("" + jsfyjheNew));

					Double bqynsfeNew = jsfyjheNew * Double.valueOf(itemList.get(position).get("sl1") + "");
					itemList.get(position).put("bqynsfe", StrBig(bqynsfeNew + ""));
					viewHolder.bqynsfeText.setText(StrBig(bqynsfeNew + ""));

					Double jmseNew = TextUtils.isEmpty(viewHolder.jmeEdit.getText().toString().trim()) ? 0.00
							: Double.valueOf(viewHolder.jmeEdit.getText().toString().trim());
					
					// The percent for jze is read from this row's jzblText.
					if (jzblZsxmCodes.contains(itemList.get(position).get("zsxmDm"))) {
						String jze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(
								NumberUtils.subtract2(itemList.get(position).get("bqynsfe"), jmseNew),
								Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) viewHolder.jzblText.getText().toString())) / 100)));
						viewHolder.jzeText.setText(jze);
						itemList.get(position).put("jze", jze);
					}
					Double bqyjsfeNew = TextUtils.isEmpty(viewHolder.bqyjsfeEdit.getText().toString().trim()) ? 0.00
							: Double.valueOf(viewHolder.bqyjsfeEdit.getText().toString().trim());
					String bqybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.subtractAll(bqynsfeNew, jmseNew, bqyjsfeNew,
							WdsbUtils.toAmountString(itemList.get(position).get("jze"))));
					itemList.get(position).put("bqybtsfe", bqybtse);
					viewHolder.bqybtsfeText.setText(bqybtse);
					// Only the zzsmdse, jsfyjhe, bqynsfe, bqybtsfe and jze totals are refreshed
					// here, the columns this edit can move.
					BigDecimal zzsmdseHeTotal = BigDecimal.ZERO;
					BigDecimal jsfyjheTotal = BigDecimal.ZERO;
					BigDecimal bqynsfeTotal = BigDecimal.ZERO;
					BigDecimal bqybtsfeTotal = BigDecimal.ZERO;
					String jzeTotal = "0.00";
					for (Map<String, Object> map : itemList) {
						zzsmdseHeTotal = zzsmdseHeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("zzsmdse")).isEmpty() ? "0.0"
								: (map.get("zzsmdse") + "")));
						jsfyjheTotal = jsfyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("jsfyjhe")).isEmpty() ? "0.0"
								: (map.get("jsfyjhe") + "")));
						bqynsfeTotal = bqynsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqynsfe")).isEmpty() ? "0.0"
								: (map.get("bqynsfe") + "")));
						bqybtsfeTotal = bqybtsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqybtsfe")).isEmpty() ? "0.0"
								: (map.get("bqybtsfe") + "")));

						jzeTotal = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString(map.get("jze")), jzeTotal));

					}
					totalZzsmdse.setText(NumberUtils.formatTwoDecimals(StrBig(zzsmdseHeTotal.doubleValue() + "")));
					totalJsfyjhj.setText(NumberUtils.formatTwoDecimals(StrBig(jsfyjheTotal.doubleValue() + "")));
					// 本期应纳合计、本期应补退合计
					activity.getMaphj().put("hjbqynsfe", StrBig(bqynsfeTotal.doubleValue() + ""));
					activity.getMaphj().put("hjbqybtse", StrBig(bqybtsfeTotal.doubleValue() + ""));
					totalBqynsfe.setText(NumberUtils.formatTwoDecimals(StrBig(bqynsfeTotal.doubleValue() + "")));
					totalBqybtse.setText(NumberUtils.formatTwoDecimals(StrBig(bqybtsfeTotal.doubleValue() + "")));

					activity.getMaphj().put("hjjze", jzeTotal);
					totalJze.setText(jzeTotal);

				}
			});
			// Same recomputation as the zzsmdse watcher, for an edit of the xfs amount stored as
			// xfsjsyj.
			viewHolder.xfsEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					Double oldYjjyfjValue = 0.00;
					Double newYjjyfjValue = 0.00;
					Double deltaYjjyfjValue = 0.00;
					Double oldYszzeValue = 0.00;
					Double newYszzeValue = 0.00;
					Double deltaYszzeValue = 0.00;
					String xfsReg = viewHolder.xfsEdit.getText().toString().trim();
					if (!MenuOneSfsb_TysbFragment.isNumeric(xfsReg)) {
						toast("请输入正确金额");
						viewHolder.xfsEdit.setText("0.00");
					}
					Double newXfsValue = TextUtils.isEmpty(xfsReg) ? 0.00 : Double.valueOf(xfsReg);
					// 金额未变化时不重新计算
					if (itemList.get(position).containsKey("xfsjsyj")) {
						Double oldXfsValue = Double.valueOf(itemList.get(position).get("xfsjsyj") + "");
						if (oldXfsValue - newXfsValue == 0d) {
							return;
						}
					}
					// Stored before recomputing so the totals loop sums the new value.
					itemList.get(position).put("xfsjsyj", newXfsValue);
					String ybzzs = viewHolder.ybzzsEdit.getText().toString();
					Double newYbzzsValue = TextUtils.isEmpty(ybzzs) ? 0.00 : Double.valueOf(ybzzs);
					String zzsmdse = viewHolder.zzsmdseEdit.getText().toString();
					Double newZzsmdseValue = TextUtils.isEmpty(zzsmdse) ? 0.00 : Double.valueOf(zzsmdse);
					Double jsfyjheNew = newXfsValue + newZzsmdseValue + newYbzzsValue;
					itemList.get(position).put("jsfyjhe", StrBig(jsfyjheNew + ""));
					viewHolder.jsfyjText.setText(StrBig("" + jsfyjheNew));

					Double bqynsfeNew = jsfyjheNew * Double.valueOf(itemList.get(position).get("sl1") + "");
					itemList.get(position).put("bqynsfe", StrBig(bqynsfeNew + ""));
					viewHolder.bqynsfeText.setText(StrBig(bqynsfeNew + ""));

					Double jmseNew = TextUtils.isEmpty(viewHolder.jmeEdit.getText().toString().trim()) ? 0.00
							: Double.valueOf(viewHolder.jmeEdit.getText().toString().trim());
					
					if (jzblZsxmCodes.contains(itemList.get(position).get("zsxmDm"))) {
						String jze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(
								NumberUtils.subtract2(itemList.get(position).get("bqynsfe"), jmseNew),
								Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) viewHolder.jzblText.getText().toString())) / 100)));
						viewHolder.jzeText.setText(jze);
						itemList.get(position).put("jze", jze);
					}
					Double bqyjsfeNew = TextUtils.isEmpty(viewHolder.bqyjsfeEdit.getText().toString().trim()) ? 0.00
							: Double.valueOf(viewHolder.bqyjsfeEdit.getText().toString().trim());
					String bqybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.subtractAll(bqynsfeNew, jmseNew, bqyjsfeNew,
							WdsbUtils.toAmountString(itemList.get(position).get("jze"))));
					itemList.get(position).put("bqybtsfe", bqybtse);
					viewHolder.bqybtsfeText.setText(bqybtse);
					// Only the xfsjsyj, jsfyjhe, bqynsfe, bqybtsfe and jze totals are refreshed.
					BigDecimal xfsJsyjheTotal = BigDecimal.ZERO;
					BigDecimal jsfyjheTotal = BigDecimal.ZERO;
					BigDecimal bqynsfeTotal = BigDecimal.ZERO;
					BigDecimal bqybtsfeTotal = BigDecimal.ZERO;
					String jzeTotal = "0.00";
					for (Map<String, Object> map : itemList) {
						xfsJsyjheTotal = xfsJsyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("xfsjsyj")).isEmpty() ? "0.0"
								: (map.get("xfsjsyj") + "")));
						jsfyjheTotal = jsfyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("jsfyjhe")).isEmpty() ? "0.0"
								: (map.get("jsfyjhe") + "")));
						bqynsfeTotal = bqynsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqynsfe")).isEmpty() ? "0.0"
								: (map.get("bqynsfe") + "")));
						bqybtsfeTotal = bqybtsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqybtsfe")).isEmpty() ? "0.0"
								: (map.get("bqybtsfe") + "")));

						jzeTotal = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString(map.get("jze")), jzeTotal));
					}
					totalXfs.setText(NumberUtils.formatTwoDecimals(StrBig(xfsJsyjheTotal.doubleValue() + "")));
					totalJsfyjhj.setText(NumberUtils.formatTwoDecimals(StrBig(jsfyjheTotal.doubleValue() + "")));
					totalBqynsfe.setText(NumberUtils.formatTwoDecimals(StrBig(bqynsfeTotal.doubleValue() + "")));
					totalBqybtse.setText(NumberUtils.formatTwoDecimals(StrBig(bqybtsfeTotal.doubleValue() + "")));
					// 本期应纳合计、本期应补退合计
					activity.getMaphj().put("hjbqynsfe", StrBig(bqynsfeTotal.doubleValue() + ""));
					activity.getMaphj().put("hjbqybtse", StrBig(bqybtsfeTotal.doubleValue() + ""));

					activity.getMaphj().put("hjjze", jzeTotal);
					totalJze.setText(jzeTotal);

				}
			});
			// Applies a reduction amount typed into jmeEdit, refusing any value above the row's
			// displayed bqynsfe.
			viewHolder.jmeEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					Double oldYjjyfjValue = 0.00;
					Double newYjjyfjValue = 0.00;
					Double deltaYjjyfjValue = 0.00;
					if (!MenuOneSfsb_TysbFragment.isNumeric(viewHolder.jmeEdit.getText().toString()
							.trim())) {
						toast("请输入正确金额");
						viewHolder.jmeEdit.setText("0.00");
					}
					Double newJmseValue = TextUtils.isEmpty(s.toString().trim()) ? 0.00 : Double.valueOf(s.toString()
							.trim());
					// A value equal to the stored jmse, as written by binding, leaves everything
					// unchanged.
					if (itemList.get(position).containsKey("jmse")) {
						Double oldJmseValue = Double.valueOf(itemList.get(position).get("jmse") + "");
						if (oldJmseValue - newJmseValue == 0d) {
							return;
						}
					}
					Double newbqynseValue = TextUtils.isEmpty(viewHolder.bqynsfeText.getText().toString().trim()) ? 0.00
							: Double.valueOf(viewHolder.bqynsfeText.getText().toString().trim());
					// Example: with bqynsfe 35.00, entering 40 shows a toast, stores jmse 0 and
					// clears the field; clearing fires this watcher again with 0, which equals the
					// stored 0 and returns.
					if (newJmseValue>newbqynseValue) {
						toast("减免额大于应纳税额，请修改");
						// item is the map this view was bound to, the same object as
						// itemList.get(position) while the list is unchanged.
						item.put("jmse", 0d);
						viewHolder.jmeEdit.setText("");
					}else{
						
						// Valid input, e.g. 5 with bqynsfe 35.00 and 50 percent: jze = (35 − 5) ×
						// 0.5 = 15.00 and bqybtse = 35 − 5 − 0 − 15 = 15.00.
						itemList.get(position).put("jmse", newJmseValue);
						Double bqyjsfeNew = TextUtils.isEmpty(viewHolder.bqyjsfeEdit.getText().toString().trim()) ? 0.00
								: Double.valueOf(viewHolder.bqyjsfeEdit.getText().toString().trim());
						if (jzblZsxmCodes.contains(itemList.get(position).get("zsxmDm"))) {
							String jze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(
									NumberUtils.subtract2(itemList.get(position).get("bqynsfe"), newJmseValue),
									Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) viewHolder.jzblText.getText().toString())) / 100)));
							viewHolder.jzeText.setText(jze);
							itemList.get(position).put("jze", jze);
						}
						String bqybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.subtractAll(newbqynseValue, newJmseValue, bqyjsfeNew,
								WdsbUtils.toAmountString(itemList.get(position).get("jze"))));
						itemList.get(position).put("bqybtsfe", bqybtse);

						viewHolder.bqybtsfeText.setText(bqybtse);
						// Only the jmse, bqybtsfe and jze totals can move on this edit, so only
						// those are summed and shown.
						BigDecimal jmseTotal = BigDecimal.ZERO;
						BigDecimal bqybtsfeTotal = BigDecimal.ZERO;
						String jzeTotal = "0.00";
						for (Map<String, Object> map : itemList) {
							jmseTotal = jmseTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("jmse")).isEmpty() ? "0.0"
									: (map.get("jmse") + "")));
							bqybtsfeTotal = bqybtsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqybtsfe")).isEmpty() ? "0.0"
									: (map.get("bqybtsfe") + "")));

							jzeTotal = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString(map.get("jze")), jzeTotal));

						}
						activity.getMaphj().put("hjjme", StrBig(jmseTotal.doubleValue() + ""));
						activity.getMaphj().put("hjbqybtse", StrBig(bqybtsfeTotal.doubleValue() + ""));

						totalBqjmsfe.setText(NumberUtils.formatTwoDecimals(StrBig(jmseTotal.doubleValue() + "")));
						totalBqybtse.setText(NumberUtils.formatTwoDecimals(StrBig(bqybtsfeTotal.doubleValue() + "")));

						activity.getMaphj().put("hjjze", jzeTotal);
						totalJze.setText(jzeTotal);
					}
				}

			});
			// 本期已缴纳税(费)额
			viewHolder.bqyjsfeEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				// Applies an amount already paid: stores yjse and recomputes bqybtsfe as bqynsfe −
				// jmse − yjse − jze, using the stored jze without recalculating it.
				@Override
				public void afterTextChanged(Editable s) {
					Double oldYjjyfjValue = 0.00;
					Double newYjjyfjValue = 0.00;
					Double deltaYjjyfjValue = 0.00;
					if (!MenuOneSfsb_TysbFragment.isNumeric(viewHolder.bqyjsfeEdit
							.getText().toString().trim())) {
						toast("请输入正确金额");
						viewHolder.bqyjsfeEdit.setText("0.00");
					}
					Double newYjseValue = TextUtils.isEmpty(s.toString().trim()) ? 0.00 : Double.valueOf(s.toString()
							.trim());
					// Skips all work when the value equals the stored yjse, as happens for the
					// write-back during binding.
					if (itemList.get(position).containsKey("yjse")) {
						Double oldYjseValue = Double.valueOf(itemList.get(position).get("yjse") + "");
						if (oldYjseValue - newYjseValue == 0d) {
							return;
						}
					}
					itemList.get(position).put("yjse", newYjseValue);
					// 本期应补（退）额需扣除本期已缴税（费）额
					Double jmseNew = TextUtils.isEmpty(viewHolder.jmeEdit.getText().toString().trim()) ? 0.00
							: Double.valueOf(viewHolder.jmeEdit.getText().toString().trim());

					// Example: bqynsfe 35.00, jme 5, yjse 10 and jze 15 give 35 − 5 − 10 − 15 =
					// 5.00.
					String bqybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.subtractAll(
							TextUtils.isEmpty(viewHolder.bqynsfeText.getText().toString().trim()) ? 0.00 : Double
									.valueOf(viewHolder.bqynsfeText.getText().toString().trim()), jmseNew,
							newYjseValue, WdsbUtils.toAmountString(itemList.get(position).get("jze"))));
					itemList.get(position).put("bqybtsfe", bqybtse);
					viewHolder.bqybtsfeText.setText(bqybtse);
					// Only the yjse and bqybtsfe totals depend on this field.
					BigDecimal yjseTotal = BigDecimal.ZERO;
					BigDecimal bqybtsfeTotal = BigDecimal.ZERO;
					for (Map<String, Object> map : itemList) {
						yjseTotal = yjseTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("yjse")).isEmpty() ? "0.0" : (map
								.get("yjse") + "")));
						bqybtsfeTotal = bqybtsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqybtsfe")).isEmpty() ? "0.0"
								: (map.get("bqybtsfe") + "")));
					}
					activity.getMaphj().put("hjyjse", StrBig(yjseTotal.doubleValue() + ""));
					activity.getMaphj().put("hjbqybtse", StrBig(bqybtsfeTotal.doubleValue() + ""));

					totalBqyjsfe.setText(NumberUtils.formatTwoDecimals(StrBig(yjseTotal.doubleValue() + "")));
					totalBqybtse.setText(NumberUtils.formatTwoDecimals(StrBig(bqybtsfeTotal.doubleValue() + "")));

				}

			});

			// Enables the amount fields that apply to this row's zspmDm.
			setEdittext(viewHolder.ybzzsEdit, viewHolder.xfsEdit, viewHolder.zzsmdseEdit, viewHolder.ybzzsTitle,
					viewHolder.xfsTitle, viewHolder.zzsmdseName, itemList.get(position).get("zspmDm") + "");

			// Values are written after the watchers are attached, so each setText fires them; a
			// watcher for this row returns early when the text parses to the stored amount.
			viewHolder.zsxmText.setText(WdsbUtils.toNonNullString(itemList.get(position).get("zsxmMc")));
			viewHolder.zspmText.setText(WdsbUtils.toNonNullString(itemList.get(position).get("zspmMc")));
			viewHolder.ybzzsEdit.setText(StrBig(WdsbUtils.toNonNullString(itemList.get(position).get("zzsjsyj"))));
			viewHolder.zzsmdseEdit.setText(StrBig(WdsbUtils.toNonNullString(itemList.get(position).get("zzsmdse"))));
			viewHolder.xfsEdit.setText(StrBig(WdsbUtils.toNonNullString(itemList.get(position).get("xfsjsyj"))));
			viewHolder.jmeEdit.setText(StrBig(WdsbUtils.toNonNullString(itemList.get(position).get("jmse"))));
			viewHolder.jzeText.setText(WdsbUtils.toAmountString(itemList.get(position).get("jze")));
			viewHolder.bqyjsfeEdit.setText(StrBig(WdsbUtils.toNonNullString(itemList.get(position).get("yjse"))));
			viewHolder.jmxzText.setText(WdsbUtils.toNonNullString(itemList.get(position).get("jmxzMc")));
			viewHolder.slText.setText(WdsbUtils.toNonNullString(itemList.get(position).get("sl1")));

			// Computed amounts are shown through NumberUtils.formatTwoDecimals, the editable
			// inputs through StrBig.
			viewHolder.bqynsfeText.setText(WdsbUtils.toNonNullString((Object) NumberUtils.formatTwoDecimals(itemList.get(position).get("bqynsfe"))));
			viewHolder.bqybtsfeText.setText(WdsbUtils.toNonNullString((Object) NumberUtils.formatTwoDecimals(itemList.get(position).get("bqybtsfe"))));
			viewHolder.jsfyjText.setText(WdsbUtils.toNonNullString((Object) NumberUtils.formatTwoDecimals(itemList.get(position).get("jsfyjhe"))));
			viewHolder.jmsdmText.setText(WdsbUtils.toNonNullString(itemList.get(position).get("jmsdmmc")));
			viewHolder.jzblText.setText(WdsbUtils.toAmountString(itemList.get(position).get("jzbl_bfb")));
			return convertView;
		}

		/**
		 * Rows in zzsItemCodes edit ybzzs and zzsmdse, rows in xfsItemCodes edit only xfs, and any
		 * other code edits all three. Enabled fields and their titles get color T2, disabled ones
		 * T3.
		 */
		public void setEdittext(EditText ybzzsEdit, EditText xfsEdit, EditText zzsmdseEdit, TextView ybzzsTitle,
				TextView xfsTitle, TextView zzsmdseName, String zspmdaima) {
			if (useList(zzsItemCodes, zspmdaima)) {// 增值税计税品目
				ybzzsEdit.setEnabled(true);
				xfsEdit.setEnabled(false);
				zzsmdseEdit.setEnabled(true);
				ybzzsEdit.setTextColor(getResources().getColor(R.color.T2));
				xfsEdit.setTextColor(getResources().getColor(R.color.T3));
				ybzzsTitle.setTextColor(getResources().getColor(R.color.T2));
				xfsTitle.setTextColor(getResources().getColor(R.color.T3));
				zzsmdseName.setTextColor(getResources().getColor(R.color.T2));
				zzsmdseEdit.setTextColor(getResources().getColor(R.color.T2));
			} else if (useList(xfsItemCodes, zspmdaima)) {// 消费税计税品目
				ybzzsEdit.setEnabled(false);
				xfsEdit.setEnabled(true);
				zzsmdseEdit.setEnabled(false);
				ybzzsEdit.setTextColor(getResources().getColor(R.color.T3));
				xfsEdit.setTextColor(getResources().getColor(R.color.T2));
				ybzzsTitle.setTextColor(getResources().getColor(R.color.T3));
				xfsTitle.setTextColor(getResources().getColor(R.color.T2));
				zzsmdseName.setTextColor(getResources().getColor(R.color.T3));
				zzsmdseEdit.setTextColor(getResources().getColor(R.color.T3));
			} else {
				ybzzsEdit.setEnabled(true);
				xfsEdit.setEnabled(true);
				zzsmdseEdit.setEnabled(true);
				ybzzsEdit.setTextColor(getResources().getColor(R.color.T2));
				xfsEdit.setTextColor(getResources().getColor(R.color.T2));
				ybzzsTitle.setTextColor(getResources().getColor(R.color.T2));
				xfsTitle.setTextColor(getResources().getColor(R.color.T2));
				zzsmdseName.setTextColor(getResources().getColor(R.color.T2));
				zzsmdseEdit.setTextColor(getResources().getColor(R.color.T2));
			}
		}

		/**
		 * Holds the row's child views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {

			private AutoLinearLayout yysLayout;
			private TextView jzblText;
			private View itemView;
			private TextView slText;
			private EditText ybzzsEdit;
			private TextView ybzzsTitle;
			private TextView zzsmdseName;
			private ImageView deleteIcon;
			private TextView bqybtsfeText;
			private TextView bqynsfeText;
			private EditText jmeEdit;
			private EditText zzsmdseEdit;
			private TextView zspmText;
			private TextView jzeText;
			private EditText bqyjsfeEdit;
			private TextView jmsdmText;
			private EditText xfsEdit;
			private TextView zsxmText;
			private TextView jsfyjText;
			private TextView jmxzText;
			private TextView xfsTitle;
			private TextView titleText;

			public ViewHolder(View view) {
				titleText = (TextView) view.findViewById(R.id.listview_title);
				deleteIcon = (ImageView) view.findViewById(R.id.iv_tmdelete);
				zsxmText = (TextView) view.findViewById(R.id.listview_zsxm);
				zspmText = (TextView) view.findViewById(R.id.listview_zspm);
				ybzzsEdit = (EditText) view.findViewById(R.id.listview_ybzzs);
				ybzzsTitle = (TextView) view.findViewById(R.id.listview_ybzzstitle);
				zzsmdseEdit = (EditText) view.findViewById(R.id.listview_zzsmdse);
				zzsmdseName = (TextView) view.findViewById(R.id.tv_zzsmdse_name);
				xfsEdit = (EditText) view.findViewById(R.id.listview_xfs);
				xfsTitle = (TextView) view.findViewById(R.id.listview_xfstitle);
				yysLayout = (AutoLinearLayout) view.findViewById(R.id.ll_fjsfsb_yys);
				jsfyjText = (TextView) view.findViewById(R.id.listview_jsfyj);
				slText = (TextView) view.findViewById(R.id.listview_sl);
				bqynsfeText = (TextView) view.findViewById(R.id.listview_bqynsfe);
				jmxzText = (TextView) view.findViewById(R.id.listview_jmxzdm);
				jmeEdit = (EditText) view.findViewById(R.id.listview_jme);
				bqyjsfeEdit = (EditText) view.findViewById(R.id.listview_bqyjsfe);
				bqybtsfeText = (TextView) view.findViewById(R.id.listview_bqybtsfe);
				jzeText = (TextView) view.findViewById(R.id.tv_gdzys_zzsxgmnsrjze);
				jmsdmText = (TextView) view.findViewById(R.id.tv_jmsdm);
				jzblText = (TextView) view.findViewById(R.id.tv_jzbl);
				this.itemView = view;
			}
		}
	}

	/**
	 * Queries the taxpayer's records for the year formed by the first four characters of skssqq,
	 * with the given tranId. Only a null result produces a dialog saying no record was found; any
	 * other result is not read.
	 */
	private void queryRecord(String url) {
		AnimDialogHelper.alertProgressMessage(mActivity, "备案查询中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", url);

		String ss = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>" + "<nd>"
				+ XgmnssbbActivity.globalXgmns.getSkssqq().substring(0, 4) + "</nd>";
		params.put("s", ss);
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// 当前年度备案信息
				if (result == null) {
					AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到该人员得备案信息，您享受得减免数额为0.00",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								
								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
								}
							});
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) {
				super.handleError(error, errorMsg);
			}
		});
	}

	/**
	 * Full recomputation of all column totals and the totals map from the rows as stored; unlike
	 * calculateTotals it changes no row and also writes hjjze. With an empty list every sum stays
	 * zero.
	 */
	private void updateTotals() {
		BigDecimal zzsJsyjheTotal = BigDecimal.ZERO;
		BigDecimal zzsmdseHeTotal = BigDecimal.ZERO;
		BigDecimal xfsJsyjheTotal = BigDecimal.ZERO;
		BigDecimal jsfyjheTotal = BigDecimal.ZERO;
		BigDecimal bqynsfeTotal = BigDecimal.ZERO;
		BigDecimal jmseTotal = BigDecimal.ZERO;
		BigDecimal yjseTotal = BigDecimal.ZERO;
		BigDecimal bqybtsfeTotal = BigDecimal.ZERO;
		String jzeTotal = "0.00";
		if (itemList.size() > 0) {
			for (Map<String, Object> map : itemList) {
				zzsJsyjheTotal = zzsJsyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("zzsjsyj")).isEmpty() ? "0.0"
						: (map.get("zzsjsyj") + "")));
				zzsmdseHeTotal = zzsmdseHeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("zzsmdse")).isEmpty() ? "0.0"
						: (map.get("zzsmdse") + "")));
				xfsJsyjheTotal = xfsJsyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("xfsjsyj")).isEmpty() ? "0.0"
						: (map.get("xfsjsyj") + "")));
				jsfyjheTotal = jsfyjheTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("jsfyjhe")).isEmpty() ? "0.0"
						: (map.get("jsfyjhe") + "")));
				bqynsfeTotal = bqynsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqynsfe")).isEmpty() ? "0.0"
						: (map.get("bqynsfe") + "")));
				jmseTotal = jmseTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("jmse")).isEmpty() ? "0.0"
						: (map.get("jmse") + "")));
				yjseTotal = yjseTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("yjse")).isEmpty() ? "0.0"
						: (map.get("yjse") + "")));
				bqybtsfeTotal = bqybtsfeTotal.add(new BigDecimal(WdsbUtils.toNonNullString(map.get("bqybtsfe")).isEmpty() ? "0.0"
						: (map.get("bqybtsfe") + "")));
				jzeTotal = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString(map.get("jze")), jzeTotal));
			}
		}
		// Unlike calculateTotals, the map values here also pass through
		// NumberUtils.formatTwoDecimals.
		activity.getMaphj().put("hjbqynsfe", NumberUtils.formatTwoDecimals(StrBig(bqynsfeTotal.doubleValue() + "")));
		activity.getMaphj().put("hjbqybtse", NumberUtils.formatTwoDecimals(StrBig(bqybtsfeTotal.doubleValue() + "")));
		activity.getMaphj().put("hjjme", NumberUtils.formatTwoDecimals(StrBig(jmseTotal.doubleValue() + "")));
		activity.getMaphj().put("hjyjse", NumberUtils.formatTwoDecimals(StrBig(yjseTotal.doubleValue() + "")));
		activity.getMaphj().put("hjjze", jzeTotal);
		totalYbzzs.setText(NumberUtils.formatTwoDecimals(StrBig(zzsJsyjheTotal.doubleValue() + "")));
		totalZzsmdse.setText(NumberUtils.formatTwoDecimals(StrBig(zzsmdseHeTotal.doubleValue() + "")));
		totalXfs.setText(NumberUtils.formatTwoDecimals(StrBig(xfsJsyjheTotal.doubleValue() + "")));
		totalJsfyjhj.setText(NumberUtils.formatTwoDecimals(StrBig(jsfyjheTotal.doubleValue() + "")));
		totalBqynsfe.setText(NumberUtils.formatTwoDecimals(StrBig(bqynsfeTotal.doubleValue() + "")));
		totalBqjmsfe.setText(NumberUtils.formatTwoDecimals(StrBig(jmseTotal.doubleValue() + "")));
		totalBqyjsfe.setText(NumberUtils.formatTwoDecimals(StrBig(yjseTotal.doubleValue() + "")));
		totalBqybtse.setText(NumberUtils.formatTwoDecimals(StrBig(bqybtsfeTotal.doubleValue() + "")));
		totalJze.setText(jzeTotal);
	}

	/**
	 * Fetches the reduction natures allowed for one row's zsxmDm and zspmDm in the period and lets
	 * the user pick one, storing the code and name in the row map passed in.
	 */
	private void showJmxzDialog(final TextView textView, final String zsxmDm, final String zspmDm,
			final Map<String, Object> item) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("djxh", nsrdjxx.getDjxh());
		params.put("zsxmDm", zsxmDm);
		params.put("zspmDm", zspmDm);
		params.put("skssqq", XgmnssbbActivity.globalXgmns.getSkssqq());
		params.put("skssqz", XgmnssbbActivity.globalXgmns.getSkssqz());
		params.put("jmzlxDm", "");
		params.put("ssjmxzDmRes", "");
		params.put("swjgDm", nsrdjxx.getZgswjDm());
		// The XML is built from the params map before s and tranId are added, so those two stay
		// outside the XML body.
		String s = XmlUtils.mapToXml(params);
		params.put("s", s);
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				if (result != null) {
					Map<String, Object> result2 = (Map<String, Object>) result;
					if (result2.containsKey("ssjmxzxxVO1List") && result2.get("ssjmxzxxVO1List") != null) {
						// Remembered so that a later click on a row sharing either code reuses
						// this list from the activity.
						selectedZspmDm = zspmDm;
						selectedZsxmDm = zsxmDm;
						List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) result2.get("ssjmxzxxVO1List"),
								"ssjmxzxxVO1lb");
						// Each entry gets code and text keys copied from ssjmxzDm and ssjmxzmc,
						// the keys PbUtils.showCallDmDialog is given to display.
						for (int i = 0; i < list.size(); i++) {
							list.get(i).put("code", list.get(i).get("ssjmxzDm"));
							list.get(i).put("text", list.get(i).get("ssjmxzmc"));
						}
						activity.setJmxzDmList(list);
						PbUtils.showCallDmDialog(mActivity, "减免性质", list, new CallDm() {

							@Override
							public void onPairSelected(String code, String name) {
								item.put("jmxzDm", code);
								item.put("jmxzMc", name);
								textView.setText(name);
								adapter = null;
								refreshAdapter();
							}
						});
					} else {
						// A response without ssjmxzxxVO1List and a null response both end in the
						// same toast.
						toast("未查询到减免性质");
					}
				} else {
					toast("未查询到减免性质");
				}
			}
		});
	}

	/**
	 * Linear membership test over the array; null slots never equal a code, so the five-slot
	 * initial arrays match nothing.
	 */
	public boolean useList(String[] arr, String targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}

	// 保留两位小数，四舍五入
	public String StrBig(String s) {
		// Rounds half up to two places: 35.000000000000004 gives 35.00 and 0.125 gives 0.13. The
		// text has to parse as a decimal, or BigDecimal throws NumberFormatException.
		BigDecimal big6 = new BigDecimal(s);
		return big6.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	private String valueOrZero(Object object) {
		// Null, the text null and empty all become 0.00; anything else is returned unchanged and
		// unrounded, so 12.5 stays 12.5.
		if (object == null || object.toString().equals("null") || object.toString().isEmpty()) {
			return "0.00";
		}
		return object.toString();
	}

}
