/*
 * Shows a searchable list of map rows in a dialog and reports the user's choice through
 * OnListener. The constructor hides the base dialog's button bar, sets the list body and fills the
 * list with every row. It then wires the exits: tapping a row passes that row, the clear button
 * passes null, and the cancel button just closes. A TextWatcher on the search box rebuilds
 * filteredList on every edit and replaces both the adapter and the click listener, so a click
 * always indexes the list currently shown.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmba;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KeyListDialog extends BaseDialog {
	EditText searchEdit;
	OnListener listener;
	TextView clearButton,titleView12;
	String title5;
	List<Map<String, Object>> dataList;
	List<Map<String, Object>> filteredList;
	ListView listView;

	public KeyListDialog(Context context,Boolean attrFlag,String titleName, String dm1, String mc1, List<Map<String, Object>> list, OnListener listener) {
		super(context,titleName);

		this.listener = listener;
		this.title5 = titleName;
		this.dataList = list;
		// 隐藏底部按钮栏
		final LinearLayout llBt = (LinearLayout) findViewById(R.id.ll_bt);
		// ll_bt is looked up before setBodyLayout runs, so it must already exist in the layout the
		// base dialog sets up.
		llBt.setVisibility(View.GONE);
		setBodyLayout(R.layout.fragment_tcxslb);

		this.titleView12 = (TextView) findViewById(R.id.tv_jgmc);
		this.searchEdit = (EditText) findViewById(R.id.et_ss);

		titleView12.setText(titleName);
		titleView12.requestFocus();

		this.listView = (ListView) findViewById(R.id.lv_zzslb);
		// The first adapter shows the unfiltered dataList, which matches the row positions used by
		// the click listener below.
		this.listView.setAdapter(new adapter(this.dataList,attrFlag, dm1, mc1));

		/*
		 * 监听ListView
		 *
		 */
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// Here index is a position in the unfiltered dataList. This listener only serves
				// clicks made before any typing, because the search watcher installs its own
				// listener.
				KeyListDialog.this.listener.onSelected(KeyListDialog.this.dataList.get(index));
				dismiss();
			}
		});

		TextView closeButton12 = (TextView) findViewById(R.id.tv_qx);
		closeButton12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		clearButton = (TextView) findViewById(R.id.tv_qk);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clear reports null instead of a row, so an OnListener has to accept a null
				// entity.
				KeyListDialog.this.listener.onSelected(null);
				dismiss();
			}
		});

		// The same list that was stored as dataList is passed here. Each search therefore filters
		// the full row set rather than the previous result.
		bindSearch(attrFlag,searchEdit,listView,dm1,mc1,list);

		//关闭软键盘的设置
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * Each text change scans all items and keeps the rows whose mc1 value contains the trimmed
	 * search text. An empty search keeps every row, because every string contains the empty
	 * string. For example, with mc1 values "alpha" and "beta", typing "be" leaves only the second
	 * row, which is then at position 0 and is the row reported on click.
	 */
	private void bindSearch(final Boolean attrFlag,final EditText edit, final ListView listView, final String dm1,final String mc1,
							final List<Map<String, Object>> items) {
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				String ss = edit.getText().toString().trim();
				// 按名称筛选列表
				filteredList = new ArrayList<Map<String, Object>>();
				// A fresh list is assigned to the field on each edit, so the click listener reads
				// the list the new adapter was built from.
				for (Map<String, Object> map : items) {

					String tm = (String) map.get(mc1);
					if (tm.contains(ss)) {
						filteredList.add(map);
					}
				}

				// The click listener must be replaced along with the adapter. Otherwise clicks
				// would still index dataList while the filtered rows are on screen.
				listView.setAdapter(new adapter(filteredList,attrFlag, dm1, mc1));

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
						listener.onSelected(filteredList.get(index));
						dismiss();
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		edit.addTextChangedListener(textWatcher);
	}

	/**
	 * Receives the chosen row map, or null when the clear button is pressed.
	 */
	public interface OnListener {
		public void onSelected(Map<String, Object> entity);
	}

	public interface OnListeners {
	}

	/**
	 * Adapter over a list that it never changes. The dialog builds a new adapter for each search
	 * instead of updating this one.
	 */
	private class adapter extends BaseAdapter {
		private List<Map<String, Object>> items;
		private String dm1;
		private String mc1;
		private Boolean showCode;

		public adapter(List<Map<String, Object>> items,Boolean attrFlag,String dmmc1, String mcmc1) {
			this.items = items;
			this.mc1 = mcmc1;
			this.dm1 = dmmc1;
			this.showCode = attrFlag;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return this.items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Ids are just positions, so they change whenever the filter changes.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			MyViewhodler viewHodler;
			// A recycled view carries its MyViewhodler in its tag. The TextView lookup and the
			// AutoUtils sizing therefore run only when a row view is first inflated.
			if (convertView == null) {
				viewHodler = new MyViewhodler();
				convertView = View.inflate(KeyListDialog.this.context, R.layout.list_item_tcxspb, null);
				viewHodler.textView = (TextView) convertView.findViewById(R.id.tv_view);
				convertView.setTag(viewHodler);
				//由autolayout适配条目布局
				AutoUtils.autoSize(convertView);
			} else {
				viewHodler = (MyViewhodler) convertView.getTag();
			}

			// With showCode true, a row whose dm1 value is A1 and mc1 value is Alpha reads
			// "A1|Alpha"; otherwise it reads "Alpha". String concatenation renders an absent value
			// as "null".
			if(showCode){
				viewHodler.textView.setText(this.items.get(position).get(this.dm1) + "|"
						+ this.items.get(position).get(this.mc1));
			}else{
				viewHodler.textView.setText("" + this.items.get(position).get(this.mc1));
			}

			return convertView;
		}
	}

	private class MyViewhodler {
		TextView textView;
	}
}
