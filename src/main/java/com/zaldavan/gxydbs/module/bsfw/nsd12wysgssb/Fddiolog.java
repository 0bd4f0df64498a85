/*
 * Searchable single-choice list dialog: the constructor shows the dialog, fills a ListView with
 * the given strings and wires the close, cancel and clear controls. Typing in the search box
 * rebuilds the list from the strings that contain the trimmed keyword, and swaps in a new adapter
 * and click handler. Every path that picks a value reports it through OnListener and dismisses the
 * dialog. The filtered list is kept in a field so the current click handler can read it.
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class Fddiolog extends BaseDialog implements View.OnClickListener {

	OnListener listener;
	List<String> filteredNames;
	ListView listView;
	EditText searchEdit;
	TextView titleView,clearView;
	
	public Fddiolog(Context context, String title,
			final List<String> items, OnListener listener) {
		super(context,title);
		show();
		this.listener = listener;
		// The views looked up below come from this body layout, so it must be set before those
		// findViewById calls.
		setBodyLayout(R.layout.fragment_zzsfpdklbb);
		titleView = (TextView) findViewById(R.id.tv_bt);
		titleView.setText(title);
		listView = (ListView) findViewById(R.id.lv_zzslb);
		searchEdit = (EditText) findViewById(R.id.et_ss);
		listView.setAdapter(new adapter(items));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
				// Indexes the unfiltered list; once a search has run, bindSearch replaces this
				// handler.
				Fddiolog.this.listener.onItemSelected(items.get(position), position);
			}
		});
		((LinearLayout) findViewById(R.id.ll_bt)).setVisibility(View.GONE);
		bindSearch(searchEdit, listView, items);
		((ImageView) findViewById(R.id.close))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		((TextView) findViewById(R.id.tv_qx))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		clearView=(TextView) findViewById(R.id.tv_qk);
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing reports an empty name with position 0 instead of leaving the selection
				// untouched.
				Fddiolog.this.listener.onItemSelected("", 0);
				dismiss();
			}
		});
	}

	/**
	 * 搜索
	 */
	private void bindSearch(final EditText searchEdit, final ListView listView,
			final List<String> names) {
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching is a case-sensitive substring test, and an empty keyword matches every
				// name, so emptying the box restores the full list.
				String keyword = searchEdit.getText().toString().trim();
				filteredNames = new ArrayList<String>();

				for (String name : names) {
					if (name.contains(keyword)) {
						filteredNames.add(name);
					}
				}
				listView.setAdapter(new adapter(filteredNames));

				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position is the index in the filtered list. Example: names apple, grape,
						// plum with keyword ap give apple, grape, and tapping the second row
						// reports grape with position 1, not the original index.
						listener.onItemSelected(filteredNames.get(position).toString(),
								position);
						dismiss();
					}
				});
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		});
	}

	private class adapter extends BaseAdapter {
		private List<String> names;

		public adapter(List<String> names) {
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			MyViewhodler vh = null;
			// A row is inflated only when no recycled view is offered. The holder in its tag saves
			// repeated lookups, and autoSize scales each new row once.
			if (convertView == null) {
				vh = new MyViewhodler();
				view = View.inflate(context,
						R.layout.list_item_tcxspb, null);
				vh.label = (TextView) view.findViewById(R.id.tv_view);
				view.setTag(vh);
				AutoUtils.autoSize(view);
			} else {
				view = convertView;
				vh = (MyViewhodler) view.getTag();
			}
			vh.label.setText(names.get(position));
			return view;
		}

	}

	private class MyViewhodler {
		TextView label;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public interface OnListener {
		public void onItemSelected(String name,int position);
	}
}
