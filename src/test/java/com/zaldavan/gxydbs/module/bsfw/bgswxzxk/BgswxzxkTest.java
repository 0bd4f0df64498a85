/*
 * Applies to change the invoice printing licence on menu 2103. The taxpayer part takes the reason.
 * The change part gets a licence item and a change item picked with BsfwDeSupport.pick, shows the
 * current content and takes the new content. The PDF preview then saves the application through
 * BsfwDeSupport.submitPdf.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Row 2103: changing the invoice printing licence: the licence picked, the changed officer's current name shown, the
 * new one given with the reason, and the application saved.
 */
@RunWith(RobolectricTestRunner.class)
public class BgswxzxkTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void licenceChangeIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2103");
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_bgswxzxk_nsrxx).performClick();
		View taxpayer = RowTestSupport.fragment(screen, BgswxzxkNsrxxFragment.class).getView();
		((TextView) taxpayer.findViewById(R.id.et_sqly)).setText("保密员离职");
		taxpayer.findViewById(R.id.btn_sure).performClick();
		// Settle lets the taxpayer fragment return its reason to the main screen before the change
		// fragment is opened.
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_bgswxzxk_bgxm).performClick();
		View change = RowTestSupport.fragment(screen, BgswxzxkBgxmFragment.class).getView();
		RowTestSupport.settle();
		BsfwDeSupport.pick(change.findViewById(R.id.tv_bgswxzxk_xksx));
		// Picking the licence item fills in its validity end date from the loaded data, so this
		// assertion shows that the pick took effect.
		assertEquals("2027-12-31", ((TextView) change.findViewById(R.id.tv_bgswxzxk_xkyxqz)).getText().toString());
		BsfwDeSupport.pick(change.findViewById(R.id.tv_bgswxzxk_bgxm));
		// Picking the change item shows the current content, which the save is later expected to
		// carry alongside the new content.
		assertEquals("王保密", ((TextView) change.findViewById(R.id.tv_bgswxzxk_bgnr)).getText().toString());
		((TextView) change.findViewById(R.id.tv_bgswxzxk_bghnr)).setText("周保密");
		change.findViewById(R.id.btn_xzxkxx_sure).performClick();
		RowTestSupport.settle();

		// the preview keeps its PDF in the storage it asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		screen.findViewById(R.id.btn_yxswxzxk).performClick();
		RowTestSupport.fragment(screen, BgswxzxkNewPdfFragment.class);
		// submitPdf returns the text of the dialog whose title it waits for, and the save prompt
		// offers to upload supporting material.
		assertTrue(BsfwDeSupport.submitPdf(screen, "保存成功").contains("保存成功，是否上传附列资料？"));
		// The whole record of saves is turned into one string, so the three values only have to
		// appear somewhere among the saves recorded for that tranId.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX"));
		assertTrue(sent, sent.contains("周保密") && sent.contains("王保密") && sent.contains("保密员离职"));
	}
}
