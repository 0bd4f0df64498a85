/*
 * Click handler that closes its popup first and then reports option index 0 with the label "全部选择"
 * to the popup's listener.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.view.View;

class Ssyhzgqx_cssPopWindow$1 implements View.OnClickListener {
    Ssyhzgqx_cssPopWindow popWindow;

    @Override
    public void onClick(View v) {
        popWindow.dismiss();
        popWindow.listener.onOptionSelected(0, "全部选择");
    }
}
