package com.zaldavan.gxydbs.module.ssda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.root.IntroduceActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.WelcomeActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The ssda tests' path: the app from its launcher, the test taxpayer logged in, a menu row opened. */
final class SsdaTestSupport {

	private SsdaTestSupport() {
	}

	/** Runs the main looper until the condition holds (the gateway answers on another thread), 15 s at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits until the screen shows the text. */
	static void waitForText(final Activity activity, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity).contains("|" + text + "|") || toast().contains("|" + text + "|");
			}
		});
	}

	static Intent nextStarted(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Launcher, guide, main screen, the test taxpayer logged in. */
	static MainActivity startLoggedIn() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		IntroduceActivity guide = Robolectric.buildActivity(IntroduceActivity.class, nextStarted(welcome)).setup().get();
		((ViewPager) guide.findViewById(R.id.vp_introduce)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_goin).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(guide)).setup().get();
		final String[] done = new String[1];
		LoginHelper.loginEnterprise(main, "91640100TEST00001X", "", "Test1234", "", new LoginHelper.ResponseHandler() {
			@Override
			public void onResult(String retCode) {
				done[0] = retCode;
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0] != null;
			}
		});
		return main;
	}

	/** Opens the menu row with the code as the main screen does and builds the screen it starts. */
	static Activity open(MainActivity main, String code) throws Exception {
		for (Object item : FunctionManager.collectMenuItems(new ArrayList<Object>(), "9999", 0)) {
			Object[] row = (Object[]) item;
			if (code.equals(row[0])) {
				PageForwardHelper.forward(main, row, false);
				Intent intent = nextStarted(main);
				@SuppressWarnings("unchecked")
				Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				return Robolectric.buildActivity(screen, intent).setup().get();
			}
		}
		throw new AssertionError("no menu row " + code);
	}

	/** The rows the query list holds (its adapter's items), as text. */
	static String listed(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.sbjsxx_byysbcx_lv);
		ListAdapter adapter = list == null ? null : list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.append(adapter.getItem(i)).append('\n');
		}
		return out.toString();
	}

	/** Waits until the query list holds a row with the text. */
	static void waitForRow(final Activity activity, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listed(activity).contains(text);
			}
		});
	}

	/** The texts of the last toast (the app reuses one toast and sets the text of its view). */
	static String toast() {
		StringBuilder out = new StringBuilder("|");
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) {
			texts(ShadowToast.getLatestToast().getView(), out);
		}
		return out.append(ShadowToast.getTextOfLatestToast()).append('|').toString();
	}

	/** The visible texts of the screen, each closed by "|". */
	static String texts(Activity activity) {
		StringBuilder out = new StringBuilder("|");
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText().toString()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
