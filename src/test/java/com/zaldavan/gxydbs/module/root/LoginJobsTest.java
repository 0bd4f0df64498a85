/*
 * Walks the login-side screens outside the menu: the SMS-code logins on both tabs, the separate
 * SMS login with its first-login password reset, the forgotten-password flows, fingerprint and
 * gesture login, and both registrations. Each next screen is built with Robolectric from the
 * intent the previous one started, filled through type and driven by clicks. SMS codes are never
 * guessed: lastSms reads the yzm of the last SMS call the gateway kept, and the test types it
 * back. Logins are checked on the GlobalVar singleton or through a LoginHelper callback.
 * loginScreen fakes the running task so that the login screen is reported on top of the main
 * screen.
 */
package com.zaldavan.gxydbs.module.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.module.root.xj.DxLoginActivity;
import com.zaldavan.gxydbs.module.root.xj.ResetPwdNsr2Activity;
import com.zaldavan.gxydbs.module.root.xj.ResetPwdNsrActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The jobs of the login screens outside the menu (issue 26): logins with the SMS code, password reset, gesture, registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * The transaction id under which the gateway keeps every SMS-code request; lastSms reads the
	 * latest of them.
	 */
	private static final String SMS = "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND";

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** The fields of the last SMS code the stand-in sent. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> lastSms() {
		// With no SMS call kept yet, sent.size() - 1 is -1 and get throws, so a screen that sends
		// nothing fails the test here.
		List<Map<String, Object>> sent = RowTestSupport.gateway.kept(SMS);
		// Each kept call is a map whose fields entry holds the request's fields; the tests read
		// sjhm, the phone the code went to, and yzm, the code itself.
		return (Map<String, Object>) sent.get(sent.size() - 1).get("fields");
	}

	/**
	 * String.valueOf lets callers pass the Object read from lastSms or a CharSequence read from
	 * another view.
	 */
	private static void type(View page, int id, Object text) {
		((EditText) page.findViewById(id)).setText(String.valueOf(text));
	}

	/** The login screen over the main screen, once the launcher has loaded the settings (the task as Android reports it). */
	private static LoginActivity loginScreen() throws Exception {
		MainActivity main = RowTestSupport.startApp();
		// setup runs the activity through create, start and resume, so its pager pages and fields
		// exist before anything is typed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The task has MainActivity at its base and LoginActivity on top, and it is installed in
		// the shadow ActivityManager before settling, so any code that asks for running tasks sees
		// the login screen above the main one.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(main, MainActivity.class);
		task.topActivity = new ComponentName(main, LoginActivity.class);
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		RowTestSupport.settle();
		return login;
	}

	@Test
	public void theNaturalPersonLogsInWithTheSmsCodeSentToTheirPhoneAndAWrongCodeIsRefused() throws Exception {
		LoginActivity login = loginScreen();
		// tv_tab2 switches to the natural-person login, whose form is the pager's child at index
		// 1.
		login.findViewById(R.id.tv_tab2).performClick();
		View page = ((ViewPager) login.findViewById(R.id.viewpager)).getChildAt(1);
		type(page, R.id.et_name, "13800000001");
		type(page, R.id.et_pwd, "Test1234");
		page.findViewById(R.id.tv_phone_code).performClick();
		RowTestSupport.settle();
		// The code goes to the phone typed as the user name.
		assertEquals("13800000001", lastSms().get("sjhm"));

		String code = String.valueOf(lastSms().get("yzm"));
		// Only the sixth character is changed: "0" becomes "1" and any other digit becomes "0".
		// For example 123450 becomes 123451 and 987654 becomes 987650, so the typed code always
		// differs from the sent one. This assumes the code has at least six characters.
		type(page, R.id.et_phone_code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
		login.findViewById(R.id.btn_login).performClick();
		// The wrong code is refused in a dialog, and the session stays logged out.
		assertTrue(RowTestSupport.dialogShowing("您输入的验证码错误或已失效，请重新输入正确的验证码").length() > 0);
		assertTrue(!GlobalVar.getInstance().isLogin());

		type(page, R.id.et_phone_code, code);
		login.findViewById(R.id.btn_login).performClick();
		RowTestSupport.settle();
		// isZrr tells the natural-person session apart from the taxpayer session that the next
		// test expects, where it is false.
		assertTrue(GlobalVar.getInstance().isLogin() && GlobalVar.isZrr());
		assertTrue(login.isFinishing());
	}

	@Test
	public void theTaxpayerPicksAHandlerAndLogsInWithTheSmsCodeSentToTheHandlersPhone() throws Exception {
		LoginActivity login = loginScreen();
		// Index 0 is the taxpayer tab, which is shown by default, so no tab click comes first.
		View page = ((ViewPager) login.findViewById(R.id.viewpager)).getChildAt(0);
		type(page, R.id.et_nsrsbh, "91640100TEST00001X");
		type(page, R.id.et_pwd, "Test1234");
		page.findViewById(R.id.tv_phone_code).performClick();
		RowTestSupport.settle();
		// For a taxpayer, asking for a code first opens a dialog that lists handlers. Picking the
		// first row sends the code to that handler's phone, not to a number typed on the form.
		Dialog handlers = ShadowDialog.getLatestDialog();
		ListView list = (ListView) handlers.findViewById(R.id.lv_zzslb);
		assertTrue(RowTestSupport.texts(list.getAdapter().getView(0, null, list)).startsWith("赵测试|"));
		list.performItemClick(null, 0, 0);
		RowTestSupport.settle();
		assertEquals("13800000004", lastSms().get("sjhm"));

		type(page, R.id.et_phone_code, lastSms().get("yzm"));
		login.findViewById(R.id.btn_login).performClick();
		RowTestSupport.settle();
		assertTrue(GlobalVar.getInstance().isLogin() && !GlobalVar.isZrr());
		// The taxpayer session carries the registration record, whose djxh is the test taxpayer's.
		assertEquals("10116401000000000001", GlobalVar.getInstance().getNsrdjxx().getDjxh());
		assertTrue(login.isFinishing());
	}

	@Test
	public void theXinjiangSmsLoginTakesTheTaxpayerNumberAndARegisteredPhoneAndItsCodeThenTheFirstLoginSetsANewPassword() throws Exception {
		LoginActivity login = loginScreen();
		// tv_dxdl starts DxLoginActivity, which is built from that same intent so it gets the
		// extras the login screen gave it.
		login.findViewById(R.id.tv_dxdl).performClick();
		Activity sms = Robolectric.buildActivity(DxLoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		View form = sms.getWindow().getDecorView();
		type(form, R.id.et_nsrsbh, "91640100TEST00001X");
		type(form, R.id.et_sjh, "13800000009");
		sms.findViewById(R.id.tv_hqyzm).performClick();
		RowTestSupport.settle();
		// The first phone is not registered for this taxpayer, and the refusal comes as a toast.
		assertEquals("手机号码没有注册", RowTestSupport.toastText());

		type(form, R.id.et_sjh, "13800000004");
		sms.findViewById(R.id.tv_hqyzm).performClick();
		RowTestSupport.settle();
		assertEquals("13800000004", lastSms().get("sjhm"));
		type(form, R.id.et_yzm, lastSms().get("yzm"));
		sms.findViewById(R.id.btn_login).performClick();
		RowTestSupport.settle();
		assertTrue(GlobalVar.getInstance().isLogin() && !GlobalVar.isZrr());
		assertEquals("10116401000000000001", GlobalVar.getInstance().getNsrdjxx().getDjxh());
		assertTrue(sms.isFinishing());

		// the user's first login: a new password, after the code sent to a phone
		Intent toReset = shadowOf(sms).getNextStartedActivity();
		// Finishing the SMS login also starts the first-login screen, which asks for the old
		// password, the new one twice, and a code sent to the phone.
		assertEquals(ResetPWDFirstLoginActivity.class.getName(), toReset.getComponent().getClassName());
		Activity reset = Robolectric.buildActivity(ResetPWDFirstLoginActivity.class, toReset).setup().get();
		View page = reset.getWindow().getDecorView();
		type(page, R.id.et_oldmm, "Test1234");
		type(page, R.id.et_newmm, "Test@5678");
		type(page, R.id.et_qrnewmm, "Test@5678");
		type(page, R.id.et_sjh, "13800000004");
		reset.findViewById(R.id.tv_code).performClick();
		RowTestSupport.settle();
		type(page, R.id.et_yzm, lastSms().get("yzm"));
		reset.findViewById(R.id.btn_submit).performClick();
		RowTestSupport.settle();
		assertEquals("修改密码成功，请重新登录！", RowTestSupport.toastText());
		// The helper answers through a callback, so the one-slot array carries its return code out
		// of the anonymous handler; "1" is the code taken as a successful login.
		final String[] done = new String[1];
		LoginHelper.loginEnterprise(reset, "91640100TEST00001X", "", "Test@5678", "", new LoginHelper.ResponseHandler() {
			@Override
			public void onResult(String retCode) {
				done[0] = retCode;
			}
		});
		RowTestSupport.settle();
		assertEquals("the new password logs in", "1", done[0]);
		// The new password stays in the gateway's state. Restarting the gateway brings back
		// Test1234, which the other tests of the class log in with.
		RowTestSupport.stopGateway();
		RowTestSupport.startGateway();
	}

	@Test
	public void forgottenPasswordSendsACodeToTheLegalRepresentativesPhoneThenAsksTheNewPasswordTwice() throws Exception {
		LoginActivity login = loginScreen();
		// With the taxpayer tab on, tv_forgot starts the taxpayer reset screen,
		// ResetPwdNsrActivity.
		login.findViewById(R.id.tv_forgot).performClick();
		Intent toReset = shadowOf(login).getNextStartedActivity();
		Activity reset = Robolectric.buildActivity(ResetPwdNsrActivity.class, toReset).setup().get();
		type(reset.getWindow().getDecorView(), R.id.et_yhzcm, "91640100TEST00001X");
		type(reset.getWindow().getDecorView(), R.id.et_sjhm, "13800000002");
		reset.findViewById(R.id.tv_hqyzm).performClick();
		RowTestSupport.settle();
		assertEquals("13800000002", lastSms().get("sjhm"));

		type(reset.getWindow().getDecorView(), R.id.et_yzm, lastSms().get("yzm"));
		reset.findViewById(R.id.btn_next).performClick();
		RowTestSupport.settle();
		Intent toNew = shadowOf(reset).getNextStartedActivity();
		// The check passes the taxpayer it found on to the new-password screen as the djxh extra.
		assertEquals("10116401000000000001", toNew.getStringExtra("djxh"));
		Activity newPassword = Robolectric.buildActivity(ResetPwdNsr2Activity.class, toNew).setup().get();
		type(newPassword.getWindow().getDecorView(), R.id.et_czmm_newcode, "Test5678");
		// The two entries differ only in their last character. The mismatch toast is read with no
		// settle in between, so it comes from the click itself.
		type(newPassword.getWindow().getDecorView(), R.id.et_czmm_qrnewcode, "Test5679");
		newPassword.findViewById(R.id.btn_xgmm_tj).performClick();
		assertEquals("两次录入密码不一致", RowTestSupport.toastText());
	}

	@Test
	public void theNaturalPersonForgotThePasswordFindsTheAccountByIdNumberAndSetsANewOneAfterTheCodeSentToItsPhone() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.tv_tab2).performClick();
		// With the natural-person tab on, the same tv_forgot starts ValidatePasswordActivity
		// instead.
		login.findViewById(R.id.tv_forgot).performClick();
		Activity check = Robolectric.buildActivity(ValidatePasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(check.getWindow().getDecorView(), R.id.et_czmm_yhzcm, "640102199001010016");
		check.findViewById(R.id.tv_aqyz_yzm).performClick();
		// The first ID number has no registration, so it is refused in a dialog. The second number
		// differs only in its last digit and finds the account whose code goes to 13800000001.
		assertTrue(RowTestSupport.dialogShowing("未获取到相关注册信息！").contains("未获取到相关注册信息！"));

		type(check.getWindow().getDecorView(), R.id.et_czmm_yhzcm, "640102199001010015");
		check.findViewById(R.id.tv_aqyz_yzm).performClick();
		RowTestSupport.settle();
		assertEquals("13800000001", lastSms().get("sjhm"));
		type(check.getWindow().getDecorView(), R.id.et_czmm_yzm, lastSms().get("yzm"));
		check.findViewById(R.id.btn_aqyz_xyb).performClick();
		RowTestSupport.settle();
		Intent toNew = shadowOf(check).getNextStartedActivity();
		// The account found is passed on by its yhid, the phone number with a ZRR prefix.
		assertEquals("ZRR13800000001", toNew.getStringExtra("yhid"));
		Activity newPassword = Robolectric.buildActivity(ResetPasswordActivity.class, toNew).setup().get();
		type(newPassword.getWindow().getDecorView(), R.id.et_czmm_newcode, "Test1234");
		type(newPassword.getWindow().getDecorView(), R.id.et_czmm_qrnewcode, "Test1234");
		newPassword.findViewById(R.id.btn_xgmm_tj).performClick();
		assertTrue(RowTestSupport.dialogShowing("密码修改成功").contains("密码修改成功"));
	}

	@Test
	public void theNaturalPersonPicksFingerprintLoginAndTheEnrolledFingerLogsThemIn() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.tv_tab2).performClick();
		View page = ((ViewPager) login.findViewById(R.id.viewpager)).getChildAt(1);
		type(page, R.id.et_name, "13800000001");
		type(page, R.id.et_pwd, "Test1234");
		// tv_more opens a popup window, and its ll_zwdl row switches the login to fingerprint. The
		// login button then starts LoginZwjsActivity rather than logging in directly.
		login.findViewById(R.id.tv_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_zwdl).performClick();
		login.findViewById(R.id.btn_login).performClick();
		Intent toFinger = shadowOf(login).getNextStartedActivity();
		assertEquals(LoginZwjsActivity.class.getName(), toFinger.getComponent().getClassName());

		// the device: a fingerprint reader with one finger enrolled, behind a secure lock screen
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		// Hardware, one enrolled finger and a secure keyguard are all set before the activity is
		// built, so it finds them when it is created.
		ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
		reader.setIsHardwareDetected(true);
		reader.setDefaultFingerprints(1);
		shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		LoginZwjsActivity finger = Robolectric.buildActivity(LoginZwjsActivity.class, toFinger).setup().get();
		// authenticationSucceeds reports a match to the callback the activity gave the fingerprint
		// manager, and that completes the natural-person login.
		reader.authenticationSucceeds();
		RowTestSupport.settle();
		assertTrue(GlobalVar.getInstance().isLogin() && GlobalVar.isZrr());
		assertTrue(finger.isFinishing());
	}

	@Test
	public void aCollectedPersonRegistersAfterTheSmsCodeAndLogsInWhileAnUncollectedOneIsSentToCollection() throws Exception {
		// Constants.serverUrl is set before any screen is built, so the registration screen sends
		// its real-name requests to the local gateway.
		Constants.serverUrl = RowTestSupport.gateway.url(); // the real-name service, on this machine
		LoginActivity login = loginScreen();
		login.findViewById(R.id.tv_tab2).performClick();
		login.findViewById(R.id.tv_regist).performClick();
		Activity register = Robolectric.buildActivity(NxZrrRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		View form = register.getWindow().getDecorView();
		type(form, R.id.et_yhzcm, "sunceshi01");
		type(form, R.id.et_xm, "周测试");
		type(form, R.id.et_sfz, "640102199606060023");
		type(form, R.id.et_yhmm, "Test@5678");
		type(form, R.id.et_qr_yhmm, "Test@5678");
		type(form, R.id.et_sjh, "13800000005");
		// The image-code field is filled from the text of btn_hqyzm.
		type(form, R.id.et_tx_yzm, ((TextView) form.findViewById(R.id.btn_hqyzm)).getText());
		register.findViewById(R.id.tv_phone_codes).performClick();
		RowTestSupport.settle();
		assertEquals("13800000005", lastSms().get("sjhm"));
		type(form, R.id.et_phone_code, lastSms().get("yzm"));
		register.findViewById(R.id.btn_regiest).performClick();
		// This first identity has no real-name collection, so registering asks whether to collect
		// it. Dismissing the dialog leaves the form open with its fields so they can be corrected.
		assertTrue(RowTestSupport.dialogShowing("是否进行实名采集操作？").contains("未进行实名采集"));
		ShadowDialog.getLatestDialog().dismiss();

		// The name and ID number are the only fields changed; together they form a collected
		// identity, so the next click registers and closes the form.
		type(form, R.id.et_xm, "孙测试");
		type(form, R.id.et_sfz, "640102199505050010");
		register.findViewById(R.id.btn_regiest).performClick();
		RowTestSupport.settle();
		assertEquals("自然人注册成功！", RowTestSupport.toastText());
		assertTrue(register.isFinishing());
		final String[] done = new String[1];
		// Logging in with the new user name and password shows that the account now exists at the
		// gateway.
		LoginHelper.loginPerson(login, "sunceshi01", "Test@5678", "", new LoginHelper.ResponseHandler() {
			@Override
			public void onResult(String retCode) {
				done[0] = retCode;
			}
		});
		RowTestSupport.settle();
		assertEquals("the registered person logs in", "1", done[0]);
	}

	/** Draws a stroke over the pad's points (0 to 8, row by row) as a finger does. */
	private static void draw(View pad, int... points) {
		// Cell is a third of the shorter side, so the 3 by 3 grid is square and centred. For a 300
		// by 450 pad, cell is 100 and the grid starts at y = 75, so point 4 lands at (150, 225).
		float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
		// The loop runs once more than there are points. It sends DOWN at the first point and MOVE
		// at each later one, then UP again at the last point. For 0, 1, 2 that gives DOWN 0, MOVE
		// 1, MOVE 2, UP 2.
		for (int i = 0; i <= points.length; i++) {
			int point = points[Math.min(i, points.length - 1)];
			float x = (pad.getWidth() - cell * 3) / 2 + cell * (point % 3 + 0.5f);
			float y = (pad.getHeight() - cell * 3) / 2 + cell * (point / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Every event has down time and event time 0 and goes straight to the pad, so the pad
			// must already have a size, or every point falls at 0, 0.
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
	}

	@Test
	public void withAGesturePasswordTheGuideAsksForItAndOnlyTheRightStrokeOpensTheMainScreen() throws Exception {
		// no screen of the program sets the gesture: it stands in the settings as the launcher reads them
		RuntimeEnvironment.getApplication().getSharedPreferences("AppSettings", 0).edit()
				.putBoolean("isneed_handpwd", true).putString("handpwd", "0147").commit();
		// The launcher reads these settings when it starts, so they are written first.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		IntroduceActivity guide = Robolectric.buildActivity(IntroduceActivity.class, RowTestSupport.nextStarted(welcome)).setup().get();
		((ViewPager) guide.findViewById(R.id.vp_introduce)).setCurrentItem(2, false);
		// Idling the main looper runs whatever the page change posted before the button is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_goin).performClick();
		Intent toGesture = RowTestSupport.nextStarted(guide);
		// With isneed_handpwd set, entering from the guide starts the gesture login.
		assertEquals(LoginByHandActivity.class.getName(), toGesture.getComponent().getClassName());
		// visible attaches and lays out the window, so the pad has the width and height that draw
		// divides into cells.
		LoginByHandActivity gesture = Robolectric.buildActivity(LoginByHandActivity.class, toGesture).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		View pad = gesture.findViewById(R.id.mLocusPassWordView);

		// Points run 0 to 8 row by row. The stored "0147" is the stroke 0, 1, 4, 7: top left, top
		// middle, centre, bottom middle. The top row 0, 1, 2 does not match it.
		draw(pad, 0, 1, 2);
		assertEquals("手势密码错误,请重新输入", RowTestSupport.toastText());
		// A wrong stroke keeps the screen open for another try.
		assertTrue(!gesture.isFinishing());
		draw(pad, 0, 1, 4, 7);
		assertEquals(MainActivity.class.getName(), shadowOf(gesture).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gesture.isFinishing());
	}

	@Test
	public void theTaxpayerRegistersALicensedUserAfterTheCodeSentToItsPhoneThenGoesOnToRealNameCollection() throws Exception {
		LoginActivity login = loginScreen();
		// With the taxpayer tab, which is the default, tv_regist starts enterprise registration,
		// QyzcActivity.
		login.findViewById(R.id.tv_regist).performClick();
		Activity register = Robolectric.buildActivity(QyzcActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(register.getWindow().getDecorView(), R.id.et_nsrsbh, "91640100TEST00001X");
		type(register.getWindow().getDecorView(), R.id.et_sjhm, "13800000003");
		register.findViewById(R.id.tv_hqyzm).performClick();
		RowTestSupport.settle();
		assertEquals("13800000003", lastSms().get("sjhm"));
		type(register.getWindow().getDecorView(), R.id.et_yzm, lastSms().get("yzm"));
		register.findViewById(R.id.btn_next).performClick();
		RowTestSupport.settle();

		Activity confirm = Robolectric.buildActivity(QyzcqrActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
		RowTestSupport.settle();
		View form = confirm.getWindow().getDecorView();
		// The confirm screen arrives with the djxh of the taxpayer found by the phone code.
		assertEquals("10116401000000000001", ((EditText) form.findViewById(R.id.et_djxh)).getText().toString());
		type(form, R.id.et_zcyhm, "cwuser01");
		type(form, R.id.et_dlmm, "Test@5678");
		type(form, R.id.et_cxsrmm, "Test@5678");
		confirm.findViewById(R.id.btn_next).performClick();
		RowTestSupport.settle();
		assertEquals("许可用户授权成功！", RowTestSupport.toastText());
		// After the user is authorised, the next screen is real-name collection.
		assertEquals(SmxxcjForNxActivity.class.getName(),
				shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		final String[] done = new String[1];
		// The user name cwuser01 and its password were just set on the confirm screen, so a
		// successful login shows they were stored.
		LoginHelper.loginEnterprise(confirm, "91640100TEST00001X", "cwuser01", "Test@5678", "", new LoginHelper.ResponseHandler() {
			@Override
			public void onResult(String retCode) {
				done[0] = retCode;
			}
		});
		RowTestSupport.settle();
		assertEquals("the registered user logs in", "1", done[0]);
	}
}
