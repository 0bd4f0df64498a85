/*
 * Server-date callback that stores the date in the linked fragment's serverTime, then reloads its
 * suspension application when its djxh is not empty.
 */
package com.zaldavan.gxydbs.module.bsfw.tydj;

import com.zaldavan.gxydbs.base.utils.ServerTimeListener;

//在系统时间返回之后
class ServerTimeSyncListener extends ServerTimeListener {
    MenuTwoTydjFragment fragment;
    @Override
    public void onServerTime(String date) {
        fragment.serverTime = date;
        if(!fragment.nsrdjxx.getDjxh().isEmpty()){
            fragment.loadTyApplication(fragment.nsrdjxx.getDjxh());
        }
    }
}
