/*
 * Shows, restores and checks the cancellation-details step of the tax registration cancellation
 * flow, sharing state with ZxswdjsqFragment_main through its static fields. createViewImpl
 * inflates and binds the views, fills them from the shared mapZxswdjxx, enables only the fields
 * that fit the saved reason, and then wires the pickers. When the reason changes, its text watcher
 * posts the new text to textHandler, which clears the dependent fields and enables the ones for
 * that reason. getData checks the required fields for the chosen reason and builds a fresh map. It
 * stores that map back in mapZxswdjxx and leaves the screen either at once (for "依法破产") or after
 * TysljkUtilsForZXDJ.checkAljkZg reports success.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtilsForZXDJ;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.QgxzqhDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注销税务登记-注销登记信息
 */
public class ZxswdjsqFragment_zxswdjxx extends BaseFragment  {
	/**
	 * Being public static, this one view is shared by every instance of the fragment and can be
	 * reached from other classes; it is cleared whenever the reason changes.
	 */
	@ViewInject(R.id.tv_zxyysm)
	public static TextView tv_zxyysm;
	@ViewInject(R.id.tv_zxyy)
	private TextView cancelReasonView;//注销原因
	@ViewInject(R.id.tv_hblx)
	private TextView mergeTypeView;//合并类型
	@ViewInject(R.id.cb_sfbxsf)
	private TextView absorbedFlagView;//是否被吸收方
	@ViewInject(R.id.tv_qddscjydzxzqh)
	private TextView transferRegionView;//迁达地生产经营地行政区划
	@ViewInject(R.id.tv_qddzgswjg)
	private TextView transferTaxOfficeView;//迁达地主管税务机关	
	@ViewInject(R.id.et_bdhzs_jydddz)
	private EditText changedAddressEdit;//变动后住所/经营地地点
	@ViewInject(R.id.et_sjswjzsl)
	private TextView taxCertCountView;//上缴税务证件数量	
	@ViewInject(R.id.et_pzjg)
	private EditText approvalOrgEdit;//批准机关
	@ViewInject(R.id.et_pzwh)
	private EditText approvalDocNoEdit;//批准文号	
	@ViewInject(R.id.et_pzrq)
	private TextView approvalDateView;//批准日期	

	
	/**
	 * Filled in fillViews with codes "Y" and "N" and used as the choices of the absorbed-party
	 * picker.
	 */
	private List<Map<String,Object>> yesNoOptions = new ArrayList<Map<String,Object>>();
	/**
	 * Read from the GlobalVar singleton when the fragment object is built, so it reflects the
	 * taxpayer loaded at that time; getData later reads the pre-check identity fields from it.
	 */
	private Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance()
			.getNsrdjxx();// 纳税人基本信息
	protected String registrationNo = taxpayerRegInfo.getDjxh();// 登记序号

	private List<Map<String,Object>> extraOptions = new ArrayList<Map<String,Object>>();
	/**
	 * Area code picked in the region dialog. It stays empty until a pick is made, is the query
	 * value for loadTaxOffices, and is saved as the region code in getData.
	 */
	private String transferRegionCode="";// 迁达地生产经营地址行政区划
	
	/**
	 * Replaced by each tax-office query result. getData finds the chosen office's code by matching
	 * text here, so no office code is saved if the list was never loaded.
	 */
	private List<Map<String,Object>> taxOfficeOptions = new ArrayList<Map<String,Object>>();
	@ViewInject(R.id.btn_zxswdjsq_qd)
	private ColorButton submitButton;
	
	/**
	 * Holds the last pre-check result; false also disables the submit button.
	 */
	private boolean interfaceOk = true;//预检结果
	
