/*
 * Walks the three-party agreement screen (row 2186). It starts with no agreements, adds one from
 * the first deposit account and asks for an agreement number. It then fills the ID, saves and
 * returns to the list, which must show the new number as unverified at the account's bank. The
 * gateway is started once for the class.
 */
package com.zaldavan.gxydbs.module.bsfw.wqsfxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowDialog;

/** 网签三方协议 (menu 2186): an agreement drawn up from the taxpayer's deposit account, saved, and then listed. */
@RunWith(RobolectricTestRunner.class)
public class WqsfxyTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void agreementFromDepositAccountIsSavedAndListed() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2186");
		// Opening the row first reports that no agreement is found.
		assertTrue(RowTestSupport.dialogText().contains("未查询到您的三方协议信息！"));
		screen.findViewById(R.id.ll_add).performClick();
		RowTestSupport.fragment(screen, wqsfxyAddXyFragment.class);
		// pickShown(0) picks the first entry of the picker the add screen shows, the deposit
		// account.
		BsfwDeSupport.pickShown(0);
		// the account's bank gives the bank numbers
		assertEquals("6222000000000001", ((TextView) screen.findViewById(R.id.ed_wqsfxy_jkzh)).getText().toString());
		assertEquals("102100099996", ((TextView) screen.findViewById(R.id.ed_wqsfxy_qsyhh)).getText().toString());
		// Asks for an agreement number; after settle, the number is read back to look for it in
		// the list.
		screen.findViewById(R.id.btn_sfxyh).performClick();
		RowTestSupport.settle();
		String number = ((TextView) screen.findViewById(R.id.ed_wqsfxy_sfxyh)).getText().toString();
		// Picks the ID type by its text rather than by position.
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_wqsfxy_sfzjlx), "居民身份证");
		((TextView) screen.findViewById(R.id.ed_wqsfxy_sfzjhm)).setText("640102198001010010");

		screen.findViewById(R.id.btn_sure).performClick();
		// Waits for the save dialog; its confirm button takes the screen back to the list.
		RowTestSupport.dialogShowing("保存成功,是否返回上个页面？");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		RowTestSupport.settle();
		// shownTexts joins the screen's texts with "|", so each value is looked for between
		// separators.
		String listed = RowTestSupport.shownTexts(screen);
		assertTrue(listed, listed.contains("|" + number + "|") && listed.contains("|未验证|") && listed.contains("|中国工商银行|"));
	}
}
