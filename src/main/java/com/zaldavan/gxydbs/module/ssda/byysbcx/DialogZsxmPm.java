/*
 * Shows a searchable list of ZsxmBean entries in a dialog and reports the picked entry's code and
 * text, plus a list of zspmBean items, to an OnZsxmListener. Typing in the search field rebuilds
 * the list from matching entries and installs a click handler whose positions index that filtered
 * list. In multi-select mode a click reports at once, then calls loadZspmList. That method queries
 * a remote service for the zspm items of the chosen code, appends them to the shared zspmList and
 * reports again.
 */
package com.zaldavan.gxydbs.module.ssda.byysbcx;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.ZsxmBean;
import com.zaldavan.gxydbs.base.model.zspmBean;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.RequestMap;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogZsxmPm extends BaseDialog {

	/**
	 * Used to inflate row views in both adapters and to build the ServiceResponseHandler.
	 */
	private Context context3;
	private List<ZsxmBean> zsxmList;
	private OnZsxmListener listener;
	/**
	 * Passed to the listener on the immediate callbacks; nothing in this class adds to it, so
	 * those callbacks carry an empty list.
	 */
	private List<zspmBean> selectedZspmList = new ArrayList<zspmBean>();
	/**
	 * Filled by loadZspmList from the remote reply and handed to the listener in single-select
	 * mode; the same instance is shared by every callback.
	 */
	private List<zspmBean> zspmList = new ArrayList<zspmBean>();
	private ZsxmAdapter adapter;

	public interface OnZsxmListener {
		public void onZsxmSelected(String zsxmDm, String zsxmNr,
				List<zspmBean> zspmList);
	}

	/**
	 * multiSelect is unboxed on every click, so it must not be null.
	 */
	public DialogZsxmPm(Context context,final Boolean multiSelect,
			final List<ZsxmBean> zsxmList,
			final OnZsxmListener listener) {
		super(context);
		this.context3 = context;
		this.zsxmList = zsxmList;
		this.listener = listener;

		setBodyLayout(R.layout.popupwindow_ysbcx_twos);
		final ListView listView = (ListView) findViewById(R.id.lv_ysbcx1_views);
		EditText editText = (EditText) findViewById(R.id.et_ssjmspcx_views);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Built fresh on each keystroke; contains is a case-sensitive substring test, so
				// empty search text keeps every entry.
				final List<ZsxmBean> list = new ArrayList<ZsxmBean>();

				for (int i = 0; i < zsxmList.size(); i++) {
					if (zsxmList.get(i).getZsxmNr().contains(s)) {
						list.add(zsxmList.get(i));
					}
				}

				// Replaces both the adapter and the constructor's click handler, because positions
				// now refer to list rather than zsxmList; this handler has no special case for
				// position 0.
				listView.setAdapter(new MyAdapter(list));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						/* 选中的税种列表 */
						if (multiSelect) {
							// The listener is called now with the empty selectedZspmList, and
							// again from loadZspmList if the reply arrives.
							listener.onZsxmSelected(list.get(position)
									.getZsxmDm(), list.get(position)
									.getZsxmNr(), selectedZspmList);
							loadZspmList(list.get(position).getZsxmDm(), list
									.get(position).getZsxmNr(), listener);
						} else {
							listener.onZsxmSelected(list.get(position)
									.getZsxmDm(), list.get(position)
									.getZsxmNr(), selectedZspmList);
						}

					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		if (adapter == null) {
			adapter = new ZsxmAdapter(zsxmList);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				/* 选中的税种列表 */
				if (multiSelect) {
					// Row 0 only reports, with no remote lookup; any later row also loads its zspm
					// items.
					if(position > 0){
						listener.onZsxmSelected(zsxmList.get(position).getZsxmDm(),
								zsxmList.get(position).getZsxmNr(), selectedZspmList);
						loadZspmList(zsxmList.get(position).getZsxmDm(), zsxmList
								.get(position).getZsxmNr(), listener);
					}else{
						listener.onZsxmSelected(zsxmList.get(position).getZsxmDm(),
								zsxmList.get(position).getZsxmNr(), selectedZspmList);
					}
				} else {
					// Single-select passes zspmList, which holds whatever earlier lookups
					// appended.
					listener.onZsxmSelected(zsxmList.get(position).getZsxmDm(),
							zsxmList.get(position).getZsxmNr(), zspmList);
				}

			}
		});
	}

	/**
	 * Wraps the code as value, a one-item list holding a RequestMap with dname dm_gy_zspm and a
	 * param list containing one map from zsxm_dm to a one-element list; this is sent to service
	 * D1055.
	 */
	private void loadZspmList(final String zsxm_dm, final String zsxm_nr,
			final OnZsxmListener listener) {
		List<Map<String, Object>> dmList = new ArrayList<Map<String, Object>>();
		List<String> zsxmList2 = new ArrayList<String>();
		zsxmList2.add(zsxm_dm);
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("zsxm_dm", zsxmList2);
		dmList.add(m);
		RequestMap requestMap = new RequestMap();
		requestMap.setParam(dmList);
		requestMap.setDname("dm_gy_zspm");
		List<RequestMap> list = new ArrayList<RequestMap>();
		list.add(requestMap);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("value", list);
		RemoteServiceInvoker.invokeService("D1055", map,
				new ServiceResponseHandler(context3) {
					@Override
					public void handleResult(Object result) {
						// Round-trips the reply through JSON to get plain maps and lists; the
						// reply must hold a non-empty value list whose first entry has a data
						// list, or the casts or get(0) throw.
						Map<String, Object> resultMap = JSONUtils
								.parseMap(JSONUtils.toJson((Map) result));
						List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap
								.get("value");
						List<Map<String, Object>> l = (List<Map<String, Object>>) list
								.get(0).get("data");
						// Each data row's code and text become one zspmBean appended to zspmList;
						// the listener then gets that list together with the code and text this
						// method was given.
						for (int i = 0; i < l.size(); i++) {
							zspmBean zspm = new zspmBean();
							zspm.setZspmDm((String) l.get(i).get("code"));
							zspm.setZspmNr((String) l.get(i).get("text")); 
							zspmList.add(zspm);
						}
						listener.onZsxmSelected(zsxm_dm, zsxm_nr, zspmList);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String errMsg) {

					}
				});
	}

	/**
	 * Adapter for the filtered list; each row is one TextView showing getZsxmNr, and recycled
	 * views are reused through the holder kept in the view's tag.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<ZsxmBean> items;

		public MyAdapter(List<ZsxmBean> items) {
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
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			MyViewhodler myViewhodler = null;
			View contentView = null;

			if (view == null) {
				myViewhodler = new MyViewhodler();
				/* 加载listitem布局文件 */
				view = View.inflate(context3, R.layout.list_item_popwindow,
						null);
				myViewhodler.label = (TextView) view
						.findViewById(R.id.tv_view);
				view.setTag(myViewhodler);
			} else {
				myViewhodler = (MyViewhodler) view.getTag();
			}
			contentView = view;
			myViewhodler.label.setText(items.get(i).getZsxmNr());
			return contentView;

		}

		private class MyViewhodler {
			TextView label;
		}
	}

	/**
	 * Adapter for the full list, with the same holder pattern as MyAdapter but a different row
	 * layout; its own zsxmList field shadows the dialog's.
	 */
	private class ZsxmAdapter extends BaseAdapter {

		List<ZsxmBean> zsxmList;

		public ZsxmAdapter(List<ZsxmBean> zsxmList) {
			this.zsxmList = zsxmList;
		}

		@Override
		public int getCount() {
			// Both branches return the list size, so an empty list gives 0.
			if (zsxmList.size() == 0)
				return 0;
			else
				return zsxmList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return zsxmList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			MyViewhodler myViewhodler = null;
			View contentView = null;

			if (view == null) {
				myViewhodler = new MyViewhodler();
				/* 加载listitem布局文件 */
				view = View.inflate(context3,
						R.layout.list_item_gj_bnss_tck, null);
				myViewhodler.label = (TextView) view
						.findViewById(R.id.tv_itemkeyword_view);
				view.setTag(myViewhodler);
			} else {
				myViewhodler = (MyViewhodler) view.getTag();
			}
			contentView = view;
			myViewhodler.label.setText(zsxmList.get(i).getZsxmNr());
			return contentView;

		}

		private class MyViewhodler {
			TextView label;
		}

	}

}
