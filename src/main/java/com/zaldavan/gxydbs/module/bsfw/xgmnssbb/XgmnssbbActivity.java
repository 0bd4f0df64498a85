/*
 * Runs the opening page of a tax return. It collects the filer's current-period sales figures on
 * sub-pages and checks them against a sales threshold before moving on. After the user dismisses a
 * notice dialog, it gets the server date and derives the tax period. It then chains remote calls:
 * period registration (getSbInfoJd), opening data (getSbInfo), an identity check that decides
 * which rows are visible (startTimer), and an invoice summary. Each row opens a sub-page through
 * openPageForResult, and onActivityResult shows the amount that page returns. Most working state
 * sits in public static fields, including globalXgmns, the cumulative "Lj" strings and the server
 * maps, and onDestroy clears it.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.JsxmBean;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.MsxmBean;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.XgmnssbbBean;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.XgmnssbbFlzlBean;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.ZzsxgmnsrqcsxxGridlb;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils.onYqResultListener;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.InputNumberTextDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one return in progress. The UI fields are injected by ViewUtils, and the figures are
 * mirrored into public static fields that any class in the process can read while this activity
 * lives.
 */
public class XgmnssbbActivity extends BaseActivity implements OnClickListener {
	private String title;

	/**
	 * Request codes 1000 to 1009 each belong to one row in onClick, and onActivityResult uses the
	 * same code to pick the extra key and the TextView to update.
	 */
	public static final int REQ_CODE_P3_YKC = 1000;
	public static final int REQ_CODE_P3_WKC = 1001;
	public static final int REQ_CODE_P5_YKC = 1002;
	public static final int REQ_CODE_P5_WKC = 1003;
	public static final int REQ_CODE_GDZC = 1004;
	public static final int REQ_CODE_MSXSE = 1005;
	public static final int REQ_CODE_CKMSXSE = 1006;
	public static final int REQ_CODE_HDXSE = 1007;
	public static final int REQ_CODE_QTMSXSE = 1008;
	public static final int REQ_CODE_BQYNSEJZE = 1009;
	/**
	 * Every static "Lj" string starts as "0.00". Within this class, the only other write to them
	 * is clearStaticValues in onDestroy, which sets them to null.
	 */
	public static String lw_bqynseLj = "0.00";
	public static String lw_hdynseLj = "0.00";
	public static String lw_bqynsejzeLj = "0.00";
	public static String lw_bqmseLj = "0.00";
	public static String lw_xwqymseLj = "0.00";
	public static String lw_wdqzdmseLj = "0.00";
	public static String lw_ynsehjLj = "0.00";
	public static String fw_bqynseLj = "0.00";
	public static String fw_hdynseLj = "0.00";
	public static String fw_bqynsejzeLj = "0.00";
	public static String fw_bqmseLj = "0.00";
	public static String fw_xwqymseLj = "0.00";
	public static String fw_wdqzdmseLj = "0.00";
	public static String fw_ynsehjLj = "0.00";
	public static String p3_lw_yzzzsbhsxssLj = "0.00";
	public static String p3_lw_swjgdkzzszyfpbhsxssLj = "0.00";
	public static String p3_lw_skqjkjptfpbhsxssLj = "0.00";
	public static String p3_fw_yzzzsbhsxssLj = "0.00";
	public static String p3_fw_swjgdkzzszyfpbhsxssLj = "0.00";
	public static String p3_fw_skqjkjptfpbhsxssLj = "0.00";
	public static String p5_fw_yzzzsbhsxssLj = "0.00";
	public static String p5_fw_swjgdkzzszyfpbhsxssLj = "0.00";
	public static String p5_fw_skqjkjptfpbhsxssLj = "0.00";
	public static String gdzc_xssygdgdzcbhsxssLj = "0.00";
	public static String gdzc_skqjkjdptfpbhsxssLj = "0.00";
	// msxse
	public static String msxse_lw_msxseLj = "0.00";
	public static String msxse_lw_xwqymsxseLj = "0.00";
	public static String msxse_lw_wdqzdxseLj = "0.00";
	public static String msxse_lw_qtmsxseLj = "0.00";
	public static String msxse_fw_msxseLj = "0.00";
	public static String msxse_fw_xwqymsxseLj = "0.00";
	public static String msxse_fw_wdqzdxseLj = "0.00";
	public static String msxse_fw_qtmsxseLj = "0.00";
	// ckmsxse
	public static String ckmsxse_lw_ckmsxseLj = "0.00";
	public static String ckmsxse_lw_skqjkjdptfpxseLj = "0.00";
	public static String ckmsxse_fw_ckmsxseLj = "0.00";
	public static String ckmsxse_fw_skqjkjdptfpxseLj = "0.00";
	// hdxse
	public static String hdxse_lw_hdxseLj = "0.00";
	public static String hdxse_fw_hdxseLj = "0.00";
	/**
	 * Set to NSQX_CODE_MONTH by loadServerDate and then replaced by the first registration entry's
	 * nsqxDm. The next button uses it to pick a default threshold when the server sends none.
	 */
	public static String nsqxValue;
	/**
	 * Created fresh on every loadServerDate. It holds both the current-period ("Bq") and
	 * cumulative ("Lj") amounts, plus name, id and period dates, and goToNextPage reads it.
	 * onDestroy sets it to null.
	 */
	public static XgmnssbbBean globalXgmns;
	public static String zzsfjssbxmlStr;
	public static String zzsssbxmlStr;
	/**
	 * A copy of nsqxValue taken in handleSfzrdxxResult. clearStaticValues resets it to null.
	 */
	public static String zzsNsqxDm;
	public static Map<String, Object> dlqyMap = new HashMap<>();
	/**
	 * Replaced by buildFlzlBean each time the opening data is processed. It holds only zero
	 * figures apart from the opening balances taken from sbvo.
	 */
	public static XgmnssbbFlzlBean xgmnssbbFlzlBean;
	/**
	 * The two period codes this class tests: "08" makes TYPE 1, and the next button maps "06" to a
	 * threshold of 100000 and "08" to 300000.
	 */
	public static final String NSQX_CODE_MONTH = "06";
	public static final String NSQX_CODE_SEASON = "08";
	/**
	 * Replaced by the raw "sbZzsxgmnsrqtxxVO" map in handleSbInfoResult. handleResponseResult then
	 * calls equals on its ysfwBz, yshwlwBz, dqdeYshwlwHdxse and dqdeYsfwHdxse values, so all four
	 * must be present by then.
	 */
	public static Map<String, Object> sbZzsxgmnsrqtxxVOMap = new HashMap<String, Object>();
	/**
	 * These four maps are filled from the invoice query by ewblxh: "1" into fpHwMapP3, "2" into
	 * fpFwMapP3, "5" into fpHwMapP1 and "6" into fpFwMapP1. If a value repeats, the later record
	 * wins.
	 */
	public static Map<String, Object> fpHwMapP3 = new HashMap<String, Object>();
	public static Map<String, Object> fpFwMapP3 = new HashMap<String, Object>();
	public static Map<String, Object> fpHwMapP1 = new HashMap<String, Object>();
	public static Map<String, Object> fpFwMapP1 = new HashMap<String, Object>();
	/**
	 * onDestroy clears both bean lists and then sets them to null.
	 */
	public static List<JsxmBean> jsxmBeanlist = new ArrayList<JsxmBean>();
	public static List<MsxmBean> msxmBeanlist = new ArrayList<MsxmBean>();
	/**
	 * 税费种认定信息列表
	 */
	public static List<Map<String, Object>> sfzrdxxLb = new ArrayList<Map<String, Object>>();
	/**
	 * P3 栏次类型
	 */
	public static int TYPE_P3_INDEX;
	/**
	 * Set to 20 when the P5 row is tapped, and also passed to the page as the "type_p5_index"
	 * extra.
	 */
	public static int TYPE_P5_INDEX;
	@ViewInject(R.id.tv_p3zsl_ykc)
	private TextView tv_p3_ykc;
	@ViewInject(R.id.tv_p3zsl_wkc)
	private TextView tv_p3zsl_wkc;
	@ViewInject(R.id.tv_p5zsl_ykc)
	private TextView tv_p5_ykc;
	@ViewInject(R.id.tv_xssygdgdzc)
	private TextView tv_gdzc;
	@ViewInject(R.id.tv_msxse)
	private TextView tv_msxse;
	@ViewInject(R.id.tv_ckmsxse)
	private TextView tv_ckmsxse;
	@ViewInject(R.id.tv_hdxse)
	private TextView tv_hdxse;
	@ViewInject(R.id.tv_qtmsxse)
	private TextView tv_qtmsxse;
	@ViewInject(R.id.ll_hdxse_layout)
	private LinearLayout ll_hdxse;
	@ViewInject(R.id.ll_ckmsxse_layout)
	private LinearLayout ll_ckmsxse;
	@ViewInject(R.id.ll_qtmsxse_layout)
	private LinearLayout ll_qtmsxse;
	@ViewInject(R.id.tv_bqynsejze)
	private TextView tv_bqynsejze;
	@ViewInject(R.id.ll_bqynsejze_layout)
	private LinearLayout ll_bqynsejze;
	/**
	 * Hidden when either loading request fails with a message, and shown again only by
	 * handleSbInfoResult.
	 */
	@ViewInject(R.id.btn_next)
	private Button btn_next;// 下一步
	/**
	 * Chosen in handleSfzrdxxResult from the first entry's nsqxDm, then passed to
	 * DateUtils.getPeriodRange and getQuarterRange. It is not reset by loadServerDate.
	 */
	private int TYPE = 0;// 0 按月，1 按季
	private boolean temp = false;
	private boolean itemClick = true;
	/**
	 * Filled by loadNsrdjxx. startTimer and buildFlzlBean call its getters directly, so it must be
	 * non-null before either of them runs.
	 */
	private Nsrdjxx nsrdjxx;
	private String tbrq;// 填表日期
	private String djzclxDm;// 登记注册类型代码
	private String kzztdjlxDm;// 控制主体登记类型代码
	private ImageView imageView;
	/**
	 * Parsed from "sbZzsxgmnsrqtxxVO" in handleSbInfoResult and stays null until then.
	 * saveGridValues, updateHdxseTotal and the next button read it, and it is passed to every
	 * sub-page and the next page.
	 */
	private SbZzsxgmnsrqtxxVO sbvo;
	/**
	 * The opening-data record with ewblxh "3" goes into lwhw_gridlb and the one with "4" into
	 * fw_gridlb. Both are passed on as "lwhwLj" and "fwLj" and stay null when no such record
	 * arrives.
	 */
	private ZzsxgmnsrqcsxxGridlb lwhw_gridlb;
	private ZzsxgmnsrqcsxxGridlb fw_gridlb;
	private List<ZzsxgmnsrqcsxxGridlb> gridlbs;
	/**
	 * Built in handleResponseResult from the zspmDm values of entries taxed at "0.03". It stays
	 * null if the identity check never reaches that branch, and that null is passed on to the
	 * sub-pages.
	 */
	private ArrayList<String> zspm;

	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView tv_skqq;
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView tv_skqz;
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView tv_tbrq;
	@ViewInject(R.id.ll_jsyj_layout)
	private LinearLayout ll_jsyj;
	/**
	 * Accumulated in handleSbInfoResult as the sum of yjye1 over yjxxGridlb entries whose zsxmDm
	 * is "10101". It is handed to the next page as a string.
	 */
	private double BQYJSE = 0;
	@ViewInject(R.id.ll_p3ykc_layout)
	private LinearLayout ll_p3ykc;
	@ViewInject(R.id.ll_p3wkc_layout)
	private LinearLayout ll_p3wkc;
	@ViewInject(R.id.ll_p5ykc_layout)
	private LinearLayout ll_p5ykc;
	@ViewInject(R.id.ll_xssygdgdzc_layout)
	private LinearLayout ll_xssygdgdzc;
	@ViewInject(R.id.ll_msxse_layout)
	private LinearLayout ll_msxse;
	/**
	 * sumSaleP3_P5 and the other figures below are recalculated on each next-button press.
	 * goToNextPage and the real-estate dialogs reuse whatever the last press stored.
	 */
	private double sumSaleP3_P5;
	InputNumberTextDialog inputNumberView;
	String inputStr;
	double sumSale;
	/**
	 * yjsDiffB covers the P3 and fixed-asset part of sumSaleP3_P5, and yjsDiffC covers the P5
	 * part, so the two always add up to it.
	 */
	double yjsDiffB;
	double yjsDiffC;
	double zsThreshold;
	/**
	 * If this list has entries after the opening data arrives, startTimer runs the identity check
	 * that sets the rows' visibility.
	 */
	private List<Map<String, Object>> sbxxGridlb = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> zzsxgmList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_menuone_sfsb_xgmnssbb);
		// Injection has to follow inflateContentView so that the annotated ids exist in the
		// content view.
		ViewUtils.inject(this);
		// 友情提示
		AnimDialogHelper
				.alertMessageWithTitle(
						this,
						"友情提示",
						"尊敬的纳税人，您好！为全面贯彻党中央国务院减税降费决策部署，落实好提高增值税小规模纳税人起征点政策，申报系统会帮助您判断是否可以享受免征增值税政策，在您申报的过程中可能会出现一些提示信息，请您认真阅读，并按照相关指引进行操作，非常感谢您的支持配合！",
						new OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog animDialog) {
								AnimDialogHelper.dismiss();
								XgmnssbbActivity.this.loadServerDate();
							}
						});
		// These two lines assume GlobalVar already holds a registration record when the activity
		// is created. kzztdjlxDm later decides which branch the next button follows.
		djzclxDm = GlobalVar.getInstance().getNsrdjxx().getDjzclxDm();
		kzztdjlxDm = GlobalVar.getInstance().getNsrdjxx().getKzztdjlxDm();
		initStatusBarPadding();
	}

	/**
	 * Sends the identity query. The XML fragment holds the filer's id, archive number, name and
	 * the on-screen period dates, and the reply goes to handleResponseResult. It is called only
	 * when the opening data has sbxxGridlb entries.
	 */
	private void startTimer() {
		AnimDialogHelper.alertProgressMessage(this, "纳税人身份判断...");
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<")
				.append("shxyDm")
				.append(">")
				.append(nsrdjxx.getNsrsbh())
				.append("</")
				.append("shxyDm")
				.append(">")
				.append("<")
				.append("ssdabh")
				.append(">")
				.append(nsrdjxx.getSsdabh())
				.append("</")
				.append("ssdabh")
				.append(">")
				.append("<")
				.append("nsrmc")
				.append(">")
				.append(nsrdjxx.getNsrmc())
				.append("</")
				.append("nsrmc")
				.append(">")
				.append("<")
				.append("ssqq")
				.append(">")
				.append(tv_skqq.getText().toString())
				.append("</")
				.append("ssqq")
				.append(">")
				.append("<")
				.append("ssqz")
				.append(">")
				.append(tv_skqz.getText().toString())
				.append("</")
				.append("ssqz")
				.append(">");
		// Every request in this class uses the same pattern: the XML body goes under "s" and the
		// transaction id under "tranId", sent through service "D6666".
		params.put("s", sb.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYZTNSRRDZGSJ");

		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(this) {

					@Override
					public void handleResult(Object result) {
						Map<String, Object> resultMap = (Map<String, Object>) result;
						handleResponseResult(resultMap);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String detail) {
						super.handleError(error, detail);
					}
				});
	}

	/**
	 * 处理纳税人身份判断结果，并按征收品目显示对应栏次
	 */
	private void handleResponseResult(Map<String, Object> resultMap) {
		// Dismisses the progress dialog opened by startTimer before any branch, so even an error
		// reply closes it.
		AnimDialogHelper.dismiss();
		String error;
		if (resultMap != null) {
			if (resultMap.containsKey("error")) {
				error = (String) resultMap.get("error");
				toast(error);
				return;
			}
			// Nothing changes when ybnsrrdsj is absent. When present, it must be a numeric string,
			// or Integer.valueOf throws.
			if (resultMap.get("ybnsrrdsj") != null) {
				int ybnsrrdsj = Integer.valueOf((String) resultMap.get("ybnsrrdsj"));
				int diffMonths = WdsbUtils.monthsBetween(
						DateUtils.parseDate(tv_skqq.getText().toString()),
						DateUtils.parseDate(tv_skqz.getText().toString()));

				// The equality test runs first. For example, if ybnsrrdsj is 0 and the month count
				// between the two dates is also 0, this branch closes the activity and the "== 0"
				// branch is never reached.
				if (ybnsrrdsj == diffMonths) {
					AnimDialogHelper.alertConfirmMessage(this,
							"您不是小规模纳税人无法使用此申报功能",
							new OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog animDialog) {
									AnimDialogHelper.dismiss();
									XgmnssbbActivity.this.finish();
								}
							});
				} else if (ybnsrrdsj == 0) {
					// Splits the registration entries by rate: "0.03" entries feed zspm and list3,
					// "0.05" entries feed list5, and any other rate is ignored. Every entry must
					// carry a zsl value, or equals fails.
					zspm = new ArrayList<String>();
					List<String> list3 = new ArrayList<String>();
					List<String> list5 = new ArrayList<String>();
					ArrayList<String> zspmDmList = new ArrayList<String>();
					ArrayList<Map<String, Object>> sfzrdxxLb003 = new ArrayList<Map<String, Object>>();
					ArrayList<Map<String, Object>> sfzrdxxLb005 = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < sfzrdxxLb.size(); i++) {
						Map<String, Object> map = sfzrdxxLb.get(i);
						if (map.get("zsl").equals("0.03")) {
							sfzrdxxLb003.add(map);
						} else if (map.get("zsl").equals("0.05")) {
							sfzrdxxLb005.add(map);
						}
					}
					for (Map<String, Object> map : sfzrdxxLb003) {
						zspm.add("" + map.get("zspmDm"));
						list3.add("" + map.get("zsl"));
					}
					for (Map<String, Object> map : sfzrdxxLb005) {
						list5.add("" + map.get("zsl"));
					}
					// Keeps the first six characters of each code so that whole codes can be
					// matched against the six-digit prefixes below. Each zspmDm therefore needs at
					// least six characters.
					for (String code : zspm) {
						zspmDmList.add(code.substring(0, 6));
					}
					// When the registration list is empty, no visibility is changed and the rows
					// keep their layout defaults.
					if (sfzrdxxLb != null && sfzrdxxLb.size() > 0) {
						if (list3.contains("0.03")) {
							// Only the four Y/N combinations of ysfwBz and yshwlwBz change the P3
							// rows. Any other value leaves them as they are.
							if (sbZzsxgmnsrqtxxVOMap.get("ysfwBz").equals("Y")
									&& sbZzsxgmnsrqtxxVOMap.get("yshwlwBz").equals(
											"Y")) {
								// Shows all three rows when one of 101016 or 101017 is present
								// together with any of 101010 to 101015 or 101019. For example,
								// the prefixes {101016, 101010} land here.
								if (((zspmDmList.contains("101016") == true || zspmDmList
										.contains("101017") == true))
										&& ((zspmDmList.contains("101010") == true
												|| zspmDmList
														.contains("101011") == true
												|| zspmDmList
														.contains("101012") == true
												|| zspmDmList
														.contains("101013") == true
												|| zspmDmList
														.contains("101014") == true
												|| zspmDmList
														.contains("101015") == true || zspmDmList
												.contains("101019") == true))) {
									ll_p3ykc.setVisibility(View.VISIBLE);
									ll_p3wkc.setVisibility(View.VISIBLE);
									ll_xssygdgdzc.setVisibility(View.VISIBLE);
								} else if ((zspmDmList.contains("101016") == true || zspmDmList
										.contains("101017") == true)
										&& ((zspmDmList.contains("101010") != true
												|| zspmDmList
														.contains("101011") != true
												|| zspmDmList
														.contains("101012") != true
												|| zspmDmList
														.contains("101013") != true
												|| zspmDmList
														.contains("101014") != true
												|| zspmDmList
														.contains("101015") != true || zspmDmList
												.contains("101019") != true))) {
									// Reached when 101016 or 101017 is present but none of the
									// other listed prefixes is, because the first branch already
									// took every mix. For example, {101017} alone lands here and
									// shows only the P3 row with deduction.
									ll_p3ykc.setVisibility(View.VISIBLE);
									ll_p3wkc.setVisibility(View.GONE);
									ll_xssygdgdzc.setVisibility(View.GONE);
								} else if (zspmDmList.contains("101016") != true
										|| (zspmDmList.contains("101017") != true
										&& ((zspmDmList.contains("101010") == true
												|| zspmDmList
														.contains("101011") == true
												|| zspmDmList
														.contains("101012") == true
												|| zspmDmList
														.contains("101013") == true
												|| zspmDmList
														.contains("101014") == true
												|| zspmDmList
														.contains("101015") == true || zspmDmList
												.contains("101019") == true)))) {
									// Reached only when neither 101016 nor 101017 is present,
									// since the leading "!= true" test is then already true. For
									// example, {101010} alone hides the deduction row.
									ll_p3ykc.setVisibility(View.GONE);
									ll_p3wkc.setVisibility(View.VISIBLE);
									ll_xssygdgdzc.setVisibility(View.VISIBLE);
								}
							} else if (sbZzsxgmnsrqtxxVOMap.get("ysfwBz").equals(
									"Y")
									&& sbZzsxgmnsrqtxxVOMap.get("yshwlwBz")
											.equals("N")) {
								// ysfwBz "Y" with yshwlwBz "N" shows only the P3 row with
								// deduction.
								ll_p3wkc.setVisibility(View.GONE);
								ll_p3ykc.setVisibility(View.VISIBLE);
								ll_xssygdgdzc.setVisibility(View.GONE);
							} else if (sbZzsxgmnsrqtxxVOMap.get("ysfwBz").equals(
									"N")
									&& sbZzsxgmnsrqtxxVOMap.get("yshwlwBz")
											.equals("Y")) {
								// ysfwBz "N" with yshwlwBz "Y" shows the row without deduction and
								// the fixed-asset row.
								ll_p3wkc.setVisibility(View.VISIBLE);
								ll_p3ykc.setVisibility(View.GONE);
								ll_xssygdgdzc.setVisibility(View.VISIBLE);
							} else if (sbZzsxgmnsrqtxxVOMap.get("ysfwBz").equals(
									"N")
									&& sbZzsxgmnsrqtxxVOMap.get("yshwlwBz")
											.equals("N")) {
								ll_p3wkc.setVisibility(View.GONE);
								ll_p3ykc.setVisibility(View.GONE);
								ll_xssygdgdzc.setVisibility(View.GONE);
							}
						} else {
							// With no "0.03" entry, both P3 rows are hidden. The fixed-asset row
							// keeps its previous state.
							ll_p3ykc.setVisibility(View.GONE);
							ll_p3wkc.setVisibility(View.GONE);
						}
						// The P5 row is shown exactly when at least one entry is taxed at "0.05".
						if (list5.contains("0.05")) {
							ll_p5ykc.setVisibility(View.VISIBLE);
						} else {
							ll_p5ykc.setVisibility(View.GONE);
						}
						// This compares strings, not numbers. The row is hidden only when both
						// values are exactly "0.0", so "0" or "0.00" would still show it.
						if (sbZzsxgmnsrqtxxVOMap.get("dqdeYshwlwHdxse").equals(
								"0.0")
								&& sbZzsxgmnsrqtxxVOMap.get("dqdeYsfwHdxse")
										.equals("0.0")) {
							ll_hdxse.setVisibility(View.GONE);
						} else {
							ll_hdxse.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Any other non-zero ybnsrrdsj that differs from the month count ends here,
					// and the activity closes after the user taps the dialog.
					AnimDialogHelper.alertErrorMessage(this,
							"您不是小规模纳税人无法使用此申报功能",
							new OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog animDialog) {
									AnimDialogHelper.dismiss();
									XgmnssbbActivity.this.finish();
								}
							});
				}
			}
		}
	}

	/**
	 * Turns the toolbar image from getmMy into a help icon. Tapping it opens XgmzzsYmsmPage with
	 * the launching intent's "id" extra as GNID, or "" when that extra is absent.
	 */
	private void initStatusBarPadding() {
		imageView = getmMy();
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.wen_hao);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();// 创建Bundle对象
				// getExtras is dereferenced directly, so the launching intent must carry an extras
				// bundle.
				String GNID = getIntent().getExtras().getString("id");
				bundle.putString("GNID", GNID == null ? "" : GNID);
				nextActivity(XgmzzsYmsmPage.class, false, bundle);
			}
		});
	}

	/**
	 * Starts a fresh return. A new globalXgmns gets every current-period amount set to "0.00", and
	 * the period code defaults to monthly until the registration query replies. initAttrs then
	 * starts the asynchronous chain, and initListeners wires the rows at once.
	 */
	private void loadServerDate() {
		globalXgmns = new XgmnssbbBean();
		resetBqValues();
		nsqxValue = "06";
		title = getIntent().getStringExtra("title");
		if (title != null && !TextUtils.isEmpty(title)) {
			changeTitle(title);
		}
		initAttrs();
		initListeners();
	}

	/**
	 * 获取服务器日期，作为填表日期并计算税款所属期
	 */
	private void initAttrs() {
		// The server-date callback drives the next steps. Registration data is loaded before
		// anything that reads nsrdjxx, and applyPeriodDate fills both date views before
		// getSbInfoJd reads them into its request.
		DateUtils.getServerDate(context, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				tbrq = time;
				tv_tbrq.setText(tbrq);
				globalXgmns.setTbrq(tbrq);
				loadNsrdjxx();
				applyPeriodDate(tbrq);
				getSbInfoJd();
			}
		});
	}

	/**
	 * Copies the cumulative values of the two opening-data records into globalXgmns. When a record
	 * is missing, all of its values become "0.00".
	 */
	private void saveGridValues() {
		if (lwhw_gridlb != null) {
			globalXgmns.setP3HwlwYzzzsbhsxseLj(lwhw_gridlb
					.getYzzzsbhsxse());
			globalXgmns
					.setP3HwlwSwjgdkdzzszyfpbhsxseLj(lwhw_gridlb
							.getSwjgdkdzzszyfpbhsxse());
			globalXgmns.setP3HwlwSkqjkjdptfpbhsxseLj(lwhw_gridlb
					.getSkqjkjdptfpbhsxse());
			globalXgmns.setHwlwGdzcXssygdgdzcbhsxseLj(lwhw_gridlb
					.getXssygdysgdzcbhsxse());
			globalXgmns.setHwlwGdzcSkqjkjdptfpbhsxseLj(lwhw_gridlb
					.getSkqjkjdptfpbhsxse1());
			globalXgmns.setHwlwMsxseMsxseLj(lwhw_gridlb.getMsxse());
			globalXgmns.setHwlwMsxseXwqymsxseLj(lwhw_gridlb
					.getXwqymsxse());
			globalXgmns.setHwlwMsxseWdqzdxseLj(lwhw_gridlb.getWdqzdxse());
			globalXgmns.setHwlwMsxseQtmsxseLj(lwhw_gridlb.getQtmsxse());
			globalXgmns.setHwlwCkmsxseCkmsxseLj(lwhw_gridlb.getCkmsxse());
			globalXgmns.setHwlwCkmsxseSkqjkjdptfpxseLj(lwhw_gridlb
					.getSkqjkjdptfpxse1());
			globalXgmns.setHwlwSkjsBqynseLj(lwhw_gridlb.getBqynse());
			globalXgmns.setHwlwSkjsHdynseLj(lwhw_gridlb.getHdynse());
			globalXgmns.setHwlwSkjsBqjnsejzeLj(lwhw_gridlb
					.getBqynsejze());
			globalXgmns.setHwlwSkjsBqmseLj(lwhw_gridlb.getBqmse());
			globalXgmns.setHwlwSkjsXwqymseLj(lwhw_gridlb.getXwqymsxse());
			globalXgmns.setHwlwSkjsWdqzdmseLj(lwhw_gridlb.getWdqzdmse());
			globalXgmns.setHwlwSkjsYnsehjLj(lwhw_gridlb.getYnsehj());
			// When the period's dqde amount is above zero, the cumulative amount is that value
			// plus the record's hdxse, combined by SBUtils.addAmount. Otherwise the record's value
			// is used alone. sbvo and its dqde string must be non-null whenever a record exists,
			// because Double.parseDouble throws on null.
			if (Double.parseDouble(sbvo.getDqdeYshwlwHdxse()) > 0.00) {
				globalXgmns.setHwlwHdxseLj(SBUtils.getInstance().addAmount(
						sbvo.getDqdeYshwlwHdxse(), lwhw_gridlb.getHdxse()));
			} else {
				globalXgmns.setHwlwHdxseLj(lwhw_gridlb.getHdxse());
			}
		} else {
			globalXgmns.setP3HwlwYzzzsbhsxseLj("0.00");
			globalXgmns.setP3HwlwSwjgdkdzzszyfpbhsxseLj("0.00");
			globalXgmns.setP3HwlwSkqjkjdptfpbhsxseLj("0.00");
			globalXgmns.setHwlwGdzcXssygdgdzcbhsxseLj("0.00");
			globalXgmns.setHwlwGdzcSkqjkjdptfpbhsxseLj("0.00");
			globalXgmns.setHwlwMsxseMsxseLj("0.00");
			globalXgmns.setHwlwMsxseXwqymsxseLj("0.00");
			globalXgmns.setHwlwMsxseWdqzdxseLj("0.00");
			globalXgmns.setHwlwMsxseQtmsxseLj("0.00");
			globalXgmns.setHwlwCkmsxseCkmsxseLj("0.00");
			globalXgmns.setHwlwCkmsxseSkqjkjdptfpxseLj("0.00");
			globalXgmns.setHwlwSkjsBqynseLj("0.00");
			globalXgmns.setHwlwSkjsHdynseLj("0.00");
			globalXgmns.setHwlwSkjsBqjnsejzeLj("0.00");
			globalXgmns.setHwlwSkjsBqmseLj("0.00");
			globalXgmns.setHwlwSkjsXwqymseLj("0.00");
			globalXgmns.setHwlwSkjsWdqzdmseLj("0.00");
			globalXgmns.setHwlwSkjsYnsehjLj("0.00");
			globalXgmns.setHwlwHdxseLj("0.00");
		}
		// The P5 cumulative values come from the same ewblxh "4" record through its Xsczbdc and
		// suffixed getters. No separate P5 record is read.
		if (fw_gridlb != null) {
			globalXgmns.setP3FwYzzzsbhsxseLj(fw_gridlb
					.getYzzzsbhsxse());
			globalXgmns.setP3FwSwjgdkdzzszyfpbhsxseLj(fw_gridlb.getSwjgdkdzzszyfpbhsxse());
			globalXgmns.setP3FwSkqjkjdptfpbhsxseLj(fw_gridlb.getSkqjkjdptfpbhsxse());
			globalXgmns.setP5FwYzzzsbhsxseLj(fw_gridlb.getXsczbdcbhsxse());
			globalXgmns.setP5FwSwjgdkdzzszyfpbhsxseLj(fw_gridlb.getSwjgdkdzzszyfpbhsxse1());
			globalXgmns.setP5FwSkqjkjdptfpbhsxseLj(fw_gridlb.getSkqjkjdptfpbhsxse2());
			globalXgmns.setFwMsxseMsxseLj(fw_gridlb.getMsxse());
			globalXgmns.setFwMsxseXwqymsxseLj(fw_gridlb.getXwqymsxse());
			globalXgmns.setFwMsxseWdqzdxseLj(fw_gridlb.getWdqzdxse());
			globalXgmns.setFwMsxseQtmsxseLj(fw_gridlb.getQtmsxse());
			globalXgmns.setFwCkmsxseCkmsxseLj(fw_gridlb.getCkmsxse());
			globalXgmns.setFwCkmsxseSkqjkjdptfpxseLj(fw_gridlb.getSkqjkjdptfpxse1());
			globalXgmns.setFwSkjsBqynseLj(fw_gridlb.getBqynse());
			globalXgmns.setFwSkjsHdynseLj(fw_gridlb.getHdynse());
			globalXgmns.setFwSkjsBqjnsejzeLj(fw_gridlb.getBqynsejze());
			globalXgmns.setFwSkjsBqmseLj(fw_gridlb.getBqmse());
			globalXgmns.setFwSkjsXwqymseLj(fw_gridlb.getXwqymsxse());
			globalXgmns.setFwSkjsWdqzdmseLj(fw_gridlb.getWdqzdmse());
			globalXgmns.setFwSkjsYnsehjLj(fw_gridlb.getYnsehj());
			if (Double.parseDouble(sbvo.getDqdeYsfwHdxse()) > 0.00) {
				globalXgmns.setFwHdxseLj(SBUtils.getInstance().addAmount(
						sbvo.getDqdeYsfwHdxse(), fw_gridlb.getHdxse()));
			} else {
				globalXgmns.setFwHdxseLj(fw_gridlb.getHdxse());
			}
		} else {
			globalXgmns.setP3FwYzzzsbhsxseLj("0.00");
			globalXgmns.setP3FwSwjgdkdzzszyfpbhsxseLj("0.00");
			globalXgmns.setP3FwSkqjkjdptfpbhsxseLj("0.00");
			globalXgmns.setP5FwYzzzsbhsxseLj("0.00");
			globalXgmns.setP5FwSwjgdkdzzszyfpbhsxseLj("0.00");
			globalXgmns.setP5FwSkqjkjdptfpbhsxseLj("0.00");
			globalXgmns.setFwMsxseMsxseLj("0.00");
			globalXgmns.setFwMsxseXwqymsxseLj("0.00");
			globalXgmns.setFwMsxseWdqzdxseLj("0.00");
			globalXgmns.setFwMsxseQtmsxseLj("0.00");
			globalXgmns.setFwCkmsxseCkmsxseLj("0.00");
			globalXgmns.setFwCkmsxseSkqjkjdptfpxseLj("0.00");
			globalXgmns.setFwSkjsBqynseLj("0.00");
			globalXgmns.setFwSkjsHdynseLj("0.00");
			globalXgmns.setFwSkjsBqjnsejzeLj("0.00");
			globalXgmns.setFwSkjsBqmseLj("0.00");
			globalXgmns.setFwSkjsXwqymseLj("0.00");
			globalXgmns.setFwSkjsWdqzdmseLj("0.00");
			globalXgmns.setFwSkjsYnsehjLj("0.00");
			globalXgmns.setFwHdxseLj("0.00");
		}
	}

	/**
	 * 初始化本期值
	 */
	private void resetBqValues() {
		// Sets every current-period amount that the next-button checks read to "0.00", so those
		// sums start from zero instead of a previous run's values.
		globalXgmns.setP3HwlwYzzzsbhsxseBq("0.00");
		globalXgmns.setP3HwlwSwjgdkdzzszyfpbhsxseBq("0.00");
		globalXgmns.setP3HwlwSkqjkjdptfpbhsxseBq("0.00");
		globalXgmns.setP3FwYzzzsbhsxseBq("0.00");
		globalXgmns.setP3FwSwjgdkdzzszyfpbhsxseBq("0.00");
		globalXgmns.setP3FwSkqjkjdptfpbhsxseBq("0.00");
		globalXgmns.setP5FwYzzzsbhsxseBq("0.00");
		globalXgmns.setP5FwSwjgdkdzzszyfpbhsxseBq("0.00");
		globalXgmns.setP5FwSkqjkjdptfpbhsxseBq("0.00");
		globalXgmns.setHwlwGdzcXssygdgdzcbhsxseBq("0.00");
		globalXgmns.setHwlwGdzcSkqjkjdptfpbhsxseBq("0.00");
		globalXgmns.setHwlwMsxseMsxseBq("0.00");
		globalXgmns.setHwlwMsxseXwqymsxseBq("0.00");
		globalXgmns.setHwlwMsxseWdqzdxseBq("0.00");
		globalXgmns.setHwlwMsxseQtmsxseBq("0.00");
		globalXgmns.setFwMsxseMsxseBq("0.00");
		globalXgmns.setFwMsxseXwqymsxseBq("0.00");
		globalXgmns.setFwMsxseWdqzdxseBq("0.00");
		globalXgmns.setFwMsxseQtmsxseBq("0.00");
		globalXgmns.setHwlwCkmsxseCkmsxseBq("0.00");
		globalXgmns.setHwlwCkmsxseSkqjkjdptfpxseBq("0.00");
		globalXgmns.setFwCkmsxseCkmsxseBq("0.00");
		globalXgmns.setFwCkmsxseSkqjkjdptfpxseBq("0.00");
		globalXgmns.setHwlwHdxseBq("0.00");
		globalXgmns.setFwHdxseBq("0.00");
	}

	private void initListeners() {
		// For target codes starting with "10007", the start date cannot be tapped and its compound
		// drawables are removed. Every other row and the next button route to onClick in both
		// cases.
		String targetCode = AppSettings.getTargetCode();
		if (!targetCode.startsWith("10007")) {
			tv_skqq.setOnClickListener(this);
		} else {
			tv_skqq.setCompoundDrawables(null, null, null, null);
		}
		btn_next.setOnClickListener(this);
		ll_p3ykc.setOnClickListener(this);
		ll_p3wkc.setOnClickListener(this);
		ll_p5ykc.setOnClickListener(this);
		ll_xssygdgdzc.setOnClickListener(this);
		ll_msxse.setOnClickListener(this);
		ll_ckmsxse.setOnClickListener(this);
		ll_hdxse.setOnClickListener(this);
		ll_qtmsxse.setOnClickListener(this);
		ll_bqynsejze.setOnClickListener(this);
	}

	/**
	 * 加载纳税人登记信息
	 */
	private void loadNsrdjxx() {
		// When GlobalVar has no record, globalXgmns is left without name and id. Later callers of
		// nsrdjxx still dereference it.
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		if (nsrdjxx != null) {
			globalXgmns.setNsrmc(nsrdjxx.getNsrmc());
			globalXgmns.setNsrsbh(nsrdjxx.getNsrsbh());
		}
	}

	/**
	 * 请求服务器获取申报期初数据
	 */
	private void getSbInfo() {
		// djxh is read inside a try block, so a missing registration record leaves it null. The
		// request is then skipped and no dialog is shown.
		String djxh = null;
		try {
			djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(djxh)) {
			AnimDialogHelper.alertProgressMessage(this, "数据加载中");
			Map<String, Object> params = new HashMap<String, Object>();
			StringBuilder sb = new StringBuilder();
			sb.append(" ").append("<").append("sbNsrxxJhVO").append(">")
					.append("<").append("djxh").append(">").append(djxh)
					.append("</").append("djxh").append(">").append("<")
					.append("skssqq").append(">")
					.append(tv_skqq.getText().toString()).append("</")
					.append("skssqq").append(">").append("<").append("skssqz")
					.append(">").append(tv_skqz.getText().toString())
					.append("</").append("skssqz").append(">").append("<")
					.append("sbsxDm1").append(">").append("11").append("</")
					.append("sbsxDm1").append(">").append("<")
					.append("yzpzzlDm").append(">").append("BDA0610611")
					.append("</").append("yzpzzlDm").append(">").append("</")
					.append("sbNsrxxJhVO").append(">");
			params.put("s", sb.toString());
			params.put("tranId", "SWZJ.HXZG.SB.ZZSXGMSBSQJKJHQQCSJ");

			RemoteServiceInvoker.invokeService(
					"D6666", params,
					new ServiceResponseHandler(this) {

						@Override
						public void handleResult(Object result) {
							AnimDialogHelper.dismiss();
							Map<String, Object> resultMap = (Map<String, Object>) result;
							handleSbInfoResult(resultMap);
						}

						@Override
						public void handleError(RemoteServiceInvokeError error,
								String detail) {
							// Hiding the calculation section and the next button stops the user
							// from continuing without opening data. Errors with an empty message
							// change nothing here.
							if (error != null
									&& !TextUtils.isEmpty(error.getMessage())) {
								ll_jsyj.setVisibility(View.GONE);
								btn_next.setVisibility(View.GONE);
								AnimDialogHelper.alertErrorMessage(
										XgmnssbbActivity.this,
										error.getMessage(),
										new OnAnimDialogClickListener() {

											@Override
											public void onClick(
													AnimAlertDialog animDialog) {
												AnimDialogHelper.dismiss();
											}
										});
							}
						}
					});
		}
	}

	/**
	 * 查询税费种认定信息
	 */
	private void getSbInfoJd() {
		// Queries the period registration for the on-screen dates. The id comes from
		// getCurrentUser, not from the registration record that getSbInfo uses. initAttrs calls
		// it, and so does every date change.
		AnimDialogHelper.alertProgressMessage(this, "查询税费种认定....");
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<")
				.append("djxh").append(">")
				.append(GlobalVar.getInstance().getCurrentUser().getDjxh())
				.append("</").append("djxh").append(">").append("<")
				.append("skssqq").append(">")
				.append(tv_skqq.getText().toString()).append("</")
				.append("skssqq").append(">").append("<").append("skssqz")
				.append(">").append(tv_skqz.getText().toString())
				.append("</").append("skssqz").append(">")
				.append("<").append("zsxmDm").append(">").append("10101")
				.append("</").append("zsxmDm").append(">");
		params.put("s", sb.toString());
		params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");

		RemoteServiceInvoker.invokeService("D6666",
				params, new ServiceResponseHandler(this) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> resultMap = (Map<String, Object>) result;
						handleSfzrdxxResult(resultMap);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String detail) {
						if (error != null
								&& !TextUtils.isEmpty(error.getMessage())) {
							ll_jsyj.setVisibility(View.GONE);
							btn_next.setVisibility(View.GONE);
							AnimDialogHelper.alertErrorMessage(
									XgmnssbbActivity.this, error.getMessage(),
									new OnAnimDialogClickListener() {

										@Override
										public void onClick(
												AnimAlertDialog animDialog) {
											AnimDialogHelper.dismiss();
										}
									});
						}
					}
				});
	}

	/**
	 * 处理税费种认定信息，确定纳税期限和税款所属期
	 */
	private void handleSfzrdxxResult(Map<String, Object> resultMap) {
		String error;
		// A server "error" key is shown as a toast and ends processing. The period and the
		// opening-data request are then left as they were.
		if (resultMap != null && resultMap.containsKey("error")) {
			error = (String) resultMap.get("error");
			toast(error);
			return;
		}
		if (resultMap != null) {
			sfzrdxxLb = JSONUtils.getListValue(
					(Map<String, Object>) resultMap.get("sfzrdxxGrid"),
					"sfzrdxxGridlb");
			if (sfzrdxxLb != null && sfzrdxxLb.size() > 0) {
				// Only the first entry's nsqxDm counts. For example, "08" gives TYPE 1, and "06"
				// or any other code gives TYPE 0.
				nsqxValue = (String) sfzrdxxLb.get(0).get("nsqxDm");
				zzsNsqxDm = nsqxValue;
				if (nsqxValue.equals(NSQX_CODE_SEASON)) {
					TYPE = 1;
				} else {
					TYPE = 0;
				}
				// Re-derives both dates from the current start date using the TYPE just chosen.
				// This can replace the range applyPeriodDate set with the default TYPE.
				String[] dates = DateUtils.getPeriodRange(tv_skqq.getText()
						.toString(), TYPE);
				tv_skqq.setText(dates[0]);
				tv_skqz.setText(dates[1]);
				// The opening data is requested only when the qualification callback returns
				// false. On true, this activity loads nothing more.
				ZqrlUtils.getInstance().checkQualification(this, "10101", null,
						new onYqResultListener() {
							@Override
							public void onResult(boolean isYq) {
								if (!isYq) {
									getSbInfo();
								}
							}
						});
			}
		} else {
			// Only a null reply reaches this dialog. An empty registration list loads nothing and
			// shows no message.
			AnimDialogHelper
					.alertConfirmMessage(this, "对不起，你不存在该税种的税费种认定信息，请先去核心做税种认定后再来申报。",
							new OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog animDialog) {
									AnimDialogHelper.dismiss();
								}
							});
		}
	}

	/**
	 * 处理申报期初数据
	 */
	private void handleSbInfoResult(Map<String, Object> resultMap) {
		if (resultMap != null && resultMap.containsKey("error")) {
			toast((String) resultMap.get("error"));
			return;
		}
		if (resultMap != null) {
			// Any non-error reply makes the calculation section and next button visible again,
			// undoing the hide from a failed request.
			ll_jsyj.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			Map<String, Object> sbxxGrid = (Map<String, Object>) resultMap
					.get("sbxxGrid");
			Map<String, Object> yjxxGrid = (Map<String, Object>) resultMap
					.get("yjxxGrid");
			List<Map<String, Object>> yjxxGridlb;
			if (sbxxGrid != null) {
				sbxxGridlb = JSONUtils.getListValue(sbxxGrid, "sbxxGridlb");
				// Both the raw map and sbvo are replaced only when sbxxGrid is present. Otherwise
				// they keep their earlier values, and sbvo may still be null.
				sbZzsxgmnsrqtxxVOMap = (Map<String, Object>) resultMap
						.get("sbZzsxgmnsrqtxxVO");

				String yqsbMes = sbZzsxgmnsrqtxxVOMap.get("yqsbMes") + "";
				// 初始化申报VO
				sbvo = JSONUtils
						.parseBean(JSONUtils.toJson(resultMap.get("sbZzsxgmnsrqtxxVO")),
								SbZzsxgmnsrqtxxVO.class);

				// The identity check, and with it the row visibility, runs only when the list has
				// entries. It runs alongside the invoice query started at the end of this method.
				if (sbxxGridlb.size() > 0) {
					startTimer();
				}
			}
			if (yjxxGrid != null) {
				yjxxGridlb = JSONUtils.getListValue(yjxxGrid, "yjxxGridlb");
				Map<String, Object> yjxxfirst = null;
				if (yjxxGridlb != null && yjxxGridlb.size() > 0) {
					// Entries with other zsxmDm values are skipped, and every entry must carry
					// zsxmDm. For example, two matching entries with yjye1 "100.00" and "50.50"
					// add 150.5 to BQYJSE.
					for (int i = 0; i < yjxxGridlb.size(); i++) {
						yjxxfirst = yjxxGridlb.get(i);
						if (yjxxfirst.get("zsxmDm").equals("10101")) {
							String temp = (String) yjxxfirst.get("yjye1");
							BQYJSE += SBUtils.getInstance().parseDoubleSafe(
									temp);
						}
					}

				}
			}
			Map<String, Object> zzsxgmnsrqcsxxGrid = (Map<String, Object>) resultMap
					.get("zzsxgmnsrqcsxxGrid");
			if (zzsxgmnsrqcsxxGrid != null) {
				String jsonString = JSONUtils
						.toJson(zzsxgmnsrqcsxxGrid
								.get("zzsxgmnsrqcsxxGridlb"));
				if (jsonString != null) {
					// Only an exact java.util.ArrayList counts as several records. Any other value
					// is cast to a single record map and wrapped in a one-item list, so
					// parseGridlbs always receives a JSON array.
					if (zzsxgmnsrqcsxxGrid.get("zzsxgmnsrqcsxxGridlb")
							.getClass().getName()
							.equals("java.util.ArrayList")) {
						parseGridlbs(jsonString);
					} else {
						// 单条记录时包装成列表再解析
						Map<String, Object> joosn = (Map<String, Object>) zzsxgmnsrqcsxxGrid
								.get("zzsxgmnsrqcsxxGridlb");
						List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
						maps.add(joosn);
						String json = JSONUtils.toJson(maps);
						parseGridlbs(json);
					}
				}
			} else {
				// 没有期初累计数据时，累计值置零
				saveGridValues();
				// 生成附列资料信息
				buildFlzlBean();
			}
			// The invoice summary is requested for every non-error reply, after the grids have
			// been stored.
			getSbZzsxgmnsrqtxxVO();
		}
	}

	/**
	 * 查看发票信息
	 */
	private void getSbZzsxgmnsrqtxxVO() {
		// Fetches invoice summary rows for the period, using the filer id in globalXgmns and the
		// fixed lx value "LSSJ". The rows go into the static fp maps by their ewblxh.
		AnimDialogHelper.alertProgressMessage(this, "获取发票信息...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId",
				"DZSWJ.ZHGLXT.ZZSSB.XGMQUERYYBJCYWBW");
		StringBuilder s = new StringBuilder();
		s.append("<").append("nsrsbh").append(">").append(globalXgmns.getNsrsbh())
				.append("</").append("nsrsbh").append(">").append("<")
				.append("skssqq").append(">")
				.append(tv_skqq.getText().toString()).append("</")
				.append("skssqq").append(">").append("<").append("skssqz")
				.append(">").append(tv_skqz.getText().toString())
				.append("</").append("skssqz").append(">").append("<")
				.append("lx").append(">").append("LSSJ").append("</")
				.append("lx").append(">");
		params.put("s", s.toString());
		RemoteServiceInvoker.invokeService("D6666",
				params, new ServiceResponseHandler(this) {

					@Override
					public void handleResult(Object o) {
						AnimDialogHelper.dismiss();
						Map<String, Object> result = (Map<String, Object>) o;
						if (result != null) {
							// Assumes each nested level is present. A missing level makes the next
							// get call fail.
							Map<String, Object> zzssyyxgmnsrySbSbbdxxVO = (Map<String, Object>) result.get("zzssyyxgmnsrySbSbbdxxVO");
							Map<String, Object> zzssyyxgmnsr = (Map<String, Object>) zzssyyxgmnsrySbSbbdxxVO.get("zzssyyxgmnsr");
							Map<String, Object> zzsxgmGrid = (Map<String, Object>) zzssyyxgmnsr.get("zzsxgmGrid");
							zzsxgmList = JSONUtils.getListValue(zzsxgmGrid, "zzsxgmGridlb");
							if (zzsxgmList != null && zzsxgmList.size() > 0) {
								for (Map<String, Object> map : zzsxgmList) {
									// Each record must carry ewblxh. Values other than "1", "2",
									// "5" and "6" are ignored.
									if (map.get("ewblxh").equals("1")) {
										fpHwMapP3 = map;
									} else if (map.get("ewblxh").equals("2")) {
										fpFwMapP3 = map;
									} else if (map.get("ewblxh").equals("5")) {
										fpHwMapP1 = map;
									} else if (map.get("ewblxh").equals("6")) {
										fpFwMapP1 = map;
									}
								}
							}
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,String detail) {
						super.handleError(error,detail);
					}
				});
	}

	/**
	 * 解析期初累计数据，按栏次区分货物劳务和服务
	 * 
	 * @param json
	 */
	private void parseGridlbs(String json) {
		// Records with ewblxh "3" and "4" become the goods and services records. Other values are
		// ignored, and a later duplicate replaces an earlier one. An empty list skips all three
		// follow-up steps, unlike the no-grid path in handleSbInfoResult.
		if (json != null) {
			gridlbs = JSONUtils.parseList(json,
					ZzsxgmnsrqcsxxGridlb.class);
			if (gridlbs != null && gridlbs.size() > 0) {
				for (ZzsxgmnsrqcsxxGridlb gridlb : gridlbs) {
					String ewblxh = gridlb.getEwblxh();
					if (ewblxh.equals("3")) {
						lwhw_gridlb = gridlb;
					} else if (ewblxh.equals("4")) {
						fw_gridlb = gridlb;
					}
				}
				updateHdxseTotal();// 更新核定销售额
				// 保存累计值到静态变量中
				saveGridValues();
				// 生成附列资料信息
				buildFlzlBean();
			}
		}
	}

	/**
	 * 核定销售额
	 */
	private void updateHdxseTotal() {
		// Copies the two dqde amounts into the current-period hdxse values and shows their sum.
		// For example, "2000.0" and "500.0" display as "2500.0", because String.valueOf keeps one
		// decimal place here.
		if (sbvo != null) {
			// 核定销售额本期
			globalXgmns.setFwHdxseBq(sbvo.getDqdeYsfwHdxse());
			globalXgmns.setHwlwHdxseBq(sbvo.getDqdeYshwlwHdxse());
			double hdxse = (SBUtils.getInstance().parseDoubleSafe(
					sbvo.getDqdeYshwlwHdxse()) + SBUtils
					.getInstance().parseDoubleSafe(sbvo.getDqdeYsfwHdxse()));
			tv_hdxse.setText(String.valueOf(hdxse));
		}

	}

	/**
	 * 生成附列资料信息
	 *
	 */
	private void buildFlzlBean() {
		// Starts a new appendix bean from the registration name, fill date and displayed period.
		// Opening balances come from sbvo's flzlqcye and flzlqcye5, or "0.00" when sbvo is null.
		// Every other figure is "0.00".
		xgmnssbbFlzlBean = new XgmnssbbFlzlBean();
		xgmnssbbFlzlBean.setNsrmc(nsrdjxx.getNsrmc());
		xgmnssbbFlzlBean.setTbrq(tbrq);
		xgmnssbbFlzlBean.setSkssqq(tv_skqq.getText().toString());
		xgmnssbbFlzlBean.setSkssqz(tv_skqz.getText().toString());
		// 期初余额
		if (sbvo == null) {
			xgmnssbbFlzlBean.setYsxwP3KceQcye("0.00");
		} else {
			xgmnssbbFlzlBean.setYsxwP3KceQcye(sbvo
					.getFlzlqcye());
		}
		// 本期发生额
		xgmnssbbFlzlBean.setYsxwP3KceBqfse("0.00");
		// 本期扣除额
		xgmnssbbFlzlBean.setYsxwP3KceBqkce("0.00");
		// 期末余额
		xgmnssbbFlzlBean.setYsxwP3KceQmye("0.00");
		xgmnssbbFlzlBean.setYsxwP3JsxseQbhssr("0.00");
		// 本期扣除额
		xgmnssbbFlzlBean.setYsxwP3JsxseBqkce("0.00");
		// 含税销售额
		xgmnssbbFlzlBean.setYsxwP3JsxseHsxse("0.00");
		// 不含税销售额
		xgmnssbbFlzlBean.setYsxwP3JsxseBhsxse("0.00");
		// 期初余额
		if (sbvo == null) {
			xgmnssbbFlzlBean.setYsxwP5KceQcye("0.00");
		} else {
			xgmnssbbFlzlBean.setYsxwP5KceQcye(sbvo
					.getFlzlqcye5());
		}
		// 本期发生额
		xgmnssbbFlzlBean.setYsxwP5KceBqfse("0.00");
		// 本期扣除额
		xgmnssbbFlzlBean.setYsxwP5KceBqkce("0.00");
		// 期末余额
		xgmnssbbFlzlBean.setYsxwP5KceQmye("0.00");
		xgmnssbbFlzlBean.setYsxwP5JsxseQbhssr("0.00");
		// 本期扣除额
		xgmnssbbFlzlBean.setYsxwP5JsxseBqkce("0.00");
		// 含税销售额
		xgmnssbbFlzlBean.setYsxwP5JsxseHsxse("0.00");
		// 不含税销售额
		xgmnssbbFlzlBean.setYsxwP5JsxseBhsxse("0.00");

	}

	/**
	 * 根据填表日期推算上一期的税款所属期，并给时间控件赋值
	 *
	 * @param skss_start
	 */
	private void applyPeriodDate(String skss_start) {
		// Moves the fill date back through DateUtils.addDate with arguments 2 and -1. It then
		// takes the range for the current TYPE, which is still 0 on a fresh activity because the
		// registration reply has not arrived yet.
		skss_start = DateUtils.addDate(skss_start, 2, -1);
		String[] dates = DateUtils.getQuarterRange(skss_start, TYPE);
		tv_skqq.setText(dates[0]);
		tv_skqz.setText(dates[1]);
		globalXgmns.setSkssqq(tv_skqq.getText().toString());
		globalXgmns.setSkssqz(tv_skqz.getText().toString());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_sfsb_skqq:// 开始日期
			// Reached only when initListeners wired the start date, that is, when the target code
			// does not start with "10007".
			refreshPeriodFromServer();
			break;
		case R.id.ll_p3ykc_layout:
			// Stores 10 in the static field and also in the "type_p3_index" extra. The row without
			// deduction stores 11 in the same way.
			TYPE_P3_INDEX = 10;
			openPageForResult(REQ_CODE_P3_YKC, "type_p3_index", TYPE_P3_INDEX, XgmnssbbP3Frgment.class);
			break;
		case R.id.ll_p3wkc_layout:
			TYPE_P3_INDEX = 11;
			openPageForResult(REQ_CODE_P3_WKC, "type_p3_index", TYPE_P3_INDEX, XgmnssbbP3Frgment.class);
			break;
		case R.id.ll_p5ykc_layout:
			TYPE_P5_INDEX = 20;
			openPageForResult(REQ_CODE_P5_YKC, "type_p5_index", TYPE_P5_INDEX, XgmnssbbP5Frgment.class);
			break;
		case R.id.ll_xssygdgdzc_layout:
			// Pages opened without an index get a Bundle entry with a null key and the value -1.
			openPageForResult(REQ_CODE_GDZC, null, -1, XgmnssbbGdzcFrgment.class);
			break;
		case R.id.ll_msxse_layout:
			openPageForResult(REQ_CODE_MSXSE, null, -1, XgmnssbbMsxseFrgment.class);
			break;
		case R.id.ll_ckmsxse_layout:
			openPageForResult(REQ_CODE_CKMSXSE, null, -1, XgmnssbbCkmsxseFrgment.class);
			break;
		case R.id.ll_hdxse_layout:
			openPageForResult(REQ_CODE_HDXSE, null, -1, XgmnssbbHdxseFrgment.class);
			break;
		case R.id.ll_qtmsxse_layout:
			openPageForResult(REQ_CODE_QTMSXSE, null, -1, XgmnssbbZzsjmmxb_MsxmActivity.class);
			break;
		case R.id.ll_bqynsejze_layout:
			openPageForResult(REQ_CODE_BQYNSEJZE, null, -1, XgmnssbbZzsjmmxb_JsxmActivity.class);
			break;
		case R.id.btn_next:// 下一步
			// First check: P3 taxed sales for goods plus services must not be below the sum of
			// their Skqjkjdptfp and Swjgdkdzzszyfp amounts. For example, 1000 + 500 against 300 +
			// 200 + 800 + 400 = 1700 fails and stops the press.
			if (SBUtils
					.getInstance()
					.parseDoubleSafe(globalXgmns.getP3HwlwYzzzsbhsxseBq())
					+ SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP3FwYzzzsbhsxseBq()) < SBUtils
					.getInstance().parseDoubleSafe(
							globalXgmns.getP3HwlwSkqjkjdptfpbhsxseBq())
					+ SBUtils
							.getInstance()
							.parseDoubleSafe(
									globalXgmns.getP3FwSkqjkjdptfpbhsxseBq())
					+ (SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseBq())
							+ SBUtils.getInstance().parseDoubleSafe(
									globalXgmns.getP3FwSwjgdkdzzszyfpbhsxseBq()))) {
				AnimDialogHelper.alertConfirmMessage(this, "第1栏不能小于第2栏+第3栏的合计值",
						new OnAnimDialogClickListener() {

							@Override
							public void onClick(AnimAlertDialog animDialog) {
								AnimDialogHelper.dismiss();

							}
						});
				return;
			}
			// The same rule applied to P5. Its Yzzzsbhsxse must be at least its Skqjkjdptfp plus
			// Swjgdkdzzszyfp amount.
			if (SBUtils
					.getInstance()
					.parseDoubleSafe(globalXgmns.getP5FwYzzzsbhsxseBq()) < SBUtils
					.getInstance().parseDoubleSafe(
							globalXgmns.getP5FwSkqjkjdptfpbhsxseBq())
					+ SBUtils
							.getInstance()
							.parseDoubleSafe(
									globalXgmns.getP5FwSwjgdkdzzszyfpbhsxseBq())) {
				AnimDialogHelper.alertConfirmMessage(this, "第4栏不能小于第5栏+第6栏的合计值",
						new OnAnimDialogClickListener() {

							@Override
							public void onClick(AnimAlertDialog animDialog) {
								AnimDialogHelper.dismiss();

							}
						});
				return;
			}
			// Total current sales: both P3 amounts, P5, fixed assets, both tax-free (msxse)
			// amounts and both export amounts. For example, 60000 + 20000 + 0 + 5000 + 10000 + 0 =
			// 95000.
			sumSale = SBUtils.getInstance().parseDoubleSafe(
					globalXgmns.getP3HwlwYzzzsbhsxseBq())
					+ SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP3FwYzzzsbhsxseBq())
					+ SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP5FwYzzzsbhsxseBq())
					+ SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getHwlwGdzcXssygdgdzcbhsxseBq())
					+ (SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getHwlwMsxseMsxseBq())
							+ SBUtils.getInstance().parseDoubleSafe(
									globalXgmns.getFwMsxseMsxseBq())
					)
					+ (SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getHwlwCkmsxseCkmsxseBq())
							+ SBUtils.getInstance().parseDoubleSafe(
									globalXgmns.getFwCkmsxseCkmsxseBq()));
			// Taxable sales net of the Swjgdkdzzszyfp amounts. For example, P3 80000 minus 30000,
			// plus P5 10000 minus 10000, plus fixed assets 5000, gives 55000.
			sumSaleP3_P5 = SBUtils.getInstance().parseDoubleSafe(
					globalXgmns.getP3HwlwYzzzsbhsxseBq())
					+ SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP3FwYzzzsbhsxseBq())
					- (SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseBq())
							+ SBUtils.getInstance().parseDoubleSafe(
									globalXgmns.getP3FwSwjgdkdzzszyfpbhsxseBq()))
					+ SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP5FwYzzzsbhsxseBq())
					- SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP5FwSwjgdkdzzszyfpbhsxseBq())
					+ SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getHwlwGdzcXssygdgdzcbhsxseBq());
			yjsDiffB = SBUtils.getInstance().parseDoubleSafe(
					globalXgmns.getP3HwlwYzzzsbhsxseBq())
					+ SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP3FwYzzzsbhsxseBq())
					- (SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseBq())
							+ SBUtils.getInstance().parseDoubleSafe(
									globalXgmns.getP3FwSwjgdkdzzszyfpbhsxseBq()))
					+ SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getHwlwGdzcXssygdgdzcbhsxseBq());
			yjsDiffC = SBUtils.getInstance().parseDoubleSafe(
					globalXgmns.getP5FwYzzzsbhsxseBq())
					- SBUtils.getInstance().parseDoubleSafe(
							globalXgmns.getP5FwSwjgdkdzzszyfpbhsxseBq());
			// sbvo must be non-null here. An empty or zero zzsqzd falls back to 100000 for code
			// "06" or 300000 for "08", and any other period code leaves the threshold at 0.
			zsThreshold = SBUtils.getInstance().parseDoubleSafe(sbvo.getZzsqzd());

			// 未返回起征点时，按月10万、按季30万
			if (zsThreshold == 0.0) {
				if(nsqxValue.equals(NSQX_CODE_MONTH)){
					zsThreshold = 100000;
				}else if(nsqxValue.equals(NSQX_CODE_SEASON)){
					zsThreshold = 300000;
				}
			}
			// The "1110" and "1120" branches follow the same rules and differ only in which column
			// their messages name. For any other kzztdjlxDm, the press does nothing.
			if (kzztdjlxDm.equals("1110")) {
				// Below or at the threshold with positive net taxable sales, the user is told to
				// move those sales into column 10 and cannot continue. For example, sumSale 95000
				// against 100000 with sumSaleP3_P5 55000 is blocked.
				if (sumSale <= zsThreshold && sumSaleP3_P5 > 0) {
					AnimDialogHelper.alertErrorMessage(this,
							"本期销售额未达起征点(" + zsThreshold + "元)，请将本期应征增值税销售额（不包括开具或代开专用发票销售额）对应填写在免税销售额页面的第10栏“小微企业免税销售额”中，适用增值税差额征收政策的纳税人填写差额后的销售额，差额部分填写在附列资料对应栏次中。",
							new OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
								}
							});
					return;
				} else if (sumSale > zsThreshold
						&& SBUtils.getInstance().parseDoubleSafe(
								globalXgmns.getHwlwMsxseXwqymsxseBq())
						+ SBUtils.getInstance().parseDoubleSafe(
								globalXgmns.getFwMsxseXwqymsxseBq()) == 0) {
					// Above the threshold with no small-enterprise tax-free sales, "yes" opens the
					// real-estate amount dialog. "No" shows a confirmation whose tap moves to the
					// next page.
					AnimDialogHelper
							.alertConfirmCancelMessage(
									this,
									"按照现行政策规定，小规模纳税人发生增值税应税销售行为，合计月销售额超过10万元（按季30万元），但扣除本期发生的销售不动产销售额后，未超过10万元（按季30万元）的，销售货物、劳务、服务、无形资产的月销售额可以免征增值税。您本期是否发生销售不动产的销售额？",
									new OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											showRealEstateDeductDialog();
											AnimDialogHelper.dismiss();
										}
									},
									new OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											AnimDialogHelper
													.alertConfirmMessage(
															XgmnssbbActivity.this,
															"本期销售额已达起征点，请继续申报。",
															new OnAnimDialogClickListener() {
																@Override
																public void onClick(
																		AnimAlertDialog dialog) {
																	goToNextPage();
																	AnimDialogHelper
																			.dismiss();
																}
															});
										}
									}).setCancelText("否").setConfirmText("是");
				} else if (sumSale > zsThreshold
						&& SBUtils.getInstance().parseDoubleSafe(
								globalXgmns.getHwlwMsxseXwqymsxseBq())
						+ SBUtils.getInstance().parseDoubleSafe(
								globalXgmns.getFwMsxseXwqymsxseBq()) > 0) {
					// Above the threshold with small-enterprise tax-free sales entered, "no" only
					// shows a message and does not navigate. The user has to clear column 10
					// first.
					AnimDialogHelper
							.alertConfirmCancelMessage(
									this,
									"按照现行政策规定，小规模纳税人发生增值税应税销售行为，合计月销售额超过10万元（按季30万元），但扣除本期发生的销售不动产销售额后，未超过10万元（按季30万元）的，销售货物、劳务、服务、无形资产的月销售额可以免征增值税。您本期是否发生销售不动产的销售额？",
									new OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											showRealEstateDeductDialogAlt();
											AnimDialogHelper.dismiss();
										}
									},
									new OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											AnimDialogHelper
													.alertConfirmMessage(
															XgmnssbbActivity.this,
															"本期销售额已达起征点，免税销售额页面的第10栏“小微企业免税销售额”不应有数。");
										}
									}).setCancelText("否").setConfirmText("是");
				} else {
					// Reached when sumSale is at or below the threshold but net taxable sales are
					// zero or negative, and also when the tax-free sum is negative. Each of these
					// moves straight on.
					goToNextPage();
				}
			} else if (kzztdjlxDm.equals("1120")) {
				// Same rules as the branch above, except the messages direct the user to column
				// 11.
				if (sumSale <= zsThreshold && sumSaleP3_P5 > 0) {
					AnimDialogHelper.alertErrorMessage(this,
							"本期销售额未达起征点("+zsThreshold+"元)，请将本期应征增值税销售额（不包括开具或代开专用发票销售额）对应填写在免税销售额页面的第11栏“未达起征点销售额”中，适用增值税差额征收政策的纳税人填写差额后的销售额，差额部分填写在附列资料对应栏次中。",
							new OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog animDialog) {
									AnimDialogHelper.dismiss();
								}
							});
					return;
				} else if (sumSale > zsThreshold
						&& SBUtils.getInstance().parseDoubleSafe(
								globalXgmns.getHwlwMsxseXwqymsxseBq())
						+ SBUtils.getInstance().parseDoubleSafe(
								globalXgmns.getFwMsxseXwqymsxseBq()) == 0) {
					AnimDialogHelper
							.alertConfirmCancelMessage(
									this,
									"按照现行政策规定，小规模纳税人发生增值税应税销售行为，合计月销售额超过10万元（按季30万元），但扣除本期发生的销售不动产销售额后，未超过10万元（按季30万元）的，销售货物、劳务、服务、无形资产的月销售额可以免征增值税。您本期是否发生销售不动产的销售额？",
									new OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											showRealEstateDeductDialog();
											AnimDialogHelper.dismiss();
										}
									},
									new OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											AnimDialogHelper
													.alertConfirmMessage(
															XgmnssbbActivity.this,
															"本期销售额已达起征点，请继续申报。",
															new OnAnimDialogClickListener() {
																@Override
																public void onClick(
																		AnimAlertDialog dialog) {
																	goToNextPage();
																	AnimDialogHelper
																			.dismiss();
																}
															});
										}
									}).setCancelText("否").setConfirmText("是");
				} else if (sumSale > zsThreshold
						&& SBUtils.getInstance().parseDoubleSafe(
								globalXgmns.getHwlwMsxseXwqymsxseBq())
						+ SBUtils.getInstance().parseDoubleSafe(
								globalXgmns.getFwMsxseXwqymsxseBq()) > 0) {
					AnimDialogHelper
							.alertConfirmCancelMessage(
									this,
									"按照现行政策规定，小规模纳税人发生增值税应税销售行为，合计月销售额超过10万元（按季30万元），但扣除本期发生的销售不动产销售额后，未超过10万元（按季30万元）的，销售货物、劳务、服务、无形资产的月销售额可以免征增值税。您本期是否发生销售不动产的销售额？",
									new OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											showRealEstateDeductDialogAlt();
											AnimDialogHelper.dismiss();
										}
									},
									new OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											AnimDialogHelper
													.alertConfirmMessage(
															XgmnssbbActivity.this,
															"本期销售额已达起征点，免税销售额页面的第11栏“未达起征点销售额”不应有数。");
										}
									}).setCancelText("否").setConfirmText("是");
				} else {
					goToNextPage();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 下一页
	 */
	final void goToNextPage() {
		// Depends on sumSale and zsThreshold from the last next-button press. When no
		// Swjgdkdzzszyfp amounts exist and sales are within the threshold, both current
		// tax-payable amounts are set to "0.00" before the page changes.
		if (SBUtils.getInstance().parseDoubleSafe(
				globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseBq())
				+ SBUtils.getInstance().parseDoubleSafe(
						globalXgmns.getP3FwSwjgdkdzzszyfpbhsxseBq()) == 0
				&& SBUtils.getInstance().parseDoubleSafe(
						globalXgmns.getP5FwSwjgdkdzzszyfpbhsxseBq()) == 0
				&& sumSale <= zsThreshold) {
			globalXgmns.setHwlwSkjsBqynseBq("0.00");
			globalXgmns.setFwSkjsBqynseBq("0.00");
		}
		globalXgmns.setSkssqq(tv_skqq.getText().toString());
		globalXgmns.setSkssqz(tv_skqz.getText().toString());
		// 跳转页面
		Bundle msxseBundle = new Bundle();
		msxseBundle.putSerializable("lwhwLj", lwhw_gridlb);
		msxseBundle.putSerializable("fwLj", fw_gridlb);
		// Passed as String.valueOf(double), so a total of 150.5 arrives as "150.5".
		msxseBundle.putString("yjye1", String.valueOf(BQYJSE));
		msxseBundle.putStringArrayList("zspm", zspm);
		msxseBundle.putSerializable("sbZzsxgmnsrqtxxVO", sbvo);
		nextActivity(XgmnssbbSkjsActivity.class, false, msxseBundle);
	}

	/**
	 * 输入不动产销售额，剔除后判断本期销售额是否达起征点（第11栏提示）
	 */
	private void showRealEstateDeductDialog() {
		// input2 is the real-estate amount. For example, with sumSale 120000, threshold 100000 and
		// input 30000, the remainder is 90000, which is within the threshold. If yjsDiffB is 0 and
		// yjsDiffC equals 30000, the user may continue. A positive yjsDiffB instead shows the
		// column 11 instruction without navigating.
		inputNumberView = new InputNumberTextDialog(XgmnssbbActivity.this,
				R.style.CustomDialog, new InputNumberTextDialog.onColseListener() {
					@Override
					public void onConfirm(Dialog dialog, String input1, String input2) {
						inputStr = input2;
						if (sumSale - SBUtils.getInstance().parseDoubleSafe(inputStr) > zsThreshold) {
							AnimDialogHelper.alertConfirmMessage(XgmnssbbActivity.this, "本期销售额已达起征点，请继续申报。",
									new OnAnimDialogClickListener() {
										@Override
										public void onClick(AnimAlertDialog dialog) {
											goToNextPage();
											AnimDialogHelper.dismiss();
										}
									});
						} else if (sumSale - SBUtils.getInstance().parseDoubleSafe(inputStr) <= zsThreshold) {
							if ((yjsDiffB > 0) || (yjsDiffC > 0 && yjsDiffC != SBUtils.getInstance().parseDoubleSafe(inputStr))) {
								AnimDialogHelper.alertConfirmMessage(XgmnssbbActivity.this, "剔除不动产销售额后，本期销售额未达起征点，请将除不动产销售额之外的本期应征增值税销售额（不含开具及代开专用发票销售额）对应填写在免税销售额页面的第11栏“未达起征点销售额”中；适用增值税差额征收政策的纳税人填写差额后的销售额，差额部分填写在附列资料对应栏次中。");
							} else {
								AnimDialogHelper.alertConfirmMessage(XgmnssbbActivity.this, "剔除不动产销售额后，本期销售额未达起征点，请继续申报。",
										new OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog dialog) {
												goToNextPage();
												AnimDialogHelper.dismiss();
											}
										});
							}
						}
						// The input dialog closes after the follow-up alert is shown, whichever
						// branch ran.
						inputNumberView.dismiss();
					}
				});
		inputNumberView.show();
	}

	/**
	 * 输入不动产销售额，剔除后判断本期销售额是否达起征点（第10栏提示）
	 */
	private void showRealEstateDeductDialogAlt() {
		inputNumberView = new InputNumberTextDialog(XgmnssbbActivity.this,
				R.style.CustomDialog, new InputNumberTextDialog.onColseListener() {
					@Override
					public void onConfirm(Dialog dialog, String input1, String input2) {
						// A null second input counts as "0.00", so the full sumSale is compared
						// with the threshold.
						if(input2 != null){
							inputStr = input2;
						}else{
							inputStr = "0.00";
						}
						// Still above the threshold after deducting real estate: the message says
						// column 10 must be empty, and there is no navigation.
						if (sumSale - SBUtils.getInstance().parseDoubleSafe(inputStr) > zsThreshold) {
							AnimDialogHelper.alertConfirmMessage(XgmnssbbActivity.this, "本期销售额已达起征点，免税销售额页面的第10栏“小微企业免税销售额”不应有数。");
						} else if (sumSale - SBUtils.getInstance().parseDoubleSafe(inputStr) <= zsThreshold) {
							if ((yjsDiffB > 0) || (yjsDiffC > 0 && yjsDiffC != SBUtils.getInstance().parseDoubleSafe(inputStr))) {
								AnimDialogHelper.alertConfirmMessage(XgmnssbbActivity.this, "剔除不动产销售额后，本期销售额未达起征点，请将除不动产销售额之外的本期应征增值税销售额（不含开具及代开专用发票销售额）对应填写在免税销售栏页面的第10栏“小微企业免税销售额”中；适用增值税差额征收政策的纳税人填写差额后的销售额，差额部分填写在附列资料对应栏次中。");
							} else {
								AnimDialogHelper.alertConfirmMessage(XgmnssbbActivity.this, "剔除不动产销售额后，本期销售额未达起征点，请继续申报。",
										new OnAnimDialogClickListener() {

											@Override
											public void onClick(AnimAlertDialog dialog) {
												goToNextPage();
												AnimDialogHelper.dismiss();
											}
										});
							}
						}
						inputNumberView.dismiss();
					}
				});
		inputNumberView.show();
	}

	/**
	 * Every sub-page gets the same context: sbvo, both cumulative records and zspm. The optional
	 * index goes in under the given key, and the reply returns to onActivityResult under
	 * requestCode.
	 */
	private void openPageForResult(int requestCode, String key, int value, Class<?> cls) {
		Bundle bundle = new Bundle();
		bundle.putInt(key, value);
		bundle.putSerializable("sbZzsxgmnsrqtxxVO", sbvo);
		bundle.putSerializable("lwhwLj", lwhw_gridlb);
		bundle.putSerializable("fwLj", fw_gridlb);
		bundle.putStringArrayList("zspm", zspm);
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 选择日期后重新计算税款所属期并查询税费种认定
	 */
	private void refreshPeriodFromServer() {
		// Opens a date picker through DateUtils and rebuilds the period around the picked date
		// with the current TYPE. It then repeats the registration query, which may change TYPE and
		// re-derive the dates again.
		DateUtils.showDatePicker(context, null, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				String[] dates = DateUtils.getPeriodRange(time, TYPE);
				tv_skqq.setText(dates[0]);
				tv_skqz.setText(dates[1]);
				globalXgmns.setSkssqq(tv_skqq.getText().toString());
				globalXgmns.setSkssqz(tv_skqz.getText().toString());
				getSbInfoJd();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears state shared through static fields after the framework teardown: this class's
		// figures and maps, the appendix list totals, and the static fields held by the P3,
		// real-estate and tax-calculation pages.
		super.onDestroy();
		if (globalXgmns != null) {
			globalXgmns = null;
		}

		// 清空静态变量信息
		clearStaticValues();

		if (dlqyMap != null) {
			dlqyMap = null;
		}
		if (XgmnssbbDlqyzzsxxsehjxseCddPage.dlxxdata != null) {
			XgmnssbbDlqyzzsxxsehjxseCddPage.dlxxdata = null;
		}
		if (XgmnssbbDlqyzzsxxsehjxseCddPage.dljxdata != null) {
			XgmnssbbDlqyzzsxxsehjxseCddPage.dljxdata = null;
		}
		if (jsxmBeanlist != null) {
			jsxmBeanlist.clear();
			jsxmBeanlist = null;
		}
		// The totals of the two appendix list pages are set back to 0.00, so a later return does
		// not start from them.
		if (XgmnssbbZzsjmmxb_JsxmActivity.qcyeHj != 0.00) {
			XgmnssbbZzsjmmxb_JsxmActivity.qcyeHj = 0.00;
		}
		if (XgmnssbbZzsjmmxb_JsxmActivity.bqfseHj != 0.00) {
			XgmnssbbZzsjmmxb_JsxmActivity.bqfseHj = 0.00;
		}
		if (XgmnssbbZzsjmmxb_JsxmActivity.bqydjseHj != 0.00) {
			XgmnssbbZzsjmmxb_JsxmActivity.bqydjseHj = 0.00;
		}
		if (XgmnssbbZzsjmmxb_JsxmActivity.bqsjdjseHj != 0.00) {
			XgmnssbbZzsjmmxb_JsxmActivity.bqsjdjseHj = 0.00;
		}
		if (XgmnssbbZzsjmmxb_JsxmActivity.qmyeHj != 0.00) {
			XgmnssbbZzsjmmxb_JsxmActivity.qmyeHj = 0.00;
		}
		if (msxmBeanlist != null) {
			msxmBeanlist.clear();
			msxmBeanlist = null;
		}
		if (XgmnssbbZzsjmmxb_MsxmActivity.mzzzsxmxseHj != 0.00) {
			XgmnssbbZzsjmmxb_MsxmActivity.mzzzsxmxseHj = 0.00;
		}
		if (XgmnssbbZzsjmmxb_MsxmActivity.msxsekcxmbqsjkcjeHj != 0.00) {
			XgmnssbbZzsjmmxb_MsxmActivity.msxsekcxmbqsjkcjeHj = 0.00;
		}
		if (XgmnssbbZzsjmmxb_MsxmActivity.kchmsxseHj != 0.00) {
			XgmnssbbZzsjmmxb_MsxmActivity.kchmsxseHj = 0.00;
		}
		if (XgmnssbbZzsjmmxb_MsxmActivity.mseHj != 0.00) {
			XgmnssbbZzsjmmxb_MsxmActivity.mseHj = 0.00;
		}

		if (XgmnssbbP3Frgment.yq_p1_hl != null) {
			XgmnssbbP3Frgment.yq_p1_hl = null;
		}
		if (XgmnssbbP3Frgment.p3_hl != null) {
			XgmnssbbP3Frgment.p3_hl = null;
		}
		if (XgmnssbbP3Frgment.p3_fw != null) {
			XgmnssbbP3Frgment.p3_fw = null;
		}
		if (XgmnssbbP3Frgment.yq_p1_fw != null) {
			XgmnssbbP3Frgment.yq_p1_fw = null;
		}
		if (XgmnssbbP3Frgment.esc_phalf_hl != null) {
			XgmnssbbP3Frgment.esc_phalf_hl = null;
		}
		if (XgmnssbbP3Frgment.esc_phalf_fw != null) {
			XgmnssbbP3Frgment.esc_phalf_fw = null;
		}
		if (XgmnssbbP3Frgment.fw_hw_flag != null) {
			XgmnssbbP3Frgment.fw_hw_flag = null;
		}
		if (XgmnssbbSkjsActivity.zssQtxx != null) {
			XgmnssbbSkjsActivity.zssQtxx = null;
		}

	}

	/**
	 * Sets the static cumulative amount strings declared above to null, together with the appendix
	 * bean, the two XML strings and zzsNsqxDm. nsqxValue is not touched.
	 */
	private void clearStaticValues() {
		if (p3_lw_yzzzsbhsxssLj != null) {
			p3_lw_yzzzsbhsxssLj = null;
		}
		if (p3_lw_swjgdkzzszyfpbhsxssLj != null) {
			p3_lw_swjgdkzzszyfpbhsxssLj = null;
		}
		if (p3_lw_skqjkjptfpbhsxssLj != null) {
			p3_lw_skqjkjptfpbhsxssLj = null;
		}
		if (p3_fw_yzzzsbhsxssLj != null) {
			p3_fw_yzzzsbhsxssLj = null;
		}
		if (p3_fw_swjgdkzzszyfpbhsxssLj != null) {
			p3_fw_swjgdkzzszyfpbhsxssLj = null;
		}
		if (p3_fw_skqjkjptfpbhsxssLj != null) {
			p3_fw_skqjkjptfpbhsxssLj = null;
		}
		if (p5_fw_yzzzsbhsxssLj != null) {
			p5_fw_yzzzsbhsxssLj = null;
		}
		if (p5_fw_swjgdkzzszyfpbhsxssLj != null) {
			p5_fw_swjgdkzzszyfpbhsxssLj = null;
		}
		if (p5_fw_skqjkjptfpbhsxssLj != null) {
			p5_fw_skqjkjptfpbhsxssLj = null;
		}
		if (gdzc_xssygdgdzcbhsxssLj != null) {
			gdzc_xssygdgdzcbhsxssLj = null;
		}
		if (gdzc_skqjkjdptfpbhsxssLj != null) {
			gdzc_skqjkjdptfpbhsxssLj = null;
		}
		if (msxse_lw_msxseLj != null) {
			msxse_lw_msxseLj = null;
		}
		if (msxse_lw_xwqymsxseLj != null) {
			msxse_lw_xwqymsxseLj = null;
		}
		if (msxse_lw_wdqzdxseLj != null) {
			msxse_lw_wdqzdxseLj = null;
		}
		if (msxse_lw_qtmsxseLj != null) {
			msxse_lw_qtmsxseLj = null;
		}
		if (msxse_fw_msxseLj != null) {
			msxse_fw_msxseLj = null;
		}
		if (msxse_fw_xwqymsxseLj != null) {
			msxse_fw_xwqymsxseLj = null;
		}
		if (msxse_fw_wdqzdxseLj != null) {
			msxse_fw_wdqzdxseLj = null;
		}
		if (msxse_fw_qtmsxseLj != null) {
			msxse_fw_qtmsxseLj = null;
		}
		if (ckmsxse_lw_ckmsxseLj != null) {
			ckmsxse_lw_ckmsxseLj = null;
		}
		if (ckmsxse_lw_skqjkjdptfpxseLj != null) {
			ckmsxse_lw_skqjkjdptfpxseLj = null;
		}
		if (ckmsxse_fw_ckmsxseLj != null) {
			ckmsxse_fw_ckmsxseLj = null;
		}
		if (ckmsxse_fw_skqjkjdptfpxseLj != null) {
			ckmsxse_fw_skqjkjdptfpxseLj = null;
		}
		if (hdxse_lw_hdxseLj != null) {
			hdxse_lw_hdxseLj = null;
		}
		if (hdxse_fw_hdxseLj != null) {
			hdxse_fw_hdxseLj = null;
		}
		if (lw_bqynseLj != null) {
			lw_bqynseLj = null;
		}
		if (lw_hdynseLj != null) {
			lw_hdynseLj = null;
		}
		if (lw_bqynsejzeLj != null) {
			lw_bqynsejzeLj = null;
		}
		if (lw_bqmseLj != null) {
			lw_bqmseLj = null;
		}
		if (lw_xwqymseLj != null) {
			lw_xwqymseLj = null;
		}
		if (lw_wdqzdmseLj != null) {
			lw_wdqzdmseLj = null;
		}
		if (lw_ynsehjLj != null) {
			lw_ynsehjLj = null;
		}
		if (fw_bqynseLj != null) {
			fw_bqynseLj = null;
		}
		if (fw_hdynseLj != null) {
			fw_hdynseLj = null;
		}
		if (fw_bqynsejzeLj != null) {
			fw_bqynsejzeLj = null;
		}
		if (fw_bqmseLj != null) {
			fw_bqmseLj = null;
		}
		if (fw_xwqymseLj != null) {
			fw_xwqymseLj = null;
		}
		if (fw_wdqzdmseLj != null) {
			fw_wdqzdmseLj = null;
		}
		if (fw_ynsehjLj != null) {
			fw_ynsehjLj = null;
		}
		if (xgmnssbbFlzlBean != null) {
			xgmnssbbFlzlBean = null;
		}
		if (zzsfjssbxmlStr != null) {
			zzsfjssbxmlStr = null;
		}
		if (zzsssbxmlStr != null) {
			zzsssbxmlStr = null;
		}
		if (zzsNsqxDm != null) {
			zzsNsqxDm = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent date) {
		super.onActivityResult(requestCode, resultCode, date);
		// A result without an Intent is ignored, as is any result code other than RESULT_OK.
		if (date == null) {
			return;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_P3_YKC:
				showIntentValue(date, "p3ykc", tv_p3_ykc, null);
				break;
			case REQ_CODE_P3_WKC:
				showIntentValue(date, "p3wkc", tv_p3zsl_wkc, null);
				break;
			case REQ_CODE_P5_YKC:
				// The P5 row reads its amount from the "p5wkc" extra.
				showIntentValue(date, "p5wkc", tv_p5_ykc, null);
				break;
			case REQ_CODE_GDZC:
				showIntentValue(date, "xssygdgdzc", tv_gdzc, null);
				break;
			case REQ_CODE_MSXSE:
				showIntentValue(date, "msxse", tv_msxse, null);
				break;
			case REQ_CODE_CKMSXSE:
				showIntentValue(date, "ckmsxse", tv_ckmsxse, null);
				break;
			case REQ_CODE_HDXSE:
				showIntentValue(date, "hdxse", tv_hdxse, null);
				break;
			case REQ_CODE_QTMSXSE:
				// The other tax-free row reads "mzzzsxmxse", and the deduction-total row below
				// reads "bqsjdjse".
				showIntentValue(date, "mzzzsxmxse", tv_qtmsxse, null);
				break;
			case REQ_CODE_BQYNSEJZE:
				showIntentValue(date, "bqsjdjse", tv_bqynsejze, null);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * 将返回的金额显示到对应的TextView，无值时显示默认值
	 *
	 * @param date
	 * @param key
	 * @param tv
	 * @param ll
	 */
	private void showIntentValue(Intent date, String key, TextView tv,
			LinearLayout ll) {
		// A missing extra, or exactly "0.0", shows "0.00" in colour T3. Any other value must parse
		// as a double and is shown with two decimals in T1. For example, "1234.5" becomes
		// "1234.50", and "0" becomes "0.00" but in T1.
		String qtmsxse = date.getStringExtra(key);
		if (qtmsxse == null || qtmsxse.equals("0.0")) {
			// 设置默认值
			tv.setText("0.00");
			tv.setTextColor(getResources().getColor(R.color.T3));
			if (ll != null) {
				ll.setEnabled(true);
			}
		} else {
			tv.setText(String.format("%.2f", Double.parseDouble(qtmsxse)));
			tv.setTextColor(getResources().getColor(R.color.T1));
		}
	}
}
