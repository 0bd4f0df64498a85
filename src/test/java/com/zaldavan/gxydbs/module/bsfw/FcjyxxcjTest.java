/*
 * Opens menu 2009, then enters the seller screen and the buyer screen in turn from the home form.
 * On each, it types a share and a ratio into the first list row and pops back. It then checks what
 * is kept: static fields on the seller and buyer fragments, and static lists of row maps on the
 * home fragment. Only the seller row gets a prior cost value, and the buyer map must not have that
 * key.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.buyxxFragment;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.fcjyxxcjNewFragment;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.saleFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 二手房交易信息采集预填单 (menu 2009): the sellers' and buyers' screens give the form their shares. */
@RunWith(RobolectricTestRunner.class)
public class FcjyxxcjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Types a share and a ratio into the first row of the screen's list, then goes back to the form. */
	private static void fillFirstRow(FragmentActivity form, buyxxFragment screen, String share, String ratio) {
		// saleFragment is passed as a buyxxFragment, so both screens go through the same lv_buy
		// list id.
		ListView list = (ListView) screen.getView().findViewById(R.id.lv_buy);
		View row = list.getAdapter().getView(0, null, list);
		((EditText) row.findViewById(R.id.et_szfe)).setText(share);
		((EditText) row.findViewById(R.id.et_jybl)).setText(ratio);
		// Only the seller row has the prior cost field, so it is set only when the screen is the
		// seller one.
		if (screen instanceof saleFragment) {
			((EditText) row.findViewById(R.id.et_scqdfwcb)).setText("500000");
		}
		// Popping back to the home form happens before the assertions, and those read the values
		// kept at that point.
		form.getSupportFragmentManager().popBackStackImmediate();
	}

	@Test
	public void sellersAndBuyersGiveTheFormTheirShares() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity form = RowTestSupport.open(main, "2009");
		fcjyxxcjNewFragment home = RowTestSupport.fragment(form, fcjyxxcjNewFragment.class);

		home.getView().findViewById(R.id.clfjyxxcjytd_ll_salexx).performClick();
		fillFirstRow(form, RowTestSupport.fragment(form, saleFragment.class), "100", "100");
		// With share 100 and ratio 100, saleBl reads 100.
		assertEquals(100.0, saleFragment.saleBl, 0.001);
		assertEquals("500000", fcjyxxcjNewFragment.saledata.get(0).get("scqdfwcb"));
		assertTrue(fcjyxxcjNewFragment.saledata.get(0).containsKey("fwtc_sale"));

		home.getView().findViewById(R.id.clfjyxxcjytd_ll_buyxx).performClick();
		// Share 100 and ratio 50 give buyBl 100 and buyJY 50, so the two values are kept apart.
		fillFirstRow(form, RowTestSupport.fragment(form, buyxxFragment.class), "100", "50");
		assertEquals(100.0, buyxxFragment.buyBl, 0.001);
		assertEquals(50.0, buyxxFragment.buyJY, 0.001);
		assertTrue(fcjyxxcjNewFragment.buydata.get(0).containsKey("fwtc_buy"));
		// The seller-only scqdfwcb key must be absent from the buyer's row map.
		assertEquals(false, fcjyxxcjNewFragment.buydata.get(0).containsKey("scqdfwcb"));
	}
}
