/*
 * Declares row 2150 through its form, the annex on the foreign enterprise, the PDF preview and
 * submission. Storage is granted before the screen opens. At the end the test waits for the
 * success dialog rather than relying on one settle.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import java.util.concurrent.Callable;

/** Row 2150: the assessed resident enterprise's CIT return (2018 version), its tax computed from income and declared. */
@RunWith(RobolectricTestRunner.class)
public class JmqysdshdzsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static void fill(View form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	@Test
	public void assessedReturnIsComputedAndDeclared() throws Exception {
		// The flag false is passed, as in the other enterprise rows here.
		MainActivity main = RowTestSupport.login(false);
		// the user allows the storage the PDF preview asks for
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FragmentActivity screen = RowTestSupport.open(main, "2150");
		View form = RowTestSupport.fragment(screen, JmqysdshdzsFragment.class).getView();
		// The annex opens from the form, and after its commit the test goes back to filling the
		// form.
		form.findViewById(R.id.iv_fbzs).performClick();
		View annex = RowTestSupport.fragment(screen, JmqycgwgqyxxbgbFragment.class).getView();
		fill(annex, R.id.et_wgqymc_china, "测试外国企业");
		fill(annex, R.id.et_szgnssbh, "US123456");
		fill(annex, R.id.et_cld_china, "美国");
		fill(annex, R.id.et_cld_english, "USA");
		fill(annex, R.id.et_zyywlx, "贸易");
		fill(annex, R.id.et_bgrcgbl, "60");
		annex.findViewById(R.id.btn_commit).performClick();
		RowTestSupport.settle();
		fill(form, R.id.et_qmcyrs, "20");
		// These fields are set to zero before the income is typed, so the expected 5000 comes from
		// the income alone.
		for (int id : new int[] { R.id.et_bzssr, R.id.et_gzlxsrmzqysds, R.id.et_mzqysds5, R.id.et_mzqysds6, R.id.et_mzqysds7,
				R.id.et_mzqysds8, R.id.et_mzqysds9, R.id.et_jmqysdse }) {
			fill(form, id, "0");
		}
		fill(form, R.id.et_srze, "200000");
		assertEquals("5000.00", ((TextView) form.findViewById(R.id.tv_bqybtse17)).getText().toString()); // 200000 x 10% x 25%
		form.findViewById(R.id.btn_create).performClick();
		// Fetched, then settled before its submit is pressed.
		View preview = RowTestSupport.fragment(screen, JmqysdshdzsPdfFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.all_pdf_btn_submit).performClick();
		// Polled until a dialog whose title starts with the success text is shown; the full title
		// is asserted next.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RowTestSupport.dialogTitle().startsWith("申报成功");
			}
		});
		assertEquals("申报成功，是否跳转到缴款页面？", RowTestSupport.dialogTitle());
	}
}
