/*
 * Runs the third-party agreement tax payment screen: it reads the amount and voucher data passed
 * in the Intent, looks up the taxpayer's agreements using the registration number held in
 * GlobalVar, and lets the user pick one to pay with. The agreement reply is normalised to a list,
 * parsed into SfxyxxGrid beans, and has its bank outlet codes swapped for dictionary names. The
 * rows are then turned into maps, bound to the ListView, and the first row is selected. Tapping a
 * row copies its keys into selectedItem and agreementGrid, which the confirm button and
 * submitPayment read. Payment posts an XML request built from the taxpayer, the selected agreement
 * and the deduplicated voucher grid, and each reply row's return code decides between a failure
 * dialog and a success dialog that leads to the next screen.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm.MdlkjsbKjsbdcgsActivity;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.Nsrwqjxx;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.SerialaizableMap;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.SfxyxxGridBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewAdapter;
import com.zaldavan.gxydbs.widget.custom.ChoiceView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 税费协议扣款
 */
@SuppressWarnings("deprecation")
public class SkjnPayThirdProtocalActivity extends BaseActivity implements View.OnClickListener {
	public static final String ACTION_BACK = "com.zaldavan.ydbs.action.back";

	@ViewInject(R.id.btn_comfirm_pay)
	private Button confirmPayButton;

	@ViewInject(R.id.tv_fkje)
	private TextView payAmountText;

	@ViewInject(R.id.tv_nsrxx_sbh)
	private TextView taxpayerIdText;

	@ViewInject(R.id.tv_nsrxx_mc)
	private TextView taxpayerNameText;

	@ViewInject(R.id.tv_empty_txt)
	private TextView emptyText;

	@ViewInject(R.id.lv_jkzhxx)
	private ListView bankAccountList;

	private SimpleAdapter listAdapter;

	private Nsrdjxx taxpayerInfo;
	private PopupWindow popupWindow;
	private String registrationNo;

	/**
	 * Amount parsed from the zfje extra; it is only used to fill the amount text.
	 */
	private double payAmount;
	/**
	 * Voucher data from the yzpzmxxhGridlb extra; buildVoucherXml reads its Nsrwqjxx list, so it
	 * must be present before payment is submitted.
	 */
	private SerialaizableMap voucherMap;
	private String voucherXml;
	/**
	 * Tax office code from the swjgDm extra; when non-null, the chosen agreement's skssswjgDm must
	 * equal it before payment goes ahead.
	 */
	private String taxAuthorityCode;
	/**
	 * Voucher number from the pzxh extra, forwarded to MdlkjsbKjsbdcgsActivity after a successful
	 * payment when functionModuleId is set.
	 */
	private String voucherNo;
	private String functionModuleId;

	/**
	 * Dictionary reply parsed in loadDictionary, whose value list supplies the bank outlet names.
	 */
	protected DmDictRootBean dictRoot;

	//列表中每一项对应的数据
	List<Map<String, Object>> itemMaps = new ArrayList<Map<String, Object>>();

	//用selectedItem 存放当前选中的对象信息
	private SfxyxxGridBean.SfxyxxGrid selectedItem = new SfxyxxGridBean.SfxyxxGrid();

	ArrayList<String> voucherNoList=new ArrayList<String>();
	ArrayList<String> certUuidList=new ArrayList<String>();
	ArrayList<String> voucherDetailNoList=new ArrayList<String>();
	ArrayList<String> deductAmountList=new ArrayList<String>();
	String pendingMessage="";

	/**
	 * Agreements parsed from the query reply; parseAgreements replaces the whole list.
	 */
	private List<SfxyxxGridBean.SfxyxxGrid> agreementList=new ArrayList<>();

	/**
	 * Map of the row last clicked, taken from itemMaps; onClick compares its skssswjgDm with
	 * taxAuthorityCode.
	 */
	private Map<String, Object> agreementGrid=new HashMap<>();

