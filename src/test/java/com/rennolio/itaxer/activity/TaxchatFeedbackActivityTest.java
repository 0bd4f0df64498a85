/*
 * Opens the feedback screen for one category and account, and appends a two-line message to the
 * prefilled category tag. It then submits and checks the single feed_back request.
 */
package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.rennolio.itaxer.TaxChatTestBase;

import java.util.Map;

import org.junit.Test;

public class TaxchatFeedbackActivityTest extends TaxChatTestBase {

	/** A private message is sent to the account with its category, and the screen closes. */
	@Test
	public void sendsTheMessageWithItsCategory() throws Exception {
		final TaxchatFeedbackActivity screen = open(TaxchatFeedbackActivity.class, new Intent()
				.putExtra("category_id", "jy").putExtra("category_name", "意见建议")
				.putExtra("taxchat_id", "nn-tax").putExtra("taxchat_name", "南宁税务"));
		EditText text = view(screen, "taxchat_suggest");
		// The field starts with the category name between hash marks.
		assertEquals("#意见建议#", text.getText().toString());
		text.append("希望延长\n办税时间");
		view(screen, "feedback_commit").performClick();
		// The screen finishing itself marks that the send is complete.
		waitFor(() -> screen.isFinishing());

		Map<String, String> sent = server.received("/v2/Tax/feed_back").get(0);
		// The typed newline is absent from the sent content, so line breaks are dropped before
		// sending.
		assertEquals("#意见建议#希望延长办税时间", sent.get("content"));
		assertEquals("jy", sent.get("category_id"));
		assertEquals("nn-tax", sent.get("taxchat_id"));
		assertTrue(server.received("/v2/Tax/feed_back").size() == 1);
	}
}
