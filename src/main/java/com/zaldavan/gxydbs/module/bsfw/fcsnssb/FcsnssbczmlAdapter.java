/*
 * Lists rows titled with a running number, each holding a nested MyListview bound through
 * FcnssbczTotalAdapter to that row's list of strings. Whether each nested list is shown comes from
 * expandedStates, a map passed in and shared with the caller. Tapping a row flips its entry and
 * refreshes the whole list.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.List;
import java.util.Map;

public class FcsnssbczmlAdapter extends BaseAdapter {
	private Context context;
	private Map<Integer, Boolean> expandedStates;
	private List<List<String>> items;

	public FcsnssbczmlAdapter(Context context, List<List<String>> items, Map<Integer, Boolean> expandedStates){
		this.context = context;
		this.items = items;
		this.expandedStates = expandedStates;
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

	class ViewHolder {
		private TextView titleView;
		private MyListview listView;

		public ViewHolder(View view) {
			listView = (MyListview)view.findViewById(R.id.item_fragment_bsfw_fcsnssb_czjz_tv_lb);
			titleView = (TextView)view.findViewById(R.id.item_fragment_bsfw_fcsnssblb_czjz_tetle);
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_fragment_bsfw_fcsnssbb_czjz_lb, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}

		// Nested lists are bound only once the map has entries. When it is not empty it needs an
		// entry for every position, because unboxing a missing Boolean throws. A true entry hides
		// the nested list.
		if (expandedStates.size() > 0) {
			FcnssbczTotalAdapter adapter = new FcnssbczTotalAdapter(context, items.get(position));
			holder.listView.setAdapter(adapter);

			if (expandedStates.get(position)) {
				holder.listView.setVisibility(View.GONE);
			} else {
				holder.listView.setVisibility(View.VISIBLE);
			}
		}

		// Numbering starts at 1, so position 0 shows (1).
		holder.titleView.setText("从租计征(" + (position + 1) + ")");

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expandedStates.get(position)) {
					expandedStates.put(position, false);
				} else {
					expandedStates.put(position, true);
				}
				// Refreshing rebinds every visible row, which applies the flipped visibility.
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
