/*
 * Walks the small-scale taxpayer choice (row 2168) through each check the next button makes, in
 * the order the messages come. The checks cover the opinion, the sales, a missing period and a
 * reversed period. Then next passes and the preview saves a body with the sales and the chosen
 * opinion. The gateway is started once for the class.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnsrns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Row 2168: choosing to be taxed as a small-scale taxpayer, from the sales asked to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class XgmnsrnsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Resets the recorded toasts first, so a click that shows none gives null, as checked at 774.
	 */
	private static String next(FragmentActivity screen) {
		ShadowToast.reset();
		screen.findViewById(R.id.btn_next).performClick();
		return RowTestSupport.toastText();
	}

	private static void set(FragmentActivity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void theSalesAndTheirPeriodAreCheckedAndTheApplicationSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2168");
		assertEquals("请选择纳税人意见", next(screen));
		screen.findViewById(R.id.tv_xgmnsrns_nslx).performClick();
		// Picks the second option of the opinion dialog; the body later carries 02 for it.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("请填写累计应税货物销售额或累计应税服务销售额", next(screen));
		set(screen, R.id.et_xgmnsrns_lwhwxse, "4200000");
		assertEquals("请选择销售额的计算时间起止", next(screen));
		set(screen, R.id.tv_xgmnsrns_ssqq1, "2026-11-30");
		set(screen, R.id.tv_xgmnsrns_ssqz1, "2025-12-01");
		// A start later than the end is refused even though both are filled.
		assertEquals("计算时间起不能晚于计算时间止", next(screen));
		set(screen, R.id.tv_xgmnsrns_ssqq1, "2025-12-01");
		set(screen, R.id.tv_xgmnsrns_ssqz1, "2026-11-30");
		// No toast means every check passed and the form moved on.
		assertTrue(next(screen) == null);

		// submitPdf is given the text of the dialog it waits for and returns that dialog's text.
		String saved = BsfwDeSupport.submitPdf(screen, "保存成功");
		assertTrue(saved, saved.contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("ljyshwxse&gt;4200000&lt;") && sent.contains("nsryj&gt;02&lt;")); // the second opinion
	}
}
