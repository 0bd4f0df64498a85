/*
 * Builds the query form for tax payment certificates and passes the chosen criteria to
 * DzsswszmkjFragment. On creation it fetches the server date, then loads three dictionaries in one
 * call: certificate kinds, levy items and system parameters. Those fill the pickers, set the
 * queryable month range and seed the default dates. The selected certificate kind decides which
 * date rows and print-format row are shown and which date pair must be filled. For natural-person
 * users the issuing tax authority list is reloaded from the server whenever a date range that
 * feeds it is completed.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Selections are held in each TextView's tag as a code, while its text holds the label. Later
 * steps and the next screen read codes only from the tags.
 */
public class DzsswszmkjCxtjFragment extends BaseFragment {

	/**
	 * 凭证种类
	 */
	@ViewInject(R.id.tv_pzkjzl)
	private TextView etPzzl;
	/**
	 * 开具日期起
	 */
	@ViewInject(R.id.tv_kjrqq)
	private TextView etKjrqStart;
	/**
	 * 开具日期止
	 */
	@ViewInject(R.id.tv_kjrqz)
	private TextView etKjrqEnd;
	/**
	 * 税款所属期起
	 */
	@ViewInject(R.id.tv_skssqq)
	private TextView etSkssqStart;
	/**
	 * 税款所属期止
	 */
	@ViewInject(R.id.tv_skssqz)
	private TextView etSkssqEnd;
	/**
	 * 入（退）库日期起
	 */
	@ViewInject(R.id.tv_rtkrqq)
	private TextView etRtkrqStart;
	/**
	 * Each optional form row has a container and a divider, and the code always shows or hides the
	 * two together.
	 */
	@ViewInject(R.id.split_rtkrqq)
	private View splitRtkrqStart;
	@ViewInject(R.id.ll_rtkrqq)
	private View llRTkrqStart;
	/**
	 * 入（退）库日期止
	 */
	@ViewInject(R.id.tv_rtkrqz)
	private TextView etRtkrqEnd;
	@ViewInject(R.id.split_rtkrqz)
	private View splitRtkrqEnd;
	@ViewInject(R.id.ll_rtkrqz)
	private View llRtkrqEnd;
	/**
	 * 征收项目
	 */
	@ViewInject(R.id.tv_zsxm)
	private TextView etZsxm;
	@ViewInject(R.id.split_zsxm)
	private View splitZsxm;
	@ViewInject(R.id.ll_zsxm)
	private View llZsxm;
	/**
	 * 打印格式
	 */
	@ViewInject(R.id.tv_dygs)
	private TextView etDygs;
	@ViewInject(R.id.split_dygs)
	private View splitDygs;
	@ViewInject(R.id.ll_dygs)
	private View llDygs;

	/**
	 * 税款开具机关,仅自然人
	 */
	@ViewInject(R.id.tv_skkjjg)
	private TextView tvSkkjjg;
	@ViewInject(R.id.split_skkjjg)
	private View splitSkkjjg;
	@ViewInject(R.id.ll_skkjjg)
	private View llSkkjjg;

