/*
 * Drives the ordinary VAT invoice application for rent through its three sections: payee, payer,
 * then services and goods. Each time, the main button names the next missing section, and each
 * section's confirm checks its own fields. Once all three are done, the preview is submitted, the
 * saved payload is checked and one request to the second service is expected.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkfp;

import static com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Row 2118: a VAT ordinary invoice for the rent of real estate, from the landlord, tenant and rent to the submitted application. */
@RunWith(RobolectricTestRunner.class)
public class ZjsrdkfpTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void theRentInvoiceApplicationIsSubmitted() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2118");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview stores its PDF
		// This click is the shared helper, which returns the toast the tap raised; before any
		// section is filled it asks for the payee.
		assertEquals("请填写收款方基本信息", click(screen, R.id.btn_yxswxzxk));

		click(screen, R.id.ll_zjsrdkfp_skfjbxx);
		// Confirming the payee section without the property address is refused.
		assertEquals("房屋坐落地址不能为空", click(screen, R.id.btn_sure));
		((TextView) screen.findViewById(R.id.ed_zjsrdkfp_fwzldz)).setText("银川市金凤区出租路8号");
		// With the address set, the payee confirm passes and the main button moves on to asking
		// for the payer.
		click(screen, R.id.btn_sure);
		assertEquals("请填写付款方基本信息", click(screen, R.id.btn_yxswxzxk));

		click(screen, R.id.ll_zjsrdkfp_fkfjbxx);
		((TextView) screen.findViewById(R.id.ed_zjsrdkfp_nsrmc)).setText("宁夏承租方有限公司");
		// For this ordinary invoice, the payer's name alone is enough to confirm.
		click(screen, R.id.btn_sure);
		assertEquals("请填写劳务货物信息", click(screen, R.id.btn_yxswxzxk));

		click(screen, R.id.ll_zjsrdkfp_lwhwxx);
		TextView amount = (TextView) screen.findViewById(R.id.ed_zjsrdkfp_fpkjje);
		// The amount field is focused before its text is set, as when a user types into it; the
		// derived total is asserted right after, with no settle, so it is recomputed during
		// setText.
		amount.requestFocus();
		amount.setText("3000");
		// the rent's levy rate of 5%: the sales with tax are the amount * 1.05
		assertEquals("3150.00", ((TextView) screen.findViewById(R.id.ed_zjsrdkfp_hsxse)).getText().toString());
		click(screen, R.id.btn_sure);
		// With all three sections done, the main button raises no message.
		assertTrue(click(screen, R.id.btn_yxswxzxk) == null);

		String done = BsfwDeSupport.submitPdf(screen, "提交成功");
		assertTrue(done, done.contains("提交成功！"));
		// The saved application carries the tenant's name from the payer section and the property
		// address from the payee section.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("宁夏承租方有限公司") && sent.contains("银川市金凤区出租路8号"));
		// Exactly one request reached this second service during the submit.
		assertEquals(1, RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YSP.SAVEYQCGJGANDHQDA").size());
	}
}
