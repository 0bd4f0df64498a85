/*
 * Declares a mining-area royalty prepayment for row 2035. Five fields are typed on the form and
 * the computed amount is checked. The intent the list button starts is then run as the preview
 * activity, whose submit must show the declaration dialog offering the payment page.
 */
package com.zaldavan.gxydbs.module.bsfw.kqsyfyjsbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Row 2035: the mining-area royalty prepayment, computed from the crude oil produced at the period's rate, and declared. */
@RunWith(RobolectricTestRunner.class)
public class KqsyfyjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Sets a field's text directly, with no input dialog in between.
	 */
	private static void fill(KqsyfyjSsbActivity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void royaltyIsComputedAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		KqsyfyjSsbActivity screen = RowTestSupport.open(main, "2035");
		fill(screen, R.id.tv_yfcpmc, "海上原油");
		fill(screen, R.id.et_bnyyqjhzcl, "1000000");
		fill(screen, R.id.et_bqcjzkqsyfyyqxsl, "50000");
		fill(screen, R.id.et_bqdksndjkqsyfsl, "0");
		fill(screen, R.id.et_dj, "2");
		// 50000 t at the 10% rate, 5000 t in kind, at 2 each
		assertEquals("10000.0", ((TextView) screen.findViewById(R.id.tv_yrkje)).getText().toString());
		screen.findViewById(R.id.btn_create_list).performClick();
		// The intent the form started is taken and built into the preview activity here, since it
		// is not started on its own.
		KqsyfyjSbbYlActivity preview = Robolectric.buildActivity(KqsyfyjSbbYlActivity.class, RowTestSupport.nextStarted(screen))
				.setup().get();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
	}
}
