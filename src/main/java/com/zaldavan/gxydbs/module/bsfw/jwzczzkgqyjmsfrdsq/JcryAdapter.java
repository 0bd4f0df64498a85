/*
 * Backs the outer list of a form with one map of strings per row. getView shows a header numbered
 * from 1 and fills a nested MyListview with a new JcryTwoAdapter. It passes that row's map, its
 * index, a ten-entry title list and a ten-entry view-type list. The delete button sends type 2 for
 * the row through the shared FragmentStatuHd callback, which changes the same list this adapter
 * reads, and then redraws.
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

public class JcryAdapter extends BaseAdapter{

	private Context context;
	private List<Map<String,Object>> items;
	private Map<Integer, Boolean> checkedStates;
	/**
	 * The callback's owner holds the list that items points to, so changes made there show up here
	 * on the next redraw.
	 */
	private FragmentStatuHd callback;

	public JcryAdapter(Context context,List<Map<String,Object>> items,Map<Integer,Boolean> checkedStates,
						  FragmentStatuHd callback){
		this.context=context;
		this.items=items;
		this.checkedStates=checkedStates;
		this.callback=callback;
	}

	@Override
	public int getCount() {
		// One outer row per map; a delete through the callback shrinks this count.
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
		// Numbered from 1, so position 0 reads (1).
		holder.titleView.setText("决策人员("+(position+1)+")");
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Type 2 asks the callback to remove items[position]. The listener is set again on
				// each bind so recycled views point to the right row.
				callback.onStatusChanged(items.get(position), position, 2);
				notifyDataSetChanged();
			}
		});
		// A fresh nested adapter per bind. It gets the row map itself and the outer position, so
		// its callbacks can name this row.
		JcryTwoAdapter adapter=new JcryTwoAdapter(context,items.get(position),position,getTitles(),callback,getViewTypes());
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

	private List<String> getTitles(){
		List<String> titles = new ArrayList<String>();
		// Ten entries; each index pairs with the entry at the same index of getViewTypes.
		titles.add("姓名");
		titles.add("姓名");
		titles.add("国籍");
		titles.add("性别");
		titles.add("身份证件种类");
		titles.add("身份证件号码");
		titles.add("境内居住地址");
		titles.add("邮政编码");
		titles.add("联系电话");
		titles.add("联系电话");
		return titles;
	}

	private List<Integer> getViewTypes(){
		List<Integer> types = new ArrayList<Integer>();
		// Type 2 sits at indices 0, 4 and 5, and type 1 everywhere else.
		types.add(2);
		types.add(1);
		types.add(1);
		types.add(1);
		types.add(2);
		types.add(2);
		types.add(1);
		types.add(1);
		types.add(1);
		types.add(1);
		return types;
	}
}
