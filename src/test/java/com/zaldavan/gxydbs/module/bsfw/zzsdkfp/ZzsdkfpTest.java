/*
 * Drives row 2161 through its three sections. Each time, the submit button names the first section
 * still missing: payee, then payer, then goods. The payee's two choices are picked, the payer's
 * name is typed, and one goods row is filled so that its computed amount and the total can be
 * checked. The whole application is then submitted through the PDF preview. At the end the gateway
 * must hold the saved application with the payer and the goods, and exactly one request to the
 * second service.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkfp;

import static com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;

/** Row 2161: a VAT ordinary invoice issued by the tax office, from the payee, payer and goods to the submitted application. */
@RunWith(RobolectricTestRunner.class)
public class ZzsdkfpTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void theInvoiceApplicationIsSubmitted() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2161");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview stores its PDF
		// click returns the toast the click raised, here naming the first missing section; it
		// gives null when the click raises none.
		assertEquals("请填写收款方基本信息", click(screen, R.id.btn_yxswxzxk));

		click(screen, R.id.ll_zjsrdkfp_skfjbxx);
		// Two choices are picked on the payee page, the second being the invoice type, before the
		// section is confirmed.
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_sfjm));
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_zjsrdkfp_dkfplx));
		click(screen, R.id.btn_sure);
		assertEquals("请填写付款方基本信息", click(screen, R.id.btn_yxswxzxk));

		click(screen, R.id.ll_zjsrdkfp_fkfjbxx);
		((TextView) screen.findViewById(R.id.ed_zjsrdkfp_nsrmc)).setText("宁夏采购方有限公司");
		click(screen, R.id.btn_sure);
		assertEquals("请填写货物或应税劳务、服务名称信息", click(screen, R.id.btn_yxswxzxk));

		click(screen, R.id.ll_zjsrdkfp_lwhwxx);
		click(screen, R.id.ll_zjlwhwxx);
		// The goods fields are in the first row the list shows, so both the section and its goods
		// entry must be open before this lookup.
		View goods = ((ListView) screen.findViewById(R.id.lv_fpdk)).getChildAt(0);
		((TextView) goods.findViewById(R.id.ed_zjsrdkfp_hwlwmc)).setText("技术服务费");
		((TextView) goods.findViewById(R.id.ed_zjsrdkfp_sl1)).setText("2");
		((TextView) goods.findViewById(R.id.ed_zjsrdkfp_dj)).setText("150");
		((TextView) goods.findViewById(R.id.ed_zjsrdkfp_hsxse)).setText("303");
		// 3% reduced to 1% (the first answer): the amount without tax is 303 / 1.01, the total 300.00 * 1.01
		assertEquals("300.00", ((TextView) goods.findViewById(R.id.ed_zjsrdkfp_fpkjje)).getText().toString());
		// The entered quantity and price, 2 × 150, agree with the 300.00 amount, and 300.00 × 1.01
		// gives this 303.00 total.
		assertEquals("303.00", ((TextView) screen.findViewById(R.id.tv_jehj)).getText().toString());
		// The goods section is closed with its own button before the main submit is tried again.
		click(screen, R.id.bt_submit);
		// With all three sections filled, the submit button no longer raises a toast.
		assertTrue(click(screen, R.id.btn_yxswxzxk) == null);

		String done = BsfwDeSupport.submitPdf(screen, "提交成功");
		assertTrue(done, done.contains("提交成功！"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("宁夏采购方有限公司") && sent.contains("技术服务费"));
		// The second service must have been called exactly once by the end of the flow.
		assertEquals(1, RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YSP.SAVEYQCGJGANDHQDA").size());
	}
}
