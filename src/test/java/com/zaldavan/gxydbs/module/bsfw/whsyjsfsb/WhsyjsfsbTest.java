package com.zaldavan.gxydbs.module.bsfw.whsyjsfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 文化事业建设费申报 (menu 2165): the registered fee item of last month, its taxable income and the fee due, to the saved return. */
@RunWith(RobolectricTestRunner.class)
public class WhsyjsfsbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void feeReturnOfTheMonthIsSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2165");
		assertTrue(RowTestSupport.dialogText().contains("主税(增值税)未申报")); // no VAT return of the month kept here
		assertEquals("广告业文化事业建设费", ((TextView) screen.findViewById(R.id.tv_zspm)).getText().toString());
		((EditText) screen.findViewById(R.id.et_bqxx_0)).setText("100000");
		// the fee is 3% of the taxable income, all of it due
		assertEquals("3000.00", ((TextView) screen.findViewById(R.id.tv_bqxx_9)).getText().toString());
		assertEquals("3000.00", ((TextView) screen.findViewById(R.id.tv_bqxx_17)).getText().toString());
		screen.findViewById(R.id.btn_xyb).performClick();
		RowTestSupport.fragment(screen, WhsyjsfSBPDF.class).getView().findViewById(R.id.ll_sbxx).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCWHSYJSFSSB").get(0).get("s"));
		assertTrue(sent, sent.contains("<bqybtfe>3000.00</bqybtfe>") && sent.contains("<zspmDm>302170200</zspmDm>"));
	}
}
