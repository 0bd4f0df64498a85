/*
 * Closes the popup held in pop on any click, whatever view was tapped.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    SelectPicPopupWindow pop;

    @Override
    public void onClick(View v) {
        pop.dismiss();
    }

}
