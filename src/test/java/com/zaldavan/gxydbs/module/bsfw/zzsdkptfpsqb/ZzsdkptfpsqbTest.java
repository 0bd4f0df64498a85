package com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb;

import static com.zaldavan.gxydbs.module.bsfw.BsfwDeSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Row 2142: a tax-exempt VAT ordinary invoice, from the notice through the seller and buyer to the goods'
 * calculation and the submitted application. */
@RunWith(RobolectricTestRunner.class)
public class ZzsdkptfpsqbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static String text(FragmentActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theSellerBuyerAndGoodsAreFilledIn() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		Robolectric.buildActivity(ZzsdkptfpsqbActivity.class).setup().destroy(); // opened and left once before
		FragmentActivity screen = RowTestSupport.open(main, "2142");
		((CheckBox) screen.findViewById(R.id.cb_read)).setChecked(true);
		click(screen, R.id.btn_next);
		// nothing invoiced today: the whole threshold less a cent is left
		assertEquals("499.99", text(screen, R.id.tv_dkcs));
		assertEquals("请先填写销售方信息", click(screen, R.id.rl_gmfxx));

		click(screen, R.id.rl_xsfxx);
		assertEquals("银川市兴庆区测试街2号", text(screen, R.id.et_address));
		assertEquals("保存成功", click(screen, R.id.btn_sure));
		assertEquals("已完成", text(screen, R.id.tv_xsfxx_wancheng));
		assertEquals("暂存成功", click(screen, R.id.btn_zancun));

		click(screen, R.id.rl_gmfxx);
		((TextView) screen.findViewById(R.id.et_gmfmc)).setText("宁夏采购方有限公司");
		assertEquals("保存成功", click(screen, R.id.btn_sure));
		assertEquals("宁夏采购方有限公司", text(screen, R.id.tv_gmfxx_name));

		click(screen, R.id.rl_hwlwxx);
		View goods = ((ListView) screen.findViewById(R.id.lv_lwhwxx)).getChildAt(0);
		BsfwDeSupport.pick(goods.findViewById(R.id.tv_lwhwmc));
		((TextView) goods.findViewById(R.id.et_hsxse)).setText("618");
		// the amount without tax is the amount with tax / 1.03
		assertEquals("600.00", ((TextView) goods.findViewById(R.id.tv_ejbhs)).getText().toString());

		// under the threshold the whole tax of 3% is exempt, nothing is payable
		click(screen, R.id.btn_submit);
		assertEquals("18.00", text(screen, R.id.tv_jmse));
		assertEquals("0.00", text(screen, R.id.tv_ybse));
		click(screen, R.id.btn_submit);
		assertEquals("18.00", text(screen, R.id.tv_hwlw_jmse));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the preview stores its PDF
		click(screen, R.id.btn_dkfp);
		assertEquals("提交成功，请携带本人身份证到国家税务总局银川市金凤区税务局办税服务厅领取发票", click(screen, R.id.all_pdf_btn_submit));
		// the application submitted is the one the save answered for
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.SUBMITDKFPTOHXZG").get(0).get("s"));
		assertTrue(sent, sent.matches("<sxid>[0-9a-zA-Z-]+</sxid>") && !sent.contains("null"));
	}
}
