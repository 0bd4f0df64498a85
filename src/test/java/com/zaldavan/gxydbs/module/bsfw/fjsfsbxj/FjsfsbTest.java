package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The surcharge return: each surcharge computed from the VAT paid at its own rate and declared (row 2024); the
 * same return of row 2158 refused while an earlier period of one of its items stands undeclared.
 */
@RunWith(RobolectricTestRunner.class)
public class FjsfsbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** The n-th amount field of the items' rows (four to an item: VAT, consumption tax, relief, paid). */
	private static EditText amount(View form, int n) {
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.fjsfsb_rows);
		int seen = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i) instanceof EditText && seen++ == n) {
				return (EditText) rows.getChildAt(i);
			}
		}
		throw new AssertionError("no amount field " + n);
	}

	@Test
	public void surchargesAreComputedAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2024");
		View form = RowTestSupport.fragment(screen, FjsfsbFragment.class).getView();
		// 10000 of VAT: 7% city maintenance, 3% education, 2% local education; 100 already paid on the first
		amount(form, 0).setText("10000");
		amount(form, 3).setText("100");
		amount(form, 4).setText("10000");
		amount(form, 8).setText("10000");
		assertEquals("本期应补(退)税(费)额合计：1100.00", ((TextView) form.findViewById(R.id.fjsfsb_total)).getText().toString());

		// the preview keeps its PDF in the storage it asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		form.findViewById(R.id.fjsfsb_next).performClick();
		View preview = RowTestSupport.fragment(screen, FjsfsbPdfFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.all_pdf_btn_submit).performClick();
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RowTestSupport.dialogTitle().startsWith("申报成功");
			}
		});
		assertEquals("申报成功，请前往缴款页面缴税", RowTestSupport.dialogTitle());
		assertTrue(String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCFJSSBB").get(0).get("s")).contains("<bqybtse>600.00</bqybtse>"));
	}

	@Test
	public void overdueItemBlocksTheReturn() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2158");
		View form = RowTestSupport.fragment(screen, FjsfsbLnNewFragment.class).getView();
		assertTrue(RowTestSupport.dialogShowing("您已超过申报期限").startsWith("您已超过申报期限，请前往办税服务厅申报，未申报征收项目:"));
		assertFalse(form.findViewById(R.id.fjsfsb_next).isEnabled());
	}
}
