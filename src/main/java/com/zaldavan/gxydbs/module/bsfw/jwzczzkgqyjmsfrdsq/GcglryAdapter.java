/*
 * Shows one card per person record from a list shared by reference with the owning fragment, each
 * titled with a running number. Each card embeds a GcglryTwoAdapter built on that record's map,
 * with fixed title and style lists. The same FragmentStatuHd is passed down, so both edits and
 * deletions reach the fragment.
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

public class GcglryAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Per-position collapse flag; true hides the card's nested list. getView unboxes the value, so
	 * each shown position must have an entry.
	 */
	private Map<Integer, Boolean> isExpan;
	private FragmentStatuHd fragmentStatuHd;

	public GcglryAdapter(Context context, List<Map<String, Object>> list, Map<Integer, Boolean> isExpan, FragmentStatuHd fragmentStatuHd) {
		this.context = context;
		this.list = list;
		this.isExpan = isExpan;
		this.fragmentStatuHd = fragmentStatuHd;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View v,
			ViewGroup viewGroup) {
		if(v == null){
			v= LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
			ViewHolder viewHolder = new ViewHolder(v);
			v.setTag(viewHolder);
		}

		ViewHolder v2 = (ViewHolder) v.getTag();
		if(isExpan.get(position)){
			v2.mList.setVisibility(View.GONE);
		} else {
			v2.mList.setVisibility(View.VISIBLE);
		}

		// Numbering is one-based: position 0 shows (1).
		v2.tv_bmmc.setText("高层管理人员(" + (position+1) + ")");
		v2.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type 2 asks the fragment to remove this record. Because list is the fragment's
				// own list, the refresh that follows already sees the shorter list.
				fragmentStatuHd.onStatusChanged(list.get(position), position, 2);
				notifyDataSetChanged();
			}
		});
		// A new nested adapter is built on every bind, with fresh title and style lists, so it
		// always reads the record map now at this position.
		GcglryTwoAdapter gcglryTwoAdapter = new GcglryTwoAdapter(context, list.get(position), position, getTitle(), fragmentStatuHd, getStyle());
		v2.mList.setAdapter(gcglryTwoAdapter);
		return v;
	}

	class ViewHolder {
		private TextView tv_bmmc;
		private MyListview mList;
		private ImageView imageView;
		private LinearLayout xiang_shng_ll;

		public ViewHolder(View view) {

			imageView = (ImageView)view.findViewById(R.id.btn_delete);

			tv_bmmc = (TextView) view.findViewById(R.id.tv_zsxx);
			mList = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
			xiang_shng_ll = (LinearLayout) view.findViewById(R.id.xiang_shang_shou_qi_ll);

		}

	}

	/**
	 * Ten titles give each nested list ten rows; the nested adapter treats row 0 and row 9 as rows
	 * without a value.
	 */
	private List<String> getTitle(){
		List<String> list1 = new ArrayList<>();
		list1.add("姓名");
		list1.add("姓名");
		list1.add("国籍");
		list1.add("性别");
		list1.add("身份证件种类");
		list1.add("身份证件号码");
		list1.add("境内履职地址");
		list1.add("邮政编码");
		list1.add("联系电话");
		list1.add("联系电话");

		return list1;

	}

	/**
	 * Label style per nested row: 1 selects item_zbmz_xx, anything else selects zsxx_text. Only
	 * the first ten entries are read, because the nested row count comes from getTitle.
	 */
	private List<Integer> getStyle(){
		List<Integer> list1 = new ArrayList<>();
		list1.add(2);
		list1.add(1);
		list1.add(1);
		list1.add(1);
		list1.add(2);
		list1.add(2);
		list1.add(1);
		list1.add(1);
		list1.add(1);
		list1.add(1);
		list1.add(2);

		return list1;
	}
}
