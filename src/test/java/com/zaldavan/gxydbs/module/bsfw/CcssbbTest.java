/*
 * Opens menu 2033 and waits until the form's total still due reads 810.00, then checks the second
 * total of 363.00. It then builds the preview, submits it and confirms the alert. Finally it waits
 * for the success dialog that asks whether to go on to payment. The gateway is started once for
 * the class and stopped after it.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.ccssbb.CcssbbFragment;
import com.zaldavan.gxydbs.module.bsfw.ccssbb.CcssbbylFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** 车船税申报表 (menu 2033): the taxpayer's vehicle and vessel are summed, previewed and declared. */
@RunWith(RobolectricTestRunner.class)
public class CcssbbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void vehicleAndVesselAreSummedAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2033");
		CcssbbFragment form = RowTestSupport.fragment(screen, CcssbbFragment.class);
		final TextView due = (TextView) form.getView().findViewById(R.id.tv_bqybtsehj);
		// The total appears only after the form's data arrives, so its text is polled instead of
		// being read at once.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "810.00".equals(due.getText().toString());
			}
		});
		assertEquals("810.00", due.getText().toString());
		assertEquals("363.00", ((TextView) form.getView().findViewById(R.id.tv_dwsehj)).getText().toString());

		form.getView().findViewById(R.id.btn_create).performClick();
		CcssbbylFragment preview = RowTestSupport.fragment(screen, CcssbbylFragment.class);
		preview.getView().findViewById(R.id.btn_yhssb_submit).performClick();
		// Submitting first raises a confirm dialog, and only its alert_confirm button sends the
		// declaration.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		// startsWith ends the wait as soon as the success title appears, and the full title is
		// then checked exactly.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RowTestSupport.dialogTitle().startsWith("申报成功");
			}
		});
		assertEquals("申报成功，是否跳转到缴款页面？", RowTestSupport.dialogTitle());
	}
}
