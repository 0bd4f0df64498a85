/*
 * Saves the pre-filled annual return of row 2012 and checks the sums it sends, then opens row 2013
 * to find that form waiting for its attachments. Fields are found by page and position through the
 * helper of the related personal income test. Each page is left with the next button, and the
 * second press saves. The upload button of the listed row must start the attachment activity
 * carrying the saved form's title.
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FlzlscIndexSecondActivity;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.grsds12wyssb.Grsd12ysgssbTest;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Row 2012: the pre-filled annual return of a person earning over 120,000: the person's details, the
 * incomes of the year, and the form saved with the sums and the tax still due worked out; row 2013 then lists
 * the saved form as waiting for its attachments and opens their upload for it.
 */
@RunWith(RobolectricTestRunner.class)
public class Nsd12ysgssbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void preFilledReturnIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2012");
		View form = RowTestSupport.fragment(screen, Nsd12YsgssbFragment.class).getView();
		// Only four positions of the basics page are filled; the rest are left untouched.
		Grsd12ysgssbTest.field(form, R.id.grsd12_page_jbxx, 0).setText("2025");
		Grsd12ysgssbTest.field(form, R.id.grsd12_page_jbxx, 1).setText("王测试");
		Grsd12ysgssbTest.field(form, R.id.grsd12_page_jbxx, 4).setText("640102199001010015");
		Grsd12ysgssbTest.field(form, R.id.grsd12_page_jbxx, 13).setText("13800000001");
		form.findViewById(R.id.grsd12_next).performClick();

		// wages: 150000 at home, 20000 abroad; 25000 due, 22000 withheld
		Grsd12ysgssbTest.field(form, R.id.grsd12_page_sdxx, 0).setText("150000");
		Grsd12ysgssbTest.field(form, R.id.grsd12_page_sdxx, 1).setText("20000");
		Grsd12ysgssbTest.field(form, R.id.grsd12_page_sdxx, 3).setText("25000");
		Grsd12ysgssbTest.field(form, R.id.grsd12_page_sdxx, 4).setText("22000");
		// This second press of next saves the form, with no preview in between.
		form.findViewById(R.id.grsd12_next).performClick();
		assertTrue(RowTestSupport.dialogShowing("预填单已保存").contains("预填单已保存，请到办税服务厅办理申报"));
		String saved = String.valueOf(RowTestSupport.gateway.kept("DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX").get(0).get("s"));
		// 170000.00 is 150000 plus 20000, and 3000.00 is the 25000 due less the 22000 withheld.
		assertTrue(saved, saved.contains("170000.00") && saved.contains("3000.00"));

		// Row 2013 is opened after the save, from the same main activity.
		FragmentActivity attachments = RowTestSupport.open(main, "2013");
		RowTestSupport.settle();
		ListView forms = (ListView) attachments.findViewById(R.id.lv_ytdcx);
		View row = forms.getAdapter().getView(0, null, forms);
		assertTrue(RowTestSupport.texts(row), RowTestSupport.texts(row).contains("个人所得税申报（年所得12万）预填单")
				&& RowTestSupport.texts(row).contains("已提交待上传附列资料"));
		row.findViewById(R.id.btn_ljsc).performClick();
		// The activity this click starts is not built here; only its intent is checked.
		Intent upload = RowTestSupport.nextStarted(attachments);
		assertEquals(FlzlscIndexSecondActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals("个人所得税申报（年所得12万）预填单", ((DzswjYtdSxxxlb) upload.getSerializableExtra("ytdxx")).getSxbt());
	}
}
