/*
 * Last step of real-name collection. The screen shows the name and ID number from the intent, asks
 * for a phone number, and sends one handler record to the remote service. The registration number
 * and the face photo do not come from the intent; they are read from the static fields djxh and
 * img_base64, which earlier screens fill (CjsfzxxFragment fills the photo). On success it posts
 * FinishActivity(true) and finishes; if the server refuses, it shows the server's message and
 * stays open.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.XmlUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 实名信息补充: the collected person's phone number is added, and the person with the face photo
 * taken before is saved as a tax handler of the enterprise just registered.
 */
public class SmxxbcActivity extends BaseActivity {
    /** Registration number of the enterprise, set when its registration is confirmed. */
    public static String djxh = "";
    /** Base64 of the face photo taken by the liveness check. */
    public static String img_base64 = "";

    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_smxxbc);
        changeTitle("实名信息补充");
        ((TextView) findViewById(R.id.tv_xm)).setText(getIntent().getStringExtra("xm"));
        ((TextView) findViewById(R.id.tv_sfzjhm)).setText(getIntent().getStringExtra("sfzjhm"));
        phoneInput = (EditText) findViewById(R.id.et_sjhm);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: the trimmed text must be exactly 11 characters,
                // digits or not.
                if (phoneInput.getText().toString().trim().length() != 11) {
                    toast("请输入正确的手机号码");
                } else {
                    submit();
                }
            }
        });
    }

    private void submit() {
        // LinkedHashMap keeps the fields in the order they are put.
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("opType", "I");
        vo.put("djxh", djxh);
        vo.put("xm", getIntent().getStringExtra("xm"));
        vo.put("sfzjlxDm", "201");
        vo.put("sfzjhm", getIntent().getStringExtra("sfzjhm"));
        vo.put("yddh", phoneInput.getText().toString().trim());
        vo.put("smbsRysfDm", getIntent().getStringExtra("rysf"));
        // This is the Base64 of whatever capture last filled the static field; it is "" if none
        // did.
        vo.put("ccznr", img_base64);
        Map<String, Object> grid = new LinkedHashMap<String, Object>();
        grid.put("qybsryxxVO", vo);
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // XmlUtils converts the map holding qybsryxxVO, and the result is wrapped in a
        // qybsryxxGrid element to form the "s" parameter.
        params.put("s", "<qybsryxxGrid>" + XmlUtils.toXml(grid) + "</qybsryxxGrid>");
        params.put("tranId", "DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX");
        // Both callbacks dismiss the dialog, so it closes whether the call succeeds or fails.
        AnimDialogHelper.alertProgressMessage(this, "提交中...");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) result;
                // Only "Y" in cgbz counts as success. Any other answer shows returnmessage, which
                // String.valueOf turns into "null" when the key is absent.
                if ("Y".equals(map.get("cgbz"))) {
                    toast("实名信息采集成功");
                    // The event is posted before finish, so subscribers get it while this screen
                    // is still closing.
                    EventBus.getDefault().post(new FinishActivity(true));
                    finish();
                } else {
                    toast(String.valueOf(map.get("returnmessage")));
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                AnimDialogHelper.dismiss();
                toast("实名信息采集失败");
            }
        });
    }
}
