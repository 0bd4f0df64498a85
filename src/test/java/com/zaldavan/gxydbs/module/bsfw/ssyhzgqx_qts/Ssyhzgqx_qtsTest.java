/*
 * Gives up the first filed relief on row 2102 and saves the result. The submit button is refused
 * twice in turn: with no relief chosen, then with no reason and stop date. A reason from the
 * dialog list and a date from the row's picker then let it reach Ssyhzgqx_qtsPdfFragment, whose
 * submit saves. The gateway's first save request must name the relief record, the stop date and
 * the reason code.
 */
package com.zaldavan.gxydbs.module.bsfw.ssyhzgqx_qts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

/** Row 2102: a relief filed for VAT given up from a chosen date, with its reason, saved as a pre-application. */
@RunWith(RobolectricTestRunner.class)
public class Ssyhzgqx_qtsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Opens the row's date picker, sets the date and presses its positive button. The month is
	 * given from 1 to 12 and lowered by one because DatePickerDialog counts months from zero, so 6
	 * becomes June.
	 */
	private static void pickDate(View row, int year, int month, int day) throws Exception {
		row.findViewById(R.id.ll_tzxsrq).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
	}

	@Test
	public void reliefIsGivenUpFromADateWithinItsTerm() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Ssyhzgqx_qtsActivity screen = RowTestSupport.open(main, "2102");
		Ssyhzgqx_qtsFragment form = RowTestSupport.fragment(screen, Ssyhzgqx_qtsFragment.class);
		ListView reliefs = (ListView) form.getView().findViewById(R.id.fragment_ssyhzg_qts_lv);
		View relief = reliefs.getAdapter().getView(0, null, reliefs);
		assertEquals("享受增值税减免优惠备案", ((TextView) relief.findViewById(R.id.tv_ssyhzg_qts_ssyhsx)).getText().toString());

		form.getView().findViewById(R.id.btn_ssyhzgqx_qts).performClick();
		assertEquals("请选择一条进行税收优惠取消", RowTestSupport.toastText());
		relief.performClick();
		form.getView().findViewById(R.id.btn_ssyhzgqx_qts).performClick();
		assertEquals("请选择条目对应的取消原因和停止享受日期", RowTestSupport.toastText());

		relief.findViewById(R.id.ll_qxyy).performClick();
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// The reason at position 1 is the one whose code, 02, the saved request must carry.
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		// a date after the term's end is refused
		pickDate(relief, 2027, 1, 31);
		// 31 January 2027 lies after the relief's original term end, so it is refused; 30 June
		// 2026 is accepted next.
		assertEquals("停止享受日期不能大于原有效期止", RowTestSupport.toastText());
		pickDate(relief, 2026, 6, 30);

		form.getView().findViewById(R.id.btn_ssyhzgqx_qts).performClick();
		Ssyhzgqx_qtsPdfFragment preview = RowTestSupport.fragment(screen, Ssyhzgqx_qtsPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The inner request appears XML-escaped in the payload, so the reason code is matched
		// after an escaped closing bracket.
		assertTrue(sent, sent.contains("YHPZ2026000001") && sent.contains("2026-06-30") && sent.contains("ssyhzgqxyyDm&gt;02"));
	}
}
