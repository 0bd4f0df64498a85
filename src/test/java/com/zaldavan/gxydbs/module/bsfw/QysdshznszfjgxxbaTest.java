package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdsHznsqyqkdjFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdshznszfjgxxbaFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.ZtxxFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** 企业所得税汇总纳税总分机构信息备案 (menu 2099): a new filing, checked by the stand-in, asks for each section until it is filled in. */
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

	private static void pick(View date, int year, int month, int day) throws Exception {
		date.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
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
		// the overall info, its term picked, is kept and the next section is asked for
		form.getView().findViewById(R.id.ll_ztxx).performClick();
		ZtxxFragment overall = RowTestSupport.fragment(screen, ZtxxFragment.class);
		pick(overall.getView().findViewById(R.id.tv_ztxx_yxqq), 2027, 1, 1);
		pick(overall.getView().findViewById(R.id.tv_ztxx_yxqz), 2027, 12, 31);
		overall.getView().findViewById(R.id.btn_ztxx).performClick();
		RowTestSupport.settle();
		form.getView().findViewById(R.id.btn_hznsqyqk).performClick();
		assertEquals("请填写上一级机构信息", RowTestSupport.toastText());
	}
}
