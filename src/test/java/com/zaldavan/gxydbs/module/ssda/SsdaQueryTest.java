/*
 * Opens tax-record query rows from the menu of a logged-in main screen and checks what each lists
 * for the test taxpayer, against a local gateway shared by the class. Some tests first write a
 * record through GatewayTestSupport.call, passing a transaction id and a tagged field string, then
 * open the query and wait until the record is listed. Others drive a criteria page: tapCriterion
 * opens a criterion row, pickDate sets and confirms the date dialog it shows, and pickKind chooses
 * a code from the code list. Assertions match listed rows as KEY=value text and visible texts
 * separated by "|". Two tests call fragment members directly: one reads a query adapter, the other
 * reads the start date of each page.
 */
package com.zaldavan.gxydbs.module.ssda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.core.remote.GatewayTestSupport;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.ssda.ningxia.YjkcxFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.tdsyxx.TdysxxFragment;
import com.zaldavan.gxydbs.module.ssda.xi_zang.SelectSectionsFragment;
import com.zaldavan.gxydbs.module.ssda.xi_zang.YhscxSelectSectionDmSelectFragment;
import com.zaldavan.gxydbs.module.ssda.xi_zang.YsbcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.ZnjcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.ysbcx.MenuThreeSbjsxx_ysbcxFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The tax-record queries from their menu rows: what they list for the test taxpayer, and their criteria. */
@RunWith(RobolectricTestRunner.class)
public class SsdaQueryTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void aReturnDeclaredInAnotherScreenShowsInTheDeclaredReturnsQuery() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Map<String, Object> declaration = new HashMap<String, Object>();
		declaration.put("tranId", "SWZJ.HXZG.SB.BCZZSXGMSB");
		declaration.put("s", "<djxh>10116401000000000001</djxh><zsxmDm>10101</zsxmDm><zspmDm>101014001</zspmDm>"
				+ "<sbfsDm>11</sbfsDm><zsfsDm>0</zsfsDm><skssqq>2026-07-01</skssqq><skssqz>2026-09-30</skssqz>"
				+ "<ynse>456.7</ynse><ybtse>456.7</ybtse>");
		// call returns an array whose first element is a map; a returnCode of "0" is what is taken
		// as an accepted declaration.
		assertEquals("0", ((Map<?, ?>) GatewayTestSupport.call("D6666", declaration)[0]).get("returnCode"));

		Activity screen = RowTestSupport.open(main, "3006"); // 申报信息查询
		// The declared 456.7 is shown with two decimals, as 456.70. waitForRow holds the test
		// until that row appears.
		RowTestSupport.waitForRow(screen, "YBTSE=456.70");
		String rows = RowTestSupport.listed(screen);
		assertTrue(rows, rows.contains("SKSSQQ=2026-07-01"));
		assertTrue(rows, rows.contains("XSSR=120000.00")); // the stand-in's own return of the period
	}

	@Test
	public void anApplicationSubmittedElsewhereShowsInTheProgressQuery() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Map<String, Object> application = new HashMap<String, Object>();
		application.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		application.put("s", "<DzswjYspSxVO><djxh>10116401000000000001</djxh><sxid>SX0001</sxid><sxbt>个人不动产出租增值税普票代开</sxbt>"
				+ "<slswsxDm>110203</slswsxDm><lcswsxDm>LCSXA0001</lcswsxDm><zgswskfjDm>16401060000</zgswskfjDm>"
				+ "<sxblztDm>01</sxblztDm></DzswjYspSxVO>");
		// The result is not checked here; the listing below shows whether the application was
		// taken.
		GatewayTestSupport.call("D6666", application);

		Activity screen = RowTestSupport.open(main, "2043"); // 办税进度查询
		RowTestSupport.waitForRow(screen, "SXBT=个人不动产出租增值税普票代开");
		// The gateway's own change-of-registration matter is listed beside the new application.
		assertTrue(RowTestSupport.listed(screen).contains("SXBT=变更税务登记"));
	}

	@Test
	public void moreWidensTheDeclaredReturnsPeriodByThreeMonthsAtATime() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3006");
		// pages back from today until the later return shows: the earlier one, six months before it, not yet
		for (int page = 0; page < 40 && !RowTestSupport.listed(screen).contains("NSSBRQ=2026-12-08"); page++) {
			screen.findViewById(R.id.tv_show_more2).performClick();
			RowTestSupport.settle();
		}
		assertFalse(RowTestSupport.listed(screen).contains("NSSBRQ=2026-06-10"));
		for (int page = 0; page < 3 && !RowTestSupport.listed(screen).contains("NSSBRQ=2026-06-10"); page++) {
			screen.findViewById(R.id.tv_show_more2).performClick();
			RowTestSupport.settle();
		}
		assertTrue(RowTestSupport.listed(screen).contains("NSSBRQ=2026-06-10"));
		assertTrue(RowTestSupport.listed(screen).contains("NSSBRQ=2026-12-08"));
	}

	@Test
	public void theRegionQueryScreenSendsItsCriteriaAndListsWhatMatches() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3067"); // 申报信息查询 (宁夏): criteria first
		// The criteria page is ready once its default kind shows; submitting earlier could send
		// empty criteria.
		RowTestSupport.waitForText(screen, "增值税");
		screen.findViewById(R.id.bt_submit).performClick();
		RowTestSupport.waitForRow(screen, "YBTSE=3600.00");
		String rows = RowTestSupport.listed(screen);
		assertFalse(rows, rows.contains("YBTSE=10000.00")); // 企业所得税: not the 增值税 asked for
	}

	@Test
	public void anAgencyFoundByItsCreditCodeOpensItsStaff() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3056"); // 涉税中介机构信息查询
		screen.findViewById(R.id.btn_chaxun).performClick();
		// An empty credit code is refused with this message on the same screen.
		RowTestSupport.waitForText(screen, "统一社会信用代码不能为空！");

		((EditText) screen.findViewById(R.id.et_tyshzydm)).setText("91640100SWS000001A");
		screen.findViewById(R.id.btn_chaxun).performClick();
		RowTestSupport.waitForText(screen, "宁夏测试税务师事务所有限公司");
		ListView agencies = (ListView) screen.findViewById(R.id.lv_sszjjgxx);
		// The first row's view is built from the adapter to reach its detail link, instead of
		// looking for the row among the list's children.
		agencies.getAdapter().getView(0, null, agencies).findViewById(R.id.tv_sszjjgxx_xq).performClick();
		RowTestSupport.waitForText(screen, "孙税务");
		// The staff list shows each person's qualification between separators.
		assertTrue(RowTestSupport.shownTexts(screen).contains("|税务师|"));
	}

	@Test
	public void aPropertyOfThePropertyTaxSourcesOpensItsTaxableValueAndItsRent() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3025"); // 房产税源信息
		RowTestSupport.waitForText(screen, "F640106202000001");
		ListView properties = (ListView) screen.findViewById(R.id.sbjsxx_byysbcx_lv);
		// tv_detail starts a FragmentByActivity, which is built from the intent the screen started
		// so it gets the chosen property.
		properties.getAdapter().getView(0, null, properties).findViewById(R.id.tv_detail).performClick();

		Activity detail = Robolectric.buildActivity(FragmentByActivity.class, RowTestSupport.nextStarted(screen)).setup().get();
		RowTestSupport.waitForRow(detail, "fcyz=3000000.00");
		assertTrue(RowTestSupport.listed(detail), RowTestSupport.listed(detail).contains("yxqqs=2020-01-01"));

		properties.getAdapter().getView(0, null, properties).findViewById(R.id.tv_cz_detail).performClick(); // 从租: its rent
		Activity rent = Robolectric.buildActivity(FragmentByActivity.class, RowTestSupport.nextStarted(screen)).setup().get();
		RowTestSupport.waitForText(rent, "宁夏测试承租有限公司");
		// The rent row shows the yearly rent, then the first and last day of the lease.
		assertTrue(RowTestSupport.shownTexts(rent).contains("|120000.00|2026-01-01|2026-12-31|"));
	}

	@Test
	public void aLandOfTheLandTaxSourcesOpensItsTaxableDetailWithTheTaxOfItsAreaAtItsRate() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3026"); // 土地税源信息
		RowTestSupport.waitForText(screen, "T640106202000001");
		ListView lands = (ListView) screen.findViewById(R.id.sbjsxx_byysbcx_lv);
		// Each land row holds its own list of fields; the detail opens from the last of them.
		ListView fields = (ListView) lands.getAdapter().getView(0, null, lands).findViewById(R.id.lv_yhscx_two);
		fields.getAdapter().getView(fields.getAdapter().getCount() - 1, null, fields).performClick(); // the untitled last line

		RowTestSupport.settle();
		// The detail opens inside the same screen as a TdysxxFragment, so its list is found
		// through that fragment's view.
		ListView taxable = (ListView) RowTestSupport.fragment(screen, TdysxxFragment.class).getView().findViewById(R.id.sbjsxx_byysbcx_lv);
		// getItem(0) is the first row's data, and String.valueOf prints its entries as key=value,
		// which the checks search for.
		String shown = String.valueOf(taxable.getAdapter().getItem(0));
		assertTrue(shown, shown.contains("ystdmj=2000.00") && shown.contains("ynse=12000.00")); // 2000 m² at 6.00
	}

	private static String shown(Activity screen, int view) {
		return ((android.widget.TextView) screen.findViewById(view)).getText().toString();
	}

	@Test
	public void theTaxStatisticsAddUpTheSalesDeclaredFromTheFirstOfTheMonthTwoMonthsBackToToday() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "3018"); // 税款统计信息
		// The expected start is the first of this month moved two months back, and Calendar.add
		// crosses year ends. On 2026-03-15 it is 2026-01-01; on 2026-01-20 it is 2025-11-01.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.DAY_OF_MONTH, 1);
		start.add(Calendar.MONTH, -2);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(day.format(start.getTime()) + "|" + day.format(new java.util.Date()),
				shown(screen, R.id.sbjsxx_sktjcx_tjrqq) + "|" + shown(screen, R.id.sbjsxx_sktjcx_tjrqz));
		// BigDecimal adds exactly and keeps the larger scale, so 1000.00 plus 5000.25 prints
		// 6000.25, the form the screen shows.
		java.math.BigDecimal before = new java.math.BigDecimal(shown(screen, R.id.sbjsxx_sktjcx_sbje));

		Map<String, Object> declaration = new HashMap<String, Object>(); // declared today, in another screen
		declaration.put("tranId", "SWZJ.HXZG.SB.BCZZSXGMSB");
		declaration.put("s", "<djxh>10116401000000000001</djxh><zsxmDm>10101</zsxmDm><skssqq>2026-07-01</skssqq>"
				+ "<skssqz>2026-09-30</skssqz><xssr>5000.25</xssr><ynse>150.01</ynse>");
		GatewayTestSupport.call("D6666", declaration);
		// Reopening the row queries again. A declaration made today falls inside the window, which
		// runs up to today.
		screen = RowTestSupport.open(main, "3018");
		assertEquals(before.add(new java.math.BigDecimal("5000.25")).toPlainString(), shown(screen, R.id.sbjsxx_sktjcx_sbje));
	}

	/** "更多" goes back queryInterval months a page: the first day of the month, across year ends. */
	@Test
	public void theStartOfEachPageIsTheFirstOfTheMonthIntervalMonthsBackPerPage() {
		// The fragment is never attached; only its queryInterval and pageNo fields and
		// getStartDate are used, so no view is needed.
		MenuThreeSbjsxx_ysbcxFragment fragment = new MenuThreeSbjsxx_ysbcxFragment();
		// Stepping by 5 from 1 up to 12 tries intervals 1, 6 and 11.
		for (int interval = 1; interval <= 12; interval += 5) {
			for (int page = 0; page < 6; page++) {
				fragment.queryInterval = interval;
				fragment.pageNo = page;
				Calendar start = Calendar.getInstance();
				start.set(Calendar.DAY_OF_MONTH, 1);
				// The start goes back interval times (page + 1) minus 1 months, so page 0 covers
				// this month and the interval - 1 before it. With interval 6 and page 1 it goes
				// back 11 months: in March 2026 the start is 2025-04-01.
				start.add(Calendar.MONTH, -(interval * (page + 1) - 1));
				assertEquals("interval " + interval + " page " + page,
						new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()), fragment.getStartDate());
			}
		}
	}

	/** Taps the criterion at that position of the criteria list. */
	private static void tapCriterion(ListView criteria, int position) throws Exception {
		// Only the row's tv_content takes the tap. settle follows so the list or dialog the tap
		// opens is in place for the caller.
		criteria.getAdapter().getView(position, null, criteria).findViewById(R.id.tv_content).performClick();
		RowTestSupport.settle();
	}

	/** Sets the date picker on show to that day and confirms it. */
	private static void pickDate(int year, int month, int day) throws Exception {
		// The latest dialog has to be the picker the tapped criterion opened, or the cast fails.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so the subtraction lets callers pass calendar
		// months: 10 becomes 9, which is October.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
	}

	/** Taps the 征收项目 criterion (the first) and picks that kind in its code list. */
	private static void pickKind(Activity screen, ListView criteria, String name) throws Exception {
		tapCriterion(criteria, 0);
		// The wait ends once the kind's name is on screen, which means the code list fragment has
		// loaded.
		RowTestSupport.waitForText(screen, name);
		ListView kinds = (ListView) RowTestSupport.fragment(screen, YhscxSelectSectionDmSelectFragment.class).getView()
				.findViewById(R.id.listview);
		for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
			View kind = kinds.getAdapter().getView(i, null, kinds);
			// A row's texts equal name plus "|" only on an exact match, so a longer name that
			// contains the one asked for is not clicked.
			if (RowTestSupport.texts(kind).equals(name + "|")) {
				kinds.performItemClick(kind, i, i);
			}
		}
		RowTestSupport.settle();
	}

	@Test
	public void thePaymentsQueryTakesTheKindAndDatesPickedInItsCriteria() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3068"); // 缴款信息查询 (宁夏): criteria first
		ListView criteria = (ListView) RowTestSupport.fragment(screen, YjkcxFragmentNingXia.class).getView().findViewById(R.id.listview);
		pickKind(screen, criteria, "企业所得税");
		tapCriterion(criteria, 2); // 缴款日期起, 止: the month of a payment the stand-in holds
		pickDate(2026, 10, 1);
		tapCriterion(criteria, 3);
		pickDate(2026, 10, 31);
		// Each criterion row now shows the value picked for it.
		assertEquals("企业所得税|", RowTestSupport.texts(criteria.getAdapter().getView(0, null, criteria).findViewById(R.id.tv_content)));
		assertEquals("2026-10-01|", RowTestSupport.texts(criteria.getAdapter().getView(2, null, criteria).findViewById(R.id.tv_content)));

		screen.findViewById(R.id.bt_submit).performClick();
		RowTestSupport.waitForRow(screen, "SJJE=10000.00");
		// The other kind's 3600.00 payment is not listed.
		assertFalse(RowTestSupport.listed(screen), RowTestSupport.listed(screen).contains("3600.00"));
	}

	@Test
	public void theTibetReturnsQueryTakesTheKindAndDatesSetOnItsFilterPage() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3038"); // 已申报信息 (西藏): this month's first
		// The query fragment is fetched before the filter opens; its adapter is read once the
		// query returns.
		YsbcxFragmentXiZang query = RowTestSupport.fragment(screen, YsbcxFragmentXiZang.class);
		((com.zaldavan.gxydbs.base.BaseActivity) screen).getmMy().performClick(); // 筛选
		ListView criteria = (ListView) RowTestSupport.fragment(screen, SelectSectionsFragment.class).getView()
				.findViewById(R.id.listview);
		pickKind(screen, criteria, "企业所得税");
		screen.findViewById(R.id.bt_submit).performClick(); // this month: none of that kind
		RowTestSupport.waitForText(screen, "查询无数据");

		((com.zaldavan.gxydbs.base.BaseActivity) screen).getmMy().performClick();
		// The filter page is opened again, so its list is looked up again rather than reusing the
		// earlier view.
		criteria = (ListView) RowTestSupport.fragment(screen, SelectSectionsFragment.class).getView().findViewById(R.id.listview);
		tapCriterion(criteria, 2); // 申报日期起, 止: the month the stand-in's return of that kind was filed
		pickDate(2026, 10, 1);
		tapCriterion(criteria, 3);
		pickDate(2026, 10, 31);
		screen.findViewById(R.id.bt_submit).performClick();
		// waitFor polls the condition in the lambda until the adapter holds rows.
		RowTestSupport.waitFor(() -> query.adapter.getCount() > 0);
		assertEquals(1, query.adapter.getCount()); // not the 增值税 of December
		assertTrue(String.valueOf(query.adapter.getItem(0)).contains("YBTSE=10000.00"));
		assertFalse(RowTestSupport.shownTexts(screen).contains("查询无数据"));
	}

	/** The text of the criterion at that position. */
	private static String criterion(ListView criteria, int position) {
		return RowTestSupport.texts(criteria.getAdapter().getView(position, null, criteria).findViewById(R.id.tv_content));
	}

	@Test
	public void theTibetFilterRefusesAStartAfterTheEndAndAnEndBeforeTheStartResetsAndQueriesThePeriodsPicked() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3040"); // 滞纳金信息查询 (西藏)
		ZnjcxFragmentXiZang query = RowTestSupport.fragment(screen, ZnjcxFragmentXiZang.class);
		((com.zaldavan.gxydbs.base.BaseActivity) screen).getmMy().performClick(); // 筛选
		ListView criteria = (ListView) RowTestSupport.fragment(screen, SelectSectionsFragment.class).getView()
				.findViewById(R.id.listview);
		// Criterion 0 starts at the first of this month, which the refused picks must leave in
		// place.
		String monthStart = criterion(criteria, 0); // 查询日期起: the first of this month
		int year = Calendar.getInstance().get(Calendar.YEAR);
		tapCriterion(criteria, 0);
		// A start after the current end is refused with a toast.
		pickDate(year + 1, 1, 1); // after the end
		assertEquals("无效的属期起", RowTestSupport.toastText());
		tapCriterion(criteria, 1); // 查询日期止
		// An end before the current start is refused the same way.
		pickDate(year - 1, 1, 1); // before the start
		assertEquals("无效的属期止", RowTestSupport.toastText());
		assertEquals(monthStart, criterion(criteria, 0));

		tapCriterion(criteria, 2); // 税款所属期起
		pickDate(2026, 10, 1);
		((android.widget.TextView) screen.findViewById(R.id.tv_right_txt)).performClick(); // 重置
		// The reset sets criterion 2 back to the same first-of-month default as criterion 0.
		assertEquals(monthStart, criterion(criteria, 2));

		// Criteria 0 and 1 take the December query dates, and 2 and 3 take the October tax period;
		// each row gets its date in that order.
		int[][] picked = { { 2026, 12, 1 }, { 2026, 12, 31 }, { 2026, 10, 1 }, { 2026, 10, 31 } };
		for (int i = 0; i < picked.length; i++) {
			tapCriterion(criteria, i);
			pickDate(picked[i][0], picked[i][1], picked[i][2]);
		}
		screen.findViewById(R.id.bt_submit).performClick();
		RowTestSupport.waitFor(() -> query.adapter.getCount() > 0);
		// settle after the rows arrive lets the loading dialog close before dialogText is read.
		RowTestSupport.settle();
		String rows = String.valueOf(query.adapter.getItem(0));
		assertEquals(1, query.adapter.getCount()); // the October late fee found in December, not September's
		assertTrue(rows, rows.contains("ZNJJE=0.70") && rows.contains("JKQX=2026-11-16"));
		assertEquals("", RowTestSupport.dialogText()); // loaded
	}

	@Test
	public void theInvestorsListThoseInForceAndTheHistoryThoseWhoseTermEnded() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3027"); // 投资方信息
		RowTestSupport.waitForText(screen, "张测试");
		assertFalse(RowTestSupport.shownTexts(screen).contains("|李测试|")); // in force until 2024
		((com.zaldavan.gxydbs.base.BaseActivity) screen).getmActionBarRightTxt().performClick(); // 历史
		String expired = "|李测试|40.00万|40.00%|居民身份证|640102198501010017|中国|内资个人|"; // its codes looked up
		// The history list may arrive after the click, so the test waits for the expired
		// investor's row.
		RowTestSupport.waitFor(() -> RowTestSupport.shownTexts(screen).contains(expired));
		String shown = RowTestSupport.shownTexts(screen);
		assertTrue(shown, shown.contains(expired) && !shown.contains("|张测试|"));
	}

	@Test
	public void thePersonsBasicInformationOpensTheUnitsThatEmployThem() throws Exception {
		// The only login(true) in the file, used for the person's own basic-information row.
		Activity screen = RowTestSupport.open(RowTestSupport.login(true), "2129"); // 自然人基本信息
		RowTestSupport.waitForText(screen, "640102199001010015");
		screen.findViewById(R.id.tv_zrrjcxx_rzsgdwxx).performClick(); // 任职受雇单位信息
		Activity units = Robolectric.buildActivity(FragmentByActivity.class, RowTestSupport.nextStarted(screen)).setup().get();
		RowTestSupport.waitForText(units, "测试纳税人有限公司");
		assertTrue(RowTestSupport.shownTexts(units).contains("|91640100TEST00001X|"));
	}

	@Test
	public void aMatterInTheProgressQueryIsRatedOnItsEvaluationPage() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "2043"); // 办税进度查询
		RowTestSupport.waitForRow(screen, "SXID=SX20261203000001");
		ListView matters = (ListView) screen.findViewById(R.id.sbjsxx_byysbcx_lv);
		matters.getAdapter().getView(0, null, matters).findViewById(R.id.tv_detail).performClick(); // 评价 >
		Activity rating = Robolectric.buildActivity(com.zaldavan.gxydbs.module.bsfw.bspj.LrpjActivity.class,
				RowTestSupport.nextStarted(screen)).setup().get();
		RowTestSupport.settle();
		// The rating page shows the name of the matter it rates.
		assertEquals("变更税务登记", ((android.widget.TextView) rating.findViewById(R.id.tv_pjgn)).getText().toString());
		((EditText) rating.findViewById(R.id.tv_pjyj)).setText("办理迅速");
		rating.findViewById(R.id.btn_tydj_zlsc).performClick();
		// Submitting with a comment but no grade is refused with a toast.
		assertEquals("评价等级不能为空", RowTestSupport.toastText());

		rating.findViewById(R.id.tv_pjdj).performClick();
		ListView grades = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// Position 1 of the grade list is sent as pjdjDm 02.
		grades.performItemClick(null, 1, 1); // 满意
		rating.findViewById(R.id.btn_tydj_zlsc).performClick();
		RowTestSupport.settle();
		// The first kept save call holds the comment, the matter's id as uuid, and the grade code.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YSP.SAVEBSPJXX").get(0).get("fields"));
		assertTrue(sent, sent.contains("pjyj=办理迅速") && sent.contains("uuid=SX20261203000001") && sent.contains("pjdjDm=02"));
		// A second call marks the matter rated, using the same id the save sent as uuid.
		assertEquals("SX20261203000001", ((Map<?, ?>) RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YSP.UPDATEBSPJBZBYSXIDFKHD")
				.get(0).get("fields")).get("sxid")); // the matter marked rated
		assertTrue(rating.isFinishing());
	}

	@Test
	public void theRegistrationInformationShowsItsCodesByNameAndIsSharedAsAPicture() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3001"); // 登记信息查询
		RowTestSupport.waitForText(screen, "私营有限责任公司"); // the registration type 173 by its name
		String shown = RowTestSupport.shownTexts(screen);
		assertTrue(shown, shown.contains("|其他|软件开发|非总分机构|") && shown.contains("|王管理|"));
		((com.zaldavan.gxydbs.base.BaseActivity) screen).getmMy().performClick(); // 分享
		android.content.Intent chooser = RowTestSupport.nextStarted(screen);
		// The share may start other intents before the chooser, so they are skipped until the
		// chooser action comes up.
		while (!android.content.Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
			chooser = RowTestSupport.nextStarted(screen);
		}
		// The chooser wraps the real share intent, which carries the PNG type and a stream Uri
		// ending in page.png.
		android.content.Intent shared = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("image/png", shared.getType());
		assertTrue(String.valueOf(shared.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).endsWith("page.png"));
	}

	@Test
	public void theCreditRatingShowsTheGradeOfTheYearPicked() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3023"); // 纳税信用状态信息查询: this year's first
		// Each pass opens the filter and picks 1 January of that year. Only the year is checked
		// against the shown grade row.
		for (String[] year : new String[][] { { "2024", "|2024|B|85|年度评价|" }, { "2025", "|2025|A|95|年度评价|" } }) {
			((com.zaldavan.gxydbs.base.BaseActivity) screen).getmMy().performClick(); // the filter: a year
			pickDate(Integer.parseInt(year[0]), 1, 1);
			RowTestSupport.waitForText(screen, year[0]);
			assertTrue(RowTestSupport.shownTexts(screen), RowTestSupport.shownTexts(screen).contains(year[1]));
		}
	}

	/** The total in ten thousands, the rest in yuan, and the two counts a tax analysis tab shows. */
	private static String summary(Fragment tab) {
		StringBuilder out = new StringBuilder();
		// The four texts are joined with "|", matching the expected strings of the test below.
		for (int view : new int[] { R.id.je_wan, R.id.je_yuan, R.id.tv_sbcs, R.id.tv_sbpzs }) {
			out.append(((android.widget.TextView) tab.getView().findViewById(view)).getText()).append('|');
		}
		return out.toString();
	}

	@Test
	public void theTaxAnalysisSplitsTheDeclaredAndPaidTotalsIntoTenThousandsAndYuanAndCountsThem() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "3028"); // 涉税分析
		// The payments tab is clicked before the fragments are read, so both tabs' fragments are
		// in the manager.
		screen.findViewById(R.id.tab_jk).performClick(); // 缴款
		RowTestSupport.settle();
		java.util.List<Fragment> tabs = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
		// The declared total 3600 + 10000 + 175 = 13775 splits into 1 ten-thousand and 3775.0
		// yuan, followed by the two counts.
		assertEquals("1|3775.0|3|3|", summary(tabs.get(0))); // declared 3600 + 10000 + 175 in three returns
		// The paid total 3600 + 10000 = 13600 splits into 1 ten-thousand and 3600.0 yuan, followed
		// by its two counts.
		assertEquals("1|3600.0|2|2|", summary(tabs.get(1))); // paid 3600 + 10000 in two payments
	}
}
