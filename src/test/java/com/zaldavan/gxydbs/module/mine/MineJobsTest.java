/*
 * Drives the app under Robolectric from a logged-in main screen into the account and home-tab
 * screens, and checks the rows they bind and what their buttons lead to. One gateway is started
 * for the whole class and stopped after it. Each test logs in, opens a screen by its menu code,
 * finds the fragment's list and builds rows straight from the adapter with row or listRow, then
 * clicks a control, calls settle and reads the result. Activities a click starts are taken from
 * the shadow's started intents and built by hand. Tests that cancel bookings or the account, or
 * that change the password, stop and start the gateway again before they return.
 */
package com.zaldavan.gxydbs.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.mine.wdjk.WdjkDetails;
import com.zaldavan.gxydbs.module.mine.wdsb.MyDeclareFragment;
import com.zaldavan.gxydbs.module.mine.wdjk.WodejiaokuanFragment;
import com.zaldavan.gxydbs.module.mine.wdxx.MyNewsDetailsActivity;
import com.zaldavan.gxydbs.module.mine.setting.MenuFourResetPwdFragment;
import com.zaldavan.gxydbs.module.mine.smbsjl.SmbsjlFragment;
import com.zaldavan.gxydbs.module.mine.wdxx.MyNewsFragment;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.mine.wdytd.MyYtdFragment;
import com.zaldavan.gxydbs.module.mine.wdyy.MyYyFragment;
import com.zaldavan.gxydbs.module.mine.wdyy.WdYyNewFragment;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.root.AddCommonUsesListFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.MenuIndexFragment;
import com.zaldavan.gxydbs.module.root.MenuMineLnFragment;
import com.zaldavan.gxydbs.module.root.YhzxActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.zaldavan.gxydbs.core.remote.GatewayTestSupport;
import java.util.List;
import java.util.Map;

