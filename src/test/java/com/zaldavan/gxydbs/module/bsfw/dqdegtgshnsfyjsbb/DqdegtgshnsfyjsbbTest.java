/*
 * Covers menu 2029, the monthly summary for fixed-quota households. Picking a July date must set
 * the period start to July 1 and list three months, the last of them September. The next step's
 * total must be 180.00. Creating the report opens a preview, and tapping its declare area must
 * raise a success dialog that offers payment.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb;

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

/** 定期定额户分月(季)汇总申报表 (menu 2029): the months of the period picked, summed and declared. */
@RunWith(RobolectricTestRunner.class)
public class DqdegtgshnsfyjsbbTest {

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
	public void monthsOfThePeriodAreSummedAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2029");
		View form = RowTestSupport.fragment(screen, MenuOneBsfu_DqdegtgshnsfyjsbbFragment.class).getView();
		form.findViewById(R.id.tv_sfsb_skqq).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 6 is July; the 15th must be moved to the first of
		// the month, giving 2026-07-01.
		picker.updateDate(2026, 6, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
		assertEquals("2026-07-01", ((TextView) form.findViewById(R.id.tv_sfsb_skqq)).getText().toString());
		ListView months = (ListView) form.findViewById(R.id.fragment_cztdsysnssb_mlv_sbb);
		// Three months from July 1 take the period to September, so the third row, at position 2,
		// spans 2026-09-01至2026-09-30.
		assertEquals(3, months.getAdapter().getCount());
		assertTrue(RowTestSupport.texts(months.getAdapter().getView(2, null, months)).contains("2026-09-01至2026-09-30"));

		form.findViewById(R.id.fragment_dqdegeshnsfyjsbb_next).performClick();
		View total = RowTestSupport.fragment(screen, DqdehfyjhzsbTotalFragment.class).getView();
		// The summed total must appear as a whole |-separated value of 180.00.
		assertTrue(RowTestSupport.texts(total), RowTestSupport.texts(total).contains("|180.00|"));
		total.findViewById(R.id.btn_create_sbb).performClick();
		View preview = RowTestSupport.fragment(screen, DqdegtgshnsfyjssbbYLFragment.class).getView();
		RowTestSupport.settle();
		// Here the declare step is tapped through the ll_sbxx layout and not through a button.
		preview.findViewById(R.id.ll_sbxx).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
	}
}
