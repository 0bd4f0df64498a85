package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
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

/**
 * Row 2046: the annual business-income return (B表) of the person's individual business: last year's
 * period, the investor's deduction and the tax prepaid loaded, the costs entered, the tax computed at
 * its bracket, previewed and declared.
 */
@RunWith(RobolectricTestRunner.class)
public class GrsdsscjyBTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void annualReturnIsComputedAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2046");
		View form = RowTestSupport.fragment(screen, GrsdsscjyBSbxxFragment.class).getView();
		// a whole year's deduction, 12 months at 3500, and the tax prepaid for the year
		assertEquals("42000.00", text(form, R.id.et_tzzjcfy));
		assertEquals("1200.00", text(form, R.id.et_yyjse));

		form.findViewById(R.id.all_cbfy).performClick();
		View costs = RowTestSupport.fragment(screen, GrsdsscjyBCbfyFragment.class).getView();
		((TextView) costs.findViewById(R.id.et_yycb)).setText("30000");
		costs.findViewById(R.id.btn_confirm).performClick();
		RowTestSupport.settle();
		form.findViewById(R.id.all_nstzzje).performClick();
		RowTestSupport.fragment(screen, GrsdsscjyBNstzzjeFragment.class).getView().findViewById(R.id.btn_confirm).performClick();
		RowTestSupport.settle();
		((TextView) form.findViewById(R.id.et_srze)).setText("200000");
		// 200000 - 30000 - 42000 = 128000 taxable, at 20% less 10500 in its bracket, less the 1200 prepaid
		assertEquals("128000.00", text(form, R.id.tv_ynssde));
		assertEquals("15100.00", text(form, R.id.tv_ynse));
		assertEquals("13900.00", text(form, R.id.tv_ybtse));

		form.findViewById(R.id.btn_submit).performClick();
		View preview = RowTestSupport.fragment(screen, GrsdsscjyBPDFfragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.dialogShowing("我声明");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面?"));
	}
}
