/*
 * Files a contract record on row 2097 by filling its three parts from the main screen in turn: the
 * payer, the contractor and the contract. Each part is a fragment opened by its row and confirmed
 * by its own button. The main button then opens the PDF preview, whose submit saves the filing and
 * offers to upload attachments. The last check looks for the contract number and address in the
 * request the gateway kept.
 */
package com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 境内机构和个人发包工程作业或劳务项目备案 (menu 2097): the three parts filled in, the filing previewed and saved. */
@RunWith(RobolectricTestRunner.class)
public class JljghgrfbgcbaTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static void fill(View page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	/**
	 * Sets the code as the tag and the label as text, the pair a picked field carries.
	 */
	private static void pick(View page, int id, String code, String text) {
		page.findViewById(id).setTag(code); // as the code list's dialog sets it
		fill(page, id, text);
	}

	@Test
	public void contractFilingIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2097");
		RowTestSupport.settle();
		screen.findViewById(R.id.btn_jljghgrfbgcba).performClick();
		// Saving with nothing filled is refused, and the message names the payer part first.
		assertEquals("请填写发包方或劳务受让方情况", RowTestSupport.toastText());

		screen.findViewById(R.id.jljghgrfbgcba_ll_fbfhlwcsf).performClick();
		View payer = RowTestSupport.fragment(screen, fbfhlwsrfFragment.class).getView();
		fill(payer, R.id.tv_fbfhlwsrfqk_lxr, "李测试");
		fill(payer, R.id.tv_fbfhlwsrfqk_lxdh, "09510000001");
		fill(payer, R.id.tv_fbfhlwsrfqk_cz, "09510000002");
		// Each part is confirmed by its own button and settled before the next part is opened.
		payer.findViewById(R.id.btn_fbfhlwsrfqk).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.jljghgrfbgcba_ll_cbshtglwfqk).performClick();
		View contractor = RowTestSupport.fragment(screen, cbshtglwfFragment.class).getView();
		RowTestSupport.settle();
		pick(contractor, R.id.tv_cbshtglwfqk_gjdq, "344", "中国香港"); // the country and address picked
		fill(contractor, R.id.tv_cbshtglwfqk_dz, "香港");
		fill(contractor, R.id.tv_cbshtglwfqk_xxdz, "中环1号");
		fill(contractor, R.id.tv_cbshtglwfqk_khyhmc, "测试银行");
		fill(contractor, R.id.tv_cbshtglwfqk_zh, "88880001");
		fill(contractor, R.id.tv_cbshtglwfqk_lxr, "陈测试");
		fill(contractor, R.id.tv_cbshtglwfqk_dh, "85200000001");
		contractor.findViewById(R.id.btn_cbshtglwfqk).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.jljghgrfbgcba_ll_htqk).performClick();
		View contract = RowTestSupport.fragment(screen, htqkFragment.class).getView();
		RowTestSupport.settle();
		contract.findViewById(R.id.tv_htqk_xmlx).performClick();
		// The project type has its own fragment, where one kind is chosen and confirmed before the
		// contract fields are filled.
		View types = RowTestSupport.fragment(screen, xqxmlxFragment.class).getView();
		types.findViewById(R.id.ywlx_cbgc).performClick();
		types.findViewById(R.id.btn_xmlx).performClick();
		RowTestSupport.settle();
		fill(contract, R.id.tv_htqk_xmmc, "厂房安装");
		fill(contract, R.id.tv_htqk_htmc, "安装合同");
		fill(contract, R.id.tv_htqk_htzh, "HT2026001");
		fill(contract, R.id.tv_htqk_zyhlwdd, "银川");
		fill(contract, R.id.tv_htqk_zhzyhlwrs, "5");
		fill(contract, R.id.tv_htqk_htqx, "6个月");
		// Dates are typed as text in year-month-day form, and the start date follows the signing
		// date.
		fill(contract, R.id.tv_htqk_qdhtrq, "2026-12-01");
		fill(contract, R.id.tv_htqk_htzxqsrq, "2026-12-10");
		fill(contract, R.id.tv_htqk_htje, "500000");
		// Currency, income item and treaty item are set as code and label pairs, not through their
		// dialogs.
		pick(contract, R.id.tv_htqk_htbz, "CNY", "人民币");
		fill(contract, R.id.tv_htqk_fkcs, "2");
		pick(contract, R.id.tv_htqk_sdxm, "07", "承包工程、提供劳务所得");
		pick(contract, R.id.tv_htqk_xdsdxm, "07", "营业利润");
		contract.findViewById(R.id.btn_htqk).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.btn_jljghgrfbgcba).performClick();
		// Fetched, then settled before its submit is pressed.
		JljghgrfbgcbPDFFragment preview = RowTestSupport.fragment(screen, JljghgrfbgcbPDFFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_submit).performClick();
		// Saving answers with a dialog that asks whether to upload attachments.
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("HT2026001") && sent.contains("中环1号"));
	}
}
