/*
 * Opens the chat history for one bureau while the server holds replies for two bureaus. Only that
 * bureau's two messages may appear, in the order they were sent.
 */
package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennolio.itaxer.TaxChatTestBase;

import org.junit.Test;

public class ChatHistoryActivityTest extends TaxChatTestBase {

	/** The messages of a conversation with a bureau are listed. */
	@Test
	public void listsTheConversation() throws Exception {
		server.reply("4501030", "u1001", "您的发票已审核");
		server.reply("4501030", "u1001", "请到大厅领取");
		server.reply("4502020", "u1001", "另一个税局的回复");
		ChatHistoryActivity screen = open(ChatHistoryActivity.class, new Intent().putExtra("session_id", "4501030"));
		// The pull-to-refresh widget wraps the list, and getRefreshableView returns the inner
		// ListView.
		final ListView list = ((PullToRefreshListView) view(screen, "pull_refresh_list")).getRefreshableView();
		// Two rows rather than three shows that the other bureau's reply was left out.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(text(list).contains("您的发票已审核\n请到大厅领取"));
	}
}
