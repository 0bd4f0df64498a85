/*
 * Shows one expandable card per surcharge row passed in the "fjsxx" argument and lets the user
 * adjust each row's amounts and relief code before handing the list back to ZzsyjsbActivity.
 * initViews copies the arguments into fields and starts a code-to-name translation. Its callback
 * runs addItemViews, which enriches every row map and inflates a card that bindItemView wires up.
 * Every watcher and picker writes straight into the row map held in the card's tag, which is the
 * same object stored in fjsxxList. The confirm button checks the rows and returns that list to the
 * activity.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsyjsb;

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
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.JmxxUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen state lives in fields, because the row maps, cached relief list and last-queried
 * codes are shared by callbacks created in different methods.
 */
public class FjsfxxFragment extends BaseFragment {

	@ViewInject(R.id.ll_zzsyjxx_fjsxx)
	private AutoLinearLayout fjsxxContainer;//附加税项
	@ViewInject(R.id.btn_fjsfxx_sure)
	private Button sureButton;//确定

	/**
	 * Host activity that receives the edited list on confirm; it is set by a cast in initViews.
	 */
	private ZzsyjsbActivity zzsyjsbActivity;
	/**
	 * Relief options shown by the picker. queryExemptionNature appends to it, and a later click on
	 * a row with matching codes shows it again without a new query.
	 */
	private List<Map<String, Object>> jmxzList = new ArrayList<Map<String, Object>>();//减免性质list
	/**
	 * Row maps built from the "fjsxx" argument via PbUtils.deepCopyList. Cards mutate these maps
	 * in place, and the list is passed back on confirm.
	 */
	private List<Map<String, Object>> fjsxxList;//附加税费信息
	/**
	 * Read once when the field is initialised. It supplies djxh and the tax authority code for
	 * lookups and queries.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();//获取纳税人登记信息
	/**
	 * "Y" only when the sfybr argument equals "否". Any other value gives "N", which skips the
	 * reduction-rate lookup in addItemViews.
	 */
	private String sfybrFlag = "";// sfybr为“否”时为Y，否则为N
	private String ssqqStart = "";//所属期起
	private String ssqzEnd = "";//所属期止
	/**
	 * Starts as "0" and is replaced by the "yzsehj" argument. addItemViews copies it into every
	 * row's jsfyjhe.
	 */
	private String totalTaxDue = "0";//应征税额合计

