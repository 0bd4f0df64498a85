/*
 * Opens menu 2066 and waits until the abnormal-status date is shown and no gateway call is in
 * progress. It checks that date, then opens the preview and submits it. Finally it waits for the
 * save dialog that asks about uploading attached materials.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.fzchjc.FzchjcFragment;
import com.zaldavan.gxydbs.module.bsfw.fzchjc.FzchjcPDfFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 非正常户解除 (menu 2066): the abnormal status and its date shown, the request previewed and saved. */
@RunWith(RobolectricTestRunner.class)
public class FzchjcTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void liftingRequestIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2066");
		FzchjcFragment form = RowTestSupport.fragment(screen, FzchjcFragment.class);
		final TextView since = (TextView) form.getView().findViewById(R.id.tv_fzchjc_fzchrdrq);
		// Both conditions guard the next click, so the preview button is not pressed while the
		// form is still loading.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return since.length() > 0 && RowTestSupport.gateway.busy() == 0;
			}
		});
		// The date shown is the one the gateway returned for this taxpayer.
		assertEquals("2026-06-30", since.getText().toString());

		form.getView().findViewById(R.id.btn_fzchjc_scsqb).performClick();
		FzchjcPDfFragment preview = RowTestSupport.fragment(screen, FzchjcPDfFragment.class);
		// The preview's own submit saves the request, and no extra confirm dialog is clicked.
		preview.getView().findViewById(R.id.btn_submit).performClick();
		// The save answer arrives asynchronously, so the title is polled by prefix before the
		// exact text is checked.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RowTestSupport.dialogTitle().startsWith("保存成功");
			}
		});
		assertEquals("保存成功，是否上传附列资料？", RowTestSupport.dialogTitle());
	}
}
