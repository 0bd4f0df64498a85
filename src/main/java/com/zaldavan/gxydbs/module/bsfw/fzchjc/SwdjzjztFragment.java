/*
 * Lists tax registration certificate records passed in through the "zjzt" fragment argument, one
 * numbered row per entry, showing type, number and status values from each map. It follows the
 * same adapter and ViewHolder pattern for reusing rows.
 */
package com.zaldavan.gxydbs.module.bsfw.fzchjc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwdjzjztFragment extends BaseFragment {
	@ViewInject(R.id.lv_fzchjc_swdjzjzt)
	private ListView listView;

	private SwdjzjztAdapter adapter;
	private List<Map<String, String>> statusList = new ArrayList<>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fzchjc_swdjzjzt, container, false);
		ViewUtils.inject(this, view);
		setTitle("税务登记证件状态");

		// Unchecked cast; if "zjzt" is absent, the list becomes null and the adapter reports zero
		// rows.
		statusList = (List<Map<String, String>>) getArguments().getSerializable("zjzt");
		// Only the first view creation builds and attaches the adapter; afterwards the existing
		// one is just notified.
		if (adapter == null) {
			adapter = new SwdjzjztAdapter();
			adapter.setStatuses(statusList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

        return view;
    }

	private class SwdjzjztAdapter extends BaseAdapter {
		/**
		 * Caches the four text views of a row, so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			public final TextView numberView;
			public final TextView typeView;
			public final TextView certNoView;
			public final TextView statusView;
			public final View rootView;

			public ViewHolder(View rootView) {
				this.numberView = (TextView) rootView.findViewById(R.id.tv_fzchjc_swdjzjzt_titleNumber);
				this.typeView = (TextView) rootView.findViewById(R.id.tv_fzchjc_swzjzl);
				this.certNoView = (TextView) rootView.findViewById(R.id.tv_fzchjc_swzjhm);
				this.statusView = (TextView) rootView.findViewById(R.id.tv_fzchjc_swzjzt);
				this.rootView = rootView;
			}
		}

		List<Map<String, String>> statuses;

		public void setStatuses(List<Map<String, String>> statuses) {
			this.statuses = statuses;
		}

		@Override
		public int getCount() {
			// Guards against a null list so getCount returns 0 and getView is never asked for a
			// row.
			return statuses != null ? statuses.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return statuses != null ? statuses.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflated only when no recycled row is supplied, and the holder is stored in the
				// view's tag for later reuse.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fzchjc_swdjzjzt, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			// Shows the one-based position in parentheses, so position 2 becomes "(3)".
			viewHolder.numberView.setText("(" + Integer.toString(position + 1) + ")");
			// The type and status code values are shown exactly as they are stored in the map,
			// with no lookup.
			viewHolder.typeView.setText(statuses.get(position).get("swzjzlDm"));
			viewHolder.certNoView.setText(statuses.get(position).get("swzjhm"));
			viewHolder.statusView.setText(statuses.get(position).get("swzjztDm"));

			return convertView;
		}
	}
}
