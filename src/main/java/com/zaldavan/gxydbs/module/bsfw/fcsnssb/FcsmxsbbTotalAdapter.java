/*
 * Shows a list of strings one per row, each beside a fixed label chosen by the row's position. Row
 * views are reused through a holder kept in the view's tag, and the label styling is set again on
 * every bind.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;

public class FcsmxsbbTotalAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	
	public FcsmxsbbTotalAdapter(Context context,List<String> items){
		this.context=context;
		this.items=items;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * A row is inflated only when no reused view is passed in. A reused view already carries its
	 * holder in its tag, so findViewById runs once per row view.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.item_fragment_cztdsysbb_total, null);
			holder=new ViewHolder(view);
			view.setTag(holder);
		}else {
			holder=(ViewHolder) view.getTag();
		}
		// Label and value pair by index: position 3 gets the fourth label and items.get(3).
		holder.labelView.setText(getLabel(position));
		holder.labelView.setTextSize(16);
		holder.labelView.setTextColor(context.getResources().getColor(R.color.icon_name));
		holder.valueView.setTextSize(14);
		holder.valueView.setText(items.get(position));
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}
	class ViewHolder {
		private TextView labelView;
		private TextView valueView;
		public ViewHolder(View view) {
			labelView=(TextView) view.findViewById(R.id.item_fragment_cztdsysbb_total_tv_mulu);	
			valueView=(TextView) view.findViewById(R.id.item_fragment_cztdsysbb_total_tv_money);
		}
	}
	/**
	 * Positions 0 to 8 map to labels. Any other position falls to the default and returns an empty
	 * string, so a tenth item shows a blank label.
	 */
	private String getLabel(int position) {
		String label="";
		switch (position) {
		case 0:
			label="房源编号";
			break;
		case 1:
			label="所属期起";
			break;
		case 2:
			label="所属期止";
			break;
		case 3:
			label="减免房产原值";
			break;
		case 4:
			label="计税比例";
			break;
		case 5:
			label="税率";
			break;
		case 6:
			label="税收减免性质代码";
			break;
		case 7:
			label="减免项目名称";
			break;
		case 8:
			label="本期减免税额";
			break;
		default:
			break;
		}
		return label;
	}

}
