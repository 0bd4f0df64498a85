/*
 * Serves as a base list screen for query results. On view creation it reads the taxpayer and the
 * query interval from global state, shows a progress dialog and sends a query whose transaction id
 * and parameter string subclasses supply. Responses arrive as a nested map (cxjg with a sum row
 * count and row entries holding column name/value pairs) and are flattened into one map per row in
 * rowData. translateDM can also replace code columns with dictionary text and format date and
 * money columns before the rows are published. Publishing goes through uiHandler, which builds the
 * list adapter on first data and otherwise refreshes it and restores the scroll position. The
 * "more" control increments pageNo and re-queries, and getStartDate and dateAtOffset turn that
 * into earlier start months.
 */
package com.zaldavan.gxydbs.module.ssda;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseYhscxFragment extends BaseFragment {
	protected LinearLayout emptyLayout;// 提醒用户无信息的控件
	protected ListView listView;
	/**
	 * Counts the presses of "more"; the date helpers and the empty-result tip multiply it by
	 * queryInterval to reach further back.
	 */
	protected int pageNo;
	protected int startIndex = 1;
	/**
	 * Months covered per page; createViewImpl replaces it with the global CXSJFW system parameter,
	 * so 3 only holds if that step is not reached.
	 */
	protected int queryInterval = 3;
	protected boolean loading;

	protected TextView showMoreText;
	protected TextView tipText;
	protected TextView moreText;
	/**
	 * 为 1 时显示总条数，不提供加载更多
	 */
	protected int displayMode;

	protected int layoutRes;
	protected String[] fromKeys;
	protected int[] toIds;
	protected Nsrdjxx taxpayer;
	/**
	 * Shared row store that the adapter is bound to; handleResponse appends to it while
	 * translateDM replaces its contents, so the same list object must be kept for
	 * notifyDataSetChanged to show changes.
	 */
	protected ArrayList<Map<String, Object>> rowData = new ArrayList<Map<String, Object>>();
	protected boolean showMore = false;
	protected SimpleDateFormat dateFormat = DateUtils.dateFormat;
	protected int firstVisiblePosition;

	protected boolean resetList = false;// 为 true 时只保留 SLSWSX_DM 不为空的行，使用一次后复位
	/**
	 * Parses the text and formats it to two decimals; text that can't be parsed, including null,
	 * yields "0.00", and any other throwable yields an empty string.
	 */
	protected String formatAmount(String amount) {
		try {
			try {
				return NumberUtils.formatTwoDecimals(Double.valueOf((Double.parseDouble(amount))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "0.00";
		} catch (Throwable e) {
			return "";
		}
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup parent,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cx_parent_layout, null, true);
		// All steps run in order inside one try: initData runs before initViews so a subclass can
		// set showMore or displayMode, which initViews reads. An exception at any step, for
		// example a non-numeric CXSJFW, skips the remaining steps, including the query.
		try {
			setTitle(this.getArguments().get("title").toString());
			taxpayer = GlobalVar.getInstance().getNsrdjxx();
			initData();
			initViews(v);
			queryInterval = Integer.parseInt(GlobalVar.getInstance().getXtcs()
					.getCXSJFW());  
			queryData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
	
	
	protected void initData() {

	}

	/**
	 * 更多按钮开始日期（yyyy-MM-dd）
	 * 
	 * @return
	 */
	protected String getStartDate() {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);

		// Months to go back so the window covers queryInterval*(pageNo+1) months including the
		// current one; e.g. interval 3, page 0, in January (MONTH 0): rm 2, 0<2 so the year drops
		// by one and m becomes 12, then 12-2+1 gives November of the previous year.
		int rm = (queryInterval * (pageNo + 1)) - 1;
		int hys = rm / 12;
		// Borrow a year when subtracting would pass below January; the final +1 turns Calendar's
		// 0-based month into a 1-based one.
		if (m < rm % 12) {
			y = y - hys - 1;
			m = m + 12;
		} else {
			y = y - hys;
		}
		m = m - rm % 12 + 1;

		String mStr = m < 10 ? "0" + m : m + "";
		return y + "-" + mStr + "-01";
	}

	protected String getQueryParam() {
		return null;
	}

	protected String getTranId() {
		return "CX.DZCX.executeQueryKhd";
	}

	/**
	 * 第N个开始 ？慢慢 越往前
	 * 
	 * @param n
	 * @return
	 */
	protected String dateAtOffset(int n) {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);

		// Same month arithmetic as getStartDate but with rm = interval*pageNo + 2 + n, so each
		// step of n moves the start one month earlier; with interval 3, page 0 and n 0 it gives
		// the same date as getStartDate's first page.
		int rm = (queryInterval * (pageNo) + 2) + n;
		int hys = rm / 12;
		if (m < rm % 12) {
			y = y - hys - 1;
			m = m + 12;
		} else {
			y = y - hys;
		}
		m = m - rm % 12 + 1;

		String mStr = m < 10 ? "0" + m : m + "";
		return y + "-" + mStr + "-01";
	}

	

	@SuppressWarnings("unchecked")
	private void initViews(View v) {
		this.listView = (ListView) v.findViewById(R.id.sbjsxx_byysbcx_lv);
		this.emptyLayout = (LinearLayout) v.findViewById(R.id.ll_zan_wu_xin_xi);
		this.showMoreText = (TextView) v.findViewById(R.id.tv_show_more2);
		if (showMore||displayMode==1) {
			this.showMoreText.setVisibility(View.VISIBLE);
		}

		this.tipText = (TextView) v.findViewById(R.id.tv_ti_shi);
		this.moreText = (TextView) v.findViewById(R.id.tv_gengduo);

		// In mode 1 the control only shows the total count, so no paging click is attached.
		if(displayMode!=1){
		this.showMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNo++;
				// Saved so uiHandler can restore the scroll position after the grown list is
				// refreshed.
				firstVisiblePosition = listView.getFirstVisiblePosition();
				queryData();
			}
		});
		}
		((BaseActivity)this.getActivity()).setOnRetryListener(new BaseActivity.onRetryListener() {
			@Override
			public void onRetry() {
			 queryData();
			}
		});
		
	}

	private void queryData() {
		// The dialog shown here is dismissed by handleResponse or by the loadData callbacks.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("s", getQueryParam());
		parameters.put("tranId", getTranId());
		sendRequest(parameters);
	}

	private void sendRequest(final Map<String, Object> parameters) {
		// Both arguments of handleResponse receive the same result object; errors go to the
		// default ServiceResponseHandler handling.
		RemoteServiceInvoker.invokeService("D6666", parameters,new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						handleResponse(result, result);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String message) {
						super.handleError(error, message);
					}
				});
	}

	@Override
	public void loadDataError() {
		AnimDialogHelper.dismiss();
		super.loadDataError();
	}

	@Override
	protected void loadDataNull() {
		AnimDialogHelper.dismiss();
		// With interval 3 after one "more" click (pageNo 1), the tip reads "您在6个月内查询无数据".
		if (showMore) {
			tipText.setText("您在" + (queryInterval) * (pageNo + 1) + "个月内查询无数据");
			moreText.setVisibility(View.VISIBLE);
		}
		// Calls the parent's success state, not its empty state, then shows this fragment's own
		// empty layout on top.
		super.loadDataSuccess();
		emptyLayout.setVisibility(View.VISIBLE);
		if (showMore ||displayMode==1) {
			showMoreText.setVisibility(View.VISIBLE);
			if(displayMode==1){
				showMoreText.setText("共0条");
			}
		}
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that constructs the fragment;
	 * results are posted through it before views are touched.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (rowData.size() >= 1) {
				loadDataSuccess();
				if (adapter == null) {
					// Without a layout, keys and view ids no adapter can be built, so the rows
					// stay unshown.
					if (layoutRes != 0 && fromKeys != null && toIds != null) {
						adapter = new AutoSimpleAdapter(mActivity, rowData,
								layoutRes, fromKeys, toIds);

						listView.setAdapter(adapter);
						setitemclick(rowData);
					} else {
						return;
					}

				} else {
					adapter.notifyDataSetChanged();

					listView.setSelection(firstVisiblePosition);
				}

			} else {
				loadDataNull();
			}
		}
	};
	public SimpleAdapter adapter;
	@Override
	protected void loadDataSuccess() {
		AnimDialogHelper.dismiss();
		super.loadDataSuccess();
		emptyLayout.setVisibility(View.GONE);
		if (displayMode==1) {

			this.showMoreText.setText("共"+rowData.size()+"条");
		}
	}

	@SuppressWarnings("unchecked")
	protected void handleResponse(Object result, Object param) {
		AnimDialogHelper.dismiss();
		Map<String, Object> resultMap = (Map<String, Object>) result;
		// Expected shape: cxjg.sum.rows holds the count, and cxjg.row is a single map when the
		// count is 1 and a list otherwise.
		Map<String, Object> cxjg = (Map<String, Object>) resultMap.get("cxjg");
		Map<String, Object> sum = (Map<String, Object>) cxjg.get("sum");
		int nums = Integer.parseInt(sum.get("rows").toString());
		if (nums <= 0) {
			loadDataNull();
		} else {
			Object row = null;
			List<Object> rowList = new ArrayList<Object>();
			if (nums == 1) {
				row = cxjg.get("row");
				rowList.add((Map<String, Object>) row);
			} else {
				row = cxjg.get("row");
				rowList = (List<Object>) row;
			}
			List<Object> ddlist = new ArrayList<Object>();
			ddlist.addAll(rowList);
			for (Object object : ddlist) {
				Map<String, Object> map = (Map<String, Object>) object;
				@SuppressWarnings("unused")
				String keyString;
				Object objColumn = map.get("column");
				List<Object> list = (List<Object>) objColumn;
				HashMap<String, Object> rowVal = new HashMap<String, Object>();
				for (Object ll : list) {
					Map<String, Object> ll1 = (Map<String, Object>) ll;
					// A column entry with only one key carries a name but no value; it is stored
					// as an empty string so that every column key exists in the row.
					if (ll1.size() == 1) {
						keyString = ll1.get("name").toString();
						Object value = "";
						rowVal.put(keyString, value);
					} else {
						keyString = ll1.get("name").toString();
						Object value = ll1.get("value");
						rowVal.put(keyString, value);
					}
				}
				// Appended, not replaced, so rows from earlier pages stay in the list.
				rowData.add(rowVal);
			}
			uiHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Same parsing as handleResponse, but into a fresh list returned to the caller, leaving the
	 * rowData field untouched; on zero rows it returns null and shows the empty state unless the
	 * title is "总分机构信息".
	 */
	public List<Map<String, Object>> getRowList(Object result) {
		Map<String, Object> resultMap = (Map<String, Object>) result;
		Map<String, Object> cxjg = (Map<String, Object>) resultMap.get("cxjg");
		Map<String, Object> sum = (Map<String, Object>) cxjg.get("sum");
		int nums = Integer.parseInt(sum.get("rows").toString());
		if (nums <= 0) {
			if(this.getArguments().get("title").toString().equals("总分机构信息")){
				return null;
			}else{
			loadDataNull();
			return null;
			}
		} else {
			Object row = null;
			List<Object> rowList = new ArrayList<Object>();
			if (nums == 1) {
				row = cxjg.get("row");
				rowList.add((Map<String, Object>) row);
			} else {
				row = cxjg.get("row");
				rowList = (List<Object>) row;
			}
			List<Object> ddlist = new ArrayList<Object>();
			List<Map<String, Object>> rowData = new ArrayList<Map<String, Object>>();
			ddlist.addAll(rowList);
			for (Object object : ddlist) {
				Map<String, Object> map = (Map<String, Object>) object;
				@SuppressWarnings("unused")
				String keyString;
				Object objColumn = map.get("column");
				List<Object> list = (List<Object>) objColumn;
				HashMap<String, Object> rowVal = new HashMap<String, Object>();
				for (Object ll : list) {
					Map<String, Object> ll1 = (Map<String, Object>) ll;
					if (ll1.size() == 1) {
						keyString = ll1.get("name").toString();
						Object value = "";
						rowVal.put(keyString, value);
					} else {
						keyString = ll1.get("name").toString();
						Object value = ll1.get("value");
						rowVal.put(keyString, value);
					}
				}
				rowData.add(rowVal);
			}
			return rowData;
		}
	}

	@SuppressWarnings("unchecked")
	public List<String> getRowListByParam(List<Map<String, Object>> rows,String name) {
		// Returns null for an empty name or for null rows; rows lacking the key are skipped, and a
		// null value becomes the string "null".
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		if (rows != null) {
			List<String> param = new ArrayList<String>();
			for (int i = 0; i < rows.size(); i++) {
				Map<String, Object> map = rows.get(i);
				if (map != null && map.containsKey(name)) {
					param.add("" + map.get(name));
				}
			}
			return param;
		} else {
			return null;
		}
	}

	/**
	 * dname, name and sname are parallel arrays indexed together, and dname's length decides how
	 * many dictionary requests are built; each request asks dictionary dname[i] for the values of
	 * column name[i], keyed by the lowercased sname[i].
	 */
	public void translateDM(final String[] dname,final String[] name,final String[] sname,
			final List<Map<String, Object>> rows,
			final String[] dateNames,final String[] moneyNames) {
		List<Object> strName = new ArrayList<Object>();
		for (int i = 0; i < dname.length; i++) {
			List<String> ss = getRowListByParam(rows, name[i]);
			Map<String, Object> p = new HashMap<String, Object>();
			p.put(sname[i].toLowerCase(), ss);
			List<Map<String, Object>> pl = new ArrayList<Map<String, Object>>();
			pl.add(p);
			RequestMapBean m = new RequestMapBean();
			m.setParam(pl);
			m.setDname(dname[i]);
			strName.add(m);
		}
		Map<String, Object> dmMap = new HashMap<String, Object>();
		dmMap.put("value", strName);
		DMUtils.queryDictByMap(this.getActivity(), dmMap,
				new DMUtils.InitData() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object result) {
						Map<String, Object> dms = (Map<String, Object>) result;

						if (dms != null && dms.size() > 0) {
							List<Object> list = (List<Object>) dms.get("value");

							// For each row and each returned dictionary matched back to its dname
							// index, a column value equal to an entry's code is replaced by that
							// entry's trimmed text.
							for (int i = 0; i < rows.size(); i++) {
								for (int j = 0; j < list.size(); j++) {
									Map<String, Object> map = (Map<String, Object>) list
											.get(j);
									String dnameString = (String) map
											.get("dname");
									for (int k = 0; k < dname.length; k++) {
										if (dnameString.equals(dname[k])) {
											List<Object> dataList = (List<Object>) map
													.get("data");
											for (int h = 0; h < dataList
													.size(); h++) {
												Map<String, Object> dataMap = (Map<String, Object>) dataList
														.get(h);
												if (rows.get(i)
														.get(name[k])
														.equals(dataMap
																.get("code")
																+ "")) {
													rows.get(i)
															.put(name[k],
																	dataMap.get(
																			"text")
																			.toString()
																			.trim()
																			+ "");
												}
											}
										}
									}
								}
								
								Map<String, Object> map = rows.get(i);
								// Date and money columns are formatted after the code translation;
								// money values must be a String or null for the cast.
								if (dateNames!=null&&dateNames.length>0) {
									for (int j = 0; j < dateNames.length; j++) {
										map.put(dateNames[j],DateUtils.toDateString(map.get(dateNames[j])));
									}
								}
								if (moneyNames!=null&&moneyNames.length>0) {
									for (int j = 0; j < moneyNames.length; j++) {
										map.put(moneyNames[j],formatAmount((String) map.get(moneyNames[j])));
									}
								}
							}
							// The subclass hook sees the translated rows before they are copied
							// into rowData.
							onRowsLoaded(rows);
							
							if(resetList){
								List<Map<String, Object>> rowsnullsfw = new ArrayList<Map<String, Object>>();
								if (rows!=null&&rows.size()>0) {
									for (int i = 0; i < rows.size(); i++) {
										if(!rows.get(i).get("SLSWSX_DM").toString().isEmpty()){
											rowsnullsfw.add(rows.get(i));
										}
									}
								}
								rowData.clear();
								rowData.addAll(rowsnullsfw);
								resetList=false;
							}else{
							// Unlike handleResponse, this replaces rowData rather than appending
							// to it.
							rowData.clear();
							rowData.addAll(rows);
							}
							uiHandler.sendEmptyMessage(0);
						} else {
							// An empty or null dictionary response ends in the error state, and no
							// rows are shown.
							loadDataError();
						}

					}
				});
	}

	protected void onRowsLoaded(List<Map<String, Object>> rows) {

	}

	

	/**
	 * Called only when the adapter is first created, so a subclass can attach item clicks there.
	 */
	public void setitemclick(List<Map<String, Object>> rows) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Resets the host activity's load state when this screen is left.
        mActivity.loadDataSuccess();
	}

}
