/*
 * Renders six fixed self-report items, each with a pass/fail toggle pair bound to one key in a
 * status map shared with the owning fragment. Tapping either side recolors the pair and writes Y
 * or N into that map. The fragment can then pass the map on without asking the adapter for its
 * state.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.Map;

public class JmqysdstzhdsqNsrzbqkAdapter extends BaseAdapter {
	private JmqysdstzhdsqNsrzbqkFragment fragment;
	/**
	 * This is the fragment's own map instance. Keys are the six item codes, and values are Y for
	 * pass and anything else for fail.
	 */
	private Map<String,String> statusMap;

	public JmqysdstzhdsqNsrzbqkAdapter(JmqysdstzhdsqNsrzbqkFragment fragment,Map<String,String> statusMap) {
		this.fragment=fragment;
		this.statusMap=statusMap;
	}

	@Override
	public int getCount() {
		// This count must stay in step with switch cases 0 to 5 in getView.
		return 6;
	}

	@Override
	public Object getItem(int i) {
		return 1;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new row is inflated on every call instead of reusing the passed view, so each row gets
		// fresh listeners bound to the current key.
		View convertView= LayoutInflater.from(fragment.getContext()).inflate(R.layout.list_item_jmqysdstzhdsq_nsrzbqk,null);
		TextView titleView=convertView.findViewById(R.id.tv_title);
		final TextView hegeView=convertView.findViewById(R.id.tv_hege);
		final TextView notHegeView=convertView.findViewById(R.id.tv_not_hege);
		String key="";
		switch (i){
			case 0:
				titleView.setText("账簿设置情况");
				key="zbszqk";
				break;
			case 1:
				titleView.setText("收入核算情况");
				key="srhsqk";
				break;
			case 2:
				titleView.setText("成本费用核算情况");
				key="cbfyhsqk";
				break;
			case 3:
				titleView.setText("纳税申报情况");
				key="nssbqk";
				break;
			case 4:
				titleView.setText("履行纳税人义务情况");
				key="lxnsywqk";
				break;
			case 5:
				titleView.setText("其他情况");
				key="qtqk2";
				break;
		}
		// The key stays empty only for positions outside 0 to 5, which leaves the toggles unbound.
		if(!TextUtils.isEmpty(key)){
			// Any stored value other than Y, including N, draws the fail side as selected.
			if(statusMap.get(key).equals("Y")){
				hegeView.setTextColor(fragment.getResources().getColor(R.color.white));
				hegeView.setBackgroundResource(R.color.T7);

				notHegeView.setTextColor(fragment.getResources().getColor(R.color.T7));
				notHegeView.setBackgroundResource(R.drawable.radius_white_right_corners);
			}else{
				hegeView.setTextColor(fragment.getResources().getColor(R.color.T7));
				hegeView.setBackgroundResource(R.drawable.radius_white_left_corners);
				notHegeView.setTextColor(fragment.getResources().getColor(R.color.white));
				notHegeView.setBackgroundResource(R.color.T7);
			}
			// This final copy lets the click listeners capture the key for this row.
			final String statusKey=key;
			hegeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hegeView.setTextColor(fragment.getResources().getColor(R.color.white));
					hegeView.setBackgroundResource(R.color.T7);

					notHegeView.setTextColor(fragment.getResources().getColor(R.color.T7));
					notHegeView.setBackgroundResource(R.drawable.radius_white_right_corners);

					// Writing straight into the shared map makes the choice visible to the
					// fragment without any adapter callback.
					statusMap.put(statusKey,"Y");
				}
			});

			notHegeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hegeView.setTextColor(fragment.getResources().getColor(R.color.T7));
					hegeView.setBackgroundResource(R.drawable.radius_white_left_corners);

					notHegeView.setTextColor(fragment.getResources().getColor(R.color.white));
					notHegeView.setBackgroundResource(R.color.T7);

					statusMap.put(statusKey,"N");
				}
			});
		}

		return convertView;
	}

}
