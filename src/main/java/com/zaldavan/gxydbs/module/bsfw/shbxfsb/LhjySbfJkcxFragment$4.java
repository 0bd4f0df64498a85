/*
 * Stores the server time as the fragment's current date, shows it in the year field and clears the
 * listed rows.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import com.zaldavan.gxydbs.base.utils.ServerTimeListener;

class LhjySbfJkcxFragment$4 extends ServerTimeListener {
    LhjySbfJkcxFragment fragment;

    @Override
    public void onServerTime(String serverTime) {
        fragment.currentDate = serverTime;
        fragment.text_nd.setText(fragment.currentDate);
        fragment.dataList.clear();
    }
}