	/**
	 * A zspmDm in this group enables the general VAT and ccs inputs and disables the consumption
	 * tax input in bindItemView.
	 */
	String[] zspmCodesGroupOne = new String[]{"101090101","101090201","101090301","302030100","302160100"};
	/**
	 * A zspmDm in this group enables only the consumption tax input. A code in neither group
	 * enables all three.
	 */
	String[] zspmCodesGroupTwo = new String[]{"101090103","101090203","101090303","302030300","302160300"};
	/**
	 * Rows whose zsxmDm is in this list get a reduction amount (jze) computed whenever their
	 * amounts change. initViews fills it with three codes.
	 */
	private List<String> zsxmDmList = new ArrayList<>();//需计算减征额的征收项目代码

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fjsfxx, container, false);
		// Fills the @ViewInject fields from the inflated view. It must run before initViews, which
		// uses sureButton.
		ViewUtils.inject(this, view);
		initViews();
		return view;
	}

	//初始化view相关信息
	private void initViews() {
		setTitle("附加税申报信息");
		mActivity.getmMy().setVisibility(View.GONE);
		// This cast assumes the host is a ZzsyjsbActivity; any other host throws
		// ClassCastException here.
		zzsyjsbActivity = (ZzsyjsbActivity) getActivity();
		//获取附加税费信息列表
		fjsxxList = PbUtils.deepCopyList((List<Map<String, Object>>) this.getArguments()
				.getSerializable("fjsxx"));
		String sfybr = getArguments().getString("sfybr");
		// sfybr comes straight from the arguments. A missing value makes equals throw, and "否"
		// maps to "Y".
		this.sfybrFlag = sfybr.equals("否")?"Y":"N";
		this.ssqqStart = getArguments().getString("ssqq");//所属期起
		this.ssqzEnd = getArguments().getString("ssqz");//所属期止
		// This value is copied verbatim into each row as jsfyjhe. Setting that text on a card
		// drives the initial calculation.
		this.totalTaxDue = getArguments().getString("yzsehj");//获取应征税额合计
		zsxmDmList.add("30203");
		zsxmDmList.add("10109");
		zsxmDmList.add("30216");
		
		// The progress dialog stays up until translateForDmBack.onFinish dismisses it, so cards
		// are built only after the translation returns.
		AnimDialogHelper.alertProgressMessage(mActivity);
		//对附加税费信息列表进行代码转换
		WdsbUtils.translateDmFields(mActivity, new String[]{"dm_gy_zsxm"},
				new String[]{"zsxmDm"}, new String[]{"ZSXM_DM"},
				new String[]{"zsxmMc"}, fjsxxList,translateForDmBack);

		//点击确定时，校验减免额大于0的项目已选择减免性质，再回传税费信息列表
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first row with a positive jmse and an empty jmxzDm stops the confirm. For
				// example, jmse 12.50 with no relief code shows the toast naming that row's zsxmMc
				// and returns nothing.
				for (Map<String, Object> map : fjsxxList) {
					if (Double.valueOf(WdsbUtils.toAmountString(map.get("jmse"))) > 0.0
							&& WdsbUtils.toNonNullString(map.get("jmxzDm")).isEmpty()) {
						toast("征收项目“"+map.get("zsxmMc")+"”的减免额大于0，请选择减免性质");
						return;
					}
				}
				// The list is handed back before popping the fragment, so the activity already
				// holds the edited rows when it resumes.
				zzsyjsbActivity.setFjsfxxListMap(fjsxxList);
				mActivity.onBackPressed();
			}
		});
	}

	//字典表回调
	private DMUtils.OnDmFinishListener translateForDmBack = new DMUtils.OnDmFinishListener(){

		@Override
		public void onFail(RemoteServiceInvokeError e, String respCode) {

		}

		@Override
		public void onFinish(Map<String, Object> responseBody) {
			AnimDialogHelper.dismiss();
			// Cards are built only here, after the translation has written zsxmMc into the rows.
			addItemViews();
		}
	};

	private int focusState = 0; //0=失去焦点 1=获取焦点
	/**
	 * Adds derived keys to every row, then inflates one card per row in list order and binds it.
	 */
	private void addItemViews() {
		for (int i = 0; i < fjsxxList.size(); i++) {
			// The 1-based index feeds the card title, so the first row shows "征收品目(1)".
			fjsxxList.get(i).put("index", i + 1);
			// sl1 is the rate as plain text taken from slhdwse. It is later multiplied by jsfyjhe
			// to give bqynsfe.
			fjsxxList.get(i).put("sl1", NumberUtils.toPlainString2(fjsxxList.get(i).get("slhdwse")+""));
			// Every row gets the same base, the total from the arguments, whatever jsfyjhe it
			// arrived with.
			fjsxxList.get(i).put("jsfyjhe", totalTaxDue);//计税费依据合计：应征税额合计
			//sfybr为“否”时，按减征比例处理
			if (sfybrFlag.equals("Y")) {
				// Looks up relief settings for this row's zsxmDm and the taxpayer's tax authority.
				// Keys phjzbl, ssjmxzDm, caption and swsxDm are read from the result.
				Map<String, Object> jmxzMap = JmxzBlGyUtils.getInstance().
						buildZsxmSwsxMap(mActivity, fjsxxList.get(i).get("zsxmDm") + "",
								"", "", nsrdjxx.getZgswjDm());
				//如果有减征比例，进行处理
				if(Double.valueOf(WdsbUtils.toAmountString(jmxzMap.get("phjzbl"))) > 0) {
					String phjzbl = WdsbUtils.toAmountString(jmxzMap.get("phjzbl"));
					fjsxxList.get(i).put("jzbl_bfb",
							WdsbUtils.formatAmount(Double.valueOf(phjzbl) * 100 + ""));
					fjsxxList.get(i).put("jzbl", phjzbl);
				}
				// This tests the row's jzbl, so a rate already present in the incoming row also
				// triggers copying the relief code and tax matter code.
				if(Double.valueOf(WdsbUtils.toAmountString(fjsxxList.get(i).get("jzbl"))) > 0) {
					//如果有减免税性质，进行处理
					if (!WdsbUtils.toNonNullString(jmxzMap.get("ssjmxzDm")).isEmpty()) {
						fjsxxList.get(i).put("jmsdm", jmxzMap.get("ssjmxzDm"));
						fjsxxList.get(i).put("jmsdmmc", jmxzMap.get("caption"));
					}
					//如果有税务事项代码，进行处理
					if (!WdsbUtils.toNonNullString(jmxzMap.get("swsxDm")).isEmpty())
						fjsxxList.get(i).put("swsxDm", jmxzMap.get("swsxDm"));
				}
			}
			// The card is inflated without a parent and then added. Its tag is the row map itself,
			// so edits on the card land in fjsxxList.
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.item_fjsfsb_xj, null);
			view.setTag(fjsxxList.get(i));
			fjsxxContainer.addView(view);

			bindItemView(view);
		}
	}

	/**
	 * Finds the card's widgets, sets fixed visibility, registers listeners and only then fills
	 * texts. Filling texts after the watchers exist makes those setText calls run the
	 * calculations.
	 */
	private void bindItemView(View view) {

		TextView listview_title = (TextView) view.findViewById(R.id.listview_title);//title
		ImageView iv_tmdelete = (ImageView) view.findViewById(R.id.iv_tmdelete);//删除按钮
		TextView listview_zsxm = (TextView) view.findViewById(R.id.listview_zsxm);//征收项目
		final TextView listview_zspm = (TextView) view.findViewById(R.id.listview_zspm);//征收品目
		final EditText etYbzzs = (EditText) view.findViewById(R.id.listview_ybzzs);//一般增值税
		final TextView etYbzzs_tv = (TextView) view.findViewById(R.id.listview_ybzzstitle);
		final EditText ccs = (EditText) view.findViewById(R.id.listview_zzsmdse);
		final TextView ccs_tv = (TextView) view.findViewById(R.id.tv_zzsmdse_name);
		final EditText etXfs = (EditText) view.findViewById(R.id.listview_xfs);//消费税
		final TextView etXfs_tv = (TextView) view.findViewById(R.id.listview_xfstitle);
		AutoLinearLayout ll_fjsfsb_yys = (AutoLinearLayout) view.findViewById(R.id.ll_fjsfsb_yys);//营业税控件
		TextView listview_jsfyj = (TextView) view.findViewById(R.id.listview_jsfyj);//计税费依据
		TextView listview_sl = (TextView) view.findViewById(R.id.listview_sl);//税率
		TextView listview_bqynsfe = (TextView) view.findViewById(R.id.listview_bqynsfe);//本期应纳税金额
		TextView listview_jmxzdm = (TextView) view.findViewById(R.id.listview_jmxzdm);//减免性质
		EditText listview_jme = (EditText) view.findViewById(R.id.listview_jme);//减免税额
		EditText listview_bqyjsfe = (EditText) view.findViewById(R.id.listview_bqyjsfe);//已缴税额
		TextView listview_bqybtsfe = (TextView) view.findViewById(R.id.listview_bqybtsfe);//本期应补退税金额
		TextView tv_gdzys_zzsxgmnsrjze = (TextView) view.findViewById(R.id.tv_gdzys_zzsxgmnsrjze);//小规模纳税人减征
		TextView tv_jmsdm = (TextView) view.findViewById(R.id.tv_jmsdm);//减免税代码
		TextView tv_jzbl = (TextView) view.findViewById(R.id.tv_jzbl);//减征比例
		View view_jze = (View) view.findViewById(R.id.view_jze);//减征
		View view_jzbl = (View) view.findViewById(R.id.view_jzbl);//减征比例
		View view_jmsdm = (View) view.findViewById(R.id.view_jmsdm);//减免税性质代码
		AutoLinearLayout ll_fjsfsb_xj_zspm = (AutoLinearLayout) view.findViewById(R.id.ll_fjsfsb_xj_zspm);//征收品目
		View view_fjfsb_zspm = (View) view.findViewById(R.id.view_fjfsb_zspm);
		// etYbzzs2, tv_jzbl2 and listview_bqynsfe2 are second names for widgets already found
		// above, not separate views.
		EditText etYbzzs2 = etYbzzs;
		AutoLinearLayout ll_fjsfsb_xj_zzsmdse = (AutoLinearLayout) view.findViewById(R.id.ll_fjsfsb_xj_zzsmdse);
		View view_fjsfsb_xj_zzsmdse = (View) view.findViewById(R.id.view_fjsfsb_xj_zzsmdse);
		TextView tv_jzbl2 = tv_jzbl;
		AutoLinearLayout ll_fjsfsb_xj_ybzzs = (AutoLinearLayout) view.findViewById(R.id.ll_fjsfsb_xj_ybzzs);//一般增值税
		View view_fjsfsb_xj_ybzzs = (View) view.findViewById(R.id.view_fjsfsb_xj_ybzzs);
		AutoLinearLayout ll_fjsfsb_xj_xfs = (AutoLinearLayout) view.findViewById(R.id.ll_fjsfsb_xj_xfs);//消费税
		View view_fjsfsb_xj_xfs = (View) view.findViewById(R.id.view_fjsfsb_xj_xfs);
		TextView listview_bqynsfe2 = listview_bqynsfe;
		AutoLinearLayout ll_jmsdm = (AutoLinearLayout) view.findViewById(R.id.ll_jmsdm);//减免税代码
		AutoLinearLayout ll_jzbl = (AutoLinearLayout) view.findViewById(R.id.ll_jzbl);//减征比例
		AutoLinearLayout ll_jze = (AutoLinearLayout) view.findViewById(R.id.ll_jze);//减征
		AutoLinearLayout ll_fjsfsb_sl = (AutoLinearLayout) view.findViewById(R.id.ll_fjsfsb_sl);//税率
		AutoLinearLayout ll_fjsfsb_xx = (AutoLinearLayout) view.findViewById(R.id.ll_fjsfsb_xx);//可展开的信息区域
		ImageView iv_fjsfsb_open = (ImageView) view.findViewById(R.id.iv_fjsfsb_open);

		// The delete button, the item row and several tax input sections are always hidden on this
		// screen.
		iv_tmdelete.setVisibility(View.GONE);
		ll_fjsfsb_xj_zspm.setVisibility(View.GONE);
		view_fjfsb_zspm.setVisibility(View.GONE);
		// The app's target code prefix alone decides whether the relief code, reduction rate and
		// reduction amount rows are shown.
		if(AppSettings.getTargetCode().startsWith("10007")){
			ll_jmsdm.setVisibility(View.VISIBLE);
			ll_jzbl.setVisibility(View.VISIBLE);
			ll_jze.setVisibility(View.VISIBLE);
			view_jze.setVisibility(View.VISIBLE);
			view_jzbl.setVisibility(View.VISIBLE);
			view_jmsdm.setVisibility(View.VISIBLE);
		}else{
			ll_jze.setVisibility(View.GONE);
			ll_jmsdm.setVisibility(View.GONE);
			ll_jzbl.setVisibility(View.GONE);
			view_jze.setVisibility(View.GONE);
			view_jzbl.setVisibility(View.GONE);
			view_jmsdm.setVisibility(View.GONE);
		}
		ll_fjsfsb_yys.setVisibility(View.GONE);
		ll_fjsfsb_xx.setVisibility(View.GONE);
		iv_fjsfsb_open.setVisibility(View.VISIBLE);
		view_fjsfsb_xj_ybzzs.setVisibility(View.GONE);
		ll_fjsfsb_xj_zzsmdse.setVisibility(View.GONE);
		view_fjsfsb_xj_zzsmdse.setVisibility(View.GONE);
		ll_fjsfsb_xj_xfs.setVisibility(View.GONE);
		view_fjsfsb_xj_xfs.setVisibility(View.GONE);

		// This is the same map object stored in fjsxxList, so every put below changes the list
		// returned on confirm.
		final Map<String, Object> item = (Map<String, Object>) view.getTag();

		listview_title.setText("征收品目(" + item.get("index") + ")");

		iv_fjsfsb_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 8 is the value of View.GONE, so a collapsed detail area is expanded and the
				// arrow flipped, and otherwise it collapses.
				if (8 == (ll_fjsfsb_xx.getVisibility())) {
					ll_fjsfsb_xx.setVisibility(View.VISIBLE);
					iv_fjsfsb_open
							.setImageResource(R.drawable.jian_tou_xiang_shang);
				} else {
					ll_fjsfsb_xx.setVisibility(View.GONE);
					iv_fjsfsb_open
							.setImageResource(R.drawable.jian_tou_xiang_xia);
				}
			}
		});


		listview_jmxzdm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A relief code cannot be picked while the displayed payable amount is zero.
				if(Double.valueOf(WdsbUtils.toAmountString(listview_bqynsfe2.getText().toString())) == 0){
					toast("本期应纳税（费）额为0，不能选择减免性质");
					return;
				}else if(item.get("zsxmDm").equals(lastZsxmDm) || item.get("zspmDm").equals(lastZspmDm)) {
					PbUtils.showCallDmDialog(mActivity, "减免性质", jmxzList, new CallDm() {

						@Override
						public void onPairSelected(String code, final String text) {
							if (code.equals("0001011814") || code.equals("0001011813")) {
								JmxxUtils.getInstance().queryFilingInfo(mActivity, "SWZJ.HXZG.YH.QUERYZZJYRYXXBYND", ssqqStart.substring(0, 4), new JmxxUtils.onBnResultListener() {
									@Override
									public void onResult(boolean upload) {
										// The choice is stored only when the query reports false.
										// An empty chosen text also resets jmse to zero and
										// recomputes the balance.
										if (!upload) {
											item.put("jmxzDm", code);
											item.put("jmxzMc", text);
											listview_jmxzdm.setText(text);
											if(text.isEmpty()) {
												Double jme = Double.valueOf(0);
												Double bqynsfe = Double.valueOf(WdsbUtils.toAmountString(item.get("bqynsfe")));
												item.put("jmse", jme);
												listview_jme.setText("0.00");
												Double yjse = TextUtils.isEmpty(listview_bqyjsfe.getText().toString().trim())
														? Double.valueOf(0)
														: Double.valueOf(listview_bqyjsfe.getText().toString().trim());
												if(zsxmDmList.contains(item.get("zsxmDm"))) {
													// jze equals (bqynsfe minus relief) times the
													// percentage shown in tv_jzbl divided by 100. For
													// example, 100 payable, 0 relief and 50 shown gives
													// 50.00.
													String zzsxgmnsrjze = WdsbUtils.formatAmount(NumberUtils.multiply2(NumberUtils.subtract2(WdsbUtils.toAmountString(item.get("bqynsfe")), jme), Double.valueOf(WdsbUtils.toAmountString(tv_jzbl.getText().toString())) / 100) + "");
													tv_gdzys_zzsxgmnsrjze.setText(zzsxgmnsrjze);
													item.put("jze", zzsxgmnsrjze);
												}
												// NumberUtils.subtractAll receives the payable
												// amount followed by relief, paid and reduction
												// amounts, and the formatted result becomes
												// bqybtsfe.
												String bqybtsfe = WdsbUtils.formatAmount(NumberUtils.subtractAll(bqynsfe, jme, yjse,WdsbUtils.toAmountString(item.get("jze"))));
												item.put("bqybtsfe", bqybtsfe);
												listview_bqybtsfe.setText(bqybtsfe);
											}
										}
									}
								});
							} else if (code.equals("0001013610") || code.equals("0001013611") || code.equals("0001013612") || code.equals("0001013613")) {
								// This second code set uses a different filing query but stores
								// the choice and recalculates the same way as the set above.
								JmxxUtils.getInstance().queryFilingInfo(mActivity, "SWZJ.HXZG.YH.QUERYCJYCYZRYXXBYND", ssqqStart.substring(0, 4), new JmxxUtils.onBnResultListener() {
									@Override
									public void onResult(boolean upload) {
										if (!upload) {
											item.put("jmxzDm", code);
											item.put("jmxzMc", text);
											listview_jmxzdm.setText(text);
											if(text.isEmpty()) {
												Double jme = Double.valueOf(0);
												Double bqynsfe = Double.valueOf(WdsbUtils.toAmountString(item.get("bqynsfe")));
												item.put("jmse", jme);
												listview_jme.setText("0.00");
												Double yjse = TextUtils.isEmpty(listview_bqyjsfe.getText().toString().trim())
														? Double.valueOf(0)
														: Double.valueOf(listview_bqyjsfe.getText().toString().trim());
												if(zsxmDmList.contains(item.get("zsxmDm"))) {
													String zzsxgmnsrjze = WdsbUtils.formatAmount(NumberUtils.multiply2(NumberUtils.subtract2(WdsbUtils.toAmountString(item.get("bqynsfe")), jme), Double.valueOf(WdsbUtils.toAmountString(tv_jzbl.getText().toString())) / 100) + "");
													tv_gdzys_zzsxgmnsrjze.setText(zzsxgmnsrjze);
													item.put("jze", zzsxgmnsrjze);
												}
												String bqybtsfe = WdsbUtils.formatAmount(NumberUtils.subtractAll(bqynsfe, jme, yjse,WdsbUtils.toAmountString(item.get("jze"))));
												item.put("bqybtsfe", bqybtsfe);
												listview_bqybtsfe.setText(bqybtsfe);
											}
										}
									}
								});
							}
						}
					});
				}else {
					// For other codes, the server query fills the picker and records these codes
					// for reuse.
					final String zsxmDm = item.get("zsxmDm")+"";
					final String zspmDm = item.get("zspmDm")+"";
					queryExemptionNature(listview_jmxzdm, zsxmDm, zspmDm,item);
				}
			}
		});
		// Recomputes the row whenever the base text changes, including the programmatic fill
		// below.
		listview_jsfyj.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				double jsfyj;
				double jme;
				String input = s.toString().trim();
				if (!MenuOneSfsb_TysbFragment.isNumeric(input)) {
					toast("请输入正确金额");
					etYbzzs.setText("0.00");
				}
				if (TextUtils.isEmpty(input)) {
					jsfyj = 0;
				} else {
					// A non-numeric, non-empty input reaches this parse after the toast.
					jsfyj = Double.valueOf(input);
				}
				item.put("jsfyjhe", jsfyj);//计算基数
				// bqynsfe equals base times rate. For example, jsfyj 1000 and sl1 0.07 give 70,
				// stored formatted and shown on the card.
				double bqynsfe = jsfyj * Double.valueOf(WdsbUtils.toAmountString(item.get("sl1")));
				item.put("bqynsfe", WdsbUtils.formatAmount(bqynsfe + ""));
				listview_bqynsfe2.setText(WdsbUtils.formatAmount(bqynsfe + ""));
				if (TextUtils.isEmpty(listview_jme.getText().toString().trim())) {
					jme = 0;
				} else {
					jme = Double.valueOf(listview_jme.getText().toString().trim());
				}
				if(zsxmDmList.contains(item.get("zsxmDm"))) {
					// The reduction uses the just-stored bqynsfe and the current relief text, with
					// the percentage read from tv_jzbl.
					String zzsxgmnsrjze = WdsbUtils.formatAmount(NumberUtils.multiply2(NumberUtils.subtract2(item.get("bqynsfe"), jme), Double.valueOf(WdsbUtils.toAmountString(tv_jzbl.getText().toString())) / 100) + "");
					tv_gdzys_zzsxgmnsrjze.setText(zzsxgmnsrjze);
					item.put("jze", zzsxgmnsrjze);
				}
				// An empty paid field counts as 0 in the balance.
				String bqybtsfe = WdsbUtils.formatAmount(NumberUtils.subtractAll(bqynsfe, jme, TextUtils.isEmpty(listview_bqyjsfe.getText().toString().trim()) ? 0.0 : Double.valueOf(listview_bqyjsfe.getText().toString().trim()),WdsbUtils.toAmountString(item.get("jze"))));
				item.put("bqybtsfe", bqybtsfe);
				listview_bqybtsfe.setText(bqybtsfe);
			}
		});

		View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focusState = 1;
				} else {
					focusState = 0;
				}
			}

		};

		listview_jme.setOnFocusChangeListener(focusChangeListener);
		// Validates the relief amount against the displayed payable amount, then updates jmse, jze
		// and the balance.
		listview_jme.addTextChangedListener(new DoubleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				double bqynsfe = 0;
				double jmse = 0;
				String input=s.toString().trim();
				if(!MenuOneSfsb_TysbFragment.isNumeric(input)){
					toast("请输入正确金额");
					listview_jme.setText("0.00");
				}
				// Any positive relief is rejected while the payable amount is zero.
				if (Double.valueOf(WdsbUtils.toAmountString(listview_bqynsfe2.getText().toString())) == 0 && Double.valueOf(input) > 0) {
					toast("本期应纳税（费）额为0，不能填写减免额");
					listview_jme.setText("0.00");
					return;
				}
				if(TextUtils.isEmpty(s.toString().trim())){
					jmse=0;
				}else{
					jmse = Double.valueOf(s.toString().trim());
				}
				if (TextUtils.isEmpty(listview_bqynsfe2.getText().toString().trim())) {
					bqynsfe = 0;
				} else {
					bqynsfe = Double.valueOf(listview_bqynsfe2.getText().toString().trim());
				}
				// Relief may equal but not exceed the payable amount. For example, 80 against 70
				// shows the toast, stores 0 and resets the field.
				if (jmse <= bqynsfe) {
					item.put("jmse", jmse);

					Double bqyjsfe = TextUtils.isEmpty(listview_bqyjsfe.getText().toString().trim()) ? 0 : Double.valueOf(listview_bqyjsfe.getText().toString().trim());
					if(zsxmDmList.contains(item.get("zsxmDm"))) {
						String zzsxgmnsrjze = WdsbUtils.formatAmount(NumberUtils.multiply2(NumberUtils.subtract2(WdsbUtils.toAmountString(item.get("bqynsfe")), jmse), Double.valueOf(WdsbUtils.toAmountString(tv_jzbl.getText().toString())) / 100) + "");
						tv_gdzys_zzsxgmnsrjze.setText(zzsxgmnsrjze);
						item.put("jze", zzsxgmnsrjze);
					}
					String bqybtsfe = WdsbUtils.formatAmount(NumberUtils.subtractAll(bqynsfe, jmse, bqyjsfe, WdsbUtils.toAmountString(item.get("jze"))));
					item.put("bqybtsfe", bqybtsfe);
					listview_bqybtsfe.setText(bqybtsfe);
				} else {
					toast("减免额大于应纳税额，请修改");
					item.put("jmse", 0.00);
					// This setText runs this watcher again with "0.00", which passes the check and
					// recomputes the balance.
					listview_jme.setText("0.00");
				}
			}
		});

		// Validates the paid amount against the row's stored bqynsfe, then stores yjse and
		// recomputes the balance.
		listview_bqyjsfe.addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				double bqyjsfe = 0;
				String input = s.toString().trim();
				if (!MenuOneSfsb_TysbFragment.isNumeric(input)) {
					toast("请输入正确金额");
					listview_bqyjsfe.setText("0.00");
				}
				if (TextUtils.isEmpty(s.toString().trim())) {
					bqyjsfe = 0;
				} else {
					bqyjsfe = Double.valueOf(s.toString().trim());//已缴税额
				}
				String bqynsfe_s = WdsbUtils.toAmountString((Object) item.get("bqynsfe"));
				// For example, stored bqynsfe "70.00" with 80 entered resets the field, and that
				// reset runs this watcher again with 0.
				if (bqyjsfe > 0 && Double.valueOf(bqynsfe_s) < bqyjsfe) {
					toast("录入的已缴金额不能大于应纳税额");
					listview_bqyjsfe.setText("0.00");
				} else {
					item.put("yjse", bqyjsfe);
					double jmse = TextUtils.isEmpty(listview_jme.getText().toString().trim()) ? 0 : Double.valueOf(listview_jme.getText().toString().trim());//减免税额
					double bqynsfe_d = TextUtils.isEmpty(listview_bqynsfe2.getText().toString().trim()) ? 0 : Double.valueOf(listview_bqynsfe2.getText().toString().trim());//本期应纳税金额
					String bqybtsfe = WdsbUtils.formatAmount(NumberUtils.subtractAll(bqynsfe_d, jmse, bqyjsfe, WdsbUtils.toAmountString(item.get("jze"))));
					item.put("bqybtsfe", bqybtsfe);
					listview_bqybtsfe.setText(bqybtsfe);
				}
			}
		});
		listview_zsxm.setText(WdsbUtils.toNonNullString(item.get("zsxmMc")));
		listview_zspm.setText(WdsbUtils.toNonNullString(item.get("zspmMc")));
		// The percentage is set before the base because the base watcher reads tv_jzbl when
		// computing jze.
		tv_jzbl2.setText(WdsbUtils.toAmountString(item.get("jzbl_bfb")));
		// Setting this text runs the base watcher, which rewrites bqynsfe, jze and bqybtsfe in
		// item. The relief and paid fields are still empty at this point and count as 0.
		listview_jsfyj.setText(WdsbUtils.toNonNullString(NumberUtils
				.formatTwoDecimals(item.get("jsfyjhe"))));//计税费依据
		// This fill runs the relief watcher, which recomputes the balance with the stored relief.
		listview_jme.setText(WdsbUtils.formatAmount(WdsbUtils.toAmountString(item.get("jmse"))));//减免税额
		tv_gdzys_zzsxgmnsrjze.setText(WdsbUtils.toAmountString(item.get("jze")));//减征
		// This fill runs the paid-amount watcher, which stores yjse and recomputes the balance
		// again.
		listview_bqyjsfe.setText(WdsbUtils.formatAmount(WdsbUtils.toAmountString(item.get("yjse"))));//已缴税额
		listview_jmxzdm.setText(WdsbUtils.toNonNullString(item.get("jmxzMc")));//减免性质
		listview_sl.setText(WdsbUtils.toNonNullString(item.get("sl1")));//税率
		// These values are read after the watchers above have updated item, so the displayed
		// payable amount and balance reflect the recalculation.
		listview_bqynsfe2.setText(WdsbUtils.toNonNullString(NumberUtils
				.formatTwoDecimals(item.get("bqynsfe"))));//本期应纳税金额
		listview_bqybtsfe.setText(WdsbUtils.toNonNullString(NumberUtils
				.formatTwoDecimals(item.get("bqybtsfe"))));//本期应补退金额
		tv_jmsdm.setText(WdsbUtils.toNonNullString(item.get("jmsdmmc")));//减免税代码

		ll_fjsfsb_xj_ybzzs.setVisibility(View.GONE);
		//征收品目
		String zspmdm = WdsbUtils.toNonNullString(item.get("zspmDm"));
		// zspmDm decides which of the three tax inputs are enabled. T2 colours mark enabled inputs
		// and T3 disabled ones, except the mixed colours in the second group.
		if(useList(zspmCodesGroupOne, zspmdm)) {
			etYbzzs2.setEnabled(true);//一般增值税
			etXfs.setEnabled(false);//消费税
			ccs.setEnabled(true);
			etYbzzs2.setTextColor(this.getResources().getColor(R.color.T2));
			etXfs.setTextColor(this.getResources().getColor(R.color.T3));
			etYbzzs_tv.setTextColor(this.getResources().getColor(R.color.T2));
			etXfs_tv.setTextColor(this.getResources().getColor(R.color.T3));
			ccs_tv.setTextColor(this.getResources().getColor(R.color.T2));
			ccs.setTextColor(this.getResources().getColor(R.color.T2));
		} else {
			if (useList(zspmCodesGroupTwo, zspmdm)) {
				etYbzzs2.setEnabled(false);//一般增值税
				etXfs.setEnabled(true);//消费税
				ccs.setEnabled(false);
				etXfs.setTextColor(this.getResources().getColor(R.color.T3));
				etYbzzs2.setTextColor(this.getResources().getColor(R.color.T2));
				etYbzzs_tv.setTextColor(this.getResources().getColor(R.color.T3));
				etXfs_tv.setTextColor(this.getResources().getColor(R.color.T2));
				ccs_tv.setTextColor(this.getResources().getColor(R.color.T3));
				ccs.setTextColor(this.getResources().getColor(R.color.T3));
			} else {
				etYbzzs2.setEnabled(true);//一般增值税
				etXfs.setEnabled(true);//消费税
				ccs.setEnabled(true);
				etYbzzs2.setTextColor(this.getResources().getColor(R.color.T2));
				etXfs.setTextColor(this.getResources().getColor(R.color.T2));
				etYbzzs_tv.setTextColor(this.getResources().getColor(R.color.T2));
				etXfs_tv.setTextColor(this.getResources().getColor(R.color.T2));
				ccs_tv.setTextColor(this.getResources().getColor(R.color.T2));
				ccs.setTextColor(this.getResources().getColor(R.color.T2));
			}
		}
	}

	/**
	 * Codes of the last query that returned a relief list. Both start empty, so the first click on
	 * a row normally queries.
	 */
	private String lastZsxmDm = "";
	private String lastZspmDm = "";
	/**
	 * 根据征收项目、征收品目代码查询减免性质列表，并弹出选择框
	 */
	private void queryExemptionNature(final TextView textView, final String zsxmDm, final String zspmDm, final Map<String, Object> item){
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("djxh", nsrdjxx.getDjxh());
		map.put("zsxmDm", zsxmDm);
		map.put("zspmDm", zspmDm);
		map.put("skssqq", this.ssqqStart);
		map.put("skssqz", this.ssqzEnd);
		map.put("jmzlxDm", "");
		map.put("ssjmxzDmRes", "");
		map.put("swjgDm", nsrdjxx.getZgswjDm());
		// The XML is built before "s" and "tranId" are added, so it carries only the eight query
		// fields.
		String s = XmlUtils.toXml(map);
		map.put("s",s);
		map.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", map,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object responseObj) {
						AnimDialogHelper.dismiss();
						if(null != responseObj){
							Map<String, Object> dataMap = (Map<String, Object>) responseObj;
							// A missing or null list key shows the toast, leaves the cached codes
							// unchanged and opens no picker.
							if (!dataMap.containsKey("ssjmxzxxVO1List") || (dataMap.get("ssjmxzxxVO1List") == null)) {
								toast("未查询到减免性质");
							}else{
								// These codes are recorded only on success, so the next click on a
								// matching row reuses jmxzList.
								lastZsxmDm = zsxmDm;
								lastZspmDm = zspmDm;
								List<Map<String, Object>> dataList = JSONUtils.getListValue((Map<String, Object>) dataMap.get("ssjmxzxxVO1List"),"ssjmxzxxVO1lb");//减免性质列表
								for(int i=0;i<dataList.size();i++){
									// The picker reads the code and text keys, so each entry
									// copies ssjmxzDm and ssjmxzmc into them.
									dataList.get(i).put("code", dataList.get(i).get("ssjmxzDm"));
									dataList.get(i).put("text", dataList.get(i).get("ssjmxzmc"));
									// Entries with these two codes are left out of the picker
									// list.
									if (!(dataList.get(i).get("ssjmxzDm") + "").equals("0007049901") &&
											!(dataList.get(i).get("ssjmxzDm") + "").equals("0061129999")) {
										jmxzList.add(dataList.get(i));
									}
								}
								PbUtils.showCallDmDialog(mActivity, "减免性质", jmxzList, new CallDm(){

									@Override
									public void onPairSelected(String code,String text) {
										// This picker stores the choice directly, with no filing
										// query and no recalculation of amounts.
										item.put("jmxzDm", code);
										item.put("jmxzMc", text);
										textView.setText(text);

									}

								});

							}
						}else{
							toast("未查询到减免性质");
						}
					}
				});
	}

	public boolean useList(String[] arr, String targetValue) {
		// The check is an exact, case-sensitive string match. An empty or null code matches
		// neither group.
		return Arrays.asList(arr).contains(targetValue);
	}
}
