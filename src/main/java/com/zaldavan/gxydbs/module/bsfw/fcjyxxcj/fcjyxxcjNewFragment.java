/*
 * Collects second-hand housing transaction data in two steps: first the agent's ID, name, optional
 * phone and accepting tax office, then four sections (house basics, transaction, sellers, buyers)
 * edited in sub-fragments whose status flags and data lists are static fields shared with those
 * classes. createViewImpl prefills the agent fields and calls loadDictionaries; for an edit (sxid
 * argument), that callback runs queryYtdBySxid, and fillFormFromResponse spreads the reply into
 * the views and static lists. submitYtd validates, checks buyer and seller totals, builds the
 * request XML from the static lists and opens ClfytdhzcxFragment on success. onDestroy resets most
 * static state for the next instance.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most data lives in static fields so the section sub-fragments see the same lists, which also
 * means any two live instances of this class share that state.
 */
public class fcjyxxcjNewFragment extends BaseFragment implements CallBackAddress {
	@ViewInject(R.id.tv_slswjg)
	TextView slswjgView; // 受理税务机关
	@ViewInject(R.id.et_sfzhm)
	EditText sfzhmEdit; // 身份证号码
	@ViewInject(R.id.et_xm)
	EditText xmEdit; // 姓名
	@ViewInject(R.id.et_lxdh)
	EditText lxdhEdit;// 联系电话
	@ViewInject(R.id.et_fybh)
	EditText fybhEdit;// 房源编号
	@ViewInject(R.id.et_fwdz)
	EditText fwdzEdit;// 房屋地址
	@ViewInject(R.id.tv_fwszdxzqh)
	TextView xzqhView;// 房屋坐落地行政区划
	@ViewInject(R.id.tv_fwszdscjx)
	TextView jdxzView;// 房屋坐落地所处街乡
	@ViewInject(R.id.tv_fwsdswjg)
	TextView fwsdswjgView;// 房屋所在地税务机关
	@ViewInject(R.id.tv_qszydx)
	TextView qszydxView;// 权属转移对象
	@ViewInject(R.id.tv_qszyyt)
	TextView qszyytView;// 权属转移用途
	@ViewInject(R.id.tv_qszyfs)
	TextView qszyfsView;// 权属转移方式
	@ViewInject(R.id.et_htbh)
	EditText htbhEdit;// 合同编号
	@ViewInject(R.id.et_fwcqzsh)
	EditText fwcqzshEdit;// 房屋产权证书号
	@ViewInject(R.id.et_tdsyzh)
	EditText tdsyzhEdit;// 土地使用证号
	@ViewInject(R.id.tv_htqdrq)
	TextView htqdrqView; // 合同签订时间
	@ViewInject(R.id.et_fwjzmj)
	EditText fwjzmjEdit;// 房屋建筑面积
	@ViewInject(R.id.et_jyjg)
	EditText jyjgEdit;// 交易价格
	@ViewInject(R.id.et_htje)
	EditText htjeEdit;// 合同金额
	@ViewInject(R.id.tv_jg)
	TextView jgView;// 结构
	@ViewInject(R.id.tv_cx)
	TextView cxView;// 朝向
	@ViewInject(R.id.et_zlc)
	EditText zlcEdit;// 总楼层
	@ViewInject(R.id.et_szlc)
	EditText szlcEdit;// 所在楼层
	@ViewInject(R.id.tv_jcnf)
	TextView jcnfView;// 建成年份
	@ViewInject(R.id.tv_ywdt)
	TextView ywdtView;// 有无电梯
	@ViewInject(R.id.tv_fwlx)
	TextView fwlxView;// 房屋类型
	/**
	 * Shown from the bsbjlx field of a loaded record and copied into mFcjbxx at index 9.
	 */
	@ViewInject(R.id.tv_bsbjlx)
	TextView bsbjlxView;
	@ViewInject(R.id.tv_zxcd)
	TextView zxcdView;// 装修程度
	/**
	 * Shown from the mxjg field of a loaded record and copied into mFcjbxx at index 11.
	 */
	@ViewInject(R.id.tv_mxjg)
	TextView mxjgView;
	@ViewInject(R.id.btn_fcjyxx_next)
	Button nextButton; // 第一步，下一步按钮
	@ViewInject(R.id.btn_submit)
	Button submitButton; // 第二步，提交按钮
	/**
	 * Holds the four section rows; updateButtonState shows it together with submitButton only once
	 * the agent fields pass, and hides both otherwise.
	 */
	@ViewInject(R.id.ll_fcjyxx)
	LinearLayout fcjyxxLayout;

	@ViewInject(R.id.clfjyxxcjytd_tv_fwjbxx)
	TextView fwjbxxView; // 房屋基本信息,完成情况
	@ViewInject(R.id.clfjyxxcjytd_tv_fwjyxx)
	TextView fwjyxxView; // 房屋交易信息,完成情况
	@ViewInject(R.id.clfjyxxcjytd_tv_buyxx)
	TextView buyxxView; // 买方信息,完成情况
	@ViewInject(R.id.clfjyxxcjytd_tv_salexx)
	TextView salexxView; // 卖方信息,完成情况
	/**
	 * Shown only when the JBRLXDH system parameter equals AppSettings.getServiceUrl("dicttable");
	 * the same comparison makes the phone number mandatory.
	 */
	@ViewInject(R.id.ll_lxdh)
	LinearLayout lxdhLayout;

	/**
	 * Filled by the tax office dialog after a selection with the second code part, then the second
	 * and third name parts; cleared at the start of every selection and handed to the next dialog.
	 */
	List<String> swjgList = new ArrayList<String>();
	List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	/**
	 * Reusable label buffer for showSingleChoiceDialog, cleared before every dialog so labels from
	 * a previous list never remain.
	 */
	List<String> itemNames = new ArrayList<>();

	/**
	 * Static marker set to 0 when the ID camera is launched; onHiddenChanged copies pending OCR
	 * name and ID only while it is 0.
	 */
	public static int tag=0;
	/**
	 * Non-empty means an existing record is being edited: set from the sxid argument, sent by
	 * submitYtd where it switches czlx from 01 to 02 and swaps the date fields, and reset to empty
	 * in onDestroy.
	 */
	public static String sxid = "";
	/**
	 * Transaction values of a loaded record, appended by fillFormFromResponse in the order
	 * qsqszydx, qsqszyyt and qsqszylb codes, contract date, area, price, contract amount, contract
	 * number.
	 */
	public static List<String> mFcjyxxm = new ArrayList<>();
	/**
	 * One map per seller, keyed title, djxh, nsrsbh, xm, gj, zjzl, zjhm, szfe, jybl, scqdfwsj,
	 * scqdfwfs, scqdfwcb, dz, lxdh and fwtc_sale; submitYtd calls toString on most of these
	 * values, so they must be non-null.
	 */
	public static List<Map<String, Object>> saledata = new ArrayList<>();
	/**
	 * One map per buyer with the seller keys minus the three scqd ones and with fwtc_buy in place
	 * of fwtc_sale; the same non-null rule applies in submitYtd.
	 */
	public static List<Map<String, Object>> buydata = new ArrayList<>();
	/**
	 * Dictionary lists of maps with code and text keys, filled by loadDictionaries and read by
	 * setDictText, lookupDictText and the single-choice dialogs; being static, their entries
	 * persist until cleared.
	 */
	public static List<Map<String, Object>> DM_GY_XZQH = new ArrayList<>(); // 行政区划
	public static List<Map<String, Object>> DM_XG_JZJGLX = new ArrayList<>(); // 结构
	public static List<Map<String, Object>> DM_SB_CX = new ArrayList<>(); // 朝向
	public static List<Map<String, Object>> DM_SB_QSQSZYDX = new ArrayList<>(); // 权属转移对象
	public static List<Map<String, Object>> DM_SB_QSQSZYLB = new ArrayList<>(); // 权属转移类别
	public static List<Map<String, Object>> DM_SB_QSQSZYYT = new ArrayList<>(); // 权属转移用途
	public static List<Map<String, Object>> DM_GY_GJHDQ = new ArrayList<>();
	public static List<Map<String, Object>> DM_GY_SFZJLX = new ArrayList<>(); // 身份证件类型字典
	public static List<Map<String, Object>> DM_SB_SCFCQDFS = new ArrayList<>(); // 首次房产取得方式
	/**
	 * Filled from the DM_GY_FWTC rows whose pcode is "00"; DM_SB_FWTC_BUY below gets the rows
	 * whose pcode is "10".
	 */
	public static List<Map<String, Object>> DM_SB_FWTC_SALE = new ArrayList<>(); // 卖方房屋套次
	public static List<Map<String, Object>> DM_SB_FWTC_BUY = new ArrayList<>(); // 买方房屋套次
	/**
	 * House basics of a loaded record, 17 entries appended in the index order submitYtd reads from
	 * fwjbxxFragment.mJbxx: 0 to 2 xzqhszDm, 3 jdxzDm, 4 zlc, 5 lc2, 6 jcnf, 7 ywdt, 8 fwlx, 9
	 * bsbjlx, 10 zxcd, 11 mxjg, 12 jzjglxDm, 13 cxDm, 14 tdfwdz, 15 fwcqzsh, 16 tdsyzbh.
	 */
	public static List<String> mFcjbxx = new ArrayList<String>();

	private Nsrdjxx nsrdjxx;// 纳税人信息
	private User zrrUser;// 自然人信息
	// 获取税务机关弹出框
	private SlswjgDiolog slswjgDialog;

	/**
	 * Record header (dzswjYtdSxVO) of a loaded record; it stays null for a new one, in which case
	 * submitYtd sends sxblztDm, lcslid and sjgsdq empty.
	 */
	Map<String, Object> dzswjSxVO;
	MyClickListener clickListener;

	/**
	 * Set in submitYtd from fwjbxxFragment.mJbxx index 1 and written into both the house VO and
	 * the outer header.
	 */
	String xzqhszDm = "";
	/**
	 * Empty until submitYtd fills them: djxh only for a logged-in user, nsrsbh and nsrmc either
	 * from the registration or, without login, from the agent's ID number and name.
	 */
	private String djxh = "";
	private String nsrsbh = "";
	private String nsrmc = "";
	/**
	 * True for an edit; it makes the loadDictionaries callback fetch the record, so the
	 * dictionaries exist before setDictText resolves codes to names.
	 */
	private boolean isModify = false;
	List<Map<String, Object>> pList = new ArrayList<Map<String, Object>>();

