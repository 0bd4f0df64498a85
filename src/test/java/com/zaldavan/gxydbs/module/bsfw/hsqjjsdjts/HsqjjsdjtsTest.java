/*
 * Applies for a refund on row 2087 in two parts, the basic refund information and the refund
 * lines. It then submits the application and checks the account and amount in the request the
 * gateway kept. Each part is opened from the main screen and confirmed before the next one.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 汇算清缴结算多缴退税申请 (menu 2087): the refund account and the overpaid tax taken, the refund applied for. */
@RunWith(RobolectricTestRunner.class)
public class HsqjjsdjtsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void refundOfOverpaidTaxIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2087");
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_tsfjbxx).performClick();
		TsfjbxxFragment basics = RowTestSupport.fragment(screen, TsfjbxxFragment.class);
		// The refund account is already filled in by the screen before anything is typed.
		assertEquals("6222000000000001", ((TextView) basics.getView().findViewById(R.id.tv_zhzh)).getText().toString());
		TextView reason = (TextView) basics.getView().findViewById(R.id.tv_tdsfyylx);
		// The tag carries the code and the text carries the label, as picking from the list sets
		// both.
		reason.setTag("301"); // the reason picked from its list
		reason.setText("汇算清缴多缴退税");
		basics.getView().findViewById(R.id.bt_confirm).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_tsfmx).performClick();
		TsfmxFragment details = RowTestSupport.fragment(screen, TsfmxFragment.class);
		RowTestSupport.settle();
		ListView rows = (ListView) details.getView().findViewById(R.id.lv_tsfmx);
		EditText amount = (EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.et_bctsfe);
		amount.setText("3500.00");
		details.getView().findViewById(R.id.bt_confirm).performClick();
		// 3500 is refused for the first line, so its refundable amount is below 3500; 2500 is then
		// accepted.
		assertEquals("退税费明细1本次退税费额大于可退金额", RowTestSupport.toastText());
		amount.setText("2500.00");
		// The total follows the line's amount as soon as it is typed, before anything is
		// confirmed.
		assertEquals("2500.00", ((TextView) details.getView().findViewById(R.id.tv_hj)).getText().toString());
		details.getView().findViewById(R.id.bt_confirm).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.bt_submit).performClick();
		String saved = BsfwDeSupport.submitPdf(screen, "上传成功");
		assertTrue(saved, saved.contains("上传成功,是否上传附列资料?"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The inner form is escaped, so its tags appear as &gt; and &lt; around the values.
		assertTrue(sent, sent.contains("yhzh&gt;6222000000000001&lt;") && sent.contains("bctdse&gt;2500.00&lt;"));
	}
}
