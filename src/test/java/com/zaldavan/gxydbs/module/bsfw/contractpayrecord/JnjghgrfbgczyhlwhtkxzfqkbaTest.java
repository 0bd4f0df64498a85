/*
 * Walks menu 2098 from an empty submit to a saved payment record. The first submit must refuse the
 * form and name the missing date of payment item 1. The test then picks the registration number,
 * fills the contractor and contact fields, and fills the first payment row with date, amount,
 * currency, payee and kind. It checks the running total, submits again to reach the preview, and
 * saves from there. The request kept by the gateway under the save service must carry both the
 * picked number and the amount.
 */
package com.zaldavan.gxydbs.module.bsfw.contractpayrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Row 2098: the payments of a registered contract: an empty form refused with its missing fields, the registration's
 * number picked, a payment of today filled in, totalled, previewed and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class JnjghgrfbgczyhlwhtkxzfqkbaTest {

	/**
	 * Runs once for the class; stop() runs once after the test, so the gateway spans the whole
	 * test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void paymentIsReportedAndSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2098");
		View form = RowTestSupport.fragment(screen, JnjghgrfbgczyhlwhtkxzfqkbaFragment.class).getView();
		form.findViewById(R.id.btn_create_sqb).performClick();
		// Submitting with nothing filled must fail validation, and the text returned for the
		// dialog must include the message about payment item 1's date.
		assertTrue(RowTestSupport.dialogShowing("发包方经办人").contains("支付款项信息(1)的\"支付日期\"不能为空"));

		// The registration number is chosen through a picker rather than typed, and the field must
		// then show exactly this number.
		BsfwDeSupport.pick(form.findViewById(R.id.tv_ybgbbh));
		assertEquals("FBGC64010620260001", ((TextView) form.findViewById(R.id.tv_ybgbbh)).getText().toString());
		((TextView) form.findViewById(R.id.et_cbsmc)).setText("宁夏测试承包有限公司");
		((TextView) form.findViewById(R.id.et_fbfjbr)).setText("张测试");
		((TextView) form.findViewById(R.id.et_fbflxdh)).setText("13800000002");
		((TextView) form.findViewById(R.id.et_fkpzfs)).setText("1");
		// Payment items are the children of ll_content; child 0 is the item the earlier message
		// called item 1.
		View payment = ((ViewGroup) form.findViewById(R.id.ll_content)).getChildAt(0);
		// Tapping the date opens a picker, and its positive button accepts the date already set in
		// it.
		payment.findViewById(R.id.tv_zfrq).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
		((TextView) payment.findViewById(R.id.tv_zfje)).setText("25000.5");
		BsfwDeSupport.pick(payment.findViewById(R.id.tv_zfbz));
		((TextView) payment.findViewById(R.id.tv_skrxm)).setText("宁夏测试承包有限公司");
		((TextView) payment.findViewById(R.id.tv_kxxz)).setText("工程款");
		// The total is formatted to two decimals: typing 25000.5 in the only item gives 25000.50.
		assertEquals("25000.50", ((TextView) form.findViewById(R.id.tv_zfjehj)).getText().toString());

		form.findViewById(R.id.btn_create_sqb).performClick();
		View preview = RowTestSupport.fragment(screen, JnjghgrfbgczyhlwhtkxzfqkbaPdfFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		// The first request kept under the save service is turned into a string, and the amount is
		// matched as typed, 25000.5, not as the formatted total.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0));
		assertTrue(sent, sent.contains("FBGC64010620260001") && sent.contains("25000.5"));
	}
}
