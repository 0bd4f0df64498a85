/*
 * Robolectric tests that open a filing or maintenance screen by menu code after a login, fill its
 * fields and sections, and follow it to the dialog shown after saving. Most tests then read the
 * request the gateway recorded for the saving service. The gateway is started once for the class
 * and stopped after the last test. choose serves most pickers: it clicks a field and picks, by
 * text, from the list in the newest dialog. savedApplication reads the last recorded
 * pre-application. nestedField reaches fields inside nested section lists and settles before
 * reading them. Tests that store a preview grant write-storage permission first.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.JmsyhsxxxFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.QtxxFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.QysdsjmbaPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.YhjmxmFragment;
import com.zaldavan.gxydbs.module.bsfw.qyxxwh.QysmxxWhJbxxFragment;
import com.zaldavan.gxydbs.module.bsfw.sqkcba.SqckbaQtxxFragment;
import com.zaldavan.gxydbs.module.bsfw.sqkcba.SqckbaXsjmsyhFragment;
import com.zaldavan.gxydbs.module.bsfw.sqkcba.SqckbaYhjmxmFragment;
import com.zaldavan.gxydbs.module.bsfw.sqkcba.SqkcbaFragment;
import com.zaldavan.gxydbs.module.bsfw.sqkcba.SqkcbaPDFFragment;
import com.zaldavan.gxydbs.module.bsfw.rkjmtssq.RkjmtssqFragment_select;
import com.zaldavan.gxydbs.module.bsfw.rkjmtssq.RkjmtssqFragment_tsfmx;
import com.zaldavan.gxydbs.module.bsfw.rkjmtssq.RkjmtssqFragment_tsjbxx;
import com.zaldavan.gxydbs.module.bsfw.rkjmtssq.RkjmtssqPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.ssjmhzsq.SsjmhzsqPdfFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/** Actions of the bsfw C rows, each from its menu row through to what the screen shows after the stand-in answered. */
@RunWith(RobolectricTestRunner.class)
public class BsfwCActionsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Picks the choice that holds the text in the list dialog the field opens. */
	private static void choose(View field, String text) throws Exception {
		// Clicking the field is what opens the dialog, so the list is read from the newest dialog
		// only after this click.
		field.performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			// Items are matched by whether their string form contains the text, so the first item
			// that holds it wins; "其他", for example, matches any item containing it. If nothing
			// matches, nothing is clicked and no failure is raised here, which leaves a later
			// assertion to fail.
			if (String.valueOf(choices.getAdapter().getItem(i)).contains(text)) {
				// The index i is passed as both the position and the id of the clicked item.
				choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
				break;
			}
		}
		// settle runs whether or not a choice was made.
		RowTestSupport.settle();
	}

	/** 纳税人税收减免申请 (2108): a relief of the chosen item, its term picked as whole months, goes through its preview to the saved pre-application. */
	@Test
	public void reliefApprovalIsApplied() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview is stored
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2108");
		// The tax item is chosen first, then the matter, and only then is the relief row read from
		// the list.
		choose(screen.findViewById(R.id.tv_zsxm), "增值税");
		choose(screen.findViewById(R.id.tv_slswsx), "增值税减免税核准");
		ListView reliefs = (ListView) screen.findViewById(R.id.lv_zjxsjmsyh);
		View relief = reliefs.getAdapter().getView(0, null, reliefs);
		choose(relief.findViewById(R.id.tv_jmzcyj), "安置残疾人就业增值税即征即退");
		// GregorianCalendar counts months from zero, so these calls pick 2027-01-20 and
		// 2027-06-03.
		BsfwDeSupport.pickDate(relief.findViewById(R.id.tv_yxqq), new GregorianCalendar(2027, 0, 20));
		BsfwDeSupport.pickDate(relief.findViewById(R.id.tv_yxqz), new GregorianCalendar(2027, 5, 3));
		// The row is fetched again before its dates are read back.
		relief = reliefs.getAdapter().getView(0, null, reliefs);
		// The picked days are moved to whole months: 20 January becomes the month's first day, 1
		// January, and 3 June becomes that month's last day, 30 June.
		assertEquals("2027-01-01", ((TextView) relief.findViewById(R.id.tv_yxqq)).getText().toString());
		assertEquals("2027-06-30", ((TextView) relief.findViewById(R.id.tv_yxqz)).getText().toString());
		screen.findViewById(R.id.btn_submit).performClick();
		SsjmhzsqPdfFragment preview = RowTestSupport.fragment(screen, SsjmhzsqPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.all_pdf_btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").contains("上传成功,是否上传附列资料?"));
		String sent = savedApplication();
		// Of the picked term, only the end date, 2027-06-30, is checked in the request, together
		// with the code SXA031900201.
		assertTrue(sent, sent.contains("2027-06-30") && sent.contains("SXA031900201"));
	}

	/** What the last pre-application saved sent. */
	private static String savedApplication() {
		// If the list is empty, size() - 1 is -1 and get throws, so this must be called only after
		// a save has been recorded.
		List<Map<String, Object>> saved = RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// The entry's "s" value is turned into a string with String.valueOf, which gives "null" if
		// it is absent.
		return String.valueOf(saved.get(saved.size() - 1).get("s"));
	}

	/** 入库减免退抵税申请 (2088): the refund's basic information and the amount refunded of a relieved tax paid go through the preview to the saved application. */
	@Test
	public void reliefRefundIsApplied() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview is stored
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2088");
		screen.findViewById(R.id.ll_tsjbxx).performClick();
		View basic = RowTestSupport.fragment(screen, RkjmtssqFragment_tsjbxx.class).getView();
		RowTestSupport.settle();
		// The reason type is chosen before the relief basis, and the section is confirmed with
		// btn_qd.
		choose(basic.findViewById(R.id.tv_tdsfyylx), "减免退税");
		choose(basic.findViewById(R.id.tv_tsfyjwszh), "小微企业免征增值税");
		basic.findViewById(R.id.btn_qd).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_tsmx).performClick();
		View criteria = RowTestSupport.fragment(screen, RkjmtssqFragment_select.class).getView();
		RowTestSupport.settle();
		choose(criteria.findViewById(R.id.tv_pzzl), "税收缴款书");
		criteria.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		View details = RowTestSupport.fragment(screen, RkjmtssqFragment_tsfmx.class).getView();
		ListView paid = (ListView) details.findViewById(R.id.lv_mx);
		EditText refund = (EditText) paid.getAdapter().getView(0, null, paid).findViewById(R.id.tv_bctsfe);
		refund.setText("3500.00"); // more than the 3000.00 still refundable
		// Leaving the field is simulated by calling its focus listener with false, and that is
		// when the amount is checked against the 3000.00 still refundable.
		refund.getOnFocusChangeListener().onFocusChange(refund, false);
		assertEquals("输入的本次退税(费)额不能大于税(费)尚余可退金额!", RowTestSupport.toastText());
		// A refund within the limit replaces the rejected one, and the field is left again.
		refund.setText("1200.00");
		refund.getOnFocusChangeListener().onFocusChange(refund, false);
		details.findViewById(R.id.btn_qd).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.btn_submit).performClick();
		RkjmtssqPdfFragment preview = RowTestSupport.fragment(screen, RkjmtssqPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.all_pdf_btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").contains("上传成功,是否上传附列资料?"));
		String sent = savedApplication();
		// The request holds the amount as 1200.0, with one decimal, even though 1200.00 was typed;
		// the check matches that form inside the escaped bctdse tag.
		assertTrue(sent, sent.contains("bctdse&gt;1200.0&lt;") && sent.contains("ZS2026110301"));
	}

	/** 实名信息维护 (3052): a tax staff member's real-name record opens from the list and its changes are saved. */
	@Test
	public void staffRealNameRecordIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Bsrxx staff = new Bsrxx(); // the tax staff member the SMS login chose (a password login chooses none)
		staff.setBsrxm("赵测试");
		// The staff record is placed on the global instance before the screen is opened.
		GlobalVar.getInstance().setBsrxx(staff);
		FragmentActivity screen = RowTestSupport.open(main, "3052");
		screen.findViewById(R.id.bt_xz).performClick();
		QysmxxWhJbxxFragment record = RowTestSupport.fragment(screen, QysmxxWhJbxxFragment.class);
		RowTestSupport.settle();
		EditText address = (EditText) record.getView().findViewById(R.id.et_dqjzd);
		// The address is already filled in when the record opens; the test changes only the email
		// before confirming.
		assertEquals("宁夏回族自治区银川市金凤区", address.getText().toString());
		((EditText) record.getView().findViewById(R.id.et_dzyx)).setText("zhang@example.com");
		record.getView().findViewById(R.id.btn_qr).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功"));
	}

	/** The field the screen shows at the position of the nested form (the first row's inner list). */
	private static View nestedField(View section, int position) throws Exception {
		RowTestSupport.settle(); // laid out: a field's rebinding hands its row on
		ListView outer = (ListView) section.findViewById(R.id.fragment_jntzzzk_ml);
		// getChildAt counts only the views a list has laid out, with index 0 being the first
		// visible row. Both the outer row and the inner field are read that way, which is why the
		// settle above comes first.
		return ((ListView) outer.getChildAt(0).findViewById(R.id.item_jntzzzk_two)).getChildAt(position);
	}

	/** 企业所得税减免备案 (2114): the matter chosen, its year, a relief item and the contact go through the preview to the saved filing. */
	@Test
	public void incomeTaxReliefIsFiled() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview is stored
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2114");
		// On screen 2114, the first row of this list links to three sections. The row is fetched
		// again from the adapter before each click.
		ListView form = (ListView) screen.findViewById(R.id.xz_cwkjba_lv);
		// The matter picker is the row's view with id delete; choose clicks it and picks from the
		// dialog it opens.
		choose(form.getAdapter().getView(0, null, form).findViewById(R.id.delete), "企业所得税优惠事项备案");
		form.getAdapter().getView(0, null, form).findViewById(R.id.item_kjzd_ll).performClick();
		View year = RowTestSupport.fragment(screen, JmsyhsxxxFragment.class).getView();
		// Field 1 of the year section's nested list is a date picker. Month 5 is June, so
		// 2026-06-01 is picked, and the request must later contain 2026.
		BsfwDeSupport.pickDate(nestedField(year, 1), new GregorianCalendar(2026, 5, 1));
		year.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		form.getAdapter().getView(0, null, form).findViewById(R.id.item_zlxx_ll).performClick();
		View reliefs = RowTestSupport.fragment(screen, YhjmxmFragment.class).getView();
		ListView items = (ListView) reliefs.findViewById(R.id.fragment_jntzzzk_ml);
		// A relief item is added through the add control in the list's last row, and then field 1
		// of the nested list is chosen from.
		items.getAdapter().getView(items.getAdapter().getCount() - 1, null, items).findViewById(R.id.ll_add).performClick();
		choose(nestedField(reliefs, 1), "高新技术企业");
		RowTestSupport.settle();
		reliefs.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		form.getAdapter().getView(0, null, form).findViewById(R.id.item_kjbbqk_ll).performClick();
		// The contact's name and phone are fields 3 and 4 of the nested list, each an EditText
		// with id tv_nsrmc inside its row.
		View contact = RowTestSupport.fragment(screen, QtxxFragment.class).getView();
		((EditText) nestedField(contact, 3).findViewById(R.id.tv_nsrmc)).setText("赵测试");
		((EditText) nestedField(contact, 4).findViewById(R.id.tv_nsrmc)).setText("0951-6000000");
		contact.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		String sections = RowTestSupport.texts(form.getAdapter().getView(0, null, form));
		// The (?s) flag lets .* cross line breaks, so the pattern matches when the row's texts
		// contain 已完成 at least three times, once for each confirmed section.
		assertTrue(sections, sections.matches("(?s)(.*已完成){3}.*"));
		screen.findViewById(R.id.ll_sbxx).performClick();
		QysdsjmbaPdfFragment preview = RowTestSupport.fragment(screen, QysdsjmbaPdfFragment.class);
		RowTestSupport.settle();
		// The preview has its own ll_sbxx button, and clicking it is the step that saves.
		preview.getView().findViewById(R.id.ll_sbxx).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").contains("上传成功,是否上传附列资料?"));
		String sent = savedApplication();
		assertTrue(sent, sent.contains("2026") && sent.contains("0004021201"));
	}

	/** 税前扣除备案 (2112): the year, a deduction item and the contact go through the preview to the saved filing. */
	@Test
	public void preTaxDeductionIsFiled() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview is stored
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2112");
		View form = RowTestSupport.fragment(screen, SqkcbaFragment.class).getView();
		choose(form.findViewById(R.id.tv_sqkcba_slswsx), "企业所得税税前扣除备案");
		form.findViewById(R.id.ll_sqkcba_xsjmsyh).performClick();
		View year = RowTestSupport.fragment(screen, SqckbaXsjmsyhFragment.class).getView();
		RowTestSupport.settle();
		// Month 5 is June, so the tax year is taken from 2026-06-01.
		BsfwDeSupport.pickDate(year.findViewById(R.id.tv_sqkcba_ssnd), new GregorianCalendar(2026, 5, 1));
		year.findViewById(R.id.btn_xsjmyh_qd).performClick();
		RowTestSupport.settle();
		form.findViewById(R.id.ll_sqkcba_yhjmxm).performClick();
		View items = RowTestSupport.fragment(screen, SqckbaYhjmxmFragment.class).getView();
		RowTestSupport.settle();
		ListView list = (ListView) items.findViewById(R.id.lv_sqkcbayhjm_item);
		View item = list.getAdapter().getView(0, null, list);
		choose(item.findViewById(R.id.tv_sqkcbayhjm_jmbasx), "资产损失");
		choose(item.findViewById(R.id.tv_sqkcbayhjm_jmxzmc), "其他企业所得税税前扣除");
		choose(item.findViewById(R.id.tv__sqkcbayhjm_jmxzdl), "其他");
		choose(item.findViewById(R.id.tv__sqkcbayhjm_jmxzxl), "其他");
		choose(item.findViewById(R.id.tv_sqkcbayhjm_ssyhlx), "减征");
		choose(item.findViewById(R.id.tv_sqkcbayhjm_jmlx), "税基式减免");
		// A start date of 1 January 2018 is refused with a toast. The test then picks 1 January
		// 2017 and ends the term on 31 December 2017 (month 11), the date the request must
		// contain.
		BsfwDeSupport.pickDate(item.findViewById(R.id.tv_sqkcbayhjm_yxqq), new GregorianCalendar(2018, 0, 1));
		assertEquals("纳税人为居民企业，2017年及以后年度无需进行居民企业所得税优惠备案", RowTestSupport.toastText());
		BsfwDeSupport.pickDate(item.findViewById(R.id.tv_sqkcbayhjm_yxqq), new GregorianCalendar(2017, 0, 1));
		BsfwDeSupport.pickDate(item.findViewById(R.id.tv_sqkcbayhjm_yxqz), new GregorianCalendar(2017, 11, 31));
		items.findViewById(R.id.btn_sqkcbayhjm_qd).performClick();
		RowTestSupport.settle();
		form.findViewById(R.id.ll_sqkcba_qtxx).performClick();
		View contact = RowTestSupport.fragment(screen, SqckbaQtxxFragment.class).getView();
		((EditText) contact.findViewById(R.id.et_sqkcba_jbr)).setText("赵测试");
		((EditText) contact.findViewById(R.id.et_sqkcba_lxdh)).setText("13800000004");
		contact.findViewById(R.id.btn_qtxx_qd).performClick();
		RowTestSupport.settle();
		form.findViewById(R.id.btn_sqkcba_scsqb).performClick();
		SqkcbaPDFFragment preview = RowTestSupport.fragment(screen, SqkcbaPDFFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_submit).performClick();
		// This screen's message uses a full-width comma and question mark, unlike the other upload
		// messages checked here.
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		String sent = savedApplication();
		assertTrue(sent, sent.contains("2017-12-31") && sent.contains("0004129999"));
	}

	/** 通用申报 (2006): an added row's item and sub-item picked and its taxable amount entered give its tax at the sub-item's rate; the return goes through its preview to the saved return. */
	@Test
	public void generalReturnIsSubmitted() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview is stored
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2006");
		screen.findViewById(R.id.ll_sfsb_year).performClick(); // last year, with nothing declared yet
		RowTestSupport.settle();
		screen.findViewById(R.id.tv_add_zspm).performClick();
		ListView rows = (ListView) screen.findViewById(R.id.lv_sbb_item);
		// The item is chosen before the sub-item, and row 0 is fetched again from the adapter for
		// each field.
		choose(rows.getAdapter().getView(0, null, rows).findViewById(R.id.ty_zsxm), "水利建设专项收入");
		choose(rows.getAdapter().getView(0, null, rows).findViewById(R.id.ty_zspm), "水利建设专项收入");
		EditText taxable = (EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ty_ysx);
		taxable.setText("250000");
		// Leaving the field is when the tax is worked out. A taxable 250000 giving 150.00 means a
		// 0.06% rate for this sub-item: 250000 × 0.0006 = 150.
		taxable.getOnFocusChangeListener().onFocusChange(taxable, false);
		assertEquals("150.00", ((TextView) screen.findViewById(R.id.tv_bqybtsehj)).getText().toString());
		screen.findViewById(R.id.btn_createDQDE).performClick();
		RowTestSupport.settle();
		View preview = RowTestSupport.fragment(screen, com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbYLFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功"));
		// This reads the last request recorded for the return-saving service; as in
		// savedApplication, an empty list would make get throw.
		List<Map<String, Object>> saved = RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCFXMTYSB");
		String sent = String.valueOf(saved.get(saved.size() - 1).get("s"));
		assertTrue(sent, sent.contains("302210100") && sent.contains("150.00"));
	}

	/** 个人不动产出租发票代开(增值税专用发票) (2011): the office, landlord, tenant with its bank account and the rent go to the pre-filled form's receipt. */
	@Test
	public void specialRentInvoiceFormGetsItsReceipt() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2011");
		screen.findViewById(R.id.ll_swjg).performClick();
		RowTestSupport.settle();
		// Each of the three passes picks row 0 of the newest dialog's lv_swjg and settles, so the
		// next pass reads the dialog for the next level down.
		for (int step = 0; step < 3; step++) { // a city, a district and its office
			ListView offices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_swjg);
			offices.performItemClick(offices.getAdapter().getView(0, null, offices), 0, 0);
			RowTestSupport.settle();
		}
		((TextView) screen.findViewById(R.id.et_sfzhm)).setText("640102198001010010");
		((TextView) screen.findViewById(R.id.et_xm)).setText("张测试");
		screen.findViewById(R.id.ll_czfnsrxx).performClick();
		RowTestSupport.settle();
		((TextView) screen.findViewById(R.id.et_nsrsbh)).setText("640102198001010010");
		((TextView) screen.findViewById(R.id.et_nsrmc)).setText("张出租");
		((TextView) screen.findViewById(R.id.et_dz)).setText("银川市金凤区出租路2号");
		((TextView) screen.findViewById(R.id.et_lxdh)).setText("13800000002");
		((TextView) screen.findViewById(R.id.et_nsrmc_fkf)).setText("王承租");
		((TextView) screen.findViewById(R.id.et_nsrsbh_fkf)).setText("91640100TEST00009X");
		((TextView) screen.findViewById(R.id.et_lxdh_fkf)).setText("13800000003");
		// The bank is the only field here picked by text; the office was picked by position and
		// the rest are typed.
		choose(screen.findViewById(R.id.tv_khhhb), "银行");
		((TextView) screen.findViewById(R.id.et_yhzh)).setText("6222000011112222");
		((TextView) screen.findViewById(R.id.et_ccfdz)).setText("银川市金凤区承租路1号");
		// The landlord and tenant details are confirmed through the basic-information fragment's
		// submit before the goods section is opened.
		RowTestSupport.fragment(screen, com.zaldavan.gxydbs.module.bsfw.vatdeduction.ZyfpnsrjbxxFragment.class).getView().findViewById(R.id.bt_submit).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_lwhwxx).performClick();
		RowTestSupport.settle();
		// getChildAt(0) reads the laid-out first row, so it relies on the settle just above.
		View rent = ((ListView) screen.findViewById(R.id.lv_fpdk)).getChildAt(0);
		((TextView) rent.findViewById(R.id.et_lwhwmc)).setText("房屋租金");
		((TextView) rent.findViewById(R.id.et_sl)).setText("2");
		// Focus moves to the unit price before it is typed. The amount field must then read
		// quantity 2 times price 3000, which is 6000.00.
		rent.findViewById(R.id.et_dj).requestFocus();
		((TextView) rent.findViewById(R.id.et_dj)).setText("3000");
		assertEquals("6000.00", ((TextView) rent.findViewById(R.id.et_je)).getText().toString());
		RowTestSupport.fragment(screen, com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.LwhwxxFragment.class).getView().findViewById(R.id.bt_submit).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		// After the final submit, the form shows the filler's name, 张测试, which was typed earlier.
		assertEquals("张测试", ((TextView) screen.findViewById(R.id.tv_tbrmc)).getText().toString());
		// Unlike the other tests, this one reads the first recorded request of this service,
		// get(0), not the last.
		String sent = String.valueOf(RowTestSupport.gateway.kept("DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("王承租") && sent.contains("6222000011112222") && sent.contains("承租路1号") && sent.contains("房屋租金"));
	}
}
