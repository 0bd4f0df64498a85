package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Row 2045: the quarterly business-income return (A表), taxed on the actual profit: the quarter and the
 * business entered, the investor's deduction for its months, the tax at the bracket of the stand-in's rate
 * table, and the return previewed for submission.
 */
@RunWith(RobolectricTestRunner.class)
public class GrsdsscjysdnssbbATest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static void fill(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void quarterTaxIsComputedAndPreviewed() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2045");
		View first = RowTestSupport.fragment(screen, ZrrGrsdsscjysdnssbFragment.class).getView();
		fill(first, R.id.zrr_gssb_skssqq, "2026-01-01");
		fill(first, R.id.zrr_gssb_skssqz, "2026-03-31");
		first.findViewById(R.id.zrr_gssb_next).performClick();
		assertEquals("请填写税款所属期和被投资单位信息", RowTestSupport.toastText());
		fill(first, R.id.zrr_gssb_btzdwmc, "兴庆区王测试便利店");
		fill(first, R.id.zrr_gssb_btzdwsbh, "92640104MA7TEST01X");
		first.findViewById(R.id.zrr_gssb_next).performClick();
		RowTestSupport.settle();

		View page = RowTestSupport.fragment(screen, ZrrGrsdsscjysdnssbCalculationPage.class).getView();
		// three months at 3500 deducted from the 60000 profit: 49500 at 10% less 1500
		assertEquals("10500.00", text(page, R.id.ed_tzzjcfy));
		fill(page, R.id.ed_srze, "100000");
		fill(page, R.id.ed_cbfy, "40000");
		assertEquals("49500.00", text(page, R.id.tv_ynssde));
		assertEquals("3450.00", text(page, R.id.tv_ynse));
		assertEquals("3450.00", text(page, R.id.tv_ybtse));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		page.findViewById(R.id.btn_scsbb).performClick();
		View preview = RowTestSupport.fragment(screen, ZrrGrsdsscjysdnssbPdfFragment.class).getView();
		RowTestSupport.settle();
		assertEquals("提交申报表", text(preview, R.id.all_pdf_btn_submit));
	}
}
