/*
 * Drives the public-service rows of the main screen under Robolectric against a test gateway
 * started once for the class and stopped after it. Most tests log in, but one only starts the app;
 * each then opens a row by its code. The test acts as a user would through clicks, typing and the
 * pick dialogs, then checks the texts shown and, where a row sends something, the request the
 * gateway kept. The helpers row and item build a list entry straight from its adapter. calculate
 * and type set text after giving the field the focus, as typing does.
 */
package com.zaldavan.gxydbs.module.ggfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.ggfw.bszn.BsznDetailShowFragment;
import com.zaldavan.gxydbs.module.ggfw.bszn.BsznOneFragment;
import com.zaldavan.gxydbs.module.ggfw.bszn.BsznTwoFragment;
import com.zaldavan.gxydbs.module.ggfw.cjwt.CjwjFragment;
import com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx.GrsdswsxxwscxDetailShow;
import com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx.GrsdswsxxwscxMxFragment;
import com.zaldavan.gxydbs.module.ggfw.cjwt.CjwtDetailFragment;
import com.zaldavan.gxydbs.module.ggfw.fxts.TstxtjcxListFragment;
import com.zaldavan.gxydbs.module.ggfw.fxts.TstxtjcxYczsFragmnet;
import com.zaldavan.gxydbs.module.ggfw.knowledgebase.KnowledgeBaseFragment;
import com.zaldavan.gxydbs.module.ggfw.swxw.SwxwFragment;
import com.zaldavan.gxydbs.module.ggfw.swxw.XqFragment;
import com.zaldavan.gxydbs.module.ggfw.knowledgebase.KnowledgeDetailFragment;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggDetailFragment;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggFragment;
import com.zaldavan.gxydbs.module.ggfw.wszmcy.CyjgFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The public-service rows (issue 27), each from the main screen through its action to what it shows. */
@RunWith(RobolectricTestRunner.class)
public class GgfwJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Asks the adapter for a new row view each time, with no view to reuse, so a call made after a
	 * change shows the adapter's current state rather than a stale view.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theKnowledgeBaseListsItsCategoryAndOpensAnEntry() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "1036"); // 税收法规
		ListView list = (ListView) RowTestSupport.fragment(screen, KnowledgeBaseFragment.class).getView().findViewById(R.id.lv_zsk);
		// The category holds two entries; the second is the repealed one opened below.
		assertEquals(2, list.getAdapter().getCount());
		View repealed = row(list, 1);
		// texts gives every text in the view, each followed by a '|'.
		assertEquals("中华人民共和国营业税暂行条例|2008-11-10|", RowTestSupport.texts(repealed));

		repealed.findViewById(R.id.ll_zsk).performClick();
		RowTestSupport.settle();
		String detail = RowTestSupport.texts(RowTestSupport.fragment(screen, KnowledgeDetailFragment.class).getView());
		assertTrue(detail, detail.contains("中华人民共和国营业税暂行条例|文号：国务院令第540号|2017-11-19|全文无效|"));
	}

	@Test
	public void theNoticesListNewestFirstAndOpeningAnUnreadOneMarksItRead() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "1049"); // 通知公告
		ListView list = (ListView) RowTestSupport.fragment(screen, TzggFragment.class).getView().findViewById(R.id.lv_tzgg);
		assertEquals(3, list.getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals("关于延长2026年11月纳税申报期限的公告|2026-11-02 10:30:00|公告|未读|", RowTestSupport.texts(newest));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_ydbz).getVisibility());
		// Only the newest, unread entry shows its marker; the second is already read.
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.tv_ydbz).getVisibility());

		list.performItemClick(newest, 0, 0);
		RowTestSupport.settle();
		// A fresh row 0 now hides the marker, so opening the entry changed the data behind the
		// list, not just the old view.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_ydbz).getVisibility());
		String detail = RowTestSupport.texts(RowTestSupport.fragment(screen, TzggDetailFragment.class).getView());
		assertTrue(detail, detail.contains("关于延长2026年11月纳税申报期限的公告|") && detail.contains("|2026-11-02 10:30:00|"));
	}

	@Test
	public void aVisitorNotLoggedInGetsTheNoticesOfTheVisitorsList() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.startApp(), "1049"); // 通知公告, before logging in
		// Confirms the app really is logged out, so the list comes from the visitors' source.
		assertTrue(!com.zaldavan.gxydbs.base.model.GlobalVar.getInstance().isLogin());
		ListView list = (ListView) RowTestSupport.fragment(screen, TzggFragment.class).getView().findViewById(R.id.lv_tzgg);
		assertEquals(3, list.getAdapter().getCount());
		// No failures kept means the gateway answered this screen's requests without an error.
		assertTrue(RowTestSupport.gateway.takeFailures().isEmpty());
		assertTrue(RowTestSupport.texts(row(list, 0)).startsWith("关于延长2026年11月纳税申报期限的公告|"));
	}

	/** Opens the calculator row, enters the amounts (view id, text, ...), presses its button; returns the result views' texts. */
	private static String calculate(MainActivity main, String code, int button, int[] results, Object... inputs) throws Exception {
		Activity screen = RowTestSupport.open(main, code);
		// The inputs come in pairs of an Integer view id and a String text, and an odd count
		// throws at inputs[i + 1]. Each field gets the focus, on the view and in the activity's
		// shadow, before its text is set. The button is then pressed, the screen settles, and each
		// result's text is joined, each followed by a '|'.
		for (int i = 0; i < inputs.length; i += 2) {
			EditText input = (EditText) screen.findViewById((Integer) inputs[i]);
			input.requestFocus(); // as typing does
			shadowOf(screen).setCurrentFocus(input);
			input.setText((String) inputs[i + 1]);
		}
		screen.findViewById(button).performClick();
		RowTestSupport.settle();
		StringBuilder shown = new StringBuilder();
		for (int result : results) {
			shown.append(((TextView) screen.findViewById(result)).getText()).append('|');
		}
		return shown.toString();
	}

	@Test
	public void theCalculatorsComputeTheTaxFromWhatIsEntered() throws Exception {
		// All calculators share one login; for row 1007 the first result, 8810.00, is 10000 less
		// the 1000 and less the 190 of tax.
		MainActivity main = RowTestSupport.login(false);
		// 个人所得税: 10000 less 1000 insurance less the 5000 threshold is 4000, in the 10% bracket less 210
		assertEquals("8810.00|190.00|", calculate(main, "1007", R.id.btn_count, new int[] { R.id.tv_ysr, R.id.tv_jngs },
				R.id.et_sqysr, "10000", R.id.et_sbgjj, "1000"));
		// 15000.00 is 25% of 100000 less 40000.
		assertEquals("15000.00|", calculate(main, "1016", R.id.bt_qysds_js, new int[] { R.id.tv_qysdsjs_yjnse },
				R.id.et_qysdsjs_srze, "100000", R.id.et_qysdsjs_zykcxmje, "40000", R.id.et_qysdsjs, "25"));
		// 45.00 is 3% of the 1500 entered in the two amounts.
		assertEquals("45.00|", calculate(main, "1018", R.id.bt_jyfjs_js, new int[] { R.id.tv_jyfjs_yjnse },
				R.id.et_jyfjs_zzsynse, "1000", R.id.et_jyfjs_xfsyjnse, "500"));
		// 30.00 is 2% of the same 1500.
		assertEquals("30.00|", calculate(main, "1019", R.id.bt_dfjyfjs_js, new int[] { R.id.tv_dfjyfjs_yjnse },
				R.id.et_dfjyfjs_zzsynse, "1000", R.id.et_dfjyfjs_xfsyjnse, "500"));
		// 2000.00 is 100 times 20.
		assertEquals("2000.00|", calculate(main, "1020", R.id.bt_gdzys_js, new int[] { R.id.tv_gdzys_yjnse },
				R.id.et_gdzys_zzsynse, "100", R.id.et_gdzys_xfsyjnse, "20"));
		// 2000.00 is 500 times 4.
		assertEquals("2000.00|", calculate(main, "1021", R.id.bt_cztdwhjss_js, new int[] { R.id.tv_cztdwhjss_yjnse },
				R.id.et_cztdwhjss_zzsynse, "500", R.id.et_cztdwhjss_xfsyjnse, "4"));
		// 30000.00 is 3% of 1000000.
		assertEquals("30000.00|", calculate(main, "1022", R.id.btn_count, new int[] { R.id.tv_qs_yjnse },
				R.id.et_qs_zzsynse, "1000000", R.id.et_qs_xfsyjnse, "3"));
		// The first result is 10000 times 100, and the second, 15000.00, is 1.5% of it.
		assertEquals("1000000.00|15000.00|", calculate(main, "1009", R.id.btn_count, new int[] { R.id.tv_fkzj, R.id.tv_qs },
				R.id.et_dj, "10000", R.id.et_fwmj, "100"));
	}

	@Test
	public void theHotQuestionsListWithTheirTypeAndOpenAnAnswer() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "1023"); // 热点问题
		ListView list = (ListView) RowTestSupport.fragment(screen, CjwjFragment.class).getView().findViewById(R.id.lv_tzgg);
		assertEquals(3, list.getAdapter().getCount());
		View second = row(list, 1);
		// Each row shows the title, the question's type and its date.
		assertEquals("如何申请代开增值税普通发票？|发票办理|2026-09-01|", RowTestSupport.texts(second));

		// performItemClick is given position 1 and id 1 to match the row passed.
		list.performItemClick(second, 1, 1);
		RowTestSupport.settle();
		String answer = RowTestSupport.texts(RowTestSupport.fragment(screen, CjwtDetailFragment.class).getView());
		assertTrue(answer, answer.contains("在代开申请中选择代开增值税普通发票，填写购买方和货物信息后提交。"));
	}

	@Test
	public void theTaxNewsListAndOpenAnItem() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "1024"); // 税务新闻
		RecyclerView list = (RecyclerView) RowTestSupport.fragment(screen, SwxwFragment.class).getView().findViewById(R.id.recycleview);
		assertEquals(2, list.getAdapter().getItemCount());
		// The recycler view is not laid out here, so a holder for position 1 is created and bound
		// by hand, as the list would do it.
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
		list.getAdapter().bindViewHolder(holder, 1);
		assertTrue(RowTestSupport.texts(holder.itemView).contains("电子税务局新增一批掌上办税功能|"));

		// Clicking the bound item view opens the detail, so its listener is set when the holder is
		// created or bound.
		holder.itemView.performClick();
		RowTestSupport.settle();
		String item = RowTestSupport.texts(RowTestSupport.fragment(screen, XqFragment.class).getView());
		assertTrue(item, item.contains("电子税务局新增一批掌上办税功能|2026-11-18|56|"));
	}

	@Test
	public void aRiskAlertListsAndTheTaxpayersReasonForAnAbnormalFigureGoesBack() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "3062"); // 风险疑点信息及反馈
		ListView list = (ListView) RowTestSupport.fragment(screen, TstxtjcxListFragment.class).getView().findViewById(R.id.list_fx);
		assertEquals(2, list.getAdapter().getCount());
		View abnormal = row(list, 1);
		assertEquals("财务报表资产负债数据异常|异常数据信息预警|2026-12-02|待反馈|数据异常信息|", RowTestSupport.texts(abnormal));

		// The entry's status text is what opens its feedback page.
		abnormal.findViewById(R.id.tv_xxzt).performClick();
		RowTestSupport.settle();
		View feedback = RowTestSupport.fragment(screen, TstxtjcxYczsFragmnet.class).getView();
		feedback.findViewById(R.id.btn_qr).performClick();
		// Confirming with no reason picked is refused with this toast.
		assertEquals("请悬选择原因", RowTestSupport.toastText());
		feedback.findViewById(R.id.iv_1).performClick(); // 纳税人操作失误
		feedback.findViewById(R.id.btn_qr).performClick();
		RowTestSupport.settle();
		// The feedback request must carry the entry's uuid and the first reason's code and text.
		java.util.Map<String, Object> sent = RowTestSupport.gateway.kept("DZSWJ.XXFW.DSJFX.SAVEYHFK").get(0);
		assertTrue(sent.toString(), String.valueOf(sent.get("fields")).matches(".*uuid=FXYD2026002.*sjxcyydm=01, sjxcyysm=纳税人操作失误.*"));
	}

	@Test
	public void theCreditGradeQueryTellsAnAGradeTaxpayerAndOneItDoesNotKnow() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "3055"); // 信用级别A级纳税人查询
		// The code shown on btn_hqyzm is copied into the code input so the query passes its check;
		// the same code is reused for the second query.
		TextView code = (TextView) screen.findViewById(R.id.btn_hqyzm);
		((EditText) screen.findViewById(R.id.et_tyshzydm)).setText("91640100NOBODY000X");
		((EditText) screen.findViewById(R.id.et_yzm)).setText(code.getText());
		screen.findViewById(R.id.btn_chaxun).performClick();
		RowTestSupport.settle();
		// An unknown taxpayer code gives the not-found message.
		assertEquals("未查询到相关信息", ((TextView) screen.findViewById(R.id.tv_cxjg)).getText().toString());

		((EditText) screen.findViewById(R.id.et_tyshzydm)).setText("91640100TEST00001X");
		screen.findViewById(R.id.btn_chaxun).performClick();
		RowTestSupport.settle();
		assertEquals("此纳税人是A级纳税人", ((TextView) screen.findViewById(R.id.tv_cxjg)).getText().toString());
	}

	/** Picks the entry of that text in the code list dialog the screen shows. */
	private static void pick(String text) throws Exception {
		// Goes through every entry of the latest dialog's lv_zzslb list and clicks each one whose
		// item equals the text or whose row shows only that text. If several match, each is
		// clicked, and if none does, nothing is.
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			View choice = choices.getAdapter().getView(i, null, choices);
			if (text.equals(choices.getAdapter().getItem(i)) || RowTestSupport.texts(choice).equals(text + "|")) {
				choices.performItemClick(choice, i, i);
			}
		}
		RowTestSupport.settle();
	}

	@Test
	public void aTaxPaymentCertificateIsVerifiedByItsTypeAndNumber() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "1045"); // 电子完税证明信息查询
		screen.findViewById(R.id.ll_pzzl_item).performClick();
		pick("税收完税证明");
		screen.findViewById(R.id.ll_zigui).performClick();
		// Settles before the pick, so the list read is the one this click opened.
		RowTestSupport.settle();
		pick("(2026)宁税证");
		assertEquals("(2026)宁税证", ((TextView) screen.findViewById(R.id.tv_zg)).getText().toString());
		screen.findViewById(R.id.btn_submit).performClick();
		// With no number, the submit is refused with a toast before any query.
		assertEquals("请填写票证号码", RowTestSupport.toastText());
		((EditText) screen.findViewById(R.id.et_pzhm)).setText("640260000000999"); // a number never issued
		screen.findViewById(R.id.btn_submit).performClick();
		// A number never issued fails verification in a dialog, not a toast.
		assertTrue(RowTestSupport.dialogShowing("查验失败，未查询到完税证明信息").contains("查验失败，未查询到完税证明信息"));

		((EditText) screen.findViewById(R.id.et_pzhm)).setText("640260000000001");
		screen.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		String found = RowTestSupport.texts(RowTestSupport.fragment(screen, CyjgFragment.class).getView());
		// The result page starts with the amount, the taxpayer, its code, the office and the date.
		assertTrue(found, found.startsWith("3600.00|测试纳税人有限公司|91640100TEST00001X|国家税务总局银川市金凤区税务局|2026-12-08|"));
	}

	@Test
	public void theUnitConverterConvertsALengthIntoEachOtherUnit() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "1044"); // 常用单位换算
		// Each child of ll_container is one unit: its tv_title input holds the value and a second
		// text its name. Typing 1.5 into the second child, metres, gives 0.0015 km, 15 dm, 150 cm
		// and 1500 mm. Computed values show ten decimals, while the typed one stays as entered.
		ViewGroup units = (ViewGroup) screen.findViewById(R.id.ll_container);
		((EditText) units.getChildAt(1).findViewById(R.id.tv_title)).setText("1.5"); // 米(m)
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < units.getChildCount(); i++) {
			shown.append(RowTestSupport.texts(units.getChildAt(i)));
		}
		assertEquals("0.0015000000|千米(km)|1.5|米(m)|15.0000000000|分米(dm)|150.0000000000|厘米(cm)|1500.0000000000|毫米(mm)|",
				shown.toString());
	}

	/** Types the text into the input as a user does, the input taking the focus. */
	private static void type(Activity screen, int input, String text) {
		// Gives the field the focus on the view and in the activity's shadow before setting the
		// text, the same steps calculate takes for each input.
		EditText field = (EditText) screen.findViewById(input);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	@Test
	public void theStampDutyCalculatorShowsThePickedItemsRateAndTheDuty() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "1008"); // 印花税计算
		screen.findViewById(R.id.tv_sysm).performClick();
		RowTestSupport.settle();
		pick("财产租赁合同");
		assertEquals("0.1", text(screen, R.id.tv_sl));
		// Picking a second item replaces the first item's rate of 0.1.
		screen.findViewById(R.id.tv_sysm).performClick();
		RowTestSupport.settle();
		pick("购销合同");
		assertEquals("0.03", text(screen, R.id.tv_sl));
		type(screen, R.id.et_jehjs, "10000");
		screen.findViewById(R.id.jssj_yinhuashui_click).performClick();
		RowTestSupport.settle();
		// 3.00 is 0.03% of 10000.
		assertEquals("3.00", text(screen, R.id.tv_ynyhse));
	}

	@Test
	public void theLateFeeCalculatorCountsTheDaysBetweenTheDatesItIsGiven() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "1010"); // 滞纳金计算
		((TextView) screen.findViewById(R.id.tv_jsrqq)).setText("2026-03-20");
		((TextView) screen.findViewById(R.id.tv_jsrqz)).setText("2026-03-01");
		type(screen, R.id.et_skje, "2000");
		screen.findViewById(R.id.btn_count).performClick();
		// An end date before the start date is refused before any calculation.
		assertEquals("计算日期止不能早于计算日期起", RowTestSupport.toastText());
		((TextView) screen.findViewById(R.id.tv_jsrqz)).setText("2026-04-19");
		screen.findViewById(R.id.btn_count).performClick();
		RowTestSupport.settle();
		// 30.00 is 2000 times 0.05% for each of the 30 days.
		assertEquals("30|30.00|", text(screen, R.id.tv_znts) + "|" + text(screen, R.id.tv_znj) + "|");
	}

	@Test
	public void theCityMaintenanceTaxCalculatorTakesTheRateOfThePickedPlace() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "1017"); // 城市维护建设税计算
		type(screen, R.id.et_cswhjss_zzsynse, "1000");
		type(screen, R.id.et_cswhjss_xfsynse, "500");
		screen.findViewById(R.id.bt_cswhjss_js).performClick();
		// With no place picked, no rate applies and the calculation is refused.
		assertEquals("请选择所在地！", RowTestSupport.toastText());
		screen.findViewById(R.id.tv_szd).performClick();
		pick("县，镇");
		screen.findViewById(R.id.bt_cswhjss_js).performClick();
		RowTestSupport.settle();
		// 75.00 is 5% of the 1500 entered.
		assertEquals("75.00", text(screen, R.id.tv_chwhjss_yjnse));
	}

	/** The item view at that position of the recycler view's adapter, bound as the list shows it. */
	private static View item(View parent, int list, int position) {
		// Creates a holder of the view type the adapter gives for that position and binds it,
		// since the recycler view is not laid out in these tests; each call makes a new view.
		RecyclerView recycler = (RecyclerView) parent.findViewById(list);
		RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, recycler.getAdapter().getItemViewType(position));
		recycler.getAdapter().bindViewHolder(holder, position);
		return holder.itemView;
	}

	@Test
	public void theGuideRowsListTheirOwnCategoriesAndOpenAnEntryOfASubcategory() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		String[][] rows = { { "1025", "减税降费" }, { "1026", "涉税登记" }, { "1027", "增值税" } }; // 政策解读, 办税指南, 税收法规
		Activity screen = null;
		// Each of the three rows opens on its own first category; screen is left on the last one,
		// row 1027, for the steps after the loop.
		for (String[] row : rows) {
			screen = RowTestSupport.open(main, row[0]);
			View categories = RowTestSupport.fragment(screen, BsznOneFragment.class).getView();
			assertEquals(row[1] + "|", RowTestSupport.texts(item(categories, R.id.rv_one_bszn_show, 0)));
		}
		item(RowTestSupport.fragment(screen, BsznOneFragment.class).getView(), R.id.rv_one_bszn_show, 0)
				.findViewById(R.id.item_bszn_one_zmz).performClick();
		RowTestSupport.settle();
		View entries = RowTestSupport.fragment(screen, BsznTwoFragment.class).getView();
		// The subcategory list rv shows the first subcategory, and that subcategory's entries are
		// in rv_show_down.
		assertEquals("增值税法规|", RowTestSupport.texts(item(entries, R.id.rv, 0)));
		View entry = item(entries, R.id.rv_show_down, 0);
		assertEquals("增值税暂行条例实施细则|浏览数：34|2026-02-10|", RowTestSupport.texts(entry));

		entry.performClick();
		RowTestSupport.settle();
		String detail = RowTestSupport.texts(RowTestSupport.fragment(screen, BsznDetailShowFragment.class).getView());
		assertTrue(detail, detail.contains("增值税暂行条例实施细则|文号：财政部令第65号|"));
	}

	@Test
	public void thePersonsWageTaxPaidInTheChosenMonthsListsAMonthlySum() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(true), "2127"); // 个人所得税完税信息网上查询
		screen.findViewById(R.id.my).performClick();
		RowTestSupport.settle();
		View criteria = RowTestSupport.fragment(screen, GrsdswsxxwscxMxFragment.class).getView();
		// The ID number is filled in before anything is entered.
		assertEquals("640102199001010015", ((TextView) criteria.findViewById(R.id.grsdswsxxwscx_detail_et_sfzhm)).getText().toString());
		((TextView) criteria.findViewById(R.id.grsdswsxxwscx_detail_tv_kssj)).setText("2026-10-01"); // the months the rows hold
		((TextView) criteria.findViewById(R.id.grsdswsxxwscx_detail_tv_jssj)).setText("2026-11-30");
		criteria.findViewById(R.id.btn_count).performClick();
		RowTestSupport.settle();
		View shown = RowTestSupport.fragment(screen, GrsdswsxxwscxDetailShow.class).getView();
		ListView list = (ListView) shown.findViewById(R.id.fragment_grswsxxwscx_detail_show_ml);
		// September falls outside, November's interest is not a wage, October's two wage payments make one month
		assertEquals("202611|工资薪金|120.00|202610|工资薪金|150.50|",
				RowTestSupport.texts(row(list, 0)) + RowTestSupport.texts(row(list, 1)));
		// Only two months are listed, newest first, and the total 270.50 is 120.00 plus 150.50.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("270.50", ((TextView) shown.findViewById(R.id.total_money_tv)).getText().toString());
	}

	@Test
	public void theWaterResourceTaxIsTheVolumeAtTheRateThePicksNarrowTo() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "1043"); // 水资源税计算
		screen.findViewById(R.id.btn_count).performClick();
		// Nothing can be calculated before the rate standard is picked.
		assertEquals("请选择税额标准!", RowTestSupport.toastText());
		screen.findViewById(R.id.ll_tv_sebz).performClick();
		pick("按取水量计征");
		screen.findViewById(R.id.ll_tv_zspm).performClick();
		pick("地下水");
		assertEquals("", text(screen, R.id.tv_sybzse)); // two rates of groundwater still apply
		type(screen, R.id.et_bqqsl, "10000");
		screen.findViewById(R.id.btn_count).performClick();
		// With the rate still undecided, the calculation is refused.
		assertEquals("适用标准税额不能为空,请增加筛选条件!", RowTestSupport.toastText());
		screen.findViewById(R.id.ll_tv_dxsccqlx).performClick();
		pick("一般超采区");
		screen.findViewById(R.id.ll_tv_dxsqsddgswgsffg).performClick();
		pick("否");
		// Two more picks leave a single rate, 3.
		assertEquals("3", text(screen, R.id.tv_sybzse));
		// The volume is typed again before calculating; 10000 times 3 is 30000.00.
		type(screen, R.id.et_bqqsl, "10000");
		screen.findViewById(R.id.btn_count).performClick();
		RowTestSupport.settle();
		assertEquals("30000.00", text(screen, R.id.tv_ynse));

		screen.findViewById(R.id.ll_tv_sebz).performClick(); // hydropower: by the power generated
		pick("按发电量计征");
		((android.widget.CheckBox) screen.findViewById(R.id.cb_lbs)).setChecked(true);
		// Ticking cb_lbs under the per-power standard gives the rate 0.005.
		assertEquals("0.005", text(screen, R.id.tv_sybzse));
		screen.findViewById(R.id.ll_tv_zszm).performClick();
		pick("水力发电取用水");
		type(screen, R.id.et_fdl, "2000000");
		screen.findViewById(R.id.btn_count).performClick();
		RowTestSupport.settle();
		// 10000.00 is 2000000 times 0.005.
		assertEquals("10000.00", text(screen, R.id.tv_ynse));
	}

	@Test
	public void theLandValueAddedTaxIsTakenAtTheBracketOfTheGainOverTheDeductions() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "1046"); // 非普通住宅土地增值税计算器
		View form = RowTestSupport.fragment(screen, com.zaldavan.gxydbs.module.ggfw.sfjs.FptzzTdzzsjsqFragment.class).getView();
		type(screen, R.id.et_content2, "1000000"); // bought on the invoice's amount today, sold in the city
		type(screen, R.id.et_content3, "2000000");
		form.findViewById(R.id.tv_js).performClick();
		RowTestSupport.settle();
		// deductions 1096000 (price, 5% VAT on the gain and 10% of it in surcharges, 3% of the gain, 0.5% of the sale):
		// the gain 904000 is 82.48% of them, taxed at 40% less 5% of the deductions
		assertEquals("306800.00", text(screen, R.id.tv_tdzzs_result));
		form.findViewById(R.id.tv_jsgz).performClick();
		RowTestSupport.settle();
		View rules = RowTestSupport.fragment(screen, com.zaldavan.gxydbs.module.ggfw.sfjs.FptzzTdzzsjsqJsgzFragment.class).getView();
		// The rules page shows the deductions, the gain and the gain's share of them: 904000 /
		// 1096000 = 82.48%.
		assertEquals("1096000.00|904000.00|82.48%|", ((TextView) rules.findViewById(R.id.tv_kcxmje)).getText() + "|"
				+ ((TextView) rules.findViewById(R.id.tv_zze)).getText() + "|" + ((TextView) rules.findViewById(R.id.tv_zzl)).getText() + "|");

		// Back returns to the form, which keeps its fragment view for the second case.
		screen.onBackPressed();
		RowTestSupport.settle();
		form.findViewById(R.id.tv_ktgcl).performClick();
		pick("房产评估报告");
		form.findViewById(R.id.tv_fcszqy).performClick();
		pick("其他地区");
		// An assessment report and another region are picked here; with a gain of 167400, the
		// deductions are 1200000 less 167400, 1032600, of which the gain is 16.21%.
		type(screen, R.id.et_content1, "1000000");
		type(screen, R.id.et_content2, "10000");
		type(screen, R.id.et_content3, "1200000");
		form.findViewById(R.id.tv_js).performClick();
		RowTestSupport.settle();
		assertEquals("50220.00", text(screen, R.id.tv_tdzzs_result)); // a gain of 16.21%: 30% of 167400
	}

	@Test
	public void theTaxCalendarTellsWhetherTodayFallsInTheFilingPeriodOfThisMonth() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "1001"); // 征期日历
		java.util.Calendar deadline = java.util.Calendar.getInstance(); // the 15th, or the first working day after it
		deadline.set(java.util.Calendar.DAY_OF_MONTH, 15);
		while (deadline.get(java.util.Calendar.DAY_OF_WEEK) % 7 < 2) { // Saturday 7, Sunday 1
			deadline.add(java.util.Calendar.DATE, 1);
		}
		// The last day is the 15th moved past any weekend days by the loop above.
		int last = deadline.get(java.util.Calendar.DAY_OF_MONTH);
		assertEquals("以月度或季度终了后" + last + "日为纳税人申报期限的纳税人申报期为1日至" + last + "日", text(screen, R.id.tv_remark));
		// Whether today is on or before that day decides which of the two messages the screen must
		// show.
		boolean within = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) <= last;
		String shown = RowTestSupport.shownTexts(screen);
		assertTrue(shown, shown.contains(within ? "|您目前处于征期内|" : "|您目前不在征期内|"));
	}

	@Test
	public void aScannedTaxPaymentCertificateIsVerifiedAndShown() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		// Searches the menu items collected from the root code 9999 for row 1047 and forwards to
		// it from the main activity; each item is an Object array with the code first.
		for (Object row : com.zaldavan.gxydbs.module.root.common.helper.FunctionManager.collectMenuItems(new java.util.ArrayList<Object>(), "9999", 0)) {
			if ("1047".equals(((Object[]) row)[0])) { // 完税证明查验: the scanner, a plain activity
				com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper.forward(main, (Object[]) row, false);
			}
		}
		// The intent the main activity started is used to build the scanner activity.
		Activity scan = Robolectric.buildActivity(com.zaldavan.gxydbs.module.ggfw.wszmcy.WszmcyScanActivity.class,
				RowTestSupport.nextStarted(main)).setup().get();
		// handleScanResult is private to the capture activity, so it is called by reflection with
		// the text a camera would have read.
		java.lang.reflect.Method decoded = com.qrcode.MipcaActivityCapture.class.getDeclaredMethod("handleScanResult", String.class);
		decoded.setAccessible(true); // as the camera hands on the code it read
		decoded.invoke(scan, "not a certificate");
		// Text that is not a certificate link gets the toast asking for a new scan.
		assertEquals("扫描无法解析，请重新扫描！", RowTestSupport.toastText());
		decoded.invoke(scan, "https://etax.ningxia.chinatax.gov.cn/wszm?pzzl=Z99001002&pczg=(2026)宁税证&pzhm=640260000000001");
		android.content.Intent next = RowTestSupport.nextStarted(scan);
		while (next.getComponent() == null) { // past the phone permission it asks for
			next = RowTestSupport.nextStarted(scan);
		}
		Activity found = Robolectric.buildActivity(com.zaldavan.gxydbs.module.ggfw.wszmcy.WszmcyScanJgActivity.class,
				next).setup().get();
		// Waits until the office name appears, since the verification answer arrives after the
		// page is set up.
		RowTestSupport.waitForText(found, "国家税务总局银川市金凤区税务局");
		String shown = RowTestSupport.shownTexts(found);
		// The issuing word and the number are shown joined, next to the taxpayer and the amount.
		assertTrue(shown, shown.contains("|(2026)宁税证640260000000001|") && shown.contains("|测试纳税人有限公司|") && shown.contains("|3600.00|"));
	}
}
