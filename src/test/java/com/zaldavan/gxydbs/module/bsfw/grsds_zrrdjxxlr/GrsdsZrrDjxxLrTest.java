/*
 * Submits the natural-person registration of menu 2131, with login(true) where other menu tests
 * pass false. The home screen shows one status entry per part, and each part is opened by clicking
 * it, looked up as its fragment type and confirmed. Only the supplement is edited: two addresses
 * typed, the first education grade picked, and the first insurance way ticked in a checkbox
 * dialog. After all five parts, submit must report success and send a request holding the second
 * address and both picked texts.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds_zrrdjxxlr;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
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

/**
 * 自然人登记信息录入 (menu 2131): the natural person's saved registration loaded, each part confirmed, the
 * supplement's addresses, education and insurance filled in, the registration submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class GrsdsZrrDjxxLrTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Opens a part from the home screen and confirms it as it stands. */
	private static View part(FragmentActivity screen, int status, Class<? extends android.support.v4.app.Fragment> type)
			throws Exception {
		// Clicks the part's status entry, finds the part's fragment by class and settles so its
		// loaded data is in place before the caller acts on the returned view.
		screen.findViewById(status).performClick();
		View form = RowTestSupport.fragment(screen, type).getView();
		RowTestSupport.settle();
		return form;
	}

	@Test
	public void registrationIsSubmitted() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(true), "2131");

		// The basic part is confirmed as loaded, with no edits, then settled before the next part
		// opens.
		part(screen, R.id.tv_zrrjcxx_status, GrsdsZrrDjxxLrZrrjcxxFragment.class).findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		View supplement = part(screen, R.id.tv_jcxxbc_status, GrsdsZrrDjxxLrJcxxbcFragment.class);
		((TextView) supplement.findViewById(R.id.et_hjszd)).setText("宁夏银川市兴庆区");
		((TextView) supplement.findViewById(R.id.et_jcjzd)).setText("宁夏银川市兴庆区测试街2号");
		supplement.findViewById(R.id.tv_xl).performClick();
		ListView grades = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// The first grade is picked by position; the request check at the end expects its text.
		grades.performItemClick(grades.getAdapter().getView(0, null, grades), 0, 0);
		supplement.findViewById(R.id.tv_sxyjjnqk).performClick();
		Dialog insurance = ShadowDialog.getLatestDialog();
		ListView ways = (ListView) insurance.findViewById(R.id.listview);
		((CheckBox) ways.getAdapter().getView(0, null, ways).findViewById(R.id.checkbox)).setChecked(true);
		insurance.findViewById(R.id.tv_sure).performClick();
		supplement.findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		part(screen, R.id.tv_zrrtzxx_status, GrsdsZrrDjxxLrZrrtzxxFragment.class).findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();
		part(screen, R.id.tv_wzszrrxx_status, GrsdsZrrDjxxLrWzszrrxxFragment.class).findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();
		part(screen, R.id.tv_dldjxx_status, GrsdsZrrDjxxLrDldjxxFragment.class).findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		// Submission comes from the home screen once every part opened above has been confirmed.
		screen.findViewById(R.id.btn_submit).performClick();
		String done = RowTestSupport.dialogShowing("信息提交成功");
		assertTrue(done, done.contains("信息提交成功"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GSGL.DJ.BCZRRWTJCXXBB").get(0).get("s"));
		// The typed address and the two first-entry choices must all appear in the first request
		// kept under the registration service.
		assertTrue(sent, sent.contains("宁夏银川市兴庆区测试街2号") && sent.contains("大学本科") && sent.contains("全额缴纳"));
	}
}
