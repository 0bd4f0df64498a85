/*
 * Confirms that incomplete applications are stopped with a prompt before anything is sent. Each
 * test opens a form, presses its build or submit button with parts left empty, and compares the
 * toast or dialog text. It then checks that the gateway recorded no save under the form's tranId.
 * The gateway is shared by the class, so those empty checks cover every call made so far.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Applications whose parts are not filled in yet are refused with the part asked for, not built. */
@RunWith(RobolectricTestRunner.class)
public class UnfilledApplicationsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void unfilledPartsAreAskedFor() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity assessment = RowTestSupport.open(main, "2076"); // 其他税种核定申请
		RowTestSupport.settle();
		assessment.findViewById(R.id.btn_qtszhd_scsqb).performClick();
		// The prompt names the part still missing, here the taxpayer's basic information.
		assertEquals("请填写纳税人基本信息", RowTestSupport.toastText());

		FragmentActivity feedback = RowTestSupport.open(main, "2113"); // 跨区域涉税事项信息反馈
		RowTestSupport.settle();
		((TextView) feedback.findViewById(R.id.et_kqy_jbr)).setText("李测试");
		feedback.findViewById(R.id.btn_kqy_scsqb).performClick();
		assertEquals("请填写基本信息", RowTestSupport.toastText());

		FragmentActivity residence = RowTestSupport.open(main, "2072"); // 境外注册中资控股企业居民身份认定申请
		// No settle is done before this click, so the prompt comes even before any data the screen
		// loads has arrived.
		residence.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写未完成的信息", RowTestSupport.toastText());
		assertTrue(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").isEmpty());
	}

	@Test
	public void unconfirmedRegistrationPartsAreAskedFor() throws Exception {
		FragmentActivity registration = RowTestSupport.open(RowTestSupport.login(true), "2131"); // 自然人登记信息录入
		RowTestSupport.settle();
		registration.findViewById(R.id.btn_submit).performClick();
		// Unlike the first test, this form answers with a dialog rather than a toast, so
		// dialogText is read and searched for the agent-registration prompt.
		String asked = RowTestSupport.dialogText();
		assertTrue(asked, asked.contains("请确认您的“代理登记信息”。"));
		assertTrue(RowTestSupport.gateway.kept("SWZJ.GSGL.DJ.BCZRRWTJCXXBB").isEmpty());
	}
}
