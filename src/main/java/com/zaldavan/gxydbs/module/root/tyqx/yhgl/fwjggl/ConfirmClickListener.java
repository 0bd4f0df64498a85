/*
 * When clicked, passes two new empty maps to the dialog listener's onConfirm and then dismisses
 * the dialog. The dialog field must be set before this.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class ConfirmClickListener implements View.OnClickListener {
    FwjgxxDiolog dialog;
    @Override
    public void onClick(View v) {
            Map<String,Object> param1 = new HashMap<>();
            Map<String,Object> row1=new HashMap<>();

            dialog.listener.onConfirm(param1,row1);
            dialog.dismiss();
    }
}
