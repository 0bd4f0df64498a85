/*
 * Face-login screen. The user types an account name, and the next button asks YhqxLoginHelper for
 * that account's registration data. It checks the real-name flag plus the name and id number, then
 * requests a verification link from service D1081 and passes it to SdkFaceUtils. On creation it
 * loads system parameters, cached in YhqxLoginHelper.requestParams, whose mmcs flag decides
 * whether the stored account name is decrypted into the field or cleared. The other links leave as
 * a guest, open password recovery or registration, or show a popup that switches to password or
 * SMS login.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.SdkFaceUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.tyqx.wjmm.TyqxForgetPasswordActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzc.UserRegistrationActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸登录
 */
public class FaceLoginActivity extends BaseActivity {

    /**
     * 顶部的用户名输入框
     */
    @ViewInject(R.id.et_name)
    private ClearEditText nameEdit;
    /**
     * 登录的确定按钮
     */

    @ViewInject(R.id.btn_xyb)
    private Button loginButton;

    /**
     * 切换登录方式
     */
    @ViewInject(R.id.tv_qhdlfs)
    private TextView switchLoginText;
    /**
     * 系统参数中的 mmcs 标志，为 Y 时加载保存的账号
     */
    String mmcs;

    /**
     * 系统参数中的间隔时间
     */
    String jgsjTime;

    /**
     * 系统参数中的有效时间
     */
    String validTime;

    /**
     * 人脸识别的认证链接
     */
    String zmrzUrl;

