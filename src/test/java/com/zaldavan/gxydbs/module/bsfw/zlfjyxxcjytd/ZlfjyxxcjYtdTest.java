/*
 * Tests the pre-filled new-home transaction form, and provides the public click, type and
 * pickFirst helpers that the natural-person form's test imports, so changing them affects both.
 * One test checks that the buyer screen reports a duplicate taxpayer number and a share total over
 * 100 together in one dialog. The other fills the property, deal and buyer sections, with the
 * buyer found by number lookup. It then submits, waits for the receipt screen and inspects the
 * saved payload.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Row 2144: the new-home transaction pre-filled form, from the property, the deal and the buyer to its receipt. */
@RunWith(RobolectricTestRunner.class)
public class ZlfjyxxcjYtdTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Each tap is followed by a settle, so the dialog or fragment it opens is ready when the next
	 * step looks for it.
	 */
	public static void click(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		RowTestSupport.settle();
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Taps the first entry of the list (of this id) of the dialog on show. */
	public static void pickFirst(int listId) throws Exception {
		// Only the most recently shown dialog is searched, so this must be called right after the
		// click that opened the list.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		RowTestSupport.settle();
	}

	@Test
	public void twoBuyersMayNotShareANumberNorHoldMoreThanTheWhole() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2144");
		click(screen.getWindow().getDecorView(), R.id.tv_mfxx_wc);
		View buyerScreen = RowTestSupport.fragment(screen, ZlfjyxxcjYtdMfxxFragment.class).getView();
		// The add button appends a second buyer row to the one the screen already holds.
		click(buyerScreen, R.id.ll_add_mfxx);
		ListView buyers = (ListView) buyerScreen.findViewById(R.id.listview);
		type(buyers.getAdapter().getView(0, null, buyers), R.id.et_szfe, "60");
		// The two shares give 60 + 50 = 110, over the limit of 100; no taxpayer number is typed
		// for either buyer.
		type(buyers.getAdapter().getView(1, null, buyers), R.id.et_szfe, "50");
		click(buyerScreen, R.id.tv_sure);
		// Every problem found is listed in one prompt dialog rather than shown one at a time.
		String shown = RowTestSupport.dialogShowing("提示");
		assertTrue(shown, shown.contains("有重复的\"买方纳税人识别号\"") && shown.contains("所占份额总和不能大于100"));
		// The second buyer's share was filled in, so the missing-share message must be absent.
		assertFalse(shown, shown.contains("买方信息(2)的\"所占份额\"未填写"));
	}

	@Test
	public void theFormGetsItsReceipt() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2144");
		View form = screen.getWindow().getDecorView();

		click(form, R.id.tv_bdcjbxx_wc);
		View property = RowTestSupport.fragment(screen, ZlfjyxxcjYtdBdcjbxxFragment.class).getView();
		click(property, R.id.tv_xzqh);
		pickFirst(R.id.lv_swjg); // 银川市
		pickFirst(R.id.lv_swjg); // 金凤区
		click(property, R.id.tv_jdxz);
		pickFirst(R.id.lv_zzslb);
		// The property's tax office is picked from a dialog list; its first entry is taken.
		click(property, R.id.tv_fwsdswjg);
		pickFirst(R.id.lv_swjg); // the district's office
		type(property, R.id.et_kfqymc, "宁夏测试房地产开发有限公司");
		click(property, R.id.tv_sure);

		click(form, R.id.tv_fwjyxx_wc);
		View deal = RowTestSupport.fragment(screen, ZlfjyxxcjYtdFwjyxxFragment.class).getView();
		// Object type, use, transfer mode and orientation are pickers, and the first entry of each
		// list is taken.
		for (int picker : new int[] { R.id.tv_qszydxlx, R.id.tv_qszyyt, R.id.tv_qszyfs, R.id.tv_cx }) {
			click(deal, picker);
			pickFirst(R.id.lv_zzslb);
		}
		type(deal, R.id.et_fwdz, "银川市金凤区测试路9号1-1201");
		type(deal, R.id.et_jzmj, "120");
		type(deal, R.id.et_jyjg, "960000");
		click(deal, R.id.tv_sure);

		click(form, R.id.tv_mfxx_wc);
		View buyerScreen = RowTestSupport.fragment(screen, ZlfjyxxcjYtdMfxxFragment.class).getView();
		ListView buyers = (ListView) buyerScreen.findViewById(R.id.listview);
		// Tapping the buyer's number field opens an input dialog rather than editing in place.
		click(buyers.getChildAt(0), R.id.et_mfnsrsbh);
		Dialog number = ShadowDialog.getLatestDialog();
		type(number.getWindow().getDecorView(), R.id.et_content, "640102198505050021");
		click(number.getWindow().getDecorView(), R.id.tv_sure);
		pickFirst(R.id.lv_zzslb); // the registered buyer found by the number
		View buyer = buyers.getChildAt(0);
		// The lookup filled in the buyer's name, found among the row's bar-delimited texts.
		assertTrue(RowTestSupport.texts(buyer).contains("|李购房|"));
		type(buyer, R.id.et_zjhm, "640102198505050021");
		type(buyer, R.id.et_dz, "银川市金凤区测试路31号");
		type(buyer, R.id.et_lxdh, "13800000031");
		type(buyer, R.id.et_szfe, "100");
		click(buyer, R.id.tv_fwtc);
		pickFirst(R.id.lv_zzslb);
		click(buyerScreen, R.id.tv_sure);

		type(form, R.id.et_jbrsfzhm, "640102198001010010");
		type(form, R.id.et_jbrxm, "张测试");
		click(form, R.id.tv_submit);
		// The receipt screen loads asynchronously, so the test waits for its title before reading
		// the shown texts.
		RowTestSupport.waitForText(screen, "预填单回执信息");
		assertTrue(RowTestSupport.shownTexts(screen).contains("|增量房交易信息采集|"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX").get(0).get("s"));
		// The district code arrives unescaped but the unit price escaped; the price was never
		// typed, and 8000.00 matches 960000 / 120.
		assertTrue(sent, sent.contains("<xzqhszDm>640106</xzqhszDm>") && sent.contains("李购房") && sent.contains("&lt;dj&gt;8000.00&lt;"));
	}
}
