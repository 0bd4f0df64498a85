/*
 * Collects the basic details of a tax (fee) refund application and fills the form from earlier
 * input and from the taxpayer's records. On view creation it loads three code dictionaries. Each
 * of the following steps then starts from the previous one's callback: a bank-account query, a
 * translation of bank branch codes, and a query of relief-basis document numbers. Every list and
 * the saved form map pass through the keyCodes holder from RkjmtssqFragment_main.getData(). The
 * confirm button checks the fields, writes names and codes into that map, stores it back and
 * leaves the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *退税(费)基本信息界面fragment
 */
public class RkjmtssqFragment_tsjbxx  extends BaseFragment {

	@ViewInject(R.id.tv_ttsjlx)
    private TextView ttsjlxView;//提退税金类型
	@ViewInject(R.id.tv_tdsfyylx)
    private TextView tdsfyylxView;//退抵税(费)原因类型
	@ViewInject(R.id.tv_yhzh_yhmc)
    private EditText bankNameInput;//银行账号-银行名称
	@ViewInject(R.id.tv_zhmc)
    private EditText accountNameInput;//账户名称
	@ViewInject(R.id.tv_yhzh)
    private EditText bankAccountInput;//银行账号
	@ViewInject(R.id.tv_sqdtssfs)
    private TextView applyMethodView;//申请退抵税(费)方式
	@ViewInject(R.id.tv_tsfyjwszh)
    private TextView basisDocView;//退税费依据文书字号
	@ViewInject(R.id.btn_qd)
    private TextView confirmButton;//确定按钮

	/**
	 * Holder shared with RkjmtssqFragment_main. It supplies the map keys used below and keeps the
	 * dictionaries, the saved form map and the flag set through setVisible.
	 */
	private RkjmdtssqCode keyCodes;
	private List<Map<String,Object>> ttsjlxList = new ArrayList<>();//提退税金类型字典
	private List<Map<String,Object>> reasonTypeList = new ArrayList<>();//退抵税(费)原因类型字典
	private List<Map<String,Object>> applyMethodList = new ArrayList<>();//申请退抵税(费)方式字典
	private List<Map<String,Object>> basisDocList = new ArrayList<>();//退税费依据文书字号字典
	/**
	 * Read when the fragment is constructed; its getDjxh() value is placed between djxh tags in
	 * both remote query parameters.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();//纳税人登记信息
	private boolean isLoadSuccessful = false;
	/**
	 * Receives only accounts whose tszhbz and yxbz are both "Y". Its first entry fills the bank
	 * fields, and loadBankDictionary translates its branch codes in place.
	 */
	private List<Map<String,Object>> yxyhzhList = new ArrayList<Map<String,Object>>();//定义查询到的有效银行账号list
	/**
	 * Replaced in loadDictionaries by keyCodes.getExtraMap(). It can then be null until
	 * loadTaxBasisList substitutes an empty map.
	 */
	private Map<String,Object> formDataMap = new HashMap<>();//退抵税费申请信息Map

	@Override
	public View createViewImpl(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rkjmdtssq_tsjbxx, container, false);
        ViewUtils.inject(this,v);
        // Must be assigned before loadDictionaries, which reads keyCodes.getExtraMap() straight
        // away.
        keyCodes = RkjmtssqFragment_main.getData();
		setTitle("退税(费)基本信息");
		mActivity.getmMy().setVisibility(View.GONE);

		//获取各个字典
		loadDictionaries();

		//绑定相应所需点击事件
		bindListeners();

