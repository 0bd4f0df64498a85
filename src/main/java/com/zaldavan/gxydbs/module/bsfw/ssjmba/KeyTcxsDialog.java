/*
 * Shows a searchable list of map rows in a dialog and reports the chosen row as two strings, its
 * mc1 value and its dm1 value. The constructor hides the base dialog's button bar, sets the list
 * body, lists every row by its mc1 value and wires the exits: a row tap, clear (two empty strings)
 * and cancel (no callback). Typing in the search box rebuilds filteredList and replaces both the
 * adapter and the click listener, so a click reads from whichever list is currently shown.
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

public class KeyTcxsDialog extends BaseDialog {
	EditText searchEdit;
	OnListener listener;
	TextView clearButton,titleView13;
	String title6;
	List<Map<String, Object>> dataList;
	List<Map<String, Object>> filteredList;
	ListView listView;

	public KeyTcxsDialog(Context context, String titleName, String dm1, String mc1,
						 List<Map<String, Object>> list, OnListener listener) {
		super(context,titleName);

		this.listener = listener;
		this.title6 = titleName;
		this.dataList = list;
		// 隐藏底部按钮栏
		final LinearLayout llBt = (LinearLayout) findViewById(R.id.ll_bt);
		// The button bar is looked up before setBodyLayout, so it has to be part of the base
		// dialog's own layout.
		llBt.setVisibility(View.GONE);
		setBodyLayout(R.layout.fragment_tcxslb);

		this.titleView13 = (TextView) findViewById(R.id.tv_jgmc);
		this.searchEdit = (EditText) findViewById(R.id.et_ss);

		titleView13.setText(titleName);
		titleView13.requestFocus();

		this.listView = (ListView) findViewById(R.id.lv_zzslb);
		this.listView.setAdapter(new adapter(this.dataList, mc1));

		/*
		 * 监听ListView
		 *
		 */
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// The mc1 value is passed first and the dm1 value second, matching onSelected(mc,
				// dm). toString turns non-string values such as numbers into text.
				KeyTcxsDialog.this.listener.onSelected(KeyTcxsDialog.this.dataList.get(index).get(mc1).toString(),
						KeyTcxsDialog.this.dataList.get(index).get(dm1).toString());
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
				// Clear reports two empty strings rather than null, so an empty mc together with
				// an empty dm marks a cleared choice.
				KeyTcxsDialog.this.listener.onSelected("","");
				dismiss();
			}
		});

		// The full list is passed, so every search filters from all rows rather than from the last
		// result.
		bindSearch(searchEdit,listView,dm1,mc1,list);

		//关闭软键盘的设置
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	private void bindSearch(final EditText edit, final ListView listView, final String dm1, final String mc1,
							final List<Map<String, Object>> items) {
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				String ss = edit.getText().toString().trim();
				// 按名称筛选列表
				filteredList = new ArrayList<Map<String, Object>>();
				// A row is kept when its mc1 value contains the trimmed search text, and an empty
				// search keeps every row. For example, typing "ta" among "alpha", "beta" and
				// "delta" keeps "beta" and "delta" at positions 0 and 1.
				for (Map<String, Object> map : items) {

					String tm = (String) map.get(mc1);
					if (tm.contains(ss)) {
						filteredList.add(map);
					}
				}

				// Adapter and click listener are replaced together so that positions from clicks
				// match filteredList.
				listView.setAdapter(new adapter(filteredList, mc1));

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
						// filteredList is read when the click happens, so this uses the latest
						// search result.
						listener.onSelected(filteredList.get(index).get(mc1).toString(),
								filteredList.get(index).get(dm1).toString());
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
	 * Receives the chosen row's mc1 and dm1 values as text, or two empty strings when the list is
	 * cleared.
	 */
	public interface OnListener {
		public void onSelected(String mc, String dm);
	}

	public interface OnListeners {
	}

	/**
	 * Unlike the other list dialog, this adapter never shows dm1; each row shows only its mc1
	 * value.
	 */
	private class adapter extends BaseAdapter {
		private List<Map<String, Object>> items;
		private String mc1;

		public adapter(List<Map<String, Object>> items,String mcmc1) {
			this.items = items;
			this.mc1 = mcmc1;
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
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			MyViewhodler viewHodler;
			// Inflation and AutoUtils sizing happen once per row view. Later calls reuse the
			// holder stored in the view's tag.
			if (convertView == null) {
				viewHodler = new MyViewhodler();
				convertView = View.inflate(KeyTcxsDialog.this.context, R.layout.list_item_tcxspb, null);
				viewHodler.textView = (TextView) convertView.findViewById(R.id.tv_view);
				convertView.setTag(viewHodler);
				//由autolayout适配条目布局
				AutoUtils.autoSize(convertView);
			} else {
				viewHodler = (MyViewhodler) convertView.getTag();
			}

			viewHodler.textView.setText("" + this.items.get(position).get(this.mc1));

			return convertView;
		}
	}

	private class MyViewhodler {
		TextView textView;
	}
}