	/**
	 * Order matters here: views are injected before startTimer and initStatusBarPadding write to
	 * them, and initStatusBarPadding starts the asynchronous agreement query, whose reply later
	 * fills the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_menuone_sbjk_paythird_new);
		ViewUtils.inject(this);
		changeTitle("三方协议支付");

		if (getIntent() != null) {
			voucherNo = this.getIntent().getStringExtra("pzxh");
			functionModuleId = this.getIntent().getStringExtra("gnmkId");
		}

		startTimer();

		initStatusBarPadding();

		confirmPayButton.setOnClickListener(this);

		bankAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes itemMaps directly, because the adapter was built over that
				// same list in the same order.
				agreementGrid = itemMaps.get(position);
				if (agreementGrid != null) {
					@SuppressWarnings("unused")
					ChoiceView payJkzhItemView = (ChoiceView) view;
					// Only sfxyh and lrrDm are copied; submitPayment sends selectedItem's sfxyh,
					// while the tax office check reads skssswjgDm from agreementGrid.
					selectedItem.setSfxyh((String) agreementGrid.get("sfxyh"));
					selectedItem.setLrrDm((String) agreementGrid.get("lrrDm"));
				}
			}
		});
	}

	/**
	 * 读取传入的支付参数
	 */
	private void startTimer() {
		// Double.parseDouble throws if the zfje extra is missing or not numeric, so the caller
		// must always pass it.
		payAmount = Double.parseDouble(this.getIntent().getStringExtra("zfje"));
		voucherNoList = this.getIntent().getStringArrayListExtra("yzpzxhList");
		certUuidList = this.getIntent().getStringArrayListExtra("zsuuidList");
		voucherDetailNoList = this.getIntent().getStringArrayListExtra("yzpzmxxhList");
		deductAmountList = this.getIntent().getStringArrayListExtra("kkjeList");
		voucherMap = (SerialaizableMap)this.getIntent().getSerializableExtra("yzpzmxxhGridlb");
		// The amount is turned back into a string and passed through NumberUtils before
		// formatting, then suffixed with 元.
		payAmountText.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(payAmount + "")) + "元");
		taxAuthorityCode = this.getIntent().getStringExtra("swjgDm");
	}

	/**
	 * 读取纳税人登记信息
	 */
	private void initStatusBarPadding() {
		// The taxpayer comes from the process-wide GlobalVar; without it the screen shows a toast
		// and closes itself.
		taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
		if (taxpayerInfo != null) {
			registrationNo = taxpayerInfo.getDjxh();
			// The agreement query is keyed by djxh, so it only starts when the registration number
			// is non-empty; otherwise a toast appears and the list stays empty, while the identity
			// fields are still shown.
			if (!TextUtils.isEmpty(registrationNo)) {
				forceLogout();
			}else{
				toast(getString(R.string.nsr_djxh_info_null));
			}
			// 税务登记信息
			taxpayerIdText.setText(taxpayerInfo.getNsrsbh());
			taxpayerNameText.setText(taxpayerInfo.getNsrmc());
		} else {
			toast(getString(R.string.nsr_djxh_info_non_existent));
			finish();
		}
	}

	/**
	 * 查询三方协议数据
	 */
	private void forceLogout() {
		// The progress dialog is dismissed in both handleResult and handleError.
		AnimDialogHelper.alertProgressMessage(this, "正在获取三方协议数据...");
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder builder = new StringBuilder();
		// The request body is an XML fragment holding just the registration number, e.g.
		// <djxh>123</djxh> for djxh 123.
		params.put("s", builder.append("<djxh>").append(registrationNo).append("</djxh>").toString());
		params.put("tranId", "SWZJ.HXZG.ZS.CXSFXYXXBYDJXH");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(this) {
					@Override
					public void handleResult(Object ret) {
						AnimDialogHelper.dismiss();
						@SuppressWarnings("unchecked")
						Map<String, Object> map= (Map<String, Object>) ret;
						// A reply without sfxyxxGrid means there are no agreements: the list is
						// hidden, the empty text is shown, and the confirm button is disabled and
						// greyed out so payment cannot start.
						if(map.get("sfxyxxGrid")==null) {
							bankAccountList.setVisibility(View.GONE);
							emptyText.setVisibility(View.VISIBLE);
							confirmPayButton.setEnabled(false);
							confirmPayButton.setBackgroundColor(getResources().getColor(R.color.T4));
							return;
						}
						handleAgreementResponse(map);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String jsonStr) {
						super.handleError(error, jsonStr);
						AnimDialogHelper.dismiss();
					}
				});
	}


	private void bindListAdapter() {
		// The xyyh, yhzh and sfxyh values of each map fill the bank name, masked account and
		// agreement number views of the row layout.
		listAdapter = new ChoiceViewAdapter(this, itemMaps, R.layout.list_item_pay_third_protocal, new String[]{"xyyh", "yhzh", "sfxyh"}, new int[]{R.id.tv_xyyh_name, R.id.tv_yhzh_number, R.id.tv_sfxyh_number});
		bankAccountList.setAdapter(listAdapter);
		// Clicking position 0 with a null view runs onItemClick for the first row, so
		// agreementGrid and selectedItem hold the first agreement as soon as the list appears.
		bankAccountList.performItemClick(null, 0, 0L);
	}

	protected void handleAgreementResponse(Map<String, Object> map) {
		// An error key in the reply is shown as a toast and stops processing.
		if (map.containsKey("error")) {
			toast((String)map.get("error"));
			return;
		}
		Map<String, Object> sfxyxxGrid= (Map<String, Object>) map.get("sfxyxxGrid");
		String data= JSONUtils.toJson(sfxyxxGrid.get("sfxyxxGridlb"));
		// sfxyxxGridlb arrives either as an ArrayList or as a single map; the map is wrapped in a
		// one-element list so parseAgreements is given a JSON array in both cases.
		if(sfxyxxGrid.get("sfxyxxGridlb").getClass().getName().equals("java.util.ArrayList")){
			parseAgreements(data);
		}else{
			Map<String, Object> sfxyxxGridlb= (Map<String, Object>) sfxyxxGrid.get("sfxyxxGridlb");
			List<Map<String, Object>> sfxyxxGridlbList=new ArrayList<>();
			sfxyxxGridlbList.add(sfxyxxGridlb);
			String data1=JSONUtils.toJson(sfxyxxGridlbList);
			parseAgreements(data1);
		}
	}

	/**
	 * 词典项表
	 */
	private void loadDictionary(List<SfxyxxGridBean.SfxyxxGrid> payThirdProtocalGrid) {

		// 输入参数
		Map<String,Object> tableCodes = new HashMap<>();
		// Collects each agreement's yhyywdDm code, in list order, as the lookup values for the
		// yhyywd_dm key.
		List<String> yhyywdDmBeanList = new ArrayList<>();
		for (int i = 0 ; i < payThirdProtocalGrid.size() ; i++){
			yhyywdDmBeanList.add(payThirdProtocalGrid.get(i).getYhyywdDm());
		}
		tableCodes.put("yhyywd_dm",yhyywdDmBeanList);

		// Request shape: value holds one RequestMapBean naming
		// RemoteDictTableParams.dictTableName, whose param is a single map from yhyywd_dm to the
		// code list.
		List<Map<String,Object>> params = new ArrayList<>();
		params.add(tableCodes);

		// 请求参数
		com.zaldavan.gxydbs.base.model.RequestMapBean beans = new RequestMapBean();
		beans.setParam(params);
		List<RequestMapBean> beanList = new ArrayList<>();
		beans.setDname(RemoteDictTableParams.dictTableName);
		beanList.add(beans);

		Map<String,Object> paramsMap = new HashMap<>();
		paramsMap.put("value", beanList);
		DMUtils.queryDictByMap(this,paramsMap, new DMUtils.InitData() {
			@SuppressWarnings("deprecation")
			@Override
			public void onResult(Object result) {
				// The reply is cast to a map of DmTableData lists; a null or empty map returns
				// early, so applyDictionary never runs and the list is never bound.
				Map<String,List<DmTableData>> params = (Map<String, List<DmTableData>>) result;
				// 词典项表 Json数据转换
				if (params == null || params.size() <= 0) {
					return;
				}
				// The reply map is converted to DmDictRootBean by a JSON round trip rather than a
				// cast.
				String json = JSONUtils.toJson(params);
				dictRoot = JSONUtils.parseBean(json,DmDictRootBean.class);
				// 词典换名
				List<DmDictRootBean.DmResponseResult> dataList = null;
				if (dictRoot != null){
					dataList = dictRoot.getValue();
					applyDictionary(payThirdProtocalGrid,dataList);
				}
			}
		});
	}

	/**
	 * 填充三方数据
	 * @param jsonStr
	 */
	private void parseAgreements(String jsonStr) {
		Log.e("jsonStr","jsonStr="+jsonStr);
		agreementList = JSONUtils.parseList(jsonStr,SfxyxxGridBean.SfxyxxGrid.class);
		Log.e("sfxyxxGridlb","sfxyxxGridlb="+agreementList.toString());
		// Only a non-empty parse result goes on to the dictionary lookup; an empty one leaves the
		// list unbound.
		if (agreementList != null && agreementList.size() > 0) {
			loadDictionary(agreementList);
		}
	}

	/**
	 * 匹配词典项表数据，进行名称显示
	 * @param agreementPramas
	 * @param params
	 */
	private void applyDictionary(List<SfxyxxGridBean.SfxyxxGrid> agreementPramas,List<DmDictRootBean.DmResponseResult> params){
		for (SfxyxxGridBean.SfxyxxGrid payThirdProtocalGrid: agreementPramas){
			// A row matches when its code, an underscore and its dname equal the agreement's code,
			// an underscore and dictTableName; for code A01, both sides must read A01_ followed by
			// the table name. The key is computed once before the loops, so replacing yhyywdDm
			// with the row's text does not change later matching for this agreement.
			String dictType = payThirdProtocalGrid.getYhyywdDm() + "_" + RemoteDictTableParams.dictTableName;
			for (DmDictRootBean.DmResponseResult info: params){
				List<DmTableData> rows = info.getData();
				for (DmTableData row: rows){
					String key = row.getCode() + "_" + info.getDname();
					if (dictType.equals(key)){
						payThirdProtocalGrid.setYhyywdDm(row.getText());
					}
				}
			}
		}

		// Each agreement becomes one map in itemMaps. Its xyyh holds the dictionary name, or the
		// raw code when no row matched; yhzh holds the masked account; skssswjgDm is kept for the
		// tax office check in onClick.
		for (int i = 0;i<agreementPramas.size();i++) {
			//将grid中的每个对象信息转为map
			SfxyxxGridBean.SfxyxxGrid payBackstageGrid = agreementPramas.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("xyyh", payBackstageGrid.getYhyywdDm());
			String jkzh=payBackstageGrid.getJkzh();
			String caedhJkzh=maskAccountNo(jkzh);
			map.put("yhzh", caedhJkzh);
			map.put("sfxyh", payBackstageGrid.getSfxyh());
			map.put("lrrDm", payBackstageGrid.getLrrDm());
			map.put("skssswjgDm", payBackstageGrid.getSkssswjgDm());
			//将对象放入list中，会将该list放入ListView中去
			itemMaps.add(map);
		}
		//绑定ListView
		bindListAdapter();
	}

	/**
	 * Null or empty input gives an empty string, and account numbers shorter than 15 characters
	 * are returned unmasked; longer ones keep their first and last four characters around six
	 * asterisks, so 6222021234567890123 becomes 6222******0123.
	 */
	private String maskAccountNo(String jkzh) {
		if (!TextUtils.isEmpty(jkzh)) {
			if (jkzh.length() < 15){
				return jkzh;
			}
			String preStr = jkzh.substring(0, 4);
			if (jkzh.length() >= 4) {
				jkzh = preStr
                        + "******"
                        + jkzh.substring(jkzh.length() - 4, jkzh.length());
			} else {
				jkzh = "";
			}
		} else {
			jkzh = "";
		}
		return jkzh;
	}

	/**
	 * 按钮监听回调方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comfirm_pay:
			// getCheckedItemCount reflects the ListView's choice state, so payment is refused with
			// a toast when no row is checked.
			if (bankAccountList.getCheckedItemCount() == 0) {
				toast(this.getString(R.string.skjn_sfxy_no_choose_bank_info_tip));
			} else {
				// With no swjgDm extra, the payment is submitted without comparing tax offices;
				// otherwise a mismatch with the chosen agreement's skssswjgDm shows an error
				// dialog instead of paying.
				if (taxAuthorityCode == null || agreementGrid.get("skssswjgDm").toString() == null) {
					this.submitPayment();
				} else if (!agreementGrid.get("skssswjgDm").equals(taxAuthorityCode)) {
					AnimDialogHelper.alertErrorMessage(SkjnPayThirdProtocalActivity.this,getString(R.string.sfxy_error_msg_one));
				} else {
					this.submitPayment();
				}
			}
			break;
		case R.id.btn_pop_comfirm:
			dismissPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * 缴款
	 */
	private void submitPayment() {
		// The voucher grid is built first, from voucherMap, and is appended after the agreement
		// fields in the request body.
		voucherXml = buildVoucherXml();

		AnimDialogHelper.alertProgressMessage(SkjnPayThirdProtocalActivity.this,"支付中");
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder builder = new StringBuilder();
		String zynjjnbz="";

		// The lrrDm sent here comes from PbUtils.getAppDictCode(), not from the selected
		// agreement, and zynjjnbz is sent as an empty element; sfxyh is the value copied into
		// selectedItem by the last row click.
		builder.append("<djxh>").append(registrationNo).append("</djxh><sfxyh>").append(selectedItem.getSfxyh())
				.append("</sfxyh><zgswjgDm>").append(taxpayerInfo.getZgswjDm()).append("</zgswjgDm><lrrDm>").append
				(PbUtils.getAppDictCode() ).append("</lrrDm><zynjjnbz>")
				.append(zynjjnbz).append( "</zynjjnbz>").append(voucherXml);

		params.put("s", builder.toString());
		params.put("tranId", "SWZJ.HXZG.ZS.SBFSKYSKJN");	//交易ID
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(SkjnPayThirdProtocalActivity.this){
			@Override
			public void handleResult(Object ret) {
				@SuppressWarnings("unchecked")
				final
				Map<String, Object> map = (Map<String, Object>) ret;
				handlePayResult(map);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String jsonStr) {
                // On a service error, its message is shown, and confirming the dialog moves to
                // ShbxfjkActivity through nextActivity.
                AnimDialogHelper.alertErrorMessage(SkjnPayThirdProtocalActivity.this,error.getMessage().toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						nextActivity(ShbxfjkActivity.class, true);
					}
				});
			}
		});
	}


	/**
	 * 结果处理
	 * @param map
	 */
	private void handlePayResult(Map<String, Object> map) {
		// A null reply only dismisses the progress dialog.
		if (map != null) {
			Map<String, Object> yzxxGrid = (Map<String, Object>) map.get("yzxxGrid");
			List<Map<String, Object>> yzxxGridlb = JSONUtils.getListValue(yzxxGrid, "yzxxGridlb");
			if (yzxxGridlb != null && yzxxGridlb.size() > 0) {
				// Rows are checked in order: each row with kkfhDm 000 raises a success dialog, and
				// the first row with any other code shows a failure dialog with its kkfhmc text
				// and ends the loop.
				for (Map<String, Object> yzxxGridlbMap : yzxxGridlb) {
					if(!((String) yzxxGridlbMap.get("kkfhDm")).equals("000")){
						AnimDialogHelper.alertErrorMessage(SkjnPayThirdProtocalActivity.this,"缴款失败："+yzxxGridlbMap.get("kkfhmc").toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								nextActivity(ShbxfjkActivity.class, true);
							}
						});
						return;
					}

					AnimDialogHelper.alertSuccessMessage(SkjnPayThirdProtocalActivity.this, "缴款成功", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							// A missing gnmkId, including an empty value or the literal string
							// null, sends the user to ShbxfjkActivity; otherwise
							// MdlkjsbKjsbdcgsActivity opens with the original pzxh and this screen
							// finishes.
							if (functionModuleId == null || functionModuleId.equals("") || functionModuleId.equals("null")) {
								nextActivity(ShbxfjkActivity.class, true);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("pzxh", voucherNo);
								Intent intent = new Intent();
								intent.putExtras(bundle);
								intent.setClass(SkjnPayThirdProtocalActivity.this, MdlkjsbKjsbdcgsActivity.class);
								startActivity(intent);
								finish();
							}
						}
					});
				}
			}
		} else {
			AnimDialogHelper.dismiss();
		}
	}


    /**
     * 构建缴款凭证xml
     * @return
     */
    private String buildVoucherXml() {
        StringBuilder builder = new StringBuilder();
        // Vouchers are first deduplicated by yzpzxh through PbUtils, so each voucher number
        // appears once, wrapping its own detail rows.
        List<Nsrwqjxx> nsrwqjxxList = PbUtils.removeDuplicateByYzpzxh("yzpzxh", voucherMap.getNsrwqjxxArrayList());
        builder.append("<yzpzxhGrid>");
        // Output shape: yzpzxhGrid, then for each voucher a yzpzxhGridlb holding yzpzxh and a
        // yzpzmxxhGrid, whose yzpzmxxhGridlb entries hold yzpzmxxh and zsuuid; values are
        // concatenated exactly as the getters return them.
        for (Nsrwqjxx voucher : nsrwqjxxList) {
            builder.append("<yzpzxhGridlb>");
            builder.append("<yzpzxh>" + voucher.getYzpzxh() + "</yzpzxh>");
            builder.append("<yzpzmxxhGrid>");

            List<Nsrwqjxx.NsrwqjxxInfo> nsrwqjxxInfoList = voucher.getNsrwqjxxGridlb();
            for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo : nsrwqjxxInfoList) {
                builder.append("<yzpzmxxhGridlb>");
                builder.append("<yzpzmxxh>" + nsrwqjxxInfo.getYzpzmxxh() + "</yzpzmxxh>");
                builder.append("<zsuuid>" + nsrwqjxxInfo.getZsuuid() + "</zsuuid>");
                builder.append("</yzpzmxxhGridlb>");
            }
            builder.append("</yzpzmxxhGrid>");
            builder.append("</yzpzxhGridlb>");
        }
        builder.append("</yzpzxhGrid>");
        return builder.toString();
    }



	/**
	 * 消失
	 */
	private void dismissPopup() {
		// Acts only on a popup that is showing: it clears the reference and sets the window alpha
		// back to 1, so the activity is drawn fully opaque.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;

			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

}
