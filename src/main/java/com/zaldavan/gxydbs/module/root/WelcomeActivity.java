package com.zaldavan.gxydbs.module.root;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.root.common.helper.PublicMethodHelper;

/**
 * Launcher: loads the system parameters (GlobalVar's Xtcs) from the gateway, then opens the guide, telling it
 * whether the gesture or fingerprint unlock is switched on.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublicMethodHelper.loadSystemConfig(this, new PublicMethodHelper.OnResultListener() {
            @Override
            public void onResult(Object object) {
                openGuide();
            }
        });
    }

    private void openGuide() {
        Intent intent = new Intent(this, IntroduceActivity.class);
        intent.putExtra("isNeedGesture", PbUtils.isNeedHandPwd(this));
        intent.putExtra("isNeedZwjs", PbUtils.isNeedFingerprint(this));
        startActivity(intent);
        finish();
    }
}
