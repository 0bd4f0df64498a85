package com.zaldavan.gxydbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every menu row, opened from the main screen as its user (the natural person for its rows, the test taxpayer for
 * the others) through PageForwardHelper, against the gateway stand-in: the screen opens, its calls answer, and
 * nothing throws or fails. A row with no target, or one the code refuses, shows the message the code gives.
 * Rows that still fail wait in WAITING under their area's issue. One row: mvn -B test -Dtest=MenuRowsTest -Dmenu.rows=3001
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MenuRowsTest {

	/** Rows that still fail, by their area's issue. */
	private static final Map<String, Integer> WAITING = new HashMap<String, Integer>();

	static {
		// none now; a row that breaks while its issue is open goes here: waiting(issue, "codes")
	}

	/** What the code shows for the rows it refuses here. */
	private static final Map<String, String> REFUSED = new HashMap<String, String>();

	static {
		REFUSED.put("2004", "该功能维护中，敬请期待！");
		REFUSED.put("2196", "当前用户没有使用[公路路产赔（补）偿费申报（纳税人自行申报）]功能的权限");
		REFUSED.put("2197", "当前用户没有使用[公路路产赔（补）偿费申报（自然人自行申报）]功能的权限");
	}

	private static void waiting(int issue, String codes) {
		for (String code : codes.split(" ")) {
			if (!code.isEmpty()) {
				WAITING.put(code, issue);
			}
		}
	}

	private final Object[] row;

	public MenuRowsTest(String code, String title, Object[] row) {
		this.row = row;
	}

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
	public static Collection<Object[]> rows() {
		List<String> only = Arrays.asList(System.getProperty("menu.rows", "").split(","));
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object item : FunctionManager.collectMenuItems(new ArrayList<Object>(), "9999", 0)) {
			Object[] row = (Object[]) item;
			if (only.contains("") || only.contains(String.valueOf(row[0]))) {
				rows.add(new Object[] { String.valueOf(row[0]), String.valueOf(row[2]).replace("\n", ""), row });
			}
		}
		return rows;
	}

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Opens the row; returns what went wrong, or null. */
	private String open() throws Exception {
		final boolean person = Integer.valueOf(2).equals(row[5]);
		MainActivity main = RowTestSupport.login(person);
		assertEquals(person, GlobalVar.isZrr());
		RowTestSupport.gateway.takeFailures();
		ShadowDialog.reset();
		shadowOf(main).clearNextStartedActivities();

		GlobalVar.getInstance().city = "银川市"; // the city of the device's location fix (2135's tax halls)
		PageForwardHelper.forward(main, row, false);
		RowTestSupport.settle();
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next == null) {
			String shown = RowTestSupport.toastText() + " " + RowTestSupport.dialogText();
			String expected = row[6] == null ? "功能尚在规划中,敬请期待" : REFUSED.get(String.valueOf(row[0]));
			return expected != null && shown.contains(expected) ? null : "not opened: " + shown;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		ActivityController<? extends Activity> shown = Robolectric.buildActivity(screen, next).setup();
		RowTestSupport.settle();
		List<String> failures = RowTestSupport.gateway.takeFailures();
		String dialog = RowTestSupport.dialogText();
		shown.pause().stop().destroy(); // the user leaves the screen, which clears what it keeps for the next time
		if (!failures.isEmpty()) {
			return "failed calls: " + failures;
		}
		return dialog.contains("网络访问出现错误") || dialog.contains("网络异常") ? "error shown: " + dialog : null;
	}

	@Test
	public void opens() throws Exception {
		String code = String.valueOf(row[0]);
		String problem;
		try {
			problem = open();
		} catch (Throwable t) {
			Throwable root = t;
			while (root.getCause() != null) {
				root = root.getCause();
			}
			problem = "threw " + root;
			if (!WAITING.containsKey(code)) {
				throw new AssertionError(problem, t);
			}
		}
		if (WAITING.containsKey(code)) {
			assertTrue("row " + code + " opens now: take it off the waiting list of issue " + WAITING.get(code),
					problem != null);
		} else if (problem != null) {
			fail(problem);
		}
	}
}
