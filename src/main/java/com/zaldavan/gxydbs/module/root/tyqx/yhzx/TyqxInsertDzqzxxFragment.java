/*
 * Lets the user enter an electronic seal account and check code, then runs a verify-then-save
 * sequence. The bind button calls validateInput, which reads both fields and either shows a toast
 * for the first empty one or calls verifyDzqzInfo. The verify request and the later save request
 * each show a progress message. Both replies go to onEmptyResponse when null and to onSaveResult
 * otherwise. onSaveResult closes the dialog, keeps reCode, and on "1" runs saveDzqzInfo on the UI
 * thread.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 增加电子签章
 */
public class TyqxInsertDzqzxxFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.et_qzyhzh)
    private EditText accountInputView;
    @ViewInject(R.id.et_qzjym)
    private EditText passwordInputView;
    @ViewInject(R.id.btn_bd)
    private Button bindButton;

    /**
     * Account and check code are read again from the inputs on every bind tap, so these fields
     * hold only the last values read.
     */
    private String signAccount;
    private String signPassword;
    private String resultCode;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_insert_dzqz, null, true);
        // The bind listener is attached after this call because bindButton and the two inputs are
        // assigned only by ViewUtils.inject.
        ViewUtils.inject(this, localView);
        setTitle("增加CA证书");
        initData();
        bindClickListener();
        return localView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 处理空查询结果
     */
    private void onEmptyResponse() {
    }

    /**
     * init数据
     */
    private void initData() {
    }

    /**
     * 获取查询结果
     */
    private void onSaveResult(Map<String, Object> responseMap) {
        // The progress message from whichever request just replied is closed before reCode decides
        // whether a save follows.
        AnimDialogHelper.dismiss();
        resultCode = (String) responseMap.get("reCode");
        if (resultCode.equals("1")) {
            // runOnUiThread runs the Runnable directly on the UI thread or posts it there, so the
            // save dialog and request start on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveDzqzInfo();
                }
            });
        }
    }

    /**
     * 保存电子签章信息
     */
    private void saveDzqzInfo() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存电子签章证书信息...");
        Map<String, Object> params = new HashMap<String, Object>();
        // The save body carries more element tags than the verify body and uses its own tranId,
        // but its reply is handled by the same onSaveResult.
        params.put("s", "<yhid></yhid><nsrsbh></nsrsbh><yhjym></yhjym><xmyhm></xmyhm>" +
                "<yhsflxbm></yhsflxbm><aqcsbm></aqcsbm>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDBCDZQZCAZSXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object responseObj) {
                Map<String, Object> responseMap = (Map<String, Object>) responseObj;
                if (responseObj == null) {
                    onEmptyResponse();
                } else {
                    onSaveResult(responseMap);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError rf, String results) {
            }
        });
    }

    private void bindClickListener() {
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bd:
                validateInput();
                break;
        }

    }

    /**
     * 校验输入
     */
    private void validateInput() {
        // TextUtils.isEmpty only tests for null or zero length and the text is not trimmed, so an
        // input of "  " counts as filled and passes.
        signAccount = accountInputView.getText().toString();
        signPassword = passwordInputView.getText().toString();
        // The account is checked before the check code, so when both are empty only the account
        // message is shown.
        if (TextUtils.isEmpty(signAccount)) {
            toast("签章用户账号不能为空");
        } else if (TextUtils.isEmpty(signPassword)) {
            toast("签章校验码不能为空");
        } else {
            verifyDzqzInfo();
        }
    }

    /**
     * 验证电子签章信息
     */
    private void verifyDzqzInfo() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在验证电子签章证书信息...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<nsrsbh></nsrsbh><yhjym></yhjym><xmyhm></xmyhm>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDYZDZQZZSXX");
        // The verify reply is routed through onSaveResult, and a reCode of "1" there is what moves
        // the flow on to saveDzqzInfo.
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object responseObj) {
                Map<String, Object> responseMap = (Map<String, Object>) responseObj;
                if (responseObj == null) {
                    onEmptyResponse();
                } else {
                    onSaveResult(responseMap);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError rf, String results) {
            }
        });
    }
}
