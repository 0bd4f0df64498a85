/*
 * Scan screen that reads the voucher type, series and number from a QR code, sends them to the
 * remote service and opens WszmcyScanJgActivity with the reply JSON when returnCode is "0".
 * Scanning starts at creation. An empty result, a parse failure, a failed check or a service error
 * each show a toast and restart the scan so the user can try again; on success this activity
 * finishes.
 */
package com.zaldavan.gxydbs.module.ggfw.wszmcy;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.thirdparty.locuspwd.StringUtil;
import com.qrcode.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：扫码查询完税证明
 */

public class WszmcyScanActivity extends MipcaActivityCapture {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("完税证明查验");
        startScan();
    }

    //重写方法设置扫描成功后的业务
    @Override
    protected void handleScanResult(String rawResult) {
        // An empty result shows a toast and restarts scanning without a request.
        if (StringUtil.isEmpty(rawResult)) {
            toast("未扫描到二维码信息");
            restartScan();
            return;
        }
        try {
            // For '...?pzzl=A&pczg=B&pzhm=C', the part after '?' becomes {pzzl=A, pczg=B, pzhm=C};
            // a missing key is passed on as null, and a pair without '=' throws and is caught
            // below.
            if (rawResult.startsWith("http")) {
                int len = rawResult.indexOf("?") + 1;
                String url = rawResult.substring(len, rawResult.length());
                String[] arrStr = url.split("&");
                Map<String, String> params = new HashMap<>();
                for (String param : arrStr) {
                    String[] strings = param.split("=");
                    params.put(strings[0], strings[1]);
                }
                verifyVoucher(params.get("pzzl"), params.get("pczg"), params.get("pzhm"));
            } else {
                // Otherwise the second line is split on ':' and fields 0, 1 and 3 are used; a
                // second line 'A:B:X:C' gives type A, series B and number C, and field 2 is
                // skipped.
                String[] arrStr = rawResult.split("\n");
                String info = arrStr[1];
                String[] arr2 = info.split(":");
                String pzzl = arr2[0];
                String pzzg = arr2[1];
                String pzhm = arr2[3];
                verifyVoucher(pzzl, pzzg, pzhm);
            }
        } catch (Exception e) {
            // Too few lines or fields end here, and scanning restarts.
            e.printStackTrace();
            toast("扫描无法解析，请重新扫描！");
            restartScan();
        }
    }

    private void verifyVoucher(String pzzl, String pczg, String pzhm) {
        AnimDialogHelper.alertProgressMessage(mActivity, "查询中");
        // The request body is XML elements in the order pzzl, pczg, pzhm, bz, sent under key 's'
        // together with the transaction id.
        String s = "<pzzl>" + pzzl + "</pzzl>" +
                "<pczg>" + pczg + "</pczg>" +
                "<pzhm>" + pzhm + "</pzhm>" +
                "<bz>app</bz>";

        Map<String, Object> request = new HashMap<>();
        request.put("s", s);
        request.put("tranId", "DZSWJ.ZHGLXT.XXFW.WSZM.WSZMCYFORKHD");
        RemoteServiceInvoker.invokeService("D6666", request, new ServiceResponseHandler(WszmcyScanActivity.this) {
            @Override
            public void handleResult(Object result) {
                String s = JSONUtils.toJson(result);
                Map<String, Object> resultMap = JSONUtils.parseMap(s);
                // Only returnCode "0" counts as success; the whole reply JSON is passed on, and
                // the result screen parses it again.
                if (resultMap != null && "0".equals(resultMap.get("returnCode"))) {
                    //查询成功
                    Intent intent = new Intent(WszmcyScanActivity.this, WszmcyScanJgActivity.class);
                    intent.putExtra("jsonStr", s);
                    WszmcyScanActivity.this.startActivity(intent);
                    WszmcyScanActivity.this.finish();
                } else {
                    WszmcyScanActivity.this.toast("查验失败，未查询到完税证明信息");
                }

                // Runs after either branch, and the progress dialog is closed last.
                WszmcyScanActivity.this.restartScan();
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String exceptionCode) {
                WszmcyScanActivity.this.toast("查验失败，未查询到完税证明信息");
                WszmcyScanActivity.this.restartScan();
                AnimDialogHelper.dismiss();
            }
        });
    }
}
