/*
 * Base class for the screen tests. Before each test it starts TaxChatServer on a free port and
 * writes the server URL and a signed-in user into PrefsHelper, and after each test it stops the
 * server. Helpers open an activity through its lifecycle, pump the main looper until a condition
 * holds, and find views by resource name. Another helper flattens the text a view tree shows, so
 * tests can match on it.
 */
package com.rennolio.itaxer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennolio.itaxer.util.AppConfig;
import com.rennolio.itaxer.util.PrefsHelper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.itaxer.TaxChatServer;

/**
 * Starts the tax chat server stand-in and signs a user in, as the host app would; the screens then
 * run against the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EtaxApplication.class)
public abstract class TaxChatTestBase {
	protected TaxChatServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks any free port, and url() gives the address that is saved under
		// AppConfig.DOMAIN_KEY.
		server = new TaxChatServer(0);
		// These values are stored before any test opens a screen, and the tests later look up
		// server state under the same user id, u1001.
		PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.putString(AppConfig.DOMAIN_KEY, server.url());
		prefs.putString("userToken", "token-1");
		prefs.putString("userServerId", "u1001");
		prefs.putString("city_id", "450100");
		prefs.putString("city_name", "南宁市");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start, resume and visible, so the screen comes back already on
		// display.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, as the answers come from other threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is ten seconds. Each round idles the main looper before checking, so a
		// condition made true by posted work is seen in that same round.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Once the deadline passes, the test fails instead of looping forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives background threads time to post their results before the next
			// idle.
			Thread.sleep(20);
		}
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity activity, String id) {
		// The id is resolved by name at run time, and getIdentifier returns 0 for a name that does
		// not exist.
		return (V) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	/** All the text that a view and its children show, one line each. */
	protected static String text(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			// A TextView adds its text and then a newline. Buttons and edit fields extend
			// TextView, so they count as well.
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Adapter views are read through their adapter, building a fresh row for each item, so
			// rows off screen are included while attached children are skipped. For example, a
			// list with rows A and B gives "A\nB\n".
			if (group instanceof android.widget.AdapterView) {
				android.widget.Adapter adapter = ((android.widget.AdapterView<?>) group).getAdapter();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					sb.append(text(adapter.getView(i, null, group)));
				}
			} else {
				for (int i = 0; i < group.getChildCount(); i++) {
					sb.append(text(group.getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}
}
