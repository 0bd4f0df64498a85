/*
 * Renders collapsible declaration sections, each row holding a nested list driven by
 * FcscztdsyshbSBTwoAdapter. detailLists, detailTitles and states are parallel lists indexed by
 * position. Each states entry gives the row's kind and whether it is expanded in its first
 * character; the rest of the string is the number shown in property tax headers. getView reads the
 * state to set the header text, the arrow image and the nested list's visibility. A row click
 * flips the first character between paired codes (1/2, 4/5, 6/7) in the states list passed in, so
 * the caller's list object changes too, and then calls notifyDataSetChanged.
 */
package com.zaldavan.gxydbs.module.bsfw.fcscztdsyshbsb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.List;

public class FcscztdsyshbSBOneAdapter extends BaseAdapter {
	private Context context;
	private List<List<String>> detailLists;
	private List<List<String>> detailTitles;
	/**
	 * Codes: 1/2 land use tax expanded/collapsed, 3 total row, 4/5 ad valorem property tax
	 * expanded/collapsed, 6/7 rent-based property tax expanded/collapsed.
	 */
	private List<String> states;

	/**
	 * getCount uses detailLists only, so detailTitles and states need at least as many entries for
	 * getView's lookups by position.
	 */
	public FcscztdsyshbSBOneAdapter(Context context,
			List<List<String>> detailLists, List<String> states,
			List<List<String>> detailTitles) {
		super();
		this.context = context;
		this.detailLists = detailLists;
		this.detailTitles = detailTitles;
		this.states = states;
	}

	@Override
	public int getCount() {
		return detailLists.size();
	}

