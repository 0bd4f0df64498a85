/*
 * Saves the environmental tax base information on row 2138 and checks that it is recorded. The
 * static helper does the saving and is shared: HbssbbATest calls it to prepare the base before its
 * own return. The helper starts from an open 2138 screen and returns the preview activity once
 * submission has settled.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 环境保护税信息采集 (menu 2138): the base information of a taxpayer whose only pollutant is solid waste, previewed, saved and shown as collected. */
@RunWith(RobolectricTestRunner.class)
public class HbsxxcjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void baseInformationIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2138");
		// The solid-waste details are refused with this toast until the base table exists, so this
		// check has to come before the helper.
		screen.findViewById(R.id.ll_gtfwjcxx).performClick();
		assertEquals("请先填写环境保护税基础信息采集表", RowTestSupport.toastText());
		Activity preview = saveSolidWasteBase(screen);
		assertEquals("保存成功", RowTestSupport.toastText());
		// The preview activity finishes itself after the save succeeds.
		assertTrue(preview.isFinishing());
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.HXZG.DJ.BCHJBHSSYDJXX").get(0).get("s"));
		assertTrue(sent, sent.contains("<hblxr>张环保</hblxr><lxdh>13800000003</lxdh><zywrwlbsDm>S</zywrwlbsDm>"));
		// the saved table shows as collected
		screen = RowTestSupport.open(main, "2138");
		// When the screen is opened again, the status label of the base table reads as completed.
		assertEquals("已完成", ((TextView) screen.findViewById(R.id.tv_hjbhsjcxx)).getText().toString());
	}

	/** From the open 2138 screen: the base information of a taxpayer whose only pollutant is solid waste, previewed and saved; the preview. */
	public static Activity saveSolidWasteBase(FragmentActivity screen) throws Exception {
		screen.findViewById(R.id.ll_hjbhsjcxx).performClick();
		// The form opens as a new activity, which is taken from what the click started.
		Activity form = BsfwDeSupport.started(screen);

		form.findViewById(R.id.tv_wrwlb).performClick();
		Dialog kinds = ShadowDialog.getLatestDialog();
		ListView list = (ListView) kinds.findViewById(R.id.listview);
		((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.checkbox)).setChecked(true); // 固体废物
		kinds.findViewById(R.id.tv_sure).performClick();
		((TextView) form.findViewById(R.id.et_nsrhblxr)).setText("张环保");
		((TextView) form.findViewById(R.id.et_lxdh)).setText("13800000003");
		// Storage is granted before the button that opens the PDF preview.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		form.findViewById(R.id.btn_jcxxcj).performClick(); // solid waste alone: no source screens, straight to the preview
		Activity preview = BsfwDeSupport.started(form);
		preview.findViewById(R.id.all_pdf_btn_submit).performClick();
		RowTestSupport.settle();
		return preview;
	}
}
