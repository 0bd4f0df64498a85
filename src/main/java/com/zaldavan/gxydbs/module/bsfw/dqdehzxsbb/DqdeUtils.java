/*
 * Helpers for the dqde forms: dictionary lookups sent through DMUtils.queryDictByMap, one service
 * call, list deduplication and number formatting, plus the list adapter and callback interfaces
 * they use. Every dictionary request puts one or more RequestMapBean entries under a single value
 * key, and each entry names its dictionary with setDname. Results arrive asynchronously through
 * the listener passed in. On a null or empty dictionary result an error alert is shown and the
 * listener is not called. filteredList and searchAdapter are static and shared with
 * DqdeSearchQueryListener and DqdeItemClickListener, so one picker at a time can use them.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DqdeUtils {

	/**
	 * Holds the latest filter output from DqdeSearchQueryListener; each text change replaces it
	 * with a new list.
	 */
	public static List<String> filteredList;
	/**
	 * Shared adapter that DqdeItemClickListener reads and DqdeSearchQueryListener refills; it must
	 * be set before either listener is used.
	 */
	public static DqdeUtils.SearchAdapter searchAdapter;


	/**
	 * Parses the text with Double.valueOf and renders it with %.2f, so "12.5" gives "12.50". Null
	 * or non-numeric text makes Double.valueOf throw. String.format uses the default locale, so
	 * the decimal separator follows that locale.
	 */
	public static String formatTwoDecimals(String numStr) {
		double num = Double.valueOf(numStr);
		return String.format("%.2f", num);
	}

	/**
	 * Adds one RequestMapBean for each code list that is non-null and non-empty. Each bean names
	 * its dictionary and carries the codes under the matching *_dm key. After the reply comes
	 * back, the returned entries are mapped back to display texts in the order the codes were
	 * requested. A null or empty list adds no request.
	 */
	public static void translateDmCodes(final Context context,
										List<String> zsxmDmList, List<String> zspmDmList,
										List<String> sbfsDmList, List<String> dzbzdszlDmList,
										final OnTranslateDmListener listener) {
		List<RequestMapBean> reqList = new ArrayList<RequestMapBean>();

		if (zsxmDmList != null && zsxmDmList.size() > 0) {
			Map<String, Object> params1 = new HashMap<String, Object>();
			List<Map<String, Object>> datas1 = new ArrayList<Map<String, Object>>();
			params1.put("zsxm_dm", zsxmDmList);
			datas1.add(params1);
			RequestMapBean requestMapBean = new RequestMapBean();
			requestMapBean.setParam(datas1);
			requestMapBean.setDname("dm_gy_zsxm");
			reqList.add(requestMapBean);
		}

		if (zspmDmList != null && zspmDmList.size() > 0) {
			Map<String, Object> params1 = new HashMap<String, Object>();
			List<Map<String, Object>> datas1 = new ArrayList<Map<String, Object>>();
			params1.put("zspm_dm", zspmDmList);
			datas1.add(params1);
			RequestMapBean requestMapBean = new RequestMapBean();
			requestMapBean.setParam(datas1);
			requestMapBean.setDname("dm_gy_zspm");
			reqList.add(requestMapBean);
		}

		if (sbfsDmList != null && sbfsDmList.size() > 0) {
			Map<String, Object> params1 = new HashMap<String, Object>();
			List<Map<String, Object>> datas1 = new ArrayList<Map<String, Object>>();
			params1.put("sbfs_dm", sbfsDmList);
			datas1.add(params1);
			RequestMapBean requestMapBean = new RequestMapBean();
			requestMapBean.setParam(datas1);
			requestMapBean.setDname("dm_gy_sbfs");
			reqList.add(requestMapBean);
		}

		if (dzbzdszlDmList != null && dzbzdszlDmList.size() > 0) {
			Map<String, Object> params1 = new HashMap<String, Object>();
			List<Map<String, Object>> datas1 = new ArrayList<Map<String, Object>>();
			params1.put("dzbzdszl_dm", dzbzdszlDmList);
			datas1.add(params1);
			RequestMapBean requestMapBean = new RequestMapBean();
			requestMapBean.setParam(datas1);
			requestMapBean.setDname("dm_gy_dzbzdszl");
			reqList.add(requestMapBean);
		}

		Map<String, Object> mapBean = new HashMap<String, Object>();
		mapBean.put("value", reqList);

		// These final copies let the anonymous callback read the lists after this method has
		// returned.
		final List<String> finalZsxmDmList = zsxmDmList;
		final List<String> finalZspmDmList = zspmDmList;
		final List<String> finalSbfsDmList = sbfsDmList;
		final List<String> finalDzbzdszlDmList = dzbzdszlDmList;
		DMUtils.queryDictByMap(context, mapBean, new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				@SuppressWarnings("unchecked")
				Map<String, Object> sbBean = (Map<String, Object>) result;
				// Each returned dictionary is recognised by its dname. A dictionary that does not
				// come back leaves its list null.
				if (sbBean != null && sbBean.size() > 0) {
					Map<String, Object> mapValue = JSONUtils.parseMap(JSONUtils
							.toJson(result));
					List<Map<String, Object>> values = (List<Map<String, Object>>) mapValue
							.get("value");
					List<String> zsxmList = null;
					List<String> zspmList = null;
					List<String> sbfsList = null;
					List<String> dzbzdszlList = null;
					for (int i = 0; i < values.size(); i++) {
						Map<String, Object> dm = values.get(i);
						String dname = dm.get("dname").toString();
						List<Map<String, Object>> dmData = (List<Map<String, Object>>) dm
								.get("data");
						if (dname.equals("dm_gy_zsxm")) {
							zsxmList = new ArrayList<String>();
							// For each requested code in order, the text of every entry with an
							// equal code is appended. The output therefore follows the input
							// order, and a code with no match adds nothing. Example: codes [B, A]
							// against entries A→x and B→y give [y, x]. The three branches below
							// work the same way.
							for(int j=0;j<finalZsxmDmList.size();j++){
								for (int k=0;k<dmData.size();k++) {
									Map<String, Object> dmMap=dmData.get(k);
									if(finalZsxmDmList.get(j).equals(dmMap.get("code"))){
										zsxmList.add(dmMap.get("text").toString());
									}
								}
							}
						} else if (dname.equals("dm_gy_zspm")) {
							zspmList = new ArrayList<String>();
							for(int j=0;j<finalZspmDmList.size();j++){
								for (int k=0;k<dmData.size();k++) {
									Map<String, Object> dmMap=dmData.get(k);
									if(finalZspmDmList.get(j).equals(dmMap.get("code"))){
										zspmList.add(dmMap.get("text").toString());
									}
								}
							}
						} else if (dname.equals("dm_gy_sbfs")) {
							sbfsList = new ArrayList<String>();
							for(int j=0;j<finalSbfsDmList.size();j++){
								for (int k=0;k<dmData.size();k++) {
									Map<String, Object> dmMap=dmData.get(k);
									if(finalSbfsDmList.get(j).equals(dmMap.get("code"))){
										sbfsList.add(dmMap.get("text").toString());
									}
								}
							}
						}else if (dname.equals("dm_gy_dzbzdszl")) {
							dzbzdszlList = new ArrayList<String>();
							for(int j=0;j<finalDzbzdszlDmList.size();j++){
								for (int k=0;k<dmData.size();k++) {
									Map<String, Object> dmMap=dmData.get(k);
									if(finalDzbzdszlDmList.get(j).equals(dmMap.get("code"))){
										dzbzdszlList.add(dmMap.get("text").toString());
									}
								}
							}
						}
					}
					// Called once with all four lists; any of them may be null.
					listener.onTranslated(zsxmList, zspmList, sbfsList, dzbzdszlList);
				} else {
					AnimDialogHelper.alertErrorMessage(context, "网络连接错误");
				}
			}
		});
	}

	/**
	 * 证件类型
	 * @param context
	 * @param listener
     */
	public static void loadIdentityTypes(final Context context, final OnGetDmListener listener) {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		RequestMapBean requestMapBean = new RequestMapBean();
		requestMapBean.setParam(datas);
		requestMapBean.setDname("dm_gy_sfzjlx");
		List<RequestMapBean> bizReq = new ArrayList<RequestMapBean>();
		bizReq.add(requestMapBean);
		Map<String, Object> mapBean = new HashMap<String, Object>();
		mapBean.put("value", bizReq);
		// DqdeLoadDmCallback reads only the first returned dictionary and passes its texts and
		// codes to listener.onDmLoaded, or shows an error alert on an empty result.
		DqdeLoadDmCallback callback = new DqdeLoadDmCallback();
		callback.listener = listener;
		callback.context = context;
		DMUtils.queryDictByMap(context, mapBean, callback);
	}

	/**
	 * 国家或地区
	 * @param context
	 * @param listener
     */
	public static void loadCountryRegions(final Context context,
										  final OnGetDmListener listener) {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		RequestMapBean businessRequestBean = new RequestMapBean();
		businessRequestBean.setParam(datas);
		// Same request shape as loadIdentityTypes, naming dm_gy_gjhdq instead.
		businessRequestBean.setDname("dm_gy_gjhdq");
		List<RequestMapBean> bizReq = new ArrayList<RequestMapBean>();
		bizReq.add(businessRequestBean);
		Map<String, Object> mapBean = new HashMap<String, Object>();
		mapBean.put("value", bizReq);
		DqdeLoadDmCallback callback = new DqdeLoadDmCallback();
		callback.listener = listener;
		callback.context = context;
		DMUtils.queryDictByMap(context, mapBean, callback);
	}

	/**
	 * 行业
	 * @param context
	 * @param listener
     */
	public static void loadIndustries(final Context context, final OnGetDmListener listener) {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		RequestMapBean businessRequestBean = new RequestMapBean();
		businessRequestBean.setParam(datas);
		// Same request shape as loadIdentityTypes, naming dm_gy_hy instead.
		businessRequestBean.setDname("dm_gy_hy");
		List<RequestMapBean> bizReq = new ArrayList<RequestMapBean>();
		bizReq.add(businessRequestBean);
		Map<String, Object> mapBean = new HashMap<String, Object>();
		mapBean.put("value", bizReq);
		DqdeLoadDmCallback callback = new DqdeLoadDmCallback();
		callback.listener = listener;
		callback.context = context;
		DMUtils.queryDictByMap(context, mapBean, callback);
	}

	/**
	 * 发送请求获取界面的初始json数据，
	 * @param context
     */
	public static void fetchServiceJson(final Context context,
										String tranId,
										String sxxtt,
										final OnGetInitNetDataListener listener) {
		Map<String, Object> httpParams = new HashMap<String, Object>();
		httpParams.put("s", sxxtt);
		httpParams.put("tranId", tranId);
		// Calls service D6666 with the tranId and s values; on success the listener gets the whole
		// response as JSON text.
		RemoteServiceInvoker.invokeService("D6666", httpParams,
				new ServiceResponseHandler(context) {
					@Override
					public void handleResult(Object response) {
						Map<String, Object> result = (Map<String, Object>) response;

						// When the response carries an error key, the method returns here and the
						// listener is never called.
						if (result.containsKey("error")) {
							// 后台返回异常时不回调
							return;
						}
						String json = JSONUtils.toJson(response);
						listener.onResult(json);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String errorInfo) {
						// Errors go only to the handler's own behaviour in ServiceResponseHandler;
						// the listener is not told.
						super.handleError(error, errorInfo);
					}
				});
	}

	/**
	 * 去掉重复项
	 *
	 * @param list
	 * @return
	 */
	public static List<String> removeDuplicates(List<String> list) {
		// LinkedHashSet keeps the first copy of each string in its original order. The given list
		// is then cleared and refilled, so it changes in place and is returned as the same object.
		// Example: [a, b, a, c] becomes [a, b, c].
		Set<String> set = new LinkedHashSet<String>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}

	/**
	 * Shows a list of strings. Each row is a new centred, black, 14sp TextView, and when matchItem
	 * is set its first occurrence in the row is coloured green. items is what the rows show;
	 * allItems and matchedItems are the source and output of NameFilter.
	 */
	public static class SearchAdapter extends BaseAdapter {

		private List<String> items;

		private List<String> matchedItems;

		private List<String> allItems;

		private String matchItem;

		final List<String> getItems() {
			return this.items;
		}

		@Override
		public int getCount() {
			// A null list shows no rows instead of failing.
			if (items == null) {
				return 0;
			}
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if (items == null) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setItems(List<String> items) {
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			TextView textView = new TextView(context);
			textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			if (items != null) {
				String matchMe = items.get(position);
				textView.setText(matchMe);
				// Only the first match is coloured. For row "abcab" and matchItem "ab", characters
				// 0 to 2 are coloured and the second "ab" is left black.
				if (matchItem != null && matchMe.indexOf(matchItem) != -1) {
					SpannableStringBuilder style = new SpannableStringBuilder(
							matchMe);
					ForegroundColorSpan blackSpan_one = new ForegroundColorSpan(
							Color.parseColor("#00cc00"));
					int startAt = matchMe.indexOf(matchItem);
					int stopAt = startAt + matchItem.length();
					style.setSpan(blackSpan_one, startAt, stopAt,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					textView.setText(style);
				}
			}
			return textView;
		}

		/**
		 * Reads allItems and writes matchedItems on the adapter held in its adapter field, which
		 * must be set before filtering. A null or empty constraint selects the whole list.
		 */
		class NameFilter extends Filter {

			SearchAdapter adapter;

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Stored on the adapter so that getView colours the same text that was filtered.
				adapter.matchItem = constraint == null ? null : constraint.toString();
				// 实例化一个过滤结果对象
				FilterResults results = new FilterResults();
				// 若约束为空则认为是初始化操作显示所有数据
				if (constraint == null || constraint.length() == 0) {
					adapter.matchedItems = adapter.allItems;
				} else {
					// 进行过滤操作
					adapter.matchedItems.clear();
					// Keeps each string that contains the constraint, case-sensitively, in its
					// original order.
					for (String s : adapter.allItems) {
						if (s.contains(constraint)) {
							adapter.matchedItems.add(s);
						}
					}
				}
				results.values = adapter.matchedItems;
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				adapter.items = (List<String>) results.values;
				// An empty result invalidates the data set; a non-empty one only reports a change.
				if (adapter.items.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetInvalidated();
				}

			}
		}
	}

	/**
	 * 选中某一项后的回调接口
	 *
	 */
	public interface OnGetSelectString {
		/**
		 * selectItem is the shown text, and selectDmText is the entry at the same position in the
		 * values list, as DqdeItemClickListener passes them.
		 */
		void onSelected(String selectItem, String selectDmText);
	}

	/**
	 * 异步获取服务器数据后的回调接口
	 */
	public interface OnGetInitNetDataListener {
		/**
		 * Receives the full service response serialised to JSON, and only when the response has no
		 * error key.
		 */
		void onResult(String json);
	}

	/**
	 * 异步加载 字典表后的回调接口
	 */
	public interface OnGetDmListener {
		/**
		 * dms holds the entry texts and dmValues the codes, aligned by index, as
		 * DqdeLoadDmCallback fills them.
		 */
		void onDmLoaded(List<String> dms, List<String> dmValues);
	}

	public interface OnTranslateZszmDmListener {
		/**
		 * Receives every text of the dm_gy_zszm dictionary from DqdeZszmCallback, or null if that
		 * dictionary was not returned.
		 */
		void onZszmTranslated(List<String> zszm);
	}

	public interface OnTranslateSlswsxDmListener {
	}

	public interface OnTranslateDmListener {
		/**
		 * A list is null when its codes were not requested or its dictionary was not returned.
		 * Otherwise its texts follow the order of the requested codes.
		 */
		void onTranslated(List<String> zsxm, List<String> zspm,
						  List<String> sbfs, List<String> dzbzdszl);
	}
}
