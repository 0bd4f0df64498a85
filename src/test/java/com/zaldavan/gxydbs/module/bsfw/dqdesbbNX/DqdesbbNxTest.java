/*
 * Two tests cover Ningxia's fixed-quota self-declaration. The first opens menu 2193 and reads the
 * quarter's rows. Each row's tax is its base times its rate, and the totals leave only the city
 * tax, 21.00, to pay. Declaring from the preview must report that same amount. The second opens
 * menu 2152 and waits for the assessed income. It enters a declared income and a surcharge base,
 * and checks the first click's computed fields. A second click previews and declares, and the kept
 * save request must carry the period start shown on the form.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdesbbNX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.dqdezxsbnew.DqdezxsbNewPdfFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * 定期定额户自行申报, Ningxia's forms: the quarter's assessed items with their reliefs (menu 2193), and income declared
 * above the assessment taxed again (menu 2152): income tax less the quarter's 720, the VAT at its rate, the city tax at
 * half its rate, the surcharges relieved below 9000 a quarter, previewed and declared.
 */
@RunWith(RobolectricTestRunner.class)
public class DqdesbbNxTest {

	/**
	 * Runs once before the class's tests and stop() once after both, so the two tests share one
	 * gateway.
	 */
	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Reads a TextView's text as a plain String, so assertions compare strings and not
	 * CharSequences.
	 */
	private static String text(View form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	@Test
	public void itemsBelowTheQuartersThresholdsAreRelieved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2193");
		RowTestSupport.fragment(screen, DqdezxsbNewFragment.class);
		// The rows load after the fragment appears, so the test waits until the income tax label
		// is on screen before reading.
		RowTestSupport.waitForText(screen, "个人所得税");
		String shown = RowTestSupport.shownTexts(screen);
		// tax due, relief, reduction, paid, still due: the city tax alone is left to pay
		assertTrue(shown, shown.contains("|城市维护建设税|市区（增值税附征）|300.00|300.00|21.00|0.07|21.00|21.00|0.00|0.00|0.00|21.00|"));
		// The income tax row works out as 10000.00 × 0.01 = 100.00, and its relief of 100.00
		// leaves nothing due.
		assertTrue(shown, shown.contains("|个人所得税|个体工商户生产经营所得|10000.00|10000.00|10000.00|0.01|100.00|100.00|100.00|"));
		// The totals follow the column order above: 436.00 due less 415.00 relieved, with no
		// reduction and nothing paid, leaves 21.00.
		assertTrue(shown, shown.endsWith("|436.00|415.00|0.00|0.00|21.00|"));

		// next: the items previewed for declaring
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The storage permission is granted just before this click, which moves on to the preview.
		screen.findViewById(R.id.btn_next).performClick();
		RowTestSupport.fragment(screen, Dqdezxsb_NX_PdfFragment.class).getView().findViewById(R.id.btn_yhssb_submit).performClick();
		// The success dialog must report the 21.00 from the totals row as the amount to pay.
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("应缴纳税款为：21.00元"));
	}

	@Test
	public void incomeAboveTheAssessmentIsTaxedAgain() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2152");
		final View form = RowTestSupport.fragment(screen, Dqdesbb_NX_Fragment.class).getView();
		// The assessed income arrives after the fragment is shown, so the test polls until the
		// field reads 10000.00 before entering anything.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "10000.00".equals(text(form, R.id.tv_hdsr));
			}
		});
		assertEquals("10000.00", text(form, R.id.tv_hdsr));

		((TextView) form.findViewById(R.id.et_sbsr)).setText("100000");
		((TextView) form.findViewById(R.id.tv_fjs_sbsr)).setText("3000");
		// The first tap computes the tax fields and leaves the button reading 下一步; only the second
		// tap moves on.
		form.findViewById(R.id.btn_xyb).performClick();
		assertEquals("下一步", text(form, R.id.btn_xyb));
		assertEquals("720", text(form, R.id.tv_sbse_gsjme));
		assertEquals("3000.00", text(form, R.id.tv_sbse_whsyjszxsr));
		// The city tax is charged at half its 0.07 rate: 3000.00 × 0.07 ÷ 2 = 105.00.
		assertEquals("105.00", text(form, R.id.tv_sbse_czwhjss));
		// The 3000 surcharge base is under the 9000 quarterly line, so the relief of 90.00 covers
		// the whole surcharge and 0.00 is left.
		assertEquals("0.00", text(form, R.id.tv_sbse_jyffj));
		assertEquals("90.00", text(form, R.id.tv_sbse_jyfjjme));
		// The total tax is shown as 3385.0, with one decimal, and the assertion pins that exact
		// text.
		assertEquals("3385.0", text(form, R.id.tv_sbse));

		// next step: the recomputed items previewed and declared
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		form.findViewById(R.id.btn_xyb).performClick();
		View preview = RowTestSupport.fragment(screen, DqdezxsbNewPdfFragment.class).getView();
		preview.findViewById(R.id.btn_yhssb_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功"), RowTestSupport.dialogText().contains("申报成功，是否跳转到缴款页面？"));
		// The first request kept under the declare service must carry the period start the form
		// shows, wrapped in <skssqq> tags.
		String sent = (String) RowTestSupport.gateway.kept("SWZJ.HXZG.SB.DQDEHZXSBBC").get(0).get("s");
		assertTrue(sent, sent.contains("<skssqq>" + text(form, R.id.tv_skqq) + "</skssqq>"));
	}
}
