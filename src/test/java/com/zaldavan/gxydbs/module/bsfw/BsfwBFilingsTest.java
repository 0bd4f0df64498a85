package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.nonresidentcit.BhzjnjgcsxxActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** bsfw B: applications and returns that look up another taxpayer or the person's income, run to what they save. */
@RunWith(RobolectricTestRunner.class)
public class BsfwBFilingsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static String lastSent(String tranId) {
		List<Map<String, Object>> kept = RowTestSupport.gateway.kept(tranId);
		return String.valueOf(kept.get(kept.size() - 1).get("s"));
	}

	/** Types a taxpayer number into the field, leaves it, and picks the taxpayer the lookup lists. */
	private static void lookUp(EditText number, String nsrsbh) throws Exception {
		number.setText(nsrsbh);
		number.getOnFocusChangeListener().onFocusChange(number, false);
		RowTestSupport.settle();
		ListView found = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		RowTestSupport.settle();
	}

	/** 非居民企业选择由主要机构场所汇总缴纳企业所得税申请 (2104): a branch added by its number, previewed and saved. */
	@Test
	public void branchIsAddedAndApplicationSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2104");
		screen.findViewById(R.id.ll_zjbhzjnjgcs).performClick();
		Intent toBranch = RowTestSupport.nextStarted(screen);
		Activity branch = Robolectric.buildActivity(BhzjnjgcsxxActivity.class, toBranch).setup().get();
		lookUp((EditText) branch.findViewById(R.id.tv_nsrsbh), "91640100TEST00101X");
		Calendar day = Calendar.getInstance();
		BsfwDeSupport.pickDate(branch.findViewById(R.id.tv_xkyxqxq), day);
		day.add(Calendar.YEAR, 1);
		BsfwDeSupport.pickDate(branch.findViewById(R.id.tv_xkyxqxz), day);
		branch.findViewById(R.id.btn_sure).performClick();
		shadowOf(screen).receiveResult(toBranch, shadowOf(branch).getResultCode(), shadowOf(branch).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen); // back on the application
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		RowTestSupport.settle();
		assertTrue(RowTestSupport.shownTexts(screen).contains("测试境外投资有限公司宁夏代表处"));
		screen.findViewById(R.id.btn_submit).performClick();
		assertTrue(BsfwDeSupport.submitPdf(screen, "上传成功").startsWith("上传成功,是否上传附列资料?"));
		String sent = lastSent("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		assertTrue(sent, sent.contains("&lt;czlxDm&gt;01&lt;/czlxDm&gt;") && sent.contains("&lt;nsrsbh&gt;91640100TEST00101X&lt;/nsrsbh&gt;")
				&& sent.contains("&lt;djxh&gt;10116401000000000101&lt;/djxh&gt;"));
	}
}
