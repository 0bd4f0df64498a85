/*
 * Drives a screen where a fixed-assessment taxpayer reviews and files the taxes for one period.
 * After the view is built, two server chains run side by side. One loads reduction-code
 * dictionaries and builds the reduction-ratio list. The other reads the filing-frequency
 * registration to pick monthly or quarterly periods, checks the taxpayer's qualification, fetches
 * the period's assessment rows and fills both the assessed and the declared columns. The bottom
 * button works in two steps: the first press recalculates the declared taxes from the entered
 * income, and the second press opens the PDF fragment with a Bundle of the results. The fields
 * months, dateIndex, isJS and the amounts already paid are shared by these steps and must be set
 * in that order.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdesbbNX;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.dqdezxsbnew.DqdezxsbNewPdfFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定期定额户自行申报
 */
public class Dqdesbb_NX_Fragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Index passed to the period-range helpers; getSelectDatas sets it to 0 for monthly and 1 for
	 * quarterly, and goNextStep forwards it to the next fragment.
	 */
	private int dateIndex = 1;
	/**
	 * Number of months in the tax period, 1 or 3, and the multiplier for the per-month thresholds
	 * used below (3000 per month, 30000 or 90000 for income tax, and 240 per month of income-tax
	 * relief); it defaults to quarterly until getSelectDatas answers.
	 */
	private int months = 3;
	private TextView tv_skqq; // 纳税期限起
	private TextView tv_skqz; // 纳税期限止
	private TextView tv_sbrq; // 申报日期
	private TextView tv_hdsr; // 核定收入
	private TextView tv_hdse; // 核定税额总计
	private TextView tv_hdse_grsds;// 个人所得税
	private TextView tv_hdse_czwhjss;// 城市维护建设税
	private TextView tv_hdse_jyffj;// 教育费附加
	private TextView tv_hdse_dfjyffj;// 地方教育费附加
	private TextView tv_hdse_whsyjszxsr;// 文化事业建设费

	private EditText et_sbsr; // 申报收入
	private EditText tv_fjs_sbsr; // 附加税申报收入 城建税计算依据
	private TextView tv_sbse; // 申报税额总计
	private LinearLayout ll_sbse_mx;// 申报税额明细
	private TextView tv_sbse_grsds;// 个人所得税
	private TextView tv_sbse_czwhjss;// 城市维护建设税
	private TextView tv_sbse_jyffj;// 教育费附加
	private TextView tv_sbse_dfjyffj;// 地方教育费附加
	private TextView tv_sbse_whsyjszxsr;// 文化事业建设费

	private Button btn_xyb;// 下一步

	private ImageView iv_hdse;
	private ImageView iv_sbse;
	private LinearLayout ll_hdse_mx;// 核定

	private String djxh;// 登记序号
	private String currentDate;
	private TextView tv_sbse_jmxzzl;// 减免性质
	private TextView tv_sbse_gsjme;// 公式减免额
	private TextView tv_sbse_cswhjssjze;// 城市维护建设税减征总额
	private TextView tv_sbse_jyfjjmxz;// 教育费附加减免性质
	private TextView tv_sbse_jyfjjme;// 教育费附加减免额;
	private TextView tv_sbse_jyfjjze;// 教育费附加减征总额
	private TextView tv_sbse_dfjyfjjmxz;// 地方教育费附加减免性质
	private TextView tv_sbse_dfjyfjjme;// 地方教育费附加减免额
	private TextView tv_sbse_dfjyfjjze;// 地方教育费附加减征总额
	private TextView tv_sbse_sljsmxz;// 水利基金减免性质
	private TextView tv_sbse_sljsjme;// 水利基金减免额
	private LinearLayout ll_hdse_lbzs;
	/**
	 * Expand state of the assessed-tax detail panel; true means the next tap will open it.
	 */
	private Boolean turnOnFlag = true;// 开关
	private LinearLayout ll_sbsr_lbzs;
	/**
	 * Same expand state for the declared-tax detail panel.
	 */
	private Boolean turnOnFlag1 = true;
	private ImageView iv_sb;

	/**
	 * Assessment rows for the current period from getSelect, one map per tax item keyed by zsxmDm;
	 * setValues reads them and goNextStep passes them on unchanged.
	 */
	private List<Map<String, Object>> sbxxList = new ArrayList<Map<String, Object>>();
	private TextView tv_jmsdm;// 减免事项代码
	private TextView tv_jzbl;// 减征比例

	/**
	 * Rows of the cs_sb_phjmpzb dictionary; their SSJMXZ_DM codes drive the follow-up dictionary
	 * query and get translated to names in getTaxes.
	 */
	private List<Map<String, Object>> mapList;
	/**
	 * Reduction entries built by getJMXZ_DMValues, one per tax item that has a phjzbl ratio;
	 * entries are only appended, so this list relies on getTaxes running once.
	 */
	private ArrayList<Map<String, Object>> jzblList = new ArrayList<Map<String, Object>>();

	private String jsyj;// 核定收入
	private String jsbz;
	private String sl;// 个人所得税税率
	/**
	 * Rate applied to the surcharge basis for the 10109 item; the default is replaced by the row's
	 * sl1 in setValues.
	 */
	private String sl1 = "0.05";// 城市维护建设税税率
	/**
	 * Rate used for the culture fee in calculateTaxes; replaced by the row's zsl in setValues, so
	 * a zero rate gives a zero fee when no such row arrives.
	 */
	private String sl2 = "0";// 文化事业建设费税率

	/**
	 * Declared total; setValues builds it from the server amounts, and calculateTaxes resets and
	 * rebuilds it from the entered income.
	 */
	private Double n_sbse;// 申报税额总计
	/**
	 * Basis for the three surcharges, first from the 10109 row's jsyj and later re-read from the
	 * editable surcharge-basis field.
	 */
	private Double n_fjsjsyj;// 附加税计税依据

	/**
	 * Amounts already paid, taken from each row's yjse in setValues; every displayed payable
	 * surcharge or fee subtracts its matching value, for example 300 due minus 120 paid shows
	 * 180.00.
	 */
	private Double d_jyffj_ = 0.0;// 已缴教育费附加
	private Double d_dfjyffj_ = 0.0;// 已缴地方教育费附加
	private Double d_czwhjss_ = 0.0;// 已缴城市维护建设税
	private Double d_whsyjszxsr_ = 0.0;// 已缴文化事业建设费

	/**
	 * True once the declared amounts match the current inputs; it switches the button from
	 * recalculating to moving on, and the income TextWatcher clears it.
	 */
	private Boolean isJS = false; // 是否是下一步状态
	/**
	 * Reset to true on each recalculation; it becomes false when the surcharge basis is below
	 * months * 3000, which zeroes education and local education surcharges.
	 */
	private Boolean isFjsTaxable = true;// 附加税计税依据是否达到起征额
	/**
	 * Code/text pairs for the two reduction-nature codes requested in getTaxes; filled
	 * asynchronously, so getText returns an empty string until the query answers.
	 */
	private List<Map<String, Object>> jmxzDmList = new ArrayList<Map<String, Object>>();// 减免性质代码及名称

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The action-bar icon opens the help fragment with the function id that this activity
		// received through its intent extras under "id".
		View view = inflater.inflate(R.layout.fragment_dqdezxsb_nx, null);
		setTitle("定期定额户自行申报");
		iv_sb = mActivity.getmMy();
		iv_sb.setVisibility(View.VISIBLE);
		iv_sb.setImageResource(R.drawable.wen_hao);
		iv_sb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the "id" extra on each tap; the activity must have been started with
				// extras, or getExtras() returns null here.
				String gnid = getActivity().getIntent().getExtras()
						.getString("id");
				Bundle bundle = new Bundle();
				bundle.putString("GNID", gnid);
				nextFragment(new YwsmFragment(), bundle);
			}
		});

		initViews(view);
		// Removes the drawables shown on the period-start field.
		tv_skqq.setCompoundDrawables(null, null, null, null);
		return view;
	}

	/**
	 * findViewById
	 * 
	 * @param view
	 */
	private void initViews(View view) {

		// The registration number read here is embedded in every request in this screen, so a
		// taxpayer record must be present in GlobalVar before the view is built.
		djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
		// 征收方式
		tv_skqq = (TextView) view.findViewById(R.id.tv_skqq);
		tv_skqz = (TextView) view.findViewById(R.id.tv_skqz);
		tv_sbrq = (TextView) view.findViewById(R.id.tv_sbrq);
		// 核定
		tv_hdsr = (TextView) view.findViewById(R.id.tv_hdsr);
		tv_hdse = (TextView) view.findViewById(R.id.tv_hdse);
		tv_hdse_grsds = (TextView) view.findViewById(R.id.tv_hdse_grsds);
		tv_hdse_czwhjss = (TextView) view.findViewById(R.id.tv_hdse_czwhjss);
		tv_hdse_jyffj = (TextView) view.findViewById(R.id.tv_hdse_jyffj);
		tv_hdse_dfjyffj = (TextView) view.findViewById(R.id.tv_hdse_dfjyffj);
		tv_hdse_whsyjszxsr = (TextView) view
				.findViewById(R.id.tv_hdse_whsyjszxsr);
		// 申报税额
		et_sbsr = (EditText) view.findViewById(R.id.et_sbsr);
		tv_fjs_sbsr = (EditText) view.findViewById(R.id.tv_fjs_sbsr);
		tv_sbse = (TextView) view.findViewById(R.id.tv_sbse);
		ll_sbse_mx = (LinearLayout) view.findViewById(R.id.ll_sbse_mx);
		tv_sbse_grsds = (TextView) view.findViewById(R.id.tv_sbse_grsds);
		tv_sbse_czwhjss = (TextView) view.findViewById(R.id.tv_sbse_czwhjss);
		tv_sbse_jyffj = (TextView) view.findViewById(R.id.tv_sbse_jyffj);
		tv_sbse_dfjyffj = (TextView) view.findViewById(R.id.tv_sbse_dfjyffj);
		tv_sbse_whsyjszxsr = (TextView) view
				.findViewById(R.id.tv_sbse_whsyjszxsr);
		btn_xyb = (Button) view.findViewById(R.id.btn_xyb);

		iv_hdse = (ImageView) view.findViewById(R.id.iv_hdse);
		iv_sbse = (ImageView) view.findViewById(R.id.iv_sbse);
		ll_sbsr_lbzs = (LinearLayout) view.findViewById(R.id.ll_sbsr_lbzs);
		ll_hdse_lbzs = (LinearLayout) view.findViewById(R.id.ll_hdse_lbzs);
		ll_hdse_mx = (LinearLayout) view.findViewById(R.id.ll_hdse_mx);
		tv_jmsdm = (TextView) view.findViewById(R.id.tv_jmsdm);
		tv_jzbl = (TextView) view.findViewById(R.id.tv_jzbl);

		tv_sbse_jmxzzl = (TextView) view.findViewById(R.id.tv_sbse_jmxz);
		tv_sbse_gsjme = (TextView) view.findViewById(R.id.tv_sbse_gsjme);
		tv_sbse_cswhjssjze = (TextView) view.findViewById(R.id.tv_sbse_cswhjssjze);
		tv_sbse_jyfjjmxz = (TextView) view.findViewById(R.id.tv_sbse_jyfjjmxz);
		tv_sbse_jyfjjme = (TextView) view.findViewById(R.id.tv_sbse_jyfjjme);
		tv_sbse_jyfjjze = (TextView) view.findViewById(R.id.tv_sbse_jyfjjze);
		tv_sbse_dfjyfjjmxz = (TextView) view.findViewById(R.id.tv_sbse_dfjyfjjmxz);
		tv_sbse_dfjyfjjme = (TextView) view.findViewById(R.id.tv_sbse_dfjyfjjme);
		tv_sbse_dfjyfjjze = (TextView) view.findViewById(R.id.tv_sbse_dfjyfjjze);
		tv_sbse_sljsmxz = (TextView) view.findViewById(R.id.tv_sbse_sljsmxz);
		tv_sbse_sljsjme = (TextView) view.findViewById(R.id.tv_sbse_sljsjme);

		btn_xyb.setOnClickListener(this);
		ll_hdse_lbzs.setOnClickListener(this);
		ll_sbsr_lbzs.setOnClickListener(this);
		ll_hdse_mx.setVisibility(View.GONE);
		ll_sbse_mx.setVisibility(View.GONE);
		// 当前系统时间
		currentDate = DateUtils.getToday();

		// Filing date is the device's current date from DateUtils, not a server date.
		tv_sbrq.setText(currentDate);// 设置申报日期为现在时间

		// setValues also writes into this field, so reloading the period through getSelect after a
		// calculation also drops isJS back to false.
		et_sbsr.addTextChangedListener(new TextWatcher() { // 申报收入

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入值改变时需重新计税
				if (isJS) {
					// Any edit to the income invalidates the earlier result, so the button goes
					// back to calculating and goNextStep cannot run on stale amounts.
					isJS = false;
					btn_xyb.setText("计税");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});// 申报收入

		// Starts the dictionary chain; it runs independently of the period chain below, and
		// nothing waits for it.
		getTaxes();

		// Starts the chain getSelectDatas, then getBetween, then getSelect or gainSign, then
		// setValues, which ends with both tax columns filled.
		getSelectDatas();

	}

	/** 判断是否为小规模纳税人 */
	private void getBetween() {

		// Queries the taxpayer qualification list for this registration number; the answer decides
		// whether filing may continue.
		Map<String, String> params = new HashMap<String, String>();
		String str = "<djxh>" + djxh + "</djxh>";
		params.put("s", str);
		params.put("tranId", "SWZJ.HXZG.RD.CXNSRRDZGBYDJXHSSQ");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						// Without a nsrzgxxGrid in the reply the code falls back to the
						// period-based flag check in gainSign.
						Map<String, Object> map = (Map<String, Object>) result;
						if (map.get("nsrzgxxGrid") != null) {
							Map<String, Object> grid = (Map<String, Object>) map
									.get("nsrzgxxGrid");
							List<Map<String, Object>> nsrzgxxGridlb = JSONUtils
									.getListValue(grid, "nsrzgxxGridlb");
							// Each row is judged alone: a row with type 201 or 202 shows the
							// blocking dialog, while each other row calls getSelect, so a list
							// with several other rows issues getSelect once per row.
							for (Map<String, Object> nsrzgxxGrid : nsrzgxxGridlb) {
								if (!nsrzgxxGrid.get("nsrzglxDm").equals("201")
										&& !nsrzgxxGrid.get("nsrzglxDm").equals("202")) {
									getSelect();
									continue;
								}
								// Closing this dialog finishes the whole activity, so the user
								// cannot stay on the form.
								AnimDialogHelper.alertErrorMessage(getActivity(), "您不是小规模纳税人,不能使用此功能",
										new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog animDialog) {
												AnimDialogHelper.dismiss();
												getActivity().finish();
											}
										});
							}
						} else {
							// 获取小规模纳税人资格标志
							gainSign();
						}

					}
				});

	}

	/** 判断是否小规模纳税人 */
	private void gainSign() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the period start and end shown on screen, so getSelectDatas must have filled them
		// before this runs.
		String str = "<djxh>"
				+ djxh
				+ "</djxh><ssqq>"
				+ tv_skqq.getText().toString()
				+ "</ssqq><ssqz>"
				+ tv_skqz.getText().toString() + "</ssqz>";
		params.put("s", str);
		params.put("tranId", "SWZJ.HXZG.RD.CHECKASYSLZSXGMNSRBYDJXHANDSSQ");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						Map<String, Object> map = (Map<String, Object>) result;
						// A missing flag counts as "Y", so only an explicit "N" in any letter case
						// lets getSelect run; every other value shows the dialog that ends the
						// activity.
						String asyslzsxgmnsrbz = map.get("asyslzsxgmnsrbz") != null ? (String) map
								.get("asyslzsxgmnsrbz") : "Y";
						// 小规模纳税人标志
						if (asyslzsxgmnsrbz.equalsIgnoreCase("N")) {
							getSelect();
						} else {
							// 不是小规模纳税人
							AnimDialogHelper.alertErrorMessage(getActivity(), "您不是小规模纳税人",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog animDialog) {
                                            AnimDialogHelper.dismiss();
                                            getActivity().finish();
                                        }
                                    });
						}

					}
				});

	}

	/** 查询申报信息 */
	private void getSelect() {

		// The progress dialog opened here is dismissed by handleResult or replaced by the error
		// dialog.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// 查询申报信息
		Map<String, String> params = new HashMap<String, String>();
		// Requests the assessment rows for the period currently shown in the start and end fields,
		// with an empty yzpzzlDm element.
		String str = "<nsrcx><skssqz>" + tv_skqz.getText() + "</skssqz>"
				+ "<djxh>" + djxh + "</djxh>" + "<yzpzzlDm></yzpzzlDm>"
				+ "<skssqq>" + tv_skqq.getText() + "</skssqq></nsrcx>";
		params.put("s", str);
		params.put("tranId", "SWZJ.HXZG.SB.DQDEZXSBSQJKJHQQCSJ");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> map = (Map<String, Object>) result;
						Map<String, Object> sbxxGrid = (Map<String, Object>) map
								.get("sbxxGrid");
						// Replaces the whole list, so a new period fully discards the earlier rows
						// before setValues redraws.
						sbxxList = JSONUtils.getListValue(sbxxGrid, "sbxxGridlb");
						setValues();// 设置中数据
					}

					@Override
					public void handleError(RemoteServiceInvokeError error, String code) {

						final RemoteServiceInvokeError error_ = error;
						// On failure the server message is shown; only the message asking the user
						// to declare VAT first also closes the activity, and any other error just
						// dismisses the dialog.
						AnimDialogHelper.alertErrorMessage(mActivity, error.getMessage(),
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animDialog) {
                                        String messgae = error_.getMessage();
                                        String strString = "请先通过增值税小规模申报表对增值税进行申报，再通过本功能申报其他税种";
                                        if(messgae.contains(strString)){
                                            AnimDialogHelper.dismiss();
                                            mActivity.finish();
                                        }else {
                                            AnimDialogHelper.dismiss();
                                        }
                                    }
                                });


					}

				});

	}

	/** set数据 */
	private void setValues() {
		// The first row's yxssr is taken as the assessed income, shown in both the assessed-income
		// label and the editable income field, so the reply must contain at least one row.
		jsyj = sbxxList.get(0).get("yxssr").toString();
		tv_hdsr.setText(jsyj);
		et_sbsr.setText(jsyj);// 申报收入
		// hdseTotal adds every row's hdse; n_sbse adds each row's declared amount after the rules
		// below, with the 10109, 30203 and 30216 items counted at half.
		Double hdseTotal = 0.0;// 核定税额合计
		n_sbse = 0.0;

		// zsxmDm picks the branch: 10106, 10109, 30203 and 30216 have their own rules, and any
		// other code is treated as the culture fee.
		for (Map<String, Object> hexx : sbxxList) {
			String zsxmDm = hexx.get("zsxmDm").toString();
			String sbse = hexx.get("se").toString();// 申报税额
			String hdse = hexx.get("hdse").toString();
			if (zsxmDm.equals("10106")) {
				// 个人所得税
				jsbz = hexx.get("jsbz1").toString();
				sl = hexx.get("zsl").toString();// 个人所得税税率
				// Monthly case: income above 30000 keeps the server amount minus 240, for example
				// 1000 becomes 760.00; otherwise the amount becomes 0 and the other reduction code
				// is shown.
				if (months == 1) {
					if (Double.valueOf(WdsbUtils.toAmountString(hexx.get("hdynsjye"))) > 30000.0) {
						sbse = NumberUtils.formatTwoDecimals("" + (Double.valueOf(sbse).doubleValue() - 240.0));
						tv_sbse_jmxzzl.setText(getText("0005129999"));
						tv_sbse_gsjme.setText("240.00");
					} else {
						sbse = "0";
						tv_sbse_jmxzzl.setText(getText("0061042802"));
						tv_sbse_gsjme.setText("0");
					}
				}
				// Quarterly case, with the limit and the relief tripled: above 90000 the amount is
				// reduced by 720, for example 1500 becomes 780.00; otherwise it is 0.
				if (months == 3) {
					if (Double.valueOf(WdsbUtils.toAmountString(hexx.get("hdynsjye"))) > 90000.0) {
						sbse = NumberUtils.formatTwoDecimals("" + (Double.valueOf(sbse).doubleValue() - 720.0));
						tv_sbse_jmxzzl.setText(getText("0005129999"));
						tv_sbse_gsjme.setText("720.00");
					} else {
						sbse = "0";
						tv_sbse_jmxzzl.setText(getText("0061042802"));
						tv_sbse_gsjme.setText("0");
					}
				}
				tv_hdse_grsds.setText(hdse);
				tv_sbse_grsds.setText(sbse);
				n_sbse = n_sbse + Double.valueOf(sbse);
			} else if (zsxmDm.equals("10109")) {
				// 城市维护建设税，按一半计入
				d_czwhjss_ = Double.valueOf(WdsbUtils.toAmountString(hexx.get("yjse")));// 累计城市维护建设税
				String fjsjsyj = hexx.get("jsyj").toString();
				sl1 = "" + hexx.get("sl1");
				n_fjsjsyj = Double.parseDouble(fjsjsyj);
				tv_fjs_sbsr.setText(fjsjsyj);
				tv_hdse_czwhjss.setText(hdse);
				// The shown payable is half the server amount minus the amount already paid, for
				// example 100 / 2 - 10 = 40.00, while n_sbse gains the full half, 50, without that
				// subtraction.
				tv_sbse_czwhjss.setText(NumberUtils.formatTwoDecimals("" + (Double.valueOf(sbse).doubleValue() / 2.0 - d_czwhjss_.doubleValue())));
				n_sbse = n_sbse + Double.valueOf(sbse) / 2.0;
				// The reduction is basis times rate times 0.5, for example 20000 * 0.07 * 0.5 =
				// 700.00; the rate is read from the row's sl1 again rather than from sl1.
				Double jze = Double.valueOf(fjsjsyj) * Double.valueOf("" + hexx.get("sl1")) * 0.5;
				tv_sbse_cswhjssjze.setText(NumberUtils.formatTwoDecimals("" + jze));
			} else if (zsxmDm.equals("30203")) {
				// 教育费附加
				d_jyffj_ = Double.valueOf(WdsbUtils.toAmountString(hexx.get("yjse")));// 累计教育费附加
				// When the basis is below 3000 for a month, or below 9000 for a quarter, the
				// amount drops to 0 and the row's ynse is shown as the exempt amount.
				if (months == 1 && Double.valueOf(WdsbUtils.toAmountString((Object) hexx.get("jsyj").toString())) < 3000.0) {
					sbse = "0";
					tv_sbse_jyfjjmxz.setText(getText("0061042802"));
					tv_sbse_jyfjjme.setText("" + hexx.get("ynse"));
				}
				if (months == 3 && Double.valueOf(WdsbUtils.toAmountString(hexx.get("jsyj"))) < 9000.0) {
					sbse = "0";
					tv_sbse_jyfjjmxz.setText(getText("0061042802"));
					tv_sbse_jyfjjme.setText("" + hexx.get("ynse"));
				}
				tv_hdse_jyffj.setText(hdse);
				// The payable is half the possibly zeroed amount minus the amount already paid.
				tv_sbse_jyffj.setText(NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(sbse).doubleValue() / 2.0 - d_jyffj_.doubleValue())));
				n_sbse = n_sbse + Double.valueOf(sbse) / 2.0;
				// The reduction is (basis * rate - exempt amount) * 0.5; the exempt amount is read
				// back from its label, so it is 0 when the threshold rule did not fire.
				Double jze = (Double.valueOf(hexx.get("jsyj").toString()) * Double.valueOf("" + hexx.get("sl1"))
						- Double.valueOf(WdsbUtils.toAmountString((Object) tv_sbse_jyfjjme.getText().toString()))) * 0.5;
				tv_sbse_jyfjjze.setText(NumberUtils.formatTwoDecimals("" + jze));
			} else if (zsxmDm.equals("30216")) {
				// 地方教育费附加
				d_dfjyffj_ = Double.valueOf(WdsbUtils.toAmountString(hexx.get("yjse")));// 累计地方教育费附加
				tv_hdse_dfjyffj.setText(hdse);
				if (months == 1 && Double.valueOf(WdsbUtils.toAmountString((Object) hexx.get("jsyj").toString())) < 3000.0) {
					sbse = "0";
					tv_sbse_dfjyfjjmxz.setText(getText("0061042802"));
					tv_sbse_dfjyfjjme.setText("" + hexx.get("ynse"));
				}
				if (months == 3 && Double.valueOf(WdsbUtils.toAmountString(hexx.get("jsyj"))) < 9000.0) {
					sbse = "0";
					tv_sbse_dfjyfjjmxz.setText(getText("0061042802"));
					tv_sbse_dfjyfjjme.setText("" + hexx.get("ynse"));
				}
				// Same rule as the education surcharge: half the amount minus the amount already
				// paid, and the reduction below uses the exempt label.
				tv_sbse_dfjyffj.setText(NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(sbse).doubleValue() / 2.0 - d_dfjyffj_.doubleValue())));
				n_sbse = n_sbse + Double.valueOf(sbse) / 2.0;
				Double jze = (Double.valueOf(hexx.get("jsyj").toString()) * Double.valueOf("" + hexx.get("sl1"))
						- Double.valueOf(WdsbUtils.toAmountString((Object) tv_sbse_dfjyfjjme.getText().toString()))) * 0.5;
				tv_sbse_dfjyfjjze.setText(NumberUtils.formatTwoDecimals("" + jze));
			} else {
				// Fallback branch for any unlisted item code; here the full amount, not half, is
				// both shown (minus the amount paid) and added to n_sbse.
				d_whsyjszxsr_ = Double.valueOf(WdsbUtils.toAmountString(hexx.get("yjse")));
				sl2 = NumberUtils.formatOptionalDecimals(hexx.get("zsl").toString());
				// The same 3000 per month basis threshold applies; when it is met the row's ynse
				// becomes the exempt amount shown on the water-fund labels.
				if (months == 1 && Double.valueOf(WdsbUtils.toAmountString((Object) hexx.get("jsyj").toString())) < 3000.0) {
					sbse = "0";
					tv_sbse_sljsmxz.setText(getText("0061042802"));
					tv_sbse_sljsjme.setText("" + hexx.get("ynse"));
				}
				if (months == 3 && Double.valueOf(WdsbUtils.toAmountString(hexx.get("jsyj"))) < 9000.0) {
					sbse = "0";
					tv_sbse_sljsmxz.setText(getText("0061042802"));
					tv_sbse_sljsjme.setText("" + hexx.get("ynse"));
				}
				tv_hdse_whsyjszxsr.setText(hdse);
				tv_sbse_whsyjszxsr.setText(NumberUtils.formatTwoDecimals("" + (Double.valueOf(sbse).doubleValue() - d_whsyjszxsr_.doubleValue())));
				n_sbse = n_sbse + Double.valueOf(sbse);
			}
			// hdse must parse as a number for every row, or Double.valueOf throws and the totals
			// are not shown.
			hdseTotal = hdseTotal + Double.valueOf(hdse);
		}

		// Totals are shown through plain string concatenation, so they are not rounded to two
		// decimals the way the detail lines are.
		tv_hdse.setText("" + hdseTotal);
		tv_sbse.setText("" + n_sbse);
	}

	/** 查询征收事项 */
	private void getSelectDatas() {
		// Takes the first eight characters of today's date and appends "01"; for a yyyy-MM-dd date
		// that is the first day of the current month, and getMonthEnd supplies the matching end
		// date.
		String beginTime = DateUtils.getToday().substring(0, 8) + "01";
		String p = DateUtils.getMonthEnd(new String[]{beginTime});
		Map<String, String> params = new HashMap<String, String>();

		String s = "<zsxmDm>" + 10101 + "</zsxmDm>" + "<skssqz>" + p
				+ "</skssqz>"
				+ "<djxh>" + djxh + "</djxh>"
				+ // 登计序号
				"<skssqq>" + beginTime + "</skssqq>";

		params.put("s", s);
		params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> map = (Map<String, Object>) result;
						Map<String, Object> i = (Map<String, Object>) map
								.get("sfzrdxxGrid");
						List<Map<String, Object>> sfzrdxxGridlb = JSONUtils
								.getListValue(i, "sfzrdxxGridlb");
						String nsqx = "";
						Boolean istrue_06 = false, istrue_08 = false, istrue_other = false;
						// Each row's nsqxDm is sorted into 06, 08 or any other code; any two
						// different kinds together block filing.
						if (sfzrdxxGridlb.size() > 0) {
							for (Map<String, Object> g : sfzrdxxGridlb) {
								nsqx = g.get("nsqxDm").toString();
								if (nsqx.equals("06")) {
									istrue_06 = true;
								} else if (nsqx.equals("08")) {
									istrue_08 = true;
								} else {
									istrue_other = true;
								}
							}
							// 同时存在多种纳税期限时不支持申报
							if ((istrue_06 && istrue_08)
									|| (istrue_06 && istrue_other)
									|| (istrue_08 && istrue_other)
									|| (istrue_06 && istrue_08 && istrue_other)) {
								// This error dialog has no close action that finishes the
								// activity, and the return stops the chain, so the period stays
								// empty and getBetween never runs.
								AnimDialogHelper.alertErrorMessage(mActivity,
										"移动办税APP只支持税费种认定为按月申报和按季申报的小规模纳税人进行申报");
								return;
							}
						}
						// At this point every row is of one kind, so the first row decides; with
						// no rows the screen defaults to monthly (06).
						if (sfzrdxxGridlb.size() > 0) {
							nsqx = sfzrdxxGridlb.get(0).get("nsqxDm")
									.toString();
						} else {
							nsqx = "06";
						}
						// Both branches ask DateUtils for the previous period range with the
						// matching dateIndex and also set months, which later drives every
						// threshold in setValues and calculateTaxes.
						if (nsqx.equals("06")) {
							// 按月申报
							dateIndex = 0;
							months = 1;
							String choose_ranage[] = DateUtils
									.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), dateIndex);
							tv_skqq.setText(choose_ranage[0]);
							tv_skqz.setText(choose_ranage[1]);
						} else if (nsqx.equals("08")) {
							// 按季申报
							dateIndex = 1;
							months = 3;
							String choose_ranage[] = DateUtils
									.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), dateIndex);
							tv_skqq.setText(choose_ranage[0]);
							tv_skqz.setText(choose_ranage[1]);
						} else {
							// Codes other than 06 and 08 only show a toast and stop, leaving the
							// period fields empty.
							toast("移动办税APP只支持税费种认定为按月申报和按季申报的小规模纳税人进行申报");
							return;
						}
						// The qualification check runs only after the period is on screen, because
						// gainSign and getSelect read it from the text fields.
						getBetween();// 小规模
					}

				});
	}

	private void getTaxes() {

		// Loads the names of the two reduction-nature codes that getText later shows beside zeroed
		// amounts.
		DMUtils.queryDictListWithParams(this.mActivity, "dm_gy_ssjmxz",
				"ssjmxz_dm", Arrays.asList(new String[]{"0005129999", "0061042802"}),
				new CallbackWithObjectHandler() {

					@Override
					public void onCallback(Object objs) {
						AnimDialogHelper.dismiss();
						jmxzDmList = (List<Map<String, Object>>) objs;
					}
				});

		// Loads the tax-office codes into the shared JmxzBlGyUtils instance before the nested
		// dictionary calls fill its other lists.
		JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);

		// Nested chain: load the ratio and mapping dictionaries, then load matter rows for the
		// mapped codes, then translate the codes to names, and only then compute the reductions.
		DMUtils.queryDictsByNames(mActivity, new String[] {
				"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb" },
				new CallbackWithObjectHandler() {

					@Override
					public void onCallback(Object arg0) {
						Map<String, List<Map<String, Object>>> maps = (Map<String, List<Map<String, Object>>>) arg0;
						JmxzBlGyUtils.getInstance().setJmfdList(
								maps.get("CS_GY_SSJMXZJMFDEDSLGX"));
						JmxzBlGyUtils.getInstance().setSwjgList(
								maps.get("cs_sb_phjmpzb"));

						// Kept in a field so translateDictFields can add names to these same rows.
						mapList = maps.get("cs_sb_phjmpzb");
						List<String> ssjmxzList = new ArrayList<String>();
						for (Map<String, Object> map : mapList) {
							ssjmxzList.add("" + map.get("SSJMXZ_DM"));
						}
						// Requests the matter dictionary rows for every SSJMXZ_DM found in the
						// mapping table.
						DMUtils.queryDictListWithParams(
								mActivity,
								"CS_YH_SWSXJMXZDZB",
								"ssjmxz_dm",
								ssjmxzList,
								new CallbackWithObjectHandler() {

									@Override
									public void onCallback(Object objs) {

										JmxzBlGyUtils.getInstance()
												.setSsjmxzList(
														(List<Map<String, Object>>) objs);

										DMUtils.translateDictFields(
												mActivity,
												new String[] { "DM_GY_SSJMXZ" },
												new String[] { "SSJMXZ_DM" },
												new String[] { "SSJMXZ_DM" },
												new String[] { "SSJMXZ_MC" },
												mapList,
												new DMUtils.OnDmFinishListener() {
													@Override
													public void onFinish(
															Map<String, Object> data) {
														// Builds reduction entries for the city maintenance
														// tax and both education surcharges, in that order,
														// so the first one that has a ratio fills the
														// summary labels.
														getJMXZ_DMValues("10109");
														getJMXZ_DMValues("30203");
														getJMXZ_DMValues("30216");
													}

													// A failed translation is ignored, so jzblList then
													// stays empty and the summary labels stay blank.
													@Override
													public void onFail(
															RemoteServiceInvokeError error,
															String msg) {
													}

												});
									}
								});

					}
				});

	}

	@Override
	public void onClick(View v) {
		// Dispatches taps from the Next button and the two expandable panel headers; tv_skqq has a
		// case here, but initViews does not register this listener on it.
		switch (v.getId()) {

		case R.id.tv_skqq:
			// 服务器时间为2019年以后才能选择所属期
			checkServerYear();
			break;

		case R.id.btn_xyb:
			// Both the income and the surcharge basis must be filled before anything is calculated
			// or submitted.
			if (TextUtils.isEmpty(tv_fjs_sbsr.getText())
					|| TextUtils.isEmpty(et_sbsr.getText())) {
				toast("请填写计税依据");
				return;
			}
			// 申报收入不能小于核定收入
			Double sr = Double.valueOf(et_sbsr.getText().toString());
			// The assessed label is read back through toAmountString before it is compared with
			// the typed income.
			Double hdsr = Double.valueOf(WdsbUtils.toAmountString((Object) tv_hdsr.getText()
					.toString()));
			// Income below the assessed income stops here on every press, so total() only sees an
			// income equal to or above it.
			if (sr < hdsr) {
				toast("申报收入不能小于核定收入");
				return;
			}
			// First press recalculates and sets isJS; second press, with no edit in between, goes
			// on to the next screen.
			if (!isJS) {
				total();
			} else {
				goNextStep();
			}
			break;
		case R.id.ll_hdse_lbzs:
			// 展开或收起核定明细
			if (turnOnFlag) {
				// The panel is shown with the up arrow; the next tap hides it with the down arrow.
				ll_hdse_mx.setVisibility(View.VISIBLE);
				iv_hdse.setImageResource(R.drawable.jian_tou_xiang_shang);
			} else {
				ll_hdse_mx.setVisibility(View.GONE);
				iv_hdse.setImageResource(R.drawable.jian_tou_xiang_xia);
			}

			// The flag flips after each tap, so taps alternate between opening and closing the
			// panel.
			turnOnFlag = !turnOnFlag;

			break;
		case R.id.ll_sbsr_lbzs:
			// 展开或收起申报明细
			if (turnOnFlag1) {
				ll_sbse_mx.setVisibility(View.VISIBLE);
				iv_sbse.setImageResource(R.drawable.jian_tou_xiang_shang);
			} else {
				ll_sbse_mx.setVisibility(View.GONE);
				iv_sbse.setImageResource(R.drawable.jian_tou_xiang_xia);
			}

			turnOnFlag1 = !turnOnFlag1;

			break;
		default:
			break;
		}

	}

	/** 下一步 */
	private void goNextStep() {

		// The check is repeated here, so a call made before calculating only shows a toast.
		if (isJS) {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("skssqq", tv_skqq.getText());
			params.put("skssqz", tv_skqz.getText());

			Bundle paraMap = new Bundle();
			// The raw assessment rows go along unchanged; the payable figures for the next screen
			// travel as separate doubles.
			paraMap.putSerializable("sbxx",
					(Serializable) sbxxList);// 申报信息

			paraMap.putSerializable("skrq", (Serializable) params);// 所属期日期
			paraMap.putString("skssqq", tv_skqq.getText().toString());
			paraMap.putString("skssqz", tv_skqz.getText().toString());
			// The doubles below are parsed from text fields and labels, so each must hold a plain
			// number; the three surcharge labels hold two-decimal strings set by setValues or
			// calculateTaxes.
			paraMap.putDouble("sbsr", Double.parseDouble(et_sbsr.getText()
					.toString()));
			paraMap.putDouble("fjsjsyj",
					Double.parseDouble(tv_fjs_sbsr.getText().toString()));
			paraMap.putDouble("dfjyffj",
					Double.parseDouble(tv_sbse_dfjyffj.getText().toString()));
			paraMap.putDouble("jyffj",
					Double.parseDouble(tv_sbse_jyffj.getText().toString()));
			paraMap.putDouble("czwhjss",
					Double.parseDouble(tv_sbse_czwhjss.getText().toString()));

			// Passes the monthly or quarterly index so the next screen can work out the same
			// period type.
			paraMap.putInt("dateIndex", dateIndex);
			// The whole reduction list built by getJMXZ_DMValues is passed on, empty if the
			// dictionary chain has not finished.
			paraMap.putSerializable("jzbl", jzblList);

			// Navigation is left to the base class's nextFragment helper, which receives this
			// Bundle.
			nextFragment(new DqdezxsbNewPdfFragment(), paraMap);

		} else {
			toast("请先点击计税按钮再点击下一步");
		}

	}

	/** 计算 */
	private void total() {

		// 先判断申报收入是否大于核定收入
		if (isSbsrOverJsyj()) {
			// The total is cleared before a full recalculation from the entered income.
			n_sbse = 0.0;
			calculateTaxes();
		} else {
			// With income equal to the assessed income, the amounts from setValues stay and the
			// screen is only marked ready.
			isJS = true;
			btn_xyb.setText("下一步");
			toast("实际申报收入小于等于核定收入，不用重新计税");
		}

	}

	/** 申报收入是否大于核定收入 */
	private boolean isSbsrOverJsyj() {
		// True only when the typed income is strictly above the assessed income, for example 50000
		// against 45000; equal values return false.
		return !(Double.parseDouble("" + et_sbsr.getText()) <= Double.parseDouble(jsyj));
	}

	/** 按申报收入重新计税 */
	private void calculateTaxes() {
		// Reset on every run so an earlier run below the threshold does not keep the surcharges
		// zeroed.
		isFjsTaxable = true;
		Double sbsr = Double.parseDouble("" + et_sbsr.getText());
		// 个人所得税，每月减免240
		Double grsds = sbsr * Double.parseDouble(sl) - months * 240;
		// Income tax is income times the row's rate minus 240 per month, floored at 0; for example
		// 100000 * 0.02 - 720 = 1280.0 for a quarter.
		if (grsds < 0.0) {
			grsds = 0.0;
		}
		tv_sbse_grsds.setText(grsds.toString());
		// At or under 30000 for a month, or 90000 for a quarter, the label shows 0 with the other
		// reduction code; above that limit the label keeps the computed amount and the relief
		// shows 240 or 720.
		if (months == 1) {
			if (sbsr <= 30000.0) {
				tv_sbse_grsds.setText("0");
				tv_sbse_jmxzzl.setText(getText("0061042802"));
				tv_sbse_gsjme.setText("0");
			} else {
				tv_sbse_jmxzzl.setText(getText("0005129999"));
				tv_sbse_gsjme.setText("" + months * 240);
			}
		}
		if (months == 3) {
			if (sbsr <= 90000.0) {
				tv_sbse_grsds.setText("0");
				tv_sbse_jmxzzl.setText(getText("0061042802"));
				tv_sbse_gsjme.setText("0");
			} else {
				tv_sbse_jmxzzl.setText(getText("0005129999"));
				tv_sbse_gsjme.setText("" + months * 240);
			}
		}
		Double whsyjsf;
		// The culture fee is charged only when income is above 3000 per month, for example above
		// 9000 for a quarter; otherwise it is 0 and the exempt label shows that 0.
		if (sbsr > months * 3000) {
			whsyjsf = sbsr * Double.parseDouble(sl2);
		} else {
			whsyjsf = 0.0;
			tv_sbse_sljsmxz.setText(getText("0061042802"));
			tv_sbse_sljsjme.setText("" + whsyjsf);
		}
		// The shown fee is the computed fee minus the amount already paid, for example 450 - 100 =
		// 350.00.
		tv_sbse_whsyjszxsr.setText(NumberUtils.formatTwoDecimals("" + (whsyjsf.doubleValue() - d_whsyjszxsr_.doubleValue())));
		// The surcharge basis is read again from its editable field, so it may differ from the
		// income used above.
		n_fjsjsyj = Double.parseDouble(tv_fjs_sbsr.getText().toString());
		// A basis under 3000 per month, for example 8000 for a quarter, makes both education
		// surcharges exempt.
		if (Double.valueOf(WdsbUtils.toAmountString(n_fjsjsyj)) < months * 3000) {
			isFjsTaxable = false;
		}
		// When taxable, each surcharge is basis times its fixed rate (0.03 or 0.02) times 0.5
		// minus the amount already paid; for example 20000 gives 300 and 200 before that
		// subtraction, and the exemption labels are cleared.
		if (isFjsTaxable) {
			tv_sbse_jyffj.setText(NumberUtils.formatTwoDecimals("" + (n_fjsjsyj.doubleValue() * 0.03 * 0.5 - d_jyffj_.doubleValue())));
			tv_sbse_dfjyffj.setText(NumberUtils.formatTwoDecimals("" + (n_fjsjsyj.doubleValue() * 0.02 * 0.5 - d_dfjyffj_.doubleValue())));
			tv_sbse_jyfjjze.setText(NumberUtils.formatTwoDecimals("" + n_fjsjsyj.doubleValue() * 0.03 * 0.5));
			tv_sbse_dfjyfjjze.setText(NumberUtils.formatTwoDecimals("" + n_fjsjsyj.doubleValue() * 0.02 * 0.5));
			tv_sbse_jyfjjmxz.setText("");
			tv_sbse_jyfjjme.setText("");
			tv_sbse_dfjyfjjmxz.setText("");
			tv_sbse_dfjyfjjme.setText("");
		} else {
			// When exempt, the payable is 0.00, the full basis times rate is shown as the exempt
			// amount, for example 8000 * 0.03 = 240.00, and the reduction is 0.
			tv_sbse_jyffj.setText("0.00");
			tv_sbse_dfjyffj.setText("0.00");
			tv_sbse_jyfjjmxz.setText(getText("0061042802"));
			tv_sbse_jyfjjme.setText(NumberUtils.formatTwoDecimals("" + n_fjsjsyj.doubleValue() * 0.03));
			tv_sbse_jyfjjze.setText("0");
			tv_sbse_dfjyfjjmxz.setText(getText("0061042802"));
			tv_sbse_dfjyfjjme.setText(NumberUtils.formatTwoDecimals("" + n_fjsjsyj.doubleValue() * 0.02));
			tv_sbse_dfjyfjjze.setText("0");
		}
		// The city maintenance tax has no threshold here: basis * sl1 * 0.5 minus the amount
		// already paid, for example 20000 * 0.07 * 0.5 - 0 = 700.00.
		tv_sbse_czwhjss.setText(NumberUtils.formatTwoDecimals("" + (n_fjsjsyj.doubleValue() * Double.valueOf(sl1).doubleValue() * 0.5 - d_czwhjss_.doubleValue())));
		Double czwhjssJze = Double.valueOf(n_fjsjsyj.doubleValue()) * Double.valueOf(sl1) * 0.5;
		tv_sbse_cswhjssjze.setText(NumberUtils.formatTwoDecimals("" + czwhjssJze));
		// The total adds the income tax and culture fee variables to the three surcharge labels
		// read back, so it uses the surcharges after the paid amounts were subtracted and rounded.
		n_sbse = grsds + whsyjsf + toDouble(tv_sbse_czwhjss.getText()) + toDouble(tv_sbse_jyffj.getText())
				+ toDouble(tv_sbse_dfjyffj.getText());
		tv_sbse.setText("" + n_sbse);
		// Marks the result current so the next press of the button navigates instead of
		// recalculating.
		isJS = true;
		btn_xyb.setText("下一步");
	}

	/** 减免性质，减征额计算 */
	private void getJMXZ_DMValues(String zsxm) {
		// Asks the shared JmxzBlGyUtils instance for this item's reduction data using the period
		// start text and the taxpayer's tax office code.
		Map<String, Object> obj = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(
				mActivity, zsxm, tv_skqq.getText().toString(),
				tv_skqq.getText().toString(),
				GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
		// Items without a phjzbl ratio add nothing; the others add one map with the item code,
		// reduction code, caption, matter code and raw ratio.
		if (obj.get("phjzbl") != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			// 税种
			map.put("zsxm", zsxm);
			// 减免性质
			map.put("ssjmxzDm", obj.get("ssjmxzDm") + "");
			// 减免主体
			map.put("caption", obj.get("caption") + "");
			map.put("swsxDm", obj.get("swsxDm") + "");
			map.put("jzbl_bfb", obj.get("phjzbl"));
			jzblList.add(map);

			if (obj.get("phjzbl") != null) {
				// Only the first item that reaches here fills the caption and ratio labels; later
				// items leave them alone.
				if (WdsbUtils.toNonNullString((Object) tv_jmsdm.getText().toString()).isEmpty()) {
					tv_jmsdm.setText(obj.get("caption") + "");
				}
				if (WdsbUtils.toNonNullString((Object) tv_jzbl.getText().toString()).isEmpty()) {
					// The ratio is shown as a percentage through plain concatenation, for example
					// 0.5 becomes "50.0".
					tv_jzbl.setText(Double.valueOf(obj.get("phjzbl") + "")
							* 100 + "");
				}

			}
		}
	}

	/**
	 * Parses the value's string form, so any value that is not a plain number makes parseDouble
	 * throw.
	 */
	private Double toDouble(Object value) {
		return Double.parseDouble(value.toString());
	}

	/** 根据减免性质代码取名称 */
	private String getText(String key) {
		// Linear scan by code; the first row whose "code" matches gives its "text".
		if (jmxzDmList.size() > 0) {
			for (Map<String, Object> mapItem : jmxzDmList) {
				if (mapItem.get("code").equals(key)) {
					return mapItem.get("text").toString();
				}
			}
		}
		// An empty string comes back while the dictionary is not loaded or when no row matches, so
		// the label is then left blank.
		return "";
	}

	/**
	 * Opens the date picker; its callback gets a date string whose first four characters are taken
	 * as the year.
	 */
	private void checkServerYear() {
		DateUtils.showDatePicker(mActivity, null,
				new ServerTimeListener() {
					@Override
					public void onServerTime(String str) {
						int year = Integer.parseInt(str.substring(0, 4));
						// Years after 2018 reload the period; earlier years only show a dialog,
						// and the current period stays as it was.
						if (year > 2018) {
							AnimDialogHelper.alertProgressMessage(mActivity);
							// The period must be updated before getSelect, because getSelect reads
							// its dates from these fields.
							setPeriodDates(str);
							getSelect();// 重新获取申报信息

						} else {
							AnimDialogHelper.alertErrorMessage(getActivity(), "暂只支持2019年以后申报，如您需申报请前往大厅申报",
									new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(AnimAlertDialog animDialog) {
											AnimDialogHelper.dismiss();
										}
									});
						}
					}
				});
	}

	/**
	 * 根据所选时间设置所属期
	 *
	 * @param str 所选时间
	 */
	private void setPeriodDates(String str) {
		// Turns the chosen date into a start and end pair with the current dateIndex, so the
		// monthly or quarterly choice from getSelectDatas still applies.
		String choose_ranage[] = DateUtils.getQuarterRange(DateUtils.addDate(str, 2, 0),
				dateIndex);
		tv_skqq.setText(choose_ranage[0]);
		tv_skqz.setText(choose_ranage[1]);
	}

}
