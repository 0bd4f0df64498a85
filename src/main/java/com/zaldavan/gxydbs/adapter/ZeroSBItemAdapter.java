/*
 * Shows the tax items (ZsxxBean) of a zero declaration with item name, category, and either a
 * status icon or a checkbox. Per-position selection is tracked in the static checkedStates map,
 * which other classes can read. The caller's selectable map decides, for each position, whether
 * the row can be ticked. Each bind resets a selectable row: its item code is checked against the
 * comma-separated system parameter BXZZSXM, and the row is unticked if the code is listed and
 * ticked otherwise. A row tap flips the map entry, the checkbox and the background colour
 * together.
 */
package com.zaldavan.gxydbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.yj0sb.ZsxxBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZeroSBItemAdapter extends BaseAdapter {
	private List<ZsxxBean> items;
	private LayoutInflater inflater;
	private Context context;
	// 用来控制CheckBox的选中状况
	public static Map<Integer, Boolean> checkedStates;

	/**
	 * get(position) is unboxed to boolean, so every position shown needs an entry or getView
	 * throws NullPointerException.
	 */
	private Map<Integer, Boolean> selectable = new HashMap<Integer, Boolean>();

	/**
	 * The list is replaced on each bind whenever BXZZSXM is non-null; otherwise it keeps its
	 * previous contents.
	 */
	List<String> excludedNames = new ArrayList<String>();

	public ZeroSBItemAdapter(Context context, List<ZsxxBean> items,
			Map<Integer, Boolean> selectable) {
		this.context = context;
		this.items = items;
		// The inflater is fetched once here and reused for every row.
		inflater = LayoutInflater.from(context);// Cache the LayoutInflater to avoid asking for a new one each time
		checkedStates = new HashMap<Integer, Boolean>();
		this.selectable = selectable;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 如果convertView的id和view相同时传入时，可以优化convertView
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_zsxm_, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_zsxm);
			holder.pmView = (TextView) convertView.findViewById(R.id.tv_zspm);
			holder.ysbIcon = (ImageView) convertView
					.findViewById(R.id.iv_ysb_icon);
			holder.byxsbIcon = (ImageView) convertView
					.findViewById(R.id.iv_byxsb_icon);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_button);
			holder.backgroundLayout = (FrameLayout) convertView
					.findViewById(R.id.fl_background_layout);

			convertView.setTag(holder);
			AutoUtils.auto(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final ZsxxBean bean = items.get(position);
		holder.nameView.setText(bean.getZsxm());
		holder.pmView.setText(bean.getZspm());
		// Visibility depends on the status code. "Y" shows only the ysb icon. "BXZ" and "XZ" show
		// only the checkbox. "JZ" shows only the byxsb icon. Any other code leaves the visibility
		// the recycled row had. A null getSbzt throws NullPointerException.
		if (bean.getSbzt().equals("Y")) {
			holder.ysbIcon.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
			holder.byxsbIcon.setVisibility(View.GONE);
		} else if (bean.getSbzt().equals("BXZ")) {
			holder.ysbIcon.setVisibility(View.GONE);
			holder.byxsbIcon.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
		} else if (bean.getSbzt().equals("XZ")) {
			holder.ysbIcon.setVisibility(View.GONE);
			holder.byxsbIcon.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
		} else if (bean.getSbzt().equals("JZ")) {
			holder.ysbIcon.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.byxsbIcon.setVisibility(View.VISIBLE);
		}

		// For example, the value "10101,10104" splits into ["10101", "10104"], and each entry is
		// matched exactly against getZsxmDm. A space after a comma stays part of the next code, so
		// that code would not match.
		String BXZZSXM = GlobalVar.getInstance().getXtcs().getBXZZSXM();
		if (BXZZSXM != null) {
			excludedNames = Arrays.asList(BXZZSXM.split(","));
		}
		// For selectable rows each bind overwrites the stored state: listed codes become unchecked
		// on a white background, and all others become checked on the translucent blue "#4D0070EA"
		// (alpha 0x4D). A toggle made by tapping is therefore replaced when the row is bound
		// again.
		if (selectable.get(position)) {// 是否可选
			if (excludedNames.contains(bean.getZsxmDm())) {// 筛选不可选中税种
				checkedStates.put(position, false);
				holder.checkBox.setChecked(false);
				holder.backgroundLayout
						.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
			} else {
				checkedStates.put(position, true);
				holder.checkBox.setChecked(true);
				holder.backgroundLayout
						.setBackgroundColor(Color.parseColor("#4D0070EA"));
			}
		} else {
			// Non-selectable rows get a white background and no checkedStates entry.
			holder.backgroundLayout
					.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		}

		// A new listener is made on each bind, capturing this position and holder.
		// checkedStates.get is unboxed, which relies on the entry written for selectable rows
		// during the bind above.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectable.get(position)) {// 是否可选
					if (!checkedStates.get(position)) {
						checkedStates.put(position, true);
						holder.checkBox.setChecked(true);
						holder.backgroundLayout
								.setBackgroundColor(Color
										.parseColor("#4D0070EA"));
					} else {
						checkedStates.put(position, false);
						holder.checkBox.setChecked(false);
						holder.backgroundLayout
								.setBackgroundColor(Color
										.parseColor("#FFFFFFFF"));
					}
				}
			}
		});

		// The checkbox listener does nothing, so only the row click changes checkedStates.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

					}
				});
		return convertView;
	}

	public class ViewHolder {
		public TextView nameView;
		public TextView pmView;
		public ImageView ysbIcon;
		public CheckBox checkBox;
		public ImageView byxsbIcon;
		public FrameLayout backgroundLayout;
	}

}
