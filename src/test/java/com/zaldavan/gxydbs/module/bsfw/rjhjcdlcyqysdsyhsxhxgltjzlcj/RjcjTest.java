/*
 * Drives the row 2148 screen against a gateway that is started once for the class and stopped
 * after it. The test logs in, opens the row, and meets each guard on the form's btn_scsbb button
 * in turn: first no relief chosen, then no document chosen. A submit with one document opens
 * RjcjPdfFragment, and its ll_sbxx control saves. The request the gateway kept under the save
 * service must then hold the relief code and a document title.
 */
package com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/**
 * Row 2148: the documents a software enterprise hands in for its income tax relief: the relief chosen gives the
 * enterprise type and the documents it needs; one at least is handed in, and the application is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class RjcjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void reliefsDocumentsAreHandedIn() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		RjhjcdlcyqysdsyhsxhxgltjzlcjActivity screen = RowTestSupport.open(main, "2148");
		RjhjcdlcyqysdsyhsxhxgltjzlcjFragment form = RowTestSupport.fragment(screen, RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.class);
		// The first submit, on an untouched form, must be refused with the prompt to choose a
		// relief.
		form.getView().findViewById(R.id.btn_scsbb).performClick();
		assertEquals("请选择优惠事项", RowTestSupport.toastText());

		form.getView().findViewById(R.id.tv_yhsxmc).performClick();
		ListView reliefs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		// Picking the first relief in the dialog's list fills both the enterprise type and the
		// document list, and the checks after settle read both.
		reliefs.performItemClick(reliefs.getAdapter().getView(0, null, reliefs), 0, 0);
		RowTestSupport.settle();
		assertEquals("软件企业", ((TextView) form.getView().findViewById(R.id.tv_qylx)).getText().toString());
		ListView documents = (ListView) form.getView().findViewById(R.id.lv_flzl);
		assertEquals(2, documents.getAdapter().getCount());
		form.getView().findViewById(R.id.btn_scsbb).performClick();
		assertEquals("请至少选择一条附列资料上传", RowTestSupport.toastText());

		// The adapter builds this row fresh and never places it in the list, so the click reaches
		// only a listener on the row itself. It marks the one document that lets the next submit
		// through.
		documents.getAdapter().getView(0, null, documents).performClick();
		form.getView().findViewById(R.id.btn_scsbb).performClick();
		RjcjPdfFragment preview = RowTestSupport.fragment(screen, RjcjPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.ll_sbxx).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		// The first record kept for the save service holds the request under the key s. It is made
		// a string and searched, and it is passed as the assertion message so a failure prints it.
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("0004021501") && sent.contains("企业开发销售的主要软件产品列表"));
	}
}
