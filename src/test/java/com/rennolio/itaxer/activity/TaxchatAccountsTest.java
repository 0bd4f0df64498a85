/*
 * Tests following and unfollowing accounts against the server's follow set for user u1001. One
 * test filters the account list by name and taps the follow button in the only remaining row. The
 * other seeds a follow, opens the followed list, taps unfollow and confirms the dialog. It then
 * waits for the set to empty and the tip to show.
 */
package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.rennolio.itaxer.TaxChatTestBase;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TaxchatAccountsTest extends TaxChatTestBase {

	/** The account list filters by name, and its follow button follows the account on the server. */
	@Test
	public void followsAnAccountFoundBySearch() throws Exception {
		final TaxchatAccountListActivity screen = open(TaxchatAccountListActivity.class, new Intent());
		final ListView list = view(screen, "taxchat_lvcountry");
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		((EditText) view(screen, "taxchat_filter_edit")).setText("柳州");
		// The filter takes effect as soon as the text is set, with no wait, and cuts two accounts
		// down to one.
		assertEquals(1, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		// The row's second child is the button that follows the account.
		row.getChildAt(1).performClick();
		waitFor(() -> !server.follows("u1001").isEmpty());
		assertEquals(Collections.singleton("lz-tax"), server.follows("u1001"));
	}

	/** The followed accounts are listed; unfollowing one removes it on the server and in the list. */
	@Test
	public void listsAndUnfollowsFollowedAccounts() throws Exception {
		// The follow is seeded straight into the server's set before the screen asks for the list.
		server.follows("u1001").add("nn-tax");
		final TaxChatActivity screen = open(TaxChatActivity.class, new Intent());
		final ListView list = view(screen, "mlistView");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(text(list).contains("南宁税务"));

		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		row.getChildAt(1).performClick();
		// Unfollow asks for confirmation first, and the positive button goes ahead.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.follows("u1001").isEmpty());
		// With no followed accounts left, the screen must show its tip view.
		waitFor(() -> view(screen, "taxchat_account_tip").getVisibility() == View.VISIBLE);
	}
}
