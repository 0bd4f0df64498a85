/*
 * Shows one record map as a short list of rows: row 0 is a header, and rows 1 to 3 bind the
 * daxxdz, yzbm and lxdh fields through getFieldValue and setFieldValue. Each row holds two text
 * inputs, only one of them shown depending on the row. Both inputs write edits into the map and
 * then send a copy with status 1 and the outer record index to the listener, which in DaxxFragment
 * replaces that list entry.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaxxTwoAdapter extends BaseAdapter {

	private Context context;
	private List<String> labels;
	private Map<String, Object> data;
	private FragmentStatuHd statusListener;

	/**
	 * Index of the record in the outer list, not a row number; the watchers reach it as
	 * DaxxTwoAdapter.this.position because the holder's own position parameter shadows it.
	 */
	private int position;
	private List<Integer> types;

	public DaxxTwoAdapter(Context context, Map<String, Object> mapData, int position, List<String> list,
			FragmentStatuHd statusListener, List<Integer> types) {
		this.context = context;
		this.labels = list;
		this.data = mapData;
		this.statusListener = statusListener;
		this.position = position;
		this.types = types;
	}

	@Override
	public int getCount() {
		return labels.size();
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
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
			// The holder's watchers keep the row index from inflation time, so they write to that
			// row's field for as long as the view lives.
			holder = new ViewHolder(view, position);
			view.setTag(holder);
			// The holder constructor does not look this view up, so it is set here once per
			// inflated view and reused through the tag.
			holder.titleText = (TextView) view.findViewById(R.id.item_mc);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (position == 0) {
			holder.expandLayout.setVisibility(View.GONE);
		} else {
			holder.expandLayout.setVisibility(View.VISIBLE);
		}
		// Rows 2 and 3 (yzbm and lxdh) use addressInput; every other row uses nameInput.
		if (position == 2 || position == 3) {
			holder.addressInput.setVisibility(View.VISIBLE);
			holder.nameInput.setVisibility(View.GONE);
		} else {
			holder.addressInput.setVisibility(View.GONE);
			holder.nameInput.setVisibility(View.VISIBLE);
		}
		// setText fires the watchers, so binding any row above 0 writes its value back and sends a
		// status 1 update even with no typing.
		holder.addressInput.setText(getFieldValue(position));
		holder.nameInput.setText(getFieldValue(position));
		holder.valueText.setText(labels.get(position));
		holder.titleText.setText(labels.get(position));
		// Row 0 has type 2 in the list DaxxAdapter passes, so it shows titleText; rows of type 1
		// show valueText instead.
		if (types.get((int) position) == 1) {
			holder.titleText.setVisibility(View.GONE);
			holder.valueText.setVisibility(View.VISIBLE);
		} else {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.valueText.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Returns "" for row 0 or any index outside 1 to 3; concatenation turns a null field into the
	 * text "null", e.g. a missing yzbm yields "null".
	 */
	private String getFieldValue(int traget) {
		String value = "";

		switch (traget) {
		case 1:
			value += data.get("daxxdz");
			break;
		case 2:
			value += data.get("yzbm");
			break;
		case 3:
			value += data.get("lxdh");
			break;
		}
		return value;
	}

	/**
	 * Ignores indices outside 1 to 3 and changes the shared map in place.
	 */
	private void setFieldValue(int traget, String value) {
		switch (traget) {
		case 1:
			data.put("daxxdz", value);
			break;
		case 2:
			data.put("yzbm", value);
			break;
		case 3:
			data.put("lxdh", value);
			break;
		}
	}

	class ViewHolder {
		private TextView titleText;
		private TextView valueText;
		private EditText addressInput;
		private ImageView regionIcon;
		private LinearLayout expandLayout;
		private EditText nameInput;

		public ViewHolder(View view, final int position) {
			this.addressInput = (EditText) view.findViewById(R.id.et_number_input);
			this.valueText = (TextView) view.findViewById(R.id.item_zbmz_xx);
			this.regionIcon = (ImageView) view.findViewById(R.id.iv_tcxzq);
			this.expandLayout = (LinearLayout) view.findViewById(R.id.jntzzzk_ll_show_sy);
			this.nameInput = (EditText) view.findViewById(R.id.tv_nsrmc);

			addressInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String temp = s + "";
					// Row 0 is the header and has no field to write.
					if (position > 0) {
						setFieldValue(position, temp);
						// A copy is sent so the list entry becomes a separate map; data keeps
						// taking later edits, each followed by a fresh copy.
						Map<String, Object> map = new HashMap<String, Object>();
						map.putAll(data);
						statusListener.onStatusChanged(map, DaxxTwoAdapter.this.position, 1);
					}

				}
			});

			nameInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String temp = s + "";
					if (position > 0) {
						// Mirrors the address watcher, so whichever input is visible keeps the map
						// and the outer list in step.
						setFieldValue(position, temp);
						Map<String, Object> map = new HashMap<String, Object>();
						map.putAll(data);
						statusListener.onStatusChanged(map, DaxxTwoAdapter.this.position, 1);
					}

				}
			});

		}
	}
}
