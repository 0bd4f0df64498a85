package com.zaldavan.gxydbs.module.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.gateway.GatewayServer;

/** Runs a menu row of the root, mine and ggfw areas as its user does: main screen, login, the row, its screen. */
public final class RowTestSupport {

	public static GatewayServer gateway;

	private RowTestSupport() {
	}

	public static void startGateway() throws Exception {
		gateway = new GatewayServer(0);
		System.setProperty("gxydbs.http.host", gateway.url());
	}

	public static void stopGateway() {
		gateway.stop();
		System.clearProperty("gxydbs.http.host");
	}

	/** Runs the main looper until the gateway has answered every call and none came for a while. */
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

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static Intent next(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Launcher, guide, main screen; then the test taxpayer (or the test person) logs in. */
	public static MainActivity login(boolean person) throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		IntroduceActivity guide = Robolectric.buildActivity(IntroduceActivity.class, next(welcome)).setup().get();
		((ViewPager) guide.findViewById(R.id.vp_introduce)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_goin).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(guide)).setup().get();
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

	/** Opens the menu row from the main screen and returns the screen it started, its calls answered. */
	public static Activity open(MainActivity main, String code) throws Exception {
		Object[] row = null;
		for (Object item : FunctionManager.collectMenuItems(new ArrayList<Object>(), "9999", 0)) {
			if (code.equals(((Object[]) item)[0])) {
				row = (Object[]) item;
			}
		}
		shadowOf(main).clearNextStartedActivities();
		PageForwardHelper.forward(main, row, false);
		settle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("row " + code + " started nothing: " + toastText(), intent);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The fragment of that class the screen shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
		for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (T) fragment;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
	}

	/** The visible texts under a view, each followed by '|'. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static String toastText() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ToastInfo)).getText().toString();
	}
}
