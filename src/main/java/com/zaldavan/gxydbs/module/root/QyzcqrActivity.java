/*
 * Shows a taxpayer's registration record for confirmation and lets the user choose a username and
 * password for licensed-user authorization. onCreate reads the tax number passed under "nsrsbh",
 * and loadTaxpayerInfo queries the record. The form is filled from the first row of nsrxxGrid only
 * after a dictionary lookup turns the ID type code into its display name. Pressing next runs
 * hasInvalidInput and, if it passes, submitAuthorization sends the registration number, ID data,
 * optional email, username, password and ID type code. A successful save stores the registration
 * number in SmxxbcActivity.djxh and moves to one of two follow-up screens chosen by the app's
 * target code.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxbcActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 企业用户注册-确认纳税人信息
 */

public class QyzcqrActivity extends BaseActivity {
	@ViewInject(R.id.et_nsrsbh)
	private EditText taxIdInput;
	@ViewInject(R.id.et_nsrmc)
	private EditText taxpayerNameInput;
	@ViewInject(R.id.et_djxh)
	private EditText registrationNoInput;
	@ViewInject(R.id.et_zjlx)
	private EditText idTypeInput;
	@ViewInject(R.id.et_zjbm)
	private EditText idNumberInput;
	@ViewInject(R.id.et_lxrxm)
	private EditText contactNameInput;
	@ViewInject(R.id.et_lxryddh)
	private EditText contactPhoneInput;
	@ViewInject(R.id.et_zcyhm)
	private EditText usernameInput;
	@ViewInject(R.id.et_dlmm)
	private EditText passwordInput;
	@ViewInject(R.id.et_cxsrmm)
	private EditText confirmPasswordInput;
	@ViewInject(R.id.et_sqrq)
	private EditText signDateInput;
	@ViewInject(R.id.et_dzyx)
	private EditText emailInput;
	@ViewInject(R.id.et_gddh)
	private EditText landlineInput;
	@ViewInject(R.id.et_tzbm)
	private EditText zipCodeInput;
	/**
	 * Sent as zjlx on submit; idTypeInput shows only the looked-up name, so the code, not the
	 * displayed text, reaches the server.
	 */
	private String idTypeCode;
	private String idTypeName;
	private String taxId; // 纳税人识别号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_qyzc_yznsrxxqr);
		ViewUtils.inject(this);
		changeTitle("许可用户授权");
		PbUtils.setSecureFlag(this);
		Intent intent = getIntent();
		// Null if the extra is absent; escapeXml then returns null and the query fragment contains
		// the text "null".
		taxId = intent.getStringExtra("nsrsbh");

