/*
 * Drives row 2010 from the refused empty submit through the three steps a user takes. First the
 * accepting office is chosen in three nested dialog lists and the agent's ID and name are entered.
 * Next the tenant and a valid phone are entered in the party section. Last comes one rent row
 * whose amount is computed. Each section is closed through confirm, which reads the toast it
 * raises. The final submit shows the receipt page, asks about attachments, and leaves a request at
 * the gateway holding the tenant and the rent item.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import static com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** Row 2010: the pre-filled form for a rent invoice, from the tax office, landlord, tenant and rent to the form's receipt. */
@RunWith(RobolectricTestRunner.class)
public class ZzsptfpdkTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Clears earlier toasts, presses the section's own bt_submit, lets the screen settle and
	 * returns the toast raised, so a stale message cannot pass as this press's answer.
	 */
	private static String confirm(View section) throws Exception {
		ShadowToast.reset();
		section.findViewById(R.id.bt_submit).performClick();
		RowTestSupport.settle();
		return RowTestSupport.toastText();
	}

	/** Picks the first entry of the office dialog's list, as the user taps a city, a district and an office. */
	private static void pickInOfficeDialog() throws Exception {
		// Reads the most recent dialog, so each call acts on the list that the previous pick
		// opened.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_swjg);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		RowTestSupport.settle();
	}

	@Test
	public void thePreFilledFormGetsItsReceipt() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2010");
		// The office is checked first, so the empty form is refused for it.
		assertEquals("经办人受理税务机关没有填写", click(screen, R.id.btn_submit));

		click(screen, R.id.ll_swjg);
		pickInOfficeDialog(); // 银川市
		pickInOfficeDialog(); // 金凤区
		pickInOfficeDialog(); // the district's office
		((TextView) screen.findViewById(R.id.et_sfzhm)).setText("640102198001010010");
		((TextView) screen.findViewById(R.id.et_xm)).setText("张测试");

		click(screen, R.id.ll_czfnsrxx);
		((TextView) screen.findViewById(R.id.et_nsrmc_fkf)).setText("王承租");
		View parties = RowTestSupport.fragment(screen, FpnsrjbxxFragment.class).getView();
		assertEquals("座机号码请加上区号，手机号码请输入正确位数", confirm(parties)); // the registered 0951-0000001 has 12 characters
		((TextView) screen.findViewById(R.id.et_lxdh)).setText("13800000002");
		// With an 11-digit phone the same confirm passes and closes the section; its toast is not
		// checked.
		confirm(parties);

		click(screen, R.id.ll_lwhwxx);
		View rent = ((ListView) screen.findViewById(R.id.lv_fpdk)).getChildAt(0);
		((TextView) rent.findViewById(R.id.et_lwhwmc)).setText("房屋租金");
		((TextView) rent.findViewById(R.id.et_sl)).setText("1");
		TextView price = (TextView) rent.findViewById(R.id.et_dj);
		// The price field takes the focus before its text changes, as typing would give it.
		price.requestFocus();
		price.setText("3000"); // one month's rent: the amount is quantity * price
		assertEquals("3000.00", ((TextView) rent.findViewById(R.id.et_je)).getText().toString());
		// The rent section is confirmed through its own fragment's button.
		confirm(RowTestSupport.fragment(screen, LwhwxxFragment.class).getView());

		click(screen, R.id.btn_submit);
		assertEquals("个人不动产出租发票代开（增值税普通发票）", ((TextView) screen.findViewById(R.id.tv_ywmc)).getText().toString());
		assertEquals("张测试", ((TextView) screen.findViewById(R.id.tv_tbrmc)).getText().toString());
		assertTrue(RowTestSupport.dialogShowing("附列资料").contains("是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX").get(0).get("s"));
		// The saved request must hold the tenant's name, the rent item and the code the test
		// expects.
		assertTrue(sent, sent.contains("王承租") && sent.contains("房屋租金") && sent.contains("16401060200"));
	}
}
