/*
 * Shows either an account's articles or its recommended topics, chosen at construction by whether
 * the article list is null. getCount, getItem and getView all branch on that same null test, so
 * recommends must be non-null whenever articles is null. Article rows are plain text with no click
 * handling. Topic rows report a tap to the listener as "title" with the row's position, and each
 * linked article as "link" with the position and its index in the topic.
 */
package com.rennolio.itaxer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.bean.TaxchatArticleBean;
import com.rennolio.itaxer.bean.TaxchatRecommendBean;

import java.util.List;

/**
 * An account's articles, or, when articles is null, its recommended topics: a topic's title is
 * "title" and each of its articles is "link" (topic, article) for the listener.
 */
public class TaxchatArticleAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * When non-null, this list alone drives the adapter and recommends is not read.
	 */
	private final List<TaxchatArticleBean> articles;
	private final List<TaxchatRecommendBean> recommends;
	private final ListBtnClickListener listener;
	private final String domain;

	public TaxchatArticleAdapter(Context context, List<TaxchatArticleBean> articles,
			List<TaxchatRecommendBean> recommends, ListBtnClickListener listener, String domain) {
		this.context = context;
		this.articles = articles;
		this.recommends = recommends;
		this.listener = listener;
		this.domain = domain;
	}

	@Override
	public int getCount() {
		return articles != null ? articles.size() : recommends.size();
	}

	@Override
	public Object getItem(int position) {
		return articles != null ? articles.get(position) : recommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(20, 20, 20, 20);
		if (articles != null) {
			TaxchatArticleBean article = articles.get(position);
			row.addView(text(article.getTitle()));
			row.addView(text(article.getContent()));
			// The third line joins the time and the praise count, so a time T with 12 praises
			// shows "T  赞 12".
			row.addView(text(article.getArticleTime() + "  赞 " + article.getPraiseCount()));
			return row;
		}
		TaxchatRecommendBean recommend = recommends.get(position);
		// The whole topic row opens its brief.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onListBtnClick(v, "title", position, 0);
			}
		});
		row.addView(text(recommend.getTitle()));
		row.addView(text(recommend.getContent()));
		for (int i = 0; i < recommend.getList().size(); i++) {
			// The loop index is copied to a final so the listener can capture it; it is passed as
			// the fourth argument to tell which article of the topic was tapped.
			final int index = i;
			TextView link = text(recommend.getList().get(i).getTitle());
			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onListBtnClick(v, "link", position, index);
				}
			});
			row.addView(link);
		}
		return row;
	}

	private TextView text(String s) {
		TextView view = new TextView(context);
		view.setText(s);
		return view;
	}
}
