package com.zaldavan.gxydbs.module.bsfw.yqsbsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 延期申报核准申请 (menu 2090): the applicant's details completed, the taxes that may be deferred listed from the registrations. */
@RunWith(RobolectricTestRunner.class)
public class YqsbsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void applicantDoneThenDeferrableTaxesListed() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2090");
		screen.findViewById(R.id.btn_yhshdsq).performClick();
		assertEquals("请填写完税务行政许可申请内容", RowTestSupport.toastText());

		screen.findViewById(R.id.ll_yqsb_swxzxksq).performClick();
		View applicant = RowTestSupport.fragment(screen, SwxzxksqFragment.class).getView();
		RowTestSupport.settle();
		((EditText) applicant.findViewById(R.id.et_yqsbswxzxk_lxdh)).setText("13800000004");
		((EditText) applicant.findViewById(R.id.et_yqsbswxzxk_yzbm)).setText("750001");
		((EditText) applicant.findViewById(R.id.et_yqsbswxzxk_zz)).setText("银川市金凤区");
		applicant.findViewById(R.id.btn_yqsb_qd).performClick();
		RowTestSupport.settle();
		assertEquals(RowTestSupport.toastText(), "已完成", ((TextView) screen.findViewById(R.id.tv_yqsb_swxzxksq)).getText().toString());
		screen.findViewById(R.id.btn_yhshdsq).performClick();
		assertEquals("请填写完延期申报信息", RowTestSupport.toastText());

		screen.findViewById(R.id.ll_yqsb_yqsbxx).performClick();
		RowTestSupport.fragment(screen, YqsbxxFragment.class).getView().findViewById(R.id.lv_yqsb_addyqsbxx).performClick();
		final ListView taxes = (ListView) RowTestSupport.fragment(screen, KyqsbSzlbFragment.class).getView().findViewById(R.id.lv_yqsbxx_ksbszlb_item);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return taxes.getAdapter() != null && RowTestSupport.gateway.busy() == 0;
			}
		});
		StringBuilder listed = new StringBuilder();
		for (int i = 0; i < taxes.getAdapter().getCount(); i++) {
			listed.append(RowTestSupport.texts(taxes.getAdapter().getView(i, null, taxes)));
		}
		// the registered surcharges may be deferred, the main taxes (企业所得税, 印花税 ...) are left out
		assertTrue(listed.toString(), listed.toString().contains("城市维护建设税") && listed.toString().contains("教育费附加")
				&& !listed.toString().contains("企业所得税") && !listed.toString().contains("印花税"));
	}
}
