/*
 * Types income, deductions and rates into the land VAT return (row 2027) and checks each derived
 * field right after typing. It then checks that generating the return stops when no source kind is
 * picked. The gateway is started once for the class.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2027: the land VAT return (3) sums the income, takes the deductions off and computes the tax still to pay. */
@RunWith(RobolectricTestRunner.class)
public class Tdzzsnssbb3Test {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Sets text straight on the field; the checks that follow show the return recalculates on each
	 * change.
	 */
	private static void type(Tdzzsnssbb3Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	private static String shown(Tdzzsnssbb3Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void taxIsGainTimesRateLessDeductionsTimesQuickFactorLessReliefAndPrepaid() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Tdzzsnssbb3Activity screen = RowTestSupport.open(main, "2027");

		type(screen, R.id.et_sbbxx_hbsr, "800000");
		type(screen, R.id.et_sbbxx_swsr, "150000");
		type(screen, R.id.et_sbbxx_qtsr, "50000");
		// 800,000 + 150,000 + 50,000 = 1,000,000 in total income.
		assertEquals("1000000.00", shown(screen, R.id.et_sbbxx_zrfdcsrze));

		type(screen, R.id.et_sbbxx_kcxmjehjTgpgjg, "400000");
		// 1,000,000 less 400,000 in deductions gives a gain of 600,000.
		assertEquals("600000.00", shown(screen, R.id.et_sbbxx_zze));
		// The gain over the deductions is 600,000 / 400,000 = 1.50.
		assertEquals("1.50", shown(screen, R.id.et_sbbxx_zzeykcxmjezb));

		// 600,000 x 0.5 - 400,000 x 0.15, less relief 10,000 and 20,000 paid ahead
		type(screen, R.id.et_sbbxx_sysl, "0.5");
		type(screen, R.id.et_sbbxx_sskcxs, "0.15");
		// 300,000 less 60,000 gives 240,000.
		assertEquals("240000.00", shown(screen, R.id.et_sbbxx_yjtdzzsse));
		type(screen, R.id.et_sbbxx_jmse, "10000");
		type(screen, R.id.et_sbbxx_yjtdse, "20000");
		// 240,000 less 10,000 and less 20,000 gives 210,000 still to pay.
		assertEquals("210000.00", shown(screen, R.id.et_sbbxx_ybttdzzsse));

		// the return goes on only with its source kind picked
		screen.findViewById(R.id.btn_scsbb).performClick();
		// dialogShowing is given the text to wait for, and the dialog's text must contain the
		// missing-source message.
		assertTrue(RowTestSupport.dialogShowing("税源标志不可为空.").contains("税源标志不可为空."));
	}
}
