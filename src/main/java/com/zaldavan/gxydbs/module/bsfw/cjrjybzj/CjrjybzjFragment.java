/*
 * Builds a declaration form for a single fee item, fills it from several remote services, keeps
 * its derived amounts in step with user edits, and turns it into XML for a preview screen. When
 * the server date arrives, a period range is worked out from the chosen period type, and each
 * range change sets off the init query, the allocation-table check, the ratio lookup and the
 * reduction-type lookup. The period-type buttons, the start-date picker and the period-end
 * TextWatcher all feed the same fields: periodType, monthFactor and the headcount inputs. Text
 * watchers recompute the balance (due minus reduced minus paid) on each edit. Submission checks
 * the inputs, then any allocation rows the host activity holds, then opens a preview with one of
 * two XML payloads.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CjrjybzjFragment extends BaseFragment {

	public CjrjybzjFragment() {
	}

	/**
	 * The row that holds the declaration-type selector; createViewImpl hides it as soon as the
	 * views are injected.
	 */
	@ViewInject(R.id.ll_sfsb_sblx)
	private LinearLayout llSblx;

	@ViewInject(R.id.tv_sfsb_skqq)
	TextView tvSkqq;
	@ViewInject(R.id.tv_sfsb_skqz)
	TextView tvSkqz;

	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView tvSbrq;

	@ViewInject(R.id.ll_sfsb_Month)
	LinearLayout llMonth;
	@ViewInject(R.id.tv_sfsb_Month)
	TextView tvMonth;

	@ViewInject(R.id.ll_sfsb_season)
	LinearLayout llSeason;
	@ViewInject(R.id.tv_sfsb_season)
	TextView tvSeason;

	@ViewInject(R.id.ll_sfsb_year)
	LinearLayout llYear;
	@ViewInject(R.id.tv_sfsb_year)
	TextView tvYear;

	@ViewInject(R.id.ll_sfsb_other)
	LinearLayout llOther;
	@ViewInject(R.id.tv_sfsb_other)
	TextView tvOther;


	/**
	 * Wage-total input; touching it arms the keyboard-hidden average-wage check, and each change
	 * recomputes the balance.
	 */
	@ViewInject(R.id.et_cjrsb_zzzggzze)
	EditText etZzzggzze;
	/**
	 * Headcount input; it is capped at 16 characters, reset to "0" whenever the period end
	 * changes, and used as the divisor in the average-wage check.
	 */
	@ViewInject(R.id.et_cjrsb_zzgrs)
	EditText etZgrs;
	/** 应安排残疾人就业比例*/
	@ViewInject(R.id.tv_cjrsb_bl)
	private TextView tvBl;

	@ViewInject(R.id.et_cjrsb_jyrs)
	EditText etJyrs;
	@ViewInject(R.id.tv_cjrsb_pjgz)
	TextView tvPjgz;
	@ViewInject(R.id.tv_cjrsb_bqynfe)
	TextView tvBqynfe;
	@ViewInject(R.id.tv_cjrsb_jmxz)
	TextView tvJmxz;
	@ViewInject(R.id.et_cjrsb_bqjmfe)
	EditText etBqjmfe;
	@ViewInject(R.id.et_cjrsb_bqyjfe)
	private EditText etBqyjfe;
	@ViewInject(R.id.iv_cjr_fb)
	private ImageView ivFb;
	@ViewInject(R.id.et_cjrsb_txdz)
	private EditText etTxdz;
	@ViewInject(R.id.et_cjrsb_lxdh)
	private EditText etLxdh;

	@ViewInject(R.id.btn_sbb_cjrbzj)
	Button btnCjrbzj;
	@ViewInject(R.id.tv_cjrsb_bqybtfe)
	TextView tvBqybtfe;
	/**
	 * The server date string from initServerTime; updateDateRange uses it as the base date each
	 * time the period type changes, and it stays empty until that callback fires.
	 */
	private String serverDate = "";
	/**
	 * A system flag copied from GlobalVar in initFormData; when it is "N", pickStartDate refuses a
	 * start year at or beyond next year.
	 */
	private String xndsbFlag;
	/**
	 * A system flag from GlobalVar; only when it is "N" does a matching period code lead
	 * queryInitInfo on to the overdue check.
	 */
	private String yqsbFlag;
	/**
	 * Registration data read once, when the fragment is constructed; every request and both XML
	 * builders take the taxpayer's identifiers and addresses from it.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Reduction-type choices as maps with "code" and "text" keys; loadReductionTypes refills them
	 * and the reduction-type picker dialog shows them.
	 */
	List<Map<String, Object>> jmxzOptions = new ArrayList<>();

	/**
	 * Set by queryFpbRecord when the server reports flag "Y"; on submit with no allocation rows,
	 * it decides whether the user is asked to fill the allocation table first.
	 */
	private boolean hasFpbRecord = false;
	/**
	 * The host activity, cast in initFormData; its skxxList holds the allocation rows that
	 * validateSkxx and buildReductionListXml read.
	 */
	CjrjybzjActivity activity;
	/**
	 * Item name and code pair passed as Serializable extras to the allocation fragment; zspmMap
	 * below is the matching sub-item pair.
	 */
	private Map<String, String> zsxmMap = new HashMap<>();
	private Map<String, String> zspmMap = new HashMap<>();


	/**
	 * Number of months the chosen period spans, used to annualise the per-head wage; the
	 * period-end watcher sets it, to 12 for the year type and otherwise to countMonths of the
	 * range.
	 */
	double monthFactor = 1;
	/**
	 * Annualised per-head wage computed when the keyboard hides after the wage or headcount fields
	 * were touched.
	 */
	double avgWage = 0.00;
	/**
	 * The "je" value returned by the ratio service; the cap on per-head wage is this times
	 * limitMultiple.
	 */
	double societyAvgWage = 0.00;
	/**
	 * Employment ratio from the ratio service, also shown with four decimals in tvBl.
	 */
	double yapRatio = 0.00;
	/**
	 * Parsed from the second system parameter requested in loadSystemParams.
	 */
	double wageFactor = 1.00;
	double extraAmount = 0.00;
	/**
	 * Multiple of the society average wage above which the wage alert appears; it starts at 2 and
	 * is replaced by the first system parameter when that one arrives.
	 */
	int limitMultiple = 2;
	/**
	 * Armed by touching the wage total or headcount, and cleared by touching any other input or by
	 * dismissing the wage alert; the average-wage check runs on keyboard hide only while it is
	 * true.
	 */
	private boolean needRecalculateTax = false;
	/**
	 * These four codes come from the first row of the init query's grid and go unchanged into both
	 * declaration XML payloads; nsqxDm is also compared with periodCode.
	 */
	private String rdpzUuid = "";
	private String sbqxDm = "";
	private String jkqxDm = "";
	private String nsqxDm = "";
	private String nsqxDmAlt = "";
	/**
	 * Period code paired with periodType by the period buttons: "06" month, "08" quarter, "10"
	 * year, "09" half-year; queryInitInfo compares it with the server's nsqxDm.
	 */
	private String periodCode = "06";
	private int periodType; // 0=月, 1=季, 2=年, 3=半年
	/**
	 * Inflates and injects the views, then starts setup. applyDefaultPeriod must run before the
	 * server-time callback uses periodType in updateDateRange. bindInputListeners declares
	 * ParseException but registering listeners does not throw it; its failure is only printed.
	 * When the target code starts with "10007", the start date is not clickable and its drawable
	 * is removed; otherwise tapping it opens the picker.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cjrbzjsb, null);
		ViewUtils.inject(this, v);
		llSblx.setVisibility(View.GONE);

		applyDefaultPeriod();
		loadSystemParams();
		initFormData();
		try {
			bindInputListeners();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (AppSettings.getTargetCode().startsWith("10007")) {
			tvSkqq.setCompoundDrawables(null,null,null,null);
		}else{
			bindStartDateClick();
		}

		return v;
	}

	/**
	 * For the "10007" target code, starts in year mode, with periodType 2 and code "10", so the
	 * first range worked out is a year rather than a month.
	 */
	private void applyDefaultPeriod() {
		if (AppSettings.getTargetCode().startsWith("10007")) {
			periodType = 2;
			periodCode = "10";
			tvJmxz.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 500);

		}
	}

	/**
	 * Does nothing if the launching intent carries no extras, and then activity stays null; the
	 * submit path and the allocation XML read activity.skxxList, so they need this method to have
	 * passed the early return. Otherwise it sets the title, fills the two item maps, copies the
	 * two system flags, starts both server-date lookups and pre-fills address and phone from
	 * registration data.
	 */
	private void initFormData() {
		if (mActivity.getIntent().getExtras() == null) {
			return;
		}
		setTitle(mActivity.getIntent().getExtras().getString("title"));

		activity = (CjrjybzjActivity)getActivity();

		zsxmMap.put("zsxmMc", "残疾人就业保障金");
		zsxmMap.put("zsxmDm", "30218");

		zspmMap.put("zspmMc", "残疾人就业保障金");
		zspmMap.put("zspmDm", "302180100");

		xndsbFlag = GlobalVar.getInstance().getXtcs().getXNDSB();
		yqsbFlag = GlobalVar.getInstance().getXtcs().getYQSB();
		initServerTime();
		initDeclareDate();
		etTxdz.setText(nsrdjxx.getScjydz());
		etLxdh.setText(nsrdjxx.getScjydlxdh());
	}

	/**
	 * 按字符串比较年份
	 */
	private int compareYear(String srcBegin,String anotherPrefix){
		// Compares with String.compareTo, so four-digit years sort as numbers do; a negative, zero
		// or positive result means the first year is before, equal to or after the second.
		return srcBegin.compareTo(anotherPrefix);
	}

	/**
	 * Counts calendar months from begin to end, both ends included, by stepping a cursor from day
	 * 1 of the start month while it is before day 2 of the end month. Example: start in month 1
	 * and end in month 3 of one year gives cursor months 1, 2, 3, so the result is 3; the same
	 * month for both gives 1; an end before the start gives 0. The "yyyy-MM" parser reads only the
	 * leading year and month of a longer date string.
	 */
	static int countMonths(String begin, String end)throws ParseException{
		List<String> list = new ArrayList<>();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
		Calendar bef=Calendar.getInstance();
		Calendar aft=Calendar.getInstance();
		bef.setTime(sdf.parse(begin));
		bef.set(bef.get(Calendar.YEAR), bef.get(Calendar.MONTH), 1);
		aft.setTime(sdf.parse(end ));
		aft.set(aft.get(Calendar.YEAR), aft.get(Calendar.MONTH), 2);
		while (bef.before(aft)) {
			list.add(sdf.format(bef.getTime()));
			bef.add(Calendar.MONTH, 1);
		}
		return list.size();
	}
	/**
	 * 查询是否需要填写油气田企业税款分配表
	 */
	private void queryFpbRecord() {
		// Asks the remote service whether the taxpayer has an association of the given type over
		// the current period range; the range is read from the text views at call time.
		String req  =" <djxh>"+nsrdjxx.getDjxh()+"</djxh>\n" +
				"         <lbDm>000000000029</lbDm>\n" +
				"          <yxqq>"+tvSkqq.getText()+"</yxqq>\n" +
				"         <yxqz>"+tvSkqz.getText()+"</yxqz>";
		Map<String, Object> mmap = new HashMap<>();
		mmap.put("s", req);
		mmap.put("tranId", "SWZJ.HXZG.DJ.QUERYDJHGLGLBYDJXHS");
		RemoteServiceInvoker.invokeService("D6666", mmap, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				// Only the flag value "Y" shows the allocation-table icon and sets hasFpbRecord;
				// any other value, or a null result, changes nothing.
				if (result != null ) {
					String json = JSONUtils.toJson((Map<String, Object>) result);
					Map<String, Object> map = JSONUtils.parseMap(json);
					Object flag = map.get("flag");
					if (flag.equals("Y") ) {
						ivFb.setVisibility(View.VISIBLE);
						hasFpbRecord = true;
					}
				}
			}
		});
	}

	/**
	 * Year is taken from the first four characters of the period end, so tvSkqz must already hold
	 * a date before this runs; it is called from queryInitInfo after the range is set.
	 */
	private void loadAvgWageRatio() {
		int year = Integer.valueOf(tvSkqz.getText().toString().substring(0, 4));
		Map<String, Object> param=new HashMap<>();
		param.put("UtilType", "getCbjpjgzjjybl");
		param.put("swjgDm", nsrdjxx.getZgswjDm());
		param.put("year", year + "");
		param.put("djzclxDm", nsrdjxx.getDjzclxDm());
		param.put("xzqhszDm", nsrdjxx.getZcdzxzqhszDm());

		RemoteServiceInvoker.invokeService("D1076", param, new ServiceResponseHandler(mActivity){
			@Override
			public void handleResult(Object result) {
				// Reads value.yapcjrjybl as the employment ratio (shown with four decimals and
				// stored) and value.je as the society average wage used by the wage cap.
				if (result != null) {
					Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<?, ?>) result));
					Map<String, Object> data = (Map<String, Object>) map.get("value");
					Double hi = Double.valueOf((data.get("yapcjrjybl") + ""));
					tvBl.setText(String.format("%.4f",hi));
					yapRatio = Double.valueOf(data.get("yapcjrjybl").toString());
					societyAvgWage = Double.valueOf(data.get("je").toString());

				}
			}


			// On failure the ratio and average wage keep their previous values and the user gets
			// an alert.
			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
				AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "获取残保金平均工资及就业比例失败", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Requests two system parameters in one call and applies each one when the result arrives,
	 * which may be after the user has started typing.
	 */
	private void loadSystemParams() {
		String xml="{\"value\":[{\"dname\":\"cs_gy_xtcs\",\"param\":[{\"csbm\":[\"A0000001061001490\",\"A0000001061001441\"]}],\"operation\":\"=\"}]}";
		Map<String, Object> param = JSONUtils.parseMap(xml);

		RemoteServiceInvoker.invokeService("D1055", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				String jsonStr = JSONUtils.toJson((Map<?, ?>) result);
				Map<String, Object> json = JSONUtils.parseMap(jsonStr);
				ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) json.get("value");
				// Parameter rows are taken from data of the first entry under value; each row is
				// matched by its csbm code.
				Map<String, Object> data = (Map<String, Object>) list.get(0);
				List<Map<String, Object>> csxx = (List<Map<String, Object>>) data.get("data");
				if (csxx.size() > 0) {
					for (Map<String, Object> cs : csxx) {
						if (WdsbUtils.toNonNullString(cs.get("csbm")).equals("A0000001061001490")) {
							// The value is split on ':' and the last segment is read up to its
							// first ','. For a value shaped like "k:3,m", the last segment is
							// "3,m" and limitMultiple becomes 3.
							String[] s = cs.get("csz").toString().split(":");
							limitMultiple = Integer.valueOf(s[s.length-1].split(",")[0]);
						}
						if (WdsbUtils.toNonNullString(cs.get("csbm")).equals("A0000001061001441")) {
							wageFactor = Double.valueOf(cs.get("csz").toString());
						}
					}
				}

			}
		});
	}

	/**
	 * Loads the reduction types available for this fee item over the range
	 * DateUtils.getPeriodRange gives for today, rather than the selected period.
	 */
	private void loadReductionTypes() {
		String[] arr = DateUtils.getPeriodRange(DateUtils.getToday(),0);
		String xml = "<djxh>"+nsrdjxx.getDjxh()+"</djxh>\n" +
				"  <zsxmDm>30218</zsxmDm>\n" +
				"  <zspmDm/>\n" +
				"  <zszmDm/>\n" +
				"  <skssqq>"+arr[0]+"</skssqq>\n" +
				"  <skssqz>"+arr[1]+"</skssqz>\n" +
				"  <jmzlxDm/>\n" +
				"  <ssjmxzDmRes/>\n" +
				"  <swjgDm>"+nsrdjxx.getZgswskfjDm()+"</swjgDm>";
		Map<String, Object> param = new HashMap<>();
		param.put("s", xml);
		param.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");
		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				if (result != null) {
					// The old options are cleared only when a result arrives; rows without an
					// ssjmxzDm are skipped, so every option has a code.
					jmxzOptions.clear();
					String jsonstr = JSONUtils.toJson((Map<?, ?>) result);
					Map<String, Object> resultData = JSONUtils.parseMap(jsonstr);
					Map<String, Object> options = (Map<String, Object>) resultData.get("ssjmxzxxVO1List");
					List<Map<String, Object>> optionList = new ArrayList<>();
					optionList = JSONUtils.getListValue(options, "ssjmxzxxVO1lb");
					for (int i = 0; i < optionList.size(); i++) {
						Map<String, Object> option = optionList.get(i);
						Map<String, Object> o = new HashMap<>();
						if (option.get("ssjmxzDm") == null) {
							continue;
						}
						o.put("code", option.get("ssjmxzDm"));
						o.put("text", option.get("ssjmxzmc"));
						jmxzOptions.add(o);
					}
				}
				// Re-assigning the wage total's own text fires its TextWatcher, so the balance is
				// recomputed after the options load; this only happens when the amount parses
				// above zero.
				Double bqynse=Double.valueOf(WdsbUtils.toAmountString(etZzzggzze.getText()));
				if (bqynse >0) {
					String data=etZzzggzze.getText().toString();
					etZzzggzze.setText(data);
				}
			}
		});
	}

	/**
	 * 获取服务器时间并初始化所属期
	 */
	private void initServerTime() {
		// Both the start field and serverDate take the server date; updateDateRange then replaces
		// the start with the start of the period range, and the init query runs for that range.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String date) {
				serverDate = date;
				tvSkqq.setText(serverDate.replaceAll("/", "-"));
				updateDateRange(serverDate);
				queryInitInfo(tvSkqq.getText().toString(), tvSkqz.getText().toString());
			}
		});
	}
	/**
	 * Wires every input of the form. Touch listeners return false so the touch still reaches the
	 * field; they only arm or clear needRecalculateTax. Text watchers recompute the balance, and
	 * the period-end watcher resets the headcounts and monthFactor.
	 */
	private void bindInputListeners() throws ParseException {
		etZzzggzze.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				needRecalculateTax = true;
				return false;
			}
		});
		etZgrs.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				needRecalculateTax = true;
				return false;
			}
		});
		etJyrs.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				needRecalculateTax = false;
				return false;
			}
		});
		etBqjmfe.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				needRecalculateTax = false;
				return false;
			}
		});
		etBqyjfe.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				needRecalculateTax = false;
				return false;
			}
		});
		etTxdz.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				needRecalculateTax = false;
				return false;
			}
		});
		etLxdh.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				needRecalculateTax = false;
				return false;
			}
		});
		// When the keyboard hides after the wage total or headcount was touched, works out the
		// annual per-head wage and warns if it is above limitMultiple times the society average.
		SoftKeyBoardListener.register(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void onKeyboardShown(int height) {
			}
			@Override
			public void onKeyboardHidden(int height) {
				if (needRecalculateTax) {

					double snsr=0.00;
					if (!etZzzggzze.getText().toString().isEmpty() && !etZzzggzze.getText().toString().equals(".")) {

						snsr = Double.valueOf(etZzzggzze.getText().toString());
					}
					// A headcount of "0" is replaced by 1 so the division cannot be by zero.
					// Example: total 120000, 10 staff, quarter (monthFactor 3) gives 12000 per
					// head for the period, then 12000 / 3 * 12 = 48000 a year; with a society
					// average of 40000 and multiple 2 the cap is 80000, so there is no alert.
					if (!etZgrs.getText().toString().isEmpty()) {
						double zgye = 1.0;
						if (! etZgrs.getText().toString().equals("0")) {
							zgye = Double.valueOf(etZgrs.getText().toString());
						}
						double yrpjgz = snsr / zgye;
						avgWage = yrpjgz / monthFactor * 12;

						if (avgWage > societyAvgWage * limitMultiple) {
							// The figure in the message is the society average scaled to the
							// period: with 40000 and a three-month period it shows 10000.00.
							// needRecalculateTax is cleared only when this dialog is dismissed;
							// with no alert it stays armed.
							double v = societyAvgWage / 12 * monthFactor;
							AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "在职职工平均工资大于社会平均工资:" + String.format("%.2f", v) + "的" + limitMultiple + "倍,本期税额以社会平均工资的"+limitMultiple+"倍进行计算! ", new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									needRecalculateTax = false;
									dialog.dismiss();
								}
							});
						}
					}
				}
			}
		});

		// DoubleTextWatcher's own handling runs first, trimming extra decimal or integer digits,
		// so the balance is computed from the trimmed text.
		etZzzggzze.addTextChangedListener(new DoubleTextWatcher(){
			@Override
			public void afterTextChanged(Editable editable) {
				super.afterTextChanged(editable);
				updateRemainingAmount();
			}
		});


		// Length cap of 16 characters; a lone "." is cleared before the balance is recomputed.
		etZgrs.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		etZgrs.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String text = editable.toString().trim();
				if (".".equals(text)) {
					editable.clear();
				}
				updateRemainingAmount();
			}
		});
		tvPjgz.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// A non-zero value above 1 is rejected by resetting the field to "0.00"; that
				// reset fires this watcher again, which then passes and recomputes.
				if (!TextUtils.isEmpty(tvPjgz.getText().toString())&&!Double.valueOf(tvPjgz.getText().toString()).equals(0.00)) {
					if (Double.valueOf(tvPjgz.getText().toString()) > 1) {
						toast("平均缴费比例不能大于1");
						tvPjgz.setText("0.00");
					}
				}
				updateRemainingAmount();
			}
		});
		etJyrs.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String text = editable.toString().trim();
				if (".".equals(text)) {
					editable.clear();
				}
				updateRemainingAmount();
			}
		});
		tvBqynfe.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable editable) {
				String text = editable.toString().trim();
				if (".".equals(text)) {
					editable.clear();
				}
			// An amount due below 1 disables the submit button and the toast asks for an
			// allocation figure; 1 or more enables it again. The lone-"." check just above empties
			// the text first, so BigDecimal never gets "." and an empty field leaves the button as
			// it was.
			if (!tvBqynfe.getText().toString().isEmpty()) {
				BigDecimal bigDecimal=new BigDecimal(tvBqynfe.getText().toString());
				BigDecimal bigDecimal2=new BigDecimal("1");
				int compareTo = bigDecimal.compareTo(bigDecimal2);
				if (compareTo==-1) {
					btnCjrbzj.setEnabled(false);
					toast("本期应纳金额小于1元，请填写拨付费");
				}else{
					btnCjrbzj.setEnabled(true);
				}
			}
			}
		});

		etBqjmfe.addTextChangedListener(new DoubleTextWatcher(){
			@Override
			public void afterTextChanged(Editable editable) {
				super.afterTextChanged(editable);
				updateRemainingAmount();
			}
		});
		etBqyjfe.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable editable) {
				String text = editable.toString().trim();
				if (".".equals(text)) {
					editable.clear();
				}
				updateRemainingAmount();
			}
		});
		// Every change of the period end, whether from updateDateRange or from the date picker,
		// recomputes monthFactor and resets both headcounts to "0". Those resets fire the
		// headcount watchers as well as the explicit recomputation here.
		tvSkqz.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable editable) {
				String qs=tvSkqq.getText().toString();
				String qz=tvSkqz.getText().toString();

				try {
					// Quarter and the remaining types count the months of the range; year is fixed
					// at 12 whatever the range spans.
					if (periodType == 1) {
						monthFactor = countMonths(qs, qz);
						etZgrs.setText("0");
						etJyrs.setText("0");
						updateRemainingAmount();
					}else if(periodType == 2){
						monthFactor = 12;
						etZgrs.setText("0");
						etJyrs.setText("0");
						updateRemainingAmount();
					}else{
						monthFactor = countMonths(qs, qz);
						etZgrs.setText("0");
						etJyrs.setText("0");
						updateRemainingAmount();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 计算本期应补(退)费额 = 应纳费额 - 减免费额 - 已缴费额
	 */
	final void updateRemainingAmount() {
		// Parses each amount, taking empty or "." as 0, and writes due minus reduced minus paid
		// with two decimals. Example: due 100, reduced 20, paid 30 gives 50.00; paid 130 gives
		// -50.00.
		double bqynfe = 0.00;
		if (!tvBqynfe.getText().toString().isEmpty() && !tvBqynfe.getText().toString().equals(".")) {
			bqynfe = Double.valueOf(tvBqynfe.getText().toString());
		}
		double bqjmfe = 0.00;
		if (!etBqjmfe.getText().toString().isEmpty() && !etBqjmfe.getText().toString().equals(".")) {
			bqjmfe = Double.valueOf(etBqjmfe.getText().toString());
		}
		// A reduction above a positive amount due is reset to "0.00"; the reset fires the
		// reduction watcher, which calls this method again.
		if (bqynfe > 0 && bqjmfe > bqynfe) {
			toast("减免税额不能大于应纳税额");
			etBqjmfe.setText("0.00");
		}
		double bqyjfe = 0.00;
		if (!etBqyjfe.getText().toString().isEmpty() && !etBqyjfe.getText().toString().equals(".")) {
			bqyjfe = Double.valueOf(etBqyjfe.getText().toString());
		}
		double ybtfe = bqynfe - bqjmfe - bqyjfe;
		tvBqybtfe.setText(NumberUtils.formatTwoDecimals(String.format("%.2f", ybtfe)));
	}

	/**
	 * 初始化申报日期
	 */
	private void initDeclareDate() {
		// A second server-date lookup that fills the declaration date and, if the user is no
		// longer logged in, shows an alert whose button closes the activity.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String date) {
				tvSbrq.setText(date);
				if (!GlobalVar.getInstance().isLogin()) {
					alert("请重新登陆.", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.finish();
						}
					});
				}
			}
		});
	}


	/**
	 * One handler for submit, the allocation icon, the four period buttons and the reduction-type
	 * picker, told apart by view id.
	 */
	@OnClick({R.id.btn_sbb_cjrbzj,R.id.iv_cjr_fb,R.id.ll_sfsb_season,R.id.ll_sfsb_year,R.id.ll_sfsb_other,R.id.tv_cjrsb_jmxz,R.id.ll_sfsb_Month})
	public void initClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sbb_cjrbzj://点击申报
			// validateInput returns true when a check fails, so a true result stops the submit
			// after its toast.
			if(validateInput()){
				return;
			}
			// With allocation rows present, they must pass validateSkxx and the preview then
			// carries them. Otherwise, with a positive balance and hasFpbRecord set, the user is
			// asked to fill the allocation table or submit without it.
			if (activity.skxxList.size()>0){

				if (validateSkxx(activity.skxxList)){
					return;
				}else{

					previewReportWithDetails();
				}
			}else {
				if (!tvBqybtfe.getText().toString().isEmpty()) {
					if (hasFpbRecord == true) {
						if (Double.valueOf(tvBqybtfe.getText().toString()) > 0.00) {
							AnimDialogHelper.alertConfirmCancelMessage(mActivity, "油气田企业税款分配表未填写，请确认是否需要填写。", new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
									Bundle data = new Bundle();
									data.putString("fpqybtfe", tvBqybtfe.getText().toString());
									data.putSerializable("zsxm", (Serializable) zsxmMap);
									data.putSerializable("zspm", (Serializable) zspmMap);
									nextFragment(new YqtqyskfpbFragment(), data);
								}
							}, new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
									previewReportWithoutDetails();
								}
							}).setConfirmText("前往填写").setCancelText("提交申报");
						} else {
							previewReportWithoutDetails();
						}
					} else {
						previewReportWithoutDetails();
					}
				}
			}

			break;
		case R.id.iv_cjr_fb://点击分配表
			// The allocation fragment gets the balance and both item maps only when the balance is
			// above zero; a zero or negative balance gets an alert, and an empty one does nothing.
			if (!tvBqybtfe.getText().toString().isEmpty()) {
				if (Double.valueOf(tvBqybtfe.getText().toString())>0.00){
					Bundle bundle = new Bundle();
					bundle.putString("fpqybtfe", tvBqybtfe.getText().toString());
					bundle.putSerializable("zsxm", (Serializable) zsxmMap);
					bundle.putSerializable("zspm", (Serializable) zspmMap);
					nextFragment(new YqtqyskfpbFragment(),bundle);
				}else {
					AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "本期应补退税额合计为0.00，不允许填写油气田税企业款分配表",new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							dialog.dismiss();
						}
					});
				}
			}
			break;
			//切换所属期
			case R.id.ll_sfsb_Month:

				// Each period button highlights itself, greys the other three, and then calls
				// setPeriodType, which works out the range and re-runs the init query; periodCode
				// is set after that call.
				Drawable drawable3 = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
				llMonth.setBackgroundDrawable(drawable3);
				tvMonth.setTextColor(this.getResources().getColor(R.color.T6));
				llSeason.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				llOther.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				llYear.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				tvSeason.setTextColor(this.getResources().getColor(R.color.T2));
				tvYear.setTextColor(this.getResources().getColor(R.color.T2));
				tvOther.setTextColor(this.getResources().getColor(R.color.T2));
				setPeriodType(0);
				periodCode="06";

				break;

			case R.id.ll_sfsb_season:
				llSeason.setBackgroundColor(this.getResources().getColor(R.color.B1));
				tvSeason.setTextColor(this.getResources().getColor(R.color.T6));
				llMonth.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				llOther.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				llYear.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				tvMonth.setTextColor(this.getResources().getColor(R.color.T2));
				tvYear.setTextColor(this.getResources().getColor(R.color.T2));
				tvOther.setTextColor(this.getResources().getColor(R.color.T2));
				setPeriodType(1);
				periodCode="08";

				break;
			case R.id.ll_sfsb_year:
				llYear.setBackgroundColor(this.getResources().getColor(R.color.B1));
				tvYear.setTextColor(this.getResources().getColor(R.color.T6));
				llMonth.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				llOther.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				llSeason.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				tvMonth.setTextColor(this.getResources().getColor(R.color.T2));
				tvSeason.setTextColor(this.getResources().getColor(R.color.T2));
				tvOther.setTextColor(this.getResources().getColor(R.color.T2));
				setPeriodType(2);
				periodCode="10";

				break;
			case R.id.ll_sfsb_other:

				Drawable drawable2 = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
				llOther.setBackgroundDrawable(drawable2);
				tvOther.setTextColor(this.getResources().getColor(R.color.T6));
				llMonth.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				llYear.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				llSeason.setBackgroundColor(this.getResources().getColor(R.color.transparent));
				tvMonth.setTextColor(this.getResources().getColor(R.color.T2));
				tvSeason.setTextColor(this.getResources().getColor(R.color.T2));
				tvYear.setTextColor(this.getResources().getColor(R.color.T2));
				setPeriodType(3);
				periodCode="09";

				break;

		case R.id.tv_cjrsb_jmxz://点击减免性质
			// Shows jmxzOptions in a picker bound to tvJmxz; the declaration XML reads the
			// reduction code from this view's tag.
			PbUtils.showTcxsDialog(mActivity, "减免性质", tvJmxz, jmxzOptions);
			break;
		default:
			break;
		}


	}

	/**
	 * Returns true, after a toast, at the first problem. Required fields are checked only on the
	 * last row, an allocation ratio above 1 is checked only on that row, and the ratios of all
	 * rows must then add up to exactly 1.
	 */
	private boolean validateSkxx(List<Map<String, Object>> skxxList) {
			if (activity.skxxList.size()>0){
				Map<String, Object> skxx = skxxList.get(activity.skxxList.size()-1);
				if (skxx.get("ssqxDm").toString().equals("")) {
					toast("所属区县项未填写，请填写");
					return true;
				}
				if (skxx.get("skrkgkDm").toString().equals("")) {
					toast("税款入库国库项未填写，请填写");
					return true;
				}
				if (skxx.get("ysfpblDm").toString().equals("")) {
					toast("预算分配比例项未填写，请填写");
					return true;
				}

				if (skxx.get("zsxmDm").toString().equals("")) {
					toast("征收项目项未填写，请填写");
					return true;
				}
				if (skxx.get("zspmDm").toString().equals("")) {
					toast("征收品目项未填写，请填写");
					return true;
				}
				if (skxx.get("fpqybtse").toString().equals("")) {
					toast("分配前应补退税额项未填写，请填写");
					return true;
				}

				if (skxx.get("fphybtse").equals("")) {
					toast("分配后应补退税额项未填写，请填写");
					return true;
				}
				if (skxx.get("fpbl")!=null&&!skxx.get("fpbl").toString().isEmpty()){
					if (Double.valueOf(skxx.get("fpbl").toString())>1){
						toast("分配比例不能大于1");
						return true;
					}
				}
				// 以十进制求和，避免浮点误差
				BigDecimal fpblSum=BigDecimal.ZERO;
				// An empty ratio counts as 0. BigDecimal.valueOf keeps each ratio's decimal
				// digits: 0.1 + 0.2 + 0.7 sums to exactly 1.0, which compareTo treats as equal to
				// ONE whatever the scale, whereas adding the doubles directly leaves a tiny error.
				for (int i=0;i<activity.skxxList.size();i++){
					Map<String, Object> stringObjectMap = activity.skxxList.get(i);
					Double hase = !stringObjectMap.get("fpbl").toString().equals("") ? Double.valueOf(stringObjectMap.get("fpbl").toString()) : 0d;
					fpblSum=fpblSum.add(BigDecimal.valueOf(hase));
				}
				if (fpblSum.compareTo(BigDecimal.ONE)!=0){
					toast("分配比例不等于1");
					return true;
				}
			}

		return false;
	}

	/**
	 * Needs serverDate from initServerTime, because the new range is worked out from it rather
	 * than from the period now shown.
	 */
	private void setPeriodType(int i) {
		periodType = i;
		updateDateRange(serverDate);
		queryInitInfo(tvSkqq.getText().toString(), tvSkqz.getText().toString());

	}

	/**
	 * Moves the base date back by one period of the chosen type (1, 3, 12 or 6 months; an unknown
	 * type falls back to 1). It then asks DateUtils.getQuarterRange for the range around the
	 * shifted date, writes the start and end, and re-checks the allocation-table flag for that
	 * range. Writing the end fires the period-end watcher.
	 */
	private void updateDateRange(String baseDate) {
		int delta = periodType == 0 ? -1
				: periodType == 1 ? -3
				: periodType == 2 ? -12
				: periodType == 3 ? -6
				: -1;
		String shiftedDate = DateUtils.addDate(baseDate, Calendar.MONTH, delta);
		String[] range = DateUtils.getQuarterRange(shiftedDate, periodType);
		tvSkqq.setText(range[0]);
		tvSkqz.setText(range[1]);

		queryFpbRecord();
	}

	private void pickStartDate() {
		// After a date is picked, the range is taken from that date for the current period type
		// and written to the view before any year check, so a refused year still stays on screen.
		DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
			@Override
			public void onServerTime(String date) {
				String[] quarterRange = DateUtils.getQuarterRange(date, periodType);
				tvSkqq.setText(quarterRange[0]);
				tvSkqz.setText(quarterRange[1]);


				Calendar calendar = Calendar.getInstance();
				/*** 当前日期* */
				java.util.Date curDate = new Date(System.currentTimeMillis());
				calendar.setTime(curDate);
				// sysdate is the year after the current one. If the current year is Y, sysdate is
				// Y+1; a start year of Y+1 or later compares as zero or less and is refused, with
				// the submit button disabled; a start year of Y or earlier runs the init query.
				calendar.add(Calendar.YEAR, 1);
				java.util.Date oneYearDate = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
				String sysdate = sdf.format(oneYearDate);
				if (xndsbFlag != null) {
					if (xndsbFlag.equals("N")) {
						if (!tvSkqq.getText().toString().isEmpty() ) {
							String year = tvSkqq.getText().toString().substring(0, 4);
							if (compareYear(sysdate, year) <= 0) {
								AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "不允许选择下年度申报属期", new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										btnCjrbzj.setEnabled(false);
										dialog.dismiss();
									}
								});
							} else {
								queryInitInfo(tvSkqq.getText().toString(), tvSkqz.getText().toString());
							}

						}
					} else {
						queryInitInfo(tvSkqq.getText().toString(), tvSkqz.getText().toString());
					}
					}
				}
		});
	}

	private void bindStartDateClick() {
		tvSkqq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickStartDate();
			}
		});
	}
	//申报初始化查询
	private  void queryInitInfo(String qs, String qz){
		// Sends the range as shown in the views and shows a progress dialog that only a non-null
		// result dismisses. The first grid row supplies the paid amount and four codes, and then
		// the ratio and reduction-type lookups start.
		AnimDialogHelper.alertProgressMessage(mActivity);
		String xmlStr = "<sbNsrxxVO><djxh>"+nsrdjxx.getDjxh()+"</djxh><skssqq>"+tvSkqq.getText()+"</skssqq><skssqz>"+tvSkqz.getText()+"</skssqz><sbsxDm1>11</sbsxDm1><yzpzzlDm/><sbuuid/></sbNsrxxVO>";
		Map<String, Object> param = new HashMap<>();
		param.put("s", xmlStr);
		param.put("tranId", "SWZJ.HXZG.SB.CJRJYBZJINIT");
		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				if (result != null) {
					AnimDialogHelper.dismiss();
					btnCjrbzj.setEnabled(true);
					loadAvgWageRatio();
					loadReductionTypes();
					Map<String, Object> maps = (Map<String, Object>) result;//残疾人申报信息
					Map<String, Object> map = (Map<String, Object>) maps.get("sbxxVoList");
					List<Map<String,Object>> list = JSONUtils.getListValue(map, "sbxxGridlb");
					double yjse = Double.valueOf(list.get(0).get("yjse").toString());
					etBqyjfe.setText(String.format("%.2f", yjse));
					rdpzUuid= list.get(0).get("rdpzuuid").toString();
					sbqxDm=list.get(0).get("sbqxDm").toString();
					jkqxDm=list.get(0).get("jkqxDm").toString();
					nsqxDm=list.get(0).get("nsqxDm").toString();
					nsqxDmAlt=list.get(0).get("nsqxDm").toString();

					// If the server's period code equals the one picked with the period buttons,
					// the overdue check runs only when yqsbFlag is "N". A different code gets an
					// alert, and dismissing it disables submit.
					if (nsqxDm != null) {
						if (nsqxDm .equals(periodCode)) {
							if (yqsbFlag.equals("N")) {
								checkOverdueDeclare();
							}
						}  else {
							AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "当前纳税人申报属期内不存在有符合条件的税（费）种认定信息，请通过税（费）种认定功能进行查阅！", new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									btnCjrbzj.setEnabled(false);
									dialog.dismiss();
								}
							});
						}
					} else {

						btnCjrbzj.setEnabled(false);
					}
				}


			}

        // Reads result.error.message from the error text as JSON and shows it; dismissing that
        // dialog disables submit. Any failure to parse the text is only printed.
        @Override
        public void handleError(RemoteServiceInvokeError error, String msg) {
            super.handleError(error, msg);
            try {
                Map<String, Object> maps = new Gson().fromJson(msg, new HashMap<String, Object>().getClass());
                Map<String, Object> map = (Map<String, Object>) maps.get("result");
                if (null != map) {
                    String message = (String) ((Map<String, Object>) map.get("error")).get("message");
                    AnimDialogHelper.alertErrorMessage(mActivity, message, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
							btnCjrbzj.setEnabled(false);
							animAlertDialog.dismiss();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		});
	}

	/**
	 * 查询是否逾期报送
	 */
	private  void checkOverdueDeclare(){
		// Queries outstanding declarations for the current range and alerts once for each row
		// whose item and sub-item codes equal the ones in zsxmMap and zspmMap; each alert disables
		// submit when dismissed.
		String xmlStr = "<SBYqwsbxxQueryVO><djxh>"+nsrdjxx.getDjxh()+"</djxh><skssqq>"+tvSkqq.getText()+"</skssqq><skssqz>"+tvSkqz.getText()+"</skssqz></SBYqwsbxxQueryVO>";
		Map<String, Object> param = new HashMap<>();
		param.put("s", xmlStr);
		param.put("tranId", "SWZJ.HXZG.SB.YQWSBXXCX");
		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				if (result != null) {
					Map<String, Object> json = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
					if (json.get("SBYqwsbxxGrid") != null) {
						Map<String, Object> map = (Map<String, Object>) json.get("SBYqwsbxxGrid");
						List<Map<String, Object>> list = new ArrayList<>();
						list = JSONUtils.getListValue(map, "SBYqwsbxxGridlb");
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> map1 = list.get(i);
							if (map1.get("zsxmDm").equals("30218") && map1.get("zspmDm").equals("302180100")) {
								AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "您已超过申报期限，请前往办税服务厅申报，未申报征收项目：残疾人就业保障金，征收品目：残疾人就业保障金", new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										btnCjrbzj.setEnabled(false);
										dialog.dismiss();
									}
								});
							}
						}

					}
				}
			}
		});

	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	//预览申报表
	private void previewReportWithDetails() {
		try {
			Bundle bd = new Bundle();
			String cjrpdf = buildFormXml();
			bd.putString("cjrpdf", cjrpdf);//残疾人数据
			bd.putString("formid", "061019010");
			bd.putString("sxbt", "残疾人就业保障金缴费申报表");
			bd.putString("sqrq", tvSbrq.getText().toString());
			String xmlstr = buildDeclareXml();
			bd.putString("savecjrxx", xmlstr);//申报信息
			nextFragment(new CjrbzjPDfFragment(), bd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as previewReportWithDetails, but the declaration XML carries an empty allocation grid.
	 */
	private void previewReportWithoutDetails() {
		try {
			Bundle b = new Bundle();
			String cjrpdf = buildFormXml();
			b.putString("cjrpdf", cjrpdf);//残疾人数据
			b.putString("formid", "061019010");
			b.putString("sxbt", "残疾人就业保障金缴费申报表");
			b.putString("sqrq", tvSbrq.getText().toString());
			String xmlStr = buildDeclareXmlWithoutGrid();
			b.putString("savecjrxx", xmlStr);//申报信息
			nextFragment(new CjrbzjPDfFragment(), b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 构建表单xml
	 */
	private String buildFormXml() throws ParseException {
		// Only address and phone go through escapeXml. The reduction text has '<' swapped for a
		// full-width bracket, and the other values are inserted as they stand.
		String jmlx = tvJmxz.getText().toString();
		String jmlx2 = WdsbUtils.toNonNullString(jmlx).isEmpty() ? "" : jmlx.replaceAll("<", "《");
		StringBuffer sb = new StringBuffer();
		sb.append("<form>");
		sb.append("<yrdwmc>" + nsrdjxx.getNsrmc() + "</yrdwmc>");//企业名称
		sb.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");//纳税人识别号
		sb.append("<txdz>" + escapeXml(etTxdz.getText()) + "</txdz>");//通讯地址
		sb.append("<lxdh>" + escapeXml(etLxdh.getText()) + "</lxdh>");//联系电话
		sb.append("<ssqq>" + tvSkqq.getText() + "</ssqq>");//所属期起
		sb.append("<ssqz>" + tvSkqz.getText() + "</ssqz>");//所属期止
		sb.append("<gzze>" + etZzzggzze.getText() + "</gzze>");//在职职工工资总额
		sb.append("<zgrs>" + etZgrs.getText() + "</zgrs>");//本单位在职职工总人数
		sb.append("<bl>" + tvBl.getText() + "</bl>");//应安排残疾人就业比例
		sb.append("<jyrs>" + etJyrs.getText() + "</jyrs>");//实际安排残疾人按比例就业人数
		sb.append("<pjgz>" + tvPjgz.getText() + "</pjgz>");//上年在职人平均工资
		sb.append("<ynfe>" + tvBqynfe.getText() + "</ynfe>");//本期应纳费额
		sb.append("<jmfe>" + etBqjmfe.getText() + "</jmfe>");//本期减免费额
		sb.append("<yjfe>" + etBqyjfe.getText() + "</yjfe>");//本期已缴费额
		sb.append("<ybtfe>" + tvBqybtfe.getText() + "</ybtfe>");//本期应补(退)费额
		sb.append("<jmlx>" + jmlx2 + "</jmlx>");//减免性质
		sb.append("<sbrq>" + tvSbrq.getText() + "</sbrq>");//申报日期
		sb.append("<slrq>" + tvSbrq.getText() + "</slrq>");//受理日期
		sb.append("</form>");

		return sb.toString();
	}
	/**
	 * 申报xml
	 */
	private String buildDeclareXml() {
		// The reduction code comes from the picker view's tag, not its text, and is empty when no
		// tag is set.
		String jmlx = tvJmxz.getTag()==null?"":tvJmxz.getTag().toString();
		StringBuffer sb = new StringBuffer();
		sb.append("<sbNsrxxVO>");
		sb.append("<gdslxDm/>");
		sb.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");//纳税人识别号
		sb.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");//纳税人名称
		sb.append("<djzclxDm>" + nsrdjxx.getDjzclxDm() + "</djzclxDm>");//登记注册类型dm
		sb.append("<nsrztDm>" + nsrdjxx.getNsrztDm() + "</nsrztDm>");//纳税人状态dm
		sb.append("<hyDm>" + nsrdjxx.getHyDm() + "</hyDm>");//行业dm
		sb.append("<jdxzDm/>");
		sb.append("<gdghlxDm/>");
		sb.append("<djjgDm>" + nsrdjxx.getDjjgDm() + "</djjgDm>");//登记机关dm
		sb.append("<djrq/>");
		sb.append("<hsfsDm/>");
		sb.append("<zzjglxDm/>");
		sb.append("<kjzdzzDm/>");
		sb.append("<zfjglxDm/>");
		sb.append("<whsyjsfjfxxdjbz/>");
		sb.append("<zzsjylb/>");
		sb.append("<yhsjnfsDm/>");
		sb.append("<zsxmcxbzDm/>");
		sb.append("<zzsqylxDm/>");
		sb.append("<gjhdqszDm/>");
		sb.append("<ygznsrlxDm/>");
		sb.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>");//登记序号
		sb.append("<hsbj/>");
		sb.append("<zclxlb/>");
		sb.append("<yzpzzlDm>BDA0610857</yzpzzlDm>");//凭证种类
		sb.append("<sksxDm/>");
		sb.append("<sbrq1>" + tvSbrq.getText() + "</sbrq1>");//申报日期
		sb.append("<tbrq1/>");
		sb.append("<skssqq>" + tvSkqq.getText() + "</skssqq>");//税款所属期起
		sb.append("<skssqz>" + tvSkqz.getText() + "</skssqz>");//税款所属期止
		sb.append("<scenceCs/>");
		sb.append("<cgsScenceCs/>");
		sb.append("<trNodeSet/>");
		sb.append("<xmlStr/>");
		sb.append("<swryDm/>");
		sb.append("<swjgDm>" + nsrdjxx.getZgswjDm() + "</swjgDm>");//税务机关dm
		sb.append("<slr>" + PbUtils.getAppDictCode() + "</slr>");//受理人
		sb.append("<sjgsdq/>");
		sb.append("<sbfsDm/>");
		sb.append("<wjnrbj/>");
		sb.append("<pzxh/>");
		sb.append("<scenceCs_Forjs/>");
		sb.append("<yshwlwbz/>");
		sb.append("<ysfwbz/>");
		sb.append("<sbsxDm1>11</sbsxDm1>");
		sb.append("<sybh/>");
		sb.append("<skcllxDm/>");
		sb.append("<nsrzgDm/>");
		sb.append("<xtbm/>");
		sb.append("<cwbbzlDm/>");
		sb.append("<bbbsqDm/>");
		sb.append("<bszlDm/>");
		sb.append("<bszlmc/>");
		sb.append("<bb/>");
		sb.append("<tjbs/>");
		sb.append("<sfxcj/>");
		sb.append("<ljwz/>");
		sb.append("<clsbdh/>");
		sb.append("<clwszmhm/>");
		sb.append("<ybtse/>");
		sb.append("<fqbajmBz/>");
		sb.append("<fpyyjed/>");
		sb.append("<ssglyDm/>");
		sb.append("<zgswskfjDm/>");
		sb.append("<lrrDm/>");
		sb.append("<xgrDm/>");
		sb.append("<sbuuid/>");
		sb.append("<zfbz1/>");
		sb.append("<zfrq1/>");
		sb.append("<bz/>");
		sb.append("<zfrDm/>");
		sb.append("<gzlxDm1/>");
		sb.append("<slrq/>");
		sb.append("<slrDm/>");
		sb.append("<slswjgDm/>");
		sb.append("<bsrxm/>");
		sb.append("<dljbrzyzjhm/>");
		sb.append("<cwfzrxm/>");
		sb.append("<fddbrxm/>");
		sb.append("<bsrlxdh/>");
		sb.append("<dlrmc/>");
		sb.append("<jbrxm/>");
		sb.append("<jbrlxdh/>");
		sb.append("<swdlrdz/>");
		sb.append("<swdlrlxdh/>");
		sb.append("<lrrq/>");
		sb.append("<xgrq/>");
		sb.append("<fjmqybz/>");
		sb.append("<zfjglbForQysds/>");
		sb.append("<xm/>");
		sb.append("<zyDm/>");
		sb.append("<zjzlDm/>");
		sb.append("<zjhm/>");
		sb.append("<lxdh/>");
		sb.append("<sfyzs/>");
		sb.append("<sfmyn/>");
		sb.append("<jzdz/>");
		sb.append("<hjdz/>");
		sb.append("<zgswjgmc/>");
		sb.append("<zgswjmc/>");
		sb.append("<txdz/>");
		sb.append("<nrsndwsqk/>");
		sb.append("<zrrBz/>");
		sb.append("<dwlsgxDm/>");
		sb.append("<gsdjxh/>");
		sb.append("<dkdjIsJks>N</dkdjIsJks>");
		sb.append("<sbuuidNew/>");
		sb.append("<jzzybrBz/>");
		sb.append("<sphm/>");
		sb.append("<scjydz>" + nsrdjxx.getScjydz()   + "</scjydz>");//生产经营地址
		sb.append("<scjydlxdh>" + nsrdjxx.getScjydlxdh() + "</scjydlxdh>");
		sb.append("<sfpdcfsbjkBz/>");
		sb.append("<kyslrq/>");
		sb.append("</sbNsrxxVO>");
		// The fee detail block repeats values from the form: the amounts as typed, the ratio as
		// shown with four decimals, and the four codes saved by queryInitInfo.
		sb.append("<cjrvoList>");
		sb.append("<cjrvoListlb>");
		sb.append("<xgrDm/>");
		sb.append("<slrDm>" + PbUtils.getAppDictCode() + "</slrDm>");//受理人代码
		sb.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");//纳税人名称
		sb.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");//纳税人识别号
		sb.append("<skssqq>" + tvSkqq.getText() + "</skssqq>");//税款所属期起
		sb.append("<jmxzDm/>");
 		sb.append("<bqynse>" + tvBqynfe.getText()  + "</bqynse>");//本期应纳税額
		sb.append("<snzzzggzze>" + etZzzggzze.getText() + "</snzzzggzze>");//本单位在职职工工资总额
		sb.append("<sbrq>" + tvSbrq.getText() + "</sbrq>");//申报日期
		sb.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>");//登记序号
		sb.append("<sbuuid/>");
		sb.append("<sjtbSj/>");
		sb.append("<bqybtse>" + tvBqybtfe.getText() + "</bqybtse>");//本期应补退税额
		sb.append("<snsjapcjrjyrs>" + etJyrs.getText() + "</snsjapcjrjyrs>");//上年实际安排残疾人就业人数
		sb.append("<zcdlxdh>" + escapeXml(etLxdh.getText()) + "</zcdlxdh>");//联系电话
		sb.append("<pzxh/>");
		sb.append("<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>");//录入人代码
		sb.append("<slrq>" + tvSbrq.getText() + "</slrq>");//受理日期
		sb.append("<jbr/>");
		sb.append("<bqjmse>" + etBqjmfe.getText() + "</bqjmse>");//本期减免税额
		sb.append("<skssqz>" + tvSkqz.getText() + "</skssqz>");//税款所属期止
		sb.append("<uuid/>");
		sb.append("<sjgsdq/>");
		sb.append("<snzzzgnpjgz>" + tvPjgz.getText() + "</snzzzgnpjgz>");//上年在职职工年平均工资
		sb.append("<yapcjrjybl>" + tvBl.getText() + "</yapcjrjybl>");//应安排残疾人就业的比例
		sb.append("<snzzzgrs>" + etZgrs.getText() + "</snzzzgrs>");//本单位在职职工总人数
		sb.append("<slswjgDm>" + nsrdjxx.getZgswskfjDm() + "</slswjgDm>");//受理税务机关代码
		sb.append("<bqyjse1>" + etBqyjfe.getText() + "</bqyjse1>");//本期已缴税额
		sb.append("<scjydz>" + nsrdjxx.getScjydz() + "</scjydz>");//生产经营地址
		sb.append("<rdpzuuid>" + rdpzUuid + "</rdpzuuid>");// 认定凭证UUID
		sb.append("<sbqxDm>" + sbqxDm + "</sbqxDm>");// 申报期限
		sb.append("<jkqxDm>" + jkqxDm + "</jkqxDm>");// 缴款期限
		sb.append("<nsqxDm>" + nsqxDm + "</nsqxDm>");// 纳税期限
		sb.append("<ssjmxzDm>" + jmlx + "</ssjmxzDm>");// 减免性质dm
		sb.append("<xzqhsf/>");
		sb.append("<xzqhds/>");
		sb.append("<xzqhqx/>");
		sb.append("<jdxzDm/>");
		sb.append("</cjrvoListlb>");
		sb.append("</cjrvoList>");
		sb.append("<yqtfbvo>");
		sb.append("<yqtfpGrid>");
 		// Filled by buildReductionListXml, which returns an empty string unless there are at least
 		// two allocation rows.
 		sb.append(buildReductionListXml());
		sb.append("</yqtfpGrid>");
		sb.append("</yqtfbvo>");
		sb.append("<sbsbbcTjqtxxVO>");
		sb.append("<djxh/>");
		sb.append("<zxbztzsuuid/>");
		sb.append("<qzdbz/>");
		sb.append("<scenceCs/>");
		sb.append("<hyDm/>");
		sb.append("<xzqhszDm/>");
		sb.append("<jdxzDm/>");
		sb.append("<zgswskfjDm/>");
		sb.append("</sbsbbcTjqtxxVO>");
		return sb.toString();
	}

	/**
	 * 申报xml
	 */
	private String buildDeclareXmlWithoutGrid() {
		// Builds the same payload as buildDeclareXml, with the allocation grid always left empty;
		// it is used when the host activity has no allocation rows.
		String jmlx = tvJmxz.getTag() == null ? "" : tvJmxz.getTag().toString();

		StringBuffer sb = new StringBuffer();
		sb.append("<sbNsrxxVO>");
		sb.append("<gdslxDm/>");
		sb.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");//纳税人识别号
		sb.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");//纳税人名称
		sb.append("<djzclxDm>" + nsrdjxx.getDjzclxDm() + "</djzclxDm>");//登记注册类型dm
		sb.append("<nsrztDm>" + nsrdjxx.getNsrztDm() + "</nsrztDm>");//纳税人状态dm
		sb.append("<hyDm>" + nsrdjxx.getHyDm() + "</hyDm>");//行业dm
		sb.append("<jdxzDm/>");
		sb.append("<gdghlxDm/>");
		sb.append("<djjgDm>" + nsrdjxx.getDjjgDm() + "</djjgDm>");//登记机关dm
		sb.append("<djrq/>");
		sb.append("<hsfsDm/>");
		sb.append("<zzjglxDm/>");
		sb.append("<kjzdzzDm/>");
		sb.append("<zfjglxDm/>");
		sb.append("<whsyjsfjfxxdjbz/>");
		sb.append("<zzsjylb/>");
		sb.append("<yhsjnfsDm/>");
		sb.append("<zsxmcxbzDm/>");
		sb.append("<zzsqylxDm/>");
		sb.append("<gjhdqszDm/>");
		sb.append("<ygznsrlxDm/>");
		sb.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>");//登记序号
		sb.append("<hsbj/>");
		sb.append("<zclxlb/>");
		sb.append("<yzpzzlDm>BDA0610857</yzpzzlDm>");//凭证种类
		sb.append("<sksxDm/>");
		sb.append("<sbrq1>" + tvSbrq.getText() + "</sbrq1>");//申报日期
		sb.append("<tbrq1/>");
		sb.append("<skssqq>" + tvSkqq.getText() + "</skssqq>");//税款所属期起
		sb.append("<skssqz>" + tvSkqz.getText() + "</skssqz>");//税款所属期止
		sb.append("<scenceCs/>");
		sb.append("<cgsScenceCs/>");
		sb.append("<trNodeSet/>");
		sb.append("<xmlStr/>");
		sb.append("<swryDm/>");
		sb.append("<swjgDm>" + nsrdjxx.getZgswjDm() + "</swjgDm>");//税务机关dm
		sb.append("<slr>" + PbUtils.getAppDictCode() + "</slr>");//受理人
		sb.append("<sjgsdq/>");
		sb.append("<sbfsDm/>");
		sb.append("<wjnrbj/>");
		sb.append("<pzxh/>");
		sb.append("<scenceCs_Forjs/>");
		sb.append("<yshwlwbz/>");
		sb.append("<ysfwbz/>");
		sb.append("<sbsxDm1>11</sbsxDm1>");
		sb.append("<sybh/>");
		sb.append("<skcllxDm/>");
		sb.append("<nsrzgDm/>");
		sb.append("<xtbm/>");
		sb.append("<cwbbzlDm/>");
		sb.append("<bbbsqDm/>");
		sb.append("<bszlDm/>");
		sb.append("<bszlmc/>");
		sb.append("<bb/>");
		sb.append("<tjbs/>");
		sb.append("<sfxcj/>");
		sb.append("<ljwz/>");
		sb.append("<clsbdh/>");
		sb.append("<clwszmhm/>");
		sb.append("<ybtse/>");
		sb.append("<fqbajmBz/>");
		sb.append("<fpyyjed/>");
		sb.append("<ssglyDm/>");
		sb.append("<zgswskfjDm/>");
		sb.append("<lrrDm/>");
		sb.append("<xgrDm/>");
		sb.append("<sbuuid/>");
		sb.append("<zfbz1/>");
		sb.append("<zfrq1/>");
		sb.append("<bz/>");
		sb.append("<zfrDm/>");
		sb.append("<gzlxDm1/>");
		sb.append("<slrq/>");
		sb.append("<slrDm/>");
		sb.append("<slswjgDm/>");
		sb.append("<bsrxm/>");
		sb.append("<dljbrzyzjhm/>");
		sb.append("<cwfzrxm/>");
		sb.append("<fddbrxm/>");
		sb.append("<bsrlxdh/>");
		sb.append("<dlrmc/>");
		sb.append("<jbrxm/>");
		sb.append("<jbrlxdh/>");
		sb.append("<swdlrdz/>");
		sb.append("<swdlrlxdh/>");
		sb.append("<lrrq/>");
		sb.append("<xgrq/>");
		sb.append("<fjmqybz/>");
		sb.append("<zfjglbForQysds/>");
		sb.append("<xm/>");
		sb.append("<zyDm/>");
		sb.append("<zjzlDm/>");
		sb.append("<zjhm/>");
		sb.append("<lxdh/>");
		sb.append("<sfyzs/>");
		sb.append("<sfmyn/>");
		sb.append("<jzdz/>");
		sb.append("<hjdz/>");
		sb.append("<zgswjgmc/>");
		sb.append("<zgswjmc/>");
		sb.append("<txdz/>");
		sb.append("<nrsndwsqk/>");
		sb.append("<zrrBz/>");
		sb.append("<dwlsgxDm/>");
		sb.append("<gsdjxh/>");
		sb.append("<dkdjIsJks>N</dkdjIsJks>");
		sb.append("<sbuuidNew/>");
		sb.append("<jzzybrBz/>");
		sb.append("<sphm/>");
		sb.append("<scjydz>" + nsrdjxx.getScjydz() + "</scjydz>");//生产经营地址
		sb.append("<scjydlxdh>" + nsrdjxx.getScjydlxdh() + "</scjydlxdh>");
		sb.append("<sfpdcfsbjkBz/>");
		sb.append("<kyslrq/>");
		sb.append("</sbNsrxxVO>");
		sb.append("<cjrvoList>");
		sb.append("<cjrvoListlb>");
		sb.append("<xgrDm/>");
		sb.append("<slrDm>" + PbUtils.getAppDictCode() + "</slrDm>");//受理人代码
		sb.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");//纳税人名称
		sb.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");//纳税人识别号
		sb.append("<skssqq>" + tvSkqq.getText() + "</skssqq>");//税款所属期起
		sb.append("<jmxzDm/>");
		sb.append("<bqynse>" + tvBqynfe.getText() + "</bqynse>");//本期应纳税額
		sb.append("<snzzzggzze>" + etZzzggzze.getText() + "</snzzzggzze>");//本单位在职职工工资总额
		sb.append("<sbrq>" + tvSbrq.getText() + "</sbrq>");//申报日期
		sb.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>");//登记序号
		sb.append("<sbuuid/>");
		sb.append("<sjtbSj/>");
		sb.append("<bqybtse>" + tvBqybtfe.getText() + "</bqybtse>");//本期应补退税额
		sb.append("<snsjapcjrjyrs>" + etJyrs.getText() + "</snsjapcjrjyrs>");//上年实际安排残疾人就业人数
		sb.append("<zcdlxdh>" + escapeXml(etLxdh.getText()) + "</zcdlxdh>");//联系电话
		sb.append("<pzxh/>");
		sb.append("<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>");//录入人代码
		sb.append("<slrq>" + tvSbrq.getText() + "</slrq>");//受理日期
		sb.append("<jbr/>");
		sb.append("<bqjmse>" + etBqjmfe.getText() + "</bqjmse>");//本期减免税额
		sb.append("<skssqz>" + tvSkqz.getText() + "</skssqz>");//税款所属期止
		sb.append("<uuid/>");
		sb.append("<sjgsdq/>");
		sb.append("<snzzzgnpjgz>" + tvPjgz.getText() + "</snzzzgnpjgz>");//上年在职职工年平均工资
		sb.append("<yapcjrjybl>" + tvBl.getText() + "</yapcjrjybl>");//应安排残疾人就业的比例
		sb.append("<snzzzgrs>" + etZgrs.getText() + "</snzzzgrs>");//本单位在职职工总人数
		sb.append("<slswjgDm>" + nsrdjxx.getZgswskfjDm() + "</slswjgDm>");//受理税务机关代码
		sb.append("<bqyjse1>" + etBqyjfe.getText() + "</bqyjse1>");//本期已缴税额
		sb.append("<scjydz>" + nsrdjxx.getScjydz() + "</scjydz>");//生产经营地址
		sb.append("<rdpzuuid>" + rdpzUuid + "</rdpzuuid>");// 认定凭证UUID
		sb.append("<sbqxDm>" + sbqxDm + "</sbqxDm>");// 申报期限
		sb.append("<jkqxDm>" + jkqxDm + "</jkqxDm>");// 缴款期限
		sb.append("<nsqxDm>" + nsqxDm + "</nsqxDm>");// 纳税期限
		sb.append("<ssjmxzDm>" + jmlx + "</ssjmxzDm>");// 减免性质dm
		sb.append("<xzqhsf/>");
		sb.append("<xzqhds/>");
		sb.append("<xzqhqx/>");
		sb.append("<jdxzDm/>");
		sb.append("</cjrvoListlb>");
		sb.append("</cjrvoList>");
		sb.append("<yqtfbvo>");
		sb.append("<yqtfpGrid>");
		sb.append("</yqtfpGrid>");
		sb.append("</yqtfbvo>");
		sb.append("<sbsbbcTjqtxxVO>");
		sb.append("<djxh/>");
		sb.append("<zxbztzsuuid/>");
		sb.append("<qzdbz/>");
		sb.append("<scenceCs/>");
		sb.append("<hyDm/>");
		sb.append("<xzqhszDm/>");
		sb.append("<jdxzDm/>");
		sb.append("<zgswskfjDm/>");
		sb.append("</sbsbbcTjqtxxVO>");
		return sb.toString();
	}
	/**
	 * Swaps the five XML-special characters for entity references, so "A&B" becomes "A&amp;B";
	 * null gives an empty string.
	 */
	private static String escapeXml(CharSequence text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Writes one yqtfpList element per allocation row, copying the server-facing fields, but only
	 * when the row count is not 1: zero rows and exactly one row both give an empty string.
	 */
	private String buildReductionListXml() {
		String xml="";
		if (activity.skxxList.size()!=1){
			for (int i=0;i<activity.skxxList.size();i++){
				Map<String, Object> skxx = activity.skxxList.get(i);
				xml += "<yqtfpList><sbuuid/><pzxh/><skgkDm>" + skxx.get("skrkgkDm") + "</skgkDm>" +
						"<yskmDm/>" +
						"<ysfpblDm>" + skxx.get("ysfpblDm") + "</ysfpblDm>" +
						"<zszmDm/><ybtse>" + skxx.get("fphybtse") + "</ybtse>" +
						"<xzqhszDm>" + skxx.get("ssqxDm") + "</xzqhszDm><zsxmDm>" + skxx.get("zsxmDm") + "</zsxmDm>" +
						"<zspmDm>" + skxx.get("zspmDm") + "</zspmDm>"+
						"<fpbl>" + skxx.get("fpbl") + "</fpbl></yqtfpList>";
			}
		}
		return xml;
	}

	/**
	 * Checks run in order and stop at the first failure, returning true after its toast. Required
	 * fields come first; a non-zero reduction needs a reduction type; the reduction must not
	 * exceed the amount due; paid must not exceed due minus reduced. Example: due 100, reduced 30,
	 * paid 80 fails, because 80 > 70.
	 */
	private boolean validateInput() {
		if (etZzzggzze.getText().toString().isEmpty()) {
			toast("在职职工工资总额项未填写，请填写");
			return true;
		}
		if (etZgrs.getText().toString().isEmpty()) {
			toast("在职职工人数项未填写，请填写");
			return true;
		}
		if (tvBl.getText().toString().isEmpty()) {
			toast("应安排残疾人就业比例项未填写，请填写");
			return true;
		}
		if (etJyrs.getText().toString().isEmpty()) {
			toast("实际安排残疾人就业人数项未填写，请填写");
			return true;
		}
		if (tvBqynfe.getText().toString().isEmpty()) {
			toast("本期应纳费额项未填写，请填写");
			return true;
		}
		if (tvBqybtfe.getText().toString().isEmpty()) {
			toast("本期应补(退)费额项未填写，请填写");
			return true;
		}
		if (etTxdz.getText().toString().isEmpty()) {
			toast("通讯地址项未填写，请填写");
			return true;
		}
		if (etLxdh.getText().toString().isEmpty()) {
			toast("联系电话项未填写，请填写");
			return true;
		}
		if (!etBqjmfe.getText().toString().isEmpty()&&!etBqjmfe.getText().toString().equals(".")){
			if (Double.valueOf(etBqjmfe.getText().toString())!=0.00){
				if (tvJmxz.getText().toString().isEmpty()) {
					toast("请选择减免性质");
					return true;
				}
			}
		}
		if (!etBqjmfe.getText().toString().isEmpty()&&!tvBqynfe.getText().toString().isEmpty()){
			if (!etBqjmfe.getText().toString().equals(".")&&!tvBqynfe.getText().toString().equals(".")){
				if (Double.valueOf(etBqjmfe.getText().toString())>Double.valueOf(tvBqynfe.getText().toString())){
					toast("减免额大于应纳税额，请修改");
					return true;
				}
			}
		}
		if (!etBqjmfe.getText().toString().isEmpty()&&!tvBqynfe.getText().toString().isEmpty()&&!etBqyjfe.getText().toString().isEmpty()){
			if (!tvBqynfe.getText().toString().equals(".")&&!etBqyjfe.getText().toString().equals(".")&&!etBqjmfe.getText().toString().equals(".")){
				double bqy = Double.valueOf(etBqjmfe.getText().toString());
				double bq = Double.valueOf(tvBqynfe.getText().toString());
				if (Double.valueOf(etBqyjfe.getText().toString())>bq-bqy){
					toast("已缴税额大于应纳税额-减免税额，请修改");
					return true;
				}
			}
		}


		return false;
	}

	/**
	 * A TextWatcher that does nothing, so anonymous subclasses only override afterTextChanged.
	 */
	class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}

	}
	/**
	 * Clears a lone ".", then trims extra digits from the text as it was before any clearing. Text
	 * with no '.' or a leading '.' (index below 1) is left alone.
	 */
	class DoubleTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			String text = editable.toString().trim();
			if (".".equals(text)) {
				editable.clear();
			}
			// 小数最多两位，整数部分最多16位
			int index = text.indexOf(".");
			// Only one character is removed per change. Example: "12.345" has its point at 2 and
			// three decimals, so the character at 5 is deleted, giving "12.34". With 17 integer
			// digits before the point, the digit just before the point is deleted.
			if (index > 0 && text.length() - index - 1 > 2) {
				editable.delete(index + 3, index + 4);
			}
			if (index > 0 && index > 16) {
				editable.delete(index - 1, index);
			}
		}


	}
}
