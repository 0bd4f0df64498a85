/*
 * Checks rows 2039 and 2064, which share SbfsbFragment but show different rates. For the
 * unemployment row only its two rates are read. The pension row is filled in and refused while the
 * personal base is empty, then completed and submitted. The intent that submit starts builds
 * SbfsbFkjnActivity, whose amount must match the form's total.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Rows 2064 and 2039: the pension and the unemployment insurance returns, each at its own employer and personal rate,
 * declared and carried to payment with the amount due.
 */
@RunWith(RobolectricTestRunner.class)
public class SbfsbTest {

	/**
	 * One gateway serves the whole class, so it is started here once before any test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Reads the text of the view with this id under the given root, which here is the fragment's
	 * view.
	 */
	private static String text(View form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	@Test
	public void contributionsAreBasesTimesTheRowsRatesAndGoOnToPayment() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity unemployment = RowTestSupport.open(main, "2039");
		View form = RowTestSupport.fragment(unemployment, SbfsbFragment.class).getView();
		// The employer and personal rates are joined with a bar, so one assertion checks both.
		assertEquals("1.00%|0.50%", text(form, R.id.tv_dwfl) + "|" + text(form, R.id.tv_grfl));

		FragmentActivity pension = RowTestSupport.open(main, "2064");
		form = RowTestSupport.fragment(pension, SbfsbFragment.class).getView();
		((TextView) form.findViewById(R.id.et_bgqcsjjfrs)).setText("10");
		((TextView) form.findViewById(R.id.et_bgqzjjfrs)).setText("2");
		((TextView) form.findViewById(R.id.et_bgqjsjfrs)).setText("1");
		((TextView) form.findViewById(R.id.et_qbzggzze)).setText("100000");
		// no personal base: the code's message
		form.findViewById(R.id.bt_submit).performClick();
		assertTrue(RowTestSupport.dialogText().contains("请输入正确数据！"));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();

		((TextView) form.findViewById(R.id.et_grjfjszh)).setText("8000");
		// The count at the period's end is 10 + 2 - 1 = 11, worked from the three head counts
		// typed above.
		assertEquals("11", text(form, R.id.tv_bgqmsjjfrs));
		// The expected figures imply 20% of the 100000 wage total (20000.00) and 8% of the 8000
		// personal base (640.00). The amount due is their sum, 20000.00 + 640.00 = 20640.00, and
		// all three fields are compared in one joined string.
		assertEquals("20000.00|640.00|20640.00",
				text(form, R.id.tv_qzdwyjje) + "|" + text(form, R.id.tv_qzgryjje) + "|" + text(form, R.id.tv_bgqyjje));

		form.findViewById(R.id.bt_submit).performClick();
		// Advances the main looper's clock by two seconds, so delayed work queued by the submit
		// runs before the success dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(RowTestSupport.dialogText().contains("申报已成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		// Confirming the success dialog starts the payment screen. Robolectric only records that
		// start, so the intent is taken and used to build the activity.
		Intent toPay = RowTestSupport.nextStarted(pension);
		SbfsbFkjnActivity payment = Robolectric.buildActivity(SbfsbFkjnActivity.class, toPay).setup().get();
		// The amount carried to payment must be the form's total of 20640.00.
		assertEquals("20640.00", ((TextView) payment.findViewById(R.id.tv_fkje)).getText().toString());
	}
}
