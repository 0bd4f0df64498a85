/*
 * Drives a land-occupation tax return screen: it takes a tax period from the server date, asks the
 * remote service for the taxpayer's status in that period, and from the answer fills the policy
 * label, exemption code and reduction percent in the header. Every status answer then wipes the
 * form and reloads the period's tax items, whose bare codes a dictionary lookup turns into
 * "code|name" strings for the row pickers. The user edits GdzysBean rows through GdzyssbAdapter,
 * whose text watchers recompute the row and the running totals on each change. On submit, the
 * header, the totals and two XML-like row strings go into one map, which is handed to
 * GdzyssbYLFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.CallItem;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/* 耕地占用税申报 */
public class GdzyssbFragment extends BaseFragment {
	@ViewInject(R.id.tv_gdzys_pzrq)
	private TextView						tvPzrq;			// 批准日期
	@ViewInject(R.id.tv_gdzys_djlx)
	private TextView						tvDjlx;			// 登记注册类型
	@ViewInject(R.id.tv_gdzys_sfzjhm)
	private TextView						tvSfzjhm;		// 身份证件号码
	@ViewInject(R.id.ed_gdzys_lxr)
	private EditText						edLxr;			// 联系人
	@ViewInject(R.id.ed_gdzys_lxfs)
	private EditText						edLxfs;			// 联系方式
	@ViewInject(R.id.tv_sfsyzzsxgmnsrjzzc)
	private TextView						tvSfsyxgmzc;	// 是否适用增值税小规模纳税人政策
	@ViewInject(R.id.tv_jmsdm)
	private TextView						tvJmsdm;		// 减免性质代码
	@ViewInject(R.id.tv_jzbl)
	private TextView						tvJzbl;			// 减征比例
	@ViewInject(R.id.ed_gdzys_pzzdbm)
	private EditText						edPzzdbm;		// 批准占地编码
	@ViewInject(R.id.ed_gdzys_pzzdwh)
	private EditText						edPzzdwh;		// 批准占地文号
	@ViewInject(R.id.tv_gdzys_pzzdrq)
	private TextView						tvPzzdrq;		// 批准占地日期
	@ViewInject(R.id.ed_gdzys_zdwz)
	private EditText						edZdwz;			// 占地位置
	@ViewInject(R.id.ed_gdzys_jpzzdmj)
	private EditText						edPzzdmj;		// 经批准占地面积
	@ViewInject(R.id.ed_gdzys_sjzdmj)
	private EditText						edSjzdmj;		// 实际占地面积
	@ViewInject(R.id.ed_gdzys_zdrq)
	private TextView						tvZdrq;			// 占地日期
	@ViewInject(R.id.tv_gdzys_zdyt)
	private TextView						tvZdyt;			// 占地用途
	@ViewInject(R.id.tv_gdzys_zdfs)
	private TextView						tvZdfs;			// 占地方式
	@ViewInject(R.id.tv_gdzys_jjkfq)
	private TextView						tvJjkfq;		// 经济开发区
	/**
	 * Its value is sent unchanged under the key setgbl1 in buildSubmitMap and is blanked by
	 * clearForm; nothing else in the class reads it.
	 */
	@ViewInject(R.id.ed_gdzys_setgbl)
	private EditText						edSetgbl;
	@ViewInject(R.id.gdzys_list)
	private ScrollListView					lvGdzys;
	@ViewInject(R.id.ll_gdzys_list)
	private LinearLayout					llGdzysList;	// 土地税源列表
	@ViewInject(R.id.tv_gdzys_gdzymj)
	private TextView						tvHjGdzymj;		// 耕地占用面积
	@ViewInject(R.id.tv_gdzys_jsmj)
	private TextView						tvHjJsmj;		// 减税面积
	@ViewInject(R.id.tv_gdzys_msmj)
	private TextView						tvHjMsmj;		// 免税面积
	@ViewInject(R.id.tv_gdzys_jzse)
	private TextView						tvHjJzse;		// 计征税额
	@ViewInject(R.id.tv_gdzys_jsse)
	private TextView						tvHjJsse;		// 减税税额
	@ViewInject(R.id.tv_gdzys_msse)
	private TextView						tvHjMsse;		// 免税税额
	@ViewInject(R.id.tv_gdzys_jzehj)
	private TextView						tvHjJze;		// 减征额合计
	@ViewInject(R.id.tv_gdzys_yjse)
	private TextView						tvHjYjse;		// 已缴税额
	@ViewInject(R.id.tv_gdzys_yinjse)
	private TextView						tvHjYinjse;		// 应缴税额
	/**
	 * Set once, by the server-time callback in loadServerDate. It seeds the period range in
	 * setPeriodFromDate and the date shown in tvPzrq, and stays null until that callback has run.
	 */
	private String							serverDate;		// 服务器当前日期
	/**
	 * refreshList builds a new adapter on every call instead of notifying this one, so each
	 * refresh throws away all row views and inflates them again.
	 */
	private GdzyssbAdapter					adapter;		// 适配器
	/**
	 * Raw exemption list from the D1018 call in loadExemptionList; its ssjmxz_dm and ssjmxzmc
	 * entries are copied into jmxzOptions as code/text pairs for the per-row picker.
	 */
	List<Map<String, Object>>				jmxzList;		// 减免性质
	/**
	 * Filled asynchronously by loadLandDict; until it has entries, the 占地用途 and 占地方式 clicks show
	 * only a loading toast instead of the dialog.
	 */
	List<Map<String, Object>>				zdytList		= new ArrayList<>();	// 占地用途字典
	List<Map<String, Object>>				zdfsList		= new ArrayList<>();	// 占地方式字典
	/**
	 * zspmDict, zszmDict and djzclxDict hold the code/text maps from loadTaxItemDict's result and
	 * are cleared at the start of each result; lookupText searches them by the code key.
	 */
	List<Map<String, Object>>				zspmDict		= new ArrayList<>();	// 征收品目字典
	List<Map<String, Object>>				zszmDict		= new ArrayList<>();	// 征收子目字典
	List<Map<String, Object>>				djzclxDict		= new ArrayList<>();	// djzclx字典
	/**
	 * Fixed yes/no choices built in loadLandDict with codes 0 and 1. buildSubmitMap ignores these
	 * codes and sends Y only when the displayed text is 是.
	 */
	List<Map<String, Object>>				jjkfqOptions	= new ArrayList<>();	// 经济开发区是否选项
	List<Map<String, Object>>				jmxzOptions		= new ArrayList<>();	// 减免性质选项
	/**
	 * Scratch list that loadTaxItemDict reassigns for each 品目 while building zspmZszmNameList;
	 * every list it holds ends up as a value in that name list.
	 */
	List<Map<String, Object>>				zszmChildList;							// 子目列表
	/**
	 * sbxxGridlb rows from the latest requestGdzyInfo answer; getSlValue reads the sl rate from it
	 * by index.
	 */
	List<Map<String, Object>>				sbxxList;								// 返回的品目和征收率
	/**
	 * One single-entry map per 品目 from requestGdzyInfo: the key is the bare zspmDm, the value a
	 * list of {zszmDm: bare code}. loadTaxItemDict walks it to build the named version.
	 */
	List<Map<String, List<Map<String, Object>>>>	zspmZszmList		= new ArrayList<>();	// 品目和子目对应关系
	/**
	 * Named form of zspmZszmList: the key is 'zspmDm|name' and the value a list of {zszmDm:
	 * 'zszmDm|name'}. Only 品目 whose code was found in zspmDict get an entry, and getZszmCodes
	 * searches this list by the full key.
	 */
	List<Map<String, List<Map<String, Object>>>>	zspmZszmNameList	= new ArrayList<>();	// 品目和子目对应关系
	/**
	 * Flat code lists filled by requestGdzyInfo and passed to loadTaxItemDict as dictionary query
	 * parameters; the first entry of djzclxCodes is also sent as djzclxDm on submit.
	 */
	List<String>							zspmCodes		= new ArrayList<>();	// 征收品目
	List<String>							zszmCodes		= new ArrayList<>();	// 征收子目
	List<String>							djzclxCodes		= new ArrayList<>();	// DJZCLX_DM
	/**
	 * Keys of zspmZszmNameList in list order, each a 'code|name' string; the 品目 picker splits them
	 * at fixed offsets into code and text.
	 */
	String[]								zspmArray;
	/**
	 * Built from zspmArray on the first 品目 click and not cleared anywhere in the class, so it
	 * keeps the options from that first build.
	 */
	List<Map<String, Object>>				zspmOptions		= new ArrayList<>();
	/**
	 * Options for the 子目 picker, built from zszmArray while empty; a 品目 selection clears it so
	 * that the next 子目 click builds it again from the new array.
	 */
	List<Map<String, Object>>				zszmOptions		= new ArrayList<>();
	/**
	 * Set by getZszmCodes when a 品目 is chosen, and null when that 品目 has no 子目. This field and
	 * zszmOptions belong to the fragment and are shared by every row, so they follow the latest 品目
	 * choice made in any row.
	 */
	String[]								zszmArray;
	String[]								jmxzArray;
	/**
	 * Expanded state of the taxpayer and land-use sections. The two section headers toggle these
	 * flags together with the section visibility and the arrow icon; the taxpayer section starts
	 * expanded and the land-use one collapsed.
	 */
	boolean									nsrxxExpanded	= true;
	boolean									gdzyxxExpanded	= false;
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView						tvSkssqq;		// 所属期起
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView						tvSkssqz;		// 所属期至
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView						tvSbrq;			// 申报日期
	@ViewInject(R.id.ll_sfsb_Month)
	private LinearLayout					llMonth;		// 按月申报
	@ViewInject(R.id.tv_sfsb_Month)
	private TextView						tvMonth;
	@ViewInject(R.id.ll_sfsb_season)
	private LinearLayout					llSeason;		// 按季申报
	@ViewInject(R.id.tv_sfsb_season)
	private TextView						tvSeason;		// 按季申报TextView
	@ViewInject(R.id.ll_sfsb_year)
	private LinearLayout					llYear;			// 按年申报
	@ViewInject(R.id.tv_sfsb_year)
	private TextView						tvYear;			// 按年申报TextView
	@ViewInject(R.id.ll_sfsb_other)
	private LinearLayout					llOther;		// 其他申报
	@ViewInject(R.id.tv_sfsb_other)
	private TextView						tvOther;		// 其他申报TextView
	@ViewInject(R.id.iv_zhan_kai1)
	private ImageView						ivExpandNsrxx;	// 展开
	@ViewInject(R.id.ll_gdzys_nsrgdxx)
	private LinearLayout					llNsrxx;		// 纳税人信息(隐藏)
	@ViewInject(R.id.iv_zhan_kai2)
	private ImageView						ivExpandGdzyxx;	// 展开
	@ViewInject(R.id.ll_gdzysb_gdzyxx)
	private LinearLayout					llGdzyxx;		// 耕地占用信息(隐藏)
	@ViewInject(R.id.ed_gdzys_xmpcmc)
	private EditText						edXmpcmc;		// 项目批复名称
	/**
	 * Read once, when the fragment object is created; queryTaxpayerStatus and loadExemptionList
	 * read GlobalVar again instead of using this copy.
	 */
	private Nsrdjxx							nsrdjxx			= GlobalVar.getInstance().getNsrdjxx();	// 获取纳税人登记信息
	private Calendar						calendar		= Calendar.getInstance();
	/**
	 * Period kind chosen by the tabs: 0 monthly, 1 quarterly, 2 yearly, 3 other. It is passed to
	 * DateUtils whenever a period range is computed.
	 */
	private int								periodType		= 0;
	/**
	 * Rows of the declaration. The same list object is handed to each new GdzyssbAdapter, so the
	 * adapter's items and this field are one list, and changes made through either are seen by
	 * both.
	 */
	private List<GdzysBean>					beanList		= new ArrayList<>();
	/**
	 * Either Y or N. handleStatusResponse sets it from the status answer, and both the policy
	 * picker and the exemption-code picker check it.
	 */
	private String							xgmnsrFlag		= "Y";	// 是否小规模纳税人(Y/N)
	/**
	 * Replaced in handleStatusResponse only when the helper map carries a non-empty swsxDm, and
	 * sent as swsxDm on submit.
	 */
	private String							swsxDm			= "";
	private List<Map<String, Object>>		reservedList	= new ArrayList<>();
	/**
	 * cs_sb_phjmpzb dictionary rows from loadExemptionDict; the 减免性质代码 picker lists them by
	 * SSJMXZ_DM and SSJMXZ_MC and will not open while the list is empty.
	 */
	private List<Map<String, Object>>		phjmpzList		= new ArrayList<>();
	/**
	 * CS_GY_SSJMXZJMFDEDSLGX rows; getExemptionRate looks up JMFD here by SSJMXZ_DM.
	 */
	private List<Map<String, Object>>		jmfdList		= new ArrayList<>();	// 减免性质字典
	/**
	 * Yes/no options for the policy picker, built on the first click with codes Y and X; X is the
	 * code the rest of the class uses for 否.
	 */
	private List<Map<String, Object>>		sfxgmOptions	= new ArrayList<>();	// 是否享受小规模政策
	/**
	 * Help icon owned by the host activity, not by this fragment's layout, so its visibility has
	 * to follow onHiddenChanged.
	 */
	private ImageView						ivHelp;

