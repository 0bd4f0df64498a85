/*
 * Click listener whose onClick does nothing.
 */
package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import android.view.View;

class UtilsDialog$2 implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
