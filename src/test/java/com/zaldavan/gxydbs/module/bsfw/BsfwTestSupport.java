package com.zaldavan.gxydbs.module.bsfw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.root.IntroduceActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.WelcomeActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.gateway.GatewayServer;

/** The tax-handling rows in tests: the gateway stand-in, the app logged in, a row opened from the main screen. */
public final class BsfwTestSupport {
	public static GatewayServer gateway;

	private BsfwTestSupport() {
	}

	public static void startGateway() throws Exception {
		gateway = new GatewayServer(0);
		System.setProperty("gxydbs.http.host", gateway.url());
	}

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
		final int[] seen = { -1, 0 };
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				seen[1] = gateway.busy() == 0 && gateway.taken() == seen[0] ? seen[1] + 1 : 0;
				seen[0] = gateway.taken();
				return seen[1] >= 10;
			}
		});
	}

	private static Intent next(final android.app.Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Launcher, guide, main screen, logged in as the test taxpayer (or the natural person). */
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
		return main;
	}

	/** Opens the menu row with this code as the main screen does, and starts its screen. */
	@SuppressWarnings("unchecked")
	public static <T extends FragmentActivity> T open(MainActivity main, String code) throws Exception {
		for (Object item : FunctionManager.collectMenuItems(new ArrayList<Object>(), "9999", 0)) {
			Object[] row = (Object[]) item;
			if (code.equals(String.valueOf(row[0]))) {
				PageForwardHelper.forward(main, row, false);
				Intent intent = next(main);
				Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
				return Robolectric.buildActivity(screen, intent).setup().get();
			}
		}
		throw new AssertionError("no menu row " + code);
	}

	/** The title of the last dialog the app showed. */
	public static String dialogTitle() {
		android.widget.TextView title = (android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.alert_title);
		return title == null ? "" : title.getText().toString();
	}

	/** The fragment of the given class the screen shows, once it is there. */
	@SuppressWarnings("unchecked")
	public static <F extends Fragment> F fragment(final FragmentActivity activity, final Class<F> type) throws Exception {
		final Object[] found = new Object[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
					if (type.isInstance(f) && f.getView() != null) {
						found[0] = f;
					}
				}
				return found[0] != null;
			}
		});
		return (F) found[0];
	}
}
