/*
 * Opens menu 2016 with storage permission granted, then moves from the account form to its PDF
 * preview. It waits until the preview's submit button is clickable and the gateway has no call in
 * progress, then submits. It checks that the save dialog asks about submitting attached materials.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.MenuBSFW_CkzhzhbgFragment;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.MenuBSFW_CkzhzhbgPdfFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 存款账户账号报告 (menu 2016): the taxpayer's accounts reported, previewed and saved. */
@RunWith(RobolectricTestRunner.class)
public class CkzhzhbgTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void accountReportIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		// the user allows the storage the PDF preview asks for
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FragmentActivity screen = RowTestSupport.open(main, "2016");
		MenuBSFW_CkzhzhbgFragment form = RowTestSupport.fragment(screen, MenuBSFW_CkzhzhbgFragment.class);
		// Lets the form's loading finish before its next button is clicked.
		RowTestSupport.settle();
		form.getView().findViewById(R.id.ckzhzh_main_xyb).performClick();
		MenuBSFW_CkzhzhbgPdfFragment preview = RowTestSupport.fragment(screen, MenuBSFW_CkzhzhbgPdfFragment.class);
		final View submit = preview.getView().findViewById(R.id.all_pdf_btn_submit);
		// Submitting only once busy() reaches zero keeps the save from overlapping the preview's
		// own gateway calls.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return submit.isClickable() && RowTestSupport.gateway.busy() == 0;
			}
		});
		submit.performClick();
		// The save answer arrives asynchronously, so the dialog title is polled before the exact
		// text is asserted.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RowTestSupport.dialogTitle().startsWith("保存成功");
			}
		});
		assertEquals("保存成功，是否提交附列资料？", RowTestSupport.dialogTitle());
	}
}
