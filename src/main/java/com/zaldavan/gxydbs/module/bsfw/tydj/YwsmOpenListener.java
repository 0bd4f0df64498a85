/*
 * Click handler that moves the linked fragment on to a new MenuTwoTydjYwsmFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.tydj;

import android.view.View;

class YwsmOpenListener implements View.OnClickListener {

    MenuTwoTydjFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.nextFragment(new MenuTwoTydjYwsmFragment());
    }
}
