/*
 * Same opacity toggle as FilledFieldsWatcher, except the phone field needs at least 11 characters.
 * So 10 digits plus a code still leaves the button at alpha 50.
 */
package com.zaldavan.gxydbs.module.root.xj;

import android.text.Editable;

import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;

class PhoneCodeWatcher extends DoubleTextWatcher {
    DxLoginActivity activity;

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (activity.etPhone.getText().toString().length() >= 11
                && !activity.etCode.getText().toString().isEmpty()) {
            activity.btnLogin.getBackground().setAlpha(255);
        } else {
            activity.btnLogin.getBackground().setAlpha(50);
        }
    }
}