	/**
	 * Set when the tax office dialog opens and cleared by its dismiss listener, so a second tap
	 * while it is open only shows a toast.
	 */
	Boolean swjgDialogShown = false; // 判断是否重复点击

	// 修改时各部分是否已查阅
	static Boolean baseInfoChecked = false;
	/**
	 * Static review flags for an edit: createViewImpl resets all four to false, and the submit
	 * button requires each to be true whenever sxid is set.
	 */
	static Boolean transactionInfoChecked = false;
	static Boolean sellerInfoChecked = false;
	static Boolean buyerInfoChecked = false;

	/**
	 * Shared singleton holding the logged-in taxpayer, the user, the system parameters and the
	 * agent extras that prefill and submit read.
	 */
	private GlobalVar globalVar = GlobalVar.getInstance();
	/**
	 * Parsed reply of the record query; null until queryYtdBySxid succeeds, and while it is null
	 * fillFormFromResponse only sets the title.
	 */
	private Map<String, Object> ytdData;

	/**
	 * Builds the view and prefills step one along three paths: arguments without sxid copy swjg,
	 * swjgDm, sfzhm, xm and lxdh; arguments with sxid enter edit mode; no arguments take values
	 * from the logged-in natural person, or from the agent extras and the taxpayer's tax office.
	 * Dictionaries load last in every case.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fcjyxxcj, null);
		ViewUtils.inject(this, view);

		// The prefill paths dismiss this progress dialog, but in edit mode it stays up until the
		// queryYtdBySxid handler dismisses it.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Any exception while prefilling is printed and swallowed, so loadDictionaries below still
		// runs.
		try {
			Bundle arguments = getArguments();
			if (arguments != null) {
				arguments = this.getArguments();
				// Static flags outlive earlier instances, so they are cleared before a new session
				// starts.
				baseInfoChecked = false;
				transactionInfoChecked = false;
				sellerInfoChecked = false;
				buyerInfoChecked = false;

				this.nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
				this.zrrUser = GlobalVar.getInstance().getCurrentUser(); // 获取自然人属性
				// When JBRLXDH is null the phone row keeps its layout visibility; otherwise it
				// shows only if the value matches the dicttable setting.
				if(globalVar.getXtcs().getJBRLXDH()!=null) {
					if (globalVar.getXtcs().getJBRLXDH().equals(AppSettings.getServiceUrl("dicttable"))) {
						lxdhLayout.setVisibility(View.VISIBLE);
					} else {
						lxdhLayout.setVisibility(View.GONE);
					}
				}
				if (arguments == null) {
					if (GlobalVar.getInstance().isZrr()) {
						sfzhmEdit.setText(zrrUser.getZjhm());
						xmEdit.setText(zrrUser.getNsrmc());
						lxdhEdit.setText(zrrUser.getLxdh());
						AnimDialogHelper.dismiss();
					} else {
						fillJbrContact(); // 将经办人联系电话、姓名填入相应字段,并判断显示
						this.slswjgView.setText(nsrdjxx.getZgswjmc());
						this.slswjgView.setTag(nsrdjxx.getZgswjDm());
						sfzhmEdit.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
					}
					// 填充表单
					fillFormFromResponse();
					updateButtonState();
				} else {
					// No sxid means a new record prefilled from the arguments; each key is read
					// with toString, so all five must be present.
					if(arguments.getString("sxid")==null){
						slswjgView.setText(arguments.get("swjg").toString());
						slswjgView.setTag(arguments.get("swjgDm").toString());

						sfzhmEdit.setText(arguments.get("sfzhm").toString());
						xmEdit.setText(arguments.get("xm").toString());
						lxdhEdit.setText(arguments.get("lxdh").toString());
						AnimDialogHelper.dismiss();
						// 填充表单
						fillFormFromResponse();
					} else {
						// Edit mode marks every section done by setting the four static status
						// fields to 2, the value that checkUnfinishedSections and onHiddenChanged
						// treat as complete.
						sxid = arguments.getString("sxid");
						isModify = true;
						fwjyxxView.setText("已完成");
						fwjyxxView.setTextColor(getResources().getColor(R.color.T5));
						fwjbxxView.setText("已完成");
						fwjbxxView.setTextColor(getResources().getColor(R.color.T5));
						buyxxView.setText("已完成");
						buyxxView.setTextColor(getResources().getColor(R.color.T5));
						salexxView.setText("已完成");
						salexxView.setTextColor(getResources().getColor(R.color.T5));
						saleFragment.saleStatue = 2;
						buyxxFragment.buyStatue = 2;
						fwjbxxFragment.jbxxzt = 2;
						fwjyxxFragment.mStatu = 2;
					}
				}
			} else {
				// Without arguments nothing is loaded remotely, so the progress dialog closes at
				// once.
				AnimDialogHelper.dismiss();

				baseInfoChecked = false;
				transactionInfoChecked = false;
				sellerInfoChecked = false;
				buyerInfoChecked = false;

				this.nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
				this.zrrUser = GlobalVar.getInstance().getCurrentUser(); // 获取自然人属性
				if(globalVar.getXtcs().getJBRLXDH()!=null) {
					if (globalVar.getXtcs().getJBRLXDH().equals(AppSettings.getServiceUrl("dicttable"))) {
						lxdhLayout.setVisibility(View.VISIBLE);
					} else {
						lxdhLayout.setVisibility(View.GONE);
					}
				}
				// A natural-person login fills ID, name and phone from its own user record;
				// otherwise fillJbrContact supplies name and phone, the office comes from the
				// taxpayer's competent tax office and the ID comes from the agent extras.
				if (GlobalVar.getInstance().isZrr()) {
					sfzhmEdit.setText(zrrUser.getZjhm());
					xmEdit.setText(zrrUser.getNsrmc());
					lxdhEdit.setText(zrrUser.getLxdh());
					AnimDialogHelper.dismiss();
				} else {
					fillJbrContact(); // 将经办人联系电话、姓名填入相应字段,并判断显示
					this.slswjgView.setText(nsrdjxx.getZgswjmc());
					this.slswjgView.setTag(nsrdjxx.getZgswjDm());
					sfzhmEdit.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
				}
				// 填充表单
				fillFormFromResponse();

				updateButtonState();

			}

		} catch (Exception E) {
			E.printStackTrace();
		}

		// Runs outside the try; in edit mode its callback is what starts queryYtdBySxid.
		loadDictionaries(); // 加载字典

		clickListener = new MyClickListener();

		return view;
	}

	/**
	 * Empty, so CallBackAddress results are ignored.
	 */
	@Override
	public void callBack(Map<String, Object> map, String s) {

	}

