/*
 * Confirms a login started by scanning a code. onCreate reads the "sessionid" extra. The login
 * button then queries account info using the current user's yhm and that sessionId, shows either
 * success or the returned ERRMSG, and closes the screen in both cases; the other button just
 * closes it.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class YhqxEwmdlActivity extends BaseActivity {

    String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_yhqxewmdl);
        ViewUtils.inject(this);
        changeTitle("扫码登录");

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();

        // The intent must carry extras that include "sessionid"; the value is sent unchanged with
        // the query.
        sessionId = bundle.getString("sessionid");
    }

    @OnClick({R.id.btn_login, R.id.tv_qxdl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:

                GlobalVar globalVar = GlobalVar.getInstance();

                // A current user must already be set in GlobalVar, because its name identifies the
                // account being confirmed.
                String accountName = globalVar.getCurrentUser().getYhm();

                YhqxLoginHelper.queryAccountInfo(context, accountName, sessionId, new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> result) {

                        String code = (String) result.get("reCode");

                        if (code.equals("1")) {
                            toast("登录成功");

                            finish();


                        } else {
                            // On failure, the server's ERRMSG text is shown as is before the
                            // screen closes.
                            String resCode = (String) result.get("ERRMSG");

                            toast(resCode);

                            finish();

                        }

                    }
                });
                break;


            case R.id.tv_qxdl:

                finish();


                break;
            default:
                break;
        }
    }
}
