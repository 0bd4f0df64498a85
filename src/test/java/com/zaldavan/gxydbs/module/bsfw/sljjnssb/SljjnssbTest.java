/*
 * Types two bases into row 2180's form and reads the amount due after each one. It then goes on to
 * SljfnssbPDFFragment and submits from its ll_sbxx control. A base of 200000 falls within the
 * quarterly relief and gives 0.00. A base of 500000 is above it and gives 300.00, the figure the
 * success dialog must repeat.
 */
package com.zaldavan.gxydbs.module.bsfw.sljjnssb;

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
import org.robolectric.RobolectricTestRunner;

/**
 * Row 2180: the water conservancy fund return of a quarterly payer: the base times the rate, relieved in full up to
 * 300,000 a quarter, and the return submitted with the amount due.
 */
@RunWith(RobolectricTestRunner.class)
public class SljjnssbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void fundIsBaseTimesRateReliefUpToTheQuarterlyLimitAndTheReturnIsSubmitted() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		SljjnssbActivity screen = RowTestSupport.open(main, "2180");
		SljjnssbFragment form = RowTestSupport.fragment(screen, SljjnssbFragment.class);
		TextView base = (TextView) form.getView().findViewById(R.id.et_xse);
		TextView due = (TextView) form.getView().findViewById(R.id.tv_yjse);

		// The due field follows the base as it is set, with no button pressed between the two, so
		// each check reads it right away.
		base.setText("200000");
		assertEquals("0.00", due.getText().toString());
		base.setText("500000");
		assertEquals("300.00", due.getText().toString());

		form.getView().findViewById(R.id.btn_xyb).performClick();
		SljfnssbPDFFragment preview = RowTestSupport.fragment(screen, SljfnssbPDFFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.ll_sbxx).performClick();
		// The dialog text doubles as the assertion message, so a failure shows what was displayed.
		String shown = RowTestSupport.dialogShowing("申报成功");
		assertTrue(shown, shown.contains("应缴纳税款为：300.00元"));
	}
}
