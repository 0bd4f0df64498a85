/*
 * Confirms the popup by copying the selected label into fragment.resultText unless it shows 请选择,
 * then dismisses fragment.listDialog in either case.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.view.View;
import android.widget.TextView;

/**
 * 确认弹窗点击监听器
 */
class PopupConfirmListener implements View.OnClickListener {
    ZzszyfpdkFragment fragment;
    TextView selectedText;

    @Override
    public void onClick(View v) {
        if (!selectedText.getText().toString().equals("请选择")) {
            fragment.resultText.setText(selectedText.getText().toString());
        }
        fragment.listDialog.dismiss();
    }
}
