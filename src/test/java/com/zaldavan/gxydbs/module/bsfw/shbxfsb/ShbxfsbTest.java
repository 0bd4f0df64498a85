/*
 * Two tests share one gateway for the class: an employer on row 2182 and a natural person on row
 * 2185, both using ShbxfsbFragment. Each checks its own insured number, sets a period start, waits
 * until the assessed list holds the expected count, chooses a row and submits to the success
 * dialog. The employer test also checks the refusal with nothing chosen and the first row's item
 * and amount. The worker test reads the request the gateway kept for the declaration.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Row 2182: the employer's social insurance return, from its assessed contributions of a period to the declaration;
 * row 2185: a flexible worker declares his own.
 */
@RunWith(RobolectricTestRunner.class)
public class ShbxfsbTest {

	/**
	 * Started once, so both tests talk to the same gateway and its kept records.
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
	public void assessedContributionsOfThePeriodAreDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		ShbxfsbActivity screen = RowTestSupport.open(main, "2182");
		ShbxfsbFragment form = RowTestSupport.fragment(screen, ShbxfsbFragment.class);
		assertEquals("6401060001", ((TextView) form.getView().findViewById(R.id.tv_sbbh)).getText().toString());

		((TextView) form.getView().findViewById(R.id.tv_fkssqq)).setText("2026-11-01");
		final ListView assessed = (ListView) form.getView().findViewById(R.id.lv_sbfsbmx);
		// Setting the period start fills the list some time later, so the test polls until both of
		// the employer's assessed items are present.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return assessed.getAdapter() != null && assessed.getAdapter().getCount() == 2;
			}
		});
		// nothing chosen: the code's message
		form.getView().findViewById(R.id.bt_submit).performClick();
		assertEquals("请选择申报项目！", RowTestSupport.toastText());

		// Row 0 must be the enterprise pension item at 16000.00, and clicking this fresh row view
		// chooses it.
		View pension = assessed.getAdapter().getView(0, null, assessed);
		assertEquals("企业职工基本养老保险费", ((TextView) pension.findViewById(R.id.tv_sbmx_zsxm)).getText().toString());
		assertEquals("16000.00", ((TextView) pension.findViewById(R.id.tv_sbmx_yjfe)).getText().toString());
		pension.performClick();
		form.getView().findViewById(R.id.bt_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
	}

	@Test
	public void flexibleWorkerDeclaresHisOwnContribution() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		ShbxfsbFragment form = RowTestSupport.fragment(RowTestSupport.open(main, "2185"), ShbxfsbFragment.class);
		assertEquals("6401069001", ((TextView) form.getView().findViewById(R.id.tv_sbbh)).getText().toString());
		((TextView) form.getView().findViewById(R.id.tv_fkssqq)).setText("2025-11-01");
		final ListView assessed = (ListView) form.getView().findViewById(R.id.lv_sbfsbmx);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return assessed.getAdapter() != null && assessed.getAdapter().getCount() == 1;
			}
		});
		assessed.getAdapter().getView(0, null, assessed).performClick();
		form.getView().findViewById(R.id.bt_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));
		// The gateway lives across both tests and their order is not fixed, so the last record
		// kept for this service is read rather than the first.
		List<Map<String, Object>> kept = RowTestSupport.gateway.kept("SWZJ.GSGL.SB.STSBFHDSBBCYZXX");
		String sent = String.valueOf(kept.get(kept.size() - 1).get("s"));
		// The payload must carry the worker's djxh and the 800.00 amount as XML elements.
		assertTrue(sent, sent.contains("<djxh>20216401000000000002</djxh>") && sent.contains("<yjfe>800.00</yjfe>"));
	}
}
