/*
 * Walks the assistant screen through its steps. The greeting lists categories, a category number
 * lists its questions, and a keyword searches them. Sending 0 hands the typed keyword to the
 * bureau, after which the last echat_question request must carry step 3 and category fp.
 */
package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rennolio.itaxer.TaxChatTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EChatOnlineActivityTest extends TaxChatTestBase {

	/** The assistant greets, lists a category's questions, searches them, and hands a question on. */
	@Test
	public void consultsTheAssistantAndHandsTheQuestionToTheBureau() throws Exception {
		EChatOnlineActivity screen = open(EChatOnlineActivity.class, new Intent());
		final ListView list = view(screen, "echat_listview");
		// The greeting must have arrived before anything is typed, or the input would have no step
		// to act on.
		waitFor(() -> text(list).contains("1 发票"));

		send(screen, "1");
		waitFor(() -> text(list).contains("发票作废的期限"));
		assertTrue(text(list).contains("如何申领电子发票"));

		send(screen, "作废");
		waitFor(() -> text(list).contains("为您找到以下问题"));

		send(screen, "0");
		waitFor(() -> text(list).contains("您的问题“作废”已提交税局"));
		List<Map<String, String>> sent = server.received("/v2/Tax/echat_question");
		// Only the last request is checked, because earlier steps sent their own echat_question
		// requests.
		assertEquals("3", sent.get(sent.size() - 1).get("step"));
		assertEquals("fp", sent.get(sent.size() - 1).get("category_id"));
	}

	/**
	 * Sets the input and taps send, as a user would.
	 */
	private static void send(EChatOnlineActivity screen, String text) {
		((EditText) view(screen, "input")).setText(text);
		view(screen, "send_message").performClick();
	}
}
