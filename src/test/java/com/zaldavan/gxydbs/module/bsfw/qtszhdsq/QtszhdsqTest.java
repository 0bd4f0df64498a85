package com.zaldavan.gxydbs.module.bsfw.qtszhdsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 其他税种核定申请 (menu 2076): the taxpayer's basic information, filled from its registration, confirmed as done. */
@RunWith(RobolectricTestRunner.class)
public class QtszhdsqTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void basicInformationConfirmed() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(false), "2076");
		RowTestSupport.settle();
		screen.findViewById(R.id.ll_qtsz_nsrjbxx).performClick();
		QtszhdsqnsrjbxxFragment basic = RowTestSupport.fragment(screen, QtszhdsqnsrjbxxFragment.class);
		RowTestSupport.settle();
		TextView applicant = (TextView) basic.getView().findViewById(R.id.et_qtszhdnsrxx_sqr);
		assertFalse(applicant.getText().toString().isEmpty());
		assertFalse(((TextView) basic.getView().findViewById(R.id.tv_qtszhdnsrxx_fddbrqzrq)).getText().toString().isEmpty());
		basic.getView().findViewById(R.id.btn_qtszhdnsrxx_qd).performClick();
		RowTestSupport.settle();
		assertEquals("已完成", ((TextView) screen.findViewById(R.id.tv_qtszhd_nsrjbxx)).getText().toString());
	}
}
