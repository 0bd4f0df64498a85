/*
 * Drives the surcharge return of menu row 2137 end to end under Robolectric. A logged-in main
 * activity opens the row, the first list row's rate is checked, and a VAT amount typed into that
 * row must yield both the row amount and the form total. The next button then leads to the preview
 * fragment, whose submit must report success. Finally the first request the gateway kept under the
 * declaration service is checked for the period start shown on the form, the item code and the
 * computed amount.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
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

/**
 * Row 2137: the surcharge return of last month: an item's VAT taxed at the item's own rate, totalled, previewed and
 * declared.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuFjsfsbTest {

	/**
	 * Runs once before the class's tests, so the test talks to one gateway that lives until the
	 * stop method after the class.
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
	public void surchargeIsComputedAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2137");
		View form = RowTestSupport.fragment(screen, MenuBSFW_FjsfsbFragment1.class).getView();
		RowTestSupport.waitForText(screen, "城市维护建设税");
		View row = ((ListView) form.findViewById(R.id.sfsb_main_lv)).getChildAt(0);
		assertEquals("0.07", ((TextView) row.findViewById(R.id.listview_sl)).getText().toString());
		EditText vat = (EditText) row.findViewById(R.id.listview_ybzzs);
		vat.requestFocus();
		// Focus is set both on the view and through the activity's shadow before typing, so code
		// that asks the activity for its current focus sees this field.
		shadowOf(screen).setCurrentFocus(vat);
		vat.setText("10000");
		// 10000 at the 0.07 rate asserted above gives 10000 × 0.07 = 700.00 for the row, and with
		// this one row filled the form total matches.
		assertEquals("700.00", ((TextView) row.findViewById(R.id.listview_bqybtsfe)).getText().toString());
		assertEquals("700.00", ((TextView) form.findViewById(R.id.total_bqybtse)).getText().toString());

		form.findViewById(R.id.ckzhzh_main_xyb).performClick();
		View preview = RowTestSupport.fragment(screen, MenuBSFW_FjsfsbPDFFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.ckzhzhbg_pdf_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCFJSSBB").get(0));
		// The expected period start is read from the form rather than fixed, so the check holds
		// for whatever period the screen fills in.
		String period = "<skssqq>" + ((TextView) form.findViewById(R.id.tv_sfsb_skqq)).getText() + "</skssqq>";
		// The sent text is the failure message, so a failed check shows the whole request; the
		// rate and amount tags must sit next to each other, and the amount only has to start with
		// 700.0.
		assertTrue(sent, sent.contains(period) && sent.contains("<zsxmDm>10109</zsxmDm>") && sent.contains("<sl1>0.07</sl1><bqynsfe>700.0"));
	}
}
