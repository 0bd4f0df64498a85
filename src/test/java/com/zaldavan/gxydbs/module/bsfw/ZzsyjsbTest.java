package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.zzsyjsb.ZssyjsbFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 增值税预缴申报 (menu 2055): the taxpayer's prepayment item shown, its sales give the prepaid tax. */
@RunWith(RobolectricTestRunner.class)
public class ZzsyjsbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void prepaymentIsDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2055");
		final ZssyjsbFragment form = RowTestSupport.fragment(screen, ZssyjsbFragment.class);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.getView().findViewById(R.id.ed_ykskxx_xse) != null && RowTestSupport.gateway.busy() == 0;
			}
		});
		assertEquals("建筑服务预征", ((TextView) form.getView().findViewById(R.id.tv_ykskxx_yzxm)).getText().toString());

		((EditText) form.getView().findViewById(R.id.ed_ykskxx_xse)).setText("10300");
		RowTestSupport.settle();
		assertEquals("300.00", ((TextView) form.getView().findViewById(R.id.tv_ykskxx_yzsehj)).getText().toString());
	}
}
