package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew.FcsnssbNewFragment;
import com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew.FcsnssbbNewPdfFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** bsfw A: jobs run from their menu rows to their results (property tax return 2163, ...). */
@RunWith(RobolectricTestRunner.class)
public class BsfwAJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static void confirm() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
	}

	@Test
	public void propertyTaxOfTheYearIsDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2163");
		View form = RowTestSupport.fragment(screen, FcsnssbNewFragment.class).getView();
		// the year picked: its period from the server's date, and the property's months of it loaded and summed
		form.findViewById(R.id.ll_sfsb_year).performClick();
		RowTestSupport.waitForText(screen, "25200.00");
		String shown = RowTestSupport.shownTexts(screen);
		assertTrue(shown, shown.contains("|2026-01-01|房源1：F640106202000001|202601|36000000.00|0.00|25200.00|0.00|0.00|0.00|25200.00|"));

		form.findViewById(R.id.btn_createsbb).performClick();
		View preview = RowTestSupport.fragment(screen, FcsnssbbNewPdfFragment.class).getView();
		preview.findViewById(R.id.btn_fcsnssbb).performClick();
		confirm();
		assertTrue(RowTestSupport.dialogText(), RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
		String sent = (String) RowTestSupport.gateway.kept("SWZJ.HXZG.SB.SAVEFCSSYSYXX").get(0).get("s");
		assertTrue(sent, sent.contains("<ynse>25200.0</ynse>") && sent.contains("<skssqq>2026-01-01</skssqq><skssqz>2026-12-31</skssqz></nsrxxForm>"));
	}
}
