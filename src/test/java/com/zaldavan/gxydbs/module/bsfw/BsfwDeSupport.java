package com.zaldavan.gxydbs.module.bsfw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** bsfw D/E tests: an application's form page submitted from its PDF preview. */
public final class BsfwDeSupport {

	private BsfwDeSupport() {
	}

	/** The user lets the PDF page store its file, waits for the preview and submits it; the dialog that answers. */
	public static String submitPdf(final Activity screen, String answer) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.all_pdf_btn_submit) != null && screen.findViewById(R.id.all_pdf_btn_submit).isShown();
			}
		});
		screen.findViewById(R.id.all_pdf_btn_submit).performClick();
		return RowTestSupport.dialogShowing(answer);
	}
}
