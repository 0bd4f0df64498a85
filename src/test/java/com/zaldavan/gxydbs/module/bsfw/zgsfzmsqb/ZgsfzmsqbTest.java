/*
 * Walks the tax resident certificate application through its two sub-screens, each opened from a
 * section of the main form and closed with its own confirm button. The main form refuses
 * submission first for missing taxpayer details, then for missing certificate information. After
 * each sub-screen closes, the main fragment's onResume is called by hand so that it rereads what
 * was entered before the next submit check. Finally the saved request's payload must carry the
 * partner's name and the income amount.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

/** Row 2083: the tax resident certificate, from the taxpayer's details and the treaty benefit to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class ZgsfzmsqbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Clicks a section of the main form and returns the activity that click started, so the test
	 * can fill the sub-screen's fields directly.
	 */
	private static Activity open(Activity from, int section) throws Exception {
		from.findViewById(section).performClick();
		return BsfwDeSupport.started(from);
	}

	private static void set(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	/**
	 * Resets toasts, taps submit and returns the toast this tap raised, or null when the form
	 * passed its checks.
	 */
	private static String submit(FragmentActivity screen) {
		ShadowToast.reset();
		screen.findViewById(R.id.zgsfzmsqb_btn_submit).performClick();
		return RowTestSupport.toastText();
	}

	@Test
	public void theDetailsAndTheTreatyBenefitAreAskedAndTheApplicationSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2083");
		// With nothing entered yet, the first check is for the taxpayer's basic information.
		assertEquals("请录入纳税人基本信息!", submit(screen));

		Activity detailsScreen = open(screen, R.id.main_ll_nsrjbxx);
		// The window's decor view is used as the search root, so every field of the sub-screen can
		// be found from it.
		View details = detailsScreen.getWindow().getDecorView();
		set(details, R.id.et_nsrywxm, "TEST TAXPAYER CO LTD");
		set(details, R.id.et_sqrhdlr, "赵测试");
		set(details, R.id.tv_sqnd, "2026");
		set(details, R.id.et_txdz, "银川市金凤区测试路1号");
		set(details, R.id.et_lxdh, "0951-0000001");
		// The partner's country is a picker rather than a text field, so it is chosen through the
		// shared pick helper.
		BsfwDeSupport.pick(details.findViewById(R.id.tv_dydfgj));
		set(details, R.id.et_dfnsrmcyw, "SG PARTNER PTE LTD");
		set(details, R.id.et_dydfnsrsbh, "201912345K");
		set(details, R.id.et_pzwh, "宁税函〔2026〕1号");
		set(details, R.id.et_sjgljgszd, "银川市");
		set(details, R.id.tv_nsnd, "2026");
		details.findViewById(R.id.btn_nsrjbxx_qd).performClick();
		// Calling onResume directly makes the form reread the entered details, so the next submit
		// moves on to the certificate information.
		RowTestSupport.fragment(screen, ZgsfzmsqbFragment_main.class).onResume(); // back on the form
		assertEquals("请录入申请开具税收居民相关信息!", submit(screen));

		Activity benefitScreen = open(screen, R.id.main_ll_sqkjssjmxgxx);
		// The first row of the benefit list holds the entry to fill.
		View benefit = ((ListView) benefitScreen.findViewById(R.id.sqkjssjmxgxx_lv)).getChildAt(0);
		BsfwDeSupport.pick(benefit.findViewById(R.id.tv_nxsxdmc));
		BsfwDeSupport.pick(benefit.findViewById(R.id.tv_nxsxdtk));
		set(benefit, R.id.et_nxsxdsrje, "1000000");
		ShadowToast.reset();
		benefitScreen.findViewById(R.id.btn_submit).performClick();
		// With no expected relief amount the confirm is refused, and the message names the detail
		// row, here (1).
		assertEquals("明细(1)中预计减免金额必须大于0.00!", RowTestSupport.toastText());
		set(benefit, R.id.et_yjjmje, "50000");
		// Once a relief amount of 50000 is given, the benefit confirms and the sub-screen closes.
		benefitScreen.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.fragment(screen, ZgsfzmsqbFragment_main.class).onResume();
		// Both sections are now filled, so submit raises no toast.
		assertTrue(submit(screen) == null);

		// The preview-and-save step runs through submitPdf with the expected dialog title, and the
		// returned text must offer uploading attachments.
		String saved = BsfwDeSupport.submitPdf(screen, "上传成功");
		assertTrue(saved, saved.contains("上传成功,是否上传附列资料?"));
		// The saved request's XML, under "s", must hold the partner's English name and the income
		// amount typed on the benefit row.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("SG PARTNER PTE LTD") && sent.contains("1000000"));
	}
}
