/*
 * Fetches investor records page by page from a remote query filtered by the DJXH held in
 * GlobalVar, splits them by today's date into valid and expired records, and lists the valid ones
 * as expandable rows. createViewImpl sets the title, takes the activity's action-bar right text,
 * runs the first queryData and wires the listeners. onResume labels that text 历史, and tapping it
 * opens TzflsxxcxFragment with the expired records. Each response is appended to allItems, and
 * both splits are rebuilt from every page loaded so far.
 */
package com.zaldavan.gxydbs.module.ssda.tzfxxcx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TzfxxcxFragment extends BaseFragment {

	@ViewInject(R.id.sbjsxx_byysbcx_lv)
	private ListView listView;
	@ViewInject(R.id.ll_zan_wu_xin_xi)
	private AutoLinearLayout emptyLayout;
	@ViewInject(R.id.tv_show_more2)
	private TextView moreText;

	private MyAdapter adapter;
	/**
	 * Holds the row being parsed in handleResponse; a new map is created for each row, so maps
	 * already added to allItems are never overwritten.
	 */
	private HashMap<String, Object> queryParams;
	private TextView actionBarRightText;
	/**
	 * One-based page number sent as dqy; only the more button advances it.
	 */
	private int pageIndex = 1;
	private ArrayList<Map<String, Object>> allItems = new ArrayList<Map<String, Object>>();// 总数据
	/**
	 * Only validItems backs the adapter and the paging check, while expiredItems is handed to the
	 * history screen.
	 */
	private ArrayList<Map<String, Object>> validItems = new ArrayList<Map<String, Object>>();// 有效数据
	private ArrayList<Map<String, Object>> expiredItems = new ArrayList<Map<String, Object>>();// 失效数据
	/**
	 * Captured once when the fragment is created, so records are classified against that day for
	 * as long as the fragment lives. It must parse as an integer once its dashes are removed.
	 */
	private String currentDate = DateUtils.getToday();// 当前日期

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cx_parent_layout, null);
		ViewUtils.inject(this, rootView);
		this.setTitle("投资方信息");
		actionBarRightText = mActivity.getmActionBarRightTxt();
		queryData();
		bindListeners();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Done on every resume, not just once, so the label and visibility are restored after
		// another fragment, such as the history screen, has hidden this shared view.
		showHistoryEntry();
	}

	private void showHistoryEntry() {
		actionBarRightText.setVisibility(View.VISIBLE);
		actionBarRightText.setText("历史");
	}

	private void bindListeners() {
		moreText.setVisibility(View.VISIBLE);
		moreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A full page holds 50 rows, so fewer than pageIndex * 50 valid items is taken as
				// the end of the data. For example, on page 1 with 42 valid items, 42 < 50 shows
				// the toast, while with 50 items page 2 is requested. The count comes from
				// validItems, not from allItems.
				if (validItems.size() < pageIndex * 50) {
					toast("没有更多数据了");
				} else {
					pageIndex++;
					queryData();
				}
			}
		});
		actionBarRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// expiredItems holds the expired records from every page loaded so far, not just
				// the latest page.
				bundle.putSerializable("hisList", expiredItems);
				nextFragment(new TzflsxxcxFragment(), bundle);
			}
		});
	}

	private void queryData() {
		// handleResponse closes this dialog on each of its paths; errors go to loadDataError
		// instead.
		AnimDialogHelper.alertProgressMessage(getContext());
		Map<String, Object> _map = new HashMap<String, Object>();
		// The XML query from buildRequestParams goes under "s" and the transaction id under
		// "tranId", and both are sent to service D6666.
		_map.put("s", this.buildRequestParams());
		_map.put("tranId", "CX.DZCX.executeQueryKhd");
		RemoteServiceInvoker.invokeService("D6666", _map, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object object) {
				System.out.println("数据=" +pageIndex+"次="+object);
				handleResponse(object);
			}

			@Override
			public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String str) {
				loadDataError();
			}
		});
	}

	@SuppressWarnings({ "unchecked" })
	private void handleResponse(Object result) {
		Map<String, Object> objMap = (Map<String, Object>) result;

		// Expected shape: cxjg.sum.rows holds the row count and cxjg.row holds the rows.
		Map<String, Map> cxjgMap = (Map<String, Map>) objMap.get("cxjg");

		int rowCount = Integer.parseInt(cxjgMap.get("sum").get("rows").toString());
		// A zero or negative count shows the empty layout and leaves allItems, the splits and the
		// adapter unchanged.
		if (rowCount <= 0) {
			AnimDialogHelper.dismiss();
			emptyLayout.setVisibility(View.VISIBLE);
			return;
		}

		List<Map> rows = new ArrayList<Map>();
		// With exactly one row, "row" arrives as a single map instead of a list, so it is wrapped
		// in a list here. With more rows it is already the list.
		if (rowCount == 1) {
			rows.add((Map<String, Object>) cxjgMap.get("row"));
		} else {
			rows = (List<Map>) cxjgMap.get("row");
		}

		ArrayList<Map> lisrRows = new ArrayList<Map>();
		lisrRows.addAll(rows);
		for (Map<String, Object> map : lisrRows) {
			queryParams = new HashMap<String, Object>();
			ArrayList<Map> lisrColumns = (ArrayList<Map>) map.get("column");
			for (Map<String, Object> column : lisrColumns) {
				// A column map with a single entry carries a name but no value, and its field is
				// stored as "". Later toString calls therefore give "" instead of failing, and the
				// TextUtils.isEmpty check in getView depends on this.
				if (column.size() == 1) {
					queryParams.put(column.get("name").toString(), "");
				} else {
					queryParams.put(column.get("name").toString(), column.get("value"));
				}
			}
			// Appending means allItems accumulates every page, in the order the pages were
			// requested.
			allItems.add(queryParams);
		}

		// allItems holds every page loaded so far, so the split is rebuilt from scratch
		validItems.clear();
		expiredItems.clear();
		int curDateInt;
		int startDateInt;
		int endDateInt;
		for (Map<String, Object> map : allItems) {
			// Dates are compared as integers: take the first ten characters and remove the dashes,
			// so a yyyy-MM-dd value becomes yyyyMMdd, which orders like the calendar. A record is
			// valid when today falls within its start and end dates inclusive. Any other record
			// goes to expiredItems, including records whose start date has not yet come.
			curDateInt = Integer.parseInt(currentDate.replace("-", ""));
			startDateInt = Integer.parseInt(map.get("YXQQ").toString().substring(0, 10).replace("-", ""));
			endDateInt = Integer.parseInt(map.get("YXQZ").toString().substring(0, 10).replace("-", ""));
			if (curDateInt >= startDateInt && curDateInt <= endDateInt) {
				validItems.add(map);
			} else {
				expiredItems.add(map);
			}
		}

		// With no valid records the empty layout is shown, although expired ones stay reachable
		// through the 历史 entry.
		if (validItems.size() == 0) {
			AnimDialogHelper.dismiss();
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			// The first load with valid records creates and binds the adapter; later pages only
			// notify it, since it reads validItems directly.
			if (adapter == null) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			AnimDialogHelper.dismiss();
		}
	}

	private class MyAdapter extends BaseAdapter {
		public int getCount() {
			return validItems.size();
		}

		public Object getItem(int position) {
			return validItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings({ "unchecked" })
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
			final Map map = validItems.get(position);
			// Code fields become display text through DMUtils lookups, and each callback uses the
			// "text" of the first entry in the returned "data" list.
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
			// An empty code skips the lookup and clears the text, so a recycled row does not keep
			// the previous record's value.
			if (TextUtils.isEmpty(map.get("TZFJJXZ_DM").toString())) {
				rowHolder.natureView.setText("");
			} else {
				DMUtils.queryDictWhere(map.get("TZFJJXZ_DM").toString(), "dm_dj_djzclx", "DJZCLX_DM", mActivity, new DMUtils.OnfinishListener() {
					@SuppressWarnings({ "unchecked" })
					@Override
					public void onFinish(Map<String, Object> retMap) {
						List<Map> list = ((List<Map>) retMap.get("data"));
						rowHolder.natureView.setText(list.get(0).get("text").toString());
					}
				});
			}
			rowHolder.nameView.setText(map.get("TZFHHHRMC").toString());
			// For example, an amount of 250000 is divided by 10000 to give 25 followed by 万, and a
			// ratio of 0.35 is multiplied by 100 to give 35 followed by %.
			rowHolder.amountView.setText(formatNumber((Double.parseDouble(map.get("TZJE").toString()) / 10000)) + "万");
			rowHolder.ratioView.setText(formatNumber((Double.parseDouble(map.get("TZBL").toString())) * 100) + "%");
			rowHolder.idNumberView.setText(map.get("TZFHHHRZJHM").toString());
			rowHolder.addressView.setText(map.get("DZ").toString());
			// substring(0, 10) requires each date value to be at least ten characters long.
			rowHolder.validFromView.setText(map.get("YXQQ").toString().substring(0, 10));
			rowHolder.validToView.setText(map.get("YXQZ").toString().substring(0, 10));
			rowHolder.registerDateView.setText(map.get("LRRQ").toString().substring(0, 10));
			// The label text decides the action: text containing 展开 expands the row, and any other
			// text collapses it.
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
			// Expansion is reset on every bind: one valid record opens expanded, and several start
			// collapsed.
			if (validItems.size() ==1) {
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

	private static class MyHolder {
		private TextView nameView, amountView, ratioView, idTypeView, idNumberView, countryView, addressView, natureView, validFromView, validToView, registerDateView, expandView;
		private ImageView arrowIcon;
		private AutoLinearLayout detailLayout;
	}

	/**
	 * Returns NumberUtils.formatTwoDecimals(v). If that throws an Exception, the trace is printed
	 * and "0.00" is returned; any other Throwable gives "".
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

	/**
	 * 请求参数
	 */
	private String buildRequestParams() {
		// Builds the XML query: myhs is the same 50 that the more-button check multiplies by
		// pageIndex, and dqy is the current pageIndex. pageIndex must therefore be advanced before
		// queryData is called for the next page.
		String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
		String strBuffer = "<sqlxh>" + "10010138" + "</sqlxh>" + "<myhs>" + "50" + "</myhs>" + "<dqy>" + pageIndex + "</dqy>" + "<cxtj>" + "<param>" + "<name>" + "DJXH" + "</name>" + "<value>" +
				  djxh + "</value>" + "</param>" + "</cxtj>";
		return strBuffer;
	}
}
