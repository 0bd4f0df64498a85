/*
 * Drives the screen of row 2084 under Robolectric against a test gateway that the class starts
 * once before its test and stops after it. The test opens the row as a logged-in user and checks
 * that submitting the empty form is refused. It then fills the copies, the place, the district and
 * the first buyer row, submits, and confirms the preview. Last, it checks the save dialog and the
 * request the gateway kept.
 */
package com.zaldavan.gxydbs.module.bsfw.zysglzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** Row 2084: a resource tax certificate (type A) applied for, from its copies, place and buyer to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class ZysglzmTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Sets the text directly on the TextView with that id under the given view, with no focus or
	 * key events; a missing id or a view that is not a TextView stops the test with an exception.
	 */
	private static void type(View in, int id, String text) {
		((TextView) in.findViewById(id)).setText(text);
	}

	@Test
	public void theTypeACertificateApplicationIsSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2084");
		// The section is opened and allowed to settle before the first submit, so the refusal
		// checked next comes from the empty form.
		screen.findViewById(R.id.ll_zysglzm_jz).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.btn_wcjyhdqksb).performClick();
		assertEquals("请填写申请开具份数", RowTestSupport.toastText());

		View form = screen.getWindow().getDecorView();
		type(form, R.id.tv_zysglzm_sqkjfs, "2");
		type(form, R.id.tv_zysglzm_sdqzm, "银川市");
		type(form, R.id.tv_zysglzm_xqq, "金凤区");
		// The buyer fields sit in the first row the ListView has laid out, so the list must
		// already show a row here; otherwise getChildAt gives null and the next type call throws.
		View buyer = ((ListView) form.findViewById(R.id.lv_wcjyhdqklw)).getChildAt(0);
		type(buyer, R.id.ed_wcjyhdsb_lwhwmc, "宁夏购货单位有限公司");
		type(buyer, R.id.ed_zysglzm_zmyxqq, "2026-12-01");
		type(buyer, R.id.ed_zysglzm_zmyxqz, "2026-12-31");
		type(form, R.id.tv_bsrxm, "张测试");
		// Earlier toasts, such as the refusal above, are cleared before the real submit.
		ShadowToast.reset();
		screen.findViewById(R.id.btn_wcjyhdqksb).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.btn_submit).performClick(); // the preview's confirm

		// dialogShowing gives the open dialog's texts, each followed by a '|': the message, then
		// both buttons' labels.
		assertEquals("保存成功，是否上传附列资料？|取消|确定|", RowTestSupport.dialogShowing("保存成功"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The markup inside the sent field is escaped, so the check looks for '&gt;' right after
		// each element name.
		assertTrue(sent, sent.contains("ghdwmc&gt;宁夏购货单位有限公司") && sent.contains("xqq&gt;金凤区"));
	}
}
