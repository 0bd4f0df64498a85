/*
 * Tests resuming business on menu 2022. The suspension period loaded for the taxpayer is shown as
 * its start and end, and a resumption date picked before that period is refused with a toast.
 * Today's date is accepted and written year-month-day. The preview's submit must report the
 * upload, with exactly one save request kept by the gateway.
 */
package com.zaldavan.gxydbs.module.bsfw.fydj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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

import java.util.Calendar;

/**
 * Row 2022: resuming business after a suspension: the approved suspension shown, a resumption date outside it
 * refused, one within it from today on taken, and the application saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FydjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Every date goes through the same resumption field: the click opens a DatePickerDialog, whose
	 * date is set with a zero-based month and confirmed with the positive button.
	 */
	private static void pickDate(View form, int year, int month, int day) throws Exception {
		form.findViewById(R.id.et_sqxx_sqfyrq).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
	}

	@Test
	public void resumptionIsDatedAndSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2022");
		View form = RowTestSupport.fragment(screen, MenuOneBsfw_FydjFragment.class).getView();
		assertEquals("2026-10-01", ((TextView) form.findViewById(R.id.tv_tydj_tyqxq)).getText().toString());
		assertEquals("2027-09-30", ((TextView) form.findViewById(R.id.tv_tydj_tyqxz)).getText().toString());

		// Month 8 is the ninth month, day 15, which lies before the period start asserted above,
		// so the screen must refuse it.
		pickDate(form, 2026, 8, 15);
		assertEquals("复业日期不在停业期限内", RowTestSupport.toastText());
		Calendar today = Calendar.getInstance();
		// The current date is picked, so the accepted value moves with the day the test runs.
		pickDate(form, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// %tF formats the Calendar as four-digit year, month and day joined by dashes, the form
		// the field must show.
		assertEquals(String.format("%tF", today), ((TextView) form.findViewById(R.id.et_sqxx_sqfyrq)).getText().toString());

		form.findViewById(R.id.btn_createDQDE).performClick();
		View preview = RowTestSupport.fragment(screen, MenuOneSfsb_FydjYLFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").contains("上传成功,是否上传附列资料?"));
		// Exactly one save request is expected, so a submit that sent twice would fail here.
		assertEquals(1, RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").size());
	}
}
