/*
 * Runs a declaration screen through a chain of asynchronous remote calls. After a qualification
 * check and the server time, it loads code dictionaries and relief tables and decides from the
 * registration rows whether the period is monthly or quarterly. It then compares ybnsrrdsj with
 * the months of the period and fetches the rows to declare. Each row is a map in sbxxList.
 * computeItems fills it with relief, reduction and payable amounts, renderItems binds it to an
 * inflated view through the view's tag, and that view's listeners edit it in place. refreshTotals
 * sums the rows into the footer and the host's total map, and goNext hands the rows to the PDF
 * step.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdesbbNX;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host must be Dqdesbb_NX_Activity, because createViewImpl and initView cast getActivity() and
 * mActivity to it; any other host throws ClassCastException.
 */
public class DqdezxsbNewFragment extends BaseFragment {
	//跳转所必须的数据
	@ViewInject(R.id.tv_skqq)
	private TextView startDateView;
	@ViewInject(R.id.tv_skqz)
	private TextView endDateView;
	@ViewInject(R.id.tv_sbrq)
	private TextView declareDateView;
	private String skssqq;
	private String skssqz;

	@ViewInject(R.id.btn_next)
	private Button nextButton;
	@ViewInject(R.id.ll_list)
	private AutoLinearLayout itemListLayout;
	// 合计项
	@ViewInject(R.id.total_ysx)
	private TextView totalYsx;
	@ViewInject(R.id.total_hdjsyj)
	private TextView totalHdjsyj;
	@ViewInject(R.id.total_bqynse)
	private TextView totalBqynse;
	@ViewInject(R.id.total_jme)
	private TextView totalJme;
	@ViewInject(R.id.total_jze)
	private TextView totalJze;
	@ViewInject(R.id.total_yjse)
	private TextView totalYjse;
	@ViewInject(R.id.total_bqybtse)
	private TextView totalBqybtse;
	private String title;
	/**
	 * Typed reference to the host, set in initView. It holds the server time, the total map and
	 * the row grid handed to the next step.
	 */
	private Dqdesbb_NX_Activity activity;
	/**
	 * Row views in the same order as sbxxList, each tagged with its row map. The taxable-amount
	 * watcher walks this list to copy a value to related rows. loadSbxx clears it together with
	 * the layout.
	 */
	private List<View> itemViews = new ArrayList<>();
	/**
	 * Names for the two preset relief codes, loaded in loadDictionaries. Until that callback
	 * replaces it, the list is empty and findDmText returns "" for those codes.
	 */
	private List<Map<String, Object>> jmxzList = new ArrayList<>();
	/**
	 * Registration data read once from GlobalVar when the fragment is constructed. It supplies
	 * djxh, the taxpayer number, ssdabh, the name and getZgswjDm to the requests below.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	//申报期间偏移（月 0 季 1）
	private int periodOffset = 0;
	//所属期包含的月数（月 1 季 3），用于计算各类限额
	private int periodMultiple = 1;

	/**
	 * Rows returned by loadSbxx. computeItems and the row listeners write computed amounts
	 * straight into these maps, so refreshTotals and goNext read the edited values.
	 */
	private List<Map<String, Object>> sbxxList = new ArrayList<>();
	/**
	 * Item codes whose rows get a base-rate lookup in computeItems; the list is filled in
	 * initView.
	 */
	private List<String> taxCodeList = new ArrayList<>();
	/**
	 * Cached relief choices for the picker. They are valid only for the item code in lastZsxmDm,
	 * and the picker queries again when the list is empty or the code differs.
	 */
	private List<Map<String, Object>> jmxzDialogList = new ArrayList<>();
	private String lastZsxmDm = "";
	/**
	 * Index of the row whose taxable field last gained or lost focus. Only that row copies its
	 * value to related rows, which keeps the copies from echoing back.
	 */
	private String focusedIndex = "1";
	/**
	 * Shared by every row. It holds the focus state from the latest focus change on a taxable
	 * field, so a value being typed is not recalculated until focus leaves.
	 */
	private Boolean taxableFocused = true;
	/**
	 * Works the same way for the relief-amount fields; the relief watcher only acts while this is
	 * false.
	 */
	private Boolean reliefFocused = true;

	/**
	 * Share of the period the amounts are computed for, set in applyNsrStatus. It scales the base
	 * reduction rate in computeItems.
	 */
	private Double ratio = 1.0;

	// 供 DqdezxsbNewFragment$1 调用
	static void showPeriodOf(DqdezxsbNewFragment fragment, String date) {
		// Lets code outside this class set the period, since showPeriod itself is private.
		fragment.showPeriod(date);
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_dqdezxsbnew, container, false);
		// Views must be injected before initView, which sets texts and listeners on them.
		ViewUtils.inject(this, mView);

