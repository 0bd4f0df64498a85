/*
 * Runs row 2126 for a natural person, from the unpaid list to the hand-off to UnionPay. The list
 * screen refuses a confirm with nothing chosen, then totals the chosen item and passes its amount
 * in the intent that starts SkjnPayActivity. That activity is built from the intent and refuses
 * the first payment way with a toast. With the second way chosen, it starts SkjnUPPayActivity,
 * whose intent is only inspected.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Row 2126: a natural person pays the tax of a return: the unpaid return chosen, its amount goes on to payment, where
 * a natural person may not pay by bank agreement and goes on to UnionPay (an outside service, not rebuilt).
 */
@RunWith(RobolectricTestRunner.class)
public class SkjnTest {

	/**
	 * One gateway for the class, started before the test.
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
	public void chosenUnpaidTaxGoesOnToPayment() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		final SkjnJsfNewActivity screen = RowTestSupport.open(main, "2126");
		final ListView unpaid = (ListView) screen.findViewById(R.id.lv_jkmx);
		// Waits until the list holds its single unpaid item before reading its 130.00.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unpaid.getAdapter() != null && unpaid.getAdapter().getCount() == 1;
			}
		});
		assertEquals("130.00", ((TextView) unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.tv_qsje)).getText().toString());
		screen.findViewById(R.id.btn_comfirm).performClick();
		assertEquals("请选择要缴税费的欠税信息", RowTestSupport.toastText());

		// Choosing goes through the list's item click listener, not through a click on the row
		// view. The total line then shows 130.00 with its label and unit.
		unpaid.performItemClick(unpaid.getAdapter().getView(0, null, unpaid), 0, 0);
		assertEquals("合计：130.00元", ((TextView) screen.findViewById(R.id.tv_money_total)).getText().toString());
		screen.findViewById(R.id.btn_comfirm).performClick();
		Intent toPay = RowTestSupport.nextStarted(screen);
		// The amount reaches payment as the string extra jfje, without the label of the total
		// line.
		assertEquals("130.00", toPay.getStringExtra("jfje"));

		SkjnPayActivity payment = Robolectric.buildActivity(SkjnPayActivity.class, toPay).setup().get();
		ListView ways = (ListView) payment.findViewById(R.id.fkfslv);
		// The way at position 0 is refused for a natural person, with the toast about the bank
		// agreement; the way at position 1 is chosen next.
		ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
		assertEquals("自然人无法使用三方协议支付，请选择其他支付方式", RowTestSupport.toastText());
		ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
		payment.findViewById(R.id.paynow).performClick();
		Intent union = RowTestSupport.nextStarted(payment);
		assertTrue(union.getComponent().getClassName().endsWith("SkjnUPPayActivity"));
		// The list extra yzpzxhList must start with the value tied to the unpaid item chosen
		// above.
		assertEquals("10016400000000002", union.getStringArrayListExtra("yzpzxhList").get(0));
	}
}
