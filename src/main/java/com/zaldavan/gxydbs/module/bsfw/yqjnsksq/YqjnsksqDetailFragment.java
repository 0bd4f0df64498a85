/*
 * Builds an editable list of the chosen items held in the host activity. When the view is created
 * it copies into xuanZhongListData each originalListData entry whose MAIN_FLAG matches a
 * pengdingListData entry, or opens the query fragment if nothing is pending. Each row writes a
 * picked deadline into MJKQX and typed text into MYNSE directly in the shared map, and can remove
 * itself from the list. Submit checks every MYNSE against YNSE; if all pass, it rebuilds
 * pengdingListData, stamps YQJNQX and YQYNSE on every original entry, refreshes the main fragment
 * and pops back.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 延期缴纳税款申请 - 合并申请 - 详情
 */
public class YqjnsksqDetailFragment extends BaseFragment {
	private YqjnsksqActivity activity;
	@ViewInject(R.id.ll_content)
	private LinearLayout contentLayout;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yqjnsksq_detail, null);
		ViewUtils.inject(this, view);

		setTitle("申请延期缴纳税款信息");
		activity = (YqjnsksqActivity) mActivity;
		activity.detailFragment = this;

		// 根据待处理列表从原始数据中构造选中列表
		activity.xuanZhongListData = new ArrayList<Map<String, Object>>();
		// With nothing pending, the query screen opens and contentLayout stays empty.
		if (activity.pengdingListData.size() == 0) {
			nextFragment(new YqjnsksqQueryFragment());
		} else {
			// Keeps the original order; an original entry is added once for each pending entry
			// that shares its MAIN_FLAG.
			for (Map<String, Object> originalData : activity.originalListData) {
				for (Map<String, Object> pengdingData : activity.pengdingListData) {
					if (originalData.get(YqjnsksqActivity.MAIN_FLAG).equals(
							pengdingData.get(YqjnsksqActivity.MAIN_FLAG))) {
						activity.xuanZhongListData.add(originalData);
					}
				}
			}

			rebuildItemViews();
		}

		return view;
	}

	/**
	 * 所有列表项顺序显示
	 */
	private void rebuildItemViews() {
		// Clearing before re-adding lets a delete renumber the remaining titles.
		contentLayout.removeAllViews();
		if (activity.xuanZhongListData.size() > 0) {
			for (int i = 0; i < activity.xuanZhongListData.size(); i++) {
				final Map<String, Object> data = activity.xuanZhongListData
						.get(i);
				addItemView(data, i);
			}
		}
	}

	private void addItemView(final Map<String, Object> itemData, int i) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.list_item_yqjnsksq_detail, null);
		contentLayout.addView(view);

		TextView title = (TextView) view.findViewById(R.id.tv_title);
		// The number is the 1-based position in xuanZhongListData; for example, the second item
		// shows (2).
		title.setText("延期缴纳税款(" + (i + 1) + ")");

		// 征收项目
		TextView tv_zsxm = (TextView) view.findViewById(R.id.tv_zsxm);
		tv_zsxm.setText((String) itemData.get(YqjnsksqActivity.ZSXM_MC));

		// 征收品目
		TextView tv_zspm = (TextView) view.findViewById(R.id.tv_zspm);
		tv_zspm.setText((String) itemData.get(YqjnsksqActivity.ZSPM_MC));

		// 所属起始日期
		TextView tv_skssqq = (TextView) view.findViewById(R.id.tv_skssqq);
		tv_skssqq.setText((String) itemData.get(YqjnsksqActivity.SKSSQQ));

		// 所属截止日期
		TextView tv_skssqz = (TextView) view.findViewById(R.id.tv_skssqz);
		tv_skssqz.setText((String) itemData.get(YqjnsksqActivity.SKSSQZ));

		// 缴款期限
		final TextView tv_yqjnqx = (TextView) view
				.findViewById(R.id.tv_yqjnqx);
		// Shows MJKQX, the edited deadline, rather than JKQX.
		tv_yqjnqx.setText((String) itemData.get(YqjnsksqActivity.MJKQX));
		tv_yqjnqx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示时间选择面板
				DateUtils.showDatePicker(activity, null,
						new ServerTimeListener() {

							@Override
							public void onServerTime(String result) {
								// direction is what DateUtils.isDateAfter returns for YJKQX
								// shifted by DateUtils.addDate(…, 2, 3) against the picked date;
								// true rejects the pick.
								boolean direction = DateUtils.isDateAfter(
										DateUtils.addDate(
												(String) itemData
														.get(YqjnsksqActivity.YJKQX),
												2, 3), result);
								// 只能申请3个月以内的延期缴纳税
								if (direction) {
									AnimDialogHelper.alertErrorMessage(
											activity, "已超过缴款期限，不能申请延期缴纳税款");
								} else if (!DateUtils.isDateAfter(
										(String) itemData
												.get(YqjnsksqActivity.JKQX),
										result)) {
									AnimDialogHelper.alertErrorMessage(
											activity, "选择的期限不能小于当前缴款期限，请重新选择");
								} else {
									// Only a date that passes both checks is stored and shown.
									itemData.put(YqjnsksqActivity.MJKQX, result);
									tv_yqjnqx.setText(result);
								}
							}
						});
			}
		});

		final EditText etYqynse = (EditText) view
				.findViewById(R.id.tv_yqynse);
		// ZSXM_DM must be a String. For codes starting with "102" the field cannot take focus, and
		// a tap shows a message instead, so the amount cannot be typed.
		if (((String) itemData.get(YqjnsksqActivity.ZSXM_DM)).startsWith("102")) {// 社保费
			etYqynse.setFocusable(false);
			etYqynse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnimDialogHelper.alertConfirmMessage(mActivity,
							"社保费不能修改延期缴纳金额");
				}
			});
		}
		// The watcher is attached before the setText below, so that initial setText also writes
		// MYNSE back, unchanged. Each edit stores the raw text with no parsing.
		etYqynse.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				itemData.put(YqjnsksqActivity.MYNSE, s.toString());
			}
		});

		// 延期缴纳金额
		etYqynse.setText((String) itemData.get(YqjnsksqActivity.MYNSE));
		// 删除
		ImageView iv_delete = (ImageView) view
				.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the first entry equal to this map, then redraws every row so titles and
				// positions follow the list.
				activity.xuanZhongListData.remove(itemData);

				rebuildItemViews();
			}
		});
	}

	public void refreshListView() {
		rebuildItemViews();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the activity's back-reference so it no longer points at a destroyed fragment.
		activity.detailFragment = null;
	}

	@OnClick({ R.id.ll_add, R.id.button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add:// 继续添加
			nextFragment(new YqjnsksqQueryFragment());
			break;
		case R.id.button:// 提交
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验并提交选中的延期缴纳税款
	 */
	private void submit() {
		// 延期缴纳金额不能超过应纳税额
		List<String> strs = new ArrayList<String>();
		for (Map<String, Object> data : activity.xuanZhongListData) {
			// Both sides go through formatTwoDecimals before parsing. For example, MYNSE "1200"
			// against YNSE "1000.5" compares 1200.00 > 1000.50, so the item is reported.
			if (Double.parseDouble(NumberUtils.formatTwoDecimals(data
					.get(YqjnsksqActivity.MYNSE))) > Double
					.parseDouble(NumberUtils.formatTwoDecimals(data
							.get(YqjnsksqActivity.YNSE)))) {
				strs.add(String
						.valueOf(data.get(YqjnsksqActivity.SKSSQQ))
						+ "到"
						+ String.valueOf(data.get(YqjnsksqActivity.SKSSQZ))
						+ "的"
						+ data.get(YqjnsksqActivity.ZSPM_MC)
						+ "中延期应纳税额不能大于应纳税额，请重新填写；");
			}
		}

		if (strs.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("提示:");
			// Messages are numbered from 1; two failures produce "提示:", then "1、…" and "2、…" on
			// separate lines.
			for (int i = 1; i < strs.size() + 1; i++) {
				sb.append("\n" + i + "、" + strs.get(i - 1));
			}

			AnimDialogHelper.alertConfirmMessage(mActivity, sb.toString());
		} else {
			// Rebuilt from originalListData in its own order, keeping only entries still present
			// in the selection.
			activity.pengdingListData = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> data : activity.originalListData) {
				boolean has = false;
				for (Map<String, Object> xzData : activity.xuanZhongListData) {
					if (data.get(YqjnsksqActivity.MAIN_FLAG).equals(
							xzData.get(YqjnsksqActivity.MAIN_FLAG))) {
						activity.pengdingListData.add(data);
						// Selected entries take their edited MJKQX and MYNSE as YQJNQX and YQYNSE.
						data.put(YqjnsksqActivity.YQJNQX,
								data.get(YqjnsksqActivity.MJKQX));
						data.put(YqjnsksqActivity.YQYNSE,
								data.get(YqjnsksqActivity.MYNSE));
						has = true;
					}
				}

				// Unselected entries fall back to JKQX and YNSE, so every original entry ends up
				// carrying both keys.
				if (!has) {
					data.put(YqjnsksqActivity.YQJNQX,
							data.get(YqjnsksqActivity.JKQX));
					data.put(YqjnsksqActivity.YQYNSE,
							data.get(YqjnsksqActivity.YNSE));
				}
			}

			// The main fragment is refreshed before the back stack pops back to it.
			activity.yqjnsksqFragment.refreshCompleteStatus();
			getFragmentManager().popBackStack();
		}
	}

}
