/*
 * Handles a pick from a popup list on FjsfsbLnNewFragment. It dismisses the popup and, when the
 * maphj total exceeds zero, hands declareItems to the activity and opens FjsfsbYqtskfpbFragment;
 * otherwise it alerts.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.view.View;
import android.widget.AdapterView;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.tools.PopupWindowTool;

class FjsfsbLnNewItemClickListener implements AdapterView.OnItemClickListener {

    PopupWindowTool popupWindow;
    FjsfsbLnNewFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        popupWindow.dismiss();
        Double hjbqybtse = Double.valueOf(fragment.getbcybtse(fragment.activity
                .getMaphj().get("hjbqybtse")));
        if (hjbqybtse > 0) {
            // The activity keeps this same list reference, so edits made later by
            // FjsfsbYqtskfpbFragment touch these rows.
            fragment.activity.setSbxxGrid(fragment.declareItems);
            FjsfsbYqtskfpbFragment contentFragment = new FjsfsbYqtskfpbFragment();
            fragment.nextFragment(contentFragment);
        } else {
            AnimDialogHelper.alertMessageWithTitle(fragment.mActivity, "提示",
                    "本期应补退税额合计为0.00，不允许填写油气田税企业款分配表");
        }
    }
}
