/*
 * Shows each string of a list beside a label, and the set of labels depends on how many strings
 * the list holds. A long list uses getLabel, a short one uses getShortLabel, and one in between
 * uses getMediumLabel. The chosen set maps each position to its label. Row views are reused
 * through a holder kept in the view tag.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;

import java.util.List;
import java.util.Map;

public class FcsnssbTotalAdapter extends BaseAdapter implements CallBackAddress, CallBackError{
	private Context context;
	private List<String> items;
	
	public FcsnssbTotalAdapter(Context context,List<String> items){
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
		// The list size picks the label set: 11 items (more than 7) use getLabel, 4 or fewer use
		// getShortLabel, and 5 to 7 use getMediumLabel. Medium has labels only for positions 0 to
		// 4, so a 6-item list shows a blank label on its last row.
		if(items.size()>7){
			holder.labelView.setText(getLabel(position));
		}else if(items.size()<5){
			holder.labelView.setText(getShortLabel(position));
		}else {
			holder.labelView.setText(getMediumLabel(position));
		}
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
	 * Positions 0 to 10 have labels, and any other position returns an empty string.
	 */
	public String getLabel(int position) {
		String label="";
		switch (position) {
		case 0:
			label="房产编号";
			break;
		case 1:
			label="房产原值";
			break;
		case 2:
			label="其中:出租房产原值";
			break;
		case 3:
			label="计税比例";
			break;
		case 4:
			label="税率";
			break;
		case 5:
			label="所属期起";
			break;
		case 6:
			label="所属期止";
			break;
		case 7:
			label="本期应纳税额";
			break;
		case 8:
			label="本期减免税额";
			break;
		case 9:
			label="本期已缴税额";
			break;
		case 10:
			label="本期应补(退)税额";
			break;
		default:
			break;
		}
		return label;
	}
	/**
	 * Covers positions 0 to 4 and returns an empty string for the rest.
	 */
	public String getMediumLabel(int position) {
		String label="";
		switch (position) {
		case 0:
			label="本期应纳税额";
			break;
		case 1:
			label="本期减免税额";
			break;
		case 2:
			label="本期减征额";
			break;
		case 3:
			label="本期已缴税额";
			break;
		case 4:
			label="本期应补(退)税额";
			break;
		default:
			break;
		}
		return label;
	}
	/**
	 * Covers positions 0 to 3, which matches the lists of fewer than 5 items that select it.
	 */
	public String getShortLabel(int position) {
		String label="";
		switch (position) {
		case 0:
			label="本期应纳税额";
			break;
		case 1:
			label="本期减免金额";
			break;
		case 2:
			label="本期已缴税额";
			break;
		case 3:
			label="本期应补(退)税额";
			break;
		default:
			break;
		}
		return label;
	}
	@Override
	public void callBack(Map<String, Object> map,String activityId) {
	}
	@Override
	public void callBackError(String string,String activityId) {
	}

}
