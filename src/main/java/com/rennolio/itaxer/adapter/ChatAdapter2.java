/*
 * Renders the assistant's chat. Each row is a vertical stack: an optional time line, the message
 * body from ChatAdapter.contentView, and for disType "4" the list of matched questions plus an
 * optional back link. Voice clicks go to voiceListener; question and back clicks go to
 * linkListener.
 */
package com.rennolio.itaxer.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.bean.ChatItemBean;
import com.rennolio.itaxer.bean.EchatMsgBean;

import java.util.List;

/**
 * The consultation assistant's chat. disType 1-3 as in ChatAdapter; 4 adds the questions found,
 * each "link" (row, question) for linkListener, and "back" when the row offers a way back.
 */
public class ChatAdapter2 extends BaseAdapter {
	private final Context context;
	private final List<ChatItemBean> items;
	private final ListBtnClickListener linkListener;
	private final ListBtnClickListener voiceListener;

	public ChatAdapter2(Context context, List<ChatItemBean> items, ListBtnClickListener linkListener,
			ListBtnClickListener voiceListener) {
		this.context = context;
		this.items = items;
		this.linkListener = linkListener;
		this.voiceListener = voiceListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatItemBean item = items.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setGravity(item.isIncoming() ? Gravity.LEFT : Gravity.RIGHT);
		// A null time adds no time line.
		if (item.getTime() != null) {
			row.addView(text(item.getTime()));
		}
		// disType "4" shows its content as plain text, then adds the extras below.
		row.addView(ChatAdapter.contentView(context, "4".equals(item.getDisType()) ? "1" : item.getDisType(),
				item.getContent(), item.getVoiceTime(), voiceListener, position));
		List<EchatMsgBean.MessageItem> questions = item.getMessageList();
		if ("4".equals(item.getDisType()) && questions != null) {
			for (int i = 0; i < questions.size(); i++) {
				// Each question reports its own index. For row 5 with three questions, clicks send
				// ("link", 5, 0), ("link", 5, 1) and ("link", 5, 2).
				row.addView(link(questions.get(i).getTitle(), "link", position, i));
			}
		}
		if ("4".equals(item.getDisType()) && item.isShowBack()) {
			// The back link carries index 0 and needs both disType "4" and isShowBack.
			row.addView(link("返回", "back", position, 0));
		}
		return row;
	}

	private TextView link(String title, final String action, final int position, final int index) {
		TextView view = text(title);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linkListener.onListBtnClick(v, action, position, index);
			}
		});
		return view;
	}

	private TextView text(String s) {
		TextView view = new TextView(context);
		view.setText(s);
		view.setPadding(20, 10, 20, 10);
		return view;
	}
}
