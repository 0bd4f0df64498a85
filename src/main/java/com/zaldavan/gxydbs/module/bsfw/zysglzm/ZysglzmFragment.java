/*
 * Drives the resource-tax management certificate form, with two variants chosen by the "kjlx"
 * argument: 甲种 collects purchaser rows with city, county and validity dates, and 乙种 picks a
 * taxable mineral product plus tax-payment vouchers. On creation the header is filled and
 * validateRemoteTax runs. Only when that check reports no failing rows does loadWspzxx fetch the
 * taxpayer's vouchers, which in turn starts loadPzDm and loadZspmDm. Picking a product copies
 * matching vouchers into selectedJnskList, and tapping voucher rows toggles flags in the shared
 * map and recomputes totals. On submit, validateInput must pass; buildFormXml and buildSubmitXml
 * are then put in a Bundle for ZysglzmPDFFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zysglzm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.zaldavan.gxydbs.base.model.ZsxmBean;
import com.zaldavan.gxydbs.base.model.zspmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.tysb.DmDialog;
import com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb.WcjydhqkLwhwBean;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源税管理证明申请表
 */
public class ZysglzmFragment extends BaseFragment {
	@ViewInject(R.id.tv_zysglzm_yskcpmc)
	private TextView yskcpmcText;
	@ViewInject(R.id.tv_zysglzm_wsbz)
	private TextView wspzText;//完税证
	@ViewInject(R.id.ed_zysglzm_kssldw)
	private TextView kssldwText;
	@ViewInject(R.id.ed_zysglzm_zmyxqq)
	private TextView zmyxqqText;
	@ViewInject(R.id.ed_zysglzm_zmyxqz)
	private TextView zmyxqzText;
	@ViewInject(R.id.ed_zysglzm_dwse)
	private TextView dwseText;
	@ViewInject(R.id.ed_zysglzm_ynzyse)
	private TextView ynzyseText;

	@ViewInject(R.id.ed_zysglzm_ghdwmc)
	private EditText ghdwmcEdit;

	@ViewInject(R.id.ll_zysglzm_sdqzm)
	private LinearLayout sdqzmLayout;
	@ViewInject(R.id.ll_zysglzm_xqq)
	private LinearLayout xqqLayout;

	@ViewInject(R.id.ll_zysglzm_yskcpmc)
	private LinearLayout yskcpmcLayout;
	@ViewInject(R.id.ll_zysglzm_yskcpsl)
	private LinearLayout yskcpslLayout;
	@ViewInject(R.id.ll_zysglzm_wsbz)
	private LinearLayout wsbzLayout;
	@ViewInject(R.id.ll_zysglzm_ghdwxx)
	private LinearLayout ghdwxxLayout;

	@ViewInject(R.id.ll_zysglzm_sqkjlx)
	private LinearLayout sqkjlxLayout;

	@ViewInject(R.id.ll_ksxx)
	private LinearLayout ksxxLayout;

	@ViewInject(R.id.tv_zysglzm_sqkjfs)
	private EditText sqkjfsEdit;
	@ViewInject(R.id.tv_bsrxm)
	private EditText bsrxmEdit;

	@ViewInject(R.id.tv_zysglzm_sdqzm)
	private EditText sdqzmEdit;
	@ViewInject(R.id.tv_zysglzm_xqq)
	private EditText xqqEdit;

	/**
	 * Shared by the product picker and the type picker; each onSelect callback dismisses the
	 * dialog through this field, so opening one dialog replaces the reference to the other.
	 */
	DmDialog dmDialog;

	WcjyhdqkLwhwAdapter lwhwAdapter;
	WcjyhdJnskAdapter jnskAdapter;

	/**
	 * Generated in initHeader and reused as sxid in the Bundle and as lcslid, sxid and the zip
	 * filename in the submit XML, so all of them carry the same value.
	 */
	String processId;

	/**
	 * Scratch reference used only while loadWspzxx copies each voucher row into jnskSource.
	 */
	ZysglzmBean currentJnsk;

	/**
	 * Set only from the fragment arguments in createViewImpl; validateInput, loadWspzxx and
	 * buildSubmitXml branch on it.
	 */
	String kjlx;

	/* 个人信息显示 */
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcText;// 纳税人名称
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhText;// 纳税人识别号
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqText;// 申请日期

	@ViewInject(R.id.lv_wcjyhdqklw)
	private MyListView lwhwListView;
	@ViewInject(R.id.ll_wcjyhdqkaddlwxx)
	private LinearLayout addLwhwLayout;

	@ViewInject(R.id.lv_jnskqk)
	private MyListView jnskListView;

	@ViewInject(R.id.tv_zysglzm_sqkjlx)
	private TextView sqkjlxText;

	@ViewInject(R.id.tv_zysglzm_yskcpsl)
	private TextView yskcpslText;

	/**
	 * Read once when the fragment is constructed; when it is null, validateRemoteTax does nothing,
	 * so no voucher or product data is ever loaded.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	private Calendar calendar = Calendar.getInstance();
	/**
	 * Replaced, not appended to, by the voucher grid list in loadWspzxx.
	 */
	private List<Map<String, Object>> wspzxxList = new ArrayList<Map<String, Object>>();
	/**
	 * Filled by ZsxmLoader, which reaches this field directly from the same package.
	 */
	List<ZsxmBean> zsxmList = new ArrayList<ZsxmBean>();
	List<ZsxmBean> zsxmSelected = new ArrayList<ZsxmBean>();
	/**
	 * Voucher-type dictionary rows appended by loadPzDm; the voucher adapter uses their code/text
	 * pairs to show text instead of codes.
	 */
	List<Map<String, Object>> pzzlList = new ArrayList<>();
	/**
	 * Voucher-prefix dictionary rows appended by loadPzDm, used the same way for wspzzg.
	 */
	List<Map<String, Object>> pzzgbList = new ArrayList<>();
	/**
	 * Code/name pairs from loadZspmDm; showZspmDialog maps a picked name back to its code through
	 * this list.
	 */
	List<zspmBean> zspmList = new ArrayList<zspmBean>();
	/**
	 * Purchaser rows for 甲种. Each row is created with nine empty strings and edited in place by
	 * WcjyhdqkLwhwAdapter. The list is only cleared, never reassigned, so the adapter keeps
	 * pointing at it.
	 */
	List<WcjydhqkLwhwBean> lwhwList = new ArrayList<WcjydhqkLwhwBean>();
	/**
	 * Vouchers matching the picked product, rebuilt on every pick; the voucher adapter holds this
	 * same list object.
	 */
	List<ZysglzmBean> selectedJnskList = new ArrayList<ZysglzmBean>();
	/**
	 * Starts true and is set to false when the remote check reports failures; nothing in this
	 * class sets it back, and submit is refused while it is false.
	 */
	Boolean valid = true;// 远程认定标志

	/**
	 * Never changed in this class, so initHeader always generates a fresh processId.
	 */
	private String initFlag = "0";

	/* 应税矿产品名称 */
	List<String> zspmNames = new ArrayList<String>();
	/**
	 * A set, so a product code shared by several vouchers is queried only once.
	 */
	Set<String> zspmCodes = new HashSet<String>();/* 完税凭证上应税矿产品名称代码库 */
	/**
	 * Every voucher row that has a non-empty zspmDm, appended on each loadWspzxx response.
	 */
	List<ZysglzmBean> jnskSource=new ArrayList<ZysglzmBean>();/* 完税凭证信息列表 */

	/**
	 * Code of the currently picked product; it stays empty until a name in the picker matches a
	 * zspmList entry.
	 */
	private String selectedZspmDm="";/* 应税矿产品名称代码 */
	/**
	 * Selection flags by row position. showZspmDialog writes a false entry for every jnskSource
	 * index, the voucher adapter toggles entries on row taps, and buildFormXml reads the flags by
	 * selectedJnskList position.
	 */
	Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();/* 记录选定的完税凭证 */

