/*
 * Edits a list of per-vehicle relief entries kept in the activity's clxsjmyhxxSelectList, with one
 * row view per map, and checks them before going back. refreshList rebuilds every row from that
 * shared list. addItemView binds each field so that edits write straight back into the row's map,
 * and updateActualTax keeps sjynse equal to nynse minus njmse. The add button appends an empty map
 * and redraws. The sure button runs validateAndSubmit, which first reports missing or out-of-range
 * fields, then overlapping periods for the same clsbdh, and only when both checks pass calls the
 * activity's fragment and pops the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.ccsjmba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcsjmbaClxsjmyhxxFragment extends BaseFragment {
	@ViewInject(R.id.ll_content)
	private LinearLayout llContent;
	/**
	 * Owner of the shared state this fragment reads and writes: the row list, the chooser lists
	 * clxsjmyhxxHttpList and clZspmList, and the selected document dates in selectJmsyhsxxx.
	 */
	private CcsjmbaActivity activity;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.public_scroll_list_addbutton_surebutton_layout, container, false);
		// Injection must run before refreshList, because refreshList writes into llContent.
		ViewUtils.inject(this, root);
		// The cast requires the host to be a CcsjmbaActivity, since all row data lives there.
		activity = (CcsjmbaActivity) getActivity();
		setTitle("车辆享受减免优惠信息");
		refreshList();
		return root;
	}

	@OnClick({R.id.ll_add_item,R.id.btn_sure})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_add_item:
			Map<String, Object> item = new HashMap<String, Object>();
			// The new map is empty, so the new row fails every required-field check until it is
			// filled in.
			activity.clxsjmyhxxSelectList.add(item);
			refreshList();
			break;
		case R.id.btn_sure:
			validateAndSubmit();
			break;
		}
	}
	
	/**
	 * 提交前校验
	 */
	private void validateAndSubmit(){
		// Row numbers in the tips are 1-based, matching the row titles built from position+1.
		int count =1;
		List<String>tips=new ArrayList<String>();
		for(Map<String, Object> item:activity.clxsjmyhxxSelectList){
			if(!item.containsKey("clsbdh")||TextUtils.isEmpty((CharSequence)item.get("clsbdh"))){
				tips.add("优惠信息("+count+")中的\"车辆识别代码\"必须填写");
			}
			if(!item.containsKey("zspmMc")||TextUtils.isEmpty((CharSequence)item.get("zspmMc"))){
				tips.add("优惠信息("+count+")中的\"车辆种类\"必须选择");
			}
			if(!item.containsKey("clcp")||TextUtils.isEmpty((CharSequence)item.get("clcp"))){
				tips.add("优惠信息("+count+")中的\"厂牌型号\"必须填写");
			}
			if(!item.containsKey("fdjhm")||TextUtils.isEmpty((CharSequence)item.get("fdjhm"))){
				tips.add("优惠信息("+count+")中的\"发动机号码\"必须填写");
			}
			if(!item.containsKey("nynse")||TextUtils.isEmpty((CharSequence)item.get("nynse"))){
				tips.add("优惠信息("+count+")中的\"年应纳税额\"必须填写");
			}
			if(!item.containsKey("njmse")||TextUtils.isEmpty((CharSequence)item.get("njmse"))){
				tips.add("优惠信息("+count+")中的\"年减免税额\"必须填写");
			}
			if(!item.containsKey("yxqq")||TextUtils.isEmpty((CharSequence)item.get("yxqq"))){
				tips.add("优惠信息("+count+")中的\"有效期起\"必须选择");
			}
			if(!item.containsKey("yxqz")||TextUtils.isEmpty((CharSequence)item.get("yxqz"))){
				tips.add("优惠信息("+count+")中的\"有效期止\"必须选择");
			}
			// updateActualTax runs for every row in addItemView, so sjynse is normally present. A
			// negative value, e.g. nynse 200 and njmse 300 giving -100.00, means the relief is
			// larger than the tax.
			if(item.containsKey("sjynse")){
				if(PbUtils.getDoubleFromMap(item, "sjynse")<0){
					tips.add("优惠信息("+count+")中的年应纳税额应大于等于年减免税额");
				}
			}
			// The range check runs only when both dates are set. Read the way the date pickers use
			// isDateAfter(start, end) as the accepted order, it passes when the row's period lies
			// within the selected document's yxqq..yxqz. Otherwise it adds a tip quoting that
			// range.
			if(item.containsKey("yxqq")&&!TextUtils.isEmpty((CharSequence)item.get("yxqq"))
					&&item.containsKey("yxqz")&&!TextUtils.isEmpty((CharSequence)item.get("yxqz"))){
				//校验期限范围
				if(!DateUtils.isDateAfter((String)item.get("yxqq"), (String)activity.selectJmsyhsxxx.get("yxqq"))&&
							(!DateUtils.isDateAfter((String)activity.selectJmsyhsxxx.get("yxqz"), (String)item.get("yxqz")))){
				}else{
					String str="优惠信息("+count+")中的所选择的文书有效期起止范围不正确,有效期范围为"+activity.selectJmsyhsxxx.get("yxqq")+"到"+activity.selectJmsyhsxxx.get("yxqz")+",请重新选择减免期限";
					tips.add(str);				
				}	
			}
			count++;
		}
		
		// Tips are joined as numbered lines, e.g. two tips become "提示:" followed by "\n1、..." and
		// "\n2、...". Submission stops until the user fixes them.
		if(tips.size()>0){
			String content ="提示:";
			for(int i=1;i<tips.size()+1;i++){
				content+="\n"+i+"、"+tips.get(i-1);
			}
			AnimDialogHelper.alertConfirmMessage(mActivity, content);
			return;
		}
		// The overlap check runs only after every row has passed the field checks, so each clsbdh
		// and date compared here is non-empty. Each pair i<j is tested once; three rows give the
		// pairs (1,2), (1,3) and (2,3).
		List<String>tips2=new ArrayList<String>();
		int num = activity.clxsjmyhxxSelectList.size();
		if(num!=1){
			for(int i=0;i<num;i++){
				Map<String, Object> itemMap = activity.clxsjmyhxxSelectList.get(i);
				if(i<num-1){
					for(int j=i+1;j<num;j++){
						if(isSameVehicleOverlap(itemMap, activity.clxsjmyhxxSelectList.get(j))){
							tips2.add("优惠信息("+(i+1)+")和优惠信息("+(j+1)+")的期属存在重合，请修改");
						}
					}
				}
			}
		}
		if(tips2.size()>0){
			String content ="提示:";
			for(int i=1;i<tips2.size()+1;i++){
				content+="\n"+i+"、"+tips2.get(i-1);
			}
			AnimDialogHelper.alertConfirmMessage(mActivity, content);
			return;
		}
		
		// The activity's fragment is notified before this fragment leaves the back stack. The
		// edited rows stay in the activity's list.
		activity.fragment.refreCompleteStatus();
		getFragmentManager().popBackStack();

	}
	/**
	 * 判断是否是相同车辆并且有效期有重合
	 */
	private boolean isSameVehicleOverlap(Map<String, Object> itemMap,Map<String, Object> itemMap2) {
		boolean b=false;
		// The rows clash when they share a clsbdh and neither period ends before the other starts.
		// For example, periods A..C and B..D with B inside A..C overlap, while A..B and C..D do
		// not.
		if(itemMap.get("clsbdh").equals(itemMap2.get("clsbdh"))
				&&!DateUtils.isDateAfter((String)itemMap.get("yxqz"),(String)itemMap2.get("yxqq"))
					&&!DateUtils.isDateAfter((String)itemMap2.get("yxqz"),(String)itemMap.get("yxqq"))){
			b=true;
		}
		return b;
	}

	private void refreshList(){
		// Every row view is discarded and rebuilt from the list, so titles, positions and the
		// delete listeners always match the current list order.
		llContent.removeAllViews();
		// At least one row always exists. The first row's delete icon is hidden, so the list never
		// becomes empty through the UI.
		if(activity.clxsjmyhxxSelectList.size()<1){
			Map<String, Object> item = new HashMap<String, Object>();
			activity.clxsjmyhxxSelectList.add(item);
		}
		for(int i=0;i<activity.clxsjmyhxxSelectList.size();i++){
			addItemView(activity.clxsjmyhxxSelectList.get(i), i);
		}
	}
	
	private void addItemView(final Map<String,Object>item,final int position){
		View view =  LayoutInflater.from(activity).inflate(R.layout.list_item_ccsjmba_clxsjmyhxx, null);
		llContent.addView(view);
		// The row's map is attached to its view as the tag.
		view.setTag(item);
		if(position==0){
			view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
		}
		TextView tv_title =(TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("车辆享受减免优惠信息("+(position+1)+")");
		ImageView iv_delete =(ImageView) view.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured position matches the list index because every removal is followed
				// by a full rebuild that captures positions anew.
				activity.clxsjmyhxxSelectList.remove(position);
				refreshList();
			}
		});
		
		final EditText tv_clsbdm_cjh =(EditText) view.findViewById(R.id.tv_clsbdm_cjh);
		tv_clsbdm_cjh.setText(PbUtils.getStringFromMap(item, "clsbdh"));
		//没有接口返回的车辆信息时，车辆识别代码手动填写
		if(activity.clxsjmyhxxHttpList.size()<1){
			tv_clsbdm_cjh.setCompoundDrawables(null, null, null, null);
			tv_clsbdm_cjh.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					item.put("clsbdh", s.toString());
				}
			});
		}else{
			//如果是接口返回的车辆信息则不允许手动填写
			tv_clsbdm_cjh.setFocusable(false);
			tv_clsbdm_cjh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ReturnMapChooseDialog(mActivity, "请选择车辆", activity.clxsjmyhxxHttpList, "clsbdh", new ReturnMapChooseDialog.onChooseListener() {
						@Override
						public void onChoose(Map<String, Object> m) {
							if(m!=null){
								//如果不同则替换，相同则不替换
								if(!item.containsKey("clsbdh")||item.get("clsbdh")==null||(!item.get("clsbdh").equals(m.get("clsbdh")))){
									for(String key:m.keySet()){
										item.put(key, m.get(key));
									}
									refreshList();
								}	
							}
						}
					}).show();
				}
			});			
		}
		
		final TextView tv_clzl =(TextView) view.findViewById(R.id.tv_clzl);
		tv_clzl.setText(PbUtils.getStringFromMap(item, "zspmMc"));
		tv_clzl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the code (zspmDm) and the display name (zspmMc) are stored. Validation
				// checks only zspmMc.
				PbUtils.showCallDmDialog(mActivity,"请选择车辆种类",activity.clZspmList,new CallDm() {
					@Override
					public void onPairSelected(String dm, String mc) {
						tv_clzl.setText(mc);
						item.put("zspmDm", dm);
						item.put("zspmMc", mc);
					}
				});				
			}
		});
		
		final EditText tv_hphm =(EditText) view.findViewById(R.id.tv_hphm);
		tv_hphm.setText(PbUtils.getStringFromMap(item, "clpzh"));
		tv_hphm.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				item.put("clpzh", s.toString());
			}
		});
		final EditText tv_cpxh =(EditText) view.findViewById(R.id.tv_cpxh);
		tv_cpxh.setText(PbUtils.getStringFromMap(item, "clcp"));
		tv_cpxh.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				item.put("clcp", s.toString());
			}
		});
		final EditText tv_fdjhm =(EditText) view.findViewById(R.id.tv_fdjhm);
		tv_fdjhm.setText(PbUtils.getStringFromMap(item, "fdjhm"));
		tv_fdjhm.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				item.put("fdjhm", s.toString());
			}
		});
		//实际应纳税额
		final TextView tv_sjynse =(TextView) view.findViewById(R.id.tv_sjynse);
		// sjynse is recomputed from the current nynse and njmse before display, so a rebuilt row
		// and its map agree.
		updateActualTax(item, tv_sjynse);
		tv_sjynse.setText(PbUtils.getStringFromMap(item, "sjynse"));

		final EditText tv_nynse =(EditText) view.findViewById(R.id.tv_nynse);
		tv_nynse.setText(PbUtils.getStringFromMap(item, "nynse"));
		tv_nynse.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				item.put("nynse", s.toString());
				// Each edit of nynse or njmse refreshes sjynse at once.
				updateActualTax(item, tv_sjynse);
			}
		});
		final EditText tv_njmse =(EditText) view.findViewById(R.id.tv_njmse);
		tv_njmse.setText(PbUtils.getStringFromMap(item, "njmse"));
		tv_njmse.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				item.put("njmse", s.toString());
				updateActualTax(item, tv_sjynse);
			}
		});
		final TextView tv_yxqq =(TextView) view.findViewById(R.id.tv_yxqq);
		tv_yxqq.setText(PbUtils.getStringFromMap(item, "yxqq"));
		tv_yxqq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateUtils.showDatePicker(mActivity,null,new ServerTimeListener() {
					@Override
					public void onServerTime(String time) {
						// The start date takes element 0 of getPeriodRange for the picked time,
						// and the end picker takes element 1.
						String[]ts=DateUtils.getPeriodRange(time, 0);
						String yxqq=ts[0];
						// The date is rejected only when an end date is already stored and the two
						// dates are in the wrong order. In that case the map keeps its previous
						// yxqq.
						if(item.containsKey("yxqz")&&DateUtils.isDateAfter((String)item.get("yxqz"), yxqq)){
							toast("有效期起必须小于有效期止");
						}else{
							tv_yxqq.setText(yxqq);
							item.put("yxqq", yxqq);
						}
					}
				});
			}
		});
		final TextView tv_yxqz =(TextView) view.findViewById(R.id.tv_yxqz);
		tv_yxqz.setText(PbUtils.getStringFromMap(item, "yxqz"));
		tv_yxqz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateUtils.showDatePicker(mActivity,null,new ServerTimeListener() {
					@Override
					public void onServerTime(String time) {
						String yxqz=DateUtils.getPeriodRange(time, 0)[1];
						// The date is rejected only when a start date is already set and the two
						// dates are in the wrong order. When no start date is set, any end date is
						// accepted.
						if(!TextUtils.isEmpty((CharSequence)item.get("yxqq"))
								&&!DateUtils.isDateAfter((String)item.get("yxqq"), yxqz)){
							toast("有效期止必须大于有效期起");
						}else{
							tv_yxqz.setText(yxqz);
							item.put("yxqz", yxqz);
							
						}
					}
				});
			}
		});
		final EditText tv_jzsl =(EditText) view.findViewById(R.id.tv_jzsl);
		tv_jzsl.setText(PbUtils.getStringFromMap(item, "jzsl"));
		tv_jzsl.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String value =s.toString();
				// Only values strictly between 0 and 1 are stored. For example, "0.5" is stored
				// formatted, while "1", "0" or unparsable text such as "abc" (dvalue stays 0) show
				// a toast and leave the previous jzsl in the map. Clearing the field stores the
				// empty string.
				if(!TextUtils.isEmpty(value)){
					double dvalue=0;
					try {
						dvalue=Double.parseDouble(value);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(dvalue>0&&dvalue<1){
						item.put("jzsl", NumberUtils.formatOptionalDecimals(dvalue));
					}else{
						toast("输入的减征税率必须在0到1之间");
					}
				}else{
					item.put("jzsl", value);
				}
			}
		});
		final EditText tv_jzed =(EditText) view.findViewById(R.id.tv_jzed);
		tv_jzed.setText(PbUtils.getStringFromMap(item, "jzed"));
		tv_jzed.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String value =s.toString();
				if(!TextUtils.isEmpty(value)){
					double dvalue=0;
					try {
						dvalue=Double.parseDouble(value);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The same rule as jzsl applies: only values strictly between 0 and 1 are
					// stored, and anything else shows a toast and keeps the old jzed.
					if(dvalue>0&&dvalue<1){
						item.put("jzed", NumberUtils.formatOptionalDecimals(dvalue));
					}else{
						toast("输入的减征额度必须在0到1之间");
					}
				}else{
					item.put("jzed", value);
				}
			}
		});
		final EditText tv_jzfd =(EditText) view.findViewById(R.id.tv_jzfd);
		tv_jzfd.setText(PbUtils.getStringFromMap(item, "jzfd"));
		tv_jzfd.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// jzfd is stored as typed, with no range check.
				item.put("jzfd", s.toString());
			}
		});
	}
	
	/**
	 * Missing or empty amounts are read through PbUtils.getDoubleFromMap. For example, nynse "500"
	 * and njmse "120.5" give 379.50, which is written both to the view and to the map as the same
	 * formatted string.
	 */
	private void updateActualTax(Map<String, Object> item, TextView tv_sjynse) {
		double nynse = PbUtils.getDoubleFromMap(item, "nynse");
		double njmse = PbUtils.getDoubleFromMap(item, "njmse");
		double sjynse=nynse-njmse;
		tv_sjynse.setText(NumberUtils.formatTwoDecimals(sjynse));
		item.put("sjynse", NumberUtils.formatTwoDecimals(sjynse));
	}
	
}
