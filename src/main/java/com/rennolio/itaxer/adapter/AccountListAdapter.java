/*
 * Backs a list of accounts one may follow. getView builds a new row on every call without reusing
 * convertView. Each row's follow button reports a click to the listener with the account id as the
 * tag, the row position and index 0.
 */
package com.rennolio.itaxer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.bean.TaxchatAccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts one may follow: each row shows the name and a follow button, which hands the account's
 * id and the row to the listener.
 */
public class AccountListAdapter extends BaseAdapter {
	private final Context context;
	private List<TaxchatAccountBean> accounts;
	private final ListBtnClickListener listener;

	public AccountListAdapter(Context context, List<TaxchatAccountBean> accounts, ListBtnClickListener listener) {
		this.context = context;
		// A null list becomes an empty one, so getCount starts at 0.
		this.accounts = accounts == null ? new ArrayList<TaxchatAccountBean>() : accounts;
		this.listener = listener;
	}

	public void updateList(List<TaxchatAccountBean> accounts) {
		this.accounts = accounts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		TextView name = new TextView(context);
		name.setText(accounts.get(position).getName());
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button follow = new Button(context);
		follow.setText("关注");
		// A button that cannot take focus lets the list row itself still receive item clicks.
		follow.setFocusable(false);
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is read when the click happens, so after updateList the position
				// points into the new list.
				listener.onListBtnClick(v, accounts.get(position).getId(), position, 0);
			}
		});
		row.addView(follow);
		return row;
	}
}
