/*
 * Drives row 2145. Submitting is refused until an acceptance check has answered, so the test polls
 * the submit until the refusal stops. It then fills the fields the screen asks for one by one,
 * sales, name and ID, reading each refusal as a toast. A valid ID lets the submit through to a
 * once-only warning. Once that is confirmed the PDF page appears, and its submit saves the
 * application, whose request must carry the sales entered.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Row 2145: a general VAT taxpayer applies to return to small scale, from the checks to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class ZzsybnsrzxgmnsrTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Clears toasts, presses submit and returns the toast that press raised, or null if none; it
	 * does not settle.
	 */
	private static String submit(final FragmentActivity screen) throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.btn_yxswxzxk).performClick();
		return RowTestSupport.toastText();
	}

	@Test
	public void applicationIsCheckedAndSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		final FragmentActivity screen = RowTestSupport.open(main, "2145");
		// until the acceptance check has answered the screen refuses
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Retried until the answer is anything but the refusal, so the test goes on only
				// once the check has let the screen through.
				return !"校验不通过，不能申请".equals(submit(screen));
			}
		});
		// operating for a year or more: the year's taxable sales are asked
		assertEquals("年应税销售额不能为空", submit(screen));
		((EditText) screen.findViewById(R.id.tv_nysxse)).setText("3000000");
		// The sales field filled, the next field asked for is the name.
		assertEquals("办税人姓名不能为空", submit(screen));
		((EditText) screen.findViewById(R.id.tv_bsrxm)).setText("赵测试");
		((TextView) screen.findViewById(R.id.tv_bsrsfzjzl)).setText("居民身份证");
		((EditText) screen.findViewById(R.id.tv_bsrsfzjhm)).setText("640102199201010019");
		// This ID number is refused, while the one below, differing only in its last character, is
		// accepted, so the number is checked beyond its length.
		assertEquals("办税人身份证件号码有误", submit(screen));
		((EditText) screen.findViewById(R.id.tv_bsrsfzjhm)).setText("64010219920101001X");
		// null: every field passed and the submit went on to the warning.
		assertTrue(submit(screen) == null);
		// the user lets the PDF page store its file
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The warning that the change can be made only once must be confirmed before the PDF page
		// shows.
		assertTrue(RowTestSupport.dialogShowing("只能转一次") .contains("只能转一次"));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();

		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both checks are needed: the button must exist and also be visible before it is
				// pressed.
				return screen.findViewById(R.id.all_pdf_btn_submit) != null && screen.findViewById(R.id.all_pdf_btn_submit).isShown();
			}
		});
		screen.findViewById(R.id.all_pdf_btn_submit).performClick();
		String saved = RowTestSupport.dialogShowing("保存成功");
		assertTrue(saved, saved.contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The year's taxable sales entered above reach the saved request.
		assertTrue(sent, sent.contains("3000000"));
	}
}
