/*
 * Text watcher whose edits recompute the activity's default current-period shares from the entered
 * amount, then refresh the cumulative totals from those shares.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.text.Editable;
import android.text.TextWatcher;

class QysdsczzsSbb_OtherWay_Activity$2 implements TextWatcher {
     QysdsczzsSbb_OtherWay_Activity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.computeDefaultAmounts();
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.initStatusBarPadding();
    }
}
