/*
 * Puts a server time string into the held fragment's sxrqView; the fragment field must be assigned
 * before onServerTime runs.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import com.zaldavan.gxydbs.base.utils.ServerTimeListener;

class SxrqServerTimeListener extends ServerTimeListener {

    ZzsybnsrzxgmnsrFragment fragment;

    @Override
    public void onServerTime(String netTime) {
        fragment.sxrqView.setText(netTime);
    }

}
