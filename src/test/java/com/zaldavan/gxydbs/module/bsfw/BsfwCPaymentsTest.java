/*
 * Drives two declare-then-pay flows end to end under Robolectric. A declaration is submitted on
 * one menu screen. Then the payment menu for that kind of charge is opened, and its unpaid list is
 * polled until it holds exactly one row. That row's amount is checked, the row is selected and
 * confirmed, and the intent started next must carry the same amount in its "jfje" extra. Both
 * tests share one gateway started for the class.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.fcscztdsyshbsb.FcscztdsyshbSBFragment;
import com.zaldavan.gxydbs.module.bsfw.fcscztdsyshbsb.FcscztdsyshbSBPDFFragment;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.ShbxfsbFragment;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.SkjnPayActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Payments of the bsfw C rows: what a declaration left unpaid is listed, and the one chosen goes on to payment (a
 * class of its own: the arrears a declaration leaves refuse the relief refund of the other class).
 */
@RunWith(RobolectricTestRunner.class)
public class BsfwCPaymentsTest {

	/**
	 * Static, so it runs once before both tests, and they share a single gateway for the whole
	 * class.
	 */
	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	/**
	 * Pairs with start, so the gateway lives exactly as long as this class's tests.
	 */
	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** 税费缴纳 (2008): the land tax declared (2171) is listed unpaid, and the one chosen goes on to payment. */
	@Test
	public void declaredTaxIsPaid() throws Exception {
		// login(false) returns the main screen, and every menu row below is opened from it.
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity land = RowTestSupport.open(main, "2171");
		// Clicking the land form's declare button moves to its PDF preview, which is then looked
		// up as a fragment on the same activity.
		RowTestSupport.fragment(land, FcscztdsyshbSBFragment.class).getView().findViewById(R.id.fragment_cztdsysnssb_btn_sb).performClick();
		FcscztdsyshbSBPDFFragment preview = RowTestSupport.fragment(land, FcscztdsyshbSBPDFFragment.class);
		// Lets the preview finish its pending work before its submit button is clicked.
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_yhssb_submit).performClick();
		// The payment list is opened only after the success dialog shows, so the declaration has
		// been accepted by then.
		RowTestSupport.dialogShowing("申报成功");

		FragmentActivity screen = RowTestSupport.open(main, "2008");
		final ListView unpaid = (ListView) screen.findViewById(R.id.lv_jkmx);
		// A missing adapter or a count of zero means the list is still loading, and any count
		// other than one keeps the wait going.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unpaid.getAdapter() != null && unpaid.getAdapter().getCount() == 1;
			}
		});
		// The amount is read from a freshly built row view, getView(0, null, unpaid), not from a
		// view already on screen.
		assertEquals("375.00", ((TextView) unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.tv_qsje)).getText().toString());
		// The row must be selected before confirm is clicked, because confirm acts on the chosen
		// row.
		unpaid.performItemClick(unpaid.getAdapter().getView(0, null, unpaid), 0, 0);
		screen.findViewById(R.id.btn_comfirm).performClick();
		Intent toPay = RowTestSupport.nextStarted(screen);
		assertEquals("375.00", toPay.getStringExtra("jfje"));
	}


	/** 社保费缴纳 (2183): the contribution declared (2182) is listed unpaid, and the one chosen goes on to payment. */
	@Test
	public void declaredContributionIsPaid() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		// Opening menu 2182 yields the contribution form directly, without a preview step before
		// the list.
		ShbxfsbFragment form = RowTestSupport.fragment(RowTestSupport.open(main, "2182"), ShbxfsbFragment.class);
		((TextView) form.getView().findViewById(R.id.tv_fkssqq)).setText("2026-11-01");
		// Setting the period start above is what the form's assessed rows follow, so the list is
		// polled until at least one row appears.
		final ListView assessed = (ListView) form.getView().findViewById(R.id.lv_sbfsbmx);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return assessed.getAdapter() != null && assessed.getAdapter().getCount() > 0;
			}
		});
		// Clicking the first assessed row's view picks it for the declaration submitted next.
		assessed.getAdapter().getView(0, null, assessed).performClick();
		form.getView().findViewById(R.id.bt_submit).performClick();
		RowTestSupport.dialogShowing("申报成功");

		FragmentActivity screen = RowTestSupport.open(main, "2183");
		final ListView unpaid = (ListView) screen.findViewById(R.id.lv_jkmx);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unpaid.getAdapter() != null && unpaid.getAdapter().getCount() == 1;
			}
		});
		// After that one declaration, the payment menu lists a single unpaid row of 16000.00.
		assertEquals("16000.00", ((TextView) unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.tv_qsje)).getText().toString());
		unpaid.performItemClick(unpaid.getAdapter().getView(0, null, unpaid), 0, 0);
		screen.findViewById(R.id.btn_comfirm).performClick();
		Intent toPay = RowTestSupport.nextStarted(screen);
		// Unlike the land tax case, the target screen is also checked, and it must be
		// SkjnPayActivity.
		assertEquals(SkjnPayActivity.class.getName(), toPay.getComponent().getClassName());
		assertEquals("16000.00", toPay.getStringExtra("jfje"));
	}
}
