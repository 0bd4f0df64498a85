/*
 * Walks the outside-taxpayer registration (row 2067). It refuses a save with no certificate, then
 * picks the first certificate from a dialog. That fills the place of business and one service row.
 * Previewing and submitting then saves an application whose body names the certificate and the
 * service.
 */
package com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Row 2067: the registration of an outside taxpayer at its place of business, from its certificate to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class WbnsrjydbydjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void registrationOfACertificateIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		MenuTwoWbnsrjydbydjActivity screen = RowTestSupport.open(main, "2067");
		MenuTwoWbnsrjydbydjFragment form = RowTestSupport.fragment(screen, MenuTwoWbnsrjydbydjFragment.class);

		// no certificate chosen: the code's message
		form.getView().findViewById(R.id.btn_wbnsrjydjydj).performClick();
		// With no certificate number chosen, the button only shows this toast.
		assertEquals("请选择外经证编号", RowTestSupport.toastText());

		form.getView().findViewById(R.id.tv_wbnsr_wjzbh).performClick();
		// Tapping the number field opens a dialog; its lv_zzslb list holds the certificates.
		ListView certificates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// Clicks the first item with a freshly built row view, at position 0 with id 0.
		certificates.performItemClick(certificates.getAdapter().getView(0, null, certificates), 0, 0);
		// Lets the certificate's details load; the place and the service rows come from that
		// reply.
		RowTestSupport.settle();
		assertEquals("陕西省西安市", ((TextView) form.getView().findViewById(R.id.tv_wcjyhdxx_wcjyd)).getText().toString());
		assertEquals(1, ((ListView) form.getView().findViewById(R.id.lv_wbnsr_lwxx)).getAdapter().getCount());

		form.getView().findViewById(R.id.btn_wbnsrjydjydj).performClick();
		MenuTwoWbnsrjydbydjPdfFragment preview = RowTestSupport.fragment(screen, MenuTwoWbnsrjydbydjPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		// Takes the first kept save request, the only one this test sends.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("WJZ0001") && sent.contains("软件系统集成服务"));
	}
}
