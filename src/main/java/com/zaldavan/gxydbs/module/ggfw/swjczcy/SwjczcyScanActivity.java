/*
 * Scans a QR code to check a tax inspection certificate and opens the matching page in
 * SwzgzcyHtmlPage. The scan result arrives in handleScanResult. An https link on the expected host
 * is passed on unchanged. Any other text has an id cut out of it, and that id is appended to a
 * fixed query URL on the same host. Whether the target code from AppSettings starts with a given
 * prefix decides which of the two hosts is used.
 */
package com.zaldavan.gxydbs.module.ggfw.swjczcy;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.widget.thirdparty.locuspwd.StringUtil;
import com.qrcode.MipcaActivityCapture;

public class SwjczcyScanActivity extends MipcaActivityCapture {
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeTitle("税务检查证查验");
		startScan();
	}

	@Override
	protected void handleScanResult(String resultString) {
		// An empty result shows a toast and restarts the scanner, so the user can try again
		// without leaving the activity.
		if (StringUtil.isEmpty(resultString)) {
			toast("未扫描到二维码信息");
			restartScan();
		} else {
			Log.e("responseStr", "responseStr=" + resultString);
			// The target-code prefix picks which of the two fixed hosts is accepted and used to
			// build the URL. The two branches differ only in that host.
			if (AppSettings.getTargetCode().startsWith("10006")) {
				if (resultString != null && !TextUtils.isEmpty(resultString)) {
					if (isHttpsOnHost(resultString, "etax.liaoning.chinatax.gov.cn")) {
						url = resultString;
					} else {
						url = "https://etax.liaoning.chinatax.gov.cn/sword?ctrl=JcSwjczCyCtrl_initView&id=" + extractId(resultString);
					}
					Bundle b = new Bundle();
					b.putString("swjczUrl", url);
					// The URL travels under the key "swjczUrl", which SwzgzcyHtmlPage reads back
					// in its onCreate.
					nextActivity(SwzgzcyHtmlPage.class, true, b);
				} else {
					toast("扫描二维码失败");
				}
			}else{
				if (resultString != null && !TextUtils.isEmpty(resultString)) {
					if (isHttpsOnHost(resultString, "etax.ningxia.chinatax.gov.cn")) {
						url = resultString;
					} else {
						url = "https://etax.ningxia.chinatax.gov.cn/sword?ctrl=JcSwjczCyCtrl_initView&id=" + extractId(resultString);
					}
					Bundle b = new Bundle();
					b.putString("swjczUrl", url);
					nextActivity(SwzgzcyHtmlPage.class, true, b);
				} else {
					toast("扫描二维码失败");
				}
			}

		}

	}

	/**
	 * Scheme and host are compared without regard to case. A string that parses with no scheme or
	 * no host gives false here, so it falls through to extractId.
	 */
	private boolean isHttpsOnHost(String resultString, String host) {
		Uri uri = Uri.parse(resultString);
		return "https".equalsIgnoreCase(uri.getScheme()) && host.equalsIgnoreCase(uri.getHost());
	}

	/**
	 * Takes the text from the first underscore onward and drops its first seven characters. For
	 * example, "k_abcdefXYZ" gives "_abcdefXYZ" and then "XYZ".
	 */
	private String extractId(String resultString) {
		if(!TextUtils.isEmpty(resultString)){
			String ids= resultString.substring((resultString.indexOf("_")));
			return ids.substring(7, ids.length());
		}
		return "";
	}

}
