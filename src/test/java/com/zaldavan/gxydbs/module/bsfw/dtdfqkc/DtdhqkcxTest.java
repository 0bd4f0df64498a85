/*
 * Covers menu 2135, the tax halls of the located city. The city is set on GlobalVar before login,
 * where a location fix would normally put it. The test waits until the hall list has two rows. It
 * then waits until the first row's business kinds have filled in. Finally it checks that row's
 * kinds and its queue length of 12.
 */
package com.zaldavan.gxydbs.module.bsfw.dtdfqkc;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 大厅等候情况查询 (menu 2135): the city of the device's location fix, whose tax halls show with their queues. */
@RunWith(RobolectricTestRunner.class)
public class DtdhqkcxTest {

	/**
	 * Runs once for the class; stop() runs once after the test.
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
	public void hallsOfTheLocatedCityShow() throws Exception {
		// Set before the screen opens, so the hall query can read the city when it runs.
		GlobalVar.getInstance().city = "银川市"; // what the location fix sets on a device
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2135");
		DtdhqkcxFragment halls = RowTestSupport.fragment(screen, DtdhqkcxFragment.class);
		final ListView list = (ListView) halls.getView().findViewById(R.id.lv_dtdhqk);
		// The adapter may still be null when the fragment first appears, so the condition checks
		// for null before counting the rows.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		final TextView kinds = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_kbywlx);
		// The business kinds fill in after the rows do, so the test waits until the text holds the
		// 、 that separates two kinds.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return kinds.getText().toString().contains("、");
			}
		});
		assertEquals("可办理业务类型：申报纳税、发票办理", kinds.getText().toString());
		assertEquals("等候人数：12", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_ddrs))
				.getText().toString());
	}
}
