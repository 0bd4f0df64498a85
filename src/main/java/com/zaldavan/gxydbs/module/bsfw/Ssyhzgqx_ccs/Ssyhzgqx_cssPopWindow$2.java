/*
 * Click handler that dismisses its popup and then passes option index 1 and its label to the
 * popup's selection listener.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.view.View;

class Ssyhzgqx_cssPopWindow$2 implements View.OnClickListener {
    Ssyhzgqx_cssPopWindow popWindow;

    @Override
    public void onClick(View v) {
        popWindow.dismiss();// 取消popwindow
        popWindow.listener.onOptionSelected(1, "批量添加取消优惠原因");// 点击事件
    }
}
