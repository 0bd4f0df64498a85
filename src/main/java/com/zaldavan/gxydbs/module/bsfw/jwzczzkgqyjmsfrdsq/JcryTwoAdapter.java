/*
 * Binds one record, held in a shared key-value map, to a fixed list of form rows. Each row's
 * position decides which map key it shows and how that row is edited. Typed edits go through
 * setValue into the map, and a copy of the map is reported to statusCallback with rowIndex and
 * type 1. Rows 2 to 4 instead open dictionary pickers, which store both the display text and the
 * code. getView indexes labels and types by the same position, so types needs at least as many
 * entries as labels.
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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JcryTwoAdapter extends BaseAdapter {

	private Context context;
	private List<String> labels;
	/**
	 * Shared with the caller and changed in place by setValue and the picker callbacks; getValue
	 * lists which key each row uses.
	 */
	private Map<String ,Object> values;
	private FragmentStatuHd statusCallback;
	/**
	 * Passed unchanged to statusCallback so the receiver can tell which outer entry this map
	 * belongs to.
	 */
	private int rowIndex;
	/**
	 * Per-position flag: 1 shows itemText as the row label, and any other value shows valueLabel.
	 */
	private List<Integer> types;

	public JcryTwoAdapter(Context context, Map<String ,Object> values,  int rowIndex,List<String> labels, FragmentStatuHd statusCallback,  List<Integer> types) {
		this.context = context;
		this.labels = labels;
		this.values =values;
		this.statusCallback = statusCallback;
		this.rowIndex = rowIndex;
		this.types = types;
	}

	@Override
	public int getCount() {
		return labels.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
			vh = new ViewHolder(convertView, position);
			convertView.setTag(vh);
			// valueLabel is looked up only here, on first inflation; a recycled view reuses the
			// holder that already holds it.
			vh.valueLabel = (TextView) convertView.findViewById(R.id.item_mc);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Rows 0 and 9 show no input row, and only row 9 shows showLayout.
		if (position == 0 || position == 9) {
			vh.rowLayout.setVisibility(View.GONE);
		} else {
			vh.rowLayout.setVisibility(View.VISIBLE);
		}
		if (position == 9) {
			vh.showLayout.setVisibility(View.VISIBLE);
		} else {
			vh.showLayout.setVisibility(View.GONE);
		}
		// Rows 2 to 4 change only through the picker dialogs, so their text field is disabled and
		// cannot take focus.
		if (position == 2 || position == 3 || position == 4) {
			vh.nameInput.setFocusable(false);
			vh.nameInput.setEnabled(false);
			vh.nameInput.setFocusableInTouchMode(false);
		} else {
			vh.nameInput.setFocusable(true);
			vh.nameInput.setEnabled(true);
			vh.nameInput.setFocusableInTouchMode(true);
		}
		// Setting text also fires any watcher the ViewHolder attached to this field, which writes
		// the same value back through setValue and reports it.
		vh.nameInput.setText(getValue(position));
		vh.itemText.setText(labels.get(position));
		vh.valueLabel.setText(labels.get(position));
		if (types.get(position) == 1) {
			vh.valueLabel.setVisibility(View.GONE);
			vh.itemText.setVisibility(View.VISIBLE);
		} else {
			vh.valueLabel.setVisibility(View.VISIBLE);
			vh.itemText.setVisibility(View.GONE);
		}
		if (position == 2 || position == 3 || position == 4) {
			vh.areaIcon.setVisibility(View.VISIBLE);
		} else {
			vh.areaIcon.setVisibility(View.GONE);
		}
		// Rows 7 and 8 swap nameInput for numberInput; both fields get the same text, so whichever
		// is visible shows the value.
		if (position == 7 || position == 8) {
			vh.numberInput.setVisibility(View.VISIBLE);
			vh.nameInput.setVisibility(View.GONE);
		} else {
			vh.numberInput.setVisibility(View.GONE);
			vh.nameInput.setVisibility(View.VISIBLE);
		}
		vh.numberInput.setText(getValue(position));
		// The listener is replaced on every bind so that the captured position matches the row
		// being shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 2) {
					// The dialog hands back a code as key and its display text. The text goes
					// under gj, which getValue reads for row 2, and the code goes under gjDm.
					// notifyDataSetChanged then rebinds the rows so the new text appears.
					PbUtils.showCallDmDialog(context,"国籍",JwzczzkgqyjmsfrzsqFragment.DM_GY_GJHDQ, new CallDm() {
						@Override
						public void onPairSelected(String key, String values1) {
							values.put("gj", values1);
							values.put("gjDm", key);
							notifyDataSetChanged();
						}
					});
				}
				else if (position == 3) {
					PbUtils.showCallDmDialog(context,"性别",JwzczzkgqyjmsfrzsqFragment.GM_GY_XB, new CallDm() {
						@Override
						public void onPairSelected(String key, String values1) {
							values.put("xb", values1);
							values.put("xbDm", key);
							notifyDataSetChanged();
						}
					});
				}
				else if (position == 4) {
					// The text is stored under zfzjzl, the key getValue reads for row 4, and the
					// code under sfzjzlDm.
					PbUtils.showCallDmDialog(context,"身份证件种类",JwzczzkgqyjmsfrzsqFragment.DM_GY_SFZJLX, new CallDm() {
						@Override
						public void onPairSelected(String key, String values1) {
							values.put("zfzjzl", values1);
							values.put("sfzjzlDm", key);
							notifyDataSetChanged();
						}
					});
				}
			}
		});
		return convertView;
	}

	/**
	 * Maps rows 1 to 8 to their map keys; any other row, such as 0 or 9, yields an empty string.
	 * Appending "" turns a missing key or a null value into the text "null", so a map without xm
	 * shows "null" in row 1.
	 */
	private String getValue(int position) {
		String value = "";
		switch (position) {
		case 1:
			value = values.get("xm")+"";
			break;
		case 2:
			value = values.get("gj")+"";
			break;
		case 3:
			value = values.get("xb")+"";
			break;
		case 4:
			value = values.get("zfzjzl")+"";
			break;
		case 5:
			value = values.get("sfzhm")+"";
			break;
		case 6:
			value = values.get("jnlzdz")+"";
			break;
		case 7:
			value = values.get("yzbm")+"";
			break;
		case 8:
			value = values.get("lxdh")+"";
			break;

		default:
			break;
		}
		return value;
	}

	/**
	 * Mirror of getValue that writes the text under the same key per row; rows outside 1 to 8 are
	 * ignored.
	 */
	private void setValue(int position, String value) {
		switch (position) {
		case 1:
			values.put("xm",value );
			break;
		case 2:
			values.put("gj",value );
			break;
		case 3:
			values.put("xb",value );
			break;
		case 4:
			values.put("zfzjzl",value );
			break;
		case 5:
			values.put("sfzhm",value );
			break;
		case 6:
			values.put("jnlzdz",value );
			break;
		case 7:
			values.put("yzbm",value );
			break;
		case 8:
			values.put("lxdh",value );
			break;
		default:
			break;
		}
	}

	/**
	 * Holds a row's views; the constructor attaches at most one text watcher, chosen by the
	 * position the view was first inflated for.
	 */
	class ViewHolder {
		private EditText nameInput;
		private EditText numberInput;
		private ImageView areaIcon;
		private LinearLayout rowLayout;
		private TextView itemText;
		private TextView valueLabel;
		private LinearLayout showLayout;

		public ViewHolder(View convertView, final int position) {
			numberInput = (EditText) convertView.findViewById(R.id.et_number_input);
			areaIcon = (ImageView) convertView.findViewById(R.id.iv_tcxzq);
			rowLayout = (LinearLayout) convertView.findViewById(R.id.jntzzzk_ll_show_sy);
			itemText = (TextView) convertView.findViewById(R.id.item_zbmz_xx);
			nameInput = (EditText) convertView.findViewById(R.id.tv_nsrmc);
			showLayout = (LinearLayout) convertView.findViewById(R.id.mshow);
			// Rows 2 to 4 get no watcher because they change only through the pickers; rows 7 and
			// 8 watch numberInput, and every other row watches nameInput.
			if (position != 2 && position != 3 && position != 4) {
				if (position == 7 || position == 8) {
					numberInput.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Row 0 maps to no key, so the position > 0 check keeps it away from
							// setValue and the callback.
							if (position > 0) {
								setValue(position, s + "");
								// The callback receives a shallow copy, so the receiver holds a
								// map separate from the live one this adapter keeps editing.
								Map<String ,Object> newEntry = new HashMap<String ,Object>();
								newEntry.putAll(values);
								statusCallback.onStatusChanged(newEntry, rowIndex, 1);
							}
						}
					});
				} else {
					nameInput.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							if (position > 0) {
								setValue(position, s + "");
								Map<String ,Object> newEntry = new HashMap<String ,Object>();
								newEntry.putAll(values);
								statusCallback.onStatusChanged(newEntry, rowIndex, 1);
							}

						}
					});
				}
			}
		}
	}
}