    /**
     * 人脸识别业务码
     */
    String bizNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be inflated before inject binds the fields, and the
        // fields must be bound before initStatusBarPadding and startTimer touch nameEdit.
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_facelogin);
        ViewUtils.inject(this);
        initStatusBarPadding();
        changeTitle("登录");
        hideActionBar();
        this.hideIncreaseActionBar(true);
        startTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @OnClick({R.id.tv_kszc, R.id.tv_ykfw, R.id.tv_qhdlfs, R.id.tv_wjmm, R.id.btn_xyb})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ykfw://游客访问
                finish();
                break;
            case R.id.tv_qhdlfs://切换登录方式
                // The popup shows itself from its constructor, anchored at the bottom over
                // switchLoginText, so the new instance is not kept.
                new PopupWindows(context, switchLoginText);
                break;
            case R.id.tv_wjmm://忘记密码
                nextActivity(TyqxForgetPasswordActivity.class);
                break;
            case R.id.tv_kszc://快速注册
                nextActivity(UserRegistrationActivity.class);
                break;
            case R.id.btn_xyb://下一步
                // An empty account name only shakes the field; any other text, spaces included,
                // goes to the registration query.
                if (nameEdit.getText().toString().equals("")) {
                    nameEdit.startShake();
                } else {
                    YhqxLoginHelper.queryAccountRegistration(context, nameEdit.getText().toString(), new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                        @Override
                        public void onResult(Map<String, Object> response) {
                            // Code "1" means success. The response must contain a code entry,
                            // because equals is called on it directly, and a success must carry
                            // the yhzcrzxx map.
                            if (response.get("code").equals("1")) {
                                Map<String, Object> yhzcrzxx = (Map<String, Object>) response.get("yhzcrzxx");

                                // toSafeString is applied before comparing, and an empty flag is
                                // treated as not yet verified.
                                String rztgbz = YhqxLoginHelper.toSafeString((String) yhzcrzxx.get("rztgbz"));

                                if (rztgbz.equals("")) {
                                    toast("用户没有进行实名，请先实名");
                                } else {
                                    // Only "Y" proceeds, and both the id number and the name must
                                    // be non-empty before the verification request is sent.
                                    if (rztgbz.equals("Y")) {
                                        String zsfzjhm = YhqxLoginHelper.toSafeString((String) yhzcrzxx.get("zsfzjhm"));
                                        String zsfzzjxm = YhqxLoginHelper.toSafeString((String) yhzcrzxx.get("zsfzzjxm"));
                                        if (zsfzjhm.equals("") || zsfzzjxm.equals("")) {
                                            toast("没有获取到用户信息，无法实名认证");
                                        } else {
                                            initAlipayFace(zsfzzjxm, zsfzjhm);
                                        }
                                    } else {
                                        toast("用户不是实名用户");
                                    }
                                }
                            } else {
                                toast("获取用户信息失败");
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * Loads and applies system parameters. They are fetched only when the static cache is empty;
     * the first load stores the QdqxgetcszResponse map there, so later instances apply it without
     * a request.
     */
    private void startTimer() {
        if (YhqxLoginHelper.requestParams == null) {
            YhqxLoginHelper.loadSystemParams(context, new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> response) {
                    Map<String, Object> result = (Map<String, Object>) response.get("QdqxgetcszResponse");
                    YhqxLoginHelper.requestParams = result;
                    applyConfig(result);
                }
            });
        } else {
            applyConfig(YhqxLoginHelper.requestParams);
        }
    }

    /**
     * result must contain mmcs, since equals is called on it; jgsj and yxsj are only stored in
     * fields here.
     */
    private void applyConfig(Map<String, Object> result) {
        mmcs = (String) result.get("mmcs");
        jgsjTime = (String) result.get("jgsj");
        validTime = (String) result.get("yxsj");
        //加载账号
        if (mmcs.equals("Y")) {
            // With mmcs "Y" the saved face-login name is decrypted into the field, which also
            // fires the watcher and sets the button's alpha. Otherwise the saved name is
            // overwritten with an empty string.
            nameEdit.setText(RSAUtil.decrypt(context, PbUtils.getFaceName(context)));
        } else {
            PbUtils.setFaceName("", context);
        }

    }

    //支付宝人脸登录的初始化
    public void initAlipayFace(String sfzjxm, String sfzjhm) {
        Map<String, Object> params = new HashMap<>();
        // Requests a verification link, sending the name, the id number and a return URL in the
        // app's own scheme. putBizCode adds a business code.
        params.put("SmbsType", "initZmrzUrl");
        params.put("sfzjxm", sfzjxm);
        params.put("sfzjhm", sfzjhm);
        String url = "guanxitax://facelogin.com/faceloginreturn?&";
        params.put("bakUrl", url);
        SmbsLoginUtils.putBizCode(context, params);
        RemoteServiceInvoker.invokeService("D1081", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                // The progress dialog is closed first, so it also ends on the error path.
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map<String, Object>) result;
                // A null result or a missing flag gives a retry toast; a false flag ends without
                // any message.
                if (resultMap == null || resultMap.get("flag") == null) {
                    PbUtils.showToast(context, "获取认证信息失败，请重新认证");
                    return;
                }
                if ((Boolean) resultMap.get("flag")) {
                    // The returned link and biz_no are kept in fields, and the link then starts
                    // verification through SdkFaceUtils.
                    zmrzUrl = resultMap.get("zmrz_url").toString();
                    bizNo = resultMap.get("biz_no").toString();
                    SdkFaceUtils.getInstance().startFaceVerify(context, zmrzUrl, new SdkFaceUtils.OnListener() {

                    }
                    );
                }
            }
        });

    }

    /**
     * Adds a watcher that fades the next button: background alpha 255 when the account field has
     * text, 50 when it is empty.
     */
    private void initStatusBarPadding() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field instead of the Editable; both give the same text after each
                // edit.
                if (!(nameEdit.getText().toString().isEmpty())) {
                    loginButton.getBackground().setAlpha(255);
                } else {
                    loginButton.getBackground().setAlpha(50);
                }
            }
        });
    }

    /**
     * Full-screen popup that relabels the first two buttons of a reused layout as password login
     * and SMS login.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(final Context context, View parent) {
            super(context);
            View view = View.inflate(context, R.layout.item_popubwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable, together with focusable and outside-touchable, lets a touch
            // outside or the back key dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // The popup is shown straight from the constructor.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();


            Button btn_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button btn_Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button btn_cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            btn_camera.setText("账号密码登录");
            btn_Photo.setText("手机验证码登录");
            btn_camera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Both login switches dismiss the popup and finish this screen, then open the
                    // chosen login activity. The password route also sets
                    // YhqxLoginHelper.loggingIn to true before opening it.
                    dismiss();
                    finish();
                    //账号密码登录
                    YhqxLoginHelper.loggingIn = true;
                    nextActivity(YhqxLoginActivity.class);
                }
            });
            btn_Photo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    finish();
                    //短信验证码登录
                    nextActivity(PhoneLoginActivity.class);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


}
