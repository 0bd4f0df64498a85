/*
 * Shows merged tax rows, each with a year-month, a fixed income-item label and the amount, and
 * reuses row views through a holder kept as the view's tag.
 */
package com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.util.List;
import java.util.Map;

public class GrsdswsxxcxDetailShowAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the owner changes the list in place and calls notifyDataSetChanged to
	 * refresh.
	 */
	private List<Map<String, Object>> data;

	public GrsdswsxxcxDetailShowAdapter(Context context,
			List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder as tag, so findViewById runs only when a row
		// is first inflated.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grsdsesxxcx_detail_show, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Takes the first seven characters of js_sj and strips hyphens, so "yyyy-MM..." shows as
		// "yyyyMM". js_sj needs at least seven characters or substring throws.
		holder.tv_ny
				.setText((data.get(position).get("js_sj") + "")
						.substring(0, 7).replaceAll("-", ""));
		holder.tv_sdxm.setText("工资薪金");
		// The amount is turned to text first, so a missing ybtse reaches the formatter as "null".
		holder.tv_jse.setText(NumberUtils.formatTwoDecimals(data.get(position)
				.get("ybtse") + ""));
		return convertView;
	}

	class ViewHolder {
		private TextView tv_ny;
		private TextView tv_sdxm;
		private TextView tv_jse;

		public ViewHolder(View v) {
			tv_ny = (TextView) v.findViewById(R.id.item_grsdswsxxcx_detail_tv_ny);
			tv_sdxm = (TextView) v.findViewById(R.id.item_grsdswsxxcx_detail_tv_sdxm);
			tv_jse = (TextView) v.findViewById(R.id.item_grsdswsxxcx_detail_tv_jse);
		}
	}
}
