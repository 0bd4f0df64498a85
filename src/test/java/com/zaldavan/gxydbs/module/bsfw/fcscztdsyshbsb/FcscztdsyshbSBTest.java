/*
 * Covers menu 2171, the combined house and land tax. The form must show a land item with 375.00
 * due for the period. Declaring opens a preview, and submitting there must raise a success dialog
 * that offers payment. The first request kept under the save service must contain the 375.
 */
package com.zaldavan.gxydbs.module.bsfw.fcscztdsyshbsb;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 房土两税综合申报 (menu 2171): the taxpayer's land, its tax for the period, previewed and declared. */
@RunWith(RobolectricTestRunner.class)
public class FcscztdsyshbSBTest {

	/**
	 * Runs once for the class; stop() runs once after the test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void landTaxIsPreviewedAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2171");
		FcscztdsyshbSBFragment form = RowTestSupport.fragment(screen, FcscztdsyshbSBFragment.class);
		// The land item's id, the due-tax label and 375.00 must appear in that order as whole
		// |-separated values.
		assertTrue(RowTestSupport.shownTexts(screen), RowTestSupport.shownTexts(screen).contains("|TD640106000001|本期应纳税额|375.00|"));

		form.getView().findViewById(R.id.fragment_cztdsysnssb_btn_sb).performClick();
		FcscztdsyshbSBPDFFragment preview = RowTestSupport.fragment(screen, FcscztdsyshbSBPDFFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_yhssb_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.SB.SAVEFCSCZTDSYSSBXX").get(0).get("s"));
		// Only 375 is searched for, so this passes however the saved request formats the decimals.
		assertTrue(sent, sent.contains("375"));
	}
}
