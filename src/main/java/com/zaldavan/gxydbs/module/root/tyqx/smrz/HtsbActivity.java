/*
 * Confirmation screen that shows the username awaiting real-name verification, taken from the
 * static SmrzFragment.yhm. Confirming sets SmrzFragment.tag to "1" and finishes. When SmrzActivity
 * resumes, it sees that tag and finishes too, closing the whole flow.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HtsbActivity extends BaseActivity {
    @ViewInject(R.id.tv_drzyh)
    private TextView tv_drzyh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_htsb);
        // Injection must precede startTimer, which writes into tv_drzyh.
        ViewUtils.inject(this);
        startTimer();
    }

    private void startTimer() {
        changeTitle("实名认证");
        tv_drzyh.setText("待认证用户:" + SmrzFragment.yhm);
    }

    @OnClick({R.id.btn_sure})
    public void onbtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // The shared tag is the signal SmrzActivity.onResume checks to close itself once
                // this screen is gone.
                SmrzFragment.tag = "1";
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
