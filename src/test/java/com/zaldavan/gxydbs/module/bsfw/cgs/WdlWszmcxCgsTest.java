/*
 * Looks up a vehicle purchase tax certificate on menu 1051 after a captcha check. The form is
 * submitted three times in turn: with a wrong captcha, with the right captcha and an unknown VIN,
 * and with the right captcha and a known VIN. The last submission switches to the certificate
 * fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm.WdlWszmcxCgsFragment;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm.WszmXXFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 车辆购置税完税证明(电子版)查询 (menu 1051): the captcha checked, then the certificate of the vehicle with the VIN typed. */
@RunWith(RobolectricTestRunner.class)
public class WdlWszmcxCgsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/**
	 * Writes straight into a field by id. No checks are run until the submit button is pressed.
	 */
	private static void type(View form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	@Test
	public void certificateOfTheVehicleShows() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		FragmentActivity screen = RowTestSupport.open(main, "1051");
		View form = RowTestSupport.fragment(screen, WdlWszmcxCgsFragment.class).getView();
		type(form, R.id.et_nsrsbh, "640102199001010015");
		type(form, R.id.et_cjh, "LTEST0000000001051");
		// A single character that is never the shown code, so the first submit fails on the
		// captcha before the VIN is looked up.
		type(form, R.id.et_gmfzjhm_all, "x");
		form.findViewById(R.id.btn_scsbb).performClick();
		assertEquals("您的验证码有误！请您核对", RowTestSupport.toastText());

		// The captcha text is shown on the btn_hqyzm button, so copying it gives a code that
		// passes. It stays in the field for the remaining submits.
		type(form, R.id.et_gmfzjhm_all, ((TextView) form.findViewById(R.id.btn_hqyzm)).getText().toString());
		type(form, R.id.et_cjh, "LTEST0000000009999");
		form.findViewById(R.id.btn_scsbb).performClick();
		// An unknown VIN gets past the captcha but is answered with a dialog that says no
		// certificate exists.
		assertTrue(RowTestSupport.dialogShowing("您暂无完税证明信息").contains("您暂无完税证明信息"));

		type(form, R.id.et_cjh, "LTEST0000000001051");
		form.findViewById(R.id.btn_scsbb).performClick();
		View certificate = RowTestSupport.fragment(screen, WszmXXFragment.class).getView();
		// The certificate fragment echoes the typed VIN and shows the tax office that issued it.
		assertEquals("LTEST0000000001051", ((TextView) certificate.findViewById(R.id.tv_sk_show)).getText().toString());
		assertEquals("国家税务总局银川市金凤区税务局", ((TextView) certificate.findViewById(R.id.tv_zsjgmc)).getText().toString());
	}
}
