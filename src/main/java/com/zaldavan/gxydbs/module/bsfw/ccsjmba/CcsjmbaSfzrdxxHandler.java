/*
 * Handles a response listing the taxpayer's recognised tax items, looking in the sfzrdxxGrid rows
 * for zsxmDm "10114". If one is found, it continues the screen's loading through
 * fragment.onSysTimeLoadComplete. Otherwise, or if parsing throws, it shows an error dialog whose
 * button closes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.ccsjmba;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

class CcsjmbaSfzrdxxHandler extends ServiceResponseHandler {
    /**
     * Must be assigned before a response arrives, because every branch of handleResult uses it.
     */
    CcsjmbaFragment fragment;

    @Override
    public void handleResult(Object response) {
        try {
            List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) ((Map<String, Object>) response).get("sfzrdxxGrid"), "sfzrdxxGridlb");
            boolean isSf = false;
            for (Map<String, Object> map : list) {
                // A row without zsxmDm throws here, which sends control to the "data error" path.
                // The loop does not stop early, so any single match is enough.
                if (map.get("zsxmDm").equals("10114")) {
                    isSf = true;
                }
            }
            if (isSf) {
                fragment.onSysTimeLoadComplete();
            } else {
                AnimDialogHelper.alertErrorMessage(fragment.mActivity, "没有有效的车船税认定，不能做车船税减免备案", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        fragment.mActivity.finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnimDialogHelper.alertErrorMessage(fragment.mActivity, "数据获取出现错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    fragment.mActivity.finish();
                }
            });
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String message) {
        super.handleError(error, message);
    }

    /**
     * Passes null to the ServiceResponseHandler constructor, whereas the fragment's own handlers
     * pass mActivity.
     */
    protected CcsjmbaSfzrdxxHandler() {
        super(null);
    }
}
