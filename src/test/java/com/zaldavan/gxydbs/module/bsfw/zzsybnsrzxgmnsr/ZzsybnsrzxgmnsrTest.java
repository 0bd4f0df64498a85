package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.BsfwRowsSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.gateway.GatewayServer;

/** Row 2145: a general VAT taxpayer applies to return to small scale, from the checks to the saved application. */
@RunWith(RobolectricTestRunner.class)
public class ZzsybnsrzxgmnsrTest {

	private static GatewayServer gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = new GatewayServer(0);
		System.setProperty("gxydbs.http.host", gateway.url());
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
		System.clearProperty("gxydbs.http.host");
	}

	private static String submit(final FragmentActivity screen) throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.btn_yxswxzxk).performClick();
		return BsfwRowsSupport.toastShown();
	}

	@Test
	public void applicationIsCheckedAndSaved() throws Exception {
		MainActivity main = BsfwRowsSupport.startLoggedIn();
		final FragmentActivity screen = BsfwRowsSupport.open(main, "2145");
		// until the acceptance check has answered the screen refuses
		BsfwRowsSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !"校验不通过，不能申请".equals(submit(screen));
			}
		});
		// operating for a year or more: the year's taxable sales are asked
		assertEquals("年应税销售额不能为空", submit(screen));
		((EditText) screen.findViewById(R.id.tv_nysxse)).setText("3000000");
		assertEquals("办税人姓名不能为空", submit(screen));
		((EditText) screen.findViewById(R.id.tv_bsrxm)).setText("赵测试");
		((TextView) screen.findViewById(R.id.tv_bsrsfzjzl)).setText("居民身份证");
		((EditText) screen.findViewById(R.id.tv_bsrsfzjhm)).setText("640102199201010019");
		assertEquals("办税人身份证件号码有误", submit(screen));
		((EditText) screen.findViewById(R.id.tv_bsrsfzjhm)).setText("64010219920101001X");
		assertTrue(submit(screen) == null);
		// the user lets the PDF page store its file
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(BsfwRowsSupport.dialogShowing("只能转一次") .contains("只能转一次"));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();

		BsfwRowsSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.all_pdf_btn_submit) != null && screen.findViewById(R.id.all_pdf_btn_submit).isShown();
			}
		});
		screen.findViewById(R.id.all_pdf_btn_submit).performClick();
		String saved = BsfwRowsSupport.dialogShowing("保存成功");
		assertTrue(saved, saved.contains("保存成功，是否上传附列资料？"));
		String sent = String.valueOf(gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("3000000"));
	}
}
