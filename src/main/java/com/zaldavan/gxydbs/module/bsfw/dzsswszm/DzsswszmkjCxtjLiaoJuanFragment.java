/*
 * Collects the conditions for a certificate query (voucher type, issue dates, tax period,
 * entry/return dates, levy item, print format, issuing tax office) and hands them to the
 * activity's result fragment. Setup is a chain: createViewImpl fetches server time, whose callback
 * loads code tables, which filters voucher types, reads the month limit, lays out the date rows
 * and, for isZrr users, fetches tax offices. Chosen codes live in each TextView's tag while the
 * text shows the caption. The search button validates, writes the parameters into
 * searchActivity.fragment, runs its search and leaves this screen.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开具条件输入Fragment
 */
public class DzsswszmkjCxtjLiaoJuanFragment extends BaseFragment {

	@ViewInject(R.id.tv_pzkjzl)
	private TextView pzkjzlView;
	@ViewInject(R.id.tv_kjrqq)
	private TextView kjrqqView;
	@ViewInject(R.id.tv_kjrqz)
	private TextView kjrqzView;
	@ViewInject(R.id.tv_skssqq)
	private TextView skssqqView;
	@ViewInject(R.id.tv_skssqz)
	private TextView skssqzView;
	@ViewInject(R.id.tv_rtkrqq)
	private TextView rtkrqqView;
	@ViewInject(R.id.split_rtkrqq)
	private View splitRtkrqqView;
	@ViewInject(R.id.ll_rtkrqq)
	private View llRtkrqqView;
	@ViewInject(R.id.tv_rtkrqz)
	private TextView rtkrqzView;
	@ViewInject(R.id.split_rtkrqz)
	private View splitRtkrqzView;
	@ViewInject(R.id.ll_rtkrqz)
	private View llRtkrqzView;
	@ViewInject(R.id.tv_zsxm)
	private TextView zsxmView;
	@ViewInject(R.id.split_zsxm)
	private View splitZsxmView;
	@ViewInject(R.id.ll_zsxm)
	private View llZsxmView;
	@ViewInject(R.id.tv_dygs)
	private TextView dygsView;
	@ViewInject(R.id.split_dygs)
	private View splitDygsView;
	@ViewInject(R.id.ll_dygs)
	private View llDygsView;
	@ViewInject(R.id.tv_skkjjg)
	private TextView skkjjgView;
	@ViewInject(R.id.split_skkjjg)
	private View splitSkkjjgView;
	@ViewInject(R.id.ll_skkjjg)
	private View llSkkjjgView;
	/**
	 * Cast from mActivity in createViewImpl; submitSearch passes results through its fragment
	 * field.
	 */
	private DzsswszmkjActivity searchActivity;
	/**
	 * Voucher type options; replaced by the filtered list in filterVoucherTypes, so clicks before
	 * the code tables arrive see null.
	 */
	private List<Map<String, Object>> pzzlItems;
	private List<Map<String, Object>> zsxmItems;
	private List<Map<String, Object>> dygsItems;
	/**
	 * Tax offices from the last successful queryOpenTaxOrgs; only filled for isZrr users.
	 */
	private List<Map<String, Object>> skkjjgItems;
	/**
	 * Starts as the device date and is replaced by the server date once fetchServerTime answers.
	 */
	private String serverDate = DateUtils.getToday();
	/**
	 * Maximum span in months of any date range; stays 0 if the parameter table has no matching
	 * row.
	 */
	private int monthLimit;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dzsswszmkj_cxtj, null);
		ViewUtils.inject(this, view);
		setTitle("条件查询");
		searchActivity = (DzsswszmkjActivity) mActivity;
		// The levy item row is hidden for target codes with this prefix; updateDateFields repeats
		// the rule because it can be called again.
		if (AppSettings.getTargetCode().startsWith("10000")) {
			llZsxmView.setVisibility(View.GONE);
			splitZsxmView.setVisibility(View.GONE);
		}
		// Starts the setup chain; nothing is loaded until the server time callback fires.
		fetchServerTime();
		return view;
	}

	private void fetchServerTime() {
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				// Server time must be known before loadDictionaries, because updateDateFields
				// derives its default ranges from serverDate.
				serverDate = serverTime;
				loadDictionaries();
			}
		});
	}

	/**
	 * 获取代码表及参数信息
	 */
	private void loadDictionaries() {
		String[] dmTypes = {"dm_dzswj_pz_pzzl", "dm_gy_zsxm",
				"CS_DZSWJ_DZSSWSZM"};
		// The progress dialog stays up until the code tables return.
		AnimDialogHelper.alertProgressMessage(mActivity);
		DMUtils.queryDictsByNames(mActivity, dmTypes,
				new CallbackWithObjectHandler() {

					@Override
					public void onCallback(Object object) {
						AnimDialogHelper.dismiss();
						Map<String, List<Map<String, Object>>> innerData_pzzl = (Map<String, List<Map<String, Object>>>) object;
						pzzlItems = innerData_pzzl.get("dm_dzswj_pz_pzzl");
						zsxmItems = innerData_pzzl.get("dm_gy_zsxm");
						// Print formats are rebuilt before updateDateFields, which may set the
						// format field.
						initPrintFormats();
						// Must run before updateDateFields, which reads the tag this sets on
						// pzkjzlView.
						filterVoucherTypes();
						for (Map<String, Object> item : innerData_pzzl
								.get("CS_DZSWJ_DZSSWSZM")) {
							// Only the parameter row with this code sets monthLimit;
							// Integer.parseInt throws if its CSZ is not a whole number.
							if (item.get("CSBM").equals("Z0000099DZWSZM005")) {
								String csz = (String) item.get("CSZ");
								monthLimit = Integer.parseInt(csz);
							}
						}
						updateDateFields();
						// Tax offices depend on the date ranges, so they are queried only after
						// updateDateFields has filled the defaults.
						if (GlobalVar.isZrr()) {
							queryOpenTaxOrgs();
						}
					}
				});
	}

	/**
	 * 获取开具税务机关集合
	 */
	private void queryOpenTaxOrgs() {
		// Clears the previous choice first so an office from an earlier date range cannot be
		// submitted with the new one.
		skkjjgView.setText("");
		skkjjgView.setTag("");
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
		paramMap.put("skssqq", skssqqView.getText().toString());
		paramMap.put("skssqz", skssqzView.getText().toString());
		paramMap.put("rkrqq", kjrqqView.getText().toString());
		paramMap.put("rkrqz", kjrqzView.getText().toString());
		Map<String, Object> params = new HashMap<String, Object>();
		// The request body is the parameter map converted to XML under key "s", with the
		// transaction id naming the operation on service D6666.
		params.put("s", XmlUtils.toXml(paramMap));
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.GETSKKJFW");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> response = (Map<String, Object>) result;
						List<Map<String, Object>> itemList = JSONUtils
								.getListValue(response, "itemList");
						// An empty result leaves the text and tag cleared above and shows a prompt
						// to change the period.
						if (itemList.size() < 1) {
							AnimDialogHelper.alertConfirmMessage(mActivity,
									"该属期范围内未查询到有效的税务机关，请更改期属重试。");
							return;
						}
						List<Map<String, Object>> itemlb = new ArrayList<Map<String, Object>>();
						for (Map<String, Object> item : JSONUtils.getListValue(
								itemList.get(0), "itemlb")) {
							// Copies caption into text so the selection dialog, which shows the
							// "text" key, can display each office.
							item.put("text", item.get("caption"));
							itemlb.add(item);
						}
						skkjjgItems = itemlb;
						// A single office is picked automatically; with several, the user must
						// choose one before submitSearch will proceed.
						if (skkjjgItems.size() == 1) {
							skkjjgView.setText((String) skkjjgItems.get(0)
									.get("text"));
							skkjjgView.setTag(skkjjgItems.get(0).get("code"));
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String message) {
						// Dismisses the progress dialog before the default error handling runs.
						AnimDialogHelper.dismiss();
						super.handleError(error, message);
					}
				});
	}

	/**
	 * 根据配置参数过滤凭证开具种类
	 */
	private void filterVoucherTypes() {
		// Without the configured type list the full list is kept and nothing is preselected here.
		if (GlobalVar.getInstance().getXtcs().getKJWSZMLX() == null) {
			return;
		}
		String targetTypes = GlobalVar.getInstance().getXtcs().getKJWSZMLX();
		// 过滤出有效的选项
		List<Map<String, Object>> availableTypes = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : pzzlItems) {
			CharSequence code = (CharSequence) item.get("code");
			// A substring match: a code is kept when it appears anywhere in the configured string.
			if (targetTypes.contains(code)) {
				availableTypes.add(item);
			}
		}
		pzzlItems = availableTypes;
		if (pzzlItems.size() < 1) {
			// With no usable type, confirming the dialog closes the whole activity.
			AnimDialogHelper.alertConfirmMessage(mActivity, "未获取到有效的凭证开具种类",
					new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							mActivity.finish();
						}
					});
		} else if (pzzlItems.size() == 1) {
			pzkjzlView.setText((String) pzzlItems.get(0).get("text"));
			pzkjzlView.setTag(pzzlItems.get(0).get("code"));
			// A single option is fixed, so the chooser is disabled.
			pzkjzlView.setClickable(false);
		} else {
			for (Map<String, Object> item : pzzlItems) {
				// With several options Z99001002 is preselected if present; otherwise the tag
				// stays unset until the user chooses.
				if (item.get("code").equals("Z99001002")) {
					pzkjzlView.setText((String) item.get("text"));
					pzkjzlView.setTag(item.get("code"));
				}
			}
		}
	}

	/**
	 * 判断范围是否填写完整
	 */
	private boolean isRangeFilled(TextView beginRange, TextView endRange) {
		// True only when both ends are non-empty; validateAndSearch accepts any one complete range
		// of those it checks.
		if (TextUtils.isEmpty(beginRange.getText().toString())
				|| TextUtils.isEmpty(endRange.getText().toString())) {
			return false;
		}
		return true;
	}

	/**
	 * 初始化打印格式
	 */
	private void initPrintFormats() {
		// Two fixed options: 汇总 sends code Y, 明细 sends code N as the hzkjbz flag.
		dygsItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", "汇总");
		map.put("code", "Y");
		dygsItems.add(map);
		map = new HashMap<String, Object>();
		map.put("text", "明细");
		map.put("code", "N");
		dygsItems.add(map);
	}

	/**
	 * 设置凭证开具种类对日期区间标签的影响
	 */
	private void updateDateFields() {
		// Default start is serverDate moved back monthLimit months; yearDates is January 1 of the
		// server year, and DateUtils.isDateAfter picks which of the two fills each start field.
		String beginDate = DateUtils.addDate(serverDate, Calendar.MONTH,
				-monthLimit);
		String yearDates = serverDate.substring(0, 4) + "-01-01";
		// isZrr users must choose an issuing tax office and always get the 明细 format, which they
		// cannot change.
		if (GlobalVar.isZrr()) {
			splitSkkjjgView.setVisibility(View.VISIBLE);
			llSkkjjgView.setVisibility(View.VISIBLE);
			this.dygsView.setText("明细");
			this.dygsView.setTag("N");
			this.dygsView.setClickable(false);
		} else {
			splitSkkjjgView.setVisibility(View.GONE);
			llSkkjjgView.setVisibility(View.GONE);
			this.dygsView.setClickable(true);
		}
		// Requires pzkjzlView's tag to have been set by filterVoucherTypes or the chooser, since
		// equals is called on it.
		if (!pzkjzlView.getTag().equals("Z99001002")) {
			llRtkrqqView.setVisibility(View.GONE);
			splitRtkrqqView.setVisibility(View.GONE);
			llRtkrqzView.setVisibility(View.GONE);
			splitRtkrqzView.setVisibility(View.GONE);

			if (AppSettings.getTargetCode().startsWith("10000")) {
				llZsxmView.setVisibility(View.GONE);
				splitZsxmView.setVisibility(View.GONE);
			}
			// Other voucher types query by tax period only, so entry/return dates and print format
			// are hidden and issue dates cleared.
			llDygsView.setVisibility(View.GONE);
			splitDygsView.setVisibility(View.GONE);

			kjrqqView.setText("");
			kjrqzView.setText("");
			skssqqView.setText(DateUtils.isDateAfter(beginDate, yearDates) ? yearDates
					: beginDate);
			skssqzView.setText(serverDate);
		} else {
			// Z99001002 uses the entry/return and issue ranges with default dates and clears the
			// tax period, and resets the format to 明细.
			this.dygsView.setText("明细");
			this.dygsView.setTag("N");
			llRtkrqqView.setVisibility(View.VISIBLE);
			splitRtkrqqView.setVisibility(View.VISIBLE);
			llRtkrqzView.setVisibility(View.VISIBLE);
			splitRtkrqzView.setVisibility(View.VISIBLE);
			if (AppSettings.getTargetCode().startsWith("10000")) {
				llZsxmView.setVisibility(View.GONE);
				splitZsxmView.setVisibility(View.GONE);
			}
			llDygsView.setVisibility(View.VISIBLE);
			splitDygsView.setVisibility(View.VISIBLE);
			rtkrqqView.setText(DateUtils.isDateAfter(beginDate, yearDates) ? yearDates
					: beginDate);
			rtkrqzView.setText(serverDate);
			kjrqqView.setText(DateUtils.isDateAfter(beginDate, yearDates) ? yearDates
					: beginDate);
			kjrqzView.setText(serverDate);
			skssqqView.setText("");
			skssqzView.setText("");
		}
	}

	@OnClick({R.id.bt_search, R.id.tv_kjrqq, R.id.tv_kjrqz,
			R.id.tv_skssqq, R.id.tv_skssqz, R.id.tv_rtkrqq,
			R.id.tv_rtkrqz, R.id.tv_dygs, R.id.tv_pzkjzl,
			R.id.tv_zsxm,R.id.tv_skkjjg})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_search:
				validateAndSearch();
				break;
			case R.id.tv_kjrqq:
				DateUtils.showDatePicker(mActivity, kjrqqView.getText()
						.toString(), new ServerTimeListener() {

					@Override
					public void onServerTime(String s) {
						// isDateOrderValid treats an empty other end as valid, so either end may
						// be picked first.
						if (!isDateOrderValid(s, kjrqzView.getText().toString())) {
							AnimDialogHelper.alertConfirmMessage(mActivity,
									"开具日期起必须小于等于开具日期止!");
						} else {
							kjrqqView.setText(s);
						}
					}
				});
				break;
			case R.id.tv_kjrqz:
				DateUtils.showDatePicker(mActivity, kjrqzView.getText()
						.toString(), new ServerTimeListener() {

					@Override
					public void onServerTime(String s) {
						if (!isDateOrderValid(
								kjrqqView.getText().toString(), s)) {
							AnimDialogHelper.alertConfirmMessage(mActivity,
									"开具日期起必须小于等于开具日期止!");
						} else {
							kjrqzView.setText(s);
						}
					}
				});
				break;
			case R.id.tv_skssqq:
				DateUtils.showDatePicker(mActivity, skssqqView.getText()
						.toString(), new ServerTimeListener() {

					@Override
					public void onServerTime(String s) {
						if (!isDateOrderValid(s, skssqzView.getText().toString())) {
							AnimDialogHelper.alertConfirmMessage(mActivity,
									"税款所属期起必须小于等于税款所属期止!");
						} else {
							skssqqView.setText(s);
							// Changing the tax period changes which offices apply, so isZrr users
							// re-query once both ends are filled.
							if (GlobalVar.isZrr() && !TextUtils.isEmpty(skssqzView.getText().toString())) {
								queryOpenTaxOrgs();
							}
						}
					}
				});
				break;
			case R.id.tv_skssqz:
				DateUtils.showDatePicker(mActivity, skssqzView.getText()
						.toString(), new ServerTimeListener() {

					@Override
					public void onServerTime(String s) {
						if (!isDateOrderValid(
								skssqqView.getText().toString(), s)) {
							AnimDialogHelper.alertConfirmMessage(mActivity,
									"税款所属期起必须小于等于税款所属期止!");
						} else {
							skssqzView.setText(s);
							if (GlobalVar.isZrr() && !TextUtils.isEmpty(skssqqView.getText().toString())) {
								queryOpenTaxOrgs();
							}
						}
					}
				});
				break;
			case R.id.tv_rtkrqq:
				DateUtils.showDatePicker(mActivity, rtkrqqView.getText()
						.toString(), new ServerTimeListener() {

					@Override
					public void onServerTime(String s) {
						if (!isDateOrderValid(s, rtkrqzView.getText().toString())) {
							AnimDialogHelper.alertConfirmMessage(mActivity,
									"入退库日期起必须小于入退库如期止!");
						} else {
							rtkrqqView.setText(s);
							// Same re-query as for the tax period, once both entry/return dates
							// are set.
							if (GlobalVar.isZrr() && !TextUtils.isEmpty(rtkrqzView.getText().toString())) {
								queryOpenTaxOrgs();
							}
						}
					}
				});
				break;
			case R.id.tv_rtkrqz:
				DateUtils.showDatePicker(mActivity, rtkrqzView.getText()
						.toString(), new ServerTimeListener() {

					@Override
					public void onServerTime(String s) {
						if (!isDateOrderValid(
								rtkrqqView.getText().toString(), s)) {
							AnimDialogHelper.alertConfirmMessage(mActivity,
									"入退库日期起必须小于入退库如期止!");
						} else {
							rtkrqzView.setText(s);
							if (GlobalVar.isZrr() && !TextUtils.isEmpty(rtkrqqView.getText().toString())) {
								queryOpenTaxOrgs();
							}
						}
					}
				});
				break;
			case R.id.tv_zsxm:
				PbUtils.showTcxsDialog(mActivity, "请选择征收项目", zsxmView,
						zsxmItems);
				break;
			case R.id.tv_dygs:
				PbUtils.showTcxsDialog(mActivity, "请选择打印格式", dygsView,
						dygsItems);
				break;
			case R.id.tv_pzkjzl:
				// The list stays null until the code tables load, so a tap before then only shows
				// a toast.
				if (pzzlItems == null || pzzlItems.size() < 1) {
					toast("未获取到开具种类");
					return;
				}
				new ReturnMapChooseDialog(mActivity, "请选择开具种类", pzzlItems,
						"text", new ReturnMapChooseDialog.onChooseListener() {
					@Override
					public void onChoose(Map<String, Object> obj) {
						pzkjzlView.setText((String) obj.get("text"));
						pzkjzlView.setTag(obj.get("code"));
						// Changing the type re-lays out the date rows and overwrites all date
						// fields with new defaults.
						updateDateFields();
					}
				}).hideClearButton()
						.hideSearch().show();
				break;
			case R.id.tv_skkjjg:
				// skkjjgItems is null for non-isZrr users or before the first office query
				// succeeds.
				if(null==skkjjgItems||skkjjgItems.size()<1){
					toast("没有可供选择的税务机关");
					return;
				}
				PbUtils.showTcxsDialog(mActivity, "请选择", skkjjgView,
						skkjjgItems);
				break;
		}
	}

	/**
	 * 验证并查询
	 */
	private void validateAndSearch() {
		if (pzkjzlView.getTag() == null) {
			AnimDialogHelper.alertConfirmMessage(mActivity, "请选择一个凭证开具种类");
			return;
		}
		String errorRange = "";
		// All three ranges are checked before reporting, so the user sees every out-of-limit range
		// in one message; each failing range is also cleared.
		errorRange += buildDateRangeError(kjrqqView, kjrqzView, "开具日期");
		errorRange += buildDateRangeError(rtkrqqView, rtkrqzView, "入退库日期");
		errorRange += buildDateRangeError(skssqqView, skssqzView, "税款所属期");
		if (!TextUtils.isEmpty(errorRange)) {
			AnimDialogHelper.alertConfirmMessage(mActivity, errorRange);
			return;
		}
		// Z99001002 needs a complete entry/return or tax period range; other types need a complete
		// issue date or tax period range.
		if (pzkjzlView.getTag().equals("Z99001002")) {
			if (!isRangeFilled(rtkrqqView, rtkrqzView)
					&& !isRangeFilled(skssqqView, skssqzView)) {
				AnimDialogHelper.alertConfirmMessage(mActivity,
						"请选择税款所属期或入库日期");
				return;
			}
		} else {
			if (!isRangeFilled(kjrqqView, kjrqzView)
					&& !isRangeFilled(skssqqView, skssqzView)) {
				AnimDialogHelper.alertConfirmMessage(mActivity,
						"请选择税款所属期或入库日期");
				return;
			}
		}
		submitSearch();
	}

	/**
	 * 建立查询入参并查询
	 */
	private void submitSearch() {
		Map<String, Object> params = new HashMap<String, Object>();
		// isZrr users are identified by their current user's djxh, others by the registration
		// record's djxh.
		String djxh = GlobalVar.isZrr() ? GlobalVar.getInstance().getCurrentUser()
				.getDjxh() : GlobalVar.getInstance().getNsrdjxx().getDjxh();
		if (pzkjzlView.getTag().equals("Z99001002")) {
			// The levy item is sent only for Z99001002, as an empty string when none is chosen.
			params.put("zsxmDm", zsxmView.getTag() == null ? "" : zsxmView
					.getTag().toString());
		}
		// The issue dates are sent under both the rkrq and kjrq keys.
		params.put("rkrqq", kjrqqView.getText().toString());
		params.put("rkrqz", kjrqzView.getText().toString());
		params.put("djxh", djxh);
		params.put("pzzlDm", pzkjzlView.getTag());
		params.put("skssqq", skssqqView.getText().toString());
		params.put("skssqz", skssqzView.getText().toString());
		params.put("kjrqq", kjrqqView.getText().toString());
		params.put("kjrqz", kjrqzView.getText().toString());
		params.put("sfbdkdjr", "N");
		if (GlobalVar.isZrr()) {
			// Checked after the map is built; on failure nothing is handed to the result fragment
			// and the screen stays open.
			if(null==skkjjgView.getTag()|| TextUtils.isEmpty((String) this.skkjjgView.getTag())){
				AnimDialogHelper.alertConfirmMessage(mActivity,"请选择一个开具税务机关");
				return;
			}
			params.put("kjfw",skkjjgView.getTag());
		}
		// The result fragment reads these fields in searchAction, so they must be assigned before
		// that call.
		this.searchActivity.fragment.paramMap = params;
		this.searchActivity.fragment.pzkjzlCode = (String) pzkjzlView.getTag();
		// hzkjbz falls back to N when no print format was chosen.
		this.searchActivity.fragment.hzkjbz = dygsView.getTag() == null ? "N"
				: dygsView.getTag().toString();
		if (GlobalVar.isZrr() && skkjjgView.getTag() != null) {
			this.searchActivity.fragment.kjfwDm = (String) skkjjgView.getTag();
		}
		searchActivity.fragment.searchAction();
		// Leaves the condition screen after starting the search so the result fragment is shown.
		this.searchActivity.onBackPressed();
	}

	/**
	 * 构建起止区间错误信息
	 *
	 * @param beginRange 起始日期
	 * @param endRange   截至日期
	 * @param rangeName  区间名称
	 * @return 错误信息，无错误时为空串
	 */
	private String buildDateRangeError(TextView beginRange, TextView endRange,
									   String rangeName) {
		// A range with both ends empty is not checked; one empty end still goes through the
		// comparison below.
		if (TextUtils.isEmpty(beginRange.getText().toString())
				&& TextUtils.isEmpty(endRange.getText().toString())) {
			return "";
		}
		// The comparison date is the end moved back monthLimit months, e.g. with monthLimit 6 it
		// lies six months before the end; when DateUtils.isDateAfter(begin, that date) holds, both
		// fields are cleared and a message naming the range and the limit is returned.
		String compareDate = DateUtils.addDate(endRange.getText().toString(),
				Calendar.MONTH, -monthLimit);
		if (DateUtils.isDateAfter(beginRange.getText().toString(), compareDate)) {
			beginRange.setText("");
			endRange.setText("");
			return rangeName + "超过查询时间范围:" + monthLimit + "个月，请重新选择\n";
		}
		return "";
	}

	/**
	 * 判断起止区间的先后顺序是否合理，任一为空时视为合理
	 */
	private boolean isDateOrderValid(String beginTimeString,
									 String endTimeString) {
		// Either end empty counts as valid; otherwise the result is DateUtils.isDateAfter(begin,
		// end) as given.
		if (TextUtils.isEmpty(beginTimeString)
				|| TextUtils.isEmpty(endTimeString)) {
			return true;
		}
		return DateUtils.isDateAfter(beginTimeString, endTimeString);
	}

}
