/*
 * Walks the vehicle and vessel tax relief cancellation through its form, detail and preview
 * fragments, with the test gateway supplying the data and recording the save. Each click that
 * fetches data or swaps fragments is followed by settle, so the next lookup finds a finished view.
 * The run ends with the sent save text checked for the vehicle's VIN and the chosen stop date.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Row 2073: the vehicle and vessel tax relief listed, its vehicles fetched by the relief's id, one cancelled from a date and the application saved. */
@RunWith(RobolectricTestRunner.class)
public class Ssyhzgqx_ccsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void reliefOfAVehicleIsCancelledFromADate() throws Exception {
		// the preview asks for storage, which the user grants
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		MainActivity main = RowTestSupport.login(false);
		Ssyhzgqx_ccsActivity screen = RowTestSupport.open(main, "2073");
		Ssyhzgqx_ccsFragment form = RowTestSupport.fragment(screen, Ssyhzgqx_ccsFragment.class);
		ListView reliefs = (ListView) form.getView().findViewById(R.id.lv_ssyhzgqx);
		// Exactly one relief is expected, so row 0 is the one whose vehicles the detail fragment
		// shows.
		assertEquals(1, reliefs.getAdapter().getCount());
		View relief = reliefs.getAdapter().getView(0, null, reliefs);
		relief.findViewById(R.id.qx_clyhxx).performClick();
		RowTestSupport.settle();
		Ssyhzgqx_ccsDetailFragment detail = RowTestSupport.fragment(screen, Ssyhzgqx_ccsDetailFragment.class);
		// The second settle lets the vehicle fetch started by the detail fragment finish before
		// its texts are read.
		RowTestSupport.settle();
		String shown = RowTestSupport.texts(detail.getView());
		assertTrue(shown, shown.contains("宁A12345") && shown.contains("LSVNV2182E2100001"));

		ListView vehicles = (ListView) detail.getView().findViewById(R.id.fr_listview);
		View vehicle = vehicles.getAdapter().getView(0, null, vehicles);
		vehicle.findViewById(R.id.ll_qxyy).performClick();
		RowTestSupport.settle();
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// Position 1 of the reason dialog is chosen. Its view, position and id are passed so that
		// the list's item-click listener sees an ordinary tap.
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		vehicle.findViewById(R.id.ll_tzxsrq).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so the 5 here becomes month 06 in the value
		// checked at the end.
		picker.updateDate(2026, 5, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
		// btn_sure in the detail fragment hands the edited vehicle back to the form, and
		// btn_submit on the form then builds the preview.
		detail.getView().findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		form.getView().findViewById(R.id.btn_submit).performClick();
		Ssyhzgqx_ccsPdfFragment preview = RowTestSupport.fragment(screen, Ssyhzgqx_ccsPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.all_pdf_btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("是否上传附列资料").contains("上传成功"));
		// Only the first recorded save is read, so an earlier save under the same tranId in the
		// class would be the one checked.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("LSVNV2182E2100001") && sent.contains("2026-06-30"));
	}
}
