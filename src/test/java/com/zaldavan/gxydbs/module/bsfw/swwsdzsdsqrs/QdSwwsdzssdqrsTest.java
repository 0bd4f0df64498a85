/*
 * Drives the three electronic-service confirmation screens (menu rows 2175, 2176 and 2177) the way
 * a user would. Each test logs in, opens a row by its code and looks up the fragment. It then
 * clicks through the form, calling settle so pending replies land, and checks toasts, dialogs,
 * views and the request bodies the gateway kept. The gateway is started before and stopped after
 * every test, not once per class. The third test therefore expects to find no signed confirmation
 * before it signs one.
 */
package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rows 2175 and 2176: the confirmation of electronic service of tax documents, signed once it is read; after it the
 * taxpayer's documents served, current and past; row 2177 shows the signed confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class QdSwwsdzssdqrsTest {

	/**
	 * Runs before each test, so every test gets its own gateway start rather than one shared for
	 * the class.
	 */
	@Before
	public void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@After
	public void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void confirmationIsSignedOnceRead() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2175");
		QdSwwsdzssdqrsFragment form = RowTestSupport.fragment(screen, QdSwwsdzssdqrsFragment.class);

		// Clicking confirm while the read box is unchecked gives the read-first toast with no
		// request, so the toast is read at once without settling.
		form.getView().findViewById(R.id.btn_qr).performClick();
		assertEquals("您没有阅读确认，请点击已阅读后再确认！", RowTestSupport.toastText());

		((CheckBox) form.getView().findViewById(R.id.cb_qr)).setChecked(true);
		form.getView().findViewById(R.id.btn_qr).performClick();
		// Lets the signing request and its reply finish; without it the success toast would not be
		// shown yet.
		RowTestSupport.settle();
		assertEquals("签订成功", RowTestSupport.toastText());
		// kept returns the requests recorded for that service name; index 0 is the first, the only
		// one this test sends, and its "s" entry is the body. String.valueOf turns a missing entry
		// into the text "null", so the check fails with a message instead of throwing.
		String sent = String.valueOf(RowTestSupport.gateway.kept("DZSWJ.GZPT.XXFW.WSSD.SAVEDZSDQRSXX").get(0).get("s"));
		// The body is the failure message, so a failing run prints what was sent.
		assertTrue(sent, sent.contains("<djxh>10116401000000000001</djxh>") && sent.contains("<xm>测试纳税人有限公司</xm>"));
	}

	@Test
	public void afterSigningTheServedDocumentsAreListed() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		// Row 2176 opens the list variant of the form; open's result is taken as that activity's
		// own class.
		QdSwwsdzssdqrsActivity screen = RowTestSupport.open(main, "2176");
		QdSwwsdzssdqrsLbFragment form = RowTestSupport.fragment(screen, QdSwwsdzssdqrsLbFragment.class);
		((CheckBox) form.getView().findViewById(R.id.cb_qr)).setChecked(true);
		form.getView().findViewById(R.id.btn_qr).performClick();

		WddzwsFragment documents = RowTestSupport.fragment(screen, WddzwsFragment.class);
		// The documents fragment is found before settling, and its list is filled only once the
		// query reply is handled.
		RowTestSupport.settle();
		ListView list = (ListView) documents.getView().findViewById(R.id.lv_wddzws);
		// Exactly one current document is expected before switching to past ones.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("宁税通〔2026〕101号|当前", shown(list));
		// Switches the same ListView to past documents, so the same list object is read again
		// after settle.
		documents.getView().findViewById(R.id.tv_lsws).performClick();
		RowTestSupport.settle();
		assertEquals("宁税限改〔2026〕12号|历史", shown(list));
	}

	@Test
	public void signedConfirmationIsShown() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		// The fragment is fetched only so the query screen has started; its result is not kept.
		RowTestSupport.fragment(RowTestSupport.open(main, "2177"), SwwsdzsdqrsCxFragment.class);
		RowTestSupport.settle();
		// Before any signing, the query reply puts the not-yet-signed message in a dialog.
		assertTrue(RowTestSupport.dialogText().startsWith("暂未签订"));

		// Signs through row 2175 within this same test, so the second visit to 2177 has a
		// confirmation to show.
		QdSwwsdzssdqrsFragment form = RowTestSupport.fragment(RowTestSupport.open(main, "2175"), QdSwwsdzssdqrsFragment.class);
		((CheckBox) form.getView().findViewById(R.id.cb_qr)).setChecked(true);
		form.getView().findViewById(R.id.btn_qr).performClick();
		RowTestSupport.settle();
		SwwsdzsdqrsCxFragment shown = RowTestSupport.fragment(RowTestSupport.open(main, "2177"), SwwsdzsdqrsCxFragment.class);
		RowTestSupport.settle();
		assertEquals("测试纳税人有限公司", ((TextView) shown.getView().findViewById(R.id.tv_wszzrq)).getText().toString());
		// The signing time shown is the day of the run, formatted as yyyy-MM-dd to match the view.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
				((TextView) shown.getView().findViewById(R.id.tv_qdsj)).getText().toString());
	}

	/**
	 * Builds the first row fresh with getView(0, null, list) and joins the document number and its
	 * state with "|", giving for example "number|当前".
	 */
	private static String shown(ListView list) {
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.tv_wszg)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_zt)).getText();
	}
}
