/*
 * Signs a user in with a taxpayer number, a mobile phone and an SMS code, then runs the identity
 * checks that follow a login. Tapping the code link first asks the server whether the phone is
 * registered, then sends the code and keeps its yzmId. Tapping login verifies the code, logs in by
 * taxpayer number and phone, and fetches user and registration data along one of two query chains
 * chosen by pageItem; both chains end in saveUserInfo, which fills GlobalVar. navigateAfterLogin
 * then uses server settings and a cached function list to decide whether a real-name check is
 * needed, which can lead through stored login records, a face-verification launch and endsmbs
 * before the screen closes. Static fields carry the verification URL, bizNo, bakUrl, appContext
 * and the function cache between these asynchronous steps, so initAlipayFace must have succeeded
 * before endsmbs asks for a result.
 */
package com.zaldavan.gxydbs.module.root.xj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.Extras;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggJsxxHelper;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggQstxHelper;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsrLoginActivity;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.LoginJpush;
import com.zaldavan.gxydbs.module.root.ResetPWDFirstLoginActivity;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DxLoginActivity extends BaseActivity {

    /**
     * Set to true just before the face-verification page is launched in startsmbs; nothing in this
     * class sets it back to false.
     */
    public static Boolean startface = false;
    /**
     * Cache of function codes that need a real-name check, shared by all instances. needSmrz fills
     * it on first use and fetches it again whenever it is null or empty.
     */
    private static List<String> smrzGnDms;
    @ViewInject(R.id.et_sjh)
    ClearEditText etPhone;
    @ViewInject(R.id.et_nsrsbh)
    private ClearEditText etTaxNo;
    @ViewInject(R.id.et_yzm)
    ClearEditText etCode;
    @ViewInject(R.id.btn_login)
    Button btnLogin;
    @ViewInject(R.id.tv_hqyzm)
    private TextView tvGetCode;
    /**
     * Id of the last code sent. It stays empty until a send succeeds, and the login tap refuses to
     * proceed while it is empty. verifySmsCode sends it back unchanged along with the typed code.
     */
    String yzmId = "";
    /**
     * Copy of the pageitem extra. The value 0 selects the natural-person query chain and the
     * real-name check with code 1001. Any other value, including null when the extra is absent,
     * selects the other chain and code 8001.
     */
    String pageItem = "";
    /**
     * Person data for the real-name flow, with sfzjhm and ryxm and optionally rysf and sfzjlxDm.
     * startsmbs replaces this map, and saveCachedBsr adds djxh and nsrsbh to it before storing the
     * whole map.
     */
    Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Set by initAlipayFace only when the server reports success. The URL is opened by startsmbs
     * and bizNo is what queryAuthResult sends, so both are static and outlast this instance.
     */
    private static String zmrzUrl;
    private static String bizNo;
    /**
     * Return address stored by startsmbs; initAlipayFace forwards it to the server when it
     * requests the verification URL.
     */
    private static String bakUrl;
    /**
     * Cleared together with lastTimestamp by revFlags after each result query.
     */
    private static boolean resultFlag = false;
    private static long lastTimestamp = 0;
    private static long maxRetry = 3;
    /**
     * Context stored by startsmbs and needSmrz. exit(), checkLoginRecord, saveLoginRecord,
     * queryAuthResult and initAlipayFace all use it, so one of those two methods must run first.
     */
    private static Context appContext;
    /**
     * Sixty-second resend lockout that ticks once per second. Each tick shows the whole seconds
     * left, so 42500 ms left shows 42. onFinish enables the link again. The timer is started only
     * after a send succeeds.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setText((millisUntilFinished / 1000) + "秒后可重发");
            tvGetCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dxlogin);
        // Injection must come after inflateContentView so the annotated views already exist when
        // their fields are filled.
        ViewUtils.inject(this);

        changeTitle("短信登录");

        if (getIntent() != null) {
            pageItem = getIntent().getStringExtra("pageitem");
        }

        hideActionBar();
        hideIncreaseActionBar(true);
    }

    /**
     * The send tap and the login tap check the fields in a fixed order and shake only the first
     * empty one, so each tap flags one field. Only the send path checks the phone format. Only the
     * login path requires a yzmId from an earlier successful send.
     */
    @OnClick({R.id.tv_qhdlfs, R.id.tv_hqyzm, R.id.btn_login, R.id.tv_ykfw})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ykfw:
                // Closes this screen without signing in.
                finish();
                break;
            case R.id.tv_qhdlfs:
                // Switches to LoginActivity for the other way of signing in.
                nextActivity(LoginActivity.class, true);
                break;
            case R.id.tv_hqyzm:
                if (etTaxNo.getText().toString().equals("")) {
                    etTaxNo.startShake();
                } else if (etPhone.getText().toString().equals("")) {
                    etPhone.startShake();
                } else if (!Validator.isMobileNumber(etPhone.getText().toString())) {
                    toast("手机号填写错误");
                    return;
                } else {
                    sendSmsCode(etPhone.getText().toString());
                }
                break;
            case R.id.btn_login:
                if (etTaxNo.getText().toString().equals("")) {
                    etTaxNo.startShake();
                } else if (etPhone.getText().toString().equals("")) {
                    etPhone.startShake();
                } else if (etCode.getText().toString().equals("")) {
                    etCode.startShake();
                } else if (yzmId.isEmpty()) {
                    toast("请先获取验证码");
                    return;
                } else {
                    verifySmsCode(etCode.getText().toString());
                }
                break;
        }
    }

    /**
     * 转义XML特殊字符
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // Ampersands are replaced first so the entities added for angle brackets are not escaped a
        // second time; for example a<b&c becomes a&lt;b&amp;c. Quote characters are left as they
        // are.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /****
     * 获取验证码
     * @param sjhm
     */
    private void sendSmsCode(final String sjhm) {
        // 显示加载框
        AnimDialogHelper.alertProgressMessage(this.context);
        // The first request looks the phone number up with every other field empty. The code is
        // sent only if the reply holds an MHQX00056Grid entry, so an unregistered number gets a
        // toast instead of an SMS.
        String str = "<djxh></djxh>" + "<sjhm>" + escapeXml(sjhm) + "</sjhm>" + "<sfzjhm></sfzjhm>" + "<yhzcm></yhzcm>"
                + "<yhid></yhid>";
        // 组装参数
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", str);
        map.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYZRRYHXX");

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(this.context) {
            @Override
            public void handleResult(Object t) {
                AnimDialogHelper.dismiss();
                if (t == null) {
                    return;
                }

                Map<String, Object> map = (Map<String, Object>) t;
                if (map != null && map.get("MHQX00056Grid") != null) {
                    //发送短信
                    // 显示加载框
                    AnimDialogHelper.alertProgressMessage(DxLoginActivity.this.context);
                    // The second request sends the code using template NSRDXDLYZM, with isYzm set
                    // to Y.
                    String str2 = "<sjhm>" + escapeXml(sjhm) + "</sjhm>" + "<mbbm>NSRDXDLYZM</mbbm>" + "<jsonParam>"
                            + "</jsonParam>" + "<isYzm>Y</isYzm>" + "<kzcs></kzcs>";
                    // 组装参数
                    Map<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("s", str2);
                    map2.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");

                    RemoteServiceInvoker.invokeService("D6666", map2, new ServiceResponseHandler(DxLoginActivity.this.context) {
                        @Override
                        public void handleResult(Object t) {
                            AnimDialogHelper.dismiss();
                            Map<String, Object> map = (Map<String, Object>) t;

                            // A returnCode of 0 means the code was sent. Its yzmId is kept for
                            // verifySmsCode, and only now does the resend lockout start.
                            if (((String) map.get("returnCode")).equals("0")) {
                                yzmId = (String) map.get("yzmId");
                                countDownTimer.start();
                            } else {
                                // On failure the link is reset directly, because the countdown
                                // never started.
                                tvGetCode.setEnabled(true);
                                tvGetCode.setText("获取验证码");
                                PbUtils.showToast(DxLoginActivity.this.context, "验证码发送失败");
                            }
                        }
                    });
                } else {
                    PbUtils.showToast(DxLoginActivity.this.context, "手机号码没有注册");
                }
            }
        });
    }

    /**
     * 校验验证码
     *
     * @param code
     */
    private void verifySmsCode(final String code) {
        AnimDialogHelper.alertProgressMessage(this.context, "登录中");
        Map<String, Object> map = new HashMap<String, Object>();
        // yzmId goes in as received, while the typed code is escaped first.
        String str = "<yzmbsID>" + yzmId + "</yzmbsID>" + "<yzm>" + escapeXml(code) + "</yzm>";
        map.put("s", str);
        map.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(this.context) {
            @Override
            public void handleResult(Object t) {
                Map<String, Object> map = (Map<String, Object>) t;
                // A yzjgDm of 00 means the code matched. The progress dialog stays open through
                // the login chain and is closed by navigateAfterLogin or by a failing step. Any
                // other value shows the server's yzjgMs text.
                if (((String) map.get("yzjgDm")).equals("00")) {
                    loginWithTaxNo();
                } else {
                    toast((String) map.get("yzjgMs"));
                    AnimDialogHelper.dismiss();
                }
            }
        });
    }

    /**
     * 根据纳税人识别号和手机号码登录
     */
    private void loginWithTaxNo() {
        Map<String, Object> map = new HashMap<>();
        // Taxpayer number and phone are read from the fields at this moment, not when the code was
        // sent. If they were edited in between, the login uses the new values.
        String str = "<nsrsbh>" + escapeXml(etTaxNo.getText().toString()) + "</nsrsbh>"
                + "<sjhm>" + escapeXml(etPhone.getText().toString()) + "</sjhm>";

        map.put("s", str);
        map.put("tranId", "DZSWJ.ZHGLXT.XXFW.KHD.GDSDXLOGIN");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object t) {
                Map<String, Object> map = (Map<String, Object>) t;
                // On success only djxh is taken from the reply. pageItem decides which query chain
                // turns it into user and registration data, and both chains end in saveUserInfo.
                if ("0".equals(map.get("returnCode").toString())) {
                    String djxh = map.get("djxh").toString();
                    if ("0".equals(pageItem)) {
                        queryNaturalPersonInfo(djxh);
                    } else {
                        queryLoginUserByDjxh(djxh);
                    }
                } else {
                    toast((String) map.get("returnMessage"));
                    AnimDialogHelper.dismiss();
                }
            }
        });
    }

    /**
     * 根据税务登记号查询自然人登记信息
     *
     * @param djxh
     */
    private void queryNaturalPersonInfo(final String djxh) {
        AnimDialogHelper.alertProgressMessage(this.context);
        Map<String, Object> map = new HashMap<String, Object>();
        String s = "<djxh>" + djxh + "</djxh>";
        map.put("s", s);
        map.put("tranId", "SWZJ.GSGL.SB.CXZRRDJXXWBXT");

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(this.context) {
            @Override
            public void handleResult(Object t) {
                AnimDialogHelper.dismiss();

                Map<String, Object> map = (Map<String, Object>) t;
                Map<String, Object> zrrxxgrid = (Map<String, Object>) map.get("zrrxxgrid");
                if (zrrxxgrid != null) {
                    Object listObj = zrrxxgrid.get("zrrxxlb");
                    Map<String, Object> mapAgile;
                    // The record list arrives either as a list or as a single map. Both shapes are
                    // handled, and only the first record is used.
                    if (listObj instanceof List) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) listObj;
                        mapAgile = list.get(0);
                    } else {
                        mapAgile = (Map<String, Object>) listObj;
                    }
                    // The record's zjhm is the id number used to fetch the real-name user data.
                    // The record itself is passed along to become the registration data.
                    String sfzjhm = mapAgile.get("zjhm").toString();
                    // 调用实名认证接口，获取实名信息
                    queryRealNameInfo(sfzjhm, mapAgile);
                }
            }
        });
    }

    /**
     * 根据身份证号查询实名信息
     *
     * @param sfzjhm
     */
    private void queryRealNameInfo(final String sfzjhm, final Map<String, Object> info) {
        AnimDialogHelper.alertProgressMessage(this.context);
        String str = "<sfzjhm>" + sfzjhm + "</sfzjhm>";
        // 组装参数
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", str);
        map.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYSMRZXX");

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(this.context) {

            @Override
            public void handleResult(Object t) {

                AnimDialogHelper.dismiss();
                if (t == null) {
                    return;
                }
                Map<String, Object> info1 = (Map<String, Object>) t;
                if (info1 != null) {
                    // The real-name reply becomes the User, and the earlier registration record
                    // becomes the Nsrdjxx.
                    saveUserInfo(info1, info);
                }
            }
        });

    }

    /**
     * 存储用户信息
     *
     * @param info  用户信息
     * @param info2 纳税人识别信息
     */
    private void saveUserInfo(Map<String, Object> info, Map<String, Object> info2) {

        User user = null;
        Nsrdjxx nsrdjxx = null;
        try {
            // Both maps are converted into the model classes by a JSON round trip. Any conversion
            // failure shows an error dialog and stops the login here.
            user = JSONUtils.parseBean(JSONUtils.toJson(info), User.class);
            nsrdjxx = JSONUtils.parseBean(JSONUtils.toJson(info2), Nsrdjxx.class);
        } catch (Exception e) {
            AnimDialogHelper.alertErrorMessage(this.context, "用户信息异常");
            return;
        }
        if (user != null && nsrdjxx != null) {
            GlobalVar global = GlobalVar.getInstance();
            global.setUser(user);
            global.setNsrdjxx(nsrdjxx);
            // A djxh starting with 2 marks a natural person, so a djxh of 2001 gives isZrr true.
            // That flag picks yhlx 2 rather than 1 below and skips LoginJpush.login.
            global.setZrr(user.getDjxh().startsWith("2"));
            global.setExtras(new Extras());
            // This local map hides the params field and only feeds the login-statistics request.
            Map<String, Object> params = new HashMap<>();
            params.put("yhid", user.getYhid());
            params.put("yhzcm", user.getYhzcm());
            params.put("djxh", user.getDjxh());
            params.put("sessionid", "app" + 123321654321456L);
            params.put("yhlx", GlobalVar.isZrr() ? "2" : "1");
            params.put("xtlx", "3");
            params.put("sylx", "1");

            params.put("yhid", user.getYhid());
            params.put("yhzcm", user.getYhzcm());
            params.put("lrrq", DateUtils.getToday());
            params.put("yhlx", GlobalVar.isZrr() ? "2" : "1");
            params.put("xtlx", "3");
            params.put("sylx", "1");
            Map<String, Object> map = new HashMap<>();
            map.put("s", XmlUtils.toXml(params));
            map.put("tranId", "DZSWJ.ZHGLXT.XXFW.DLTJ.YHDLTJSAVE");
            // The statistics request is fire-and-forget. Both handlers are empty, so its result
            // and its errors are ignored and nothing waits for it.
            RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
                @Override
                public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                }

                @Override
                public void handleResult(Object t) {
                }
            });
            if (PbUtils.isNeedRemindApp(DxLoginActivity.this.context)) {
                // The service receives the context before it is started.
                MenuSettingService.setAppContext(DxLoginActivity.this.context);
                Intent intent = new Intent(DxLoginActivity.this.context, MenuSettingService.class);
                DxLoginActivity.this.context.startService(intent);
            }
            // 极光登录
            if (!GlobalVar.isZrr()) {
                LoginJpush.login(DxLoginActivity.this.context);
            }
            // Runs right away rather than in a callback of the statistics request.
            navigateAfterLogin();
        } else {
            // 显示错误的消息
            AnimDialogHelper.alertErrorMessage(this.context, "用户信息为空");
        }
    }

    /**
     * 根据登记序号查询登录用户信息
     *
     * @param djxh 登记序号
     */
    private void queryLoginUserByDjxh(final String djxh) {
        Map<String, Object> map = new HashMap<>();
        String str = "<djxh>" + djxh + "</djxh>";

        map.put("s", str);
        map.put("tranId", "SWZJ.DZSWJ.JSPT.QUERY.PTSFRZYHXX");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object t) {
                Map<String, Object> response = (Map<String, Object>) t;
                // yhxxVOList.YhxxVO may be a list or a single map, and only the first user is
                // taken. A reply without yhxxVOList ends the chain with no message.
                Object responseObj = response.get("yhxxVOList");
                if (responseObj != null) {
                    Map<String, Object> userInfo = null;
                    Object list = ((Map<String, Object>) responseObj).get("YhxxVO");
                    if (list instanceof List) {
                        userInfo = (Map<String, Object>) ((List<?>) list).get(0);
                    } else {
                        userInfo = (Map<String, Object>) list;
                    }

                    // 查询纳税人信息
                    queryTaxpayerInfo(userInfo, djxh);
                }
            }
        });
    }

    /**
     * 登录成功后的跳转处理
     */
    private void navigateAfterLogin() {
        // 发送登录广播
        Intent intent = new Intent();
        intent.setAction("action.refresh.mine.info");
        intent.putExtra("isRefresh", true);
        // 发送广播
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Closes the progress dialog left open since verifySmsCode, before any real-name step
        // opens its own.
        AnimDialogHelper.dismiss();
        // Page item 0 checks function code 1001 and then whether real-name data has been
        // collected. Otherwise the method checks code 8001 and a cached authenticated person. When
        // SFQYSM is not Y, either path finishes at once.
        if ("0".equals(pageItem)) {
            if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y")) {
                needSmrz(context, new CallbackWithBooleanHandler() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            dofinish(context);
                        } else {
                            // If the data has been collected, startsmbs runs with the current
                            // user's id number and name. If not, the user is offered the
                            // collection screen. Either answer to that offer calls exit(context),
                            // which clears the user data that was just saved.
                            QuerySfyjsmcj(context, GlobalVar.getInstance().getCurrentUser().getZjhm(),
                                    new CallbackWithBooleanHandler() {
                                        @Override
                                        public void onResult(boolean success) {
                                            if (success) {
                                                Map<String, Object> params = new HashMap<String, Object>();
                                                params.put("sfzjhm",
                                                        GlobalVar.getInstance().getCurrentUser().getZjhm());
                                                params.put("ryxm",
                                                        GlobalVar.getInstance().getCurrentUser().getYhxm());
                                                startsmbs("taxapp://login.example/loginreturn?&#38;", context, params);
                                            } else {
                                                AnimDialogHelper.alertConfirmCancelMessage(context,
                                                        "没有实名采集信息，是否实名采集", new AnimAlertDialog.OnAnimDialogClickListener() {

                                                            @Override
                                                            public void onClick(AnimAlertDialog alert) {
                                                                alert.dismiss();
                                                                // The collection screen receives cj set to 1 plus
                                                                // the id number and name. These are read before exit
                                                                // clears the user.
                                                                Intent intent = new Intent(context, CjsmxxActivity.class);
                                                                intent.putExtra("cj", "1");
                                                                intent.putExtra("sfzjhm",
                                                                        GlobalVar.getInstance().getCurrentUser().getZjhm());
                                                                intent.putExtra("xm",
                                                                        GlobalVar.getInstance().getCurrentUser().getNsrmc());
                                                                startActivity(intent);
                                                                exit(context);

                                                            }
                                                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                                            @Override
                                                            public void onClick(AnimAlertDialog alert) {
                                                                exit(context);
                                                                alert.dismiss();
                                                            }
                                                        });
                                            }
                                        }
                                    });

                        }
                    }


                }, "1001");
            } else {
                dofinish(context);
            }
        } else {
            if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y")) {
                needSmrz(context, new CallbackWithBooleanHandler() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            dofinish(context);
                        } else {
                            // If the cached authenticated person still matches the server list,
                            // the login finishes. Otherwise SmbsrLoginActivity opens with xzbsr
                            // set to 4 and request code 3, and this screen stays open.
                            getcachebsr(context, new CallbackWithBooleanHandler() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        dofinish(context);
                                    } else {
                                        Intent intent = new Intent(context, SmbsrLoginActivity.class);
                                        intent.putExtra("xzbsr", "4");
                                        ((BaseActivity) context).startActivityForResult(intent, 3);
                                    }
                                }
                            });
                        }
                    }
                }, "8001");
            } else {
                dofinish(context);
            }
        }

        // Runs on every login whatever branch was taken above, and does not wait for the callbacks
        // started there. Notice data loads only for target codes starting with 10002 or 10000.
        String targetCode = AppSettings.getTargetCode();
        if (targetCode.startsWith("10002") || targetCode.startsWith("10000")) {
            // 加载通知公告数据
            new TzggJsxxHelper(context).queryIfDateChanged();
        }

        // SSTX is checked for null before the comparison; reminders load only when it is Y.
        if (GlobalVar.getInstance().getXtcs().getSSTX() != null
                && GlobalVar.getInstance().getXtcs().getSSTX().equals("Y")) {
            // 加载提醒数据
            TzggQstxHelper qstxHelper = new TzggQstxHelper(context);
            qstxHelper.load();
        }
    }

    /**
     * 开始实名认证
     */
    public void startsmbs(final String bakUrl, final Context context, Map<String, Object> params) {

        // These three fields are stored first because checkLoginRecord, initAlipayFace,
        // saveLoginRecord, getPersonType and saveCachedBsr read them from the fields, not from
        // arguments.
        this.bakUrl = bakUrl;
        this.appContext = context;
        this.params = params;
        // 检查登录记录
        checkLoginRecord((String) params.get("sfzjhm"), (String) params.get("ryxm"), new CallbackWithBooleanHandler() {

            @Override
            public void onResult(boolean success) {
                // An existing login record for this device, id number and djxh skips the face
                // check, and so does a target code starting with 10006. In that case the person is
                // cached, listeners are refreshed and the screen closes.
                if (success || AppSettings.getTargetCode().startsWith("10006")) {
                    AnimDialogHelper.dismiss();
                    saveCachedBsr(context, 0);
                    sendRefreshBroadcast(context);
                    dofinish(context);
                } else {
                    // 请求支付宝实名认证
                    initAlipayFace(new CallbackWithBooleanHandler() {

                        @Override
                        public void onResult(boolean success) {
                            AnimDialogHelper.dismiss();
                            // If initialisation fails, the user data is cleared through exit(). If
                            // it succeeds, startface is raised and the URL stored by
                            // initAlipayFace is opened.
                            if (!success) {
                                PbUtils.showToast(context, "实名认证初始化失败!");
                                exit();
                            } else {
                                startface = true;
                                FaceUtils.getInstance()
                                        .launchAlipayInContext(zmrzUrl, context);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 结束实名认证
     */

    public void endsmbs(final Context context) {
        AnimDialogHelper.alertProgressMessage(context, "查询认证结果");
        // Waits six seconds while ignoring the ticks, then asks for the result of the stored
        // bizNo.
        new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                AnimDialogHelper.dismiss();
                queryAuthResult(new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object t) {
                        Map<String, Object> response = (Map<String, Object>) t;
                        // 判断是否认证成功
                        boolean flag = (boolean) response.get("flag");
                        // The flags are reset before the outcome is handled, so they are cleared
                        // whether verification passed or failed.
                        revFlags();
                        if (flag) {
                            // 保存登录记录
                            saveLoginRecord(new CallbackWithBooleanHandler() {
                                @Override
                                public void onResult(boolean t) {
                                    if (t) {
                                        // 保存认证人
                                        saveCachedBsr(context, 0);
                                        sendRefreshBroadcast(context); //发送个人信息广播
                                        // 关闭当前的Activity
                                        dofinish(context);
                                    } else {
                                        PbUtils.showToast(context, "保存信息失败");
                                        AnimDialogHelper.dismiss();
                                    }
                                }
                            });
                        } else {
                            PbUtils.showToast(context, "实名认证失败,请返回重新认证!");
                            AnimDialogHelper.dismiss();
                            // A failed verification clears the user data through exit().
                            exit();
                        }
                    }
                });
            }

        }.start();
    }

    /**
     * 重置实名认证结果标记
     */
    public static void revFlags() {
        resultFlag = false;
        lastTimestamp = 0;
    }

    /**
     * Maps rysf to the bsrlx value. A missing rysf gives ZRR, an empty string gives SQBSR, and any
     * other value such as X is sent unchanged.
     */
    private String getPersonType() {
        if (params.get("rysf") == null) {
            return "ZRR";
        }
        if (params.get("rysf").equals("")) {
            return "SQBSR";
        }
        return (String) params.get("rysf");
    }

    /**
     * 保存登录记录
     */
    private void saveLoginRecord(final CallbackWithBooleanHandler callback) {

        // The record is keyed by the device id from getBuildDeviceId, the current djxh, account
        // type 0 and the person's id number, the same fields checkLoginRecord queries with. It
        // also carries the name and the person type.
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("UtilType", "saveDljl");
        paraMap.put("diviceId", getBuildDeviceId());
        // 税务登记号
        paraMap.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        // 账户类型
        paraMap.put("zhlx", "0");
        // 认证人身份证号码
        paraMap.put("bsrsfzh", params.get("sfzjhm"));
        paraMap.put("bsrxm", params.get("ryxm"));
        paraMap.put("bsrlx", getPersonType());
        RemoteServiceInvoker.invokeService("D1076", paraMap, new ServiceResponseHandler(appContext) {
            @Override
            public void handleResult(Object t) {
                Map<String, Object> map = (Map<String, Object>) t;
                // Only a flag of Y counts as saved.
                if (map.get("flag").equals("Y")) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                // After the default error handling the user data is cleared and the callback is
                // not called, so the endsmbs chain stops here.
                super.handleError(error, errorMsg);
                exit();
            }
        });

    }

    /**
     * 查询认证结果
     *
     * @param callback
     */
    private void queryAuthResult(final CallbackWithObjectHandler callback) {
        AnimDialogHelper.alertProgressMessage(appContext);
        // 调用支付宝认证授权实名结果
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("SmbsType", "queryRzjg");
        // bizNo comes from the last successful initAlipayFace. Because it is static, a result
        // query from a new instance still uses it.
        paraMap.put("biz_no", bizNo);
        RemoteServiceInvoker.invokeService("D1081", paraMap, new ServiceResponseHandler(appContext) {

            @Override
            public void handleResult(Object t) {
                Map<String, Object> response = (Map<String, Object>) t;
                // A null reply counts as a failure: it clears the user data without calling back.
                if (response == null) {
                    PbUtils.showToast(appContext, "实名认证失败,请返回重新认证!");
                    AnimDialogHelper.dismiss();
                    exit();
                } else {
                    callback.onCallback(response);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                // Errors get only the default handling, and the callback is not called.
                super.handleError(error, errorMsg);
            }
        });
    }

    /**
     * 初始化支付宝人脸实名认证
     *
     * @param callback
     */
    public void initAlipayFace(final CallbackWithBooleanHandler callback) {

        // 调用接口，获取认证地址
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("SmbsType", "initZmrzUrl");
        paraMap.put("sfzjxm", params.get("ryxm"));// 身份证姓名
        paraMap.put("sfzjhm", params.get("sfzjhm"));// 身份证号码
        // bakUrl is whatever startsmbs last stored.
        paraMap.put("bakUrl", bakUrl);// 返回App页面
        // bizCode is added here before the request is sent.
        pdeenviroment(appContext, paraMap);
        RemoteServiceInvoker.invokeService("D1081", paraMap, new ServiceResponseHandler(appContext) {
            @Override
            public void handleResult(Object t) {
                AnimDialogHelper.dismiss();
                // 判断是否成功
                Map<String, Object> response = (Map<String, Object>) t;
                // A reply with no flag clears the user data and never calls back.
                if (response == null || response.get("flag") == null) {
                    PbUtils.showToast(appContext, "获取认证信息失败，请重新认证");
                    exit();
                } else {
                    boolean flag = (boolean) response.get("flag");
                    if (flag) {
                        // The URL and bizNo are kept only when flag is true. When it is false the
                        // old values stay and the caller receives false.
                        zmrzUrl = response.get("zmrz_url").toString();
                        bizNo = response.get("biz_no").toString();
                    }
                    callback.onResult(flag);
                }
            }
        });
    }

    /**
     * 设置认证业务类型
     *
     * @param context
     * @param paraMap
     */
    public static void pdeenviroment(Context context, Map paraMap) {
        // Changes the request map in place; the caller's map carries bizCode afterwards.
        paraMap.put("bizCode", "FACE");
    }

    /**
     * 刷新个人信息
     *
     * @param context
     */
    private void sendRefreshBroadcast(Context context) {
        // Same local broadcast that navigateAfterLogin and both exit methods send, with isRefresh
        // set to true. Only receivers registered through LocalBroadcastManager get it.
        Intent intent = new Intent();
        intent.setAction("action.refresh.mine.info");
        intent.putExtra("isRefresh", true);
        // 发送广播
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 保存缓存的认证人信息
     *
     * @param context
     * @param i
     */
    private void saveCachedBsr(Context context, int i) {

        // When i is 1, the person also becomes the current Bsrxx in GlobalVar. Each call in this
        // class passes 0, so those calls only update the stored list.
        if (i == 1) {
            Bsrxx bsrxx = new Bsrxx();
            bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
            bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
            bsrxx.setRysf((String) params.get("rysf"));
            bsrxx.setSfzjlxDm((String) params.get("sfzjlxDm"));
            bsrxx.setSfzjhm((String) params.get("sfzjhm"));
            bsrxx.setBsrxm((String) params.get("ryxm"));
            GlobalVar.getInstance().setBsrxx(bsrxx);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("bsr", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // djxh and nsrsbh are added to params before the list is filtered by
        // BsrglUtils.removeByDjxh and params is appended. That way later lookups by djxh, as in
        // getcachebsr, find the entry.
        params.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        params.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        String key = "bsrxx";
        List<Map<String, Object>> bsrxxList = BsrglUtils.loadListFromPreferences(key, sharedPreferences);
        bsrxxList = BsrglUtils.removeByDjxh(bsrxxList, params);
        bsrxxList.add(params);

        Gson gson = new Gson();
        String strJson = gson.toJson(bsrxxList);
        // clear() wipes every key in the bsr preferences, and only bsrxx is written back. commit
        // writes synchronously before the method returns.
        editor.clear();
        editor.putString(key, strJson);
        editor.commit();

    }

    /***
     * 检查登入记录
     * @param bsrsfzh
     * @param ryxm
     * @param callback
     */
    private void checkLoginRecord(final String bsrsfzh, String ryxm, final CallbackWithBooleanHandler callback) {
        // 显示加载框
        AnimDialogHelper.alertProgressMessage(appContext);

        // 组装参数
        Map<String, Object> paraMap = new HashMap<>();
        // The request is built from the current djxh, the device id and the id number; the name
        // argument is not added.
        paraMap.put("UtilType", "getDljl");// 获取登入记录
        paraMap.put("diviceId", getBuildDeviceId());//设备ID
        paraMap.put("bsrsfzh", bsrsfzh);//身份证号码
        paraMap.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());//税务登记号
        paraMap.put("zhlx", "0");//账户类型
        RemoteServiceInvoker.invokeService("D1076", paraMap, new ServiceResponseHandler(appContext) {
            @Override
            public void handleResult(Object t) {

                Map<String, Object> map = (Map<String, Object>) t;
                // A flag of Y means a record exists. Errors clear the user data and skip the
                // callback.
                if (map.get("flag").equals("Y")) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
                exit();

            }
        });


    }

    /**
     * 获取设备ID
     *
     * @return
     */
    private static String getBuildDeviceId() {
        // Builds a 15-character string: the prefix 35, then one digit for each of 13 Build fields,
        // equal to that field's length modulo 10. For example, a BOARD of length 12 contributes 2.
        // The result depends only on these lengths, so every call on one device returns the same
        // value.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        return m_szDevIDShort;
    }

    /**
     * 清除用户数据
     */
    public void exit() {
        // Runs only when clearUserData returns true. It refreshes listeners, marks the app logged
        // out, blanks the stored password of the matching kind, logs out of JMessageClient and
        // stops MenuSettingService. It uses appContext, so startsmbs or needSmrz must have set it.
        if (GlobalVar.getInstance().clearUserData()) {
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            Constants.loggedIn = false;
            if (GlobalVar.getInstance().isZrr()) {
                PbUtils.setZrrUserPsd("", appContext);
            } else {
                PbUtils.setUserPsd("", appContext);
            }

            JMessageClient.logout();//极光登出
            //关闭服务
            Intent intent1 = new Intent(appContext, MenuSettingService.class);
            appContext.stopService(intent1);
        }

    }

    /**
     * 清除用户数据
     */
    public void exit(final Context context) {
        // Same as exit(), but it works on the given context and leaves Constants.loggedIn
        // unchanged.
        if (GlobalVar.getInstance().clearUserData()) {
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            if (GlobalVar.getInstance().isZrr()) {
                PbUtils.setZrrUserPsd("", context);
            } else {
                PbUtils.setUserPsd("", context);
            }
            JMessageClient.logout();//极光登出
            //关闭服务
            Intent intent1 = new Intent(context, MenuSettingService.class);
            context.stopService(intent1);
        }

    }

    /***
     * 查询是否实名采集
     * @param sfzjhm
     * @param t
     */
    public void QuerySfyjsmcj(final Context context, String sfzjhm, final CallbackWithBooleanHandler t) {
        // 显示加载框
        AnimDialogHelper.alertProgressMessage(context, "实名认证查询中");

        // 组装参数
        Map<String, Object> map = new HashMap<>();
        // The id type 201 and cxbz N are fixed request values.
        String  xml = "<sfzjhm>" + sfzjhm + "</sfzjhm>"
                + "<sfzjlxDm>" + "201" + "</sfzjlxDm>" + "<cxbz>" + "N" + "</cxbz>";
        map.put("s", xml);
        map.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {

            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) o;
                String sfsmcj = (String) map.get("sfsmcj");
                // Only an sfsmcj of Y counts as collected.
                if (sfsmcj.equals("Y")) {
                    t.onResult(true);
                } else {
                    t.onResult(false);
                }


            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                super.handleError(error, errorMsg);
                // A failed query is treated as collected, so the flow goes on to startsmbs instead
                // of offering collection.
                t.onResult(true);
            }
        });

    }

    /***
     * 根据登记号查询纳税人信息
     * @param userInfo
     * @param djxh
     */
    private void queryTaxpayerInfo(final Map<String, Object> userInfo, String djxh) {
        //查询纳税人信息
        Map<String, Object> map = new HashMap<String, Object>();
        String str = "<djxh>" + djxh + "</djxh>";
        map.put("s", str);
        map.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object t) {
                Map<String, Object> map = (Map<String, Object>) t;
                Map<String, Object> nsrxxGrid = (Map<String, Object>) map.get("nsrxxGrid");
                if (nsrxxGrid != null) {
                    Object listObj = nsrxxGrid.get("nsrxxGridlb");
                    Map<String, Object> mapAgile;
                    // The list may be a list or a single map. The first record becomes the
                    // registration data paired with the user from queryLoginUserByDjxh.
                    if (listObj instanceof List) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) listObj;
                        mapAgile = list.get(0);
                    } else {
                        mapAgile = (Map<String, Object>) listObj;
                    }
                    saveUserInfo(userInfo, mapAgile);
                }
            }
        });
    }

    /***
     * 缓存自然人是否需要认证
     * @param context
     * @param tHandler
     * @param code  菜单Id
     */
    public void needSmrz(final Context context, final CallbackWithBooleanHandler tHandler, final String code) {
        // appContext is set here too, because loadSmrzFunctions and a later exit() use it. The
        // function list is fetched once and reused, and an empty result is fetched again on the
        // next call. The handler gets true when code is in the list; code 1001 against a list
        // holding 1001 and 8001 gives true.
        appContext = context;
        if (smrzGnDms == null || smrzGnDms.size() == 0) {
            loadSmrzFunctions(new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object t) {
                    smrzGnDms = (List<String>) t;
                    tHandler.onResult(smrzGnDms.contains(code));
                }
            });
        } else {
            tHandler.onResult(smrzGnDms.contains(code));
        }
    }

    /***
     * 加载字典表
     * @param t
     */
    private void loadSmrzFunctions(final CallbackWithObjectHandler t) {
        List<String> smrzGnDms = new ArrayList<String>();
        AnimDialogHelper.alertProgressMessage(appContext);
        // Requests the zj_app_ywgnsm_dm dictionary filtered on SMBS Y. A reply without that
        // dictionary gives an empty list, so no function needs a real-name check.
        RemoteServiceInvoker.invokeService("D1055",
                JSONUtils.parseMap("{\"value\":[{\"dname\":\"zj_app_ywgnsm_dm\",\"param\":[{\"SMBS\":[\"Y\"]}]}]}"),
                new ServiceResponseHandler(appContext) {

                    @Override
                    public void handleResult(Object t1) {
                        Map<String, List<Map<String, Object>>> dictResult = DMUtils.parseDictResponse((Map<String, Object>) t1);
                        List<Map<String, Object>> gnDMList = null;
                        if (!dictResult.containsKey("zj_app_ywgnsm_dm")) {
                            t.onCallback(new ArrayList<String>());
                            return;
                        }
                        gnDMList = dictResult.get("zj_app_ywgnsm_dm");
                        List<String> gnDms = extractGnDms(gnDMList);
                        t.onCallback(gnDms);
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /***
     * 赋值到List
     * @param list
     * @return
     */
    private List<String> extractGnDms(List<Map<String, Object>> list) {
        // Collects gn_dm from each entry in order. A null or empty list gives a new empty list.
        List<String> smrzGnDms1 = new ArrayList<String>();
        if (list == null || list.size() == 0) {
            return new ArrayList<String>();
        }
        for (Map<String, Object> map : list) {
            smrzGnDms1.add(map.get("gn_dm").toString());
        }
        return smrzGnDms1;
    }

    /***
     * 跳转到我的页面
     * @param context
     */
    public void dofinish(Context context) {
        // When XGMRMM is Y and the current user's scdl is 0, the password reset screen opens; in
        // every other case this screen simply closes.
        if ("Y".equals(GlobalVar.getInstance().getXtcs().getXGMRMM())
                && "0".equals(GlobalVar.getInstance().getCurrentUser().getScdl())) {
            //提示重置初始密码
            nextActivity(ResetPWDFirstLoginActivity.class, true);
        } else {
            //返回
            finish();
        }
    }

    /**
     * Succeeds only when the cached entry for the current djxh still appears, with the same name
     * and id number, in the list from BsrglUtils.loadBsrList. That entry then becomes the current
     * Bsrxx. With no cached entry, or with a null list, the Bsrxx is cleared and the result is
     * false.
     */
    public void getcachebsr(Context context, final CallbackWithBooleanHandler t) {
        String key = "bsrxx";
        SharedPreferences sharedPreferences = getSharedPreferences("bsr", 0);
        List<Map<String, Object>> bsrxxList = BsrglUtils.loadListFromPreferences(key, sharedPreferences);
        final Map<String, Object> matched = BsrglUtils.findByDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh(), bsrxxList);
        if (matched == null) {
            GlobalVar.getInstance().setBsrxx(null);
            t.onResult(false);
            return;
        }
        AnimDialogHelper.alertProgressMessage(context);
        BsrglUtils.loadBsrList(this, new BsrglUtils.OnListener() {

            @Override
            public void onLoaded(List<Map<String, Object>> list) {
                AnimDialogHelper.dismiss();
                if (list == null) {
                    GlobalVar.getInstance().setBsrxx(null);
                    t.onResult(false);
                    return;
                }

                // Entries written by saveCachedBsr store the name under ryxm, so those entries are
                // found through this fallback.
                String bsrxm = (String) matched.get("bsrxm");
                if (bsrxm == null) {
                    bsrxm = (String) matched.get("ryxm");
                }
                String sfzjhm = (String) matched.get("sfzjhm");

                // The first entry that matches both name and id number wins. Each entry before it
                // clears Bsrxx, an empty list leaves Bsrxx unchanged, and no match returns false.
                for (int i = 0; i < list.size(); i++) {
                    if (bsrxm.equals(list.get(i).get("ryxm")) && sfzjhm.equals(list.get(i).get("sfzjhm"))) {
                        Bsrxx bsrxx = new Bsrxx();
                        bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
                        bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
                        bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
                        bsrxx.setRysf((String) matched.get("rysf"));
                        bsrxx.setSfzjlxDm((String) matched.get("sfzjlxDm"));
                        bsrxx.setSfzjhm((String) matched.get("sfzjhm"));
                        bsrxx.setBsrxm(bsrxm);
                        GlobalVar.getInstance().setBsrxx(bsrxx);
                        t.onResult(true);
                        return;
                    } else {
                        GlobalVar.getInstance().setBsrxx(null);
                    }
                }
                t.onResult(false);
            }
        });
    }

}
