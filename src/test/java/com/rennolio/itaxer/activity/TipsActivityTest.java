/*
 * Opens the tips of article a1 and checks its single tip. A tap starts the web screen, which the
 * test opens from the recorded intent; it must load the tip's page from the server.
 */
package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.rennolio.itaxer.TaxChatTestBase;
import com.rennolio.itaxer.bean.HelperBean;

import org.junit.Test;

public class TipsActivityTest extends TaxChatTestBase {

	/** An article's tips are listed, and a tap shows the tip's page. */
	@Test
	public void listsAnArticlesTipsAndShowsOne() throws Exception {
		HelperBean article = new HelperBean();
		article.setArticle_id("a1");
		TipsActivity screen = open(TipsActivity.class, new Intent().putExtra("helperBean", article));
		final ListView list = view(screen, "tips_list");
		waitFor(() -> list.getAdapter() != null);
		assertEquals("申领前先做票种核定\n", text(list));

		// Position 0 is the only tip listed.
		list.performItemClick(null, 0, 0);
		TipsContentWebviewActivity tip = open(TipsContentWebviewActivity.class,
				shadowOf(screen).getNextStartedActivity());
		// Here the article id and tip position, a1 and 0, give the path /tip/a1/0.html.
		assertEquals(server.url() + "/tip/a1/0.html", shadowOf((WebView) view(tip, "webview")).getLastLoadedUrl());
	}
}
