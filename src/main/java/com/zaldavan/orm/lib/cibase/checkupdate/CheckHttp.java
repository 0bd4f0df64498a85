/*
 * Sends the version-check HTTP request as soon as it is constructed, and turns the JSON reply into
 * an UpdateModel for the caller's OnHttpListener. The request is tagged with unique type 2, and
 * each method of the shared CIMHttp callback acts only on beans that carry that type.
 * doHttpInBackground parses the reply and stores the model in the bean's other-data map under
 * "model", and onHttpExecuteSuccess reads it back from there. The callback's status and message
 * fields carry the parsed server values into onCheckFailed. Each step is reported as an analytics
 * event tied to the session id.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.Context;

import com.zaldavan.orm.base.http.HttpBean;
import com.zaldavan.orm.base.http.HttpTask;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.prefer.PreferPJUtils;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UserAgent;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.http.CIMHttp;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.zaldavan.orm.lib.cibase.utils.UmengUtil;

import org.json.JSONObject;

/**
 * 检查更新 HTTP请求
 *
 */
public class CheckHttp {

    private Context context;
    private String sessionId;
    /**
     * May be null; every callback checks it before use, so a null listener only drops the result.
     */
    private OnHttpListener listener = null;

    private ChooseDialog dialog = null;

    /**
     * The fields are assigned before sendCheckRequest because recordEvent and the callback read
     * context, sessionId and listener. Field initializers run before the constructor body, so
     * callback already exists when the request starts.
     */
    public CheckHttp(Context context, String sessionId, OnHttpListener listener) {
        this.context = context;
        this.sessionId = sessionId;
        this.listener = listener;
        sendCheckRequest();
    }

    private void sendCheckRequest() {

        // Status "1" marks normal steps and "0" marks failures, matching the other recordEvent
        // calls.
        recordEvent("发送版本检测HTTP请求", "1", "");

        HttpBean bean = new HttpBean();
        bean.setReadTimeout(5);
        bean.setArgs("platform", "android");
        // The arguments describe the client: the last H5 version stored in preferences, the app
        // version, the test type, the channel and the package name.
        bean.setArgs("h5Code", PreferCIUtils.getInstance(context).getH5LastVersion());
        bean.setArgs("appCode", DeviceUtils.getUpdateClientVersion(context));
        bean.setArgs("type", UserAgent.getInstance(context).getTestType());
        bean.setArgs("encryptType", "2");
        bean.setArgs("channel", PreferCIUtils.getInstance(context).getChannel()); //渠道
        bean.setArgs("bundleId", ORM.getInstance().getApplication().getPackageName());
        String devUser = PreferCIUtils.getInstance(context).getDevUser();
        // devUser is sent only when it is set, so normal clients never send an empty devUser.
        if (StringUtils.notNull(devUser)) {
            bean.setArgs("devUser", devUser);
        }
        // Unique type 2 is the value every callback method tests; changing it here without
        // changing the callback makes all responses be ignored.
        bean.setUniqueType(2);
        bean.setNoCacheRequest(true);
        bean.setBaseUrl(PreferCIUtils.getInstance(context).getCheckUpdateUrl());
        // HttpTask runs the bean and reports back through callback.
        new HttpTask(bean, callback, context);
    }

    /**
     * 版本检测回调接口
     *
     */
    public interface OnHttpListener {


        /**
         * Called with the parsed model only when the server status is "1000".
         */
        void onUpdateAvailable(UpdateModel model);

        /**
         * 检查更新失败
         *
         */
        void onCheckFailed(String status, String message);
    }

    /**
     * Tags each event with this check's session id so all events of one check can be grouped.
     */
    private void recordEvent(String eventName, String status, String msg) {
        UmengUtil.reportCheckUpdateEvent(context, sessionId, eventName, status, msg);
    }

