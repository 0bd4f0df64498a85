package com.zaldavan.gxydbs.module.root.smbs;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzActivity;

/**
 * 注册使用协议: the user agreement shown before real-name authentication; agreeing opens
 * SmrzActivity with the extras given here (yhm, yhid, mm).
 */
public class ZcsyxyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_dqde_yhxx);
        changeTitle("用户注册使用协议");
        findViewById(R.id.btn_qd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = getIntent().getExtras();
                nextActivity(SmrzActivity.class, true, extras == null ? new Bundle() : extras);
            }
        });
    }
}
