/*
 * Opens menu 2020 and lets the period's data load, then checks the form's static total list for
 * the amount still due. It types a contact name and phone, opens the preview and submits from it.
 * Finally it waits for the success dialog that offers to go to payment.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.MenuOneBsfu_CztdsysnssbFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 城镇土地使用税申报 (menu 2020): the taxpayer's land of the period, previewed and declared. */
@RunWith(RobolectricTestRunner.class)
public class CztdsysnssbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void landUseTaxIsDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2020");
		MenuOneBsfu_CztdsysnssbFragment form = RowTestSupport.fragment(screen, MenuOneBsfu_CztdsysnssbFragment.class);
		// mTotalInfo is a static list filled by the form, so it is read directly once the data has
		// settled instead of through a view.
		RowTestSupport.settle();
		assertEquals("375.00", MenuOneBsfu_CztdsysnssbFragment.mTotalInfo.get(4)); // the period's tax still due
		((TextView) form.getView().findViewById(R.id.fragment_cztdsysnssb_tv_lxr)).setText("赵测试");
		((TextView) form.getView().findViewById(R.id.fragment_cztdsysnssb_tv_lxfs)).setText("13800000004");
		// The contact fields are filled before this click, which moves to the preview fragment.
		form.getView().findViewById(R.id.fragment_cztdsysnssb_btn_sb).performClick();
		MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment preview = RowTestSupport.fragment(screen,
				MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment.class);
		// In this flow, ll_sbxx on the preview sends the declaration, and no separate confirm
		// dialog is clicked.
		preview.getView().findViewById(R.id.ll_sbxx).performClick();
		// Polled by prefix because the answer arrives asynchronously, and the full title is then
		// asserted.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RowTestSupport.dialogTitle().startsWith("申报成功");
			}
		});
		assertEquals("申报成功，是否跳转到缴款页面？", RowTestSupport.dialogTitle());
	}
}
