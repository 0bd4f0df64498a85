/*
 * Two visit-booking flows. The first agrees to the notice, selects the first hall, picks a
 * business and the second of two time slots. It then fills the agent and phone fields, requests an
 * SMS code and books. The second picks office, business category and matter, then takes the only
 * open slot and books. Each flow ends with a dialog carrying the booking code, the hall or matter,
 * and the slot.
 */
package com.zaldavan.gxydbs.module.bsfw.zxyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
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

/** Booking a visit: (row 2128) the notice agreed, a hall picked, its business and time slot; (2015) the office's hall, business, matter, then the time; the booking's code. */
@RunWith(RobolectricTestRunner.class)
public class ZxyyTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void aHallAndItsTimeAreBooked() throws Exception {
		com.zaldavan.gxydbs.base.model.GlobalVar.getInstance().city = "银川市"; // what the location fix sets on a device
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2128");
		screen.findViewById(R.id.btn_zxyy_yyxz).performClick();
		RowTestSupport.settle();
		ListView halls = (ListView) screen.findViewById(R.id.lv_swdtlb);
		// The first hall row is built from the adapter and clicked, which selects that hall before
		// the choose button.
		halls.getAdapter().getView(0, null, halls).performClick();
		screen.findViewById(R.id.btn_zxyy_choosebsdt).performClick();
		RowTestSupport.settle();

		BsfwDeSupport.pick(screen.findViewById(R.id.fragment_yyph_new_ll_ssyw));
		assertEquals("申报纳税", ((TextView) screen.findViewById(R.id.fragment_yyph_new_tv_ssyw)).getText().toString());
		ListView slots = (ListView) screen.findViewById(R.id.lv_yyph_yysj);
		// After the business is picked, two time slots are offered, and the second is chosen.
		assertEquals(2, slots.getAdapter().getCount());
		slots.getAdapter().getView(1, null, slots).performClick();
		screen.findViewById(R.id.bt_yy_next).performClick();
		RowTestSupport.settle();

		// The next page shows the chosen slot's time.
		assertTrue(RowTestSupport.shownTexts(screen), RowTestSupport.shownTexts(screen).contains("15:00-16:00"));
		((TextView) screen.findViewById(R.id.ed_yyph_jbrsfzhm)).setText("王测试");
		((TextView) screen.findViewById(R.id.et_sfzjhm)).setText("640102199001010015");
		((TextView) screen.findViewById(R.id.yys_dhhm_et_show)).setText("13800000001");
		// Requests the verification code sent to the phone.
		screen.findViewById(R.id.grsdswsxxwscx_set_cxmm_btn_yzm).performClick(); // the code sent to the phone
		RowTestSupport.settle();
		// The code is read from the last SMS request the gateway kept, from its "fields" map under
		// "yzm", so no phone is needed.
		java.util.List<java.util.Map<String, Object>> sms = RowTestSupport.gateway.kept("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
		((TextView) screen.findViewById(R.id.ed_yyph_yzm)).setText(String.valueOf(((java.util.Map<?, ?>) sms.get(sms.size() - 1).get("fields")).get("yzm")));
		screen.findViewById(R.id.btn_yyph_yy).performClick();
		// The dialog reporting the booking code must also name the hall and the business.
		String done = RowTestSupport.dialogShowing("您的预约码为");
		assertTrue(done, done.contains("金凤区办税服务厅") && done.contains("申报纳税"));
	}

	@Test
	public void theOfficesHallAndMatterThenATimeAreBooked() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2015");
		// Picking the office fills the hall name field.
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_swjg));
		assertEquals("金凤区办税服务厅", ((TextView) screen.findViewById(R.id.et_yyswjg)).getText().toString());
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_ywfl));
		BsfwDeSupport.pick(screen.findViewById(R.id.tv_yyblsx));
		// The picked matter shows as the VAT return.
		assertEquals("增值税申报", ((TextView) screen.findViewById(R.id.et_yyblsx)).getText().toString());
		screen.findViewById(R.id.bt_yy).performClick();
		RowTestSupport.settle();

		ListView slots = (ListView) screen.findViewById(R.id.lv_yyph_yysj);
		assertEquals(1, slots.getAdapter().getCount()); // the full slot is left out
		slots.getAdapter().getView(0, null, slots).performClick();
		slots.getAdapter().getView(0, null, slots); // the list redraws the picked row, which takes its time
		screen.findViewById(R.id.bt_yy_next).performClick();
		RowTestSupport.settle();
		((TextView) screen.findViewById(R.id.ed_yyph_jbrxm)).setText("王测试");
		((TextView) screen.findViewById(R.id.ed_yyph_jbrsfzhm)).setText("640102199001010015");
		screen.findViewById(R.id.btn_yyph_yy).performClick();
		String done = RowTestSupport.dialogShowing("您的预约码为");
		// The dialog must name the matter and the one slot that was offered.
		assertTrue(done, done.contains("办理事项:增值税申报") && done.contains("15:00-16:00"));
	}
}
