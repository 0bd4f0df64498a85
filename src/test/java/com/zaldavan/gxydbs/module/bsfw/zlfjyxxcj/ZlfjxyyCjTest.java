/*
 * Two tests on the natural-person new-home transaction form, using the click, type and pickFirst
 * helpers of the pre-filled form's test. The first checks the buyer screen's rules: shares must
 * total 100, and joint ownership needs more than one buyer. The second fills the house, deal and
 * buyer sections, then the agent fields, and submits. It then checks the saved payload, whose
 * inner form XML arrives escaped.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcj;

import static com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdTest.click;
import static com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdTest.pickFirst;
import static com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2172 (the natural person): the new-home transaction form, from the house, the deal and the buyer to its submission. */
@RunWith(RobolectricTestRunner.class)
public class ZlfjxyyCjTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Opens the buyers' screen and fills in its one buyer with this share; returns the buyer's fields. */
	private static View buyer(View form, FragmentActivity screen, String share) throws Exception {
		// Opening the buyers' section brings in its fragment, which is then looked up by class.
		click(form, R.id.tv_mfxx_wc);
		View buyers = RowTestSupport.fragment(screen, ZlfmfxxFragment.class).getView();
		ListView cards = (ListView) buyers.findViewById(R.id.listview);
		// Buyers sit in nested lists: the first card of the outer list holds an inner list whose
		// first row carries the buyer's fields, and both are built from their adapters.
		ListView card = (ListView) cards.getAdapter().getView(0, null, cards).findViewById(R.id.item_jntzzzk_two);
		View buyer = card.getAdapter().getView(0, null, card);
		type(buyer, R.id.et_xm, "王测试");
		type(buyer, R.id.et_zjhm, "640102199001010015");
		type(buyer, R.id.et_szfe, share);
		type(buyer, R.id.et_lxdh, "13800000001");
		// Nationality, ID type and house count each open a dialog list, and the first entry of
		// each is taken.
		for (int picker : new int[] { R.id.tv_gj, R.id.tv_zjlx, R.id.tv_fwtc }) {
			click(buyer, picker);
			pickFirst(R.id.lv_zzslb);
		}
		return buyer;
	}

	@Test
	public void theBuyersSharesMakeAWholeAndJointOwnersAreMoreThanOne() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(true), "2172");
		View buyer = buyer(screen.getWindow().getDecorView(), screen, "60");
		View buyers = RowTestSupport.fragment(screen, ZlfmfxxFragment.class).getView();
		click(buyers, R.id.tv_sure);
		// A single buyer holding 60 is refused, because the shares must make exactly 100.
		assertEquals("所占份额必须等于100%", RowTestSupport.toastText());
		type(buyer, R.id.et_szfe, "100");
		// With the share at 100, switching on joint ownership while only one buyer exists is
		// refused.
		click(buyers, R.id.iv_gy);
		click(buyers, R.id.tv_sure);
		assertEquals("共有买方信息必须大于一个人", RowTestSupport.toastText());
	}

	@Test
	public void theFormIsSubmitted() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(true), "2172");
		View form = screen.getWindow().getDecorView();

		click(form, R.id.tv_bdcjbxx_wc);
		View house = RowTestSupport.fragment(screen, ZlffwxxFragment.class).getView();
		click(house, R.id.tv_xzqh);
		pickFirst(R.id.lv_swjg); // 银川市
		pickFirst(R.id.lv_swjg); // 金凤区
		click(house, R.id.tv_jdxz);
		// The street picker opens a list dialog, and its first entry is taken.
		pickFirst(R.id.lv_zzslb);
		type(house, R.id.et_bahth, "YC2026-0001");
		type(house, R.id.et_fwdz, "银川市金凤区测试路9号1-1201");
		type(house, R.id.et_jzmj, "120");
		type(house, R.id.et_zxbz, "精装修");
		// Confirming the house section returns to the main form.
		click(house, R.id.tv_qr);

		click(form, R.id.tv_fwjyxx_wc);
		View deal = RowTestSupport.fragment(screen, ZlfjxyyCjJYXXFragment.class).getView();
		for (int picker : new int[] { R.id.tv_qszydxlx, R.id.tv_qszyyt, R.id.tv_qszyfs, R.id.tv_jyjgsfhs, R.id.tv_sl }) {
			click(deal, picker);
			pickFirst(R.id.lv_zzslb); // the use offered is the one the object type maps to; the rates are the parameter's
		}
		type(deal, R.id.et_kfqynsrsbh, "91640100TEST00102X");
		type(deal, R.id.et_kfqymc, "测试投资控股有限公司");
		type(deal, R.id.et_htje, "960000");
		type(deal, R.id.et_jyjg, "960000");
		type(deal, R.id.et_dj, "8000");
		type(deal, R.id.et_zzsfphm, "64001234");
		// Dates are typed straight into their text views instead of going through a date picker.
		type(deal, R.id.tv_htqdsj, "2026-12-01");
		type(deal, R.id.tv_sqssqq, "2026-12-01");
		type(deal, R.id.tv_skssqz, "2026-12-31");
		click(deal, R.id.tv_sure);

		buyer(form, screen, "100");
		// The single buyer holds 100, so the buyer section confirms without a prompt.
		click(RowTestSupport.fragment(screen, ZlfmfxxFragment.class).getView(), R.id.tv_sure);

		type(form, R.id.et_jbrsfzhm, "640102199001010015");
		type(form, R.id.et_jbrxm, "王测试");
		type(form, R.id.et_jbrsjhm, "13800000001");
		// Submitting also needs the agent's ID number, name and phone typed on the main form.
		click(form, R.id.tv_submit);
		assertTrue(RowTestSupport.dialogShowing("上传成功").contains("是否上传附列资料"));
		String sent = String.valueOf(RowTestSupport.gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		// The form XML is escaped inside the outer message, hence the entity-encoded tags; it must
		// hold district code 640106 from the two picks, use code 201, rate 1%, the buyer's name
		// and the typed address.
		assertTrue(sent, sent.contains("&lt;xzqhszDm&gt;640106&lt;") && sent.contains("&lt;qsqszyytDm&gt;201&lt;")
				&& sent.contains("&lt;bz&gt;1%&lt;") && sent.contains("&lt;xm&gt;王测试&lt;") && sent.contains("&lt;tdfwdz&gt;银川市金凤区测试路9号1-1201&lt;"));
	}
}
