/*
 * Files cross-area feedback for menu 2113. After the handler is typed, the basics page, loaded
 * from the gateway, must start with the certificate number and gets three dates. The business
 * page's first contract gets a name, a levy item and amounts. The payments page's first row gets a
 * voucher kind, an item, a subitem and a tax, and the preview's submit uploads everything. The
 * saved request must carry the project name and the certificate number.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxxxfk;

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

/**
 * 跨区域涉税事项信息反馈 (menu 2113): the registration abroad looked up, the business done there and the tax paid
 * there filled in, the feedback previewed and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class KqysssxxxfkTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Picks the first row of the picker dialog on show. */
	static void pickFirst() throws Exception {
		// Settling first lets a list that loads after the click be filled before its row 0 is
		// read.
		RowTestSupport.settle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	@Test
	public void feedbackIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2113");
		((TextView) screen.findViewById(R.id.et_kqy_jbr)).setText("李测试");

		screen.findViewById(R.id.ll_kqy_nsrjbxx).performClick();
		View basics = RowTestSupport.fragment(screen, KqyjbxxFragment.class).getView();
		RowTestSupport.settle();
		// The joined texts are also the failure message, so a failure shows what the page held.
		assertTrue(RowTestSupport.texts(basics), RowTestSupport.texts(basics).startsWith("宁税外证〔2026〕1号|"));
		((TextView) basics.findViewById(R.id.tv_kqynsrxx_ddrq)).setText("2026-12-03"); // the dates picked
		((TextView) basics.findViewById(R.id.tv_kqynsrxx_sjjyqq)).setText("2026-12-05");
		((TextView) basics.findViewById(R.id.tv_kqynsrxx_sjjyqz)).setText("2027-02-10");
		basics.findViewById(R.id.btn_kqynsrxx_qd).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_kqy_wcjyqk).performClick();
		View business = RowTestSupport.fragment(screen, KqywcjyqkFragment.class).getView();
		RowTestSupport.settle();
		ListView contracts = (ListView) business.findViewById(R.id.lv_kqy_wcjyqkitem);
		// Row 0 is built through the adapter and filled there before the page's confirm button is
		// pressed.
		View contract = contracts.getAdapter().getView(0, null, contracts);
		((TextView) contract.findViewById(R.id.et_kqywcjy_htbhdxmmc)).setText("测试厂房建筑工程");
		contract.findViewById(R.id.tv_kqywcjy_zsxm).performClick();
		pickFirst();
		((TextView) contract.findViewById(R.id.et_kqywcjy_yjskzsl)).setText("0.02");
		((TextView) contract.findViewById(R.id.et_kqywcjy_yyjskje)).setText("2000");
		((TextView) contract.findViewById(R.id.et_kqywcjy_sjhtje)).setText("100000");
		((TextView) contract.findViewById(R.id.et_kqywcjy_ybyjnskje)).setText("0");
		// The amounts agree: 2% of the contract's 100000 is 2000, the same sum entered later as
		// the tax paid.
		business.findViewById(R.id.btn_kqy_wcjyqkqd).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_kqy_jnskqk).performClick();
		View paid = RowTestSupport.fragment(screen, KqyjnskqkFragment.class).getView();
		RowTestSupport.settle();
		ListView payments = (ListView) paid.findViewById(R.id.lv_kqy_jnskqkitem);
		View payment = payments.getAdapter().getView(0, null, payments);
		// The three pickers are opened in this order, and each one is picked before the next is
		// clicked.
		payment.findViewById(R.id.tv_kqjnsk_wspzzl).performClick();
		pickFirst();
		payment.findViewById(R.id.tv_kqjnsk_zsxm).performClick();
		pickFirst();
		payment.findViewById(R.id.tv_kqjnsk_zspm).performClick();
		pickFirst();
		((TextView) payment.findViewById(R.id.et_kqjnsk_se)).setText("2000");
		paid.findViewById(R.id.btn_kqy_jnskqkqd).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.btn_kqy_scsqb).performClick();
		View preview = RowTestSupport.fragment(screen, KqysxsxPdfFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		String saved = RowTestSupport.dialogShowing("上传成功");
		// This dialog ends with an ASCII question mark, unlike the full-width one of the other
		// rows, and the check must match it exactly.
		assertTrue(saved, saved.contains("上传成功，是否上传附列资料?"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("测试厂房建筑工程") && sent.contains("宁税外证〔2026〕1号"));
	}
}
