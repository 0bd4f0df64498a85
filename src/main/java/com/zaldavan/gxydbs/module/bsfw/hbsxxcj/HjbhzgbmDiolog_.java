/*
 * Dialog for picking an environmental protection authority in two levels. loadData fills the
 * shared items list from a dictionary lookup keyed by a code and rebinds the ListView. A tap while
 * currentCode still equals the starting code drills into the tapped item's code. A tap one level
 * down writes the item's text and code to the target TextView, calls the listener, and closes the
 * dialog.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HjbhzgbmDiolog_ extends BaseDialog implements View.OnClickListener{
	private ListView listView;
	private List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	/**
	 * Holds the code whose children are listed. Comparing it with the constructor's code tells the
	 * top level from the second.
	 */
	private String currentCode;
	public HjbhzgbmDiolog_(Context context,final String code,final TextView target,final OnItemClickListener listener) {
		super(context,"环境保护主管部门");
		setBodyLayout(R.layout.popwindow_show_hjbhzgbm);
		listView = (ListView)findViewById(R.id.lv_hbjg);
		loadData(code);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The top level reloads the list with the tapped item's code and does not pick
				// anything.
				if(currentCode.equals(code)){
					loadData(items.get(position).get("code").toString());
				}else{
					target.setText(items.get(position).get("text").toString());
					// The code goes in the view's tag, so callers can read it back beside the
					// shown text.
					target.setTag(items.get(position).get("code").toString());
					listener.onItemPicked(items.get(position).get("text"), items.get(position).get("code"));
					dismiss();
				}
				
			}
			
		});
	}
	private void loadData(String code){
		currentCode=code;
		// The lookup passes currentCode together with the column name SJHBJG_DM.
		DMUtils.queryDictWhereCallback(context, "dm_dj_gjhbjg", currentCode, "SJHBJG_DM", new DMUtils.InitData() {
			
			@Override
			public void onResult(Object data) {
				System.out.println("result == " + data.toString());
				// Cleared first, so each level shows only its own rows.
				items.clear();
				Map<String, Object> bzcdGrid = (Map<String, Object>) data;
				List<Map<String, Object>> rows = (List<Map<String,Object>>) bzcdGrid.get("data");
				for (Map<String, Object> row : rows) {
					// Keeps rows whose XYBZ and YXBZ are both "Y". XYBZ is read with toString, so
					// it must be present, while a missing YXBZ just drops the row.
					if ("Y".equals(row.get("XYBZ").toString()) && "Y".equals(row.get("YXBZ"))) {
						Map<String,Object> item = new HashMap<String, Object>();
						item.put("code",row.get("GJHBJG_DM"));
						item.put("text",row.get("XZQMC"));
						items.add(item);
					}
				}
				listView.setAdapter(new MyAdapter(items));
			}
		});
		
	}
	private class MyAdapter extends BaseAdapter{
		private List<Map<String,Object>> items;
		
		
		public MyAdapter(List<Map<String, Object>> items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewhodler holder;
			if(convertView==null){
				holder = new MyViewhodler();
				convertView=View.inflate(context, R.layout.list_item_tcxslb, null);
				holder.textView=(TextView) convertView.findViewById(R.id.tv_view);
				convertView.setTag(holder);
				// Scaled only when the view is freshly inflated, so recycled views are not scaled
				// twice.
				AutoUtils.autoSize(convertView);
			}else{
				holder=(MyViewhodler) convertView.getTag();
			}
			holder.textView.setText(items.get(position).get("text").toString());
			return convertView;
		}
		
	}
	private class MyViewhodler{
		TextView textView;
	}

	@Override
	public void onClick(View v) {
		// Closes the dialog when the view with id ll_qxcz is clicked.
		if(v.getId()==R.id.ll_qxcz){
			dismiss();
		}
		
	}
	
	interface OnItemClickListener{
		void onItemPicked(Object text,Object code);
	}
}
