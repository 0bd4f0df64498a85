/*
 * Fills two property kinds of the land VAT clearing return and checks that the gain, rate, tax and
 * the total row update from the typed text alone, with no button pressed. The three item views
 * share one layout, so the same ids are looked up inside each item. The gateway is started once
 * for the class.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2034: the land VAT clearing return computes each property kind's tax by the rate tiers and sums them up. */
@RunWith(RobolectricTestRunner.class)
public class Tdzzsnssbb2Test {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Reads the text of a view inside one item, since every item uses the same ids.
	 */
	private static String shown(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void taxFollowsTheRateTierOfTheGainAndIsSummedUp() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Tdzzsnssbb2Activity screen = RowTestSupport.open(main, "2034");
		View ordinary = screen.findViewById(R.id.item_tdzzsnssb2_ptzzje);
		View other = screen.findViewById(R.id.item_tdzzsnssb2_fptzzje);
		View total = screen.findViewById(R.id.item_tdzzsnssb2_hjje);

		// gain 700,000 on deductions of 300,000: over 200%, 60% less 35% of the deductions
		((EditText) ordinary.findViewById(R.id.et_tdzzsnssb2_qzhbsr)).setText("1000000");
		((EditText) ordinary.findViewById(R.id.et_tdzzsnssb2_qdtdsyqszfje)).setText("300000");
		// 1,000,000 less 300,000 gives a gain of 700,000.
		assertEquals("700000.00", shown(ordinary, R.id.tv_tdzzsnssb2_zze));
		// The gain is 700,000 / 300,000, about 233% of the deductions, so it falls in the top
		// tier.
		assertEquals("60%", shown(ordinary, R.id.tv_tdzzsnssb2_sysl));
		// 700,000 × 0.6 = 420,000, less 300,000 × 0.35 = 105,000, gives 315,000.
		assertEquals("315000.00", shown(ordinary, R.id.tv_tdzzsnssb2_ybttdzzsse));

		// gain 200,000 on 300,000: up to 100%, 40% less 5%
		((EditText) other.findViewById(R.id.et_tdzzsnssb2_qzhbsr)).setText("500000");
		((EditText) other.findViewById(R.id.et_tdzzsnssb2_qdtdsyqszfje)).setText("300000");
		// 500,000 less 300,000 gives a gain of 200,000, about 67% of the deductions, so the 40%
		// tier applies.
		assertEquals("40%", shown(other, R.id.tv_tdzzsnssb2_sysl));
		// 200,000 × 0.4 = 80,000, less 300,000 × 0.05 = 15,000, gives 65,000.
		assertEquals("65000.00", shown(other, R.id.tv_tdzzsnssb2_ybttdzzsse));

		// The total income is 1,000,000 + 500,000.
		assertEquals("1500000.00", shown(total, R.id.tv_tdzzsnssb2_zrfdcsrze));
		// The total tax is the two kinds' taxes: 315,000 + 65,000 = 380,000.
		assertEquals("380000.00", shown(total, R.id.tv_tdzzsnssb2_ybttdzzsse));
	}
}
