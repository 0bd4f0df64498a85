/*
 * Outer list adapter for the second record type: one row per map in the list it shares with
 * GcglbmFragment, each row titled with a 1-based number and holding a nested GcglbmTwoAdapter over
 * that map. Deleting a row reports status 2 through the listener and then redraws.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GcglbmAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> items;
	private FragmentStatuHd statusListener;
	private Map<Integer, Boolean> selectedMap;

	public GcglbmAdapter(Context context, List<Map<String, Object>> list, Map<Integer, Boolean> selectedMap,
			FragmentStatuHd statusListener) {
		this.context = context;
		this.items = list;
		this.selectedMap = selectedMap;
		this.statusListener = statusListener;
	}

	@Override
	public int getCount() {
		// Sized from the fragment's own list, so its additions and removals show after
		// notifyDataSetChanged.
		return items.size();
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
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}
		// Numbers are position plus one, so they renumber after a deletion.
		holder.titleView.setText("高层管理部门(" + (position + 1) + ")");
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GcglbmFragment removes the entry at this index for any status other than 1;
				// redrawing then shifts later rows up.
				statusListener.onStatusChanged(items.get(position), position, 2);
				notifyDataSetChanged();
			}
		});
		// Rebuilt on every call so a recycled row shows the map now at this index; the index is
		// passed along with the shared listener.
		GcglbmTwoAdapter adapter = new GcglbmTwoAdapter(context, items.get(position), position, getDetailLabels(),
				statusListener, getDetailTypes());
		holder.detailList.setAdapter(adapter);

		return view;
	}

	/**
	 * 详细内容的文字描述
	 * 
	 * @return
	 */
	private List<String> getDetailLabels() {
		// Five labels, one per inner row; entries 0 and 1 carry the same text.
		List<String> labels = new ArrayList<String>();
		labels.add("名称");
		labels.add("名称");
		labels.add("境内履职地址");
		labels.add("邮政编码");
		labels.add("联系电话");
		return labels;
	}

	private List<Integer> getDetailTypes() {
		// One type per label, index-aligned with the labels above; entry 0 differs from the rest.
		List<Integer> types = new ArrayList<Integer>();
		types.add(2);
		types.add(1);
		types.add(1);
		types.add(1);
		types.add(1);
		return types;
	}

	class ViewHolder {
		private ImageView deleteButton;
		private TextView titleView;
		private MyListview detailList;
		private LinearLayout expandLayout;

		public ViewHolder(View view) {
			this.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
			this.titleView = (TextView) view.findViewById(R.id.tv_zsxx);
			this.detailList = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
			this.expandLayout = (LinearLayout) view.findViewById(R.id.xiang_shang_shou_qi_ll);
		}
	}
}
