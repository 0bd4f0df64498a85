/*
 * Drives three screens under Robolectric against the test server that TaxChatTestBase supplies: an
 * article page and its tips button, an answer page whose solved button returns a result, and an
 * image viewer fed a picture that is first uploaded to the server. Each test opens the activity
 * with an Intent through the inherited open helper, looks views up by id name with view, and
 * checks what the shadows record: the last loaded URL, the next started activity, or the result
 * code and intent.
 */
package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.rennolio.itaxer.TaxChatTestBase;
import com.rennolio.itaxer.bean.HelperBean;
import com.rennolio.itaxer.net.FileUploadRequest;
import com.rennolio.itaxer.net.RequestQueueHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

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

	/** A picture at an address on the server is fetched and shown. */
	@Test
	public void showsAPictureFromTheServer() throws Exception {
		File picture = File.createTempFile("notice", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		// A one-element array gives the listener lambda, which may only capture effectively final
		// locals, a place to store the path the upload answers with.
		final String[] path = new String[1];
		RequestQueueHelper.addRequest(new FileUploadRequest(server.url() + "/jsp/upload/file_upload_for_consult.jsp",
				response -> path[0] = response.optString("path"), null, picture, new HashMap<String, String>()));
		// The request runs asynchronously, so the test polls until the success listener has stored
		// a path.
		waitFor(() -> path[0] != null);

		final ShowWebImageActivity screen = open(ShowWebImageActivity.class,
				new Intent().putExtra("image", server.url() + path[0]));
		final ImageView image = view(screen, "iv_webview");
		// The picture arrives asynchronously; once the drawable is set, the screen must still be
		// open rather than finishing.
		waitFor(() -> image.getDrawable() != null);
		assertFalse(screen.isFinishing());
	}
}
