/*
 * Receives the server date after a period-tab switch, fills the fragment's start and end date
 * texts from DateUtils.getPeriodRange, and then reloads the rows through queryCshxx.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew;

import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;

class PeriodServerTimeListener extends ServerTimeListener{
    FcsnssbNewFragment fragment;

    @Override
    public void onServerTime(String serverTime) {
        String[] se = DateUtils.getPeriodRange(serverTime,fragment.periodType);
        fragment.skssqqNewText.setText(se[0]);
        fragment.skssqzText.setText(se[1]);
        fragment.queryCshxx();

    }
}
