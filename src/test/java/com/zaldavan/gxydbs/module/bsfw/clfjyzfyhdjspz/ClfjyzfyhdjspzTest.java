/*
 * Drives menu 2125 from a logged-in main screen in three steps. A search on an ID card and a form
 * number that match nothing must raise a not-found dialog. A second number must list one payer,
 * whose own ticket list holds the expected ticket number. Voiding that payer and confirming must
 * then mark its ticket as voided. Each step reads views through the fragment's root view, so it
 * relies on the state the step before it left.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyzfyhdjspz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 作废存量房交易扣款异常税票 (menu 2125): the abnormal tax tickets of a pre-filled form found by its number and ID, voided. */
@RunWith(RobolectricTestRunner.class)
public class ClfjyzfyhdjspzTest {

	/**
	 * JUnit runs this once before the class's test and runs stop() once after it, so the gateway
	 * spans the whole test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void ticketsOfTheFormAreVoided() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2125");
		View form = RowTestSupport.fragment(screen, ClfjyzfyhdjspzFragment.class).getView();
		((TextView) form.findViewById(R.id.et_idCard)).setText("640102199001010015");
		((TextView) form.findViewById(R.id.et_ytdbh)).setText("YTD640126120500099");
		form.findViewById(R.id.iv_search).performClick();
		// The not-found dialog must name abnormal tickets of this kind; the ID card typed above
		// stays in its field for the next search, and only the form number changes.
		assertTrue(RowTestSupport.dialogShowing("未查询到").contains("未查询到存量房交易扣款异常税票"));

		((TextView) form.findViewById(R.id.et_ytdbh)).setText("YTD640126120502125");
		form.findViewById(R.id.iv_search).performClick();
		RowTestSupport.settle();
		ListView list = (ListView) form.findViewById(R.id.lv_ytdcx);
		assertEquals(1, list.getAdapter().getCount());
		// Each payer row carries its own list of tickets, so the ticket number is read from the
		// row's nested list and not from the screen.
		View payer = list.getAdapter().getView(0, null, list);
		ListView tickets = (ListView) payer.findViewById(R.id.lv_zfyhdpz);
		assertEquals("364016261205002125", ((TextView) tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.tv_dzsphm)).getText().toString());

		payer.findViewById(R.id.tv_zfyhdjspz_zf).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		RowTestSupport.waitForText(screen, "作废成功");
		// The row is rebuilt from the adapter after the void, since the view fetched before the
		// click still shows the state from before it.
		View voided = list.getAdapter().getView(0, null, list);
		ListView voidedTickets = (ListView) voided.findViewById(R.id.lv_zfyhdpz);
		assertEquals(View.VISIBLE, voidedTickets.getAdapter().getView(0, null, voidedTickets).findViewById(R.id.iv_zuofei).getVisibility());
	}
}
