/*
 * Drives the actual-profit prepayment form of a resident enterprise's income tax return.
 * loadIntentData seeds the taxpayer header and the prior cumulative figures, initViews sets the
 * labels and disabled cells, and startTimer attaches the click, radio and text listeners. Each
 * edit to one of six amount inputs first re-reads every amount into the double fields
 * (readInputAmounts). It then recomputes actual profit, tax at 25%, the cumulative column and the
 * amounts due (initStatusBarPadding, which calls forceLogout). Schedules 1 and 3 are opened for a
 * result, and their returned figures are written into the current-period views. Submitting checks
 * four inputs, snapshots every view into a VO and hands XML built from the grid to the preview
 * screen.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbBzssrFbOneVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbJmsdseFbThreeVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SbQysdsczzsyjdsbQcsVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/** 实际利润额预缴 */
public class QysdsczzsSbb_Sjlreyj_Activity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_nsrxx_sbh)
	private TextView tv_nsrxx_sbh;
	@ViewInject(R.id.tv_nsrxx_mc)
	private TextView tv_nsrxx_mc;

	@ViewInject(R.id.tv_page_title_sb)
	private TextView tv_page_title_sb;


	@ViewInject(R.id.tv_mark_one)
	private TextView tv_mark_one;
	@ViewInject(R.id.tv_mark_two)
	private TextView tv_mark_two;
	@ViewInject(R.id.tv_mark_three)
	private TextView tv_mark_three;
	@ViewInject(R.id.tv_mark_four)
	private TextView tv_mark_four;
	@ViewInject(R.id.tv_mark_five)
	private TextView tv_mark_five;
	@ViewInject(R.id.tv_mark_six)
	private TextView tv_mark_six;
	@ViewInject(R.id.tv_mark_seven)
	private TextView tv_mark_seven;
	@ViewInject(R.id.tv_mark_eight)
	private TextView tv_mark_eight;

	@ViewInject(R.id.et_yysrbq)
	private EditText et_yysrbq;
	@ViewInject(R.id.tv_yysrlj)
	private TextView tv_yysrlj;
	@ViewInject(R.id.et_yycbbq)
	private EditText et_yycbbq;
	@ViewInject(R.id.tv_yycblj)
	private TextView tv_yycblj;
	@ViewInject(R.id.et_lrzebq)
	private EditText et_lrzebq;
	@ViewInject(R.id.tv_lrzelj)
	private TextView tv_lrzelj;
	@ViewInject(R.id.et_tdywjsylssdebq)
	private EditText et_tdywjsylssdebq;
	@ViewInject(R.id.tv_tdywjsylssdelj)
	private TextView tv_tdywjsylssdelj;
	/**
	 * Current-period non-taxable income and base reduction. Only onActivityResult writes it, from
	 * schedule 1's returned text, and readInputAmounts reads it into BZSSR.
	 */
	@ViewInject(R.id.tv_bzssrhsjjmylssdebq)
	private TextView tv_bzssrhsjjmylssdebq;
	@ViewInject(R.id.tv_bzssrhsjjmylssdelj)
	private TextView tv_bzssrhsjjmylssdelj;
	@ViewInject(R.id.tv_gdzcjszjbq)
	private TextView tv_gdzcjszjbq;
	@ViewInject(R.id.tv_gdzcjszjlj)
	private TextView tv_gdzcjszjlj;
	@ViewInject(R.id.tv_mbyqndksbq)
	private TextView tv_mbyqndksbq;
	@ViewInject(R.id.tv_mbyqndkslj)
	private TextView tv_mbyqndkslj;
	@ViewInject(R.id.tv_sjlrebq)
	private TextView tv_sjlrebq;
	@ViewInject(R.id.tv_sjlrelj)
	private TextView tv_sjlrelj;
	@ViewInject(R.id.tv_slbq)
	private TextView tv_slbq;
	@ViewInject(R.id.tv_sllj)
	private TextView tv_sllj;
	@ViewInject(R.id.tv_ylsdsebq)
	private TextView tv_ylsdsebq;
	@ViewInject(R.id.tv_ylsdselj)
	private TextView tv_ylsdselj;
	/**
	 * Current-period relief amount. It is set only from schedule 3's returned text in
	 * onActivityResult, then read into fbsjjmsdse.
	 */
	@ViewInject(R.id.tv_jmsdsebq)
	private TextView tv_jmsdsebq;
	@ViewInject(R.id.tv_jmsdselj)
	private TextView tv_jmsdselj;
	@ViewInject(R.id.et_sjyyjsdsebq)
	private EditText et_sjyyjsdsebq;
	/**
	 * Cumulative tax already prepaid. loadIntentData seeds it from the VO's getByjsjybtsdseLj
	 * value, and no other line in this class writes it, so forceLogout always reads that seeded
	 * figure.
	 */
	@ViewInject(R.id.tv_sjyyjsdselj)
	private TextView tv_sjyyjsdselj;
	@ViewInject(R.id.et_tdywyjsdsebq)
	private EditText et_tdywyjsdsebq;
	@ViewInject(R.id.tv_tdywyjsdselj)
	private TextView tv_tdywyjsdselj;
	@ViewInject(R.id.tv_ybtsdsebq)
	private TextView tv_ybtsdsebq;
	@ViewInject(R.id.tv_ybtsdselj)
	private TextView tv_ybtsdselj;
	@ViewInject(R.id.et_yqnddjzbqdjsdsebq)
	private EditText et_yqnddjzbqdjsdsebq;
	@ViewInject(R.id.tv_yqnddjzbqdjsdselj)
	private TextView tv_yqnddjzbqdjsdselj;
	@ViewInject(R.id.et_byjsjybtsdsebq)
	private EditText et_byjsjybtsdsebq;
	@ViewInject(R.id.tv_byjsjybtsdselj)
	private TextView tv_byjsjybtsdselj;
	@ViewInject(R.id.iv_schedule_one)
	private ImageView iv_schedule_one;
	@ViewInject(R.id.iv_schedule_three)
	private ImageView iv_schedule_three;
	@ViewInject(R.id.tv_zjgyftsebq)
	private TextView tv_zjgyftsebq;
	@ViewInject(R.id.tv_zjgyftselj)
	private TextView tv_zjgyftselj;
	@ViewInject(R.id.tv_czjzfpsdsebq)
	private TextView tv_czjzfpsdsebq;
	@ViewInject(R.id.tv_czjzfpsdselj)
	private TextView tv_czjzfpsdselj;
	@ViewInject(R.id.tv_fzjgyftsdsebq)
	private TextView tv_fzjgyftsdsebq;
	@ViewInject(R.id.tv_fzjgyftsdselj)
	private TextView tv_fzjgyftsdselj;
	@ViewInject(R.id.tv_zjgdljyscbmyftsdsebq)
	private TextView tv_zjgdljyscbmyftsdsebq;
	@ViewInject(R.id.tv_zjgdljyscbmyftsdselj)
	private TextView tv_zjgdljyscbmyftsdselj;


	@ViewInject(R.id.tv_fpblbq)
	private TextView tv_fpblbq;
	@ViewInject(R.id.tv_fpbllj)
	private TextView tv_fpbllj;
	@ViewInject(R.id.tv_fpsdsebq)
	private TextView tv_fpsdsebq;
	@ViewInject(R.id.tv_fpsdselj)
	private TextView tv_fpsdselj;
	// 是否为小微企业
	@ViewInject(R.id.rg_iswl)
	private RadioGroup rg_iswl;
	@ViewInject(R.id.rb_yes)
	private RadioButton rb_yes;
	@ViewInject(R.id.rb_no)
	private RadioButton rb_no;

	@ViewInject(R.id.btn_show_list)
	private Button btn_show_list;

	@ViewInject(R.id.iv_choose_list_type)
	private ImageView iv_choose_list_type;
	
	/* 表头 */
	private Nsrdjxx nsrdjxx;// 纳税人信息
	/**
	 * 1 when the small-and-micro enterprise choice is in effect, otherwise 0. It is set from the
	 * intent VO's Y/N flag and from the radio group, gates schedule 3, and is written back as Y/N
	 * in collectQcsVO and as 是/否 in the preview header.
	 */
	private int isXwlqy = 0;// 是否为小微企业
	/**
	 * Popup menu titles. showPopupMenu dispatches by comparing the picked title with literal
	 * strings, so editing an entry here without changing the matching comparison leaves that menu
	 * row doing nothing.
	 */
	String[] strs = {"不征税收入和税基类减免（附表1）","减免所得税额明细表(附表3)"};
	
	double qryjse = 0.00;
	/**
	 * These doubles hold parsed or derived amounts between events. readInputAmounts overwrites the
	 * parsed ones on every watched text change, and initStatusBarPadding, forceLogout and
	 * onActivityResult overwrite the derived ones, so a double can lag behind its view until the
	 * next edit.
	 */
	double SJLRE = 0.00;// 实际利润额本期
	double sjlrhjse = 0.00;// 应纳所得税额本期
	/**
	 * Holds the unclamped result of forceLogout. The view shows 0.0 when the result is zero or
	 * negative, but initStatusBarPadding subtracts from this raw value, so a negative balance
	 * carries into the next step.
	 */
	double nnyyf = 0.00;// 应补(退)所得税额累计
	double byjsjybtsdse = 0.00;// 本月(季)实际应补(退)所得税额累计
	double lrze = 0.00;// 利润总额本期金额
	double CJSQTKdemb = 0.00;// 特定业务计算的应纳税所得额本期
	double BZSSR = 0.00;// 不征税收入和税基减免本期
	double GDZCJSZJSQ = 0.00;// 固定资产加速折旧(扣除)本期
	double sjlre1 = 0.00;// 实际利润额累计
	double MBYQNDKS = 0.00;// 弥补以前年度亏损本期
	double fbsjjmsdse1 = 0.00;// 减免所得税额累计
	double qryjybtse = 0.00;// 实际已预缴所得税额累计
	double tdywyjsdse1 = 0.00;// 特定业务预缴（征）所得税额累计
	double yysr = 0.00;// 营业收入本期金额
	double yycb = 0.00;// 营业成本本期金额
	double fbsjjmsdse = 0.00;// 减免所得税额本期
	double TDYWZXSDZLSBQJK = 0.00;// 特定业务预缴（征）所得税额本期
	double YQNDDJZBQDJSDSE = 0.00;// 以前年度多缴在本期抵缴所得税额本期
	double ynsdse1 = 0.00;// 应纳所得税额累计
	
	// 累计情况
	private SbQysdsczzsyjdsbQcsVO qcsvo;
	/**
	 * Prior schedule data from the intent, possibly null. These are only forwarded to the schedule
	 * screens, while the *_current_VO fields hold what the schedules return.
	 */
	private SBQysdsczzsyjdsbBzssrFbOneVO bzs_Lj_VO;
	private SBQysdsczzsyjdsbJmsdseFbThreeVO jms_Lj_VO;
	
	// 纳税期间
	String skssqq = "";
	String skssqz = "";
	
	// 页面填写数据
	private String xmlData;
	/**
	 * vo_current stays null until a submission, and the two schedule VOs stay null until an OK
	 * return from their schedule. The preview receives whatever these hold at that moment.
	 */
	private  SbQysdsczzsyjdsbQcsVO vo_current ;
	private SBQysdsczzsyjdsbBzssrFbOneVO bzs_current_VO ;
	private SBQysdsczzsyjdsbJmsdseFbThreeVO jms_current_VO ;
	/**
	 * XML strings returned by schedules 1 and 3. Each stays null until its schedule returns
	 * RESULT_OK with data, and both are forwarded as they are to the preview.
	 */
	private String xmlFB1PdfData;
	private String xmlFB3PdfData;

	// 常量
	public static final int REQ_SB_ONE = 1000;// 跳转到附表1返回值的requestCode
	public static final int REQ_SB_THREE = 3000;// 跳转到附表3返回值的requestCode
	public static final int INDEX_JM_SJLRE = 1;// 传给附表3的index_jm

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_qysds_czzs_azsjlreyj);
		changeTitle("居民企业（查账征收）所得税申报表");
		// Fills every @ViewInject field, so it must run before loadIntentData and initViews, which
		// write to those views.
		ViewUtils.inject(this);
		// 加载意图数据
		loadIntentData();
		
		// Runs after loadIntentData so that its final readInputAmounts sees the seeded cumulative
		// views.
		initViews();
		// Registers the click, radio and text listeners only after the form is seeded, so live
		// recalculation starts with the user's own edits.
		startTimer();
	}

	private void startTimer() {
		btn_show_list.setOnClickListener(this);
		iv_choose_list_type.setOnClickListener(this);
		iv_schedule_one.setOnClickListener(this);
		iv_schedule_three.setOnClickListener(this);
		myButton.setOnClickListener(this);

		// The radio group only decides isXwlqy. Choosing yes is refused when cumulative total
		// profit has reached 300000.
		rg_iswl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_yes.getId()) {
					// Checks cumulative total profit, which initStatusBarPadding keeps as current
					// plus prior. For example, a cumulative 350000.00 parses to 350000, which is
					// at or over the limit, so the choice is reverted and the alert is shown.
					if(Double.parseDouble(tv_lrzelj.getText().toString()) >= 300000){
						rb_yes.setChecked(false);
						// Checking rb_no from inside this callback fires the listener again with
						// rb_no's id, and its else branch resets isXwlqy to 0.
						rb_no.setChecked(true);
						alert("当前企业已经超过小微标准，不再享受小微减免！", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						// Returns without touching isXwlqy, because the nested callback for rb_no
						// has already set it to 0.
						return;
					}
					// When accepted, both buttons are set explicitly and the flag is raised, which
					// then unlocks schedule 3.
					rb_yes.setChecked(true);
					rb_no.setChecked(false);
					isXwlqy = 1;
				}else{
					isXwlqy = 0;
				}
			}
		});
		// Only these six inputs are watched. The other current-period amounts come from schedule
		// returns and are picked up on the next watched edit.
		watchAmountInput(et_yysrbq);
		watchAmountInput(et_yycbbq);
		watchAmountInput(et_lrzebq);
		watchAmountInput(et_tdywjsylssdebq);
		watchAmountInput(et_tdywyjsdsebq);
		watchAmountInput(et_yqnddjzbqdjsdsebq);
	}

	/**
	 * 监听输入框的改变事件
	 * 
	 */
	private void watchAmountInput(EditText editText) {
		// A null view is skipped silently, so a layout lacking one of these ids simply loses live
		// recalculation for it.
		if (editText != null) {
			editText.addTextChangedListener(new TextWatcher() {

				// onTextChanged fires before afterTextChanged, so all doubles are refreshed from
				// the views before the recomputation below uses them.
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					// 检索文本框里的金额
					readInputAmounts();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// 重新计算累计金额、实际利润额和应纳所得税额
					initStatusBarPadding();
				}

			});
		}
	}

	/**
	 * 根据本期金额重新计算累计金额、实际利润额和应纳所得税额
	 */
	private void initStatusBarPadding() {
		// 实际利润额 = 利润总额 + 特定业务计算的应纳税所得额 - 不征税收入和税基减免 - 固定资产加速折旧(扣除) - 弥补以前年度亏损
		SJLRE = lrze + CJSQTKdemb - BZSSR - GDZCJSZJSQ - MBYQNDKS;
		// 应纳所得税额 = 实际利润额*25%
		sjlrhjse = (SJLRE) * 0.25;
		// The current-period actual profit and tax are written first: the cumulative lines below
		// read these two views.
		tv_sjlrebq.setText(NumberUtils.formatTwoDecimals(SJLRE));
		// Worked example: total profit 200000, specific-business income 10000, reduction 20000,
		// depreciation 0 and loss 30000 give SJLRE 160000. The tax line then shows 40000 (160000 ×
		// 0.25) through formatTwoDecimals.
		tv_ylsdsebq.setText(NumberUtils.formatTwoDecimals(sjlrhjse));
		// With prior data, each cumulative line is the current value plus the prior value from
		// qcsvo via SBUtils.addAmount; for example, 5000 entered now and a prior 20000.00 give
		// 25000. Without prior data, the current value is added to 0.00, so cumulative equals
		// current.
		if (qcsvo != null) {
			// 营业收入累计 = 营业收入本期 + 年初累计额
			tv_yysrlj.setText(SBUtils.getInstance().addAmount(et_yysrbq.getText().toString(), qcsvo.getYysrLj()));
			// 营业成本累计
			tv_yycblj.setText(SBUtils.getInstance().addAmount(et_yycbbq.getText().toString(), qcsvo.getYycbLj()));
			// 特定业务计算额累计
			tv_tdywjsylssdelj.setText(SBUtils.getInstance().addAmount(et_tdywjsylssdebq.getText().toString(), qcsvo.getTdywjsdynssdeLj()));
			// 特定业务预缴额累计
			tv_tdywyjsdselj.setText(SBUtils.getInstance().addAmount(et_tdywyjsdsebq.getText().toString(), qcsvo.getTdywyjzsdseLj()));
			// 利润总额累计
			tv_lrzelj.setText(SBUtils.getInstance().addAmount(et_lrzebq.getText().toString(),qcsvo.getLrzeLj()));
			// 以前年度亏损累计
			tv_mbyqndkslj.setText(SBUtils.getInstance().addAmount(tv_mbyqndksbq.getText().toString(),qcsvo.getMbyqndksLj()));
			// 实际利润额累计
			tv_sjlrelj.setText(SBUtils.getInstance().addAmount(tv_sjlrebq.getText().toString(),qcsvo.getSjlreLj()));
			// 应纳所得税额累计
			tv_ylsdselj.setText(SBUtils.getInstance().addAmount(tv_ylsdsebq.getText().toString(),qcsvo.getYnsdseLj()));
			// 减免所得税额累计
			tv_jmsdselj.setText(SBUtils.getInstance().addAmount(tv_jmsdsebq.getText().toString(),qcsvo.getJmsdseLj()));
			// 以前年度多缴累计
			tv_yqnddjzbqdjsdselj.setText(SBUtils.getInstance().addAmount(et_yqnddjzbqdjsdsebq.getText().toString(), qcsvo.getYqnddjzbqdjsdseLj()));
			// 总机构分摊所得税额累计
			tv_zjgyftselj.setText(SBUtils.getInstance().addAmount(tv_zjgyftsebq.getText().toString(), qcsvo.getZjgljyftdsdse()));
			// 财政集中分配所得税额累计
			tv_czjzfpsdselj.setText(SBUtils.getInstance().addAmount(tv_czjzfpsdsebq.getText().toString(), qcsvo.getCzjzfpsdseLj()));
			// 分支机构分摊所得税额累计
			tv_fzjgyftsdselj.setText(SBUtils.getInstance().addAmount(tv_fzjgyftsdsebq.getText().toString(), qcsvo.getFzjgyftsdseLj()));
			// 总机构独立生产经营部门分摊所得税额累计
			tv_zjgdljyscbmyftsdselj.setText(SBUtils.getInstance().addAmount(tv_zjgdljyscbmyftsdsebq.getText().toString(), qcsvo.getZjgdlscjybmyftsdseLj()));
		} else {// 累计数据 = 本期发生数据
			// 营业收入累计 = 营业收入本期 + 年初累计额
			tv_yysrlj.setText(SBUtils.getInstance().addAmount(et_yysrbq.getText().toString(), "0.00"));
			// 营业成本累计
			tv_yycblj.setText(SBUtils.getInstance().addAmount(et_yycbbq.getText().toString(), "0.00"));
			// 特定业务计算额累计
			tv_tdywjsylssdelj.setText(SBUtils.getInstance().addAmount(et_tdywjsylssdebq.getText().toString(), "0.00"));
			// 特定业务预缴额累计
			tv_tdywyjsdselj.setText(SBUtils.getInstance().addAmount(et_tdywyjsdsebq.getText().toString(), "0.00"));
			// 利润总额累计
			tv_lrzelj.setText(SBUtils.getInstance().addAmount(et_lrzebq.getText().toString(),"0.00"));
			// 以前年度亏损累计
			tv_mbyqndkslj.setText(SBUtils.getInstance().addAmount(tv_mbyqndksbq.getText().toString(),"0.00"));
			// 实际利润额累计
			tv_sjlrelj.setText(SBUtils.getInstance().addAmount(tv_sjlrebq.getText().toString(),"0.00"));
			// 应纳所得税额累计
			tv_ylsdselj.setText(SBUtils.getInstance().addAmount(tv_ylsdsebq.getText().toString(),"0.00"));
			// 减免所得税额累计
			tv_jmsdselj.setText(SBUtils.getInstance().addAmount(tv_jmsdsebq.getText().toString(),"0.00"));
			// 以前年度多缴累计
			tv_yqnddjzbqdjsdselj.setText(SBUtils.getInstance().addAmount(et_yqnddjzbqdjsdsebq.getText().toString(), "0.00"));
			// 总机构独立生产经营部门分摊所得税额累计
			tv_zjgdljyscbmyftsdselj.setText(SBUtils.getInstance().addAmount(tv_zjgdljyscbmyftsdsebq.getText().toString(), "0.00"));
		}

		// Must run after the cumulative views above are refreshed, because forceLogout reads
		// tv_ylsdselj, tv_jmsdselj and tv_tdywyjsdselj rather than the doubles.
		forceLogout();

		// 本月(季)实际应补(退)所得税额累计 = 应补(退)所得税额累计 - 以前年度多缴在本期抵缴累计
		byjsjybtsdse = nnyyf
		- SBUtils.getInstance().parseDoubleSafe(tv_yqnddjzbqdjsdselj.getText().toString());
		// Uses the unclamped nnyyf. For example, nnyyf -10000 and a prior-year credit of 2000 give
		// -12000, shown as 0.0, while nnyyf 10000 and a credit of 2000 show 8000.00.
		if (byjsjybtsdse <= 0) {
			tv_byjsjybtsdselj.setText("0.0");
		} else {
			tv_byjsjybtsdselj.setText(NumberUtils.formatTwoDecimals(byjsjybtsdse));
		}
	}

	/**
	 * Routes the help icon, the preview button, the schedule popup and both schedule icons. Any
	 * other id falls through without action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my:// 跳转到申报须知界面
			SBUtils.getInstance().startActivityWithIndex(this, "INDEX_SDS_MAIN", QysdsczzsSbb_Describle_Page.class);
			break;
		case R.id.btn_show_list:// 预览界面
			// The preview is reached only after validateAndSubmit's checks pass.
			validateAndSubmit();
			break;
		case R.id.iv_choose_list_type:// 弹出附表列表
			showPopupMenu(v);
			break;
		case R.id.iv_schedule_one:
			// 跳转到附表1
			openScheduleOne();
			break;
		case R.id.iv_schedule_three:
				// 跳转到附表3, 只有小微企业可以填写
				openScheduleThree();
			break;
		}

	}

	/**
	 * 跳转到附表3（仅小微企业）
	 */
	private void openScheduleThree() {
		// Schedule 3 is gated on the flag alone, so yes must be chosen, or the intent must carry
		// Y, before its relief figure can be filled in.
		if(isXwlqy == 1){
			openScheduleThreeDetail();
		}else{
			toast("当前纳税人为非小微企业, 不可填写附表3");
		}
	}

	/**
	 * 跳转到附表1
	 */
	private void openScheduleOne() {
		Bundle bundle = new Bundle();
		// Passes the prior schedule-1 VO, which may be null if the intent lacked it. The result
		// comes back to onActivityResult under REQ_SB_ONE.
		bundle.putSerializable("schedule_one_bzs", bzs_Lj_VO);
		bundle.putString("skssqq", skssqq);
		bundle.putString("skssqz", skssqz);
		SBUtils.getInstance().startActivityWithResult(this, REQ_SB_ONE,
				QysdsczzsSbb_Schedule_Bzssrhsjljm_Activity.class, bundle);
	}
	
	/**
	 * 跳转到附表3
	 */
	private void openScheduleThreeDetail() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("schedule_three_jms", jms_Lj_VO);
		// The current actual profit text goes under two keys, sjlre_value and sjlre, and reflects
		// the last recalculation. The result returns under REQ_SB_THREE.
		bundle.putString("sjlre_value", tv_sjlrebq.getText().toString());//实际利润额本期
		bundle.putString("skssqq", skssqq);
		bundle.putString("skssqz", skssqz);
		bundle.putString("sjlre", tv_sjlrebq.getText().toString());//实际利润额本期
		bundle.putInt("index_jm", INDEX_JM_SJLRE);
		SBUtils.getInstance().startActivityWithResult(this,
				REQ_SB_THREE,
				QysdsczzsSbb_Schedule_Jmsdsemx_Activity.class, bundle);
	}

	/**
	 * 计算应补(退)所得税额累计
	 */
	private void forceLogout() {
		// 应补(退)所得税额累计 = 应纳所得税额累计 - 减免所得税额累计 - 实际已预缴所得税额累计 - 特定业务预缴（征）所得税额累计
		nnyyf = SBUtils.getInstance().parseDoubleSafe(tv_ylsdselj.getText().toString())
				- SBUtils.getInstance().parseDoubleSafe(tv_jmsdselj.getText().toString())
								- SBUtils.getInstance().parseDoubleSafe(tv_sjyyjsdselj.getText().toString())
				- SBUtils.getInstance().parseDoubleSafe(tv_tdywyjsdselj.getText().toString());
		// Worked example: cumulative tax 25000, relief 5000, prepaid 10000 and specific-business
		// prepaid 0 give 10000, shown as 10000.00. With prepaid 30000 the result is -10000, so the
		// view shows 0.0 while nnyyf keeps -10000.
		if (nnyyf <= 0) {
			tv_ybtsdselj.setText("0.0");
		} else {
			tv_ybtsdselj.setText(NumberUtils.formatTwoDecimals(nnyyf));
		}
	}

	/**
	 * 读取意图传入的纳税人信息和累计数据
	 */
	private void loadIntentData() {
		// The taxpayer header comes from the nsrdjxx extra. openPreviewPage dereferences it
		// without a check, so the launching screen has to supply it.
		nsrdjxx = (Nsrdjxx) getIntent().getSerializableExtra("nsrdjxx");
		if (nsrdjxx != null) {
			// Concatenating with an empty string turns each getter result into text for setText.
			tv_nsrxx_sbh.setText("" + nsrdjxx.getNsrsbh());
			tv_nsrxx_mc.setText("" + nsrdjxx.getNsrmc());
		}


		// 1. 前期(累计)数据
		qcsvo = (SbQysdsczzsyjdsbQcsVO) getIntent().getSerializableExtra("SbQysdsczzsyjdsbQcsVO");
		// Without the prior VO, every cumulative view keeps its layout text, and
		// initStatusBarPadding later treats the prior amounts as 0.00.
		if (qcsvo != null) {
			tv_yysrlj.setText(qcsvo.getYysrLj());
			tv_yycblj.setText(qcsvo.getYycbLj());
			tv_lrzelj.setText(qcsvo.getLrzeLj());
			tv_tdywjsylssdelj.setText(qcsvo.getTdywjsdynssdeLj());
			tv_bzssrhsjjmylssdelj.setText(qcsvo.getBzssrLj());
			tv_gdzcjszjlj.setText(qcsvo.getGdzcjszjkctjeLj());
			tv_mbyqndkslj.setText(qcsvo.getMbyqndksLj());
			tv_sjlrelj.setText(qcsvo.getSjlreLj());
			// The rate is passed as Object to formatOptionalDecimals, the same helper that
			// openPreviewPage and collectQcsVO use for the rate text.
			tv_sllj.setText(NumberUtils.formatOptionalDecimals((Object) qcsvo.getSlLj()));
			tv_ylsdselj.setText(qcsvo.getYnsdseLj());
			tv_jmsdselj.setText(qcsvo.getJmsdseLj());
			tv_sjyyjsdselj.setText(qcsvo.getByjsjybtsdseLj());
			//特定业务预缴税额累计
			tv_tdywyjsdselj.setText(qcsvo.getTdywyjzsdseLj());
			// Called only after the cumulative views it reads have been seeded, so the due amount
			// reflects the prior totals before any edit.
			forceLogout();
			// 以前年度多交累计
			tv_yqnddjzbqdjsdselj.setText(qcsvo.getYqnddjzbqdjsdseLj());

			// The after-credit cumulative line starts as a copy of the due amount, without
			// subtracting the prior-year credit. initStatusBarPadding replaces it with the
			// subtracted figure on the first watched edit.
			tv_byjsjybtsdselj.setText(tv_ybtsdselj.getText().toString());
			tv_zjgyftselj.setText(qcsvo.getZjgljyftdsdse());
			tv_czjzfpsdselj.setText(qcsvo.getCzjzfpsdseLj());
			tv_fzjgyftsdselj.setText(qcsvo.getFzjgyftsdseLj());
			tv_zjgdljyscbmyftsdselj.setText(qcsvo.getZjgdlscjybmyftsdseLj());
			tv_fpbllj.setText(qcsvo.getFzjgfpblLj());
			tv_fpsdselj.setText(qcsvo.getFzjgfpsdseLj());
			// Only Y and N change the flag. Any other value leaves isXwlqy at its default of 0.
			if (qcsvo.getSfsyxxwlqy().equals("Y")) {
				isXwlqy = 1;
			} else if (qcsvo.getSfsyxxwlqy().equals("N")) {
				isXwlqy = 0;
			}


		}

		// The prior schedule VOs are read whether or not the main VO was present, and either may
		// be null.
		bzs_Lj_VO = (SBQysdsczzsyjdsbBzssrFbOneVO) getIntent().getSerializableExtra("SBQysdsczzsyjdsbBzssrFbOneVO");
		jms_Lj_VO = (SBQysdsczzsyjdsbJmsdseFbThreeVO) getIntent().getSerializableExtra("SBQysdsczzsyjdsbJmsdseFbThreeVO");
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		myButton.setVisibility(View.VISIBLE);
		myButton.setImageResource(R.drawable.wen_hao);
		// The period is read from skssq_q and skssq_z here but forwarded under skssqq/skssqz and
		// ssqqStr/ssqzStr, so renaming any key needs matching changes on the other screens.
		skssqq = getIntent().getStringExtra("skssq_q");
		skssqz = getIntent().getStringExtra("skssq_z");

		tv_page_title_sb.setText("按照实际利润额预缴");
		// Html.fromHtml renders the asterisk in red, marking these numbered current-period rows as
		// required.
		tv_mark_one.setText(Html.fromHtml("（2）本期<font color=#ff0000>*</font>："));
		tv_mark_two.setText(Html.fromHtml("（3）本期<font color=#ff0000>*</font>："));
		tv_mark_three.setText(Html.fromHtml("（4）本期<font color=#ff0000>*</font>："));
		tv_mark_four.setText(Html.fromHtml("（5）本期<font color=#ff0000>*</font>："));
		tv_mark_five.setText(Html.fromHtml("（6）本期<font color=#ff0000>*</font>："));
		tv_mark_six.setText(Html.fromHtml("（7）本期<font color=#ff0000>*</font>："));
		tv_mark_seven.setText(Html.fromHtml("（12）本期<font color=#ff0000>*</font>："));
		tv_mark_eight.setText(Html.fromHtml("（14）本期<font color=#ff0000>*</font>："));

		// 不可填写的本期项, 默认为停用状态
		et_sjyyjsdsebq.setText("--");
		// Current-period cells with no input on this form show -- and are disabled. None of them
		// is read by readInputAmounts, collectQcsVO or openPreviewPage, so the placeholder never
		// reaches a calculation.
		et_sjyyjsdsebq.setEnabled(false);
		tv_ybtsdsebq.setText("--");
		tv_ybtsdsebq.setEnabled(false);

		et_byjsjybtsdsebq.setText("--");
		et_byjsjybtsdsebq.setEnabled(false);

		// 检索文本框里的金额
		readInputAmounts();
	}

	/**
	 * 检索所有输入框中的金额
	 */
	private void readInputAmounts() {
		// Each amount goes through SBUtils.parseDoubleSafe. The method mixes edit fields with
		// views set by schedule returns and by earlier recalculations, so it captures the whole
		// form as it stands.
		lrze = SBUtils.getInstance().parseDoubleSafe(
				et_lrzebq.getText().toString());
		CJSQTKdemb = SBUtils.getInstance().parseDoubleSafe(
				et_tdywjsylssdebq.getText().toString());
		BZSSR = SBUtils.getInstance().parseDoubleSafe(
				tv_bzssrhsjjmylssdebq.getText().toString());
		GDZCJSZJSQ = SBUtils.getInstance().parseDoubleSafe(
				tv_gdzcjszjbq.getText().toString());
		sjlre1 = SBUtils.getInstance().parseDoubleSafe(
				tv_sjlrelj.getText().toString());
		MBYQNDKS = SBUtils.getInstance().parseDoubleSafe(
				tv_mbyqndksbq.getText().toString());
		fbsjjmsdse1 = SBUtils.getInstance().parseDoubleSafe(
				tv_jmsdselj.getText().toString());
		qryjybtse = SBUtils.getInstance().parseDoubleSafe(
				tv_sjyyjsdselj.getText().toString());
		tdywyjsdse1 = SBUtils.getInstance().parseDoubleSafe(
				tv_tdywyjsdselj.getText().toString());
		yysr = SBUtils.getInstance().parseDoubleSafe(
				et_yysrbq.getText().toString());
		yycb = SBUtils.getInstance().parseDoubleSafe(
				et_yycbbq.getText().toString());
		fbsjjmsdse = SBUtils.getInstance().parseDoubleSafe(
				tv_jmsdsebq.getText().toString());
		TDYWZXSDZLSBQJK = SBUtils.getInstance().parseDoubleSafe(//特定业务预缴税款
				et_tdywyjsdsebq.getText().toString());
		YQNDDJZBQDJSDSE =SBUtils.getInstance().parseDoubleSafe(
		et_yqnddjzbqdjsdsebq.getText().toString());//以前年度多交在本期抵缴金额
		ynsdse1 = SBUtils.getInstance().parseDoubleSafe(
				tv_ylsdselj.getText().toString());//应纳所得税额累计
	}

	/**
	 * 打开预览界面
	 */
	private void openPreviewPage() {

		// 1. 填充表格
		Map<String, Object> mapGrid = new HashMap<String, Object>();
		// gridVal is stored in mapGrid before it is filled. Because the map holds the reference,
		// the entries added afterwards still reach the XML.
		Map<String, String> gridVal = new HashMap<String, String>();
		mapGrid.put("gridlb", gridVal);
		// Current values taken from doubles become text by Java concatenation, giving forms such
		// as 1234.5, or 1.0E7 for ten million. The A values read from views keep their displayed
		// text.
		gridVal.put("A1", yysr + "");
		gridVal.put("A2", yycb +  "");
		gridVal.put("A3", lrze +  "");
		gridVal.put("A4", CJSQTKdemb +  "");
		gridVal.put("A5", BZSSR + "");
		gridVal.put("A6", GDZCJSZJSQ + "");
		gridVal.put("A7", tv_mbyqndksbq.getText().toString());
		gridVal.put("A8", SJLRE + "");
		// The rate row is a fixed string that matches the 0.25 factor used in initStatusBarPadding
		// and onActivityResult.
		gridVal.put("A9", "25.00%");
		gridVal.put("A10", sjlrhjse +  "");
		gridVal.put("A11", fbsjjmsdse + "");
		gridVal.put("A13", TDYWZXSDZLSBQJK + "");

		gridVal.put("A24", tv_zjgyftsebq.getText().toString());
		gridVal.put("A25", tv_czjzfpsdsebq.getText().toString());
		gridVal.put("A26", tv_fzjgyftsdsebq.getText().toString());
		gridVal.put("A27", tv_zjgdljyscbmyftsdsebq.getText().toString());
		gridVal.put("A28", tv_fpblbq.getText().toString());
		gridVal.put("A29", tv_fpsdsebq.getText().toString());

		// The B column takes the cumulative views as displayed, so it reflects the last
		// recalculation rather than the doubles.
		gridVal.put("B1", tv_yysrlj.getText().toString());
		gridVal.put("B2", tv_yycblj.getText().toString());
		gridVal.put("B3", tv_lrzelj.getText().toString());
		gridVal.put("B4", tv_tdywjsylssdelj.getText().toString());
		gridVal.put("B5", tv_bzssrhsjjmylssdelj.getText().toString());
		gridVal.put("B6", tv_gdzcjszjlj.getText().toString());
		gridVal.put("B7", tv_mbyqndkslj.getText().toString());
		gridVal.put("B8", tv_sjlrelj.getText().toString());
		gridVal.put("B9", NumberUtils.formatOptionalDecimals((Object) tv_sllj.getText().toString()));
		gridVal.put("B10", tv_ylsdselj.getText().toString());
		gridVal.put("B11", tv_jmsdselj.getText().toString());
		gridVal.put("B12", tv_sjyyjsdselj.getText().toString());
		gridVal.put("B13", tv_tdywyjsdselj.getText().toString());
		gridVal.put("B14", tv_ybtsdselj.getText().toString());
		gridVal.put("B15", tv_yqnddjzbqdjsdselj.getText().toString());
		gridVal.put("B16", tv_byjsjybtsdselj.getText().toString());
		gridVal.put("B24", tv_zjgyftselj.getText().toString());
		gridVal.put("B25", tv_czjzfpsdselj.getText().toString());
		gridVal.put("B26", tv_fzjgyftsdselj.getText().toString());
		gridVal.put("B27", tv_zjgdljyscbmyftsdselj.getText().toString());
		gridVal.put("B28 ", tv_fpbllj.getText().toString());
		gridVal.put("B29", tv_fpsdselj.getText().toString());

		// 2. 填充表头
		Map<String, String> xmlmap = new HashMap<String, String>();
		xmlmap.put("skssqq", DateUtils.toDateString(skssqq));
		xmlmap.put("skssqz", DateUtils.toDateString(skssqz));
		xmlmap.put("nsrsbh", nsrdjxx.getNsrsbh());
		xmlmap.put("nsrmc", nsrdjxx.getNsrmc());
		xmlmap.put("sfsyxxwlqy",isXwlqy == 1?"是":"否");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("form", xmlmap);
		map.put("gird", mapGrid);
		// XmlUtils.toXml serialises the nested maps: form holds the header, and gird holds gridlb
		// with the row keys.
		xmlData = XmlUtils.toXml(map);

		// 3. 页面保存参数
		Bundle bundle = new Bundle();
		// The schedule XML and VOs are null when the matching schedule was not completed with
		// RESULT_OK.
		bundle.putString("xmlPdfData", xmlData); // 主表
		bundle.putString("xmlFb1PdfDataStr", xmlFB1PdfData); // 附表1
		bundle.putString("xmlFb3PdfDataStr", xmlFB3PdfData); // 附表3

		bundle.putString("ssqqStr", skssqq);
		bundle.putString("ssqzStr", skssqz);
		// vo_current was just rebuilt by collectQcsVO, which validateAndSubmit runs immediately
		// before this method.
		bundle.putSerializable("SbxxResult", vo_current);
		bundle.putSerializable("SbxxFb1Result", bzs_current_VO);
		bundle.putSerializable("SbxxFb3Result", jms_current_VO);

		nextActivity(QysdsczzsSbblist_Show_Activity.class, false, bundle);
	}

	/**
	 * 验证并打开预览 <br>
	 * 业务规则1：营业收入本期金额不能为空；<br>
	 * 业务规则2：营业成本本期金额不能为空；<br>
	 * 业务规则3：利润总额本期金额不能为空；<br>
	 * 业务规则4：特定业务预缴（征）所得税额本期金额不能为空； <br>
	 */
	private void validateAndSubmit() {

		// The first empty input stops submission with its own toast. Only emptiness is checked, so
		// the remaining amounts and the cumulative lines are taken as they are.
		if (TextUtils.isEmpty(et_yysrbq.getText().toString())) {
			toast("营业收入本期金额为空！");
			return;
		} else if (TextUtils.isEmpty(et_yycbbq.getText().toString())) {
			toast("营业成本本期金额为空！");
			return;
		} else if (TextUtils.isEmpty(et_lrzebq.getText().toString())) {
			toast("利润总额本期金额为空！");
			return;
		} else if (TextUtils.isEmpty(et_tdywyjsdsebq.getText().toString())) {
			toast("特定业务预缴（征）所得税额本期金额为空！");
			return;
		}

		// 1.封装数据
		collectQcsVO();

		// 2.输出结果
		openPreviewPage();
	}

	/**
	 * 封装表上填写的数据
	 */
	private void collectQcsVO() {
		// A new VO is built on each submission, so values from an earlier preview never linger,
		// and every field is copied as view text.
		vo_current = new SbQysdsczzsyjdsbQcsVO();
		vo_current.setYysrBq(et_yysrbq.getText().toString());
		vo_current.setYysrLj(tv_yysrlj.getText().toString());
		vo_current.setYycbBq(et_yycbbq.getText().toString());
		vo_current.setYycbLj(tv_yycblj.getText().toString());
		vo_current.setLrzeBq(et_lrzebq.getText().toString());
		vo_current.setLrzeLj(tv_lrzelj.getText().toString());
		vo_current.setTdywjsdynssdeBq(et_tdywjsylssdebq.getText().toString());
		vo_current.setTdywjsdynssdeLj(tv_tdywjsylssdelj.getText().toString());
		vo_current.setBzssrhsjjmynssdeBq(tv_bzssrhsjjmylssdebq.getText().toString());
		vo_current.setBzssrhsjjmynssdeLj(tv_bzssrhsjjmylssdelj.getText().toString());
		vo_current.setGdzcjszjkctjeBq(tv_gdzcjszjbq.getText().toString());
		vo_current.setGdzcjszjkctjeLj(tv_gdzcjszjlj.getText().toString());
		vo_current.setMbyqndksBq(tv_mbyqndksbq.getText().toString());
		vo_current.setMbyqndksLj(tv_mbyqndkslj.getText().toString());
		vo_current.setSjlreBq(tv_sjlrebq.getText().toString());
		vo_current.setSjlreLj(tv_sjlrelj.getText().toString());
		// Rates go through formatOptionalDecimals, while all amounts are copied as displayed text.
		vo_current.setSlBq(NumberUtils.formatOptionalDecimals((Object) tv_slbq.getText().toString()));
		vo_current.setSlLj(NumberUtils.formatOptionalDecimals((Object) tv_sllj.getText().toString()));
		vo_current.setYnsdseBq(tv_ylsdsebq.getText().toString());
		vo_current.setYnsdseLj(tv_ylsdselj.getText().toString());
		vo_current.setJmsdseBq(tv_jmsdsebq.getText().toString());
		vo_current.setJmsdseLj(tv_jmsdselj.getText().toString());
		vo_current.setSjyyjsdseLj(tv_sjyyjsdselj.getText().toString());
		vo_current.setTdywyjzsdseBq(et_tdywyjsdsebq.getText().toString());
		vo_current.setTdywyjzsdseLj(tv_tdywyjsdselj.getText().toString());
		vo_current.setYbtsdseLj(tv_ybtsdselj.getText().toString());
		vo_current.setYqnddjzbqdjsdseBq(et_yqnddjzbqdjsdsebq.getText().toString());
		vo_current.setYqnddjzbqdjsdseLj(tv_yqnddjzbqdjsdselj.getText().toString());
		vo_current.setByjsjybtsdseLj(tv_byjsjybtsdselj.getText().toString());
		vo_current.setZjgljyftdsdseBq(tv_zjgyftsebq.getText().toString());
		vo_current.setZjgljyftdsdse(tv_zjgyftselj.getText().toString());
		vo_current.setCzjzfpsdseBq(tv_czjzfpsdsebq.getText().toString());
		vo_current.setCzjzfpsdseLj(tv_czjzfpsdselj.getText().toString());
		vo_current.setFzjgyftsdseBq(tv_fzjgyftsdsebq.getText().toString());
		vo_current.setFzjgyftsdseLj(tv_fzjgyftsdselj.getText().toString());
		vo_current.setZjgdlscjybmyftsdseBq(tv_zjgdljyscbmyftsdsebq.getText().toString());
		vo_current.setZjgdlscjybmyftsdseLj(tv_zjgdljyscbmyftsdselj.getText().toString());
		vo_current.setFzjgfpblBq(tv_fpblbq.getText().toString());
		vo_current.setFzjgfpblLj(tv_fpbllj.getText().toString());
		vo_current.setFzjgfpsdseBq(tv_fpsdsebq.getText().toString());
		vo_current.setFzjgfpsdseLj(tv_fpsdselj.getText().toString());

		// Mirrors loadIntentData's mapping in reverse: 1 becomes Y and 0 becomes N.
		if (isXwlqy == 1) {
			vo_current.setSfsyxxwlqy("Y");
		} else if (isXwlqy == 0) {
			vo_current.setSfsyxxwlqy("N");
		}
	}

	/**
	 * 附表列表弹窗
	 *
	 * @param v
	 */
	private void showPopupMenu(View v) {
		// A new popup is built on each tap, listing the titles in strs.
		final PopupWindowTool popupWindow = new PopupWindowTool(this, strs);
		popupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
				// position indexes strs directly, so the order of strs decides which schedule each
				// row opens.
				String title = strs[position];
				if (title.equals("不征税收入和税基类减免（附表1）")) {
					openScheduleOne();
				} else if (title.equals("固定资产加速折旧(扣除)明细表(附表2)")) {
					return;
				} else if (title.equals("减免所得税额明细表(附表3)")) {
					openScheduleThree();
				} else if (title.equals("分支机构所得税分配表（附表4）")) {
					return;
				} else {
					return;
				}
				// Reached only after schedule 1 or 3 is handled. openScheduleThree may only show
				// its toast, yet the popup still closes.
				popupWindow.dismiss();
			}
		});
		popupWindow.show(v);
	}

	/**
	 * Activity返回的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {

		super.onActivityResult(requestCode, resultCode, result);

		// A null result ends handling before resultCode is checked, so a schedule closed without
		// data leaves the form unchanged.
		if(result == null){
			return;
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_SB_ONE) {

				// 1 附表1的PDF数据
				xmlFB1PdfData = result.getStringExtra("xmlFB1PdfData");
				// 2 附表1对象的数据
				bzs_current_VO = (SBQysdsczzsyjdsbBzssrFbOneVO) result.getSerializableExtra("bzs_Schedule_One");
				// 3 不征税收入和税基类减免带过来的数据
				tv_bzssrhsjjmylssdebq.setText(result.getStringExtra("resultBzssrData"));

				// Same rule as in initStatusBarPadding: with prior data the cumulative line is
				// current plus qcsvo.getBzssrLj(), otherwise current plus 0.00.
				if (qcsvo != null) {// 有累计数据，则累计=本期+累计
					tv_bzssrhsjjmylssdelj.setText(SBUtils.getInstance().addAmount(tv_bzssrhsjjmylssdebq.getText().toString(),
							qcsvo.getBzssrLj()));
				} else {
					tv_bzssrhsjjmylssdelj.setText(SBUtils.getInstance().addAmount(tv_bzssrhsjjmylssdebq.getText().toString(),
							"0.00"));
				}
				// Recomputes from the returned reduction parsed straight from its view, because
				// BZSSR is only refreshed on the next text change; the other terms come from the
				// last readInputAmounts. For example, profit 100000 with a returned reduction
				// 20000 and other terms 0 gives 80000 and tax 20000.00. The cumulative profit, tax
				// and due lines follow on the next watched edit.
				SJLRE = lrze + CJSQTKdemb - SBUtils.getInstance().parseDoubleSafe(tv_bzssrhsjjmylssdebq.getText().toString())
						- GDZCJSZJSQ - MBYQNDKS;
				tv_sjlrebq.setText(NumberUtils.formatTwoDecimals(SJLRE));
				sjlrhjse = (SJLRE) * 0.25;
				tv_ylsdsebq.setText(NumberUtils.formatTwoDecimals(sjlrhjse));

			} else if (requestCode == REQ_SB_THREE) {
				// 1 附表3的PDF数据
				xmlFB3PdfData = result.getStringExtra("xmlFB3PdfData");
				// 2 附表3对象的数据
				jms_current_VO = (SBQysdsczzsyjdsbJmsdseFbThreeVO) result
						.getSerializableExtra("jms_Schedule_Three");
				// 3 减免所得税额明细表带过来的数据
				tv_jmsdsebq.setText(result.getStringExtra("resultJmsData"));

				// Same formula as forceLogout, computed from the cumulative views as they stand.
				// The relief just written to tv_jmsdsebq reaches tv_jmsdselj, and so this figure,
				// only on the next watched edit.
				nnyyf = SBUtils.getInstance()
						.parseDoubleSafe(tv_ylsdselj.getText().toString())
							- SBUtils.getInstance()
								.parseDoubleSafe(tv_jmsdselj.getText().toString())
							- SBUtils.getInstance()
								.parseDoubleSafe(tv_sjyyjsdselj.getText().toString())
							- SBUtils.getInstance()
								.parseDoubleSafe(tv_tdywyjsdselj.getText().toString());
				if (nnyyf <= 0) {
					tv_ybtsdselj.setText("0.0");
				} else {
					tv_ybtsdselj.setText(NumberUtils.formatTwoDecimals(nnyyf));
				}
			}
		}
	}
}