	/**
	 * Receives the new reason text as msg.obj from the reason watcher and resets the form for it.
	 */
	private Handler textHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object newText = msg.obj;
			// A null object becomes "" so the toString comparisons below cannot throw.
			newText = newText==null?"":newText;
			mergeTypeView.setText("");
			absorbedFlagView.setText("");
			transferRegionView.setText("");
			transferTaxOfficeView.setText("");
			changedAddressEdit.setText("");
			// Overwritten right away by resetFields, which sets the count from listSwzj.
			taxCertCountView.setText("0");
			tv_zxyysm.setText("");
			approvalOrgEdit.setText("");
			approvalDocNoEdit.setText("");
			approvalDateView.setText("");
			resetFields();
			if(newText.toString().equals("依法合并")){
				mergeTypeView.setEnabled(true);
			}
			if(newText.toString().equals("因住所、经营地点变动而改变税务登记机关")){
				transferRegionView.setEnabled(true);
				transferTaxOfficeView.setEnabled(true);
				changedAddressEdit.setEnabled(true);
			}
			if(newText.toString().equals("有关机关批准或者宣告终止")){
				approvalOrgEdit.setEnabled(true);
				approvalDocNoEdit.setEnabled(true);
				approvalDateView.setEnabled(true);
			}
		}
	};
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on every show or hide, so the action bar's right text stays hidden while this step
		// is on screen.
		mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
	}

	
	/**
	 * Keyed by ZxswdjsqCode constants; replaced by the shared map in createViewImpl and rebuilt
	 * from scratch in getData.
	 */
	private Map<String, Object> formData = new HashMap<String, Object>();
	

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zxswdjsq_zxdjxx, null);
		// Must come after inflate and before fillViews and bindListeners, because those use the
		// @ViewInject fields that this call binds.
		ViewUtils.inject(this, view);
		setTitle("注销税务登记信息");
		final ImageView msg = mActivity.getmMy();
		msg.setVisibility(View.GONE);
		msg.setImageResource(R.drawable.wen_hao);
		// May be null on a first visit, which fillViews allows for.
		formData = ZxswdjsqFragment_main.mapZxswdjxx;
		// Filling happens before bindListeners, so restoring the saved reason does not reach the
		// text watcher and does not clear the restored fields.
		fillViews();
		bindListeners();
		return view;
	}

	
	/**
	 * 为界面填值
	 */
	private void fillViews(){
		if(formData!= null){
			// A missing key shows as empty text, except the certificate count, which shows "0".
			cancelReasonView.setText(formData.get(ZxswdjsqCode.zxyyKey)==null?"":formData.get(ZxswdjsqCode.zxyyKey).toString());
			mergeTypeView.setText(formData.get(ZxswdjsqCode.hblxKey)==null?"":formData.get(ZxswdjsqCode.hblxKey).toString());
			absorbedFlagView.setText(formData.get(ZxswdjsqCode.sfbxsfKey)==null?"":formData.get(ZxswdjsqCode.sfbxsfKey).toString());
			tv_zxyysm.setText(formData.get(ZxswdjsqCode.zxyysmKey)==null?"":formData.get(ZxswdjsqCode.zxyysmKey).toString());
			transferRegionView.setText(formData.get(ZxswdjsqCode.qddscjydzxzqhKey)==null?"":formData.get(ZxswdjsqCode.qddscjydzxzqhKey).toString());
			transferTaxOfficeView.setText(formData.get(ZxswdjsqCode.qddzgswjgKey)==null?"":formData.get(ZxswdjsqCode.qddzgswjgKey).toString());
			changedAddressEdit.setText(formData.get(ZxswdjsqCode.bdhzsJydddzKey)==null?"":formData.get(ZxswdjsqCode.bdhzsJydddzKey).toString());
			taxCertCountView.setText(formData.get(ZxswdjsqCode.sjswjzslKey)==null?"0":formData.get(ZxswdjsqCode.sjswjzslKey).toString());
			approvalDateView.setText(formData.get(ZxswdjsqCode.pzrqKey)==null?"":formData.get(ZxswdjsqCode.pzrqKey).toString());
			approvalOrgEdit.setText(formData.get(ZxswdjsqCode.pzjgKey)==null?"":formData.get(ZxswdjsqCode.pzjgKey).toString());
			approvalDocNoEdit.setText(formData.get(ZxswdjsqCode.pzwhKey)==null?"":formData.get(ZxswdjsqCode.pzwhKey).toString());
		}
		//先全部禁用，再按注销原因启用
		resetFields();
		// Unlike textHandler, a saved "依法合并" reason also enables the absorbed-party field at once,
		// since no watcher is bound yet to do it.
		if (formData != null && formData.size() > 0) {
			Object zxyyObj = formData.get(ZxswdjsqCode.zxyyKey);
			if (zxyyObj != null) {
				if (zxyyObj.toString().equals("依法合并")) {
					mergeTypeView.setEnabled(true);
					absorbedFlagView.setEnabled(true);
				} else if (zxyyObj.toString().equals( "因住所、经营地点变动而改变税务登记机关")) {
					transferRegionView.setEnabled(true);
					transferTaxOfficeView.setEnabled(true);
					changedAddressEdit.setEnabled(true);
				} else if (zxyyObj.toString().equals("有关机关批准或者宣告终止")) {
					approvalOrgEdit.setEnabled(true);
					approvalDocNoEdit.setEnabled(true);
					approvalDateView.setEnabled(true);
				}
			}
		}
		
		// Adds the two yes/no entries each time fillViews runs.
		Map<String,Object> map1 = new HashMap<String, Object>();
		map1.put("code","Y");
		map1.put("text","是");
		yesNoOptions.add(map1);
		Map<String,Object> map2 = new HashMap<String, Object>();
		map2.put("code","N");
		map2.put("text","否");
		yesNoOptions.add(map2);
	}
	
	/**
	 * 按行政区划获取迁达地主管税务机关列表并弹出选择框
	 * @param value 行政区划代码
	 */
	private void loadTaxOffices(String value){
		// The progress dialog is dismissed in onResult. When the result is null or empty, no
		// picker is shown.
		AnimDialogHelper.alertProgressMessage(getActivity(), "加载中");
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		RequestMapBean bean_jg = new RequestMapBean();
		Map<String,Object> map_jg = new HashMap<String,Object>();
		List<String> listjg_dm = new ArrayList<String>();
		List<String> listxz_dm = new ArrayList<String>();
		List<String> listzt_flag = new ArrayList<String>();
		List<String> djzclx_dm = new ArrayList<String>();
		// The tax office type filter is the first character of the value AppSettings returns for
		// "dicttable".
		djzclx_dm.add(AppSettings.getServiceUrl("dicttable").substring(0,1));
		listjg_dm.add("41");
		listjg_dm.add("42");
        listxz_dm.add(value);
		listzt_flag.add("0");
		// Each filter value is a list. The query asks the "dm_gy_swjg" table for level codes 41 or
		// 42, the given area code, and flag "0".
		map_jg.put("jgjc_dm",listjg_dm);
        map_jg.put("xzqhsz_dm", listxz_dm);
        map_jg.put("swjgbz", listzt_flag);
        map_jg.put("gdslx_dm", djzclx_dm);
		list.add(map_jg);
		bean_jg.setParam(list);
		bean_jg.setDname("dm_gy_swjg");
		List<RequestMapBean> params = new ArrayList<RequestMapBean>();
		params.add(bean_jg);
		Map<String, Object> map = new HashMap<String, Object>();
        map.put("value",params);
        DMUtils.queryDictByMap(getActivity(), map, new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> ggMap = (Map<String, Object>)result;
				if (ggMap != null && ggMap.size() > 0) {
					// The result goes through JSON and back to get plain maps, and the picker
					// options are the "data" list of the first "value" entry.
					List<Object> xzdmList = (List<Object>) JSONUtils.parseMap(JSONUtils.toJson(ggMap)).get("value");
					Map<String,Object> mapData = (Map<String, Object>) xzdmList.get(0);
					taxOfficeOptions = (List<Map<String, Object>>) mapData.get("data");
					PbUtils.showTcxsDialog(getActivity(), "迁达地主管税务机关", transferTaxOfficeView, taxOfficeOptions);
				}
			}
		});
	}
	
	private void resetFields(){
		//禁用可选项，并刷新上缴税务证件数量
		mergeTypeView.setEnabled(false);
		absorbedFlagView.setEnabled(false);
		transferRegionView.setEnabled(false);
		transferTaxOfficeView.setEnabled(false);
		changedAddressEdit.setEnabled(false);
		taxCertCountView.setEnabled(false);
		// The count is always the size of the shared certificate list (0 when it is null),
		// whatever value was saved.
		taxCertCountView.setText(""+(ZxswdjsqFragment_main.listSwzj==null?"0":ZxswdjsqFragment_main.listSwzj.size()));
		approvalOrgEdit.setEnabled(false);
		approvalDocNoEdit.setEnabled(false);
		approvalDateView.setEnabled(false);
		
	}
	
	/**
	 * 绑定监听处理
	 */
	private void bindListeners(){
		Map<String,Object> mapdh = new HashMap<String, Object>();
		List<Map<String,Object>> listdh = new ArrayList<Map<String,Object>>();
		//合并类型选项只保留“新设合并”和“吸收合并”
		for (int i = 0; i < ZxswdjsqFragment_main.hblxdata.size(); i++) {
			mapdh = ZxswdjsqFragment_main.hblxdata.get(i);
			if(mapdh.get("text").equals("新设合并")||(mapdh.get("text").equals("吸收合并"))){
				listdh.add(mapdh);
			}
		}
		//注销原因
		cancelReasonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PbUtils.showTcxsDialog(getActivity(), "注销原因", cancelReasonView, ZxswdjsqFragment_main.zxyydata);
			}
		});
		cancelReasonView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Message msg = new Message();
				// Posting through the handler defers the clearing until this text-change callback
				// has returned, instead of editing other views inside it.
				msg.obj = s;
				msg.what = 0;
				textHandler.sendMessage(msg);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//合并类型
		mergeTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PbUtils.showTcxsDialog(getActivity(), "合并类型", mergeTypeView, listdh);
			}
		});
		mergeTypeView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any other text, including the empty text set when the form is reset, disables
				// the absorbed-party field.
				if(s.toString().equals("吸收合并")){
					absorbedFlagView.setEnabled(true);
				}else{
					absorbedFlagView.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//点击进入“注销原因说明”
		tv_zxyysm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The next screen gets this label under the key "xnsrsbh".
				bundle.putString("xnsrsbh", "注销原因说明");
				nextFragment(new zxsmyFragment(), bundle);
			}
		});
		//提交按钮
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
				
			}
		});
		//是否被吸收方
		absorbedFlagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PbUtils.showTcxsDialog(getActivity(), "是否被吸收方", absorbedFlagView, yesNoOptions);
			}
		});
		//迁达地主管税务机关
		transferTaxOfficeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Spaces are removed before checking, so text made only of spaces counts as no
				// region. The query then uses the stored area code, not the displayed name.
				final String qdd_sczb = transferRegionView.getText().toString().replace(" ", "");
				if(TextUtils.isEmpty(qdd_sczb)){
					toast("请选择迁达地生产经营地址行政区划!");
				}else{
					if (new String("").equals(qdd_sczb)) {
						toast("请选择迁达地生产经营地址行政区划!");
					} else
					{
						loadTaxOffices(transferRegionCode);
					}	
				}

			}
		});
		transferRegionView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Any region change clears the chosen office, so an office from the old region
				// cannot be submitted with the new one.
				transferTaxOfficeView.setText("");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Captured once, when the listeners are bound.
		final List<Map<String,Object>> xzqhdata = ZxswdjsqFragment_main.xzqhdata;
		//迁达地生产经营地址行政区划
		transferRegionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PbUtils.showQgxzqhDialog(getActivity(), "迁达地生产经营地址行政区划", transferRegionView, xzqhdata, new QgxzqhDialog.OnListener() {

					@Override
						public void onRegionChanged(String pcode, String ccode,
								String acode) {
							// Every branch stores acode, so the area code is kept whenever any
							// level is non-empty. If all three are empty, the earlier code stays.
							if (!pcode.equals("")) {
								transferRegionCode = acode;
							} else if (!ccode.equals("")) {
								transferRegionCode = acode;
							} else if (!acode.equals("")) {
								transferRegionCode = acode;
							}
						}
					} 
				);	
			}
		});
		//批准日期
		approvalDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picked date is written straight into the approval date view.
				DateUtils.showDatePicker(getActivity(), null, approvalDateView);
			}
		});
	}
	
	/**
	 * Checks fields in a fixed order and stops with a toast at the first missing required one,
	 * leaving the shared map as it was. On success it hands formData to ZxswdjsqFragment_main and
	 * goes back.
	 */
	public void getData() {

		// Pre-check flags and result lists are reset before a new check, so earlier results do not
		// carry over.
		TysljkUtilsForZXDJ.alPassed = true;
		TysljkUtilsForZXDJ.djPassed = true;
		TysljkUtilsForZXDJ.jbzgPassed = false;
		if (TysljkUtilsForZXDJ.alList != null) {
			TysljkUtilsForZXDJ.alList.clear();
		}
		if (TysljkUtilsForZXDJ.djList != null) {
			TysljkUtilsForZXDJ.djList.clear();
		}
		if (TysljkUtilsForZXDJ.jbzgList != null) {
			TysljkUtilsForZXDJ.jbzgList.clear();
		}
		
		// A new map is built so that a failed check does not change the map already shared with
		// ZxswdjsqFragment_main.
		formData = new HashMap<String, Object>();
		//注销原因
		String zxyy = cancelReasonView.getText().toString().replace(" ", "");
		if (TextUtils.isEmpty(zxyy)) {
			toast("请选择注销原因!");
			return;
		}
		formData.put(ZxswdjsqCode.zxyyKey, zxyy);
		//合并类型
		String hblx = mergeTypeView.getText().toString().replace(" ", "");
		// For example, reason "依法合并" with an empty merge type stops here, while any other reason
		// saves the empty merge type.
		if(zxyy.equals("依法合并")){
			if(hblx.equals("")){
				toast("请选择合并类型!");
				return;
			}
		}
		formData.put(ZxswdjsqCode.hblxKey, hblx);
		//是否被吸收方
		String sfbxsf = absorbedFlagView.getText().toString().replace(" ", "");
		if(hblx.equals("吸收合并")){
			if(sfbxsf.equals("")){
				toast("请选择是否被吸收方!");
				return;
			}
		}
		formData.put(ZxswdjsqCode.sfbxsfKey, sfbxsf);
		//迁达地生产经营地址行政区划
		String qddscjydzxzqh = transferRegionView.getText().toString().replace(" ", "");
		if (zxyy.equals("因住所、经营地点变动而改变税务登记机关")) {
			if (qddscjydzxzqh.equals("")) {
				toast("请选择迁达地生产经营地址行政区划!");
				return;
			}
		}
		formData.put(ZxswdjsqCode.qddscjydzxzqhKey, qddscjydzxzqh);
		//迁达地主管税务机关
		String qddzgswjg = transferTaxOfficeView.getText().toString().replace(" ", "");
		if (zxyy.equals("因住所、经营地点变动而改变税务登记机关")) {
			if (qddzgswjg.equals("")) {
				toast("请输入迁达地主管税务机关!");
				return;
			}
		}
		// Each option's text, with spaces removed, is compared to the chosen office. A later match
		// overwrites an earlier one.
		for (int i=0;i<taxOfficeOptions.size();i++) {
			if(taxOfficeOptions.get(i).get("text").toString().replace(" ", "").equals(qddzgswjg)){
				formData.put(ZxswdjsqCode.qddzgswjgDmKey, taxOfficeOptions.get(i).get("code"));
			}
		}
		formData.put(ZxswdjsqCode.qddzgswjgKey, qddzgswjg);
		//变动后住所、经营地点地址
		String bdhzsJydddz = changedAddressEdit.getText().toString().replace(" ", "");
		if (zxyy.equals("因住所、经营地点变动而改变税务登记机关")) {
			if (bdhzsJydddz.equals("")) {
				toast("请输入变动后住所、经营地点地址!");
				return;
			}
		}
		formData.put(ZxswdjsqCode.bdhzsJydddzKey, bdhzsJydddz);
		//上缴税务证件数量
		String sjswjzsl = taxCertCountView.getText().toString().replace(" ", "");
		formData.put(ZxswdjsqCode.sjswjzslKey, sjswjzsl);
		//批准机关
		String pzjg = approvalOrgEdit.getText().toString().replace(" ", "");
		
		if (zxyy.equals("有关机关批准或者宣告终止")) {
			if (pzjg.equals("")) {
				toast("请输入批准机关!");
				return;
			}
		}
		formData.put(ZxswdjsqCode.pzjgKey, pzjg);
		//批准文号
		String pzwh = approvalDocNoEdit.getText().toString().replace(" ", "");
		// This rule does not depend on the reason: whenever an approval body is filled in, the
		// document number is also required.
		if(!TextUtils.isEmpty(pzjg)&&!pzjg.equals("")&&!pzjg.equals("")){	
			if(pzwh.equals("")){
				toast("请输入批准文号!");
				return;
			}
		}
		formData.put(ZxswdjsqCode.pzwhKey, pzwh);
		//批准日期
		String pzrq = approvalDateView.getText().toString().replace(" ", "");
		// The same rule applies to the approval date.
		if(!TextUtils.isEmpty(pzjg)&&!pzjg.equals("")&&!pzjg.equals("")){	
			if(pzrq.equals("")){
				toast("请输入批准日期!");
				return;
			}
		}
		formData.put(ZxswdjsqCode.pzrqKey, pzrq);
	
		
		//迁达地生产经营地址行政区划代码
		formData.put(ZxswdjsqCode.qddscjydzxzqhDmKey , transferRegionCode);
		//注销原因说明
		String zxyysm = tv_zxyysm.getText().toString().replace(" ", "");
		formData.put(ZxswdjsqCode.zxyysmKey, zxyysm);
		// Bankruptcy skips the pre-check and saves the form at once.
		if (zxyy.equals("依法破产")) {
			ZxswdjsqFragment_main.mapZxswdjxx = formData;
			getActivity().onBackPressed();
		} else {

			final String djxh = taxpayerRegInfo.getDjxh();
			String fddbrxm = taxpayerRegInfo.getFddbrxm();
			String fddbrsfzjlxDm = taxpayerRegInfo.getFddbrsfzjlxDm();
			String fddbrsfzjhm = taxpayerRegInfo.getFddbrsfzjhm();
			// The pre-check uses the registration number and the legal representative's name, ID
			// type and ID number from the taxpayer info.
			TysljkUtilsForZXDJ.checkAljkZg(getActivity(), djxh, fddbrxm,
					fddbrsfzjlxDm, fddbrsfzjhm,
					new TysljkUtilsForZXDJ.onJkResultListener() {
						@Override
						public void onResult(boolean result) {
							AnimDialogHelper.dismiss();
							interfaceOk = result;
							if (!interfaceOk) {
								// After a failed check the form is not saved, and nothing in this
								// fragment enables the submit button again.
								submitButton.setEnabled(false);
							} else {
								// Only a passed check publishes the new map and leaves the screen.
								ZxswdjsqFragment_main.mapZxswdjxx = formData;
								getActivity().onBackPressed();
								
							}
						}
					});
		}
	}
}
