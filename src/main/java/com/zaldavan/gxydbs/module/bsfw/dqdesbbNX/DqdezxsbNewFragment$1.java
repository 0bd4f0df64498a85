/*
 * Handles a server time string by its year. From 2019 on, it shows a progress dialog, sets the
 * fragment's period from that time and queries the taxpayer's status. For earlier years it shows
 * an error dialog, and the dialog's button only dismisses it.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdesbbNX;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;

class DqdezxsbNewFragment$1 extends ServerTimeListener {
    DqdezxsbNewFragment fragment;
    DqdezxsbNewFragment$1(DqdezxsbNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServerTime(String nowTime) {
        int year = Integer.parseInt(nowTime.substring(0, 4));
        if(year > 2018) {
            AnimDialogHelper.alertProgressMessage(fragment.mActivity);
            // The period dates must be set first, because queryNsrStatus sends the text of the
            // start and end date views.
            DqdezxsbNewFragment.showPeriodOf(fragment, nowTime);
            fragment.queryNsrStatus();
        } else {
            AnimDialogHelper.alertErrorMessage(fragment.getActivity(), "暂只支持2019年以后申报，如您需申报请前往大厅申报",
                    new AnimAlertDialog.OnAnimDialogClickListener(){

                @Override
                public void onClick(AnimAlertDialog dialog){
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }
}
