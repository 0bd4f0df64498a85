/*
 * Drives the declaration-voiding screens end to end against the test gateway, with returns planted
 * beforehand so there are rows to act on. The declare helpers plant each return through the
 * gateway. Each test then logs in, opens a menu row, waits for the list to fill asynchronously and
 * picks the planted rows by position. It confirms the dialogs and reads back the toast, the
 * gateway's record of void calls and the row's void marker. The gateway is started once for the
 * class, so returns planted by one test stay visible to the later ones.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.core.remote.GatewayTestSupport;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuSbzfZRRFragment;
import com.zaldavan.gxydbs.module.bsfw.sbzfNingxia.MenuOneSbzfSearchFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** 申报作废 (menu 2007): a return past its deadline refused, one of this month's period voided; 个税申报作废 (2130) and
 * the Ningxia 申报作废 (3083): a return of this month's period voided. */
@RunWith(RobolectricTestRunner.class)
public class SbzfTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Declares a stamp-duty return of the month monthsAgo before this one, as its screen submits it; its period end. */
	static String declare(int monthsAgo) throws Exception {
		return declare("SWZJ.HXZG.SB.YHSSBBC", "10116401000000000001", monthsAgo);
	}

	/** Submits a return of the month monthsAgo before this one under the tranId, for the taxpayer; its period end. */
	static String declare(String tranId, String djxh, int monthsAgo) throws Exception {
		// The calendar first moves back monthsAgo months and then pins day 1 for skssqq. For
		// example, monthsAgo 3 moves back three whole months whatever today's day is.
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -monthsAgo);
		month.set(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String from = day.format(month.getTime());
		// getActualMaximum gives 28, 29, 30 or 31 for the chosen month, so skssqz is always that
		// month's last day, leap years included.
		month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
		String to = day.format(month.getTime());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", tranId);
		params.put("s", "<djxh>" + djxh + "</djxh><zsxmDm>10111</zsxmDm><skssqq>" + from + "</skssqq><skssqz>" + to
				+ "</skssqz><ybtse>0.00</ybtse>");
		// The return is submitted straight to the gateway rather than through a screen, so it is
		// already on the server before the list screen queries it.
		GatewayTestSupport.call("D6666", params);
		// Only the period end is returned, because the list rows show tv_ssqz and the tests
		// compare against it.
		return to;
	}

	@Test
	public void aReturnWithinItsDeadlineIsVoided() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		// The count taken beforehand lets the final check expect exactly one more void, whatever
		// earlier tests in the class have already voided.
		int voids = RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCSBZF").size();
		// The old return is planted before the current one, so it sits second to last and the
		// current one sits last.
		String old = declare(3);
		String current = declare(0);
		FragmentActivity screen = RowTestSupport.open(main, "2007");
		final ListView list = (ListView) RowTestSupport.fragment(screen, MenuOneSbzfFragment.class).getView()
				.findViewById(R.id.fragmentlistview);
		// The adapter is set only once the asynchronous query returns, so reading the count any
		// earlier would fail.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		final int last = list.getAdapter().getCount() - 1; // the two declared last
		View oldRow = list.getAdapter().getView(last - 1, null, list);
		assertEquals(old, ((TextView) oldRow.findViewById(R.id.tv_ssqz)).getText().toString());
		oldRow.findViewById(R.id.tv_sbzf_zf).performClick();
		// Voiding a return from an earlier month is refused by a dialog alone, with no
		// confirmation step. The final count check shows that this refusal sent no void call.
		assertTrue(RowTestSupport.dialogShowing("无法作废").contains("已经超出其所在属期的申报月份"));
		// Dismissing the refusal dialog first keeps ShadowDialog.getLatestDialog pointed at the
		// confirmation dialog that the next click opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();

		View currentRow = list.getAdapter().getView(last, null, list);
		assertEquals(current, ((TextView) currentRow.findViewById(R.id.tv_ssqz)).getText().toString());
		currentRow.findViewById(R.id.tv_sbzf_zf).performClick();
		RowTestSupport.dialogShowing("你确定要作废所选申报表吗");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		RowTestSupport.waitForText(screen, "作废成功");
		assertEquals("作废成功", RowTestSupport.toastText());
		assertEquals(voids + 1, RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCSBZF").size());
		// The row view is fetched again from the adapter because the view built before the void
		// does not show the refreshed marker.
		assertEquals(View.VISIBLE, list.getAdapter().getView(last, null, list).findViewById(R.id.iv_zuofe).getVisibility());
	}

	@Test
	public void aPersonsReturnWithinItsDeadlineIsVoided() throws Exception {
		// Logs in with the flag set to true, unlike the other two tests, and plants its return
		// under a different tranId and taxpayer number for the 2130 list.
		MainActivity main = RowTestSupport.login(true);
		declare("SWZJ.GSGL.SB.JSWWXTSBXX", "20216401000000000002", 0);
		FragmentActivity screen = RowTestSupport.open(main, "2130");
		final ListView list = (ListView) RowTestSupport.fragment(screen, MenuSbzfZRRFragment.class).getView()
				.findViewById(R.id.fragmentlistview);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waiting for exactly three rows, not just a non-null adapter, ensures that the
				// list already includes the planted return before row 0 is read.
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		View declared = list.getAdapter().getView(0, null, list); // the latest first
		// Checking the void marker is GONE before the click makes the VISIBLE check at the end
		// prove that the void changed it.
		assertEquals(View.GONE, declared.findViewById(R.id.iv_zuofe).getVisibility());
		// This list's void button is tv_zf, not the tv_sbzf_zf used by the other two screens.
		declared.findViewById(R.id.tv_zf).performClick();
		RowTestSupport.dialogShowing("你确定要作废所选申报表吗");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		RowTestSupport.waitForText(screen, "作废成功");
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_zuofe).getVisibility());
	}

	@Test
	public void theNingxiaSearchFindsAReturnOfThisMonthAndVoidsIt() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		String current = declare(0);
		FragmentActivity screen = RowTestSupport.open(main, "3083");
		// The Ningxia screen opens on a search form. Its btn_dkfp_qd button has to be pressed
		// before the result fragment with the list exists.
		RowTestSupport.fragment(screen, MenuOneSbzfSearchFragment.class).getView().findViewById(R.id.btn_dkfp_qd).performClick();
		// The list fragment is named in full because its simple name clashes with the imported
		// MenuOneSbzfFragment of the sbzf package.
		final ListView list = (ListView) RowTestSupport
				.fragment(screen, com.zaldavan.gxydbs.module.bsfw.sbzfNingxia.MenuOneSbzfFragment.class).getView()
				.findViewById(R.id.fragmentlistview);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Here the latest return is last, whereas the 2130 list puts it first, so the row index
		// differs between the screens.
		View declared = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // the latest last
		assertEquals(current, ((TextView) declared.findViewById(R.id.tv_ssqz)).getText().toString());
		declared.findViewById(R.id.tv_sbzf_zf).performClick();
		RowTestSupport.dialogShowing("你确定要作废所选申报表吗");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		RowTestSupport.waitForText(screen, "作废成功");
		assertEquals(View.VISIBLE, list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.iv_zuofe).getVisibility());
	}
}
