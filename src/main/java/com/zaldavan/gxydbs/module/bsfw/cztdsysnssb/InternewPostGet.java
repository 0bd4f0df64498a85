/*
 * Sends requests to the remote service and loads dictionary data, returning results through
 * callbacks keyed by a caller-supplied tag, so one screen can route many replies through a single
 * CallBackAddress or CallBackError. The XML methods build a payload from tag and value lists via
 * ZJXmlUtils, put it under "s" with the interface number under "tranId", and call
 * RemoteServiceInvoker; the handler casts the reply to a Map. The dictionary methods go through
 * DMUtils instead, and the PDF method renders the reply into a PDFView.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.github.barteksc.pdfviewer.PDFView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternewPostGet {

    //此方法根据机构的xml标签获取数据
    public static void postXmlRequest(String agencyCode, Context context, List<String> xmlTags, List<String> xmlValues,
                               String url, String interfaceNum, final String tag,final CallBackAddress callBack
        , final CallBackError errorCallBack) {
        // Both lists go to ZJXmlUtils.toXmlElements, which builds the XML string sent under s.
        String xmlStr = ZJXmlUtils.toXmlElements(xmlTags, xmlValues);
        // Removes every occurrence of the text null from the XML, so values that printed as null
        // are sent empty; the match is plain text, so the same letters anywhere in the payload are
        // dropped too. Only this method does it; postXmlData and postXmlDataCopy send the string
        // as built.
        xmlStr = xmlStr.replaceAll("null", "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", xmlStr);
        params.put("tranId", interfaceNum);
        // This is the only method here that uses invokeServiceForAgency, passing agencyCode along
        // with the url and params.
        RemoteServiceInvoker.invokeServiceForAgency(agencyCode, url, params
                , new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object data) {
                        // The reply is cast to Map unchecked, so a non-map result fails here with
                        // ClassCastException.
                        callBack.callBack((Map) data, tag);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                        // A non-empty msg only picks the branch; the text forwarded is
                        // error.getMessage(), while an empty or null msg yields the fixed network
                        // prompt.
                        if (!TextUtils.isEmpty(msg)) {
                            errorCallBack.callBackError(tag, error.getMessage());
                        } else {
                            errorCallBack.callBackError(tag, "请检查网络");
                        }
                    }
                });
    }
    //提交xml数据
    public static void postXmlData(Context context, List<String> xmlTags, List<String> xmlValues,
                                      String url, String interfaceNum, final String tag,final CallBackAddress callBack
            , final CallBackError errorCallBack) {
        String xmlStr = ZJXmlUtils.toXmlElements(xmlTags, xmlValues);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", xmlStr);
        params.put("tranId", interfaceNum);
        // Same payload as postXmlRequest, but without the null stripping and without an agency
        // code.
        RemoteServiceInvoker.invokeService(url, params
                , new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object data) {
                        callBack.callBack((Map) data, tag);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            errorCallBack.callBackError(tag, error.getMessage());
                        } else {
                            errorCallBack.callBackError(tag, "请检查网络");
                        }
                    }
                });
    }
    //提交xml数据
    public static void postXmlDataCopy(Context context, List<String> xmlTags, List<String> xmlValues,
                                       String url, String interfaceNum, final String tag,final CallBackAddress callBack
            , final CallBackError errorCallBack) {
        // The body matches postXmlData line for line, so a change meant for both has to be made in
        // both places.
        String xmlStr = ZJXmlUtils.toXmlElements(xmlTags, xmlValues);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", xmlStr);
        params.put("tranId", interfaceNum);
        RemoteServiceInvoker.invokeService(url, params
                , new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object data) {
                        callBack.callBack((Map) data, tag);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            errorCallBack.callBackError(tag, error.getMessage());
                        } else {
                            errorCallBack.callBackError(tag, "请检查网络");
                        }
                    }
                });
    }


    //查询涉税机构信息
    public static void postTaxOrgQuery(Context context, String xml,
                                       String interfaceNum, final String tag,final CallBackAddress callBack
            , final CallBackError errorCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("s", xml);
        params.put("tranId", interfaceNum);
        // The target is fixed as D6666 rather than taken from a url argument, and the caller
        // supplies ready-made XML.
        RemoteServiceInvoker.invokeService("D6666", params
                , new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object data) {
                        // The AnimDialogHelper dialog is dismissed before handing off, on both the
                        // success and the failure path.
                        AnimDialogHelper.dismiss();
                        callBack.callBack((Map) data, tag);

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                        AnimDialogHelper.dismiss();
                        if (!TextUtils.isEmpty(msg)) {
                            // msg is never forwarded here: a non-empty msg becomes the fixed
                            // data-failure text.
                            errorCallBack.callBackError(tag, "数据获取失败");
                        } else {
                            errorCallBack.callBackError(tag, "请检查网络");
                        }
                        // After the error callback runs, a confirm dialog is also shown, and its
                        // button only dismisses it, so both the caller's error handling and this
                        // dialog take place.
                        AnimDialogHelper.alertConfirmMessage(context, "未获取到有效涉税机构信息，请核实",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                    }
                });
    }

    //加载字典表数据
    public static void loadDmData(final Context context, String code, final String tag, final CallBackAddress callBack) {
        DMUtils.queryDictRaw(context,code,new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                // The data is serialized with JSONUtils.toJson and parsed back with parseMap; the
                // callback receives the parsed map, not the received object.
                Map<String, Object> result =  JSONUtils.parseMap(JSONUtils.toJson((Map) data));
                callBack.callBack(result, tag);
            }

        });
    }
    //加载字典表数据
    public static void loadDmDataWithList(final Context context, String dmCode,
                                          final String codeKey,final String codeValue, final CallBackAddress callBack, final String tag) {
        List<String> codeValues3 = new ArrayList<>();
        // A null or empty codeValue leaves the list empty rather than adding an empty entry.
        if(codeValue != null && !codeValue.isEmpty()){
            codeValues3.add(codeValue);
        }
        DMUtils.queryDictWithParam(context, dmCode,
                codeKey,codeValues3,
                new DMUtils.OnfinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> map) {
                        // This method takes callBack before tag, the reverse of the other methods,
                        // so check argument order at call sites.
                        callBack.callBack(map, tag);
                    }
                });
    }

    //获取pdf并显示
    public static void postAndShowPdf(Context context, PDFView pdfView, String fileName,final String tag,Map<String, Object> params
            ,final CallBackError errorCallBack) {
        // The target is fixed as D1004; the caller builds the params map itself, and fileName and
        // pdfView are captured for the success path.
        RemoteServiceInvoker.invokeService("D1004", params
                , new ServiceResponseHandler(context) {
                    @SuppressLint("WrongCall")
                    @Override
                    public void handleResult(Object data) {
                        // Renders the reply into the given PDFView and then dismisses the dialog;
                        // no callback runs on success.
                        PbUtils.showPdfBytesInView(data, 1, fileName, context,pdfView);
                        AnimDialogHelper.dismiss();
                    }
                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                        // The base handleError runs first, then msg goes to errorCallBack as
                        // received, possibly empty.
                        super.handleError(error, msg);
                        errorCallBack.callBackError(tag,msg);
                    }
                });

    }
}
