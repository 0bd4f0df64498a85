/*
 * Fills the four parts of the outbound payment filing of menu 2181. Each part is opened from a row
 * of the main screen into its own fragment and closed by that fragment's confirm button. The parts
 * are the payer at home, with its bank picked from a list; the payee abroad, with its type and
 * country picked; the contract, with its two dates; and this payment, with currency, amounts and a
 * date. Storage permission is granted before the preview is built. Submitting the preview must
 * report the save and send a request whose escaped XML holds the contract number, the payee name
 * and two amounts.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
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
 * 服务贸易等项目对外支付税务备案 (menu 2181): the payer at home, the payee abroad, the contract and this payment
 * filled in, the filing previewed and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FwmyxmTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Clicks a date field, sets the picker dialog the click opened and presses its positive
	 * button; the month is zero-based as in DatePickerDialog.updateDate, so 0 is January and 11 is
	 * December.
	 */
	private static void date(View picked, int year, int month, int day) throws Exception {
		picked.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling after the positive button lets work posted by the date callback finish before
		// the next step reads or clicks the form.
		RowTestSupport.settle();
	}

	@Test
	public void paymentAbroadIsFiled() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2181");

		screen.findViewById(R.id.ll_fwmyxmba_jnzfr).performClick();
		View payer = RowTestSupport.fragment(screen, FwmyxmItemJnzfrxxFragment.class).getView();
		((TextView) payer.findViewById(R.id.ed_jnzfrxx_dzhzs)).setText("银川市金凤区测试路1号");
		payer.findViewById(R.id.tv_jnzfrxx_hkyh).performClick();
		// The bank is chosen by its shown text in the list dialog the click opened, not by
		// position, so reordering the list does not change the pick.
		BsfwDeSupport.pickShown(R.id.lv_zzslb, "中国工商银行");
		((TextView) payer.findViewById(R.id.ed_jnzfrxx_hkzh)).setText("6222000000000001");
		((TextView) payer.findViewById(R.id.ed_jnzfrxx_lxr)).setText("赵测试");
		((TextView) payer.findViewById(R.id.ed_jnzfrxx_lxdh)).setText("13800000004");
		// Confirming the payer and settling before the next row is clicked lets the main screen
		// take this part's data before another part's fragment is looked up.
		payer.findViewById(R.id.btn_jnzfrxx_sure).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_fwmyxmba_jwskr).performClick();
		View payee = RowTestSupport.fragment(screen, FwmyxmItemJwskrxxFragment.class).getView();
		payee.findViewById(R.id.tv_jwskrxx_skrlx).performClick();
		// The payee type is picked before its name and bank are typed, and the country after them,
		// each by shown text.
		BsfwDeSupport.pickShown(R.id.lv_zzslb, "非居民个人");
		((TextView) payee.findViewById(R.id.ed_jwskrxx_skfmc)).setText("Test Person");
		((TextView) payee.findViewById(R.id.ed_jwskrxx_skfdz)).setText("1 Test Road, Singapore");
		((TextView) payee.findViewById(R.id.ed_jwskrxx_shyy)).setText("Test Bank Singapore");
		((TextView) payee.findViewById(R.id.ed_jwskrxx_shzh)).setText("SG0000000002");
		payee.findViewById(R.id.tv_jwskrxx_gjhdq).performClick();
		BsfwDeSupport.pickShown(R.id.lv_zzslb, "新加坡");
		payee.findViewById(R.id.btn_jwskrxx).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_fwmyxmba_htxx).performClick();
		View contract = RowTestSupport.fragment(screen, FwmyxmItemHthXyFragment.class).getView();
		((TextView) contract.findViewById(R.id.ed_hthxy_htdjbh)).setText("DJ-2026-009");
		((TextView) contract.findViewById(R.id.ed_hthxy_htbh)).setText("HT-2026-009");
		((TextView) contract.findViewById(R.id.ed_hthxy_htmc)).setText("软件咨询服务合同");
		// The term starts on day 1 of month 0 and ends on day 31 of month 11 of the same year, so
		// the end falls after the start.
		date(contract.findViewById(R.id.tv_hthxy_htzxqxq), 2026, 0, 1);
		date(contract.findViewById(R.id.tv_hthxy_htzxqxz), 2026, 11, 31);
		contract.findViewById(R.id.btn_hthxy_sure).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.ll_fwmyxmba_ahtzfmxb).performClick();
		View payment = RowTestSupport.fragment(screen, FwmyxmItemHtmxFragment.class).getView();
		payment.findViewById(R.id.tv_htmx_htbz).performClick();
		RowTestSupport.settle();
		ListView currencies = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// The currency is picked by position, the first entry whatever it holds, so the request
		// checks below do not test it.
		currencies.performItemClick(currencies.getAdapter().getView(0, null, currencies), 0, 0);
		((TextView) payment.findViewById(R.id.ed_htmx_htzje)).setText("80000");
		((TextView) payment.findViewById(R.id.ed_htmx_yfje)).setText("20000");
		((TextView) payment.findViewById(R.id.ed_htmx_bcfhje)).setText("30000");
		// Month 11 with day 20 sets the payment date inside the contract term set above.
		date(payment.findViewById(R.id.tv_htmx_yfrq), 2026, 11, 20);
		payment.findViewById(R.id.btn_htmx_sure).performClick();
		RowTestSupport.settle();

		// The permission must already be held when the next click builds the preview fragment,
		// which is why it is granted before that click.
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allows it
		screen.findViewById(R.id.btn_scsqb).performClick();
		View preview = RowTestSupport.fragment(screen, FwmyxmPdfFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.all_pdf_btn_submit).performClick();
		String saved = RowTestSupport.dialogShowing("保存成功");
		assertTrue(saved, saved.contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The request carries the filing as escaped XML, so its tags show as &gt; and &lt;
		// entities; the amounts are checked as typed, 80000 in total and 30000 for this payment.
		assertTrue(sent, sent.contains("DJ-2026-009") && sent.contains("jwskfmc&gt;Test Person&lt;")
				&& sent.contains("htxyhzfpzzje&gt;80000") && sent.contains("bcfhje&gt;30000&lt;"));
	}
}
