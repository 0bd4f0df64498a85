/*
 * Checks that issuing the invoice of an already paid application changes its list status. The
 * first row starts as paid and awaiting issue. Tapping its issue action brings up a success
 * dialog. The rebuilt row then reads as issued, with its view action shown.
 */
package com.zaldavan.gxydbs.module.bsfw.zjfpdkfpkj;

import static org.junit.Assert.assertEquals;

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

/** Row 2141: the invoice of a paid application is issued. */
@RunWith(RobolectricTestRunner.class)
public class ZjfpdkfpkjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void thePaidApplicationsInvoiceIsIssued() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(true), "2141");
		ListView list = (ListView) RowTestSupport.fragment(screen, ZjfpdkfpkjFragment.class).getView().findViewById(R.id.lv_tzgg);
		// The row is built straight from the adapter, so the check does not depend on the list
		// having laid out its children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("已缴款待开具", ((TextView) row.findViewById(R.id.tv_zjfpdkfpkj_sxblzt)).getText().toString());
		row.findViewById(R.id.tv_zjfpdkfpkj_kjfp).performClick();
		// Settling lets the issue request complete before the dialog is read.
		RowTestSupport.settle();
		// The dialog text is the message followed by each button label, every part ending in a
		// bar.
		assertEquals("发票开具成功是否查看并发送发票|否|是|", RowTestSupport.dialogText());
		// The row is built again from the adapter, because the earlier view still shows the status
		// from before issuing.
		row = list.getAdapter().getView(0, null, list);
		assertEquals("已开具", ((TextView) row.findViewById(R.id.tv_zjfpdkfpkj_sxblzt)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_zjfpdkfpkj_fpck).getVisibility());
	}
}
