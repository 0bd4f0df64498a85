/*
 * Handles a taxpayer-info response by scanning nsrxxGridlb for the first row whose nsrztDm is "03"
 * and keeping its djxh. It then starts the fragment's apply-status chain whatever the scan found.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NsrxxResponseHandler extends ServiceResponseHandler {
    /**
     * Must be assigned before a result arrives, since handleResult always calls queryApplyStatus
     * on it.
     */
    MenuIndexFragment fragment;

    /**
     * Passes null to the ServiceResponseHandler constructor instead of an activity.
     */
    protected NsrxxResponseHandler() {
        super(null);
    }

    @Override
    public void handleResult(Object result) {
        String djxh1 = "";
        List<Map<String, Object>> nsrxxList = new ArrayList();
        Map<String, Object> m = (Map) result;
        if (m.get("nsrxxGrid") != null) {
            nsrxxList = JSONUtils.getListValue((Map) m.get("nsrxxGrid"), "nsrxxGridlb");
        }
        if (nsrxxList.size() > 0) {
            for (Map mm : nsrxxList) {
                if (("" + mm.get("nsrztDm")).equals("03")) {
                    djxh1 = "" + mm.get("djxh");
                    break;
                }
            }
        }
        if (djxh1.isEmpty()) {
            String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        }
        this.fragment.queryApplyStatus();
    }
}
