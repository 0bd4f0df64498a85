/*
 * Runs one test through the application's three sections and its PDF step. Submitting before
 * anything is filled is refused with a toast, which the test checks first. Each section then opens
 * as a fragment of the same activity, is filled and confirmed, and the gateway is settled before
 * the next section. The item section gets a date range covering next year, a filing period, one
 * item row and an assessed amount. The test checks that the section reads done and that the saved
 * request carries the values entered.
 */
package com.zaldavan.gxydbs.module.bsfw.yhshdsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** 印花税核定申请 (menu 2074): last year's stamp duty, the taxpayer's own report and the item to assess, to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class YhshdsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void assessmentOfTheRegisteredItemIsSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2074");
		screen.findViewById(R.id.btn_yhshdsq).performClick();
		// With nothing filled, submit stops at the first section and names it in the toast.
		assertEquals("请填写上年印花税缴纳情况", RowTestSupport.toastText());

		screen.findViewById(R.id.ll_yhshdsq_snjnyhsqk).performClick();
		View lastYear = RowTestSupport.fragment(screen, SnyhsjnqkFragment.class).getView();
		((EditText) lastYear.findViewById(R.id.et_yhshdsq_sznsghje)).setText("1200");
		((EditText) lastYear.findViewById(R.id.et_yhshdsq_jznsje)).setText("800");
		((EditText) lastYear.findViewById(R.id.et_yhshdsq_srdbl)).setText("0.002");
		lastYear.findViewById(R.id.btn_yhshdsq_sn).performClick();
		// Settling lets the confirmed section finish before the next one is opened.
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_yhshdsq_nsrzbqk).performClick();
		// The second section is confirmed as the screen fills it, without edits.
		RowTestSupport.fragment(screen, NsrzbqkFragment.class).getView().findViewById(R.id.btn_yhshdsq_nsrzbqk).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_yhshdsq_sqhdzsdysxm).performClick();
		View items = RowTestSupport.fragment(screen, SqhdzsdysxmFragment.class).getView();
		RowTestSupport.settle();
		Calendar day = Calendar.getInstance();
		// The range covers next year in full: January 1 here, then December 31 once the month and
		// date are moved within the same year.
		day.set(day.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
		BsfwDeSupport.pickDate(items.findViewById(R.id.tv_yhshdsq_rqq), day);
		day.set(Calendar.MONTH, Calendar.DECEMBER);
		day.set(Calendar.DATE, 31);
		BsfwDeSupport.pickDate(items.findViewById(R.id.tv_yhshdsq_rqz), day);
		BsfwDeSupport.pick(items.findViewById(R.id.tv_yhs_nsqx), 1); // no return filed in the year: by quarter
		assertEquals("季", ((TextView) items.findViewById(R.id.tv_yhs_nsqx)).getText().toString());
		ListView list = (ListView) items.findViewById(R.id.lv_yhshdsq_item);
		// The first row's view is built from the adapter so that its pickers and fields can be
		// used directly.
		View item = list.getAdapter().getView(0, null, list);
		BsfwDeSupport.pick(item.findViewById(R.id.tv_yhs_zspm), "资金账簿"); // the registered stamp duty item
		BsfwDeSupport.pick(item.findViewById(R.id.tv_yhs_hdzspzlx), 1);
		((EditText) item.findViewById(R.id.et_yhs_hdde)).setText("5000");
		((EditText) item.findViewById(R.id.et_yhs_bz)).setText("按年核定");
		items.findViewById(R.id.btn_yhshdsq_qd).performClick();
		RowTestSupport.settle();
		// The toast text is the assertion message, so a rejected section reports its reason rather
		// than only the mismatch.
		assertEquals(RowTestSupport.toastText(), "已完成", ((TextView) screen.findViewById(R.id.tv_sqhdzsdysx)).getText().toString());

		screen.findViewById(R.id.btn_yhshdsq).performClick();
		RowTestSupport.fragment(screen, YhshdsqPDFFragment.class).getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		// The form sits escaped inside the "s" parameter of the first kept request, which is why
		// each expected fragment uses &lt; and &gt;; the fragments include the amount 5000 and
		// last year's 1200 entered above.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("&lt;ns2:zspmDm&gt;101110501") && sent.contains("&lt;ns2:yhszspzlxDm&gt;02")
				&& sent.contains("&lt;ns2:hdde&gt;5000") && sent.contains("&lt;ns2:sznsghje&gt;1200") && sent.contains("&lt;ns2:nsqxDm&gt;08"));
	}
}
