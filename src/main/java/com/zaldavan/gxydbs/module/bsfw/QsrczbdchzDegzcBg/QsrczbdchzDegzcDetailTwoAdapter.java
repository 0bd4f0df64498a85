/*
 * Binds one editable form row per label for a single asset record, kept in formData under string
 * keys "0", "1", … that match row positions. getView picks which of three EditTexts to show from
 * the record's layout: a 19-key map gets the other-property layout, and any other size gets the
 * building layout. It fills the visible field from formData, and the disposal-method row opens a
 * code dialog instead of taking typed text. Each edit writes back into formData, which is the
 * caller's own map edited in place, and hands a copy to statusHd together with the constructor's
 * index.
 */
package com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QsrczbdchzDegzcDetailTwoAdapter extends BaseAdapter {
	private Context context;
	
	/**
	 * Passed unchanged as the second argument of every onStatusChanged call made from the text
	 * watchers.
	 */
	private int index;
	
	List<String> tags = new ArrayList<String>();
	private List<String> labels;
	private List<Integer> types;
	/**
	 * Record values keyed by row position as a string; its size also selects the row layout in
	 * getView and the key that receives the disposal code in the click dialog.
	 */
	private Map<String, Object> formData;
	
	private Map<String, Object> extras;
	private FragmentStatuHd statusHd;
	
	private List<CxdmBean> dmBeans = new ArrayList<CxdmBean>();
	
	
	public QsrczbdchzDegzcDetailTwoAdapter(Context context, Map<String, Object> formData,Map<String, Object> extras, 
			int index,List<String> labels,List<Integer> types,FragmentStatuHd statusHd) {
		this.context = context;
		this.labels = labels;
		this.formData = formData;
		this.statusHd = statusHd;
		this.index = index;
		this.extras = extras;
		this.types = types;
	}

	/**
	 * One row per label; types is read at the same position, so it must be at least as long as
	 * labels.
	 */
	public int getCount() {
		return labels.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is stored as the view's tag so a reused view skips the lookups; nameView is
		// found here rather than in the ViewHolder constructor.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
			holder = new ViewHolder(convertView, position);
			convertView.setTag(holder);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_mc);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With 19 keys, positions 3, 4, 5, 7, 9 and 10 use the numeric field, 8 the bdc field and
		// the rest the text field. Any other size uses the building layout, where 5, 6, 7, 8 and
		// 12 are numeric and 10 is the bdc field.
		if(formData.size() == 19){//其它
			if(position==3||position==4||position ==5||position==7||position==9||position==10){
				holder.numberInput.setVisibility(View.VISIBLE);
				holder.nsrmcInput.setVisibility(View.GONE);
				holder.nsrbdcInput.setVisibility(View.GONE);	
			}else if(position ==8){
				holder.numberInput.setVisibility(View.GONE);
				holder.nsrmcInput.setVisibility(View.GONE);
				holder.nsrbdcInput.setVisibility(View.VISIBLE);
			}else{
				holder.numberInput.setVisibility(View.GONE);
				holder.nsrmcInput.setVisibility(View.VISIBLE);
				holder.nsrbdcInput.setVisibility(View.GONE);
			}
		}else{
			if(position == 5||position == 6 || position ==7|| position ==8||position ==12){//房屋建筑物
				holder.numberInput.setVisibility(View.VISIBLE);
				holder.nsrmcInput.setVisibility(View.GONE);
				holder.nsrbdcInput.setVisibility(View.GONE);
			}else if(position ==10){
				holder.numberInput.setVisibility(View.GONE);
				holder.nsrmcInput.setVisibility(View.GONE);
				holder.nsrbdcInput.setVisibility(View.VISIBLE);
			}else{
				holder.numberInput.setVisibility(View.GONE);
				holder.nsrmcInput.setVisibility(View.VISIBLE);
				holder.nsrbdcInput.setVisibility(View.GONE);
			}
		}

		// The disposal-method row (6 with 19 keys, 8 otherwise) is locked so its value only comes
		// from the dialog in the click listener below; every other row is re-enabled because a
		// reused view may have been locked before.
		if(formData.size()==19){
			if(position==6){
				holder.nsrmcInput.setFocusable(false);//不可聚焦
				holder.nsrmcInput.setEnabled(false);
				holder.nsrmcInput.setFocusableInTouchMode(false);//不可获取焦点
			}else{
				holder.nsrmcInput.setFocusable(true);
				holder.nsrmcInput.setEnabled(true);
				holder.nsrmcInput.setFocusableInTouchMode(true);
			}

		}else{
			if(position==8){
				holder.nsrmcInput.setFocusable(false);//不可聚焦
				holder.nsrmcInput.setEnabled(false);
				holder.nsrmcInput.setFocusableInTouchMode(false);//不可获取焦点
			}else{
				holder.nsrmcInput.setFocusable(true);
				holder.nsrmcInput.setEnabled(true);
				holder.nsrmcInput.setFocusableInTouchMode(true);
			}
		}

		// The first and last rows hide syLayout, and only the last row shows showLayout.
		if(position == 0||position == labels.size()-1){
			holder.syLayout.setVisibility(View.GONE);
		}else{
			holder.syLayout.setVisibility(View.VISIBLE);
		}
		holder.zbmzView.setText(labels.get(position));
		holder.nameView.setText(labels.get(position));

		if(position == labels.size() -1){
			holder.showLayout.setVisibility(View.VISIBLE);
		}else{
			holder.showLayout.setVisibility(View.GONE);
		}
		for (int i = 0;i<types.size();i++){
			if (types.get(position) == 1){//只展示指标名称
				holder.zbmzView.setVisibility(View.VISIBLE);
				holder.nameView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);

			}else  if (types.get(position) == 2){//只显示指标内容
				holder.zbmzView.setVisibility(View.GONE);
				holder.nameView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.GONE);

			}else if (types.get(position) == 3){//显示指标名称加箭头
				holder.zbmzView.setVisibility(View.VISIBLE);
				holder.nameView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);

			}else {//显示指标内容加箭头
				holder.zbmzView.setVisibility(View.GONE);
				holder.nameView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);
			}
		}
		// All three fields get the same value. Because setText fires afterTextChanged, binding a
		// row above 0 writes the shown value back into formData and notifies statusHd. The string
		// "null", which ""+null produces, is shown as empty, and then the empty string is written
		// back.
		if(formData.get(""+position) == null) {
			holder.nsrmcInput.setText("");
			holder.numberInput.setText("");
			holder.nsrbdcInput.setText("");
		}else if(formData.get(""+position).equals("null")) {
			holder.nsrmcInput.setText("");
			holder.numberInput.setText("");
			holder.nsrbdcInput.setText("");
		}else {
			holder.nsrmcInput.setText("" + formData.get("" + position));
			holder.numberInput.setText("" + formData.get("" + position));
			holder.nsrbdcInput.setText("" + formData.get("" + position));
		}

		// Only the disposal-method row reacts to a click. The chosen text goes under that row's
		// key, and the code goes under size minus 3: 19 keys give key "16" and 21 keys give key
		// "18". The list is then redrawn to show the text.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(formData.size()==19){
					switch (position){
						case 6:
							PbUtils.showCallDmDialog(context, "处分方式", QsrczbdchzDegzcDetailFragment.DM_SB_ZCCFFS, new CallDm() {
								@Override
								public void onPairSelected(String code, String text) {
									formData.put("6",text);
									formData.put(""+(formData.size()-3),code);
									notifyDataSetChanged();
								}
							});
							break;
					}
				}else{
					switch (position){
						case 8:
							PbUtils.showCallDmDialog(context, "处分方式", QsrczbdchzDegzcDetailFragment.DM_SB_ZCCFFS, new CallDm() {
								@Override
								public void onPairSelected(String code, String text) {
									formData.put("8",text);
									formData.put(""+(formData.size()-3),code);
									notifyDataSetChanged();
								}
							});
							break;
					}
				}

			}
		});
		return convertView;
	}

	/**
	 * Finds the row's three edit fields and its layouts and attaches one watcher per field; all
	 * three watchers behave the same and use the position given at construction.
	 */
	class ViewHolder {
		private EditText nsrmcInput;
		private EditText nsrbdcInput;
		private EditText numberInput;
		private TextView nameView,zbmzView;
		private ImageView iconView;//箭头
		private LinearLayout syLayout, showLayout;
		public ViewHolder(View view, final int position) {
			nsrbdcInput = (EditText)view.findViewById(R.id.et_nsrbdc);
			numberInput = (EditText)view.findViewById(R.id.et_number_input);
			showLayout = (LinearLayout) view.findViewById(R.id.mshow);
			zbmzView = (TextView) view.findViewById(R.id.item_zbmz_xx);
			iconView = (ImageView) view.findViewById(R.id.iv_tcxzq);
			syLayout = (LinearLayout) view.findViewById(R.id.jntzzzk_ll_show_sy);
			nsrmcInput = (EditText)view.findViewById(R.id.tv_nsrmc);
			nsrbdcInput.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				public void afterTextChanged(Editable s) {
					// Row 0 is never written back, so key "0" keeps the value the record was
					// loaded with. statusHd receives a snapshot copy, while formData itself stays
					// shared with the caller.
					if(position>0){
						formData.put(""+position,""+s);
						Map<String, Object> formData2 = new HashMap<String, Object>();
						formData2.putAll(formData);
						statusHd.onStatusChanged(formData2, index, 1);
					}
				}
			});//设置编辑框内容更新的监听

			numberInput.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				public void afterTextChanged(Editable s) {
					if(position>0){
						formData.put(""+position,""+s);
						Map<String, Object> formData2 = new HashMap<String, Object>();
						formData2.putAll(formData);
						statusHd.onStatusChanged(formData2, index, 1);
					}
				}
			});//设置编辑框内容更新的监听

			nsrmcInput.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				public void afterTextChanged(Editable s) {
					if(position>0){
						formData.put(""+position,""+s);
						Map<String, Object> formData2 = new HashMap<String, Object>();
						formData2.putAll(formData);
						statusHd.onStatusChanged(formData2, index, 1);
					}
				}
			});//设置编辑框内容更新的监听

		}
	}
}
