/*
 * Confirms a new phone number with an SMS code and then logs the user out. The number arrives in
 * the fragment arguments, and the submit button is enabled once the code field is non-empty.
 * Submitting sends the code to a verification service. Only a reCode of "1" leads to a second call
 * that saves the phone for the current user. When that save succeeds, a dialog appears whose
 * button clears the session and returns to a login screen.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class InputVerificationCodeFragment extends BaseFragment {

  @ViewInject(R.id.ed_yzm)
  private ClearEditText codeInput;
  @ViewInject(R.id.tv_vpn)
  private TextView tipText;
  @ViewInject(R.id.btn_success)
  private Button btnSuccess;
  /**
   * Number taken from the "phone" argument and used in the hint and in both requests.
   */
  private String phone = "";
  /**
   * Sent as the sessionID element of the verification request.
   */
  private String sessionId = "";
  private String hintMessage = "";
  /**
   * Read once when the fragment is constructed, so saveNewPhone uses the user who was current at
   * that time.
   */
  private User user = GlobalVar.getInstance().getCurrentUser();
  private GlobalVar globalVar = GlobalVar.getInstance();


  @Override
  public View createViewImpl(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_inputverificationcode, container, false);
    ViewUtils.inject(this, view);
    initViews();
    return view;
  }

  private void initViews() {
    setTitle("输入验证码");
    // getArguments() must be non-null and hold "phone", so the host has to set arguments before
    // the view is created.
    phone = getArguments().getString("phone");
    hintMessage = "我们已经给您的手机号码 +86 " + phone + " 发送了一条验证短信。";
    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(hintMessage);
    // Indices 12 to 27 cover "+86 " (characters 12 to 15) plus the 11 characters from index 16,
    // which is an 11-digit number. A phone shorter than 11 characters pushes the end past the text
    // length, and setSpan throws.
    spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color)), 12,
        27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    tipText.setText(spanBuilder);
    // Starts disabled because the code field is empty on first show.
    btnSuccess.setEnabled(false);
    codeInput.addTextChangedListener(new MyTextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        // Any non-empty text enables the button, so the else-if condition is always true when
        // reached. Text made only of whitespace counts as non-empty here, although submitCode
        // trims it.
        if (editable.toString().isEmpty()) {
          btnSuccess.setEnabled(false);
        } else if (editable.length() >= 1) {
          btnSuccess.setEnabled(true);
        }
      }
    });
  }

  @OnClick(R.id.btn_success)
  public void onBtnClick(View rawView) {
    // xUtils routes clicks by the annotation's id; this check lets only btn_success trigger a
    // submit.
    int viewId = rawView.getId();
    if (viewId == R.id.btn_success) {
      // 事件请求
      submitCode();
    }
  }


  private void submitCode() {
    AnimDialogHelper.alertProgressMessage(mActivity, "验证中");
    Map<String, String> maps = new HashMap<>();
    // The request body is an XML string. Only the typed code is trimmed and HTML-encoded; phone
    // and sessionId are inserted as they are.
    maps.put("s",
        "<QdqxgetyzmRequest><bdsjh>" + phone + "</bdsjh><lxDm>04</lxDm>" + "<sessionID>"
            + sessionId + "</sessionID><swjgDm></swjgDm>" + "<yzm>" + TextUtils.htmlEncode(codeInput.getText().toString()
            .trim())
            + "</yzm>" + "</QdqxgetyzmRequest>");
    maps.put("tranId", "DZSWJ_ZYYWQXGL_YHZCDXYZMJY");
    RemoteServiceInvoker.invokeService(true, "D6666",
        maps, new ServiceResponseHandler(mActivity) {
          @Override
          public void handleResult(Object taskResult) {
            if (taskResult != null) {
              Map<String, String> result = (Map) taskResult;
              // Concatenating with "" turns a value of any type into a string before comparing, so
              // only a value that prints as "1" counts as passed.
              if (!(result.get("reCode") == null) && ("" + result.get("reCode")).equals("1")) {
                saveNewPhone();
              } else {
                AnimDialogHelper.alertErrorMessage(mActivity, "" + result.get("ERRMSG"));
              }
            } else {
              // Only this branch dismisses the progress dialog itself before showing the toast.
              AnimDialogHelper.dismiss();
              toast("验证码校验不通过!");
            }

          }

          @Override
          public void handleError(RemoteServiceInvokeError error, String errMsg) {
            super.handleError(error, errMsg);
          }
        });
  }


  /**
   * Second step, reached only after verification passes: sends the user id, the new phone and the
   * user name as the modifier.
   */
  private void saveNewPhone() {
    AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
    Map<String, String> maps = new HashMap<>();
    maps.put("s",
        "<yhid>" + user.getYhid() + "</yhid><phone>" + phone + "</phone>" + "<xgrDm>"
            + user.getYhm() + "</xgrDm>");
    maps.put("tranId", "DZSWJ_ZYYWQXGL_YHZCXXXGSJH");
    RemoteServiceInvoker.invokeService(true, "D6666",
        maps, new ServiceResponseHandler(mActivity) {
          @Override
          public void handleResult(Object taskResult) {
            if (taskResult != null) {
              Map<String, String> result = (Map) taskResult;
              // This reply is judged by its "code" field rather than "reCode", with the same "1"
              // test; a failure shows the "message" field.
              if (!(result.get("code") == null) && ("" + result.get("code")).equals("1")) {
                AnimDialogHelper.alertSuccessMessage(mActivity, "保存成功!",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                      @Override
                      public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        // Logout runs only after the user taps the success dialog, so the new
                        // phone is saved before the session is cleared.
                        logout();
                      }
                    });
              } else {
                AnimDialogHelper.alertMessage(mActivity, "" + result.get("message"));
              }
            } else {
              toast("修改手机号失败!");
            }

          }

          @Override
          public void handleError(RemoteServiceInvokeError error, String errMsg) {
            super.handleError(error, errMsg);
          }
        });
  }

  /**
   * Every cleanup step runs only when clearUserData returns true; otherwise nothing else changes
   * and a toast reports the failure.
   */
  private void logout() {
    if (GlobalVar.getInstance().clearUserData()) {
      Intent broadIntent = new Intent();
      broadIntent.setAction("action.refresh.mine.info");
      broadIntent.putExtra("isRefresh", true);
      LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadIntent);
      // isZrr is read after clearUserData, so which stored password is blanked follows what
      // GlobalVar reports once user data is cleared.
      if (!globalVar.isZrr()) {
        //清除密码设置
        PbUtils.setUserPsd("", mActivity);
      } else {
        //清除密码设置
        PbUtils.setZrrUserPsd("", mActivity);
      }
      JMessageClient.logout();
      //停止菜单设置服务
      Intent serviceName = new Intent(mActivity, MenuSettingService.class);
      mActivity.stopService(serviceName);
      // The target-code prefix decides which login activity opens; both calls pass true as the
      // second argument.
      if (AppSettings.getTargetCode().startsWith("100002")) {
        mActivity.nextActivity(YhqxLoginActivity.class, true);
      } else {
        mActivity.nextActivity(LoginActivity.class, true);
      }

    } else {
      toast("退出失败");
    }
  }
}
