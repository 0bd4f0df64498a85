/*
 * Builds the screen pushed from the list's add button. It inflates the search layout, injects
 * views and sets the title. MyAdapter follows the same view-holder scheme as the list screen: it
 * reads rows from dataList through its fragment reference and fills a name, tax id and tax office
 * per row, plus a bind control whose listener is reset on each bind.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygthgsgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseFragment {

	private List<Map<String, Object>> dataList;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container,
				false);
		ViewUtils.inject(this, view);
		setTitle("增加企业/个体工商户");
		initViews();
		return view;
	}

	private void initViews() {
	}

	/**
	 * Count and rows come from fragment.dataList, and the item id is the position.
	 */
	private class MyAdapter extends BaseAdapter {
		SearchFragment fragment;

		@Override
		public int getCount() {
			return fragment.dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row inflates item_add_qygtgsh and caches its views in a MyHolder tag; a recycled
		 * row reads that tag back and is rebound in place.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyHolder holder;
			View view;
			if (convertView == null) {
				holder = fragment.new MyHolder();
				view = View.inflate(fragment.mActivity, R.layout.item_add_qygtgsh,
						null);
				holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.bindIcon = (ImageView) view.findViewById(R.id.iv_ybd);
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.taxIdView = (TextView) view.findViewById(R.id.tv_nsrsbh);
				holder.taxOfficeView = (TextView) view.findViewById(R.id.tv_swjg);
				holder.bindView = (TextView) view.findViewById(R.id.tv_bind);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MyHolder) view.getTag();
			}
			
			Map<String, Object> object = fragment.dataList.get(position);
			holder.nameView.setText(object.get("").toString());
			holder.taxIdView.setText(object.get("").toString());
			holder.taxOfficeView.setText(object.get("").toString());

			holder.bindView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}
		
	}
		
	/**
	 * Cached views of one search row, including the bound-state icon and the bind control.
	 */
	private class MyHolder {
		private ImageView icon;
		private ImageView bindIcon;
		private TextView nameView;
		private TextView taxIdView;
		private TextView taxOfficeView;
		private TextView bindView;
	}
}
