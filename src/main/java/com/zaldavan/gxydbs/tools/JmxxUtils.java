package com.zaldavan.gxydbs.tools;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the taxpayer's filing record of a reduction (service tranId) for one year, before the
 * reduction may be chosen.
 */
public class JmxxUtils {

    public interface onBnResultListener {
        /** missing is true when no filing record was found, so the reduction must not be applied. */
        void onResult(boolean missing);
    }

    private static final JmxxUtils instance = new JmxxUtils();

    public static JmxxUtils getInstance() {
        return instance;
    }

    public void queryFilingInfo(final Context context, String tranId, String year, final onBnResultListener listener) {
        AnimDialogHelper.alertProgressMessage(context, "备案查询中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", tranId);
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><nd>" + year + "</nd>");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                if (result == null) {
                    AnimDialogHelper.alertConfirmMessage(context, "未查询到该人员得备案信息，您享受得减免数额为0.00");
                }
                listener.onResult(result == null);
            }
        });
    }
}
