/*
 * A list adapter that always reports a single row. That row inflates one layout, hides its delete
 * area and hosts a nested list. The nested list's ZlxxAdapter is built from the same context,
 * params, items, codes and status handler that were passed into this adapter.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZlxxOneAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private Map<String, Object> params;
	List<String> stringList = new ArrayList<String>();
	private List<CxdmBean> cxdmList = new ArrayList<CxdmBean>();
	private int mode;
	private List<Integer> codes;
	private FragmentStatuHd statusHd;

	public ZlxxOneAdapter(Context context, Map<String, Object> params, List<String> items, List<Integer> codes, FragmentStatuHd statusHd){
		this.context = context;
		this.items = items;
		this.params = params;
		this.statusHd = statusHd;
		this.mode = mode;
		this.codes = codes;
	}

	@Override
	public int getCount() {
		// The count is fixed at one, so getView is only asked for position 0, and getItem and
		// getItemId return placeholders.
		return 1;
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
		ViewHolder viewHolder=null;
		// On first use the layout is inflated without a parent and a ViewHolder is stored in the
		// tag, so recycled views skip the findViewById lookups.
		if(convertView==null){
			convertView= LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.deleteLayout.setVisibility(View.GONE);
		// A new nested adapter is built on every getView call from the references this adapter
		// holds.
		ZlxxAdapter adapter = new ZlxxAdapter(context,params, items,codes,statusHd);
		viewHolder.listView.setAdapter(adapter);

		return convertView;
	}

	/**
	 * Caches the row's child views; getView uses only deleteLayout and listView.
	 */
	class ViewHolder {
		private LinearLayout deleteLayout; //删除布局
		private TextView zsxxView;
		private LinearLayout collapseLayout; //收起布局
		private MyListview listView;

		public ViewHolder(View view) {
			deleteLayout = (LinearLayout) view.findViewById(R.id.delete);
			zsxxView = (TextView) view.findViewById(R.id.tv_zsxx);
			listView = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
			collapseLayout = (LinearLayout) view.findViewById(R.id.xiang_shang_shou_qi_ll);

		}
	}
}
