/*
 * Issues a tax payment certificate through row 2080. The application page gets the second print
 * format. The period page first rejects a span of over half a year, then asks for August to
 * November 2026. The tax list that comes back is checked and accepted, and the form's submit
 * issues the certificate. The test ends on the dialog that offers the download.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj.KjssxxxxFragment;
import com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj.KjsswszmwssFragmentNew;
import com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj.SelectFragment;
import com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj.SqxxFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Row 2080: a tax payment certificate: the print format chosen, the taxes paid in the periods asked (half a
 * year at most) listed and taken, and the certificate issued.
 */
@RunWith(RobolectricTestRunner.class)
public class KjsswszmwssTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void paidTaxesAreListedAndCertified() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2080");
		View form = RowTestSupport.fragment(screen, KjsswszmwssFragmentNew.class).getView();
		form.findViewById(R.id.all_sqxx).performClick();
		View apply = RowTestSupport.fragment(screen, SqxxFragment.class).getView();
		apply.findViewById(R.id.tv_dygs).performClick();
		ListView formats = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// Index 1 is the second format in the list, and both position and id are passed as 1.
		formats.performItemClick(formats.getAdapter().getView(1, null, formats), 1, 1);
		apply.findViewById(R.id.btn_kjsswszm_sqxx_submit).performClick();
		RowTestSupport.settle();

		form.findViewById(R.id.all_xxxx).performClick();
		View select = RowTestSupport.fragment(screen, SelectFragment.class).getView();
		((TextView) select.findViewById(R.id.tv_skssqq)).setText("2026-08-01");
		((TextView) select.findViewById(R.id.tv_skssqz)).setText("2027-03-01");
		// 1 August 2026 to 1 March 2027 spans seven months, so the half-year check fires and only
		// a toast is shown.
		select.findViewById(R.id.btn_time_submit).performClick();
		assertEquals("税款所属期时间间隔不能大于半年", RowTestSupport.toastText());
		((TextView) select.findViewById(R.id.tv_skssqz)).setText("2026-11-30");
		select.findViewById(R.id.btn_time_submit).performClick();
		RowTestSupport.settle();
		// the two payments of September and October; January's lies outside the periods asked
		View taxes = RowTestSupport.fragment(screen, KjssxxxxFragment.class).getView();
		ListView list = (ListView) taxes.findViewById(R.id.lv_kjssxsxx);
		assertEquals(2, list.getAdapter().getCount());
		// The first row's texts must hold this run in this order: tax, item, two dates of the
		// period, a third date and the amount 300.00.
		assertTrue(RowTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("印花税|购销合同|2026-09-01|2026-09-30|2026-10-15|300.00|"));
		taxes.findViewById(R.id.btn_kjssxsxx_submit).performClick();
		RowTestSupport.settle();

		form.findViewById(R.id.btn_kjsswszm_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("开具成功").contains("开具成功，是否立即下载电子税收完税证明？"));
	}
}
