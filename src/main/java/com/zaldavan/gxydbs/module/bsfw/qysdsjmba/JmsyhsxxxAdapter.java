/*
 * Outer list adapter that always reports exactly one row, and that row holds a nested list backed
 * by JmsyhsxxxTwoAdapter. The form map, labels, type codes and status callback given to the
 * constructor are stored as references. Each bind passes them to a new inner adapter, so edits
 * made in the nested rows land in the same map the owning fragment holds. The row's delete control
 * is hidden on every bind.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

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

/**
 * 减免税优惠事项信息外层适配器，只有一项，内嵌二级列表
 * 
 */
public class JmsyhsxxxAdapter extends BaseAdapter {

	private Context context;

	private List<String> labels;// group数据

	/**
	 * The same map instance the fragment owns, keyed by row index as a string; it is handed to
	 * each inner adapter created in getView.
	 */
	private Map<String, Object> formData;// item数据

	private FragmentStatuHd statusHandler;

	private int sectionIndex;// 第几条数据

	private List<Integer> types;

	private List<CxdmBean> cxdmBeans = new ArrayList<CxdmBean>();

	List<String> names = new ArrayList<String>();

	public JmsyhsxxxAdapter(Context context, Map<String, Object> formData,
			List<String> labels, List<Integer> types,
			FragmentStatuHd statusHandler) {
		super();
		this.context = context;
		this.labels = labels;
		this.formData = formData;
		this.statusHandler = statusHandler;
		this.sectionIndex = sectionIndex;
		this.types = types;
	}

	@Override
	public int getCount() {
		// A single row is enough because every field is a row of the nested list.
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

	/**
	 * listview优化
	 * 
	 */
	class ViewHolder {

		private LinearLayout deleteLayout;// 删除按钮
		private TextView zsxxText;
		private LinearLayout collapseLayout;// 响应展开和收起点击
		private MyListview nestedList;// 第三层

		/**
		 * Looks up the child views once per inflated row, so recycled rows reuse them through the
		 * tag.
		 */
		public ViewHolder(View convertView) {

			deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete);
			zsxxText = (TextView) convertView.findViewById(R.id.tv_zsxx);
			nestedList = (MyListview) convertView.findViewById(R.id.item_jntzzzk_two);
			collapseLayout = (LinearLayout) convertView.findViewById(R.id.xiang_shang_shou_qi_ll);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holdHelper = null;

		if (convertView == null) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.item_jntzzzk_show, null);// 加载布局

			holdHelper = new ViewHolder(view);

			view.setTag(holdHelper);// 设置标记

			convertView = view;
		} else {
			holdHelper = (ViewHolder) convertView.getTag(); // 不为空则直接利用convertView对holdhelper初始化
		}
		// Set on every bind, so a recycled container never shows the delete control in this
		// section.
		holdHelper.deleteLayout.setVisibility(View.GONE);

		// A fresh inner adapter is built on each bind and reads formData directly, so the nested
		// rows always show the map's current values.
		JmsyhsxxxTwoAdapter adapter = new JmsyhsxxxTwoAdapter(context, formData, labels, types, statusHandler);
		holdHelper.nestedList.setAdapter(adapter);
		return convertView;
	}
}
