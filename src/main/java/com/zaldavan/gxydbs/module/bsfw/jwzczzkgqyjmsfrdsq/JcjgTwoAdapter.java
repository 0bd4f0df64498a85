/*
 * Shows one row's map as a short list: a header at index 0 and then one editable line per field.
 * Each EditText's TextWatcher writes the typed text into the shared map through setValue. It then
 * sends a copy of the whole map, tagged with the outer row index, through the callback as type 1.
 * getValue and setValue map indices 1 to 4 to the keys mc, jnlzdz, yzbm and lxdh.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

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
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JcjgTwoAdapter extends BaseAdapter{

	private Context context;
	private List<String> titles;
	/**
	 * This is the outer list's row map itself, so setValue changes the row in place before the
	 * copy is sent.
	 */
	private Map<String,Object> data;
	private FragmentStatuHd callback;
	/**
	 * The outer row index. getView's parameter has the same name, so the watchers reach this field
	 * as JcjgTwoAdapter.this.position.
	 */
	private int position;
	/**
	 * Read by index alongside titles: 1 shows valueView and anything else shows titleView.
	 */
	private List<Integer> viewTypes;
	public JcjgTwoAdapter(Context context, Map<String,Object> data, int position, List<String> titles,
						  FragmentStatuHd callback, List<Integer> viewTypes){
		this.context=context;
		this.titles=titles;
		this.data = data;
		this.callback=callback;
		this.position = position;
		this.viewTypes = viewTypes;
	}

	@Override
	public int getCount() {
		// With the titles from JcjgAdapter this is 5 lines: the header and four fields.
		return titles.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
			// The holder keeps the index it was created with, and its watchers write to that field
			// even if the view is later reused for another index.
			holder=new ViewHolder(convertView,position);
			convertView.setTag(holder);
			// titleView is looked up here, not in the ViewHolder constructor, which leaves it
			// unset.
			holder.titleView=(TextView)convertView.findViewById(R.id.item_mc);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Index 0 hides the content layout, so the header line shows only its label.
		if (position == 0){
			holder.contentLayout.setVisibility(View.GONE);
		}else {
			holder.contentLayout.setVisibility(View.VISIBLE);
		}
		//处理不同类型的数据
		if(position == 3 || position == 4) {
			// Indices 3 and 4 (yzbm and lxdh) use inputView; every other index uses nameInput.
			holder.inputView.setVisibility(View.VISIBLE);
			holder.nameInput.setVisibility(View.GONE);
		}else{
			holder.inputView.setVisibility(View.GONE);
			holder.nameInput.setVisibility(View.VISIBLE);
		}
		// Both EditTexts get the same text, and setText fires both watchers, so a plain bind
		// already writes back and calls the callback. For example, if mc is null, getValue(1)
		// gives "null", which is then stored.
		holder.inputView.setText(getValue(position));
		holder.nameInput.setText(getValue(position));
		holder.valueView.setText(titles.get(position));
		holder.titleView.setText(titles.get(position));
		//输入框显示与否
		if(viewTypes.get(position) == 1){
			// View type 1 shows the field label in valueView; other types show it in titleView.
			holder.titleView.setVisibility(View.GONE);
			holder.valueView.setVisibility(View.VISIBLE);
		}else{
			holder.titleView.setVisibility(View.VISIBLE);
			holder.valueView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{

		//主要信息栏
		private TextView titleView;
		//输入行的字段名称
		private TextView valueView;
		//整个伸缩布局
		private LinearLayout contentLayout;
		//编辑字段的值
		private EditText inputView;
		//选择地区
		private ImageView selectIcon;
		//文本输入框
		private EditText nameInput;

		/**
		 * For index 0 the watchers do nothing, so the header line never writes into the map.
		 */
		public ViewHolder(View convertView, final int index){
			inputView=(EditText)convertView.findViewById(R.id.et_number_input);
			valueView=(TextView)convertView.findViewById(R.id.item_zbmz_xx);
			selectIcon=(ImageView)convertView.findViewById(R.id.iv_tcxzq);
			contentLayout=(LinearLayout)convertView.findViewById(R.id.jntzzzk_ll_show_sy);
			nameInput=(EditText)convertView.findViewById(R.id.tv_nsrmc);
			inputView.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					if(index>0){
						// Writes into data first, then copies the whole map, so the callback
						// carries every field. The fragment replaces the row with the copy, while
						// data keeps collecting later edits.
						setValue(index,editable+"");
						Map<String, Object> dataTmp = new HashMap<>();
						dataTmp.putAll(data);
						callback.onStatusChanged(dataTmp, JcjgTwoAdapter.this.position, 1);
					}
				}
			});
			nameInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					if(index>0){
						// Same write, copy and callback as the other watcher, for the line shown
						// with nameInput.
						setValue(index,editable+"");
						Map<String, Object> dataTmp = new HashMap<>();
						dataTmp.putAll(data);
						callback.onStatusChanged(dataTmp, JcjgTwoAdapter.this.position, 1);
					}
				}
			});
		}
	}

	/**
	 * 获取文本值信息栏
	 */
	private String getValue(int index){
		// Appending with += turns a null value into "null". Index 0 or any index outside 1 to 4
		// gives "".
		String value = "";
		switch (index){
			case 1:
				value += data.get("mc");
				break;
			case 2:
				value += data.get("jnlzdz");
				break;
			case 3:
				value += data.get("yzbm");
				break;
			case 4:
				value += data.get("lxdh");
				break;
		}
		return value;
	}

	private void setValue(int index,String value){
		// Indices outside 1 to 4 change nothing.
		switch (index){
			case 1:
				data.put("mc",value);
				break;
			case 2:
				data.put("jnlzdz",value);
				break;
			case 3:
				data.put("yzbm",value);
				break;
			case 4:
				data.put("lxdh",value);
				break;
		}
	}
}
