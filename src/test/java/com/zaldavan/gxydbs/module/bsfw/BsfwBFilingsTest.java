/*
 * Robolectric tests that open three filing screens by menu code after a login and work through
 * each screen's sections to the final save. Each test then checks the dialog that appears and the
 * request the gateway recorded for a named service. One gateway serves the whole class: it is
 * started before the first test and stopped after the last, and each test reads its recorded
 * request through BsfwDeSupport.lastSent. Two helpers enter a taxpayer number and pick the
 * taxpayer found. lookUp works on a plain field that opens a result list when the user leaves it.
 * lookUpInSection works on a nested section list whose field opens an input dialog.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.grsds12wsb.Grsds12wsbHJFragment;
import com.zaldavan.gxydbs.module.bsfw.grsds12wsb.Grsds12wsbHomeFragment;
import com.zaldavan.gxydbs.module.bsfw.grsds12wsb.Grsds12wsbJbxxFragment;
import com.zaldavan.gxydbs.module.bsfw.grsds12wsb.Grsds12wsbPDFfragment;
import com.zaldavan.gxydbs.module.bsfw.grsds12wsb.Grsds12wsbQdjysdFragment;
import com.zaldavan.gxydbs.module.bsfw.grsds12wsb.Grsds12wsbRzsgdwFragment;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.JnbtzzzkFragment;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.JntzzzkFragment;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.NsrjbxxFragment;
import com.zaldavan.gxydbs.module.bsfw.nonresidentcit.BhzjnjgcsxxActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** bsfw B: applications and returns that look up another taxpayer or the person's income, run to what they save. */
@RunWith(RobolectricTestRunner.class)
public class BsfwBFilingsTest {

