/*
 * Files an income from abroad under menu 2134 in four steps: place and office on the first screen,
 * the income on the detail fragment, the prepaid tax on the next fragment, then preview and
 * submission. Afterwards it checks the request the gateway kept for the filing service, whose
 * inner form arrives escaped, so its tags read as &gt; and &lt;.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdszxsbbB;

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

/**
 * 从中国境外取得申报 (menu 2134): the region, street and tax office picked, an income from abroad declared with its
 * country and item, the tax worked out, the return previewed and filed.
 */
@RunWith(RobolectricTestRunner.class)
public class GrsdsZxsbBTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void incomeFromAbroadIsFiled() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(true), "2134");
		screen.findViewById(R.id.tv_xzqh).performClick();
		// City and district are both picked from the same list, one level after the other.
		BsfwDeSupport.pickShown(R.id.lv_swjg, "银川市");
		BsfwDeSupport.pickShown(R.id.lv_swjg, "金凤区");
		screen.findViewById(R.id.tv_jdxz).performClick();
		BsfwDeSupport.pickShown(R.id.lv_zzslb, "满城街街道");
		screen.findViewById(R.id.tv_swjg).performClick();
		BsfwDeSupport.pickShown(R.id.lv_swjg, "国家税务总局银川市金凤区税务局办税服务厅");
		screen.findViewById(R.id.btn_next).performClick();

		View income = RowTestSupport.fragment(screen, GrsdsZxsbBDetailFragment.class).getView();
		RowTestSupport.settle();
		income.findViewById(R.id.tv_sdlygdq).performClick();
		BsfwDeSupport.pickShown(R.id.lv_zzslb, "新加坡");
		income.findViewById(R.id.tv_sdxm).performClick();
		BsfwDeSupport.pickShown(R.id.lv_zzslb, "特许权使用费所得");
		((TextView) income.findViewById(R.id.et_sre)).setText("10000");
		// Settled after the income is typed and before the derived fields are read.
		RowTestSupport.settle();
		// royalties: a fifth of the income is deducted, the rest taxed at 20%
		assertEquals("2000.00", ((TextView) income.findViewById(R.id.et_jcfy)).getText().toString());
		// 10000 ÷ 5 = 2000 is deducted, and (10000 − 2000) × 20% = 1600.
		assertEquals("1600.00", ((TextView) income.findViewById(R.id.tv_ynse)).getText().toString());
		income.findViewById(R.id.btn_next).performClick();

		View paid = RowTestSupport.fragment(screen, GrsdsZxsbBBqyjnseDetailFragment.class).getView();
		RowTestSupport.settle();
		paid.findViewById(R.id.btn_create_sbb).performClick();
		View preview = RowTestSupport.fragment(screen, GrsdsZxsbBPDFfragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		// The declaration dialog comes first, and its confirm leads to the success dialog.
		RowTestSupport.dialogShowing("我声明");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		String filed = RowTestSupport.dialogShowing("申报成功");
		assertTrue(filed, filed.contains("申报成功，是否跳转到缴款页面?"));
		// Takes the first request kept for the filing service and reads its s value; the check
		// needs the fixed code and a period starting 2025-01-01.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GSGL.SB.JSWWXTSBXX").get(0).get("s"));
		assertTrue(sent, sent.contains("BDA0610351") && sent.contains("skssqq&gt;2025-01-01&lt;"));
	}
}
