package com.zaldavan.gxydbs.module.bsfw.ghjfnssbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbYLFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** 工会经费申报 (2179), from its menu row through its preview to the saved return. */
@RunWith(RobolectricTestRunner.class)
public class GhjfnssbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Picks the choice that holds the text in the list dialog the field opens. */
	/** An added row's item and sub-item picked from the union-fee registration and its payroll entered give the fee at its rate. */
	@Test
	public void unionFeeReturnIsSubmitted() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview is stored
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2179");
		screen.findViewById(R.id.ll_sfsb_year).performClick(); // last year, with nothing declared yet
		RowTestSupport.settle();
		screen.findViewById(R.id.tv_add_zspm).performClick();
		ListView rows = (ListView) screen.findViewById(R.id.lv_sbb_item);
		BsfwDeSupport.pick(rows.getAdapter().getView(0, null, rows).findViewById(R.id.ty_zsxm), "其他收入");
		BsfwDeSupport.pick(rows.getAdapter().getView(0, null, rows).findViewById(R.id.ty_zspm), "工会经费");
		EditText payroll = (EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ty_ysx);
		payroll.setText("120000");
		payroll.getOnFocusChangeListener().onFocusChange(payroll, false);
		assertEquals("2400.00", ((TextView) screen.findViewById(R.id.tv_bqybtsehj)).getText().toString());
		screen.findViewById(R.id.btn_createDQDE).performClick();
		RowTestSupport.settle();
		View preview = RowTestSupport.fragment(screen, MenuOneSfsb_TysbYLFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功"));
		List<Map<String, Object>> saved = RowTestSupport.gateway.kept("SWZJ.HXZG.SB.BCFXMTYSB");
		String sent = String.valueOf(saved.get(saved.size() - 1).get("s"));
		assertTrue(sent, sent.contains("399001010") && sent.contains("2400.00"));
	}
}
