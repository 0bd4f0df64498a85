package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.root.IntroduceActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.WelcomeActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** bsfw rows in tests: the app started to its main screen, the test taxpayer logged in, a menu row opened. */
public final class BsfwRowsSupport {

	private BsfwRowsSupport() {
	}

	/** Runs the main looper until the condition holds (the gateway answers on another thread), 15 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static Intent nextStarted(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Launcher, guide, main screen, and the company's login. */
	public static MainActivity startLoggedIn() throws Exception {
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

	/** Opens the menu row with this code from the main screen and builds the screen it starts. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(MainActivity main, String code) throws Exception {
		for (Object item : FunctionManager.collectMenuItems(new ArrayList<Object>(), "9999", 0)) {
			Object[] row = (Object[]) item;
			if (code.equals(row[0])) {
				PageForwardHelper.forward(main, row, false);
				Intent intent = nextStarted(main);
				assertNotNull("row " + code + " starts no screen", intent);
				Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
				return Robolectric.buildActivity(screen, intent).setup().get();
			}
		}
		throw new AssertionError("no menu row " + code);
	}

	/** The texts the view shows, its own and its children's, joined by |. */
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

	/** Waits for a dialog that shows this text and returns all its texts. */
	public static String dialogShowing(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null
						&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
			}
		});
		return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}
}
