/*
 * Fills the three sections of the filing (agent, non-resident enterprise and contract) through
 * small helpers that type into a field, open a section or press its confirm button, settling after
 * each click. The first test fills every section, builds the PDF and saves, then looks for the
 * contract number, the enterprise's tax id and its English name in the saved requests. The second
 * test probes the agent section's checks one at a time, reading each refusal from the toast.
 */
package com.zaldavan.gxydbs.module.bsfw.yqkjqysdshtba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** 源泉扣缴企业所得税合同备案 (menu 2096): the withholding agent, the non-resident enterprise and the contract filled in, the filing saved from its PDF. */
@RunWith(RobolectricTestRunner.class)
public class YqkjqysdsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Clicks and then settles, so any work the click starts has completed before the next step.
	 */
	private static void open(Activity screen, int section) throws Exception {
		screen.findViewById(section).performClick();
		RowTestSupport.settle();
	}

	/**
	 * Same click-then-settle order as opening a section, so the confirmation is complete before
	 * the test moves on.
	 */
	private static void done(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		RowTestSupport.settle();
	}

	@Test
	public void contractFilingIsSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2096");
		open(screen, R.id.ll_yqkj_kjywrxx);
		// A semicolon stands in place of the space: the second test shows that this form is
		// accepted while a name with a space is refused.
		type(screen, R.id.et_yqkjqysds_kjywrywmc, "Test;Co");
		type(screen, R.id.et_yqkjqysds_lxr, "张会计");
		type(screen, R.id.et_yqkjqysds_dh, "13800000001");
		done(screen, R.id.btn_yqkj_kjrywxx);

		open(screen, R.id.ll_yqkj_fjmqyxx);
		type(screen, R.id.et_yqkjqysds_fjm_nsrsbh, "SG2019000001");
		type(screen, R.id.et_yqkjqysds_fjm_ywmc, "Lion;Tech");
		type(screen, R.id.et_yqkjqysds_fjm_zqjmgnsrzwmc, "狮城科技");
		type(screen, R.id.et_yqkjqysds_fjm_zqjmgnsrywmc, "LionTech");
		BsfwDeSupport.pick(screen.findViewById(R.id.tv__yqkjqysds_fjm_gj), "新加坡");
		type(screen, R.id.et_yqkjqysds_fjm_zqjmgdzzw, "新加坡乌节路1号");
		type(screen, R.id.et_yqkjqysds_fjm_zqjmgdzyw, "Orchard Road 1");
		type(screen, R.id.et_yqkjqysds_fjm_cwfzr, "Tan");
		type(screen, R.id.et_yqkjqysds_fjm_cz, "6561234567");
		type(screen, R.id.et_yqkjqysds_fjm_lxr, "Lim");
		type(screen, R.id.et_yqkjqysds_fjm_dh, "13900000002");
		done(screen, R.id.btn_yqkjqysds_fjmqy);

		open(screen, R.id.ll_yqkj_htxx);
		type(screen, R.id.et_yqkjqysds_htxx_hthxymc, "技术许可合同");
		type(screen, R.id.et_yqkjqysds_htxx_htbh, "HT-2027-001");
		// The signing date comes before the start, and the end and validity dates fall on the same
		// day.
		BsfwDeSupport.pickDate(screen.findViewById(R.id.tv_yqkjqysds_htxx_htqyrq), new GregorianCalendar(2027, Calendar.JANUARY, 5));
		BsfwDeSupport.pickDate(screen.findViewById(R.id.tv_yqkjqysds_htxx_htzxqsrq), new GregorianCalendar(2027, Calendar.FEBRUARY, 1));
		BsfwDeSupport.pickDate(screen.findViewById(R.id.tv_yqkjqysds_htxx_htzxzzrq), new GregorianCalendar(2028, Calendar.JANUARY, 31));
		BsfwDeSupport.pickDate(screen.findViewById(R.id.tv_yqkjqysds_htxx_htyxqx), new GregorianCalendar(2028, Calendar.JANUARY, 31));
		type(screen, R.id.et_yqkjqysds_htxx_htje, "500000.00");
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_yqkjqysds_htxx_htbz), "美元");
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_yqkjqysds_htxx_zfxm), "特许权使用费");
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_yqkjqysds_htxx_xdsdxm), "特许权使用费");
		type(screen, R.id.et_yqkjqysds_htxx_fkcs, "2");
		type(screen, R.id.et_yqkjqysds_htxx_qtzlmc, "无");
		done(screen, R.id.btn_yqkjqysds_htxx);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		done(screen, R.id.btn_yqkjqysds_scsqb);
		RowTestSupport.fragment(screen, YqkjqysdsPDfFragment.class);
		done(screen, R.id.btn_submit);
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		// The whole kept list is turned into a string, so any saved request holding the three
		// values passes.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX"));
		assertTrue(sent, sent.contains("HT-2027-001") && sent.contains("SG2019000001") && sent.contains("LionTech"));
	}

	@Test
	public void agentNeedsEnglishNameInLettersAndAMobileNumber() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2096");
		open(screen, R.id.ll_yqkj_kjywrxx);
		// Only the contact is typed, so the empty English name is the first thing refused.
		type(screen, R.id.et_yqkjqysds_lxr, "张会计");
		done(screen, R.id.btn_yqkj_kjrywxx);
		assertEquals("扣缴义务人英文名称不能为空", RowTestSupport.toastText());
		// An English name with a plain space is refused with a prompt to enter an English name.
		type(screen, R.id.et_yqkjqysds_kjywrywmc, "Test Co");
		done(screen, R.id.btn_yqkj_kjrywxx);
		assertEquals("请输入英文名称", RowTestSupport.toastText());
		type(screen, R.id.et_yqkjqysds_kjywrywmc, "Test;Co");
		// This number is refused, while the 12-digit number starting with 0 typed next is
		// accepted.
		type(screen, R.id.et_yqkjqysds_dh, "09512345678");
		done(screen, R.id.btn_yqkj_kjrywxx);
		assertEquals("请输入正确的电话号码", RowTestSupport.toastText());
		type(screen, R.id.et_yqkjqysds_dh, "013800000001");
		done(screen, R.id.btn_yqkj_kjrywxx);
		// Once every check passes, the section reads done.
		assertEquals("已完成", ((TextView) screen.findViewById(R.id.tv_yqkj_kjywrxx)).getText().toString());
	}
}
