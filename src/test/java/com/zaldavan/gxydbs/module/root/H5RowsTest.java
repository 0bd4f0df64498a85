/*
 * Drives two rows of the root menu from a logged-in main screen and checks where each one lands,
 * against a local gateway that start brings up once for the class and stop tears down. The first
 * test reads the intent the row page starts and parses its JSON page arguments, one of which holds
 * a second JSON object as a string. The second test reads the address loaded in the page's web
 * view. It then takes the address's key parameter back through Base64 and AES in ECB mode with
 * PKCS5 padding to a JSON object.
 */
package com.zaldavan.gxydbs.module.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.orm.lib.ci.cic.ui.CIFragActivity;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The H5 rows of the root area (issue 26): each goes as far as the page it opens, with its address and data. */
@RunWith(RobolectricTestRunner.class)
public class H5RowsTest {

	/**
	 * The gateway stays up across every test of the class, so each test logs in for itself and
	 * does not start its own.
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
	public void anH5RowOpensTheOrmContainerWithItsPageAndTheTaxpayersData() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity page = RowTestSupport.open(main, "2189"); // 发票开具信息查询
		// The row page hands its job to the container activity and finishes, so the next activity
		// it started is the container, and the page is then expected to be finishing.
		Intent container = shadowOf(page).getNextStartedActivity();
		assertEquals(CIFragActivity.class.getName(), container.getComponent().getClassName());
		assertEquals("citp://www/app/module/bsfw/fpkjxxcx/fpkjxxsearch.html", container.getStringExtra("extra_url"));
		// The data member is itself a JSON string rather than a nested object, so the taxpayer
		// number needs a second parse.
		JSONObject args = new JSONObject(container.getStringExtra("extra_page_args"));
		assertEquals("发票开具信息查询", args.getString("title"));
		assertEquals("10116401000000000001", args.getString("djxh"));
		assertEquals("91640100TEST00001X", new JSONObject(args.getString("data")).getString("nsrsbh"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void theFinancialStatementsRowOpensThePortalWithTheTaxpayersKey() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Activity page = RowTestSupport.open(main, "2187"); // 财务报表报送与信息采集
		Uri url = Uri.parse(((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.wv_container)).getUrl());
		// Dropping the whole query leaves scheme, host and path, so the address is compared
		// without the encrypted key and whatever else the query holds.
		assertEquals("https://risk-portal.example/risk/tax-data-list/financial-data", url.buildUpon().clearQuery().build().toString());
		// ECB mode takes no IV, so the key alone decrypts the parameter. The plain text is JSON
		// whose cszkKey is "CSZK" followed by the taxpayer's djxh, the same djxh the first test
		// expects.
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES"));
		// the key stands in the address as the app writes it, not URL-encoded: its "+" reads back as a space
		String key = new String(aes.doFinal(Base64.decode(url.getQueryParameter("jmCszkKey").replace(' ', '+'), Base64.NO_WRAP)), "UTF-8");
		assertEquals("CSZK10116401000000000001", new JSONObject(key).getString("cszkKey"));
	}
}
