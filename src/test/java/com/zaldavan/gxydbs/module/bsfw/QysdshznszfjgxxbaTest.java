package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdsHznsqyqkdjFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdshznszfjgxxbaFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 企业所得税汇总纳税总分机构信息备案 (menu 2099): a new filing, checked by the stand-in, asks for its sections. */
@RunWith(RobolectricTestRunner.class)
public class QysdshznszfjgxxbaTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static void idle() throws Exception {
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RowTestSupport.gateway.busy() == 0;
			}
		});
	}

	@Test
	public void newFilingAsksForItsOverallInfo() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2099");
		QysdshznszfjgxxbaFragment list = RowTestSupport.fragment(screen, QysdshznszfjgxxbaFragment.class);
		idle();
		list.getView().findViewById(R.id.ll_add_xtiqyhz).performClick();
		QysdsHznsqyqkdjFragment form = RowTestSupport.fragment(screen, QysdsHznsqyqkdjFragment.class);
		idle();
		RowTestSupport.settle();
		form.getView().findViewById(R.id.btn_hznsqyqk).performClick();
		assertEquals("请填写总体信息", RowTestSupport.toastText());
	}
}