	@BeforeClass
	public static void start() throws Exception {
		// This runs once for the class, not once per test, so all three tests share one gateway.
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Types a taxpayer number into the field, leaves it, and picks the taxpayer the lookup lists. */
	private static void lookUp(EditText number, String nsrsbh) throws Exception {
		number.setText(nsrsbh);
		// The focus listener is called directly with hasFocus false, which acts as the user
		// leaving the field; in this helper, that call is what starts the lookup.
		number.getOnFocusChangeListener().onFocusChange(number, false);
		// settle runs before any dialog is read, and the list is taken from the dialog shown most
		// recently.
		RowTestSupport.settle();
		ListView found = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// This always picks row 0, the first taxpayer listed, passing 0 as both position and id.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		RowTestSupport.settle();
	}

	/** 非居民企业选择由主要机构场所汇总缴纳企业所得税申请 (2104): a branch added by its number, previewed and saved. */
	@Test
	public void branchIsAddedAndApplicationSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2104");
		screen.findViewById(R.id.ll_zjbhzjnjgcs).performClick();
		// Robolectric does not launch the next activity by itself, so the test takes the intent
		// the screen tried to start and builds the branch activity from it.
		Intent toBranch = RowTestSupport.nextStarted(screen);
		Activity branch = Robolectric.buildActivity(BhzjnjgcsxxActivity.class, toBranch).setup().get();
		lookUp((EditText) branch.findViewById(R.id.tv_nsrsbh), "91640100TEST00101X");
		// The validity period runs from today to the same day one year later. The same Calendar is
		// moved forward after the first pick, so the start date must be picked before add changes
		// it.
		Calendar day = Calendar.getInstance();
		BsfwDeSupport.pickDate(branch.findViewById(R.id.tv_xkyxqxq), day);
		day.add(Calendar.YEAR, 1);
		BsfwDeSupport.pickDate(branch.findViewById(R.id.tv_xkyxqxz), day);
		branch.findViewById(R.id.btn_sure).performClick();
		// The branch activity is never finished. Instead, its result code and result intent are
		// passed to the screen through its shadow, matched to the intent that started it.
		shadowOf(screen).receiveResult(toBranch, shadowOf(branch).getResultCode(), shadowOf(branch).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen); // back on the application
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		RowTestSupport.settle();
		// The branch name is looked for among the screen's texts only after the pause, resume and
		// settle above.
		assertTrue(RowTestSupport.shownTexts(screen).contains("测试境外投资有限公司宁夏代表处"));
		screen.findViewById(R.id.btn_submit).performClick();
		assertTrue(BsfwDeSupport.submitPdf(screen, "上传成功").startsWith("上传成功,是否上传附列资料?"));
		String sent = BsfwDeSupport.lastSent("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// The saved request carries its XML with angle brackets escaped as entities, so each check
		// looks for &lt; and &gt;. All three parts must appear in the same request.
		assertTrue(sent, sent.contains("&lt;czlxDm&gt;01&lt;/czlxDm&gt;") && sent.contains("&lt;nsrsbh&gt;91640100TEST00101X&lt;/nsrsbh&gt;")
				&& sent.contains("&lt;djxh&gt;10116401000000000101&lt;/djxh&gt;"));
	}

	/** The first row of a section's list: its fields' list, the taxpayer looked up by the number the user gives in the number field's dialog. */
	private static ListView lookUpInSection(View section, String nsrsbh) throws Exception {
		// Both 2072 sections use these same layout ids, so one helper serves the investor list and
		// the non-investor list. It always works on the first row and that row's field at position
		// 1.
		ListView rows = (ListView) section.findViewById(R.id.fragment_jntzzzk_ml);
		// getView with a null convertView asks the adapter for the row's view instead of reading a
		// laid-out child, and the inner field list is taken from that row.
		ListView fields = (ListView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_jntzzzk_two);
		fields.getAdapter().getView(1, null, fields).findViewById(R.id.tv_nsrmc).performClick();
		Dialog asked = ShadowDialog.getLatestDialog();
		((EditText) asked.findViewById(R.id.et_content)).setText(nsrsbh);
		// The number goes into the dialog's input and is confirmed with its sure button; settle
		// runs before the list is returned.
		asked.findViewById(R.id.tv_sure).performClick();
		RowTestSupport.settle();
		// The inner field list is returned so the caller can fill more fields of the same row, as
		// the investor step does at position 6.
		return fields;
	}

	/** 境外注册中资控股企业居民身份认定申请 (2072): the enterprise abroad, a domestic investor and a domestic non-investor found by number, previewed and saved. */
	@Test
	public void residenceApplicationIsSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2072");
		screen.findViewById(R.id.jwzczzkgqyjmrzsq_ll_jbxx).performClick();
		View basic = RowTestSupport.fragment(screen, NsrjbxxFragment.class).getView();
		((EditText) basic.findViewById(R.id.et_jwzcqymc_yw)).setText("China Test Holdings Ltd");
		BsfwDeSupport.pick(basic.findViewById(R.id.ll_jwzcqygj));
		// Each section is confirmed with its own submit button and settled before the next section
		// is opened from the screen.
		basic.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_jntzzzk).performClick();
		View investors = RowTestSupport.fragment(screen, JntzzzkFragment.class).getView();
		// The same number is looked up in both sections, so the saved request should hold the same
		// registration number twice, once under each flag.
		ListView investor = lookUpInSection(investors, "91640100TEST00102X");
		((EditText) investor.getAdapter().getView(6, null, investor).findViewById(R.id.tv_nsrmc)).setText("60");
		investors.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_jnbtzzzk).performClick();
		View others = RowTestSupport.fragment(screen, JnbtzzzkFragment.class).getView();
		lookUpInSection(others, "91640100TEST00102X");
		others.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		// Only the basic-information section's status is checked, and only after all three
		// sections have been confirmed.
		assertEquals("已完成", ((TextView) screen.findViewById(R.id.jwzczzkgqyjmrzsq_tv_jbxx)).getText().toString());
		screen.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_sbxx).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").startsWith("上传成功,是否上传附列资料?"));
		// The checks below match the escaped flag tag followed by a newline, three tabs and the
		// registration tag, so they depend on the request's indentation as well as its content.
		String sent = BsfwDeSupport.lastSent("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// the investor (1) and the non-investor (2) as the lookup found them
		assertTrue(sent, sent.contains("China Test Holdings Ltd") && sent.contains("&lt;tzzbz&gt;1&lt;/tzzbz&gt;\n\t\t\t&lt;djxh&gt;10116401000000000102&lt;")
				&& sent.contains("&lt;tzzbz&gt;2&lt;/tzzbz&gt;\n\t\t\t&lt;djxh&gt;10116401000000000102&lt;"));
	}

	/** 个人所得税纳税申报表(年所得12万元以上) (2123): the person's details, employer and business confirmed, the withheld wages summed, filed. */
	@Test
	public void annualIncomeOverTheLimitIsFiled() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(true), "2123");
		// The home page's wage figure is checked as soon as the screen opens, before any section
		// is confirmed. The totals page must later show the same 128400.00.
		View home = RowTestSupport.fragment(screen, Grsds12wsbHomeFragment.class).getView();
		// wages withheld: income less the insurance and housing fund paid
		assertEquals("128400.00", ((TextView) home.findViewById(R.id.tv_gzxjsd)).getText().toString());
		home.findViewById(R.id.all_zrrjbxx).performClick();
		View person = RowTestSupport.fragment(screen, Grsds12wsbJbxxFragment.class).getView();
		RowTestSupport.settle();
		// Region picking is a cascade: the city is picked before its district, each from lv_swjg
		// in the newest dialog. The subdistrict picker is opened only after both.
		person.findViewById(R.id.tv_xzqh).performClick();
		BsfwDeSupport.pickShown(R.id.lv_swjg, "银川市");
		BsfwDeSupport.pickShown(R.id.lv_swjg, "金凤区");
		person.findViewById(R.id.tv_jdxz).performClick();
		BsfwDeSupport.pickShown(R.id.lv_zzslb, "满城街街道");
		BsfwDeSupport.pick(person.findViewById(R.id.tv_swjg));
		BsfwDeSupport.pick(person.findViewById(R.id.tv_zw));
		person.findViewById(R.id.tv_zy).performClick();
		BsfwDeSupport.pickShown(R.id.lv_items, "国家机关");
		((TextView) person.findViewById(R.id.et_jnyxlxdzyb)).setText("750001");
		person.findViewById(R.id.btn_confirm).performClick();
		RowTestSupport.settle();
		// The employer section and the business section below are confirmed unchanged, using
		// whatever the screen loaded into them.
		home.findViewById(R.id.all_rzsgdwjbxx).performClick();
		View employer = RowTestSupport.fragment(screen, Grsds12wsbRzsgdwFragment.class).getView();
		RowTestSupport.settle();
		employer.findViewById(R.id.btn_confirm).performClick();
		RowTestSupport.settle();
		home.findViewById(R.id.all_qdjysddnsrjbxx).performClick();
		RowTestSupport.fragment(screen, Grsds12wsbQdjysdFragment.class).getView().findViewById(R.id.btn_confirm).performClick();
		RowTestSupport.settle();
		home.findViewById(R.id.btn_next).performClick();
		View totals = RowTestSupport.fragment(screen, Grsds12wsbHJFragment.class).getView();
		assertEquals("128400.00", ((TextView) totals.findViewById(R.id.tv_hj_hj)).getText().toString());
		totals.findViewById(R.id.btn_next).performClick();
		View preview = RowTestSupport.fragment(screen, Grsds12wsbPDFfragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		// Submitting first shows a declaration dialog containing 我声明, and only its confirm button
		// leads to the success dialog.
		RowTestSupport.dialogShowing("我声明");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		String filed = RowTestSupport.dialogShowing("申报成功");
		assertTrue(filed, filed.contains("申报成功"));
		String sent = BsfwDeSupport.lastSent("DZSWJ.ZHGLXT.SBJS.GSSEWSBSAVE");
		// The saved return must contain 128400 and the taxpayer number 91640100TEST00001X, which
		// this test never types.
		assertTrue(sent, sent.contains("128400") && sent.contains("91640100TEST00001X"));
	}
}
