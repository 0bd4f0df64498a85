/*
 * Declares the employment security fund for the disabled on menu 2122. The form fragment loads its
 * data, the test types the amounts, and the form derives the amount still to pay. The PDF
 * preview's submit then brings a success dialog whose title repeats that amount.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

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

import java.util.concurrent.Callable;

/** 残疾人就业保障金申报 (menu 2122): the fee due less what was paid, previewed and declared. */
@RunWith(RobolectricTestRunner.class)
public class CjrjybzjDeclareTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Writes straight into a field by id. The form's derived total is read back after the last
	 * field is typed.
	 */
	private static void type(View form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	@Test
	public void feeLessPaidIsDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2122");
		CjrjybzjFragment fragment = RowTestSupport.fragment(screen, CjrjybzjFragment.class);
		final View form = fragment.getView();
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The tv_cjrsb_bl text and an idle gateway together show that the form's loaded
				// data has arrived, so typed values are not overwritten by a late load.
				return ((TextView) form.findViewById(R.id.tv_cjrsb_bl)).length() > 0 && RowTestSupport.gateway.busy() == 0;
			}
		});
		type(form, R.id.et_cjrsb_zzzggzze, "600000");
		type(form, R.id.et_cjrsb_zzgrs, "10");
		type(form, R.id.et_cjrsb_jyrs, "0");
		type(form, R.id.tv_cjrsb_bqynfe, "1000");
		type(form, R.id.et_cjrsb_bqjmfe, "0");
		type(form, R.id.et_cjrsb_bqyjfe, "200");
		type(form, R.id.et_cjrsb_txdz, "银川市金凤区测试路1号");
		type(form, R.id.et_cjrsb_lxdh, "0951-0000001");
		// 1000 due, with 0 relief and 200 already paid, leaves 800.00 to pay.
		assertEquals("800.00", ((TextView) form.findViewById(R.id.tv_cjrsb_bqybtfe)).getText().toString());

		form.findViewById(R.id.btn_sbb_cjrbzj).performClick();
		CjrbzjPDfFragment preview = RowTestSupport.fragment(screen, CjrbzjPDfFragment.class);
		preview.getView().findViewById(R.id.btn_submit).performClick();
		// The declaration is sent asynchronously, so the test waits until the dialog title starts
		// with the success text.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RowTestSupport.dialogTitle().startsWith("申报成功");
			}
		});
		String title = RowTestSupport.dialogTitle();
		// The title gives the amount as 800.0 with one decimal place, unlike the 800.00 on the
		// form, so the expected ending carries that format.
		assertTrue(title, title.startsWith("申报成功") && title.endsWith(",应缴纳税款为：800.0元。是否需要调用网上扣款？"));
	}
}
