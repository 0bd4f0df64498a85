/*
 * Shows the user agreement fragment. On confirm, it opens SmrzActivity with the extras this
 * activity was started with.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzc.UserZcSyXyFragment;

/**
 * 注册使用协议: shows the user agreement (UserZcSyXyFragment) before real-name authentication;
 * agreeing opens SmrzActivity with the extras given here (yhm, yhid, mm).
 */
public class ZcsyxyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_zcsyxy);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the one already added, so a second copy never appears.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contanier, new UserZcSyXyFragment()).commitAllowingStateLoss();
        }
        findViewById(R.id.btn_qd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = getIntent().getExtras();
                // An activity started without extras passes an empty Bundle instead, so
                // SmrzActivity always receives a non-null bundle.
                nextActivity(SmrzActivity.class, true, extras == null ? new Bundle() : extras);
            }
        });
    }
}
