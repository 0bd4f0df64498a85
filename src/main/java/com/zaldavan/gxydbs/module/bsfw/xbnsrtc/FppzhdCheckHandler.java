/*
 * Handles a service reply by reading the list at fpPzhdCSHVO, then fpPzhdgprxxGrid, then
 * fpPzhdgprxxGridlb, and branching on its size. A missing or empty list hands control back to
 * XbnsrtcFragment.requestRdxx. A non-empty list shows an error dialog whose button finishes the
 * fragment's activity.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FppzhdCheckHandler extends ServiceResponseHandler {

    /**
     * This is package-visible and is never set here. It must be assigned before a reply arrives,
     * because both branches of handleResult dereference it.
     */
    XbnsrtcFragment fragment;


    @Override
    public void handleResult(Object resultObj) {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> result = (Map<String, Object>) resultObj;
        // Each level is null-checked, so a reply without either nested key leaves items as the
        // empty list and takes the requestRdxx branch.
        if (result.get("fpPzhdCSHVO") != null) {
            Map<String, Object> map = (Map<String, Object>) result.get("fpPzhdCSHVO");
            if (map.get("fpPzhdgprxxGrid") != null) {
                items = JSONUtils.getListValue(
                        (Map<String, Object>) map.get("fpPzhdgprxxGrid"), "fpPzhdgprxxGridlb");
            }
        }
        if (items.size() == 0) {
            fragment.requestRdxx();
        } else {
            AnimDialogHelper.alertErrorMessage(fragment.mActivity,
                    "该纳税人未做税费种鉴定，不能使用新办纳税人套餐办理业务，请使用相关功能办理业务。",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            fragment.mActivity.finish();
                        }
                    });
        }
    }

    protected FppzhdCheckHandler() {
        // Passes null to the base handler, whereas the anonymous handlers in XbnsrtcFragment pass
        // mActivity.
        super(null);
    }
}
