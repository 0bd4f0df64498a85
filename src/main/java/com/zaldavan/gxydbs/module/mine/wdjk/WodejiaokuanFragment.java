/*
 * Shows the logged-in taxpayer's payment records in a pull-to-refresh list, 50 rows per page.
 * Creating the view fetches the server time, which fixes the query window, and then posts to
 * queryHandler to request the current page from the remote query service. Each response's code
 * columns are gathered into four code lists and sent to WdjkUtils for translation. The columns are
 * then rewritten as "text,code", appended to dataList, sorted and shown through MyWdjkAdapter. The
 * fields pageIndex, loadingMore and noDataShown are shared by the refresh, load-more and response
 * callbacks and decide which page is asked for next.
 */
package com.zaldavan.gxydbs.module.mine.wdjk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的缴款
 * 1. 界面
 * 2. 请求我的缴款信息
 */
public class WodejiaokuanFragment extends BaseFragment {

	@ViewInject(R.id.lv_wdjk)
	private ListView listView;
	@ViewInject(R.id.swipeRe_layout)
	private MaterialRefreshLayout refreshLayout;

	private Calendar calendar;
	/**
	 * Rows from every page loaded so far; the adapter holds this same list instance, so clearing
	 * or appending here changes what is displayed once notifyDataSetChanged is called.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Rows of the most recent page that had rows; showResults reads it inside its translation
	 * callback, after the response handler has returned.
	 */
	private List<Map<String, Object>> resultList = null;
	private String startDate = "";
	private String serverTime;
	/**
	 * Together with the three lists below, this collects the code values of the current page only,
	 * since they are cleared at the start of each response, and they are what WdjkUtils is asked
	 * to translate.
	 */
	private List<String> projectCodes = new ArrayList<String>();
	private List<String> itemCodes = new ArrayList<String>();
	private List<String> voucherTypeCodes = new ArrayList<String>();
	private List<String> taxAuthorityCodes = new ArrayList<String>();
	private Nsrdjxx taxpayerInfo;
	private MyWdjkAdapter adapter = null;
	/**
	 * One-based page to request next; it is advanced only after a page has been translated and
	 * appended, and reset to 1 by pull-to-refresh.
	 */
	private int pageIndex = 1;
	/**
	 * Load-more issues a query only while this is false; it starts true, so load-more does nothing
	 * until the first response or error clears it.
	 */
	private Boolean loadingMore = true;// 判断是否自添加的加载更多
	private Boolean noDataShown = false;// 第一页没有数据时为 true

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() returns null if the fragment was created without a Bundle, so callers
		// must always supply one with a "title" entry.
		String title = getArguments().getString("title");
		setTitle(title);
		View view = inflater.inflate(R.layout.fragment_menuone_sscx_wdjk,
				container, false);
		// Must run before setupListeners, which uses the injected refreshLayout.
		ViewUtils.inject(this, view);
		calendar = Calendar.getInstance();
		// Read once here; queryPage takes the registration number from it on every request.
		taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

