package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2175: the confirmation of electronic service of tax documents, signed once it is read. */
@RunWith(RobolectricTestRunner.class)
public class QdSwwsdzssdqrsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void confirmationIsSignedOnceRead() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2175");
		QdSwwsdzssdqrsFragment form = RowTestSupport.fragment(screen, QdSwwsdzssdqrsFragment.class);

		form.getView().findViewById(R.id.btn_qr).performClick();
		assertEquals("您没有阅读确认，请点击已阅读后再确认！", RowTestSupport.toastText());

		((CheckBox) form.getView().findViewById(R.id.cb_qr)).setChecked(true);
		form.getView().findViewById(R.id.btn_qr).performClick();
		RowTestSupport.settle();
		assertEquals("签订成功", RowTestSupport.toastText());
		String sent = String.valueOf(RowTestSupport.gateway.kept("DZSWJ.GZPT.XXFW.WSSD.SAVEDZSDQRSXX").get(0).get("s"));
		assertTrue(sent, sent.contains("<djxh>10116401000000000001</djxh>") && sent.contains("<xm>测试纳税人有限公司</xm>"));
	}
}
