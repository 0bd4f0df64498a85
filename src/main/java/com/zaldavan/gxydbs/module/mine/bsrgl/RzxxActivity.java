/*
 * Collects a person's name and ID number and checks them. The ID number is validated first, then
 * the name must be non-empty. The two values, together with the "config" intent extra, are then
 * passed to UnloginSmbsUtils.startRealNameAuth.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 采集信息
 */
public class RzxxActivity extends BaseActivity{
    @ViewInject(R.id.et_xm)
    private EditText nameEdit;
    @ViewInject(R.id.et_sfzhm)
    private EditText idNumberEdit;
    /**
     * Read from the launching intent and passed along unchanged; this activity never inspects it.
     */
    Object config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_rzxx);
        ViewUtils.inject(this);
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        config = getIntent().getExtras().get("config");

    }

    @OnClick({R.id.bt_qd})
    public void onClick(View v) {
        if (v.getId() == R.id.bt_qd) {
            // The ID number is validated before the name, so an invalid number is reported even
            // when the name is also empty. The toast text comes from Validator's static
            // errorMessage.
            if (!Validator.isIdCard(idNumberEdit.getText().toString())) {
                this.toast(Validator.errorMessage);
                return;
            }
            if (nameEdit.getText().toString().equals("")) {
                this.toast("经办人姓名没有填写");
                return;
            } else {
                UnloginSmbsUtils.getInstance().startRealNameAuth(context, config, idNumberEdit.getText().toString(), nameEdit.getText().toString() );
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
