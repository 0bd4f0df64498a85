package com.zaldavan.gxydbs.module.ggfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ggfw.knowledgebase.KnowledgeBaseFragment;
import com.zaldavan.gxydbs.module.ggfw.knowledgebase.KnowledgeDetailFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The public-service rows (issue 27), each from the main screen through its action to what it shows. */
@RunWith(RobolectricTestRunner.class)
public class GgfwJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theKnowledgeBaseListsItsCategoryAndOpensAnEntry() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity screen = RowTestSupport.open(main, "1036"); // 税收法规
		ListView list = (ListView) RowTestSupport.fragment(screen, KnowledgeBaseFragment.class).getView().findViewById(R.id.lv_zsk);
		assertEquals(2, list.getAdapter().getCount());
		View repealed = row(list, 1);
		assertEquals("中华人民共和国营业税暂行条例|2008-11-10|", RowTestSupport.texts(repealed));

		repealed.findViewById(R.id.ll_zsk).performClick();
		RowTestSupport.settle();
		String detail = RowTestSupport.texts(RowTestSupport.fragment(screen, KnowledgeDetailFragment.class).getView());
		assertTrue(detail, detail.contains("中华人民共和国营业税暂行条例|文号：国务院令第540号|2017-11-19|全文无效|"));
	}
}
