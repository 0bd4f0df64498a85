/*
 * Handles the filing-information response for YhsfsbLnAqFragment. If any cwgzReturnVO record under
 * sbxxList has different skssqq and skssqz values, it alerts that the current period is already
 * filed; otherwise it asks the fragment for the application status. Errors also lead to
 * querySbsqStatus. The fragment field must be set before a response arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.List;
import java.util.Map;

class YhsfsbLnAqFragmentSbxxHandler extends ServiceResponseHandler {
    YhsfsbLnAqFragment fragment;

    @Override
    public void handleResult(Object data) {
        Boolean filed = false;
        Map<String, Object> map = (Map<String, Object>) data;
        //判断是否允许申报
        if (map.get("sbxxList") != null) {
            Map<String, Object> sbxxlist = (Map<String, Object>) map.get("sbxxList");
            List<Map<String, Object>> value = JSONUtils.getListValue(sbxxlist, "cwgzReturnVO");
            if (value.size() > 0) {
                for (Map<String, Object> mp : value) {
                    if (!(mp.get("skssqq") + "").equals(mp.get("skssqz") + "")) {
                        filed = true;
                    }
                }
            }
        }
        if (filed) {
            AnimDialogHelper.alertMessage(fragment.mActivity,"当前属期已申报");
            fragment.creatButton.setEnabled(false);
        } else {
            fragment.creatButton.setEnabled(false);
            fragment.querySbsqStatus();
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String userInfo) {
        fragment.querySbsqStatus();
    }

    /**
     * Passes a null context to the superclass.
     */
    protected YhsfsbLnAqFragmentSbxxHandler() {
        super(null);
    }
}
