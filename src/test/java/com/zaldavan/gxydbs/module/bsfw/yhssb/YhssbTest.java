/*
 * Covers four stamp duty return screens, each opened by its row number after a fresh login against
 * the single gateway the class starts. Each test enters a taxable amount, checks the tax the
 * screen computes from the item's rate and any relief, then submits and reads the amount due from
 * the success dialog. Two helpers are shared: one reads the first item view of the itemised
 * layout, and the other grants storage permission, builds the preview and submits. The last test
 * saves through its PDF fragment instead.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Stamp duty returns: by period (rows 2157, 2136, 2025) from the assessed item, by occasion (2156) from the item picked, to the saved return. */
@RunWith(RobolectricTestRunner.class)
public class YhssbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** The first return item's view. */
	private static View item(Activity screen) {
		// Only the first child is read; if the layout has no items, getChildAt returns null and
		// the caller fails on it.
		return ((android.view.ViewGroup) screen.findViewById(R.id.ll_yhsfsb_views)).getChildAt(0);
	}

	/** Previews and submits the return; the dialog that answers it. */
	private static String submit(FragmentActivity screen) throws Exception {
		// Permission is granted ahead of the preview step, which writes its output to external
		// storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		screen.findViewById(R.id.btn_create).performClick();
		// Settling lets the preview finish before submit is pressed.
		RowTestSupport.settle();
		screen.findViewById(R.id.btn_yhssb_submit).performClick();
		return RowTestSupport.dialogShowing("申报成功");
	}

	@Test
	public void thePeriodReturnOfTheAssessedItemIsSaved() throws Exception {
		com.zaldavan.gxydbs.module.root.MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2157");
		View item = item(screen);
		assertEquals("资金账簿", ((TextView) item.findViewById(R.id.tv_yspzmc)).getText().toString());
		((TextView) item.findViewById(R.id.et_jsjehjs)).setText("100000");
		// 100000 at the item's rate 0.00025 is 25.00, half of it relieved for the capital account book
		assertEquals("25.00", ((TextView) item.findViewById(R.id.tv_bqynse)).getText().toString());
		// After relief, 25.00 − 12.50 = 12.50 is payable, and the success dialog must name that
		// amount.
		assertEquals("12.50", ((TextView) item.findViewById(R.id.tv_bqybtse)).getText().toString());

		String done = submit(screen);
		assertTrue(done, done.contains("应缴纳税款为：12.50元"));
		// The query runs under the same login as the return, so it waits for the declaration just
		// saved, identified by its amount.
		Activity query = RowTestSupport.open(main, "3006"); // the declared returns list it
		RowTestSupport.waitForRow(query, "YNSE=12.50");
	}

	@Test
	public void theOccasionReturnTakesThePickedItemsRate() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2156");
		View item = item(screen);
		item.findViewById(R.id.tv_yspzmc).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// The first entry in the item picker is the sales contract, whose rate 0.0003 is then
		// copied onto the item.
		assertEquals("购销合同", items.getAdapter().getItem(0));
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		RowTestSupport.settle();
		assertEquals("0.0003", ((TextView) item.findViewById(R.id.tv_sysl)).getText().toString());
		((TextView) item.findViewById(R.id.et_jsjehjs)).setText("50000");
		// 50000 × 0.0003 = 15.00 with no relief for this item, so all of it is payable.
		assertEquals("15.00", ((TextView) item.findViewById(R.id.tv_bqybtse)).getText().toString());

		String done = submit(screen);
		assertTrue(done, done.contains("应缴纳税款为：15.00元"));
	}

	@Test
	public void theQuarterChosenBringsItsAssessedItemIntoTheReturn() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2136");
		// the month has no assessed item; the quarter has the capital account book
		assertEquals("核定的印花税品种有：", ((TextView) screen.findViewById(R.id.tv_sbxxts)).getText().toString());
		// Switching to the quarter reloads the assessed items and moves the period start.
		screen.findViewById(R.id.ll_sfsb_season).performClick();
		RowTestSupport.settle();
		assertEquals("2026-10-01", ((TextView) screen.findViewById(R.id.tv_sfsb_skqq)).getText().toString());
		// The bars on either side make the check match a whole shown text rather than part of a
		// longer one.
		assertTrue(RowTestSupport.shownTexts(screen).contains("|资金账簿|"));
		screen.findViewById(R.id.et_jsjehjs).requestFocus(); // the user taps the amount and types it
		((TextView) screen.findViewById(R.id.et_jsjehjs)).setText("200000");
		// 200000 × 0.00025 = 50.00, and as the only item it is also the total.
		assertEquals("50.00", ((TextView) screen.findViewById(R.id.tv_bqybtse)).getText().toString());
		assertEquals("50.00", ((TextView) screen.findViewById(R.id.tv_bqybtsehj)).getText().toString());

		String done = submit(screen);
		assertTrue(done, done.contains("应缴纳税款为：50.00元"));
	}

	@Test
	public void theReturnOfTheQuarterIsSavedFromItsPreview() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2025");
		screen.findViewById(R.id.ll_sfsb_season).performClick();
		RowTestSupport.settle();
		ListView items = (ListView) screen.findViewById(R.id.fragment_jntzzzk_ml);
		ListView item = (ListView) items.getAdapter().getView(1, null, items).findViewById(R.id.item_jntzzzk_two); // after the period header
		// Both lists are read by building views from their adapters, and the form is the first row
		// of the nested list.
		View form = item.getAdapter().getView(0, null, item);
		assertEquals("0.00025", ((TextView) form.findViewById(R.id.tv_yqt_zspm)).getText().toString()); // the assessed item's rate
		((TextView) form.findViewById(R.id.tv_yqt_skrkgk)).setText("200000");
		// 200000 at that rate, the whole of it assessed
		assertEquals("50.00", ((TextView) form.findViewById(R.id.tv_bqybtse_show)).getText().toString());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		screen.findViewById(R.id.btn_submit).performClick();
		// This screen submits straight into the PDF fragment, so save is pressed there rather than
		// through the shared helper.
		RowTestSupport.fragment(screen, YhsSbPdfFragment.class).getView().findViewById(R.id.ll_sbxx).performClick();
		String done = RowTestSupport.dialogShowing("申报成功");
		assertTrue(done, done.contains("应缴纳税款为：50.00元"));
	}
}
