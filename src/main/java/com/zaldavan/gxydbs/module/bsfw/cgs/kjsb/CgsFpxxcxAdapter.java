/*
 * Backs a ListView of invoice rows held as maps, showing the "fpdm" and "fphm" values of each row.
 * A row tap is reported to a FragmentStatuHd listener with the tapped position. The list is held
 * by reference, so its owner edits it and calls notifyDataSetChanged to refresh.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class CgsFpxxcxAdapter extends BaseAdapter {

	private Activity context;
	private List<Map<String, Object>> items;
	private FragmentStatuHd listener;

	public CgsFpxxcxAdapter(Activity context,
			List<Map<String, Object>> items, FragmentStatuHd listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled. A new view is inflated and its ViewHolder stored as the tag only when
		// convertView is null; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cgs_fpxxcx, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.fpdmView.setText(items.get(position).get("fpdm")+"");
		viewHolder.fphmView.setText(items.get(position).get("fphm")+"");
		
		// The listener is replaced on every bind so that a recycled row reports its current
		// position. The map argument is null, and the position fills both int arguments.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onStatusChanged(null, position, position);
			}
		});

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	class ViewHolder {
		private TextView fpdmView;//发票代码
		private TextView fphmView;//发票号码
		private ImageView xybView;
		
		public ViewHolder(View view) {
			fpdmView = (TextView) view.findViewById(R.id.item_tv_fpdm);
			fphmView = (TextView) view.findViewById(R.id.item_tv_fphm);
			xybView = (ImageView) view.findViewById(R.id.iv_xyb);
		}
	}

}
