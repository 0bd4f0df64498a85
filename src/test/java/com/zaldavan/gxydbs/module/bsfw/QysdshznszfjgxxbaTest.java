/*
 * Opens menu 2099, adds a new filing and presses its submit after each section is filled. It
 * checks the toast asking for the next missing section: overall info, then the upper office, then
 * the lower office. The overall info gets its term from two date pickers, and the upper office's
 * name is shown already filled while two kinds are chosen from lists. With all sections present,
 * submit opens the PDF preview, whose save dialog and last kept save request are checked.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdsHznsqyqkdjFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdshznszfjgxxbaFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdshznszfigxxbaPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.SyjjgxxFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.XyjjgxxFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.ZtxxFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/** 企业所得税汇总纳税总分机构信息备案 (menu 2099): a new filing, checked by the stand-in, asks for each section until it is filled in, then goes through its preview to the saved filing. */
@RunWith(RobolectricTestRunner.class)
public class QysdshznszfjgxxbaTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void newFilingIsSavedSectionBySection() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview is stored
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2099");
		QysdshznszfjgxxbaFragment list = RowTestSupport.fragment(screen, QysdshznszfjgxxbaFragment.class);
		RowTestSupport.settle();
		// Adds a new filing from the list screen, which opens the empty section form.
		list.getView().findViewById(R.id.ll_add_xtiqyhz).performClick();
		QysdsHznsqyqkdjFragment form = RowTestSupport.fragment(screen, QysdsHznsqyqkdjFragment.class);
		// Settled twice before the first check, so work queued by the first round also runs.
		RowTestSupport.settle();
		RowTestSupport.settle();
		// With no section filled, submit is refused with a toast naming the overall info first.
		form.getView().findViewById(R.id.btn_hznsqyqk).performClick();
		assertEquals("请填写总体信息", RowTestSupport.toastText());
		// the overall info, its term picked, is kept and the next section is asked for
		form.getView().findViewById(R.id.ll_ztxx).performClick();
		ZtxxFragment overall = RowTestSupport.fragment(screen, ZtxxFragment.class);
		// GregorianCalendar months count from zero, so 0 and 11 give the first and last months of
		// the year.
		BsfwDeSupport.pickDate(overall.getView().findViewById(R.id.tv_ztxx_yxqq), new GregorianCalendar(2027, 0, 1));
		BsfwDeSupport.pickDate(overall.getView().findViewById(R.id.tv_ztxx_yxqz), new GregorianCalendar(2027, 11, 31));
		overall.getView().findViewById(R.id.btn_ztxx).performClick();
		RowTestSupport.settle();
		// The toast now names the upper office, which shows the overall info was kept.
		form.getView().findViewById(R.id.btn_hznsqyqk).performClick();
		assertEquals("请填写上一级机构信息", RowTestSupport.toastText());
		// the upper office comes from the head office's own registration; the user picks its kinds
		form.getView().findViewById(R.id.ll_syjjgxx).performClick();
		SyjjgxxFragment upper = RowTestSupport.fragment(screen, SyjjgxxFragment.class);
		RowTestSupport.settle();
		// The name appears without typing, filled from the registration the screen loaded.
		assertEquals("测试集团有限公司", ((TextView) upper.getView().findViewById(R.id.tv_syjjgxx_nsrmc)).getText().toString());
		// Each kind field is set to the first option of its list.
		choose(upper.getView().findViewById(R.id.tv_syjjgxx_kdqzylx), 0);
		choose(upper.getView().findViewById(R.id.tv_syjjgxx_fzjgcj), 0);
		upper.getView().findViewById(R.id.btn_syjjgxx_sure).performClick();
		RowTestSupport.settle();
		form.getView().findViewById(R.id.btn_hznsqyqk).performClick();
		assertEquals("请填写下一级机构信息", RowTestSupport.toastText());
		form.getView().findViewById(R.id.ll_xyjjgxx).performClick();
		XyjjgxxFragment lower = RowTestSupport.fragment(screen, XyjjgxxFragment.class);
		lower.getView().findViewById(R.id.btn_sure).performClick(); // no lower office
		RowTestSupport.settle();
		form.getView().findViewById(R.id.btn_hznsqyqk).performClick();
		// With all three sections present, submit goes to the PDF preview instead of showing a
		// toast.
		QysdshznszfigxxbaPdfFragment preview = RowTestSupport.fragment(screen, QysdshznszfigxxbaPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.all_pdf_btn_submit).performClick();
		// dialogShowing returns the dialog's text, which must contain the save prompt.
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		// The list may hold more than one save request, so the last one is read.
		List<Map<String, Object>> saved = RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		String sent = String.valueOf(saved.get(saved.size() - 1).get("s"));
		// The payload is passed as the failure message, so a failing check prints what was sent.
		assertTrue(sent, sent.contains("91640100TEST00009X") && sent.contains("SLSXA011032001"));
	}

	/**
	 * Opens the field's picker, clicks the option at index in its lv_zzslb list using a freshly
	 * built row view, and settles so the choice is applied before the next step.
	 */
	private static void choose(View field, int index) throws Exception {
		field.performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		choices.performItemClick(choices.getAdapter().getView(index, null, choices), index, index);
		RowTestSupport.settle();
	}
}