	@Override
	public Object getItem(int position) {
		return detailLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses its cached ViewHolder instead of inflating the layout again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_bsfw_cztdsyssb_sbxx, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder finalHolder = holder;
		if (detailLists.size() > 0) {
			// The child adapter gets only the first state character, which tells it the row kind.
			FcscztdsyshbSBTwoAdapter adapter = new FcscztdsyshbSBTwoAdapter(context,
					detailLists.get(position), detailTitles.get(position),
					states.get(position).substring(0, 1));
			finalHolder.subListView.setAdapter(adapter);
			// Land use tax headers are numbered by position, so position 0 shows "(1)".
			if (states.get(position).substring(0, 1).equals("2")) {
				finalHolder.subListView.setVisibility(View.GONE);
				finalHolder.infoText.setText("城镇土地使用税申报信息(" + (position + 1) + ")");
				finalHolder.arrowImage.setVisibility(View.VISIBLE);
				finalHolder.arrowImage
						.setImageResource(R.drawable.jian_tou_xiang_xia_lan_se);
			} else if (states.get(position).equals("3")) {
				finalHolder.infoText.setText("合计");
				finalHolder.subListView.setVisibility(View.VISIBLE);
				finalHolder.arrowImage.setVisibility(View.GONE);
			} else if (states.get(position).substring(0, 1).equals("4")) {
				finalHolder.arrowImage.setVisibility(View.VISIBLE);
				// The number comes from the state after its first character; for example, "412"
				// shows "(12)".
				finalHolder.infoText.setText("房产税从价申报信息("
						+ states.get(position).substring(1, states.get(position).length())
						+ ")");
				finalHolder.subListView.setVisibility(View.VISIBLE);
				finalHolder.arrowImage
						.setImageResource(R.drawable.jian_tou_xiang_shang_lan_se);
			} else if (states.get(position).substring(0, 1).equals("5")) {
				finalHolder.arrowImage.setVisibility(View.VISIBLE);
				finalHolder.infoText.setText("房产税从价申报信息("
						+ states.get(position).substring(1, states.get(position).length())
						+ ")");
				finalHolder.subListView.setVisibility(View.GONE);
				finalHolder.arrowImage
						.setImageResource(R.drawable.jian_tou_xiang_xia_lan_se);
			} else if (states.get(position).substring(0, 1).equals("6")) {
				finalHolder.arrowImage.setVisibility(View.VISIBLE);
				finalHolder.arrowImage
						.setImageResource(R.drawable.jian_tou_xiang_shang_lan_se);
				finalHolder.subListView.setVisibility(View.VISIBLE);
				finalHolder.infoText.setText("房产税从租申报信息("
						+ states.get(position).substring(1, states.get(position).length())
						+ ")");
			} else if (states.get(position).substring(0, 1).equals("7")) {
				finalHolder.arrowImage.setVisibility(View.VISIBLE);
				finalHolder.arrowImage
						.setImageResource(R.drawable.jian_tou_xiang_xia_lan_se);
				finalHolder.infoText.setText("房产税从租申报信息("
						+ states.get(position).substring(1, states.get(position).length())
						+ ")");
				finalHolder.subListView.setVisibility(View.GONE);
			} else if (states.get(position).substring(0, 1).equals("1")) {
				finalHolder.arrowImage
						.setImageResource(R.drawable.jian_tou_xiang_shang_lan_se);
				finalHolder.arrowImage.setVisibility(View.VISIBLE);
				finalHolder.infoText.setText("城镇土地使用税申报信息(" + (position + 1) + ")");
				finalHolder.subListView.setVisibility(View.VISIBLE);
			}

		}

		// The listener is attached again on every bind, capturing this position and holder.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each expanded code switches to its collapsed partner and back again, keeping the
				// suffix; for example, "412" becomes "512".
				if (states.get(position).substring(0, 1).equals("1")) {
					states.set(position,
							"2"
									+ states.get(position).substring(1,
											states.get(position).length()));
					finalHolder.subListView.setVisibility(View.GONE);
					finalHolder.arrowImage
							.setImageResource(R.drawable.jian_tou_xiang_xia_lan_se);
				} else if (states.get(position).substring(0, 1).equals("3")) {
					// 合计行不展开也不收起
				} else if (states.get(position).substring(0, 1).equals("2")) {
					states.set(position,
							"1"
									+ states.get(position).substring(1,
											states.get(position).length()));
					finalHolder.arrowImage
							.setImageResource(R.drawable.jian_tou_xiang_shang_lan_se);
					finalHolder.subListView.setVisibility(View.VISIBLE);
				} else if (states.get(position).substring(0, 1).equals("4")) {
					states.set(position,
							"5"
									+ states.get(position).substring(1,
											states.get(position).length()));
					finalHolder.arrowImage
							.setImageResource(R.drawable.jian_tou_xiang_xia_lan_se);
					finalHolder.subListView.setVisibility(View.GONE);
				} else if (states.get(position).substring(0, 1).equals("5")) {
					states.set(position,
							"4"
									+ states.get(position).substring(1,
											states.get(position).length()));
					finalHolder.arrowImage
							.setImageResource(R.drawable.jian_tou_xiang_shang_lan_se);
					finalHolder.subListView.setVisibility(View.VISIBLE);
				} else if (states.get(position).substring(0, 1).equals("6")) {
					states.set(position,
							"7"
									+ states.get(position).substring(1,
											states.get(position).length()));
					finalHolder.arrowImage
							.setImageResource(R.drawable.jian_tou_xiang_xia_lan_se);
					finalHolder.subListView.setVisibility(View.GONE);
				} else if (states.get(position).substring(0, 1).equals("7")) {
					states.set(position,
							"6"
									+ states.get(position).substring(1,
											states.get(position).length()));
					finalHolder.arrowImage
							.setImageResource(R.drawable.jian_tou_xiang_shang_lan_se);
					finalHolder.subListView.setVisibility(View.VISIBLE);
				}
				// The list is rebound, so getView applies the new state again to every visible
				// row.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Caches the nested list, the arrow and the header text view of one row.
	 */
	class ViewHolder {
		private MyListview subListView;
		private ImageView arrowImage;
		private TextView infoText;

		public ViewHolder(View convertView) {
			subListView = (MyListview) convertView
					.findViewById(R.id.item_fragment_bsfw_cztdsyssb_mulu_mlv);
			arrowImage = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			infoText = (TextView) convertView.findViewById(R.id.item_fragment_bsfw_cztdsyssb_mulu_tv_show_info);
		}
	}
}
