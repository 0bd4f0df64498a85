package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg.QsrczbdchzDegzcBgPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg.QsrczbdchzDegzcDetailFragment;
import com.zaldavan.gxydbs.module.bsfw.ccsjmba.CcsjmbaClxsjmyhxxFragment;
import com.zaldavan.gxydbs.module.bsfw.ccsjmba.CcsjmbaJmsyhsxxxFragment;
import com.zaldavan.gxydbs.module.bsfw.ccsjmba.CcsjmbaPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.ccstssq.CcstssqKtsCxFragment;
import com.zaldavan.gxydbs.module.bsfw.ccstssq.CcstssqTsjbxxFragment;
import com.zaldavan.gxydbs.module.bsfw.ccstssq.CcstssqTsmxFragment;
import com.zaldavan.gxydbs.module.bsfw.clfjyytdshjgcx.ClfytdcxFragment;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.CwkjzdBaPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.CwkjzdbaDeatailFragment;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.KjzdFragment;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.QtzlFragment;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.XzCwkjbaFragment;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.ZlxxNewFragment;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.kjbbqkNewFragment;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxsb.FcjyxxsbFragment;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.BzrqyFragment;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.GqzrxxFragment;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SrfxxFragment;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.ZrfxxFragment;
import com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew.FcsnssbNewFragment;
import com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew.FcsnssbbNewPdfFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** bsfw A: jobs run from their menu rows to their results (property tax return, second-hand housing pre-fill form, declaration and payment, a tax debtor's sale of assets, a vehicle tax refund and relief filing, a non-resident's equity transfer filing). */
@RunWith(RobolectricTestRunner.class)
public class BsfwAJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Picks a day of the month (0-based) of 2026 in the date picker the view opens. */
	private static void pickDate(View view, int month) throws Exception {
		// The click must open a DatePickerDialog, because the picker is then taken as the latest
		// dialog, and any other kind of dialog fails the cast.
		view.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Day 15 of the given month of 2026 is set, so month 0 gives 2026-01-15 and month 11 gives
		// 2026-12-15.
		picker.updateDate(2026, month, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling after the positive button lets any call that the new date starts be answered
		// before the next step.
		RowTestSupport.settle();
	}

	/**
	 * Accepts the latest dialog, which must be an AlertDialog, and settles so that the call it
	 * starts is answered before the result is read.
	 */
	private static void confirm() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
	}

	/** 房产税申报 (2163). */
	@Test
	public void propertyTaxOfTheYearIsDeclared() throws Exception {
		// Logs in as the test enterprise; row 2163 then opens the screen that holds the property
		// tax form.
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2163");
		View form = RowTestSupport.fragment(screen, FcsnssbNewFragment.class).getView();
		// the year picked: its period from the server's date, and the property's months of it loaded and summed
		form.findViewById(R.id.ll_sfsb_year).performClick();
		// waitForText polls until 25200.00 shows on the screen or in the last toast; only after
		// that is the whole text read.
		RowTestSupport.waitForText(screen, "25200.00");
		String shown = RowTestSupport.shownTexts(screen);
		// The texts are matched as one run in display order, so a value that moves to another
		// view, or any new visible text between these values, fails this check even when the
		// amounts are unchanged.
		assertTrue(shown, shown.contains("|2026-01-01|房源1：F640106202000001|202601|36000000.00|0.00|25200.00|0.00|0.00|0.00|25200.00|"));

		// Creating the return shows the preview fragment, and sending from that preview raises the
		// dialog that confirm accepts.
		form.findViewById(R.id.btn_createsbb).performClick();
		View preview = RowTestSupport.fragment(screen, FcsnssbbNewPdfFragment.class).getView();
		preview.findViewById(R.id.btn_fcsnssbb).performClick();
		confirm();
		// The assertion message is the dialog text at that moment, so a failure shows what the
		// dialog held instead of 申报成功.
		assertTrue(RowTestSupport.dialogText(), RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
		String sent = BsfwDeSupport.lastSent("SWZJ.HXZG.SB.SAVEFCSSYSYXX");
		// The amount sent is 25200.0, the same as the one shown, and the period runs over the
		// whole of 2026, from 2026-01-01 to 2026-12-31.
		assertTrue(sent, sent.contains("<ynse>25200.0</ynse>") && sent.contains("<skssqq>2026-01-01</skssqq><skssqz>2026-12-31</skssqz></nsrxxForm>"));
	}

	/** Searches the housing transaction pre-fill form by the buyer's id number and the form's number. */
	private static View searchForm(FragmentActivity screen, View form, String number) throws Exception {
		((EditText) form.findViewById(R.id.et_idCard)).setText("640102199001010015");
		((EditText) form.findViewById(R.id.et_ytdbh)).setText(number);
		// Both search fields must be set before the click, and settle lets the query's answer fill
		// the list.
		form.findViewById(R.id.iv_search).performClick();
		RowTestSupport.settle();
		return form;
	}

	/** 存量房交易预填单审核结果查询 (2111): the form found, its review and the tax assessed on it. */
	@Test
	public void preFilledHousingFormShowsItsReviewAndAssessedTax() throws Exception {
		// Row 2111 is opened by the natural person, as are the other housing rows below.
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2111");
		ListView list = (ListView) searchForm(screen, RowTestSupport.fragment(screen, ClfytdcxFragment.class).getView(), "YTD640126120502125").findViewById(R.id.lv_ytdcx);
		// Row 0 is built straight from the adapter instead of being read off the ListView, so it
		// does not depend on the list having been laid out.
		View row = list.getAdapter().getView(0, null, list);
		String shown = RowTestSupport.texts(row);
		assertTrue(shown, shown.contains("|王测试|2026-12-05 09:30:00|已核定应缴金额|审核通过|银川市兴庆区测试街8号3单元501|"));
		// the assessed tax: the seller's income tax and the buyer's deed tax, and their total
		row.findViewById(R.id.tv_hdyjje).performClick();
		// The word 契税 appears once the detail shows, and only then is the detail read in order.
		// Its total, 24000.00, is 9000.00 plus 15000.00.
		RowTestSupport.waitForText(screen, "契税");
		shown = RowTestSupport.shownTexts(screen);
		assertTrue(shown, shown.contains("|核定应缴金额详情|9000.00|15000.00|24000.00|赵测试|640102198501010027|个人所得税|9000.00|王测试|640102199001010015|契税|15000.00|"));
	}

	/** 存量房交易申报 (2109): the assessed form declared from its preview. */
	@Test
	public void housingTransactionIsDeclaredFromItsAssessedForm() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2109");
		View form = searchForm(screen, RowTestSupport.fragment(screen, FcjyxxsbFragment.class).getView(), "YTD640126120502125");
		// The found form must show its number, a name, the date and its two states before
		// bt_submit sends it to the preview.
		assertTrue(RowTestSupport.shownTexts(screen).contains("|YTD640126120502125|王测试|2026-12-05|已核定应缴金额|通过|"));
		form.findViewById(R.id.bt_submit).performClick();
		assertTrue(BsfwDeSupport.submitPdf(screen, "申报").startsWith("申报成功。请在申报成功后15个工作日内使用房产交易缴款功能进行缴款。"));
	}

	/** 存量房交易缴款 (2110): the declared form's levied tax picked and taken to payment. */
	@Test
	public void declaredHousingTransactionGoesToPayment() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2110");
		// On this screen the search fields sit on the activity itself, so searchForm is given the
		// decor view instead of a fragment's view.
		searchForm(screen, screen.getWindow().getDecorView(), "YTD640126120802130");
		screen.findViewById(R.id.bt_submit).performClick();
		Activity taxes = BsfwDeSupport.started(screen);
		// The screen started by the submit lists the form's levied tax, 12000.00 and 0.00, with
		// its date.
		assertTrue(RowTestSupport.shownTexts(taxes).contains("|王测试|12000.00|0.00|2026-12-28|"));
		ListView list = (ListView) taxes.findViewById(R.id.lv_jkmx);
		// The row is clicked with a view built fresh from the adapter, which selects it before
		// btn_comfirm; the total then reads 12000.00.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		taxes.findViewById(R.id.btn_comfirm).performClick();
		RowTestSupport.settle();
		assertTrue(RowTestSupport.shownTexts(taxes).contains("|合计：12000.00元|"));
		// the payment services are not rebuilt: the job ends at the choice of payment, with the amount
		Activity pay = BsfwDeSupport.started(taxes);
		// endsWith makes sure the amount is the last text shown on the payment screen, right after
		// its button text.
		assertTrue(RowTestSupport.shownTexts(pay).endsWith("|确定支付|12000.00元|"));
	}

	/** 欠税人处置不动产或者大额资产报告 (2091): a sale of goods reported, previewed and sent. */
	@Test
	public void taxDebtorsSaleOfGoodsIsReported() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2091");
		ListView kinds = (ListView) screen.findViewById(R.id.xzzl_lv);
		// Position 2, the third entry of the kinds list, opens the detail form that the test fills
		// below.
		kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2);
		RowTestSupport.settle();
		View form = RowTestSupport.fragment(screen, QsrczbdchzDegzcDetailFragment.class).getView();
		ListView rows = (ListView) form.findViewById(R.id.fragment_jntzzzk_ml);
		// Row 1 of the outer list holds a nested list of fields, and each field view is built
		// fresh from the nested list's adapter.
		ListView fields = (ListView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_jntzzzk_two);
		// values[i] goes to field i. Entry 0 is never used because the loop starts at 1, entry 6
		// is picked instead of typed, and entry 8 sets an empty text.
		String[] values = { "", "货架", "HJ-200", "10", "50000", "30000", "", "20000", "", "测试商贸有限公司" };
		for (int i = 1; i < values.length; i++) {
			View field = fields.getAdapter().getView(i, null, fields);
			if (i == 6) {
				BsfwDeSupport.pick(field);
			} else {
				// Whichever of these three views is visible in a field receives the text; a hidden
				// view is skipped.
				for (int id : new int[] { R.id.tv_nsrmc, R.id.et_number_input, R.id.et_nsrbdc }) {
					if (field.findViewById(id).getVisibility() == View.VISIBLE) {
						((EditText) field.findViewById(id)).setText(values[i]);
					}
				}
			}
		}
		form.findViewById(R.id.btn_submit).performClick();
		// The preview's ll_sbxx sends the report, and the dialog that follows is awaited below.
		RowTestSupport.fragment(screen, QsrczbdchzDegzcBgPdfFragment.class).getView().findViewById(R.id.ll_sbxx).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").startsWith("上传成功,是否上传附列资料?"));
		String sent = BsfwDeSupport.lastSent("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// The sent string carries the report escaped with &lt; and &gt;, so the tags are matched
		// in that escaped form, including the typed name and 20000.
		assertTrue(sent, sent.contains("&lt;zcmc&gt;货架&lt;/zcmc&gt;") && sent.contains("&lt;cffs&gt;01&lt;/cffs&gt;") && sent.contains("&lt;cfjg&gt;20000&lt;/cfjg&gt;"));
	}

	/** 车船税退抵税申请 (2089): the paid vehicle tax found by its voucher kind, part of it asked back to the refund account, previewed and saved. */
	@Test
	public void paidVehicleTaxIsFoundForRefund() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2089");
		// The refund-details row opens the query fragment; a voucher kind is picked there and the
		// query is confirmed, which shows the paid tax fragment.
		screen.findViewById(R.id.ll_ccstssq_tsfmx).performClick();
		View query = RowTestSupport.fragment(screen, CcstssqKtsCxFragment.class).getView();
		BsfwDeSupport.pick(query.findViewById(R.id.tv_ktscx_pzzl));
		query.findViewById(R.id.btn_ktscx_sure).performClick();
		View paid = RowTestSupport.fragment(screen, CcstssqTsmxFragment.class).getView();
		// The shown texts are read only once the vehicle's class text appears, which means the
		// paid rows have arrived.
		RowTestSupport.waitForText(screen, "1.0升以上至1.6升（含）的乘用车");
		assertTrue(RowTestSupport.shownTexts(screen).contains("|2026-01-01|2026-12-31|已缴车船税:|360.00|0.00|360.00|"));
		ListView rows = (ListView) paid.findViewById(R.id.fragmentlistview);
		((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ed_tssmx_bctsfe)).setText("120");
		paid.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_ccstssq_tsfjbxx).performClick();
		View basics = RowTestSupport.fragment(screen, CcstssqTsjbxxFragment.class).getView();
		BsfwDeSupport.pick(basics.findViewById(R.id.tv_ccstssq_tsyylx));
		basics.findViewById(R.id.btn_ccstssq_sure).performClick();
		RowTestSupport.settle();
		// Both parts read 已完成 only after their confirm buttons were pressed and the screen
		// settled.
		assertTrue(RowTestSupport.shownTexts(screen).contains("|已完成|已完成|"));
		screen.findViewById(R.id.btn_ccstssq).performClick();
		assertTrue(BsfwDeSupport.submitPdf(screen, "保存成功").startsWith("保存成功，是否上传附列资料？"));
		String sent = BsfwDeSupport.lastSent("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		assertTrue(sent, sent.contains("&lt;pzhm&gt;364016260115000123&lt;/pzhm&gt;") && sent.contains("&lt;sqtdse&gt;120&lt;/sqtdse&gt;"));
	}

	/** 车船税减免备案 (2107): a relief item picked, a vehicle's relief given, checked against those filed, previewed and saved. */
	@Test
	public void vehicleReliefIsFiled() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2107");
		// The relief item is picked on the main screen before the relief part is opened.
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_slswsx));
		screen.findViewById(R.id.tv_jmsyhsxxx).performClick();
		View relief = RowTestSupport.fragment(screen, CcsjmbaJmsyhsxxxFragment.class).getView();
		BsfwDeSupport.pick(relief.findViewById(R.id.tv_jmsbasx));
		relief.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.tv_clxsjmyhxx).performClick();
		View vehicles = RowTestSupport.fragment(screen, CcsjmbaClxsjmyhxxFragment.class).getView();
		BsfwDeSupport.pick(vehicles.findViewById(R.id.tv_clsbdm_cjh));
		// The vehicle's fields sit in the first child of ll_content, which is read after the
		// vehicle code was picked.
		View vehicle = ((ViewGroup) vehicles.findViewById(R.id.ll_content)).getChildAt(0);
		((EditText) vehicle.findViewById(R.id.tv_cpxh)).setText("大众牌SVW7182");
		((EditText) vehicle.findViewById(R.id.tv_fdjhm)).setText("E0000001");
		((EditText) vehicle.findViewById(R.id.tv_nynse)).setText("360");
		((EditText) vehicle.findViewById(R.id.tv_njmse)).setText("180");
		// Day 15 is picked in months 0 and 11, while the row below is expected to read 2026-01-01
		// and 2026-12-31.
		pickDate(vehicle.findViewById(R.id.tv_yxqq), 0);
		pickDate(vehicle.findViewById(R.id.tv_yxqz), 11);
		// the actual tax due: the year's tax less its relief
		assertTrue(RowTestSupport.shownTexts(screen).contains("|LTEST0000000000001|1.0升以上至1.6升（含）的乘用车|大众牌SVW7182|E0000001|180.00|360|180|2026-01-01|2026-12-31|"));
		vehicles.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();
		assertTrue(RowTestSupport.shownTexts(screen).contains("|车船税减免税备案|已完成|已完成|未完成|"));
		// checked against the reliefs already filed (another vehicle), previewed and saved
		screen.findViewById(R.id.btn_creatSqb).performClick();
		// Submitting from this preview raises the save dialog directly, without the confirm
		// helper.
		RowTestSupport.fragment(screen, CcsjmbaPdfFragment.class).getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").startsWith("保存成功，是否上传附列资料？"));
		String sent = BsfwDeSupport.lastSent("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// The vehicle identification and the yearly relief of 180 must both reach the sent string
		// in escaped form.
		assertTrue(sent, sent.contains("&lt;clsbdh&gt;LTEST0000000000001&lt;/clsbdh&gt;") && sent.contains("&lt;njmse&gt;180&lt;/njmse&gt;"));
	}

	/**
	 * Sets values[i] into the view with ids[i], which may be any TextView including an EditText.
	 * Fewer values than ids throws, and extra values are ignored.
	 */
	private static View fill(View form, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((TextView) form.findViewById(ids[i])).setText(values[i]);
		}
		return form;
	}

	/** 非居民企业股权转让适用特殊性税务处理备案 (2105): the company, the foreign seller, the taxpayer buying and the transfer given, previewed and sent. */
	@Test
	public void equityTransferIsFiled() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2105");
		// Each of the four parts is opened from its row, filled, confirmed and settled before the
		// next one, and all four then read 已完成.
		screen.findViewById(R.id.ll_bzrqy).performClick();
		View target = RowTestSupport.fragment(screen, BzrqyFragment.class).getView();
		fill(target, new int[] { R.id.et_nsrsbh, R.id.et_mc, R.id.et_lxr, R.id.et_lxdh, R.id.et_dz, R.id.et_szdzgswjg },
				"91640100TEST00009Y", "宁夏测试实业有限公司", "赵测试", "13800000009", "银川市金凤区测试路9号", "国家税务总局银川市金凤区税务局");
		target.findViewById(R.id.bt_confirm).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_zrfxx).performClick();
		View seller = RowTestSupport.fragment(screen, ZrfxxFragment.class).getView();
		fill(seller, new int[] { R.id.et_nsrsbh, R.id.et_mc }, "HK20260001", "香港测试控股有限公司");
		BsfwDeSupport.pick(seller.findViewById(R.id.tv_ssgj));
		seller.findViewById(R.id.bt_confirm).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_srfxx).performClick();
		View buyer = RowTestSupport.fragment(screen, SrfxxFragment.class).getView();
		fill(buyer, new int[] { R.id.et_lxr, R.id.et_lxdh }, "李测试", "13800000002");
		BsfwDeSupport.pick(buyer.findViewById(R.id.tv_ssgj));
		buyer.findViewById(R.id.bt_confirm).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_gqzrxx).performClick();
		View equity = RowTestSupport.fragment(screen, GqzrxxFragment.class).getView();
		equity.findViewById(R.id.tv_zrf).performClick();
		// 60 and 90 are typed as percentages and are expected as 0.6 and 0.9 in the sent string,
		// that is 60/100 and 90/100.
		fill(equity, new int[] { R.id.et_gfbl, R.id.et_zebl, R.id.et_zfze, R.id.et_zfje }, "60", "90", "10000000", "9000000");
		// Month 10 gives 2026-11-15 and month 11 gives 2026-12-15.
		pickDate(equity.findViewById(R.id.tv_sxsj), 10);
		pickDate(equity.findViewById(R.id.tv_bgrq), 11);
		equity.findViewById(R.id.bt_confirm).performClick();
		RowTestSupport.settle();
		assertTrue(RowTestSupport.shownTexts(screen).contains("|已完成|已完成|已完成|已完成|"));
		((TextView) screen.findViewById(R.id.et_jbr)).setText("李测试");
		screen.findViewById(R.id.bt_submit).performClick();
		assertTrue(BsfwDeSupport.submitPdf(screen, "上传成功").startsWith("上传成功,是否上传附列资料?"));
		String sent = BsfwDeSupport.lastSent("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// the ratios sent as fractions
		assertTrue(sent, sent.contains("&lt;zrfnsrsbh&gt;HK20260001&lt;/zrfnsrsbh&gt;") && sent.contains("&lt;sy59hwdqtdqx&gt;第一项&lt;/sy59hwdqtdqx&gt;&lt;zrfcydgfzbzrqyqbgfdbl&gt;0.6&lt;/zrfcydgfzbzrqyqbgfdbl&gt;&lt;srfgqzfjezjyzfzedbl&gt;0.9&lt;"));
	}

	/** Clicks the part of the financial accounting filing's form and settles. */
	private static void openPart(FragmentActivity screen, int part) throws Exception {
		// The parts sit in row 0 of the detail fragment's list, built fresh from the adapter, so
		// the detail fragment must be on show when this runs.
		ListView parts = (ListView) RowTestSupport.fragment(screen, CwkjzdbaDeatailFragment.class).getView().findViewById(R.id.xz_cwkjba_lv);
		parts.getAdapter().getView(0, null, parts).findViewById(part).performClick();
		RowTestSupport.settle();
	}

	/** 财务会计制度备案 (2095): the accounting system, its methods (chained pickers), a report and another document filled, previewed and filed. */
	@Test
	public void accountingSystemIsFiled() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2095");
		// ll_add starts a new filing, which opens the detail fragment and its parts.
		RowTestSupport.fragment(screen, XzCwkjbaFragment.class).getView().findViewById(R.id.ll_add).performClick();
		RowTestSupport.settle();
		openPart(screen, R.id.item_kjzd_ll);
		View system = RowTestSupport.fragment(screen, KjzdFragment.class).getView();
		// Here pick is also given the text of the entry to choose, unlike its one-argument calls
		// above.
		BsfwDeSupport.pick(system.findViewById(R.id.kjzd_ll_kjzdzz), "小企业会计准则");
		pickDate(system.findViewById(R.id.kjzd_ll_yxqq), 0);
		system.findViewById(R.id.qd_btn).performClick();
		RowTestSupport.settle();
		openPart(screen, R.id.item_zlxx_ll);
		View methods = RowTestSupport.fragment(screen, ZlxxNewFragment.class).getView();
		BsfwDeSupport.pick(methods.findViewById(R.id.tv_zlxx_dzyhptxffmc), "五五摊销法");
		BsfwDeSupport.pick(methods.findViewById(R.id.tv_zlxx_zjffdlmc), "直线折旧法");
		BsfwDeSupport.pick(methods.findViewById(R.id.tv_zlxx_zjffxlmc), "年限平均法");
		BsfwDeSupport.pick(methods.findViewById(R.id.tv_zlxx_cbhsffmc), "品种法");
		// the system's only kind of statements comes by itself; its details are picked
		BsfwDeSupport.pick(methods.findViewById(R.id.tv_zlxx_cwbbbsmx), "小企业会计准则年度报表");
		// 小企业会计准则财务报表 was never picked by the test, yet it must show between the cost method and
		// the picked details.
		assertTrue(RowTestSupport.shownTexts(screen).contains("|品种法|小企业会计准则财务报表|小企业会计准则年度报表|"));
		methods.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();
		openPart(screen, R.id.item_kjbbqk_ll);
		View reports = RowTestSupport.fragment(screen, kjbbqkNewFragment.class).getView();
		reports.findViewById(R.id.ll_add).performClick();
		BsfwDeSupport.pick(reports.findViewById(R.id.tv_kjbbmc), "利润表");
		BsfwDeSupport.pick(reports.findViewById(R.id.tv_bssj), "季报");
		BsfwDeSupport.pick(reports.findViewById(R.id.tv_bsqx), "15日");
		BsfwDeSupport.pick(reports.findViewById(R.id.tv_kjbblx), "季报表");
		reports.findViewById(R.id.btn_kjbbqk).performClick();
		RowTestSupport.settle();
		openPart(screen, R.id.item_qtzl_ll);
		View others = RowTestSupport.fragment(screen, QtzlFragment.class).getView();
		ListView documents = (ListView) others.findViewById(R.id.fragment_jntzzzk_ml);
		// The add control is in the last item of the documents list; the new document's fields are
		// then read from row 0, where fields 1 and 2 get its texts.
		documents.getAdapter().getView(documents.getAdapter().getCount() - 1, null, documents).findViewById(R.id.ll_add).performClick();
		ListView fields = (ListView) documents.getAdapter().getView(0, null, documents).findViewById(R.id.item_jntzzzk_two);
		((EditText) fields.getAdapter().getView(1, null, fields).findViewById(R.id.tv_nsrmc)).setText("会计核算软件说明书");
		((EditText) fields.getAdapter().getView(2, null, fields).findViewById(R.id.tv_nsrmc)).setText("用友U8");
		others.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		// If the four parts are not all done, the first argument puts every shown text into the
		// failure message.
		assertTrue(RowTestSupport.shownTexts(screen), RowTestSupport.shownTexts(screen).contains("|已完成|已完成|已完成|已完成|"));
		View form = RowTestSupport.fragment(screen, CwkjzdbaDeatailFragment.class).getView();
		((TextView) form.findViewById(R.id.ed_cwkjba_jbr)).setText("赵测试");
		form.findViewById(R.id.ll_sbxx).performClick();
		// The detail's ll_sbxx opens the preview, and the preview's own ll_sbxx sends the filing.
		RowTestSupport.fragment(screen, CwkjzdBaPdfFragment.class).getView().findViewById(R.id.ll_sbxx).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").startsWith("上传成功,是否上传附列资料?"));
		String sent = BsfwDeSupport.lastSent("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// The string holds the filing escaped and indented, so the newlines and spaces between
		// tags are part of the match. A change of indentation alone fails this check even when
		// every value is the same.
		assertTrue(sent, sent.contains("&lt;cwbbzlDm&gt;02&lt;/cwbbzlDm&gt;\n        &lt;kjbbbsqxDm&gt;21&lt;/kjbbbsqxDm&gt;\n        &lt;bbbsqDm&gt;3&lt;/bbbsqDm&gt;")
				&& sent.contains("&lt;zjfsxlDm&gt;1101&lt;/zjfsxlDm&gt;\n      &lt;cbhsffDm&gt;1&lt;/cbhsffDm&gt;\n      &lt;kjzdzzDm&gt;102&lt;/kjzdzzDm&gt;")
				&& sent.contains("&lt;zlbsxlDm&gt;ZL1002,ZL1002002&lt;/zlbsxlDm&gt;") && sent.contains("&lt;jbr&gt;赵测试&lt;/jbr&gt;") && sent.contains("会计核算软件说明书"));
	}

	/** 财务会计制度备案 (2095): a filing with parts left open goes to no preview, the methods wait for the system, and a report whose period and kind differ is not taken. */
	@Test
	public void accountingFilingChecksItsParts() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2095");
		RowTestSupport.fragment(screen, XzCwkjbaFragment.class).getView().findViewById(R.id.ll_add).performClick();
		RowTestSupport.settle();
		View form = RowTestSupport.fragment(screen, CwkjzdbaDeatailFragment.class).getView();
		((TextView) form.findViewById(R.id.ed_cwkjba_jbr)).setText("赵测试");
		// With parts still open, the submit shows a toast instead of the preview.
		form.findViewById(R.id.ll_sbxx).performClick();
		assertEquals("请填写未完成信息", RowTestSupport.toastText());
		openPart(screen, R.id.item_zlxx_ll);
		// The methods part does not open before the accounting system part is filled, and shows
		// this toast instead.
		assertEquals("请先选择会计制度栏次", RowTestSupport.toastText());
		openPart(screen, R.id.item_kjbbqk_ll);
		View reports = RowTestSupport.fragment(screen, kjbbqkNewFragment.class).getView();
		reports.findViewById(R.id.ll_add).performClick();
		BsfwDeSupport.pick(reports.findViewById(R.id.tv_bssj), "季报");
		BsfwDeSupport.pick(reports.findViewById(R.id.tv_kjbblx), "年报表");
		// A 季报 period with a 年报表 kind do not match, so the report is not taken, and the toast
		// names row 1.
		reports.findViewById(R.id.btn_kjbbqk).performClick();
		assertEquals("第1栏次中\"报送时间\"与\"会计报表类型\"不一致，请查看", RowTestSupport.toastText());
	}
}
