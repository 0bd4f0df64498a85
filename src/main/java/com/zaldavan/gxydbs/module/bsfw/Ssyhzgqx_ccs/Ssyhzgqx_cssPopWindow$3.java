/*
 * Click handler that dismisses its popup and then passes option index 2 and its label to the
 * popup's selection listener.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.view.View;

class Ssyhzgqx_cssPopWindow$3 implements View.OnClickListener {
    Ssyhzgqx_cssPopWindow popWindow;

    @Override
    public void onClick(View v) {
        popWindow.dismiss();// 取消popwindow
        popWindow.listener.onOptionSelected(2, "批量添加停止享受优惠日期");// 点击事件
    }
}
