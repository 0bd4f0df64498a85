package com.zaldavan.gxydbs.module.bsfw.wslpsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.BsfwRowsSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.gateway.GatewayServer;

/** Row 2167: invoice pickup, from the taxpayer's approved invoice kinds to the submitted application. */
@RunWith(RobolectricTestRunner.class)
public class FplyTest {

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

	@Test
	public void pickupOfAnApprovedKindIsSubmitted() throws Exception {
		MainActivity main = BsfwRowsSupport.startLoggedIn();
		final FragmentActivity screen = BsfwRowsSupport.open(main, "2167");
		final LinearLayout kinds = (LinearLayout) screen.findViewById(R.id.ll_fply_views);
		BsfwRowsSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return kinds.getChildCount() == 2;
			}
		});
		View first = kinds.getChildAt(0);
		assertEquals("5", ((TextView) first.findViewById(R.id.tv_klyfs)).getText().toString());

		// nothing chosen: the code's message
		screen.findViewById(R.id.btn_createsbb).performClick();
		assertEquals("请您至少选择一条领取信息", BsfwRowsSupport.toastShown());
		// more than the allowance is cleared, then an allowed number stays
		EditText count = (EditText) first.findViewById(R.id.et_lyfs);
		count.setText("30");
		assertEquals("", count.getText().toString());
		count.setText("3");
		first.findViewById(R.id.iv_xz).performClick();
		screen.findViewById(R.id.btn_createsbb).performClick();

		BsfwRowsSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.ll_sbxx) != null && screen.findViewById(R.id.ll_sbxx).isShown();
			}
		});
		screen.findViewById(R.id.ll_sbxx).performClick();
		assertTrue(BsfwRowsSupport.dialogShowing("上传成功").contains("上传成功,是否上传附列资料?"));
		String sent = String.valueOf(gateway.kept("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX").get(0).get("s"));
		assertTrue(sent, sent.contains("&lt;bs&gt;3&lt;/bs&gt;") || sent.contains("<bs>3</bs>"));
	}
}
