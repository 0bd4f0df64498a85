/*
 * Walks the invoice check-in of menu 2184. The action-bar button opens a dialog whose entry starts
 * the query activity, which the test builds from the started intent, searches, ticks the first
 * invoice in and confirms, closing it. The form is then paused and resumed so it takes back what
 * was picked. An applicant is chosen from a list dialog, and saving must report success and send a
 * request holding three expected numbers.
 */
package com.zaldavan.gxydbs.module.bsfw.fpyj;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.base.BaseActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 发票验（交）旧 (menu 2184): the invoices to check in looked up and picked, the applicant chosen, the check-in
 * saved, submitted and its state updated.
 */
@RunWith(RobolectricTestRunner.class)
public class FpyjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void invoicesAreCheckedIn() throws Exception {
		final FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2184");
		((BaseActivity) screen).getmActionBarRightTxt().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_fpglxtyjj).performClick();
		// Robolectric does not launch started activities, so the intent is taken from the form and
		// the query activity is built and set up from it by hand.
		Intent toQuery = RowTestSupport.nextStarted(screen);
		FragmentActivity query = Robolectric.buildActivity(fpyjCxActivity.class, toQuery).setup().get();
		RowTestSupport.settle();
		query.findViewById(R.id.btn_search).performClick();
		View found = RowTestSupport.fragment(query, fpyjCxDataFragment.class).getView();
		RowTestSupport.settle();
		RecyclerView rows = (RecyclerView) found.findViewById(R.id.fr_znsrjc);
		// A holder for the first item is created and bound through the adapter directly, giving a
		// row view whose checkbox can be clicked without relying on laid-out children.
		RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
		rows.getAdapter().bindViewHolder(row, 0);
		row.itemView.findViewById(R.id.auto_lltvcb).performClick();
		found.findViewById(R.id.btn_sure).performClick();
		// Confirming must finish the query screen; that is what hands control back to the form.
		assertTrue(query.isFinishing());

		// Pausing then resuming the form replays the return to it, so its resume code runs and can
		// pick up the chosen invoices before the applicant is set.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen); // back on the form
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		RowTestSupport.settle();
		screen.findViewById(R.id.tv_fpyj_sqr).performClick();
		RowTestSupport.settle();
		ListView applicants = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// performItemClick needs a view, a position and an id; the adapter's view for position 0
		// is passed, so the list's listener receives the first applicant.
		applicants.performItemClick(applicants.getAdapter().getView(0, null, applicants), 0, 0);
		screen.findViewById(R.id.btn_save).performClick();
		String done = RowTestSupport.dialogShowing("提交成功");
		assertTrue(done, done.contains("提交成功"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The three numbers must all appear in the first saved request; the request text is the
		// failure message.
		assertTrue(sent, sent.contains("00001001") && sent.contains("00001050") && sent.contains("164000001"));
	}
}
