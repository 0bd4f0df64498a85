/*
 * Files a deed tax return for menu 2032. The party type, the other party, a house chosen by source
 * number, its levy item, the contract date, the transfer way, the use and whether the price
 * includes tax are set through their dialogs. Two prices are typed and the computed base and tax
 * are checked. The preview's submit then files the return and offers the payment page.
 */
package com.zaldavan.gxydbs.module.bsfw.qssbb;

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

/**
 * 契税申报表 (menu 2032): the deed tax relief of the period loaded, the parties, the house from the tax sources, its
 * levy item and the prices filled in, the tax worked out, the return previewed and filed.
 */
@RunWith(RobolectricTestRunner.class)
public class QssbbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Picks a row of the list the latest dialog shows. */
	private static void pick(int list, int row) throws Exception {
		// Settles both before and after the click: before, so the dialog's list has loaded; after,
		// so whatever the pick triggers is done before the next step.
		RowTestSupport.settle();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(list);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		RowTestSupport.settle();
	}

	@Test
	public void deedTaxIsFiled() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2032");
		View form = RowTestSupport.fragment(screen, QssbbFragment.class).getView();
		RowTestSupport.settle();

		form.findViewById(R.id.tv_csfxx_djlx).performClick();
		pick(R.id.lv_zzslb, 0); // 单位
		((TextView) form.findViewById(R.id.et_zrfxx_nsrmc)).setText("赵转让");
		((TextView) form.findViewById(R.id.et_zrfxx_lxfs)).setText("13800000009");
		form.findViewById(R.id.tv_tdfwqszyxx_sybz).performClick();
		// The source-number choice opens a second list, lv_mx, whose first house is then picked.
		pick(R.id.lv_zzslb, 1); // 房源编号
		pick(R.id.lv_mx, 0);
		form.findViewById(R.id.tv_tdfwqszyxx_zspm).performClick();
		RowTestSupport.settle();
		form.findViewById(R.id.tv_tdfwqszyxx_htqdrq).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so (2026, 10, 20) is 20 November 2026.
		picker.updateDate(2026, 10, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.tv_tdfwqszyxx_qszyfs).performClick();
		pick(R.id.lv_list, 1); // 房屋买卖
		// The transfer-way dialog needs its OK button pressed after the pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		form.findViewById(R.id.tv_tdfwqszyxx_yt).performClick();
		pick(R.id.lv_list, 0); // 居住用房
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		form.findViewById(R.id.tv_tdfwqszyxx_cjjgsfhs).performClick();
		pick(R.id.lv_zzslb, 1); // 否
		((TextView) form.findViewById(R.id.et_tdfwqszyxx_cjjg)).setText("500000");
		((TextView) form.findViewById(R.id.et_skzsxx_pgjg)).setText("480000");
		// the tax base is the larger price, the tax the levy item's rate of it
		assertEquals("500000.00", ((TextView) form.findViewById(R.id.et_skzsxx_jsjg)).getText().toString());
		// 500000 is larger than 480000, so the base is 500000, and 15000.00 is 3% of it.
		assertEquals("15000.00", ((TextView) form.findViewById(R.id.et_skzsxx_jzse)).getText().toString());

		form.findViewById(R.id.btn_scsbb).performClick();
		View preview = RowTestSupport.fragment(screen, QssbbPdfFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		String filed = RowTestSupport.dialogShowing("申报成功");
		assertTrue(filed, filed.contains("申报成功，是否跳转到缴款页面？"));
	}
}
