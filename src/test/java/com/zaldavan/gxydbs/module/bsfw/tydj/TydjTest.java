/*
 * Walks the suspension registration (row 2023). It first shows that a span over a year is refused,
 * then saves with the form's own end date through the preview. Finally it checks that the sent
 * body carries that date and that row 3075 lists the application as submitted. The gateway is
 * started once for the class.
 */
package com.zaldavan.gxydbs.module.bsfw.tydj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2023: a fixed-quota taxpayer's suspension of business, at most a year long, saved as a pre-application, which then shows in my pre-applications (3075). */
@RunWith(RobolectricTestRunner.class)
public class TydjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void suspensionOfAYearAtMostIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		MenuTwoTydjActivity screen = RowTestSupport.open(main, "2023");
		MenuTwoTydjFragment form = RowTestSupport.fragment(screen, MenuTwoTydjFragment.class);
		TextView from = (TextView) form.getView().findViewById(R.id.tv_tydj_tyqxq);
		TextView to = (TextView) form.getView().findViewById(R.id.tv_tydj_tyqxz);
		// Keeps the end date the form fills in, so it can be restored after the too-long try.
		String end = to.getText().toString();

		// Takes the first four characters of the start as the year, so this step assumes the start
		// text begins with a four-digit year.
		int year = Integer.parseInt(from.getText().toString().substring(0, 4));
		// Raising only the year by two and keeping the rest gives a span of two years, over the
		// one-year limit.
		to.setText((year + 2) + from.getText().toString().substring(4));
		form.getView().findViewById(R.id.btn_tydj).performClick();
		assertEquals("停业期限不应大于一年", RowTestSupport.toastText());

		// With the form's own end date back, the same click passes the check and moves on to the
		// preview.
		to.setText(end);
		form.getView().findViewById(R.id.btn_tydj).performClick();
		MenuTwoTydjPdfFragment preview = RowTestSupport.fragment(screen, MenuTwoTydjPdfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功,是否上传附列资料?"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The saved body must carry the end date exactly as the form showed it.
		assertTrue(sent, sent.contains(end));

		ListView applications = (ListView) RowTestSupport.fragment(RowTestSupport.open(main, "3075"), WdysqFragment.class)
				.getView().findViewById(R.id.fragmentlistview); // 我的预申请查询
		// Reads the last row of the list. texts joins the row's texts with "|", which the pattern
		// matches as kind, any text, submitted state, any text.
		View row = applications.getAdapter().getView(applications.getAdapter().getCount() - 1, null, applications);
		assertTrue(RowTestSupport.texts(row), RowTestSupport.texts(row).matches("停业登记\\|.*\\|已提交\\|.*"));
	}
}
