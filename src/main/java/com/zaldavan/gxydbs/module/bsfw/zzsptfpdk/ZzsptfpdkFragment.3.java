package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.common.SwjgDialog;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.nsrxxdiolog;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.zfxxdiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZzsptfpdkFragment extends BaseFragment {
	String amountText="";
public static ArrayList<Zzs_lwhwxxsj> lwhwxx;
 nsrxxdiolog taxpayerDialog;
 fddiolog fdDialog;
	SwjgDialog taxOfficeDialog;
	   private Nsrdjxx nsrdjxx;
    User user;
    String taxOfficeCode;
    String bizCode;

    /** The ll_zjlwhwxx. */
    @ViewInject(R.id.ll_zjlwhwxx)
    private LinearLayout addItemLayout;

    /** The ll_lwhwxx. */
    @ViewInject(R.id.ll_lwhwxx)
    private LinearLayout itemListLayout;
 
	/** The ll_xzqy. */
@ViewInject(R.id.ll_xzqy)
	private LinearLayout regionLayout;

	/** The et_xzqy. */
@ViewInject(R.id.et_xzqy)
	private TextView regionText;

    /** The et_ssjdxz. */
    @ViewInject(R.id.et_ssjdxz)
    private TextView streetField;

	/** The ll_ssjdxz. */
@ViewInject(R.id.ll_ssjdxz)
	private LinearLayout streetLayout;

    /** The v_1. */
    @ViewInject(R.id.v_1)
    private View divider1;   

	/** The btn_xyb. */
@ViewInject(R.id.btn_xyb)
	private Button nextButton;
	
	/** The ll_skfjbxx. */
@ViewInject(R.id.ll_skfjbxx)
	private LinearLayout fkfInfoLayout;

	/** The v_2. */
    @ViewInject(R.id.v_2)
    private View divider2;
	
	/** The djxh. */
String djxh="";
	
	List<String> districtNames2;

	 /** The et_zgsws. */
 @ViewInject(R.id.et_zgsws)
    private TextView taxBureauText;
	String nsrmc="";
	String nsrsbh="";
	String address="";
	String phone="";
	String region="";
	String regionCode="";
	String bureauName="";
	String streetCode="";
	String zrrNsrsbh="";

 @ViewInject(R.id.et_edsfz)
    private EditText agentIdField;
    
    /** The et_sfzjlx. */
   @ViewInject(R.id.et_sfzjlx)
    private TextView idTypeText;
    
    /** The et_kpfs. */
  @ViewInject(R.id.et_kpfs)
    private TextView invoiceModeView;
    
    /** The et_dkfplx. */
    @ViewInject(R.id.et_dkfplx)
    private TextView invoiceTypeField;

    /** The et_nsrsbh. */
    @ViewInject(R.id.et_nsrsbh)
    private EditText taxIdEdit;
    
    /** The et_nsrmc. */
    @ViewInject(R.id.et_nsrmc)
    private EditText nameEdit;
    
    /** The et_nsrsbh_fkf. */
    @ViewInject(R.id.et_nsrsbh_fkf)
    private EditText fkfTaxNoEdit;
    
    /** The et_dz_fkf. */
    @ViewInject(R.id.et_dz_fkf)
    private EditText fkfAddressEdit;
    
    /** The et_lxdh_fkf. */
    @ViewInject(R.id.et_lxdh_fkf)
    private EditText fkfPhoneEdit;
    
    /** The et_xm. */
    @ViewInject(R.id.et_xm)
    private EditText personNameEdit;
    
    /** The et_nsrmc_fkf. */
    @ViewInject(R.id.et_nsrmc_fkf)
    private EditText fkfNameEdit;
    
    /** The et_dz. */
    @ViewInject(R.id.et_dz)
    private EditText addressEdit;
    
    /** The et_lxdh. */
    @ViewInject(R.id.et_lxdh)
    private EditText contactPhoneEdit;
    
    /** The et_yhxx. */
   @ViewInject(R.id.et_yhxx)
    private TextView bankInfoField;
    
    /** The et_yhxx_fkf. */
   @ViewInject(R.id.et_yhxx_fkf)
    private TextView payeeBankInfoText;
    
    
    private List<CxdmBean> regionBeans;
    
    /** The bureau beans2. */
 private List<CxdmBean> bureauBeans2;
  private List<CxdmBean> idTypeBeans;
   private List<CxdmBean> dkfplxBeans = new ArrayList<CxdmBean>();
   
   private List<CxdmBean> dwslCodes;

   private List<CxdmBean> fkfCodes;
   
   /** 劳务货物明细拼接结果. */
String currentCode;
    
    /** The dzswj vo. */
   private DzswjYtdSxVO dzswjVo;
    
  fpdkzzsptfdVO fpdkZzsptfdVo;

    /**
     * The fpdk sqvo.
     */
   fpdksqVO applicationVo;


    /** 纳税人类型：0 无登记信息，1 自然人，2 其他. */
    int currentIndex;


	@ViewInject(R.id.ll_fkfjbxx)
	private LinearLayout fkfLayout;

	/** The tv jehj. */
	@ViewInject(R.id.jehj)
	private TextView totalAmountText;

	/** The btn_zzscreate. */
	@ViewInject(R.id.btn_zzscreate)
	private Button createButton;

	/** The activitys. */
    private String activityS = ZzsptfpdkActivity.entrySource;

	/** The can edit. */
	Boolean canEdit=true ;
	
	/** The can next. */
	Boolean canNext=true;

	/** The confirmed. */
	Boolean confirmed = false;

	/** The bank info. */
	yhxx bankInfo = new yhxx();

	List<String> invoiceTypeNames=new ArrayList<String>();
	
	/** The cxdm list. */
	List<CxdmBean> cxdmList=new ArrayList<CxdmBean>();
	
	/** The flag x. */
	Boolean flagX=false;
	
	/** The flag y. */
	Boolean flagY=false;
	
	/** 服务器当前时间. */
	private String lastSelection;

	/** The names list. */
 List<String> namesList=new ArrayList<String>();
    
    /** The position. */
   int position;

    PopupWindow popupWindow;

    /** The listview. */
   ListView listView;

	zfxx paymentInfo=new zfxx();

	/** The buyer bank info. */
 	yhxx buyerBankInfo =new yhxx();

zfxxdiolog payDialog;
jmxx exemptionInfo=new jmxx();

	/** The view. */
	View rootView;
int dialogType;


/**
 * 次方法用于更新企业信息.
 */
private void updateTaxpayerView() {
	// Without registration data the form starts with only the next button visible, and the payer
	// and item sections stay hidden until checkIdCard succeeds.
	if (nsrdjxx == null) {
		fkfInfoLayout.setVisibility(View.GONE);
		fkfLayout.setVisibility(View.GONE);
		itemListLayout.setVisibility(View.GONE);
		addItemLayout.setVisibility(View.GONE);
		nextButton.setVisibility(View.VISIBLE);
		invoiceTypeField.setText("依法不需要办理税务登记证的纳税人");
		idTypeText.setText("居民身份证");
	} else {
		createButton.setVisibility(View.VISIBLE);
		// Non-natural-person taxpayers get their fields filled from nsrdjxx, and the name field is
		// locked. Natural persons are filled from the login user instead.
		if (!GlobalVar.getInstance().isZrr()) {
			regionLayout.setVisibility(View.VISIBLE);
			streetLayout.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			
			nsrmc = nsrdjxx.getNsrmc();
			nsrsbh = nsrdjxx.getNsrsbh();
			bureauName = nsrdjxx.getZgswskfjmc();
			address = nsrdjxx.getScjydz();
			region = nsrdjxx.getZgswjDm();
			streetCode = nsrdjxx.getJdxzDm();
			loadDictText("dm_gy_jdxz", streetCode, "jdxz_dm", streetField, 0);
			regionCode = nsrdjxx.getScjydzxzqhszDm();
			loadDictText("dm_gy_xzqh", regionCode, "xzqhsz_dm", regionText, 0);
			phone = nsrdjxx.getScjydlxdh();
			nameEdit.setText(nsrmc);
			nameEdit.setEnabled(false);
			taxIdEdit.setText(nsrsbh);
			taxBureauText.setText(bureauName);
			addressEdit.setText(address);
			agentIdField.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
			personNameEdit.setText(GlobalVar.getInstance().getExtras().getJbrmc());
			contactPhoneEdit.setText(phone);	
	
			invoiceTypeField.setText("未领购发票的纳税人");
		} else {
			regionLayout.setVisibility(View.VISIBLE);
			streetLayout.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			user = GlobalVar.getInstance().getCurrentUser();
			taxIdEdit.setText(user.getNsrsbh());
			nameEdit.setText(user.getNsrmc());
			zrrNsrsbh=user.getNsrsbh();
			personNameEdit.setText(user.getNsrmc());
			agentIdField.setText(user.getZjhm());
			contactPhoneEdit.setText(user.getLxdh());
			invoiceTypeField.setText("依法不需要办理税务登记证的纳税人");
			idTypeText.setText("居民身份证");	
		}
	}

}

/**
 * 收集页面控件的值，填充提交用的各请求对象.
 */
private void buildRequestData() {
	// These steps fill separate request objects and share no state, apart from fillFpdkSqVo
	// needing lastSelection.
	fillDzswjVo();
	fillFpdkSqVo();
	fillFpdkZzsVo();
	buildLwhwxmlData();//货品信息

}



/**
 * Fill dzswj vo.
 */
private void fillDzswjVo() {
	dzswjVo = new DzswjYtdSxVO();
	if (nsrdjxx != null) {
		dzswjVo.setDjxh(nsrdjxx.getDjxh());
		dzswjVo.setNsrmc(nameEdit.getText().toString());
		dzswjVo.setNsrsbh(taxIdEdit.getText().toString());
		dzswjVo.setTypeCode("10");
		dzswjVo.setAgentName(personNameEdit.getText().toString());
		dzswjVo.setAgentIdNo(agentIdField.getText().toString());
		dzswjVo.setBusinessName("个人不动产出租发票代开（增值税普通发票）");
		// Registered non-natural-person taxpayers take their region and tax office from the
		// registration data. All others use amountText and taxOfficeCode.
		if(!GlobalVar.getInstance().isZrr()){
			dzswjVo.setRegionCode(regionCode);
			dzswjVo.setTaxOfficeCode(nsrdjxx.getZgswskfjDm());
		}else{
			dzswjVo.setRegionCode(amountText);
			dzswjVo.setTaxOfficeCode(taxOfficeCode);	
		}
	} else {
		dzswjVo.setNsrmc(nameEdit.getText().toString());
		dzswjVo.setNsrsbh(taxIdEdit.getText().toString());
		dzswjVo.setTypeCode("10");
		dzswjVo.setAgentName(personNameEdit.getText().toString());
		dzswjVo.setAgentIdNo(agentIdField.getText().toString());
		dzswjVo.setBusinessName("个人不动产出租发票代开（增值税普通发票）");
		dzswjVo.setRegionCode(amountText);
		dzswjVo.setTaxOfficeCode(taxOfficeCode);
	}

}


private void fillFpdkSqVo() {
	applicationVo = new fpdksqVO();

	applicationVo.setExemptionPolicy(exemptionInfo.getPolicy().toString());
	// Dates are sent with "-" separators instead of the "/" used for display.
	applicationVo.setApplyDate(lastSelection.replace("/", "-"));
	// Without registration data, or for a natural person, the street code comes from the displayed
	// street name and the region code from amountText. Otherwise the codes saved from nsrdjxx are
	// used.
	if(nsrdjxx==null){
		applicationVo.setStreetCode(switchnr(streetField.getText().toString(), regionBeans));
		applicationVo.setRegionCode(amountText);
	}else{
		if(GlobalVar.getInstance().isZrr()){
			applicationVo.setStreetCode(switchnr(streetField.getText().toString(), regionBeans));
			applicationVo.setRegionCode(amountText);
		}else{
			applicationVo.setStreetCode(streetCode);
			applicationVo.setRegionCode(regionCode);		
			applicationVo.setTaxAuthorityCode(region);
		}
		
	}
	

	applicationVo.setInvoiceTypeCode(switchnr(invoiceTypeField.getText().toString(), dkfplxBeans)); // 发票种类
	applicationVo.setPropertyInfo(paymentInfo.getPropertyInfo().toString());
	applicationVo.setHasPurchaseInvoice(yesNoToCode(paymentInfo.getHasPurchaseInvoice().toString()));
	applicationVo.setDownPaymentDate(paymentInfo.getDownPaymentDate().toString().replace("/", "-"));
	applicationVo.setTaxPaidDate(paymentInfo.getTaxPaidDate().toString().replace("/", "-"));
	applicationVo.setTaxIncluded(yesNoToCode(paymentInfo.getTaxIncluded().toString()));
	applicationVo.setFilingBureauCode(switchnr(exemptionInfo.getFilingBureau(), bureauBeans2));
	if (nsrdjxx != null) {
		applicationVo.setDjxh(nsrdjxx.getDjxh());
	}
	// Any mode other than "正常代开" is sent as "02".
	if (invoiceModeView.getText().toString().equals("正常代开")) {
		applicationVo.setIssueMode("01");
	} else {
		applicationVo.setIssueMode("02");
	}
}

private void fillFpdkZzsVo() {
	fpdkZzsptfdVo = new fpdkzzsptfdVO();
	fpdkZzsptfdVo.setIdTypeCode(switchnr(idTypeText.getText().toString(), idTypeBeans));
	fpdkZzsptfdVo.setIdNo(agentIdField.getText().toString());
	if (nsrdjxx != null) {
		fpdkZzsptfdVo.setDjxh(nsrdjxx.getDjxh());
	}
	fpdkZzsptfdVo.setNsrmc(nameEdit.getText().toString());
	fpdkZzsptfdVo.setNsrsbh(taxIdEdit.getText().toString());
	fpdkZzsptfdVo.setBankCode(switchnr(bankInfo.getBankAccount(), fkfCodes));
	fpdkZzsptfdVo.setBankName(bankInfo.getBankName());
	fpdkZzsptfdVo.setAccountNo(bankInfo.getAccountNo());
	fpdkZzsptfdVo.setPhone(contactPhoneEdit.getText().toString());
	fpdkZzsptfdVo.setAddress(addressEdit.getText().toString());

	fpdkZzsptfdVo.setPayerName(fkfNameEdit.getText().toString()); // 付款方名称
	fpdkZzsptfdVo.setPayerTaxNo(fkfTaxNoEdit.getText().toString()); // 付款方识别号

	fpdkZzsptfdVo.setPayerBankCode(switchnr(buyerBankInfo.getBankAccount(), fkfCodes));
	fpdkZzsptfdVo.setPayerBankName(buyerBankInfo.getBankName().toString());
	fpdkZzsptfdVo.setPayerAccountNo(buyerBankInfo.getAccountNo().toString());
	fpdkZzsptfdVo.setPayerAddress(fkfAddressEdit.getText().toString()); // 付款方地址
	fpdkZzsptfdVo.setPayerPhone(fkfPhoneEdit.getText().toString()); // 付款方电话
	
}


// 项目信息
private void buildLwhwxmlData() {
	currentCode = "";
	// Builds one escaped grid entry per item and concatenates them into currentCode, which starts
	// empty so repeated calls don't accumulate. Every entry carries the total item count in
	// sjgsdq, not its own index. An empty lwhwxx leaves currentCode as "".
	for (int i = 0; i < lwhwxx.size(); i++) {

		String length = String.valueOf(lwhwxx.size());
		currentCode += "&lt;fpdkZzsptfpHlmxGridlb&gt;&lt;sjgsdq&gt;" + length + "&lt;/sjgsdq&gt;" + "&lt;hlsl&gt;"
				+ lwhwxx.get(i).getQuantity() + "&lt;/hlsl&gt;&lt;se&gt;"
				+ YtdUtils.computeTax(NumberUtils.toTwoDecimals(Double.valueOf(lwhwxx.get(i).getSalesAmount())/1.05)) + "&lt;/se&gt;&lt;dwslDm&gt;"
				+ switchnr(lwhwxx.get(i).getUnit(), dwslCodes) + "&lt;/dwslDm&gt;&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;"
				+ "&lt;slzsl&gt;&lt;/slzsl&gt;&lt;je&gt;"
				+ NumberUtils.toTwoDecimals(Double.valueOf(lwhwxx.get(i).getSalesAmount())/1.05) + "&lt;/je&gt;&lt;hldj&gt;"
				+ lwhwxx.get(i).getUnitPrice() + "&lt;/hldj&gt;&lt;lrrDm&gt;&lt;/lrrDm&gt;&lt;hwlwmc&gt;"
				+ lwhwxx.get(i).getName() + "&lt;/hwlwmc&gt;&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "&lt;ggxh&gt;"
				+ lwhwxx.get(i).getSpec() + "&lt;/ggxh&gt;" + "&lt;zzsfpmxuuid&gt;3&lt;/zzsfpmxuuid&gt;" + "&lt;xse&gt;"
				+ lwhwxx.get(i).getSalesAmount() + "&lt;/xse&gt;+&lt;kce&gt;" + lwhwxx.get(i).getDeduction() + "&lt;/kce"
				+ "&gt;&lt;/fpdkZzsptfpHlmxGridlb&gt;";

	}
	System.out.println("劳务信息"+currentCode);
}

/**
 * 按显示名称查找代码.
 *
 * @param value the display name
 * @param items the code beans
 * @return the code, or an empty string if none matches
 */

public String switchnr(String value, java.util.List<CxdmBean> items) {
	String newValue = "";
	// A null list returns "" without looking at value.
	if(items==null||items.size()<0){
		return "";
	}
	for (int i = 0; i < items.size(); i++) {
		// Spaces are removed from the display name before comparing. Every match overwrites the
		// previous one, so with duplicate names the last bean's code wins. No match gives "". A
		// null value throws, because it is dereferenced here.
		if (items.get(i).getCxNr().equals(value.replace(" ", ""))) {
			newValue = items.get(i).getCxDm();
		}
	}
	return newValue;
}

public String switchdm(String value, java.util.List<CxdmBean> items) {
	String newValue = "";
	if(items==null||items.size()<0){
		return "";
	}
	// Unlike switchnr, a null code returns "" instead of throwing.
	if(value==null){
		return "";
	}
	for (int i = 0; i < items.size(); i++) {
		// Matches on the code and returns its display name. As in switchnr, the last duplicate
		// wins and no match gives "".
		if (items.get(i).getCxDm().equals(value.replace(" ", ""))) {
			newValue = items.get(i).getCxNr();
		}
	}
	return newValue;
}


/**
 * 从服务器上获取当前时间.
 */
private void requestServerDate() {
	DateUtils.getServerDate(mActivity, new ServerTimeListener() {

		@Override
		public void onServerTime(String serverTime) {
			// lastSelection stays null until this callback arrives. fillFpdkSqVo reads it with
			// replace, so that method must run after the server time is received.
			lastSelection = serverTime;
		}
	});
}




	/** 按代码查询字典名称，order 为 0 时显示到 textView，1、2 时写入收款方、付款方银行信息. */
	private void loadDictText(String dmName, final String value,
			 String fieldName,
			final TextView textView,final int order) {
		
		List<String> values = new ArrayList<String>();
		values.add(value);
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		RequestMapBean requestMapBean = new RequestMapBean();
		Map<String, Object> fieldMap = new HashMap<String, Object>();
		fieldMap.put(fieldName, values);
		param.add(fieldMap);
		requestMapBean.setParam(param);
		requestMapBean.setDname(dmName);

		List<RequestMapBean> items = new ArrayList<RequestMapBean>();
		items.add(requestMapBean);

		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("value", items);

		DMUtils.queryDictByMap(getActivity(), requestData,
				new DMUtils.InitData() {
					@Override
					public void onResult(Object obj) {
						// A null or empty response leaves the view and bank info unchanged. So
						// does an empty data list.
						Map<String, Object> json = (Map<String, Object>) obj;
						if (json == null || json.size() <= 0) {
							return;
						}
						json = JSONUtils.parseMap(JSONUtils.toJson(json));
						List<Map<String, Object>> array = (ArrayList<Map<String, Object>>) json
								.get("value");
						// Only the first entry of the first dictionary result is used.
						List<Map<String, Object>> result = (ArrayList<Map<String, Object>>) array
								.get(0).get("data");
						if(result.size()==0)
							return;
						String text = (String) result.get(0).get("text");
						
						if(order==0)
							textView.setText(text);
						else if(order==1){
							bankInfo.setBankAccount(text);
							// These three checks run in order, and the last one that matches sets
							// the text. All three parts empty shows "未填写", any part empty shows
							// "还有未填写的选项", otherwise "已填写完毕". The account number and bank name must
							// be non-null.
							if(!bankInfo.getBankAccount().equals("")&&!bankInfo.getAccountNo().equals("")&&!bankInfo.getBankName().equals(""))
							bankInfoField.setText("已填写完毕");
							if(bankInfo.getBankAccount().equals("")||bankInfo.getAccountNo().equals("")||bankInfo.getBankName().equals(""))
							bankInfoField.setText("还有未填写的选项");
							if(bankInfo.getBankAccount().equals("")&&bankInfo.getAccountNo().equals("")&&bankInfo.getBankName().equals(""))
								bankInfoField.setText("未填写");
						}
						else if(order==2){
							buyerBankInfo.setBankAccount(text);
							if(!buyerBankInfo.getBankAccount().equals("")&&!buyerBankInfo.getAccountNo().equals("")&&!buyerBankInfo.getBankName().equals(""))
							payeeBankInfoText.setText("已填写完毕");
							if(buyerBankInfo.getBankAccount().equals("")||buyerBankInfo.getAccountNo().equals("")||buyerBankInfo.getBankName().equals(""))
							payeeBankInfoText.setText("还有未填写的选项");
							if(buyerBankInfo.getBankAccount().equals("")&&buyerBankInfo.getAccountNo().equals("")&&buyerBankInfo.getBankName().equals(""))
								payeeBankInfoText.setText("未填写");
						}
						
					}
				});
	}

	
private void checkIdCard(String idCard) {
	// Only the length is checked on idCard itself. The character checks below read the agent ID
	// field directly.
	if (idCard.length() == 18) {
 		String idCard1 = agentIdField.getText().toString();
 		String code8 = idCard1.substring(0, 17);
 		String bit7 = idCard1.substring(10, 11);
 		String bit9 = idCard1.substring(12, 13);
 		String code19 = idCard1.substring(17, 18);
 		// The rules are: the first 17 characters must be digits, the 11th must be 0 or 1, and the
 		// 13th must be 0 to 3. The last character must be a digit or a lowercase x; an uppercase X
 		// is rejected.
 		Pattern p1 = Pattern.compile("[0-9]*");
 		Matcher mc = p1.matcher(code8);
 		Matcher mc1 = p1.matcher(code19);
 		if (!mc.matches() || (!bit7.equals("0") && !bit7.equals("1")) || (!bit9.equals("0") && !bit9.equals("1")
 				&& !bit9.equals("2") && !bit9.equals("3")) || (!mc1.matches() && !code19.equals("x"))) {
 			toast("请输入正确的二代身份证");
 			return;
 		} else {
 			// A valid ID hides the next button and reveals the payer, item and total sections, so
 			// the rest of the form stays hidden until this passes.
 			nextButton.setVisibility(View.GONE);
			fkfInfoLayout.setVisibility(View.VISIBLE);
			fkfLayout.setVisibility(View.VISIBLE);
			itemListLayout.setVisibility(View.VISIBLE);
			addItemLayout.setVisibility(View.VISIBLE);
			totalAmountText.setVisibility(View.VISIBLE);
			createButton.setVisibility(View.VISIBLE);
			
			if((!activityS.equals(""))){
				agentIdField.setEnabled(true);
			}
			if(nsrdjxx==null){
				regionLayout.setVisibility(View.VISIBLE);
		 		streetLayout.setVisibility(View.VISIBLE);
				divider1.setVisibility(View.VISIBLE);
		 		divider2.setVisibility(View.VISIBLE);
			}
 		}
	} else {
		toast("请输入正确的二代身份证");
		return;
	}
}


/**
 * 从GlobalVar中加载最新的纳税人信息.
 */
private void loadTaxpayerInfo() {
	nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	user = GlobalVar.getInstance().getCurrentUser();
	if (nsrdjxx != null) {
		djxh = nsrdjxx.getDjxh();
	}
}
/**
 * 更新纳税人标志位.
 */
private void updateTaxpayerFlag() {
	// position is 0 only for a registered taxpayer who is not a natural person. Every other case
	// gives 1.
	if (nsrdjxx != null && !GlobalVar.getInstance().isZrr()) {
		position = 0;
	} else {
		position = 1;
	}
}
/**
 * 更新纳税人类型.
 */
private void updateTaxpayerType() {
	// 0 means no registration data, 1 a natural person and 2 any other registered taxpayer.
	if (nsrdjxx == null) {
		currentIndex = 0;
	} else {
		if (GlobalVar.getInstance().isZrr()) {
			currentIndex = 1;
		} else {
			currentIndex = 2;
		}
	}
}
private String yesNoToCode(String name) {
	String num="";
	// Only "是" and "否" map to Y and N. Any other text, including "", gives "". A null name throws.
	if(name.equals("是")){
		num="Y";
	}
	else if(name.equals("否")){
		num="N";
	}
	else if(name.equals("")){
		num="";
	}
	return  num;
}

private String codeToYesNo(String name) {
	String num="";
	// This is the inverse of yesNoToCode, and unknown codes give "".
	if(name.equals("Y")){
		num="是";
	}
	else if(name.equals("N")){
		num="否";
	}
	else if(name.equals("")){
		num="";
	}
	return num;
}

/*
 * 小数部分有两位或更多时，用 NumberUtils 重新格式化金额.
 */
private String formatAmount(String amount){
	
	// An amount with no decimal point is returned unchanged.
	if(amount.indexOf(".")!=-1){
		
	String justAmount=amount.substring(0, amount.indexOf("."));
	double amount2=Double.valueOf(justAmount);
	String pointAfter=amount.substring(amount.indexOf("."), amount.length());
	int amountLength=pointAfter.length();
	// pointAfter includes the dot, so a length of 3 or more means at least two decimals. For
	// example, "12.345" is reformatted through NumberUtils, while "12.3" is returned as it is.
	if(amountLength>=3){
		
		
		
		System.out.println(NumberUtils.toTwoDecimals(Double.valueOf(amount)));
		return NumberUtils.toTwoDecimals(Double.valueOf(amount));
	}
	
		return amount;
		
	}
	
	
	return amount;
}

}
