/*
 * Provides a test screen for service calls and face verification. One panel sends a typed message
 * and interface name through service "D6666". A second panel calls the typed service code
 * directly, with the message parsed as JSON into the parameters. A third part sends the entered
 * name and ID number to service "D1081" and opens the returned URL through FaceUtils. Every call
 * goes through RemoteServiceInvoker, and each reply is handled by a ServiceResponseHandler
 * callback.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class ActionActivity extends BaseActivity {

    /**
     * These annotated views stay null until ViewUtils.inject runs in onCreate, so no code may
     * touch them before that call.
     */
    @ViewInject(R.id.et_jkm)
    private EditText jkmInput;
    @ViewInject(R.id.et_jsqqbw)
    private EditText jsqqbwInput;
    @ViewInject(R.id.bt_dycs)
    private Button dycsButton;
    @ViewInject(R.id.tv_fhnr)
    private TextView fhnrView;
    @ViewInject(R.id.et_zjjkm)
    private EditText zjjkmInput;
    @ViewInject(R.id.et_zjqqbw)
    private EditText zjqqbwInput;
    @ViewInject(R.id.bt_zjdycs)
    private Button zjdycsButton;
    @ViewInject(R.id.tv_zjfhnr)
    private TextView zjfhnrView;


    /**
     * Unlike the injected fields, these three are looked up by hand with findViewById after
     * injection.
     */
    EditText sfzhmInput, xmInput;
    Button rzButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action);
        ViewUtils.inject(this);
        // Must come after setContentView and ViewUtils.inject, because startTimer dereferences the
        // injected buttons and would throw a NullPointerException on null fields.
        startTimer();

        sfzhmInput = (EditText) findViewById(R.id.sfzhm);
        xmInput = (EditText) findViewById(R.id.xm);
        rzButton = (Button) findViewById(R.id.rz);

        findViewById(R.id.rz).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initAlipayFace();
            }
        });
        sfzhmInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Parses the whole ID-number text as a double on every edit and passes it to
                // formatNumber.
                formatNumber(Double.valueOf(sfzhmInput.getText().toString()));
            }

        });
    }

    /**
     * Written only when D1081 replies with a true flag, so it holds the last URL that was
     * launched.
     */
    String zmrzUrl;

    /**
     * Sends the name and ID number with the request type, return address and business code, then
     * launches the returned verification URL.
     */
    public void initAlipayFace() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("SmbsType", "initZmrzUrl");
        params.put("sfzjxm", xmInput.getText().toString());
        params.put("sfzjhm", sfzhmInput.getText().toString());
        params.put("bakUrl", "tax://action.com/actionReturn?&");
        params.put("bizCode", "FACE");
        RemoteServiceInvoker.invokeService("D1081", params,
                new ServiceResponseHandler(this.context) {

                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> data = (Map<String, Object>) result;
                        // A null reply or a missing "flag" gives a failure toast, a false flag
                        // shows nothing, and only a true flag reads "zmrz_url".
                        if (data == null || data.get("flag") == null) {
                            PbUtils.showToast(ActionActivity.this.context, "获取认证信息失败，请重新认证");
                        } else {
                            // The cast unboxes, so "flag" must arrive as a Boolean object; a
                            // string value would cause a ClassCastException here.
                            boolean flag = (boolean) data.get("flag");
                            if (flag) {
                                zmrzUrl = data.get("zmrz_url").toString();
                                FaceUtils.getInstance().launchAlipayInContext(zmrzUrl,
                                        ActionActivity.this);
                            }
                        }

                    }
                }

        );

    }

    /**
     * new BigDecimal(double) keeps the exact binary value, and rounding UP goes away from zero;
     * for example, 2.5 gives "2.50", 1.001 gives "1.01", and 0.1 gives "0.11" because its binary
     * value is slightly above 0.1.
     */
    public static String formatNumber(double data) {
        BigDecimal bigDecimal = new BigDecimal(data);
        return  bigDecimal.setScale(2, RoundingMode.UP).toString();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置接口调试按钮
     */
    private void startTimer() {
        dycsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The message is checked before the interface name, so when both are empty only
                // the message prompt shows; the check is an exact match, so whitespace passes.
                if (jsqqbwInput.getText().toString().equals("")) {
                    toast("请输入报文");
                    return;
                }
                if (jkmInput.getText().toString().equals("")) {
                    toast("请输入接口名");
                    return;
                }
                // The progress dialog opened here is closed on both the result path and the error
                // path below.
                AnimDialogHelper.alertProgressMessage(context, "加载中");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("s", jsqqbwInput.getText().toString());
                params.put("tranId", jkmInput.getText().toString());
                RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        fhnrView.setText(result.toString());
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                        // The base handler runs first, then the dialog is dismissed and the error
                        // text replaces any earlier output.
                        super.handleError(error, errorMessage);
                        AnimDialogHelper.dismiss();
                        fhnrView.setText(errorMessage);
                    }
                });
            }
        });

        // 直接调用输入的接口名，报文按 JSON 解析
        zjdycsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (zjqqbwInput.getText().toString().equals("")) {
                    toast("请输入报文");
                    return;
                }
                if (zjjkmInput.getText().toString().equals("")) {
                    toast("请输入接口名");
                    return;
                }
                AnimDialogHelper.alertProgressMessage(context);
                String s = zjqqbwInput.getText().toString();
                // The typed interface name is used directly as the service code, and the map
                // parsed from the JSON text becomes the whole parameter set.
                RemoteServiceInvoker.invokeService(zjjkmInput.getText().toString(), JSONUtils.parseMap(s), new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        zjfhnrView.setText(result.toString());
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                        super.handleError(error, errorMessage);
                        AnimDialogHelper.dismiss();
                        zjfhnrView.setText(errorMessage);
                    }
                });
            }
        });
    }
}
