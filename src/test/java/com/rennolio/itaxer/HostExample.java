package com.rennolio.itaxer;

import android.content.Intent;
import android.widget.ListView;

import com.rennolio.itaxer.activity.TaxChatActivity;
import com.rennolio.itaxer.activity.TaxchatAccountListActivity;

import org.junit.Test;

/**
 * README example, run with: mvn -B -o -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 * It does what a host app does: signs a user in, points the screens at the tax chat server
 * stand-in, follows an account on the follow screen and opens the first screen, the followed
 * accounts, printing what each shows.
 */
public class HostExample extends TaxChatTestBase {
	@Test
	public void run() throws Exception {
		System.out.println("tax chat server stand-in at " + server.url());
		TaxchatAccountListActivity follow = open(TaxchatAccountListActivity.class, new Intent());
		final ListView accounts = view(follow, "taxchat_lvcountry");
		waitFor(() -> accounts.getAdapter() != null);
		System.out.println("accounts to follow:\n" + text(accounts));
		((android.view.ViewGroup) accounts.getAdapter().getView(0, null, accounts)).getChildAt(1).performClick();
		waitFor(() -> !server.follows("u1001").isEmpty());

		TaxChatActivity first = open(TaxChatActivity.class, new Intent());
		final ListView followed = view(first, "mlistView");
		waitFor(() -> followed.getAdapter().getCount() > 0);
		System.out.println(text(view(first, "tv_title")).trim() + ":\n" + text(followed));
	}
}
