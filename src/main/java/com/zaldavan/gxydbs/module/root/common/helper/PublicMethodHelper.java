/*
 * Holds the shared HTTP client and two URL templates whose "@" marks where a value is substituted.
 * loadSystemConfig asks service D1055 for the rows of zj_app_xtcs and turns them into an AppXtcs.
 * It keeps the result in GlobalVar, saves it locally, and then passes it to the listener. If the
 * response cannot be turned into parameters, a dialog ends the process when it is confirmed or
 * receives a key.
 */
package com.zaldavan.gxydbs.module.root.common.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.http.HttpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//公共方法抽取中间层
public class PublicMethodHelper {

    static String cardInfoUrl = "https://ccdcapi.alipay.com/validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo=@&cardBinCheck=true";
    static String bankIconUrl = "https://apimg.alipay.com/combo.png?d=cashier&t=@";
    /**
     * One client instance, visible to this package, that BankIconImageHandler uses to download
     * icons.
     */
    static HttpClientUtils httpClient = new HttpClientUtils();

    public abstract static class OnResultListener {
        public abstract void onResult(Object object);
    }

    public static void loadSystemConfig(final Context context,final OnResultListener onResultListener) {

        //请求后台 获取应用的系统参数值
        final String service = "D1055";
        final Map<String, Object> mapParam = JSONUtils.parseMap("{\"value\":[{\"dname\":\"zj_app_xtcs\",\"param\":[],\"operation\":\"=\"}]}");

        RemoteServiceInvoker.invokeService(service, mapParam, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object responseMap) {
                try{
                    // Expects {"value":[{"data":[{"CSDM":..,"CSZ":..},..]}]} and reads only the
                    // first element of "value". Any other shape throws into the catch.
                    List<Map<String,Object>> keyValueList = (List<Map<String,Object>>) (((Map<String,Object>)((List<Map<String,Object>>) ((Map<String,Object>) responseMap).get("value")).get(0)).get("data"));

                    AppXtcs appXtcs;
                    Map<String,Object> tmp = new HashMap<>();
                    // Each row becomes one entry keyed by CSDM. With a duplicate code the later
                    // row wins, and a null CSDM throws.
                    for(Map<String,Object> item:keyValueList){
                        tmp.put(item.get("CSDM").toString(),item.get("CSZ"));
                    }
                    // Round-tripping the map through JSON maps each parameter code onto the
                    // matching AppXtcs field.
                    String tmpJson = com.zaldavan.gxydbs.utils.JSONUtils.toJson(tmp);
                    appXtcs = com.zaldavan.gxydbs.utils.JSONUtils.parseBean(tmpJson, AppXtcs.class);

                    //把从后台拿来的参数保存至内存
                    GlobalVar.getInstance().setXtcs(appXtcs);
                    //拿到数据后保存到本地
                    PbUtils.saveAppParams(context, appXtcs);

                    // This call sits inside the try, so a null listener or an exception from the
                    // listener also brings up the exit dialog.
                    onResultListener.onResult(appXtcs);

                }catch (Exception e){
                    AnimDialogHelper.alertConfirmMessage(context, "系统参数异常，请联系管理人员",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    System.exit(0);
                                }
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            // Any key event, including a back press, ends the process just like
                            // confirming the dialog.
                            System.exit(0);
                            return false;
                        }
                    });
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // Service errors go to the base handler's default, and the listener is not called.
                super.handleError(error, errorMessage);
            }
        });
    }
}