/** The rows of my account and the home tab (issue 26), each from the main screen through its action to what it shows. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs once before any test, so every test in the class talks to the same running gateway.
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Builds a fresh holder for the position's view type and binds it, so a row can be read
	 * whether or not the list has laid it out. Each call makes a new view from the adapter's
	 * current data, which is why a row can be fetched again after an action to see the change, as
	 * the read mark check in the messages test does.
	 */
	private static View row(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	@Test
	public void myMessagesListTheTaxpayersMessagesAndReadingOneMarksItRead() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "2002"); // 我的提醒
		RecyclerView list = (RecyclerView) RowTestSupport.fragment(screen, MyNewsFragment.class).getView().findViewById(R.id.rv_news);
		View first = row(list, 0);
		// The expected string lists the row's texts in order, each followed by a bar, and the
		// second field is the unread mark the last assertion of this test looks for.
		assertEquals("主题内容1|未读|您有2026年11月增值税申报尚未办理|待办提醒|2026-12-01 09:00:00|详情|", RowTestSupport.texts(first));

		first.findViewById(R.id.tv_news_xq).performClick();
		// The detail screen is not launched by the click itself under Robolectric; its intent is
		// taken from the shadow and the activity is built from it, so it receives the extras the
		// row put in.
		Intent toDetail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyNewsDetailsActivity.class.getName(), toDetail.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(MyNewsDetailsActivity.class, toDetail).setup().get();
		RowTestSupport.settle();
		String shown = RowTestSupport.texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("请于2026年12月15日前完成2026年11月增值税申报。"));
		// The first row is bound again rather than reusing first, so its read mark reflects the
		// data after the detail screen was opened.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_wdxx_ydbz).getVisibility());
	}

	@Test
	public void theRealNameRecordsListTheTaxpayersAndOpenOne() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "4008"); // 实名办税记录
		ListView list = (ListView) RowTestSupport.fragment(screen, SmbsjlFragment.class).getView().findViewById(R.id.sbjsxx_byysbcx_lv);
		assertEquals(1, list.getAdapter().getCount());
		// A null convert view makes the adapter inflate a new row instead of recycling one.
		View record = list.getAdapter().getView(0, null, list);
		assertTrue(RowTestSupport.texts(record), RowTestSupport.texts(record).startsWith("赵测试|2026-12-08 10:12:00|移动办税|"));

		record.findViewById(R.id.tv_smbsjl_xq).performClick();
		Intent toDetail = shadowOf(screen).getNextStartedActivity();
		// The detail class is taken from the started intent, so the test follows whatever screen
		// the row opens without naming it.
		Activity detail = Robolectric.buildActivity(Class.forName(toDetail.getComponent().getClassName()).asSubclass(Activity.class), toDetail)
				.setup().get();
		RowTestSupport.settle();
		String shown = RowTestSupport.texts(detail.getWindow().getDecorView());
		// Both the return's name and the handler's ID number must appear, showing the detail
		// screen got the record the row passed.
		assertTrue(shown, shown.contains("增值税小规模纳税人申报") && shown.contains("640102199201010019"));
	}

	/** The row at position of the list the screen's fragment shows, as its adapter draws it. */
	private static View listRow(Activity screen, Class<? extends android.support.v4.app.Fragment> type, int list, int position)
			throws Exception {
		ListView view = (ListView) RowTestSupport.fragment(screen, type).getView().findViewById(list);
		// A null convert view forces a new row on every call, so a row read after an action shows
		// the adapter's current data.
		return view.getAdapter().getView(position, null, view);
	}

	private static boolean shows(View row, int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void preApplicationsPreFillFormsAndAppointmentsShowEachOnesStatusWithTheActionsItAllows() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity applications = RowTestSupport.open(main, "3075"); // 我的预申请查询
		View saved = listRow(applications, WdysqFragment.class, R.id.fragmentlistview, 0);
		assertTrue(RowTestSupport.texts(saved), RowTestSupport.texts(saved).contains("|未提交|移动办税端|"));
		// A row not yet submitted must offer editing and upload but not viewing.
		assertTrue(shows(saved, R.id.btn_wdysq_xg) && shows(saved, R.id.btn_wdysq_zlsc) && !shows(saved, R.id.btn_wdysq_zlck));
		View waiting = listRow(applications, WdysqFragment.class, R.id.fragmentlistview, 1);
		assertTrue(RowTestSupport.texts(waiting).contains("|待审批|"));
		// A row waiting for approval offers viewing but no longer editing.
		assertTrue(shows(waiting, R.id.btn_wdysq_zlck) && !shows(waiting, R.id.btn_wdysq_xg));
		View fromWeb = listRow(applications, WdysqFragment.class, R.id.fragmentlistview, 2);
		assertTrue(RowTestSupport.texts(fromWeb).contains("|确认办结|web端|"));

		Activity forms = RowTestSupport.open(main, "1053"); // 我的预填单
		assertTrue(RowTestSupport.texts(listRow(forms, MyYtdFragment.class, R.id.fragmentlistview, 0)).contains("|已提交无需预审|"));
		assertTrue(RowTestSupport.texts(listRow(forms, MyYtdFragment.class, R.id.fragmentlistview, 1)).contains("|已缴款|"));

		Activity appointments = RowTestSupport.open(main, "4006"); // 我的预约
		View booked = listRow(appointments, MyYyFragment.class, R.id.fr_lvs, 0);
		// The expected text keeps two spaces between the date and the time range, as the row binds
		// it.
		assertTrue(RowTestSupport.texts(booked), RowTestSupport.texts(booked).contains("|2026-12-28  09:00-10:00|A0012|"));
		assertTrue(RowTestSupport.texts(booked).contains("|已预约|") && shows(booked, R.id.ll_wdyy_qxyy));
		View expired = listRow(appointments, MyYyFragment.class, R.id.fr_lvs, 1);
		// An expired booking keeps its row but loses the cancel control.
		assertTrue(RowTestSupport.texts(expired).contains("|已过期|") && !shows(expired, R.id.ll_wdyy_qxyy));
	}

	@Test
	public void cancellingAnAppointmentFromThePreFillFormsOrTheAppointmentsShowsItCancelledAfterTheReload() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity forms = RowTestSupport.open(main, "1053"); // 我的预填单
		// Cancels the booking tied to the first pre-fill form; the appointments screen opened
		// below is then expected to show that booking as cancelled at its first row.
		listRow(forms, MyYtdFragment.class, R.id.fragmentlistview, 0).findViewById(R.id.tv_yyqx).performClick();
		RowTestSupport.settle();
		assertEquals("取消成功", RowTestSupport.toastText());
		View form = listRow(forms, MyYtdFragment.class, R.id.fragmentlistview, 0);
		// After the reload the form offers booking again and hides cancel, so both controls swap
		// together.
		assertTrue("booking again is offered", shows(form, R.id.tv_yyph) && !shows(form, R.id.tv_yyqx));

		Activity appointments = RowTestSupport.open(main, "4006"); // 我的预约
		assertTrue(RowTestSupport.texts(listRow(appointments, MyYyFragment.class, R.id.fr_lvs, 0)).contains("|已取消|"));
		// The third appointment is the one still booked; the first already reads cancelled from
		// the form's cancellation above.
		listRow(appointments, MyYyFragment.class, R.id.fr_lvs, 2).findViewById(R.id.ll_wdyy_qxyy).performClick();
		RowTestSupport.settle();
		assertEquals("取消成功", RowTestSupport.toastText());
		View booked = listRow(appointments, MyYyFragment.class, R.id.fr_lvs, 2);
		assertTrue(RowTestSupport.texts(booked), RowTestSupport.texts(booked).contains("|已取消|") && !shows(booked, R.id.ll_wdyy_qxyy));
		// The bookings on the gateway have changed, so it is stopped and started again before the
		// test returns.
		RowTestSupport.stopGateway();
		RowTestSupport.startGateway();
	}

	@Test
	public void cancellingAValidAppointmentMarksItCancelledAndOffersToBookAgain() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "4007"); // 我的预约
		ListView list = (ListView) RowTestSupport.fragment(screen, WdYyNewFragment.class).getView().findViewById(R.id.wdyy_list);
		View valid = list.getAdapter().getView(0, null, list);
		assertTrue(RowTestSupport.texts(valid), RowTestSupport.texts(valid).startsWith("有效|"));
		valid.findViewById(R.id.ll_wdyy_qxyy).performClick();
		// Here the cancel result comes back as a dialog, where the screens in the previous test
		// answer with a toast.
		assertTrue(RowTestSupport.dialogShowing("取消成功").contains("取消成功"));
		String now = RowTestSupport.texts(list.getAdapter().getView(0, null, list));
		// The reloaded first row now starts with the cancelled status and ends with the book-again
		// action.
		assertTrue(now, now.startsWith("已取消|") && now.endsWith("|再次预约|"));
	}

	@Test
	public void aRowAddedToTheCommonUsesIsSavedAndShownOnTheHomeTab() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		RecyclerView home = (RecyclerView) RowTestSupport.fragment(main, MenuIndexFragment.class).getView().findViewById(R.id.rv_menu);
		// The home grid's count is read before adding, so the assertion below can expect exactly
		// one more row.
		int before = home.getAdapter().getItemCount();
		Activity screen = RowTestSupport.open(main, "9007"); // 添加常用
		RecyclerView rows = (RecyclerView) RowTestSupport.fragment(screen, AddCommonUsesListFragment.class).getView().findViewById(R.id.fr_rv);
		int i = 0;
		// Scans the add list row by row until the one titled with the notices name is found,
		// binding each candidate fresh.
		while (!"通知公告".equals(((TextView) row(rows, i).findViewById(R.id.tv_ac_name)).getText().toString())) {
			i++;
		}
		// Clicking the row selects it; nothing is saved until the confirm button is pressed.
		row(rows, i).performClick();
		screen.findViewById(R.id.fr_button_sure).performClick();
		RowTestSupport.settle();
		assertTrue(screen.isFinishing());
		// The home grid, read through the main screen's fragment, grows by one after the add
		// screen finishes.
		assertEquals(before + 1, home.getAdapter().getItemCount());
		// the added row stands before the grid's last one, and the settings keep its code
		assertEquals("通知公告", ((TextView) row(home, before - 1).findViewById(R.id.text)).getText().toString());
		// The saved list holds the added row's code with a trailing semicolon.
		assertEquals("2003;", PbUtils.getAcuList(main));
	}

	@Test
	public void aPaymentsDetailsListItsTaxItemsWithTheirPeriodAndAmount() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "4002"); // 我的缴款查询
		View payment = listRow(screen, WodejiaokuanFragment.class, R.id.lv_wdjk, 0);
		// The payment row shows its amount with two decimals.
		assertTrue(RowTestSupport.texts(payment), RowTestSupport.texts(payment).contains("|3600.00|"));
		payment.findViewById(R.id.tv_ckxq).performClick();
		RowTestSupport.settle();
		// The details replace the list in the same screen, so the item row is read from the
		// WdjkDetails fragment inside that screen.
		String item = RowTestSupport.texts(listRow(screen, WdjkDetails.class, R.id.lv_wdsb_yjk_detail, 0));
		assertTrue(item, item.contains("|增值税|增值税（小规模纳税人）|2026-11-01|2026-11-30|3600.00|2026-12-09|"));
	}

	@Test
	public void myDeclarationsListEachVoucherAndMarkTheOnesStillUnpaid() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Map<String, Object> declared = new HashMap<String, Object>(); // a return declared today and not paid yet
		declared.put("tranId", "SWZJ.HXZG.SB.YHSSBBC");
		declared.put("s", "<djxh>10116401000000000001</djxh><zsxmDm>10109</zsxmDm><zspmDm>101090101</zspmDm><sbfsDm>11</sbfsDm><skssqq>2026-09-01</skssqq>"
				+ "<skssqz>2026-09-30</skssqz><ybtse>175.00</ybtse>");
		// Posts a return through the gateway before the screen opens, so the declarations list
		// loads with this unpaid voucher among its rows.
		GatewayTestSupport.call("D6666", declared);
		// Today's date is formatted the same way the rows show dates, and it is the only mark
		// telling the new unpaid row apart from the others.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Activity screen = RowTestSupport.open(main, "4001"); // 我的申报查询
		ListView list = (ListView) RowTestSupport.fragment(screen, MyDeclareFragment.class).getView().findViewById(R.id.wd_wdsb);
		// Four rows are expected once the return above is declared.
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String shown = RowTestSupport.texts(row);
			boolean unpaid = shown.contains(today);
			// Each row is checked both ways: a row with today's date must read declared and
			// unpaid, and every other row must read declared and paid.
			assertTrue(shown, shown.contains(unpaid ? "|申报未缴款|" : "|申报已缴款|"));
			// The pay button must be visible exactly on the unpaid row and hidden on the paid
			// ones.
			assertEquals(unpaid, shows(row, R.id.btn_wd_jk));
		}
	}

	/** The mine tab's row of that title, as its list binds it. */
	private static View mineRow(MainActivity main, String title) throws Exception {
		// Rows are matched by the text they bind, not by position, so a change in row order does
		// not break the lookups.
		RecyclerView rows = (RecyclerView) RowTestSupport.fragment(main, MenuMineLnFragment.class).getView().findViewById(R.id.rv_mine);
		for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
			View row = row(rows, i);
			if (title.equals(((TextView) row.findViewById(R.id.tv_mine_name)).getText().toString())) {
				return row;
			}
		}
		// A missing title fails the test with that title instead of returning null.
		throw new AssertionError("no row " + title);
	}

	@Test
	public void cancellingTheAccountChecksTheHandlersPhoneAndItsCodeThenLogsOut() throws Exception {
		// Granted first, for the same reason as in the logout test at the end of this class.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		MainActivity main = RowTestSupport.login(false);
		// Clearing the intents the login left behind makes nextStarted return the screen this row
		// starts.
		shadowOf(main).clearNextStartedActivities();
		mineRow(main, "用户注销").performClick();
		Activity cancel = Robolectric.buildActivity(YhzxActivity.class, RowTestSupport.nextStarted(main)).setup().get();
		((EditText) cancel.findViewById(R.id.et_sjhm)).setText("13800000009");
		cancel.findViewById(R.id.btn_yzm).performClick();
		// A phone number not registered to a real-name handler of this taxpayer is refused before
		// any code is sent.
		assertTrue(RowTestSupport.dialogShowing("该手机号码不是本单位实名办税人员的手机号码").contains("不是本单位"));

		((EditText) cancel.findViewById(R.id.et_sjhm)).setText("13800000004");
		cancel.findViewById(R.id.btn_yzm).performClick();
		RowTestSupport.settle();
		// The gateway keeps every SMS request it received; the last one is read so sends made
		// earlier in the run do not count.
		List<Map<String, Object>> sms = RowTestSupport.gateway.kept("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
		Map<?, ?> sent = (Map<?, ?>) sms.get(sms.size() - 1).get("fields");
		assertEquals("13800000004", sent.get("sjhm"));
		((EditText) cancel.findViewById(R.id.et_yzm)).setText(String.valueOf(sent.get("yzm")));
		cancel.findViewById(R.id.btn_zx).performClick();
		assertTrue(RowTestSupport.dialogShowing("用户注销成功").contains("用户注销成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		assertTrue(!GlobalVar.getInstance().isLogin());
		// The login screen is started from the cancel screen, after the confirm and logout.
		assertEquals(LoginActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
		// Removed for the same reason given at the end of the logout test.
		main.getSupportFragmentManager().beginTransaction().remove(RowTestSupport.fragment(main, MenuMineLnFragment.class))
				.commitNowAllowingStateLoss();
		LoginHelper.loginEnterprise(main, "91640100TEST00001X", "", "Test1234", "", null);
		RowTestSupport.settle();
		// The null handler means the result is only seen through the toast, which reports an
		// unknown user for the cancelled account.
		assertTrue("the cancelled account logs in no more", RowTestSupport.toastText().contains("用户不存在"));
		// The account is gone from the gateway, so it is stopped and started again before the test
		// returns.
		RowTestSupport.stopGateway();
		RowTestSupport.startGateway();
	}

	@Test
	public void changingThePasswordRefusesAWrongOldOneAndTheNewOneThenLogsIn() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		MainActivity main = RowTestSupport.login(false);
		// Cleared so the next started intent is the one the password row opens.
		shadowOf(main).clearNextStartedActivities();
		mineRow(main, "修改密码").performClick();
		Activity screen = Robolectric.buildActivity(FragmentByActivity.class, RowTestSupport.nextStarted(main)).setup().get();
		View form = RowTestSupport.fragment(screen, MenuFourResetPwdFragment.class).getView();
		((EditText) form.findViewById(R.id.et_pwd)).setText("Wrong1234");
		((EditText) form.findViewById(R.id.et_newpwd)).setText("Test@5678");
		((EditText) form.findViewById(R.id.et_renewpwd)).setText("Test@5678");
		form.findViewById(R.id.btn_modify).performClick();
		RowTestSupport.settle();
		// A wrong old password is refused even though the new password and its repeat match.
		assertEquals("修改密码失败", RowTestSupport.toastText());

		((EditText) form.findViewById(R.id.et_pwd)).setText("Test1234");
		form.findViewById(R.id.btn_modify).performClick();
		RowTestSupport.settle();
		assertEquals("修改密码成功", RowTestSupport.toastText());
		// A one-slot array lets the anonymous handler hand its result code back to the test.
		final String[] done = new String[1];
		LoginHelper.loginEnterprise(main, "91640100TEST00001X", "", "Test@5678", "", new LoginHelper.ResponseHandler() {
			@Override
			public void onResult(String retCode) {
				done[0] = retCode;
			}
		});
		RowTestSupport.settle();
		// A result code of one means the login with the new password succeeded.
		assertEquals("the new password logs in", "1", done[0]);
		// Removed the same way as at the end of the logout test, before the gateway restart.
		main.getSupportFragmentManager().beginTransaction().remove(RowTestSupport.fragment(main, MenuMineLnFragment.class))
				.commitNowAllowingStateLoss();
		// The password on the gateway has changed, so it is stopped and started again before the
		// test returns.
		RowTestSupport.stopGateway();
		RowTestSupport.startGateway();
	}

	@Test
	public void loggingOutFromTheMineTabAsksFirstThenOpensLogin() throws Exception {
		// the mine tab builds its rows once the phone permission it asks for is given
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		MainActivity main = RowTestSupport.login(false);
		MenuMineLnFragment mine = RowTestSupport.fragment(main, MenuMineLnFragment.class);
		// Cleared so the intent read after confirming is the one the logout starts.
		shadowOf(main).clearNextStartedActivities();
		mineRow(main, "退出登录").performClick();
		assertTrue(RowTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否确认退出登录？"));
		// Nothing is logged out until the confirm button of the question dialog is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		RowTestSupport.settle();
		// The login flag is checked after settle, then the login screen must be the next started
		// activity.
		assertTrue(!GlobalVar.getInstance().isLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the tab's receiver outlives this test's app unless its view goes
		main.getSupportFragmentManager().beginTransaction().remove(mine).commitNowAllowingStateLoss();
	}
}
