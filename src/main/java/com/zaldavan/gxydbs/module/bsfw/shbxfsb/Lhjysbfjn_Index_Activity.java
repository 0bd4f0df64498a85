/*
 * Provides a login screen for flexible-employment filing. It collects a name, an ID number and a
 * four-digit code that is displayed on a button. The inputs are checked locally, and then remote
 * service "D6666" is called to look the person up. On a non-empty result, the registration number,
 * name and ID are written into static Constants fields and bundled for the next screen. The next
 * screen is chosen from the incoming "mid" extra. onCreate must run ViewUtils.inject before
 * anything touches the injected fields.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.nextH5FpkjxxcxPage;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 灵活就业申报用户登录页
 *
 */
public class Lhjysbfjn_Index_Activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_xm)
    private ClearEditText et_xm;//姓名
    @ViewInject(R.id.et_zjhm)
    private ClearEditText et_zjhm;//证件号码
    @ViewInject(R.id.et_yzm)
    private ClearEditText et_yzm;//验证码
    @ViewInject(R.id.btn_hqyzm)
    private Button btn_hqyzm;//获取YZM
    @ViewInject(R.id.btn_cx)
    private Button btn_cx;
    /**
     * Digit pool for getRandom. Each of the four positions draws one character from it uniformly.
     */
    private static final String charsYZM = "0123456789";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_lhjysb_dl);
        ViewUtils.inject(this);

        changeTitle("灵活就业申报用户登录");
        // The expected code exists only as this button's text, and forceLogout compares the typed
        // code against it, so the button label is the single source of the expected value.
        btn_hqyzm.setText(getRandom());
        // Despite its name, startTimer only registers this activity as the click listener for both
        // buttons.
        startTimer();
    }

    private void startTimer() {
        btn_hqyzm.setOnClickListener(this);
        btn_cx.setOnClickListener(this);
    }

    // 生成四位数字验证码
    private String getRandom() {
        // Always yields exactly four digits. For example, draws of 3, 0, 7 and 1 give "3071", and
        // leading zeros are kept because the result is a string.
        StringBuilder vcodeString = new StringBuilder(4);
        for (int i = 0; i < 4; i++) {
            vcodeString.append(charsYZM.charAt(new Random().nextInt(charsYZM.length())));
        }
        return vcodeString.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hqyzm://获取YZm
                // Replacing the text changes the expected code, so a code typed before the tap no
                // longer matches.
                btn_hqyzm.setText(getRandom());
                break;
            case R.id.btn_cx://查询
                forceLogout();
                break;
        }
    }

    /**
     * Checks run in order: empty name, empty ID and empty code each shake their field and stop.
     * Next the ID format is checked with Validator.isIdCard, and then the typed code must equal
     * the button text after trimming. Only the first failing check is reported, and
     * queryPersonInfo runs only when all pass.
     */
    private void forceLogout() {
        //非空验证
        if (TextUtils.isEmpty(et_xm.getText().toString().trim())) {
            et_xm.startShake();
            return;
        }
        if (TextUtils.isEmpty(et_zjhm.getText().toString().trim())) {
            et_zjhm.startShake();
            return;
        }
        if (TextUtils.isEmpty(et_yzm.getText().toString().trim())) {
            et_yzm.startShake();
            return;
        }
        if (!TextUtils.isEmpty(et_zjhm.getText().toString().trim())) {
            if (!Validator.isIdCard(et_zjhm.getText().toString().trim())) {
                toast("身份证号应为18位(最后一位允许为x)或15位数字");
                return;
            }
        }
        if (!TextUtils.isEmpty(et_yzm.getText().toString().trim())) {
            if (!et_yzm.getText().toString().trim().equals(btn_hqyzm.getText().toString().trim())) {
                toast("验证码输入错误");
                return;
            }
        }
        queryPersonInfo();
    }

    //自然人信息查询
    private void queryPersonInfo() {
        // Shown before the request. handleResult dismisses it as its first step.
        AnimDialogHelper.alertProgressMessage(this, "自然人信息查询中...");
        Map<String, Object> map = new HashMap<>();
        map.put("tranId", "SWZJ.GSGL.DJ.BCZRRGJXXJJDJFW");
        // The "s" value is an XML fragment. Name and ID are HTML-encoded so that characters such
        // as < or & in the input cannot alter the element structure.
        map.put("s", "<zrrxxGrid><zrrxxList><sfzjlx_dm>201</sfzjlx_dm><sfzjhm>"
                + TextUtils.htmlEncode(et_zjhm.getText().toString().trim())
                + "</sfzjhm><xm>" + TextUtils.htmlEncode(et_xm.getText().toString().trim()) + "</xm><gj_dm>156</gj_dm>"
                + "<slrDm>" + PbUtils.getUserDm() + "</slrDm>"
                + "<slswjgDm>16400000000</slswjgDm>"
                + "<lyqdDm>DZSWJAPP</lyqdDm></zrrxxList></zrrxxGrid>");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The result is expected to be a map holding "zrrxxResGrid" with a "zrrxxResList"
                // inside. If either is missing or the list is empty, only the dialog is dismissed
                // and the user stays here with no message.
                Map<String, Object> map = (Map<String, Object>) result;
                Map<String, Object> map1 = (Map<String, Object>) map.get("zrrxxResGrid");
                if (map1 != null) {
                    List<Map<String, Object>> zrrList = JSONUtils.getListValue(map1, "zrrxxResList");
                    if (zrrList != null && zrrList.size() > 0) {// 判断自然人信息查询结果是否存在
                        // Only the first matching record is used.
                        Map<String, Object> zrrinfo = (Map<String, Object>) zrrList.get(0);
                        // The chained assignment stores the same string in Constants.SBF_DJXH,
                        // Constants.password and sbfDjxh. Concatenating with "" turns a null djxh
                        // into the text "null".
                        String sbfDjxh = Constants.SBF_DJXH = Constants.password = "" + zrrinfo.get("djxh");// 身份证登记序号
                        Constants.YH_XM = et_xm.getText().toString().trim();// 用户姓名
                        Constants.YH_NSRSBH = et_zjhm.getText().toString().trim();// 用户身份证号
                        Bundle bundle = new Bundle();
                        // Forwards the incoming "mid" under the key "id", alongside the same three
                        // values just stored in Constants.
                        bundle.putString("id", getIntent().getStringExtra("mid"));
                        bundle.putString("sbfDjxh", sbfDjxh);// 身份证登记序号
                        bundle.putString("yhXm", et_xm.getText().toString().trim());// 用户姓名
                        bundle.putString("yhNsrsbh", et_zjhm.getText().toString().trim());// 用户身份证号
                        // A "mid" of "3085" or "3086" opens the H5 page, and any other value opens
                        // LhjySbfsbActivity.
                        if (getIntent().getStringExtra("mid").equals("3085") || getIntent().getStringExtra("mid").equals("3086")) {
                            nextActivity(nextH5FpkjxxcxPage.class, true, bundle);
                        } else {
                            nextActivity(LhjySbfsbActivity.class, true, bundle);
                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // No dismiss call is made here, so closing the progress dialog on failure is left
                // to the base handler.
                super.handleError(error, errorMessage);
            }
        });
    }
}