		// Starts the initial load; the first page is requested only after the server time arrives.
		fetchServerTime();
		setupListeners();

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only after the first page came back empty: hiding the fragment switches to the success
		// state and showing it again restores the empty view.
		if (noDataShown) {
			if (hidden) {
				loadDataSuccess();
			} else {
				loadDataNull();
			}
		}
	}

	// Handler queryHandler 执行的操作
	Handler queryHandler = new Handler() {
		// The no-argument Handler is bound to the looper of the thread that built the fragment, so
		// queryPage runs there whichever thread delivered the server time; the message code 1 is
		// never inspected.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			queryPage(startDate, serverTime, pageIndex);
		}
	};

	/**
	 * 获取服务器时间
	 */
	private void fetchServerTime() {
		// The progress dialog stays up until a response path calls AnimDialogHelper.dismiss.
		AnimDialogHelper.alertProgressMessage(mActivity);

		DateUtils.getServerDate(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String serverTimeStr) {
				// The query window runs from this derived start date to the server time itself,
				// which is passed to queryPage as the end date.
				startDate = DateUtils.addDate(serverTimeStr, 1, -1);
				serverTime = serverTimeStr;
				queryHandler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(String message) {
				// No query follows a failure; the retry listener set in setupListeners calls
				// fetchServerTime again.
				loadDataError();
			}
		});
	}

	/**
	 * 查询第pageIndex页的缴款信息，默认界面打开时查询第1页
	 */
	private void queryPage(String startDate, String endDate, int pageIndex) {
		String sqlxh = "00010071231";
		// The page number goes out as dqy and the page size of 50 as myhs.
		String dqy = Integer.toString(pageIndex);
		String myhs = "50";
		String djxh = taxpayerInfo.getDjxh();

		// Without a registration number no request is sent at all.
		if (!TextUtils.isEmpty(djxh)) {
			Map<String, Object> paramDatas = new HashMap<String, Object>();
			// The request body is an XML fragment carrying the query id, page size and page
			// number, plus three conditions: DJXH is the taxpayer, JKRQQ the start date and JKRQZ
			// the end date.
			String s = "  <sqlxh>"
					+ sqlxh
					+ "</sqlxh>\n"
					+ "            <myhs>"
					+ myhs
					+ "</myhs>\n"
					+ "            <dqy>"
					+ dqy
					+ "</dqy>\n"
					+ "            <cxtj>\n"
					+ "                <param>\n"
					+ "                    <name>DJXH</name>\n"
					+ "                    <value>"
					+ djxh
					+ "</value>\n"
					+ "                </param>\n"
					+ "                <param>\n"
					+ "                    <name>JKRQQ</name>\n"
					+ "                    <value>"
					+ startDate
					+ "</value>\n"
					+ "                </param>\n"
					+ "                <param>\n"
					+ "                    <name>JKRQZ</name>\n"
					+ "                    <value>"
					+ endDate
					+ "</value>\n"
					+ "                </param>\n" + "            </cxtj>";
			paramDatas.put("s", s);
			paramDatas.put("tranId", "CX.DZCX.executeQueryKhd");
			RemoteServiceInvoker.invokeService("D6666", paramDatas,
					new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object obj) {
							loadDataSuccess();
							// Clearing the flag lets the next load-more gesture send a query.
							loadingMore =false;
							projectCodes.clear();
							voucherTypeCodes.clear();
							itemCodes.clear();
							taxAuthorityCodes.clear();
							// Serializing to JSON and parsing back turns the response object into
							// plain nested maps and lists for the casts below.
							Map<String, Object> responseData = JSONUtils
									.parseMap(JSONUtils.toJson((Map<String, Object>) obj));
							Map<String, Object> cxjgMap = (Map<String, Object>) responseData
									.get("cxjg");
							Map<String, Object> sumMap = (Map<String, Object>) cxjgMap
									.get("sum");
							String rows = sumMap.get("rows").toString();
							// A result without a "row" key is an empty page. pageIndex is not
							// advanced here, so a later load-more asks for the same page again.
							if (!cxjgMap.containsKey("row")) {
								AnimDialogHelper.dismiss();
								refreshLayout.finishRefresh();
								refreshLayout.finishRefreshLoadMore();
								// This reads the field explicitly, while the zero-rows check below
								// reads the queryPage parameter captured when the request was
								// made.
								if (WodejiaokuanFragment.this.pageIndex != 1) {
									toast("没有更多数据了");
								} else {
									noDataShown = true;
									loadDataNull();
								}

								return;
							}
							// A column whose map holds only "name" has no value and is skipped;
							// one such as {name: ZSXM_DM, value: A1} adds A1 to the matching code
							// list.
							if (Integer.valueOf(rows) >= 1) {
								resultList = JSONUtils.getListValue(
										(Map<String, Object>) responseData
												.get("cxjg"), "row");
								for (int i = 0; i < resultList.size(); i++) {
									List<Map<String, Object>> row_columns = (List<Map<String, Object>>) resultList
											.get(i).get("column");
									for (int j = 0; j < row_columns.size(); j++) {
										Set<String> keys = row_columns.get(j)
												.keySet();
										if (row_columns.get(j).get("name")
												.toString().equals("PZZL_DM")) {
											if (keys.size() > 1) {
												voucherTypeCodes.add(
														row_columns.get(j)
																.get("value")
																.toString());
											}
										} else if (row_columns.get(j)
												.get("name").toString()
												.equals("ZSXM_DM")) {
											if (keys.size() > 1) {
												projectCodes.add(row_columns
														.get(j).get("value")
														.toString());
											}
										} else if (row_columns.get(j)
												.get("name").toString()
												.equals("ZSPM_DM")) {
											if (keys.size() > 1) {
												itemCodes.add(row_columns
														.get(j).get("value")
														.toString());
											}
										} else if (row_columns.get(j)
												.get("name").toString()
												.equals("ZSSWJG_DM")) {
											if (keys.size() > 1) {
												taxAuthorityCodes
														.add(row_columns
																		.get(j)
																		.get("value")
																		.toString());
											}
										}
									}
								}
							} else if (Integer.valueOf(rows) == 0
									&& pageIndex == 1) {
								// A "row" key with a zero count on the first page also shows the
								// empty view.
								AnimDialogHelper.dismiss();
								loadDataNull();
							}
							// resultList is null only until some page has had rows.
							if (resultList != null) {
								showResults();
							}
						}

						@Override
						public void handleError(RemoteServiceInvokeError error,
								String errorMsg) {
							super.handleError(error, errorMsg);
							// The flag is cleared on error too, so load-more can try the same page
							// again.
							loadingMore = false;
							loadDataError();
							refreshLayout.finishRefresh();
							refreshLayout.finishRefreshLoadMore();
						}
					});
		}
	}

	/**
	 * Transform the dm codes to text
	 */
	private void showResults() {
		// The callback rewrites each coded column of resultList in place, then merges the page
		// into dataList.
		WdjkUtils.requestDmData(mActivity, null, projectCodes, itemCodes,
				voucherTypeCodes, taxAuthorityCodes,
				new WdjkUtils.OnTranslateDmListener() {

					@Override
					public void onTranslated(String dmJson) {
						refreshLayout.finishRefresh();
						refreshLayout.finishRefreshLoadMore();
						// Each coded column with a value is replaced by a new map whose value is
						// "text,code". For example, code A1 with dictionary text T becomes "T,A1".
						// Using set keeps the column's position in the row.
						for (int i = 0; i < resultList.size(); i++) {
							List<Map<String, Object>> row_columns = (List<Map<String, Object>>) resultList
									.get(i).get("column");

							for (int j = 0; j < row_columns.size(); j++) {
								Set<String> keys = row_columns.get(j).keySet();

								if (row_columns.get(j).get("name").toString()
										.equals("ZSXM_DM")) {
									if (keys.size() > 1) {
										// The dictionary JSON is parsed again for every coded
										// column it is looked up for.
										List<Map<String, Object>> valueList = findDictList(
												dmJson, "dm_gy_zsxm");
										for (int k = 0; k < valueList.size(); k++) {
											if (row_columns.get(j).get("value")
													.toString()
													.equals(valueList.get(k)
															.get("code"))) {
												Map<String, Object> subMap = new HashMap<String, Object>();
												subMap.put(
														"name",
														"ZSXM_DM");
												subMap.put(
														"value",
														valueList.get(k).get(
																"text")
																+ ","
																+ row_columns
																		.get(j)
																		.get("value"));
												row_columns.set(j, subMap);
											}
										}
									}
								} else if (row_columns.get(j).get("name")
										.toString().equals("ZSPM_DM")) {
									if (keys.size() > 1) {
										List<Map<String, Object>> valueList = findDictList(
												dmJson, "dm_gy_zspm");
										for (int k = 0; k < valueList.size(); k++) {
											if (row_columns.get(j).get("value")
													.toString()
													.equals(valueList.get(k)
															.get("code"))) {
												Map<String, Object> subMap = new HashMap<String, Object>();
												subMap.put(
														"name",
														"ZSPM_DM");
												subMap.put(
														"value",
														valueList.get(k).get(
																"text")
																+ ","
																+ row_columns
																		.get(j)
																		.get("value"));
												row_columns.set(j, subMap);
											}
										}
									}
								} else if (row_columns.get(j).get("name")
										.toString().equals("ZSSWJG_DM")) {
									if (keys.size() > 1) {
										List<Map<String, Object>> valueList = findDictList(
												dmJson, "dm_gy_swjg");
										for (int k = 0; k < valueList.size(); k++) {
											if (row_columns.get(j).get("value")
													.toString()
													.equals(valueList.get(k)
															.get("code"))) {
												Map<String, Object> subMap = new HashMap<String, Object>();
												subMap.put(
														"name",
														"ZSSWJG_DM");
												subMap.put(
														"value",
														valueList.get(k).get(
																"text")
																+ ","
																+ row_columns
																		.get(j)
																		.get("value"));
												row_columns.set(j, subMap);
											}
										}
									}
								} else if (row_columns.get(j).get("name")
										.toString().equals("PZZL_DM")) {
									if (keys.size() > 1) {
										List<Map<String, Object>> valueList = findDictList(
												dmJson, "dm_pz_pzzl");
										for (int k = 0; k < valueList.size(); k++) {
											if (row_columns.get(j).get("value")
													.toString()
													.equals(valueList.get(k)
															.get("code"))) {
												Map<String, Object> subMap = new HashMap<String, Object>();
												subMap.put(
														"name",
														"PZZL_DM");
												subMap.put(
														"value",
														valueList.get(k).get(
																"text")
																+ ","
																+ row_columns
																		.get(j)
																		.get("value"));
												row_columns.set(j, subMap);
											}
										}
									}
								}
							}

						}
						// On the first page the accumulated rows are dropped, so a refresh
						// replaces the list instead of appending to it.
						if (pageIndex == 1) {
							dataList.clear();
						}
						// The only place pageIndex advances, so a page counts as loaded only after
						// its codes are translated.
						pageIndex++;

						AnimDialogHelper.dismiss();
						dataList.addAll(resultList);
						// The whole accumulated list is re-sorted with MyPayedComparator after
						// each page, not just the new rows.
						Collections.sort(dataList, new MyPayedComparator());
						// The adapter is created once around dataList; later pages only need a
						// change notification.
						if (adapter == null) {
							adapter = new MyWdjkAdapter(mActivity, dataList);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 监听器：下拉刷新、加载更多、重试
	 */
	private void setupListeners() {
		// Enables the pull-up gesture that reaches onRefreshLoadMore.
		refreshLayout.setLoadMore(true);
		refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				// A load-more that arrives while a request is pending sends nothing; either way
				// the flag is set so that repeated gestures send at most one query.
				if (!loadingMore) {
					queryPage(startDate, serverTime, pageIndex);
				}
				loadingMore = true;
			}

			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Pull-to-refresh always queries, restarting from page 1 with the same date
				// window.
				loadingMore = false;
				pageIndex = 1;
				queryPage(startDate, serverTime, pageIndex);
			}
		});

		// Retry restarts the whole sequence, so the date window is recomputed from a fresh server
		// time.
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {

			@Override
			public void onRetry() {
				fetchServerTime();
			}
		});
	}

	// 我的缴款适配器
	class MyWdjkAdapter extends BaseAdapter {
		/**
		 * Rows are shown from the list passed in, which is the fragment's dataList.
		 */
		Context context;
		List<Map<String, Object>> items;

		public MyWdjkAdapter(Context context, List<Map<String, Object>> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		class ViewHolder {
			TextView jkrqView;
			TextView spzlView;
			TextView sphmView;
			TextView sjjeView;
			LinearLayout detailLayout;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			// Rows are recycled: a new view and holder are made only when there is no convertView;
			// otherwise the holder is recovered from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.fragment_wdjkxx, null);
				holder.jkrqView = (TextView) view
						.findViewById(R.id.tv_wdjk_jkrq);
				holder.spzlView = (TextView) view
						.findViewById(R.id.tv_wdjk_spzl);
				holder.sphmView = (TextView) view
						.findViewById(R.id.tv_wdjk_sphm);
				holder.sjjeView = (TextView) view
						.findViewById(R.id.tv_wdjk_sjje);// 实缴金额

				holder.detailLayout = (LinearLayout) view
						.findViewById(R.id.tv_ckxq);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The listener is replaced on every bind, so a recycled view opens the row at its
			// current position.
			holder.detailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Map<String, Object> jkxxMap = dataList.get(position);
					Bundle bundle = new Bundle();
					// The whole row map is handed to WdjkDetails under the key "jkxxmap".
					bundle.putSerializable("jkxxmap",
							(Serializable) jkxxMap);
					nextFragment(new WdjkDetails(), bundle);
				}
			});
			// 获取列表中每一项的所有数据
			List<Map<String, Object>> colList = (List<Map<String, Object>>) items.get(position).get(
					"column");

			// Columns are matched by name; a matched column without a value clears its TextView.
			for (int j = 0; j < colList.size(); j++) {
				Set<String> keys = colList.get(j).keySet();
				if (colList.get(j).get("name").toString().equals("PZZL_DM")) {
					if (keys.size() > 1) {
						// After translation the value is "text,code", so this shows the dictionary
						// text. For example, "T,A1" shows as "T".
						holder.spzlView.setText(extractCode((colList.get(j)
								.get("value")).toString()));// 只取逗号前的部分
					} else {
						holder.spzlView.setText("");
					}
				} else if (colList.get(j).get("name").toString()
						.equals("DZSPHM")) {
					if (keys.size() > 1) {
						holder.sphmView.setText(colList.get(j).get("value")
								.toString());
					} else {
						holder.sphmView.setText("");
					}
				} else if (colList.get(j).get("name").toString().equals("JKRQ")) {
					if (keys.size() > 1) {
						holder.jkrqView
								.setText(DateUtils.toDateString(colList.get(j).get("value")));
					} else {
						holder.jkrqView.setText("");
					}
				} else if (colList.get(j).get("name").toString().equals("SJJE")) {
					if (keys.size() > 1) {
						holder.sjjeView.setText(NumberUtils.formatTwoDecimals(colList.get(j)
								.get("value")));
					} else {
						holder.sjjeView.setText("");
					}
				} 
			}
			return view;
		}
	}

	/**
	 * 在代码表中查找select语句查询出的标签
	 * @param str 代码表字符串
	 * @param findName 要查找的代码的字段，例如“dm_gy_zsxm”
	 * @return 代码标签list
	 */
	private List<Map<String, Object>> findDictList(String str, String findName) {
		// Expects a "value" list of entries that each carry a "dname" and a "data" list. It
		// returns the data of the last entry whose dname matches, or null if none matches.
		Map<String, Object> jsonMap = JSONUtils.parseMap(str);
		List<Map<String, Object>> valueList = (List<Map<String, Object>>) jsonMap
				.get("value");
		List<Map<String, Object>> dictList = null;
		for (int k = 0; k < valueList.size(); k++) {
			if (valueList.get(k).get("dname").toString().equals(findName)) {
				dictList = (List<Map<String, Object>>) valueList.get(k).get(
						"data");
			}
		}
		return dictList;
	}

	/**
	 * @param dmText 以逗号分隔的字符串
	 * @return 第一个逗号前的部分
	 */
	private String extractCode(String dmText) {
		// With no comma the whole string comes back unchanged; with several, only the part before
		// the first comma is returned.
		String[] splitStr = dmText.split(",");
		return splitStr[0];
	}

}
