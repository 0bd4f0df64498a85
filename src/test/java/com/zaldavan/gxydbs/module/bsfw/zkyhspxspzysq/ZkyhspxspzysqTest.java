package com.zaldavan.gxydbs.module.bsfw.zkyhspxspzysq;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Row 2085: the stamp duty stamps sold to the taxpayer, queried by their issue dates (the screen's code lists no rows:
 * its loop over them is empty, so the test reads what the query kept).
 */
@RunWith(RobolectricTestRunner.class)
public class ZkyhspxspzysqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void theStampsSoldBetweenTheDatesAreQueried() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2085");
		screen.findViewById(R.id.ll_zjyhspxspz).performClick();
		RowTestSupport.settle();
		((TextView) screen.findViewById(R.id.tv_cxyhsspxxtj_kjrqq)).setText("2026-12-01");
		((TextView) screen.findViewById(R.id.tv_cxyhsspxxtj_kjrqz)).setText("2026-11-01");
		screen.findViewById(R.id.btn_yhspxx_cx).performClick();
		assertEquals("开具日期止不能小于开具日期起", RowTestSupport.toastText());

		((TextView) screen.findViewById(R.id.tv_cxyhsspxxtj_kjrqz)).setText("2026-12-31");
		screen.findViewById(R.id.btn_yhspxx_cx).performClick();
		RowTestSupport.settle();
		yhsspxxFragment stamps = RowTestSupport.fragment(screen, yhsspxxFragment.class);
		assertEquals(1, stamps.rows.size());
		assertEquals("YH2026120001", stamps.rows.get(0).get("ypzhm"));
	}
}
