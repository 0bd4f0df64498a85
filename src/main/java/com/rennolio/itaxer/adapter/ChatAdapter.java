/*
 * Renders chat messages as rows built anew on each getView call. Messages from the bureau sit on
 * the left and the user's on the right. The static contentView picks the widget from the type
 * string and is shared with ChatAdapter2. Voice buttons report to the listener with the tag "play"
 * and the row position.
 */
package com.rennolio.itaxer.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.bean.ChatItem;

import java.util.List;

/**
 * A conversation with a bureau: the bureau's rows on the left, the user's on the right; a voice
 * row's button is "play" for the listener.
 */
public class ChatAdapter extends BaseAdapter {
	private final Context context;
	private final List<ChatItem> items;
	private final ListBtnClickListener listener;

	public ChatAdapter(Context context, List<ChatItem> items, ListBtnClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatItem item = items.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(item.isFromTax() ? Gravity.LEFT : Gravity.RIGHT);
		row.addView(contentView(context, item.getType(), item.getContent(), item.getVoiceTime(), listener, position));
		return row;
	}

	/** The view of one message: text (type 1), picture (2) or a voice button (3). */
	static View contentView(Context context, String type, String content, String voiceTime,
			final ListBtnClickListener listener, final int position) {
		// Types are compared as strings. Any value other than "2" or "3", including null, is shown
		// as text.
		if ("2".equals(type)) {
			ImageView image = new ImageView(context);
			// The content is used as the image URI for the universal image loader.
			ImageLoader.getInstance().displayImage(content, image);
			return image;
		}
		if ("3".equals(type)) {
			Button voice = new Button(context);
			// Only the duration is shown; a voice row does not use its content here.
			voice.setText("▶ " + voiceTime);
			voice.setFocusable(false);
			voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onListBtnClick(v, "play", position, 0);
				}
			});
			return voice;
		}
		TextView text = new TextView(context);
		text.setText(content);
		// Padding is given in pixels.
		text.setPadding(20, 15, 20, 15);
		return text;
	}
}
