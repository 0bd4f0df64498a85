package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.rennolio.itaxer.TaxChatTestBase;
import com.rennolio.itaxer.bean.HelperBean;

import org.junit.Test;

public class WebPagesTest extends TaxChatTestBase {

	/** An article page loads from the server, and its tips button opens the article's tips. */
	@Test
	public void showsAnArticleAndOpensItsTips() {
		HelperBean article = new HelperBean();
		article.setArticle_id("a1");
		article.setUrl(server.url() + "/article/a1.html");
		HelperWebViewActivity screen = open(HelperWebViewActivity.class, new Intent().putExtra("helperBean", article));
		assertEquals(server.url() + "/article/a1.html", shadowOf((WebView) view(screen, "webview")).getLastLoadedUrl());
		view(screen, "helper_tips").performClick();
		assertEquals(TipsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** The assistant's answer page loads from the server; "solved" hands the answer's id back. */
	@Test
	public void answerPageReportsTheAnswerAsSolved() {
		EchatWebViewActivity screen = open(EchatWebViewActivity.class,
				new Intent().putExtra("url", "/article/a2.html").putExtra("id", "a2"));
		assertEquals(server.url() + "/article/a2.html", shadowOf((WebView) view(screen, "webview")).getLastLoadedUrl());
		view(screen, "echat_solution_btn").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("a2", shadowOf(screen).getResultIntent().getStringExtra("id"));
	}
}