    /**
     * status and message stay null until a reply is parsed, so onCheckFailed can receive nulls
     * when the request failed before parsing.
     */
    private CIMHttp callback = new CIMHttp() {
        String status = null;
        String message = null;

        @Override
        public boolean doHttpInBackground(HttpBean httpBean, Object userData) {
            // The superclass result decides whether the reply is parsed at all.
            boolean isSuccess = super.doHttpInBackground(httpBean, userData);

            if (httpBean.getUniqueType() == 2) {

                logRequest(httpBean);
                if (isSuccess) {
                    // Reset so that only status "1000" counts as success; any other status, such
                    // as "1001", goes to the failure path with status and message filled in.
                    isSuccess = false;
                    JSONObject jObject = httpBean.getResponseJson();

                    if (jObject != null) {

                        JSONObject modelObj = jObject.optJSONObject("model");
                        if (modelObj != null) {
                            JSONObject dataObj = modelObj.optJSONObject("data");
                            if (dataObj != null) {
                                // The status is read from model.data first, with model.status as
                                // the fallback. For example,
                                // {"model":{"status":"1001","message":"...","data":{}}} has no
                                // data.status, so status becomes "1001" and the model message is
                                // decoded. If data is missing, status stays null.
                                status = JsonUtils.getString(dataObj, "status");
                                message = JsonUtils.getString(dataObj, "message");
                                if (StringUtils.isNull(status)) {
                                    status = JsonUtils.getString(modelObj, "status");
                                    message = StringUtils.getDecodeText(JsonUtils.getString(modelObj, "message"));
                                }

                                if ("1000".equals(status)) {//有版本更新
                                    UpdateModel model = new UpdateModel();
                                    // Each version block is optional; a missing block leaves those
                                    // model fields at their defaults.
                                    JSONObject h5Obj = dataObj.optJSONObject("h5Version");
                                    if (h5Obj != null) {
                                        model.h5DownUrl = JsonUtils.getString(h5Obj, "downUrl");
                                        model.h5VerCode = JsonUtils.getString(h5Obj, "verCode");
                                        model.h5Desc = JsonUtils.getString(h5Obj, "desc");
                                        model.h5Md5 = JsonUtils.getString(h5Obj, "md5");
                                        model.h5Sign = JsonUtils.getString(h5Obj, "sign");
                                    }

                                    JSONObject appObj = dataObj.optJSONObject("appVersion");
                                    if (appObj != null) {
                                        model.appDownUrl = JsonUtils.getString(appObj, "downUrl");
                                        model.appVerCode = JsonUtils.getString(appObj, "verCode");
                                        model.appDesc = JsonUtils.getString(appObj, "desc");
                                        model.forceType = JsonUtils.getInt(appObj, "forceType");
                                        model.installType = JsonUtils.getInt(appObj, "installType");
                                    }

                                    // Stashes the model in the bean so the success callback can
                                    // read it.
                                    httpBean.getOtherData().put("model", model);

                                    isSuccess = true;
                                }
                            }
                        }
                    } else {
                        // A successful transport result with no parsable JSON is recorded as a
                        // timeout event.
                        recordEvent("版本检查超时", "0", "");
                    }
                }
            }


            return isSuccess;
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean httpBean, Object userData) {
            if (httpBean.getUniqueType() == 2) {
                // Stores the H5 signature under "wwwmd5" before the listener is told about the
                // update.
                UpdateModel model = (UpdateModel) httpBean.getOtherData().get("model");
                PreferPJUtils.getInstance(ORM.getInstance().getApplication()).storeDefaultValueByKey("wwwmd5", model.h5Sign);
                if (model != null && listener != null) {
                    listener.onUpdateAvailable(model);
                    recordEvent("版本检测HTTP请求成功", "1", "");
                } else {
                    recordEvent("版本检测HTTP请求失败", "0", "model或者listner为空");
                }
            }
        }

        @Override
        public void onHttpExecuteFailed(HttpBean httpBean, Object userData) {
            if (httpBean.getUniqueType() == 2) {
                if (listener != null) {
                    // Passes on the server status, such as "1001" for a forced update, so
                    // CheckUpdate can choose what to do.
                    listener.onCheckFailed(status, message);
                }
            }
        }

        // Builds a text dump of the URL, request headers, status code, response headers and body,
        // then records it as an event. Any exception is caught so this logging cannot change the
        // parse result.
        private void logRequest(HttpBean httpBean) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("[url]==");
                sb.append(httpBean.getBaseUrl());
                sb.append("\n[header]==");
                if (httpBean.getmHeaderData() != null) {
                    for (String key : httpBean.getmHeaderData().keySet()) {
                        sb.append(key).append("=").append(httpBean.getmHeaderData().get(key)).append("&");
                    }
                }
                // A status code of 0 means no HTTP response came back, so it is logged as a
                // timeout or network error instead of as a code.
                if (httpBean.getStatusCode() == 0) {
                    sb.append("\n[responseError]==请求超时或者网络不通");
                } else {
                    sb.append("\n[responseCode]==").append(httpBean.getStatusCode());
                }
                sb.append("\n[responseHeader]==");
                if (httpBean.getResponseHeader() != null) {
                    for (String key : httpBean.getResponseHeader().keySet()) {
                        sb.append(key).append("=").append(httpBean.getResponseHeader().get(key));
                        sb.append("&");
                    }
                }
                sb.append("\n[responseData]==").append(httpBean.getResponsetext());
                CIMUtil.recordEvent(ORM.getInstance().getApplication(), "", "加载页", "检查更新日志", sb.toString());
            } catch (Exception ex) {
                logger.e(ex);
            }
        }
    };

}
