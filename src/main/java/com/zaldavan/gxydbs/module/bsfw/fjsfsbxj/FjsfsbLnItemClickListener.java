/*
 * Handles a pick from a popup list on FjsfsbLnFragment. It closes the popup, then moves on to
 * FjsfsbYqtskfpbFragment only when the maphj total is positive; a zero or negative total gets an
 * alert instead.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.view.View;
import android.widget.AdapterView;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.tools.PopupWindowTool;

class FjsfsbLnItemClickListener implements AdapterView.OnItemClickListener {

    PopupWindowTool popupWindow;
    FjsfsbLnFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        popupWindow.dismiss();
        // The raw value goes through fragment.getbcybtse and must come out as a numeric string,
        // otherwise Double.valueOf throws NumberFormatException.
        Double hjbqybtse = Double.valueOf(fragment.getbcybtse(fragment.activity
                .getMaphj().get("hjbqybtse")));
        if (hjbqybtse > 0) {
            fragment.activity.setSbxxGrid(fragment.sbxxList);
            FjsfsbYqtskfpbFragment contentFragment = new FjsfsbYqtskfpbFragment();
            fragment.nextFragment(contentFragment);
        } else {
            AnimDialogHelper.alertMessageWithTitle(fragment.mActivity, "提示",
                    "本期应补退税额合计为0.00，不允许填写油气田税企业款分配表");
        }
    }
}
