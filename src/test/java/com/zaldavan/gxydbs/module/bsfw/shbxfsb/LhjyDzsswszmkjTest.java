/*
 * Logs in as a natural person, opens row 3084 and works with the first paid record that the list
 * adapter builds. Issuing is refused while nothing is checked. The record's check box is then
 * clicked, the total must show its 800.00, and a second issue must raise the dialog asking whether
 * to download the certificate.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm.LhjyDzsswszmkjFragment;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm.LhjysbfDzsswszmkjActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 3084: a flexible worker's electronic tax payment certificate, issued for a paid contribution. */
@RunWith(RobolectricTestRunner.class)
public class LhjyDzsswszmkjTest {

	/**
	 * The gateway is shared by the class and started once here.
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
	public void certificateIsIssuedForAChosenPayment() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		LhjysbfDzsswszmkjActivity screen = RowTestSupport.open(main, "3084");
		LhjyDzsswszmkjFragment form = RowTestSupport.fragment(screen, LhjyDzsswszmkjFragment.class);
		ListView paid = (ListView) form.getView().findViewById(R.id.listview);
		// The row is built once and kept, so the later click on its check box acts on this same
		// view.
		View payment = paid.getAdapter().getView(0, null, paid);
		assertEquals("原凭证号:364012020110000001", ((TextView) payment.findViewById(R.id.tv_ypzh)).getText().toString());

		// nothing chosen: the code's message
		form.getView().findViewById(R.id.tv_kj).performClick();
		assertTrue(RowTestSupport.dialogText().contains("请选择需要开电子完税证明的税票"));
		payment.findViewById(R.id.iv_gouxuan).performClick();
		// With exactly one record checked, the total equals that record's amount, 800.00.
		assertEquals("800.00", ((TextView) form.getView().findViewById(R.id.tv_hjje)).getText().toString());
		form.getView().findViewById(R.id.tv_kj).performClick();
		assertTrue(RowTestSupport.dialogShowing("开具成功").contains("开具成功，是否立即下载电子税收完税证明？"));
	}
}
