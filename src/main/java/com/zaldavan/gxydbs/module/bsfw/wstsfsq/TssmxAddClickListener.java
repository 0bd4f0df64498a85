/*
 * Opens a KtsfCxFragment through the held TssmxFragment's nextFragment on each click.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import android.view.View;

class TssmxAddClickListener implements View.OnClickListener {
    TssmxFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.nextFragment(new KtsfCxFragment());
    }
}
