/*
 * Builds a list screen. createViewImpl inflates the list layout, injects views, sets the title,
 * turns the host activity's header image into an add button and starts a remote query. The add
 * button pushes SearchFragment. MyAdapter renders rows from dataList through a MyHolder cached in
 * each row view's tag, and each row's cancel button opens a CheckedDialog.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygthgsgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.CheckedDialog;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QygtgshglFragment extends BaseFragment {

	/**
	 * Row data for MyAdapter, which reads it through its fragment reference instead of holding its
	 * own copy.
	 */
	private List<Map<String, Object>> dataList;

	/**
	 * ViewUtils.inject runs before the helper calls so that injected fields are set before
	 * anything touches them.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview, container,
				false);
		ViewUtils.inject(this, view);
		setTitle("企业/个体工商户管理");
		initAddButton();
		loadBindingList();
		return view;
	}

	/**
	 * Sends a fixed XML request, under the key "s" and a tranId, to service "D6666" through
	 * RemoteServiceInvoker. The handler casts the result to a map and writes its string form to
	 * standard output.
	 */
	private void loadBindingList() {
		Map<String, Object> parameters = new HashMap<>();
		String xml = "<QdqxYhynsrglxxcxRequest><yhid></yhid><QdqxYhynsrglxxcxRequestList></QdqxYhynsrglxxcxRequestList></QdqxYhynsrglxxcxRequest>";
		parameters.put("s", xml);
		parameters.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQGETYHYNSRGLXX");
		RemoteServiceInvoker.invokeService("D6666",
				parameters, new ServiceResponseHandler(mActivity) {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						Map<String, Object> finalResult = (Map<String, Object>) result;
						System.out.println("结果  = "+result.toString());
					}
				});
	}

	/**
	 * Takes the row count and each row from fragment.dataList, and uses the position itself as the
	 * item id.
	 */
	private class MyAdapter extends BaseAdapter {
		QygtgshglFragment fragment;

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
		 * View-holder pattern: when convertView is null, the row layout is inflated once and its
		 * child views are looked up and stored in a MyHolder set as the view's tag; a recycled
		 * view just returns that tag, which skips repeated findViewById calls.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyHolder holder;
			View view;
			if (convertView == null) {
				// MyHolder is a non-static inner class, so it needs an enclosing fragment
				// instance; the fragment.new syntax supplies it.
				holder = fragment.new MyHolder();
				view = View.inflate(fragment.mActivity,
						R.layout.item_qygtgshgl, null);
				holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.taxIdView = (TextView) view
						.findViewById(R.id.tv_nsrsbh);
				holder.taxOfficeView = (TextView) view
						.findViewById(R.id.tv_swjg);
				holder.taxTypeView = (TextView) view
						.findViewById(R.id.tv_sflx);
				holder.authView = (TextView) view.findViewById(R.id.tv_sqgl);
				holder.manageView = (TextView) view
						.findViewById(R.id.tv_sxgl);
				holder.cancelButton = (Button) view
						.findViewById(R.id.btn_cancel);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MyHolder) view.getTag();
			}

			Map<String, Object> object = fragment.dataList.get(position);
			holder.nameView.setText(object.get("").toString());
			holder.taxIdView.setText(object.get("").toString());
			holder.taxOfficeView.setText(object.get("").toString());
			holder.taxTypeView.setText(object.get("").toString());
			holder.authView.setText(object.get("").toString());
			holder.manageView.setText(object.get("").toString());

			// Listeners are reassigned on each bind, so a recycled row carries handlers for its
			// current position and not for the row it last showed.
			holder.authView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			holder.manageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// The cancel button opens a CheckedDialog with a confirmation message; the onConfirmed
			// callback shows a toast through the fragment.
			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CheckedDialog(fragment.mActivity,
							"确定要解除与"+"的绑定吗？",
							new CheckedDialog.onInputCompletedListener() {

								@Override
								public void onConfirmed(Boolean flag) {
									fragment.toast("勾选了");
								}
							}).show();
				}
			});
			return view;
		}

	}

	/**
	 * Holds the child views of one inflated row, so that binding a recycled row does no lookups.
	 */
	private class MyHolder {
		private ImageView icon;
		private TextView nameView;
		private TextView taxIdView;
		private TextView taxOfficeView;
		private TextView taxTypeView;
		private TextView authView;
		private TextView manageView;
		private Button cancelButton;
	}

	/**
	 * Reuses the host activity's header image view from getmMy, makes it visible with the add
	 * icon, and sets a click that pushes SearchFragment through nextFragment.
	 */
	private void initAddButton() {
		ImageView addButton = mActivity.getmMy();
		addButton.setVisibility(View.VISIBLE);
		addButton.setImageResource(R.drawable.xin_jian_jia_hao);

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextFragment(new SearchFragment());
			}
		});
	}

}