	/**
	 * Inflates the form, injects views, fills the header, then configures the layout for the
	 * variant given in the arguments and starts the remote check for both variants.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zysglzm, container,
				false);
		// Injection must come before any view field is touched; every later step in this method
		// uses those fields.
		ViewUtils.inject(this, view);

		initHeader();

		// Without arguments, no variant layout is applied and the remote check is never started.
		if (getArguments() != null) {
			kjlx = getArguments().getString("kjlx");
			sqkjlxText.setText(kjlx);

			if (kjlx.equals("甲种")) {
				sqkjlxLayout.setVisibility(View.GONE);
				yskcpmcLayout.setVisibility(View.GONE);
				yskcpslLayout.setVisibility(View.GONE);
				wsbzLayout.setVisibility(View.GONE);
				ghdwxxLayout.setVisibility(View.GONE);
				addLwhwLayout.setVisibility(View.VISIBLE);
				sdqzmLayout.setVisibility(View.VISIBLE);
				xqqLayout.setVisibility(View.VISIBLE);
				// The copy-count field is editable only in the 甲种 layout and disabled in the other
				// branch.
				sqkjfsEdit.setEnabled(true);
				// Seeds one empty purchaser row so the 甲种 form opens with a single block to fill
				// in.
				lwhwList.clear();
				WcjydhqkLwhwBean bean = new WcjydhqkLwhwBean("", "", "", "", "", "", "", "", "");
				lwhwList.add(bean);
				refreshLwhwList();

				validateRemoteTax();

			} else {
				lwhwList.clear();
				sqkjlxLayout.setVisibility(View.GONE);
				lwhwListView.setVisibility(View.GONE);
				sdqzmLayout.setVisibility(View.GONE);
				xqqLayout.setVisibility(View.GONE);
				addLwhwLayout.setVisibility(View.GONE);
				yskcpmcLayout.setVisibility(View.VISIBLE);
				yskcpslLayout.setVisibility(View.VISIBLE);
				wsbzLayout.setVisibility(View.VISIBLE);
				ghdwxxLayout.setVisibility(View.VISIBLE);
				sqkjfsEdit.setEnabled(false);

				validateRemoteTax();
			}

		}

		return view;
	}

	/**
	 * 远程认定请求
	 */
	private void validateRemoteTax() {
		// Skipped entirely when there is no registration info, which leaves valid at true.
		if (nsrdjxx != null) {
			AnimDialogHelper.alertProgressMessage(mActivity);
			Map<String, Object> params = new HashMap<String, Object>();
			// Request body carrying the taxpayer's djxh, the fixed process and acceptance item
			// codes used again at submit, and an empty zsxmDm.
			String s = "<YspTyslJkcxtjVO><djxh>"
					+ nsrdjxx.getDjxh()
					+ "</djxh>" + "<lcswsxDm>"
					+ "LCSXA051013001"
					+ "</lcswsxDm>" + "<slswsxDm>"
					+ "SLSXA051013001"
					+ "</slswsxDm><zsxmDm></zsxmDm></YspTyslJkcxtjVO>";
			params.put("s", s);
			params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.DZSWJTYSLJK");
			RemoteServiceInvoker
					.invokeService(
							"D6666",
							params,
							new ServiceResponseHandler(mActivity) {

								@Override
								public void handleResult(Object arg0) {
									Map be = (Map) arg0;
									// With no result grid the handler returns without calling
									// loadWspzxx, so the product picker stays empty.
									if (be.get("YspjkjgGrid") == null) {
										return;
									}
									List<Map<String, Object>> jkjglist = JSONUtils
											.getListValue(
													(Map) be.get("YspjkjgGrid"),
													"YspjkjgGridlb");
									// Collects the message of every row whose jkjgDm is "2", each
									// followed by a full-width semicolon; for example, two failing
									// rows with messages A and B give "A；B；".
									StringBuffer str = new StringBuffer();
									for (Map<String, Object> map : jkjglist) {
										if (map.get("jkjgDm").equals("2")) {
											str.append(map.get("gyxx") + "；");
										}
									}
									// Any collected message blocks the flow: valid becomes false
									// and the vouchers are not loaded. Only an empty result
									// continues to loadWspzxx.
									if (!TextUtils.isEmpty(str.toString())) {
										valid = false;
										AnimDialogHelper.alertErrorMessage(
												mActivity, "校验未通过："
														+ str.toString(),
												new AnimAlertDialog.OnAnimDialogClickListener() {

													@Override
													public void onClick(
															AnimAlertDialog dialog) {
														dialog.dismiss();
													}

												});
									} else {//认定通过
										loadWspzxx();
									}

								}
							});
		}

	}

