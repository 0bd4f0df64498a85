/*
 * Fills in and declares a VAT prepayment on menu 2055. The form fragment loads the prepayment
 * item, works out the prepaid tax from the typed sales and hands over to the surcharge fragment.
 * Once the surcharges are confirmed, it builds the PDF preview. The same btn_sure is pressed
 * twice, first to reach the surcharges and then, after they are confirmed, to reach the preview.
 * The declaration text recorded by the gateway is then checked for the derived surcharge amounts.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.zzsyjsb.FjsfxxFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsyjsb.ZssyjsbFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsyjsb.ZzsyjsbPdfFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 增值税预缴申报 (menu 2055): the taxpayer's prepayment item shown, its sales give the prepaid tax, the surcharges on it confirmed, the return previewed and declared. */
@RunWith(RobolectricTestRunner.class)
public class ZzsyjsbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void prepaymentIsDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2055");
		final ZssyjsbFragment form = RowTestSupport.fragment(screen, ZssyjsbFragment.class);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The sales field has to exist and no gateway request may still be in flight,
				// otherwise the prepayment item read next may not be filled in yet.
				return form.getView().findViewById(R.id.ed_ykskxx_xse) != null && RowTestSupport.gateway.busy() == 0;
			}
		});
		assertEquals("建筑服务预征", ((TextView) form.getView().findViewById(R.id.tv_ykskxx_yzxm)).getText().toString());

		((EditText) form.getView().findViewById(R.id.ed_ykskxx_xse)).setText("10300");
		// Settle lets the form recompute after the text change. The assertion then fixes the
		// prepaid total that the form derives from 10300 at 300.00.
		RowTestSupport.settle();
		assertEquals("300.00", ((TextView) form.getView().findViewById(R.id.tv_ykskxx_yzsehj)).getText().toString());

		form.getView().findViewById(R.id.btn_sure).performClick();
		FjsfxxFragment surcharges = RowTestSupport.fragment(screen, FjsfxxFragment.class);
		RowTestSupport.settle();
		surcharges.getView().findViewById(R.id.btn_fjsfxx_sure).performClick();
		RowTestSupport.settle();
		// Storage permission is granted just before the second btn_sure press, because that press
		// builds the preview PDF.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		form.getView().findViewById(R.id.btn_sure).performClick();
		final ZzsyjsbPdfFragment preview = RowTestSupport.fragment(screen, ZzsyjsbPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_yhssb_submit).performClick();
		// The success dialog offers to go on to payment. Only its text is checked, and the dialog
		// is left unanswered.
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
		// the urban construction tax, 7% of the prepaid 300.00, halved for a small-scale taxpayer
		String sent = (String) RowTestSupport.gateway.kept("SWZJ.HXZG.SB.SAVEZZSYJNSSBXX").get(0).get("s");
		// Both the payable and the after-relief surcharge amounts must appear in the first
		// recorded declaration.
		assertTrue(sent, sent.contains("<zsxmDm>10109</zsxmDm>") && sent.contains("<ynse>21.00</ynse>") && sent.contains("<ybtse>10.50</ybtse>"));
	}
}
