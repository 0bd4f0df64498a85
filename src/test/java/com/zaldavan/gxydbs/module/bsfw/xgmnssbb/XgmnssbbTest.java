/*
 * Runs one Robolectric test against a gateway that is started once for the class and stopped after
 * its last test. The test first dismisses the reminder dialog and enters the quarter's sales in a
 * child activity. It hands that activity's result back to the main screen by hand, then answers
 * the threshold prompts and passes through the tax page and the list page to submission. It checks
 * the computed tax on screen and in the success dialog, and the period start in the request the
 * gateway kept.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Row 2038: the small-scale VAT return, from the quarter's sales of goods through its tax to the saved return. */
@RunWith(RobolectricTestRunner.class)
public class XgmnssbbTest {

	@BeforeClass
	public static void start() throws Exception {
		// Started once for the whole class, so every test here shares one gateway and everything
		// it keeps.
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void theQuartersSalesAreTaxedAndTheReturnSaved() throws Exception {
		Activity screen = RowTestSupport.open(RowTestSupport.login(false), "2038");
		RowTestSupport.dialogShowing("友情提示");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		RowTestSupport.settle();
		// The period start is read once the reminder is dismissed; the same date must reappear in
		// the request sent at the end.
		assertEquals("2026-10-01", ((TextView) screen.findViewById(R.id.tv_sfsb_skqq)).getText().toString());

		screen.findViewById(R.id.ll_p3wkc_layout).performClick();
		Activity sales = BsfwDeSupport.started(screen);
		sales.findViewById(R.id.tv_hwlw_p3_yzzzsbhsxse).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_zsl_3)).setText("400000"); // sales at 3%
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		assertEquals("400000.00", ((TextView) sales.findViewById(R.id.tv_hwlw_p3_yzzzsbhsxse)).getText().toString());
		sales.findViewById(R.id.btn_comfirm).performClick();
		// The sales activity's result code and intent are delivered to the screen through
		// receiveResult, so the figures entered there reach the return before the next step.
		shadowOf(screen).receiveResult(new Intent(sales, XgmnssbbP3Frgment.class), shadowOf(sales).getResultCode(), shadowOf(sales).getResultIntent());
		RowTestSupport.settle();

		screen.findViewById(R.id.btn_next).performClick();
		// above the quarter's 300000 threshold: no sale of real estate to take off, so the return goes on
		RowTestSupport.dialogShowing("您本期是否发生销售不动产的销售额？");
		// Cancel answers no to the real-estate question, so nothing is taken off the 400000 and
		// the sales stay above the threshold.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
		RowTestSupport.dialogShowing("本期销售额已达起征点，请继续申报。");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		Activity tax = BsfwDeSupport.started(screen);
		// the goods sold at 3%
		assertEquals("12000.00", ((TextView) tax.findViewById(R.id.tv_skjs_hwlw_bqynse)).getText().toString());
		tax.findViewById(R.id.btn_next).performClick();
		Activity list = BsfwDeSupport.started(tax);
		list.findViewById(R.id.btn_submit).performClick();
		String done = RowTestSupport.dialogShowing("申报成功");
		// 400000 at 3% is 12000.00, the same figure asserted on the tax page.
		assertTrue(done, done.contains("应缴纳税款为：12000.00元"));
		// The first request kept under the save transaction carries the return in its "s"
		// parameter, and its period start must match the date shown on the first screen.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCZZSXGMSB").get(0).get("s"));
		assertTrue(sent, sent.contains("<skssqq>2026-10-01</skssqq>"));
	}
}
