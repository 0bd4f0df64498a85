/*
 * Edits one accounting-system filing record: a name chosen from a code list, a validity start
 * date, a validity end date and a voided flag. populateViews fills the fields from the first map
 * of the "kjzd" argument list. The click handlers open pickers and check each picked date against
 * the ranges held in XzCwkjbaFragment.mSysj. The submit button validates the fields, packs them
 * into one map and hands a one-element list to the ListMapHd, then goes back; setListMapHd must be
 * called before submit, because listMapHd is assigned only there.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会计制度
 */
public class KjzdFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.kjzd_tv_name)
	private TextView nameView;
	@ViewInject(R.id.kjzd_tv_yxqq)
	private TextView yxqqView;
	@ViewInject(R.id.kjzd_tv_yxqz)
	private TextView yxqzView;
	@ViewInject(R.id.kjzd_tv_sfzf)
	private TextView sfzfView;
	/**
	 * Receiver of the submitted record; it stays null until setListMapHd runs.
	 */
	private ListMapHd listMapHd;

	/**
	 * Records passed in under the "kjzd" argument; only index 0 is read, and the field stays null
	 * when the fragment has no arguments.
	 */
	private List<Map<String, Object>> records;
	/**
	 * Choices for the voided flag, each a map with a "code" and a "text"; initYesNoOptions fills
	 * it.
	 */
	private List<Map<String, Object>> yesNoOptions = new ArrayList<Map<String,Object>>();
	@ViewInject(R.id.qd_btn)
	private Button submitBtn;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_kjzd, null);
		ViewUtils.inject(this, contentView);
		setTitle("会计制度");
		
		submitBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// validateInput returns true on failure, so the record is built only when it
				// returns false.
				if (!validateInput()) {
					List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
					Map<String,Object> item = new HashMap<String, Object>();
					// A new uuid is added only when the incoming record exists and its
					// "cwkjzdbauuid" turns into an empty string; otherwise the map carries no uuid
					// key.
					if(records.size()>0){
						if(records.get(0).size()>0){
							if((""+records.get(0).get("cwkjzdbauuid")).equals("")){
								item.put("cwkjzdbauuid", PbUtils.generateUuid());
							}
						}
					}
					item.put("cwkjzdmc", ""+nameView.getText());
					// The tag holds the code chosen in the name dialog or loaded from the record;
					// string concatenation turns an unset tag into "null".
					item.put("cwkjzdmcCode", ""+nameView.getTag());
					item.put("yxqq", ""+yxqqView.getText());
					item.put("yxqz", ""+yxqzView.getText());
					item.put("zfbz1", sfzfView.getTag());
					item.put("zfbz", sfzfView.getText().toString());
					result.add(item);
					// The receiver gets a list holding only this map, together with the code 2.
					listMapHd.onListChanged(result, 2);
					getActivity().onBackPressed();
				}
			}
		});
		populateViews();
		return contentView;
	}

	private void populateViews() {
		initYesNoOptions();

		try {
			if(getArguments() != null){
				records = (List<Map<String,Object>>) getArguments().getSerializable("kjzd");
				
				if(records.size()>0){
					nameView.setText(""+records.get(0).get("cwkjzdmc"));
					nameView.setTag(""+records.get(0).get("cwkjzdmcCode"));
					
					// Concatenation yields "null" for a missing value, so this test skips absent
					// dates before the length check.
					if(!(""+records.get(0).get("yxqq")).equals("null")){
						// Only values of ten or more characters are shown, cut to their first ten;
						// for example "2021-03-01 08:00:00" becomes "2021-03-01".
						if(records.get(0).get("yxqq")!=null && records.get(0).get("yxqq").toString().length()>9)
							yxqqView.setText(records.get(0).get("yxqq").toString().substring(0, 10));
					}
					
					if(!(""+records.get(0).get("yxqz")).equals("null")) {
						if(records.get(0).get("yxqz")!=null && records.get(0).get("yxqz").toString().length()>9)
							yxqzView.setText(records.get(0).get("yxqz").toString().substring(0, 10));
					}
				}
			}
			// Replaces the raw name with the text found for its code in
			// CwkjzdbaDeatailFragment.DM_GY_KJZDZZ; lookupText returns the code itself when no
			// entry matches. Any exception in this block is caught below and only printed.
			if((records!= null) && (records.size()>0) && !(records.get(0).get("cwkjzdmcCode")).equals("null")){
				nameView.setText(lookupText(CwkjzdbaDeatailFragment.DM_GY_KJZDZZ,""+records.get(0).get("cwkjzdmcCode")));
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		setTitle("财务会计制度备案");
		super.onDestroy();
	}

	/**
	 * Sets the voided field to the "否"/"N" default, so a new record submits as not voided, and
	 * appends the two choices to yesNoOptions.
	 */
	private void initYesNoOptions() {
		sfzfView.setText("否");
		sfzfView.setTag("N");
		
		Map<String,Object> yesItem = new HashMap<String, Object>();
		yesItem.put("code", "Y");
		yesItem.put("text", "是");
		
		Map<String,Object> noItem = new HashMap<String, Object>();
		noItem.put("code", "N");
		noItem.put("text", "否");
		
		yesNoOptions.add(yesItem);
		yesNoOptions.add(noItem);
	}

	@Override
	@OnClick({R.id.kjzd_ll_kjzdzz,R.id.kjzd_ll_yxqq,R.id.kjzd_ll_yxqz,R.id.kjzd_tv_sfzf})
	public void onClick(View v) {
		//会计制度
		switch (v.getId()) {
			case R.id.kjzd_ll_kjzdzz:
				// The chosen pair sets both the shown text and the code kept in the tag, which
				// submit sends as cwkjzdmcCode.
				PbUtils.showCallDmDialog(getActivity(), "会计制度名称", CwkjzdbaDeatailFragment.DM_GY_KJZDZZ, new CallDm() {
					@Override
					public void onPairSelected(String code, String text) {
						nameView.setText(text);
						nameView.setTag(code);
					}
				});
				break;
			case R.id.kjzd_ll_yxqq:
				// When an end date is already shown, a start after it raises only a warning.
				// Otherwise the start must not fall inside any existing range in mSysj. For
				// example, the pair ["2020-01-01","2020-12-31"] rejects "2020-06-01", which is
				// after the start and not after the end, but accepts "2020-01-01" itself, which is
				// not strictly after the start.
				DateUtils.showDatePicker(mActivity, null, new ServerTimeListener(){
					@Override
					public void onServerTime(String sTime) {
						if(!yxqzView.getText().equals("")){				
							if(isAfter(sTime, yxqzView.getText()+"")){  
								toast("有效期起应大于止");
							}							
						}else{
							if(XzCwkjbaFragment.mSysj != null){
								for (int i = 0; i < XzCwkjbaFragment.mSysj.size(); i++) {
								boolean afterStart = isAfter(sTime, XzCwkjbaFragment.mSysj.get(i).get(0));
								boolean afterEnd = isAfter(sTime, XzCwkjbaFragment.mSysj.get(i).get(1));
								if(afterStart && !afterEnd)
								{
									toast("与当前已有备案信息的日期有重复或交叉，请重新选择");
									return;
								}
							}
								yxqqView.setText(sTime);
						}else{
								yxqqView.setText(sTime);
						}
						}
					}
				});
				break;
			case R.id.kjzd_ll_yxqz:
				// An end date can be picked only once a start date is shown.
				if (yxqqView.getText().equals("")){
					toast("请选择有效期起");
					return ;
				}
				DateUtils.showDatePicker(mActivity, null, new ServerTimeListener(){
					@Override
					public void onServerTime(String sTime) {
						// Without existing ranges any date is accepted. Otherwise, for each range
						// the end must lie outside it, and when it falls after that range's start
						// it must also be after the chosen start date. The first failed check
						// shows a warning and leaves the field unchanged.
						if(XzCwkjbaFragment.mSysj == null){
							yxqzView.setText(sTime);
						}else{
							for (int i = 0; i < XzCwkjbaFragment.mSysj.size(); i++) {
								boolean afterStart = isAfter(sTime, XzCwkjbaFragment.mSysj.get(i).get(0));
								boolean afterEnd = isAfter(sTime, XzCwkjbaFragment.mSysj.get(i).get(1));
								if(afterStart && !afterEnd)
								{
									toast("与当前已有备案信息的日期有重复或交叉，请重新选择");
									return;
								}
								if(isAfter(sTime, XzCwkjbaFragment.mSysj.get(i).get(0))){  
									if(!isAfter(sTime, yxqqView.getText().toString())){
										toast("有效期止应大于有效期起");
										return;
									}
								}
							}
							yxqzView.setText(sTime);
						}
					}					
				});
				break;
			case R.id.kjzd_tv_sfzf:
				// A value of 1 in CwkjzdbaActivity.sfxz blocks the voided choice with a notice;
				// any other value opens a dialog over yesNoOptions on sfzfView.
				if(CwkjzdbaActivity.sfxz==1){
					toast("当前是新增信息，无需操作该项");
				}else{
					PbUtils.showTcxsDialog(mActivity, "是否作废", sfzfView, yesNoOptions);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 验证录入项
	 * @return 校验未通过时为 true
	 */
	private Boolean validateInput() {
		// The checks run in order and stop at the first empty field, showing that field's message.
		if(nameView.getText().equals("")){
			toast("请选择财务会计制度名称");
			return true;
		}
		if(yxqqView.getText().equals("")){
			toast("有效期起");
			return true;
		}
		if(sfzfView.getText().toString().isEmpty()){
			toast("请选择是否作废");
			return true;
		}
		return false;
	}

	/**
	 * 按代码查找对应名称，找不到时返回原代码
	 */
	private String lookupText(List<Map<String,Object>> mcList,String mc){
		// Returns the "text" of the first entry whose "code" equals mc.
		for(int i= 0;i<mcList.size();i++){
			if(mcList.get(i).get("code").equals(mc))
				return ""+mcList.get(i).get("text");
		}
		return mc;
	}
	/**
	 * Uses plain String.compareTo, so the result follows date order only when both strings share
	 * one zero-padded layout. For example, "2021-03-01" against "2021-02-28" first differs at
	 * index 6, where '3' > '2', giving true; equal strings give false.
	 */
	private boolean isAfter(String sTime, String eTime){
		if(sTime.compareTo(eTime)>0){
			return true;
		}
		return false;
	}
	public void setListMapHd(ListMapHd listMapHd) {
		this.listMapHd = listMapHd;
	}
	
}
