/*
 * Loads the declaration rows for a tax period, groups them by period, and lists each group's
 * totals. Getting the server time sets the declare date and a default period, and that in turn
 * triggers loadDeclareData. Its result goes to translateDM, which fills in dictionary text, builds
 * the groups, rebinds the list and may run checkOverdue. The period bounds skssqq and skssqz, the
 * raw rows listall and the grouped rows fyjhzData are all kept on the host activity. Picking a
 * date replaces one end of the period and reloads; the next button checks the rows before moving
 * on.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MenuOneBsfu_DqdegtgshnsfyjsbbFragment extends BaseFragment
		implements View.OnClickListener {

	@ViewInject(R.id.fragment_cztdsysnssb_mlv_sbb)
	private MyListview sbbListView;

	@ViewInject(R.id.fragment_dqdegeshnsfyjsbb_sc)
	private ScrollView scrollView;

	@ViewInject(R.id.fragment_dqdegeshnsfyjsbb_next)
	private Button nextButton;


	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView startDateView;

	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView endDateView;

	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView declareDateView;

	private DqdegtgshnsfyjsbbMuluAdapter muluAdapter;

	/**
	 * Assigned only in initPeriod, which runs after the server time arrives, so clicks and reloads
	 * depend on that callback having run first.
	 */
	private MenuOneBsfu_DqdegtgshnsfyjsbbActivity menuActivity;

	private ImageView helpImage;

	/** 当前申报日期 */
	public static String netDate;

	/**
	 * Read for the XNDSB flag, which controls the year check on picked dates, and the YQSB flag,
	 * which decides whether checkOverdue runs.
	 */
	private GlobalVar globalVar = GlobalVar.getInstance();

	/**
	 * Captured when the fragment is created; checkOverdue takes djxh from it, while
	 * loadDeclareData reads the registration from GlobalVar again on each call.
	 */
	Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

	/**
	 * Names of overdue items, filled by checkOverdue from the overdue query and emptied before
	 * each refill.
	 */
	Set<String> zsxmMcs = new HashSet<String>();
	Set<String> zspmMcs = new HashSet<String>();

	/**
	 * Translated ZSXM_DM and ZSPM_DM values of loaded rows, added by translateDM; nothing here
	 * empties them, so they grow across reloads.
	 */
	Set<String> zsxmDms = new HashSet<String>();
	Set<String> zspmDms = new HashSet<String>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_menu_one_bsfu_dqdegegshnsfyjsbb, null);

		// The annotated view fields stay null until inject fills them from the inflated layout, so
		// every listener is attached after this call.
		ViewUtils.inject(this, view);

		scrollView.smoothScrollBy(0, 0);

		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);

		nextButton.setOnClickListener(this);


		// The help button is set up synchronously; initNetDate only starts an asynchronous
		// request, so the period and data load arrive later.
		initHelpButton();
		initNetDate();

		String title = this.getActivity().getIntent().getExtras()
				.getString("title");
		setTitle(title);

		return view;
	}

	private void initNetDate() {

		// netDate is set before declareDateView and initPeriod use it, because onPeriodPicked
		// later reads its first four characters as the current year.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String time) {
				netDate = time;

				declareDateView.setText(netDate);

				initPeriod();
			}
		});

	}

	/**
	 * 初始化申报期限
	 */

	private void initPeriod() {
		menuActivity = (MenuOneBsfu_DqdegtgshnsfyjsbbActivity) mActivity;

		// The default period comes from a date derived from the server date; getPeriodRange
		// returns its bounds as a two-element array of start and end.
		String previousOneMonth = DateUtils.addDate(netDate, 2, -1);

		String[] period = DateUtils.getPeriodRange(previousOneMonth, 0);

		// 设置初始日期
		menuActivity.skssqq = period[0];
		menuActivity.skssqz = period[1];

		// Reads skssqq and skssqz from the activity, so both must be set before this call.
		loadDeclareData();

		startDateView.setText(menuActivity.skssqq);
		endDateView.setText(menuActivity.skssqz);

		// A retry re-runs the query with whatever period is current at that time, not only the
		// default one.
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {

			@Override
			public void onRetry() {
				loadDeclareData();
			}
		});
	}

	private void initHelpButton() {
		// Reuses the header image supplied by the activity as a help button; a click opens
		// YwsmFragment with GNID taken from the intent's "id" extra.
		helpImage = mActivity.getmMy();
		helpImage.setVisibility(View.VISIBLE);
		helpImage.setImageResource(R.drawable.wen_hao);
		helpImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bData = new Bundle();
				bData.putString("GNID", mActivity.getIntent().getExtras()
						.getString("id"));
				nextFragment(new YwsmFragment(), bData);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		scrollView.smoothScrollBy(0, 0);

		if (!hidden) {

			// Redraws from the current fyjhzData so changes to the shared rows made while this
			// screen was hidden appear; isBackCheck is also reset each time the screen is shown.
			muluAdapter.notifyDataSetChanged();
			((MenuOneBsfu_DqdegtgshnsfyjsbbActivity) mActivity).isBackCheck = false;
			helpImage.setVisibility(View.VISIBLE);
			helpImage.setImageResource(R.drawable.wen_hao);
		} else {
			helpImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_dqdegeshnsfyjsbb_next: {
			// An empty listall, for example after resetAdapter, stops navigation with a no-data
			// message.
			if (menuActivity.listall.size() < 1) {
				AnimDialogHelper.alertConfirmMessage(mActivity, "暂无申报信息");
				return;
			}
			// Every row in every group that has a positive jmse must already carry ssjmxz_dm.
			// Otherwise the dialog names the 1-based group number and the row's translated
			// ZSXM_DM, and navigation stops.
			for (int i = 0; i < menuActivity.fyjhzData.size(); i++) {
				List<Map<String, Object>> list_jsonObjectMultiGrid = menuActivity.fyjhzData
						.get(i);
				for (int j = 0; j < list_jsonObjectMultiGrid.size(); j++) {
					Map<String, Object> jsonObject = list_jsonObjectMultiGrid
							.get(j);
					if (Double.parseDouble((String) jsonObject.get("jmse")) > 0) {
						if (!jsonObject.containsKey("ssjmxz_dm")) {
							AnimDialogHelper.alertConfirmMessage(mActivity,
									"分月(季)申报信息" + (i + 1) + "中"
											+ jsonObject.get("ZSXM_DM")
											+ "的减免税金额大于零，请前往编辑减免性质");
							return;
						}
					}
				}
			}

			nextFragment(new DqdehfyjhzsbTotalFragment());
			break;
		}
		case R.id.tv_sfsb_skqq: {
			onPeriodPicked("rqq");

			break;
		}
		case R.id.tv_sfsb_skqz: {
			onPeriodPicked("rqz");

			break;
		}
		default:
			break;
		}
	}

	/**
	 * 修改税款期限
	 * @param flag	"rqq" 修改起始日期，否则修改截止日期
	 */
	private void onPeriodPicked(String flag) {

		// The picker returns the chosen date as a string through the same listener type the
		// server-time call uses.
		DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

			@Override
			public void onServerTime(String time) {

				if (flag.equals("rqq")) {
					// Keeps the first eight characters and appends 01, so a yyyy-MM-dd string
					// moves to the first day of its month.
					menuActivity.skssqq = time.substring(0, 8) + "01";
					// With XNDSB equal to "N", a picked year greater than netDate's year is
					// refused before the label changes. With any other value, or no value, the
					// label is always updated.
					String xndsb = globalVar.getXtcs().getXNDSB();
					if(xndsb!=null){
						if (xndsb.equals("N")) { // 所选日期年份不能大于当前年份
							int year = Integer.valueOf(time.substring(0, 4));
							int b_year = Integer.valueOf(netDate.substring(0,
									4));
							if (year > b_year) {
								AnimDialogHelper.alertConfirmMessage(
										mActivity, "不允许选择下年度申报属期");
								return;
							} else {
								startDateView.setText(menuActivity.skssqq);
							}

						} else {
							startDateView.setText(menuActivity.skssqq);
						}
					}else{
						startDateView.setText(menuActivity.skssqq);
					}

					// When DateUtils.isDateAfter reports false for start against end, the list is
					// emptied instead of being queried, so stale rows for the old period are not
					// kept.
					if (!DateUtils.isDateAfter(menuActivity.skssqq,
							menuActivity.skssqz)) {
						toast("日期起不能大于日期止");
						resetAdapter();
						return;
					}


				} else {
					// The end bound becomes the month end that DateUtils computes for the picked
					// date.
					menuActivity.skssqz = DateUtils
							.getMonthEnd(new String[] { time });
					String xndsb = globalVar.getXtcs().getXNDSB();
					if(xndsb!=null){
						if (xndsb.equals("N")) { // 所选日期年份不能大于当前年份
							int year = Integer.valueOf(time.substring(0, 4));
							int b_year = Integer.valueOf(netDate.substring(0,
									4));
							if (year > b_year) {
								AnimDialogHelper.alertConfirmMessage(
										mActivity, "不允许选择下年度申报属期");
								return;
							} else {
								endDateView.setText(menuActivity.skssqz);
							}

						} else {
							endDateView.setText(menuActivity.skssqz);
						}
					}else{
						endDateView.setText(menuActivity.skssqz);
					}

					
					if(!DateUtils.isDateAfter(menuActivity.skssqq,
							menuActivity.skssqz)){
						toast("日期起不能大于日期止");
						resetAdapter();
						return;
					}

				}
				// Reached only when both the year check and the order check pass.
				loadDeclareData();
			}
		});
	}

	/**
	 * Replaces both shared lists with new empty ones and binds a new adapter over them, so the
	 * list shows nothing and the next button reports no data.
	 */
	private void resetAdapter() {
		menuActivity.listall = new ArrayList<Map<String, Object>>();
		menuActivity.fyjhzData = new ArrayList<List<Map<String, Object>>>();
		muluAdapter = new DqdegtgshnsfyjsbbMuluAdapter(mActivity,
				menuActivity.fyjhzData);
		sbbListView.setAdapter(muluAdapter);
	}

	/**
	 * 加载申报表数据
	 */
	private void loadDeclareData() {
		// The progress dialog stays open until translateDM finishes or an error path dismisses it.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Re-enables next, because checkOverdue may have disabled it for the previous period.
		nextButton.setEnabled(true);
		// The request body is an XML string built from the taxpayer's djxh, the current period
		// bounds and two fixed code values.
		String sbParams = "<sbNsrxxJhVO>"
				+ "<djxh>"
				+ GlobalVar.getInstance().getNsrdjxx().getDjxh()
				+ "</djxh>"
				+ "<skssqq>"
				+ menuActivity.skssqq
				+ "</skssqq>"
				+ "<skssqz>"
				+ menuActivity.skssqz
				+ "</skssqz>"
				+ "<sbsxDm1>11</sbsxDm1>" + "<yzpzzlDm>BDA0610119</yzpzzlDm>"
				+ "</sbNsrxxJhVO>";

		Map<String, Object> params = new HashMap<>();
		params.put("s", sbParams);
		params.put("tranId", "SWZJ.HXZG.SB.DQDEHFYHZSBSQJKJHQSFZRD");

		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {

						// The rows come from the dqdehfyhzsbGridlb list inside the dqdehfyhzsbGrid
						// object of the result.
						menuActivity.listall = JSONUtils
								.getListValue(
										(Map<String, Object>) ((Map<String, Object>) result)
												.get("dqdehfyhzsbGrid"),
										"dqdehfyhzsbGridlb");

						if (menuActivity.listall.size() > 0) {

							loadDataSuccess();
							// The three arrays are parallel: index 0 maps zsxmDm through
							// dm_gy_zsxm into ZSXM_DM, and index 1 maps zspmDm through dm_gy_zspm
							// into ZSPM_DM.
							String[] dnames = new String[] { "dm_gy_zsxm",
									"dm_gy_zspm" };
							String[] srcFields = new String[] { "zsxmDm",
									"zspmDm" };
							String[] dstFields = new String[] { "ZSXM_DM",
									"ZSPM_DM" };

							translateDM(dnames, srcFields, dstFields);

						} else {
							AnimDialogHelper.dismiss();

							resetAdapter();

						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String simpleJson) {
						// The list is cleared first so a failed query never leaves the previous
						// period's rows behind. The reason text is read from result.error.reason,
						// and if that parse fails the progress dialog is simply dismissed.
						resetAdapter();
						try {
							JSONObject errorObject = new JSONObject(simpleJson)
									.getJSONObject("result")
									.getJSONObject("error");
							String message = errorObject.getString("reason");

							AnimDialogHelper.alertConfirmMessage(mActivity,
									message);
						} catch (Exception e) {
							AnimDialogHelper.dismiss();
							e.printStackTrace();
						}
					}
				});
	}

	private void checkOverdue() {
		AnimDialogHelper.alertProgressMessage(mActivity);

		nextButton.setEnabled(true);

		String djxh = taxpayerInfo.getDjxh();

		// With an empty djxh no request is sent.
		if (!TextUtils.isEmpty(djxh)) {
			Map<String, Object> params = new HashMap<String, Object>();
			// Queries overdue records for the same djxh and period that the declaration query
			// used.
			params.put("s", "<SBYqwsbxxQueryVO>" + "<djxh>" + djxh
					+ "</djxh><skssqq>" + menuActivity.skssqq
					+ "</skssqq><skssqz>" + menuActivity.skssqz
					+ "</skssqz></SBYqwsbxxQueryVO>");
			params.put("tranId", "SWZJ.HXZG.SB.YQWSBXXCX");

			RemoteServiceInvoker.invokeService("D6666", params,
					new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object result) {

							AnimDialogHelper.dismiss();

							List<Map<String, Object>> yqwsbList = JSONUtils
									.getListValue(
											(Map<String, Object>) ((Map<String, Object>) result)
													.get("SBYqwsbxxGrid"),
											"SBYqwsbxxGridlb");
							if (yqwsbList.size() > 0) {

									// Removes every non-null entry, emptying the name sets before
									// they are refilled from this response.
									if (!zsxmMcs.isEmpty()) {
										Iterator<String> it = zsxmMcs
												.iterator();
										while (it.hasNext()) {
											String x = it.next();
											if (x != null) {
												it.remove();
											}
										}
									}

									if (!zspmMcs.isEmpty()) {
										Iterator<String> it2 = zspmMcs
												.iterator();
										while (it2.hasNext()) {
											String x = it2.next();
											if (x != null) {
												it2.remove();
											}
										}
									}

									// Translates zsxmDm and zspmDm of each overdue record into the
									// zsxmMc and zspmMc fields of the same maps, so onFinish can
									// read names from yqwsbList.
									DMUtils.translateDictFields(
											mActivity,
											new String[] { "dm_gy_zsxm",
													"dm_gy_zspm", },
											new String[] { "zsxmDm", "zspmDm", },
											new String[] { "zsxm_dm",
													"zspm_dm", },
											new String[] { "zsxmMc",
													"zspmMc", }, yqwsbList,
											new DMUtils.OnDmFinishListener() {
												@Override
												public void onFinish(
														Map<String, Object> results) {
													if (yqwsbList != null
															&& yqwsbList.size() > 0) {
														for (int i = 0; i < yqwsbList
																.size(); i++) {
															zsxmMcs.add(yqwsbList
																	.get(i)
																	.get("zsxmMc")
																	.toString());
															zspmMcs.add(yqwsbList
																	.get(i)
																	.get("zspmMc")
																	.toString());
														}

														// Each pair computes an intersection: the copy minus
														// the overdue names gives the loaded values that are
														// not overdue, and removing those from a second copy
														// leaves the overlap. For example, zsxmDms {A,B} and
														// zsxmMcs {B,C} give sxm_set_1 {A} and sxm_set_12
														// {B}.
														Collection<String> sxm_set_1 = new ArrayList<String>(
																zsxmDms);
														Collection<String> sxm_set_12 = new ArrayList<String>(
																zsxmDms);
														sxm_set_1
																.removeAll(zsxmMcs);
														sxm_set_12
																.removeAll(sxm_set_1);
														Collection<String> pm_set_1 = new ArrayList<String>(
																zspmDms);
														Collection<String> pm_set_12 = new ArrayList<String>(
																zspmDms);
														pm_set_1
																.removeAll(zspmMcs);
														pm_set_12
																.removeAll(pm_set_1);

														// Only an overlap in item names decides the outcome.
														// In that case the overlapping project and item
														// names are shown and next is disabled until the
														// next loadDeclareData re-enables it.
														if (pm_set_12.size() > 0) {
															AnimDialogHelper
																	.alertConfirmMessage(
																			mActivity,
																			"您已超过申报期限，请前往办税服务厅申报，未申报征收项目："
																					+ sxm_set_12
																					+ "，征收品目："
																					+ pm_set_12);
															nextButton
																	.setEnabled(false);
														}

													}
												}

												@Override
												public void onFail(
														RemoteServiceInvokeError error,
														String msg) {
													AnimDialogHelper.dismiss();
												}
											});

							}
						}

						@Override
						public void handleError(RemoteServiceInvokeError error,
								String simpleJson) {
							AnimDialogHelper.dismiss();
							if (!TextUtils.isEmpty(simpleJson)) {
								Map<String, Object> errorMap = JSONUtils
										.parseMap(simpleJson);

								Map<String, Object> errorMap2 = (Map<String, Object>) errorMap
										.get("result");
								Map<String, Object> errorMap3 = (Map<String, Object>) errorMap2
										.get("error");
								String message = errorMap3.get("message")
										.toString();

								// Keeps the text after the last colon and drops its final
								// character. For example, "x:y:reason]" becomes "reason".
								String msgs[] = message.split(":");
								String msg = msgs[msgs.length - 1];

								msg = msg.substring(0, msg.length() - 1);

								AnimDialogHelper
										.alertErrorMessage(mActivity, msg);

								return;
							}
						}
					});
		}
	}

	/**
	 * 字典转换
	 */
	public void translateDM(String[] dnames, String[] srcFields,
			String[] dstFields) {

		// Builds one dictionary request per entry in dnames. Each request's parameter maps the
		// lowercased destination field, for example "zsxm_dm", to the list of source codes found
		// in listall.
		List<RequestMapBean> listValue = new ArrayList<RequestMapBean>();

		for (int i = 0; i < dnames.length; i++) {

			List<String> code = getRowListByParam(menuActivity.listall,
					srcFields[i]);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put(dstFields[i].toLowerCase(), code);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(param);

			RequestMapBean b1 = new RequestMapBean();
			b1.setParam(list);
			b1.setDname(dnames[i]);
			listValue.add(b1);

		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("value", listValue);

		DMUtils.queryDictByMap(getActivity(), map, new DMUtils.InitData() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Object result) {

				Map<String, Object> results = (Map<String, Object>) result;

				// Nothing happens on a null or empty result: the progress dialog stays open and
				// the list is unchanged.
				if (results != null && results.size() > 0) {

					menuActivity.fyjhzData = new ArrayList<List<Map<String, Object>>>();

					List<Map<String, Object>> list = (List<Map<String, Object>>) results
							.get("value");

					// For each row, every returned dictionary whose dname matches an entry in
					// dnames is scanned. Any entry whose code equals the row's source value,
					// compared as strings, writes its text into the matching destination field.
					for (int i = 0; i < menuActivity.listall.size(); i++) {

						for (int j = 0; j < list.size(); j++) {

							Map<String, Object> fieldMap = list.get(j);

							String dname = (String) fieldMap.get("dname");

							for (int k = 0; k < dnames.length; k++) {
								if (dname.equals(dnames[k])) {

									List<Map<String, Object>> data = (List<Map<String, Object>>) fieldMap
											.get("data");

									for (int l = 0; l < data.size(); l++) {
										Map<String, Object> textMap = data
												.get(l);

										if (menuActivity.listall.get(i)
												.get(srcFields[k])
												.equals("" + textMap.get("code"))) {

											menuActivity.listall.get(i).put(
													dstFields[k],
													"" + textMap.get("text"));
										}

									}
								}

							}

						}

						Map<String, Object> rowMap = menuActivity.listall.get(i);

						// These translated values feed the overlap test in checkOverdue.
						zsxmDms.add(rowMap.get("ZSXM_DM").toString());
						zspmDms.add(rowMap.get("ZSPM_DM").toString());

						// Groups rows by identical skssqq and skssqz. For example, rows with
						// periods P, P and Q give two groups [[r1, r2], [r3]]. Because existing
						// groups have distinct periods, a row matches at most one group.
						if (menuActivity.fyjhzData.size() < 1) {
							List<Map<String, Object>> list_rowMap = new ArrayList<Map<String, Object>>();
							list_rowMap.add(rowMap);

							menuActivity.fyjhzData.add(list_rowMap);

						} else {

							boolean is_ok = false;

							for (List<Map<String, Object>> list_rowMaps : menuActivity.fyjhzData) {

								if (list_rowMaps.get(0).get("skssqq")
										.equals(rowMap.get("skssqq"))
										&& list_rowMaps.get(0).get("skssqz")
												.equals(rowMap.get("skssqz"))) {
									list_rowMaps.add(rowMap);
									is_ok = true;
								}
							}

							// 属期与已有分组都不同时新建一组
							if (!is_ok) {
								List<Map<String, Object>> list_rowMap = new ArrayList<Map<String, Object>>();
								list_rowMap.add(rowMap);

								menuActivity.fyjhzData.add(list_rowMap);
							}

						}
					}

					AnimDialogHelper.dismiss();

					// A new adapter is bound over the rebuilt fyjhzData.
					muluAdapter = new DqdegtgshnsfyjsbbMuluAdapter(
							getActivity(), menuActivity.fyjhzData);
					sbbListView.setAdapter(muluAdapter);

					 // The overdue check runs only when the YQSB flag is exactly "N".
					 String yqsb = globalVar.getXtcs().getYQSB();
					 if(yqsb!=null){
					 if(yqsb.equals("N")){
					 //延期申报标志为 否---判断是否逾期
					 //进行逾期申报判断
					 checkOverdue();
					 }
					 }

				}
			}
		});
	}

	public List<String> getRowListByParam(List<Map<String, Object>> listValue,
			String param) {
		// Returns null for an empty key or a null list. Otherwise it returns the stringified
		// values of rows that have the key; rows without the key are skipped, so the result can be
		// shorter than the list.
		if (TextUtils.isEmpty(param)) {
			return null;
		}

		if (listValue != null) {
			List<String> resultList = new ArrayList<String>();

			for (int i = 0; i < listValue.size(); i++) {
				Map<String, Object> size = listValue.get(i);

				if (size != null && size.containsKey(param)) {
					resultList.add("" + size.get(param));
				}
			}

			return resultList;
		}

		return null;
	}

	/**
	 * Shows one list entry per period group in fyjhzData, with the group's summed amounts and an
	 * edit action.
	 */
	public class DqdegtgshnsfyjsbbMuluAdapter extends BaseAdapter {

		class ViewHolder {
			/** 分月(季)申报信息序号 */
			TextView idView;
			/** 申报属期 */
			TextView periodView;
			TextView hdyjynsjyeView;
			TextView sjyjynsjyeView;
			TextView ysbnseView;
			/** 减免税额 */
			TextView jmseView;
			/** 应补(退)税额 */
			TextView ybseView;

			TextView editView;

		}

		private Context context;

		private List<List<Map<String, Object>>> data;

		public DqdegtgshnsfyjsbbMuluAdapter(Context context,
				List<List<Map<String, Object>>> data) {
			this.context = context;

			this.data = data;

		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = null;
			ViewHolder holder;
			// The view holder is created only when a view is inflated; recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_dqdefyjhzsb, null);

				holder = new ViewHolder();

				holder.idView = (TextView) view
						.findViewById(R.id.dqdefyjhzsb_id);

				holder.periodView = (TextView) view
						.findViewById(R.id.dqdefyjhzsb_ssq);

				holder.hdyjynsjyeView = (TextView) view
						.findViewById(R.id.dqdefyjhzsb_hdyjynsjye);

				holder.sjyjynsjyeView = (TextView) view
						.findViewById(R.id.dqdefyjhzsb_sjyjynsjye);
				holder.ysbnseView = (TextView) view
						.findViewById(R.id.dqdefyjhzsb_ysbnse);

				holder.jmseView = (TextView) view
						.findViewById(R.id.dqdefyjhzsb_jmse);

				holder.ybseView = (TextView) view
						.findViewById(R.id.dqdefyjhzsb_ybse);

				holder.editView = (TextView) view.findViewById(R.id.tv_edit);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();

			}

			List<Map<String, Object>> list_jsonObjectMultiGridFur = data
					.get(position);

			double hdyjynsjye = 0;
			double sjyjynsjye = 0;
			double ysbnse = 0;
			double jmse = 0;
			double ybse = 0;

			// All amounts are stored as strings and parsed per row. Each total is the sum over the
			// group's rows.
			for (Map<String, Object> jsonObject : list_jsonObjectMultiGridFur) {
				double yssdl = Double.parseDouble((String) jsonObject
						.get("yssdl"));
				double hdynsjye = Double.parseDouble((String) jsonObject
						.get("hdynsjye"));

				// A yssdl that is zero, negative or NaN is treated as 1. For example, hdynsjye 300
				// with yssdl 3 adds 100, but with yssdl 0 it adds 300.
				if (!(yssdl > 0)) {
					yssdl = 1;
				}
				hdyjynsjye += hdynsjye / yssdl;

				sjyjynsjye += Double.parseDouble((String) jsonObject.get("ysx"));

				ysbnse += Double.parseDouble((String) jsonObject.get("yjse"));
				jmse += Double.parseDouble((String) jsonObject.get("jmse"));

				ybse += Double.parseDouble((String) jsonObject.get("ybtse"));
			}


			holder.idView.setText("分月(季)申报信息("
					+ (position + 1) + ")");

			// The period is taken from the group's first row; every group is created holding one
			// row, and all rows in a group share this period.
			holder.periodView
					.setText(list_jsonObjectMultiGridFur.get(0).get("skssqq")
							+ "至"
							+ list_jsonObjectMultiGridFur.get(0).get("skssqz"));

			holder.hdyjynsjyeView.setText(NumberUtils.formatTwoDecimals(hdyjynsjye));
			holder.sjyjynsjyeView.setText(NumberUtils.formatTwoDecimals(sjyjynsjye));
			holder.ysbnseView.setText(NumberUtils.formatTwoDecimals(ysbnse));
			holder.jmseView.setText(NumberUtils.formatTwoDecimals(jmse));
			holder.ybseView.setText(NumberUtils.formatTwoDecimals(ybse));

			// The edit action passes the group's index as "position" to the detail fragment.
			holder.editView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bData = new Bundle();
					bData.putInt("position", position);

					nextFragment(new DqdehfyjhzsbDetailFragment(), bData);
				}
			});

			return view;
		}
	}
}