		Dqdesbb_NX_Activity activity = (Dqdesbb_NX_Activity) getActivity();
		skssqq = activity.getSkssqq();
		skssqz = activity.getSkssqz();
		// initView starts the whole asynchronous loading chain; nothing is fetched before it.
		initView();
		startDateView.setCompoundDrawables(null, null, null, null);
		return mView;
	}

	private void showPeriod(String date){
		// Start and end come from DateUtils.getPeriodRange, applied to the date shifted by
		// DateUtils.addDate(date, 2, 0) and using the current periodOffset. The offset must
		// therefore be set before this runs.
		String[] skszq = DateUtils.getPeriodRange(DateUtils.addDate(date, 2, 0), periodOffset);
		startDateView.setText(skszq[0]);
		endDateView.setText(skszq[1]);
	}

	private void initView() {
		title = mActivity.getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		} else {
			setTitle("定期定额户自行申报");
		}
		activity = (Dqdesbb_NX_Activity) mActivity;
		// Loading continues only when the qualification callback reports false. On true nothing
		// further loads here. Otherwise the server time becomes the declare date and dictionary
		// loading starts.
		ZqrlUtils.getInstance().checkQualification(mActivity, "10101", null, new ZqrlUtils.onYqResultListener() {
			@Override
			public void onResult(boolean flag) {
				if (!flag) {
					DateUtils.getServerDate(mActivity, new ServerTimeListener() {
						@Override
						public void onServerTime(String nowTime) {
							// Stored in the host so that queryTaxType can derive the current month
							// from it.
							activity.setNowTime(nowTime);
							declareDateView.setText(nowTime);
							loadDictionaries();
						}
					});
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext();
			}
		});

		taxCodeList.add("30203");
		taxCodeList.add("10109");
		taxCodeList.add("30216");
	}

	//生成pdf
	private void goNext(){
		// An empty list means no rows were loaded, so the declaration is refused.
		if (sbxxList.size() > 0) {
			//校验减免性质是否填写
			for (Map<String, Object> item : sbxxList) {
				if (Double.valueOf(WdsbUtils.toAmountString(item.get("jmse"))) > 0) {
					if (WdsbUtils.toNonNullString(item.get("jmxzDm")).isEmpty()) {
						toast("征收项目:”" + item.get("zsxmMc") + "“,中减免税额大于0，请选择减免性质");
						return;
					}
				}
			}
			// The displayed period and the rows are stored in the host before switching fragments,
			// so the host holds them after the switch.
			activity.getTotalMap().put("skssqq", startDateView.getText().toString());
			activity.getTotalMap().put("skssqz", endDateView.getText().toString());
			activity.setSbxxGrid(sbxxList);
			DqdezxsbNewFragment.this.nextFragment(new Dqdezxsb_NX_PdfFragment());
		} else {
			toast("没有您的定期定额信息，不能进行申报");
		}
	}

	private void queryTaxType() {
		// Month start is built from the server time. For 2019-05-17, the first eight characters
		// "2019-05-" plus "01" give 2019-05-01; the month end then comes from
		// DateUtils.getMonthEnd.
		final String skssqq = activity.getNowTime().substring(0, 8) + "01";
		String skssqz = DateUtils.getMonthEnd(new String[]{skssqq});
		Map<String, String> map = new HashMap<>();
		map.put("s", "<zsxmDm>10101</zsxmDm>" +
				"<skssqz>" + skssqz + "</skssqz>" +
				"<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
				"<skssqq>" + skssqq + "</skssqq>");
		map.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object anObject) {
				Map<String, Object> map = (Map<String, Object>) anObject;
				List<Map<String, Object>> sfzrdxxGrid = JSONUtils.getListValue((Map<String, Object>) map.get("sfzrdxxGrid"), "sfzrdxxGridlb");
				//纳税期限代码：06（月，1），08（季，3），其他（出错）
				Boolean month = false;
				Boolean quarter = false;
				Boolean other = false;
				// Each registration row is classed by nsqxDm as 06, 08 or other. Any mix of
				// classes, such as one 06 row and one 08 row, stops the flow with an error dialog.
				if (sfzrdxxGrid.size() > 0) {
					for (Map<String, Object> item : sfzrdxxGrid) {
						String nsqxDm = item.get("nsqxDm").toString();
						if (nsqxDm.equals("06")) {
							month = true;
						} else if (nsqxDm.equals("08")) {
							quarter = true;
						} else {
							other = true;
						}
					}
					if ((month && quarter) || (month && other) || (quarter && other) || (month && quarter && other)) {
						AnimDialogHelper.alertErrorMessage(mActivity, "移动办税APP只支持税费种认定为按月申报和按季申报的小规模纳税人进行申报");
						return;
					}
				}

				if (sfzrdxxGrid.size() > 0) {
					// After that check every row has the same class, so the first row decides. 06
					// sets offset 0 and multiple 1, and 08 sets offset 1 and multiple 3. Any other
					// code dismisses the dialog and stops.
					String nsqxDm = sfzrdxxGrid.get(0).get("nsqxDm").toString();
					if (nsqxDm.equals("06")) {
						//偏移量(月0 季1)
						periodOffset = 0;
						periodMultiple = 1;
						// This period is computed from DateUtils.getToday(), not from the stored
						// server time.
						String[] skszq = DateUtils.getPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), periodOffset);
						startDateView.setText(skszq[0]);
						endDateView.setText(skszq[1]);
					} else if (nsqxDm.equals("08")) {
						//偏移量(月0 季1)
						periodOffset = 1;
						periodMultiple = 3;
						String[] skszq = DateUtils.getPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), periodOffset);
						startDateView.setText(skszq[0]);
						endDateView.setText(skszq[1]);
					} else {
						AnimDialogHelper.dismiss();
						toast("移动办税APP只支持税费种认定为按月申报和按季申报的小规模纳税人进行申报");
						return;
					}
					// Reached only with offset and multiple set and the dates displayed, which
					// queryNsrStatus sends.
					queryNsrStatus();
				} else {
					// An empty grid ends the chain here, and no rows are loaded.
					AnimDialogHelper.alertErrorMessage(mActivity, "未查询到您的税费种认定信息，请您进行税费种认定");
				}

			}
		});
	}

	//查询纳税人状态信息
	final void queryNsrStatus() {
		Map<String, String> params = new HashMap<>();
		// Sends the dates currently displayed, so the period views must be filled before this
		// call.
		String localData = "<shxyDm>" + nsrdjxx.getNsrsbh() + "</shxyDm>" +
			"<ssdabh>" + nsrdjxx.getSsdabh() + "</ssdabh>" +
			"<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>" +
			"<ssqq>" + startDateView.getText().toString() + "</ssqq>" +
			"<ssqz>" + endDateView.getText().toString() + "</ssqz>";
		params.put("s", localData);
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object aObject) {
				applyNsrStatus(aObject);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMessage) {
				super.handleError(error, errorMessage);
			}
		});
	}

	//应用纳税人状态信息
	private void applyNsrStatus(Object aObject) {
		// The button is enabled again on each status reply and disabled only for the blocked case
		// below.
		nextButton.setEnabled(true);
		Map<String, Object> map = (Map<String, Object>) aObject;
		// ybnsrrdsj must be numeric text; Integer.valueOf throws NumberFormatException on null or
		// on text that is not a number.
		int ybnsrtssj = Integer.valueOf((String) map.get("ybnsrrdsj"));
		int allMonth = WdsbUtils.monthsBetween(DateUtils.parseDate(startDateView.getText().toString()),
				DateUtils.parseDate(endDateView.getText().toString()));
		// Three cases, compared with the months in the period. If they are equal, the declaration
		// is blocked. If the value is zero, rows load and ratio keeps its current value (1.0
		// unless an earlier reply changed it). Otherwise ratio becomes the remaining share: for
		// example, 3 months with 1 counted give (3 - 1) / 3 at scale 10.
		if (ybnsrtssj == allMonth) {
			AnimDialogHelper.alertErrorMessage(mActivity, "您不是小规模纳税人,不能使用此功能");
			nextButton.setEnabled(false);
		} else if (ybnsrtssj == 0) {
			loadSbxx();
		} else {
			//按小规模纳税人月份占整个所属期的比例折算
			ratio = NumberUtils.divide2(allMonth - ybnsrtssj, allMonth, 10);
			loadSbxx();
		}
	}

	private void loadSbxx() {
		// Clearing the layout, row views and rows first keeps a repeated load from adding
		// duplicate rows.
		itemListLayout.removeAllViews();
		itemViews.clear();
		sbxxList.clear();
		Map<String, String> params = new HashMap<>();
		String localData = "<nsrcx>" +
				"<skssqz>" + endDateView.getText() + "</skssqz>" +
				"<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
				"<yzpzzlDm></yzpzzlDm>" +
				"<skssqq>" + startDateView.getText() + "</skssqq>" +
				"</nsrcx>";
		params.put("s", localData);
		params.put("tranId", "SWZJ.HXZG.SB.DQDEZXSBSQJKJHQQCSJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object aObject) {
				Map<String, Object> map = (Map<String, Object>) aObject;
				Map<String, Object> sbxxGrid = (Map<String, Object>) map.get("sbxxGrid");
				// Replaces the list object, so from now on the rows are these response maps.
				sbxxList = JSONUtils.getListValue(sbxxGrid, "sbxxGridlb");
				if (sbxxList.size() > 0) {
					// computeItems dismisses the progress dialog once the names arrive; in the
					// empty case it is dismissed here.
					computeItems();
				} else {
					AnimDialogHelper.dismiss();
					DqdezxsbNewFragment.this.toast("未获取到您的定期定额信息");
				}
			}

			@Override
			public void handleError(final RemoteServiceInvokeError error, String errorMessage) {
				AnimDialogHelper.alertErrorMessage(mActivity, error.getMessage(),
					new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							// Closing the dialog also finishes the activity, but only when the
							// error message contains this particular text.
							if (error.getMessage().contains("请先通过增值税小规模申报表对增值税进行申报，再通过本功能申报其他税种")) {
								AnimDialogHelper.dismiss();
								mActivity.finish();
							} else {
								AnimDialogHelper.dismiss();
							}
						}
				});
			}
		});
	}

	/**
	 * Works out each row's amounts by item code, then asks the dictionaries for item and sub-item
	 * names in one call before rendering. All amounts are kept as strings in the row maps, mostly
	 * formatted to two decimals.
	 */
	private void computeItems() {
		// 征收项目、品目代码，用于查询名称
		List<String> zsxmList = new ArrayList<>();
		List<String> zspmList = new ArrayList<>();

		for (Map<String, Object> item : sbxxList) {
			// Every row starts with zero relief, so the branches below read jmse as 0.00 until
			// they set it.
			item.put("jmse", "0.00");
			item.put("sl1", NumberUtils.formatOptionalDecimals(WdsbUtils.toAmountString("" + item.get("sl1"))));
			String zsxm = "" + item.get("zsxmDm");
			String ynse = WdsbUtils.toAmountString("" + item.get("ynse"));
			String jsyj = WdsbUtils.toAmountString(item.get("jsyj"));
			// Rows for the three codes in taxCodeList look up a base rate through JmxzBlGyUtils,
			// which relies on the tables loadDictionaries stored there. Without phjzbl in the
			// result, the row gets no jzbl.
			if (taxCodeList.contains(zsxm)) {
				Map<String,Object> jmxz =  JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity, "" + item.get("zsxmDm"), "", "", nsrdjxx.getZgswjDm());
				if(jmxz.get("phjzbl")!=null) {
					String jzbl = WdsbUtils.toAmountString(jmxz.get("phjzbl"));
					// 基准比率 * 比例 * 100 为打印的百分比
					item.put("jzbl_bfb", NumberUtils.formatTwoDecimals("" + (Double.valueOf(jzbl) * this.ratio * 100)));
					item.put("jzbl", NumberUtils.formatTwoDecimals("" + (NumberUtils.multiply2(jzbl, ratio))));
					item.put("jmsdm", jmxz.get("ssjmxzDm"));
					item.put("jmsdmmc", jmxz.get("caption"));
					item.put("swsxDm", jmxz.get("swsxDm"));
				}
			}
			// For 10106, the limit is periodMultiple * 30000 (30000 monthly, 90000 quarterly).
			// Above it, relief is a fixed periodMultiple * 240: quarterly that is 720.00, so ynse
			// 1000.00 leaves 280.00. At or below the limit, all of ynse is relieved and nothing is
			// due.
			if (zsxm.equals("10106")) {
				if (Double.valueOf(WdsbUtils.toAmountString("" + item.get("jsyj"))) > (periodMultiple * 30000)) {
					//超过限额时按月数 * 240 减免
					item.put("jmxzDm", "0005129999");
					item.put("jmxzMc", findDmText("0005129999", jmxzList));
					item.put("jmse", NumberUtils.formatTwoDecimals("" + (periodMultiple * 240)));
					item.put("ybtse", NumberUtils.formatTwoDecimals(
						"" + NumberUtils.subtract2(ynse, periodMultiple * 240)));
				} else {
					//未超过限额时应纳税额全额减免
					item.put("ybtse", "0.00");
					item.put("jmxzDm", "0005129999");
					item.put("jmxzMc", findDmText("0005129999", jmxzList));
					item.put("jmse", ynse);
				}
			} else if (zsxm.equals("10109")) {
				//减征额 = (应纳税额 - 减免税额) * 减征比例
				//应补退税额 = 应纳税额 - 减免税额 - (减征额 + 已缴税额)
				String jze = NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(
					NumberUtils.subtract2(ynse, WdsbUtils.toAmountString(item.get("jmse"))), WdsbUtils.toAmountString(item.get("jzbl"))));
				// Example: ynse 100.00, jmse 0.00, jzbl 0.5 and yjse 10.00 give jze 50.00 and
				// 60.00 here, so ybtse is 40.00. A result of zero or less is stored as 0.
				Double yjse = NumberUtils.add2(jze, WdsbUtils.toAmountString(item.get("yjse")));
				String ybtse = NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(NumberUtils.subtract2(ynse, WdsbUtils.toAmountString(item.get("jmse"))), yjse));
				if (Double.valueOf(ybtse) > 0) {
					item.put("ybtse", ybtse);
				} else {
					item.put("ybtse", "0");
				}
				item.put("jze", jze);
			} else if (zsxm.equals("30203") || zsxm.equals("30216")) {
				// For 30203 and 30216, a base strictly between 0 and periodMultiple * 3000 is
				// fully relieved under the preset code. Any other base uses the same reduction
				// formula as 10109.
				if (Double.valueOf(jsyj) > 0
						&& Double.valueOf(jsyj) < (periodMultiple * 3000)) {
					item.put("ybtse", "0.00");
					item.put("jze", "");
					item.put("jmxzDm", "0061042802");
					item.put("jmxzMc", findDmText("0061042802", jmxzList));
					item.put("jmse", ynse);
				} else {
					//减征额 = (应纳税额 - 减免税额) * 减征比例
					//应补退税额 = 应纳税额 - 减免税额 - (减征额 + 已缴税额)
					String jze = NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(
						NumberUtils.subtract2(ynse, WdsbUtils.toAmountString(item.get("jmse"))), WdsbUtils.toAmountString(item.get("jzbl"))));
					Double yjse = NumberUtils.add2(jze, WdsbUtils.toAmountString(item.get("yjse")));
					String ybtse = NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(NumberUtils.subtract2(ynse, WdsbUtils.toAmountString(item.get("jmse"))), yjse));
					if (Double.valueOf(ybtse) > 0) {
						item.put("ybtse", ybtse);
					} else {
						item.put("ybtse", "0");
					}
					item.put("jze", jze);
				}
			} else {
				// For other codes, a base strictly between 0 and periodMultiple * 100000 is fully
				// relieved; otherwise jmse stays 0.00.
				if ( Double.valueOf(jsyj) > 0 && Double.valueOf(jsyj) < (periodMultiple * 100000)) {
					item.put("ybtse", "0.00");
					item.put("jmxzDm", "0061042802");
					item.put("jmxzMc", findDmText("0061042802", jmxzList));
					item.put("jmse", ynse);
				}
				// Overwrites any earlier ybtse. Full relief gives ynse - ynse = 0.00; otherwise
				// jmse is 0.00, so ybtse equals ynse.
				item.put("ybtse", NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(ynse, WdsbUtils.toAmountString(item.get("jmse")))));
			}

			// Codes are collected in row order for the single name lookup below.
			zsxmList.add("" + item.get("zsxmDm"));
			zspmList.add("" + item.get("zspmDm"));
		}

		// Names are written into the rows before renderItems and refreshTotals run, so the rows
		// are rendered with names already set.
		DMUtils.queryDictsWithParams(mActivity,
			new String[]{"dm_gy_zsxm", "dm_gy_zspm"},
			new String[]{"zsxm_dm", "zspm_dm"},
			new List[]{zsxmList, zspmList},
			new CallbackWithObjectHandler() {
				@Override
				public void onCallback(Object anObject) {
					AnimDialogHelper.dismiss();
					Map<String, Object> map = (Map<String, Object>) anObject;
					List<Map<String, Object>> zsxmLabels = (List<Map<String, Object>>) map.get("dm_gy_zsxm");
					List<Map<String, Object>> zspmLabels = (List<Map<String, Object>>) map.get("dm_gy_zspm");
					for (Map<String, Object> item : sbxxList) {
						item.put("zsxmMc", findDmText("" + item.get("zsxmDm"), zsxmLabels));
						item.put("zspmMc", findDmText("" + item.get("zspmDm"), zspmLabels));
					}
					renderItems();
					refreshTotals();
				}
			});
	}

	/**
	 * 渲染项
	 */
	private void renderItems() {
		// Numbering starts at 1 and is stored as a string in each row, which is the form
		// focusedIndex compares against.
		int index = 1;
		for (final Map<String, Object> item : sbxxList) {
			//序号
			item.put("index", ("" + index));
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_dqdezxsbnew, null);
			// The row map itself becomes the view's tag, so edits made through the view change the
			// entry in sbxxList.
			view.setTag(item);
			// bindItemView reads the tag, so setTag must come first.
			bindItemView(view);
			itemViews.add(view);
			itemListLayout.addView(view);
			index ++;
		}
	}

	/**
	 * Fills one row view from its tagged map and wires its listeners. Focus handlers pad the two
	 * input fields, watchers recompute the row when an input is committed, and the relief picker
	 * updates code, name and amounts.
	 */
	private void  bindItemView(View view) {
		// 参数固定的信息
		final TextView zsxm = (TextView)view.findViewById(R.id.tv_dqdesb_zsxm);
		final TextView zspm = (TextView)view.findViewById(R.id.tv_dqdesb_zspm);
		final EditText ysx = (EditText)view.findViewById(R.id.ed_dqdesb_ysx);
		final TextView jsyj = (TextView)view.findViewById(R.id.tv_dqdesb_jsyj);
		final TextView hdjsyj = (TextView)view.findViewById(R.id.tv_dqdesb_hdjsyj);
		final TextView sl = (TextView)view.findViewById(R.id.tv_dqdesb_sl);
		final TextView bqynse = (TextView)view.findViewById(R.id.tv_dqdesb_bqynse);
		final TextView hdynse = (TextView)view.findViewById(R.id.tv_dqdesb_hdynse);
		final TextView jmxz = (TextView)view.findViewById(R.id.tv_dqdesb_jmxz);
		final EditText jme = (EditText)view.findViewById(R.id.ed_dqdesb_jmse);
		final TextView xgmjmxz = (TextView)view.findViewById(R.id.tv_dqdesb_xgmjmxz);
		final TextView jzbl = (TextView)view.findViewById(R.id.tv_dqdesb_jzbl);
		final TextView jze = (TextView)view.findViewById(R.id.tv_dqdesb_jze);
		final TextView bqyj = (TextView)view.findViewById(R.id.tv_dqdesb_bqyj);
		final TextView bqybtse = (TextView)view.findViewById(R.id.tv_dqdesb_bqybtse);

		final Map<String, Object> tagMap = (Map<String, Object>)view.getTag();
		zsxm.setText(WdsbUtils.toNonNullString("" + tagMap.get("zsxmMc")));
		zspm.setText(WdsbUtils.toNonNullString("" + tagMap.get("zspmMc")));
		// The editable taxable field and the read-only base both start from jsyj.
		ysx.setText(WdsbUtils.toNonNullString(tagMap.get("jsyj")));
		jsyj.setText(WdsbUtils.toNonNullString(tagMap.get("jsyj")));
		hdjsyj.setText(WdsbUtils.toAmountString(tagMap.get("hdynsjye")));
		sl.setText(WdsbUtils.toAmountString(tagMap.get("sl1")));
		bqynse.setText(WdsbUtils.toAmountString(tagMap.get("ynse")));
		hdynse.setText(WdsbUtils.toAmountString(tagMap.get("hdse")));
		jmxz.setText(WdsbUtils.toNonNullString(tagMap.get("jmxzMc")));
		jme.setText(WdsbUtils.toAmountString(tagMap.get("jmse")));
		xgmjmxz.setText(WdsbUtils.toNonNullString(tagMap.get("jmsdmmc")));
		jzbl.setText(WdsbUtils.toNonNullString(tagMap.get("jzbl_bfb")));
		jze.setText(WdsbUtils.toAmountString(tagMap.get("jze")));
		bqyj.setText(WdsbUtils.toAmountString(tagMap.get("yjse")));
		final TextView bqybtse1 = bqybtse;
		String bqybtseStr = WdsbUtils.toAmountString(tagMap.get("ybtse"));
		bqybtse.setText(bqybtseStr);

		ysx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Recorded on both gain and loss of focus, so after leaving a field it still names
				// that row.
				focusedIndex = "" + tagMap.get("index");
				taxableFocused = b;
				// Rewriting the field on focus loss triggers the watcher below with taxableFocused
				// already false, and that is what runs the recalculation.
				if (!b) {
					//补全0
					String currValue = WdsbUtils.toAmountString(ysx.getText().toString());
					ysx.setText(currValue);
				}
			}
		});

		jme.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				reliefFocused = b;
				if (!b) {
					//补全0
					String currValue = WdsbUtils.toAmountString(jme.getText().toString());
					jme.setText(currValue);
				}
			}
		});

		ysx.addTextChangedListener(new DoubleTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				//输入框不在焦点时才重新计算
				if (!taxableFocused) {
					String currValue = WdsbUtils.toAmountString(s.toString());
					String zsxm = "" + tagMap.get("zsxmDm");
					// The new base is stored before any check; the 10106 reset below runs through
					// here again with the reset value.
					tagMap.put("jsyj", currValue);
					jsyj.setText(currValue);
					if (zsxm.equals("10106")) {
						// For 10106, a value below hdynsjye is replaced by hdynsjye. That setText
						// runs this watcher again with the allowed value.
						if (Double.valueOf(currValue) <
								Double.valueOf(WdsbUtils.toAmountString("" + tagMap.get("hdynsjye")))) {
							ysx.setText(WdsbUtils.toAmountString("" + tagMap.get("hdynsjye")));
							//定期定额个体不应小于核定计税金额
							toast("应税项不能小于核定计税依据");
							return;
						}
						// Compares the raw text with the displayed hdjsyj amount; Double.valueOf
						// throws on text it cannot parse.
						if (Double.valueOf(s.toString()) >= Double.valueOf(WdsbUtils.toAmountString(hdjsyj.getText().toString()))) {
							// True means the base is within periodMultiple * 30000: ynse and jmse
							// both become base * sl1, and nothing is due. Otherwise relief is
							// periodMultiple * 240 and ybtse is base * sl1 - relief - yjse,
							// floored at 0.00. For example, base 40000, sl1 0.01, monthly, yjse 0
							// gives 400.00 - 240 = 160.00.
							boolean overThree = Double.valueOf(currValue) <= (periodMultiple * 30000);
							if (overThree) {
								tagMap.put("ybtse", "0.00");
								tagMap.put("jmxzDm", "0005129999");
								tagMap.put("jmxzMc", findDmText("0005129999", jmxzList));
								tagMap.put("ynse", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(currValue, tagMap.get("sl1"))));
								tagMap.put("jmse", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(currValue, tagMap.get("sl1"))));
							} else {
								//应税 * 税率 - 月数 * 240 - 已缴税额
								String fourth = NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(NumberUtils.subtract2(
									NumberUtils.multiply2(currValue, "" + tagMap.get("sl1")), periodMultiple * 240), tagMap.get("yjse")));

								String fifth = NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(currValue, "" + tagMap.get("sl1")));//应纳税额 = 应税 * 税率
								tagMap.put("ynse", fifth);
								tagMap.put("ybtse", Double.valueOf(fourth) < 0 ? "0.00" : fourth);
								tagMap.put("jmxzDm", "0005129999");
								tagMap.put("jmxzMc", findDmText("0005129999", jmxzList));
								tagMap.put("jmse", NumberUtils.formatTwoDecimals("" + (periodMultiple * 240)));
							}
							bqybtse1.setText(WdsbUtils.toAmountString("" + tagMap.get("ybtse")));
							jmxz.setText(WdsbUtils.toNonNullString("" + tagMap.get("jmxzMc")));
							jme.setText(WdsbUtils.toAmountString("" + tagMap.get("jmse")));
							bqynse.setText(WdsbUtils.toAmountString("" + tagMap.get("ynse")));
						}
					} else if (zsxm.equals("30203") || zsxm.equals("10109") || zsxm.equals("30216")) {
						// 30203 and 30216 with a base strictly between 0 and periodMultiple * 3000
						// get full relief, and the picker is disabled. 10109 always takes the
						// other path.
						if ((zsxm.equals("30203") || zsxm.equals("30216"))
								&& Double.valueOf(WdsbUtils.toAmountString(currValue)) < (periodMultiple * 3000)
								&& Double.valueOf(WdsbUtils.toAmountString(currValue)) > 0) {
							jmxz.setEnabled(false);
							tagMap.put("jmxzDm", "0061042802");
							tagMap.put("ynse", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(currValue, "" + tagMap.get("sl1"))));
							tagMap.put("jmxzMc", findDmText("0061042802", jmxzList));
							tagMap.put("jmse", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(currValue, "" + tagMap.get("sl1"))));
							tagMap.put("jze", "0.00");
							tagMap.put("ybtse", "0.00");
						} else {
							// The other path clears relief. Reduction is ynse * jzbl and ybtse is
							// ynse - reduction - yjse, each floored at 0.00. For example, ynse
							// 100.00, jzbl 0.5 and yjse 10.00 give 50.00 and 40.00.
							tagMap.put("jmxzMc", "");
							tagMap.put("jmxzDm", "");
							tagMap.put("jmse", "0.00");
							// 减征额+应补（退）= 应纳税额 - 减免税额（0）
							String second = NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(currValue, "" + tagMap.get("sl1")));//应税* 税率
							String third = NumberUtils.formatTwoDecimals(
								"" + NumberUtils.multiply2(NumberUtils.subtract2(second, WdsbUtils.toNonNullString(tagMap.get("jmse"))), tagMap.get("jzbl")));//减征额 = (应纳税额 - 减免税额) * JZBL
							Double fourth = NumberUtils.add2(WdsbUtils.toAmountString(tagMap.get("yjse")), WdsbUtils.toAmountString(tagMap.get("jmse"))); // 已缴税额 + 减免税额
							String fifth = NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(NumberUtils.subtract2(second, third), fourth));

							tagMap.put("ynse", second);
							tagMap.put("jze", Double.valueOf(third) < 0 ? "0.00" : third);
							tagMap.put("ybtse", Double.valueOf(fifth) < 0 ? "0.00" : fifth);
							jmxz.setEnabled(true);
						}
						bqynse.setText(WdsbUtils.toAmountString("" + tagMap.get("ynse")));
						jmxz.setText(WdsbUtils.toNonNullString("" + tagMap.get("jmxzMc")));
						jme.setText(WdsbUtils.toAmountString("" + tagMap.get("jmse")));
						jze.setText(WdsbUtils.toAmountString("" + tagMap.get("jze")));
						bqybtse1.setText(WdsbUtils.toAmountString("" + tagMap.get("ybtse")));
						// 当前编辑的行，把应税项同步给其他同类税种的行
						if (focusedIndex.equals("" + tagMap.get("index"))) {
							for (View v : itemViews) {
								Map<String, Object> itemMap = (Map<String, Object>) v.getTag();
								String itemZsxm = "" + itemMap.get("zsxmDm");
								if ((itemZsxm.equals("30203") || itemZsxm.equals("10109") || itemZsxm.equals("30216"))
										&& !("" + tagMap.get("index")).equals(itemMap.get("index"))) {
									((EditText) v.findViewById(R.id.ed_dqdesb_ysx)).setText(currValue);
								}
							}
						}
					} else {

						// For the remaining codes, a base strictly between 0 and periodMultiple *
						// 100000 means full relief with the picker disabled. Otherwise ybtse is
						// the whole ynse and relief is cleared.
						if (Double.valueOf(currValue) < (periodMultiple * 100000) && Double.valueOf(currValue) > 0) {
							jmxz.setEnabled(false);
							tagMap.put("jmxzDm", "0061042802");
							tagMap.put("ynse", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(currValue, "" + tagMap.get("sl1"))));
							tagMap.put("jmxzMc", findDmText("0061042802", jmxzList));
							tagMap.put("jmse", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(currValue, "" + tagMap.get("sl1"))));
							tagMap.put("jze", "0.00");
							tagMap.put("ybtse", "0.00");
						} else {
							jmxz.setEnabled(true);
							tagMap.put("ynse", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(currValue, "" + tagMap.get("sl1"))));
							tagMap.put("jze", "0.00");
							//应补退
							tagMap.put("ybtse", "" + tagMap.get("ynse"));
							tagMap.put("jmxzDm", "");
							tagMap.put("jmse", "0.00");
							tagMap.put("jmxzMc", "");
						}
						jsyj.setText(WdsbUtils.toAmountString("" + tagMap.get("jsyj")));
						bqynse.setText(WdsbUtils.toAmountString("" + tagMap.get("ynse")));
						jmxz.setText(WdsbUtils.toNonNullString("" + tagMap.get("jmxzMc")));
						jme.setText(WdsbUtils.toAmountString("" + tagMap.get("jmse")));
						jze.setText(WdsbUtils.toAmountString("" + tagMap.get("jze")));
						bqybtse1.setText(WdsbUtils.toAmountString("" + tagMap.get("ybtse")));
					}
					// Totals are refreshed after each committed change to the taxable amount.
					refreshTotals();
				}
			}
		});

		jme.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (!reliefFocused) {
					// An empty field is ignored, which also absorbs the rerun caused by the
					// setText("") just below.
					if (WdsbUtils.toNonNullString(s).isEmpty()) return;
					String zmje = "" + s.toString();

					// A positive amount needs a relief name shown first; otherwise the field is
					// cleared and jmse is set to 0.
					if (Double.valueOf(zmje) > 0 && WdsbUtils.toNonNullString(jmxz.getText().toString()).isEmpty()) {
						toast("请先选择减免性质");
						jme.setText("");
						tagMap.put("jmse", "0");
						return;
					}

					// An amount above ynse is rejected, and the previous jmse is written back.
					if (Double.valueOf(WdsbUtils.toAmountString(tagMap.get("ynse"))) < Double.valueOf(zmje)) {
						jme.setText(WdsbUtils.toAmountString(tagMap.get("jmse")));
						tagMap.put("jmse", WdsbUtils.toAmountString(tagMap.get("jmse")));
						toast("减免税额不能大于应纳税额");
						return;
					}

					tagMap.put("jmse", zmje);

					//计算本期应补（退）税额 = 应纳税额 - 减免税额 - 减征额
					String value = NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(
						NumberUtils.subtract2(tagMap.get("ynse"), zmje), WdsbUtils.toAmountString(tagMap.get("jze"))));
					// Example: ynse 100.00, relief 20 and jze 40.00 store 40.00.
					tagMap.put("ybtse", value);
					bqybtse1.setText(value);
					refreshTotals();
				}
			}
		});


		jmxz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断减免类型的下拉列表中是否有元素 , 第一条数据或者 上一条 不同zsxm都去查询
				if (jmxzDialogList.size() == 0 || !lastZsxmDm.equals(tagMap.get("zsxmDm"))) {
					// The cached list is reused only when it is non-empty and was fetched for this
					// row's item code; otherwise queryJmxz fetches and shows a new one.
					queryJmxz(tagMap, bqynse, jme, bqybtse1, jmxz);
				} else {
					PbUtils.showCallDmDialog(mActivity, "减免性质", jmxzDialogList, new CallDm() {
						@Override
						public void onPairSelected(final String code, final String name) {
							// For 10106 with code 0005129999, relief becomes periodMultiple * 240
							// and ybtse is jsyj * sl1 - relief - yjse, floored at 0.00. Any other
							// choice sets relief to zero. In both cases the chosen code and name
							// are stored afterwards.
							if ((tagMap.get("zsxmDm")+"").equals("10106") && code.equals("0005129999")) {
								//优惠政策重新计算税额
								String fourth = NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(NumberUtils.subtract2(
									NumberUtils.multiply2("" + tagMap.get("jsyj"), "" + tagMap.get("sl1")), periodMultiple * 240), tagMap.get("yjse")));

								String second = NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2("" + tagMap.get("jsyj"), "" + tagMap.get("sl1")));//应纳税额 = 应税 * 税率
								tagMap.put("ynse", second);
								tagMap.put("ybtse", Double.valueOf(fourth) < 0 ? "0.00" : fourth);
								tagMap.put("jmxzDm", code);
								tagMap.put("jmxzMc", name);
								tagMap.put("jmse", NumberUtils.formatTwoDecimals("" + (periodMultiple * 240)));
								bqybtse1.setText(WdsbUtils.toAmountString("" + tagMap.get("ybtse")));
								jmxz.setText(WdsbUtils.toNonNullString("" + tagMap.get("jmxzMc")));
								jme.setText(WdsbUtils.toAmountString("" + tagMap.get("jmse")));
								bqynse.setText(WdsbUtils.toAmountString("" + tagMap.get("ynse")));
							} else {
								tagMap.put("jmse", "0.00");
								// Setting the relief text runs the relief watcher again when
								// reliefFocused is false.
								jme.setText("0.00");
							}
							tagMap.put("jmxzDm", code);
							tagMap.put("jmxzMc", name);
							jmxz.setText(name);
						}
					});
				}
			}
		});
		String zsxmDm = "" + tagMap.get("zsxmDm");
		// Rows other than 10106 that already hold one of the two preset relief codes keep the
		// picker disabled.
		if (!zsxmDm.equals("10106") && (WdsbUtils.toNonNullString(tagMap.get("jmxzDm")).equals("0061042802") || WdsbUtils.toNonNullString(tagMap.get("jmxzDm")).equals("0005129999"))) {
			jmxz.setEnabled(false);
		}
	}

	/**
	 * Sums eight amounts over every row with BigDecimal and formats each to two decimals. Seven
	 * are shown in the footer, and all eight go into the host's total map; hj_hdse is kept in the
	 * map only.
	 */
	private void refreshTotals() {
		// 合计项
		BigDecimal hjYsx = BigDecimal.ZERO;
		BigDecimal hHjsyj = BigDecimal.ZERO; // 核定金额
		BigDecimal hjBqynse = BigDecimal.ZERO; // 应纳税额
		BigDecimal hHdynse = BigDecimal.ZERO; // 核定税额
		BigDecimal hjJme = BigDecimal.ZERO;
		BigDecimal hjJze = BigDecimal.ZERO;
		BigDecimal hjYjse = BigDecimal.ZERO;
		BigDecimal hjYbtse = BigDecimal.ZERO;
		for (Map<String, Object> item : sbxxList) {
			hjYsx = hjYsx.add(new BigDecimal(WdsbUtils.toAmountString(item.get("jsyj"))));
			hHjsyj = hHjsyj.add(new BigDecimal(WdsbUtils.toAmountString(item.get("hdynsjye"))));
			hjBqynse = hjBqynse.add(new BigDecimal(WdsbUtils.toAmountString(item.get("ynse"))));
			hHdynse = hHdynse.add(new BigDecimal(WdsbUtils.toAmountString(item.get("hdse"))));// 核定税额
			hjJme = hjJme.add(new BigDecimal(WdsbUtils.toAmountString(item.get("jmse"))));
			hjJze = hjJze.add(new BigDecimal(WdsbUtils.toAmountString(item.get("jze"))));
			hjYjse = hjYjse.add(new BigDecimal(WdsbUtils.toAmountString(item.get("yjse"))));
			hjYbtse = hjYbtse.add(new BigDecimal(WdsbUtils.toAmountString(item.get("ybtse"))));
		}
		String hj_ysx	= NumberUtils.formatTwoDecimals("" + (hjYsx.doubleValue()));
		String hj_hdjsyj= NumberUtils.formatTwoDecimals("" + (hHjsyj.doubleValue()));
		String hj_ynse	= NumberUtils.formatTwoDecimals("" + (hjBqynse.doubleValue())); // 合计-应纳
		String hj_hdse	= NumberUtils.formatTwoDecimals("" + (hHdynse.doubleValue())); // 合计-核定税额
		String hj_jmse	= NumberUtils.formatTwoDecimals("" + (hjJme.doubleValue())); // 合计-减免
		String hj_jze	= NumberUtils.formatTwoDecimals("" + (hjJze.doubleValue()));
		String hj_yjse	= NumberUtils.formatTwoDecimals("" + (hjYjse.doubleValue()));
		String hj_ybtse	= NumberUtils.formatTwoDecimals("" + (hjYbtse.doubleValue()));
		totalYsx.setText(hj_ysx);
		totalHdjsyj.setText(hj_hdjsyj);
		totalBqynse.setText(hj_ynse);
		totalJme.setText(hj_jmse);
		totalJze.setText(hj_jze);
		totalYjse.setText(hj_yjse);
		totalBqybtse.setText(hj_ybtse);

		// The host keeps these hj_ keys alongside the skssqq and skssqz that goNext adds.
		activity.getTotalMap().put("hj_ysx", hj_ysx);
		activity.getTotalMap().put("hj_hdjsyj", hj_hdjsyj);
		activity.getTotalMap().put("hj_ynse", hj_ynse);
		activity.getTotalMap().put("hj_hdse", hj_hdse);
		activity.getTotalMap().put("hj_jmse", hj_jmse);
		activity.getTotalMap().put("hj_jze", hj_jze);
		activity.getTotalMap().put("hj_yjse", hj_yjse);
		activity.getTotalMap().put("hj_ybtse", hj_ybtse);
	}

	/**
	 * Fetches the relief choices for one row's item and sub-item codes over the displayed period,
	 * filters and caches them, then opens the picker. The selection logic is the same as on the
	 * cached path in bindItemView.
	 */
	private void queryJmxz(final Map<String, Object> tagMap,
		final TextView bqynse, final TextView jme, final TextView bqybtse, final TextView jmxz) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> temp = new HashMap<>();
		temp.put("djxh", nsrdjxx.getDjxh());
		temp.put("zsxmDm", "" + tagMap.get("zsxmDm"));
		temp.put("zspmDm", "" + tagMap.get("zspmDm"));
		temp.put("skssqq", this.startDateView.getText().toString());
		temp.put("skssqz", this.endDateView.getText().toString());
		temp.put("jmzlxDm", "");
		temp.put("ssjmxzDmRes", "");
		temp.put("swjgDm", nsrdjxx.getZgswjDm());
		// The XML is built before s and tranId are added, so only the query fields go into it.
		String xmlBuffer = XmlUtils.toXml(temp);
		temp.put("s", xmlBuffer);
		temp.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", temp, new ServiceResponseHandler(mActivity){
			@Override
			public void handleResult(Object object) {
				AnimDialogHelper.dismiss();
				// Cleared before parsing, so a reply without a list leaves the cache empty and the
				// next tap queries again.
				jmxzDialogList.clear();
				if (object != null) {
					Map<String, Object> map = (Map<String, Object>)object;
					if (map.containsKey("ssjmxzxxVO1List") && map.get("ssjmxzxxVO1List") != null) {
						List<Map<String, Object>> data = JSONUtils.getListValue((Map<String, Object>) map.get("ssjmxzxxVO1List"), "ssjmxzxxVO1lb");
						List<Map<String, Object>> list = new ArrayList<>();
						for (int i = 0; i < data.size(); i++) {
							// 转为控件可以识别的字段名
							data.get(i).put("code", data.get(i).get("ssjmxzDm"));
							data.get(i).put("text", data.get(i).get("ssjmxzmc"));
							// 排除这两种减免性质
							if (!(data.get(i).get("ssjmxzDm") + "").equals("0007049901")
								&& !(data.get(i).get("ssjmxzDm") + "").equals("0061129999")) {
								list.add(data.get(i));
							}
						}

						// Records which item code the cache belongs to, for the reuse check in
						// bindItemView.
						lastZsxmDm = tagMap.get("zsxmDm") + "";
						jmxzDialogList.addAll(list);
						PbUtils.showCallDmDialog(mActivity, "减免性质", jmxzDialogList, new CallDm() {
							@Override
							public void onPairSelected(final String code, final String name) {
								if ((tagMap.get("zsxmDm")+"").equals("10106") && code.equals("0005129999")) {
									String fourth = NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(NumberUtils.subtract2(
										NumberUtils.multiply2("" + tagMap.get("jsyj"), "" + tagMap.get("sl1")), periodMultiple * 240), tagMap.get("yjse")));

									String second = NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2("" + tagMap.get("jsyj"), "" + tagMap.get("sl1")));//应纳税额 = 应税 * 税率
									tagMap.put("ynse", second);
									tagMap.put("ybtse", Double.valueOf(fourth) < 0 ? "0.00" : fourth);
									tagMap.put("jmxzDm", code);
									tagMap.put("jmxzMc", name);
									tagMap.put("jmse", NumberUtils.formatTwoDecimals("" + (periodMultiple * 240)));
									bqybtse.setText(WdsbUtils.toAmountString("" + tagMap.get("ybtse")));
									jmxz.setText(WdsbUtils.toNonNullString("" + tagMap.get("jmxzMc")));
									jme.setText(WdsbUtils.toAmountString("" + tagMap.get("jmse")));
									bqynse.setText(WdsbUtils.toAmountString("" + tagMap.get("ynse")));
								} else {
									tagMap.put("jmse", "0.00");
									jme.setText("0.00");
								}
								tagMap.put("jmxzDm", code);
								tagMap.put("jmxzMc", name);
								jmxz.setText(name);
							}
						});
					} else {
						toast("未查询到减免性质");
					}
				} else {
					toast("未查询到减免性质");
				}
			}
		});
	}

	/**
	 * Starts two request paths side by side. One loads the names of the two preset relief codes.
	 * The other calls loadSwjgCodes, stores two parameter tables in JmxzBlGyUtils, looks up
	 * CS_YH_SWSXJMXZDZB rows for every code in cs_sb_phjmpzb, and translates names into that
	 * table. Only after all of that does it call queryTaxType.
	 */
	private void loadDictionaries() {
		DMUtils.queryDictListWithParams(mActivity, "dm_gy_ssjmxz", "ssjmxz_dm", Arrays.asList(new String[]{"0005129999", "0061042802"}), new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object anObject) {
				jmxzList = (List<Map<String, Object>>) anObject;
			}
		});
		JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
		DMUtils.queryDictsByNames(mActivity,
			new String[]{"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"},
			new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object anObject) {
				Map<String, Object> map = (Map<String, Object>) anObject;
				JmxzBlGyUtils.getInstance().setSwjgList((List<Map<String, Object>>) map.get("CS_GY_SSJMXZJMFDEDSLGX"));
				JmxzBlGyUtils.getInstance().setJmfdList((List<Map<String, Object>>) map.get("cs_sb_phjmpzb"));

				List<Map<String, Object>> phjmpzbList    = (List<Map<String, Object>>) map.get("cs_sb_phjmpzb");
				List<String> ssjmxzList = new ArrayList<>();
				// Every code listed in cs_sb_phjmpzb goes into the next lookup, in table order.
				for (Map<String, Object> item : phjmpzbList) {
					ssjmxzList.add("" + item.get("SSJMXZ_DM"));
				}

				DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", ssjmxzList,
					new CallbackWithObjectHandler
					(){
					@Override
					public void onCallback(Object anObject) {
						JmxzBlGyUtils.getInstance().setSsjmxzList((List<Map<String, Object>>) anObject);
						DMUtils.translateDictFields(mActivity,
							new String[]{"DM_GY_SSJMXZ"},
							new String[]{"SSJMXZ_DM"},
							new String[]{"SSJMXZ_DM"},
							new String[]{"SSJMXZ_MC"},
							phjmpzbList,
							new DMUtils.OnDmFinishListener() {
								@Override
								public void onFinish(Map<String, Object> map) {
									// Only a finished translation continues the chain; onFail does
									// nothing, so loading ends there on failure.
									queryTaxType();
								}

								@Override
								public void onFail(RemoteServiceInvokeError error, String errorMessage) {
								}
							});
					}
				});
			}
		});
	}


	@Override public void onDestroyView() {
		super.onDestroyView();
		// Releases the shared JmxzBlGyUtils instance that loadDictionaries fills and computeItems
		// reads, once this view is destroyed.
		JmxzBlGyUtils.getInstance().releaseInstance();
	}

	/**
	 * Linear search that compares each map's code with dmCode and returns the first match's text.
	 * An empty list or no match gives "".
	 */
	private String findDmText(String dmCode, List<Map<String, Object>> list ) {
		if (list.size() > 0) {
			for (Map<String, Object> item : list) {
				if (item.get("code").equals(dmCode)) {
					return item.get("text").toString();
				}
			}
		}
		return "";
	}
}
