/*
 * Tests the tax payment certificate transfer application. Submitting with no payments chosen is
 * refused. The payments query is then confirmed, after which two totals on the main form show the
 * sum carried back. Submitting from the preview saves the application with both payment record
 * numbers.
 */
package com.zaldavan.gxydbs.module.bsfw.zksswszmsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjPdfFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2070: a tax payment certificate transferred, from this month's payments found and totalled to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class ZksswszmsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void thePaymentsOfTheMonthAreTotalledAndTheApplicationSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2070");
		screen.findViewById(R.id.btn_zksswszmsq).performClick();
		// The main button refuses to go on until tax payment information is chosen.
		assertEquals("请选择开具税款信息", RowTestSupport.toastText());

		screen.findViewById(R.id.ll_add_kjskxx).performClick();
		// Confirms the query results fragment as shown; settle lets the main form update its
		// totals from what the confirm returned.
		RowTestSupport.fragment(screen, ZksswszmsqCxJgFragment.class).getView().findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();
		// The actually paid total reads 1250.5 with one decimal, so it is shown unformatted rather
		// than with two places.
		assertEquals("1250.5", ((TextView) screen.findViewById(R.id.tv_zksswszm_sjtjehj)).getText().toString());
		// The amount to be issued shows the same 1250.5, so the whole paid amount is carried into
		// the certificate.
		assertEquals("1250.5", ((TextView) screen.findViewById(R.id.tv_zksswszm_kjjehj)).getText().toString());

		screen.findViewById(R.id.btn_zksswszmsq).performClick();
		// The preview fragment belongs to another module's package and is reused here for showing
		// and submitting the form.
		MenuTwoWbnsrjydbydjPdfFragment preview = RowTestSupport.fragment(screen, MenuTwoWbnsrjydbydjPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// Both payment record numbers appear in the saved payload, so every payment found went
		// into the application.
		assertTrue(sent, sent.contains("364016261200000101") && sent.contains("364016261200000102"));
	}
}
