/*
 * Changes the logged-in user's password. onClick validates the three fields, posts the old and new
 * passwords as XML to remote service D6666, and on success either logs out through logout() or
 * updates the remembered encrypted password before going back. The three checkboxes in the same
 * handler toggle their fields between masked and plain text. logout() clears global, static and
 * stored user state, stops MenuSettingService and opens the login screen.
 */
package com.zaldavan.gxydbs.module.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.MenuIndexFragment;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class MenuFourResetPwdFragment extends BaseFragment {

	@ViewInject(R.id.et_pwd)
	ClearEditText oldPwdEdit;

	@ViewInject(R.id.et_newpwd)
	ClearEditText newPwdEdit;

	@ViewInject(R.id.et_renewpwd)
	ClearEditText confirmPwdEdit;

	@ViewInject(R.id.ck_oldmm)
	private CheckBox oldPwdCheck;

	@ViewInject(R.id.ck_newmm)
	private CheckBox newPwdCheck;

	@ViewInject(R.id.ck_qrnewmm)
	private CheckBox confirmPwdCheck;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modify_password, container, false);
		// Injection must run on the inflated view before onClick can use the @ViewInject fields.
		ViewUtils.inject(this, view);
		setTitle("修改密码");

		return view;
	}

	@OnClick({R.id.btn_modify,R.id.ck_qrnewmm,R.id.ck_newmm,R.id.ck_oldmm})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:
			String oldPwd = oldPwdEdit.getText().toString().trim();
			String newPwd = newPwdEdit.getText().toString().trim();
			String newPwdConfirm = confirmPwdEdit.getText().toString().trim();

			// Checks run in a fixed order and stop at the first failure, shaking only that field.
			// They test that old, new and confirm are not empty, then the new password's format,
			// then that confirm matches it.
			if (oldPwd.isEmpty()) {
				oldPwdEdit.startShake();
				return;
			}
			if (newPwd.isEmpty()) {
				newPwdEdit.startShake();
				return;
			}

			if (newPwdConfirm.isEmpty()) {
				confirmPwdEdit.startShake();
				return;
			}

			if (!Validator.isValidPassword(newPwd)) {
				newPwdEdit.startShake();
				// Validator reports the reason through its static errorMessage, read right after
				// the failing check.
				toast(Validator.errorMessage);
				return;
			}
			if (!Validator.isSamePassword(newPwd,newPwdConfirm)) {
				confirmPwdEdit.startShake();
				toast(Validator.errorMessage);
				return;
			}

			// The progress dialog is dismissed in both branches of the response handler below.
			AnimDialogHelper.alertProgressMessage(mActivity);

			Map<String, Object> request = new HashMap<>();
			// Requires a registration record and a current user in GlobalVar; djxh and yhzcm
			// identify the account whose password changes.
			request.put("djxh",GlobalVar.getInstance().getNsrdjxx().getDjxh());
			request.put("yhzcm",GlobalVar.getInstance().getCurrentUser().getYhzcm());
			request.put("oldpw",oldPwd);
			request.put("newpw",newPwd);

			Map<String, Object> request2 = new HashMap<>();
			// The inner fields travel as XML in "s", and tranId selects the operation behind the
			// generic D6666 service.
			request2.put("s",XmlUtils.toXml(request));
			request2.put("tranId", "DZSWJ.ZHGLXT.MHQX.XTKJ.XGQYYHMM");
			String optionName = "D6666";

			RemoteServiceInvoker.invokeService(optionName, request2, new ServiceResponseHandler(mActivity) {
				@Override
				public void handleResult(Object result) {
					Map<String, Object> responseBody = (Map<String, Object>) result;

					// Only the string "true" counts as success; a missing flag or any other value
					// goes to the failure branch.
					if("true".equals(responseBody.get("flag"))){
						toast("修改密码成功");
						// Stores the change-password marker "2" through PbUtils.
						PbUtils.setSfxgmm("2",getActivity());
						AnimDialogHelper.dismiss();
						// For target codes starting with 10007 the user is logged out. Otherwise
						// the session stays. When login mode DLFS is "03" and the
						// remember-password flag is "1", the new password is RSA-encrypted and
						// saved over the old one: in the user slot for user type "01", else in the
						// Zrr slot.
						if(AppSettings.getTargetCode().startsWith("10007")){
							logout();
						}else{
							if("03".equals(GlobalVar.getInstance().getXtcs().getDLFS())) {
								if ("1".equals(PbUtils.getRemPwdFlag(mActivity))) {
									if ("01".equals(PbUtils.getYhlxCode(mActivity))) {
										PbUtils.setUserPsd(RSAUtil.encrypt(mActivity, newPwd), mActivity);
									} else {
										PbUtils.setZrrUserPsd(RSAUtil.encrypt(mActivity, newPwd), mActivity);
									}
								}
							}
						}
						// Runs after either success path, including after logout has already
						// started LoginActivity.
						mActivity.onBackPressed();


					} else {
						toast("修改密码失败");
						AnimDialogHelper.dismiss();
					}

				}
			});
			break;

		// When checked, the confirm field shows plain text with the open-eye icon; when unchecked
		// it is masked again. The two cases below follow the same pattern for their own fields.
		case R.id.ck_qrnewmm:
			if (confirmPwdCheck.isChecked()) {
				confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				confirmPwdCheck.setButtonDrawable(R.drawable.zheng_yan);
			} else {
				confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				confirmPwdCheck.setButtonDrawable(R.drawable.bi_yan);
			}
			break;
		case R.id.ck_newmm:
			if (newPwdCheck.isChecked()) {
				newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPwdCheck.setButtonDrawable(R.drawable.zheng_yan);
			} else {
				newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPwdCheck.setButtonDrawable(R.drawable.bi_yan);
			}
			break;
		case R.id.ck_oldmm:
			if (oldPwdCheck.isChecked()) {
				oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				oldPwdCheck.setButtonDrawable(R.drawable.zheng_yan);
			} else {
				oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				oldPwdCheck.setButtonDrawable(R.drawable.bi_yan);
			}
			break;
		}
	}

	private void logout() {
		// Nothing is cleared or sent unless clearUserData reports success; otherwise only a
		// failure toast appears.
		if (GlobalVar.getInstance().clearUserData()) {
			// Resets the static menu list and count held by MenuIndexFragment.
			MenuIndexFragment.uiList.clear();
			MenuIndexFragment.wsbNum = 0;

			//进行刷新
			Intent intent = new Intent();
			intent.setAction("action.refresh.mine.info");
			intent.putExtra("isRefresh", true);
			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

			//判断是否自然人用户登录
			if (GlobalVar.isZrr()) {
				// Only the stored password for the current login type is blanked.
				PbUtils.setZrrUserPsd("",mActivity);
			} else {
				PbUtils.setUserPsd("",mActivity);
			}
			BsrglUtils.clearBsrCache(mActivity);
			GlobalVar.getInstance().setBsrxx(null);
			JMessageClient.logout();
			// Stops the five-minute message polling service.
			Intent serviceIntent = new Intent(mActivity, MenuSettingService.class);
			mActivity.stopService(serviceIntent);
			Constants.userName = "";
			Constants.userCode = "";
			Constants.appVersion = "1";
			Constants.loggedIn = false;
			//进行跳转到登录页面
			mActivity.nextActivity(LoginActivity.class);
			GlobalVar.getInstance().getXtcs().setJLLC("");
		} else {
			toast("退出失败");
		}
	}
}
