/*
 * Fills the outbound business form on row 2077 and saves it through its PDF preview. The first
 * submit, with the form empty, is refused for the missing region. The region, business mode,
 * address and term are then set directly on the views. The second submit opens WcjyzmPDfFragment,
 * whose btn_submit saves, and the kept save request is searched for the title and the djxh.
 */
package com.zaldavan.gxydbs.module.bsfw.sszm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2077: the outbound business certificate, from its place and term to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class WcjyzmsqTest {

	/**
	 * The gateway is shared by the class and started once here.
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
	public void applicationWithItsPlaceAndTermIsSaved() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2077");
		WcjyzmsqFragment form = RowTestSupport.fragment(screen, WcjyzmsqFragment.class);
		RowTestSupport.settle();
		View view = form.getView();
		view.findViewById(R.id.btn_wcjy_scsqb).performClick();
		// The region is the first field checked on an empty form, so its message is the one shown.
		assertEquals("请填写外出经营地行政区划", RowTestSupport.toastText());

		TextView region = (TextView) view.findViewById(R.id.tv_wcjyxzqh);
		// The region gets a tag as well as its shown name, so both are in place before the second
		// submit.
		region.setTag("640106");
		region.setText("金凤区");
		((TextView) view.findViewById(R.id.tv_jyfs)).setText("建筑安装");
		((TextView) view.findViewById(R.id.et_wcjyd)).setText("银川市金凤区北京中路1号");
		((TextView) view.findViewById(R.id.tv_wcjy_sjjyqq)).setText("2027-01-01");
		((TextView) view.findViewById(R.id.tv_wcjy_sjjyqz)).setText("2027-06-30");
		view.findViewById(R.id.btn_wcjy_scsqb).performClick();
		WcjyzmPDfFragment preview = RowTestSupport.fragment(screen, WcjyzmPDfFragment.class);
		RowTestSupport.settle();
		preview.getView().findViewById(R.id.btn_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("保存成功").contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The saved request must carry the matter title and this taxpayer's djxh as XML elements.
		assertTrue(sent, sent.contains("<sxbt>外出经营证明申请</sxbt>") && sent.contains("<djxh>10116401000000000001</djxh>"));
	}
}
