/*
 * Forwards each click to the fragment's openDirectory; the fragment field must be assigned before
 * any click.
 */
package com.zaldavan.gxydbs.module.bsfw.wqsfxy;

import android.view.View;

class OpenDirectoryListener implements View.OnClickListener{
    wqsfxyWtkksPdfFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.openDirectory();
    }
}
