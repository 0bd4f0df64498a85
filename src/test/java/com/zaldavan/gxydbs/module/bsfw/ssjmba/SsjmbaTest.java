/*
 * Files a VAT relief on row 2093 by picking the tax and the item through BsfwDeSupport, then
 * setting the term of the first relief row. The dates use GregorianCalendar, whose months count
 * from zero. A July to September 2026 term meets the refusal for an item already filed. A January
 * to June 2027 term reaches SsjmbaPdfFragment and is saved, and the gateway's first save request
 * must hold the new start date and the relief code.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

/**
 * Row 2093: a VAT relief filed for a term of whole months; a term that overlaps the relief already filed is refused,
 * a later one is saved as a pre-application.
 */
@RunWith(RobolectricTestRunner.class)
public class SsjmbaTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void reliefOfANewTermIsFiledAndAnOverlappingOneRefused() throws Exception {
		// the user lets the preview be stored
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity main = RowTestSupport.login(false);
		SsjmbaActivity screen = RowTestSupport.open(main, "2093");
		SsjmbaFragment form = RowTestSupport.fragment(screen, SsjmbaFragment.class);
		BsfwDeSupport.pick(form.getView().findViewById(R.id.tv_ssjmba_zsxm), "增值税");
		BsfwDeSupport.pick(form.getView().findViewById(R.id.tv_ssjmba_slswsx), "增值税减免税备案");
		ListView reliefs = (ListView) form.getView().findViewById(R.id.lv_ssjm);
		View relief = reliefs.getAdapter().getView(0, null, reliefs);
		assertEquals("享受增值税减免优惠备案", ((TextView) relief.findViewById(R.id.tv_ssjmba_jmsbasx)).getText().toString());

		// the term runs from the first of a month to the last of one
		BsfwDeSupport.pickDate(relief.findViewById(R.id.tv_ssjmba_yxqq), new GregorianCalendar(2026, 6, 2));
		assertEquals("有效日期起只能录入月初", RowTestSupport.toastText());
		BsfwDeSupport.pickDate(relief.findViewById(R.id.tv_ssjmba_yxqq), new GregorianCalendar(2026, 6, 1));
		// Month 8 is September, so this term ends on 30 September 2026, the last day of a month.
		BsfwDeSupport.pickDate(relief.findViewById(R.id.tv_ssjmba_yxqz), new GregorianCalendar(2026, 8, 30));
		form.getView().findViewById(R.id.btn_ssjmba).performClick();
		// The message names item 1 as already filed, so this term is refused and the dialog is
		// closed before the term is changed.
		assertTrue(RowTestSupport.dialogShowing("不能重复备案").contains("您已有对第1条减免税审批事项进行过减免税申请，不能重复备案"));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();

		// The end is moved to 30 June 2027 before the start is moved to 1 January 2027. That way
		// the new start is never entered while the end still reads 30 September 2026.
		BsfwDeSupport.pickDate(relief.findViewById(R.id.tv_ssjmba_yxqz), new GregorianCalendar(2027, 5, 30));
		BsfwDeSupport.pickDate(relief.findViewById(R.id.tv_ssjmba_yxqq), new GregorianCalendar(2027, 0, 1));
		form.getView().findViewById(R.id.btn_ssjmba).performClick();
		SsjmbaPdfFragment preview = RowTestSupport.fragment(screen, SsjmbaPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.all_pdf_btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// Only the later term is saved, so the request must hold 2027-01-01 together with the
		// relief's code.
		assertTrue(sent, sent.contains("2027-01-01") && sent.contains("0001042801"));
	}
}
