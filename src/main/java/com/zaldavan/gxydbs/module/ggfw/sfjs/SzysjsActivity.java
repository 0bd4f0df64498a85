/*
 * Drives a water resource tax calculator screen. It loads tax records from remote service D1055
 * and keeps only three ZSPM_DM values. It then gathers the distinct codes of five fields and
 * fetches their display text through a dictionary query. The user narrows the records by picking
 * one value per field in cascade order, and each pick re-filters taxRecords by every earlier pick.
 * When exactly one record remains, its SL_1 fills the applicable rate. The calculate button picks
 * a branch from the lbs box, the permit box and the chosen codes, checks the inputs that branch
 * needs and posts them to D1019, then shows the returned ynse. Pickers only show text after the
 * dictionary callback has rewritten the code lists, and each picker expects the tax standard to be
 * chosen first.
 */
package com.zaldavan.gxydbs.module.ggfw.sfjs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All selection state lives in fields that the listeners share: a code field (such as zspmCode)
 * holds the chosen code, and the matching TextView holds its label. A filter is applied only when
 * its TextView is non-blank, so clearing a label is how a pick is undone.
 */
public class SzysjsActivity extends BaseActivity{
	private LinearLayout zszmRow;
	private TextView qyshyText;
	private LinearLayout qyshyRow;
	private TextView dxsccqlxText;
	private LinearLayout dxsccqlxRow;
	private TextView dxsqsffgText;
	private LinearLayout dxsqsffgRow;
	private CheckBox qsxkztCheck;
	private TextView sybzseText;
	private TextView hlshlText;
	private LinearLayout hlshlRow;
	private EditText annualPlanEdit;
	private EditText sqljqslEdit;
	private EditText bqqslEdit;
	private EditText fdlEdit;
	private Button countButton;
	private TextView ynseText;
	private LinearLayout ynjsejssmRow;
	private TextView sebzText;//税额标准
	private LinearLayout sebzRow;
	private CheckBox lbsCheck;
	private TextView zspmText;
	private LinearLayout zspmRow;
	private TextView zszmText;
	/**
	 * Set by the tax standard picker from item1. Every option getter filters taxRecords by this
	 * value on SYSKDC.
	 */
	private String sebzCode="";//税额标准代码
	/**
	 * Holds one of two literal values, switched by lbsCheck and resetForm. getZspmOptions, the
	 * other getters and dealSybzsl filter DZBZDSZL_DM by it.
	 */
	private String dzbzCode="BDA0610987";//DZBZDSZL_DM筛选值
	private String zspmCode="";//征收品目代码
	private String zszmCode="";//征收子目代码
	private String qyshyCode="";//取用水行业代码
	private String dxsccqlxCode="";//地下水超采区类型代码
	private String dxsqsffgCode="";//地下水取水地点供水管网是否覆盖代码
	/**
	 * Toggled by the permit checkbox listener between "Y" and "N". resetForm always ends with it
	 * at "N".
	 */
	private String qsxkztFlag="N";//取水许可状态标志
	/**
	 * Filled from the csz parameter by loadHlshlOptions as code/text maps. The hlshl picker shows
	 * this list as it stands.
	 */
	private List<Map<String, Object>> hlshlOptions=new ArrayList<Map<String,Object>>();//合理损耗率options
	private String reportTemplateName = "CS_SB_SZYSLPZB";
	/**
	 * Starts as the raw D1055 data rows and is then cut down by dealtaxRecords to the three
	 * allowed ZSPM_DM values. Every later filter begins from this list, and the option getters
	 * never modify it.
	 */
	private List<Map<String, Object>> taxRecords=new ArrayList<Map<String,Object>>();//税种信息
	/**
	 * Holds single-key maps such as {SYSKDC: value} until initSysebzData's callback replaces them
	 * with {code, text, SYSKDC} maps. The same holds for the four lists below, each with its own
	 * key.
	 */
	private List<Map<String, Object>> sysedcList=new ArrayList<Map<String,Object>>();//适用税额标准集合
	private List<Map<String, Object>> zspmList=new ArrayList<Map<String,Object>>();//征收品目集合
	private List<Map<String, Object>> zszmList=new ArrayList<Map<String,Object>>();//征收子目集合
	private List<Map<String, Object>> qyshyList=new ArrayList<Map<String,Object>>();//取用水行业集合
	private List<Map<String, Object>> dxsccList=new ArrayList<Map<String,Object>>();//地下水超采区类型集合
	private List<Map<String, Object>> gsgwList=new ArrayList<Map<String,Object>>();//地下水取水地点供水管网是否覆盖
	/**
	 * Scratch list that each option getter overwrites. Its contents are only meaningful inside the
	 * getter call that filled it.
	 */
	private List<Map<String, Object>> filteredList=new ArrayList<Map<String,Object>>();//筛选后的数据
	/**
	 * Sent as "bs" in the general non-lbs calculation. It keeps the default "1" unless loadBsValue
	 * reads exactly one csz value.
	 */
	private String bsFlag="1";//计算请求中的bs标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound in initViews before any other step touches them. The two D1055 loads
		// return later through their handlers, so the pickers can open with empty lists until the
		// tax records and dictionary text arrive.
		super.onCreate(savedInstanceState);
		this.changeTitle("水资源税计算");
		this.inflateContentView(R.layout.activity_ggfw_szys);
		//输入框 无编辑状态
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		this.initViews();//初始化组件
		
		this.FillGsgwData();//填充供水管网数据
		
		this.loadTaxRecords();//获取税种信息
		
		this.loadBsValue();//获取标识
		
