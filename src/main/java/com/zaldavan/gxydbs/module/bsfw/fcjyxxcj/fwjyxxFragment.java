/*
 * Edits the property-transaction details (transfer object, purpose and mode codes, contract date,
 * area, price, contract amount and number) and keeps them across visits in the static list mJyxx.
 * onDestroy rewrites that list and setupViews reads it back in the same eight-slot order. When
 * mJyxx is empty, setupViews falls back to fcjyxxcjNewFragment.mFcjyxxm, which onDestroy clears.
 * The three code fields hold the chosen code in the view tag and its label in the text, both
 * filled by PbUtils dialogs. Submit runs validateForm and, if it passes, leaves through
 * onBackPressed; onDestroy then sets mStatu by isFormComplete and flags transactionInfoChecked.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class fwjyxxFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Shared with other screens: 2 once every field passes isFormComplete, otherwise 1, and
	 * recomputed each time this fragment is destroyed.
	 */
	public static int mStatu = 1;//1:incomplete 2:complete
	/**
	 * Slots 0 to 7 are the transfer object code, purpose code, mode code, contract date, area,
	 * price, contract amount and contract number; an unset code is stored as an empty string.
	 */
	public static List<String> mJyxx = new ArrayList<String>();
	
	@ViewInject(R.id.tv_qszydx)//权属转移对象
	TextView transferObjectView;
	@ViewInject(R.id.tv_qszyyt)//权属转移用途
	TextView transferPurposeView;
	@ViewInject(R.id.tv_qszyfs)//权属转移方式
	TextView transferModeView;
	@ViewInject(R.id.tv_htqdrq)//合同签订日期
	TextView signDateView;
	@ViewInject(R.id.et_fwjzmj)//房屋建筑面积
	EditText buildingAreaEdit;
	@ViewInject(R.id.et_jyjg)//交易价格
	EditText tradePriceEdit;
	@ViewInject(R.id.et_htje)//合同金额
	EditText contractAmountEdit;
	@ViewInject(R.id.et_htbh)//合同编号
	EditText contractNoEdit;
	@ViewInject(R.id.ll_htbh)//合同编号Layout
	LinearLayout contractNoLayout;
	/**
	 * Each receives the data array of the matching dictionary from the query in setupViews.
	 */
	List<Map<String, Object>> transferObjectList = new ArrayList<Map<String,Object>>();
	List<Map<String, Object>> transferModeList = new ArrayList<Map<String,Object>>();
	List<Map<String, Object>> transferPurposeList = new ArrayList<Map<String,Object>>();
	List<Map<String, Object>> countryList = new ArrayList<Map<String,Object>>();
	private MyTextWatcher textWatcher = new MyTextWatcher();	
	Calendar calendar = Calendar.getInstance();
	
	private GlobalVar globalVar = GlobalVar.getInstance();


	
	@Override
	public View createViewImpl(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fwjyxx, null);
		// Must run before any field is used below, since the @ViewInject views stay null until
		// then; it also binds onClick to the ids listed on it.
		ViewUtils.inject(this, rootView);
		//合同编号需要根据配置判断是否显示
		String jbrlxdh = globalVar.getXtcs().getJBRLXDH();
		// With no JBRLXDH value the contract-number row keeps the visibility set in the layout;
		// otherwise it shows only when that value equals the dicttable setting.
		if(jbrlxdh != null){
			if(jbrlxdh.equals(AppSettings.getServiceUrl("dicttable"))){
				contractNoLayout.setVisibility(View.VISIBLE);
			}else{
				contractNoLayout.setVisibility(View.GONE);
			}
		}
		/**
		 * 房屋交易相交补充资料与字典绑定，并控件绑定监听事件，对一些数据，事件进行初始化
		 */
		this.setupViews();
		setTitle("房屋交易信息");
		return rootView;
	}
	List<String> valueList = new ArrayList<String>();
	@Override
	@OnClick({R.id.btn_submit,R.id.tv_htqdrq,R.id.tv_qszydx,
		R.id.tv_qszyfs,R.id.tv_qszyyt})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// validateForm returns true when a field fails, so a failure keeps the user on this
			// screen with its toast.
			if(validateForm()){
				return;
			}else{
				mStatu = 2;
				// Leaving destroys this fragment, and onDestroy then recomputes mStatu and saves
				// the fields.
				this.getActivity().onBackPressed();
			}
			
			break;
		case R.id.tv_htqdrq:
			
			DateUtils.showDatePicker(mActivity, null, signDateView);
			
			break;
		case R.id.tv_qszydx:
			PbUtils.showTcxsDialog(getActivity(), "权属转移对象类型", transferObjectView, fcjyxxcjNewFragment.DM_SB_QSQSZYDX);
			break;
		case R.id.tv_qszyfs:
			PbUtils.showTcxsDialog(getActivity(), "权属转移方式", transferModeView, fcjyxxcjNewFragment.DM_SB_QSQSZYLB);
			break;
		case R.id.tv_qszyyt:
			 // The purpose choices depend on the chosen transfer object, so its code must be
			 // picked first.
			 Object tag = transferObjectView.getTag();
			 if (tag==null) {
				 toast("请先选择权属转移对象");
				return;
			}
			 List list=new ArrayList();
			 // Code 20205 offers every purpose entry except the first; any other object offers
			 // only that first entry. The list is a new one, so removing index 0 leaves the shared
			 // dictionary intact.
			 if(tag.toString().equals("20205")){
				 list.addAll(fcjyxxcjNewFragment.DM_SB_QSQSZYYT);
				 list.remove(0);
				 PbUtils.showTcxsDialog(getActivity(), "权属转移用途", transferPurposeView, list);
			 }else{
				 list.add(fcjyxxcjNewFragment.DM_SB_QSQSZYYT.get(0));
				 PbUtils.showTcxsDialog(getActivity(), "权属转移用途", transferPurposeView, list);
			 }
			break;
		}
	}
	
	private void setupViews() {
		// Price and contract amount mirror each other; the equality check stops the echo, since
		// setting the partner fires its watcher, which then finds equal text and returns.
		tradePriceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!contractAmountEdit.getText().toString().equals(""+s)){
					contractAmountEdit.setText(""+s);
				}
			}
		});
		contractAmountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!tradePriceEdit.getText().toString().equals(""+s)){
					tradePriceEdit.setText(""+s);
				}
			}
		});
		
		// Saved entries from an earlier visit take priority; the list needs all eight slots, or
		// get throws IndexOutOfBoundsException.
		if(mJyxx.size() > 0){
			// Codes are shown as their dictionary text from fcjyxxcjNewFragment's lists, while the
			// tag keeps the raw code for saving.
			transferObjectView.setText(findTextByCode(fcjyxxcjNewFragment.DM_SB_QSQSZYDX, toText(mJyxx.get(0))));
			transferObjectView.setTag(mJyxx.get(0));
			transferPurposeView.setText(findTextByCode(fcjyxxcjNewFragment.DM_SB_QSQSZYYT, toText(mJyxx.get(1))));
			transferPurposeView.setTag(mJyxx.get(1));
			transferModeView.setText(findTextByCode(fcjyxxcjNewFragment.DM_SB_QSQSZYLB, toText(mJyxx.get(2))));
			transferModeView.setTag(mJyxx.get(2));
			signDateView.setText(mJyxx.get(3));
			buildingAreaEdit.setText(mJyxx.get(4));
			// The watchers above are already attached, so this also sets the contract amount, and
			// the next line then overwrites both: with 100.00 and 90.00 stored, both fields end as
			// 90.00.
			tradePriceEdit.setText(mJyxx.get(5));
			contractAmountEdit.setText(mJyxx.get(6));
			contractNoEdit.setText(mJyxx.get(7));
		}else{
			// Otherwise the values come from fcjyxxcjNewFragment.mFcjyxxm in the same slot order;
			// if both lists are empty the form starts blank.
			if(fcjyxxcjNewFragment.mFcjyxxm.size() > 0){
				transferObjectView.setText(findTextByCode(fcjyxxcjNewFragment.DM_SB_QSQSZYDX, toText(fcjyxxcjNewFragment.mFcjyxxm.get(0))));
				transferObjectView.setTag(fcjyxxcjNewFragment.mFcjyxxm.get(0));
				transferPurposeView.setText(findTextByCode(fcjyxxcjNewFragment.DM_SB_QSQSZYYT, toText(fcjyxxcjNewFragment.mFcjyxxm.get(1))));
				transferPurposeView.setTag(fcjyxxcjNewFragment.mFcjyxxm.get(1));
				transferModeView.setText(findTextByCode(fcjyxxcjNewFragment.DM_SB_QSQSZYLB, toText(fcjyxxcjNewFragment.mFcjyxxm.get(2))));
				transferModeView.setTag(fcjyxxcjNewFragment.mFcjyxxm.get(2));
				signDateView.setText(fcjyxxcjNewFragment.mFcjyxxm.get(3));
				buildingAreaEdit.setText(fcjyxxcjNewFragment.mFcjyxxm.get(4));
				tradePriceEdit.setText(fcjyxxcjNewFragment.mFcjyxxm.get(5));
				contractAmountEdit.setText(fcjyxxcjNewFragment.mFcjyxxm.get(6));
				contractNoEdit.setText(fcjyxxcjNewFragment.mFcjyxxm.get(7));
			}
		}
		
		// Requests nine dictionaries in one call, some narrowed by param filters; the district
		// entry appends the dicttable setting to its like pattern.
		String paramJson = "{"
					+ "\"value\":[ "
		    		+ "{\"dname\":\"DM_GY_XZQH\",\"operation\":\"like\",\"param\":[{\"xzqhsz_dm\":[\""+AppSettings.getServiceUrl("dicttable")+"%\"]}]}, "
		    		+ "{\"dname\":\"DM_XG_JZJGLX\"}, "
		    		+ "{\"dname\":\"DM_SB_CX\"}, "
		    		+ "{\"dname\":\"DM_SB_QSQSZYDX\",\"param\":[{\"sjqsqszydx_dm\":[\"20200\"]},{\"yxbz\":[\"Y\"]}]}, "
		    		+ "{\"dname\":\"DM_SB_QSQSZYYT\",\"param\":[{\"sjqsqszyyt_dm\":[\"200\"]},{\"yxbz\":[\"Y\"]}]}, "
		    		+ "{\"dname\":\"DM_SB_QSQSZYLB\",\"param\":[{\"sjqsqszylb_dm\":[\"20\"]},{\"yxbz\":[\"Y\"]}]}, "
		    		+ "{\"dname\":\"DM_GY_GJHDQ\"}, "
		    		+ "{\"dname\":\"DM_GY_SFZJLX\"}, "
		    		+ "{\"dname\":\"DM_SB_SCFCQDFS\"}]}";

		DMUtils.queryDictRaw(getActivity(), paramJson, new DMUtils.InitData() {
			@Override
			public void onResult(Object data) {
				// The result is round-tripped through JSON to get a plain map whose value list
				// holds one dname and data pair per dictionary; names match ignoring case, and
				// other dictionaries are dropped.
				Map<String, Object> map = JSONUtils.parseMap(JSONUtils
						.toJson((Map<String, Object>) data));
				for (Map<String, Object> dictMap : (ArrayList<Map<String, Object>>) map
						.get("value")) {
					String dictName = dictMap.get("dname").toString();
							ArrayList<Map<String, Object>> dictData = (ArrayList<Map<String, Object>>) dictMap
									.get("data");
							if (dictName.equalsIgnoreCase("DM_SB_QSQSZYDX")) {
								transferObjectList.addAll(dictData);
							} else if (dictName.equalsIgnoreCase("DM_SB_QSQSZYLB")) {
								transferModeList.addAll(dictData);
							} else if (dictName.equalsIgnoreCase("DM_SB_QSQSZYYT")) {
								transferPurposeList.addAll(dictData);
							} else if (dictName.equalsIgnoreCase("DM_GY_GJHDQ")) {
								countryList.addAll(dictData);
							}
						}
					
				}
		
		});
	}
	
	/**
	 * Returns true on the first invalid field after toasting why, and false when all pass; the
	 * numeric checks need text that Double.parseDouble accepts, or it throws
	 * NumberFormatException.
	 */
	private boolean validateForm(){  
		if (transferObjectView.getText().toString().isEmpty()) {
			toast("请选择权属性转移对象");
			return true;
		}
		if(transferPurposeView.getText().toString().isEmpty()){
			toast("请选择权属性转移用途");
			return true;
		}
		if(transferModeView.getText().toString().isEmpty()){
			toast("请选择权属性转移方式");
			return true;
		}
		if(signDateView.getText().toString().isEmpty()){
			toast("请选择权合同签订日期");
			return true;
		}
		if(buildingAreaEdit.getText().toString().isEmpty()){
			toast("请填房屋建筑面积");
			return true;
		}else{
			// An area of 0 or -5 fails; 0.01 passes.
			if(Double.parseDouble(buildingAreaEdit.getText().toString())>0){
				
			}else{
				toast("建筑面积应大于0");
				return true;
			}
		}
		if(tradePriceEdit.getText().toString().isEmpty()){
			toast("请填写交易价格");
			return true;
		}else{
			if(Double.parseDouble(tradePriceEdit.getText().toString())>0){
				
			}else{
				toast("交易价格应大于0");
				return true;
			}
		}
		if(contractAmountEdit.getText().toString().isEmpty()){
			toast("请填写合同金额");
			return true;
		}else{
			if(Double.parseDouble(tradePriceEdit.getText().toString())>0){
				
			}else{
				toast("合同金额应大于0");
				return true;
			}
		}
		return false;
	}
	/**
	 * Runs the same checks as validateForm without toasts, true meaning something is missing or
	 * not above zero; onDestroy uses it to pick mStatu.
	 */
	private boolean isFormComplete(){
		if (transferObjectView.getText().toString().isEmpty()) {
			return true;
		}
		if(transferPurposeView.getText().toString().isEmpty()){
			return true;
		}
		if(transferModeView.getText().toString().isEmpty()){
			return true;
		}
		if(signDateView.getText().toString().isEmpty()){
			return true;
		}
		if(buildingAreaEdit.getText().toString().isEmpty()){
			return true;
		}else{
			if(Double.parseDouble(buildingAreaEdit.getText().toString())>0){
				
			}else{
				return true;
			}
		}
		if(tradePriceEdit.getText().toString().isEmpty()){
			return true;
		}else{
			if(Double.parseDouble(tradePriceEdit.getText().toString())>0){
				
			}else{
				return true;
			}
		}
		if(contractAmountEdit.getText().toString().isEmpty()){
			return true;
		}else{
			if(Double.parseDouble(tradePriceEdit.getText().toString())>0){
				
			}else{
				return true;
			}
		}
		return false;
	}
	@Override
	public void onDestroy() {
		// Set on every exit, whether or not the form is complete.
		fcjyxxcjNewFragment.transactionInfoChecked = true;
		// isFormComplete() returns true while something is still missing
		if(!isFormComplete()){
			mStatu = 2;//完全填写
		}else{
			mStatu = 1;//部分填写
		}
		// The fallback list is cleared so later visits restore only from mJyxx, which is rebuilt
		// here in slot order.
		fcjyxxcjNewFragment.mFcjyxxm.clear();
		mJyxx.clear();

		// An empty label saves an empty code; a non-empty label needs a tag, set by the restore or
		// a dialog, or toString throws.
		if(transferObjectView.getText().toString().isEmpty()){
			mJyxx.add("");
		}else{
			mJyxx.add(""+transferObjectView.getTag().toString());
		}
		if(transferPurposeView.getText().toString().isEmpty()){
			mJyxx.add("");
		}else{
			mJyxx.add(""+transferPurposeView.getTag().toString());
		}
		if(transferModeView.getText().toString().isEmpty()){
			mJyxx.add("");
		}else{
			mJyxx.add(""+transferModeView.getTag().toString());
		}
		mJyxx.add(""+signDateView.getText().toString());
		mJyxx.add(""+buildingAreaEdit.getText().toString());
		// Price and amount are stored through formatTwoDecimals; the other fields are stored as
		// typed.
		mJyxx.add(NumberUtils.formatTwoDecimals((Object) (""+tradePriceEdit.getText().toString())));
		mJyxx.add(NumberUtils.formatTwoDecimals((Object) (""+contractAmountEdit.getText().toString())));
		mJyxx.add(""+contractNoEdit.getText().toString());
		super.onDestroy();
	}
	/**
	 * null becomes an empty string, which findTextByCode treats as no value.
	 */
	private String toText(Object obj) {
		if (obj == null)
			return "";
		return obj.toString();
	}
	
	/**
	 * Linear search returning the text of the first entry whose code equals the argument, or an
	 * empty string when nothing matches; each entry must carry a non-null code.
	 */
	private String findTextByCode(List<Map<String, Object>> list, String code) {
		// 某一字典项数据未传值，此处作容错处理
		if (code.isEmpty()) {
			return "";
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("code").equals(code)) {
				return list.get(i).get("text").toString();
			}
		}
		return "";
	}
	private class MyTextWatcher implements TextWatcher { 
        @Override  
        public void afterTextChanged(Editable arg0) {  
        }  
  
        @Override  
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,  
                int arg3) {  
        }  
  
        @Override  
        public void onTextChanged(CharSequence text, int arg1, int arg2,  
                int arg3) {  
        }  
    }
}
