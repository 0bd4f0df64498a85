/*
 * Shows a read-only list of investor records passed in as a serialized list under the "hisList"
 * argument, with one expandable row per record. createViewImpl injects the views and then calls
 * bindData. bindData hides the more-text and the activity's action-bar right text, then shows
 * either the empty layout or the list. The adapter reads the historyList field directly, so
 * bindData assigns that field before the adapter is created. onDestroy makes the action-bar text
 * visible again, because that view belongs to the activity rather than to this fragment.
 */
package com.zaldavan.gxydbs.module.ssda.tzfxxcx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TzflsxxcxFragment extends BaseFragment {

	@ViewInject(R.id.sbjsxx_byysbcx_lv)
	private ListView listView;
	@ViewInject(R.id.ll_zan_wu_xin_xi)
	private AutoLinearLayout emptyLayout;
	@ViewInject(R.id.tv_show_more2)
	private TextView moreText;

	private MyAdapter adapter;
	private TextView actionBarRightText;
	/**
	 * Replaced in bindData by the list from the arguments; the initial empty list only covers
	 * reads before bindData runs.
	 */
	private ArrayList<Map> historyList = new ArrayList<Map>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cx_parent_layout, null);
		// Injection has to come before bindData, which dereferences the @ViewInject fields;
		// otherwise they would still be null there.
		ViewUtils.inject(this, rootView);
		bindData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		actionBarRightText.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	private void bindData() {
		moreText.setVisibility(View.GONE);
		this.setTitle("投资方历史信息");
		// Kept in a field so onDestroy can show the same view that is hidden here.
		actionBarRightText = mActivity.getmActionBarRightTxt();
		actionBarRightText.setVisibility(View.GONE);
		// Precondition: the arguments must carry "hisList", and its elements are expected to be
		// maps holding every key that getView reads.
		historyList = (ArrayList<Map>) getArguments().getSerializable("hisList");
		if (historyList.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			return;
		} else {
			emptyLayout.setVisibility(View.GONE);
			// The adapter is created once and bound to the list; a later call only notifies it,
			// since it reads historyList itself.
			if (adapter == null) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class MyAdapter extends BaseAdapter {
		public int getCount() {
			return historyList.size();
		}

		public Object getItem(int position) {
			return historyList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the view-holder pattern: a new row is inflated and its children are looked up once,
		 * then the holder is kept on the view's tag so recycled rows skip findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyHolder rowHolder;
			if (convertView == null) {
				rowHolder = new MyHolder();
				convertView = View.inflate(mActivity, R.layout.list_item_tzfxxcx, null);
				rowHolder.nameView = (TextView) convertView.findViewById(R.id.tv_tzfxx_tzfmc);
				rowHolder.amountView = (TextView) convertView.findViewById(R.id.tv_tzfxx_tzje);
				rowHolder.ratioView = (TextView) convertView.findViewById(R.id.tv_tzfxx_tzbl);
				rowHolder.idTypeView = (TextView) convertView.findViewById(R.id.tv_tzfxx_tzfzjzl);
				rowHolder.idNumberView = (TextView) convertView.findViewById(R.id.tv_tzfxx_tzfzjhm);
				rowHolder.countryView = (TextView) convertView.findViewById(R.id.tv_tzfxx_gjhdq);
				rowHolder.addressView = (TextView) convertView.findViewById(R.id.tv_tzfxx_dz);
				rowHolder.natureView = (TextView) convertView.findViewById(R.id.tv_tzfxx_tzfjjxz);
				rowHolder.validFromView = (TextView) convertView.findViewById(R.id.tv_tzfxx_yxqq);
				rowHolder.validToView = (TextView) convertView.findViewById(R.id.tv_tzfxx_yxqz);
				rowHolder.registerDateView = (TextView) convertView.findViewById(R.id.tv_tzfxx_djrq);
				rowHolder.expandView = (TextView) convertView.findViewById(R.id.tv_tzfxx_zkxq);
				rowHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_tzfxx_detail);
				rowHolder.detailLayout = (AutoLinearLayout) convertView.findViewById(R.id.ll_tzfxx_detail);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (MyHolder) convertView.getTag();
			}
			final Map map = historyList.get(position);
			// Each of the three code fields is turned into display text by a DMUtils dictionary
			// lookup against the named table and column. The callback takes the "text" of the
			// first entry in the returned "data" list, so each lookup is expected to return at
			// least one entry.
			DMUtils.queryDictWhere(map.get("TZFHHHRZJZL_DM").toString(), "dm_gy_sfzjlx", "SFZJLX_DM", mActivity, new DMUtils.OnfinishListener() {
				@SuppressWarnings({ "unchecked" })
				@Override
				public void onFinish(Map<String, Object> retMap) {
					List<Map> list = ((List<Map>) retMap.get("data"));
					rowHolder.idTypeView.setText(list.get(0).get("text").toString());
				}
			});
			DMUtils.queryDictWhere(map.get("GJHDQSZ_DM").toString(), "dm_gy_gjhdq", "GJHDQSZ_DM", mActivity, new DMUtils.OnfinishListener() {
				@SuppressWarnings({ "unchecked" })
				@Override
				public void onFinish(Map<String, Object> retMap) {
					List<Map> list = ((List<Map>) retMap.get("data"));
					rowHolder.countryView.setText(list.get(0).get("text").toString());
				}
			});
			DMUtils.queryDictWhere(map.get("TZFJJXZ_DM").toString(), "dm_dj_djzclx", "DJZCLX_DM", mActivity, new DMUtils.OnfinishListener() {
				@SuppressWarnings({ "unchecked" })
				@Override
				public void onFinish(Map<String, Object> retMap) {
					List<Map> list = ((List<Map>) retMap.get("data"));
					rowHolder.natureView.setText(list.get(0).get("text").toString());
				}
			});
			// Every key read here must be present, because toString on a missing value throws
			// instead of showing a blank.
			rowHolder.nameView.setText(map.get("TZFHHHRMC").toString());
			// The amount is divided by 10000 and suffixed with 万, so 250000 becomes 25 before
			// formatting. The ratio is multiplied by 100 for a percentage, so 0.35 becomes 35
			// followed by %.
			rowHolder.amountView.setText(formatNumber((Double.parseDouble(map.get("TZJE").toString()) / 10000)) + "万");
			rowHolder.ratioView.setText(formatNumber((Double.parseDouble(map.get("TZBL").toString())) * 100) + "%");
			rowHolder.idNumberView.setText(map.get("TZFHHHRZJHM").toString());
			rowHolder.addressView.setText(map.get("DZ").toString());
			// Only the first ten characters of each date are kept, which requires every value to
			// be at least ten characters long, such as a yyyy-MM-dd prefix followed by a time.
			rowHolder.validFromView.setText(map.get("YXQQ").toString().substring(0, 10));
			rowHolder.validToView.setText(map.get("YXQZ").toString().substring(0, 10));
			rowHolder.registerDateView.setText(map.get("LRRQ").toString().substring(0, 10));
			// The direction of the toggle comes from the label text, not from a stored flag. Text
			// containing 展开 expands the row: it gets the up arrow, the label 收起 and the visible
			// detail layout. Any other text collapses the row.
			rowHolder.arrowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rowHolder.expandView.getText().toString().contains("展开")) {
						rowHolder.arrowIcon.setImageResource(R.drawable.jian_tou_xiang_shang_lan_se);
						rowHolder.expandView.setText("收起");
						rowHolder.detailLayout.setVisibility(View.VISIBLE);
					} else {
						rowHolder.arrowIcon.setImageResource(R.drawable.jian_tou_xiang_xia_lan_se);
						rowHolder.expandView.setText("展开");
						rowHolder.detailLayout.setVisibility(View.GONE);
					}
				}
			});
			// Expansion is reset on every getView, so a recycled row never carries over another
			// record's state. A single record opens expanded and multiple records start collapsed;
			// a manual toggle is lost when the row is redrawn.
			if (historyList.size() == 1) {
				rowHolder.expandView.setText("收起");
				rowHolder.arrowIcon.setImageResource(R.drawable.jian_tou_xiang_shang_lan_se);
				rowHolder.detailLayout.setVisibility(View.VISIBLE);
			} else {
				rowHolder.expandView.setText("展开");
				rowHolder.arrowIcon.setImageResource(R.drawable.jian_tou_xiang_xia_lan_se);
				rowHolder.detailLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Cached child views of one list row, stored on that row's tag.
	 */
	private static class MyHolder {
		private TextView nameView, amountView, ratioView, idTypeView, idNumberView, countryView, addressView, natureView, validFromView, validToView, registerDateView, expandView;
		private ImageView arrowIcon;
		private AutoLinearLayout detailLayout;
	}

	/**
	 * Returns "0.00" when formatTwoDecimals throws an Exception, and "" for any other Throwable.
	 */
	protected String formatNumber(double v) {
		try {
			try {
				return NumberUtils.formatTwoDecimals(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "0.00";
		} catch (Throwable t) {
			return "";
		}
	}

}
