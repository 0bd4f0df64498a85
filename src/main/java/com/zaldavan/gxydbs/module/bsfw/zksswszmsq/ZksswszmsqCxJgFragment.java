/*
 * Shows the query results that the filter screen left in the static ZksswszmsqFragment.cxjgList
 * and selectFlag, one card per row with a checkbox tied to the flag at that row's position.
 * Toggling a checkbox writes straight into the shared selectFlag map, so the choice reaches
 * ZksswszmsqFragment without handing data back. Confirming needs at least one true flag; it then
 * sets ZksswszmsqFragment.zkss_updata to "1" and goes back. The top-bar search icon reopens the
 * filter form prefilled with the saved values.
 */
package com.zaldavan.gxydbs.module.bsfw.zksswszmsq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZksswszmsqCxJgFragment extends BaseFragment {

	@ViewInject(R.id.fragmentlistview)
	ListView listView;

	/**
	 * Both fields are assigned the static collections themselves, not copies, so every change made
	 * here is seen by ZksswszmsqFragment.
	 */
	List<Map<String, Object>> cxjgList;
	Map<Integer, Object> selectFlag;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_zksswszmsqcxjg, null);
		ViewUtils.inject(this, fragmentView);
		initList();
		setupTopBar();
		return fragmentView;
	}

	@OnClick({ R.id.btn_sure })
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sure:
			// Stops at the first true flag. An empty map leaves isSelect false, and the "please
			// select" toast is shown.
			Boolean isSelect = false;
			Iterator it = selectFlag.values().iterator();
			while (it.hasNext()) {
				if ((Boolean) it.next()) {
					isSelect = true;
					break;
				}
			}

			if (isSelect) {
				ZksswszmsqFragment.zkss_updata = "1";
				mActivity.onBackPressed();
			} else {
				toast("请选择开具税款信息");
			}

			break;
		}
	}

	private void initList() {
		setTitle("查询结果");
		cxjgList = ZksswszmsqFragment.cxjgList;
		selectFlag = ZksswszmsqFragment.selectFlag;

		// The adapter is attached only when both collections hold entries. Otherwise the list
		// stays empty.
		if (selectFlag.size() > 0 && cxjgList.size() > 0)
			listView.setAdapter(new MyAdapter(cxjgList, selectFlag, mActivity));
	}

	/**
	 * Positions serve as the keys into selectFlags, so row order and flag keys must stay aligned.
	 */
	class MyAdapter extends BaseAdapter {
		List<Map<String, Object>> items;
		Context context;
		Map<Integer, Object> selectFlags;

		public MyAdapter(List<Map<String, Object>> items, Map<Integer, Object> selectFlags, Context context) {
			this.items = items;
			this.context = context;
			this.selectFlags = selectFlags;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		class ViewHolder {
			TextView tvTitle;
			CheckBox checkBox;
			TextView tvYpzh;

			ImageView ivDelete;

			TextView tvXq;
			TextView tvSjje;
			TextView tvKjje;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_zksswszmsq, null);
				holder.tvTitle = (TextView) view.findViewById(R.id.tv_cxjg_title);
				holder.checkBox = (CheckBox) view.findViewById(R.id.cb_cxjg_xz);
				holder.tvYpzh = (TextView) view.findViewById(R.id.tv_cxjg_ypzh);
				holder.ivDelete = (ImageView) view.findViewById(R.id.iv_cxjgdelete);

				holder.tvXq = (TextView) view.findViewById(R.id.tv_cxjg_xq);
				holder.tvSjje = (TextView) view.findViewById(R.id.tv_cxjg_sjje);
				holder.tvKjje = (TextView) view.findViewById(R.id.tv_cxjg_kjje);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.ivDelete.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);

			final Map item = items.get(position);
			final ViewHolder finalHolder = holder;
			// The listener is rebuilt on every bind because recycled views would otherwise keep
			// the previous row's position. It writes to the outer selectFlag, which is the same
			// map as selectFlags.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((Boolean) selectFlag.get(position)) {
						selectFlag.put(position, false);
						finalHolder.checkBox.setChecked(false);
					} else {
						selectFlag.put(position, true);
						finalHolder.checkBox.setChecked(true);
					}
				}
			});

			// 详情
			holder.tvXq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The title numbers rows from 1, matching the card title set below.
					bundle.putString("title", "开具税款信息(" + (position + 1) + ")详情");
					bundle.putSerializable("map", (Serializable) item);
					nextFragment(new ZksswszmsqXqFragment(), bundle);
				}
			});

			holder.tvTitle.setText("开具税款信息(" + (position + 1) + ")");
			holder.tvYpzh.setText((String) item.get("dzsphm"));
			holder.tvSjje.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2((String) item.get("sjje"))));
			holder.tvKjje.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2((String) item.get("kjje"))));
			// The check state is restored from the flag on every bind, since a recycled view still
			// shows its previous row's state. This setChecked does not fire the click listener
			// above.
			holder.checkBox.setChecked((boolean) selectFlags.get(position));
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The filter form changes the action bar, so the search icon is set up again whenever this
		// screen becomes visible.
		if (!hidden) {
			setupTopBar();
		}
	}

	private void setupTopBar() {
		ImageView iv = mActivity.getmMy();
		TextView tv = mActivity.getmActionBarRightTxt();
		tv.setVisibility(View.GONE);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.sou_suo_bai_se);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// Forwards the form snapshot this screen was opened with, so the filter form can
				// restore its fields.
				bundle.putSerializable("data", getArguments().getSerializable("data"));
				nextFragment(new ZksswszmTjsxFragment(), bundle, true, false);
			}
		});
	}
}
