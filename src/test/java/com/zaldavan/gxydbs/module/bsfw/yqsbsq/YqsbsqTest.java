/*
 * Takes the application through its applicant and details sections, checking that submit names the
 * first unfinished section each time. The list of taxes that can be deferred loads after a gateway
 * reply, so the test waits until the list has an adapter and no calls are in flight before reading
 * it. It then picks the first tax, sets its period and the deadline asked for, and gives a reason.
 * Finally it saves from the PDF and checks the escaped values in the kept request.
 */
package com.zaldavan.gxydbs.module.bsfw.yqsbsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import java.util.concurrent.Callable;

/** 延期申报核准申请 (menu 2090): the applicant's details, a deferrable tax with its period and the deadline asked for, to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class YqsbsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void deferralOfASurchargeIsSaved() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2090");
		// Pressed before anything is filled, submit stops at the applicant section.
		screen.findViewById(R.id.btn_yhshdsq).performClick();
		assertEquals("请填写完税务行政许可申请内容", RowTestSupport.toastText());

		screen.findViewById(R.id.ll_yqsb_swxzxksq).performClick();
		View applicant = RowTestSupport.fragment(screen, SwxzxksqFragment.class).getView();
		RowTestSupport.settle();
		((EditText) applicant.findViewById(R.id.et_yqsbswxzxk_lxdh)).setText("13800000004");
		((EditText) applicant.findViewById(R.id.et_yqsbswxzxk_yzbm)).setText("750001");
		((EditText) applicant.findViewById(R.id.et_yqsbswxzxk_zz)).setText("银川市金凤区");
		applicant.findViewById(R.id.btn_yqsb_qd).performClick();
		RowTestSupport.settle();
		assertEquals(RowTestSupport.toastText(), "已完成", ((TextView) screen.findViewById(R.id.tv_yqsb_swxzxksq)).getText().toString());
		screen.findViewById(R.id.btn_yhshdsq).performClick();
		// With the applicant section done, submit now names the deferral details instead.
		assertEquals("请填写完延期申报信息", RowTestSupport.toastText());

		screen.findViewById(R.id.ll_yqsb_yqsbxx).performClick();
		RowTestSupport.fragment(screen, YqsbxxFragment.class).getView().findViewById(R.id.lv_yqsb_addyqsbxx).performClick();
		final ListView taxes = (ListView) RowTestSupport.fragment(screen, KyqsbSzlbFragment.class).getView().findViewById(R.id.lv_yqsbxx_ksbszlb_item);
		// Reading the list before the reply arrives would find no adapter yet, so the test polls
		// for both conditions.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return taxes.getAdapter() != null && RowTestSupport.gateway.busy() == 0;
			}
		});
		StringBuilder listed = new StringBuilder();
		// Each row is built from the adapter and its texts are appended, so the check covers every
		// tax listed.
		for (int i = 0; i < taxes.getAdapter().getCount(); i++) {
			listed.append(RowTestSupport.texts(taxes.getAdapter().getView(i, null, taxes)));
		}
		// the registered surcharges may be deferred, the main taxes (企业所得税, 印花税 ...) are left out
		assertTrue(listed.toString(), listed.toString().contains("城市维护建设税") && listed.toString().contains("教育费附加")
				&& !listed.toString().contains("企业所得税") && !listed.toString().contains("印花税"));

		// With a null view, performItemClick still runs the list's item click listener for row 0.
		taxes.performItemClick(null, 0, 0);
		RowTestSupport.fragment(screen, KyqsbSzlbFragment.class).getView().findViewById(R.id.btn_yqsbxx_qd).performClick();
		RowTestSupport.settle();
		View details = RowTestSupport.fragment(screen, YqsbxxFragment.class).getView();
		ListView deferred = (ListView) details.findViewById(R.id.lv_yqsbxx_item);
		View tax = deferred.getAdapter().getView(0, null, deferred);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, -1);
		BsfwDeSupport.pickDate(tax.findViewById(R.id.lv_yqsbxx_sksqqq), day); // last month is the period
		// Moving back a month and then forward one can clip the day: from the 31st with a 30-day
		// month before it, the date ends on the 30th, and the deadline asked for is ten days after
		// that.
		day.add(Calendar.MONTH, 1);
		day.add(Calendar.DATE, 10);
		BsfwDeSupport.pickDate(tax.findViewById(R.id.lv_yqsbxx_sqyqsbqx), day); // ten days on is the deadline asked for
		((EditText) details.findViewById(R.id.et_yqsb_yqsbly)).setText("财务人员变动，账务未能按期处理");
		details.findViewById(R.id.btn_yqsbxx_qd_).performClick();
		RowTestSupport.settle();
		assertEquals(RowTestSupport.toastText(), "已完成", ((TextView) screen.findViewById(R.id.tv_yqsb_yqsbxx)).getText().toString());

		screen.findViewById(R.id.btn_yhshdsq).performClick();
		RowTestSupport.fragment(screen, YqsbsqPDfFragment.class).getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		// The gdsbqx value is matched by pattern only: any year and month, with a day of 15, 16 or
		// 17.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// Formatted from the same calendar after both moves, so it matches the deadline actually
		// picked.
		String asked = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		assertTrue(sent, sent.contains("&lt;sqyqsbqx&gt;" + asked) && sent.contains("财务人员变动") && sent.contains("&lt;lxdh&gt;13800000004")
				&& sent.matches("(?s).*&lt;gdsbqx&gt;\\d{4}-\\d{2}-1[5-7]&lt;.*"));
	}
}
