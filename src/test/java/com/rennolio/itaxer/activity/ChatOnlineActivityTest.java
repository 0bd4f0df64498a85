/*
 * Tests the chat screen for one bureau against the local server, with openBureau waiting for the
 * bureau's greeting. The first test sends a question, then starts the polling service from the
 * alarm the screen scheduled, so the answer is fetched. The second records a voice note and picks
 * a picture through the album menu, checking each upload's fields and the rows shown.
 */
package com.rennolio.itaxer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rennolio.itaxer.TaxChatTestBase;
import com.rennolio.itaxer.service.ReplyPollingService;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class ChatOnlineActivityTest extends TaxChatTestBase {

	private ChatOnlineActivity openBureau() throws Exception {
		ChatOnlineActivity screen = open(ChatOnlineActivity.class,
				new Intent().putExtra("tax_id", "4501030").putExtra("tax_name", "南宁市青秀区税务局"));
		// The greeting comes from the server, so the screen counts as ready only once the greeting
		// is in the list.
		waitFor(() -> text(view(screen, "echat_listview")).contains("这里是青秀区税务局"));
		return screen;
	}

	/** A question goes to the bureau; the polling service, started by the screen, brings the answer. */
	@Test
	public void sendsAQuestionAndShowsTheAnswerThatPollingBrings() throws Exception {
		ChatOnlineActivity screen = openBureau();
		((EditText) view(screen, "input")).setText("如何开具发票");
		view(screen, "send_message").performClick();
		// The typed question is expected as the second create_question request, so index 1 holds
		// its fields.
		waitFor(() -> server.received("/v2/Tax/create_question").size() == 2);
		assertEquals("4501030", server.received("/v2/Tax/create_question").get(1).get("tax_id"));
		// The answer is queued before the polling service runs, so that service has a reply to
		// bring.
		server.reply("4501030", "u1001", "请登录电子税务局开具");

		AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
		// The alarm's pending intent holds the intent for the polling service. Starting the
		// service from it by hand does what the alarm would do.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent polling = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ReplyPollingService.class.getName(), polling.getComponent().getClassName());
		Robolectric.buildService(ReplyPollingService.class, polling).create().startCommand(0, 1);

		final ListView list = view(screen, "echat_listview");
		waitFor(() -> text(list).contains("请登录电子税务局开具"));
		// The sent question must stay in the list alongside the answer.
		assertTrue(text(list).contains("如何开具发票"));
	}

	/** A recorded voice and a picture from the album are uploaded to the bureau and shown. */
	@Test
	public void uploadsAVoiceAndAPicture() throws Exception {
		ChatOnlineActivity screen = openBureau();
		// This switches input to voice, and the press and release below record and send a clip.
		view(screen, "voice_send_btn").performClick();
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp, yet the test expects a voice_time of 1 in the upload.
		view(screen, "voice_input").dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view(screen, "voice_input").dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> server.received("/jsp/upload/file_upload_for_consult.jsp").size() == 1);
		Map<String, String> voice = server.received("/jsp/upload/file_upload_for_consult.jsp").get(0);
		// In these uploads, file_type 2 goes with the voice clip and 1 with the picture further
		// down.
		assertEquals("2", voice.get("file_type"));
		assertEquals("1", voice.get("voice_time"));

		// A small temp file serves as the picked picture, and its file URI is returned as the
		// album result.
		File picture = File.createTempFile("receipt", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		view(screen, "send_message").performClick();
		PopupWindow menu = shadowOf(screen.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(screen.getResources()
				.getIdentifier("chat_album_select", "id", screen.getPackageName())).performClick();
		// Robolectric records the picker request instead of starting it, and receiveResult then
		// feeds the answer back to the screen.
		Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> server.received("/jsp/upload/file_upload_for_consult.jsp").size() == 2);
		assertEquals("1", server.received("/jsp/upload/file_upload_for_consult.jsp").get(1).get("file_type"));
		final ListView list = view(screen, "echat_listview");
		// Three rows are expected, the greeting plus the two uploads. The voice row shows its
		// length, 1.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(text(list).contains("▶ 1"));
	}
}
