/*
 * Drives menu 2075 end to end against the test gateway. After login, the applicant's page gets
 * names and signing dates and last year's page is confirmed as it loads. The share page then leads
 * on to the assessment page, where the first prepayment way and a period end date are chosen, and
 * the preview's submit saves the application. The test checks the save dialog, then reads the
 * first request kept for the save service to check that the applicant, the picked date and the
 * way's code reached it. The gateway is started once before the class and stopped once after it.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
 * 居民企业所得税调整核定申请 (menu 2075): the applicant, last year's figures and the period and prepayment way of
 * the new assessment filled in, the application previewed and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class JmqysdstzhdsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void adjustedAssessmentIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2075");
		RowTestSupport.settle();

		screen.findViewById(R.id.tv_nsrjbxx).performClick();
		View basics = RowTestSupport.fragment(screen, JmqysdstzhdsqNsrjbxxFragment.class).getView();
		((TextView) basics.findViewById(R.id.et_sqr)).setText("李测试");
		((TextView) basics.findViewById(R.id.tv_sqr_jbr_qzrq)).setText("2026-12-14"); // the dates picked
		((TextView) basics.findViewById(R.id.et_fddbr_fzr_xm)).setText("张测试");
		((TextView) basics.findViewById(R.id.tv_fddbr_fzr_qzrq)).setText("2026-12-14");
		basics.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.tv_snqk).performClick();
		View lastYear = RowTestSupport.fragment(screen, JmqysdstzhdsqSnqkFragment.class).getView();
		RowTestSupport.settle();
		lastYear.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.tv_bchdqk).performClick();
		View share = RowTestSupport.fragment(screen, JmqysdstzhdsqNsrzbqkFragment.class).getView();
		RowTestSupport.settle();
		// The share page's button moves on to the assessment page, so the assessment fragment is
		// looked up only after this click.
		share.findViewById(R.id.btn_down).performClick();
		View assessment = RowTestSupport.fragment(screen, JmqysdstzhdsqBchdqkFragment.class).getView();
		RowTestSupport.settle();
		assessment.findViewById(R.id.tv_qysdsyjkfs).performClick();
		Dialog ways = ShadowDialog.getLatestDialog();
		ListView list = (ListView) ways.findViewById(R.id.lv_zzslb);
		// Row 0 of the way list is the choice that must arrive as qysdsyjfsDm 1, as the last
		// assertion checks.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assessment.findViewById(R.id.tv_sqhdqxz).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so (2027, 2, 31) is 31 March 2027, which the request must carry
		// as 2027-03-31.
		picker.updateDate(2027, 2, 31); // before the next 30 June, as the request asks
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assessment.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.btn_jmqysdstzhdsq).performClick();
		View preview = RowTestSupport.fragment(screen, JmqysdstzhdsqPDFfragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		String saved = RowTestSupport.dialogShowing("保存成功");
		assertTrue(saved, saved.contains("保存成功，是否上传附列资料？"));
		// The escaped tags in the checks show that the payload holds its XML with &lt; and &gt;,
		// so the expected fragments are written in that form.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("sqrxm&gt;李测试&lt;") && sent.contains("sqhdqxz&gt;2027-03-31&lt;")
				&& sent.contains("qysdsyjfsDm&gt;1&lt;"));
	}
}
