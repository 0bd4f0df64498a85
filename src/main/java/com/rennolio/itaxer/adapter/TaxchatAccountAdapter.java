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

import java.util.List;

/**
 * Followed accounts: a tap on the name is "click", the unfollow button at the row's right end
 * (shown by a swipe) is "delete".
 */
public class TaxchatAccountAdapter extends BaseAdapter {
	private final Context context;
	private List<TaxchatAccountBean> accounts;
	private final ListBtnClickListener listener;

	public TaxchatAccountAdapter(Context context, List<TaxchatAccountBean> accounts, ListBtnClickListener listener) {
		this.context = context;
		this.accounts = accounts;
		this.listener = listener;
	}

	public void setData(List<TaxchatAccountBean> accounts) {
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
		name.setPadding(20, 30, 20, 30);
		name.setTag("click");
		Button delete = new Button(context);
		delete.setText("取消关注");
		delete.setTag("delete");
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onListBtnClick(v, (String) v.getTag(), position, 0);
			}
		};
		name.setOnClickListener(click);
		delete.setOnClickListener(click);
		// The name fills the list's width, so the button stays out of sight until the row is swiped.
		row.addView(name, new LinearLayout.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(delete);
		return row;
	}
}