		return v;
	}

	/**
	 * 绑定各个点击事件
	 */
	private void bindListeners(){
		//退抵税(费)原因类型点击事件
		tdsfyylxView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the dictionary callback runs this is an empty list; afterwards it holds
				// only the reason types whose code starts with "2".
				PbUtils.showTcxsDialog(getActivity(), "退抵税(费)原因类型", tdsfyylxView, reasonTypeList);
			}
		});
		//退税费依据文书字号点击事件
		basisDocView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("tag", "tsfyjwszhDM : " + basisDocList);
				// The list shown here is whichever one loadTaxBasisList assigned last: either
				// keyCodes.getRefundList() or the freshly translated query result.
				PbUtils.showTcxsDialog(getActivity(), "退税费依据文书字号", basisDocView, basisDocList);
			}
		});
		//确定按钮点击事件
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//获取提退税金类型名称及代码
				String ttsjlxMc = ttsjlxView.getText().toString().replace(" ", "");
				if(ttsjlxMc.equals("")){
					toast("请输入提退税金类型!");
					return;
				}
				// Checks run in screen order and return at the first empty field. Fields checked
				// earlier may already be written to formDataMap when a later one fails.
				formDataMap.put(keyCodes.ttsjlxViewId, ttsjlxMc);//获取提退税金类型名称
				formDataMap.put(keyCodes.ttsjlxCodeViewId, YsqjmUtils.getCodeByText(ttsjlxList, ttsjlxMc));//转换提退税金类型名称为相应的代码

				//获取退抵税费原因类型名称及代码
				String tdsfyylxMc = tdsfyylxView.getText().toString().replace(" ", "");
				if (tdsfyylxMc.equals("")){
					toast("请选择退抵税(费)原因类型!");
					return;
				}
				String tdsfyylxDM = YsqjmUtils.getCodeByText(reasonTypeList, tdsfyylxMc);
				formDataMap.put(keyCodes.tdsfyylxViewId, tdsfyylxMc);
				formDataMap.put(keyCodes.tdsfyylxCodeViewId, tdsfyylxDM);

				//获取银行账户-银行名称
				String yhRopName = bankNameInput.getText().toString().replace(" ", "");
				if (yhRopName.equals("")){
					toast("请输入银行名称(银行账号)!");
					return;
				}
				formDataMap.put(keyCodes.yhzhYhmcViewId,yhRopName);

				//获取账户名称
				String zhmcMc = accountNameInput.getText().toString().replace(" ", "");
				// Account name is the only field stored without an emptiness check.
				formDataMap.put(keyCodes.zhmcViewId, zhmcMc);

				//获取银行账号
				String yhzhMc = bankAccountInput.getText().toString().replace(" ", "");
				if (yhzhMc.equals("")){
					toast("请输入银行账号!");
					return;
				}
				formDataMap.put(keyCodes.yhzhViewId,yhzhMc);

				//获取申请退抵方式
				String sqdtssfsMc = applyMethodView.getText().toString().replace(" ", "");
				if (sqdtssfsMc.equals("")){
					toast("请输入申请退抵税(费)方式!");
					return;
				}
				// Only the displayed name of the apply method is stored; no code lookup is done
				// for it.
				formDataMap.put(keyCodes.sqdtssfsViewId,sqdtssfsMc);

				//获取退抵税费依据文书字号名称及代码
				String tdsfyjwzsMc = basisDocView.getText().toString().replace(" ", "");//获取退税费依据文书字号名称
				if (tdsfyjwzsMc.equals("")){
					toast("请选择退税费依据文书字号!");
					return;
				}
				formDataMap.put(keyCodes.textKey,tdsfyjwzsMc);
				// Stays "-" when no dictionary entry's text matches the selection. The loop does
				// not break, so the last match wins: texts [A, B, A] with codes [1, 2, 3] and
				// selection A give "3".
				String tdsfyjwzsDM = "-";
				for(int i = 0; i<basisDocList.size(); i++){
					if (basisDocList.get(i).get("text").toString().replace(" ", "").equals(tdsfyjwzsMc.replace(" ", ""))){
						tdsfyjwzsDM = basisDocList.get(i).get("code").toString().replace(" ", "");
					}

				}

				//把各项数据保存到Map
				formDataMap.put(keyCodes.codeKey,tdsfyjwzsDM);
				//传输并保存Map
				keyCodes.setExtraMap(formDataMap);
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * 加载各个所需字典(提退税金类型，退抵税费原因类型，申请退抵税方式)，
	 * 再查询有效银行账号及退抵税依据文书字号
	 */
	private void loadDictionaries(){
		//取出已保存的申请信息Map，用于初始化
		formDataMap = keyCodes.getExtraMap();

		// Results come back in this order, which is why onResult reads indexes 0, 1 and 2.
		List<String> dictNames = new ArrayList<>();
		dictNames.add("DM_ZS_TTSFLX"); //提退税金类型
		dictNames.add("DM_ZS_TDSFYYLX"); //退抵税费原因类型
		dictNames.add("dm_zs_tdsfs"); //申请退抵方式

		// The progress dialog shown here is dismissed at each point where the chain of queries
		// ends or fails.
		AnimDialogHelper.alertProgressMessage(getActivity());

		YtdUtils.loadDmList(dictNames,mActivity, new YtdUtils.listener() {

			@Override
			public void onResult(ArrayList<Map<String, Object>> dicSubmitResultMap) {
				// Each result entry is cast directly to its "data" list.
				ttsjlxList = (List<Map<String,Object>>) dicSubmitResultMap.get(0).get("data");
				keyCodes.setTtsjlxList(ttsjlxList);//提退税金类型字典
				reasonTypeList = (List<Map<String,Object>>) dicSubmitResultMap.get(1).get("data");
				applyMethodList = (List<Map<String,Object>>) dicSubmitResultMap.get(2).get("data");
				keyCodes.setSqdtssfsList(applyMethodList);//申请退抵税方式类型字典,但在后面获取申请退抵税方式名称时将采用固定代码获取

				/** 退抵税费原因用原始列表筛选，返回筛选结果*/
				if (reasonTypeList != null){
					List<Map<String,Object>> returnList = new ArrayList<Map<String,Object>>();
					for (int i = 0; i<reasonTypeList.size(); i++){
						Map<String, Object> reasonTypeMap = reasonTypeList.get(i);		//退抵税费原因类型遍历
						//判断如果退抵原因类型代码的第一位为2,就加入新的退抵原因类型列表
						if  (reasonTypeMap.get("code") != null){
							String jg = reasonTypeMap.get("code").toString().replace(" ", "").substring(0, 1);
							if (jg.equals("2")){
								returnList.add(reasonTypeMap);
							}
						}
					}
					reasonTypeList = new ArrayList<Map<String,Object>>();
					reasonTypeList.addAll(returnList);
				}
				// The filtered reason list is stored with setYhzhList; loadTaxBasisList reads it
				// back through getYhzhList.
				keyCodes.setYhzhList(reasonTypeList);//退抵税费原因类型字典
				//申请退抵税方式默认选代码为"1"的项
				applyMethodView.setText(YsqjmUtils.getTextByCode(applyMethodList, "1"));

				// Starts the bank-account query only after the dictionaries have arrived.
				queryValidBankAccounts();// 加载有效-银行账号
			}
		});
	}

	/**
	 * 查询是否所有银行账号中有相应的有效银行账号
	 */
	private void queryValidBankAccounts(){
		Map<String,Object> params3 = new HashMap<String,Object>();
		params3.put("s","<djxh>"+nsrdjxx.getDjxh()+"</djxh>");
		params3.put("tranId", "SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");
		RemoteServiceInvoker.invokeService("D6666", params3, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object obj) {
				if(obj!=null){
					Map<String,Object> object = (Map<String, Object>) obj;
					// The row list sits two levels deep, under the key nsrckzhzhlsxxGrid in both
					// the response and the inner map. If any level is missing, the flag is set
					// false, a toast is shown and the chain stops here.
					if (object.get("nsrckzhzhlsxxGrid") != null) {
						Map<String, Object> zhGridMap = (Map<String, Object>) object.get("nsrckzhzhlsxxGrid");

						//判断nsrckzhzhlsxxGrid列表是否为空，空的话提示"未查到相关有效银行账户信息"；不空的话进行下一步：筛选
						if(zhGridMap.get("nsrckzhzhlsxxGrid") != null){
							List<Map<String, Object>> yhzhList = JSONUtils.getListValue(zhGridMap, "nsrckzhzhlsxxGrid");
							// 遍历yhzhList筛选出符合条件的数据
							for(int i=0;i<yhzhList.size();i++){
								Map<String, Object> yhzhMap = yhzhList.get(i);
								/**
								 * yxbz:有效标志，为Y的才选取
								 * tszhbz:退税账户标志，为Y的才选取
								 */
								if  (yhzhMap.get("tszhbz") != null
										&& (yhzhMap.get("tszhbz").toString().replace(" ", ""))
										.equals("Y")){
									if  (yhzhMap.get("yxbz") != null
											&& (yhzhMap.get("yxbz").toString().replace(" ", ""))
											.equals("Y")){
										yxyhzhList.add(yhzhMap);
									}
								}
							}
							//根据是否筛选出有效账户设置标志
							if (yxyhzhList != null && yxyhzhList.size() > 0) {
								keyCodes.setVisible(true);
							} else {
								keyCodes.setVisible(false);
							}
							// Continues the chain even when no account qualified, with an empty
							// yxyhzhList.
							loadBankDictionary();
						}else{
							AnimDialogHelper.dismiss();//关闭加载进度框
							keyCodes.setVisible(false);
							RkjmtssqFragment_tsjbxx.this.toast("未查到相关有效银行账户信息!");
						}
					} else {
						AnimDialogHelper.dismiss();//关闭加载进度框
						keyCodes.setVisible(false);
						RkjmtssqFragment_tsjbxx.this.toast("未查到相关有效银行账户信息!");
					}
				} else {
					AnimDialogHelper.dismiss();//关闭加载进度框
					keyCodes.setVisible(false);
					RkjmtssqFragment_tsjbxx.this.toast("未查到相关有效银行账户信息!");
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMessage) {
				// A service error closes the dialog, and the later steps are not run.
				super.handleError(error, errorMessage);
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * 加载"银行营业网点"字典
	 */
	private void loadBankDictionary(){
		// The four arrays are parallel. The yhyywdMc field filled on the accounts is later read
		// from the first account as the bank name.
		DMUtils.translateDictFields(mActivity, new String[]{"dm_gy_yhyywd"}, new String[]{"yhyywdDm"}, new String[]{"YHYYWD_DM"},
				new String[]{"yhyywdMc"}, yxyhzhList, new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> result5) {
						//翻译完成后查询退税费依据文书字号
						loadTaxBasisList();

					}

					@Override
					public void onFail(RemoteServiceInvokeError error,
							String message) {
						// On failure only the dialog is closed; the basis document query is not
						// started.
						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * 税收减免依据(文书字号)获取及翻译
	 */
	private void loadTaxBasisList(){
		final Map<String,Object> params5 = new HashMap<String,Object>();
		params5.put("s","<djxh>"+nsrdjxx.getDjxh()+"</djxh>");
		params5.put("tranId", "SWZJ.HXZG.YH.CXNSRSSJMBAXXDJXH");
		RemoteServiceInvoker.invokeService("D6666", params5, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object obj) {
				if(obj!=null){
					// Each successful response rebuilds the list from scratch.
					basisDocList = new ArrayList<>();

					Map<String,Object> retMap = (Map<String,Object>)obj;
					if (retMap.get("jmsspjgGrid") != null) {
						Map<String, Object> gridMap = (Map<String, Object>) retMap.get("jmsspjgGrid");
						if (gridMap.get("jmsspjgGridlb") != null) {
							List<Map<String, Object>> ssjmxzList = JSONUtils.getListValue(gridMap, "jmsspjgGridlb");
							//暂存税收减免依据(文书字号)列表
							RkjmtssqFragment_main.getData().setMainList(ssjmxzList);
							for(int i=0;i<ssjmxzList.size();i++){
								Object ssjmxzDmObject = ssjmxzList.get(i).get("ssjmxzhzDm");//税收减免性质代码
								Map<String,Object> textItem = new HashMap<>();
								// Rows without ssjmxzhzDm are skipped. Code and text both hold the
								// raw code until translation fills the text field.
								if (ssjmxzDmObject != null) {
									//这里并未翻译，只是存放而已。翻译在之后
									textItem.put(keyCodes.codeKey, ssjmxzDmObject);
									textItem.put(keyCodes.textKey, ssjmxzDmObject);
									basisDocList.add(textItem);
								}
							}
							//将获取到的列表去重
							for(int i = 0;i<basisDocList.size()-1;i++){
								for(int j = basisDocList.size()-1;j>i;j--){
									if(basisDocList.get(j).equals(basisDocList.get(i))){
										basisDocList.remove(j);
									}
								}
							}
							//减免文书字号Array非空,则翻译
							if (basisDocList != null && basisDocList.size() > 0) {
								//翻译文书字号，获得相关说明
								DMUtils.translateDictFields(RkjmtssqFragment_tsjbxx.this.mActivity, new String[]{"dm_gy_ssjmxz"}, new String[]{keyCodes.codeKey}, new String[]{"ssjmxz_dm"},
										new String[]{keyCodes.textKey}, basisDocList, new DMUtils.OnDmFinishListener() {
											@Override
											public void onFinish(Map<String, Object> result) {
												/** 翻译结束，展示税减免政策依据信息 */
												keyCodes.setRefundList(basisDocList);

												// Reselects the document whose code was saved
												// earlier; a missing code is looked up as "".
												Object tsfyjwszhDM = formDataMap.get(keyCodes.codeKey) == null ? "" : formDataMap.get(keyCodes.codeKey);
												String tsfyjwszhMc = YsqjmUtils.getTextByCode(basisDocList, tsfyjwszhDM+"");
												basisDocView.setText(tsfyjwszhMc);

												AnimDialogHelper.dismiss();
											}
											@Override
											public void onFail(RemoteServiceInvokeError error,
                                                               String message) {
												AnimDialogHelper.dismiss();

											}
										});
							} else {
								AnimDialogHelper.dismiss();
							}

						} else {
							AnimDialogHelper.dismiss();
						}
					} else {
						AnimDialogHelper.dismiss();
					}
				} else {
					AnimDialogHelper.dismiss();
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error,
					String errorMessage) {
				super.handleError(error, errorMessage);
				AnimDialogHelper.dismiss();
			}
		});
		// These lines run as soon as the query is sent, before its response arrives. They close
		// the dialog and fill the form from the lists already stored in keyCodes and from the
		// translated yxyhzhList.
		if(formDataMap == null){
			formDataMap = new HashMap<>();
		}
		AnimDialogHelper.dismiss();
		ttsjlxList = keyCodes.getTtsjlxList();//提退税金类型
		reasonTypeList = keyCodes.getYhzhList();//退抵原因类型
		applyMethodList = keyCodes.getSqdtssfsList();//申请退抵方式
		// Replaced again in the response handler once the basis query succeeds.
		basisDocList = keyCodes.getRefundList();//退抵税依据文书字号
		//填充各个填充项信息
		ttsjlxView.setText(YsqjmUtils.getTextByCode(ttsjlxList, "02"));//提退税金类型，默认代码02
		basisDocView.setText(YsqjmUtils.getTextByCode(basisDocList,formDataMap.get(keyCodes.textKey) == null ? "" :formDataMap.get(keyCodes.textKey)+""));
		tdsfyylxView.setText(YsqjmUtils.getTextByCode(reasonTypeList,formDataMap.get(keyCodes.tdsfyylxCodeViewId) == null ? "" :formDataMap.get(keyCodes.tdsfyylxCodeViewId)+""));//退抵税原因类型

		bankNameInput.setText(YsqjmUtils.getTextByCode(ttsjlxList,formDataMap.get(keyCodes.yhzhYhmcCodeViewId) == null ? "" :formDataMap.get(keyCodes.yhzhYhmcCodeViewId) + ""));//银行名称-代码
		accountNameInput.setText(formDataMap.get(keyCodes.zhmcViewId) == null ? "" :formDataMap.get(keyCodes.zhmcViewId)+"");//账户名称
		bankAccountInput.setText(formDataMap.get(keyCodes.yhzhViewId) == null ? "" :formDataMap.get(keyCodes.yhzhViewId)+"");//银行账号

		//有有效银行账户时，取第一个填充
		if (yxyhzhList != null && yxyhzhList.size() >= 1){
			//填入银行名称，银行账号，账户名称
			Map<String,Object> yhzhMap = yxyhzhList.get(0);
			bankNameInput.setText(yhzhMap.get("yhyywdMc") == null ? "" :yhzhMap.get("yhyywdMc")+"");//银行名称(银行账号)
			formDataMap.put(keyCodes.yhzhYhmcCodeViewId,"" + yhzhMap.get("yhyywdDm"));//银行名称
			accountNameInput.setText(yhzhMap.get("zhmc") == null ? "" :yhzhMap.get("zhmc")+"");//账户名称
			bankAccountInput.setText(yhzhMap.get("yhzh") == null ? "" :yhzhMap.get("yhzh")+"");//银行账号

			ttsjlxView.setText(YsqjmUtils.getTextByCode(ttsjlxList, "02"));//提退税金类型，默认代码02
		}
	}

}
