/*
 * Walks row 2047 from the year and item choice, through the list of declared businesses, to the
 * tax page and its preview, and ends on the success dialog. Each fragment is fetched after the
 * click that opens it and settled before its fields are read.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Row 2047: the summary return of a person with two businesses: last year's declared businesses listed, one
 * chosen as the place of settlement, the tax on the summed income shared out by its part, and declared.
 */
@RunWith(RobolectricTestRunner.class)
public class GrsdsscjyCTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void summaryReturnIsSharedOutAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2047");
		View home = RowTestSupport.fragment(screen, GrsdsscjyCHomeFragment.class).getView();
		((TextView) home.findViewById(R.id.tv_sdnd)).setText("2025");
		// The year is set as text and the business income item picked before Next is pressed.
		home.findViewById(R.id.iv_sdxm_gtgshscjysd).performClick();
		home.findViewById(R.id.btn_next).performClick();
		RowTestSupport.settle();

		View units = RowTestSupport.fragment(screen, GrsdsscjyCTzxxFragment.class).getView();
		ListView list = (ListView) units.findViewById(R.id.listview);
		// Two businesses come back for this person; the first is the one picked as the place of
		// settlement.
		assertEquals(2, list.getAdapter().getCount());
		// The row is built from the adapter with no recycled view, so its click goes through the
		// listeners the adapter sets on it.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("兴庆区王测试便利店", text(first, R.id.tv_nsrmc));
		first.findViewById(R.id.tv_yes).performClick();
		units.findViewById(R.id.btn_next).performClick();
		RowTestSupport.settle();

		View tax = RowTestSupport.fragment(screen, GrsdsscjyCSdynskFragment.class).getView();
		// 80000 + 40000 + the 60000 deduction taxed at 20% less 10500 = 25500, two thirds of it here, less 5000 prepaid
		assertEquals("25500.00", text(tax, R.id.tv_ynse));
		// 25500 × 2/3 = 17000, and less the 5000 prepaid that leaves 12000 still to pay.
		assertEquals("12000.00", text(tax, R.id.tv_ybtse));
		// Confirming the tax page opens the PDF preview fragment.
		tax.findViewById(R.id.btn_sure).performClick();
		View preview = RowTestSupport.fragment(screen, GrsdsscjyCPDFfragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面?"));
	}
}
