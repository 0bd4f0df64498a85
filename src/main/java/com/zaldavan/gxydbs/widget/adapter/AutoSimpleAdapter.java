/*
 * Extends SimpleAdapter so that tapping the tdsyxx_tdsyxx child in a row reports that row's
 * position to an optional onitemclicklinstener. Each row is also scaled once through AutoUtils.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class AutoSimpleAdapter extends SimpleAdapter{
	public	interface onitemclicklinstener {
		void onItemClick(int position);
	}
	public  onitemclicklinstener listener;
	public void  setListener(onitemclicklinstener listener){
		this.listener=listener;
	}
	public AutoSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// Rows without this child get no click listener. If no listener has been set, taps on the
		// child do nothing.
		View tdDeal=view.findViewById(R.id.tdsyxx_tdsyxx);
		if (tdDeal!=null){
			tdDeal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener!=null){
						listener.onItemClick(position);
					}
				}
			});
		}
			
		// Recycled views were scaled when first created, so this check keeps them from being
		// scaled a second time.
		if (!AutoUtils.isAutoSized(view)) {
			AutoUtils.autoSize(view);
		}
		return view;
	}
}
