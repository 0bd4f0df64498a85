/*
 * Tests one account's article screen against the local server. openAccount opens it for account
 * nn-tax, and each test first waits for three articles. One test narrows the list with a category
 * tab and opens an article, checking the HelperBean that is passed on. The other switches to
 * recommended topics and opens the brief screen from the intent its tap started.
 */
package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennolio.itaxer.TaxChatTestBase;
import com.rennolio.itaxer.bean.HelperBean;

import org.junit.Test;

public class TaxChatArticleListActivityTest extends TaxChatTestBase {

	private TaxChatArticleListActivity openAccount() {
		return open(TaxChatArticleListActivity.class,
				new Intent().putExtra("taxchat_id", "nn-tax").putExtra("taxchat_name", "南宁税务"));
	}

	/** An account's articles are listed with its category tabs; a tab narrows them; a tap opens one. */
	@Test
	public void listsArticlesByCategoryAndOpensOne() throws Exception {
		TaxChatArticleListActivity screen = openAccount();
		final ListView list = ((PullToRefreshListView) view(screen, "pull_refresh_list")).getRefreshableView();
		// The adapter may still be null before the answer arrives, so the null check comes before
		// the count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		LinearLayout tabs = view(screen, "taxchat_radiogroup");
		// Tabs are read in order: the all tab first, then one tab per category.
		assertEquals("全部\n发票\n社保费\n", text(tabs));

		// Child 2 is the third tab, the second category, and it narrows the list to one article.
		tabs.getChildAt(2).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(text(list).contains("灵活就业人员社保费缴纳"));

		// performItemClick fires the list's item listener with a freshly built row for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		HelperBean article = (HelperBean) shadowOf(screen).getNextStartedActivity().getSerializableExtra("helperBean");
		// The URL is compared with server.url() because the port differs on every run.
		assertEquals(server.url() + "/article/a3.html", article.getUrl());
		assertEquals("a3", article.getArticle_id());
	}

	/** The recommend tab lists the account's topics; a tap on one opens its brief. */
	@Test
	public void opensTheBriefOfARecommendedTopic() throws Exception {
		TaxChatArticleListActivity screen = openAccount();
		final ListView list = ((PullToRefreshListView) view(screen, "pull_refresh_list")).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		view(screen, "taxchat_recommend").performClick();
		waitFor(() -> text(list).contains("发票专题"));

		// The row's own click starts the brief screen. Robolectric only records that intent, so
		// the test opens it itself.
		list.getAdapter().getView(0, null, list).performClick();
		Intent brief = shadowOf(screen).getNextStartedActivity();
		TaxchatBriefActivity briefScreen = open(TaxchatBriefActivity.class, brief);
		assertEquals("发票申领、开具、作废一站读懂。\n", text(view(briefScreen, "taxchat_brief")));
	}
}