	/**
	 * Views must be injected before any loader starts, because the loaders' callbacks write
	 * directly into the injected fields. Only loadServerDate starts the main chain of period,
	 * status and tax items; the two dictionary loads run alongside it and fill lists that pickers
	 * read later.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gdzyssb, container, false);
		ViewUtils.inject(this, view);
		setTitle(getActivity().getIntent().getExtras().getString("title"));
		setInputTypes();
		loadLandDict();
		loadExemptionDict();
		loadServerDate();
		initHelpButton();
		return view;
	}
	/**
	 * Hides the shared help icon while another fragment covers this one and shows it again when
	 * this one returns.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			ivHelp.setVisibility(View.GONE);
		} else {
			ivHelp.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Takes over the activity's icon, sets the question-mark image, and opens YwsmFragment with
	 * GNID copied from the intent's id extra.
	 */
	private void initHelpButton() {
		ivHelp = mActivity.getmMy();
		ivHelp.setVisibility(View.VISIBLE);
		ivHelp.setImageResource(R.drawable.wen_hao);
		ivHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
				nextFragment(new YwsmFragment(), bundle);
			}
		});
	}
	/**
	 * Blanks the policy and code fields before sending, so a stale ratio is not left on screen
	 * while the request is in flight. The s parameter is an XML fragment joined from the taxpayer
	 * record and the two period labels.
	 */
	private void queryTaxpayerStatus() {
		resetTaxFields();
		Map<String, Object> request = new HashMap<>();
		request.put("s", "<shxyDm>" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "</shxyDm>"
				+ "<ssdabh>" + GlobalVar.getInstance().getNsrdjxx().getSsdabh() + "</ssdabh>" + "<nsrmc>"
				+ GlobalVar.getInstance().getNsrdjxx().getNsrmc() + "</nsrmc>" + "<ssqq>" + tvSkssqq.getText().toString() + "</ssqq>"
				+ "<ssqz>" + tvSkssqz.getText().toString() + "</ssqz>");
		request.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");
		// Only the result path is specialised here; the error override just calls the base
		// handler.
		RemoteServiceInvoker.invokeService("D6666", request, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				handleStatusResponse(result);
			}
			/**
			 * 错误信息处理
			 */
			@Override
			public void handleError(RemoteServiceInvokeError error, String source) {
				super.handleError(error, source);
			}
		});
	}
	/**
	 * Decides from the status answer whether the reduction policy applies and at what ratio.
	 * ybnsrrdsj is compared with the month count of the period: equal gives N, zero gives Y, and
	 * anything else gives Y with cz = (ssqnys - ybnsrrdsj) / ssqnys. Example: ssqnys 3 and
	 * ybnsrrdsj 1 give 2 / 3, formatted as 0.67. It ends in resetAndReload, so every status answer
	 * wipes the form and reloads the tax items.
	 */
	private void handleStatusResponse(Object result) {
		String cz = "0";
		int ybnsrrdsj = Integer.valueOf((String) ((Map<?, ?>) result).get("ybnsrrdsj"));
		int ssqnys = WdsbUtils.monthsBetween(DateUtils.parseDate(tvSkssqq.getText().toString()),
				DateUtils.parseDate(tvSkssqz.getText().toString()));
		if (ybnsrrdsj == ssqnys) {/* 一般纳税人 */
			xgmnsrFlag = "N";
		} else if (ybnsrrdsj == 0) {/* 小规模纳税人 */
			xgmnsrFlag = "Y";
		} else {
			xgmnsrFlag = "Y";
			toast("该申报属期内同时存在一般纳税人和小规模纳税人资格，系统已经按规则进行折算");
			cz = NumberUtils
					.formatTwoDecimals(NumberUtils.divide2(Integer.valueOf(ssqnys - ybnsrrdsj), Integer.valueOf(ssqnys), 2));
		}
		// A period ending before 2019-01-01 loses the policy: the label becomes 否 with tag X, the
		// flag flips to N and cz goes back to 0, so the next block falls through to its else
		// branch.
		if (xgmnsrFlag.equalsIgnoreCase("Y")) {
			Date oneDt2019 = DateUtils.parseDate("2019-01-01");
			if (DateUtils.parseDate(tvSkssqz.getText().toString()).getTime() < oneDt2019.getTime()) {
				toast("您申报的属期小于2019年1月1日，您不享受普惠减免。");
				tvSfsyxgmzc.setText("否");
				tvSfsyxgmzc.setTag("X");
				this.xgmnsrFlag = "N";
				cz = "0";
			} else {
				if (!"".isEmpty()) {
					toast("");
				}
			}
		}
		if (xgmnsrFlag.equalsIgnoreCase("Y")) {
			tvSfsyxgmzc.setText("是");
			tvSfsyxgmzc.setTag("Y");
			// Rate map from the shared JmxzBlGyUtils helper, which loadExemptionDict fills; it
			// also supplies the exemption code, its caption and swsxDm below.
			Map<?, ?> resultMap = JmxzBlGyUtils.getInstance().buildZsxmSwsxMap(mActivity, "10118",
					tvSkssqq.getText().toString(), tvSkssqz.getText().toString(), GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
			if (Double.valueOf(cz) <= 0.00) {
				// The helper's phjzbl counts only when it is present and parses above zero, and
				// only when the status answer did not already yield a positive cz.
				if (resultMap.get("phjzbl") != null && Double.valueOf(WdsbUtils.toAmountString(resultMap.get("phjzbl"))) > 0) {
					cz = WdsbUtils.toAmountString(resultMap.get("phjzbl"));
				}
			}
			// cz is shown as a whole percent: it is multiplied by 100, formatted, and everything
			// from the first '.' is cut off, so a formatted 50.00 shows as 50. tvJzbl holds this
			// percent text, and every later calculation divides it by 100 again.
			if (Double.valueOf(cz) > 0.00) {
				String czStr = WdsbUtils.formatAmount((Object) (Double.valueOf(cz) * 100 + ""));
				if (czStr.contains(".")) {
					tvJzbl.setText(czStr.substring(0, czStr.indexOf(".")));
				} else {
					tvJzbl.setText(czStr);
				}
				// The code goes into the tag and the caption into the text; buildSubmitMap sends
				// the two separately.
				if (!WdsbUtils.toNonNullString(resultMap.get("ssjmxzDm")).isEmpty()) {
					tvJmsdm.setTag(WdsbUtils.toNonNullString(resultMap.get("ssjmxzDm")));
					tvJmsdm.setText(WdsbUtils.toNonNullString(resultMap.get("caption")));
				}
				if (!WdsbUtils.toNonNullString(resultMap.get("swsxDm")).isEmpty()) {
					swsxDm = "" + resultMap.get("swsxDm");
				}
			} else {
				// With no positive ratio from either source, the policy is treated as not
				// applying, the same as in the pre-2019 case.
				tvSfsyxgmzc.setText("否");
				tvSfsyxgmzc.setTag("X");
				this.xgmnsrFlag = "N";
			}
		} else {
			// Reached when the month comparison or the date check already gave N; tvJmsdm and
			// tvJzbl stay as resetTaxFields left them, blank.
			tvSfsyxgmzc.setText("否");
			tvSfsyxgmzc.setTag("X");
		}
		// Runs after the labels are set; clearForm does not touch these labels, so they survive
		// the reload.
		resetAndReload();
	}
	/**
	 * The progress dialog opened here stays up through the status call. It is closed later, by
	 * requestGdzyInfo when no sbxxGrid arrives or by loadTaxItemDict's result.
	 */
	private void loadServerDate() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				// Order matters: the period labels must be filled before queryTaxpayerStatus,
				// which reads them to build its request.
				serverDate = serverTime;
				tvSbrq.setText(serverTime);
				setPeriodFromDate(serverDate);
				queryTaxpayerStatus();
			}
		});
	}
	/**
	 * 添加空白税源项目
	 */
	private void addEmptyItem() {
		// Adds one row of blank values and redraws; because resetAndReload calls this after each
		// reload, a reloaded form starts with exactly one row.
		GdzysBean bean = new GdzysBean("", "", "", "", "", "", "", "", "", "", "", "", "", "0", "");
		beanList.add(bean);
		refreshList();
	}
	/**
	 * Called from loadTaxItemDict's result, after djzclxDict has been filled; the first dictionary
	 * entry's text is shown even when several codes came back. The ID number and phone come from
	 * the taxpayer record captured in nsrdjxx.
	 */
	private void fillHeaderFields() {
		if (djzclxDict.size() > 0) {
			tvDjlx.setText(djzclxDict.get(0).get("text") + "");
		}
		tvPzrq.setText(serverDate);
		tvSfzjhm.setText(WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbrsfzjhm()));
		edLxr.setText(WdsbUtils.getLegalPersonName());
		edLxfs.setText(WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbryddh()));
	}
	/**
	 * Asks for the period's tax items, sending the period labels with '/' turned into '-'. From
	 * each sbxxGridlb row it collects the zspmDm and zszmDm codes into the flat lists and into
	 * zspmZszmList; the lists are cleared first so a reload does not append to the previous
	 * period's codes.
	 */
	private void requestGdzyInfo() {
		Map<String, Object> request = new HashMap<>();
		request.put("s",
				"<sbNsrxxJhVO>\n" +
						"                <djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
						"                <skssqq>" + tvSkssqq.getText().toString().replaceAll("/", "-") + "</skssqq>\n" +
						"                <skssqz>" + tvSkssqz.getText().toString().replaceAll("/", "-") + "</skssqz>\n" +
						"                <sbsxDm1/>\n" +
						"                <yzpzzlDm/>\n" +
						"            </sbNsrxxJhVO>\n"
		);
		request.put("tranId", "SWZJ.HXZG.SB.GDZYSSBSQJKJQCSJHQ");
		RemoteServiceInvoker.invokeService("D6666", request, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				/* 获取征收品目 */
				zspmZszmList.clear();
				zszmCodes.clear();
				zspmCodes.clear();
				djzclxCodes.clear();
				Map<?, ?> resultMap = (Map<?, ?>) result;
				if (resultMap.get("sbxxGrid") != null) {
					// getListValue unwraps sbxxGrid.sbxxGridlb into a list of maps; only the first
					// entry's zsxmDm is used to start loadExemptionList.
					sbxxList = JSONUtils.getListValue((Map<String, Object>) resultMap.get("sbxxGrid"), "sbxxGridlb");
					if (sbxxList.size() > 0) {
						loadExemptionList(sbxxList.get(0).get("zsxmDm") + "");
						for (Map<String, Object> item : sbxxList) {
							if (item.containsKey("djzclxDm")) {
								djzclxCodes.add(item.get("djzclxDm") + "");
							}
							List<Map<String, Object>> temp = new ArrayList<>();
							List<Map<String, Object>> temp_zszm = JSONUtils.getListValue((Map<String, Object>) item.get("zszmGrid"), "zszmGridlb");
							// Each 子目 code goes both into the row's temp list and into the flat
							// zszmCodes list; a 品目 without 子目 still gets an entry, holding an
							// empty list.
							if (temp_zszm.size() > 0) {
								for (Map<String, Object> zszm : temp_zszm) {
									Map<String, Object> temp_z = new HashMap<>();
									temp_z.put("zszmDm", zszm.get("zszmDm"));
									temp.add(temp_z);
									zszmCodes.add(zszm.get("zszmDm").toString());
								}
							}
							zspmCodes.add(item.get("zspmDm").toString());
							Map<String, List<Map<String, Object>>> dataMap = new HashMap<>();
							dataMap.put(item.get("zspmDm").toString(), temp);
							zspmZszmList.add(dataMap);
						}
					}
					// The dictionary lookup is started on the UI thread because its result writes
					// to views; it is skipped when no 品目 code came back.
					GdzyssbFragment.this.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (zspmCodes.size() > 0) {
								loadTaxItemDict(zspmCodes, zszmCodes, djzclxCodes);
							}
						}
					});
				} else {
					AnimDialogHelper.dismiss();
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String responseBody) {
				try {
					JSONObject json = new JSONObject(responseBody);
					String reason = json.getJSONObject("result").getJSONObject("error").getString("reason");
					AnimDialogHelper.alertErrorMessage(GdzyssbFragment.this.mActivity, reason);
				} catch (Exception e) {
					AnimDialogHelper.alertErrorMessage(GdzyssbFragment.this.mActivity, "网络异常或数据加载失败");
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 切换申报周期
	 */
	private void setPeriodType(int periodType) {
		// Recomputes the period from the stored server date for the new kind, reopens the progress
		// dialog and re-queries the status, which in turn clears and reloads the form.
		this.periodType = periodType;
		setPeriodFromDate(serverDate);
		AnimDialogHelper.alertProgressMessage(mActivity);
		queryTaxpayerStatus();
	}
	/**
	 * 设置输入框
	 */
	private void setInputTypes() {
		// Numeric keyboard with a decimal point for the two area fields; validateInput later
		// parses edSjzdmj with Double.valueOf.
		edPzzdmj.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edSjzdmj.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	/**
	 * One xUtils click handler serves every clickable header control listed here; the switch
	 * dispatches on the view id.
	 */
	@OnClick({
			R.id.ll_gdzys_shownsrxx,
			R.id.ll_gdzys_gdzyshow,
			R.id.ed_gdzys_zdrq,
			R.id.tv_gdzys_pzrq,
			R.id.tv_sfsb_skqq,
			R.id.tv_gdzys_zdyt,
			R.id.tv_gdzys_zdfs,
			R.id.tv_gdzys_jjkfq,
			R.id.bt_xzgdzyssbxx,
			R.id.tv_gdzys_pzzdrq,
			R.id.tv_jmsdm,
			R.id.tv_sfsyzzsxgmnsrjzzc,
			R.id.ll_sfsb_Month,
			R.id.ll_sfsb_season,
			R.id.ll_sfsb_year,
			R.id.ll_sfsb_other,
			R.id.btn_gdzyssb })
	public void OnbtnClick(View view) {
		switch (view.getId()) {
			// A row from this button differs from addEmptyItem's row only in the fourteenth
			// constructor argument, 1 instead of 0.
			case R.id.bt_xzgdzyssbxx:/* 添加项目 */
				GdzysBean bean = new GdzysBean("", "", "", "", "", "", "", "", "", "", "", "", "", "1", "");
				beanList.add(bean);
				refreshList();
				break;
			case R.id.btn_gdzyssb: {
				// Nothing is sent from this screen: the assembled map is wrapped in a
				// SerializableMap under the key gdzysmap and passed on to GdzyssbYLFragment.
				if (validateInput()) {
					Bundle bundle = new Bundle();
					SerializableMap sMap = new SerializableMap();
					sMap.setMap(buildSubmitMap());
					bundle.putSerializable("gdzysmap", sMap);
					nextFragment(new GdzyssbYLFragment(), bundle, true, true);
				}
				break;
			}
			case R.id.tv_gdzys_zdyt://占地用途
				if (zdytList.size() > 0) {
					PbUtils.showTcxsDialog(mActivity, "占地用途", tvZdyt, zdytList);
				} else {
					toast("正在加载数据");
				}
				break;
			case R.id.tv_gdzys_zdfs://占地方式
				if (zdfsList.size() > 0) {
					PbUtils.showTcxsDialog(mActivity, "占地方式", tvZdfs, zdfsList);
				} else {
					toast("正在加载数据");
				}
				break;
			case R.id.ed_gdzys_zdrq:/* 占地日期 */
				pickDate(tvZdrq);
				break;
			case R.id.tv_gdzys_pzzdrq:/* 批准占地日期 */
				pickDate(tvPzzdrq);
				break;
			case R.id.tv_gdzys_pzrq:/* 批准日期 */
				pickDate(tvPzrq);
				break;
			case R.id.tv_gdzys_jjkfq:/* 经济开发区 */
				PbUtils.showTcxsDialog(mActivity, "经济开发区", tvJjkfq, jjkfqOptions);
				break;
			case R.id.tv_jmsdm:/* 减免性质代码 */
				// The code picker has three gates: the dictionary must be loaded, the policy label
				// must not read 否, and it opens only while no code is shown or the flag is N. A
				// chosen code sets the caption, the code tag and a percent from its JMFD rate; for
				// example a rate of 0.5 gives 50.00.
				if (phjmpzList.size() == 0) {
					toast("未获取到到减免税代码");
					return;
				}
				if (tvSfsyxgmzc.getText().toString().equals("否")) {
					return;
				}
				if (tvJmsdm.getText().toString().isEmpty() || xgmnsrFlag.equalsIgnoreCase("N")) {
					WdsbUtils.showKeyListDialog(mActivity, "减免税代码", "SSJMXZ_DM", "SSJMXZ_MC", phjmpzList, new CallItem() {
						@Override
						public void onChoose(Map<String, Object> item) {
							String rate = getExemptionRate(item.get("SSJMXZ_DM") + "");
							tvJmsdm.setText(item.get("SSJMXZ_MC") + "");
							tvJmsdm.setTag(item.get("SSJMXZ_DM") + "");
							tvJzbl.setText(NumberUtils.formatTwoDecimals(Double.valueOf(rate) * 100) + "");
							onExemptionCodeChanged(rate);
						}
					});
				}
				break;
			case R.id.tv_sfsb_skqq:
				pickPeriod();
				break;
			case R.id.tv_sfsyzzsxgmnsrjzzc:/* 是否适用增值税...政策 */
				// Options are built once. Under the checks below, a Y flag can only keep 是, since
				// choosing X is refused, and an N flag refuses every change.
				if (sfxgmOptions.size() == 0) {
					Map<String, Object> yesObj = new HashMap<>();
					yesObj.put("code", "Y");
					yesObj.put("text", "是");
					Map<String, Object> noObj = new HashMap<>();
					noObj.put("code", "X");
					noObj.put("text", "否");
					sfxgmOptions.add(yesObj);
					sfxgmOptions.add(noObj);
				}
				PbUtils.showCallDmDialog(mActivity, "请选择", sfxgmOptions, new CallDm() {
					@Override
					public void onPairSelected(String code, String name) {
						if (name.isEmpty()) {
							return;
						}
						if (xgmnsrFlag.equalsIgnoreCase("N")) {
							AnimDialogHelper.alertMessage(mActivity, "一般纳税人不适用增值税小规模纳税人减征政策！");
							return;
						}
						if (code.equalsIgnoreCase("X") && xgmnsrFlag.equalsIgnoreCase("Y")) {
							AnimDialogHelper.alertMessage(mActivity, "增值税小规模纳税人应适用增值税小规模纳税人地方税种和相关附加减征政策。");
							return;
						}
						tvSfsyxgmzc.setText(name);
						tvSfsyxgmzc.setTag(code);
					}
				});
				break;
			// Each tab styles itself as selected, resets the other three to transparent with T2
			// text, and then sets the period kind through setPeriodType. The month and other tabs
			// use rounded end drawables, while the two middle tabs use a plain B1 colour.
			case R.id.ll_sfsb_Month:/* 按月申报 */
				Drawable drawableLeft = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
				llMonth.setBackgroundDrawable(drawableLeft);
				tvMonth.setTextColor(getResources().getColor(R.color.T6));
				llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
				llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
				llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
				tvSeason.setTextColor(getResources().getColor(R.color.T2));
				tvYear.setTextColor(getResources().getColor(R.color.T2));
				tvOther.setTextColor(getResources().getColor(R.color.T2));
				setPeriodType(0);
				addEmptyItem();
				break;
			case R.id.ll_sfsb_season:/* 按季申报 */
				llSeason.setBackgroundColor(getResources().getColor(R.color.B1));
				tvSeason.setTextColor(getResources().getColor(R.color.T6));
				llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
				llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
				llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
				tvMonth.setTextColor(getResources().getColor(R.color.T2));
				tvYear.setTextColor(getResources().getColor(R.color.T2));
				tvOther.setTextColor(getResources().getColor(R.color.T2));
				setPeriodType(1);
				break;
			case R.id.ll_sfsb_year:/* 按年申报 */
				llYear.setBackgroundColor(getResources().getColor(R.color.B1));
				tvYear.setTextColor(getResources().getColor(R.color.T6));
				llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
				llOther.setBackgroundColor(getResources().getColor(R.color.transparent));
				llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
				tvMonth.setTextColor(getResources().getColor(R.color.T2));
				tvSeason.setTextColor(getResources().getColor(R.color.T2));
				tvOther.setTextColor(getResources().getColor(R.color.T2));
				setPeriodType(2);
				break;
			case R.id.ll_sfsb_other:/* 其他申报 */
				Drawable drawableRight = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
				llOther.setBackgroundDrawable(drawableRight);
				tvOther.setTextColor(getResources().getColor(R.color.T6));
				llMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
				llYear.setBackgroundColor(getResources().getColor(R.color.transparent));
				llSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
				tvMonth.setTextColor(getResources().getColor(R.color.T2));
				tvSeason.setTextColor(getResources().getColor(R.color.T2));
				tvYear.setTextColor(getResources().getColor(R.color.T2));
				setPeriodType(3);
				break;
			// Each toggle changes visibility, arrow icon and stored flag together so that the
			// three stay in step.
			case R.id.ll_gdzys_shownsrxx:/* 纳税人基本信息展开 */
				if (nsrxxExpanded) {
					llNsrxx.setVisibility(View.GONE);
					ivExpandNsrxx.setImageResource(R.drawable.xiang_xia_zhan_kai);
					nsrxxExpanded = false;
				} else {
					llNsrxx.setVisibility(View.VISIBLE);
					ivExpandNsrxx.setImageResource(R.drawable.xiang_shang_shou_qi);
					nsrxxExpanded = true;
				}
				break;
			case R.id.ll_gdzys_gdzyshow:/* 耕地占用展开 */
				if (gdzyxxExpanded) {
					llGdzyxx.setVisibility(View.GONE);
					ivExpandGdzyxx.setImageResource(R.drawable.xiang_xia_zhan_kai);
					gdzyxxExpanded = false;
				} else {
					llGdzyxx.setVisibility(View.VISIBLE);
					ivExpandGdzyxx.setImageResource(R.drawable.xiang_shang_shou_qi);
					gdzyxxExpanded = true;
				}

				break;
			default:
				break;
		}
	}
	/**
	 * Looks up the JMFD value for a code in jmfdList and returns it as text; an unknown code, or
	 * an empty list before the dictionary arrives, gives 0.00.
	 */
	private String getExemptionRate(String dm) {
		String rate = "0.00";
		for (Map<String, Object> item : jmfdList) {
			if (dm.equals(item.get("SSJMXZ_DM"))) {
				rate = item.get("JMFD") + "";
				break;
			}
		}
		return rate;
	}
	/**
	 * DateUtils.showDatePicker hands the picked date back through a ServerTimeListener;
	 * getPeriodRange turns it into the start and end for the current period kind, and the status
	 * query that follows clears and reloads the form.
	 */
	private void pickPeriod() {
		DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				String[] dateRange = DateUtils.getPeriodRange(serverTime, periodType);
				tvSkssqq.setText(dateRange[0]);
				tvSkssqz.setText(dateRange[1]);
				AnimDialogHelper.alertProgressMessage(mActivity);
				queryTaxpayerStatus();
			}
		});
	}
	/**
	 * 选择日期
	 */
	private void pickDate(TextView tv) {
		DateUtils.showDatePicker(mActivity, null, tv);
	}
	/**
	 * 校验输入
	 */
	private Boolean validateInput() {
		// Checks run in a fixed order and stop at the first failure, so the toast always names the
		// first field found empty.
		if (edZdwz.getText().toString().isEmpty()) {
			toast("占地位置不能为空");
			return false;
		}
		if (edPzzdmj.getText().toString().isEmpty()) {
			toast("经批准占地面积不能为空");
			return false;
		}
		if (edSjzdmj.getText().toString().isEmpty()) {
			toast("实际占地面积不能为空");
			return false;
		}
		if (tvZdyt.getText().toString().isEmpty()) {
			toast("占地用途不能为空");
			return false;
		}
		if (tvZdfs.getText().toString().isEmpty()) {
			toast("占地方式不能为空");
			return false;
		}
		if (tvJjkfq.getText().toString().isEmpty()) {
			toast("经济开发区不能为空");
			return false;
		}
		if (beanList.size() == 0) {
			toast("请录入申报纳税信息");
			return false;
		}
		/* 审核实际占地面积和 */
		if (!edSjzdmj.getText().toString().isEmpty() && !tvHjGdzymj.getText().toString().isEmpty()) {
			// Both texts go through Double and then BigDecimal, so 100 and a total of 100.00
			// compare equal, while 100 against a total of 99.99 is rejected. The total in
			// tvHjGdzymj is already rounded to two decimals.
			Double sjzdmj = Double.valueOf(edSjzdmj.getText().toString());
			Double sumZdmj = Double.valueOf(tvHjGdzymj.getText().toString());
			if (new BigDecimal(sjzdmj).compareTo(new BigDecimal(sumZdmj)) != 0) {
				toast("计税面积合计与实际占地面积不相等");
				return false;
			}
		}
		return true;
	}

	/**
	 * 适配器显示数据
	 */
	class GdzyssbAdapter extends BaseAdapter {
		/**
		 * Same list object as beanList, so a removal here also removes the fragment's row.
		 */
		List<GdzysBean> items;
		public GdzyssbAdapter(List<GdzysBean> src) {
			items = src;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * A fresh row view is inflated on every call and convertView is not reused, so the
		 * listeners and watchers below are attached to a new view each time. The watchers are
		 * added before the fields are filled at the end, so those setText calls run them and
		 * recompute the row and the totals from the stored values.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_gdzyssbxx, null);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_gdzys_title);
			ImageView ibDelete = (ImageView) convertView.findViewById(R.id.ib_gdzys_delete);
			TextView tvZspm = (TextView) convertView.findViewById(R.id.tv_gdzys_zspm);
			TextView tvZszm = (TextView) convertView.findViewById(R.id.tv_gdzys_zszm);
			EditText edJsmj = (EditText) convertView.findViewById(R.id.ed_gdzys_jsmj);
			final EditText edJianmj = (EditText) convertView.findViewById(R.id.ed_gdzys_jiansmj);
			final EditText edMsmj = (EditText) convertView.findViewById(R.id.ed_gdzys_msmj);
			final TextView tvSysl = (TextView) convertView.findViewById(R.id.tv_gdzys_sysl);
			final TextView tvJzse = (TextView) convertView.findViewById(R.id.tv_gdzys_jzse);
			final TextView tvJmxz = (TextView) convertView.findViewById(R.id.tv_gdzys_jmxz);
			final TextView tvJmse = (TextView) convertView.findViewById(R.id.tv_gdzys_jmse);
			final TextView tvMsse = (TextView) convertView.findViewById(R.id.tv_gdzys_msse);
			final TextView tvZzsxgmnsrjze = (TextView) convertView.findViewById(R.id.tv_gdzys_zzsxgmnsrjze);
			EditText edYjse = (EditText) convertView.findViewById(R.id.ed_gdzys_yijse);
			final TextView tvYinjse = (TextView) convertView.findViewById(R.id.tv_gdzys_yinjses);
			final LinearLayout llYc = (LinearLayout) convertView.findViewById(R.id.ll_yc);
			final LinearLayout llXs = (LinearLayout) convertView.findViewById(R.id.ll_xs);
			final ImageView ivYc = (ImageView) convertView.findViewById(R.id.iv_yc);
			/*删除*/
			ibDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is the index captured at bind time; refreshList then rebuilds the
					// adapter, so the remaining rows are renumbered in their titles.
					items.remove(position);
					refreshList();
				}
			});
			/*征收品目*/
			tvZspm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each zspmArray entry is 'code|name' as built in loadTaxItemDict. The split
					// assumes a 9-character code, so index 9 holds the '|' and the name starts at
					// index 10.
					if (zspmArray != null && zspmArray.length > 0) {
						if (zspmOptions.size() == 0) {
							for (String zspm : zspmArray) {
								Map<String, Object> temp_spm = new HashMap<>();
								temp_spm.put("code", zspm.substring(0, 9));
								temp_spm.put("text", zspm.substring(10, zspm.length()));
								zspmOptions.add(temp_spm);
							}
						}
						PbUtils.showCallDmDialog(mActivity, "征收品目", zspmOptions, new CallDm() {
							@Override
							public void onPairSelected(String code, String name) {
								// A selection stores the zspmArray entry at this row's index, a
								// rate from getSlValue and that entry's 子目 strings in zszmArray.
								// It then blanks every derived amount of the row, so no figure
								// from the old rate remains when the totals are recomputed.
								items.get(position).setZspm(zspmArray[position]);
								items.get(position).setSysl(getSlValue(position));
								zszmOptions.clear();
								zszmArray = getZszmCodes(zspmArray[position]);
								/* 初始化数据 */
								items.get(position).setZszm("");
								items.get(position).setJsmj("");
								items.get(position).setJiansmj("");
								items.get(position).setMsmj("");
								items.get(position).setJzse("");
								items.get(position).setJmxz("");
								items.get(position).setJmse("");
								items.get(position).setMsse("");
								items.get(position).setYinjse("");
								items.get(position).setJze("");
								refreshList();
								recalcTotals();
							}
						});
					} else {
						toast("未获取到征收品目");
					}
				}
			});
			/* 征收子目 */
			tvZszm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the same fixed-offset split as the 品目 picker, with a 16-character code,
					// so the name starts at index 17.
					if (zszmOptions.size() == 0 && zszmArray != null && zszmArray.length > 0) {
						for (String zszm : zszmArray) {
							Map<String, Object> temp_zszm = new HashMap<>();
							temp_zszm.put("code", zszm.substring(0, 16));
							temp_zszm.put("text", zszm.substring(17, zszm.length()));
							zszmOptions.add(temp_zszm);
						}
						PbUtils.showCallDmDialog(mActivity, "征收子目", zszmOptions, new CallDm() {
							@Override
							public void onPairSelected(String code, String name) {
								items.get(position).setZszm(zszmArray[position]);
								refreshList();
							}
						});
					} else {
						toast("没有征收子目");
					}
				}
			});
			/* 减免性质*/
			tvJmxz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A 品目 must be chosen first. The chosen 减免性质 name and code are stored on the
					// bean and only the label is updated, with no list refresh.
					if (!items.get(position).getZspm().isEmpty()) {
						PbUtils.showCallDmDialog(mActivity, "减免性质", jmxzOptions, new CallDm() {
							@Override
							public void onPairSelected(String code, String name) {
								items.get(position).setJmxz(name);
								items.get(position).setJmxzdm(code);
								tvJmxz.setText(name);
							}
						});
					} else {
						toast("请选择征收品目");
					}
				}
			});
			/*计税面积*/
			edJsmj.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void afterTextChanged(Editable s) {
					// Recomputes the row from the new 计税面积 and then all totals. jzse = area ×
					// sysl, so 100 and 30 give 3000.00. The base is jzse less msmj and jmse, jze =
					// base × tvJzbl / 100, and yinjse = base less jze and yjse. With jmse 600.00,
					// a label of 50 and no yjse: base 2400, jze 1200.00, yinjse 1200.00.
					items.get(position).setJsmj(s.toString());
					items.get(position).setJzse(s.toString());
					tvJzse.setText(s.toString());
					Double sumjzse = Double.valueOf(0);
					Double sumJsmj = Double.valueOf(0);
					for (GdzysBean tbean : items) {
						Double jsmjItem = tbean.getJsmj().equals("") ? 0 : Double.valueOf(tbean.getJsmj());
						sumJsmj += jsmjItem;
						Double sumilae = tbean.getJzse().equals("") ? 0 : Double.valueOf(tbean.getJzse());
						sumjzse += sumilae;
					}
					tvHjGdzymj.setText(NumberUtils.formatTwoDecimals(sumJsmj));/* 占地面积合计 */
					// 计算计征税额=计税面积*每一行的适用税率
					Double multiplyAll = NumberUtils.multiply2(WdsbUtils.toAmountString((Object) s.toString()),
							WdsbUtils.toAmountString((Object) items.get(position).getSysl()));
					String czse = NumberUtils.formatTwoDecimals(multiplyAll);
					tvJzse.setText(czse);
					items.get(position).setJzse(czse);
					// 减征额
					// 计算减征额=（计征税额-减免税额-免税税额）*该项目对应的预设减征比例
					String jzexFl = NumberUtils.subtractAll(WdsbUtils.toAmountString((Object) items.get(position).getJzse()),
							WdsbUtils.toAmountString((Object) items.get(position).getMsmj()), WdsbUtils.toAmountString((Object) items.get(position).getJmse()));
					Double jzeAll = NumberUtils.multiply2(jzexFl,
							Double.valueOf(WdsbUtils.toAmountString((Object) tvJzbl.getText().toString())) / 100);
					String jzeStr = NumberUtils.formatTwoDecimals(jzeAll);
					items.get(position).setJze(jzeStr);
					tvZzsxgmnsrjze.setText(jzeStr);
					// 应缴税额
					String mutiJze = NumberUtils.formatTwoDecimals((Object)
							NumberUtils.subtractAll(jzexFl, items.get(position).getJze(), WdsbUtils.toAmountString((Object) items.get(position).getYjse())));
					items.get(position).setYinjse(mutiJze);
					tvYinjse.setText(mutiJze);
					// 应缴税额合计,计征税额合计,减征额合计
					Double yjseAllItem = Double.valueOf(0);
					Double sumjzeItem = Double.valueOf(0);
					String sumjze = "0.00";
					for (GdzysBean item : items) {
						yjseAllItem += item.getYinjse().isEmpty() ? 0 : Double.valueOf(item.getYinjse());
						sumjzeItem += item.getJzse().isEmpty() ? 0 : Double.valueOf(item.getJzse());
						sumjze = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString((Object) item.getJze()), sumjze));
					}
					tvHjYinjse.setText(NumberUtils.formatTwoDecimals(yjseAllItem));
					tvHjJzse.setText(NumberUtils.formatTwoDecimals(sumjzse));
					tvHjJze.setText(sumjze);
				}
			});
			/* 减税面积 */
			TextWatcher twatcherJianS = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					// Handles 减税面积 for the row. A value needs a chosen 减免性质, blanks the row's 免税面积
					// so that only one of the two areas is set, and gives jmse = area × sysl. A
					// value above the row's 计税面积 is cut back to it, and that setText runs this
					// watcher again with the capped value.
					String jsmj = items.get(position).getJsmj();
					items.get(position).setJmse(s.toString());
					Double yjseItem = Double.valueOf(0);
					if (!jsmj.equals("")) {
						if (s.toString().isEmpty()) {
							items.get(position).setYinjse(jsmj);
							tvYinjse.setText(jsmj);
							tvJmse.setText("");
							items.get(position).setJmse("");
						} else {
							if (items.get(position).getJmxz().isEmpty()) {
								toast("请选择减免性质");
								edJianmj.setText("");
								items.get(position).setJiansmj("");
							} else {
								// Clearing edMsmj runs the 免税面积 watcher at once, with empty text,
								// before this watcher goes on.
								items.get(position).setMsmj("");
								edMsmj.setText("");
								items.get(position).setMsmj("");
								edMsmj.setText("");
								tvJmse.setText(s.toString());
								items.get(position).setJmse(s
										.toString());
								String jmxseJianS = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(WdsbUtils.toAmountString((Object) s.toString()),
										items.get(position).getSysl()));
								items.get(position).setJmse(jmxseJianS);
								tvJmse.setText(jmxseJianS);
								Double sumJiansmj = Double.valueOf(0);
								for (GdzysBean tbean : items) {
									if (!tbean.getJiansmj().isEmpty()) {
										sumJiansmj += Double.valueOf(tbean.getJiansmj());
									}
								}
								// Example: with a 计税面积 of 100, an entry of 30 is kept, while 120
								// is replaced by 100 and the toast is shown.
								if (Double.valueOf(jsmj) >= Double.valueOf(s.toString())) {/* 减税面积不大于计税面积（本项目的计税面积） */
									tvHjJsmj.setText(NumberUtils.formatTwoDecimals(sumJiansmj));/* 减面合计 */
									items.get(position).setMsse("");
									tvHjMsmj.setText("0.00");
									items.get(position).setJiansmj(s.toString());
								} else {
									items.get(position).setJiansmj(jsmj);
									edJianmj.setText(jsmj);
									tvHjJsmj.setText(NumberUtils.formatTwoDecimals(Double.valueOf(jsmj)));
									toast("减税面积和免税面积之和不能大于计税面积");
								}
							}
						}
						/* 减征额 */
						String jzexFl = NumberUtils.subtractAll(WdsbUtils.toAmountString((Object) items.get(position).getJzse()),
								WdsbUtils.toAmountString((Object) items.get(position).getMsmj()), WdsbUtils.toAmountString((Object) items.get(position).getJmse()));
						String jzeStr = NumberUtils.formatTwoDecimals(
								NumberUtils.multiply2(
										jzexFl,
										Double.valueOf(
												WdsbUtils.toAmountString((Object) tvJzbl.getText().toString())) / 100));
						items.get(position).setJze(jzeStr);
						tvZzsxgmnsrjze.setText(jzeStr);
						// jzeStr is reused for 应缴税额: the same base less the row's jze and yjse.
						jzeStr = NumberUtils.formatTwoDecimals((Object)
								NumberUtils.subtractAll(
										jzexFl,
										WdsbUtils.toAmountString((Object) items.get(position).getJze()),
										WdsbUtils.toAmountString((Object) items.get(position).getYjse())));
						items.get(position).setYinjse(jzeStr);
						tvYinjse.setText(jzeStr);
					} else {
						// With no 计税面积 yet, any typed value is wiped, which runs this watcher
						// again with empty text.
						if (!s.toString().isEmpty()) {
							edJianmj.setText("");
							items.get(position).setJiansmj("");
							toast("请输入计税面积");
						}
					}

					/* 减税税额合计,应缴税额合计,减征额合计*/
					Double sumjseItem = Double.valueOf(0);
					Double sumyjseItem = Double.valueOf(0);
					Double sumjzeItem = Double.valueOf(0);
					String sumJze = "0.00";
					for (GdzysBean baen : items) {
						sumjseItem += baen.getJmse().isEmpty() ? 0 : Double.valueOf(baen.getJmse());
						sumyjseItem += baen.getYinjse().isEmpty() ? 0 : Double.valueOf(baen.getYinjse());
						sumJze = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString((Object) baen.getJze()), sumJze));
					}
					tvHjJsse.setText(NumberUtils.formatTwoDecimals(sumjseItem)); /* 减税税额 */
					tvHjYinjse.setText(NumberUtils.formatTwoDecimals(sumyjseItem)); /* 应缴税额合计 */
					tvHjJze.setText(sumJze); /* 减征额合计 */
				}
			};
			edJianmj.addTextChangedListener(twatcherJianS);
			/* 免税面积 */
			final EditText edMianmsMj = edMsmj;
			TextWatcher twatcherMianS = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					// Counterpart of the 减税面积 watcher for 免税面积. It blanks the row's 减税面积, derives
					// an amount from area × sysl, and caps the area at 计税面积. When the area fits,
					// it clears edJianmj, which runs that watcher at once with empty text.
					String jsmj = items.get(position).getJsmj();
					items.get(position).setMsse(s.toString());
					if (!jsmj.equals("")) {
						if (s.toString().isEmpty()) {
							items.get(position).setYinjse(jsmj);
							tvYinjse.setText(jsmj);
							tvMsse.setText("");
							items.get(position).setMsse("");
						} else {
							if (!items.get(position).getJiansmj().equals("")) {
								items.get(position).setJiansmj("");
							}
							items.get(position).setMsmj(s.toString());
							String msseJiams = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(WdsbUtils.toAmountString((Object) s.toString()),
									items.get(position).getSysl()));
							items.get(position).setMsmj(msseJiams);
							tvMsse.setText(msseJiams);
							Double sumMsmj = Double.valueOf(0);
							for (GdzysBean tbean : items) {
								if (!tbean.getMsmj().isEmpty()) {
									sumMsmj += Double.valueOf(tbean.getMsmj());
								}
							}
							if (Double.valueOf(jsmj) >= Double.valueOf(s.toString())) {/* 计税面积大于等于：免税面积*/
								edJianmj.setText("");
								tvHjJsmj.setText("0.00");
								tvMsse.setText(s.toString());
								items.get(position).setMsse(s.toString());
								tvHjMsmj.setText(NumberUtils.formatTwoDecimals(sumMsmj));
								items.get(position).setMsmj(s.toString());
								items.get(position).setJmse("");
							} else {
								// An area above 计税面积 is replaced with 计税面积; the setText runs this
								// watcher again with the capped value.
								edMianmsMj.setText(jsmj);
								items.get(position).setMsmj(jsmj);
								tvJzse.setText(NumberUtils.formatTwoDecimals(Double.valueOf(jsmj)));
								toast("减税面积和免税面积之和不能大于计税面积");
							}
						}
						/* 减征额 */
						String jzexFl = NumberUtils.subtractAll(WdsbUtils.toAmountString((Object) items.get(position).getJzse()),
								WdsbUtils.toAmountString((Object) items.get(position).getMsmj()), WdsbUtils.toAmountString((Object) items.get(position).getJmse()));
						String jzeStr = NumberUtils.formatTwoDecimals(
								NumberUtils.multiply2(
										jzexFl,
										Double.valueOf(
												WdsbUtils.toAmountString((Object) tvJzbl.getText().toString())) / 100));
						items.get(position).setJze(jzeStr);
						tvZzsxgmnsrjze.setText(jzeStr);
						jzeStr = NumberUtils.formatTwoDecimals((Object)
								NumberUtils.subtractAll(
										jzexFl,
										WdsbUtils.toAmountString((Object) items.get(position).getJze()),
										WdsbUtils.toAmountString((Object) items.get(position).getYjse())));
						items.get(position).setYinjse(jzeStr);
						tvYinjse.setText(jzeStr);
					} else {
						if (!s.toString().isEmpty()) {
							items.get(position).setMsmj("");
							toast("请输入计税面积");
						}
					}
					/* 免税税额合计,应缴税额合计,减征额合计*/
					Double sumMsseItem = Double.valueOf(0);
					Double sumyjseItem = Double.valueOf(0);
					String sumjze = "0.00";
					for (GdzysBean baen : items) {
						sumMsseItem += baen.getMsse().isEmpty() ? 0 : Double.valueOf(baen.getMsse());
						sumyjseItem += baen.getYinjse().isEmpty() ? 0 : Double.valueOf(baen.getYinjse());
						sumjze = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString((Object) baen.getJze()), sumjze));
					}
					tvHjMsse.setText(NumberUtils.formatTwoDecimals(sumMsseItem)); /* 免税税额 */
					tvHjYinjse.setText(NumberUtils.formatTwoDecimals(sumyjseItem)); /* 应缴税额合计 */
					tvHjJze.setText(sumjze); // 减征额合计
				}
			};
			edMianmsMj.addTextChangedListener(twatcherMianS);
			/*已缴税额*/
			edYjse.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					/* 应缴税额=计税面积-免税面积-减税面积-已缴税额 */
					if (!items.get(position).getJsmj().isEmpty()) {
						// Runs only once 计税面积 is set. The first step writes an area-based figure
						// to yinjse; the block after it recomputes yinjse from the row's tax
						// amounts less jze and the new yjse, and that second value is the one left
						// on the row and the label.
						Double jiaoSM = Double.valueOf(items.get(position).getJsmj());
						Double jianMJ_MianMJ = Double.valueOf(0);
						if (items.get(position).getJiansmj().isEmpty()) {
							if (!items.get(position).getMsmj().isEmpty()) {
								jianMJ_MianMJ = Double.valueOf(items.get(position).getMsmj());
							} else {
								jianMJ_MianMJ = Double.valueOf(0);
							}
						} else {
							if (items.get(position).getMsmj().isEmpty()) {
								if (!items.get(position).getJiansmj().isEmpty()) {
									jianMJ_MianMJ = Double.valueOf(items.get(position).getJiansmj());
								} else {
									jianMJ_MianMJ = Double.valueOf(0);
								}
							} else {
								if (items.get(position).getMsmj().isEmpty() && items.get(position).getJiansmj().isEmpty()) {
									jianMJ_MianMJ = Double.valueOf(0);
								}
							}
						}
						if (s.toString().isEmpty()) {/* 已缴税额空白时,直接计算 */
							String jsStr = jiaoSM - jianMJ_MianMJ + "";
							items.get(position).setYinjse(jsStr);
							tvYinjse.setText(jsStr);
							items.get(position).setYjse("");
						} else {
							String jsStr = jiaoSM - jianMJ_MianMJ - Double.valueOf(s.toString()) + "";
							items.get(position).setYinjse(jsStr);
							tvYinjse.setText(jsStr);
							items.get(position).setYjse(s.toString());
						}
						/* 应缴税额 */
						String jzexFl = NumberUtils.subtractAll(items.get(position).getJzse(),
								WdsbUtils.toAmountString((Object) items.get(position).getMsmj()), WdsbUtils.toAmountString((Object) items.get(position).getJmse()));
						String jzeStr = NumberUtils.formatTwoDecimals((Object)
								NumberUtils.subtractAll(
										jzexFl,
										items.get(position).getJze(),
										WdsbUtils.toAmountString((Object) items.get(position).getYjse())));
						items.get(position).setYinjse(jzeStr);
						tvYinjse.setText(jzeStr);
					}
					// Totals of 已缴税额 and 应缴税额 across every row; blank fields count as zero.
					Double yjseSum = Double.valueOf(0);
					Double yinjseSum = Double.valueOf(0);
					for (GdzysBean tbean : items) {
						yjseSum += tbean.getYjse().isEmpty() ? 0 : Double.valueOf(tbean.getYjse());
						yinjseSum += tbean.getYinjse().isEmpty() ? 0 : Double.valueOf(tbean.getYinjse());
					}
					tvHjYjse.setText(NumberUtils.formatTwoDecimals(yjseSum));
					tvHjYinjse.setText(NumberUtils.formatTwoDecimals(yinjseSum));
				}
			});
			// Titles are numbered from 1 by position, so the first row shows (1).
			tvTitle.setText("耕地占用税申报纳税信息(" + (position + 1) + ")");
			if (!items.get(position).getZspm().isEmpty()) {
				// Only the name after the fixed-offset '|' is shown; the bean keeps the full
				// 'code|name' string, which buildItemsXml cuts again for the code.
				tvZspm.setText(items.get(position).getZspm().toString().substring(10, items.get(position).getZspm().length()));
			} else {
				tvZspm.setText("");
			}
			if (!items.get(position).getZszm().isEmpty()) {
				tvZszm.setText(items.get(position).getZszm().toString().substring(17, items.get(position).getZszm().length()));
			} else {
				tvZszm.setText("");
			}
			edJsmj.setText(items.get(position).getJsmj());
			edJianmj.setText(items.get(position).getJiansmj());
			edMianmsMj.setText(items.get(position).getMsmj());
			tvSysl.setText(items.get(position).getSysl());
			tvJzse.setText(items.get(position).getJzse());
			tvZzsxgmnsrjze.setText(items.get(position).getJze());
			if (!items.get(position).getJmxz().isEmpty()) {
				tvJmxz.setText(items.get(position).getJmxz());
			} else {
				tvJmxz.setText("");
			}
			tvJmse.setText(items.get(position).getJmse());
			tvMsse.setText(items.get(position).getMsse());
			edYjse.setText(items.get(position).getYjse());
			tvYinjse.setText(items.get(position).getYinjse());
			// An xs value of 1 shows the row's detail block and any other value hides it; the
			// toggle below flips it and refreshes the list so that the stored state and the view
			// agree.
			if (items.get(position).getXs().equals("1")) {
				llXs.setVisibility(View.VISIBLE);
				ivYc.setImageResource(R.drawable.xiang_shang_shou_qi);
			} else {
				llXs.setVisibility(View.GONE);
				ivYc.setImageResource(R.drawable.xiang_xia_zhan_kai);
			}
			/* 展开/收起按钮 */
			llYc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (items.get(position).getXs().equals("1")) {
						llXs.setVisibility(View.GONE);
						items.get(position).setXs("0");
						ivYc.setImageResource(R.drawable.xiang_xia_zhan_kai);
					} else {
						llXs.setVisibility(View.VISIBLE);
						items.get(position).setXs("1");
						ivYc.setImageResource(R.drawable.xiang_shang_shou_qi);
					}
					refreshList();
				}
			});
			return convertView;
		}
	}

	/**
	 * 重新计算总额
	 */
	private void recalcTotals() {
		// Recomputes every total from the beans alone, without reading any row view; blank fields
		// count as zero. Called after a 品目 change has blanked a row's amounts.
		Double sumJsmj = Double.valueOf(0);/*计税面积*/
		Double sumJymj = Double.valueOf(0);/*减税面积*/
		Double sumMsmj = Double.valueOf(0);/*免税面积*/
		Double sumJzse = Double.valueOf(0);/*计征税额*/
		String sumJze = "0.00";/*减征额*/
		Double writtenTax = Double.valueOf(0);/*已缴税额*/
		Double ynseTax = Double.valueOf(0); /*应缴税额*/
		Double sumMsse = Double.valueOf(0);/*免税税额*/
		Double jmseTax = Double.valueOf(0);/*减税税额*/
		for (GdzysBean bean : beanList) {
			Double jsmjItem = bean.getJsmj().equals("") ? 0 : Double.valueOf(bean.getJsmj());
			sumJsmj += jsmjItem;
			if (!bean.getJiansmj().isEmpty()) {
				Double jyItem = Double.valueOf(bean.getJiansmj());
				sumJymj += jyItem;
			}
			if (!bean.getMsmj().isEmpty()) {
				Double mianmjItem = Double.valueOf(bean.getMsmj());
				sumMsmj += mianmjItem;
			}
			Double ysmse = bean.getYinjse().isEmpty() ? 0 : Double.valueOf(bean.getYinjse()); // 应缴税额
			ynseTax = ynseTax + ysmse;
			double jzseDi = Double.valueOf(0);
			if (bean.getJzse().isEmpty()) {
				jzseDi = 0;
			} else {
				jzseDi = Double.valueOf(bean.getJzse());
			}
			sumJzse = sumJzse + jzseDi;
			/* 合计减征额 */
			String jze = bean.getJze();
			// 减征额 is added up as text through add2 and reformatted at each step; for example
			// 1200.00 and then 300.50 give 1500.50.
			sumJze = NumberUtils.formatTwoDecimals(NumberUtils.add2(WdsbUtils.toAmountString((Object) jze), sumJze));

			Double mutilJzse = bean.getJmse().isEmpty() ? 0 : Double.valueOf(bean.getJmse());
			jmseTax += mutilJzse; // 减税税额
			Double iMsse = bean.getMsse().isEmpty() ? 0 : Double.valueOf(bean.getMsse());/*免税税额*/
			sumMsse += iMsse;
			Double iYjse = bean.getYjse().isEmpty() ? 0 : Double.valueOf(bean.getYjse());/*已缴税额*/
			writtenTax += iYjse;
		}
		tvHjGdzymj.setText(NumberUtils.formatTwoDecimals(sumJsmj)); /* 占地面积 */
		tvHjJsmj.setText(NumberUtils.formatTwoDecimals(sumJymj)); /* 减税面积 */
		tvHjMsmj.setText(NumberUtils.formatTwoDecimals(sumMsmj)); /* 免税面积 */
		tvHjYinjse.setText(NumberUtils.formatTwoDecimals(ynseTax));/*应缴税额*/
		tvHjJzse.setText(NumberUtils.formatTwoDecimals(sumJzse)); /* 计征税额 */
		tvHjJze.setText(sumJze); /* 减征额合计 */
		tvHjJsse.setText(NumberUtils.formatTwoDecimals(jmseTax)); /* 减税税额 */
		tvHjMsse.setText(NumberUtils.formatTwoDecimals(sumMsse)); /*免税税额*/
		tvHjYjse.setText(NumberUtils.formatTwoDecimals(writtenTax));/*已缴税额*/
	}
	/**
	 * 刷新列表数据
	 */
	final void refreshList() {
		// Replaces the adapter on each call, so every row view is rebuilt and its watchers run
		// again during binding.
		if (beanList.size() >= 0) {
			llGdzysList.setVisibility(View.VISIBLE);
			adapter = new GdzyssbAdapter(beanList);
			lvGdzys.setAdapter(adapter);
			WdsbUtils.fitListViewHeight(mActivity, lvGdzys);
		} else {
			clearTotals();
		}
	}
	private void clearTotals() {
		tvHjGdzymj.setText("");
		tvHjJsmj.setText("");
		tvHjMsmj.setText("");
		tvHjJzse.setText("");
		tvHjJsse.setText("");
		tvHjMsse.setText("");
		tvHjYjse.setText("");
		tvHjYinjse.setText("");
		tvHjJze.setText("");
	}
	/**
	 * 提交表单数据
	 */
	private Map<String, Object> buildSubmitMap() {
		// Collects the header, the nine totals and the two row strings into one map. Coded pickers
		// are read from their tags; the policy and exemption-code fields also send their captions.
		// jzbl is the percent label divided by 100, so 50 becomes 0.5. resetTaxFields gives the
		// two policy tags text values, so they are not null once a status query has started.
		Map<String, Object> submitMap = new HashMap<>();
		submitMap.put("skssqq", tvSkssqq.getText().toString());/* 税款所属期起*/
		submitMap.put("skssqz", tvSkssqz.getText().toString()); /* 税款所属期至*/
		submitMap.put("tbrq", tvSbrq.getText().toString()); /* 申报日期*/
		// Needs at least one sbxxGridlb row carrying djzclxDm in the latest requestGdzyInfo
		// answer.
		submitMap.put("djzclxDm", djzclxCodes.get(0));/* 登记注册类型*/
		submitMap.put("hyDm", nsrdjxx.getHyDm());/* 行业代码*/
		submitMap.put("sfzjlxDm", WdsbUtils.toNonNullString((Object) nsrdjxx.getFddbrsfzjlxDm()));/* 身份证件类型*/
		submitMap.put("lxr", edLxr.getText().toString().trim());/* 联系人*/
		submitMap.put("lxfs", edLxfs.getText().toString().trim());/*联系方式*/
		submitMap.put("sfjzcode", tvSfsyxgmzc.getTag().toString());/* 是否适用增值税小规模纳税人政策*/
		submitMap.put("sfjzmc", tvSfsyxgmzc.getText().toString());/* 是否适用增值税小规模纳税人政策*/
		submitMap.put("jmsdmcode", tvJmsdm.getTag().toString());/* 减免税代码*/
		submitMap.put("jmsdmmc", tvJmsdm.getText().toString());/* 减免税代码*/
		submitMap.put("jzbl_bfb", tvJzbl.getText().toString()); /* 减征百分比*/
		submitMap.put("jzbl", Double.valueOf(WdsbUtils.toAmountString((Object) tvJzbl.getText().toString())) / 100);/* 减征比例*/
		submitMap.put("swsxDm", swsxDm);/*税务事项代码*/
		submitMap.put("xmmc", edXmpcmc.getText().toString());/* 项目批复名称*/
		submitMap.put("pzzdbm", edPzzdbm.getText().toString());/* 批准占地编码*/
		submitMap.put("pzzdwh", edPzzdwh.getText().toString());/* 批准占地文号*/
		submitMap.put("zdsj", tvZdrq.getText().toString()); /* 占地日期*/
		submitMap.put("tdzldz", edXmpcmc.getText().toString());/* 土地坐落地址*/
		submitMap.put("zdytDm", tvZdyt.getTag());/* 占地用途*/
		submitMap.put("zdfs1Dm", tvZdfs.getTag());/* 占地方式*/
		submitMap.put("pzzdmj", edPzzdmj.getText().toString());/* 批准占地面积*/
		submitMap.put("sjzdmj", edSjzdmj.getText().toString()); /* 实际占地面积*/
		submitMap.put("pzsj", tvPzzdrq.getText().toString());/* 批准时间*/
		submitMap.put("setgbl1", edSetgbl.getText().toString());
		// Sends Y only for the label 是; an empty or 否 label sends N.
		submitMap.put("jjkfq", tvJjkfq.getText().toString().equals("是") ? "Y" : "N");/*经济开发区*/
		submitMap.put("hj_jzsl", tvHjJzse.getText().toString()); /* 合计计征税额*/
		submitMap.put("hj_jmsl", tvHjJsse.getText().toString()); /* 合计减免税额*/
		submitMap.put("hj_msse", tvHjMsse.getText().toString());/*合计免税税额*/
		submitMap.put("hj_jze", tvHjJze.getText().toString());/*合计减征额*/
		submitMap.put("hj_yjsl", tvHjYjse.getText().toString());/*合计已交税额*/
		submitMap.put("hj_ynsl", tvHjYinjse.getText().toString());/*合计应缴税额*/
		submitMap.put("gdzysxx", buildItemsXml());/*申报信息*/
		submitMap.put("gdzyspfd", buildItemsPerLineXml());/*申报信息*/
		return submitMap;
	}
	/* 组装 */
	private String buildItemsXml() {
		// Writes one sbbxxGridlb element per row by plain string concatenation. Codes are cut from
		// the 'code|name' strings at the same offsets the pickers use; zszmDm is left out when no
		// 子目 is chosen, and ssjmxzDm is written empty when no 减免性质 is set. The header's 实际占地面积 is
		// repeated in every row.
		StringBuffer sf = new StringBuffer();
		sf.append("<sbbxxGrid>");
		if (beanList.size() > 0) {
			for (GdzysBean item : beanList) {
				sf.append("<sbbxxGridlb>");
				sf.append(" <rdpzuuid/>");
				sf.append("<zspmDm>" + item.getZspm().substring(0, 9) + "</zspmDm>");
				if (!WdsbUtils.toNonNullString((Object) item.getZszm()).isEmpty()) {
					sf.append("<zszmDm>" + item.getZszm().substring(0, 16) + "</zszmDm>");
				}
				sf.append("<sjzdmj>" + edSjzdmj.getText() + "</sjzdmj>");/* 实际占地面积*/
				sf.append("<sysl>" + item.getSysl() + "</sysl>");
				sf.append("<jzse>" + item.getJzse() + "</jzse>");
				sf.append("<jmmj>" + item.getJiansmj() + "</jmmj>");// 减免面积
				sf.append("<jsmj>" + item.getJsmj() + "</jsmj>");// 计税面积
				sf.append("<msmj>" + item.getMsmj() + "</msmj>");// 免税面积
				if (!item.getJmxz().isEmpty()) {// 减免性质
					sf.append("<ssjmxzDm>" + item.getJmxzdm() + "</ssjmxzDm>");/* 减免性质代码 */
				} else {
					sf.append("<ssjmxzDm></ssjmxzDm>");/* 减免性质代码 */
				}
				sf.append("<jmse>" + item.getJmse() + "</jmse>");/* 减免税额*/
				// The row's jmse is written to both the jmse and the jsse elements.
				sf.append("<jsse>" + item.getJmse() + "</jsse>");/* 减税税额*/
				sf.append("<msse>" + item.getMsse() + "</msse>");/* 免税税额*/
				sf.append("<szse>" + item.getYinjse() + "</szse>");/* 应缴税额/实征税额*/
				sf.append("<phjmse>" + WdsbUtils.toAmountString((Object) item.getJze()) + "</phjmse>");/* 减征额 */
				sf.append("</sbbxxGridlb>");
			}
		}
		sf.append("</sbbxxGrid>");
		return sf.toString();
	}
	/**
	 * 按行组装批复占地信息
	 */
	private String buildItemsPerLineXml() {
		// Writes flat, numbered tags per row with the suffix starting at 1: the first row writes
		// pzzdwh1, jsmj1 and so on, the second pzzdwh2. Header fields are copied into every row.
		// jmmj carries 免税面积 when it parses above zero and 减税面积 otherwise. With no rows the result
		// is an empty string, with no wrapping element.
		StringBuffer sf = new StringBuffer();
		if (beanList.size() > 0) {
			for (int f = 0; f < beanList.size(); f++) {
				GdzysBean item = beanList.get(f);
				sf.append("<gridlb>");
				sf.append(" <tdsybh" + (f + 1) + "/>");
				sf.append("<pzzdwh" + (f + 1) + ">" + edPzzdwh.getText().toString() + "</pzzdwh" + (f + 1) + ">");
				sf.append("<pzzdrq" + (f + 1) + ">" + tvPzzdrq.getText().toString() + "</pzzdrq" + (f + 1) + ">");
				sf.append("<pzzdmj" + (f + 1) + ">" + edPzzdmj.getText().toString() + "</pzzdmj" + (f + 1) + ">");
				sf.append("<zdwz" + (f + 1) + ">" + edZdwz.getText().toString() + "</zdwz" + (f + 1) + ">");
				sf.append("<jsxmmc" + (f + 1) + ">" + edXmpcmc.getText().toString() + "</jsxmmc" + (f + 1) + ">");
				sf.append("<jsmj" + (f + 1) + ">" + item.getJsmj() + "</jsmj" + (f + 1) + ">");
				sf.append("<dwse" + (f + 1) + ">" + item.getSysl() + "</dwse" + (f + 1) + ">");
				sf.append("<jzse" + (f + 1) + ">" + WdsbUtils.toAmountString((Object) item.getJzse()) + "</jzse" + (f + 1) + ">");
				Double msmjDouble = Double.valueOf(WdsbUtils.toAmountString((Object) item.getMsmj()));
				String fianSj = msmjDouble > 0 ? item.getMsmj() : item.getJiansmj();
				sf.append("<jmmj" + (f + 1) + ">" + fianSj + "</jmmj" + (f + 1) + ">");// 如果免税面积大于0,则减免面积传免税面积
				sf.append("<jmse" + (f + 1) + ">" + item.getJmse() + "</jmse" + (f + 1) + ">");
				sf.append("<yjse" + (f + 1) + ">" + item.getYjse() + "</yjse" + (f + 1) + ">");
				sf.append("<ynse" + (f + 1) + ">" + item.getYinjse() + "</ynse" + (f + 1) + ">");
				sf.append("<jez" + (f + 1) + ">" + WdsbUtils.toAmountString((Object) item.getJze()) + "</jez" + (f + 1) + ">");
				sf.append("</gridlb>");
			}
		}
		return sf.toString();
	}
	/**
	 * 取得征收子目(初始化税目数组)
	 */
	String[] getZszmCodes(String zspmDm) {
		// Finds the zspmZszmNameList entry whose key equals the full 'code|name' string and
		// returns its 子目 strings in order. Returns null for an empty key, before the name list is
		// built, or when the 品目 has no 子目.
		String[] szlSgs = null;
		if (!zspmDm.isEmpty() && zspmZszmNameList.size() > 0) {
			for (int sv = 0; sv < zspmZszmNameList.size(); sv++) {
				Set<Map.Entry<String, List<Map<String, Object>>>> sets = zspmZszmNameList.get(sv).entrySet();
				for (Map.Entry<String, List<Map<String, Object>>> entry : sets) {
					String ckey = entry.getKey().toString();
					if (ckey.equals(zspmDm)) {
						List<Map<String, Object>> zslSugtList = entry.getValue();
						if (zslSugtList.size() > 0) {
							szlSgs = new String[zslSugtList.size()];
							for (int h = 0; h < zslSugtList.size(); h++) {
								szlSgs[h] = zslSugtList.get(h).get("zszmDm").toString();
							}
						}
					}
				}
			}
		}
		return szlSgs;
	}
	/**
	 * 重置小规模政策及减免信息
	 */
	private void resetTaxFields() {
		// Blanks the policy label, exemption code and percent, and sets both tags to empty text
		// rather than null, which buildSubmitMap relies on when it calls toString on them.
		tvSfsyxgmzc.setText("");/* 是否适用小规模政策*/
		tvSfsyxgmzc.setTag("");
		tvJmsdm.setText("");/* 减免税代码*/
		tvJmsdm.setTag("");
		tvJzbl.setText("");/* 减征百分比*/
	}
	/**
	 * 减免性质代码字典
	 */
	private void loadExemptionDict() {
		// Loads the two exemption dictionaries into this fragment and into the shared
		// JmxzBlGyUtils instance, which handleStatusResponse later reads and onDestroy releases.
		// The SSJMXZ_DM codes from cs_sb_phjmpzb then start a second lookup, whose result also
		// goes to the helper, and a name translation over phjmpzList whose two listeners do
		// nothing.
		JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
		String[] dictNames = new String[] { "CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb" };
		DMUtils.queryDictsByNames(mActivity, dictNames, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object myResult) {
				Map<String, Object> dicts = (Map<String, Object>) myResult;
				JmxzBlGyUtils.getInstance().setJmfdList((List<Map<String, Object>>) dicts.get("CS_GY_SSJMXZJMFDEDSLGX"));
				JmxzBlGyUtils.getInstance().setSwjgList((List<Map<String, Object>>) dicts.get("cs_sb_phjmpzb"));
				// phjmpzList and jmfdList are taken straight from the dictionary result map.
				phjmpzList = (List<Map<String, Object>>) dicts.get("cs_sb_phjmpzb");
				jmfdList = (List<Map<String, Object>>) dicts.get("CS_GY_SSJMXZJMFDEDSLGX");
				/* 遍历减免性质代码 */
				List<String> jmsdmList = new ArrayList<>();
				for (Map<String, Object> item : phjmpzList) {
					jmsdmList.add(item.get("SSJMXZ_DM") + "");
				}
				DMUtils.queryDictListWithParams(GdzyssbFragment.this.mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", jmsdmList, new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object myResult) {
						JmxzBlGyUtils.getInstance().setSsjmxzList((List<Map<String, Object>>) myResult);
					}
				});
				DMUtils.translateDictFields(GdzyssbFragment.this.mActivity, new String[] { "DM_GY_SSJMXZ" },
						new String[] { "SSJMXZ_DM" }, new String[] { "SSJMXZ_DM" }, new String[] { "SSJMXZ_MC" }, phjmpzList, new DMUtils.OnDmFinishListener() {
							@Override
							public void onFail(RemoteServiceInvokeError error, String errMessage) {}
							@Override
							public void onFinish(Map<String, Object> resultMap) {}
						});
			}
		});
	}
	/**
	 * 共有数据初始化
	 */
	private void loadLandDict() {
		// Fetches the 占地用途 and 占地方式 dictionaries in one raw request. The result is converted to
		// JSON and back to get plain maps, and each list is filled by matching dname without
		// regard to case.
		String dictsParam = "{\"value\":[{\"dname\":\"DM_SB_GDZYSZDYT\"},{\"dname\":\"DM_SB_ZDFS\"}]}";
		DMUtils.queryDictRaw(getActivity(), dictsParam, new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				zdytList.clear();
				zdfsList.clear();
				Map<String, Object> resultObj = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
				List<Map<String, Object>> dms = (List<Map<String, Object>>) resultObj.get("value");
				for (Map<String, Object> dm : dms) {
					String dname = dm.get("dname").toString();
					List<Map<String, Object>> datas = (List<Map<String, Object>>) dm.get("data");
					if (dname.equalsIgnoreCase("DM_SB_GDZYSZDYT")) { // 占地用途
						zdytList.addAll(datas);
					} else if (dname.equalsIgnoreCase("DM_SB_ZDFS")) { // 占地方式
						zdfsList.addAll(datas);
					}
				}
			}
		});
		// The 经济开发区 yes/no options are local, so they are available at once, unlike the two
		// fetched lists.
		Map<String, Object> yesObj = new HashMap<>();
		yesObj.put("code", "0");
		yesObj.put("text", "是");
		jjkfqOptions.add(yesObj);
		Map<String, Object> noObj = new HashMap<>();
		noObj.put("code", "1");
		noObj.put("text", "否");
		jjkfqOptions.add(noObj);
	}
	/**
	 * 加载减免性质
	 */
	private void loadExemptionList(String zsxmDm) {
		// Requests exemption options for one zsxmDm over the current period, with '/' replaced by
		// '-' in both dates, and adds the code/text pairs to jmxzOptions for the row picker.
		// Errors are only printed to standard output.
		String zgswjDm = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
		Map<String, Object> request = new HashMap<>();
		request.put("zsxm", zsxmDm);
		request.put("ssqq", tvSkssqq.getText().toString().replace("/", "-"));
		request.put("ssqz", tvSkssqz.getText().toString().replace("/", "-"));
		request.put("swjg", zgswjDm);
		RemoteServiceInvoker.invokeService("D1018", request, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				String data = JSONUtils.toJson(((Map<?, ?>) result).get("data"));
				jmxzList = JSONUtils.parseListOfMaps(data);
				if (jmxzList != null && jmxzList.size() > 0) {
					jmxzArray = new String[jmxzList.size()];
					for (int i = 0; i < jmxzList.size(); i++) {
						Map<String, Object> item = new HashMap<>();
						item.put("code", jmxzList.get(i).get("ssjmxz_dm"));
						item.put("text", jmxzList.get(i).get("ssjmxzmc"));
						jmxzOptions.add(item);
					}
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String responseBody) {
				System.out.println("失败了");
			}
		});
	}
	/**
	 * 加载品目名称，子目名称，登记注册类型名称
	 */
	private void loadTaxItemDict(List<String> itemCodes, List<String> szlSgs, List<String> djzclxDm) {
		// Builds one dictionary request of up to three parts, one for each non-empty code list,
		// each a RequestMapBean carrying {column: codes}. The result closes the progress dialog,
		// refills the three lookup lists, fills the header, and then pairs every code in
		// zspmZszmList with its name.
		List<RequestMapBean> requestMapBeanList = new ArrayList<>();
		// 品目名称
		if (itemCodes != null && itemCodes.size() > 0) {
			Map<String, Object> code = new HashMap<>();
			code.put("zspm_dm", itemCodes);
			List<Map<String, Object>> zspm = new ArrayList<>();
			zspm.add(code);
			RequestMapBean bean = new RequestMapBean();
			bean.setParam(zspm);
			bean.setDname("dm_gy_zspm");
			requestMapBeanList.add(bean);
		}
		// 子目名称
		if (szlSgs != null && szlSgs.size() > 0) {
			Map<String, Object> code = new HashMap<>();
			code.put("ZSZM_DM", szlSgs);
			List<Map<String, Object>> zszm = new ArrayList<>();
			zszm.add(code);
			RequestMapBean bean = new RequestMapBean();
			bean.setParam(zszm);
			bean.setDname("dm_gy_zszm");
			requestMapBeanList.add(bean);
		}
		// 登记注册类型
		if (djzclxDm != null && djzclxDm.size() > 0) {
			Map<String, Object> code = new HashMap<>();
			code.put("DJZCLX_DM", djzclxDm);
			List<Map<String, Object>> djzclx = new ArrayList<>();
			djzclx.add(code);
			RequestMapBean bean = new RequestMapBean();
			bean.setParam(djzclx);
			bean.setDname("dm_dj_djzclx");
			requestMapBeanList.add(bean);
		}
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("value", requestMapBeanList);
		DMUtils.queryDictByMap(getActivity(), parameters, new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				// Dismissing first closes the dialog opened by loadServerDate, setPeriodType or
				// pickPeriod, even if the parsing below throws.
				AnimDialogHelper.dismiss();
				zspmDict.clear();
				zszmDict.clear();
				djzclxDict.clear();
				// The named list is rebuilt from scratch each time; zspmZszmList was already
				// cleared and refilled by requestGdzyInfo.
				zspmZszmNameList.clear();
				Map<String, Object> resultObj = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
				List<Map<String, Object>> dms = (List<Map<String, Object>>) resultObj.get("value");
				for (Map<String, Object> dm : dms) {
					String dname = dm.get("dname").toString();
					List<Map<String, Object>> datas = (List<Map<String, Object>>) dm.get("data");
					if (dname.equalsIgnoreCase("DM_GY_ZSPM")) {// 征收品目
						zspmDict.addAll(datas);
					} else if (dname.equalsIgnoreCase("DM_GY_ZSZM")) {// 征收子目
						zszmDict.addAll(datas);
					} else if (dname.equalsIgnoreCase("DM_DJ_DJZCLX")) {// 登记注册类型
						djzclxDict.addAll(datas);
					}
				}
				fillHeaderFields();
				// Only 品目 that have a name get an entry, and only 子目 that have a name are kept.
				// Example: 品目 code A named N with 子目 B named M gives the key 'A|N' holding
				// {zszmDm: 'B|M'}.
				if (zspmDict.size() > 0) {
					for (int z = 0; z < zspmZszmList.size(); z++) {
						Set<Map.Entry<String, List<Map<String, Object>>>> sets = zspmZszmList.get(z).entrySet();
						for (Map.Entry<String, List<Map<String, Object>>> entry : sets) {
							String zspmName = lookupText(entry.getKey().toString(), zspmDict);
							if (!zspmName.isEmpty()) {
								zszmChildList = new ArrayList<>();
								List<Map<String, Object>> zslSugtList = entry.getValue();
								if (zslSugtList.size() > 0) {
									for (Map<String, Object> item : zslSugtList) {
										Set<Map.Entry<String, Object>> setsZzs = item.entrySet();
										for (Map.Entry<String, Object> ents : setsZzs) {
											// Each 子目 map holds one entry, whose value is the bare
											// code put there by requestGdzyInfo.
											String zspmzsz = ents.getValue().toString();
											String zszmName = lookupText(zspmzsz, zszmDict);
											if (!zszmName.isEmpty()) {
												Map<String, Object> temp_child = new HashMap<>();
												temp_child.put("zszmDm", ents.getValue() + "|" + zszmName);
												zszmChildList.add(temp_child);
											}
										}
									}
								}
								Map<String, List<Map<String, Object>>> takTol = new HashMap<>();
								takTol.put(entry.getKey().toString() + "|" + zspmName, zszmChildList);
								zspmZszmNameList.add(takTol);
							}
						}
					}
					/* 征收品目 */
					zspmArray = new String[zspmZszmNameList.size()];
					for (int dt = 0; dt < zspmZszmNameList.size(); dt++) {
						Set<Map.Entry<String, List<Map<String, Object>>>> sets = zspmZszmNameList.get(dt).entrySet();
						for (Map.Entry<String, List<Map<String, Object>>> entry : sets) {
							zspmArray[dt] = entry.getKey().toString();
						}
					}
				}
			}
		});
	}

	/**
	 * Splits on a literal '|', escaped because split takes a regular expression; for example 'A|N'
	 * gives ['A', 'N'].
	 */
	public String[] convertStrToArray(String str) {
		String[] strArray = null;
		strArray = str.split("\\|");
		return strArray;
	}
	/**
	 * Linear search by the code key that returns the first match's text, or an empty string, which
	 * callers treat as not found.
	 */
	private String lookupText(String key, List<Map<String, Object>> lookupList) {// 名称查询
		if (!key.isEmpty() && lookupList.size() > 0) {
			for (Map<String, Object> item : lookupList) {
				if (item.get("code").toString().equals(key)) {
					return item.get("text").toString();
				}
			}
		}
		return "";
	}
	/**
	 * Reads sl from the sbxxList entry at the given index as text, or returns 0 when the list is
	 * empty.
	 */
	private String getSlValue(int pos) {
		if (sbxxList.size() > 0) {
			String sysl = sbxxList.get(pos).get("sl") + "";
			return sysl;
		} else {
			return "0";
		}
	}
	/*
	* 根据日期和申报周期设置所属期
	*/
	private void setPeriodFromDate(String serverTime) {
		// Shifts the server date with addDate, then getQuarterRange turns the result into the
		// start and end for periodType; both period labels are overwritten.
		String[] range = DateUtils.getQuarterRange(DateUtils.addDate(serverTime, 2, -1), periodType);
		tvSkssqq.setText(range[0]);
		tvSkssqz.setText(range[1]);
	}
	/**
	 * requestGdzyInfo is asynchronous, so the blank row from addEmptyItem is added before the tax
	 * items arrive.
	 */
	private void resetAndReload() {
		clearForm();
		requestGdzyInfo();
		addEmptyItem();
	}
	private void clearForm() {
		// Rows are cleared and the list refreshed before the header fields and totals are blanked;
		// the policy fields keep what handleStatusResponse set.
		beanList.clear();
		refreshList();
		edXmpcmc.setText("");/*项目批复名称*/
		edPzzdbm.setText("");/*批准占地编码*/
		edPzzdwh.setText("");/*批准占地文号*/
		tvPzzdrq.setText("");/*批准时间*/
		edZdwz.setText("");/*占地位置*/
		edPzzdmj.setText("");/*批准占地面积*/
		edSjzdmj.setText("");/*实际占地面积*/
		tvZdrq.setText("");/*占地日期*/
		tvZdyt.setText("");/*占地用途*/
		tvZdfs.setText("");/*占地方式*/
		tvJjkfq.setText("");/*经济开发区*/
		edSetgbl.setText("");
		tvHjGdzymj.setText("");/*占地面积*/
		tvHjJsmj.setText("");/*减税面积*/
		tvHjMsmj.setText("");/*免税面积*/
		tvHjJzse.setText("");/*计征税额*/
		tvHjJsse.setText("");/*减税税额*/
		tvHjMsse.setText("");/*免税税额*/
		tvHjYjse.setText("");/*已缴税额*/
		tvHjYinjse.setText("");/*应缴税额*/
	}
	@Override
	public void onDestroy() {
		// Releases the shared helper instance that loadExemptionDict filled and
		// handleStatusResponse read.
		super.onDestroy();
		JmxzBlGyUtils.getInstance().releaseInstance();
	}
	private void onExemptionCodeChanged(String exemptionRate) {
	}

}
