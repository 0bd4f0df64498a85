/*
 * Covers menu 2120 under the login(true) session. The list must hold one approved application.
 * Tapping it must total the tax at 150.00. Tapping confirm-and-pay must start an activity whose
 * extras carry the amount and the application's uuid.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpyjsk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** 代开发票预缴税款 (menu 2120): the person's approved invoice application picked, its tax totalled and sent to payment. */
@RunWith(RobolectricTestRunner.class)
public class DkfpyjskTest {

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
	public void applicationPickedGoesToPayment() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2120");
		View form = RowTestSupport.fragment(screen, DkfpyjskFragment.class).getView();
		ListView list = (ListView) form.findViewById(R.id.lv_dkfp);
		assertEquals(1, list.getAdapter().getCount());
		// Selecting the only row fills the total line, which shows the amount with its label and
		// unit, 合计:150.00元.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("合计:150.00元", ((TextView) form.findViewById(R.id.tv_hjje)).getText().toString());

		form.findViewById(R.id.btn_qrjk).performClick();
		// The amount passes to payment as the string 150.00, matching the total's digits, and the
		// application is identified by its dkuuid extra.
		Intent payment = RowTestSupport.nextStarted(screen);
		assertEquals("150.00", payment.getStringExtra("jfje"));
		assertEquals("DKSQ00000000000000000000000002120", payment.getStringExtra("dkuuid"));
	}
}
