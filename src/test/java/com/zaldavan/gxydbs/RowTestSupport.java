package com.zaldavan.gxydbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.root.IntroduceActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.WelcomeActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.gateway.GatewayServer;

/**
 * Runs the app in tests as its user does, against the gateway stand-in: the launcher, the guide and the main screen,
 * the test taxpayer (or the natural person) logged in, a menu row opened through PageForwardHelper, and what the
 * screens, toasts and dialogs then show.
 */
public final class RowTestSupport {

	public static GatewayServer gateway;

	private RowTestSupport() {
	}

	/** Starts the gateway stand-in on a free port and points the app at it (a test class's @BeforeClass). */
	public static void startGateway() throws Exception {
		gateway = new GatewayServer(0);
		System.setProperty("gxydbs.http.host", gateway.url());
	}

	/** Stops the stand-in (a test class's @AfterClass). */
	public static void stopGateway() {
		gateway.stop();
		System.clearProperty("gxydbs.http.host");
	}

	/** Runs the main looper until the condition holds (the gateway answers on another thread), 15 s at most. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.call();
	}

	/** Runs the main looper until the gateway has answered every call and no new one came for a while. */
	public static void settle() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		int seen = -1;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			quiet = gateway.busy() == 0 && gateway.taken() == seen ? quiet + 1 : 0;
			seen = gateway.taken();
		}
	}

	/** The intent of the next screen the activity starts, once it has started one. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Launcher, guide, main screen. */
	public static MainActivity startApp() throws Exception {
		PbUtils.dialogShowing = 0; // a new start: no picker of an earlier test is on show
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent toGuide = nextStarted(welcome);
		assertEquals(IntroduceActivity.class.getName(), toGuide.getComponent().getClassName());

		IntroduceActivity guide = Robolectric.buildActivity(IntroduceActivity.class, toGuide).setup().get();
		((ViewPager) guide.findViewById(R.id.vp_introduce)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_goin).performClick();
		Intent toMain = nextStarted(guide);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
	}

	/** Launcher, guide, main screen, logged in as the test taxpayer (or the natural person); its calls answered. */
	public static MainActivity login(boolean person) throws Exception {
		MainActivity main = startApp();
		final String[] done = new String[1];
		LoginHelper.ResponseHandler handler = new LoginHelper.ResponseHandler() {
			@Override
			public void onResult(String retCode) {
				done[0] = retCode;
			}
		};
		if (person) {
			LoginHelper.loginPerson(main, "13800000001", "Test1234", "", handler);
		} else {
			LoginHelper.loginEnterprise(main, "91640100TEST00001X", "", "Test1234", "", handler);
		}
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0] != null;
			}
		});
		assertEquals("1", done[0]);
		settle();
		return main;
	}

	/** Opens the menu row with this code as the main screen does, and starts its screen; its calls answered. */
	@SuppressWarnings("unchecked")
	public static <T extends FragmentActivity> T open(MainActivity main, String code) throws Exception {
		for (Object item : FunctionManager.collectMenuItems(new ArrayList<Object>(), "9999", 0)) {
			Object[] row = (Object[]) item;
			if (code.equals(String.valueOf(row[0]))) {
				shadowOf(main).clearNextStartedActivities();
				PageForwardHelper.forward(main, row, false);
				settle();
				Intent intent = nextStarted(main);
				assertNotNull("row " + code + " started nothing: " + toastText(), intent);
				Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
				T activity = Robolectric.buildActivity(screen, intent).setup().get();
				settle();
				return activity;
			}
		}
		throw new AssertionError("no menu row " + code);
	}

	/** The fragment of the given class the screen shows, once it is there. */
	@SuppressWarnings("unchecked")
	public static <F extends Fragment> F fragment(final Activity activity, final Class<F> type) throws Exception {
		final Object[] found = new Object[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
					if (type.isInstance(f) && f.getView() != null) {
						found[0] = f;
					}
				}
				return found[0] != null;
			}
		});
		if (found[0] == null) {
			throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
		}
		return (F) found[0];
	}

	/** The texts of the visible text views under a view, each followed by '|'. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** What the screen shows: the non-empty texts outside hidden views, each closed by '|', after a leading '|'. */
	public static String shownTexts(Activity activity) {
		StringBuilder out = new StringBuilder("|");
		shownTexts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void shownTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText().toString()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Waits until the screen, or the last toast, shows the text. */
	public static void waitForText(final Activity activity, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownTexts(activity).contains("|" + text + "|") || ("|" + toastText() + "|").contains("|" + text + "|");
			}
		});
	}

	/** The rows the query list holds (its adapter's items), as text. */
	public static String listed(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.sbjsxx_byysbcx_lv);
		ListAdapter adapter = list == null ? null : list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.append(adapter.getItem(i)).append('\n');
		}
		return out.toString();
	}

	/** Waits until the query list holds a row with the text. */
	public static void waitForRow(final Activity activity, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listed(activity).contains(text);
			}
		});
	}

	/** The text of the last toast, or null: the app reuses one toast and sets its view's text. */
	public static String toastText() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View view = ShadowToast.getLatestToast().getView();
		String text = view == null ? "" : texts(view).replace("|", "");
		return text.isEmpty() ? ShadowToast.getTextOfLatestToast() : text;
	}

	/** The texts of the dialog on show, each followed by '|'; empty when none shows. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.getWindow() != null ? texts(dialog.getWindow().getDecorView()) : "";
	}

	/** Waits for a dialog that shows this text and returns all its texts. */
	public static String dialogShowing(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialogText().contains(text);
			}
		});
		return dialogText();
	}

	/** The title of the last dialog the app showed. */
	public static String dialogTitle() {
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
		return title == null ? "" : title.getText().toString();
	}
}
