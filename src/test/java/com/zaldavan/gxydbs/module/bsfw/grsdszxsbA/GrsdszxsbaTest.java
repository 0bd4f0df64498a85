/*
 * Opens menu 2133, which shows the A-table fragments of the business-income package, and checks
 * the identity page, the items page and the preview in turn.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdszxsbA;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.GrsdsscjysdnssbbAFragment;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.GrsdsscjysdnssbbASbbylPDFFragment;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.GrsdsscjysdnssbbAZsfsFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 个人所得税自行申报(A表) (menu 2133): the person's identity with its document type's name, the items, the preview. */
@RunWith(RobolectricTestRunner.class)
public class GrsdszxsbaTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void identityItemsAndPreviewShown() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "2133");
		GrsdsscjysdnssbbAFragment form = RowTestSupport.fragment(screen, GrsdsscjysdnssbbAFragment.class);
		RowTestSupport.settle();
		// All text on the form is joined into one string and passed as the message, so a failure
		// prints what was shown.
		String shown = RowTestSupport.texts(form.getView());
		assertTrue(shown, shown.contains("居民身份证") && shown.contains("生产经营所得"));

		// The button on the identity form leads to the items fragment, which is settled before its
		// preview button is pressed.
		form.getView().findViewById(R.id.fragment_grsdsccjysdnssbb_a_btn_xlb).performClick();
		GrsdsscjysdnssbbAZsfsFragment items = RowTestSupport.fragment(screen, GrsdsscjysdnssbbAZsfsFragment.class);
		RowTestSupport.settle();
		items.getView().findViewById(R.id.fragment_grsdsccjysdnssbb_a_zsfs_btn_sbbyl).performClick();
		// The fragment returned here is not used; the title check below reads the screen's shown
		// texts instead.
		RowTestSupport.fragment(screen, GrsdsscjysdnssbbASbbylPDFFragment.class);
		assertTrue(RowTestSupport.shownTexts(screen).contains("申报表预览"));
	}
}
