/*
 * Opens menu 3063 for a natural person whose record lacks the card's validity. The screen asks at
 * once whether to supplement it, and confirming opens CjsgzxxBlFragment with the identity number
 * filled in. A start date alone is refused as incomplete. With the end date and address added,
 * saving shows the success toast and the screen finishes.
 */
package com.zaldavan.gxydbs.module.bsfw.smxxbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 实名采集信息补录 (menu 3063): the person's record lacks the identity card's validity, which is filled in and saved. */
@RunWith(RobolectricTestRunner.class)
public class SmxxBlTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void missingCardValidityIsSupplemented() throws Exception {
		FragmentActivity screen = RowTestSupport.open(RowTestSupport.login(true), "3063");
		// The prompt appears on opening, before any input, and its confirm button leads to the
		// form.
		assertTrue(RowTestSupport.dialogShowing("补录").contains("您的证件身份信息不完整或者过期，是否补录身份证信息"));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		View form = RowTestSupport.fragment(screen, CjsgzxxBlFragment.class).getView();
		assertEquals("640102199001010015", ((TextView) form.findViewById(R.id.tv_sfzjhm)).getText().toString());
		((TextView) form.findViewById(R.id.et_yxqq)).setText("2015-03-01");
		form.findViewById(R.id.btn_qd).performClick();
		assertEquals("请填写完整的身份证信息", RowTestSupport.toastText());
		((TextView) form.findViewById(R.id.et_yxqz)).setText("2035-03-01");
		((TextView) form.findViewById(R.id.et_dz)).setText("银川市兴庆区测试街2号");
		form.findViewById(R.id.btn_qd).performClick();
		// The save completes later, so the test waits for the success text before reading the
		// toast.
		RowTestSupport.waitForText(screen, "补采信息成功");
		assertEquals("补采信息成功", RowTestSupport.toastText());
		// On success the screen closes rather than leaving the form open.
		assertTrue(screen.isFinishing());
	}
}
