/*
 * Sends an unpaid vehicle purchase tax return to payment on menu 2160, as a logged-in person.
 * Confirming with nothing selected is refused. Selecting the only row fills in the total, and
 * confirming then starts the payment screen with that return's voucher number as an extra.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.MdlksbKjsbKjsbcgsListFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 车购税缴款 (menu 2160): of the person's vehicle purchase tax returns the unpaid one, picked and sent to payment. */
@RunWith(RobolectricTestRunner.class)
public class MdlksbKjsbcgsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void unpaidReturnGoesToPayment() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2160");
		View form = RowTestSupport.fragment(screen, MdlksbKjsbKjsbcgsListFragment.class).getView();
		ListView list = (ListView) form.findViewById(R.id.fragment_jntzzzk_ml);
		// Exactly one row is expected, so clicking row 0 selects the only unpaid return.
		assertEquals(1, list.getAdapter().getCount());
		form.findViewById(R.id.btn_comfirm).performClick();
		assertEquals("请选择缴款信息", RowTestSupport.toastText());

		list.getAdapter().getView(0, null, list).performClick();
		// The total label changes only after the row click, which shows that the click selected
		// the row.
		assertEquals("合计：12000.00元", ((TextView) form.findViewById(R.id.tv_money_total)).getText().toString());
		form.findViewById(R.id.btn_comfirm).performClick();
		// The payment activity is not launched under Robolectric, so its intent is taken from what
		// the screen started.
		Intent payment = RowTestSupport.nextStarted(screen);
		assertEquals("10016402600000002160", payment.getStringExtra("yzpzxh_param"));
	}
}
