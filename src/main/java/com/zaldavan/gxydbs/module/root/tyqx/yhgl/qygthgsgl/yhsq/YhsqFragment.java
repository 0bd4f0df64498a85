/*
 * Builds a screen with two tabs above a list. createViewImpl inflates the list layout, injects the
 * @ViewInject fields, sets the title and wires both tab areas to this fragment's onClick. onClick
 * marks the selected tab by color, and it uses the text color to tell which tab is already
 * selected. MyAdapter holds its own dataList and binds rows through a cached MyHolder; its revoke
 * action asks for confirmation through AnimDialogHelper.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygthgsgl.yhsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;
import java.util.Map;

public class YhsqFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * These fields are filled by ViewUtils.inject in createViewImpl, so they are null until that
	 * call runs.
	 */
	@ViewInject(R.id.ll_indicator)
	private AutoLinearLayout indicatorLayout;
	@ViewInject(R.id.rl_ysqyh)
	private AutoRelativeLayout ysqLayout;
	@ViewInject(R.id.rl_wsqyh)
	private AutoRelativeLayout wsqLayout;
	@ViewInject(R.id.tv_ysqyh)
	private TextView ysqText;
	@ViewInject(R.id.tv_wsqyh)
	private TextView wsqText;
	@ViewInject(R.id.view_ysqyh)
	private View ysqLine;
	@ViewInject(R.id.view_wsqyh)
	private View wsqLine;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview, container,
				false);
		ViewUtils.inject(this, view);
		setTitle("授权管理");
		// initTabs must follow inject, because it dereferences the injected layouts.
		initTabs();
		return view;
	}

	/**
	 * Makes the indicator row visible and routes clicks from both tab areas to onClick, which
	 * tells them apart by id.
	 */
	private void initTabs() {
		indicatorLayout.setVisibility(View.VISIBLE);
		ysqLayout.setOnClickListener(this);
		wsqLayout.setOnClickListener(this);
	}

	/**
	 * Unlike the other adapters here, this one keeps its own dataList; it uses the fragment
	 * reference only to create holders and reach the activity.
	 */
	private class MyAdapter extends BaseAdapter {
		YhsqFragment fragment;
		private List<Map<String, Object>> dataList;

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * New rows inflate item_yhsq and cache every child view in a MyHolder tag; recycled rows
		 * reuse that tag.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyHolder holder;
			View view;
			if (convertView == null) {
				holder = fragment.new MyHolder();
				view = View.inflate(fragment.mActivity, R.layout.item_yhsq, null);
				holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.typeView = (TextView) view.findViewById(R.id.tv_lx);
				holder.idNumberView = (TextView) view
						.findViewById(R.id.tv_sfzjhm);
				holder.taxOfficeView = (TextView) view
						.findViewById(R.id.tv_swjg);
				holder.taxTypeView = (TextView) view
						.findViewById(R.id.tv_sflx);
				holder.revokeView = (TextView) view.findViewById(R.id.tv_qxsh);
				holder.reportView = (TextView) view.findViewById(R.id.tv_sqbg);
				holder.applyView = (TextView) view.findViewById(R.id.tv_sq);
				holder.actionLayout = (AutoLinearLayout) view
						.findViewById(R.id.ll_sqgl);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MyHolder) view.getTag();
			}

			Map<String, Object> object = dataList.get(position);
			// The revoke action shows an animated alert with a confirmation message; its click
			// callback receives the dialog.
			holder.revokeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnimDialogHelper.alertMessage(fragment.mActivity,
							"确定要收回该用户所有权限吗？",
							new AnimAlertDialog.OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog dialog) {

								}
							});
				}
			});
			holder.reportView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.applyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}

	}

	private class MyHolder {
		private ImageView icon;
		private TextView nameView;
		private TextView typeView;
		private TextView idNumberView;
		private TextView taxOfficeView;
		private TextView taxTypeView;
		private TextView revokeView;
		private TextView reportView;
		private TextView applyView;
		private AutoLinearLayout actionLayout;
	}

	/**
	 * The text color is the only record of which tab is selected. A tap on a tab that is already
	 * B1 does nothing. For example, tapping rl_wsqyh while the ysq tab is selected: wsqText is not
	 * B1, so the wsq text and underline become B1, the ysq text becomes T1 and its underline
	 * becomes white.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_ysqyh:
			if(ysqText.getCurrentTextColor() != getResources().getColor(R.color.B1)){
				ysqText.setTextColor(getResources().getColor(R.color.B1));
				ysqLine.setBackgroundColor(getResources().getColor(R.color.B1));
				wsqText.setTextColor(getResources().getColor(R.color.T1));
				wsqLine.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			break;
		case R.id.rl_wsqyh:
			if(wsqText.getCurrentTextColor() != getResources().getColor(R.color.B1)){
				wsqText.setTextColor(getResources().getColor(R.color.B1));
				wsqLine.setBackgroundColor(getResources().getColor(R.color.B1));
				ysqText.setTextColor(getResources().getColor(R.color.T1));
				ysqLine.setBackgroundColor(getResources().getColor(R.color.white));
			}
			break;
		default:
			break;
		}
	}
}
