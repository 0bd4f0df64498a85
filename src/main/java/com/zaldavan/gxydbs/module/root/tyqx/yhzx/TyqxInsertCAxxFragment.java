/*
 * Lets the user enter a CA certificate identifier and password, then runs a verify-then-save
 * sequence. Tapping the bind button calls validateInput, which joins the taxpayer text with the
 * typed suffix and checks both values. If both are non-empty, verifyCaInfo shows a progress
 * message and sends a request. That reply, like the later save reply, goes to onEmptyResponse when
 * null and to onSaveResult otherwise. onSaveResult closes the progress dialog, stores reCode, and
 * on "1" runs saveCaInfo on the UI thread to send the save request.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * 增加CA证书
 */
public class TyqxInsertCAxxFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_zsstbs_nsrsbh)
    private TextView taxpayerIdView;
    @ViewInject(R.id.et_zsstbs_input)
    private EditText certInputView;
    @ViewInject(R.id.et_zsmm)
    private EditText passwordView;
    @ViewInject(R.id.btn_bd)
    private Button bindButton;

    /**
     * Taxpayer id text followed by the typed certificate text, rebuilt on each bind tap.
     */
    private String certIdentifier;
    private String userPassword;
    /**
     * reCode from the latest verify or save reply.
     */
    private String resultCode;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_insert_cazs, null, true);
        ViewUtils.inject(this, localView);
        setTitle("增加CA证书");
        initData();
        // The listener is bound after injection because bindButton is only assigned by
        // ViewUtils.inject.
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

    private void initData() {
    }

    /**
     * 获取查询结果
     */
    private void onSaveResult(Map<String, Object> responseMap) {
        // Dismissing first closes whichever progress message is showing, from verify or from save,
        // before the next step can show a new one.
        AnimDialogHelper.dismiss();
        resultCode = (String) responseMap.get("reCode");
        if (resultCode.equals("1")) {
            // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
            // posts it there, so saveCaInfo's dialog and request always start on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveCaInfo();
                }
            });
        }
    }

    /**
     * 保存证书信息
     */
    private void saveCaInfo() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存CA证书信息...");
        Map<String, Object> params = new HashMap<String, Object>();
        // The save reply goes through the same null check and onSaveResult as the verify reply, so
        // it is judged by the same reCode test.
        params.put("s", "<yhid></yhid><nsrsbh></nsrsbh><yhjym></yhjym>" +
                "<yhsflxbm></yhsflxbm><aqcsbm></aqcsbm>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDYZCAZSXX");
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
        // The two texts are joined before the check, so the identifier is empty only when both are
        // empty: "" plus "" fails, while "A" plus an empty input passes as "A".
        certIdentifier = taxpayerIdView.getText().toString() + certInputView.getText().toString();
        userPassword = passwordView.getText().toString();
        // Checks run in order, so only the first failing field is reported in a toast, and no
        // request is sent in either failing case.
        if (TextUtils.isEmpty(certIdentifier)) {
            toast("证书实体标识错误");
        } else if (TextUtils.isEmpty(userPassword)) {
            toast("用户校验码不能为空");
        } else {
            verifyCaInfo();
        }

    }

    /**
     * 验证证书信息
     */
    private void verifyCaInfo() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在验证CA证书信息...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<nsrsbh></nsrsbh><yhjym></yhjym>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDYZCAZSXX");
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