		loadTaxpayerInfo(taxId);
	}

	private void loadTaxpayerInfo(String taxId) {
		AnimDialogHelper.alertProgressMessage(context, "加载中");

		Map<String, String> param = new HashMap<String, String>();
		param.put("s", "<nsrsbh>" + escapeXml(taxId) + "</nsrsbh>" + PbUtils.getGdslxDm());
		param.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
		RemoteServiceInvoker.invokeService("D6666", param,
				new ServiceResponseHandler(context) {

					@Override
					public void handleResult(final Object result) {
						AnimDialogHelper.dismiss();
						// The String map is converted to JSON and parsed again as Map<String,
						// Object> so nsrxxGrid can be cast to a map below.
						Map<String, Object> map = JSONUtils.parseMap(JSONUtils
								.toJson((Map<String, String>) result));
						@SuppressWarnings("unchecked")
						Map<String, Object> mapGred = (Map<String, Object>) map
								.get("nsrxxGrid");
						// No nsrxxGrid means no record was found: only a toast is shown and no
						// field is filled.
						if (mapGred == null) {
							toast("没有查询到基本信息!");
						} else {
							final List<Map<String, Object>> gridList = JSONUtils
									.getListValue(mapGred, "nsrxxGridlb");
							// Only the first row is used; concatenating with "" turns a missing
							// code into the string "null" rather than null.
							idTypeCode = gridList.get(0).get("fddbrsfzjlxDm")
									+ "";

							DMUtils.queryDictValue(context, "dm_gy_sfzjlx",
									"SFZJLX_DM", idTypeCode,
									new CallbackWithObjectHandler() {
										@Override
										public void onCallback(Object result) {
											// Every field is filled only inside this callback, so
											// the form stays empty until the dictionary lookup
											// answers.
											AnimDialogHelper.dismiss();
											idTypeName = (String) result;
											idTypeInput.setText(idTypeName);

											taxIdInput.setText(gridList.get(0)
													.get("nsrsbh").toString());
											taxpayerNameInput
													.setText(gridList.get(0)
															.get("nsrmc")
															.toString());
											registrationNoInput
													.setText(gridList.get(0)
															.get("djxh")
															.toString());
											// Contact name and ID number prefer the bsr fields and
											// fall back to the fddbr fields when those are absent;
											// the mobile falls back to empty text instead.
											if (gridList.get(0).get("bsrxm") == null) {
												contactNameInput
														.setText(gridList.get(
																0)
																.get("fddbrxm")
																.toString());
											} else {
												contactNameInput
														.setText(gridList.get(
																0)
																.get("bsrxm")
																.toString());
											}
											if (gridList.get(0)
													.get("bsrsfzjhm") == null) {
												idNumberInput
														.setText(gridList.get(0)
																.get("fddbrsfzjhm")
																.toString());
											} else {
												idNumberInput
														.setText(gridList.get(0)
																.get("bsrsfzjhm")
																.toString());
											}
											if (gridList.get(0).get("bsryddh") == null) {
												contactPhoneInput
														.setText("");
											} else {
												contactPhoneInput
														.setText(gridList.get(0)
																.get("bsryddh")
																.toString());
											}

											// The sign date is today's date from DateUtils, not a
											// value from the record.
											signDateInput
													.setText(DateUtils.getToday());
										}
									});
						}
					}

					// Dismisses the progress dialog before the default error handling, then adds a
					// load-failure toast.
					@Override
					public void handleError(RemoteServiceInvokeError error,
							String message) {
						AnimDialogHelper.dismiss();
						super.handleError(error, message);
						toast("加载失败!");
					}
				});

	}

	private void submitAuthorization() {
		AnimDialogHelper.alertProgressMessage(context, "授权中");
		Map<String, String> param = new HashMap<String, String>();
		// The two branches differ only in the email element: an empty <dzyx/> when no email is
		// typed, otherwise the escaped address. For example, an empty email gives
		// <djxh>…</djxh><zjbm>…</zjbm><dzyx/><yhzcm>…</yhzcm><yhkl>…</yhkl><zjlx>…</zjlx>.
		param.put("s", TextUtils.isEmpty(emailInput.getText().toString()) ? "<djxh>"
				+ escapeXml(registrationNoInput.getText().toString())
				+ "</djxh>"
				+ "<zjbm>"
				+ escapeXml(idNumberInput.getText().toString())
				+ "</zjbm>"
				+ "<dzyx/>"
				+ "<yhzcm>"
				+ escapeXml(usernameInput.getText().toString())
				+ "</yhzcm>"
				+ "<yhkl>"
				+ escapeXml(passwordInput.getText().toString())
				+ "</yhkl>"
				+ "<zjlx>" + escapeXml(idTypeCode) + "</zjlx>" : "<djxh>"
				+ escapeXml(registrationNoInput.getText().toString())
				+ "</djxh>"
				+ "<zjbm>"
				+ escapeXml(idNumberInput.getText().toString())
				+ "</zjbm>"
				+ "<dzyx>"
				+ escapeXml(emailInput.getText().toString())
				+ "</dzyx>"
				+ "<yhzcm>"
				+ escapeXml(usernameInput.getText().toString())
				+ "</yhzcm>"
				+ "<yhkl>"
				+ escapeXml(passwordInput.getText().toString())
				+ "</yhkl>"
				+ "<zjlx>" + escapeXml(idTypeCode) + "</zjlx>");
		param.put("tranId", "SWZJ.DZSWJ.JSPT.MHSY.SAVEYHXXJKAPP");

		RemoteServiceInvoker.invokeService("D6666", param,
				new ServiceResponseHandler(context) {

					@Override
					public void handleResult(Object result) {
						Map<String, String> map = (Map<String, String>) result;
						AnimDialogHelper.dismiss();
						// A flag of "1" counts as saved; any other flag toasts the server's msg
						// and stays on this screen.
						if ("1".equals(map.get("flag").toString())) {
							// Kept in a static field before navigating, so the value outlives this
							// activity.
							SmxxbcActivity.djxh = registrationNoInput
									.getText().toString();
							toast("许可用户授权成功！");
							// Target codes starting with "10007" go to SmxxcjForNxActivity; any
							// other code goes to CjsmxxActivity.
							if (!AppSettings.getTargetCode().startsWith("10007")) {
								nextActivity(CjsmxxActivity.class, true);
							} else {
								nextActivity(SmxxcjForNxActivity.class, true);
							}
						} else {

							toast(map.get("msg").toString());
						}
					}

					// Unlike the loading handler, this one does not call super.handleError; it
					// only dismisses the dialog and shows a failure toast.
					@Override
					public void handleError(RemoteServiceInvokeError error,
							String message) {
						AnimDialogHelper.dismiss();
						toast("许可用户授权失败");
					}
				});
	}

	@OnClick(R.id.btn_next)
	public void initClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (hasInvalidInput())
				return;
			submitAuthorization();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true at the first failing rule after a single toast, so the order below decides
	 * which message the user sees. Required fields come first, then username and password rules,
	 * and last the optional contact fields.
	 */
	private boolean hasInvalidInput() {
		if (taxIdInput.getText().toString().isEmpty()) {
			toast("纳税人识别号不能为空");
			return true;
		}
		if (taxpayerNameInput.getText().toString().isEmpty()) {
			toast("纳税人名称不能为空");
			return true;
		}
		if (registrationNoInput.getText().toString().isEmpty()) {
			toast("登记序号不能为空");
			return true;
		}
		if (idTypeInput.getText().toString().isEmpty()) {
			toast("证件类型不能为空");
			return true;
		}
		if (idNumberInput.getText().toString().isEmpty()) {
			toast("证件编码不能为空");
			return true;
		}
		if (usernameInput.getText().toString().isEmpty()) {
			toast("请输入注册用户名");
			return true;
		}
		if (passwordInput.getText().toString().isEmpty()) {
			toast("请输入登录密码");
			return true;
		}
		if (confirmPasswordInput.getText().toString().isEmpty()) {
			toast("请输入确认密码");
			return true;
		}
		// getBytes uses the platform charset, UTF-8 on Android, in which any non-ASCII character
		// takes several bytes. For example, "张三" has length 2 but 6 bytes and is rejected, while
		// "abc123" has 6 of each.
		if (usernameInput.getText().toString().length() != usernameInput.getText().toString().getBytes().length){
			toast("注册用户名不能使用中文");
			return true;
		}
		// Counted in chars, so a 21-letter ASCII name fails.
		if (usernameInput.getText().toString().length() > 20) {
			toast("注册用户名的长度不应超过20位");
			return true;
		}
		if (!passwordInput.getText().toString()
				.equals(confirmPasswordInput.getText().toString())) {
			toast("两次录入密码不一致");
			return true;
		}
		/* 密码正则表达式,至少8字符,须含小写、大写字母和特殊字符 */
		Pattern pattern = Pattern
				.compile("^.*(?=.{8,})(?=.*[a-z])(?=.*[A-Z])(?=.*[.@#$%^&+={}_!*<>?])[a-zA-Z0-9.@#$%^&+={}_!*<>?]*$");
		// The pattern needs at least 8 characters, a lowercase and an uppercase letter and one of
		// the listed symbols. For example, "Abcdefg!" matches, while "abcdefg!" fails for lack of
		// an uppercase letter.
		if (!passwordInput.getText().toString().isEmpty()
				&& !pattern.matcher(passwordInput.getText().toString())
						.matches()) {
			toast("登录密码请输入8-15字符，包含大小写和数字");
			return true;
		}
		if (!confirmPasswordInput.getText().toString().isEmpty()
				&& !pattern.matcher(confirmPasswordInput.getText().toString())
						.matches()) {
			toast("确认密码请输入8-15字符，包含大小写和数字");
			return true;
		}
		// Landline, zip code and contact mobile are optional: each is checked only when it is not
		// empty.
		if (!landlineInput.getText().toString().isEmpty()) {
			if (!Validator
					.isTelephoneNumber(landlineInput.getText().toString())) {
				toast("固定电话格式不正确");
				return true;
			}
		}
		if (!zipCodeInput.getText().toString().isEmpty()) {
			if (!isZipNO(zipCodeInput.getText().toString())) {
				toast("邮政编码格式不正确");
				return true;
			}
		}
		if (!contactPhoneInput.getText().toString().isEmpty()) {
			if (!Validator
					.isMobileNumber(contactPhoneInput.getText().toString())) {
				toast("移动电话格式不正确");
				return true;
			}
		}
		return false;
	}

	/**
	 * htmlEncode keeps typed values from closing or adding elements in the XML fragment; null
	 * stays null and is concatenated as "null".
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * 验证邮政编码是否合法
	 */
	public static boolean isZipNO(String zipString) {
		// Six digits with a non-zero first digit: "530000" passes, while "053000" and "53000"
		// fail.
		String str = "^[1-9][0-9]{5}$";
		return Pattern.compile(str).matcher(zipString).matches();

	}
}
