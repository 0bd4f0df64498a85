/*
 * Declares solid waste on row 2140 in two phases. With no base information yet, creating the
 * return is refused. The test then saves the solid-waste base through HbsxxcjTest's helper on row
 * 2138, reopens 2140 and fills the solid-waste detail of each of the quarter's three months. It
 * then creates, previews and submits the return, and ends by checking the totals in the request
 * the gateway kept.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;
import com.zaldavan.gxydbs.module.bsfw.hbsxxcj.HbsxxcjTest;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 环境保护税申报A表 (menu 2140): the solid waste of the taxpayer's registered source, its quantities each month, the tax the screen computes, declared. */
@RunWith(RobolectricTestRunner.class)
public class HbssbbATest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void solidWasteIsDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2140");
		screen.findViewById(R.id.btn_create).performClick();
		assertEquals("当前属期无可申报的污染物", RowTestSupport.toastText()); // no base information collected yet
		// The first screen is closed and 2140 is opened anew afterwards, so the month list is read
		// from a screen opened after the base information exists.
		screen.finish();
		HbsxxcjTest.saveSolidWasteBase(RowTestSupport.<FragmentActivity>open(main, "2138"));

		screen = RowTestSupport.open(main, "2140");
		ListView months = (ListView) screen.findViewById(R.id.lv_skxx);
		// Only the first three rows are filled, one for each month of the quarter.
		for (int i = 0; i < 3; i++) {
			View month = months.getAdapter().getView(i, null, months);
			assertEquals(View.VISIBLE, month.findViewById(R.id.ll_gtwrw).getVisibility());
			month.findViewById(R.id.tv_gtwrw).performClick();
			RowTestSupport.settle();
			View waste = RowTestSupport.fragment(screen, GtwrwxqFragment.class).getView();
			ListView rows = (ListView) waste.findViewById(R.id.lv_wcjyhdqklw);
			View row = rows.getAdapter().getView(0, null, rows);
			// what is left of what arose, less what was disposed of and stored, at the unit tax of 煤矸石 (5 a ton)
			((TextView) row.findViewById(R.id.et_gtfwcsl)).setText("100");
			((TextView) row.findViewById(R.id.et_gtfwczl)).setText("20");
			((TextView) row.findViewById(R.id.et_gtfwccl)).setText("30");
			// 100 − 20 − 30 = 50 tons, and 50 × 5 = 250 for the month.
			assertEquals("50.00", ((TextView) row.findViewById(R.id.et_ysgtfwpfl)).getText().toString());
			assertEquals("250.00", ((TextView) row.findViewById(R.id.tv_yjje)).getText().toString());
			waste.findViewById(R.id.btn_wcjyhdqksb).performClick();
			RowTestSupport.settle();
		}
		// Shown texts are joined with bars, so this matches the whole label for month 10.
		assertTrue(RowTestSupport.shownTexts(screen).contains("|10月应缴：250.00|"));
		screen.findViewById(R.id.btn_create).performClick();
		RowTestSupport.settle();
		assertTrue(BsfwDeSupport.submitPdf(screen, "申报成功").contains("申报成功，是否跳转到缴款页面？"));
		// the quarter's three months add up to one line of the return
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCHBSSBBA").get(0).get("s"));
		// Three months of 50 give the 150 basis and three of 250 the 750 due; the message must
		// also end with the exact closing form.
		assertTrue(sent, sent.contains("<jsyj>150.00</jsyj>") && sent.contains("<ynse>750.00</ynse>") && sent.contains("<ybtse>750.00</ybtse>")
				&& sent.endsWith("</jmsmxGrid><hbsslxxForm><tbr></tbr><slswjgDm>16401060100</slswjgDm><slrq></slrq><slr></slr><jbr></jbr></hbsslxxForm></ywbw>"));
	}
}
