/*
 * Walks invoice pickup (row 2167). It waits for the two approved invoice kinds to appear, then
 * checks the empty-choice message and the allowance on the count. It chooses three of the first
 * kind and submits through the preview whose body carries that count. The gateway is started once
 * for the class.
 */
package com.zaldavan.gxydbs.module.bsfw.wslpsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/** Row 2167: invoice pickup, from the taxpayer's approved invoice kinds to the submitted application. */
@RunWith(RobolectricTestRunner.class)
public class FplyTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void pickupOfAnApprovedKindIsSubmitted() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		final FragmentActivity screen = RowTestSupport.open(main, "2167");
		// Final, so the anonymous Callable below can read it.
		final LinearLayout kinds = (LinearLayout) screen.findViewById(R.id.ll_fply_views);
		// The kind rows are added once the reply is handled, so the test polls until both are
		// there.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return kinds.getChildCount() == 2;
			}
		});
		View first = kinds.getChildAt(0);
		// The first kind allows up to 5.
		assertEquals("5", ((TextView) first.findViewById(R.id.tv_klyfs)).getText().toString());

		// nothing chosen: the code's message
		screen.findViewById(R.id.btn_createsbb).performClick();
		// With no row selected, the button gives this toast.
		assertEquals("请您至少选择一条领取信息", RowTestSupport.toastText());
		// more than the allowance is cleared, then an allowed number stays
		EditText count = (EditText) first.findViewById(R.id.et_lyfs);
		count.setText("30");
		// 30 is over the allowance of 5, so the field is cleared to empty.
		assertEquals("", count.getText().toString());
		// 3 is within the allowance and stays.
		count.setText("3");
		// Selects the row so it counts toward the application.
		first.findViewById(R.id.iv_xz).performClick();
		screen.findViewById(R.id.btn_createsbb).performClick();

		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// findViewById is null until the preview is inflated, so presence is checked
				// before isShown.
				return screen.findViewById(R.id.ll_sbxx) != null && screen.findViewById(R.id.ll_sbxx).isShown();
			}
		});
		screen.findViewById(R.id.ll_sbxx).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").contains("上传成功,是否上传附列资料?"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// Accepts the count tag either escaped or plain inside the body.
		assertTrue(sent, sent.contains("&lt;bs&gt;3&lt;/bs&gt;") || sent.contains("<bs>3</bs>"));
	}
}
