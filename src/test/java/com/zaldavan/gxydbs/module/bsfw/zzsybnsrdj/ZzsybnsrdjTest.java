/*
 * Drives row 2166, where the main page refuses while the enterprise details section is unfinished.
 * The test opens that section and lets the registration type's name load. It checks that
 * confirming without a business category is refused, picks one, and acknowledges the
 * effective-date notice. The details are confirmed, the main page shows the section done, and the
 * application is saved. The saved request must carry the category picked.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Row 2166: the general VAT taxpayer registration, from the enterprise's details to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class ZzsybnsrdjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Presses the page's btn_qr after clearing toasts and reads the toast at once, without
	 * settling; null means the press raised none.
	 */
	private static String confirm(View page) {
		ShadowToast.reset();
		page.findViewById(R.id.btn_qr).performClick();
		return RowTestSupport.toastText();
	}

	@Test
	public void theEnterprisesBusinessAndStartAreAskedAndTheApplicationSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2166");
		View main = RowTestSupport.fragment(screen, ZzsybnsrdjFragment.class).getView();
		// The main page refuses while a section is still unfinished.
		assertEquals("请填写未完成信息", confirm(main));

		main.findViewById(R.id.ll_qyxx).performClick();
		View details = RowTestSupport.fragment(screen, ZzsybnsrdjQYXXFragment.class).getView();
		RowTestSupport.settle(); // the registration type's name looked up
		assertEquals("企业", ((TextView) details.findViewById(R.id.tv_nsrlb)).getText().toString()); // from its registration type
		// The category is the first field the details page checks.
		assertEquals("请选择主营业务类别", confirm(details));
		BsfwDeSupport.pick(details.findViewById(R.id.tv_zyywlb));
		// taking effect on the 1st of this month: the notice of what that means is acknowledged
		BsfwDeSupport.pick(details.findViewById(R.id.tv_sfsx));
		assertTrue(RowTestSupport.dialogText().contains("是否确认选择一般纳税人生效之日为当月1日"));
		// The notice's own confirm must be pressed before the page's confirm is tried.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		// null: the details page accepted and raised no toast.
		assertTrue(confirm(details) == null);
		RowTestSupport.settle();
		// After settling, the main page marks the section done.
		assertEquals("已完成", ((TextView) main.findViewById(R.id.tv_qyxx)).getText().toString());

		confirm(main);
		RowTestSupport.settle();
		// ll_sbxx is pressed on the activity itself once the main page has been confirmed and
		// settled.
		screen.findViewById(R.id.ll_sbxx).performClick();
		String saved = RowTestSupport.dialogShowing("上传成功");
		assertTrue(saved, saved.contains("上传成功,是否上传附列资料?"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The business category picked earlier reaches the saved request.
		assertTrue(sent, sent.contains("工业"));
	}
}
