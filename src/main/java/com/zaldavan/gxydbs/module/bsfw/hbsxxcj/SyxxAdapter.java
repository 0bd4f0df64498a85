package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Outer list of the tax sources (outlets): one row per map in items, and each row nests its own
 * field list built by SyxxTwoAdapter.
 */
public class SyxxAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items;
	private List<List> childLists;
	private FragmentStatuHd statusHandler;

	public SyxxAdapter(Context context, List<Map<String, Object>> items, List childLists, FragmentStatuHd fragmentStatuHd) {
		this.context = context;
		this.items = items;
		this.childLists = childLists;
		this.statusHandler = fragmentStatuHd;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_jntzzzk_show, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contentText.setText("税源信息" + (position + 1));
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action code 2 asks the status handler to delete this record.
				statusHandler.onStatusChanged(items.get(position), position, 2);
				notifyDataSetChanged();
			}
		});
		SyxxTwoAdapter adapter = new SyxxTwoAdapter(context, items.get(position), position, getLabels(), childLists, statusHandler, getViewTypes());
		holder.innerList.setAdapter(adapter);
		return convertView;
	}

	/**
	 * Index i is the field shown at inner position i and stored under key "i"; index 0 is an empty
	 * header row, which the inner adapter hides.
	 */
	private List<String> getLabels() {
		List<String> labels = new ArrayList<String>();
		labels.add("");
		labels.add("排污许可证编号");
		labels.add("生产经营场所地址");
		labels.add("排污许可证有效期起");
		labels.add("排污许可证有效期止");
		labels.add("排放口大类");
		labels.add("税源有效期起");
		labels.add("税源有效期止");
		labels.add("排放口编号");
		labels.add("排放口名称");
		labels.add("排放口所在行政区划");
		labels.add("排放口所在街道乡镇");
		labels.add("排放口地理位置");
		labels.add("经度");
		labels.add("纬度");
		labels.add("排放方式");
		labels.add("污水排放去向");
		labels.add("许可证管控要求");
		labels.add("大气污染物排放口类别");
		labels.add("生态环境主管部门");
		labels.add("主管税务所（科、分局）");
		return labels;
	}

	/**
	 * Same length as getLabels(): 2 is required text, 1 optional text, 6 required date, 3 optional
	 * date, 5 required code and 4 optional code.
	 */
	private List<Integer> getViewTypes() {
		List<Integer> types = new ArrayList<Integer>();
		types.add(2);
		types.add(2);
		types.add(2);
		types.add(3);
		types.add(3);
		types.add(5);
		types.add(6);
		types.add(6);
		types.add(1);
		types.add(2);
		types.add(5);
		types.add(5);
		types.add(2);
		types.add(1);
		types.add(1);
		types.add(4);
		types.add(4);
		types.add(4);
		types.add(4);
		types.add(5);
		types.add(4);
		return types;
	}

	class ViewHolder {
		private ImageView deleteButton;
		private TextView contentText;
		private MyListview innerList;

		public ViewHolder(View view) {
			this.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
			this.contentText = (TextView) view.findViewById(R.id.tv_zsxx);
			this.innerList = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
		}
	}
}
