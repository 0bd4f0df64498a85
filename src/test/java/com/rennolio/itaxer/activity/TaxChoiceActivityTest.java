/*
 * Opens the bureau picker and checks its two lists. The bound bureau and the other bureau of the
 * user's city each show as one row. Tapping the nearby row must start the chat screen with that
 * bureau's id.
 */
package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.rennolio.itaxer.TaxChatTestBase;

import org.junit.Test;

public class TaxChoiceActivityTest extends TaxChatTestBase {

	/** Bound bureaus and the other bureaus of the user's city are listed; a tap opens its chat. */
	@Test
	public void listsBoundAndNearbyBureausAndOpensTheChosenChat() throws Exception {
		TaxChoiceActivity screen = open(TaxChoiceActivity.class, new Intent());
		final LinearLayout bound = view(screen, "binding_tax_list");
		LinearLayout nearby = view(screen, "nearby_tax_list");
		// The test waits on the bound list only, and expects the nearby list to be filled by then
		// too.
		waitFor(() -> bound.getChildCount() == 1);
		assertTrue(text(bound).contains("南宁市青秀区税务局"));
		assertEquals(1, nearby.getChildCount());
		assertTrue(text(nearby).contains("南宁市西乡塘区税务局"));

		nearby.getChildAt(0).performClick();
		// Robolectric records the started intent instead of launching it, so the test reads it
		// back.
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatOnlineActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("4501070", chat.getStringExtra("tax_id"));
	}
}
