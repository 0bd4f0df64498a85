/*
 * Opens menu 2021 and waits until the first page has ticked the income mode, then moves to the
 * second page. There it types income, exempt income, rate and prepaid tax, and its next button
 * computes the amount still due. The preview is then submitted and its alert confirmed. The first
 * request kept for the declaration transaction must carry the computed amount.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.MenuOneSfsb_Qysdshdzssb1Fragment;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.MenuOneSfsb_Qysdshdzssb2Fragment;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.MenuOneSfsb_QysdshdzssbbYLFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * 居民企业(核定征收)企业所得税月(季)度申报表 (menu 2021): assessed on income at the taxpayer's rate, the tax is the
 * taxable income (income less exempt income, times the rate) at 25% less what was prepaid, and it is declared.
 */
@RunWith(RobolectricTestRunner.class)
public class QysdshdzssbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Every input typed on the second page goes through this setter, which sets text by view id.
	 */
	private static void type(MenuOneSfsb_Qysdshdzssb2Fragment form, int id, String text) {
		((EditText) form.getView().findViewById(id)).setText(text);
	}

	@Test
	public void assessedOnIncomeIsComputedAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2021");
		final MenuOneSfsb_Qysdshdzssb1Fragment first = RowTestSupport.fragment(screen, MenuOneSfsb_Qysdshdzssb1Fragment.class);
		// the taxpayer is assessed on its income (zsfsDm 403): the income mode is ticked
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The box is ticked only once the taxpayer's mode has loaded, so next is clicked
				// only after that.
				return ((android.widget.CheckBox) first.getView().findViewById(R.id.cb_yssdljs)).isChecked();
			}
		});
		first.getView().findViewById(R.id.menu1_next).performClick();

		MenuOneSfsb_Qysdshdzssb2Fragment form = RowTestSupport.fragment(screen, MenuOneSfsb_Qysdshdzssb2Fragment.class);
		// c1 gets the income, c4 the exempt income, c10 the rate in percent and c17 the prepaid
		// tax.
		type(form, R.id.qysdshdzs_c1, "120000");
		type(form, R.id.qysdshdzs_c4, "20000");
		type(form, R.id.qysdshdzs_c10, "10");
		type(form, R.id.qysdshdzs_c17, "500");
		// This click both fills the due field on this page and moves on, so the assert below still
		// reads this page's view.
		form.getView().findViewById(R.id.qysdshdzs_next).performClick();
		// (120000 - 20000) x 10% = 10000 taxable, x 25% = 2500, less 500 prepaid
		assertEquals("2000.00", ((TextView) form.getView().findViewById(R.id.qysdshdzs_ybtse)).getText().toString());

		MenuOneSfsb_QysdshdzssbbYLFragment preview = RowTestSupport.fragment(screen, MenuOneSfsb_QysdshdzssbbYLFragment.class);
		preview.getView().findViewById(R.id.btn_submit).performClick();
		// Submit raises an AlertDialog, and its positive button sends the declaration.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The kept list for this transaction stays empty until the submission reaches the gateway.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSBNEW").isEmpty();
			}
		});
		java.util.Map<String, Object> sent = RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSBNEW").get(0);
		// The request's "s" payload must contain 2000.00, so the value shown is also the value
		// sent.
		assertEquals(true, String.valueOf(sent.get("s")).contains("2000.00"));
	}
}
