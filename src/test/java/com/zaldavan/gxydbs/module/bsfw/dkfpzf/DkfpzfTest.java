/*
 * Covers menu 2155, voiding an invoice application. The list must hold one row whose leading texts
 * are the kind, the applicant, the date and the amount, 5000.00. Its voided mark starts hidden.
 * Tapping void and confirming the dialog must show the mark on the rebuilt row.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpzf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 代开发票申请作废 (menu 2155): the taxpayer's unpaid invoice application listed and voided. */
@RunWith(RobolectricTestRunner.class)
public class DkfpzfTest {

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
	public void applicationIsVoided() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2155");
		ListView list = (ListView) RowTestSupport.fragment(screen, DkfpzfFragment.class).getView().findViewById(R.id.fragmentlistview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// startsWith pins only the leading kind, name, date and amount; the row's other texts may
		// hold anything.
		assertTrue(RowTestSupport.texts(row), RowTestSupport.texts(row).startsWith("代开增值税普通发票|赵测试|2026-12-01|5000.00|"));
		// GONE before voiding is checked so that the VISIBLE checked later shows a change caused
		// by the void.
		assertEquals(View.GONE, row.findViewById(R.id.iv_zuofe).getVisibility());

		row.findViewById(R.id.tv_zfyhdjspz_zf).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		RowTestSupport.settle();
		// The row is rebuilt from the adapter, since the view fetched before the void keeps its
		// old state.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_zuofe).getVisibility());
	}
}
