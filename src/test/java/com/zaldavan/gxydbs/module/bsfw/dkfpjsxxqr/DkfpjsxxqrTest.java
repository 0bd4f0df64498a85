/*
 * Drives menu 2121 under the login(true) session. Every row whose confirm button is visible gets
 * tapped. The screen must then total the tax at 150.00 and relabel its action as confirm-and-pay.
 * The save request kept by the gateway must carry the expected item id. Tapping confirm must start
 * the payment activity with that same id as its sxid extra.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpjsxxqr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.dkfpyjsk.DkfpyjskActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2121: the tax of an approved invoice application is confirmed, and its payment follows. */
@RunWith(RobolectricTestRunner.class)
public class DkfpjsxxqrTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void theTaxIsConfirmedAndPaymentFollows() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(true), "2121");
		ListView list = (ListView) screen.findViewById(R.id.lv_dkfpjsxxqr);
		// Only rows whose confirm button is visible are tapped; rows that hide it are passed over.
		for (int i = 0; i < list.getAdapter().getCount(); i++) { // the approved application's row offers the confirmation
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.btn_dkfpjsxxqr_jsqr).getVisibility() == View.VISIBLE) {
				row.findViewById(R.id.btn_dkfpjsxxqr_jsqr).performClick();
			}
		}
		RowTestSupport.settle();
		// 150.00 is the tax total the confirmed application must bring onto the screen.
		assertEquals("150.00", ((TextView) screen.findViewById(R.id.jsxx_hj)).getText().toString());
		assertEquals("确认并缴款", ((TextView) screen.findViewById(R.id.tv_qrjk)).getText().toString());
		// The first saved request's "s" text is searched for its <sxid> element, and the regex
		// keeps only the id between the tags.
		assertEquals("SX20261207002121", RowTestSupport.gateway.kept("DZSWJ.ZHGLXT.SBJS.SAVEZZSPTFPDKSQ").get(0).get("s").toString()
				.replaceAll(".*<sxid>(.*)</sxid>.*", "$1"));

		screen.findViewById(R.id.btn_dkfpjsxx_qr).performClick();
		// The payment activity receives the id as its sxid extra; it must equal the id sent in the
		// save request above.
		Intent payment = RowTestSupport.nextStarted(screen);
		assertEquals(DkfpyjskActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals("SX20261207002121", payment.getStringExtra("sxid"));
	}
}
