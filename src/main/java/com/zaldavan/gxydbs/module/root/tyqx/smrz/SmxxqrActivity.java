/*
 * Shows the identity fields that SmrzFragment left in its static fields, lets the user correct
 * them, and on confirm either starts face verification or submits the real-name record. The static
 * flag picks the path. While it is false, the confirm button asks service D1081 for a verification
 * URL and opens it. Once SmxxqrVerifyHandler sets it true, the button builds a nested map, turns
 * it into XML and sends it through D6666. On success the current user is marked verified, a local
 * broadcast asks the profile screen to refresh, a cancel request may follow, and HtsbActivity
 * opens. onDestroy clears part of the shared static state.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.SdkFaceUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.CommonProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名信息确认界面
 */
public class SmxxqrActivity extends BaseActivity {
    /**
     * Despite its name, this is the header TextView that initViews fills with the pending user's
     * name.
     */
    @ViewInject(R.id.tv_drzyh)
    private TextView activity;
    @ViewInject(R.id.ed_xm)
    private EditText xm;
    @ViewInject(R.id.ed_xb)
    private EditText xb;
    @ViewInject(R.id.ed_mz)
    private EditText mz;
    @ViewInject(R.id.ed_csrq)
    private EditText csrq;
    @ViewInject(R.id.ed_zz)
    private EditText zz;
    @ViewInject(R.id.ed_sfzh)
    private EditText sfzh;
    @ViewInject(R.id.ed_qfjg)
    private EditText qfjg;
    @ViewInject(R.id.ed_yxqx)
    private EditText yxqx;
    CommonProgressDialog progressDialog = null;
    /**
     * Shared with SmxxqrVerifyHandler, which sets it from the verification result; true routes the
     * confirm button to submitRealNameInfo, and onDestroy resets it to false.
     */
    public static Boolean flag = false;
    public static Boolean flag2 = false;
    public static String lxdh = "";
    public static String ydhm = "";
    public static String mzdm = "";
    public static String img_base64 = "";
    /**
     * Holds biz_no from the D1081 response; onDestroy clears it.
     */
    public static String biz_no = "";
    public static String dqjzd = "";
    public static String zy = "";
    public static String xl = "";
    public static String xldm = "";
    public static String zydm = "";
    public static String bz = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_smxxqr);
        ViewUtils.inject(this);
        initViews();

        // A box is filled only when its fragment value is non-empty, so an empty value leaves the
        // layout's default text.
        if (!TextUtils.isEmpty(SmrzFragment.csrq)) {
            csrq.setText(SmrzFragment.csrq);
        }
        if (!TextUtils.isEmpty(SmrzFragment.xm)) {
            xm.setText(SmrzFragment.xm);
        }
        if (!TextUtils.isEmpty(SmrzFragment.xb)) {
            xb.setText(SmrzFragment.xb);
        }
        if (!TextUtils.isEmpty(SmrzFragment.mz)) {
            mz.setText(SmrzFragment.mz);
        }
        if (!TextUtils.isEmpty(SmrzFragment.dz)) {
            zz.setText(SmrzFragment.dz);
        }
        if (!TextUtils.isEmpty(SmrzFragment.sfzh)) {
            sfzh.setText(SmrzFragment.sfzh);
        }
        if (!TextUtils.isEmpty(SmrzFragment.fzjg)) {
            qfjg.setText(SmrzFragment.fzjg);
        }
        if (!TextUtils.isEmpty(SmrzFragment.signDate)) {
            // The validity range is shown as start + "至" + end, and only the start date is checked
            // for emptiness.
            yxqx.setText(SmrzFragment.signDate + "至" + SmrzFragment.expiryDate);
        }

    }



    private void initViews() {
        // 标题
        changeTitle("实名认证");
        //待认证用户
        activity.setText("待认证用户:" + SmrzFragment.yhm);


    }

    // 确认按钮
    @OnClick(R.id.btn_sure)
    public void onbtnClick(View v) {
        // Only btn_sure is bound to this handler, so there is a single case.
        switch (v.getId()) {
            case R.id.btn_sure:
                // Nothing is sent unless every box has text.
                if (validateInput()) {
                    if (flag) {
                        try {
                            submitRealNameInfo();
                        } catch (Exception e) {
                            // An exception thrown while building or sending the request ends the
                            // click with no message to the user.
                            return;
                        }
                    } else {
                        startZmrzInit();

                    }
                }
                break;
        }
    }

    /**
     * Package-private so SmxxqrVerifyHandler can call it again when the user chooses to retry
     * after a failed verification.
     */
    final void startZmrzInit() {
        AnimDialogHelper.alertProgressMessage(context);
        // 关闭防劫持检测
        Anti_hijackingUtils.getInstance().setEnabled(false);

        Map<String, Object> postDataGson = new HashMap<String, Object>();
        postDataGson.put("SmbsType", "initZmrzUrl");
        postDataGson.put("sfzjxm", xm.getText().toString());
        postDataGson.put("sfzjhm", sfzh.getText().toString());
        postDataGson.put("bakUrl", "appscheme://face.example/tyqxfaceReturn?&#38;");
        // The business code is added to the same map before it is sent.
        SmbsLoginUtils.putBizCode(context, postDataGson);
        // 人脸认证初始化接口，返回认证地址
        RemoteServiceInvoker.invokeService(true, "D1081", postDataGson, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                // The progress alert is dismissed before the result is checked, so a reply with no
                // URL simply closes it and launches nothing.
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) result;
                if (map.containsKey("zmrz_url") && map.get("zmrz_url") != null) {
                    String zmrz_url = map.get("zmrz_url").toString();
                    // The target code prefix chooses between the SdkFaceUtils flow, given an empty
                    // listener, and the FaceUtils launch; both receive the same URL.
                    if (AppSettings.getTargetCode().startsWith("10000")) {
                        SdkFaceUtils.getInstance().startFaceVerify(SmxxqrActivity.this.context, zmrz_url, new SdkFaceUtils.OnListener() {});
                    } else {
                        FaceUtils.getInstance().launchAlipayInContext(zmrz_url, SmxxqrActivity.this.context);
                    }
                }
                if (map.containsKey("biz_no") && map.get("biz_no") != null) {
                    biz_no = map.get("biz_no").toString();
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError mErrorMsg, String errorCode) {
                SmxxqrActivity.this.toast("芝麻认证初始化失败");

                // A toast is shown first, then the base handler's default error handling runs.
                super.handleError(mErrorMsg, errorCode);
            }
        });
    }


    /**
     * Checks the boxes in screen order and stops at the first empty one, showing its message; only
     * emptiness is checked, not format.
     */
    private Boolean validateInput() {
        if (xm.getText().toString().isEmpty()) {
            toast("姓名不能为空");
            return false;
        }
        if (xb.getText().toString().isEmpty()) {
            toast("性别不能为空");
            return false;
        }
        if (mz.getText().toString().isEmpty()) {
            toast("名族不能为空");
            return false;
        }
        if (csrq.getText().toString().isEmpty()) {
            toast("出生日期不能为空");
            return false;
        }
        if (zz.getText().toString().isEmpty()) {
            toast("住址不能为空");
            return false;
        }
        if (sfzh.getText().toString().isEmpty()) {
            toast("公民身份号码不能为空");
            return false;
        }
        if (qfjg.getText().toString().isEmpty()) {
            toast("签发机关不能为空");
            return false;
        }
        if (yxqx.getText().toString().isEmpty()) {
            toast("有效期限不能为空");
            return false;
        }
        return true;

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void submitRealNameInfo() {
        showProgressDialog();
        // Exactly "男" maps to "1"; any other text, including "男 " with a trailing space, maps to
        // "2".
        String sex = "男".equals(xb.getText() + "") ? "1" : "2";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> yhrzzzxxlb = new HashMap<String, Object>();
        Map<String, Object> request = new HashMap<String, Object>();
        Map<String, Object> yhrzzzxx = new HashMap<String, Object>();
        yhrzzzxx.put("uuid", "");
        yhrzzzxx.put("sfzzj", "1");            //身份证件
        yhrzzzxx.put("sfzzjxm", xm.getText().toString());
        yhrzzzxx.put("sfzzjzlDm", "201");
        yhrzzzxx.put("sfzjhm", sfzh.getText().toString());
        yhrzzzxx.put("xb", sex);
        yhrzzzxx.put("csrq", csrq.getText().toString());
        yhrzzzxx.put("dz", zz.getText().toString());
        yhrzzzxx.put("rztgbz", "Y");
        yhrzzzxx.put("rzfs", "");
        yhrzzzxx.put("rzsj", "");
        yhrzzzxx.put("rzr", "");
        yhrzzzxx.put("rzwjdz", "");
        yhrzzzxx.put("zjqxx", "");
        yhrzzzxx.put("gjDm", "156");
        // The same yhid goes into both the certification map and the registration map.
        yhrzzzxx.put("yhid", SmrzFragment.yhid);
        Map<String, Object> yhzcxx = new HashMap<String, Object>();
        yhzcxx.put("uuid", "");
        yhzcxx.put("yhid", SmrzFragment.yhid);
        yhzcxx.put("yhm", SmrzFragment.yhm);
        yhzcxx.put("bdsjh", SmrzFragment.bdsjh);
        // Registration details are copied unchanged from SmrzFragment's static fields.
        yhzcxx.put("mm", SmrzFragment.mm);
        yhzcxx.put("dzyx", SmrzFragment.dzyx);
        yhzcxx.put("zcsj", SmrzFragment.zcsj);
        map.put("yhzcxx", yhzcxx);
        yhrzzzxxlb.put("yhrzzzxx", yhrzzzxx);
        map.put("yhrzzzxxlb", yhrzzzxxlb);
        // The nested map {yhzcxx, yhrzzzxxlb:{yhrzzzxx}} travels as one XML string under "s", with
        // the transaction id beside it.
        request.put("s", XmlUtils.toXml(map));
        request.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSMRZ");

        RemoteServiceInvoker.invokeService(true, "D6666", request, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                // dismissProgressDialog closes the dialog only at 100, so this line must come
                // first or the dialog stays open.
                progressDialog.setProgress(100);
                dismissProgressDialog();
                Map<String, Object> map = (Map<String, Object>) result;
                // Only code "1" counts as success; any other code shows the server's message.
                if ("1".equals(map.get("code").toString())) {
                    // 认证通过：更新全局用户的认证标识并通知刷新个人信息
                    try {
                        // The user object may be absent, in which case only the broadcast is sent.
                        if(GlobalVar.getInstance().getCurrentUser() != null) {
                            GlobalVar.getInstance().getCurrentUser().setRztgbz("Y");
                        }
                        Intent intent = new Intent();
                        intent.setAction("action.refresh.mine.info");
                        intent.putExtra("isRefresh", true);
                        // Any exception in this block is swallowed, so the flow still reaches
                        // nextActivity.
                        LocalBroadcastManager.getInstance(SmxxqrActivity.this.context).sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                    // When SmrzFragment.isSM is set, a cancel request is sent and both isSM and
                    // isQX are cleared.
                    if (SmrzFragment.isSM) {
                        cancelRealNameRequest();
                        SmrzFragment.isSM = false;
                        SmrzFragment.isQX = false;
                    }
                    nextActivity(HtsbActivity.class, true);
                } else {
                    SmxxqrActivity.this.toast("" + map.get("message").toString());
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError mErrorMsg, String errorCode) {

                // The error path closes both the alert and the progress dialog and nulls the
                // dialog, so the next submit builds a new one.
                AnimDialogHelper.dismiss();
                if (progressDialog != null) {
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                SmxxqrActivity.this.toast("保存失败，请检查网络状态");
            }
        });
    }

    /**
     * Reset so the next visit starts with verification again, because flag returns to false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 重置实名认证相关的静态数据
        biz_no = "";
        dqjzd = "";
        lxdh = "";
        ydhm = "";
        SmrzFragment.dzyx = "";
        zy = "";
        bz = "";
        xl = "";
        xldm = "";
        zydm = "";
        flag = false;

    }

    /**
     * A dialog is created only when none exists, so repeated submits do not stack dialogs.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("保存中...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The bar sits at 99 while the request runs; the success handler moves it to 100.
            progressDialog.setProgress(99);
        }
    }

    private void dismissProgressDialog() {
        // Closes only at 100, then resets progress and drops the reference.
        if (progressDialog.getProgress() == 100) {
            //清除百分比，避免影响后面使用
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * 取消实名认证请求
     */
    private void cancelRealNameRequest() {
        Map<String, Object> request = new HashMap<String, Object>();
        // The fragment's token is wrapped in a token element and sent as the "s" payload.
        request.put("s", "<token>" + SmrzFragment.token + "</token>");
        request.put("tranId", "DZSWJ_ZYYWQXGL_QDQXQDXXTS");
        RemoteServiceInvoker.invokeService(true, "D6666", request, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                "1".equals(map.get("code").toString());
            }

            @Override
            public void handleError(RemoteServiceInvokeError mErrorMsg, String errorCode) {
                // A network error only shows a toast; the request is not retried.
                SmxxqrActivity.this.toast("网络异常");
            }
        });
    }

}