		this.setListeners();//设置点击事件
	}

	/**
	 * 填充供水管网数据
	 */
	private void FillGsgwData() {
		//供水管网是否覆盖
		Map<String, Object> entry1=new HashMap<String, Object>();
		// getDxsqsffgOptions matches records' GSGWSFYFG values against the "code" of these
		// entries. Only records whose GSGWSFYFG (after space stripping) equals "Y" or "N" produce
		// a piped-network option.
		entry1.put("code", "Y");
		entry1.put("text", "是");
		entry1.put("GSGWSFYFG", "是");
		gsgwList.add(entry1);
		
		Map<String, Object> entry2=new HashMap<String, Object>();
		entry2.put("code", "N");
		entry2.put("text", "否");
		entry2.put("GSGWSFYFG", "否");
		gsgwList.add(entry2);
	}

	/**
	 *加载税种信息
	 */
	private void loadTaxRecords() {
		// The progress dialog opened here is dismissed in both handleResult and handleError.
		AnimDialogHelper.alertProgressMessage(context);
		// Builds {"value":[{"dname":"CS_SB_SZYSLPZB"}]}, asking D1055 for the rows of that named
		// template.
		String jsonStrSongs = "{\"value\":[{\"dname\":\"" + reportTemplateName + "\"" + "}]}";
		Map<String, String> ele = new HashMap<String, String>();
		Map<String, Object> params = JSONUtils.parseMap(jsonStrSongs);
		RemoteServiceInvoker.invokeService("D1055", params, new ServiceResponseHandler(SzysjsActivity.this) { 
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// Reset first, so any result without data leaves an empty list rather than stale
				// rows.
				taxRecords=new ArrayList<Map<String,Object>>();
				if (result!=null) {
					Map<String, Object> map=(Map<String, Object>) result;
					if (map.get("value")!=null) {
						List<Map<String, Object>> listvalue = (List<Map<String, Object>>) map.get("value");
						if (listvalue.get(0)!=null) {
							Map<String, Object> obj=(Map<String, Object>) listvalue.get(0);
							//获取税种信息集合
							taxRecords=JSONUtils.getListValue(obj, "data");
						}else {
							SzysjsActivity.this.toast("未查到数据!");
						}
					}else {
						SzysjsActivity.this.toast("未查到数据!");
					}
				}else {
					SzysjsActivity.this.toast("未查到数据!");
				}
				
				// Runs even after the "no data" toasts. With an empty taxRecords, dealtaxRecords
				// does nothing and the code lists stay empty. On handleError it is never reached.
				dealtaxRecords();//处理税种信息
			}  

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) { 
				AnimDialogHelper.dismiss();
			}
		});
	}
	

	/**
	 * 处理税种信息
	 */
	private void dealtaxRecords() {
		// Runs only when the load returned at least one row. It rewrites taxRecords and then fills
		// the five code lists that initSysebzData sends to the dictionary.
		if (taxRecords!=null && taxRecords.size()>0) {
			//处理可选税额标准
			List<Map<String, Object>> taxRecords2=new ArrayList<Map<String,Object>>();
			
			//只保留指定征收品目代码的数据
			for (int i = 0; i < taxRecords.size(); i++) {
				Map<String, Object> map = taxRecords.get(i);
				if (map.get("ZSPM_DM")!=null) {
					// Spaces are stripped before comparing, so " 101070811" is kept, while a row
					// without ZSPM_DM is always dropped.
					String zspmDm = map.get("ZSPM_DM").toString().replace(" ", "");
					if (zspmDm.equals("101070811")) {
						taxRecords2.add((Map<String,Object>) taxRecords.get(i));
					}else if (zspmDm.equals("101070812")) {
						taxRecords2.add((Map<String,Object>) taxRecords.get(i));
					}else if (zspmDm.equals("101070821")) {
						taxRecords2.add((Map<String,Object>) taxRecords.get(i));
					}
				}
			}
			// A fresh list replaces taxRecords, so the filtering is visible to every later filter
			// and picker.
			taxRecords=new ArrayList<Map<String,Object>>();
			taxRecords.addAll(taxRecords2);
			
			for (int i = 0; i < taxRecords.size(); i++) {
				Map<String, Object> map = taxRecords.get(i);
				// Blank or missing values are skipped so the dictionary query only gets real
				// codes. The stored value keeps its original spacing.
				if (map.get("SYSKDC")!=null && !map.get("SYSKDC").toString().replace(" ", "").equals("")) {
					Map<String, Object> sysebzMap = new HashMap<String, Object>();
					sysebzMap.put("SYSKDC", map.get("SYSKDC"));
					sysedcList.add(sysebzMap);
				}
				
				if (map.get("ZSPM_DM")!=null && !map.get("ZSPM_DM").toString().replace(" ", "").equals("")) {
					Map<String, Object> zspmMap = new HashMap<String, Object>();
					zspmMap.put("ZSPM_DM", map.get("ZSPM_DM"));
					zspmList.add(zspmMap);
				}
				
				if (map.get("ZSZM_DM")!=null && !map.get("ZSZM_DM").toString().replace(" ", "").equals("")) {
					Map<String, Object> zszmMap = new HashMap<String, Object>();
					zszmMap.put("ZSZM_DM", map.get("ZSZM_DM"));
					zszmList.add(zszmMap);
				}
				
				if (map.get("QYSHYLB_DM")!=null && !map.get("QYSHYLB_DM").toString().replace(" ", "").equals("")) {
					Map<String, Object> qyshyMap = new HashMap<String, Object>();
					qyshyMap.put("QYSHYLB_DM", map.get("QYSHYLB_DM"));
					qyshyList.add(qyshyMap);
				}
				
				if (map.get("DXSCCGSQ_DM")!=null && !map.get("DXSCCGSQ_DM").toString().replace(" ", "").equals("")) {
					Map<String, Object> dxsccMap = new HashMap<String, Object>();
					dxsccMap.put("DXSCCGSQ_DM", map.get("DXSCCGSQ_DM"));
					dxsccList.add(dxsccMap);
				}
			}
			
			//去重
			sysedcList=removeDuplicates(sysedcList);
			zspmList=removeDuplicates(zspmList);
			zszmList=removeDuplicates(zszmList);
			qyshyList=removeDuplicates(qyshyList);
			dxsccList=removeDuplicates(dxsccList);
			
			//从各数据源提取各数据编码组成集合(适用税额标准、征收品目、征收子目、取用水行业、地下水超采区类型),查询其名称
			initSysebzData();
		}
		
	}
	
	/**
	 * 从各数据源提取各数据编码组成集合
	 */
	private List<String> getCodes(List<Map<String, Object>> sysedcList, String keyField) {
		// Returns one string per entry in list order. String concatenation turns a missing key
		// into "null", but dealtaxRecords only adds entries whose key is present.
		List<String> sysedcCodes=new ArrayList<String>();
		for (int i = 0; i < sysedcList.size(); i++) {
			sysedcCodes.add(sysedcList.get(i).get(keyField)+"");
		}
		return sysedcCodes;
	}
	
	/**
	 * (初始化)查询适用税额标准(各数据项名称)
	 */
	private void initSysebzData() {	
		//获取请求数据字典时的codes
		List<String> sysedcCodes=getCodes(sysedcList, "SYSKDC");
		List<String> zspmCodes=getCodes(zspmList, "ZSPM_DM");
		List<String> zszmCodes=getCodes(zszmList, "ZSZM_DM");
		List<String> qyshyCodes=getCodes(qyshyList, "QYSHYLB_DM");
		List<String> dxsccCodes=getCodes(dxsccList, "DXSCCGSQ_DM");
		
		// keys, valuename and the List array passed below are matched by position. The first
		// dictionary (DM_DJ_SYSEDC) is queried on SYSEDC_DM with the SYSKDC codes, so changing the
		// order of one array requires changing all three.
		String[] keys = { "DM_DJ_SYSEDC","dm_gy_zspm","dm_gy_zszm","DM_DJ_QYSHYLB","DM_DJ_DXSCCGSQ" };
		String[] valuename = { "SYSEDC_DM","zspm_dm","zszm_dm","QYSHYLB_DM","DXSCCGSQ_DM" };
		
		AnimDialogHelper.alertProgressMessage(context);
		// The progress dialog opened just before is dismissed only in this callback.
		DMUtils.queryDictsWithParams(this, keys,valuename,new List[] { sysedcCodes,zspmCodes,zszmCodes ,qyshyCodes,dxsccCodes},new CallbackWithObjectHandler(){
			@Override
			public void onCallback(Object result) {
				AnimDialogHelper.dismiss();
				// A null result leaves all five lists as bare single-key maps, which have no
				// "text" entry for the pickers.
				if (result != null) {
					Map<String, Object> map = (Map<String, Object>) result;
					//税额标准
					if (map.get("DM_DJ_SYSEDC") != null) {
						List<Map<String, Object>> listSysebz = (List<Map<String, Object>>) map.get("DM_DJ_SYSEDC");
						// Each list is replaced only when its dictionary key came back. A missing
						// key leaves that list unmatched while the others still get text.
						sysedcList=matchByCode("SYSKDC", sysedcList, listSysebz);
					}
					//征收品目
					if (map.get("dm_gy_zspm") != null) {
						List<Map<String, Object>> listZspm = (List<Map<String, Object>>) map.get("dm_gy_zspm");
						zspmList=matchByCode("ZSPM_DM", zspmList, listZspm);
					}
					//征收子目
					if (map.get("dm_gy_zszm") != null) {
						List<Map<String, Object>> listZszm = (List<Map<String, Object>>) map.get("dm_gy_zszm");
						zszmList=matchByCode("ZSZM_DM", zszmList, listZszm);
					}
					//取用水行业
					if (map.get("DM_DJ_QYSHYLB") != null) {
						List<Map<String, Object>> listQyshy = (List<Map<String, Object>>) map.get("DM_DJ_QYSHYLB");
						qyshyList=matchByCode("QYSHYLB_DM", qyshyList, listQyshy);
					}
					//地下水超采区类型
					if (map.get("DM_DJ_DXSCCGSQ") != null) {
						List<Map<String, Object>> listDxscc = (List<Map<String, Object>>) map.get("DM_DJ_DXSCCGSQ");
						dxsccList=matchByCode("DXSCCGSQ_DM", dxsccList, listDxscc);
					}
				}
			}
		});
	}
	
	/**
	 * 按照编码匹配相应的text
	 * @param keyField 键字段
	 * @param srcList 源集合
	 * @param desList 目标集合
	 * @return 包含code、text、keyField的集合
	 */
	private List<Map<String, Object>> matchByCode(String keyField,List<Map<String, Object>> srcList,List<Map<String, Object>> desList){
		// Nested loop over source and dictionary entries. Every pair whose space-stripped codes
		// are equal adds a new {code, text, keyField} map. Example: src [{ZSPM_DM:"A1"}] and des
		// [{code:"A1", text:"X"}] give [{code:"A1", text:"X", ZSPM_DM:"A1"}]. Output follows
		// source order, and an unmatched source entry yields nothing.
		Map<String, Object> sybzseMap=new HashMap<String, Object>();
		Map<String, Object> hlshlMap=new HashMap<String, Object>();
		List<Map<String, Object>> sysebz3=new ArrayList<Map<String,Object>>();
		Map<String, Object> m3=new HashMap<String, Object>();
		if (srcList!=null && desList!=null) {
			for (int i = 0; i < srcList.size(); i++) {
				Map<String, Object> map1=srcList.get(i);
				for (int j = 0; j < desList.size(); j++) {
					Map<String, Object> map2=desList.get(j);
					m3 = new HashMap<String, Object>();
					// Calls toString on the source value with no null check. Callers pass lists
					// built by dealtaxRecords, which only adds entries whose key is present.
					if (map1.get(keyField).toString().replace(" ", "").equals(map2.get("code").toString().replace(" ", ""))) {
						m3.put("code", map2.get("code"));
						m3.put("text", map2.get("text"));
						m3.put(keyField, map1.get(keyField));
						sysebz3.add(m3);
					}
				}
			}
		}
		
		return sysebz3;
	}
	
	/**
	 * 按照编码匹配相应的text(不含对应code为null的数据)
	 * @param keyField 键字段
	 * @param srcList 源集合
	 * @param desList 目标集合
	 * @return 包含code、text、keyField的集合
	 */
	private List<Map<String, Object>> matchByCodeNonNull(String keyField,List<Map<String, Object>> srcList,List<Map<String, Object>> desList){
		Map<String, Object> sybzseMap=new HashMap<String, Object>();
		Map<String, Object> hlshlMap=new HashMap<String, Object>();
		List<Map<String, Object>> sysebz3=new ArrayList<Map<String,Object>>();
		Map<String, Object> m3=new HashMap<String, Object>();
		if (srcList!=null && desList!=null) {
			for (int i = 0; i < srcList.size(); i++) {
				Map<String, Object> map1=srcList.get(i);
				for (int j = 0; j < desList.size(); j++) {
					Map<String, Object> map2=desList.get(j);
					m3 = new HashMap<String, Object>();
					// Same matching as matchByCode, except source entries whose key is null are
					// skipped. Option getters pass whole tax records, and many have no value for
					// the field being listed. Each matching record yields its own entry, which is
					// why every caller deduplicates afterwards.
					if (map1.get(keyField)!=null && map1.get(keyField).toString().replace(" ", "").equals(map2.get("code").toString().replace(" ", ""))) {
						m3.put("code", map2.get("code"));
						m3.put("text", map2.get("text"));
						m3.put(keyField, map1.get(keyField));
						sysebz3.add(m3);
					}
				}
			}
		}
		
		return sysebz3;
	}
	
	/**
	 * 集合去重
	 */
	private List<Map<String, Object>> removeDuplicates(List<Map<String, Object>> sysebzList){
		// Uses List.contains, that is Map.equals, so it takes quadratic time and keeps the first
		// occurrence of each map in its original order. An empty list gives an empty list.
		List<Map<String, Object>> sysebzList2=new ArrayList<Map<String,Object>>();
		for (Map<String, Object> map : sysebzList) {  
	        if (!sysebzList2.contains(map)) {  
	        	sysebzList2.add(map);  
	        }    
		} 
		return sysebzList2;
	}
	
	/**
	 * Wires each row to a picker dialog. The cascade order is standard, then item, sub-item,
	 * industry, over-extraction area and piped-network coverage. Each pick clears the fields after
	 * it and recomputes the applicable rate through dealSybzsl.
	 */
	private void setListeners() {
		//跳转说明页面
		ynjsejssmRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the explanation screen for the calculation.
				SzysjsActivity.this.nextActivity(SzysjsyysmActivity.class);
			}
		});
		
		//计算按钮
		countButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validates the form and submits it. Nothing is sent when a required field is
				// blank.
				calculate();
			}
		});
		
		//税额标准变化时重置表单
		sebzText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the standard text, including a new pick or the reset button
				// blanking it, clears every other field. resetForm never writes sebzText, so this
				// watcher does not trigger itself.
				resetForm();
			}
		});
		
		//税额标准
		sebzRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出选择框供用户选择
				PbUtils.showCallDmDialog(SzysjsActivity.this,"税额标准" ,sysedcList, new CallDm() {
					
					@Override
					public void onPairSelected(String item1, String item2) {
						// item1 is kept as the code used by the option getters. item2 becomes the
						// label, and setting it also fires the watcher above.
						sebzCode=item1;
						sebzText.setText(item2);
					}  
				});
			}
		});
		
		//征收品目
		zspmRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every option getter filters on sebzCode, so the later pickers are refused until
				// a standard has been chosen.
				if (sebzText.getText().toString().replace(" ", "").equals("")) {
					toast("请选择税额标准!");
				}else {
					// Candidate items come from records under the current standard and dzbzCode,
					// matched to zspmList for their text.
					List<Map<String, Object>> zspmOptions=getZspmOptions();
					if (zspmOptions!=null && zspmOptions.size()>0) {
						List<Map<String, Object>> zspmOptions2 = removeDuplicates(zspmOptions);
						List<Map<String, Object>> zspmlist=new ArrayList<Map<String,Object>>();
						
						//去重后并按照征收品目code筛选
						zspmlist.addAll(zspmOptions2);
						if (zspmlist!=null && zspmlist.size()>0) {
							zspmOptions2=new ArrayList<Map<String,Object>>();
							for (int i = 0; i < zspmlist.size(); i++) {
								Map<String, Object> map = zspmlist.get(i);
								// Applies the same three-code filter as dealtaxRecords, this time
								// to the dictionary "code" that matchByCodeNonNull copied into
								// each option.
								String zspmDm = map.get("code").toString().replace(" ", "");
								if (zspmDm.equals("101070811")) {
									zspmOptions2.add(zspmlist.get(i));
								}else if (zspmDm.equals("101070812")) {
									zspmOptions2.add(zspmlist.get(i));
								}else if (zspmDm.equals("101070821")) {
									zspmOptions2.add(zspmlist.get(i));
								}
							}
						}
						
						// Shows the filtered options. If none of the three codes matched, the
						// dialog receives an empty list.
						PbUtils.showCallDmDialog(SzysjsActivity.this,"征收品目" , zspmOptions2, new CallDm() {
							
							@Override
							public void onPairSelected(String item1, String item2) {
								zspmCode=item1;
								zspmText.setText(item2);
								
								//清空征收子目
								hlshlRow.setFocusable(false);
								hlshlRow.setClickable(false);
								// The sub-item label is blanked before dealSybzsl runs, so the old
								// sub-item no longer narrows the rate lookup.
								zszmText.setText("");
								sybzseText.setText("");
								
								List<Map<String, Object>> sybzseList2=dealSybzsl();
								// Fills the rate only when exactly one record is left. Example:
								// two records under the new item leave the rate blank until a
								// later pick narrows them to one.
								if (sybzseList2!=null && sybzseList2.size()==1) {
									Object object = sybzseList2.get(0).get("SL_1");
									if (object!=null) {
										sybzseText.setText(object+"");
									}
								}else {
									sybzseText.setText("");
								}
								
								// These later picks and inputs are cleared so they cannot be
								// combined with a different item.
								qyshyText.setText("");//行业
								
								dxsccqlxText.setText("");;//地下水超采区类型 
								dxsqsffgText.setText("");;//地下水取水地点供水管网是否覆盖 
								hlshlText.setText("");//合理损耗率 
								annualPlanEdit.setText("");//nqysjh
								sqljqslEdit.setText("");//sqljqsl
								bqqslEdit.setText("");//bqqsl
								fdlEdit.setText("");//fdl
								ynseText.setText("");//ynse
							}  
						});
					}else {
						toast("无相关征收品目相筛选条件!");
					}
				}
			}
		});
		
		//征收子目
		zszmRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sebzText.getText().toString().replace(" ", "").equals("")) {
					toast("请选择税额标准!");
				}else {
					// Filters by the standard, dzbzCode and, when its label is non-blank, the
					// chosen item before matching against zszmList.
					List<Map<String, Object>> zszmlist = getZszmOptions();
					if (zszmlist!=null && zszmlist.size()>0) {
						List<Map<String, Object>> zszmlist2=removeDuplicates(zszmlist);
						PbUtils.showCallDmDialog(SzysjsActivity.this,"征收子目" , zszmlist2, new CallDm() {
							
							@Override
							public void onPairSelected(String item1, String item2) {
								// Selecting a sub-item disables the hlshl row again. The row is
								// only turned back on by an industry pick or loadHlshlOptions.
								zszmCode=item1;
								hlshlRow.setFocusable(false);
								hlshlRow.setClickable(false);
								sybzseText.setText("");
								zszmText.setText(item2);
								
								//设置适用标准税额(选择了征收子目，设置为自动填充)
								List<Map<String, Object>> sybzseList2=dealSybzsl();
								if (sybzseList2!=null && sybzseList2.size()==1) {
									Object object = sybzseList2.get(0).get("SL_1");
									if (object!=null) {
										sybzseText.setText(object+"");
									}
								}else {
									sybzseText.setText("");
								}
								
								qyshyText.setText("");//行业
								
								dxsccqlxText.setText("");;//地下水超采区类型 
								dxsqsffgText.setText("");;//地下水取水地点供水管网是否覆盖 
								hlshlText.setText("");//合理损耗率 
								annualPlanEdit.setText("");//nqysjh
								sqljqslEdit.setText("");//sqljqsl
								bqqslEdit.setText("");//bqqsl
								fdlEdit.setText("");//fdl
								ynseText.setText("");//ynse
								
							}
						});
					}else {
						toast("查无相关征收子目筛选条件!");
					}
				}
			}
		});
			
		//取用水行业
		qyshyRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sebzText.getText().toString().replace(" ", "").equals("")) {
					toast("请选择税额标准!");
				}else {
					// Filters by the standard, dzbzCode and whichever of item and sub-item are
					// shown.
					List<Map<String, Object>> qyshylist = getQyshyOptions();
					if (qyshylist!=null && qyshylist.size()>0) {
						List<Map<String, Object>> qyshylist2=removeDuplicates(qyshylist);
						PbUtils.showCallDmDialog(SzysjsActivity.this,"取用水行业" , qyshylist2, new CallDm() {
							
							@Override
							public void onPairSelected(String item1, String item2) {
								qyshyCode=item1;
								qyshyText.setText(item2);
								
								// Disabled by default. It is enabled again only for industry codes
								// containing "30".
								hlshlRow.setClickable(false);
								hlshlRow.setFocusable(false);
								// This is a substring test, so "30", "130" and "301" all load the
								// hlshl options, while calculate's lbs branch later checks for
								// equality with "30".
								if (item1.contains("30")) {
									hlshlRow.setClickable(true);
									hlshlRow.setFocusable(true);
									//合理损耗率选择
									AnimDialogHelper.alertProgressMessage(context);
									SzysjsActivity.this.loadHlshlOptions();
								}
								
								dxsccqlxText.setText("");;//地下水超采区类型 
								dxsqsffgText.setText("");;//地下水取水地点供水管网是否覆盖 
								sybzseText.setText("");//sybzse
								
								//设置适用标准税额(选择了取用水行业，设置为自动填充)
								List<Map<String, Object>> sybzseList2=dealSybzsl();
								if (sybzseList2!=null && sybzseList2.size()==1) {
									Object object = sybzseList2.get(0).get("SL_1");
									if (object!=null) {
										sybzseText.setText(object+"");
									}
								}else {
									sybzseText.setText("");
								}
								
								hlshlText.setText("");//合理损耗率 
								annualPlanEdit.setText("");//nqysjh
								sqljqslEdit.setText("");//sqljqsl
								bqqslEdit.setText("");//bqqsl
								fdlEdit.setText("");//fdl
								ynseText.setText("");//ynse
							}
						});
					}else {
						toast("无相关取用水行业筛选条件!");
					}
				}
			}
		});
		
		//地下水超采区类型
		dxsccqlxRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sebzText.getText().toString().replace(" ", "").equals("")) {
					toast("请选择税额标准!");
				}else {
					// Narrows by every earlier pick that has a non-blank label, up to and
					// including industry.
					List<Map<String, Object>> dxsccqlxlist =getDxsccqlxOptions();
					if (dxsccqlxlist!=null && dxsccqlxlist.size()>0) {
						List<Map<String, Object>> dxsccqlxlist2=removeDuplicates(dxsccqlxlist);
						PbUtils.showCallDmDialog(SzysjsActivity.this,"地下水超采区类型" , dxsccqlxlist2, new CallDm() {
							
							@Override
							public void onPairSelected(String item1, String item2) {
								dxsccqlxText.setText(item2);
								dxsccqlxCode=item1;
								
								//清空地下水取水地点供水管网是否覆盖
								dxsqsffgText.setText("");
								
								//设置适用标准税额(选择了地下水超采区类型，设置为自动填充)
								sybzseText.setText("");
								List<Map<String, Object>> sybzseList2=dealSybzsl();
								if (sybzseList2!=null && sybzseList2.size()==1) {
									Object object = sybzseList2.get(0).get("SL_1");
									if (object!=null) {
										sybzseText.setText(object+"");
									}
								}else {
									sybzseText.setText("");
								}
								
								hlshlText.setText("");//合理损耗率 
								annualPlanEdit.setText("");//nqysjh
								sqljqslEdit.setText("");//sqljqsl
								bqqslEdit.setText("");//bqqsl
								fdlEdit.setText("");//fdl
								ynseText.setText("");//ynse
							}
						});
					}else {
						toast("无相关地下水超采区类型筛选条件!");
					}
				}
			}
		});
		
		//合理损耗率
		hlshlRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected code in item1 is not stored. Only the label is shown and later sent
				// as hlshl.
				PbUtils.showCallDmDialog(SzysjsActivity.this,"合理损耗率" , hlshlOptions, new CallDm() {
					
					@Override
					public void onPairSelected(String item1, String item2) {
						//设置适用标准税额(选择了合理损耗率，设置为自动填充)
						List<Map<String, Object>> sybzseList2=dealSybzsl();
						if (sybzseList2!=null && sybzseList2.size()==1) {
							Object object = sybzseList2.get(0).get("SL_1");
							if (object!=null) {
								sybzseText.setText(object+"");
							}
						}else {
							sybzseText.setText("");
						}
						
						hlshlText.setText(item2);
					}
				});
			}
		});
		
		//地下水取水地点供水管网是否覆盖
		dxsqsffgRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sebzText.getText().toString().replace(" ", "").equals("")) {
					toast("请选择税额标准!");
				}else {
					// Narrows by all five earlier picks and then matches records' GSGWSFYFG
					// against the fixed Y/N list.
					List<Map<String, Object>> dxsqsffglist = getDxsqsffgOptions();
					if (dxsqsffglist!=null && dxsqsffglist.size()>0) {
						List<Map<String, Object>> dxsqsffglist2=removeDuplicates(dxsqsffglist);
						PbUtils.showCallDmDialog(SzysjsActivity.this,"地下水取水地点供水管网是否覆盖" , dxsqsffglist2, new CallDm() {
							
							@Override
							public void onPairSelected(String item1, String item2) {
								// Shown before the rate is recomputed, so it appears even if the
								// lookup below leaves the rate blank.
								toast("已经获取到适用标准税额，请选择取水许可状态，录入年取用水计划、上期累计取水量、本期取水量!");
								
								dxsqsffgText.setText(item2);
								dxsqsffgCode=item1;
								
								//设置适用标准税额(选择了地下水取水地点供水管网是否覆盖，设置为自动填充)
								sybzseText.setText("");
								List<Map<String, Object>> sybzseList2=dealSybzsl();
								if (sybzseList2!=null && sybzseList2.size()==1) {
									Object object = sybzseList2.get(0).get("SL_1");
									if (object!=null) {
										sybzseText.setText(object+"");
									}
								}else {
									sybzseText.setText("");
								}
								
								hlshlText.setText("");//合理损耗率 
								annualPlanEdit.setText("");//nqysjh
								sqljqslEdit.setText("");//sqljqsl
								bqqslEdit.setText("");//bqqsl
								fdlEdit.setText("");//fdl
								ynseText.setText("");//ynse
							}
						});
					}else {
						toast("无相关地下水取水地点供水管网是否覆盖条件!");
					}
				}
			}
		});
		
		//lbs复选框：切换DZBZDSZL_DM筛选值并清空已选条件
		lbsCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking lbs locks the permit box and switches dzbzCode. The cascade is then
				// cleared, because the earlier picks were made under the other DZBZDSZL_DM value.
				if (lbsCheck.isChecked()) {
					qsxkztCheck.setFocusable(false);
					qsxkztCheck.setClickable(false);
					dzbzCode="BDA0610988";
				}else {
					qsxkztCheck.setFocusable(true);
					qsxkztCheck.setClickable(true);
					dzbzCode="BDA0610987";
				}
				
				zspmText.setText("");
				zszmText.setText("");
				qyshyText.setText("");
				dxsccqlxText.setText("");
				dxsqsffgText.setText("");
				sybzseText.setText("");
				
				// With every label blanked, only the standard and the new dzbzCode filter apply.
				// The rate fills only if exactly one record matches both.
				List<Map<String, Object>> sybzseList2=dealSybzsl();
				if (sybzseList2!=null && sybzseList2.size()==1) {
					Object object = sybzseList2.get(0).get("SL_1");
					if (object!=null) {
						sybzseText.setText(object+"");
					}
				}else {
					sybzseText.setText("");
				}
				
				hlshlText.setText("");//合理损耗率 
				annualPlanEdit.setText("");//nqysjh
				sqljqslEdit.setText("");//sqljqsl
				bqqslEdit.setText("");//bqqsl
				fdlEdit.setText("");//fdl
				ynseText.setText("");//ynse
			}
		});
		
		//取水许可状态
		qsxkztCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirrors the box state into qsxkztFlag. calculate reads the checkbox directly.
				if (qsxkztCheck.isChecked()) {
					qsxkztFlag="Y";
				}else {
					qsxkztFlag="N";
				}
			}
		});
	}
	
	/**
	 * 获取征收品目的options
	 */
	private  List<Map<String, Object>> getZspmOptions() {
		//确定征收品目(元数据)
		List<Map<String, Object>> sybzseList1 =new ArrayList<Map<String,Object>>();
		// filteredList is rebuilt from taxRecords on each call, so changes to taxRecords are seen
		// on the next click.
		filteredList=new ArrayList<Map<String,Object>>();
		filteredList.addAll(taxRecords);
		filteredList=filterByField(filteredList, "SYSKDC", sebzCode);
		sybzseList1.addAll(filteredList);
		
		//确定征收品目(元数据)
		List<Map<String, Object>> zspm = new ArrayList<Map<String,Object>>();
		
		// The DZBZDSZL_DM filter is skipped when dzbzCode is empty.
		if (!dzbzCode.equals("")) {
			sybzseList1=filterByField(sybzseList1, "DZBZDSZL_DM", dzbzCode);
		}
		// Returns one entry per surviving record with a ZSPM_DM that the dictionary knows. The
		// caller removes duplicates.
		zspm = matchByCodeNonNull("ZSPM_DM", sybzseList1, zspmList);
		return zspm;
	}
	
	/**
	 * 获取征收子目的options
	 */
	private  List<Map<String, Object>> getZszmOptions() {
		//确定征收子目(元数据)
		List<Map<String, Object>> sybzseList1 =new ArrayList<Map<String,Object>>();
		filteredList=new ArrayList<Map<String,Object>>();
		filteredList.addAll(taxRecords);
		filteredList=filterByField(filteredList, "SYSKDC", sebzCode);
		sybzseList1.addAll(filteredList);
		
		//确定征收子目(元数据)
		List<Map<String, Object>> zszm = new ArrayList<Map<String,Object>>();
		
		//按顺序先后递进筛选
		String zspm = zspmText.getText().toString().replace(" ", "");
		if (!dzbzCode.equals("")) {
			sybzseList1=filterByField(sybzseList1, "DZBZDSZL_DM", dzbzCode); 
		} 
		if (!zspm.equals("")) {
			sybzseList1=filterByField(sybzseList1, "ZSPM_DM", zspmCode);
		}
		// Records without ZSZM_DM are skipped. If none has one, the picker shows the "no sub-item"
		// toast.
		zszm = matchByCodeNonNull("ZSZM_DM", sybzseList1, zszmList);
		return zszm;
	}
	
	/**
	 * 获取取用水行业的options
	 */
	private  List<Map<String, Object>> getQyshyOptions() {
		//确定取用水行业(元数据)
		List<Map<String, Object>> sybzseList1 =new ArrayList<Map<String,Object>>();
		filteredList=new ArrayList<Map<String,Object>>();
		filteredList.addAll(taxRecords);
		filteredList=filterByField(filteredList, "SYSKDC", sebzCode);
		sybzseList1.addAll(filteredList);
		
		//确定取用水行业(元数据)
		List<Map<String, Object>> qyshy = new ArrayList<Map<String,Object>>();
		
		//按顺序先后递进筛选
		if (!dzbzCode.equals("")) {
			sybzseList1=filterByField(sybzseList1, "DZBZDSZL_DM", dzbzCode); 
		} 
		String zspm = zspmText.getText().toString().replace(" ", "");
		if (!zspm.equals("")) {
			sybzseList1=filterByField(sybzseList1, "ZSPM_DM", zspmCode);
		}
		String zszm = zszmText.getText().toString().replace(" ", "");
		if (!zszm.equals("")) {
			sybzseList1=filterByField(sybzseList1, "ZSZM_DM", zszmCode);
		}
		// Each getter adds one more step to the cascade. Example: with item and sub-item both
		// blank, the industry options cover every record under the standard and dzbzCode.
		qyshy = matchByCodeNonNull("QYSHYLB_DM", sybzseList1, qyshyList);
		return qyshy;
	}
	
	/**
	 * 获取地下水超采区类型的options
	 */
	private  List<Map<String, Object>> getDxsccqlxOptions() {
		//确定地下水超采区类型(元数据)
		List<Map<String, Object>> sybzseList1 =new ArrayList<Map<String,Object>>();
		filteredList=new ArrayList<Map<String,Object>>();
		filteredList.addAll(taxRecords);
		filteredList=filterByField(filteredList, "SYSKDC", sebzCode);
		sybzseList1.addAll(filteredList);
		
		//确定地下水超采区类型(元数据)
		List<Map<String, Object>> dxscc = new ArrayList<Map<String,Object>>();
		
		if (!dzbzCode.equals("")) {
			sybzseList1=filterByField(sybzseList1, "DZBZDSZL_DM", dzbzCode); 
		} 
		String zspm = zspmText.getText().toString().replace(" ", "");
		if (!zspm.equals("")) {
			sybzseList1=filterByField(sybzseList1, "ZSPM_DM", zspmCode);
		}
		String zszm = zszmText.getText().toString().replace(" ", "");
		if (!zszm.equals("")) {
			sybzseList1=filterByField(sybzseList1, "ZSZM_DM", zszmCode);
		}
		String qyshy = qyshyText.getText().toString().replace(" ", "");
		if (!qyshy.equals("")) {
			sybzseList1=filterByField(sybzseList1, "QYSHYLB_DM", qyshyCode);
		}
		// Narrows by standard, dzbzCode, item, sub-item and industry, as far as each has a label.
		dxscc = matchByCodeNonNull("DXSCCGSQ_DM", sybzseList1, dxsccList);
		return dxscc;
	}
	
	
	/**
	 * 获取地下水取水地点供水管网是否覆盖 
	 */
	private  List<Map<String, Object>> getDxsqsffgOptions() {
		//确定地下水取水地点是否位于管网覆盖(元数据)
		List<Map<String, Object>> sybzseList1 =new ArrayList<Map<String,Object>>();
		filteredList=new ArrayList<Map<String,Object>>();
		filteredList.addAll(taxRecords);
		filteredList=filterByField(filteredList, "SYSKDC", sebzCode);
		sybzseList1.addAll(filteredList);

		//确定地下水取水地点是否位于管网覆盖(元数据)
		List<Map<String, Object>> dxsqsffg = new ArrayList<Map<String,Object>>();
		
		if (!dzbzCode.equals("")) {
			sybzseList1=filterByField(sybzseList1, "DZBZDSZL_DM", dzbzCode); 
		} 
		String zspm = zspmText.getText().toString().replace(" ", "");
		if (!zspm.equals("")) {
			sybzseList1=filterByField(sybzseList1, "ZSPM_DM", zspmCode);
		}
		String zszm = zszmText.getText().toString().replace(" ", "");
		if (!zszm.equals("")) {
			sybzseList1=filterByField(sybzseList1, "ZSZM_DM", zszmCode);
		}
		String qyshy = qyshyText.getText().toString().replace(" ", "");
		if (!qyshy.equals("")) {
			sybzseList1=filterByField(sybzseList1, "QYSHYLB_DM", qyshyCode);
		}
		String dxscc = dxsccqlxText.getText().toString().replace(" ", "");
		if (!dxscc.equals("")) {
			sybzseList1=filterByField(sybzseList1, "DXSCCGSQ_DM", dxsccqlxCode);
		}
		// The key here is GSGWSFYFG against gsgwList's "code", so the options are the Y/N entries
		// present among the remaining records.
		dxsqsffg = matchByCodeNonNull("GSGWSFYFG", sybzseList1, gsgwList);
		return dxsqsffg;
	}
	
	
	/**
	 * 过滤集合
	 * @param list 目标集合
	 * @param fieldName 用于过滤的字段的key（集合中每一个map的键）
	 * @param fieldValue 用于过滤的字段的value
	 * @return 包含目标字段值的集合
	 */
	private List<Map<String, Object>> filterByField(List<Map<String, Object>> list,String fieldName,String fieldValue){
		// Returns a new list holding the same map objects and leaves the input untouched. Spaces
		// are stripped on both sides, so a record value "A 1" matches "A1". Records missing the
		// field are dropped, and a null list gives an empty one.
		List<Map<String, Object>> list1 =new ArrayList<Map<String,Object>>();
		if (list!=null) {
			for (int i = 0; i < list.size(); i++) {
				Object object = list.get(i).get(fieldName);
				if (object!=null && object.toString().replace(" ", "").equals(fieldValue.replace(" ", ""))) {
					list1.add(list.get(i));
				}
			}
		}
		
		return list1;
	}
	
	/**
	 * 获取code
	 */
	private String findCodeByText(List<Map<String, Object>> list,String text) {
		// Compares against each entry's space-stripped "text" and returns its "code". The last
		// match wins, and "" is returned when nothing matches. Both values are cast to String, so
		// the list must hold String text and code.
		String code="";
		for (int i = 0; i < list.size(); i++) {
			String text2 = ((String) list.get(i).get("text")).replace(" ", "");
			if (text2.equals(text)) {
				code=(String) list.get(i).get("code");
			}
		}
		
		return code;
	}
	
	/**
	 *获取合理损耗率options
	 */
	private void loadHlshlOptions() {
		Map<String, String> ele = new HashMap<String, String>();
		// Asks D1055 for the CS_GY_XTCS parameter rows under one csbm. Each row's csz carries the
		// hlshl choices.
		String jsonStrSongs = "{\"value\":[{\"dname\":\"CS_GY_XTCS\",\"param\":[{\"csbm\":[\"A0000001061001473\"]}]}]}";
		Map<String, Object> params = JSONUtils.parseMap(jsonStrSongs);
		RemoteServiceInvoker.invokeService("D1055", params, new ServiceResponseHandler(SzysjsActivity.this) {
			@Override 
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// Cleared before parsing, so a failed or empty response leaves no old options
				// behind.
				hlshlOptions=new ArrayList<Map<String,Object>>();
				if (result!=null) {
					Map<String, Object> map=(Map<String, Object>) result;
					if (map.get("value")!=null) {
						List<Map<String, Object>> listvalue = (List<Map<String, Object>>) map.get("value");
						if (listvalue!=null && listvalue.size()>0 && listvalue.get(0)!=null) {
							Map<String, Object> obj=(Map<String, Object>) listvalue.get(0);
							if (obj.get("data")!=null) {
								List<Map<String, Object>> dataList = (List<Map<String, Object>>) obj.get("data");
								if (dataList!=null && dataList.size()>0 ) {
									for (int i = 0; i < dataList.size(); i++) {
										Map<String, Object> dataMap=(Map<String, Object>) dataList.get(i);
										if (dataMap.get("csz")!=null) {
											//参数值格式: code-text，多项以;分隔
											String toText = SzysjsActivity.this.toText(dataMap.get("csz"));
											// After stripping spaces, "a-1;b-2" yields two
											// options, {a,1} and {b,2}. A value without ";" such
											// as "a-1" yields one option.
											toText=toText.replace(" ", "");
											if (toText.contains(";")) {
												String[] split = toText.split(";");
												if (split!=null) {
													for (int j = 0; j < split.length; j++) {
														String[] split2 = split[j].split("-");
														if (split2!=null) {
															Map<String, Object> hlshlMap=new HashMap<String, Object>();
															hlshlMap.put("code",split2[0]);
															hlshlMap.put("text",split2[1]);
															hlshlOptions.add(hlshlMap);
														}
													}
												}
											}else {
												String[] split = toText.split("-");
												if (split!=null) {
													Map<String, Object> hlshlMap=new HashMap<String, Object>();
													hlshlMap.put("code",split[0]);
													hlshlMap.put("text",split[1]);
													hlshlOptions.add(hlshlMap);
												}
											}
												
										}
									}
								}
							}
						}
					}
				}
				
				//去重
				hlshlOptions=removeDuplicates(hlshlOptions);
				
				// A single option is filled in and the row is locked. Zero or several options
				// leave the row open for picking.
				if (hlshlOptions !=null && hlshlOptions.size()==1) {
					hlshlRow.setClickable(false);
					hlshlRow.setFocusable(false);
					hlshlText.setText(hlshlOptions.get(0).get("text")+"");
				}else {
					//合理损耗率处于可选状态
					hlshlRow.setClickable(true);
					hlshlRow.setFocusable(true);
				}
			}  

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) {
			}
		});
	}
	
	
	/**
	 * 获取标记位
	 */
	private void loadBsValue() {
		Map<String, String> ele = new HashMap<String, String>();
		// Requests the CS_GY_XTCS row under a different csbm. Its csz becomes bsFlag.
		String jsonStrSongs = "{\"value\":[{\"dname\":\"CS_GY_XTCS\",\"param\":[{\"csbm\":[\"A0000001061001472\"]}]}]}";
		Map<String, Object> params = JSONUtils.parseMap(jsonStrSongs);
		AnimDialogHelper.show();
		RemoteServiceInvoker.invokeService("D1055", params, new ServiceResponseHandler(SzysjsActivity.this) {
			@Override 
			public void handleResult(Object result) {
				AnimDialogHelper.show();
				hlshlOptions=new ArrayList<Map<String,Object>>();
				if (result!=null) {
					Map<String, Object> map=(Map<String, Object>) result;
					if (map.get("value")!=null) {
						List<Map<String, Object>> listvalue = (List<Map<String, Object>>) map.get("value");
						if (listvalue!=null && listvalue.size()>0 && listvalue.get(0)!=null) {
							Map<String, Object> obj=(Map<String, Object>) listvalue.get(0);
							if (obj.get("data")!=null) {
								List<Map<String, Object>> dataList = (List<Map<String, Object>>) obj.get("data");
								if (dataList!=null && dataList.size()>0) {
									// bsFlag is read from csz only when exactly one row comes
									// back, and toText turns null or "null" into "". Two or more
									// rows set it to "1", and an empty response leaves it
									// unchanged.
									if (dataList.size()==1) {
										Map<String, Object> map2=(Map<String, Object>) dataList.get(0);
										bsFlag = SzysjsActivity.this.toText(map2.get("csz"));
									}else {
										bsFlag="1";
									}
								}
							}
						}
					}
				}
				
				//去重
				hlshlOptions=removeDuplicates(hlshlOptions);
				
				if (hlshlOptions !=null && hlshlOptions.size()==1) {
					hlshlRow.setClickable(false);
					hlshlRow.setFocusable(false);
					hlshlText.setText(hlshlOptions.get(0).get("text")+"");
				}else {
					//合理损耗率可选
					hlshlRow.setClickable(true);
					hlshlRow.setFocusable(true);
				}
			}  

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) {
			}
		});
	}
	
	
	/**
	 * 计算税额
	 */
	private void calculate() {
		// The standard is the root of every filter, so nothing is sent without it.
		if (sebzText.getText().toString().replace(" ", "").equals("")) {
			toast("请选择税额标准!");
			return;
		}
		
		// sfbb goes into every branch as "Y" when lbs is checked and "N" otherwise.
		boolean isLbs = lbsCheck.isChecked();
		String sfbb="";//sfbb参数
		if (isLbs) {
			sfbb="Y";
		}else {
			sfbb="N";
		}
		
		Map<String, Object> params2=new HashMap<String, Object>();
		//取用水行业
		String qyshy = qyshyText.getText().toString().replace(" ", "");
		findCodeByText(qyshyList, qyshy).replace(" ", "");
		String lhshl = hlshlText.getText().toString().replace(" ", "");//合理损耗率
		String sybzse = sybzseText.getText().toString().replace(" ", "");//适用标准
		String jhqsl=annualPlanEdit.getText().toString().replace(" ", "");//年计划取水量
		String sqljqsl = sqljqslEdit.getText().toString().replace(" ", "");//上期累计取水量
		String bqqsl = bqqslEdit.getText().toString().replace(" ", "");//本期取水量
		String fdl = fdlEdit.getText().toString().replace(" ", "");//发电量
		String zszm = zszmText.getText().toString().replace(" ", "");//征收子目
		
		// In the lbs case, the first matching rule picks the branch: industry code exactly "30"
		// needs the rate, hlshl and current-period volume. The two literal sub-item codes need
		// power output and the rate. Every other case needs the rate and current-period volume.
		// Within a branch, the first blank field shown here is the one reported.
		if (isLbs) {
			//取用水行业代码为30
			if (!qyshy.equals("") && qyshyCode.equals("30")) {
				Map<String, Object> params3=new HashMap<String, Object>();
				if (sybzse.equals("")) {
					toast("适用标准税额不能为空,请增加筛选条件!");
					return;
				}else {
					params3.put("sysebz", sybzse);
				}
				
				params3.put("sfbb", sfbb);
				
				if (lhshl.equals("")) {
					toast("请选择合理损耗率!");
					return;
				}else {
					params3.put("hlshl", lhshl);
				}
				
				if (bqqsl.equals("")) {
					toast("请输入本期取水量!");
					return;
				}else {
					params3.put("sjqysl", bqqsl);
				}
				// Every branch tags its request with TaxCalcType "calcSzys" before sending to
				// D1019.
				params3.put("TaxCalcType", "calcSzys");
				//提交计算
				submitCalc(params3);
			}
			//征收子目代码为1010708112120002
			else if (!zszm.equals("") && zszmCode.equals("1010708112120002")) {
				Map<String, Object> params3=new HashMap<String, Object>();
				params3.put("sfbb", sfbb);
				params3.put("zszm_dm", zszmCode);
				
				if (fdl.equals("")) {
					toast("请输入发电量!");
					return;
				}else {
					params3.put("sjfdl", fdl);
				}
				
				if (sybzse.equals("")) {
					toast("适用标准税额不能为空,请增加筛选条件!");
					return;
				}else {
					params3.put("sysebz", sybzse);
				}
				params3.put("TaxCalcType", "calcSzys");
				//提交计算
				submitCalc(params3);
			}
			//征收子目代码为1010708112120001
			else if (!zszm.equals("") && zszmCode.equals("1010708112120001")) {
				Map<String, Object> params3=new HashMap<String, Object>();
				params3.put("sfbb", sfbb);
				params3.put("zszm_dm", zszmCode);
				
				if (fdl.equals("")) {
					toast("请输入发电量!");
					return;
				}else {
					params3.put("sjfdl", fdl);
				}
				
				if (sybzse.equals("")) {
					toast("适用标准税额不能为空,请增加筛选条件!");
					return;
				}else {
					params3.put("sysebz", sybzse);
				}
				params3.put("TaxCalcType", "calcSzys");
				//提交计算
				submitCalc(params3);
			}else {
				//其余情况
				Map<String, Object> params3=new HashMap<String, Object>();
		
				if (sybzse.equals("")) {
					toast("适用标准税额不能为空,请增加筛选条件!");
					return;
				}else {
					params3.put("sysebz", sybzse);
				}
				
				params3.put("sfbb", sfbb);
				
				if (bqqsl.equals("")) {
					toast("请输入本期取水量!");
					return;
				}else {
					params3.put("sjqysl", bqqsl);
				}
				params3.put("TaxCalcType", "calcSzys");
				//提交计算
				submitCalc(params3);
			}
		}
		else {
			//取水许可状态
			boolean isQsss = qsxkztCheck.isChecked();
			String qsxkzt="";
			if (isQsss) {
				qsxkzt="Y";
			}else {
				qsxkzt="N";
			}
			
			//按计划取水量计算：勾选取水许可状态，或征收子目为1010708112120004且取用水行业为10
			if (isQsss || (!zszm.equals("") && zszmCode.equals("1010708112120004") && !qyshy.equals("") && qyshyCode.equals("10"))) {
				Map<String, Object> params3=new HashMap<String, Object>();
				params3.put("sfbb", sfbb);
				params3.put("qsxkzt", qsxkzt);
				
				//上期累计取水量
				if (sqljqsl.equals("")) {
					toast("请输入上期累计取水量!");
					return;
				}else {
					params3.put("sqljqsl", sqljqsl);
				}
				//本期取水量
				if (bqqsl.equals("")) {
					toast("请输入本期取水量!");
					return;
				}else {
					params3.put("bqqsl", bqqsl);
				}
				//年用水计划
				if (jhqsl.equals("")) {
					toast("请输入年取用水计划!");
					return;
				}else {
					params3.put("jhqsl", jhqsl);
				}
				if (sybzse.equals("")) {
					toast("适用标准税额不能为空,请增加筛选条件!");
					return;
				}else {
					params3.put("sysebz", sybzse);
				}
				params3.put("TaxCalcType", "calcSzys");
				//提交计算
				submitCalc(params3);
	 
			}else{
				// The general branch sends hydm and zszm_dm only when those labels are shown,
				// along with bsFlag and the current volume.
				Map<String, Object> params3=new HashMap<String, Object>();
				params3.put("sfbb", sfbb);
				params3.put("qsxkzt", qsxkzt);
				if (sybzse.equals("")) {
					toast("适用标准税额不能为空,请增加筛选条件!");
					return;
				}else {
					params3.put("sysebz", sybzse);
				}
				//取用水行业
				if (!qyshy.equals("")) {
					params3.put("hydm", qyshyCode);
				}
				//征收子目
				if (!zszm.equals("")) {
					params3.put("zszm_dm", zszmCode);
				}
				
				params3.put("bs", bsFlag);
				
				//本期取水量
				if (bqqsl.equals("")) {
					toast("请输入本期取水量!");
					return;
				}else {
					params3.put("sjqsyl", bqqsl);
				}
				params3.put("TaxCalcType", "calcSzys");
				//提交计算
				submitCalc(params3);
			}
		}
	}
	
	/** 
	 * 确定适用税额标准
	 */
	public List<Map<String, Object>> dealSybzsl() {
		// Rebuilds the candidate records from scratch on every call, in cascade order, and returns
		// those left. Example: three records under the standard, two after dzbzCode, one after the
		// item gives size 1, so the caller shows its SL_1.
		String sebz = sebzText.getText().toString().replace(" ", "");//税额标准
		
		//确定唯一税额标准
		List<Map<String, Object>> sybzseList1 =new ArrayList<Map<String,Object>>();
		if (!sebz.equals("")) {
			// The standard code is looked up from the shown label, not from sebzCode. A blank
			// label leaves the list empty, so no rate can be found.
			sybzseList1=filterByField(taxRecords, "SYSKDC", findCodeByText(sysedcList, sebz));
		}
		//按DZBZDSZL_DM筛选
		sybzseList1=filterByField(sybzseList1, "DZBZDSZL_DM", dzbzCode);
		
		if (!zspmText.getText().toString().replace(" ", "").equals("")) {
			sybzseList1=filterByField(sybzseList1, "ZSPM_DM", zspmCode);
		}
		if (!zszmText.getText().toString().replace(" ", "").equals("")) {
			sybzseList1=filterByField(sybzseList1, "ZSZM_DM", zszmCode);
		}
		if (!qyshyText.getText().toString().replace(" ", "").equals("")) {
			sybzseList1=filterByField(sybzseList1, "QYSHYLB_DM", qyshyCode);
		}
		if (!dxsccqlxText.getText().toString().replace(" ", "").equals("")) {
			sybzseList1=filterByField(sybzseList1, "DXSCCGSQ_DM", dxsccqlxCode);
		}
		if (!dxsqsffgText.getText().toString().replace(" ", "").equals("")) {
			sybzseList1=filterByField(sybzseList1, "GSGWSFYFG", dxsqsffgCode);
		}
		
		return sybzseList1;
	}
	
	/**
	 * 提交计算
	 */
	private void submitCalc(Map<String, Object> map) {
		// Sends the prepared map to D1019. The dialog is dismissed in both handlers.
		AnimDialogHelper.alertProgressMessage(this);
		RemoteServiceInvoker.invokeService("D1019", map, new ServiceResponseHandler(
				this) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				if(result != null) {
					Map<String, Object> map = (Map<String, Object>) result;
					// Only info.ynse is read. When it is absent, the tax field keeps whatever was
					// there.
					Map<String, Object> m = (Map<String, Object>) map.get("info");
					if (m.get("ynse")!=null) {
						ynseText.setText(m.get("ynse")+"");
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) {
				// The base handler runs first, then the progress dialog is closed.
				super.handleError(error, errorMsg);
				AnimDialogHelper.dismiss();
			}
		});
	}
	
	/**
	 *初始化布局显示项
	 */
	private void initViews() {
		// Binds every view from activity_ggfw_szys. The listener and reset code assume all of
		// these are non-null.
		sebzText = (TextView) findViewById(R.id.tv_sebz);
		sebzRow = (LinearLayout) findViewById(R.id.ll_tv_sebz);
		lbsCheck = (CheckBox) findViewById(R.id.cb_lbs);
		zspmText = (TextView) findViewById(R.id.tv_zspm);
		zspmRow = (LinearLayout) findViewById(R.id.ll_tv_zspm);
		zszmText = (TextView) findViewById(R.id.tv_zszm);
		zszmRow = (LinearLayout) findViewById(R.id.ll_tv_zszm);
		qyshyText = (TextView) findViewById(R.id.tv_qyshy);
		qyshyRow = (LinearLayout) findViewById(R.id.ll_tv_qyshy);
		dxsccqlxText = (TextView) findViewById(R.id.tv_dxsccqlx);
		dxsccqlxRow = (LinearLayout) findViewById(R.id.ll_tv_dxsccqlx);
		dxsqsffgText = (TextView) findViewById(R.id.tv_dxsqsddgswgsffg);
		dxsqsffgRow = (LinearLayout) findViewById(R.id.ll_tv_dxsqsddgswgsffg);
		qsxkztCheck = (CheckBox) findViewById(R.id.cb_qsxkzt);
		sybzseText = (TextView) findViewById(R.id.tv_sybzse);
		hlshlText = (TextView) findViewById(R.id.tv_hlshl);
		hlshlRow = (LinearLayout) findViewById(R.id.ll_tv_hlshl);
		annualPlanEdit = (EditText) findViewById(R.id.et_nqysjh);
		sqljqslEdit = (EditText) findViewById(R.id.et_sqljqsl);
		bqqslEdit = (EditText) findViewById(R.id.et_bqqsl);
		fdlEdit = (EditText) findViewById(R.id.et_fdl);
		countButton = (Button) findViewById(R.id.btn_count);
		ynseText = (TextView) findViewById(R.id.tv_ynse);
		ynjsejssmRow = (LinearLayout) findViewById(R.id.ll_ynjsejssm);
		
		// The hlshl row starts disabled. Only an industry code containing "30" or a
		// loadHlshlOptions/loadBsValue result enables it.
		hlshlRow.setFocusable(false);
		hlshlRow.setClickable(false);
		qsxkztCheck.setFocusable(true);
		qsxkztCheck.setClickable(true);
		
		// The title bar's right text becomes a reset button.
		TextView title_right = this.getmActionBarRightTxt();
		title_right.setText("重置");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blanking the standard fires the text watcher, which already calls resetForm. The
				// second call leaves the same end state.
				sebzText.setText("");
				resetForm();
			}
		}); 
	}
	
	/**
	 * 重置表单
	 */
	private void resetForm() {
		// If lbs was checked, unchecking fires its listener, which clears the cascade and
		// recomputes the rate. dzbzCode is also set here because the listener does not fire when
		// the box was already unchecked.
		lbsCheck.setChecked(false);
		dzbzCode="BDA0610987";
		qsxkztCheck.setFocusable(true);
		// Checking and then unchecking the permit box always ends with it cleared and qsxkztFlag
		// at "N", whatever its state was before.
		qsxkztCheck.setChecked(true);
		
		zspmText.setText("");
		zszmText.setText("");
		qyshyText.setText("");
		dxsccqlxText.setText("");
		dxsqsffgText.setText("");
		qsxkztCheck.setChecked(false);
		sybzseText.setText("");
		hlshlText.setText("");
		annualPlanEdit.setText("");
		sqljqslEdit.setText("");
		bqqslEdit.setText("");
		fdlEdit.setText("");
		ynseText.setText("");
		
		// Locks the hlshl row again until a qualifying industry is picked.
		hlshlRow.setClickable(false);
		hlshlRow.setFocusable(false);
		
	}
	
	/**
	 * Converts null, an empty string or the literal text "null" to "", and anything else to its
	 * string form.
	 */
	private String toText(Object o) {
		if (o == null) {
			return "";
		} else if (TextUtils.isEmpty(o + "") || "null".equals(o + "")) {
			return "";
		} else
			return o + "";
	}
}
