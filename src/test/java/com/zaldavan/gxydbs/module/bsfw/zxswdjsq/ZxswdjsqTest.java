/*
 * Walks the deregistration application from the reason and its approval to the saved request. The
 * main submit refuses until the deregistration section is entered. That section's confirm refuses
 * until the approving authority is given. After the authority, document number and approval date
 * are filled, submit passes. The preview's save is then checked, along with the payload sent to
 * the gateway.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import static com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import org.robolectric.RuntimeEnvironment;

/** Row 2065: deregistration, from the reason and its approval, the taxpayer's pending matters checked, to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class ZxswdjsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void anApprovedTerminationPassesTheChecksAndTheApplicationIsSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2065");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview stores its PDF
		// This click is the shared helper, returning the toast the tap raised; with nothing
		// entered, deregistration information is asked for.
		assertEquals("请录入注销税务登记信息!", click(screen, R.id.zgsfzmsqb_btn_submit));

		click(screen, R.id.zxswdjsq_zxswdjxx_ll);
		// The reason is picked through the shared helper; the confirm then asks for the approving
		// authority.
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_zxyy));
		assertEquals("请输入批准机关!", click(screen, R.id.btn_zxswdjsq_qd));
		((TextView) screen.findViewById(R.id.et_pzjg)).setText("银川市市场监督管理局");
		((TextView) screen.findViewById(R.id.et_pzwh)).setText("银市监注〔2026〕1号");
		((TextView) screen.findViewById(R.id.et_pzrq)).setText("2026-12-01");
		// With authority, document number and date filled, the section confirms.
		click(screen, R.id.btn_zxswdjsq_qd);
		// The section is filled, so the main submit raises no message.
		assertTrue(click(screen, R.id.zgsfzmsqb_btn_submit) == null);

		String saved = BsfwDeSupport.submitPdf(screen, "上传成功");
		assertTrue(saved, saved.contains("上传成功,是否上传附列资料?"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The saved payload must hold the typed authority and approval date.
		assertTrue(sent, sent.contains("银川市市场监督管理局") && sent.contains("2026-12-01"));
	}
}
