/*
 * Multi-select dialog over a caller-supplied list of maps, each row showing the YHSFLXMC text with
 * a check box and each item identified by its YHSFLXBM code. Check state lives inside each item
 * map under the key "checked", with "1" for checked and "2" for unchecked. The constructor seeds
 * it from selectedTypes, row clicks in the adapter update it, and both the adapter and the confirm
 * handler read it back. Confirm gathers the checked maps, refuses an empty choice with a toast,
 * and calls the listener only when the set of codes changed; cancel only dismisses.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SflxDiolog extends BaseDialog {

	ListView listView;
	Context context2;
	List<Map<String, Object>> items;
	TextView tv_qd, tv_qx;
	LinearLayout buttonLayout;
	OnListener listener;
	/**
	 * Codes checked when the dialog opened. The constructor replaces this empty default with the
	 * caller's list, and confirm compares against it to detect a change.
	 */
	List<String> selectedTypes = new ArrayList<>();

	public SflxDiolog(Context context, String title,List<Map<String, Object>> items,List<String> selectedTypes, OnListener listener) {
		super(context, title);
		this.listener = listener;
		context2=context;
		this.selectedTypes = selectedTypes;
		setBodyLayout(R.layout.diolog_sflx);
		//默认全部都未选中
		for(int i=0;i<items.size();i++){
			// Every item starts unchecked, which overwrites any flag left on these same map
			// objects from an earlier use.
			items.get(i).put("checked", "2");
		}
		//所有已经被选中的类型置为选中
		for(int i=0;i<selectedTypes.size();i++){
			String sfl = selectedTypes.get(i);
			for(int j=0;j<items.size();j++){
				Object yhsflxbm = items.get(j).get("YHSFLXBM");
				if(yhsflxbm.equals(sfl)){
					items.get(j).put("checked", "1");
					// Only the first item whose code equals the selected code is marked. A
					// selected code with no matching item marks nothing.
					break;
				}
			}
		}
		this.items = items;
		initViews();
    }

	protected void initViews() {
		super.onContentReady();
		buttonLayout = (LinearLayout) findViewById(R.id.ll_bt);
		// The ll_bt row is hidden; confirm and cancel are handled by tv_qd and tv_qx below
		// instead.
		buttonLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_sflx);
		adapter adapter = new adapter();
		listView.setAdapter(adapter);
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_qx = (TextView) findViewById(R.id.tv_qx);
		tv_qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//遍历串放入选中类型中
				List<Map<String, Object>> selectd = new ArrayList<>();
				List<String> selectedTypes = new ArrayList<>();
				for(int i=0;i<items.size();i++){
					if(items.get(i).get("checked").equals("1")){
						selectd.add((items.get(i)));
						selectedTypes.add(YhqxLoginHelper.toSafeString(items.get(i).get("YHSFLXBM")));
					}		
				}
				// With nothing checked, the dialog stays open after the toast.
				if(selectd.size()==0){
					PbUtils.showToast(context2, "请选择一个人员身份类型");
				}else{
					//判断有无变化
					if(selectedTypes.size()==SflxDiolog.this.selectedTypes.size()&&selectedTypes.containsAll(SflxDiolog.this.selectedTypes)){
						SflxDiolog.this.dismiss();
					}else{
						listener.onSelected(selectd);
						SflxDiolog.this.dismiss();
					}
				}
			}
		});
		tv_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SflxDiolog.this.dismiss();
			}
		});
	}

	private class adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewhodler holder = null;
			if (convertView == null) {
				// The view is inflated without a parent, and the holder is stored as its tag so
				// recycled rows skip the lookups.
				convertView = LayoutInflater.from(context2).inflate(R.layout.list_item_sflx, null);
				holder = new MyViewhodler(convertView);
				convertView.setTag(holder);
				AutoUtils.autoSize(convertView);
			} else {
				holder = (MyViewhodler) convertView.getTag();
			}
			holder.tv_sflx.setText(YhqxLoginHelper.toSafeString(items.get(position).get("YHSFLXMC")));
			// Final copy for the click listener below, which is set again on every bind because a
			// recycled row may now show a different position.
			final MyViewhodler holder2 = holder;
			//选中或不选中
			holder.cb_sfl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The check box has already toggled when this runs, so isChecked is the new
					// state. That state is written back to the map so it survives row recycling.
					if(holder2.cb_sfl.isChecked()){
						items.get(position).put("checked", "1");
						holder2.tv_sflx.setTextColor(context2.getResources().getColor(R.color.T2));
					}else{
						items.get(position).put("checked", "2");
						holder2.tv_sflx.setTextColor(context2.getResources().getColor(R.color.T4));
					}
				}
			});
			// The check box and text colour are restored from the map, T2 for checked and T4 for
			// unchecked; setChecked does not fire the click listener.
			if(YhqxLoginHelper.toSafeString(items.get(position).get("checked")).equals("1")){
				holder.cb_sfl.setChecked(true);
				holder.tv_sflx.setTextColor(context2.getResources().getColor(R.color.T2));
			}else{
				holder.cb_sfl.setChecked(false);
				holder.tv_sflx.setTextColor(context2.getResources().getColor(R.color.T4));
			}
			return convertView;
		}
	}

	private class MyViewhodler {
		TextView tv_sflx;
		CheckBox cb_sfl;
		private View itemView;

		public MyViewhodler(View v) {
			this.itemView = v;
			tv_sflx = (TextView) itemView.findViewById(R.id.tv_sflx);
			cb_sfl = (CheckBox) itemView.findViewById(R.id.cb_sflx);
		}
	}

	/**
	 * Raw generic callback; this dialog passes it a List of the checked item maps.
	 */
	public interface OnListener<T> {
		public void onSelected(T result);
	}

}
