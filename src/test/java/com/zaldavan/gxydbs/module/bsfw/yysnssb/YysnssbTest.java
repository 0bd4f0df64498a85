/*
 * Drives the tobacco leaf tax return screen end to end against a gateway started once for the
 * whole class. An empty return is refused, then a purchase row is added, filled and checked for
 * its computed tax. The return is then submitted and the payload the gateway received is
 * inspected. Last, the declared-returns query screen must list the return. Each assertion depends
 * on what the previous click left on screen, so the steps only work in this order.
 */
package com.zaldavan.gxydbs.module.bsfw.yysnssb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Row 2031: the tobacco leaf tax return, from the leaf bought to the saved return in the declared returns. */
@RunWith(RobolectricTestRunner.class)
public class YysnssbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Clears recorded toasts before pressing Next, so the text read back belongs to this click
	 * alone; the test takes null to mean the step raised no message and the screen accepted its
	 * input.
	 */
	private static String next(FragmentActivity screen) {
		ShadowToast.reset();
		screen.findViewById(R.id.btn_yysnssb_next).performClick();
		return RowTestSupport.toastText();
	}

	@Test
	public void theTaxOfTheLeafBoughtIsComputedDeclaredAndListed() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2031");
		// With no purchase row yet, Next is refused and asks for leaf purchase details.
		assertEquals("请添加烟叶收购信息", next(screen));
		screen.findViewById(R.id.btn_yysnssb_add_sg).performClick();
		// A row that has been added but left blank is still refused, because grade, unit price and
		// quantity are each required.
		assertEquals("收购烟叶的等级、单价和数量不能为空", next(screen));
		// The first child of the rows container is the row just added by the add button.
		View row = ((ViewGroup) screen.findViewById(R.id.ll_yysnssb_rows)).getChildAt(0);
		((TextView) row.findViewById(R.id.et_yysnssb_dengji)).setText("上等");
		((TextView) row.findViewById(R.id.et_yysnssb_danjia)).setText("30");
		((TextView) row.findViewById(R.id.et_yysnssb_sgsl)).setText("1000");
		// the price paid 30000.00, with the tenth added as subsidy 33000.00, at 20%
		assertEquals("30000.00", ((TextView) row.findViewById(R.id.tv_yysnssb_sgjk)).getText().toString());
		// The payable total is read from the screen-level field rather than the row, so with this
		// single row it equals the row's 6600.00.
		assertEquals("6600.00", ((TextView) screen.findViewById(R.id.tv_yysnssb_ynsehj)).getText().toString());
		assertTrue(next(screen) == null);
		// Lets pending work finish after the accepted Next, before submit is pressed.
		RowTestSupport.settle();

		screen.findViewById(R.id.btn_yysnssb_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
		// The first request the gateway kept for this service carries the submitted XML in its "s"
		// entry; the payable must travel with two decimals.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCYANYSSB").get(0).get("s"));
		assertTrue(sent, sent.contains("<ynse>6600.00</ynse>"));

		Activity query = RowTestSupport.open(main, "3006"); // 申报信息查询
		// The query screen fills its list asynchronously, so the test waits for the row before
		// asserting on the listed text.
		RowTestSupport.waitForRow(query, "YNSE=6600.00");
		assertTrue(RowTestSupport.listed(query), RowTestSupport.listed(query).contains("YNSE=6600.00"));
	}
}
