/*
 * Tests the deferral application using a declaration that the test files itself through a direct
 * service call, so that a tax not yet due exists to pick. A shared helper logs in, files that
 * declaration, opens the menu row, adds it on the detail page and returns the screen. Each test
 * then works on fragments of that same activity, looked up by type. One test fills the deadline,
 * amount, reason and contact sections and saves from the PDF; the other checks the limits on
 * deadline and amount.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** 延期缴纳税款申请 (menu 2092): a declared tax not yet due picked, its later deadline and amount given, the application saved from its PDF. */
@RunWith(RobolectricTestRunner.class)
public class YqjnsksqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Returns the view with the given id from the fragment of the given type, looking the fragment
	 * up again on every call.
	 */
	private static View view(FragmentActivity screen, Class<? extends android.support.v4.app.Fragment> type, int id) throws Exception {
		return RowTestSupport.fragment(screen, type).getView().findViewById(id);
	}

	/** This month's culture fee, declared already (due by next month's deadline), picked for deferral on the row's detail page. */
	private static FragmentActivity declaredTaxPicked() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Calendar month = Calendar.getInstance();
		// The pattern stops at the month and its dash, so the day is appended: 01 for the period
		// start and the month's last day for its end, for example 28 in a 28-day month.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "SWZJ.HXZG.SB.BCWHSYJSFSSB");
		// The declaration covers the whole current month with 1500.00 owed, which is the ceiling
		// the second test pushes past.
		params.put("s", "<djxh>10116401000000000001</djxh><zsxmDm>30217</zsxmDm><zspmDm>302170200</zspmDm><skssqq>" + day.format(month.getTime())
				+ "01</skssqq><skssqz>" + day.format(month.getTime()) + month.getActualMaximum(Calendar.DAY_OF_MONTH) + "</skssqz><ybtse>1500.00</ybtse>");
		// The response is ignored; the settle that follows lets the call complete before the row
		// is opened.
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(main) {
			@Override
			public void handleResult(Object result) {
			}
		});
		RowTestSupport.settle();

		FragmentActivity screen = RowTestSupport.open(main, "2092");
		screen.findViewById(R.id.tv_yqjnskxx).performClick();
		view(screen, YqjnsksqDetailFragment.class, R.id.ll_add).performClick();
		ListView list = (ListView) view(screen, YqjnsksqQueryFragment.class, R.id.list_view);
		// The first row of the query list is ticked and confirmed as the tax to defer.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_selected).performClick();
		view(screen, YqjnsksqQueryFragment.class, R.id.button_sure).performClick();
		RowTestSupport.settle();
		return screen;
	}

	@Test
	public void deferralOfDeclaredTaxIsApplied() throws Exception {
		FragmentActivity screen = declaredTaxPicked();
		Calendar later = Calendar.getInstance();
		// The 20th, two months ahead, is later than the current deadline next month and inside the
		// limit that the other test probes.
		later.add(Calendar.MONTH, 2);
		later.set(Calendar.DAY_OF_MONTH, 20);
		BsfwDeSupport.pickDate(view(screen, YqjnsksqDetailFragment.class, R.id.tv_yqjnqx), later);
		((TextView) view(screen, YqjnsksqDetailFragment.class, R.id.tv_yqynse)).setText("1000.00");
		// 1000.00 is within the 1500.00 declared, so the detail section is accepted.
		view(screen, YqjnsksqDetailFragment.class, R.id.button).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.tv_qtxx).performClick();
		((TextView) view(screen, YqjnsksqQtxxFragment.class, R.id.et_sqyqjnskly)).setText("资金周转困难");
		((TextView) view(screen, YqjnsksqQtxxFragment.class, R.id.et_sqr)).setText("张三");
		view(screen, YqjnsksqQtxxFragment.class, R.id.btn_submit).performClick();
		RowTestSupport.settle();
		screen.findViewById(R.id.tv_swxzxksq).performClick();
		((TextView) view(screen, YqjnsksqSwxzxksqFragment.class, R.id.et_lxdh)).setText("13800000001");
		((TextView) view(screen, YqjnsksqSwxzxksqFragment.class, R.id.et_yzbm)).setText("750001");
		((TextView) view(screen, YqjnsksqSwxzxksqFragment.class, R.id.et_zz)).setText("银川市金凤区");
		view(screen, YqjnsksqSwxzxksqFragment.class, R.id.btn_sure).performClick();
		RowTestSupport.settle();

		// Storage permission is granted before the application's PDF is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		screen.findViewById(R.id.btn_creatSqb).performClick();
		RowTestSupport.settle();
		view(screen, YqjnsksqPdfFragment.class, R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").contains("上传成功，是否上传附列资料?"));
		// Here the whole kept list is turned into a string, so the checks pass if any saved
		// request holds the amount, the chosen deadline and the reason.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX"));
		assertTrue(sent, sent.contains("1000.00") && sent.contains(new SimpleDateFormat("yyyy-MM-dd").format(later.getTime())) && sent.contains("资金周转困难"));
	}

	@Test
	public void deferralKeepsWithinThreeMonthsAndTheTaxDue() throws Exception {
		FragmentActivity screen = declaredTaxPicked();
		View deadline = view(screen, YqjnsksqDetailFragment.class, R.id.tv_yqjnqx);
		String due = ((TextView) deadline).getText().toString();
		// Today falls before the current deadline, so the pick is refused.
		BsfwDeSupport.pickDate(deadline, Calendar.getInstance());
		assertTrue(RowTestSupport.dialogText().contains("选择的期限不能小于当前缴款期限，请重新选择"));
		Calendar tooLate = Calendar.getInstance();
		tooLate.add(Calendar.MONTH, 5);
		// Five months ahead exceeds the three-month window named in the test, so it is refused as
		// well.
		BsfwDeSupport.pickDate(deadline, tooLate);
		assertTrue(RowTestSupport.dialogText().contains("已超过缴款期限，不能申请延期缴纳税款"));
		// Neither refused pick changes the deadline shown.
		assertTrue(((TextView) deadline).getText().toString().equals(due));

		((TextView) view(screen, YqjnsksqDetailFragment.class, R.id.tv_yqynse)).setText("1500.01");
		// 1500.01 is one cent above the 1500.00 declared, which the amount check rejects.
		view(screen, YqjnsksqDetailFragment.class, R.id.button).performClick();
		assertTrue(RowTestSupport.dialogText().contains("中延期应纳税额不能大于应纳税额，请重新填写；"));
	}
}
