/*
 * Rates a handled tax item on menu 3054. The list screen starts the rating activity, and the test
 * builds it by hand from the recorded intent. An attempt without a grade is refused. The grade is
 * then picked from a dialog, the opinion typed and the rating saved, which sends both a save and
 * an update call.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 办税评价 (menu 3054): a handled item not yet rated gets its grade and opinion. */
@RunWith(RobolectricTestRunner.class)
public class BspjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void handledItemIsRated() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "3054");
		// Waits until a row carrying that SXBT value is listed, so row 0 below exists.
		RowTestSupport.waitForRow(screen, "SXBT=变更税务登记");
		ListView list = (ListView) screen.findViewById(R.id.sbjsxx_byysbcx_lv);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_detail).performClick();
		// Robolectric records startActivity without launching the activity, so the intent taken
		// from nextStarted is used to build and set up LrpjActivity.
		LrpjActivity rating = Robolectric.buildActivity(LrpjActivity.class, RowTestSupport.nextStarted(screen)).setup().get();
		RowTestSupport.settle();
		assertEquals("变更税务登记", ((TextView) rating.findViewById(R.id.tv_pjgn)).getText().toString());

		rating.findViewById(R.id.btn_tydj_zlsc).performClick();
		// Submitting before a grade is chosen only raises the toast, and the activity stays open.
		assertEquals("评价等级不能为空", RowTestSupport.toastText());
		rating.findViewById(R.id.tv_pjdj).performClick();
		ListView grades = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// The first grade in the dialog is chosen, and it is sent as pjdjDm 01 in the saved text
		// checked below.
		grades.performItemClick(grades.getAdapter().getView(0, null, grades), 0, 0);
		((TextView) rating.findViewById(R.id.tv_pjyj)).setText("办理及时");
		rating.findViewById(R.id.btn_tydj_zlsc).performClick();
		RowTestSupport.settle();
		assertTrue(rating.isFinishing());
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YSP.SAVEBSPJXX").get(0).get("s"));
		// The expected text fixes the field order as opinion, then the item's uuid, then the grade
		// code.
		assertTrue(sent, sent.contains("<pjyj>办理及时</pjyj><uuid>SX20261203000001</uuid><pjdjDm>01</pjdjDm>"));
		// Exactly one update call follows the save. Together with isFinishing, this shows that the
		// whole submission completed.
		assertEquals(1, RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YSP.UPDATEBSPJBZBYSXIDFKHD").size());
	}
}
