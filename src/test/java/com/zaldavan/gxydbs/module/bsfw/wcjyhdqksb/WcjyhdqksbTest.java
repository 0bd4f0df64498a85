/*
 * Covers two menu rows, 2068 and 2078, that share one form, each with its own activity and preview
 * class. fillAndSave drives the shared form: certificate, address, one sale and one tax paid, then
 * preview and submit. It returns the body sent, and each test checks only its own title in that
 * body. The gateway is started once for the class, so both tests' save requests are kept by the
 * same gateway.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.wcjyzmhx.MenuOneWcjyzmhxActivity;
import com.zaldavan.gxydbs.module.bsfw.wcjyzmhx.WcjyzmhxFragment;
import com.zaldavan.gxydbs.module.bsfw.wcjyzmhx.WcjyzmhxPDFFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** 外出经营活动情况申报 (2068) and 外出经营证明缴销 (2078): a registered certificate's business, its sales and the taxes paid, to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class WcjyhdqksbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Fills the form (2068 and 2078 share it) from the certificate on through its sales and taxes paid, previews and saves it; what was sent. */
	private static String fillAndSave(FragmentActivity screen, View form, Class<? extends Fragment> preview) throws Exception {
		// An empty save only gives the certificate-number toast.
		form.findViewById(R.id.btn_wcjyhdqksb).performClick();
		assertEquals("外经证编号不能为空", RowTestSupport.toastText());

		// Picking the first certificate fills its business start and reporting dates.
		BsfwDeSupport.pick(form.findViewById(R.id.tv_wcjyhdsb_wjzbh), 0);
		assertEquals("2026/12/01", ((TextView) form.findViewById(R.id.tv_wcjyhdsb_sjjyqq)).getText().toString());
		assertEquals("2026/12/03", ((TextView) form.findViewById(R.id.tv_wcjyhdsb_byrq)).getText().toString());
		((EditText) form.findViewById(R.id.ed_wcjyhdsb_xxdz)).setText("陕西省西安市雁塔区科技路1号");
		((EditText) form.findViewById(R.id.ed_wcjyhdsb_hwcfdd)).setText("雁塔区仓库");

		// Adds one sale row; row 0 is built fresh from the adapter.
		form.findViewById(R.id.ll_wcjyhdqkaddlwxx).performClick();
		ListView sales = (ListView) form.findViewById(R.id.lv_wcjyhdqklw);
		View sale = sales.getAdapter().getView(0, null, sales);
		((EditText) sale.findViewById(R.id.ed_wcjyhdsb_lwhwmc)).setText("软件系统集成服务");
		((EditText) sale.findViewById(R.id.ed_wcjyhdsb_xsyye)).setText("120000");
		((EditText) sale.findViewById(R.id.ed_wcjyhdsb_jnsk)).setText("3600");
		((EditText) sale.findViewById(R.id.ed_wcjyhdsb_fpfs)).setText("2");
		// The total follows what is typed into the built row, so the row writes back on each
		// change; with one sale of 120000 the total is 120000.00.
		assertEquals("120000.00", ((TextView) form.findViewById(R.id.tv_wcjyhdsb_sxyyehj)).getText().toString());

		// Adds one tax-paid row the same way.
		form.findViewById(R.id.ll_wcjyhdqkaddjnskqk).performClick();
		ListView taxes = (ListView) form.findViewById(R.id.lv_jnskqk);
		View tax = taxes.getAdapter().getView(0, null, taxes);
		BsfwDeSupport.pick(tax.findViewById(R.id.tv_wcjyhdsb_wspzzl), 0);
		((EditText) tax.findViewById(R.id.ed_wcjyhdsb_wspzhm)).setText("364016261200001");
		BsfwDeSupport.pick(tax.findViewById(R.id.tv_wcjyhdsb_zsxm), 1); // 企业所得税, whose items are then loaded
		// The item list is filled only after the kind pick at 420, so item 0 here is the first
		// item of that kind.
		BsfwDeSupport.pick(tax.findViewById(R.id.tv_wcjyhdsb_zspm), 0);
		((EditText) tax.findViewById(R.id.ed_wcjyhdsb_se)).setText("3600");

		form.findViewById(R.id.btn_wcjyhdqksb).performClick();
		// The preview's view is taken before settling, and its content loads during settle.
		View previewed = RowTestSupport.fragment(screen, preview).getView();
		RowTestSupport.settle();
		previewed.findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		// All requests kept under the save service name.
		List<Map<String, Object>> saved = RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// Takes the last request, since the other test in this class may already have saved
		// through the same gateway.
		String sent = String.valueOf(saved.get(saved.size() - 1).get("s"));
		// The inner fields come back escaped, as &lt; and &gt;, inside the body, so they are
		// matched in that form.
		assertTrue(sent, sent.contains("宁税外证〔2026〕1号") && sent.contains("&lt;yslwyye&gt;120000")
				&& sent.contains("&lt;zspmDm&gt;101040001") && sent.contains("&lt;pzzlDm&gt;000001011"));
		return sent;
	}

	@Test
	public void businessOutsideIsReported() throws Exception {
		MenuTwoWcjyhdqksbActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2068");
		String sent = fillAndSave(screen, RowTestSupport.fragment(screen, MenuTwoWcjyhdqksbFragment.class).getView(),
				MenuTwoWbnsrjydbydjPdfFragment.class);
		// Row 2068's saved body carries its own title unescaped.
		assertTrue(sent, sent.contains("<sxbt>外出经营活动情况申报"));
	}

	@Test
	public void certificateIsCancelled() throws Exception {
		MenuOneWcjyzmhxActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2078");
		// Row 2078 uses its own fragment and preview class but the same fill steps.
		String sent = fillAndSave(screen, RowTestSupport.fragment(screen, WcjyzmhxFragment.class).getView(), WcjyzmhxPDFFragment.class);
		// Row 2078's body carries the cancellation title.
		assertTrue(sent, sent.contains("<sxbt>外出经营证明核销"));
	}
}
