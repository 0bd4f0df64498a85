/*
 * Covers menu 2005 for a fixed-quota household. Picking an October date must set the period end to
 * the last day of that month and list five assessed items. Creating the report opens a preview,
 * and submitting there must raise a success dialog that offers payment.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

/** Row 2005: the fixed-quota household's assessed items of a month it picks, previewed and declared. */
@RunWith(RobolectricTestRunner.class)
public class DqdenssbbTest {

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
	public void fixedQuotaMonthIsDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2005");
		View form = RowTestSupport.fragment(screen, MenuOneSfsb_DqdenssbbFragment.class).getView();
		form.findViewById(R.id.tv_sfsb_skqq).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 9 is October.
		picker.updateDate(2026, 9, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
		// The period ends on October's last day, 31, whatever day of the month was picked.
		assertEquals("2026-10-31", ((TextView) form.findViewById(R.id.tv_sfsb_skqz)).getText().toString());
		// Five rows are the assessed items expected for the picked month.
		assertEquals(5, ((ListView) form.findViewById(R.id.lv_sbb_item)).getAdapter().getCount());
		form.findViewById(R.id.btn_createDQDE).performClick();
		View preview = RowTestSupport.fragment(screen, MenuOneSfsb_DqdenssbbYLFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		// This screen's success text ends with an ASCII question mark, unlike the full-width one
		// the other declare screens check.
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面?"));
	}
}