	@OnClick({ R.id.btn_wcjyhdqksb, R.id.ed_zysglzm_zmyxqq,
			R.id.ed_zysglzm_zmyxqz, R.id.ll_wcjyhdqkaddlwxx,R.id.tv_zysglzm_sqkjlx,R.id.tv_zysglzm_yskcpmc})
	public void onBtnClick(View v) {
		// Dispatches every click registered in the annotation above by view id.
		switch (v.getId()) {
		case R.id.btn_wcjyhdqksb:// 申请提交

			// The remote check result gates submission before any input is validated.
			if (valid) {
				if (validateInput()) {
					// The operator name is checked only after validateInput passes, so its toast
					// shows only once every other field is filled.
					if (bsrxmEdit.getText().toString().isEmpty()) {
						toast("请填写经办人");
						break;
					}
					// buildFormXml can throw ParseException; any exception here is printed and the
					// PDF page is not opened.
					try {
						Bundle bundle = new Bundle();
						bundle.putString("sxid", processId);
						bundle.putString("sxbt", "资源税管理证明申请表");
						bundle.putString("slswsx_dm", "SLSXA051013001");
						bundle.putString("lcswsx_dm", "LCSXA051013001");
						bundle.putString("dzbzdszlDm","BDA0510051");
						bundle.putString("sqrq",sqrqText.getText().toString());
						// Display XML for the PDF page; the next line holds the payload that is
						// saved, built separately.
						bundle.putString("ysqpdf",buildFormXml());
						bundle.putString("saveysqxx",buildSubmitXml());
						bundle.putString("formid","ZYSGLZMSQB2017810001");
						nextFragment(new ZysglzmPDFFragment(),bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				toast("未通过校验，不能提交申请");
			}

			break;
		case R.id.ed_zysglzm_zmyxqq:// 证明有效期起

			pickDate(zmyxqqText);
			break;
		case R.id.ed_zysglzm_zmyxqz:// 证明有效期止
			if (zmyxqqText.getText() != null) {
				pickDate(zmyxqzText);
			} else {
				toast("请首先填写证明有效期起");
			}

			break;
		case R.id.ll_wcjyhdqkaddlwxx://添加购货单位信息
			// Appends another blank purchaser row; the adapter shows it as the next numbered
			// block.
			WcjydhqkLwhwBean bean = new WcjydhqkLwhwBean("", "", "", "", "", "", "", "", "");
			lwhwList.add(bean);
			refreshLwhwList();
			break;
			//申请开具类型
		case R.id.tv_zysglzm_sqkjlx:
				showKjlxDialog();
			break;
			//应税矿产品名称选择
		case R.id.tv_zysglzm_yskcpmc:
			// zspmNames is filled only at the end of the remote chain, so until then the picker
			// cannot open.
			if(zspmNames.size()>0){
				showZspmDialog();
			}else{
				toast("暂未获取到矿产品目");
			}
			break;
		default:
			break;
		}
	}

	/* 应税矿产品名称对话框 */
	protected void showZspmDialog() {
		// Opens the product picker. On selection it records the product code, copies the matching
		// vouchers into selectedJnskList, refreshes the voucher list, and sets the unit tax and
		// quantity unit.
		dmDialog = new DmDialog(mActivity,"应税矿产品名称",zspmNames,new DmDialog.OnListeners() {
			@Override
			public void onSelect(String result) {
				yskcpmcText.setText(result);

				selectedJnskList.clear();

				// Matches the picked label against dictionary names with spaces removed; if
				// several match, the last one's code is kept and stored as the label's tag, which
				// the submit XML reads.
				String name = result;//应税矿产品名称
				for(int i=0;i<zspmList.size();i++){
					if(zspmList.get(i).getZspmNr().replace(" ","").equals(name)){
						selectedZspmDm=zspmList.get(i).getZspmDm();
						yskcpmcText.setTag(selectedZspmDm);
					}
				}
				// Every jnskSource index gets a false flag; vouchers whose code, with spaces
				// removed, equals the picked code are copied as new beans so adapter edits do not
				// touch jnskSource.
				for(int i=0;i<jnskSource.size();i++){
					map.put(i,false);
					if(jnskSource.get(i).getZspmDm2().replace(" ","").equals(selectedZspmDm)){
						String kjje = jnskSource.get(i).getKjje();//开具金额
						String ynse = jnskSource.get(i).getSl1();//税率
						double je = Double.parseDouble(kjje);
						double sl = Double.parseDouble(ynse);
						ZysglzmBean curbean = new ZysglzmBean();
						curbean.setZspmDm(jnskSource.get(i).getZspmDm2());
						curbean.setKjje(jnskSource.get(i).getKjje());
						curbean.setPzzlDm(jnskSource.get(i).getPzzlDm());
						curbean.setWspzzg(jnskSource.get(i).getWspzzg());
						curbean.setWspzhm(jnskSource.get(i).getWspzhm());
						curbean.setSl1(jnskSource.get(i).getSl1());
						curbean.setSjje(jnskSource.get(i).getSjje());
						curbean.setSkssqq(jnskSource.get(i).getSkssqq());
						curbean.setSkssqz(jnskSource.get(i).getSkssqz());
						curbean.setYnse(jnskSource.get(i).getYnse());
						curbean.setKssl(jnskSource.get(i).getKssl());
						selectedJnskList.add(curbean);
					}
				}
				dmDialog.dismiss();
				refreshJnskList();

				//单位税额
				BigDecimal b = new BigDecimal(selectedJnskList.get(0).getSl1());
				dwseText.setText(b.toPlainString());
				//课税数量单位
				if (selectedZspmDm.equals("101070410")||selectedZspmDm.equals("101070411")||selectedZspmDm.equals("101070429")){
					kssldwText.setText("克拉");
				} else if (selectedZspmDm.equals("101073111")){
					kssldwText.setText("立方米（方）");
				} else if (selectedZspmDm.equals("101079901")||selectedZspmDm.equals("101079900")||
						selectedZspmDm.equals("101079902")){
					kssldwText.setText("");
				}else{
					kssldwText.setText("吨");
				}
			}
		});
		dmDialog.show();
	}

	/**
	 * 输入校验
	 */
	private Boolean validateInput() {
		// Only the exact value 乙种 takes this branch; any other kjlx, including 甲种, is validated as
		// purchaser rows.
		if (kjlx.equals("乙种")) {
			if (sqkjfsEdit.getText().toString().isEmpty()) {
				toast("请填写申请开具份数");
				return false;
			}
			if (yskcpmcText.getText().toString().isEmpty()) {
				toast("请填写应税矿产品名称");
				return false;
			}
			if (ghdwmcEdit.getText().toString().isEmpty()) {
				toast("请填写购货单位名称");
				return false;
			}
			if (zmyxqqText.getText().toString().isEmpty()) {
				toast("请填写证明有效期起");
				return false;
			}
			if (zmyxqzText.getText().toString().isEmpty()) {
				toast("请填写证明有效期止");
				return false;
			}
			Date rxqq = DateUtils.parseDate(zmyxqqText.getText().toString());
			Date rxqz = DateUtils.parseDate(zmyxqzText.getText().toString());
			// before() lets equal dates pass, so a certificate that starts and ends on the same
			// day is accepted.
			if (rxqz.before(rxqq)) {
				toast("证明有效期止需大于证明有效期起");
				return false;
			}
			// Checks every voucher in selectedJnskList, whether or not its row is flagged.
			for (ZysglzmBean kjje : selectedJnskList) {
				if (kjje.getKjje().isEmpty()){
					toast("开具金额不能为空");
					return false;
				}
			}
		}else{
			if (sqkjfsEdit.getText().toString().isEmpty()) {
				toast("请填写申请开具份数");
				return false;
			}
			if (sdqzmEdit.getText().toString().isEmpty()) {
				toast("请填写市（地区、州、盟）");
				return false;
			}
			if (xqqEdit.getText().toString().isEmpty()) {
				toast("请填写县（旗、区）");
				return false;
			}
			// Each purchaser row keeps its name in Lwhwmc, its start date in Fpdm and its end date
			// in Fpfs; WcjyhdqkLwhwAdapter writes them there.
			for(WcjydhqkLwhwBean wsbean:lwhwList){
				if( wsbean.getLwhwmc().isEmpty()) {
					toast("购货单位名称为空");
					return false;
				}
				if( wsbean.getFpdm().isEmpty()) {
				    toast("证明有效期起为空");
					return false;
				}
				if( wsbean.getFpfs().isEmpty()) {
					toast("证明有效期止为空");
					return false;
				}
				Date rxqq = DateUtils.parseDate(wsbean.getFpdm().toString());
				Date rxqz = DateUtils.parseDate(wsbean.getFpfs().toString());
				if (rxqz.before(rxqq)) {
					toast("证明有效期止需大于证明有效期起");
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The title is set on every visibility change, both when hiding and when showing.
		setTitle("资源税管理证明");
		super.onHiddenChanged(hidden);
	}

	private void initHeader() {
		// The server date arrives asynchronously; submit and both XML builders read it from
		// sqrqText, so it must have arrived by then.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String time) {
				sqrqText.setText(time);
			}
		});
		// Because initFlag is always "0", every view creation generates a new processId.
		if (initFlag.equals("0")) {
			processId = PbUtils.generateUuid();

			if (nsrdjxx != null) {
				nsrmcText.setText(nsrdjxx.getNsrmc());
				nsrsbhText.setText(nsrdjxx.getNsrsbh());
			}
		}
	}

	/**
	 * 初始化完税凭证信息
	 */
	private void loadWspzxx() {
		// Fetches the taxpayer's payment vouchers by djxh. It fills jnskSource and zspmCodes,
		// removes four excluded product codes, then looks up names for the remaining codes.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "SWZJ.HXZG.ZM.QUERYNSRZYSWSXXBYDJXH");
		params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object rtnData) {
						// Closes the progress dialog opened in validateRemoteTax.
						AnimDialogHelper.dismiss();
						wspzxxList.clear();
						// The voucher dictionaries load in parallel with the processing below; the
						// voucher adapter translates codes only after they arrive.
						loadPzDm();
						Map rbMap = (Map) rtnData;
						if (rbMap.get("wspzxxGrid") != null) {
							// Rows are read from the "qyjtjcyGridlb" list inside the grid.
							wspzxxList = JSONUtils.getListValue((Map) rbMap.get("wspzxxGrid"), "qyjtjcyGridlb");

						} else {
							// For 乙种, no grid means no vouchers to certify, so processing stops
							// here. For 甲种 it continues with an empty list, and loadZspmDm then
							// receives an empty set.
							if(kjlx.equals("乙种")){
								toast("当前没有可用于开具资源税管理乙种证明的申报缴款信息，请先向税务机关进行资源税申报缴款");
								return;
							}
						}
						if (wspzxxList.size() > 0) {
							for (int i = 0; i < wspzxxList.size(); i++) {
								// Rows without a usable zspmDm are skipped. Rows that have one
								// must also carry every other key read below, since each value is
								// turned into a string.
								if (wspzxxList.get(i).containsKey("zspmDm")&&!wspzxxList.get(i).get("zspmDm").toString().isEmpty()){
									zspmCodes.add(wspzxxList.get(i).get("zspmDm").toString());

									currentJnsk = new ZysglzmBean();
									currentJnsk.setZspmDm(wspzxxList.get(i).get("zspmDm").toString());//征收品目代码
									currentJnsk.setKjje(wspzxxList.get(i).get("kjje").toString());//开具金额
									currentJnsk.setPzzlDm(wspzxxList.get(i).get("pzzlDm").toString());//凭证种类代码
									currentJnsk.setWspzzg(wspzxxList.get(i).get("wspzzg").toString());//完税凭证字轨
									currentJnsk.setWspzhm(wspzxxList.get(i).get("wspzhm").toString());//完税凭证号码
									currentJnsk.setSl1(wspzxxList.get(i).get("sl1").toString());//税率1
									currentJnsk.setSjje(wspzxxList.get(i).get("sjje").toString());//实缴金额
									currentJnsk.setSkssqq(wspzxxList.get(i).get("skssqq").toString());//税款所属期起
									currentJnsk.setSkssqz(wspzxxList.get(i).get("skssqz").toString());//税款所属期止
									currentJnsk.setYnse(wspzxxList.get(i).get("ynse").toString());//应纳税额
									currentJnsk.setKssl(wspzxxList.get(i).get("kssl").toString());//课税数量
									jnskSource.add(currentJnsk);
								}
							}
						}

						// The size is taken before iterating because removals shrink the set; for
						// example, five codes with one excluded give five next() calls, one
						// remove() and four remaining codes.
						int size = zspmCodes.size();

						Iterator<String> iterator = zspmCodes.iterator();

						/* 排除以下征收品目代码 */
						for (int i=0;i<size;i++){
							String bianma = iterator.next();
							if ("101070100".equals(bianma) ||"101070200".equals(bianma)||"101070303".equals(bianma)||"101070304".equals(bianma)){
								iterator.remove();
							}
						}
						// The filtered codes drive the product picker; if all of them are
						// excluded, nothing is queried.
						loadZspmDm(zspmCodes);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String errorMsg) {
						// Extracts result.error.message from the error JSON and drops its last
						// character before showing it; for example "abc." shows as "abc".
						super.handleError(error, errorMsg);
						Map<String, Object> maps = JSONUtils.parseMap(errorMsg);
						Map rst = (Map) maps.get("result");
						Map errorMap = (Map) rst.get("error");
						String msg = errorMap.get("message").toString();
						AnimDialogHelper.alertErrorMessage(mActivity, msg.substring(0, msg.length() - 1));
					}
				});
	}

