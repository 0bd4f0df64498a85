/*
 * Drives row 2017, whose form cannot be generated until something has changed. The test opens the
 * first group, gives its third item a new mobile number and confirms the group. It then generates
 * the form, submits it from its PDF page and looks for the number in the request the gateway kept.
 * The gateway is started once for the class and stopped after it.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2017: a registration change, from the legal representative's new mobile number to the saved application form. */
@RunWith(RobolectricTestRunner.class)
public class ZzbgdjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void aChangedMobileNumberGoesOnTheSavedForm() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2017");
		screen.findViewById(R.id.btn_creatSqb).performClick();
		// With no item edited, the generate button only raises this dialog.
		assertTrue(RowTestSupport.dialogText().contains("没有变更内容,无法生成申请表."));

		ListView groups = (ListView) screen.findViewById(R.id.listview);
		// A fresh row view from the adapter is passed with position 0, which is what the
		// item-click handler needs to open the first group.
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		RowTestSupport.settle();
		ViewGroup items = (ViewGroup) RowTestSupport.fragment(screen, ZzbgdjItemFragment.class).getView().findViewById(R.id.ll_list);
		((TextView) items.getChildAt(2).findViewById(R.id.et_content)).setText("13900000001"); // 移动电话
		// The item fragment is looked up again, not kept, and its confirm button is pressed before
		// generating, since generating with no confirmed change is refused as checked above.
		RowTestSupport.fragment(screen, ZzbgdjItemFragment.class).getView().findViewById(R.id.btn_sure).performClick();
		RowTestSupport.settle();

		screen.findViewById(R.id.btn_creatSqb).performClick();
		RowTestSupport.settle();
		// The submit button sits on the PDF fragment that generating put on screen.
		RowTestSupport.fragment(screen, ZzbgdjPdfFragment.class).getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("上传成功").contains("上传成功，是否上传附列资料?"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("13900000001"));
	}
}
