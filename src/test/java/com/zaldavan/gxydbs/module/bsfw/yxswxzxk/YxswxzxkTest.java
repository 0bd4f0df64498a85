/*
 * Walks the permit extension application from its menu row through the agent and permit sections
 * to the saved PDF. The statically imported click helper presses a control and yields the toast it
 * leaves, or null when there is none, so each step can assert either a refusal or its absence. The
 * reason is typed in a separate input activity whose result is handed back by hand. The new end
 * date is set first beyond and then within the sixty-day limit.
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

import static com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;
import com.zaldavan.gxydbs.utils.InputUtilActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Row 2106: a tax permit's extension, from the agent and the permit chosen, its new end date checked, to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class YxswxzxkTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void thePermitIsExtendedAtMostSixtyDaysAndTheApplicationSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2106");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview stores its PDF
		// With no section filled, submit names the agent section first.
		assertEquals("请填写代理人信息", click(screen, R.id.btn_yxswxzxk));

		click(screen, R.id.ll_yxswxzxk_dlrxx);
		((TextView) screen.findViewById(R.id.ed_yxswxzxk_dlrmc)).setText("赵代理");
		((TextView) screen.findViewById(R.id.ed_yxswxzxk_dlrlxdh)).setText("13800000009");
		click(screen, R.id.btn_sure);
		assertEquals("请填写行政许可信息", click(screen, R.id.btn_yxswxzxk));

		click(screen, R.id.ll_yxswxzxk_xzxkxx);
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_xzxkxx_xksx));
		// Picking the permit fills in the start date checked here.
		assertEquals("2028-01-01", ((TextView) screen.findViewById(R.id.tv_xzxkxx_sqyxyxqq)).getText().toString());
		((TextView) screen.findViewById(R.id.tv_xzxkxx_xkyxyxqz)).setText("2028-03-15");
		screen.findViewById(R.id.tv_xzxkxx_sqly).performClick();
		Intent toInput = RowTestSupport.nextStarted(screen);
		// The input activity is built from the intent the screen started, driven on its own, and
		// its result is then returned to the screen.
		ActivityController<InputUtilActivity> input = Robolectric.buildActivity(InputUtilActivity.class, toInput).setup();
		((TextView) input.get().findViewById(R.id.pz_et)).setText("印制任务未完成");
		input.get().getmActionBarRightTxt().performClick();
		shadowOf(screen).receiveResult(toInput, shadowOf(input.get()).getResultCode(), shadowOf(input.get()).getResultIntent());
		RowTestSupport.fragment(screen, YxswxzxkXzxkxxFragment.class).onResume();
		// The first end date lies 74 days after the start (31 + 29 + 14, the year being a leap
		// year), which is over 60, so it is refused.
		assertEquals("申请时间不能多于60天，请重新选择日期", click(screen, R.id.btn_xzxkxx_sure));
		((TextView) screen.findViewById(R.id.tv_xzxkxx_xkyxyxqz)).setText("2028-02-15");
		// The second end date lies 31 + 14 = 45 days after the start and is accepted.
		click(screen, R.id.btn_xzxkxx_sure);
		// Null means submit left no toast, so both sections count as filled.
		assertTrue(click(screen, R.id.btn_yxswxzxk) == null);

		String saved = BsfwDeSupport.submitPdf(screen, "保存成功");
		assertTrue(saved, saved.contains("保存成功，是否上传附列资料？"));
		// The permit number, the new end date and the reason must all appear in the "s" parameter
		// of the first saved request.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("XK640106000000000001") && sent.contains("2028-02-15") && sent.contains("印制任务未完成"));
	}
}
