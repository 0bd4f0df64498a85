package com.zaldavan.gxydbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.MenuIndexFragment;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app as Android does (GlobalVar from the manifest, then the launcher), goes through the guide to the
 * main screen with the menu rows FunctionManager builds from the settings, and logs in from a menu row against the
 * gateway stand-in. Run alone it prints the screen: mvn -B -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** The home tab's menu grid. */
	private static RecyclerView menuGrid(MainActivity main) {
		// Finds the home tab by type among the attached fragments and throws an AssertionError if
		// none is present.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MenuIndexFragment) {
				return (RecyclerView) fragment.getView().findViewById(R.id.rv_menu);
			}
		}
		throw new AssertionError("no home tab");
	}

	/** The row at position, bound as the grid binds it. */
	private static View row(RecyclerView grid, int position) {
		RecyclerView.Adapter adapter = grid.getAdapter();
		// Creates and binds a holder directly, without layout, so rows that would be off screen
		// can be read as well.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	@Test
	public void theLauncherOpensTheGuideAndTheMainScreenWithTheMenuRowsOfTheSettings() throws Exception {
		MainActivity main = RowTestSupport.startApp();

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radiogroup);
		StringBuilder screen = new StringBuilder("Main screen: " + main.getmActionBarTitle().getText() + "\nTabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			screen.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append(']');
		}
		// "9999" in the settings: every row of FunctionManager's tables, in their order
		List<Object> rows = FunctionManager.collectMenuItems(new ArrayList<Object>(), "9999", 0);
		RecyclerView grid = menuGrid(main);
		// The grid shows exactly as many rows as FunctionManager lists.
		assertEquals(rows.size(), grid.getAdapter().getItemCount());
		screen.append("\nMenu rows of the home tab (").append(rows.size()).append("):");
		for (int i = 0; i < rows.size(); i++) {
			String title = ((TextView) row(grid, i).findViewById(R.id.text)).getText().toString();
			// Index 2 of each row is the title, and the bound row's text view must show it
			// unchanged.
			assertEquals(((Object[]) rows.get(i))[2], title);
			screen.append("\n  ").append(((Object[]) rows.get(i))[0]).append("  ").append(title);
		}
		System.out.println(screen);
	}

	@Test
	public void eachTabShowsItsPageAndTurningThePageChecksItsTab() throws Exception {
		MainActivity main = RowTestSupport.startApp();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radiogroup);
		ViewPager pages = (ViewPager) main.findViewById(R.id.viewpager);
		// Works from the last tab down, so each click after the first goes to a tab other than the
		// one just checked; tab i must show page i.
		for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			assertEquals(i, pages.getCurrentItem());
		}
		// The reverse direction: turning to the last page must check the last tab.
		pages.setCurrentItem(tabs.getChildCount() - 1);
		assertEquals(tabs.getChildAt(tabs.getChildCount() - 1).getId(), tabs.getCheckedRadioButtonId());
	}

	@Test
	public void aMenuRowThatNeedsLoginOpensLoginWhereTheTestTaxpayerLogsIn() throws Exception {
		MainActivity main = RowTestSupport.startApp();
		List<Object> rows = FunctionManager.collectMenuItems(new ArrayList<Object>(), "9999", 0);
		int position = 0;
		// A linear search by code; if "3001" is missing, rows.get throws once the list runs out.
		while (!"3001".equals(((Object[]) rows.get(position))[0])) {
			position++; // 登记信息查询, login required
		}
		row(menuGrid(main), position).performClick();
		Intent toLogin = RowTestSupport.nextStarted(main);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// setup creates, starts and resumes the login screen from the intent the row produced.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// the task Android reports: the main screen at its root, login on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Main sits at the root of the task and login on top, two activities, as ActivityManager
		// would report it.
		task.baseActivity = new ComponentName(main, MainActivity.class);
		task.topActivity = new ComponentName(main, LoginActivity.class);
		task.numActivities = 2;
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		// The toast must match this text exactly.
		final String refused = "用户名或密码错误，输入错误";
		logIn(login, "Wrong999");
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return refused.equals(RowTestSupport.toastText());
			}
		});
		assertEquals(refused, RowTestSupport.toastText());
		// A refused login leaves no current user.
		assertTrue(GlobalVar.getInstance().getCurrentUser() == null);

		logIn(login, "Test1234");
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertTrue(GlobalVar.getInstance().isLogin());
		// The registration number comes from the gateway's answer for the test taxpayer.
		assertEquals("10116401000000000001", GlobalVar.getInstance().getNsrdjxx().getDjxh());
		assertTrue(login.isFinishing());
	}

	/** Taxpayer tab: taxpayer id and password, with the "login by taxpayer id" box ticked. */
	private static void logIn(LoginActivity login, String password) {
		View nsrsbh = login.findViewById(R.id.et_nsrsbh);
		View page = nsrsbh;
		// Climbs from the taxpayer id field to the view directly under the ViewPager, so that
		// et_pwd is looked up on that same page.
		for (ViewParent parent = page.getParent(); !(parent instanceof ViewPager); parent = parent.getParent()) {
			page = (View) parent;
		}
		((EditText) nsrsbh).setText("91640100TEST00001X");
		((EditText) page.findViewById(R.id.et_pwd)).setText(password);
		((CheckBox) login.findViewById(R.id.cb_isSbh)).setChecked(true);
		// The login click runs the request against the gateway, and the caller waits for either
		// the toast or the screen finishing.
		login.findViewById(R.id.btn_login).performClick();
	}
}
