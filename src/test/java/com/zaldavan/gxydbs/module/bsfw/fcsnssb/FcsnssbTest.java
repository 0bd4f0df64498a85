/*
 * Covers menu 2019, the house tax return. Picking a March date must set the period to that whole
 * month with 2100.00 due. The preview's submit asks for confirmation first. Only after the
 * positive button is tapped must the success dialog appear and the save request carry the 2100.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 房产税纳税申报表 (menu 2019): the month picked, the house's tax on its value for it, previewed and declared. */
@RunWith(RobolectricTestRunner.class)
public class FcsnssbTest {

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
	public void houseTaxOfThePickedMonthIsDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2019");
		View form = RowTestSupport.fragment(screen, FcsnssbFragment.class).getView();
		form.findViewById(R.id.tv_sfsb_skqq).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 is March; the 15th must widen to the whole
		// month, 2026-03-01 to 2026-03-31.
		picker.updateDate(2026, 2, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
		String shown = RowTestSupport.shownTexts(screen);
		// The period and the tax are matched as one run of labels and values, so they must appear
		// in this order.
		assertTrue(shown, shown.contains("|所属期起|2026-03-01|所属期止|2026-03-31|本期应纳税额|2100.00|"));

		form.findViewById(R.id.btn_createsbb).performClick();
		View preview = RowTestSupport.fragment(screen, FcsnssbbpdfFragment.class).getView();
		RowTestSupport.settle();
		// Submitting raises a confirmation AlertDialog first, and the declaration goes through
		// only when its positive button is tapped.
		preview.findViewById(R.id.btn_fcsnssbb).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.SB.SAVEFCSSYSYXX").get(0).get("s"));
		// Only 2100 is searched for, so the check holds whether the request writes 2100 or
		// 2100.00.
		assertTrue(sent, sent.contains("2100"));
	}
}
