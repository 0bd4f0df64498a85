/*
 * Runs the enterprise income tax return screen for assessed collection, where users pick a
 * monthly, quarterly or yearly period, see a form filled from the previous return, and submit. On
 * start it queries the taxpayer's filing frequency, which sets the period and starts
 * queryPriorReturn. fillForm then sets collectionMethod ("403", "404" or "402"), shows the
 * matching section and fills rates and prepaid tax. Text watchers recompute derived amounts
 * through calcIncomeMethod or calcCostMethod, and the shared isSetting flag stops those
 * programmatic writes from firing the watchers again. The create button validates the form and the
 * attachment data held in static fields of JmqysdshdzsActivity, then passes a PDF parameter map
 * and a submission XML string to JmqysdshdzsPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.SwitchButton;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.CgwgqyBean;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JmqysdshdzsFragment extends BaseFragment{
	@ViewInject(R.id.ll_sfsb_Month)
	private LinearLayout monthLayout;
	@ViewInject(R.id.tv_sfsb_Month)
	private TextView monthText;	
	@ViewInject(R.id.ll_sfsb_year)
	private LinearLayout yearLayout;
	@ViewInject(R.id.tv_sfsb_year)
	private TextView yearText;
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView startDateText;
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView endDateText;
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView declareDateText;
	/**
	 * fillForm shows exactly one of these two sections: yearly when isYear is true, monthly
	 * otherwise.
	 */
	@ViewInject(R.id.ll_ydsb) 
	AutoLinearLayout monthlyDeclareLayout;
	@ViewInject(R.id.ll_ndsb) 
	AutoLinearLayout yearlyDeclareLayout;
	/**
	 * Only one of the cost, assessed-amount and income sections is visible at a time; fillForm
	 * chooses it from the collection method code.
	 */
	@ViewInject(R.id.ll_cbfyzehdyssdl) 
	AutoLinearLayout costMethodLayout;
	@ViewInject(R.id.ll_hdynssde) 
	AutoLinearLayout assessedIncomeLayout;
	@ViewInject(R.id.ll_srzehdyssdl) 
	AutoLinearLayout incomeMethodLayout;
	@ViewInject(R.id.tv_xxwxqy) 
	TextView tvSmallProfitEnterprise;
	@ViewInject(R.id.et_qmcyrs)
	EditText etEndEmployeeCount;
	@ViewInject(R.id.tv_sshymx)
	TextView tvIndustry;
	@ViewInject(R.id.sb_sfjz)
	SwitchButton switchReduction;
	@ViewInject(R.id.et_zcze)
	EditText etTotalAssets;
	@ViewInject(R.id.et_cyrs)
	EditText etEmployeeCount;
	@ViewInject(R.id.et_cbfyze)
	EditText etCostTotal;
	/**
	 * Shows the rate as a percentage; its tag holds the decimal rate set by fillForm, which
	 * calcCostMethod and buildSummaryXml read.
	 */
	@ViewInject(R.id.tv_swjghdyssdl)
	TextView tvTaxRateCost;
	@ViewInject(R.id.tv_ynssde)
	TextView tvPayableIncomeCost;
	@ViewInject(R.id.tv_sl)
	TextView tvRate;
	@ViewInject(R.id.tv_ynsdse)
	TextView tvPayableTaxCost;
	@ViewInject(R.id.et_xxwlqyjmqysds)
	EditText etSmallProfitExemptTax;
	@ViewInject(R.id.tv_sjyjnsde)
	TextView tvActualPrepaidIncome;
	@ViewInject(R.id.tv_bqybtse)
	TextView tvCurrentRefundCost;
	@ViewInject(R.id.tv_swjghdynssde)
	TextView tvTaxAuthorityPayable;
	@ViewInject(R.id.et_srze)
	EditText etTotalIncome;
	@ViewInject(R.id.et_bzssr)
	EditText etNonTaxableIncome;
	@ViewInject(R.id.tv_mssr)
	TextView tvTaxExemptIncome;
	@ViewInject(R.id.et_gzlxsrmzqysds)
	EditText etBondInterestIncome;
	@ViewInject(R.id.et_mzqysds5)
	EditText etDividendExemptFive;
	@ViewInject(R.id.et_mzqysds6)
	EditText etShanghaiConnectDividend;
	@ViewInject(R.id.et_mzqysds7)
	EditText etShenzhenConnectHShareDividend;
	@ViewInject(R.id.et_mzqysds8)
	EditText etShenzhenConnectDividend;
	@ViewInject(R.id.et_mzqysds9)
	EditText etGovBondInterest;
	@ViewInject(R.id.tv_yssre)
	TextView tvTaxableRevenue;
	/**
	 * Same split as tvTaxRateCost: the percentage text is for display and the PDF, and the decimal
	 * tag feeds calcIncomeMethod and the submitted XML.
	 */
	@ViewInject(R.id.tv_yssdl)
	TextView tvTaxableRate;
	@ViewInject(R.id.tv_ynssde12)
	TextView tvPayableIncome;
	@ViewInject(R.id.tv_sl13)
	TextView tvRate13;
	@ViewInject(R.id.tv_ynsdse14)
	TextView tvPayableTax;
	@ViewInject(R.id.et_jmqysdse)
	EditText etExemptTax;
	@ViewInject(R.id.tv_sjyjsdse)
	TextView tvActualPrepaidTax;
	@ViewInject(R.id.tv_bqybtse17)
	TextView tvCurrentRefundTax;
	/**
	 * Read once when the fragment is constructed, so every request and XML field in this screen
	 * uses this snapshot of the taxpayer registration.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * collectionMethod is set only in fillForm; the create button and recalculate switch on it, so
	 * they depend on a prior-return query having succeeded. methodLabel is the readable method
	 * name written to the PDF.
	 */
	String collectionMethod,methodLabel;
	/**
	 * Period type passed to DateUtils: 0 when the filing frequency code is "06" (monthly) and 1
	 * when it is "08" (quarterly). The yearly tab passes 2 directly and does not change this
	 * field.
	 */
	private int stationType = 0;
	/**
	 * Chooses yearly or periodic rules in validation, calcDividendTax, the request flag and the
	 * XML and PDF fields.
	 */
	private Boolean isYear = false;
	/**
	 * Re-entrancy guard. Calculation methods and clearForm set it while they write field text, so
	 * watchers that see it true return without recomputing.
	 */
	private Boolean isSetting = false;

	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the inflater ignores attachToRoot and returns the inflated layout's
		// own root view.
		View v = inflater.inflate(R.layout.fragment_jmqysdshdzs, null, true);
		// Injection must come before initData, because initData and the listeners it binds use the
		// injected views.
		ViewUtils.inject(this, v);
		initData();
		return v;
	}
	
	//事件初始化
	@OnClick({R.id.tv_sfsb_skqq, R.id.ll_sfsb_Month, R.id.ll_sfsb_year, R.id.btn_create, R.id.iv_fbzs})
	public void initClick(View v){
		switch(v.getId()){
			case R.id.tv_sfsb_skqq:
				// After the user picks a date, pickStartDate recomputes both period bounds and
				// reloads the prior return.
				pickStartDate();
				break;
			case R.id.iv_fbzs://附表
				nextFragment(new JmqycgwgqyxxbgbFragment());
				break;
			case R.id.ll_sfsb_Month:
				// Monthly tab: restyles both tabs, leaves yearly mode, recomputes the period from
				// today with the current stationType, and reloads the prior return for that
				// period.
				Drawable mDrawableBack =mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
				monthLayout.setBackgroundDrawable(mDrawableBack);
				monthText.setTextColor(getResources().getColor(R.color.T6));
				yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				yearText.setTextColor(getResources().getColor(R.color.T2));
				isYear = false;
				setPeriod(DateUtils.getToday());
                queryPriorReturn();
                break;
			case R.id.ll_sfsb_year:
				yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
				yearText.setTextColor(getResources().getColor(R.color.T6));
				monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				monthText.setTextColor(getResources().getColor(R.color.T2));
				isYear = true;
				// Yearly tab: shifts today with DateUtils.addDate(today, 2, -1), then takes the
				// previous-period range of type 2, the same type pickStartDate uses in yearly
				// mode.
				String[] range = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(),2, -1),2); //pastYear
				startDateText.setText(range[0]);  //pastYear
				endDateText.setText(range[1]);//pastYear
                queryPriorReturn();
				break;
			case R.id.btn_create:
				if (isYear) {
					// formatNumber turns empty and unparseable text into "0.00", so this single
					// check rejects blank, zero and invalid entries alike.
					if (formatNumber(etTotalAssets.getText().toString()).equals("0.00")) {
						toast("请填写资产总额");
						return;
					}
					if(formatNumber(etEmployeeCount.getText().toString()).equals("0.00")){
						toast("请填写从业人数");
						return;
					}
				}else{
					if(formatNumber(etEndEmployeeCount.getText().toString()).equals("0.00")){
						toast("请填写期末从业人数");
						return;
					}
				}
				// Switching on a String throws when it is null, so collectionMethod must already
				// be set by fillForm. Code "402" has no case here and goes straight to the
				// attachment checks.
				switch (collectionMethod){
					case "403":
						if (formatNumber(etTotalIncome.getText().toString()).equals("0.00")) {
							toast("请填写第一行收入总额");
							return;
						}

						// Rows 2 and 4 to 9 only need to be non-empty here, so zero is accepted;
						// row 1 must be nonzero.
						if (TextUtils.isEmpty(etNonTaxableIncome.getText().toString())) {
							toast("请填写第二行不征税收入");
							return;
						}
						if (TextUtils.isEmpty(etBondInterestIncome.getText().toString())) {
							toast("请填写第四行国债利息收入免征企业所得税");
							return;
						}
						if (TextUtils.isEmpty(etDividendExemptFive.getText().toString())) {
							toast("请填写第五行符合条件的居民企业之间的股息、红利等权益性投资收益免征企业所得税");
							return;
						}
						if (TextUtils.isEmpty(etShanghaiConnectDividend.getText().toString())) {
							toast("请填写第六行通过沪港通投资且连续持有H股满12个月取得的股息红利所得免征企业所得税");
							return;
						}
						if (TextUtils.isEmpty(etShenzhenConnectHShareDividend.getText().toString())) {
							toast("请填写第七行通过深港通投资且连续持有H股满12个月取得的股息红利所得免征企业所得税");
							return;
						}
						if (TextUtils.isEmpty(etShenzhenConnectDividend.getText().toString())) {
							toast("请填写第八行通过深港通投资且连续持有H股满12个月取得的股息红利所得免征企业所得税");
							return;
						}
						if (TextUtils.isEmpty(etGovBondInterest.getText().toString())) {
							toast("请填写第九行取得的地方政府债券利息收入免征企业所得税");
							return;
						}
						if (TextUtils.isEmpty(etExemptTax.getText().toString())) {
							toast("请填写第十五行符合条件的小型微利企业减免企业所得税");
							return;
						}
						// 检查小型微利企业减免企业所得税
						if (AppSettings.getTargetCode().startsWith("10004")) {
							// Extra rule applied only when the target code starts with "10004":
							// when the reduction conditions hold, the typed row 15 amount must be
							// at least 15% of payable income.
							if (isYear) {
								// Yearly conditions: total assets at most 1000, employee count at
								// most 80 and the switch on. These are the same tests
								// calcDividendTax uses to decide whether the exemption applies.
								if (Double.valueOf(etTotalAssets.getText().toString()) <= 1000 && Double.valueOf(etEmployeeCount.getText().toString()) <= 80 && switchReduction.isChecked()) {
									Double minSdse = NumberUtils.multiply2(tvPayableIncome.getText().toString(),  Double.valueOf(0.15));
									if (Double.valueOf(formatNumber(etExemptTax.getText().toString())) < minSdse) {
										toast("西藏地区当满足条件时，第15行需要填写大于等于"+ minSdse+ "的金额");
										return;
									}
								}
							} else {
								// Monthly condition: small-profit flag "是" and payable income at
								// most 1,000,000, the same test calcDividendTax applies.
								if (tvSmallProfitEnterprise.getText().toString().equals("是") && Double.valueOf(tvPayableIncome.getText().toString()) <= 1000000) {
									Double minSdse = NumberUtils.multiply2(tvPayableIncome.getText().toString(),  Double.valueOf(0.15));
									if (Double.valueOf(formatNumber(etExemptTax.getText().toString())) < minSdse) {
										toast("西藏地区当满足条件时，第15行需要填写大于等于"+ minSdse+ "的金额");
										return;
									}
								}
							}
						}
						// The return must end with a positive amount due. A zero or negative row
						// 17 blocks submission.
						if (Double.valueOf(tvCurrentRefundTax.getText().toString()) <= 0) {
							toast("应补退税额小于等于0元");
							return;
						}
						break;
					case "404":
						// The cost method needs a nonzero cost total and a non-empty row 15. Its
						// 15% minimum and positive-balance rules mirror the income branch but use
						// the cost-section fields.
						if (formatNumber(etCostTotal.getText().toString()).equals("0.00")) {
							toast("请填写成本费用总额");
							return;
						}
						if (TextUtils.isEmpty(etSmallProfitExemptTax.getText().toString())) {
							toast("请填写第十五行符合条件的小型微利企业减免企业所得税");
							return;
						}
						// 检查小型微利企业减免企业所得税
						if (AppSettings.getTargetCode().startsWith("10004")) {
							if (isYear) {
								if (Double.valueOf(etTotalAssets.getText().toString()) <= 1000 && Double.valueOf(etEmployeeCount.getText().toString()) <= 80 && switchReduction.isChecked()) {
									Double minSdse = NumberUtils.multiply2(tvPayableIncomeCost.getText().toString(),  Double.valueOf(0.15));
									if (Double.valueOf(formatNumber(etSmallProfitExemptTax.getText().toString())) < minSdse) {
										toast("西藏地区当满足条件时，第15行需要填写大于等于"+ minSdse+ "的金额");
										return;
									}
								}
							} else {
								if (tvSmallProfitEnterprise.getText().toString().equals("是") && Double.valueOf(tvPayableIncomeCost.getText().toString()) <= 1000000) {
									Double minSdse = NumberUtils.multiply2(tvPayableIncomeCost.getText().toString(),  Double.valueOf(0.15));
									if (Double.valueOf(formatNumber(etSmallProfitExemptTax.getText().toString())) < minSdse) {
										toast("西藏地区当满足条件时，第15行需要填写大于等于"+ minSdse+ "的金额");
										return;
									}
								}
							}
						}
						if (Double.valueOf(tvCurrentRefundCost.getText().toString()) <= 0) {
							toast("应补退税额小于等于0元");
							return;
						}
						break;
				}
				// Attachment fields are kept in static fields of JmqysdshdzsActivity by the
				// attachment screen; each required one is checked in turn and the first empty one
				// stops the submission.
				if (TextUtils.isEmpty(JmqysdshdzsActivity.wgqymc_china)) {
					toast("附表-外国企业名称(中文)不能为空");
					return;
				}
				if (TextUtils.isEmpty(JmqysdshdzsActivity.szgnssbh)) {
					toast("附表-所在国纳税识别号不能为空");
					return;
				}
				if (TextUtils.isEmpty(JmqysdshdzsActivity.cld_china)) {
					toast("附表-成立地(中文)不能为空");
					return;
				}
				if (TextUtils.isEmpty(JmqysdshdzsActivity.cld_english)) {
					toast("附表-成立地(英文)不能为空");
					return;
				}
				if (TextUtils.isEmpty(JmqysdshdzsActivity.zyywlx)) {
					toast("附表-主营业务类型不能为空");
					return;
				}
				if (TextUtils.isEmpty(JmqysdshdzsActivity.bbrcgbl)) {
					toast("附表-报告人持股比例不能为空");
					return;
				}
				// The next screen receives both payloads: "sbbpdf" holds the map from
				// buildFormParams, cast to Serializable because it is a HashMap, and "sbbxml"
				// holds the submission XML.
				Bundle mBundle = new Bundle();
				Map<String, Object> pdfParams = buildFormParams();
				mBundle.putSerializable("sbbpdf", (Serializable) pdfParams);//pdf表单数据
				mBundle.putString("sbbxml", buildSubmitXml());//xml表单数据
				nextFragment(new JmqysdshdzsPdfFragment(), mBundle);
				break;
		}
	}
	
	private void initData(){
		declareDateText.setText(DateUtils.getToday());
		// The industry code is translated into its display name asynchronously; tvIndustry is
		// filled when the callback arrives and is later copied into the yearly PDF fields.
		DMUtils.queryDictValue(mActivity, "dm_gy_hy", "hy_dm", nsrdjxx.getHyDm(), new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object value) {
				tvIndustry.setText(value.toString());
			}
		});

		// 根据金额重新计算
		bindListeners();

		// Starts the chain: filing frequency query, then period, then queryPriorReturn, then
		// fillForm. Listeners are bound before this so the form is live once it is filled.
		queryTaxRecognition();

		// Row 15 can be typed only under this target code. Elsewhere it is read-only, and its
		// value always comes from calcDividendTax through calcIncomeMethod or calcCostMethod.
		if (AppSettings.getTargetCode().startsWith("10004")) {
			etExemptTax.setEnabled(true);
			etSmallProfitExemptTax.setEnabled(true);
		} else {
			etExemptTax.setEnabled(false);
			etSmallProfitExemptTax.setEnabled(false);
		}
	}

	/**
	 * Connects every input that affects the totals to a recalculation. Income-section inputs call
	 * calcIncomeMethod, cost inputs call calcCostMethod, and the shared inputs (switch, assets,
	 * employees) call recalculate, which picks one by method.
	 */
	private void bindListeners(){
		// 减免：符合条件的小型微利企业减免企业所得税 为0 点取消后，则该选项还是为“否”
		switchReduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the switch on asks for confirmation first: confirm recalculates with the
				// switch on, and cancel turns it off again, which runs this listener with false
				// and recalculates that way.
				if (isChecked) {
					AnimDialogHelper.alertConfirmCancelMessage(mActivity, "本指标若选择“是”，表明您单位从事的行业为国家限制的行业或禁止的行业。对于符合条件的小型微利企业，本指标选择“是”将不能享受小微企业优惠政策，请再确认您选择的项目！    确定  取消”\n" +
							"点确定后，“减：符合条件的小型微利企业减免企业所得税 ”为0 点取消后，则该选项还是为“否”", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog ad) {
							AnimDialogHelper.dismiss();
							recalculate();
						}
					},new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog ad) {
							switchReduction.setChecked(false);
							AnimDialogHelper.dismiss();
						}
					});
				} else {
					recalculate();
				}
			}
		});

		// DoubleTextWatcher's own handling runs first through super; the subclass only adds the
		// recalculation.
		etTotalAssets.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Blank text becomes "0" because calcDividendTax calls Double.valueOf on this
				// field, which fails on an empty string. The setText fires this watcher again with
				// "0", and that second pass recalculates.
				if(s.toString().equals("")){
					etTotalAssets.setText("0");
					return;
				}
				if (isSetting) return;
				recalculate();
			}
		});

		etEmployeeCount.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if(s.toString().equals("")){
					etEmployeeCount.setText("0");
					return;
				}
				if (isSetting) return;
				recalculate();
			}
		});

		// 按成本费用计算
		etCostTotal.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Any cost total edit reruns the whole cost chain, including overwriting row 15
				// with the computed exemption.
				super.afterTextChanged(s);
				if (isSetting) return;
				calcCostMethod();
			}
		});
		// Runs when row 15 itself is typed in the cost section. It repeats calcCostMethod's
		// arithmetic but keeps the user's exemption instead of calling calcDividendTax, and never
		// writes back to row 15.
		etSmallProfitExemptTax.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (isSetting) return;
				Double costTotal = Double.valueOf(formatNumber(etCostTotal.getText().toString()));
				Double taxRate = Double.valueOf(tvTaxRateCost.getTag().toString());
				// Income derived from cost: cost / (1 − rate) × rate. For example, cost 9000 and
				// rate tag 0.1 give 9000 / 0.9 × 0.1, about 1000.
				Double PayableIncome = costTotal / (1 - taxRate) * taxRate;
				Double payableTax = Double.valueOf(formatNumber(PayableIncome))
						* 0.25;
				Double exemptTax = Double.valueOf(formatNumber(etSmallProfitExemptTax.getText().toString()));
				Double priorTax = Double.valueOf(tvActualPrepaidIncome.getText().toString());
				Double currentTax = Double.valueOf(formatNumber(payableTax)) - Double.valueOf(formatNumber(exemptTax)) - priorTax;
				// Set before writing the results so that these setText calls do not start other
				// watchers' recalculations.
				isSetting = true;
				tvPayableIncomeCost.setText(formatNumber(PayableIncome));
				tvPayableTaxCost.setText(formatNumber(payableTax));
				tvCurrentRefundCost.setText(formatNumber(currentTax));
				isSetting = false;
			}
		});

		// 按收入总额计算
		etExemptTax.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Income-section counterpart of the row 15 watcher: it recomputes rows 3, 10, 12,
				// 14 and 17 from the typed exemption and leaves row 15 untouched.
				super.afterTextChanged(s);
				if (isSetting) return;
				Double total = Double.valueOf(formatNumber(etTotalIncome.getText().toString()));
				Double temporaryTaxFree = Double.valueOf(formatNumber(etNonTaxableIncome.getText().toString()));
				// Row 3 is the sum of rows 4, 5, 8 and 9, the same four fields calcIncomeMethod
				// adds.
				Double taxFree = Double.valueOf(formatNumber(etBondInterestIncome.getText().toString()))
						+ Double.valueOf(formatNumber(etDividendExemptFive.getText().toString()))
						+ Double.valueOf(formatNumber(etShenzhenConnectDividend.getText().toString()))
						+ Double.valueOf(formatNumber(etGovBondInterest.getText().toString()));
				Double revenue = total - temporaryTaxFree - taxFree;
				Double taxRate = Double.valueOf(tvTaxableRate.getTag().toString());
				Double PayableIncome = revenue * taxRate;
				Double payableTax = Double.valueOf(formatNumber(PayableIncome))
						* 0.25;// 税率
				Double exemptTax = Double.valueOf(formatNumber(etExemptTax.getText().toString()));
				Double priorTax = Double.valueOf(tvActualPrepaidTax.getText().toString());
				Double currentTax = Double.valueOf(formatNumber(payableTax)) - Double.valueOf(formatNumber(exemptTax)) - priorTax;
				isSetting = true;
				tvTaxExemptIncome.setText(formatNumber(taxFree));
				tvTaxableRevenue.setText(formatNumber(revenue));
				tvPayableIncome.setText(formatNumber(PayableIncome));
				tvPayableTax.setText(formatNumber(payableTax));
				tvCurrentRefundTax.setText(formatNumber(currentTax));
				isSetting = false;
			}
		});
		// Rows 1, 2, 4, 5, 8 and 9 each trigger a full income recalculation, which also replaces
		// row 15 with the computed exemption.
		etTotalIncome.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (isSetting)
					return;
				calcIncomeMethod();
			}
		});
		etNonTaxableIncome.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (isSetting)
					return;
				calcIncomeMethod();
			}
		});
		etBondInterestIncome.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (isSetting)
					return;
				calcIncomeMethod();
			}
		});
		etDividendExemptFive.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (isSetting)
					return;
				calcIncomeMethod();
			}
		});
		etShenzhenConnectDividend.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (isSetting)
					return;
				calcIncomeMethod();
			}
		});
		etGovBondInterest.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (isSetting)
					return;
				calcIncomeMethod();
			}
		});
	}
	/**
	 * Returns the small-profit reduction for a given taxable income: 15% when the period's
	 * conditions hold, otherwise 0. For example, in monthly mode with flag "是" and taxable income
	 * 1000, it returns 150.
	 */
	private Double calcDividendTax(Double taxable) {
		Double exemptTax = Double.valueOf(0);
		if(isYear){
			// Parses the asset and employee text directly. The watchers on those fields replace
			// blank text with "0", so the parse sees a number when the user clears the field.
			if (Double.valueOf(etTotalAssets.getText().toString()) <= 1000 && Double.valueOf(etEmployeeCount.getText().toString()) <= 80 && switchReduction.isChecked()) {
				exemptTax = Double.valueOf(taxable * 0.15);
			}
		}else {
			// In monthly mode the switch and the asset and employee fields are not considered;
			// only the flag from the prior return and the 1,000,000 ceiling matter.
			if (tvSmallProfitEnterprise.getText().toString().equals("是") && taxable <= 1000000) {
				exemptTax = Double.valueOf(taxable * 0.15);
			}
		}
		return exemptTax;
	}

	// 按成本费用总额
	private void calcCostMethod() {
		// Cost-method chain: cost total gives income, income gives tax at 25%, the exemption comes
		// from calcDividendTax, and the amount due is tax − exemption − prior prepaid tax (row
		// 16).
		Double costTotal = Double.valueOf(formatNumber(etCostTotal.getText().toString()));
		Double taxRate = Double.valueOf(tvTaxRateCost.getTag().toString());
		// Needs the decimal rate tag from fillForm; before that the tag is unset and toString on
		// it would fail.
		Double Income = costTotal / (1 - taxRate) * taxRate;

		// Income is rounded up to two decimals before taking 25%, so the tax follows the displayed
		// row 12 figure rather than the unrounded quotient.
		Double payableTax = Double.valueOf(formatNumber(Income)) * 0.25;
		Double smallProfitExempt = calcDividendTax(Income);
		Double priorTax = Double.valueOf(tvActualPrepaidIncome.getText().toString());
		// Required because setting etSmallProfitExemptTax below would otherwise run that field's
		// watcher and recompute again.
		isSetting = true; // 锁死事件
		tvPayableIncomeCost.setText(formatNumber(Income));
		tvPayableTaxCost.setText(formatNumber(payableTax));
		etSmallProfitExemptTax.setText(formatNumber(smallProfitExempt));

		// Uses the rounded tax and exemption, so row 17 matches the displayed rows: 250.00 −
		// 150.00 − 0 prepaid gives 100.00.
		Double refundTax = Double.valueOf(formatNumber(payableTax)) - Double.valueOf(formatNumber(smallProfitExempt)) - priorTax;
		tvCurrentRefundCost.setText(formatNumber(refundTax));
		isSetting = false; // 锁死事件
	}

	// 按收入总额
	private void calcIncomeMethod() {
		// Income-method chain: total − non-taxable (row 2) − exempt (row 3) gives revenue (row
		// 10); revenue × rate gives income (row 12); 25% of that gives tax (row 14); then subtract
		// the exemption (row 15) and prepaid tax (row 16) to get row 17.
		Double total = Double.valueOf(formatNumber(etTotalIncome.getText().toString()));
		Double temporaryTaxFree = Double.valueOf(formatNumber(etNonTaxableIncome.getText().toString()));
		Double taxFree = Double.valueOf(formatNumber(etBondInterestIncome.getText().toString()))
				+ Double.valueOf(formatNumber(etDividendExemptFive.getText().toString()))
				+ Double.valueOf(formatNumber(etShenzhenConnectDividend.getText().toString()))
				+ Double.valueOf(formatNumber(etGovBondInterest.getText().toString()));
		// For example, total 10000 with rows 2 to 9 at zero gives revenue 10000; rate tag 0.1
		// gives income 1000.00 and tax 250.00.
		Double revenue = total - temporaryTaxFree - taxFree;
		Double taxRate = Double.valueOf(tvTaxableRate.getTag().toString());
		Double PayableIncome = revenue * taxRate;

		Double payableTax = Double.valueOf(formatNumber(PayableIncome)) * 0.25;
		Double exemptTax = calcDividendTax(PayableIncome);
		Double priorTax = Double.valueOf(tvActualPrepaidTax.getText().toString());

		Double refundTax = Double.valueOf(formatNumber(payableTax)) - Double.valueOf(formatNumber(exemptTax)) - priorTax;
		// Set before writing so that updating etExemptTax does not run its watcher in the middle
		// of this calculation.
		isSetting = true; // 锁死事件
		tvTaxExemptIncome.setText(formatNumber(taxFree));
		tvTaxableRevenue.setText(formatNumber(revenue));
		tvPayableIncome.setText(formatNumber(PayableIncome));
		tvPayableTax.setText(formatNumber(payableTax));
		etExemptTax.setText(formatNumber(exemptTax));
		tvCurrentRefundTax.setText(formatNumber(refundTax));
		isSetting = false; // 锁死事件
	}

	/**
	 * Loads the previous return for the period shown in the date fields, with flag 1 in yearly
	 * mode and 0 otherwise. On success it rebuilds the form through fillForm, which clears it
	 * first.
	 */
	private void queryPriorReturn(){
		AnimDialogHelper.alertProgressMessage(mActivity);
		StringBuffer s = new StringBuffer();
		s.append("<sbjmqysdshdzsyjdsbjcsjcxVO><djxh>");
		s.append(nsrdjxx.getDjxh());
		s.append("</djxh><skssqq>");
		s.append(startDateText.getText().toString());
		s.append("</skssqq><skssqz>");
		s.append(endDateText.getText().toString());
		// The request is built as raw XML text; the period bounds are inserted exactly as shown on
		// screen.
		s.append("</skssqz><sbsxDm1>11</sbsxDm1><yzpzzlDm>BDA0611038</yzpzzlDm><sfyjdndsbDm>");
		s.append(isYear? "1" : "0");
		s.append("</sfyjdndsbDm></sbjmqysdshdzsyjdsbjcsjcxVO>");
		Map<String, Object> reqParams = new HashMap<String, Object>();
		reqParams.put("s", s.toString());
		reqParams.put("tranId", "SWZJ.HXZG.SB.JMQYHDZSQYSDSSBSQJKJHQQCS2018");
		// The progress dialog shown above is closed in both the result and error handlers.
		RemoteServiceInvoker.invokeService("D6666", reqParams, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> responseMap = (Map<String, Object>) result;
				if (responseMap != null) {
					// fillForm reads keys from this map directly, so it depends on this element
					// being in the response.
					Map<String, Object> priorMap = (Map<String, Object>) responseMap.get("sbQysdshdzsyjdndsbqtxxVO");	
					fillForm(priorMap);
            	}
			}
			
			@Override
            public void handleError(RemoteServiceInvokeError error, String errorInfo) {
				AnimDialogHelper.dismiss();
				// Error text is JSON; the message is read from result.error.message, the part
				// after its last colon is kept, and the final character is dropped.
				if(!TextUtils.isEmpty(errorInfo)){
					Map<String, Object> map = JSONUtils.parseMap(errorInfo);
					Map<String, Object> resultMap = (Map<String, Object>)map.get("result");
					Map<String, Object> errorMap = (Map<String, Object>)resultMap.get("error");
					String message = errorMap.get("message").toString();
					// For example, "a:b:应纳税所得额未申报]" splits into three parts; the last is
					// "应纳税所得额未申报]", trimming gives "应纳税所得额未申报", and that is shown as "上期未申报".
					String[] msgs = message.split(":");
					String msg = msgs[msgs.length-1];
					msg = msg.substring(0, msg.length()-1);
					if(msg.equals("应纳税所得额未申报")){
						msg = "上期未申报";
					}
					AnimDialogHelper.alertErrorMessage(mActivity, msg);
				}
			}
		});
	}

	/**
	 * Reads the taxpayer's filing-frequency code to set stationType and start the prior-return
	 * query. A missing grid or empty response shows an error instead.
	 */
	private void queryTaxRecognition() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		String s = " <djxh>" + nsrdjxx.getDjxh() + "</djxh><zsxmDm>10104</zsxmDm>";
		Map<String, Object> reqParams = new HashMap<String, Object>();
		reqParams.put("s", s);
		reqParams.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
		RemoteServiceInvoker.invokeService("D6666", reqParams, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				Map<String, Object> responseMap = (Map<String, Object>) result;
				if (responseMap != null) {
					Map<String, Object> grid = (Map<String, Object>) responseMap.get("sfzrdxxGrid");
					if(grid != null){
						List gridLbList = JSONUtils.getListValue(grid, "sfzrdxxGridlb");
						// Only the first row of the grid is used.
						String nsqxDm = (String)((Map) gridLbList.get(0)).get("nsqxDm");
						// Codes other than "06" and "08" leave stationType unchanged and trigger
						// no prior-return query, so the form stays unfilled.
						if (nsqxDm.equals("06")) {  //按月
							stationType = 0;
							setPeriod(DateUtils.getToday());
							 queryPriorReturn();
						} else if (nsqxDm.equals("08")) {  //按季
							stationType = 1;
							setPeriod(DateUtils.getToday());
                            queryPriorReturn();
						}
					} else {
						AnimDialogHelper.alertErrorMessage(mActivity, "没有税费种认定信息");
					}
				}else {
					AnimDialogHelper.alertErrorMessage(mActivity, "没有税费种认定信息");
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String errorInfo) {
				super.handleError(error, errorInfo);
			}
		});
	}
	/**
	 * 设置申报期
	 */
	private void setPeriod(String date){
		// Shifts the date with DateUtils.addDate(date, 2, -1) and takes the previous period of the
		// current stationType; both the initial load and the monthly tab go through here.
		String[] dates = DateUtils.getPreviousPeriodRange(DateUtils.addDate(date,2, -1), stationType);
		startDateText.setText(dates[0]);
		endDateText.setText(dates[1]);
	}

	/**
	 * Lets the user pick a date, then sets the period containing it: type 2 in yearly mode,
	 * stationType otherwise, then reloads the prior return.
	 */
	private void pickStartDate(){
		DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				if (isYear){
					String[] dates = DateUtils.getPeriodRange(serverTime, 2);
					startDateText.setText(dates[0]);
					endDateText.setText(dates[1]);
				} else {
					String[] dates = DateUtils.getPeriodRange(serverTime, stationType);
					startDateText.setText(dates[0]);
					endDateText.setText(dates[1]);
				}
				queryPriorReturn();
			}
		});
	}
	
	/**
	 * Resets every field, then configures the form for the collection method the server returned:
	 * which section is visible, the rate, and the prior prepaid amount. Codes other than the three
	 * cases leave all three sections as clearForm left them.
	 */
	private void fillForm(Map<String, Object> priorMap){
		clearForm();
		// This is the only assignment of collectionMethod, which recalculate, validation and both
		// builders depend on.
		collectionMethod = (String)priorMap.get("zsfsDm");
		switch (collectionMethod){
			case "403":
				methodLabel = "按收入总额核定应税所得率";
				assessedIncomeLayout.setVisibility(View.GONE);
				costMethodLayout.setVisibility(View.GONE);
				incomeMethodLayout.setVisibility(View.VISIBLE);
				// Display and tag come from the same "yssdl" value: a rate of 0.1 is shown as
				// "10.00%", while the tag keeps the decimal form for arithmetic and the XML.
				tvTaxableRate.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatOptionalDecimals((Object) FwjgxxUtils.getInstance().cleanString(priorMap.get("yssdl"))),100)) + "%");
				tvTaxableRate.setTag(NumberUtils.formatOptionalDecimals((Object) FwjgxxUtils.getInstance().cleanString(priorMap.get("yssdl")))); // 后台需要
				tvActualPrepaidTax.setText(FwjgxxUtils.getInstance().cleanString(priorMap.get("sqyjje")));
				break;
			case "404":
				methodLabel = "按成本费用总额核定应税所得率";
				assessedIncomeLayout.setVisibility(View.GONE);
				costMethodLayout.setVisibility(View.VISIBLE);
				incomeMethodLayout.setVisibility(View.GONE);
				tvTaxRateCost.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatOptionalDecimals((Object) FwjgxxUtils.getInstance().cleanString(priorMap.get("yssdl"))),100)) + "%");
				tvTaxRateCost.setTag(NumberUtils.formatOptionalDecimals((Object) FwjgxxUtils.getInstance().cleanString(priorMap.get("yssdl")))); // 后台需要
				tvActualPrepaidIncome.setText(FwjgxxUtils.getInstance().cleanString(priorMap.get("sqyjje")));
				break;
			case "402":
				methodLabel = "核定应纳所得税额";
				assessedIncomeLayout.setVisibility(View.VISIBLE);
				costMethodLayout.setVisibility(View.GONE);
				incomeMethodLayout.setVisibility(View.GONE);
				// For the assessed-amount method the server's amount is shown as is, formatted to
				// two decimals; buildSummaryXml submits it as both payable tax and amount due.
				String nhdsdse = FwjgxxUtils.getInstance().cleanString(priorMap.get("nhdsdse"));
				tvTaxAuthorityPayable.setText(formatNumber(nhdsdse));
				break;
		}
		if(isYear){
			yearlyDeclareLayout.setVisibility(View.VISIBLE);
			monthlyDeclareLayout.setVisibility(View.GONE);
		} else {
			yearlyDeclareLayout.setVisibility(View.GONE);
			monthlyDeclareLayout.setVisibility(View.VISIBLE);
		}
		// Server flag "1" shows "是", which turns on the monthly exemption test in calcDividendTax
		// and writes Y for sfsyxxwlqy in the XML; any other value shows "否".
		String snxwslq = FwjgxxUtils.getInstance().cleanString(priorMap.get("sfxwqybz"));
		if (snxwslq.equals("1")){
			tvSmallProfitEnterprise.setText("是");
		} else {
			tvSmallProfitEnterprise.setText("否");
		}
	}
	/**
	 * Zeroes every input and result so values from a previous period or method do not carry over;
	 * the rate tags are left as they were.
	 */
	private void clearForm(){
		// Keeps the watchers from recomputing while a series of fields is zeroed.
		isSetting = true;
		tvSmallProfitEnterprise.setText("");
		etEndEmployeeCount.setText("0");

		// The switch listener does not check isSetting, so turning off a checked switch here still
		// runs recalculate.
		switchReduction.setChecked(false);
		etTotalAssets.setText(formatNumber("0"));
		etEmployeeCount.setText("0");
		// 按成本费用计算
		etCostTotal.setText("0.00");
		tvTaxRateCost.setText(formatNumber("0") + "%");
		tvPayableIncomeCost.setText(formatNumber("0"));
		tvPayableTaxCost.setText(formatNumber("0"));
		etSmallProfitExemptTax.setText(formatNumber("0"));
		tvActualPrepaidIncome.setText(formatNumber("0"));
		tvCurrentRefundCost.setText(formatNumber("0"));
		// 按核定应纳所得额
		tvTaxAuthorityPayable.setText(formatNumber("0"));
		// 按收入总额
		etTotalIncome.setText(formatNumber("0"));
		etNonTaxableIncome.setText(formatNumber("0"));
		tvTaxExemptIncome.setText(formatNumber("0"));
		etBondInterestIncome.setText(formatNumber("0"));
		etDividendExemptFive.setText(formatNumber("0"));
		etShanghaiConnectDividend.setText(formatNumber("0"));
		etShenzhenConnectHShareDividend.setText(formatNumber("0"));
		etShenzhenConnectDividend.setText(formatNumber("0"));
		etGovBondInterest.setText(formatNumber("0"));
		tvTaxableRevenue.setText(formatNumber("0"));
		tvTaxableRate.setText(formatNumber("0") + "%");
		tvPayableIncome.setText(formatNumber("0"));
		tvPayableTax.setText(formatNumber("0"));
		etExemptTax.setText(formatNumber("0"));
		tvActualPrepaidTax.setText(formatNumber("0"));
		tvCurrentRefundTax.setText(formatNumber("0"));
		isSetting = false;
	}
		/*
		 *  该部分用于生成PDF
		 */
		private Map<String, Object> buildFormParams() {
			// Keys are the PDF template's field names. Common header fields come first, then
			// fields for yearly or monthly mode, then the rows for the collection method.
			Map<String, Object> param = new HashMap<>();
			param.put("sblx", "正常申报");
			param.put("sbrq", DateUtils.getToday());
			param.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
			param.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
			param.put("skssqq", startDateText.getText().toString());
			param.put("skssqz", endDateText.getText().toString());
			param.put("sfydndsb", isYear? "是" : "否");
			param.put("hdzsfs", methodLabel);
			// Yearly mode reports industry, employees, the switch as 是/否 and total assets; monthly
			// mode reports the small-profit flag and end-of-period employees instead.
			if(isYear){
				param.put("sshy", tvIndustry.getText().toString());
				param.put("cyrs", etEmployeeCount.getText().toString());
				param.put("xzjzhy", switchReduction.isChecked() ? "是" : "否");
				param.put("zcze", etTotalAssets.getText().toString());
			} else {
				param.put("xxwlqy", tvSmallProfitEnterprise.getText().toString());
				param.put("qmcyrs", etEndEmployeeCount.getText().toString());
			}

			// 三种计算方式的各自的数据
			switch (collectionMethod){
				// Rows 1 to 17 are copied from the screen text, so rate rows carry their "%"
				// display strings.
				case "403": //按收入总额
					param.put("form1", etTotalIncome.getText().toString());
					param.put("form2", etNonTaxableIncome.getText().toString());
					param.put("form3", tvTaxExemptIncome.getText().toString());
					param.put("form4", etBondInterestIncome.getText().toString());
					param.put("form5", etDividendExemptFive.getText().toString());
					param.put("form6", etShanghaiConnectDividend.getText().toString());
					param.put("form7", etShenzhenConnectHShareDividend.getText().toString());
					param.put("form8", etShenzhenConnectDividend.getText().toString());
					param.put("form9", etGovBondInterest.getText().toString());
					param.put("form10", tvTaxableRevenue.getText().toString());
					param.put("form11", tvTaxableRate.getText().toString());
					param.put("form12", tvPayableIncome.getText().toString());
					param.put("form13", tvRate13.getText().toString());
					param.put("form14", tvPayableTax.getText().toString());
					param.put("form15", etExemptTax.getText().toString());
					param.put("form16", tvActualPrepaidTax.getText().toString());
					param.put("form17", tvCurrentRefundTax.getText().toString());
					break;
				// The cost method fills only rows 10 to 17, reusing those numbers for the
				// cost-section values.
				case "404": //按成本费用总额
					param.put("form10", etCostTotal.getText().toString());
					param.put("form11", tvTaxRateCost.getText().toString());
					param.put("form12", tvPayableIncomeCost.getText().toString());
					param.put("form13", tvRate.getText().toString());
					param.put("form14", tvPayableTaxCost.getText().toString());
					param.put("form15", etSmallProfitExemptTax.getText().toString());
					param.put("form16", tvActualPrepaidIncome.getText().toString());
					param.put("form17", tvCurrentRefundCost.getText().toString());
					break;
				// The assessed-amount method fills only row 17, with the assessed tax.
				case "402": //核定应纳所得
					param.put("form17", tvTaxAuthorityPayable.getText().toString());
					break;
			}

			param.put("fddbr", nsrdjxx.getFddbrxm());
			param.put("qzrq", DateUtils.getToday());
			param.put("tbrq", DateUtils.getToday());
			param.put("sfdlsb", "否");
			param.put("zgswjg", nsrdjxx.getZgswjmc());  //征收机构取主管税务机关
			// The field map is wrapped as {"form": fields}, converted to XML by XmlUtils, and
			// placed under "params" next to the template's formId.
			Map<String, Object> sbbParam = new HashMap<String, Object>();
			sbbParam.put("form", param);
			Map<String, Object> pdfParam = new HashMap<String, Object>();
			pdfParam.put("formId", "QYSDSHDZS20181127001");
			pdfParam.put("params", XmlUtils.toXml(sbbParam));
			return pdfParam;
		}

		/*
		 *  该部分用于生成XML
		 */
		private String buildSubmitXml() {
			// 附表：居民企业参股外国企业信息报告表
			String attachmentXml = " <jmqycgwgqyxxbgbGrid><jmqycgwgqyxxbgbGridlb><bgrxxForm><qymc>" + escapeXml(JmqysdshdzsActivity.qymc)
					+ "</qymc><nssbh>" + escapeXml(JmqysdshdzsActivity.nsrsbh) + "</nssbh></bgrxxForm><btzwgqyxxForm><wgqyzwmc>"
					+ escapeXml(JmqysdshdzsActivity.wgqymc_china) + "</wgqyzwmc><wgqyzwcld>" + escapeXml(JmqysdshdzsActivity.cld_china)
					+ "</wgqyzwcld><wgqywwmc>" + escapeXml(JmqysdshdzsActivity.wgqymc_english) + "</wgqywwmc><wgqywwcld>"
					+ escapeXml(JmqysdshdzsActivity.cld_english) + "</wgqywwcld><szgnssbh>" + escapeXml(JmqysdshdzsActivity.szgnssbh)
					+ "</szgnssbh><zyywlx>" + escapeXml(JmqysdshdzsActivity.zyywlx) + "</zyywlx><bgrcgbl>"
					+ escapeXml(JmqysdshdzsActivity.bbrcgbl) + "</bgrcgbl></btzwgqyxxForm><ybjqgfdqtgdGrid>" + buildShareholderXml()
					+ "</ybjqgfdqtgdGrid><zgjmgrdrwgqygghdsqkGrid>" + buildStaffXml() + "</zgjmgrdrwgqygghdsqkGrid><bgrsgwgqygfqkGrid>"
					+ buildAcquisitionXml() + "</bgrsgwgqygfqkGrid><bgrczwgqygfqkGrid>" + buildDisposalXml()
					+ "</bgrczwgqygfqkGrid></jmqycgwgqyxxbgbGridlb></jmqycgwgqyxxbgbGrid>";
			// The submission consists of empty placeholder grids, the main return form, the
			// attachment XML built above, and a trailer carrying djxh. Attachment values pass
			// through escapeXml; the main form's values are inserted as they are.
			StringBuilder sb = new StringBuilder();
			sb.append(  "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid><jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid><yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid>"
							+"<qysdshdzsSbbdxxVO  xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\">\n"
									+ "<qysdshdzsyjdndsb><nsrxxFrom><nsrsbh>"
										+ nsrdjxx.getNsrsbh()
								+ "</nsrsbh><nsrmc>"
										+ nsrdjxx.getNsrmc()
								+ "</nsrmc><skssqq>"
										+ startDateText.getText().toString()
								+ "</skssqq><skssqz>"
										+ endDateText.getText().toString()
								+ "</skssqz><sbsxDm1>11</sbsxDm1><zsfsDm>" + collectionMethod + "</zsfsDm><sbrq1>"
										+ DateUtils.getToday()
								+ "</sbrq1><sfyjdndsbDm>"
										+ (isYear? "1" : "0")
								+ "</sfyjdndsbDm></nsrxxFrom>"
								+ "<qysdsyddhndnssbbblFrom><yjdndsbbj>" + (isYear? "1" : "0") + "</yjdndsbbj><zsfsDm>" + collectionMethod + "</zsfsDm>"
								+ "<qycyrsQnpjrs>"
									 + (collectionMethod.equals("403") ? etEmployeeCount.getText().toString() : "0.00")
								+ "</qycyrsQnpjrs>"
								+ "<sfsyxxwlqy>"
										+ (tvSmallProfitEnterprise.getText().toString().equals("是") ? "Y" : "N")
								+ "</sfsyxxwlqy>"
								+ "<srzeLj>"
                                        + (collectionMethod.equals("403") ? etTotalIncome.getText().toString() : "0.00")
								+ "</srzeLj>"
								+ "<gzlxsrLj>"
                                        + (collectionMethod.equals("403") ? etBondInterestIncome.getText().toString() : "0.00")
								+ "</gzlxsrLj>"
								+ "<fddbr>"
										+ nsrdjxx.getFddbrxm()
								+ "</fddbr>"
								+ "<dlsbzjjg></dlsbzjjg><uuid></uuid>"
								+ "<pzxh></pzxh>"
								+ "<qmcyrs>"
                                        + (collectionMethod.equals("404") ? etEndEmployeeCount.getText().toString() : "0.00")
								+ "</qmcyrs>"
								+ "<dfzfzqlxsrLj>"
                                        + (collectionMethod.equals("403") ? etGovBondInterest.getText().toString() : "0.00")
								+ "</dfzfzqlxsrLj>"
								+ "<kjzg></kjzg>"
								+ "<zczeQnpjs>"
										+ (isYear? etTotalAssets.getText().toString() : "0.00")
								+ "</zczeQnpjs>"
								+ "<mssrLj>"
										+ (collectionMethod.equals("403") ? tvTaxExemptIncome.getText().toString() : "0.00")
								+ "</mssrLj>"
								+ "<bzssrLj>"
										+ (collectionMethod.equals("403") ? etNonTaxableIncome.getText().toString() : "0.00")
								+ "</bzssrLj>" + "<jbr></jbr>" + "<sbuuid></sbuuid>" + "<fddbrqzrq></fddbrqzrq>"
								+ "<kjzgtbrq></kjzgtbrq>" + "<slr></slr>" + "<lrrq></lrrq>"
								+ "<jmqyzjgxhlqysyLj>"
                                    + (collectionMethod.equals("403") ? etDividendExemptFive.getText().toString() : "0.00")
								+ "</jmqyzjgxhlqysyLj>"
								+ "<jbrzyzjhm></jbrzyzjhm>" + "<slrq></slrq>"
								+ "<hyDm>"
										+ nsrdjxx.getHyDm()
								+ "</hyDm>" + "<gjxzhjzhy>"
										+ (switchReduction.isChecked() ? "1" : "0") + "</gjxzhjzhy>"
								+ "<sl1>0.25</sl1>" + "<dlsbrq></dlsbrq>" + "<zgswjgmc>"
										+ nsrdjxx.getZgswjmc()
								+ "</zgswjgmc>" + "<sgttzgxhlsdmzqysdsLj>"
                                        + (collectionMethod.equals("403") ? etShanghaiConnectDividend.getText().toString() : "0.00")
								+ "</sgttzgxhlsdmzqysdsLj>"
								+ "<zqjjzqddsymzqysdsLj>"
                                        + (collectionMethod.equals("403") ? etShenzhenConnectDividend.getText().toString() : "0.00")
								+ "</zqjjzqddsymzqysdsLj>"
								+ "<hgttzgxhlsdmzqysdsLj>"
                                    + (collectionMethod.equals("403") ? etShenzhenConnectHShareDividend.getText().toString() : "0.00")
								+ "</hgttzgxhlsdmzqysdsLj>"

								+ buildSummaryXml()
								+ "</qysdsyddhndnssbbblFrom>                </qysdshdzsyjdndsb>\n"
								+ attachmentXml
								+ "            </qysdshdzsSbbdxxVO>\n"
								+ "<sbSBbcTjqtxxVO><djxh>"
										+ nsrdjxx.getDjxh()
								+ "</djxh><zxbztzsuuid/><qzdbz/><scenceCs/><hyDm/><xzqhszDm/>"
								+ "<jdxzDm/><zgswskfjDm/><sfyczb/></sbSBbcTjqtxxVO>");
			// Fields that do not belong to the current method are sent as "0.00"; the tax rate sl1
			// is always 0.25, matching the factor in the calculations.
			return sb.toString();
		}

	/**
	 * Returns the summary tags for the current method, placed inside the main form. With no
	 * matching case the result is null, which the concatenation in buildSubmitXml writes as the
	 * text "null".
	 */
	private String buildSummaryXml(){
		String tag = null;
		switch (collectionMethod){
			case "403": // 按收入总额核定
				tag = "<yssrehcbfyzeLj>" + tvTaxableRevenue.getText().toString() + "</yssrehcbfyzeLj>"
						+ "<yyjsdseLj>" + tvActualPrepaidTax.getText().toString() + "</yyjsdseLj>"
						+ "<ynsdseLj>" + tvPayableTax.getText().toString() + "</ynsdseLj>"
						+ "<ynssdeLj>" + tvPayableIncome.getText().toString() + "</ynssdeLj>"
						+ "<fhtjxxwlqyjmsdseLj>" + etExemptTax.getText().toString() + "</fhtjxxwlqyjmsdseLj>"
						+ "<swjghdyssdl>" + tvTaxableRate.getTag().toString() + "</swjghdyssdl>"
						+ "<ybtsdseLj>" + tvCurrentRefundTax.getText().toString() + "</ybtsdseLj>";
				break;
			case "404": // 按成本费用总额核定
				tag = "<yssrehcbfyzeLj>" + etCostTotal.getText().toString() + "</yssrehcbfyzeLj>"
						+ "<yyjsdseLj>" + tvActualPrepaidIncome.getText().toString() + "</yyjsdseLj>"
						+ "<ynsdseLj>" + tvPayableTaxCost.getText().toString() + "</ynsdseLj>"
						+ "<fhtjxxwlqyjmsdseLj>" + etSmallProfitExemptTax.getText().toString() + "</fhtjxxwlqyjmsdseLj>"
						+ "<ynssdeLj>" + tvPayableIncomeCost.getText().toString() + "</ynssdeLj>"
						+ "<swjghdyssdl>" + tvTaxRateCost.getTag().toString() + "</swjghdyssdl>"
						+ "<ybtsdseLj>" + tvCurrentRefundCost.getText().toString() + "</ybtsdseLj>";
				break;
			// Only the assessed amount is sent, as both ynsdseLj and ybtsdseLj; every other
			// summary value is fixed at "0.00".
			case "402": // 按核定应纳所得额申报
				tag = "<yssrehcbfyzeLj>0.00</yssrehcbfyzeLj>"
						+ "<yyjsdseLj>0.00</yyjsdseLj>"
						+ "<ynsdseLj>" + tvTaxAuthorityPayable.getText().toString() + "</ynsdseLj>"
						+ "<ynssdeLj>0.00</ynssdeLj>"
						+ "<fhtjxxwlqyjmsdseLj>0.00</fhtjxxwlqyjmsdseLj>"
						+ "<swjghdyssdl>0.00</swjghdyssdl>"
						+ "<ybtsdseLj>" + tvTaxAuthorityPayable.getText().toString() + "</ybtsdseLj>";
				break;
		}
		return tag;
	}

	/**
	 * Produces one row per entry in the attachment's shareholder list, or "" when the list is
	 * empty.
	 */
	private String buildShareholderXml(){
		StringBuffer sb = new StringBuffer();
		List gdList = JmqysdshdzsActivity.gdmxList;
		if (gdList.size() > 0) {
			for (int i = 0; i < gdList.size(); i++) {
				sb.append("<ybjqgfdqtgdGridlb>");
				sb.append("<cggdzwmc>" + escapeXml(((CgwgqyBean.GdmxBean) gdList.get(i)).getCggdmxChina()) + "</cggdzwmc>");
				sb.append("<cggdwwmc>" + escapeXml(((CgwgqyBean.GdmxBean) gdList.get(i)).getCggdmxEnglish()) + "</cggdwwmc>");
				sb.append("<jzdhcldzw>" + escapeXml(((CgwgqyBean.GdmxBean) gdList.get(i)).getJzdhcldChina()) + "</jzdhcldzw>");
				sb.append("<jzdhcldww>" + escapeXml(((CgwgqyBean.GdmxBean) gdList.get(i)).getJzdhcldEnglish()) + "</jzdhcldww>");
				// The equity type is converted to a code by mapEquityType instead of being
				// escaped; the other values go through escapeXml.
				sb.append("<cglx>" + mapEquityType(((CgwgqyBean.GdmxBean) gdList.get(i)).getCgblDetail()) + "</cglx>");
				sb.append("<cgbl>" + escapeXml(((CgwgqyBean.GdmxBean) gdList.get(i)).getCgbl()) + "</cgbl>");
				// Slashes in the date become dashes; a null date would throw before escapeXml
				// runs.
				sb.append("<qyfeqsrq>" + escapeXml(((CgwgqyBean.GdmxBean) gdList.get(i)).getDd10qsrq().replaceAll("/","-")) + "</qyfeqsrq>");
				sb.append("</ybjqgfdqtgdGridlb>");
			}
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * Produces one row per entry in the attachment's staff list, writing each bean getter to a
	 * fixed tag in the order shown.
	 */
	private String buildStaffXml(){
		StringBuffer sb = new StringBuffer();
		List<CgwgqyBean.JmmxBean> jmList = JmqysdshdzsActivity.jmmxList;
		if (jmList.size() > 0) {
			for (CgwgqyBean.JmmxBean d: jmList) {
				sb.append("<zgjmgrdrwgqygghdsqkGridlb>");
				sb.append("<zgmjgrxm>" + escapeXml(d.getCode()) + "</zgmjgrxm>");
				sb.append("<zgjnczd>" + escapeXml(d.getName()) + "</zgjnczd>");
				sb.append("<sfzjlx>" + escapeXml(d.getRate()) + "</sfzjlx>");
				sb.append("<sfzjhm>" + escapeXml(d.getType()) + "</sfzjhm>");
				sb.append("<zw>" + escapeXml(d.getRemark()) + "</zw>");
				sb.append("<rzrqq>" + escapeXml(d.getStartDate().replaceAll("/","-")) + "</rzrqq>");
				sb.append("<rzrqz>" + escapeXml(d.getEndDate().replaceAll("/","-")) + "</rzrqz>");
				sb.append("</zgjmgrdrwgqygghdsqkGridlb>");
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Produces one row per share-acquisition entry, with the date's slashes changed to dashes and
	 * the type code from mapEquityType.
	 */
	private String buildAcquisitionXml(){
		StringBuffer sb = new StringBuffer();
		List<CgwgqyBean.SgwgqymxBean> wgList = JmqysdshdzsActivity.sgwgqygfmxList;
		if (wgList.size() > 0) {
			for (CgwgqyBean.SgwgqymxBean d: wgList) {
				sb.append("<bgrsgwgqygfqkGridlb>");
				sb.append("<bsggflx>" + mapEquityType(d.getCode()) + "</bsggflx>");
				sb.append("<jyrq>" + escapeXml(d.getName().replaceAll("/","-")) + "</jyrq>");
				sb.append("<sgfs>" + escapeXml(d.getType()) + "</sgfs>");
				sb.append("<sgqbgrzwgqycgfe>" + escapeXml(d.getAmount()) + "</sgqbgrzwgqycgfe>");
				sb.append("<sghbgrzwgqycgfe>" + escapeXml(d.getRemark()) + "</sghbgrzwgqycgfe>");
				sb.append("</bgrsgwgqygfqkGridlb>");
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Produces one row per share-disposal entry. Unlike the other builders, this one turns dashes
	 * in the date into slashes.
	 */
	private String buildDisposalXml(){
		StringBuffer sb = new StringBuffer();
		List<CgwgqyBean.CzwgqymxBean> czList = JmqysdshdzsActivity.czwgqygfmxList;
		if (czList.size() > 0) {
			for (CgwgqyBean.CzwgqymxBean d: czList) {
				sb.append("<bgrczwgqygfqkGridlb>");
				sb.append("<bczgflx>" + mapEquityType(d.getCode()) + "</bczgflx>");
				sb.append("<czrq>" + escapeXml(d.getName().replaceAll("-","/")) + "</czrq>");
				sb.append("<czfs>" + escapeXml(d.getType()) + "</czfs>");
				sb.append("<czqbgrzwgqycgfe>" + escapeXml(d.getAmount()) + "</czqbgrzwgqycgfe>");
				sb.append("<czhbgrzwgqycgfe>" + escapeXml(d.getRemark()) + "</czhbgrzwgqycgfe>");
				sb.append("</bgrczwgqygfqkGridlb>");
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * String.valueOf turns null into the text "null"; htmlEncode then escapes the XML-special
	 * characters, so a name containing "&" goes out as "&amp;".
	 */
	private static String escapeXml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * "有表决权股份" maps to "1", any other non-empty text to "2", and an empty string to "".
	 */
	private String mapEquityType(String typeName){
		if(!typeName.isEmpty()){
			if (typeName.equals("有表决权股份")) {
				return "1";
			}
			return "2";
		}
		return "";
	}
	
	
	/**
	 * Used by the inputs shared by both sections. Method "402" and an unknown method recompute
	 * nothing.
	 */
	private void recalculate() {  // 按征收方式重新计算
		if (collectionMethod.equals("403")) {
			calcIncomeMethod();
		} else if (collectionMethod.equals("404")) {
			calcCostMethod();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time this fragment becomes visible again it hides the activity's R.id.my image.
		if (!hidden) {
			ImageView riView = (ImageView) mActivity.findViewById(com.zaldavan.gxydbs.R.id.my);
			riView.setVisibility(View.GONE);
		}
	}

	/**
	 * 保留两位小数，非法值返回 0.00
	 */
	public static String formatNumber(Object num) {
		// RoundingMode.UP 只要后面的小数有值 就+1
		try {
			// Any non-numeric input is caught by the exception handler, so callers can pass raw
			// EditText text or Double values.
			if(StringUtils.isEmpty(num)){
				return "0.00";
			}
			// Scale 2 with RoundingMode.UP rounds away from zero: "1.231" gives "1.24", "-1.231"
			// gives "-1.24", "12" gives "12.00", and "abc" falls to the catch and gives "0.00".
			BigDecimal bigDecimal = new BigDecimal(num.toString()).setScale(2, RoundingMode.UP);
			return bigDecimal.toString();
		}catch (Exception e){
			return "0.00";
		}
	}
}
