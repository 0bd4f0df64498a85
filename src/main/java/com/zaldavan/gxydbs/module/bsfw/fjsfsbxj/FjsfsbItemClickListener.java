/*
 * Handles a pick from a popup list on FjsfsbFragment. It closes the popup, then opens
 * FjsfsbYqtskfpbFragment only when the total read from the activity's maphj is above zero;
 * otherwise it shows an alert.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.view.View;
import android.widget.AdapterView;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.tools.PopupWindowTool;

class FjsfsbItemClickListener implements AdapterView.OnItemClickListener {

    PopupWindowTool popupWindow;
    FjsfsbFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        popupWindow.dismiss();
        Double hjbqybtse = Double.valueOf(fragment.getbcybtse(fragment.activity
                .getMaphj().get("hjbqybtse")));
        if (hjbqybtse > 0) {
            // The setter stores the fragment's itemList reference itself, so the next fragment
            // works on the same row maps.
            fragment.activity.setSbxxGrid(fragment.itemList);
            FjsfsbYqtskfpbFragment contentFragment = new FjsfsbYqtskfpbFragment();
            fragment.nextFragment(contentFragment);
        } else {
            AnimDialogHelper.alertMessageWithTitle(fragment.mActivity, "提示",
                    "本期应补退税额合计为0.00，不允许填写油气田税企业款分配表");
        }
    }
}