	/**
	 * Loads one record by sxid through service D6666, with s carrying the id as XML; for example,
	 * sxid A1 gives <sxid>A1</sxid>. The reply is converted to JSON and back into plain maps
	 * before fillFormFromResponse reads it.
	 */
	private void queryYtdBySxid(String sxid) {
		Map<String, Object> params = new HashMap<>();
		StringBuilder requestParameter = new StringBuilder();
		requestParameter.append("<sxid>").append(sxid).append("</sxid>");
		params.put("s", requestParameter.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
		RemoteServiceInvoker.invokeService("D6666",params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object response) {
				AnimDialogHelper.dismiss();
				String responseJson = JSONUtils.toJson((Map<String, Object>)response);
				ytdData =JSONUtils.parseMap(responseJson);
				fillFormFromResponse();
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorDescription) {
				// Dismisses the dialog before the default error handling so it does not stay up
				// after a failed load.
				AnimDialogHelper.dismiss();
				super.handleError(error, errorDescription);
			}
		});
	}

	/**
	 * Switches between step one (next button) and step two (section rows and submit) based on the
	 * trimmed agent fields, treating the prompt texts like empty text. When JBRLXDH is set but
	 * differs from the dicttable value, visibility is left unchanged.
	 */
	private void updateButtonState() {
		String swjg = slswjgView.getText().toString().trim();
		String sfzhm = sfzhmEdit.getText().toString().trim();
		String xm = xmEdit.getText().toString().trim();
		String lxdh = lxdhEdit.getText().toString().trim();
		if(globalVar.getXtcs().getJBRLXDH()!=null) {
			if (globalVar.getXtcs().getJBRLXDH().equals(AppSettings.getServiceUrl("dicttable"))) {
				// The phone is required in this branch, so office, ID and name filled with an
				// empty phone keeps step one showing.
				if (!swjg.equals("请选择受理税务机关") && !swjg.isEmpty() && !sfzhm.equals("请填写经办人身份证号码") && !sfzhm.isEmpty() && !xm.equals("请填写经办人姓名") && !xm.isEmpty() && !lxdh.equals("请填写经办人手机号码") && !lxdh.isEmpty()) {
					nextButton.setVisibility(View.GONE);
					fcjyxxLayout.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.VISIBLE);
				} else {
					nextButton.setVisibility(View.VISIBLE);
					fcjyxxLayout.setVisibility(View.GONE);
					submitButton.setVisibility(View.GONE);
				}
			}
		}
		else {
			if (!swjg.equals("请选择受理税务机关") && !swjg.isEmpty() && !sfzhm.equals("请填写经办人身份证号码") && !sfzhm.isEmpty() && !xm.equals("请填写经办人姓名") && !xm.isEmpty()) {
				nextButton.setVisibility(View.GONE);
				fcjyxxLayout.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
				fcjyxxLayout.setVisibility(View.GONE);
				submitButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the form and the static lists from ytdData, reached through DzswjYtdQtxxVO, response,
	 * fcjycjbdywbw, fcjycjbd, fyjyxxGrid and fyjyxxGridlb, so every level must be present once
	 * ytdData is set. Values are appended to the lists, so each call adds another full set.
	 */
	private void fillFormFromResponse(){
	    this.setTitle("二手房交易信息采集");
		if(ytdData!=null) {
            this.dzswjSxVO = (Map<String, Object>) ytdData.get("dzswjYtdSxVO");
            Map gridVO = (Map<String, Object>) ytdData.get("DzswjYtdQtxxVO");
            Map response = (Map<String, Object>) gridVO.get("response");
            Map fcjycjbdywbw = (Map<String, Object>) response.get("fcjycjbdywbw");
            Map fcjycjbd = (Map<String, Object>) fcjycjbdywbw.get("fcjycjbd");
            Map fyjyxxGrid = (Map<String, Object>) fcjycjbd.get("fyjyxxGrid");
            Map fyjyxxGridlb = (Map<String, Object>) fyjyxxGrid.get("fyjyxxGridlb");

            Map SBCxsFyjbxxVO = (Map<String, Object>) fyjyxxGridlb.get("SBCxsFyjbxxVO");
			Map SBCxsFcjycxxVO= (Map<String, Object>) fyjyxxGridlb.get("SBCxsFcjycjxxVO");

			// Tax office and street names are fetched remotely through loadDictToView and appear
			// when each reply arrives, after this method has returned.
			Map param = new HashMap();
			param.put("swjg_dm",dzswjSxVO.get("zgswjDm"));
            loadDictToView("dm_gy_swjg",param,slswjgView);

            setTextOrEmpty(xmEdit, dzswjSxVO.get("dlrxm"));
            setTextOrEmpty(sfzhmEdit, dzswjSxVO.get("dlrsfzjhm"));
            setTextOrEmpty(lxdhEdit, dzswjSxVO.get("lxdh"));
            setTextOrEmpty(fybhEdit, SBCxsFyjbxxVO.get("fybh"));
            setTextOrEmpty(fwdzEdit, SBCxsFyjbxxVO.get("tdfwdz"));
			// Code-to-name lookups use the static dictionaries, which is why the record is fetched
			// only after loadDictionaries has filled them.
			setDictText(DM_GY_XZQH,SBCxsFyjbxxVO.get("xzqhszDm"),xzqhView);

			// The same param map is cleared and reused for each remote lookup.
			param.clear();
			param.put("jdxz_dm",SBCxsFyjbxxVO.get("jdxzDm"));
			loadDictToView("dm_gy_jdxz",param,jdxzView);

			param.clear();
			param.put("swjg_dm",SBCxsFyjbxxVO.get("fwsdswjgDm"));
			loadDictToView("dm_gy_swjg",param,fwsdswjgView);

			setDictText(DM_SB_QSQSZYDX,SBCxsFcjycxxVO.get("qsqszydxDm"),qszydxView);
			setDictText(DM_SB_QSQSZYYT,SBCxsFcjycxxVO.get("qsqszyytDm"),qszyytView);
			setDictText(DM_SB_QSQSZYLB,SBCxsFcjycxxVO.get("qsqszylbDm"),qszyfsView);
			setTextOrEmpty(htbhEdit, SBCxsFcjycxxVO.get("htbh"));
			setTextOrEmpty(htqdrqView, SBCxsFcjycxxVO.get("htqdsj"));
			setTextOrEmpty(fwjzmjEdit, SBCxsFyjbxxVO.get("mj"));
			setTextOrEmpty(jyjgEdit, SBCxsFcjycxxVO.get("jyjg"));
			setTextOrEmpty(htjeEdit, SBCxsFcjycxxVO.get("htje"));
			setTextOrEmpty(fwcqzshEdit, SBCxsFcjycxxVO.get("fwcqzsh"));
			setTextOrEmpty(tdsyzhEdit, SBCxsFyjbxxVO.get("tdsyzbh"));
			setDictText(DM_XG_JZJGLX,SBCxsFyjbxxVO.get("jzjglxDm"),jgView);
			setDictText(DM_SB_CX,SBCxsFyjbxxVO.get("cxDm"),cxView);
			setTextOrEmpty(szlcEdit, SBCxsFyjbxxVO.get("lc2"));
			setTextOrEmpty(zlcEdit, SBCxsFyjbxxVO.get("zlc"));
			setTextOrEmpty(jcnfView, SBCxsFyjbxxVO.get("jcnf"));
			setTextOrEmpty(ywdtView, SBCxsFyjbxxVO.get("ywdt"));
			setTextOrEmpty(fwlxView, SBCxsFyjbxxVO.get("fwlx"));
			setTextOrEmpty(bsbjlxView, SBCxsFyjbxxVO.get("bsbjlx"));
			setTextOrEmpty(zxcdView, SBCxsFyjbxxVO.get("zxcd"));
			setTextOrEmpty(mxjgView, SBCxsFyjbxxVO.get("mxjg"));

            // Indexes 0 to 2 all hold xzqhszDm; the remaining entries follow the layout noted on
            // mFcjbxx, and some are read back from the views just filled, where a missing value
            // became empty text.
            mFcjbxx.add((String) SBCxsFyjbxxVO.get("xzqhszDm"));
            mFcjbxx.add((String) SBCxsFyjbxxVO.get("xzqhszDm"));
            mFcjbxx.add((String) SBCxsFyjbxxVO.get("xzqhszDm"));
            mFcjbxx.add((String) SBCxsFyjbxxVO.get("jdxzDm"));
            mFcjbxx.add(zlcEdit.getText().toString());// 总楼层
            mFcjbxx.add(szlcEdit.getText().toString()); // 所在楼层
            mFcjbxx.add(jcnfView.getText().toString()); // 建成年份
            mFcjbxx.add(ywdtView.getText().toString()); // 有无电梯
            mFcjbxx.add(fwlxView.getText().toString()); // 房屋类型
            mFcjbxx.add(bsbjlxView.getText().toString());
            mFcjbxx.add(zxcdView.getText().toString()); // 装修程度
            mFcjbxx.add(mxjgView.getText().toString());
            mFcjbxx.add((String) SBCxsFyjbxxVO.get("jzjglxDm")); // 建筑结构
            mFcjbxx.add((String) SBCxsFyjbxxVO.get("cxDm")); // 房屋朝向
            mFcjbxx.add((String) SBCxsFyjbxxVO.get("tdfwdz")); // 产权详细地址
            mFcjbxx.add(fwcqzshEdit.getText().toString()); // 房屋产权证号
            mFcjbxx.add(tdsyzhEdit.getText().toString()); // 土地使用权证号

         // 房屋交易信息
            mFcjyxxm.add((String) SBCxsFcjycxxVO.get("qsqszydxDm")); // 权属转移对象代码
            // Uses the same index order submitYtd reads from fwjyxxFragment.mJyxx: 0 qsqszydx, 1
            // qsqszyyt, 2 qsqszylb, 3 contract date, 4 area, 5 price, 6 amount, 7 contract number.
            mFcjyxxm.add((String) SBCxsFcjycxxVO.get("qsqszyytDm")); // 权属转移用途代码
            mFcjyxxm.add((String) SBCxsFcjycxxVO.get("qsqszylbDm")); // 权属转移类别代码
            mFcjyxxm.add(htqdrqView.getText().toString()); // 合同签订时间
            mFcjyxxm.add(fwjzmjEdit.getText().toString()); // 房屋建筑面积
            mFcjyxxm.add(jyjgEdit.getText().toString()); // 交易价格
            mFcjyxxm.add(htjeEdit.getText().toString()); // 合同金额
            mFcjyxxm.add(htbhEdit.getText().toString()); // 合同编号



		    // Each seller row is renamed into the UI keys (nsrmc to xm, sfzjzlDm to zjzl, sfzjhm
		    // to zjhm, szfe2 to szfe, bdfe2 to jybl, fwtcDm to fwtc_sale) and titled by position;
		    // for example, two rows give 卖方信息(1) and 卖方信息(2). Concatenating with "" turns a null
		    // gj or scqd value into the text null instead of leaving it null.
		    List<Map<String, Object>> zrfnsrxxGridlbs = JSONUtils.getListValue((Map<String, Object>) fyjyxxGridlb.get("zrfnsrxxGrid"), "zrfnsrxxGridlb");
		    int ksl = 0;
			for (int i = 0; i < zrfnsrxxGridlbs.size(); i++) {
				Map<String, Object> zrfnsrxxGridlb = zrfnsrxxGridlbs.get(i);
				Map<String, Object> sale = new HashMap<>();
				sale.put("title","卖方信息("+(++ksl)+")");
				sale.put("djxh", zrfnsrxxGridlb.get("djxh"));
				sale.put("nsrsbh", zrfnsrxxGridlb.get("nsrsbh"));
				sale.put("xm", zrfnsrxxGridlb.get("nsrmc"));
				sale.put("gj", zrfnsrxxGridlb.get("gjDm")+"");
				sale.put("zjzl", zrfnsrxxGridlb.get("sfzjzlDm"));
				sale.put("zjhm", zrfnsrxxGridlb.get("sfzjhm"));
				sale.put("szfe", zrfnsrxxGridlb.get("szfe2"));
				sale.put("jybl", zrfnsrxxGridlb.get("bdfe2"));
				sale.put("scqdfwsj", zrfnsrxxGridlb.get("scqdFwsj")+"");
				sale.put("scqdfwfs", zrfnsrxxGridlb.get("scqdFwfs")+"");
				sale.put("scqdfwcb", zrfnsrxxGridlb.get("scqdFwcb")+"");
				sale.put("dz", zrfnsrxxGridlb.get("dz"));
				sale.put("lxdh", zrfnsrxxGridlb.get("lxdh"));
				sale.put("fwtc_sale", zrfnsrxxGridlb.get("fwtcDm"));
				saledata.add(sale);
			}
			// Buyers follow the same pattern with a fresh counter, so their titles restart at
			// 买方信息(1); they carry no scqd fields and use fwtc_buy.
			List<Map<String, Object>> csfnsrxxGridlbs = JSONUtils.getListValue((Map<String, Object>) fyjyxxGridlb.get("csfnsrxxGrid"), "csfnsrxxGridlb");
			ksl=0;
			for (int i = 0; i < csfnsrxxGridlbs.size(); i++) {
				Map<String, Object> csfnsrxxGridlb = csfnsrxxGridlbs.get(i);
				Map<String, Object> buy= new HashMap<>();
				buy.put("title","买方信息("+(++ksl)+")");
				buy.put("djxh", csfnsrxxGridlb.get("djxh"));
				buy.put("nsrsbh", csfnsrxxGridlb.get("nsrsbh"));
				buy.put("xm", csfnsrxxGridlb.get("nsrmc"));
				buy.put("gj", csfnsrxxGridlb.get("gjDm")+"");
				buy.put("zjzl", csfnsrxxGridlb.get("sfzjzlDm"));
				buy.put("szfe", csfnsrxxGridlb.get("szfe2"));
				buy.put("zjhm", csfnsrxxGridlb.get("sfzjhm"));
				buy.put("jybl", csfnsrxxGridlb.get("bdfe2"));
				buy.put("dz", csfnsrxxGridlb.get("dz"));
				buy.put("lxdh", csfnsrxxGridlb.get("lxdh"));
				buy.put("fwtc_buy", csfnsrxxGridlb.get("fwtcDm"));
				buydata.add(buy);
			}

		}

	}

	/*
	 * 将经办人联系电话、姓名填入相应字段,并判断显示
	 * */
	private void fillJbrContact() {
		// 获取联系电话
		String lxdh = globalVar.getExtras().getLxdh();
		// Without a stored phone, the SIM line number from TelephonyManager is used, which can be
		// null or empty.
		if (lxdh == null) {
			TelephonyManager manager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			String phone = manager.getLine1Number();
			lxdhEdit.setText(phone);
		} else {
			lxdhEdit.setText(lxdh.toString());
		}

		// 获取经办人姓名
		String jbrmc = globalVar.getExtras().getJbrmc();
		// The name field is overwritten only with a non-empty stored name.
		if (!TextUtils.isEmpty(jbrmc)) {
			xmEdit.setText(jbrmc);
		}

		// Recomputes step visibility now that name and phone may have changed.
		updateButtonState();
	}

	/*
	 * 加载字典项
	 * */
	private void loadDictionaries() {
		// Only these two lists are cleared here; the other dictionaries are appended to as they
		// stand, and most of them are emptied in onDestroy.
		DM_GY_XZQH.clear();
		DM_SB_CX.clear();
		// Sends one batched query in which each entry names a dictionary, optionally with filters
		// in param. DM_GY_XZQH uses like with the second and third characters of the dicttable
		// setting plus %; for example, a setting X45Y gives 45%.
		String sb = "{\"value\":[ " +
				"{\"dname\":\"DM_GY_XZQH\",\"operation\":\"like\",\"param\":[{\"xzqhsz_dm\":[\"" + AppSettings.getServiceUrl("dicttable").substring(1, 3) + "%\"]}]}, " +
				"{\"dname\":\"DM_XG_JZJGLX\"}, " +
				"{\"dname\":\"DM_SB_CX\"}, " +
				"{\"dname\":\"DM_GY_FWTC\",\"param\":[{\"yxbz\":[\"Y\"]},{\"xybz\":[\"Y\"]}]}, " +
				"{\"dname\":\"DM_SB_QSQSZYDX\",\"param\":[{\"sjqsqszydx_dm\":[\"20200\"]},{\"yxbz\":[\"Y\"]}]}, " +
				"{\"dname\":\"DM_SB_QSQSZYYT\",\"param\":[{\"sjqsqszyyt_dm\":[\"200\"]},{\"yxbz\":[\"Y\"]}]}, " +
				"{\"dname\":\"DM_SB_QSQSZYLB\",\"param\":[{\"sjqsqszylb_dm\":[\"20\"]},{\"yxbz\":[\"Y\"]}]}, " +
				"{\"dname\":\"DM_GY_GJHDQ\"}, " +
				"{\"dname\":\"DM_GY_SFZJLX\"}, " +
				"{\"dname\":\"DM_SB_SCFCQDFS\"}" +
				"]}";
		// The reply holds value, a list of maps each with dname and data; each data list is copied
		// into the static list of the same name, matched ignoring case.
		DMUtils.queryDictRaw(getActivity(),sb,new DMUtils.InitData() {
			@Override
			public void onResult(Object response) {
				Map<String, Object> LSTree = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) response));
				ArrayList<Object> data = (ArrayList<Object>) LSTree.get("value");
				for (Map<String, Object> dict : (ArrayList<Map<String, Object>>) (ArrayList) data) {
					String dname = dict.get("dname").toString();
					List<Map<String, Object>> dzList = (ArrayList<Map<String, Object>>) dict.get("data");
					if (dname.equalsIgnoreCase("DM_GY_XZQH")) {
						fcjyxxcjNewFragment.DM_GY_XZQH.addAll(dzList);
					} else if (dname.equalsIgnoreCase("DM_XG_JZJGLX")) {
						fcjyxxcjNewFragment.DM_XG_JZJGLX.addAll(dzList);
					} else if (dname.equalsIgnoreCase("DM_SB_CX")) {
						fcjyxxcjNewFragment.DM_SB_CX.addAll(dzList);
					} else if (dname.equalsIgnoreCase("DM_SB_QSQSZYDX")) {
						fcjyxxcjNewFragment.DM_SB_QSQSZYDX.addAll(dzList);
					} else if (dname.equalsIgnoreCase("DM_SB_QSQSZYLB")) {
						fcjyxxcjNewFragment.DM_SB_QSQSZYLB.addAll(dzList);
					} else if (dname.equalsIgnoreCase("DM_SB_QSQSZYYT")) {
						fcjyxxcjNewFragment.DM_SB_QSQSZYYT.addAll(dzList);
					}else if (dname.equalsIgnoreCase("DM_GY_GJHDQ")) {
						fcjyxxcjNewFragment.DM_GY_GJHDQ.addAll(dzList);
					}else if (dname.equalsIgnoreCase("DM_GY_SFZJLX")) {
						fcjyxxcjNewFragment.DM_GY_SFZJLX.addAll(dzList);

					}else if (dname.equalsIgnoreCase("DM_SB_SCFCQDFS")) {
						fcjyxxcjNewFragment.DM_SB_SCFCQDFS.addAll(dzList);
					}else if (dname.equalsIgnoreCase("DM_GY_FWTC")) {
						// DM_GY_FWTC is split by pcode into the seller list (00) and the buyer
						// list (10); rows with any other pcode are dropped.
						List<Map<String, Object>> listSale=new ArrayList<>();
						List<Map<String, Object>> listBuy=new ArrayList<>();
						for (int i = 0; i <dzList.size() ; i++) {
							if("00".equals(dzList.get(i).get("pcode"))){
								DM_SB_FWTC_SALE.add(dzList.get(i));
							}else if("10".equals(dzList.get(i).get("pcode"))){
								DM_SB_FWTC_BUY.add(dzList.get(i));
							}

						}
					}
				}

				// In edit mode the record is fetched only now, so its codes can be looked up in
				// the freshly filled dictionaries.
				if(isModify){
					queryYtdBySxid(sxid);
				}
			}
		});


	}

	/*
	 * 页面点击事件
	 **/
	@OnClick({2131303518, 2131302283, 2131302282, 2131302598, 2131304551, 2131302270, 2131301530, 2131304841,
			2131303020, 2131302614, 2131301766, 2131303207, 2131303210, 2131303209, 2131302502, 2131299577, 2131299576,
			2131296650, 2131296944, 2131296945, 2131296943, 2131296946, 2131296543, 2131303434})
	public void onClick(View view) {
		// Routes taps bound by the OnClick annotation: section rows open their sub-fragment, the
		// office row opens the selector, the ID row starts the OCR camera, and the two buttons
		// either validate step one or submit.
		switch (view.getId()) {
			case R.id.clfjyxxcjytd_ll_salexx: // 卖方信息
				nextFragment(new saleFragment());
				break;
			case R.id.clfjyxxcjytd_ll_fwjbxx: // 房屋基本信息
				nextFragment(new fwjbxxFragment());
				break;
			case R.id.clfjyxxcjytd_ll_fwjyxx: // 房屋交易信息
				nextFragment(new fwjyxxFragment());
				break;
			case R.id.clfjyxxcjytd_ll_buyxx: // 买方信息
				nextFragment(new buyxxFragment());
				break;
			case R.id.tv_slswjg: // 受理税务机关
				// A new dialog is built on every tap, even when the guard below then refuses to
				// show it.
				slswjgDialog = new SlswjgDiolog(getActivity(),
						swjgList, new SlswjgDiolog.OngetSwjgListener() {
					@Override
					public void onRegionSelected(
							final String regionName, final String regionCode) {
						swjgList.clear();
						// An empty name clears the office. Otherwise name and code are split on /;
						// for example, name A/B/C with code X/Y shows A, tags X and sets swjgList
						// to Y, B, C, which needs at least three name parts and two code parts.
						// Only this branch closes the dialog.
						if (regionName.equals("")) {
							slswjgView.setText(regionName);
							slswjgView.setTag(regionCode);
						} else {
							String[] split = regionName.split("/");
							String[] split1 = regionCode.split("/");
							slswjgView.setText(split[0]);
							slswjgView.setTag(split1[0]);
							swjgList.add(split1[1]);
							swjgList.add(split[1]);
							swjgList.add(split[2]);
							slswjgDialog.dismiss();
						}
					}
				}, 4);
				slswjgDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(
									DialogInterface dialogInterface) {
								swjgDialogShown = false;
							}
						});
				if (swjgDialogShown == true) {
					toast("请不要重复点击");
				} else {
					swjgDialogShown = true;
					slswjgDialog.show();
				}
				break;
			case R.id.tv_sfzh:
				// Resets tag so the OCR result is copied into the fields when this fragment shows
				// again.
				tag = 0;
				// The camera is refused until the OCR token flag is set.
				if (!checkTokenReady()) {
					return;
				}
				// CameraActivity saves the front-side photo to the fixed file from getSaveFile,
				// and onActivityResult handles it under request code 102.
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				intent.putExtra("outputFilePath",
						getSaveFile(getContext()).getAbsolutePath());
				intent.putExtra("contentType",
						"IDCardFront");

				startActivityForResult(intent, 102);

				break;
			case R.id.btn_fcjyxx_next:
				// Step-one checks run in this order: office, ID number (non-empty, then
				// Validator.isIdCard), name, and phone only when the JBRLXDH parameter matches;
				// the first failure shows a toast and returns.
				String swjg = slswjgView.getText().toString().trim();
				String sfzhm = sfzhmEdit.getText().toString().trim();
				String xm = xmEdit.getText().toString().trim();
				String lxdh = lxdhEdit.getText().toString().trim();
				if (swjg.equals("请选择受理税务机关") || swjg.isEmpty()) {
					toast("请选择受理税务机关");
					return;

				} else if (sfzhm.equals("请填写经办人身份证号码") || sfzhm.isEmpty()) {
					toast("请填写经办人身份证号码");
					return;

				} else {
					if (!Validator.isIdCard(sfzhm)){
						toast("经办人身份证件号码错误");
						return;
					}
				}

				if (xm.equals("请填写经办人姓名") || xm.isEmpty()) {
					toast("请填写经办人姓名");
					return;
				}
				if(globalVar.getXtcs().getJBRLXDH()!=null) {
					if (globalVar.getXtcs().getJBRLXDH().equals(AppSettings.getServiceUrl("dicttable"))&&lxdh.isEmpty()) {
						toast("请经办人输入手机号码");
						return;
					}
				}
				// On success, updateButtonState applies its own checks to reveal the section rows
				// and the submit button.
				updateButtonState();
				break;
			case R.id.btn_submit:
			    // When editing, each section must have been reviewed; the first unreviewed one
			    // shows a toast and blocks submission.
			    if(fcjyxxcjNewFragment.sxid!=""){
					if (!baseInfoChecked) {
						toast("请先查阅需要修改的房屋基本信息");
						return;
					}
					if (!transactionInfoChecked) {
						toast("请先查阅需要修改的房屋交易信息");
						return;
					}
					if (!buyerInfoChecked) {
						toast("请先查阅需要修改的买方信息");
						return;
					}
					if (!sellerInfoChecked) {
						toast("请先查阅需要修改的卖方信息");
						return;
					}
				}
				// checkUnfinishedSections returns true when something is incomplete (and shows a
				// toast), so submission continues only on false.
				if (!checkUnfinishedSections())// 检查所有页面是否完成
				{
					// =========================判断买卖双方Bl值是否一致===========================
					if (buyxxFragment.buyBl == saleFragment.saleBl) {
						// Reached only when the buyer and seller share totals (Bl) are equal; the
						// transaction ratio totals (JY) must match too before submitYtd runs.
						if (buyxxFragment.buyJY == saleFragment.saleJY) {
							// 提交
							submitYtd();
						} else {
							toast("买方交易比例之和应等于卖方交易比例之和");
						}
					} else {
						toast("买方所占份额之和应等于卖方所占份额之和");
					}
				} else {
					break;
				}

		}
	}

	/**
	 * Handles the picker fields: single-choice dialogs backed by dictionaries for fwtc (buyer or
	 * seller list), zjzl, gj and scqdfwfs, and a date picker for scqdfwsj.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
				case R.id.tv_fwtc_buy:
					showSingleChoiceDialog((TextView)view,DM_SB_FWTC_BUY);
					break;
				case R.id.tv_fwtc_sale:
					showSingleChoiceDialog((TextView)view,DM_SB_FWTC_SALE);
					break;
				case R.id.tv_scqdfwsj:
					DateUtils.showDatePicker(mActivity, null, (TextView) view);
					break;
				case R.id.tv_zjzl:
					showSingleChoiceDialog((TextView)view,DM_GY_SFZJLX);
					break;
				case R.id.tv_gj:
					showSingleChoiceDialog((TextView)view,DM_GY_GJHDQ);
					break;
				case R.id.tv_scqdfwfs:
					showSingleChoiceDialog((TextView)view,DM_SB_SCFCQDFS);
					break;
			}
		}
	}



	/**
	 * Labels come from each entry's text, and nothing is preselected (-1). Choosing an entry
	 * stores its code as the view's tag and its text as the view text; for example, {code 1, text
	 * A} gives tag 1 and text A. Closing without a choice changes nothing.
	 */
	private void showSingleChoiceDialog(final TextView view, final List<Map<String, Object>> list) {
		itemNames.clear();
		for (int i = 0; i < list.size(); i++) {
			itemNames.add((String) list.get(i).get("text"));
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setSingleChoiceItems(itemNames.toArray(new String[itemNames.size()]), -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.setTag(list.get(which).get("code").toString());
				view.setText(list.get(which).get("text").toString());
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 提交房屋交易信息，将数据写进字段
	 */
	private void submitYtd() {
		// Re-checks the agent fields on untrimmed text, so spaces count as content here, unlike in
		// the step-one checks.
		Object swjg_dm = slswjgView.getTag();
		String sfzhm = sfzhmEdit.getText().toString();
		if (sfzhm.isEmpty()) {
			toast("经办人身份证号码不能为空");
			return;
		} else {
			if (!Validator.isIdCard(sfzhm)) {
				toast("经办人身份证件号码错误");
				return;
			}
		}
		String xm = xmEdit.getText().toString();
		if (xm.isEmpty()) {
			toast("经办人姓名不能为空");
			return;
		}
		if (slswjgView.getText().toString().isEmpty()) {
			toast("请选择税务机关");
			return;
		}

		// Shown only after validation, so the early returns leave no dialog open; both response
		// handlers dismiss it.
		AnimDialogHelper.alertProgressMessage(mActivity,"提交中");
		// 获取账号信息
		String lrrDm = PbUtils.getAppDictCode();
		// 获得行政区划数据
		xzqhszDm = fwjbxxFragment.mJbxx.get(1);

		// The house VO is written with &lt; and &gt; entities because it ends up as escaped text
		// inside the request element, not as child elements of the outer XML.
		StringBuilder sbcxsFyjbxxVO = new StringBuilder();
		sbcxsFyjbxxVO.append("&lt;SBCxsFyjbxxVO&gt;");
		sbcxsFyjbxxVO.append("&lt;lc2&gt;" + fwjbxxFragment.mJbxx.get(5) + "&lt;/lc2&gt;");// 所在楼层
		sbcxsFyjbxxVO.append("&lt;fwzh&gt;&lt;/fwzh&gt;");
		sbcxsFyjbxxVO.append("&lt;zfbz1&gt;&lt;/zfbz1&gt;");
		sbcxsFyjbxxVO.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
		sbcxsFyjbxxVO.append("&lt;jdxzDm&gt;" + fwjbxxFragment.mJbxx.get(3) + "&lt;/jdxzDm&gt;"); // 街道乡镇
		sbcxsFyjbxxVO.append("&lt;fyjbxxuuid&gt;&lt;/fyjbxxuuid&gt;");
		sbcxsFyjbxxVO.append("&lt;xzqhszDm&gt;" + xzqhszDm + "&lt;/xzqhszDm&gt;"); // 行政区划
		sbcxsFyjbxxVO.append("&lt;fjh&gt;&lt;/fjh&gt;");
		sbcxsFyjbxxVO.append("&lt;jzjglxDm&gt;" + fwjbxxFragment.mJbxx.get(12) + "&lt;/jzjglxDm&gt;"); // 建筑结构
		sbcxsFyjbxxVO.append("&lt;cxDm&gt;" + fwjbxxFragment.mJbxx.get(13) + "&lt;/cxDm&gt;"); // 房屋朝向
		sbcxsFyjbxxVO.append("&lt;tdsybh&gt;&lt;/tdsybh&gt;");
		sbcxsFyjbxxVO.append("&lt;tnmj&gt;&lt;/tnmj&gt;");
		sbcxsFyjbxxVO.append("&lt;fyxxly&gt;1&lt;/fyxxly&gt;");
		sbcxsFyjbxxVO.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
		sbcxsFyjbxxVO.append("&lt;wxtid&gt;&lt;/wxtid&gt;");
		sbcxsFyjbxxVO.append("&lt;tdfwdz&gt;" + fwjbxxFragment.mJbxx.get(14)

				+ "&lt;/tdfwdz&gt;"); // 房屋地址
		sbcxsFyjbxxVO.append("&lt;dyh&gt;&lt;/dyh&gt;");
		sbcxsFyjbxxVO.append("&lt;tdsyzbh&gt;" + fwjbxxFragment.mJbxx.get(16)

				+ "&lt;/tdsyzbh&gt;"); // 土地使用证编号
		sbcxsFyjbxxVO.append("&lt;lrrDm&gt;" + lrrDm + "&lt;/lrrDm&gt;");
		sbcxsFyjbxxVO.append("&lt;fh&gt;&lt;/fh&gt;");
		sbcxsFyjbxxVO.append("&lt;fybh&gt;&lt;/fybh&gt;");
		// The area comes from the transaction list (index 4), not from the basics list.
		sbcxsFyjbxxVO.append("&lt;mj&gt;" + fwjyxxFragment.mJyxx.get(4)
				+ "&lt;/mj&gt;");
		sbcxsFyjbxxVO.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
		sbcxsFyjbxxVO.append("&lt;fwsdswjgDm&gt;&lt;/fwsdswjgDm&gt;");
		sbcxsFyjbxxVO.append("&lt;bz&gt;&lt;/bz&gt;");
		sbcxsFyjbxxVO.append("&lt;zlc&gt;"+fwjbxxFragment.mJbxx.get(4)
				+"&lt;/zlc&gt;"); // 总楼层
		sbcxsFyjbxxVO.append("&lt;jcnf&gt;" + fwjbxxFragment.mJbxx.get(6) + "&lt;/jcnf&gt;"); // 建成年份
		sbcxsFyjbxxVO.append("&lt;ywdt&gt;" + fwjbxxFragment.mJbxx.get(7) + "&lt;/ywdt&gt;"); // 有无电梯
		sbcxsFyjbxxVO.append("&lt;fwlx&gt;" + fwjbxxFragment.mJbxx.get(8) + "&lt;/fwlx&gt;"); // 房屋类型
		sbcxsFyjbxxVO.append("&lt;bsbjlx&gt;" + fwjbxxFragment.mJbxx.get(9) + "&lt;/bsbjlx&gt;");
		sbcxsFyjbxxVO.append("&lt;zxcd&gt;" + fwjbxxFragment.mJbxx.get(10) + "&lt;/zxcd&gt;"); // 装修程度
		sbcxsFyjbxxVO.append("&lt;mxjg&gt;" + fwjbxxFragment.mJbxx.get(11) + "&lt;/mxjg&gt;");
		sbcxsFyjbxxVO.append("&lt;/SBCxsFyjbxxVO&gt;");

		/**
		 * 对卖方信息进行提交
		 */
		StringBuilder zrfnsrxxGridlb = new StringBuilder();
		// Writes one zrfnsrxxGridlb per seller map, mapping the UI keys back to the service names
		// (jybl to bdfe2, zjhm to sfzjhm, xm to nsrmc and so on).
		for (int i = 0; i < saledata.size(); i++) {
			zrfnsrxxGridlb.append("&lt;zrfnsrxxGridlb&gt;");
			zrfnsrxxGridlb.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
			zrfnsrxxGridlb.append("&lt;bdfe2&gt;"
					+ saledata.get(i).get("jybl").toString() + "&lt;/bdfe2&gt;");
			zrfnsrxxGridlb.append("&lt;dz&gt;"
					+ saledata.get(i).get("dz").toString() + "&lt;/dz&gt;");
			zrfnsrxxGridlb.append("&lt;nsrsbh&gt;"
					+ saledata.get(i).get("nsrsbh").toString()
					+ "&lt;/nsrsbh&gt;");
			zrfnsrxxGridlb.append("&lt;scqdFwfs&gt;"
					+ saledata.get(i).get("scqdfwfs").toString()
					+ "&lt;/scqdFwfs&gt;");
			zrfnsrxxGridlb.append("&lt;lxdh&gt;"
					+ saledata.get(i).get("lxdh").toString() + "&lt;/lxdh&gt;");
			zrfnsrxxGridlb.append("&lt;sfzjhm&gt;"
					+ saledata.get(i).get("zjhm").toString() + "&lt;/sfzjhm&gt;");
			zrfnsrxxGridlb.append("&lt;gjDm&gt;"
					+ saledata.get(i).get("gj").toString() + "&lt;/gjDm&gt;");
			zrfnsrxxGridlb.append("&lt;scqdFwsj&gt;"
					+ saledata.get(i).get("scqdfwsj").toString()
					+ "&lt;/scqdFwsj&gt;");
			zrfnsrxxGridlb.append("&lt;jyfuuid&gt;&lt;/jyfuuid&gt;");
			zrfnsrxxGridlb.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
			zrfnsrxxGridlb.append("&lt;yxqq&gt;&lt;/yxqq&gt;");
			zrfnsrxxGridlb.append("&lt;zrfcsfbz&gt;0&lt;/zrfcsfbz&gt;");
			zrfnsrxxGridlb.append("&lt;djxh&gt;");
			zrfnsrxxGridlb.append(saledata.get(i) == null ? this.djxh : saledata.get(i).get("djxh") + "&lt;/djxh&gt;");
			zrfnsrxxGridlb.append("&lt;lrrDm&gt;" + lrrDm + "&lt;/lrrDm&gt;");
			zrfnsrxxGridlb.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;");
			zrfnsrxxGridlb.append("&lt;gmfzxqsbz&gt;&lt;/gmfzxqsbz&gt;");
			zrfnsrxxGridlb.append("&lt;scqdFwcb&gt;"
					+ saledata.get(i).get("scqdfwcb").toString()
					+ "&lt;/scqdFwcb&gt;");
			zrfnsrxxGridlb.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
			zrfnsrxxGridlb.append("&lt;zcqrbz&gt;Y&lt;/zcqrbz&gt;");
			zrfnsrxxGridlb.append("&lt;nsrmc&gt;"
					+ saledata.get(i).get("xm").toString() + "&lt;/nsrmc&gt;");
			zrfnsrxxGridlb.append("&lt;fwtcDm&gt;");
			// A missing fwtc_sale is written as an empty element instead of failing.
			zrfnsrxxGridlb.append(saledata.get(i).get("fwtc_sale")==null? "":saledata.get(i).get("fwtc_sale").toString());
			zrfnsrxxGridlb.append("&lt;/fwtcDm&gt;");
			zrfnsrxxGridlb.append("&lt;bz&gt;&lt;/bz&gt;");
			zrfnsrxxGridlb.append("&lt;yxqz&gt;&lt;/yxqz&gt;");
			zrfnsrxxGridlb.append("&lt;szfe2&gt;"
					+ saledata.get(i).get("szfe").toString()
					+ "&lt;/szfe2&gt;");
			zrfnsrxxGridlb.append("&lt;sfzjzlDm&gt;"
					+ saledata.get(i).get("zjzl").toString()
					+ "&lt;/sfzjzlDm&gt;");
			zrfnsrxxGridlb.append("&lt;ewbhxh&gt;1&lt;/ewbhxh&gt;");
			zrfnsrxxGridlb.append("&lt;dyEwbhxh&gt;1&lt;/dyEwbhxh&gt;");
			zrfnsrxxGridlb.append("&lt;hyDm&gt;&lt;/hyDm&gt;");
			zrfnsrxxGridlb.append("&lt;djzclxDm&gt;&lt;/djzclxDm&gt;");
			zrfnsrxxGridlb.append("&lt;zzsybnsr&gt;&lt;/zzsybnsr&gt;");
			zrfnsrxxGridlb.append("&lt;/zrfnsrxxGridlb&gt;");
		}

		/**
		 * 对买方信息进行提交
		 */
		StringBuilder csfnsrxxGridlb = new StringBuilder();
		// Buyer rows use the seller layout with scqdFwfs, scqdFwsj and scqdFwcb left empty.
		for (int i = 0; i < buydata.size(); i++) {
			csfnsrxxGridlb.append("&lt;csfnsrxxGridlb&gt;");
			csfnsrxxGridlb.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
			csfnsrxxGridlb.append("&lt;bdfe2&gt;"
					+ buydata.get(i).get("jybl").toString() + "&lt;/bdfe2&gt;");
			csfnsrxxGridlb.append("&lt;dz&gt;"
					+ buydata.get(i).get("dz").toString() + "&lt;/dz&gt;");
			csfnsrxxGridlb.append("&lt;nsrsbh&gt;"
					+ buydata.get(i).get("nsrsbh").toString()
					+ "&lt;/nsrsbh&gt;");
			csfnsrxxGridlb.append("&lt;scqdFwfs&gt;&lt;/scqdFwfs&gt;");
			csfnsrxxGridlb.append("&lt;lxdh&gt;"
					+ buydata.get(i).get("lxdh").toString() + "&lt;/lxdh&gt;");
			csfnsrxxGridlb.append("&lt;sfzjhm&gt;"
					+ buydata.get(i).get("zjhm").toString() + "&lt;/sfzjhm&gt;");
			csfnsrxxGridlb.append("&lt;gjDm&gt;"
					+ buydata.get(i).get("gj").toString() + "&lt;/gjDm&gt;");
			csfnsrxxGridlb.append("&lt;scqdFwsj&gt;&lt;/scqdFwsj&gt;");
			csfnsrxxGridlb.append("&lt;jyfuuid&gt;&lt;/jyfuuid&gt;");
			csfnsrxxGridlb.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
			csfnsrxxGridlb.append("&lt;yxqq&gt;&lt;/yxqq&gt;");
			csfnsrxxGridlb.append("&lt;zrfcsfbz&gt;0&lt;/zrfcsfbz&gt;");
			csfnsrxxGridlb.append("&lt;djxh&gt;");
			csfnsrxxGridlb.append(buydata.get(i) == null ? this.djxh : buydata.get(i).get("djxh") + "&lt;/djxh&gt;");
			csfnsrxxGridlb.append("&lt;lrrDm&gt;" + lrrDm + "&lt;/lrrDm&gt;");
			csfnsrxxGridlb.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;");
			csfnsrxxGridlb.append("&lt;gmfzxqsbz&gt;&lt;/gmfzxqsbz&gt;");
			csfnsrxxGridlb.append("&lt;scqdFwcb&gt;&lt;/scqdFwcb&gt;");
			csfnsrxxGridlb.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
			csfnsrxxGridlb.append("&lt;zcqrbz&gt;Y&lt;/zcqrbz&gt;");
			csfnsrxxGridlb.append("&lt;nsrmc&gt;"
					+ buydata.get(i).get("xm").toString() + "&lt;/nsrmc&gt;");
			csfnsrxxGridlb.append("&lt;fwtcDm&gt;");
			// A missing fwtc_buy becomes an empty element.
			csfnsrxxGridlb.append(buydata.get(i).get("fwtc_buy")==null? "":buydata.get(i).get("fwtc_buy").toString());
			csfnsrxxGridlb.append("&lt;/fwtcDm&gt;");
			csfnsrxxGridlb.append("&lt;bz&gt;&lt;/bz&gt;");
			csfnsrxxGridlb.append("&lt;yxqz&gt;&lt;/yxqz&gt;");
			csfnsrxxGridlb.append("&lt;szfe2&gt;"
					+ buydata.get(i).get("szfe").toString() + "&lt;/szfe2&gt;");
			csfnsrxxGridlb.append("&lt;sfzjzlDm&gt;"
					+ buydata.get(i).get("zjzl").toString()
					+ "&lt;/sfzjzlDm&gt;");
			csfnsrxxGridlb.append("&lt;ewbhxh&gt;1&lt;/ewbhxh&gt;");
			csfnsrxxGridlb.append("&lt;dyEwbhxh&gt;1&lt;/dyEwbhxh&gt;");
			csfnsrxxGridlb.append("&lt;hyDm&gt;&lt;/hyDm&gt;");
			csfnsrxxGridlb.append("&lt;djzclxDm&gt;&lt;/djzclxDm&gt;");
			csfnsrxxGridlb.append("&lt;zzsybnsr&gt;&lt;/zzsybnsr&gt;");
			csfnsrxxGridlb.append("&lt;/csfnsrxxGridlb&gt;");
		}

		// Today's date, used below for the create or modify date fields.
		String nowDate = DateUtils.getToday();
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder requestParameter = new StringBuilder();
		// The office code is cut to its first 10 characters for zgswskfjDm, which then gets a
		// trailing 1; for example, ABCDEFGHIJKL gives ABCDEFGHIJ1. zgswjDm further down keeps the
		// full tag, and a null tag becomes the text null.
		String zgswjDm = swjg_dm + "";
		if (zgswjDm.length() > 10) {
			zgswjDm = zgswjDm.substring(0, 10);
		}
		// Logged-in users submit under their registration's djxh and nsrsbh, with the name taken
		// from the natural-person user or the registration; without login, the agent's ID number
		// and name are used and djxh keeps its current value.
		if (PbUtils.isLoggedInWithUser()) {
			this.djxh = this.nsrdjxx.getDjxh();
			this.nsrsbh = this.nsrdjxx.getNsrsbh();
			if (GlobalVar.getInstance().isZrr()) {
				this.nsrmc = this.zrrUser.getNsrmc();
			} else {
				this.nsrmc = this.nsrdjxx.getNsrmc();
			}
		} else {
			this.nsrsbh = sfzhm;
			this.nsrmc = xm;
		}

		/**
		 * s字段拼接
		 */
		requestParameter.append("<DzswjYtdSxVO><xgrq>").append(sxid.isEmpty()?"":nowDate).append("</xgrq>");
		requestParameter.append("<lrrDm>").append(lrrDm).append("</lrrDm>");
		requestParameter.append("<yshryDm></yshryDm>");
		requestParameter.append("<dzbzdszlDm>BDA0610305</dzbzdszlDm>");
		requestParameter.append("<xtbm>").append("DZSWJAPP").append("</xtbm>");
		requestParameter.append("<ywyDm>A03</ywyDm>");
		// For a new record (empty sxid), lrrq and yshsj get today's date and xgrq above stays
		// empty; with an sxid it is the reverse, and czlx below is 02 instead of 01.
		requestParameter.append("<lrrq>").append(sxid.isEmpty()?nowDate:"").append("</lrrq>");
		requestParameter.append("<yshsj>").append(sxid.isEmpty()?nowDate:"").append("</yshsj>");
		requestParameter.append("<djxh>").append(this.djxh).append("</djxh>");
		// These values come from a loaded record header and are empty for a new record.
		requestParameter.append("<sxblztDm>").append(dzswjSxVO==null?"":dzswjSxVO.get("sxblztDm")).append("</sxblztDm>");
		requestParameter.append("<czlx>").append(sxid.isEmpty()?"01":"02").append("</czlx>");
		requestParameter.append("<ysbtghzzlDm></ysbtghzzlDm>");
		requestParameter.append("<zgswskfjDm>").append(zgswjDm).append("1</zgswskfjDm>");
		requestParameter.append("<nsrmc>").append(this.nsrmc).append("</nsrmc>");
		requestParameter.append("<lxdh>").append(lxdhEdit.getText()).append("</lxdh>");
		requestParameter.append("<lcslid>").append(dzswjSxVO == null ?"": dzswjSxVO.get("lcslid")).append("</lcslid>");
		requestParameter.append("<slswsxDm>SXW061000001</slswsxDm>");
		requestParameter.append("<sqlsh></sqlsh>");
		requestParameter.append("<filename></filename>");
		requestParameter.append("<sxbt>").append("二手房交易信息采集").append("</sxbt>");
		requestParameter.append("<slyj></slyj>");
		requestParameter.append("<spjg></spjg>");
		requestParameter.append("<xgrDm>").append(lrrDm).append("</xgrDm>");
		requestParameter.append("<cxbz>N</cxbz>");
		requestParameter.append("<lcswsxDm>LCSXW061000001</lcswsxDm>");
		requestParameter.append("<xzqhszDm>").append(xzqhszDm).append("</xzqhszDm>");
		requestParameter.append("<zgswjDm>").append(swjg_dm).append("</zgswjDm>");
		requestParameter.append("<sjgsdq>").append(dzswjSxVO==null?"":dzswjSxVO.get("sjgsdq")).append("</sjgsdq>");
		requestParameter.append("<xybz>Y</xybz>");
		requestParameter.append("<nsrsbh>").append(this.nsrsbh).append("</nsrsbh>");
		requestParameter.append("<sxid>").append(sxid).append("</sxid>");
		requestParameter.append("<scsxid></scsxid>");
		requestParameter.append("<url></url>");
		requestParameter.append("<yhid></yhid>");
		requestParameter.append("<wsbjqx></wsbjqx>");
		requestParameter.append("<dlrsfzjhm>").append(sfzhm).append("</dlrsfzjhm>");
		requestParameter.append("<dlrxm>").append(xm).append("</dlrxm>");
		requestParameter.append("</DzswjYtdSxVO>");
		requestParameter.append("<DzswjYtdFlzlxxGrid></DzswjYtdFlzlxxGrid>");
		requestParameter.append("<DzswjYtdQtxxVO>");
		requestParameter.append("<request>");
		// The tax document inside request is escaped text; only the outer elements are literal
		// XML.
		requestParameter.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;");
		requestParameter.append("&lt;!--用XMLSpy v2012产生的 XML文件(http://www.altova.com)--&gt;");
		requestParameter.append("&lt;taxML xsi:type=\"HXZGSB01779Request\" bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\" " +
				"xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/" +
				" TaxMLBw_HXZG_SB_01779_Request_V1.0.xsd\"" +
				" xmlns=\"http://www.chinatax.gov.cn/dataspec/" +
				"\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;");
		requestParameter.append("&lt;fcjycjbdywbw bbh=\"1.0\" xmlbh=\"11111\" xmlmc=\"22222\"&gt;");
		requestParameter.append("&lt;fcjycjbd&gt;");
		requestParameter.append("&lt;SBCxsFcjycxVO&gt;");
		requestParameter.append("&lt;zrfdjxh&gt;&lt;/zrfdjxh&gt;");
		requestParameter.append("&lt;zrfnsrsbh&gt;&lt;/zrfnsrsbh&gt;");
		requestParameter.append("&lt;csfdjxh&gt;&lt;/csfdjxh&gt;");
		requestParameter.append("&lt;csfnsrsbh&gt;&lt;/csfnsrsbh&gt;");
		requestParameter.append("&lt;fybh&gt;&lt;/fybh&gt;");
		requestParameter.append("&lt;htbh&gt;&lt;/htbh&gt;");
		requestParameter.append("&lt;fwdz&gt;&lt;/fwdz&gt;");
		requestParameter.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;");
		requestParameter.append("&lt;/SBCxsFcjycxVO&gt;");
		requestParameter.append("&lt;fyjyxxGrid&gt;");
		requestParameter.append("&lt;fyjyxxGridlb&gt;");
        requestParameter.append("&lt;SBCxsFcjycjxxVO&gt;");
		requestParameter.append("&lt;fwuuid&gt;&lt;/fwuuid&gt;");
		requestParameter.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
		requestParameter.append("&lt;zfbz1&gt;N&lt;/zfbz1&gt;");
		requestParameter.append("&lt;fcjyfsDm&gt;&lt;/fcjyfsDm&gt;");
		// Transaction values come from fwjyxxFragment.mJyxx by index, in the layout noted on
		// mFcjyxxm.
		requestParameter.append("&lt;qsqszylbDm&gt;").append(fwjyxxFragment.mJyxx.get(2)).append("&lt;/qsqszylbDm&gt;");
		requestParameter.append("&lt;qsqszydxDm&gt;").append(fwjyxxFragment.mJyxx.get(0)).append("&lt;/qsqszydxDm&gt;");
		requestParameter.append("&lt;tdzzsKccb&gt;&lt;/tdzzsKccb&gt;");
		requestParameter.append("&lt;fyjbxxuuid&gt;&lt;/fyjbxxuuid&gt;");
		requestParameter.append("&lt;bdcxmmc&gt;dwcs&lt;/bdcxmmc&gt;");
		requestParameter.append("&lt;htqdsj&gt;").append(fwjyxxFragment.mJyxx.get(3)).append("&lt;/htqdsj&gt;");
		requestParameter.append("&lt;htbh&gt;").append(fwjyxxFragment.mJyxx.get(7)).append("&lt;/htbh&gt;");
		requestParameter.append("&lt;dqyskje&gt;1000000.0&lt;/dqyskje&gt;");
		requestParameter.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
		requestParameter.append("&lt;nextfcjycjxxuuid&gt;&lt;/nextfcjycjxxuuid&gt;");
		requestParameter.append("&lt;fwcqzsh&gt;").append(fwjbxxFragment.mJbxx.get(15)).append("&lt;/fwcqzsh&gt;");
		requestParameter.append("&lt;sfptzfbz&gt;Y&lt;/sfptzfbz&gt;");
		requestParameter.append("&lt;qsqszyytDm&gt;").append(fwjyxxFragment.mJyxx.get(1)).append("&lt;/qsqszyytDm&gt;");
		requestParameter.append("&lt;grsdsKchlfy&gt;&lt;/grsdsKchlfy&gt;");
		requestParameter.append("&lt;lrrDm&gt;").append(lrrDm).append("&lt;/lrrDm&gt;");
		requestParameter.append("&lt;tdsyzbh&gt;").append(fwjbxxFragment.mJbxx.get(16)).append("&lt;/tdsyzbh&gt;");
		requestParameter.append("&lt;kfbdcxmbh&gt;A01B44060820150001&lt;/kfbdcxmbh&gt;");
		requestParameter.append("&lt;jyjg&gt;").append(fwjyxxFragment.mJyxx.get(5)).append("&lt;/jyjg&gt;");
		requestParameter.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;");
		requestParameter.append("&lt;dqysskssyf&gt;&lt;/dqysskssyf&gt;");
		requestParameter.append("&lt;pgqsJyjg&gt;&lt;/pgqsJyjg&gt;");
		requestParameter.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
		requestParameter.append("&lt;zlfclfbz&gt;1&lt;/zlfclfbz&gt;");
		requestParameter.append("&lt;dj&gt;&lt;/dj&gt;");
		requestParameter.append("&lt;wbmjyjg&gt;&lt;/wbmjyjg&gt;");
		requestParameter.append("&lt;bz&gt;&lt;/bz&gt;");
		requestParameter.append("&lt;htje&gt;").append(fwjyxxFragment.mJyxx.get(6)).append("&lt;/htje&gt;");
        requestParameter.append("&lt;ewbhxh&gt;1&lt;/ewbhxh&gt;");
		requestParameter.append("&lt;ysbbz&gt;N&lt;/ysbbz&gt;");
		requestParameter.append("&lt;/SBCxsFcjycjxxVO&gt;");
		// The house VO and both party grids go inside fyjyxxGridlb after the transaction VO, the
		// same nesting fillFormFromResponse reads back.
		requestParameter.append(sbcxsFyjbxxVO);
		requestParameter.append("&lt;zrfnsrxxGrid&gt;").append(zrfnsrxxGridlb).append("&lt;/zrfnsrxxGrid&gt;");
		requestParameter.append("&lt;csfnsrxxGrid&gt;").append(csfnsrxxGridlb).append("&lt;/csfnsrxxGrid&gt;");
		requestParameter.append("&lt;/fyjyxxGridlb&gt;&lt;/fyjyxxGrid&gt;");
		requestParameter.append("&lt;/fcjycjbd&gt;");
		requestParameter.append("&lt;/fcjycjbdywbw&gt;");
		requestParameter.append("&lt;/taxML&gt;");
		requestParameter.append("</request>");
        requestParameter.append("</DzswjYtdQtxxVO>");
		params.put("s", requestParameter.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");

		// Saves through service D6666. On success the reply's dzswjYtdSxVO is converted via JSON
		// into a DzswjYtdSxxxlb and passed with the fixed process codes to ClfytdhzcxFragment; the
		// local dzswjSxVO there hides the field, which stays unchanged.
		RemoteServiceInvoker.invokeService("D6666",params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
				String responseJson = JSONUtils.toJson((Map<String, Object>) response);
				Map<String, Object> resultMap = JSONUtils.parseMap(responseJson);
				Map<String, Object> dzswjSxVO = (Map<String, Object>) resultMap.get("dzswjYtdSxVO");
				DzswjYtdSxxxlb dzswjSxxxlb = JSONUtils.parseBean(JSONUtils.toJson(dzswjSxVO),DzswjYtdSxxxlb.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ytdobj", dzswjSxxxlb);
				bundle.putString("slswsx_dm", "SXW061000001");
				bundle.putString("lcswsx_dm", "LCSXW061000001");
				bundle.putBoolean("isFromYtdSave", true);
				ClfytdhzcxFragment dzswjytdscxxFragment = new ClfytdhzcxFragment();
				nextFragment(dzswjytdscxxFragment,bundle,false,false);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorDescription) {
				// Shows a generic failure toast, closes the progress dialog, then lets the default
				// handler report the error.
				toast("失败");
				AnimDialogHelper.dismiss();
				super.handleError(error, errorDescription);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// OCR results parked in fcjyxxcjActivity.sfzh and xm are consumed once (copied, then set
		// to empty) whenever tag is 0, on both hide and show; both must be non-null for the equals
		// calls.
		if(tag==0){
			if (!fcjyxxcjActivity.sfzh.equals("")) {
				sfzhmEdit.setText(fcjyxxcjActivity.sfzh);
				fcjyxxcjActivity.sfzh = "";
			}

			if (!fcjyxxcjActivity.xm.equals("")) {
				xmEdit.setText(fcjyxxcjActivity.xm);
				fcjyxxcjActivity.xm = "";
			}
		}
		// Hiding sets fcjyxxcjActivity.isBack to false. Showing sets it to true, restores the
		// title and repaints each section label: status 2 shows 已完成 in T5, and anything else shows
		// 未完成 in T1.
		if (hidden == true) {
			fcjyxxcjActivity.isBack = false;

		} else {
			fcjyxxcjActivity.isBack = true;
			this.setTitle("二手房交易信息采集");
			if (fwjyxxFragment.mStatu == 2) {
				fwjyxxView.setText("已完成");
				fwjyxxView.setTextColor(getResources().getColor(R.color.T5));
			}else{
				fwjyxxView.setText("未完成");
				fwjyxxView.setTextColor(getResources().getColor(R.color.T1));
			}
			if (fwjbxxFragment.jbxxzt == 2) {
				fwjbxxView.setText("已完成");
				fwjbxxView.setTextColor(getResources().getColor(R.color.T5));
			}else{
				fwjbxxView.setText("未完成");
				fwjbxxView.setTextColor(getResources().getColor(R.color.T1));
			}
			if (buyxxFragment.buyStatue == 2) {
				buyxxView.setText("已完成");
				buyxxView.setTextColor(getResources().getColor(R.color.T5));
			}else{
				buyxxView.setText("未完成");
				buyxxView.setTextColor(getResources().getColor(R.color.T1));
			}
			if (saleFragment.saleStatue == 2) {
				salexxView.setText("已完成");
				salexxView.setTextColor(getResources().getColor(R.color.T5));
			}else{
				salexxView.setTextColor(getResources().getColor(R.color.T1));
				salexxView.setText("未完成");
			}
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Returns false only when all four statuses are 2; otherwise it shows a toast and returns
	 * true, so callers read true as stop.
	 */
	private boolean checkUnfinishedSections() {
		if (saleFragment.saleStatue == 2 && buyxxFragment.buyStatue == 2
				&& fwjbxxFragment.jbxxzt == 2 && fwjyxxFragment.mStatu == 2) {
			return false;
		} else {
			toast("请填写未完成信息");
			return true;
		}
	}

	@Override
	public void onDestroy() {
		// Resets the shared statics so the next instance starts empty: statuses go back to 1,
		// share totals to 0 and sxid to empty, and the data and most dictionary lists are cleared.
		// Exceptions are swallowed so super.onDestroy still runs.
		try {
			fwjbxxFragment.jbxxzt = 1;
			fwjyxxFragment.mStatu = 1;
			DM_SB_CX.clear();
			DM_SB_QSQSZYDX.clear();
			DM_SB_QSQSZYLB.clear();
			DM_SB_QSQSZYYT.clear();
			DM_GY_GJHDQ.clear();
			sxid="";
			mFcjbxx.clear();
			mFcjyxxm.clear();
			buyxxFragment.buyBl = 0.0;
			saleFragment.saleBl = 0.0;
			DM_GY_XZQH.clear();
			fwjyxxFragment.mJyxx.clear();
			fwjbxxFragment.mJbxx.clear();
			buyxxFragment.buyStatue = 1;
			buydata.clear();
			saledata.clear();
			saleFragment.saleStatue = 1;
			DM_GY_GJHDQ.clear();
			DM_GY_SFZJLX.clear();
			DM_SB_SCFCQDFS.clear();
			DM_SB_FWTC_SALE.clear();
			DM_SB_FWTC_BUY.clear();

		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 201 and 202 return a picked image URI for the front or back side; 102
		// returns from CameraActivity, whose photo is read from getSaveFile and whose side comes
		// from contentType.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
			Uri imageUri = data.getData();
			final String filePath = getFilePathFromUri(imageUri);
			recognizeIdCard("front", filePath);
		}
		if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			final String filePath = getFilePathFromUri(uri);
			recognizeIdCard("back", filePath);
		}
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String type = data.getStringExtra("contentType");
				String filePath = getSaveFile(getContext()).getAbsolutePath();
				if (!TextUtils.isEmpty(type)) {
					if ("IDCardFront".equals(type)) {
						// Only front-side recognition is wrapped; an exception there closes the
						// dialog and shows a network error toast.
						try {
							recognizeIdCard("front", filePath);
						} catch (Exception e) {
							AnimDialogHelper.dismiss();
							toast("网络异常");
						}

					} else if ("IDCardBack".equals(type)) {
						recognizeIdCard("back", filePath);
					}
				}
			}
		}
	}

	// 进行身份识别
	private void recognizeIdCard(String idcardSide, String filePath) {
		// Sends the image to the OCR SDK with the side, direction detection and compression
		// quality 20; a result is parked in the activity statics and at once copied into the ID
		// and name fields, which clears the statics again.
		AnimDialogHelper.alertProgressMessage(getContext());
		IDCardParams param = new IDCardParams();
		param.setImageFile(new File(filePath));
		// 设置身份证正反面
		param.setIdCardSide(idcardSide);
		// 设置方向检测
		param.setDetectDirection(true);
		// 设置图像压缩质量
		param.setImageQuality(20);

		OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
			@Override
			public void onResult(IDCardResult result) {
				AnimDialogHelper.dismiss();
				// A null result closes the dialog and leaves the fields unchanged.
				if (result != null) {
					fcjyxxcjActivity.xm = result.getName().toString();
					fcjyxxcjActivity.sfzh = result.getIdNumber().toString();

					if (!fcjyxxcjActivity.sfzh.equals("")) {
						sfzhmEdit.setText(fcjyxxcjActivity.sfzh);
						fcjyxxcjActivity.sfzh = "";
					}

					if (!fcjyxxcjActivity.xm.equals("")) {
						xmEdit.setText(fcjyxxcjActivity.xm);
						fcjyxxcjActivity.xm = "";
					}
				}
			}

			@Override
			public void onError(OCRError error) {
				AnimDialogHelper.dismiss();
				toast(error.getMessage());
			}
		});
	}

	private String getFilePathFromUri(Uri uri) {
		String path = null;
		// With no cursor, the URI path is used directly; otherwise the DATA column of the first
		// row gives the file path, and the cursor is closed after reading.
		Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			path = uri.getPath();
		} else {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			path = cursor.getString(index);
			cursor.close();
		}
		return path;
	}

	public File getSaveFile(Context context) {
		// One fixed file in app-private storage: each capture overwrites it, and the camera output
		// and the recognition step use the same path.
		return new File(context.getFilesDir(), "pic.jpg");
	}

	private boolean checkTokenReady() {
		// Reads the static flag set by the token listener and also shows a toast when it is false.
		if (!fcjyxxcjActivity.hasGotToken) {
			toast("token还未成功获取，请检查网络状态");
		}
		return fcjyxxcjActivity.hasGotToken;
	}

	private void setTextOrEmpty(TextView view, Object value) {
		// Null becomes empty text, so a missing record value clears the view.
		view.setText(value == null ? "" : value.toString());
	}

	/**
	 * @param dname 字典表表名
	 * @param keyValue  查询字典表的key-value值
	 * @param Tview     显示的view
	 */
	private void loadDictToView(String dname, Map<String, Object> keyValue, TextView Tview) {
		// Queries one dictionary row through service D1005 with dname and a where map; the first
		// returned row sets the view's text and code tag. An empty reply or an error leaves the
		// view as it was.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dname", dname);
		params.put("where", keyValue);
		RemoteServiceInvoker.invokeService("D1005",params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object response) {
				String resultJson = JSONUtils.toJson((Map<String, Object>) response);
				Map<String,Object> result=JSONUtils.parseMap(resultJson);
				ArrayList<Object> dataList= (ArrayList<Object>) result.get("data");
				if(dataList!=null&&dataList.size()>0){
					Tview.setText(((Map<String,Object>) dataList.get(0)).get("text").toString());
					Tview.setTag(((Map<String,Object>) dataList.get(0)).get("code").toString());
				}

			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorDescription) {
			}

		});
	}

	private void setDictText(List<Map<String, Object>> source, Object code, TextView view) {
		// A null code leaves the view untouched; an unknown code clears the text but still stores
		// the code as the tag, so code 07 absent from the list gives empty text and tag 07.
		if (code == null) return;
		view.setText(lookupDictText(source, code.toString()));
		view.setTag(code);
	}

	private String lookupDictText(List<Map<String, Object>> list, String code) {
		if(code.isEmpty()) return "";
		for (int i = 0; i < list.size(); i++) {
			// The first entry whose code equals the string wins, so every entry needs a code
			// value; an empty code or no match returns empty text.
			if (list.get(i).get("code").equals(code)) {
				return list.get(i).get("text").toString();
			}
		}
		return "";
	}



}
