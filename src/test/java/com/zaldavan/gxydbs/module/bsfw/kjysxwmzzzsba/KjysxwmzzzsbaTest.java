/*
 * Files a cross-border VAT exemption record for menu 2115. A save with no service name picked is
 * refused by a toast. The first row then gets its name from the code list, a buyer name, two
 * places set with code and text, and a place of service, and the preview's submit saves it. The
 * request kept for the save service must carry the buyer and the name code 01.
 */
package com.zaldavan.gxydbs.module.bsfw.kjysxwmzzzsba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 跨境应税行为免征增值税备案 (menu 2115): a cross-border service filled in (an unnamed one refused), previewed and saved. */
@RunWith(RobolectricTestRunner.class)
public class KjysxwmzzzsbaTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Fills a code field without opening its dialog: the code goes in the tag and the shown text
	 * in the text, so both are present when the form is read.
	 */
	private static void pick(View row, int id, String code, String text) {
		TextView view = (TextView) row.findViewById(id);
		view.setTag(code); // as the code list's dialog sets it
		view.setText(text);
	}

	@Test
	public void exemptionFilingIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2115");
		RowTestSupport.settle();
		((TextView) screen.findViewById(R.id.tv_kjysxwmzzzsba_jbr)).setText("李测试");
		screen.findViewById(R.id.btn_kjysxwmzzzsba).performClick();
		// This first save runs before any cross-border name is set, so it stops at the check and
		// no preview opens.
		assertEquals("请选择跨境行为名称", RowTestSupport.toastText());

		ListView rows = (ListView) screen.findViewById(R.id.lv_kjyswwmzzzsba);
		// Takes the laid-out first row if the list has one; otherwise the adapter builds row 0.
		View row = rows.getChildCount() > 0 ? rows.getChildAt(0) : rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.tv_baxx_kjxwmc).performClick();
		RowTestSupport.settle();
		ListView names = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// Row 0 of the name list is the one that must arrive as kjysfwmcDm 01.
		names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
		((TextView) row.findViewById(R.id.tv_baxx_gmfwhwxzcddwmc)).setText("境外测试公司");
		pick(row, R.id.tv_baxx_gmfwhwxzcdwdjgszd, "344", "中国香港");
		pick(row, R.id.tv_baxx_fwsjjsfjqjgszd, "344", "中国香港");
		((TextView) row.findViewById(R.id.tv_baxx_fwfsd)).setText("香港");
		screen.findViewById(R.id.btn_kjysxwmzzzsba).performClick();
		KjysxwmzzzsbaPDFFragment preview = RowTestSupport.fragment(screen, KjysxwmzzzsbaPDFFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("jsfwdwmc&gt;境外测试公司&lt;") && sent.contains("kjysfwmcDm&gt;01&lt;"));
	}
}
