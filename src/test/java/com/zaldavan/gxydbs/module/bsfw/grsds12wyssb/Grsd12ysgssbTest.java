/*
 * Fills the two pages of the annual return of menu 2124 by position and declares it. Fields are
 * found as the EditText children of each page's container, counted in order. The basic details are
 * typed, next moves to the income page, four amounts are typed, and next again leads to the
 * preview. Its submit must report success with the prompt to go to payment.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wyssb;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Row 2124: the annual return of incomes over 120,000: the person's details and incomes of the year, the
 * sums and the tax still due worked out, previewed and declared.
 */
@RunWith(RobolectricTestRunner.class)
public class Grsd12ysgssbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** The n-th field of a page of the form (the 2012 pre-fill shares it). */
	public static EditText field(View form, int page, int n) {
		// Counts only direct EditText children of the page container, in layout order, skipping
		// other views; seen++ compares before it increments, so n = 0 is the first field, and a
		// nested field or an n past the last ends in an AssertionError.
		ViewGroup fields = (ViewGroup) form.findViewById(page);
		int seen = 0;
		for (int i = 0; i < fields.getChildCount(); i++) {
			if (fields.getChildAt(i) instanceof EditText && seen++ == n) {
				return (EditText) fields.getChildAt(i);
			}
		}
		throw new AssertionError("no field " + n);
	}

	@Test
	public void annualReturnIsDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2124");
		View form = RowTestSupport.fragment(screen, Grsd12YsgssbFragment.class).getView();
		// Only fields 0, 1, 4 and 13 of this page are filled; the others keep whatever the screen
		// put in them.
		field(form, R.id.grsd12_page_jbxx, 0).setText("2025");
		field(form, R.id.grsd12_page_jbxx, 1).setText("王测试");
		field(form, R.id.grsd12_page_jbxx, 4).setText("640102199001010015");
		field(form, R.id.grsd12_page_jbxx, 13).setText("13800000001");
		form.findViewById(R.id.grsd12_next).performClick();

		// wages: 150000 at home, 20000 abroad; 25000 due, 22000 withheld
		field(form, R.id.grsd12_page_sdxx, 0).setText("150000");
		// Position 2 on the income page is skipped, so the amounts go to fields 0, 1, 3 and 4.
		field(form, R.id.grsd12_page_sdxx, 1).setText("20000");
		field(form, R.id.grsd12_page_sdxx, 3).setText("25000");
		field(form, R.id.grsd12_page_sdxx, 4).setText("22000");
		form.findViewById(R.id.grsd12_next).performClick();
		View preview = RowTestSupport.fragment(screen, Grsd12ysgssbYLFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		// The dialog text must include the prompt to go to payment, not only the success word.
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
	}
}
