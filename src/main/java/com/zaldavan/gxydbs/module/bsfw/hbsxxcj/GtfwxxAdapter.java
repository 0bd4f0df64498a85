/*
 * Builds one view per waste row, with two code pickers and a description field. Each choice is
 * written straight into the row map taken from items, and a copy of the row is then reported to
 * the status handler. The waste picker loads the tax item dictionary and keeps only the
 * solid-waste codes. The kind picker loads the sub-items filtered by the chosen waste code, so the
 * waste has to be picked first.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 固体废物产生情况: one row per solid waste. Key "1" holds the waste (征收品目) text and "6" its
 * code, "2" the kind (征收子目) text and "7" its code, "3" the description. Every edit hands a
 * copy of the row to the status handler with code 1; the delete button hands the row with code 2.
 */
public class GtfwxxAdapter extends BaseAdapter {
	/** Tax items of solid waste start with this code. */
	private static final String GTFW_ZSPM_PREFIX = "1012130";

	private Context context;
	private List<Map<String, Object>> items;
	private FragmentStatuHd statusHandler;

	/** The option lists argument is not read: the options come from the code tables. */
	public GtfwxxAdapter(Context context, List<Map<String, Object>> items, List childLists, FragmentStatuHd statusHandler) {
		this.context = context;
		this.items = items;
		this.statusHandler = statusHandler;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed. Views read their rows from items by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no listener or
		// watcher from an earlier row stays on a reused view.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_gtfwxx, null);
		final Map<String, Object> row = items.get(position);
		TextView titleView = (TextView) convertView.findViewById(R.id.tv_zsxx);
		ImageView deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
		final TextView zspmView = (TextView) convertView.findViewById(R.id.tv_gtfw_zspm);
		final TextView zszmView = (TextView) convertView.findViewById(R.id.tv_gtfw_zszm);
		EditText msEdit = (EditText) convertView.findViewById(R.id.et_gtfw_gtfwms);

		titleView.setText("固体废物产生情况(" + (position + 1) + ")");
		zspmView.setText(text(row.get("1")));
		zszmView.setText(text(row.get("2")));
		// The text is set before the watcher below is added, so filling the field does not report
		// a change.
		msEdit.setText(text(row.get("3")));

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusHandler.onStatusChanged(row, position, 2);
				// Redraws so the list shows whatever the handler has done to items, and renumbers
				// the positions shown in the titles.
				notifyDataSetChanged();
			}
		});
		zspmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DMUtils.queryDictList(context, "dm_gy_zspm", new CallbackWithObjectHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onCallback(Object result) {
						List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
						if (result != null) {
							for (Map<String, Object> m : (List<Map<String, Object>>) result) {
								// Keeps only codes that begin with the prefix. A null or missing
								// code reads as empty and is dropped. The dictionary is queried
								// again on each tap.
								if (text(m.get("code")).startsWith(GTFW_ZSPM_PREFIX)) {
									options.add(m);
								}
							}
						}
						PbUtils.showCallDmDialog(context, "产生废物", options, new CallDm() {
							@Override
							public void onPairSelected(String code, String name) {
								zspmView.setText(name);
								// The shown kind is cleared together with keys "2" and "7", so the
								// view and the row agree.
								zszmView.setText("");
								row.put("1", name);
								row.put("6", code);
								// A new waste clears the kind chosen for the old one.
								row.put("2", "");
								row.put("7", "");
								changed(row, position);
							}
						});
					}
				});
			}
		});
		zszmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String zspmDm = text(row.get("6"));
				// Without a waste code the kind dictionary is not queried, and the user is told to
				// pick the waste first.
				if (zspmDm.isEmpty()) {
					PbUtils.showToast(context, "请先选择产生废物");
					return;
				}
				// Limits the sub-items to those whose ZSPM_DM equals the waste code in key "6".
				DMUtils.queryDictListWithParams(context, "dm_gy_zszm", "ZSPM_DM", Arrays.asList(zspmDm), new CallbackWithObjectHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onCallback(Object result) {
						// A null answer still opens the dialog, with an empty list.
						List<Map<String, Object>> options = result == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) result;
						PbUtils.showCallDmDialog(context, "废物种类", options, new CallDm() {
							@Override
							public void onPairSelected(String code, String name) {
								zszmView.setText(name);
								row.put("2", name);
								row.put("7", code);
								changed(row, position);
							}
						});
					}
				});
			}
		});
		msEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change to the text writes the whole text to key "3" and reports the row
				// once.
				row.put("3", s.toString());
				changed(row, position);
			}
		});
		return convertView;
	}

	/**
	 * The handler gets a copy, so what it keeps is not tied to later in-place edits of row. The
	 * row itself is already updated before this call.
	 */
	private void changed(Map<String, Object> row, int position) {
		Map<String, Object> copy = new HashMap<String, Object>();
		copy.putAll(row);
		statusHandler.onStatusChanged(copy, position, 1);
	}

	private static String text(Object o) {
		return o == null ? "" : o.toString();
	}
}
