/*
 * Gesture-pattern unlock screen: onCreate inflates the layout, lets xUtils fill the @ViewInject
 * fields and registers a completion listener on the pattern view. A pattern that passes
 * verifyPassword opens MainActivity and finishes this screen, so Back does not return to it. A
 * wrong pattern shows a toast and clears the drawing for another try. onStart resets the prompt,
 * shows the pattern view and hides the no-password button each time the screen becomes visible.
 */
package com.zaldavan.gxydbs.module.root;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.widget.thirdparty.locuspwd.LocusPassWordView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoginByHandActivity extends Activity {
    /**
     * 九宫格控件
     */
    @ViewInject(R.id.mLocusPassWordView)
    private LocusPassWordView locusPassWordView;

    @ViewInject(R.id.tv_tip)
    private TextView tipText;/*提示文字*/

    @ViewInject(R.id.tvNoSetPassword)
    private View noPasswordView;/*未设置手势密码按钮*/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginbyhand);
        // Injection must run after setContentView and before the fields are used; otherwise
        // locusPassWordView is still null when the listener is set.
        ViewUtils.inject(this);
        locusPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                if (locusPassWordView.verifyPassword(mPassword)) {
                    Intent intent = new Intent();
                    intent.setClass(LoginByHandActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    PbUtils.showToast(LoginByHandActivity.this, "手势密码错误,请重新输入");
                    locusPassWordView.clearPassword();
                }
            }

        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        tipText.setText("请输入手势密码");
        locusPassWordView.setVisibility(View.VISIBLE);
        noPasswordView.setVisibility(View.GONE);
    }


}
