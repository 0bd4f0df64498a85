/*
 * List adapter for one section of the declaration. It pairs each value with the title at the same
 * index, and values decides how many rows there are. If titles is shorter, the extra rows get an
 * empty label instead of failing.
 */
package com.zaldavan.gxydbs.module.bsfw.fcscztdsyshbsb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;

/**
 * Inner list of one declaration section: row i shows titles[i] beside values[i]. kind is the
 * section's state prefix (1/2 land tax, 3 total, 4-7 property tax).
 */
public class FcscztdsyshbSBTwoAdapter extends BaseAdapter {
	private Context context;
	private List<String> values;
	private List<String> titles;
	private String kind;

	public FcscztdsyshbSBTwoAdapter(Context context, List<String> values, List<String> titles, String kind) {
		this.context = context;
		this.values = values;
		this.titles = titles;
		this.kind = kind;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row view is reused as it is. Only its two texts are reset below.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_fragment_cztdsysbb_total, null);
		}
		TextView labelView = (TextView) view.findViewById(R.id.item_fragment_cztdsysbb_total_tv_mulu);
		TextView valueView = (TextView) view.findViewById(R.id.item_fragment_cztdsysbb_total_tv_money);
		// Guards against titles having fewer entries than values. For example, with 3 values and 2
		// titles, row 2 shows only its value.
		labelView.setText(position < titles.size() ? titles.get(position) : "");
		valueView.setText(values.get(position));
		return view;
	}
}
