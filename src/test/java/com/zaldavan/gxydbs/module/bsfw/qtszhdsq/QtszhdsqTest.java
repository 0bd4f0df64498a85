/*
 * Applies for another tax assessment under menu 2076. The basics page must come with an applicant
 * and marks itself done. The items page gets the 2027 period through date pickers and a first item
 * with four code fields, an amount and a rate, and its tax is checked. The preview's submit then
 * uploads the application, and the saved request must carry the period end and the tax.
 */
package com.zaldavan.gxydbs.module.bsfw.qtszhdsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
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

/** 其他税种核定申请 (menu 2076): the basic information confirmed, an item of a registered tax assessed at its rate, the application saved. */
@RunWith(RobolectricTestRunner.class)
public class QtszhdsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void itemAssessedAndApplicationSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2076");
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_qtsz_nsrjbxx).performClick();
		View basic = RowTestSupport.fragment(screen, QtszhdsqnsrjbxxFragment.class).getView();
		RowTestSupport.settle();
		// Only the applicant's presence is checked; no name is typed here.
		assertFalse(((TextView) basic.findViewById(R.id.et_qtszhdnsrxx_sqr)).getText().toString().isEmpty());
		basic.findViewById(R.id.btn_qtszhdnsrxx_qd).performClick();
		RowTestSupport.settle();
		// Confirming the basics page sets the main screen's status text to 已完成.
		assertEquals("已完成", ((TextView) screen.findViewById(R.id.tv_qtszhd_nsrjbxx)).getText().toString());

		screen.findViewById(R.id.ll_qtsz_sqhdzsdysxm).performClick();
		View items = RowTestSupport.fragment(screen, QtszhdsqSqhdzsdysxFragment.class).getView();
		RowTestSupport.settle();
		// Months are zero-based, so (2027, 0, 1) is 1 January 2027 and (2027, 11, 31) is 31
		// December 2027, the end date the saved request must hold.
		date(items.findViewById(R.id.tv_qtszhdnsrxx_sqhdqxq), 2027, 0, 1);
		date(items.findViewById(R.id.tv_qtszhdnsrxx_sqhdqxz), 2027, 11, 31);
		ListView list = (ListView) items.findViewById(R.id.lv_lwjy_item);
		View item = list.getAdapter().getView(0, null, list);
		// The four code fields are picked in turn, each with the helper's default choice.
		BsfwDeSupport.pick(item.findViewById(R.id.tv_qtszhd_zsxm));
		BsfwDeSupport.pick(item.findViewById(R.id.tv_qtszhd_zspm));
		BsfwDeSupport.pick(item.findViewById(R.id.tv_qtszhd_hdjsyjxm));
		BsfwDeSupport.pick(item.findViewById(R.id.tv_qtsz_nsqx));
		((TextView) item.findViewById(R.id.et_hdyjsyjje)).setText("20000");
		((TextView) item.findViewById(R.id.et_slhzsl)).setText("0.03");
		// 600.00 is the 20000 amount times the 0.03 rate, worked out as soon as both are typed.
		assertEquals("600.00", ((TextView) item.findViewById(R.id.tv_qtsz_sjynse)).getText().toString());
		items.findViewById(R.id.btn_qtszhdsqhdzsdysx_qd).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.btn_qtszhd_scsqb).performClick();
		View preview = RowTestSupport.fragment(screen, QtszhdsqPdfFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		// The returned dialog text is not checked here.
		RowTestSupport.dialogShowing("上传成功");
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("2027-12-31") && sent.contains("600.00"));
	}

	/**
	 * Opens the field's date dialog, sets the date, confirms it and settles, so the field shows
	 * the date before the next step.
	 */
	private static void date(View field, int year, int month, int day) throws Exception {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
	}
}