	/**
	 * 加载征收品目代码对应的名称
	 * @param set
	 */
	private void loadZspmDm(Set<String> set) {
		// Does nothing for a null or empty set, so zspmNames stays empty and the picker keeps
		// showing its toast.
		if (set!=null&&set.size()>0){
			List<String> mDmList = new ArrayList<String>();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()){
				mDmList.add(iterator.next());
			}
			// Asks the dictionary for the given zspm_dm codes in dm_gy_zspm; the response arrives
			// as a list of entries keyed by "dname".
			DMUtils.queryDictWithParamListener(mActivity, "zspm_dm","dm_gy_zspm", mDmList, new DMUtils.OnDmFinishListener() {
				@Override
				public void onFinish(Map<String, Object> obj) {
					Map<String, Object> json = JSONUtils.parseMap(JSONUtils.toJson(obj));
					List<Object> list = (List<Object>) json.get("value");
					List<Map<String, Object>> zzsmList = new ArrayList<>();
					List<Map<String, Object>> zspmdmList = new ArrayList<>();
					List<Map<String, Object>> jsList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = (Map<String, Object>) list.get(i);
						String dmName = map.get("dname").toString();
						List<Map<String,Object>> data = (List<Map<String, Object>>) map.get("data");
						if (dmName.equals("dm_gy_zsxm")) { /* 征收项目 */
							List<Map<String, Object>> zhcxAllList = new ArrayList<>();
							for(int j=0;j<data.size();j++){
								Map<String, Object> mapData = data.get(j);
								Map<String, Object> scItemMap = new HashMap<String, Object>();
								scItemMap.put("text", mapData.get("text").toString());
								scItemMap.put("code", mapData.get("code").toString());
								zhcxAllList.add(scItemMap);
							}
						} else if (dmName.equals("dm_gy_zspm")) {  /* 征收品目 */
							// Reassigned for each dm_gy_zspm entry, so if the response carries
							// several, only the last one's rows are kept.
							zspmdmList  = new ArrayList<>();
							for(int j=0;j<data.size();j++){
								Map<String, Object> mapData = data.get(j);
								Map<String, Object> scItemMap = new HashMap<String, Object>();
								scItemMap.put("text", mapData.get("text").toString());
								scItemMap.put("code", mapData.get("code").toString());
								zspmdmList.add(scItemMap);
							}
						} else if (dmName.equals("dm_gy_sbfs")) {  /* 申报方式 */
							List<String> sbfsAllList = new ArrayList<>();
							for(int j=0;j<data.size();j++){
								sbfsAllList.add(data.get(j).get("text").toString());
							}
						} else if (dmName.equals("dm_gy_dzbzdszl")) { /* 电子报表 */
							List<String> dzbbAllList = new ArrayList<>();
							for(int j=0;j<data.size();j++){
								dzbbAllList.add(data.get(j).get("text").toString());
							}
						} else if (dmName.equals("dm_gy_zszm")) { /* 征收子目 */
							List<Map<String, Object>> zzsmAllList = new ArrayList<>();
							for(int j=0;j<data.size();j++){
								Map<String, Object> mapData = data.get(j);
								Map<String, Object> scItemMap = new HashMap<String, Object>();
								scItemMap.put("text", mapData.get("text").toString());
								scItemMap.put("code", mapData.get("code").toString());
								zzsmAllList.add(scItemMap);
							}
						}
					}
					// Builds one zspmBean and one picker label for each product row returned.
					zspmList = new ArrayList<zspmBean>();
					//应税矿产品名称选择列表
					for (int i = 0; i < zspmdmList.size(); i++) {
						zspmBean bean = new zspmBean();
						bean.setZspmDm(zspmdmList.get(i).get("code").toString());
						bean.setZspmNr(zspmdmList.get(i).get("text").toString());
						zspmList.add(bean);
						zspmNames.add(zspmdmList.get(i).get("text").toString());
					}
				}

				@Override
				public void onFail(RemoteServiceInvokeError error, String errorMsg) {
					// On failure the dialog is closed and the picker keeps whatever labels it had.
					AnimDialogHelper.dismiss();
				}
			});
		}

	}

	/**
	 * Builds the display XML for the PDF page. It branches on the type text shown on screen, while
	 * buildSubmitXml branches on the kjlx field.
	 */
	private String buildFormXml() throws ParseException {
		StringBuffer xmlBuf = new StringBuffer();
		if (sqkjlxText.getText().equals("甲种")) {
			// form
			xmlBuf.append("<form>");
			xmlBuf.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>"); // 纳税人识别号
			xmlBuf.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>"); // 纳税人名称
			// User-typed text is HTML-encoded so characters such as & and < cannot break the form
			// XML.
			xmlBuf.append("<jbr>" + xmlText(bsrxmEdit.getText()) + "</jbr>"); // 经办人
			xmlBuf.append("<sqrq>" + sqrqText.getText().toString() + "</sqrq>");
			xmlBuf.append("<sqkjlx>甲种</sqkjlx>"); // 申请开具类型：甲种
			xmlBuf.append("<sqkjfs>" + xmlText(sqkjfsEdit.getText()) + "</sqkjfs>"); // 申请开具份数
			xmlBuf.append("<sdqzm>"+xmlText(sdqzmEdit.getText())+"</sdqzm>"); //市
			xmlBuf.append("<xqq>"+xmlText(xqqEdit.getText())+"</xqq>"); // 县
			xmlBuf.append("</form>");

			// grid
			xmlBuf.append("<grid>");
			// i is incremented before the tags are written, so the first row produces ghdwmc1,
			// zmyxqq1 and zmyxqz1.
			for(int i=0;i<lwhwList.size();){
				WcjydhqkLwhwBean curBean = lwhwList.get(i);
				i++;
				xmlBuf.append("<gridlb>");
				xmlBuf.append("<ghdwmc"+i+">"+xmlText(curBean.getLwhwmc())+"</ghdwmc"+i+">");//购货单位名称
				xmlBuf.append("<zmyxqq"+i+">"+xmlText(curBean.getFpdm())+"</zmyxqq"+i+">");//证明有效期起
				xmlBuf.append("<zmyxqz"+i+">"+xmlText(curBean.getFpfs())+"</zmyxqz"+i+">");//证明有效期止
				xmlBuf.append("</gridlb>");
			}
			xmlBuf.append("</grid>");
		}else{
			// form
			xmlBuf.append("<form>");
			xmlBuf.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>"); // 纳税人识别号
			xmlBuf.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>"); // 纳税人名称
			xmlBuf.append("<jbr>" + xmlText(bsrxmEdit.getText()) + "</jbr>"); // 经办人
			xmlBuf.append("<sqrq>" + sqrqText.getText().toString() + "</sqrq>");
			xmlBuf.append("<sqkjlx>乙种</sqkjlx>"); // 申请开具类型：乙种
			xmlBuf.append("<sqkjfs>" + xmlText(sqkjfsEdit.getText()) + "</sqkjfs>"); // 申请开具份数
			xmlBuf.append("<yskcpmc>" + yskcpmcText.getText() + "</yskcpmc>"); // 应税矿产品名称
			xmlBuf.append("<yskcpsl>" + yskcpslText.getText() + "</yskcpsl>"); // 应税矿产品数量
			xmlBuf.append("<wspz>" + wspzText.getText() + "</wspz>"); // 完税证
			xmlBuf.append("<kssldw>"+kssldwText.getText()+"</kssldw>"); // 课税数量单位
			xmlBuf.append("<dwse>"+dwseText.getText()+"</dwse>"); // 单位税额
			xmlBuf.append("<ynzyse>"+ynzyseText.getText()+"</ynzyse>"); //应纳资源税额
			xmlBuf.append("<ghdwmc1>" + xmlText(ghdwmcEdit.getText()) + "</ghdwmc1>"); // 购货单位名称
			xmlBuf.append("<zmyxqq1>" + xmlText(zmyxqqText.getText()) + "</zmyxqq1>"); // 证明有效期起
			xmlBuf.append("<zmyxqz1>" + xmlText(zmyxqzText.getText()) + "</zmyxqz1>"); // 证明有效期止
			xmlBuf.append("</form>");
			// grid
			xmlBuf.append("<grid>");
			// Only rows flagged true are written. Tag numbers keep the list position plus one, so
			// flags on rows 0 and 2 give wspzzl1 and wspzzl3.
			for(int i=0;i<selectedJnskList.size();i++){
				if (map.get(i)){
					ZysglzmBean curBean = selectedJnskList.get(i);
					xmlBuf.append("<gridlb>");
					xmlBuf.append("<wspzzl"+(i+1)+">"+curBean.getPzzlDm()+"</wspzzl"+(i+1)+">");//完税凭证种类
					xmlBuf.append("<wspzzg"+(i+1)+">"+curBean.getWspzzg()+"</wspzzg"+(i+1)+">");//完税凭证字轨
					xmlBuf.append("<wspzhm"+(i+1)+">"+curBean.getWspzhm()+"</wspzhm"+(i+1)+">");//完税凭证号码
					// Keeps the first ten characters of each tax period, so both values must be at
					// least ten characters long.
					xmlBuf.append("<skssqq"+(i+1)+">"+curBean.getSkssqq().substring(0,10)+"</skssqq"+(i+1)+">");//税款所属期起
					xmlBuf.append("<skssqz"+(i+1)+">"+curBean.getSkssqz().substring(0,10)+"</skssqz"+(i+1)+">");//税款所属期止
					xmlBuf.append("<sjje"+(i+1)+">"+curBean.getSjje()+"</sjje"+(i+1)+">");//实缴金额
					xmlBuf.append("<kjje"+(i+1)+">"+curBean.getKjje()+"</kjje"+(i+1)+">");//开具金额
					xmlBuf.append("</gridlb>");
				}
			}
			xmlBuf.append("</grid>");
		}
		return xmlBuf.toString();
	}
	/**
	 * Builds the saved payload: a plain outer record plus a <request> element holding an inner
	 * taxML document written with &lt; and &gt; entities, so the inner markup travels as text.
	 * Slashes in the server date are turned into hyphens, for example "a/b/c" becomes "a-b-c".
	 */
	private String buildSubmitXml(){
		if (kjlx.equals("甲种")) {
			// The 甲种 inner document takes its purchaser grid from buildGhdwXml and has an empty
			// voucher grid.
			return  "<DzswjYspSxVO>\n" +
					"        <xgrq></xgrq>\n" +
					"        <lrrDm>00000000APP</lrrDm>\n" +
					"        <yshryDm></yshryDm>\n" +
					"        <dzbzdszlDm>BDA0510051</dzbzdszlDm>\n" +
					"        <xtbm>DZSWJAPP</xtbm>\n" +
					"        <ywyDm>A01</ywyDm>\n" +
					"        <lrrq>" + sqrqText.getText().toString().replaceAll("/", "-") + "</lrrq>" +
					"        <yshsj></yshsj>" +
					"        <djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
					"        <sxblztDm></sxblztDm>" +
					"        <ysbtghzzlDm></ysbtghzzlDm>" +
					"        <zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
					"        <nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
					"        <lcslid>" + processId + "</lcslid>\n" +
					"        <slswsxDm>SLSXA051013001</slswsxDm>\n" +
					"        <sqlsh></sqlsh>\n" +
					"        <filename>" + processId + ".zip</filename>\n" +
					"        <sxbt>资源税管理证明申请</sxbt>\n" +
					"        <slyj></slyj>\n" +
					"        <spjg></spjg>\n" +
					"        <xgrDm></xgrDm>\n" +
					"        <cxbz></cxbz>\n" +
					"        <lcswsxDm>LCSXA051013001</lcswsxDm>\n" +
					"        <xzqhszDm></xzqhszDm>\n" +
					"        <zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
					"        <sjgsdq></sjgsdq>\n" +
					"        <xybz></xybz>\n" +
					"        <nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
					"        <sxid>" + processId + "</sxid>\n" +
					"        <scsxid></scsxid>\n" +
					"        <url></url>\n" +
					"        <yhid></yhid>\n" +
					"        <wsbjqx></wsbjqx>\n" +
					"        </DzswjYspSxVO>" +
					"                <DzswjYspQtxxVO>" +
					"               <request>" +
					"&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
					"               &lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
					"               &lt;taxML xsi:type=\"HXZGDJ00078Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
					"    &lt;djYsqywslxxbVO&gt;\n" +
					"    &lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;\n" +
					"    &lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;\n" +
					"    &lt;slswsxDm&gt;SLSXB051013001&lt;/slswsxDm&gt;\n" +
					"    &lt;slrDm&gt;&lt;/slrDm&gt;\n" +
					"    &lt;slswjgDm&gt;&lt;/slswjgDm&gt;\n" +
					"    &lt;sqrq&gt;" + sqrqText.getText().toString().replaceAll("/", "-") + "&lt;/sqrq&gt;\n" +
					"    &lt;/djYsqywslxxbVO&gt;\n" +
					"    &lt;ghdwxxGrid&gt;\n" +
					buildGhdwXml()+
					"    &lt;/ghdwxxGrid&gt;\n" +
					"    &lt;wspzxxGrid/&gt;\n" +
					" &lt;/taxML&gt; " +
					"</request>" +
					"</DzswjYspQtxxVO>";
		} else {
			// Every other type uses buildTailXml for the purchaser, voucher and applicant parts of
			// the inner document.
			return  "<DzswjYspSxVO>\n" +
					"        <xgrq></xgrq>\n" +
					"        <lrrDm>00000000APP</lrrDm>\n" +
					"        <yshryDm></yshryDm>\n" +
					"        <dzbzdszlDm>BDA0510051</dzbzdszlDm>\n" +
					"        <xtbm>DZSWJAPP</xtbm>\n" +
					"        <ywyDm>A01</ywyDm>\n" +
					"        <lrrq>" + sqrqText.getText().toString().replaceAll("/", "-") + "</lrrq>" +
					"        <yshsj></yshsj>" +
					"        <djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
					"        <sxblztDm></sxblztDm>" +
					"        <ysbtghzzlDm></ysbtghzzlDm>" +
					"        <zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
					"        <nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
					"        <lcslid>" + processId + "</lcslid>\n" +
					"        <slswsxDm>SLSXA051013001</slswsxDm>\n" +
					"        <sqlsh></sqlsh>\n" +
					"        <filename>" + processId + ".zip</filename>\n" +
					"        <sxbt>资源税管理证明申请</sxbt>\n" +
					"        <slyj></slyj>\n" +
					"        <spjg></spjg>\n" +
					"        <xgrDm></xgrDm>\n" +
					"        <cxbz></cxbz>\n" +
					"        <lcswsxDm>LCSXA051013001</lcswsxDm>\n" +
					"        <xzqhszDm></xzqhszDm>\n" +
					"        <zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
					"        <sjgsdq></sjgsdq>\n" +
					"        <xybz></xybz>\n" +
					"        <nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
					"        <sxid>" + processId + "</sxid>\n" +
					"        <scsxid></scsxid>\n" +
					"        <url></url>\n" +
					"        <yhid></yhid>\n" +
					"        <wsbjqx></wsbjqx>\n" +
					"        </DzswjYspSxVO>" +
					"                <DzswjYspQtxxVO>" +
					"               <request>" +
					"&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
					"               &lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
					"               &lt;taxML xsi:type=\"HXZGDJ00078Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n " +
					buildTailXml()+
					" &lt;/taxML&gt; " +
					"</request>" +
					"</DzswjYspQtxxVO>";
		}
	}

	/**
	 * Writes one escaped ghdwxxGridlb per purchaser row, repeating the operator, copy count, city,
	 * county and date in each row, with kjzlDm fixed at 01.
	 */
	private String buildGhdwXml() {
		StringBuffer xmlBuf = new StringBuffer();
		for(int i=0;i<lwhwList.size();i++){
			WcjydhqkLwhwBean curBean = lwhwList.get(i);
			xmlBuf.append("&lt;ghdwxxGridlb"+"&gt;");
			// Text in the inner document is encoded twice so it survives both the escaped markup
			// and a later decoding step.
			xmlBuf.append("&lt;ghdwmc"+"&gt;"+nestedXmlText(curBean.getLwhwmc())+"&lt;/ghdwmc"+"&gt;");            //购货单位名称
			xmlBuf.append("&lt;zmyxqxq&gt;"+nestedXmlText(curBean.getFpdm())+"&lt;/zmyxqxq"+"&gt;");             //证明有效期起
			xmlBuf.append("&lt;zmyxqxz&gt;"+nestedXmlText(curBean.getFpfs())+"&lt;/zmyxqxz"+"&gt;");                      //证明有效期止
			xmlBuf.append("&lt;nsrjbr&gt;"+nestedXmlText(bsrxmEdit.getText())+"&lt;/nsrjbr"+"&gt;");                      //纳税人经办人
			xmlBuf.append("&lt;djxh&gt;"+nsrdjxx.getDjxh()+"&lt;/djxh"+"&gt;");                      //登记序号
			xmlBuf.append("&lt;kjfs2&gt;"+nestedXmlText(sqkjfsEdit.getText())+"&lt;/kjfs2"+"&gt;");        //开具份数
			xmlBuf.append("&lt;sqrq&gt;"+sqrqText.getText().toString().replaceAll("/", "-")+"&lt;/sqrq"+"&gt;");        //申请日期
			xmlBuf.append("&lt;xqq&gt;"+nestedXmlText(xqqEdit.getText())+"&lt;/xqq"+"&gt;");        //县（旗、区）
			xmlBuf.append("&lt;sdqzm&gt;"+nestedXmlText(sdqzmEdit.getText())+"&lt;/sdqzm"+"&gt;");        //市（地区、州、盟）
			xmlBuf.append("&lt;kjzlDm&gt;"+"01"+"&lt;/kjzlDm"+"&gt;"); //甲种
			xmlBuf.append("&lt;kssldw/&gt;"); 	//课税数量单位
			xmlBuf.append("&lt;/ghdwxxGridlb"+"&gt;");
		}

		return  xmlBuf.toString();
	}
	/**
	 * Writes a single escaped purchaser row for 乙种 from the form fields, with kjzlDm fixed at 02
	 * and cpsl at 0.0. It then appends the voucher grid and the applicant block.
	 */
	private String buildTailXml(){
		StringBuilder xml = new StringBuilder();
		xml.append("&lt;ghdwxxGrid&gt;\n" +
				"\t&lt;ghdwxxGridlb&gt;\n" +
				"\t\t&lt;cpsl&gt;0.0&lt;/cpsl&gt;\n" +
				"\t\t&lt;zmyxqxz&gt;").append(nestedXmlText(zmyxqzText.getText())).append("&lt;/zmyxqxz&gt; 证明有效期止\n" +
				"\t\t&lt;lcslid/&gt; 流程实例id\n" +
				"\t\t&lt;kssldw/&gt; 课税数量单位\n" +
				"\t\t&lt;nsrjbr&gt;").append(nestedXmlText(bsrxmEdit.getText())).append("&lt;/nsrjbr&gt; 经办人\n" +
				"\t\t&lt;djxh&gt;").append(nsrdjxx.getDjxh()).append("&lt;/djxh&gt; 登记序号\n" +
				"\t\t&lt;ghdwmc&gt;").append(nestedXmlText(ghdwmcEdit.getText())).append("&lt;/ghdwmc&gt; 购货单位名称\n" +
				"\t\t&lt;kjfs2&gt;").append(nestedXmlText(sqkjfsEdit.getText())).append("&lt;/kjfs2&gt; 开具份数\n" +
				"\t\t&lt;sdqzm/&gt; 市（地区、州、盟）\n" +
				"\t\t&lt;ynse&gt;").append(ynzyseText.getText().equals("")?"0.00":ynzyseText.getText()).append("&lt;/ynse&gt; 应纳资源税额\n" +
				"\t\t&lt;sqrq&gt;").append(sqrqText.getText().toString().replaceAll("/", "-")).append("&lt;/sqrq&gt; 申请日期\n" +
				"\t\t&lt;kjzlDm&gt;02&lt;/kjzlDm&gt; 开具种类代码\n" +
				"\t\t&lt;zmyxqxq&gt;").append(nestedXmlText(zmyxqqText.getText())).append("&lt;/zmyxqxq&gt; 证明有效期起\n" +
				"\t\t&lt;xqq/&gt; 县（旗、区）\n" +
				"\t\t&lt;wsbz&gt;Y&lt;/wsbz&gt; 完税标志\n" +
				"\t\t&lt;sjgsdq&gt;").append(nsrdjxx.getZgswjDm()).append("&lt;/sjgsdq&gt; 数据归属地区 取主管税务机关\n" +
				"\t\t&lt;wszg/&gt; 完税字轨\n" +
				"\t\t&lt;yscpmc&gt;").append(yskcpmcText.getTag()).append("&lt;/yscpmc&gt; 应税矿产品征收品目代码\n" +
				"\t\t&lt;dwse&gt;").append(dwseText.getText()).append("&lt;/dwse&gt; 单位税额\n" +
				"\t&lt;/ghdwxxGridlb&gt;\n" +
				"&lt;/ghdwxxGrid&gt;\n" +
				"&lt;wspzxxGrid&gt;\n");
		//完税凭证信息
		xml.append(buildWspzXml());
		xml.append("&lt;/wspzxxGrid&gt;\n" +
				"&lt;djYsqywslxxbVO&gt;\n" +
				"\t&lt;nsrsbh&gt;").append(nsrdjxx.getNsrsbh()).append("&lt;/nsrsbh&gt; 纳税人识别号\n" +
				"\t&lt;nsrmc&gt;").append(nsrdjxx.getNsrmc()).append("&lt;/nsrmc&gt; 纳税人名称\n" +
				"\t&lt;slswsxDm&gt;SLSXB051013001&lt;/slswsxDm&gt;\n" +
				"\t&lt;slrDm&gt;000000dzswj&lt;/slrDm&gt; 受理人代码\n" +
				"\t&lt;slswjgDm&gt;").append(nsrdjxx.getZgswjDm()).append("&lt;/slswjgDm&gt; 受理税务机关代码 规则？\n" +
				"\t&lt;sqrq&gt;").append(DateUtils.getToday()).append("&lt;/sqrq&gt; 申请日期\n" +
				"&lt;/djYsqywslxxbVO&gt;\n");
		return xml.toString();
	}
	/**
	 * Emits one escaped voucher entry for each bean in selectedJnskList, flagged or not, with the
	 * picked product code and a fixed pzzlDm. wspzzg is whatever the adapter left in the bean,
	 * which may be dictionary text instead of a code.
	 */
	private String buildWspzXml() {
		String ret="";
		for (ZysglzmBean curBean:selectedJnskList){
			ret += "\t&lt;wspzxxGridlb&gt;\n" +
					"\t\t&lt;kjje&gt;"+curBean.getKjje()+"&lt;/kjje&gt; 开具金额\n" +
					"\t\t&lt;skssqq&gt;"+curBean.getSkssqq()+"&lt;/skssqq&gt; 税款所属期起\n" +
					"\t\t&lt;sjje&gt;"+curBean.getSjje()+"&lt;/sjje&gt; 实缴金额\n" +
					"\t\t&lt;wspzhm&gt;"+curBean.getWspzhm()+"&lt;/wspzhm&gt; 完税凭证号码\n" +
					"\t\t&lt;zspmDm&gt;"+yskcpmcText.getTag()+"&lt;/zspmDm&gt; 征收品目代码\n" +
					"\t\t&lt;skssqz&gt;"+curBean.getSkssqz()+"&lt;/skssqz&gt; 税款所属期止\n" +
					"\t\t&lt;pzzlDm&gt;"+"000001011"+"&lt;/pzzlDm&gt; 凭证种类代码\n" +
					"\t\t&lt;wspzzg&gt;"+curBean.getWspzzg()+"&lt;/wspzzg&gt; 完税凭证字轨\n" +
					"\t&lt;/wspzxxGridlb&gt;\n";
		}
		return ret;
	}

	/**
	 * Escapes markup characters with TextUtils.htmlEncode; for example "A&B" becomes "A&amp;B".
	 */
	private static String xmlText(CharSequence text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	private static String nestedXmlText(CharSequence text) {
		// Encodes twice for text that ends up inside the escaped inner document; for example "&"
		// becomes "&amp;amp;".
		return xmlText(xmlText(text));
	}

	/**
	 * Creates the adapter once over lwhwList and only notifies it afterwards, which works because
	 * lwhwList is never reassigned.
	 */
	private void refreshLwhwList() {
		if (lwhwList.size() > 0) {
			lwhwListView.setVisibility(View.VISIBLE);
			if (lwhwAdapter == null) {
				lwhwAdapter = new WcjyhdqkLwhwAdapter(lwhwList);
				lwhwListView.setAdapter(lwhwAdapter);
			} else {
				lwhwAdapter.notifyDataSetChanged();
			}
		} else {
			lwhwListView.setVisibility(View.GONE);
		}
	}
/* 申请开具类型 */
	private void showKjlxDialog() {
		// This local list shadows the kjlx field. A choice here changes the layout and sqkjlxText
		// but not the field, so validateInput and buildSubmitXml still follow the type passed in
		// the arguments.
		List<String> kjlx = new ArrayList<String>();
		kjlx.add("甲种");
		kjlx.add("乙种");
		dmDialog = new DmDialog(mActivity,"申请开具类型",kjlx, new DmDialog.OnListeners() {
			@Override
			public void onSelect(String result) {
				dmDialog.dismiss();
				sqkjlxText.setText(result);
				if (result.equals("甲种")) {
					yskcpmcLayout.setVisibility(View.GONE);
					yskcpslLayout.setVisibility(View.GONE);
					wsbzLayout.setVisibility(View.GONE);
					ghdwxxLayout.setVisibility(View.GONE);
					addLwhwLayout.setVisibility(View.VISIBLE);
					sdqzmLayout.setVisibility(View.VISIBLE);
					xqqLayout.setVisibility(View.VISIBLE);
					
					// Switching to 甲种 discards any entered purchaser rows and starts again from
					// one blank row.
					lwhwList.clear();
					WcjydhqkLwhwBean bean = new WcjydhqkLwhwBean("", "", "", "", "", "", "", "", "");
					lwhwList.add(bean);
					refreshLwhwList();
				} else {
					lwhwList.clear();
					lwhwListView.setVisibility(View.GONE);
					sdqzmLayout.setVisibility(View.GONE);
					xqqLayout.setVisibility(View.GONE);
					addLwhwLayout.setVisibility(View.GONE);
					yskcpmcLayout.setVisibility(View.VISIBLE);
					yskcpslLayout.setVisibility(View.VISIBLE);
					wsbzLayout.setVisibility(View.VISIBLE);
					ghdwxxLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		dmDialog.show();
	}

	private void loadPzDm() {
		// Both dictionaries are requested in one call; results are appended, so each call adds
		// more rows to the lists.
		DMUtils.queryDictsByNames(mActivity, new String[] { "dm_pz_pzzl" ,"CS_PZ_PZZGB"}, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object result) {
				Map<String, Object> data = (Map<String, Object>) result;
				pzzlList.addAll(DMUtils.getDictList(data, "dm_pz_pzzl"));
				pzzgbList.addAll(DMUtils.getDictList(data,"CS_PZ_PZZGB"));
			}
		});
	}

	private void pickDate(final TextView tvDate) {
		// The picker writes the chosen date straight into the given TextView.
		DateUtils.showDatePicker(mActivity, null, tvDate);
	}
	/**
	 * The voucher list and its ksxx heading are shown or hidden together, depending on whether any
	 * voucher matched.
	 */
	private void refreshJnskList() {
		if (selectedJnskList.size() > 0) {
			jnskListView.setVisibility(View.VISIBLE);
			ksxxLayout.setVisibility(View.VISIBLE);
			if (jnskAdapter == null) {
				jnskAdapter = new WcjyhdJnskAdapter(selectedJnskList);
				jnskListView.setAdapter(jnskAdapter);
			} else {
				jnskAdapter.notifyDataSetChanged();
			}
		} else {
			jnskListView.setVisibility(View.GONE);
			ksxxLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * One voucher's values, kept as the strings the service returned; getZspmDm2 is the getter for
	 * zspmDm.
	 */
	private class ZysglzmBean {
		///征收品目代码
		private String zspmDm;
		//凭证种类代码
		private String pzzlDm;
		//完税凭证字轨
		private  String wspzzg;
		//完税凭证号码
		private  String wspzhm;
		//对应字典项代码
		private String pzzlCode;
		//税率
		private  String sl1;
		//税款所属期起
		private  String skssqq;
		//税款所属期止
		private  String skssqz;
		//实缴金额
		private  String sjje;
		//开具金额
		private  String kjje;
		//应纳税额
		private  String ynse;
		//课税数量
		private  String kssl;


		public void setPzzlCode(String pzzlCode) {
			this.pzzlCode = pzzlCode;
		}

		public String getZspmDm2() {
			return zspmDm;
		}

		public void setZspmDm(String zspmDm) {
			this.zspmDm = zspmDm;
		}

		public String getPzzlDm() {
			return pzzlDm;
		}

		public void setPzzlDm(String pzzlDm) {
			this.pzzlDm = pzzlDm;
		}

		public String getWspzzg() {
			return wspzzg;
		}

		public void setWspzzg(String wspzzg) {
			this.wspzzg = wspzzg;
		}

		public String getWspzhm() {
			return wspzhm;
		}

		public void setWspzhm(String wspzhm) {
			this.wspzhm = wspzhm;
		}

		public String getSl1() {
			return sl1;
		}

		public void setSl1(String sl1) {
			this.sl1 = sl1;
		}

		public String getKssl() {
			return kssl;
		}

		public void setKssl(String kssl) {
			this.kssl = kssl;
		}

		public String getSkssqq() {
			return skssqq;
		}

		public void setSkssqq(String skssqq) {
			this.skssqq = skssqq;
		}

		public String getSkssqz() {
			return skssqz;
		}

		public void setSkssqz(String skssqz) {
			this.skssqz = skssqz;
		}

		public String getSjje() {
			return sjje;
		}

		public void setSjje(String sjje) {
			this.sjje = sjje;
		}

		public String getKjje() {
			return kjje;
		}

		public void setKjje(String kjje) {
			this.kjje = kjje;
		}

		public String getYnse() {
			return ynse;
		}

		public void setYnse(String ynse) {
			this.ynse = ynse;
		}
	}

	/**
	 * 完税凭证信息
	 */
	class WcjyhdJnskAdapter extends BaseAdapter {
		/**
		 * Same list object as selectedJnskList, so edits made here are what validateInput and the
		 * XML builders read.
		 */
		List<ZysglzmBean> items;

		public WcjyhdJnskAdapter(List<ZysglzmBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int i) {
			return this.items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Builds one voucher row: amount editing limited by the paid amount, code-to-text
		 * translation, a link to the detail page, tap-to-select with recomputed totals, and a
		 * checkbox showing the flag.
		 */
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// A fresh view is inflated each time, so listeners never pile up on a reused row.
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_zysglzm_wspzxx, null);

			final TextView wspzhmText = (TextView) view.findViewById(R.id.ed_wcjyhdsb_wspzhm);//完税凭证号码
			final EditText kjjeEdit = (EditText) view.findViewById(R.id.ed_zysglzm_kjje);//开具金额
			final TextView jnskTitleView = (TextView) view.findViewById(R.id.tv_wcjyhdsb_jnsk_title);
			final TextView modifyView = (TextView) view.findViewById(R.id.ib_wcjyhdsb_jnsk_delete);

			final CheckBox selectedBox = (CheckBox) view.findViewById(R.id.box_clxsyhjmxx);
			final ZysglzmBean bean = items.get(i);//显示项目


			// The watcher is attached before setText below, so filling in the stored amount also
			// runs it.
			kjjeEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					Double kjje = Double.valueOf(editable.toString());
					Double sjje = Double.valueOf(bean.getSjje().toString());
					// Accepts only amounts not above the paid amount; for example, with sjje 100
					// an input of 80 is stored, while 120 shows a toast and the bean keeps its
					// previous value.
					if (kjje <= sjje) {
						items.get(i).setKjje(editable.toString());
					}else{
						toast("开具金额不能大于本条完税信息中的实缴金额");
					}
				}
			});
			jnskTitleView.setText("完税凭证信息" + (i + 1));

			wspzhmText.setText(bean.getWspzhm());
			kjjeEdit.setText(bean.getKjje());
			//凭证种类转文字
			for(int j=0;j<pzzlList.size();j++){
				if (pzzlList.get(j).get("code").toString().replace(" ","").equals(bean.getPzzlDm())){
					bean.setPzzlDm(pzzlList.get(j).get("text").toString());
					bean.setPzzlCode(pzzlList.get(j).get("code").toString());
				}
			}
			//完税凭证字轨转中文
			for(int j=0;j<pzzgbList.size();j++){
				if (pzzgbList.get(j).get("code").toString().replace(" ","").equals(bean.getWspzzg())){
					bean.setWspzzg(pzzgbList.get(j).get("text").toString());
					bean.setPzzlCode(pzzgbList.get(j).get("code").toString());
				}
			}

			// Passes the bean's current values, which may already be translated, to the detail
			// page.
			modifyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					/* 跳转完税凭证信息详情页 */
					try {
						Bundle bundle = new Bundle();
						/* 凭证种类代码 */
						bundle.putString("pzzldm",items.get(i).getPzzlDm());
						bundle.putString("wspzzg",items.get(i).getWspzzg());
						bundle.putString("wspzhm",items.get(i).getWspzhm());
						bundle.putString("skssqq",items.get(i).getSkssqq());
						bundle.putString("skssqz",items.get(i).getSkssqz());
						bundle.putString("sjje",items.get(i).getSjje());
						bundle.putString("kjje",items.get(i).getKjje());
						bundle.putString("title",jnskTitleView.getText().toString());
						nextFragment(new ZysglzmWspzxxXqFragment(), bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Tapping the row toggles its flag, then recomputes both totals over all flagged rows.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(map.get(i)){
						map.put(i, false);
					}else{
						map.put(i,true);
					}

					/* 应纳资源税额计算 和 应税矿产品数量计算*/
					DecimalFormat df = new DecimalFormat("0");
					double yysl = 0;//应纳资源税额合计
					double ynzy = 0;//应税矿产品数量合计
					for(int j=0;j<items.size();j++){
						if(map.get(j)){
							String kjje = items.get(j).getKjje();
							String ynse = items.get(j).getSl1();;
							double je = Double.parseDouble(kjje);
							double sl = Double.parseDouble(ynse);
							double ys = je/sl;
							yysl += je;
							ynzy += ys;
						}
					}
					ynzyseText.setText(df.format(yysl));
					yskcpslText.setText(df.format(ynzy));
					WcjyhdJnskAdapter.this.notifyDataSetChanged();

				}
			});
			// The checkbox only mirrors the flag; selection is driven by the row tap above.
			if(map.get(i)){
				selectedBox.setChecked(true);
			}else{
				selectedBox.setChecked(false);
			}
			return view;
		}
	}

	/**
	 * 购货单位信息
	 */
	class WcjyhdqkLwhwAdapter extends BaseAdapter {
		/**
		 * Same list object as lwhwList, so row edits go straight into the beans that validateInput
		 * and the XML builders read.
		 */
		List<WcjydhqkLwhwBean> items;

		public WcjyhdqkLwhwAdapter(List<WcjydhqkLwhwBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int i) {
			return this.items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Builds one purchaser row whose watchers write the name into Lwhwmc, the start date into
		 * Fpdm and the end date into Fpfs.
		 */
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_zysglzmhwxx, null);
			final EditText goodNameText = (EditText) view.findViewById(R.id.ed_wcjyhdsb_lwhwmc);
			final TextView listTitleView = (TextView) view.findViewById(R.id.tv_wcjyhdsb_title);
			final ImageView deleteView = (ImageView) view.findViewById(R.id.ib_wcjyhdsb_delete);
			final TextView zmyxkssjText =(TextView) view.findViewById(R.id.ed_zysglzm_zmyxqq);
			final TextView zmyxksjzText =(TextView) view.findViewById(R.id.ed_zysglzm_zmyxqz);

			deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Removes the row by position and redraws, so the remaining rows are
					// renumbered from 1.
					items.remove(i);
					refreshLwhwList();
				}
			});
			zmyxkssjText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pickDate(zmyxkssjText);
				}
			});
			zmyxkssjText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					items.get(i).setFpdm(s.toString());
				}
			});
			zmyxksjzText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pickDate(zmyxksjzText);
				}
			});
			zmyxksjzText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					items.get(i).setFpfs(s.toString());
				}
			});
			goodNameText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					items.get(i).setLwhwmc(editable.toString());
				}
			});

			// The watchers are attached before the stored values are restored below, so restoring
			// writes the same values back into the bean.
			final WcjydhqkLwhwBean bean = items.get(i);

			// Block titles number rows from 1 by list position.
			listTitleView.setText("购货单位信息"+(i + 1));
			goodNameText.setText(bean.getLwhwmc());
			zmyxkssjText.setText(bean.getFpdm());
			zmyxksjzText.setText(bean.getFpfs());
			return view;
		}
	}
}
