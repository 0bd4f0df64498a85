/*
 * Walks the refund application for tax collected in error (row 2086). The basic info comes first:
 * the account is prefilled and a reason is picked. Then a tax paid is found by voucher kind and
 * period, and its refund is checked against what is left refundable. Submitting through the shared
 * preview saves a body holding the reason code, amount, account and the paid record's number. The
 * gateway is started once for the class.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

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
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjPdfFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** 误收多缴退税(费)申请 (menu 2086): the refund account and reason, a tax paid found by its voucher type and period, to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class WstsfsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void refundOfATaxPaidIsSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2086");
		screen.findViewById(R.id.btn_wstsf).performClick();
		// Saving before the basics are filled only gives this toast.
		assertEquals("请填写退税(费)基本信息", RowTestSupport.toastText());

		screen.findViewById(R.id.ll_tsfjbxx).performClick();
		View basics = RowTestSupport.fragment(screen, WstsfjbxxFragment.class).getView();
		// The refund account is prefilled from the taxpayer's data.
		assertEquals("6222000000000001", ((TextView) basics.findViewById(R.id.tv_wstsfsq_yhzh)).getText().toString());
		BsfwDeSupport.pick(basics.findViewById(R.id.tv_wstsfsq_tsfyylx), "误收退税");
		// Confirms the basics and goes back to the main screen once settled.
		basics.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_wstsfmx).performClick();
		View search = RowTestSupport.fragment(screen, KtsfCxFragment.class).getView();
		BsfwDeSupport.pick(search.findViewById(R.id.tv_ktsfcx_pzzl), "税收完税证明");
		// One Calendar is reused for both ends of the period, with the month given as a Calendar
		// constant since Calendar counts months from zero.
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.JULY, 1);
		// The period runs from the first day of a quarter to its last.
		BsfwDeSupport.pickDate(search.findViewById(R.id.tv_ktsfcx_skssqq), day);
		day.set(2026, Calendar.SEPTEMBER, 30);
		BsfwDeSupport.pickDate(search.findViewById(R.id.tv_ktsfcx_skssqz), day);
		search.findViewById(R.id.btn_ktsfcxsure).performClick();
		RowTestSupport.settle();
		View details = RowTestSupport.fragment(screen, TssmxFragment.class).getView();
		ListView paid = (ListView) details.findViewById(R.id.fragmentlistview);
		// Builds the first found tax row fresh and checks its tax item.
		View tax = paid.getAdapter().getView(0, null, paid);
		assertEquals("增值税", ((TextView) tax.findViewById(R.id.tv_tssmx_zsxm)).getText().toString());
		EditText refund = (EditText) tax.findViewById(R.id.ed_tssmx_bctsfe);
		refund.setText("2000");
		// 2000 is more than is left refundable, so the toast is shown.
		assertEquals("本次退税（费）额不能大于税（费）尚余可退金额", RowTestSupport.toastText());
		refund.setText("1200");
		// An allowed 1200 is summed into the total as 1200.00.
		assertEquals("1200.00", ((TextView) details.findViewById(R.id.tv_tssmx_bctsfhje)).getText().toString());
		details.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.btn_wstsf).performClick();
		// Uses the preview fragment class from the outside-taxpayer package for this row too.
		RowTestSupport.fragment(screen, MenuTwoWbnsrjydbydjPdfFragment.class).getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// Inner fields are matched escaped, as in the other saved bodies.
		assertTrue(sent, sent.contains("&lt;tdsfyylxDm&gt;401") && sent.contains("&lt;sqtdse&gt;1200.00")
				&& sent.contains("&lt;yhzh&gt;6222000000000001") && sent.contains("ZS20261015001"));
	}
}
