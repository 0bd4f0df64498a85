/*
 * Covers menu 2147. Searching with the conditions screen's defaults must open a result list with
 * one certificate. That row must show the expected certificate number followed by its amount,
 * 3600.00.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 证明信息查询 (menu 2147): the certificates of the kind picked that were issued in this year's dates. */
@RunWith(RobolectricTestRunner.class)
public class DzsswszmxzTest {

	/**
	 * Runs once for the class; stop() runs once after the test.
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
	public void issuedCertificatesOfTheKindAreListed() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2147");
		// Nothing is set before searching, so the search runs on whatever kind and dates the
		// conditions screen starts with.
		RowTestSupport.fragment(screen, DzsswszmxzCxtjFragment.class).getView().findViewById(R.id.bt_search).performClick();
		ListView list = (ListView) RowTestSupport.fragment(screen, DzsswszmxzFragment.class).getView().findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		String shown = RowTestSupport.texts(list.getAdapter().getView(0, null, list));
		// The number and the amount are matched as neighbours, so 3600.00 must come straight after
		// the number in the row's texts.
		assertTrue(shown, shown.contains("|364016261200002147|3600.00|"));
	}
}
