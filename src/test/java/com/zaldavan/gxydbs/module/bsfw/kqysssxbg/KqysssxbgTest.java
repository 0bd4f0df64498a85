/*
 * Reports a cross-area tax matter for menu 2117. Picking the first issued certificate fills the
 * place and the contract amount from it, and a save with no handler phone is refused. The
 * contacts, a two-level region, the business way, the contract name, its dates and the other party
 * are then set, and the save goes through the PDF preview. The saved request is checked for the
 * way's code 05 and for the place taken from the certificate.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** 跨区域涉税事项报告 (menu 2117): the report of an issued certificate, filled from it, to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class KqysssxbgTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Clicks row 0 and settles, so the next dialog or filled field is ready before the test goes
	 * on.
	 */
	private static void pick(ListView list) throws Exception {
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		RowTestSupport.settle();
	}

	private static void set(FragmentActivity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void reportOfTheCertificateIsSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2117");
		pick((ListView) screen.findViewById(R.id.xz_kqysssxbg_lv)); // 宁税外证〔2026〕1号
		assertEquals("陕西省西安市", ((TextView) screen.findViewById(R.id.ed_kqysssxbg_kqyjyd)).getText().toString());
		assertEquals("500000.00", ((TextView) screen.findViewById(R.id.ed_kqysssxbg_htje)).getText().toString());
		screen.findViewById(R.id.btn_kqysssxbg).performClick();
		// The first save runs before any phone is set, so the phone check refuses it.
		assertEquals("经办人手机号码有误", RowTestSupport.toastText());

		set(screen, R.id.ed_kqysssxbg_jbrsjhm, "13800000001");
		set(screen, R.id.ed_kqysssxbg_kqysssxlxr, "张联系");
		set(screen, R.id.ed_kqysssxbg_lxrsjhm, "13800000002");
		screen.findViewById(R.id.ed_kqysssxbg_kqyjydxzqh).performClick();
		RowTestSupport.settle();
		// Two picks from the latest dialog, one per level of the region; the second pick reads the
		// latest dialog again after the first has settled.
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_swjg)); // 银川市
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_swjg)); // 金凤区
		BsfwDeSupport.pick(screen.findViewById(R.id.ed_kqysssxbg_jyfs), "建筑安装");
		set(screen, R.id.ed_kqysssxbg_htmc, "软件集成");
		// The contract runs from today to three months later, so its end date falls after its
		// start.
		Calendar end = Calendar.getInstance();
		BsfwDeSupport.pickDate(screen.findViewById(R.id.tv_kqysssxbg_htyxqq), end);
		end.add(Calendar.MONTH, 3);
		BsfwDeSupport.pickDate(screen.findViewById(R.id.tv_kqysssxbg_htyxqz), end);
		set(screen, R.id.ed_kqysssxbg_htdfmc, "西安某公司");
		// The storage permission is granted on the shadowed application before the save, which
		// leads to the PDF preview.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		screen.findViewById(R.id.btn_kqysssxbg).performClick();
		RowTestSupport.settle();
		assertTrue(BsfwDeSupport.submitPdf(screen, "保存成功").contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// jyfsdmjh 05 must match the way picked as 建筑安装, and wcjyd must hold the place filled from
		// the certificate.
		assertTrue(sent, sent.contains("&lt;jyfsdmjh&gt;05&lt;/jyfsdmjh&gt;") && sent.contains("&lt;wcjyd&gt;陕西省西安市&lt;/wcjyd&gt;"));
	}
}
