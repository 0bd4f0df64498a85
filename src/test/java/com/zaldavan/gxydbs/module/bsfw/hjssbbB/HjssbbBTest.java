/*
 * Files the per-time environmental tax return of row 2139 for a taxpayer with no collected base
 * information. The test adds one tax line through the detail fragment and checks the computed
 * amounts and the line on the main list. It then creates, previews and submits the return, and
 * checks the item code and amount in the request the gateway kept.
 */
package com.zaldavan.gxydbs.module.bsfw.hjssbbB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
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

/** 环境保护税申报B表 (menu 2139): a return by the time, its pollutant's tax the unit tax times the basis, submitted. */
@RunWith(RobolectricTestRunner.class)
public class HjssbbBTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Casts the found view so that both labels and edit fields can be read or set.
	 */
	private static TextView view(View detail, int id) {
		return (TextView) detail.findViewById(id);
	}

	@Test
	public void returnByTheTimeIsSubmitted() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2139");
		assertTrue(RowTestSupport.dialogText().contains("只能按次申报")); // no collected base information
		screen.findViewById(R.id.btn_create).performClick();
		// Create is refused with this toast while there is no tax line yet.
		assertEquals("请填写税款信息", RowTestSupport.toastText());

		screen.findViewById(R.id.ll_zjskxx).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.tv_xq).performClick();
		RowTestSupport.settle();
		View detail = RowTestSupport.fragment(screen, JysbxqFragment.class).getView();
		BsfwDeSupport.pick(detail.findViewById(R.id.ll_wrwlb), "大气污染物");
		BsfwDeSupport.pick(detail.findViewById(R.id.ll_zspm), "二氧化硫");
		// The unit tax is loaded once the category and item are picked.
		assertEquals("1.2", view(detail, R.id.tv_dwse).getText().toString());
		// the tax is the unit tax times the basis; what was paid before comes off it
		view(detail, R.id.et_jsyj).setText("100");
		view(detail, R.id.et_bqyjse).setText("20");
		assertEquals("120.00", view(detail, R.id.tv_bqynse).getText().toString());
		// 100 × 1.2 = 120 is due, and 120 − 20 prepaid = 100 is still to pay.
		assertEquals("100.00", view(detail, R.id.tv_bqybtse).getText().toString());
		detail.findViewById(R.id.bt_submit).performClick();
		RowTestSupport.settle();
		// The list line joins the category, the item and the 100.00 still to pay, each between
		// bars.
		assertTrue(RowTestSupport.shownTexts(screen).contains("|大气污染物|二氧化硫|100.00|"));

		// Granted before Create, which leads to the PDF preview.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		screen.findViewById(R.id.btn_create).performClick();
		RowTestSupport.settle();
		assertTrue(BsfwDeSupport.submitPdf(screen, "申报成功").contains("申报成功，是否跳转到缴款页面？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCHBSSBBB").get(0).get("s"));
		assertTrue(sent, sent.contains("<zspmDm>101211101</zspmDm>") && sent.contains("<ybtse>100.00</ybtse>"));
	}
}
