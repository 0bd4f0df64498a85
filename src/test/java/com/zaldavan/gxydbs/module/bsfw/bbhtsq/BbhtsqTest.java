/*
 * Applies for a report roll-back on menu 2026. A report row must be selected before the reason
 * screen opens. The reason is typed into its own fragment and carried back to the form, and
 * submitting sends the application and closes the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.bbhtsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** 报表回退申请 (menu 2026): a filed report picked, the reason given, the roll-back applied for. */
@RunWith(RobolectricTestRunner.class)
public class BbhtsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void reportPickedWithReasonIsAppliedFor() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2026");
		View form = RowTestSupport.fragment(screen, BBhtsqcxFragment.class).getView();
		form.findViewById(R.id.tv_bbhtsq_htsqly).performClick();
		// Asking for the reason before any report is selected is refused with a toast, so the
		// reason fragment is never opened on that first click.
		assertEquals("请先选择回退条目", RowTestSupport.toastText());

		ListView list = (ListView) form.findViewById(R.id.fragment_bbhtsq_cx_lv);
		// ll_bbhtsq_xz is the selector inside row 0. Clicking it marks that report as the one to
		// roll back.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_bbhtsq_xz).performClick();
		form.findViewById(R.id.tv_bbhtsq_htsqly).performClick();
		HtsqlyFragment reason = RowTestSupport.fragment(screen, HtsqlyFragment.class);
		((TextView) reason.getView().findViewById(R.id.tv_htsqly)).setText("报表填错");
		reason.getView().findViewById(R.id.btn_htsqly).performClick();
		RowTestSupport.settle();

		form.findViewById(R.id.btn_bbhtsq_tj).performClick();
		// The submission is asynchronous, so the test waits for the success text before it checks
		// the toast and that the activity is finishing.
		RowTestSupport.waitForText(screen, "提交成功");
		assertEquals("提交成功", RowTestSupport.toastText());
		assertTrue(screen.isFinishing());
		Map<String, Object> sent = RowTestSupport.gateway.kept("DZSWJ.ZHGLXT.SBJS.SAVEBBHTSQDATA").get(0);
		// The typed reason must come immediately before the htsqrq tag. The date value inside that
		// tag is not pinned.
		assertTrue(String.valueOf(sent.get("s")), String.valueOf(sent.get("s")).contains("<htsqly>报表填错</htsqly><htsqrq>"));
	}
}