	/**
	 * Picker lists share one shape: maps with a "text" label and a "code" value. The choose
	 * dialogs display "text", and the chosen "code" is stored in the view's tag.
	 */
	private List<Map<String, Object>> pzzlList;
	private List<Map<String, Object>> zsxmList;
	private List<Map<String, Object>> dyxsList;
	private List<Map<String, Object>> skkjjgList;
	/**
	 * 系统参数返回的可查询月数
	 */
	private int monthNums;
	/**
	 * 服务器日期
	 */
	private String mDate = DateUtils.getToday();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_dzsswszmkj_cxtj, null);
		ViewUtils.inject(this, view);
		setTitle("条件查询");

		// For targets whose code starts with "10000" the levy-item row stays hidden. initSetDate
		// applies the same rule again each time it reruns.
		if (AppSettings.getTargetCode().startsWith("10000")) {
			llZsxm.setVisibility(View.GONE);
			splitZsxm.setVisibility(View.GONE);
		}
		init();
		return view;
	}

	private void init() {

		// The dictionaries are loaded only after the server date arrives, so initSetDate works
		// from the server's date and not the device's.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String currentServerTime) {
				mDate = currentServerTime;
				getPzzlInit();
			}
		});
	}

	// 获取凭证种类
	private void getPzzlInit() {
		// 凭证种类、征收项目和查询参数
		String[] typeCodes = { "dm_dzswj_pz_pzzl", "dm_gy_zsxm",
				"CS_DZSWJ_DZSSWSZM" };
		// The progress dialog stays up until the dictionary callback dismisses it.
		AnimDialogHelper.alertProgressMessage(mActivity);
		DMUtils.queryDictsByNames(mActivity, typeCodes, new CallbackWithObjectHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onCallback(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) result;
				// pzzlList holds the full dictionary here; initPzzl then narrows it to the kinds
				// the user may issue.
				pzzlList = (List<Map<String, Object>>) map
						.get("dm_dzswj_pz_pzzl");
				zsxmList = (List<Map<String, Object>>) map
						.get("dm_gy_zsxm");
				// 初始化打印格式
				initPrintCount();
				// 凭证种类不能为空判定
				initPzzl();
				// 系统参数可查询月数
				List<Map<String, Object>> csList = (List<Map<String, Object>>) map
						.get("CS_DZSWJ_DZSSWSZM");
				// The loop checks every parameter. If the same code appears more than once, the
				// last value read wins.
				for (Map<String, Object> cs : csList) {
					if (((String) cs.get("CSBM"))
							.equals("Z0000099DZWSZM005")) {
						monthNums = Integer.parseInt((String) cs.get("CSZ"));
					}
				}
				// 设置日期
				initSetDate();

				// The authority list is fetched only after initSetDate, because the request reads
				// the date fields that initSetDate has just filled.
				if (GlobalVar.isZrr()) {
					getSkkjjgList();
				}
			}
		});
	}

	/**
	 * 自然人，获取税款开具机关列表
	 */
	private void getSkkjjgList() {
		// Clears the old selection first, so a choice made for a previous date range is not
		// carried into the new request.
		tvSkkjjg.setText("");
		tvSkkjjg.setTag("");

		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> paraMap = new HashMap<String, Object>();
		String djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
		paraMap.put("djxh", djxh);
		paraMap.put("skssqq", etSkssqStart.getText().toString());
		paraMap.put("skssqz", etSkssqEnd.getText().toString());
		// The issue-date pair, not the entry/refund pair, is sent under the rkrqq/rkrqz keys.
		paraMap.put("rkrqq", etKjrqStart.getText().toString());
		paraMap.put("rkrqz", etKjrqEnd.getText().toString());

		Map<String, Object> params = new HashMap<String, Object>();
		// The criteria are sent as XML under "s", and tranId names the server operation.
		params.put("s", XmlUtils.mapToXml(paraMap));
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.GETSKKJFW");

		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(
				mActivity) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				List<Map<String, Object>> skkjfwList = JSONUtils.getListValue(
						(Map<String, Object>) result, "itemList");
				// With no result block, the user is asked to change the period and the old list is
				// kept. The selection was already cleared above.
				if (skkjfwList.size() < 1) {
					AnimDialogHelper.alertConfirmMessage(mActivity,
							"该属期范围内未查询到有效的税务机关，请更改期属重试。");
					return;
				}
				// 解析成功
				List<Map<String, Object>> resultList = JSONUtils.getListValue(
						skkjfwList.get(0), "itemlb");

				skkjjgList = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : resultList) {
					// Copies "caption" into "text" because the picker dialog shows the "text" key.
					m.put("text", m.get("caption"));
					skkjjgList.add(m);
				}

				// 如果只有一条。默认选择
				if (skkjjgList.size() == 1) {
					tvSkkjjg.setText((String) skkjjgList.get(0).get("text"));
					tvSkkjjg.setTag(skkjjgList.get(0).get("code"));
				}

			}

			@Override
			public void handleError(RemoteServiceInvokeError errorInfo,
					String message) {
				AnimDialogHelper.dismiss();
				super.handleError(errorInfo, message);
			}

		});
	}

	/**
	 * 凭证种类处理：按系统参数中的开具权限筛选凭证种类。
	 * 只有一种时直接选中且不可点击，多种时默认选中完税凭证（Z99001002）
	 */
	private void initPzzl() {

		// When the parameter is absent, no filtering happens and nothing is preselected.
		if (GlobalVar.getInstance().getXtcs().getKJWSZMLX() != null) {
			// 根据系统参数 开具权限包含哪种单据类型
			String kjwszmlx = GlobalVar.getInstance().getXtcs().getKJWSZMLX();
			// 筛选出包含在权限中的单据种类类型
			List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> list : pzzlList) {
				// This is a substring test on the permission string, so a code counts as allowed
				// wherever it appears inside that string.
				if (kjwszmlx.contains((CharSequence) list.get("code"))) {
					lists.add(list);
				}
			}
			pzzlList = lists;
			if (pzzlList.size() < 1) {
				// With no allowed kind, dismissing the alert closes the whole activity.
				AnimDialogHelper.alertConfirmMessage(mActivity, "未获取到有效的凭证开具种类",
						new AnimAlertDialog.OnAnimDialogClickListener() {

							@Override
							public void onClick(AnimAlertDialog dialog) {
								mActivity.finish();
							}
						});
			} else if (pzzlList.size() == 1) {
				etPzzl.setText((CharSequence) pzzlList.get(0).get("text"));
				etPzzl.setTag(pzzlList.get(0).get("code"));
				// With one allowed kind, it is fixed and the field is made unclickable so the
				// picker cannot be opened.
				etPzzl.setClickable(false);
			} else {
				// 直接设置完税凭证
				for (Map<String, Object> map : pzzlList) {
					// With several kinds, Z99001002 is preselected if present. Otherwise the tag
					// stays empty until the user picks a kind.
					if (map.get("code").equals("Z99001002")) {
						etPzzl.setText((String) map.get("text"));
						etPzzl.setTag(map.get("code"));
					}
				}

			}
		}
	}

	/**
	 * 初始化打印格式的种类
	 */
	private void initPrintCount() {
		// The print-format choices are built locally: "Y" is 汇总 (summary) and "N" is 明细 (detail).
		// jump2Next passes the tag on as hzkjbz.
		dyxsList = new ArrayList<Map<String, Object>>();
		Map<String, Object> bean;
		bean = new HashMap<String, Object>();
		bean.put("text", "汇总");
		bean.put("code", "Y");
		dyxsList.add(bean);

		bean = new HashMap<String, Object>();
		bean.put("text", "明细");
		bean.put("code", "N");
		dyxsList.add(bean);
	}

	/**
	 * 根据服务器时间和最大可查询月数设置各日期的初始值
	 */
	private void initSetDate() {
		// 最大可查询月数之前的日期
		String maxMonthrange = DateUtils.addDate(mDate, Calendar.MONTH,// 日历类型
				-monthNums);

		/*
		 * 开始时间不得小于本年度1月1日 若 maxMonthrange 为今年的时间 则使用
		 * ，否则取当年1月1号
		 */
		// 当前年份
		String currentYear = mDate.substring(0, 4);
		String JanFristOfCurrent = currentYear + "-01-01";
		// Per the comment above, the start is the later of January 1 of this year and the date
		// monthNums months back. With monthNums 3 and a server date in May, the date three months
		// back falls in February and is kept. With a server date in February it falls in the
		// previous year, so January 1 is used.
		String startTime = !DateUtils.isDateAfter(JanFristOfCurrent, maxMonthrange) ? JanFristOfCurrent
				: maxMonthrange;

		// A natural person's print format is forced to detail ("N"). Anyone else may still change
		// it.
		if (GlobalVar.isZrr()) {
			// 自然人：显示税款开具机关，打印格式固定为明细且不可修改
			splitSkkjjg.setVisibility(View.VISIBLE);
			llSkkjjg.setVisibility(View.VISIBLE);
			etDygs.setText("明细");
			etDygs.setTag("N");
			etDygs.setClickable(false);
		} else {
			// 为非自然人时,税款开具机关不显示
			splitSkkjjg.setVisibility(View.GONE);
			llSkkjjg.setVisibility(View.GONE);
			etDygs.setClickable(true);
		}

		// Z99001002 shows the entry/refund dates and the print format and defaults both the
		// entry/refund and issue ranges while clearing the tax period. Other kinds hide those
		// rows, clear the issue dates and default only the tax period.
		if (etPzzl.getTag().equals("Z99001002")) {
			etDygs.setText("明细");
			etDygs.setTag("N");

			llRTkrqStart.setVisibility(View.VISIBLE);
			splitRtkrqStart.setVisibility(View.VISIBLE);
			llRtkrqEnd.setVisibility(View.VISIBLE);
			splitRtkrqEnd.setVisibility(View.VISIBLE);

			if (AppSettings.getTargetCode().startsWith("10000")) {
				llZsxm.setVisibility(View.GONE);
				splitZsxm.setVisibility(View.GONE);
			}

			// 打印格式
			llDygs.setVisibility(View.VISIBLE);
			splitDygs.setVisibility(View.VISIBLE);

			// This repeats the January 1 comparison on startTime, which already came from that
			// same choice, so the result equals startTime.
			etRtkrqStart.setText(!DateUtils.isDateAfter(JanFristOfCurrent, startTime) ? JanFristOfCurrent
					: startTime);
			etRtkrqEnd.setText(mDate);

			etKjrqStart.setText(!DateUtils.isDateAfter(JanFristOfCurrent, startTime) ? JanFristOfCurrent
					: startTime);
			etKjrqEnd.setText(mDate);
			etSkssqStart.setText("");
			etSkssqEnd.setText("");
		} else {
			llRTkrqStart.setVisibility(View.GONE);
			splitRtkrqStart.setVisibility(View.GONE);
			llRtkrqEnd.setVisibility(View.GONE);
			splitRtkrqEnd.setVisibility(View.GONE);

			if (AppSettings.getTargetCode().startsWith("10000")) {
				llZsxm.setVisibility(View.GONE);
				splitZsxm.setVisibility(View.GONE);
			}

			// 打印格式
			llDygs.setVisibility(View.GONE);
			splitDygs.setVisibility(View.GONE);

			// Other kinds leave the entry/refund fields with any text they held. query and
			// jump2Next do not read those fields for these kinds.
			etKjrqStart.setText("");
			etKjrqEnd.setText("");
			etSkssqStart.setText(!DateUtils.isDateAfter(JanFristOfCurrent, startTime) ? JanFristOfCurrent
					: startTime);
			etSkssqEnd.setText(mDate);
		}

	}

	/**
	 * 判定两个TextView是否均已经选中了时间
	 */
	private boolean isChooseDate(TextView tv1, TextView tv2) {
		// A pair counts as chosen only when both ends have text.
		return !TextUtils.isEmpty(tv1.getText().toString())
				&& !TextUtils.isEmpty(tv2.getText().toString());
	}

	/**
	 * xUtils binds every listed view to this single handler.
	 */
	@OnClick({ R.id.tv_pzkjzl, R.id.tv_skssqq, R.id.tv_skssqz,
			R.id.tv_rtkrqq, R.id.tv_rtkrqz, R.id.tv_zsxm, R.id.tv_dygs,
			R.id.bt_search, R.id.tv_kjrqq, R.id.tv_kjrqz,
			 R.id.tv_skkjjg })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_pzkjzl:
			if (pzzlList != null && pzzlList.size() >= 1) {
				new ReturnMapChooseDialog(mActivity, "请选择开具种类", pzzlList,
						"text", new ReturnMapChooseDialog.onChooseListener() {

							@Override
							public void onChoose(Map<String, Object> map) {
								etPzzl.setText((String) map.get("text"));
								etPzzl.setTag(map.get("code"));
								// Rerunning initSetDate resets the visible rows and the default
								// dates for the new kind, so dates entered earlier are lost.
								initSetDate();
							}

						}).hideClearButton().hideSearch().show();
			} else {
				toast("未获取到开具种类");
			}
			break;
		case R.id.tv_skssqq:
			// The date picker reports the chosen date through the same listener type used for the
			// server time. Its argument is the picked date.
			DateUtils.showDatePicker(mActivity, etSkssqStart.getText().toString(),
					new ServerTimeListener() {

						/**
						 * 时间判定，税款所属期起则必须小于等于 税款所属期止
						 */
						@Override
						public void onServerTime(String currentServerTime) {

							// The new start is kept only if it is not after the current end. An
							// empty end is accepted.
							if (isDateOrderValid(currentServerTime,
									etSkssqEnd.getText().toString())) {
								etSkssqStart.setText(currentServerTime);
								// A natural person's authority list is refetched only once both
								// ends of the tax period are set.
								if (GlobalVar.isZrr()
										&& !TextUtils.isEmpty(etSkssqEnd
												.getText().toString())) {
									getSkkjjgList();
								}
							} else {
								AnimDialogHelper.alertConfirmMessage(
										mActivity, "税款所属期起必须小于等于税款所属期止!");
							}

						}
					});

			break;
		case R.id.tv_skssqz:
			DateUtils.showDatePicker(mActivity, etSkssqEnd.getText().toString(),
					new ServerTimeListener() {

						/**
						 * 时间判定，税款所属期起则必须小于等于 税款所属期止
						 */
						@Override
						public void onServerTime(String currentServerTime) {

							if (isDateOrderValid(etSkssqStart.getText()
									.toString(), currentServerTime)) {
								etSkssqEnd.setText(currentServerTime);
								if (GlobalVar.isZrr()
										&& !TextUtils.isEmpty(etSkssqStart
												.getText().toString())) {
									getSkkjjgList();
								}
							} else {
								AnimDialogHelper.alertConfirmMessage(
										mActivity, "税款所属期起必须小于等于税款所属期止!");
							}

						}
					});
			break;
		case R.id.tv_rtkrqq:
			DateUtils.showDatePicker(mActivity, etRtkrqStart.getText().toString(),
					new ServerTimeListener() {

						/**
						 * 时间判定，入退库日期起则必须小于 入退库日期止
						 */
						@Override
						public void onServerTime(String currentServerTime) {

							if (isDateOrderValid(currentServerTime,
									etRtkrqEnd.getText().toString())) {
								// Natural persons also refetch when the entry/refund range is
								// completed, but getSkkjjgList does not send these two fields.
								etRtkrqStart.setText(currentServerTime);
								// 自然人起止日期都已选择时重新获取税款开具机关
								if (GlobalVar.isZrr()
										&& !TextUtils.isEmpty(etRtkrqEnd
												.getText().toString())) {
									getSkkjjgList();
								}
							} else {
								AnimDialogHelper.alertConfirmMessage(
										mActivity, "入退库日期起必须小于入退库如期止!");
							}
						}
					});
			break;
		case R.id.tv_rtkrqz:
			DateUtils.showDatePicker(mActivity, etRtkrqEnd.getText().toString(),
					new ServerTimeListener() {

						@Override
						public void onServerTime(String currentServerTime) {
							if (isDateOrderValid(etRtkrqStart.getText()
									.toString(), currentServerTime)) {
								etRtkrqEnd.setText(currentServerTime);
								// 自然人起止日期都已选择时重新获取税款开具机关
								if (GlobalVar.isZrr()
										&& !TextUtils.isEmpty(etRtkrqStart
												.getText().toString())) {
									getSkkjjgList();
								}
							} else {
								AnimDialogHelper.alertConfirmMessage(
										mActivity, "入退库日期起必须小于入退库如期止!");
							}
						}
					});
			break;
		case R.id.tv_zsxm:
			PbUtils.showTcxsDialog(mActivity, "请选择征收项目",
					etZsxm, zsxmList);
			break;
		case R.id.tv_dygs:
			PbUtils.showTcxsDialog(mActivity, "请选择打印格式", etDygs,
					dyxsList);
			break;
		case R.id.bt_search:
			query();
			break;
		case R.id.tv_skkjjg:
			// Without a loaded list, the picker is not opened and only a toast is shown.
			if (skkjjgList == null || skkjjgList.size() < 1) {
				toast("没有可供选择的税务机关");
				break;
			}
			PbUtils.showTcxsDialog(mActivity, "请选择", tvSkkjjg,
					skkjjgList);
			break;
		case R.id.tv_kjrqq:
			DateUtils.showDatePicker(mActivity, etKjrqStart.getText().toString(),
					new ServerTimeListener() {

						/**
						 * 时间判定，开具日期起则必须小于等于 开具日期止
						 */
						@Override
						public void onServerTime(String currentServerTime) {

							// The issue dates are not sent in the authority request, so changing
							// them triggers no refetch.
							if (isDateOrderValid(currentServerTime,
									etKjrqEnd.getText().toString())) {
								etKjrqStart.setText(currentServerTime);
							} else {
								AnimDialogHelper.alertConfirmMessage(
										mActivity, "开具日期起必须小于等于开具日期止!");
							}

						}
					});
			break;
		case R.id.tv_kjrqz:
			DateUtils.showDatePicker(mActivity, etKjrqEnd.getText().toString(),
					new ServerTimeListener() {

						/**
						 * 时间判定，开具日期起则必须小于等于 开具日期止
						 */
						@Override
						public void onServerTime(String currentServerTime) {

							if (isDateOrderValid(etKjrqStart.getText()
									.toString(), currentServerTime)) {
								etKjrqEnd.setText(currentServerTime);
							} else {
								AnimDialogHelper.alertConfirmMessage(
										mActivity, "开具日期起必须小于等于开具日期止!");
							}

						}
					});
			break;

		default:
			// A click on any view not listed is ignored.
			return;
		}
	}

	/**
	 * 查询
	 */
	private void query() {
		// 凭证种类做非空判定
		if (etPzzl.getTag() == null) {
			// This only tests the tag for null. An empty-string tag passes this check.
			AnimDialogHelper.alertConfirmMessage(mActivity, "请选择一个凭证开具种类");
			return;
		}

		// 所有期的判定
		String result = checkData(etKjrqStart, etKjrqEnd, "开具日期");
		// checkData returns an empty string or a message ending in a newline, so all out-of-range
		// pairs are reported in one alert.
		result += checkData(etRtkrqStart, etRtkrqEnd, "入退库日期");
		result += checkData(etSkssqStart, etSkssqEnd, "税款所属期");
		if (!TextUtils.isEmpty(result)) {
			AnimDialogHelper.alertConfirmMessage(mActivity, result);
			return;
		}

		// Z99001002 needs a full entry/refund or tax-period range. Other kinds need a full
		// issue-date or tax-period range. The issue range alone is not enough for Z99001002.
		if (etPzzl.getTag().equals("Z99001002")) {
			/*
			 * 凭证种类为完税凭证时，入退库日期和税款所属期必须填一个。
			 */
			if (isChooseDate(etRtkrqStart, etRtkrqEnd)
					|| isChooseDate(etSkssqStart, etSkssqEnd)) {
				jump2Next();
			} else {
				result = "请选择税款所属期或入库日期";
				AnimDialogHelper.alertConfirmMessage(mActivity, result);
				return;
			}
		} else {
			/*
			 * 开具日期和税款所属期任填一个
			 */
			if ((isChooseDate(etKjrqStart, etKjrqEnd))
					|| (isChooseDate(etSkssqStart, etSkssqEnd))) {
				jump2Next();
			} else {
				result = "请选择税款所属期或入库日期";
				AnimDialogHelper.alertConfirmMessage(mActivity, result);
				return;
			}

		}
	}

	private void jump2Next() {
		Map<String, Object> param = new HashMap<String, Object>();

		String djxh;
		// A natural person is identified through the logged-in user, and others through the
		// taxpayer registration record.
		if (GlobalVar.isZrr()) {
			djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
		} else {
			djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
		}

		// 查询参数
		if (etPzzl.getTag().equals("Z99001002")) {
			// The levy-item code is sent only for Z99001002, and an empty string is sent when none
			// was picked.
			param.put("zsxmDm", etZsxm.getTag() == null ? "" : etZsxm
					.getTag().toString());
		}
		// rkrqq/rkrqz carry the issue dates, the same values also sent as kjrqq/kjrqz.
		param.put("rkrqq", etKjrqStart.getText().toString());
		param.put("rkrqz", etKjrqEnd.getText().toString());
		param.put("djxh", djxh);
		param.put("pzzlDm", etPzzl.getTag());
		param.put("skssqq", etSkssqStart.getText().toString());
		param.put("skssqz", etSkssqEnd.getText().toString());
		param.put("kjrqq", etKjrqStart.getText().toString());
		param.put("kjrqz", etKjrqEnd.getText().toString());
		param.put("djzclxDm", GlobalVar.getInstance().getNsrdjxx()
				.getDjzclxDm());
		// 纳税人识别号
		param.put("nsrsbh",
				GlobalVar.isZrr() ? GlobalVar.getInstance().getCurrentUser()
						.getNsrsbh() : GlobalVar.getInstance().getNsrdjxx()
						.getNsrsbh());
		// 主管税务机关代码
		param.put("zgswjDm", GlobalVar.isZrr() ? AppSettings
				.getServiceUrl("dicttable") : GlobalVar.getInstance()
				.getNsrdjxx().getZgswjDm());
		param.put("zrrBz", GlobalVar.isZrr() ? "Y" : "N");

		// 自然人开具税务机关
		if (GlobalVar.isZrr()) {
			// This check comes after the map is built, so a missing authority stops navigation
			// before any bundle is made.
			if (tvSkkjjg.getTag() == null
					|| TextUtils.isEmpty((String) tvSkkjjg.getTag())) {
				AnimDialogHelper.alertConfirmMessage(mActivity, "请选择一个开具税务机关");
				return;
			}
			param.put("kjfw", tvSkkjjg.getTag());
		}

		Bundle bundle = new Bundle();
		// The cast works because param is a HashMap, which is Serializable.
		bundle.putSerializable("paramMap", (Serializable) param);
		bundle.putString("pzkjzlCode", (String) etPzzl.getTag());
		bundle.putString("nowDate", mDate);
		// 打印格式：Y 汇总，N 明细
		bundle.putString("hzkjbz", etDygs.getTag() == null ? "N"
				: etDygs.getTag().toString());
		// Because of the check above, a natural person always has a non-empty authority code at
		// this point.
		if (GlobalVar.isZrr() && tvSkkjjg.getTag() != null) {
			// 打印所用的开具税务机关代码
			bundle.putString("kjfwDm", (String) tvSkkjjg.getTag());
		}

		// Navigation happens only from here, after every check above has passed.
		nextFragment(new DzsswszmkjFragment(), bundle);
	}

	/**
	 * 判定起日期是否在止日期之前的可查询月数范围内，超出时清空两个日期
	 *
	 * @param textView1 起日期
	 * @param textView2 止日期
	 * @param text 日期名称，例如开具日期
	 * @return 错误提示，没有错误时为空字符串
	 */
	private String checkData(TextView textView1, TextView textView2, String text) {
		// Returns "" when both fields are empty, when both are filled within range, or when only
		// the end is set. Otherwise it returns a message and clears both fields.
		String result = "";
		// The check is skipped only when both ends are empty. A lone end still runs the range
		// test.
		if (!(TextUtils.isEmpty(textView1.getText().toString()) && TextUtils
				.isEmpty(textView2.getText().toString()))) {

			// 大于范围则有误判定
			String rangeDate = DateUtils.addDate(textView2.getText()
					.toString(), Calendar.MONTH,// 日历类型
					-monthNums);
			// The start must fall after the date monthNums months before the end. With monthNums
			// 6, a start more than six months before the end fails, and both fields are cleared so
			// the user must pick them again.
			if (!DateUtils.isDateAfter(rangeDate, textView1.getText().toString())) {
				result = text + "超过查询时间范围:" + monthNums + "个月，请重新选择\n";
				// 重新选择
				textView1.setText("");
				textView2.setText("");
			}
		}
		return result;
	}

	/**
	 * 起日期不晚于止日期时有效；任一为空时也视为有效
	 */
	private boolean isDateOrderValid(String startTime, String endTime) {
		// An open end is accepted, so the first date chosen is never rejected. Order is checked
		// once both dates exist.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
			return true;
		else
			return !DateUtils.isDateAfter(endTime, startTime);
	}

}
