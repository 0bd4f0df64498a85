/*
 * Backs the outer list of a form where each row is one map of strings. For each row, getView fills
 * a header numbered from 1 and a nested MyListview driven by a new JcjgTwoAdapter. That nested
 * adapter gets the row's map, its index, a title list and a view-type list. Deletes and edits both
 * go back through one FragmentStatuHd callback, which changes the same list this adapter reads.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JcjgAdapter extends BaseAdapter{

	private Context context;
	private List<Map<String,Object>> items;
	private Map<Integer, Boolean> checkedStates;
	/**
	 * Gets type 2 from the delete button here and type 1 from the nested adapters' edits; the
	 * fragment's implementation changes the list held in items.
	 */
	private FragmentStatuHd callback;

	public JcjgAdapter(Context context,List<Map<String,Object>> items,Map<Integer,Boolean> checkedStates,
			FragmentStatuHd callback){
		this.context=context;
		this.items=items;
		this.checkedStates=checkedStates;
		this.callback=callback;
	}

	@Override
	public int getCount() {
		// items is the fragment's own list, so a row removed through the callback shrinks this
		// count on the next redraw.
		return items.size();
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
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		//删除
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener is set again on every bind, so a recycled view deletes the row it
				// shows now. Type 2 makes the callback remove items[position], and
				// notifyDataSetChanged then renumbers the headers that remain.
				callback.onStatusChanged(items.get(position), position, 2);
				notifyDataSetChanged();
			}
		});
		// Numbering starts at 1, so position 0 shows (1).
		holder.titleView.setText("决策机构("+(position+1)+")");
		// The nested adapter gets the row's map object itself, so its setValue writes land in the
		// row. It also gets position, so its callbacks name this outer row.
		JcjgTwoAdapter adapter=new JcjgTwoAdapter(context,items.get(position),position,getTitles(),callback,getViewTypes());
		holder.itemList.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder{

		//删除
		private ImageView deleteButton;
		//主要信息栏
		private TextView titleView;
		private MyListview itemList;
		//整个伸缩布局
		private LinearLayout expandLayout;
		public ViewHolder(View convertView){

			deleteButton=(ImageView)convertView.findViewById(R.id.btn_delete);
			titleView=(TextView)convertView.findViewById(R.id.tv_zsxx);
			itemList=(MyListview)convertView.findViewById(R.id.item_jntzzzk_two);
			expandLayout=(LinearLayout)convertView.findViewById(R.id.xiang_shang_shou_qi_ll);
		}
	}

	/**
	 * 决策机构
	 */
	private List<String> getTitles(){
		// Index 0 is the nested header line, which hides its input area. Indices 1 to 4 line up
		// with the keys mc, jnlzdz, yzbm and lxdh in the nested getValue and setValue.
		List<String> titles = new ArrayList<String>();
		titles.add("名称");
		titles.add("名称");
		titles.add("境内居住地址");
		titles.add("邮政编码");
		titles.add("联系电话");
		return titles;
	}
	/**
	 * 决策机构
	 */
	private List<Integer> getViewTypes(){
		List<Integer> types = new ArrayList<Integer>();
		// Type 2 shows the nested titleView and type 1 shows valueView. The nested getCount
		// follows titles, so only the first five entries are read.
		types.add(2);
		types.add(1);
		types.add(1);
		types.add(1);
		types.add(1);
		types.add(1);
		return types;
	}
}
