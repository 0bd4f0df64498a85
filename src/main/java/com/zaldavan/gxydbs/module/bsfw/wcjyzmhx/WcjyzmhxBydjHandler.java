/*
 * Takes the result of a remote call and writes it into the fragment held in `fragment`, which must
 * be assigned before a response arrives because both callbacks use it. A success stores the
 * BydjnsrxxVO map in bydjNsrxx and its nested grid rows in lwxxList. An error closes the progress
 * overlay and shows the server message in a dialog that cannot be cancelled.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyzmhx;

import android.content.DialogInterface;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Map;

class WcjyzmhxBydjHandler extends ServiceResponseHandler {

    WcjyzmhxFragment fragment;
    @Override
    public void handleResult(Object result) {
        // The list is emptied first, so it stays empty when the VO or its grid is absent; when the
        // grid exists, the emptied list is replaced by the parsed one.
        fragment.lwxxList.clear();
        Map<String,Object> resultMap = (Map<String,Object>) result;
        fragment.bydjNsrxx = (Map<String,Object>)resultMap.get("BydjnsrxxVO");
        if(fragment.bydjNsrxx!=null) {
            if(fragment.bydjNsrxx.containsKey("WcjyhdssglzmLwxxGrid") && fragment.bydjNsrxx.get("WcjyhdssglzmLwxxGrid")!=null) {
                fragment.lwxxList = JSONUtils.getListValue(
                        (Map<String, Object>) fragment.bydjNsrxx.get("WcjyhdssglzmLwxxGrid"), "WcjyhdssglzmLwxxGridlb");
            }
        }
    }

    @Override
    public void handleError(RemoteServiceInvokeError error, String string) {
        super.handleError(error, string);
        AnimDialogHelper.dismiss();
        Map<String,Object> resultMap = JSONUtils.parseMap(string);
        Map<String,Object> errorMap = (Map<String,Object>) resultMap.get("result");
        Map<String,Object> dataMap = (Map<String,Object>) errorMap.get("error");
        String message = dataMap.get("message").toString();
        BaseAlertDialog.create(fragment.mActivity, message.substring(0, message.length() - 1))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    protected WcjyzmhxBydjHandler() {
        super(null);
    }
}
