/*
 * Covers menu 2174, invoice orders filtered by pick-up way. The screen opens with one order picked
 * up at the hall. Choosing the second way in the dialog reloads the same list, which must again
 * hold one order, now by courier. Tapping that order's tracking link opens the delivery fragment,
 * whose list must show two steps, the first one signed for.
 */
package com.zaldavan.gxydbs.module.bsfw.ddwlxq;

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

/** 发票订单查询 (menu 2174): the invoice orders of the pick-up way chosen, and an order's delivery tracked. */
@RunWith(RobolectricTestRunner.class)
public class DdwlxqTest {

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
	public void ordersOfThePickUpWayAndTheirDelivery() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2174");
		View form = RowTestSupport.fragment(screen, FpwlddxqFragment.class).getView();
		ListView orders = (ListView) form.findViewById(R.id.lv_fpdd);
		assertEquals(1, orders.getAdapter().getCount());
		// texts joins the row's texts with |, so wrapping a value in | keeps it from matching only
		// part of a longer text.
		assertTrue(RowTestSupport.texts(orders.getAdapter().getView(0, null, orders)).contains("|大厅领取|"));

		form.findViewById(R.id.tv_lpfs).performClick();
		ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// Position 1 is the second entry of the way dialog; the order list is expected to switch
		// from hall pick-up to courier.
		ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
		RowTestSupport.settle();
		assertEquals(1, orders.getAdapter().getCount());
		// The row is fetched again after the filter, because the view from before the choice shows
		// the old order.
		View order = orders.getAdapter().getView(0, null, orders);
		assertTrue(RowTestSupport.texts(order).contains("|快递领取|"));

		order.findViewById(R.id.tv_wlgz).performClick();
		View tracking = RowTestSupport.fragment(screen, WlxqFragment.class).getView();
		RowTestSupport.settle();
		// The tracking fragment reuses the id lv_fpdd for its list of delivery steps, so this list
		// belongs to the tracking view and not to the order list above.
		ListView steps = (ListView) tracking.findViewById(R.id.lv_fpdd);
		assertEquals(2, steps.getAdapter().getCount());
		assertTrue(RowTestSupport.texts(steps.getAdapter().getView(0, null, steps)).contains("已签收"));
	}
}
