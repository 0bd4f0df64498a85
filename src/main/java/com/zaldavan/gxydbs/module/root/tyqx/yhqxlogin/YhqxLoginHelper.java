/*
 * Builds XML request strings for a user-permission backend and sends each one through
 * RemoteServiceInvoker.invokeService under service code "D6666", with the XML in "s" and a
 * transaction id in "tranId". Most methods show a progress dialog first, dismiss it when the
 * result arrives and pass the response map to the caller's OnListener unchanged. login then chains
 * into queryUserRoles: on success it stores the parsed User in GlobalVar, saves encrypted
 * remembered values through PbUtils, loads role data, sends a local refresh broadcast and finishes
 * the calling activity. Every caller-supplied value passes through xmlText before it is spliced
 * into a request.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.support.v4.content.LocalBroadcastManager;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Description：统一权限相关业务处理
 */

public class YhqxLoginHelper {

    public static Map<String,Object> requestParams;
    //判断是否登录中
    public static Boolean loggingIn = false;

    // 获取用户权限系统默认参数
    public static void loadSystemParams(Context context, OnListener listener){

        // The request carries no caller input: both elements are sent empty, so nothing here needs
        // escaping.
        String s = "<QdqxgetcszRequest><xtcs></xtcs><swjgDm></swjgDm></QdqxgetcszRequest>";
        String tranid = "DZSWJ_ZYYWQXGL_YHZCGETDLXTCSBYXTCS";

        Map<String,Object> params = new HashMap<>();
        params.put("s",s);
        params.put("tranId",tranid);

        // Unlike the other requests, this method opens no progress dialog, so there is nothing to
        // dismiss in handleResult.
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {

                Map<String, Object> resmap = (Map<String,Object>)result;
                // A reCode of "0" only shows a toast and the listener is not called at all. Any
                // other code, including a failure code the caller must check, is passed to the
                // listener as the full map.
                if(resmap.get("reCode").equals("0")){
                    PbUtils.showToast(context,"获取系统参数失败");
                }else{
                    listener.onResult(resmap);
                }
            }

            // This override only delegates to the base handler, so error handling is the same as
            // if it were omitted.
            @Override
            public void handleError(RemoteServiceInvokeError error, String sessionId) {
                super.handleError(error, sessionId);
            }
    });

    }

    // 查询手机号是否已注册
    public static void checkPhoneRegistered(Context context, String mobile, String yzm, OnListener<Map<String,Object>> listener){

        // The dialog opened here is dismissed in handleResult before the listener runs.
        AnimDialogHelper.alertProgressMessage(context);
        // Only bdsjh carries a value. Every other element of the registration record is sent
        // empty.
        String s = "<qdqxSxsqtyYhzcrzRequest><uuid></uuid><yhid></yhid><yhm></yhm><bdsjh>"+xmlText(mobile)+"</bdsjh><mm></mm><dzyx></dzyx><yzm></yzm></qdqxSxsqtyYhzcrzRequest>";
        String tranid = "DZSWJ_ZYYWQXGL_YHZCCHECKYHZCTBYBDSJH";

        Map<String,Object> params = new HashMap<>();
        params.put("s",s);
        params.put("tranId",tranid);

        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resmap = (Map<String,Object>)result;
                listener.onResult(resmap);

            }
        });
    }

    // 获取验证码信息
    public static void sendSmsCode(Context context, String mobile, String yzm, OnListener<Map<String,Object>> listener){

        AnimDialogHelper.alertProgressMessage(context);
        // Both the mobile number and the yzm value are escaped. lxDm is a fixed literal, not
        // caller input.
        String s = "<QdqxgetyzmRequest><bdsjh>"+xmlText(mobile)+"</bdsjh><lxDm>01</lxDm>"+
                                             "<sessionID></sessionID><swjgDm></swjgDm>"+
                                             "<yzm>"+xmlText(yzm)+"</yzm></QdqxgetyzmRequest>";
        String tranid = "DZSWJ_ZYYWQXGL_YHZCFSDXYZM";

        Map<String,Object> params = new HashMap<>();
        params.put("s",s);
        params.put("tranId",tranid);

        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resmap = (Map<String,Object>)result;
                listener.onResult(resmap);
            }

        });
    }

    // 验证验证码是否正确
    public static void verifySmsCode(Context context, String mobile,String smsCode, OnListener<Map<String,Object>> listener){

        AnimDialogHelper.alertProgressMessage(context);
        // Same root element as the send request. The tranid below is what selects verification
        // rather than sending.
        String s = "<QdqxgetyzmRequest><bdsjh>"+xmlText(mobile)+"</bdsjh><lxdm>01</lxdm>" +
                "<sessionID></sessionID><swjgDm></swjgDm><yzm>"+xmlText(smsCode)+"</yzm></QdqxgetyzmRequest>";

        String tranid = "DZSWJ_ZYYWQXGL_YHZCDXYZMJY";

        Map<String,Object> params = new HashMap<>();
        params.put("s",s);
        params.put("tranId",tranid);

        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resmap = (Map<String,Object>)result;
                listener.onResult(resmap);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String sessionId) {
                super.handleError(error, sessionId);
            }
        });
    }


    // 查询指定账户是否已注册
    public static void queryAccountRegistration(Context context, String account, OnListener<Map<String,Object>> listener){

        String s;
        if(account.contains("@")) { // 电子邮件
            s = "<sfcxzzxx></sfcxzzxx><uuid></uuid><yhm></yhm><bdsjh></bdsjh><yhid></yhid><dzyx>" + xmlText(account) + "</dzyx>"+
            "<zsfzzjzlDm></zsfzzjzlDm><zsfzjhm></zsfzjhm><zsfzzjxm></zsfzzjxm>";
        }else if(isNumeric(account.trim()).booleanValue()){ // 手机号
            s = "<sfcxzzxx></sfcxzzxx><uuid></uuid><yhm></yhm><bdsjh>" + xmlText(account) + "</bdsjh><yhid></yhid><dzyx></dzyx>"+
            "<zsfzzjzlDm></zsfzzjzlDm><zsfzjhm></zsfzjhm><zsfzzjxm></zsfzzjxm>";
        }else{                              // 用户名
            s = "<sfcxzzxx></sfcxzzxx><uuid></uuid><yhm>" + xmlText(account) + "</yhm><bdsjh></bdsjh><yhid></yhid><dzyx></dzyx>"+
                    "<zsfzzjzlDm></zsfzzjzlDm><zsfzjhm></zsfzjhm><zsfzzjxm></zsfzzjxm>";
        }
        String tranid = "DZSWJ_ZYYWQXGL_QDQXYHZCRZCX";

        // Unlike the other methods, the dialog is shown only after the request string is built. It
        // is dismissed in handleResult.
        AnimDialogHelper.alertProgressMessage(context);
        Map<String,Object> params = new HashMap<>();
        params.put("s",s);
        params.put("tranId",tranid);


        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resmap = (Map<String,Object>)result;
                listener.onResult(resmap);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String sessionId) {
                super.handleError(error, sessionId);
            }
        });
    }

    // 账号登录
    public static void login(Context context,String account,String password,String loginType,String remember,String sessionId,String crvcode, OnListener listener){

        AnimDialogHelper.alertProgressMessage(context);

        String s;
        // Only "2" puts the account into bdsjh. Every other loginType, including face login, sends
        // it as yhm.
        if(loginType.equals("2")){ // 手机登录
            s = "<yhzcyhxxdlRequest><rzfs>"+xmlText(loginType)+"</rzfs><qddm>200</qddm><yhid></yhid><yhm></yhm>"+
                    "<bdsjh>"+xmlText(account)+"</bdsjh><mm>"+xmlText(password)+"</mm><dzyx></dzyx>"+
                    "<sessionId>"+xmlText(sessionId)+"</sessionId><yzm>"+xmlText(crvcode)+"</yzm></yhzcyhxxdlRequest>";
        }else{              // 用户名和人脸识别登录
            s = "<yhzcyhxxdlRequest><rzfs>"+xmlText(loginType)+"</rzfs><qddm>200</qddm><yhid></yhid><yhm>"+xmlText(account)+"</yhm>"+
                    "<bdsjh></bdsjh><mm>"+xmlText(password)+"</mm><dzyx></dzyx>"+
                    "<sessionId>"+xmlText(sessionId)+"</sessionId><yzm>"+xmlText(crvcode)+"</yzm></yhzcyhxxdlRequest>";
        }
        String tranid = "DZSWJ_ZYYWQXGL_YHZCYHXXDL";

        Map<String,Object> params = new HashMap<>();
        params.put("s",s);
        params.put("tranId",tranid);

        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resmap = (Map<String,Object>)result;
                // In this response only "1" counts as success. Any other code, or a missing one,
                // takes the failure branch below.
                String reCode = (String)resmap.get("reCode");
                if(reCode.equals("1")){
                    PbUtils.showToast(context,"登录成功");
                    // loggingIn is reset here only on success. The failure branch leaves it as it
                    // was.
                    loggingIn = false;
                    // The first entry of the nested list is converted to a User through a JSON
                    // round trip, so the success response must contain at least one entry.
                    Map<String, Object> ssyhlist = (Map<String, Object>) resmap.get("yhzcyhxxdlYhzcrzVoList");
                    List<Map<String, Object>> userlist = JSONUtils.getListValue(ssyhlist, "yhzcyhxxdlYhzcrzVoListlb");
                    User user = JSONUtils.parseBean(JSONUtils.toJson(userlist.get(0)),User.class);
                    GlobalVar.getInstance().setUser(user);

                    // With remember set to "Y", the account is saved encrypted (and the password
                    // too for type "1"). Any other value overwrites the stored fields with an
                    // encrypted empty string, which clears earlier remembered values. Any
                    // loginType other than "1" or "2" is recorded as "3".
                    if(loginType.equals("1")){ // 用户名登录
                        if(remember.equals("Y")){
                            PbUtils.setYhqxName(RSAUtil.encrypt(context,account),context);
                            PbUtils.setYhqxPassword(RSAUtil.encrypt(context,password),context);
                        }else{
                            PbUtils.setYhqxName(RSAUtil.encrypt(context,""),context);
                            PbUtils.setYhqxPassword(RSAUtil.encrypt(context,""),context);
                        }
                        PbUtils.setLoginType("1",context);
                    }else if(loginType.equals("2")){ // 手机登录
                        if(remember.equals("Y")){
                            PbUtils.setPhoneNumber(RSAUtil.encrypt(context,account),context);
                        }else{
                            PbUtils.setPhoneNumber(RSAUtil.encrypt(context,""),context);
                        }
                        PbUtils.setLoginType("2",context);
                    }else{                          // 人脸识别登录

                        if(remember.equals("Y")){
                            PbUtils.setFaceName(RSAUtil.encrypt(context,account),context);
                        }else{
                            PbUtils.setFaceName(RSAUtil.encrypt(context,""),context);
                        }
                        PbUtils.setLoginType("3",context);
                    }


                    // The roles are queried with the yhid of the user just stored. The broadcast,
                    // the callback and finish all run inside this listener, so the caller of login
                    // hears the result only after the role query has ended, whether it succeeded
                    // or not.
                    queryUserRoles(context, GlobalVar.getInstance().getCurrentUser().getYhid(), new OnListener<Map<String, Object>>() {
                        @Override
                        public void onResult(Map<String, Object> data) {
                            // data is null when queryUserRoles hits a service error. A response
                            // whose code is not "1" also leaves bdxxlist unset, but the flow below
                            // still continues.
                            if(null!=data){
                                String re = (String)data.get("reCode");
                                if(re.equals("1")){ // 获取用户角色成功
                                    List<Map<String, Object>> yhInfolist = JSONUtils.getListValue((Map)data.get("yhzcyhxxdlgetryxxVoList"), "yhzcyhxxdlgetryxxVoListlb");
                                    GlobalVar.getInstance().getCurrentUser().setBdxxlist(yhInfolist);
                                }
                            }

                            // Receivers registered with LocalBroadcastManager for this action get
                            // isRefresh=true once the user and any role data are in GlobalVar.
                            Intent intent = new Intent();
                            intent.setAction("action.refresh.mine.info");
                            intent.putExtra("isRefresh",true);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            // On this path the listener receives the reCode String, not the
                            // response map. The context is then cast to BaseActivity and finished,
                            // so login must be called from a BaseActivity.
                            listener.onResult(reCode);
                            ((BaseActivity) context).finish();
                        }
                    });
                }else{
                    // ERRMSG goes through toSafeString, so a missing message shows as an empty
                    // toast rather than the text "null".
                    PbUtils.showToast(context,toSafeString((String)resmap.get("ERRMSG")));
                    listener.onResult(reCode);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String sessionId) {
                super.handleError(error, sessionId);
            }
        });


    }

    // 用户名登录 账号验证
    public static void queryAccountInfo(Context context,String account,String sessionId, OnListener<Map<String,Object>> listener){

        AnimDialogHelper.alertProgressMessage(context);
        // The session id and the user name are the only values sent. Both are escaped.
        String s = "<yhzcyhxxdlewmclRequest><sessionid>"+xmlText(sessionId)+"</sessionid><yhm>"+xmlText(account)+"</yhm></yhzcyhxxdlewmclRequest>";
        String tranid = "DZSWJ_ZYYWQXGL_YHZCEWMCL";

        Map<String,Object> params = new HashMap<>();
        params.put("s",s);
        params.put("tranId",tranid);

        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resmap = (Map<String,Object>)result;
                listener.onResult(resmap);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String sessionId) {
                super.handleError(error, sessionId);
            }
        });
    }

    /**
     * Sends the user id and hands the raw response map to the listener. On a service error the
     * listener receives null instead, which lets login tell an error apart from a response.
     */
    public static void queryUserRoles(Context context, String yhid, OnListener<Map<String, Object>> listener) {
        AnimDialogHelper.alertProgressMessage(context);
        String s = "<yhzcyhxxdlgetryxxRequest><yhid>"+xmlText(yhid)+"</yhid></yhzcyhxxdlgetryxxRequest>";
        String tranid = "DZSWJ_ZYYWQXGL_YHZCGETGETRYXXBYYHID";

        Map<String,Object> params = new HashMap<>();
        params.put("s",s);
        params.put("tranId",tranid);

        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();

                Map<String, Object> resmap = (Map<String,Object>)result;
                listener.onResult(resmap);
            }

            // 获取用户角色失败返回null
            @Override
            public void handleError(RemoteServiceInvokeError error, String sessionId) {
                // The listener is called before the base handler, so the broadcast, callback and
                // finish in login still run when the role request fails.
                listener.onResult(null);

                super.handleError(error, sessionId);
            }
        });
    }


    /**
     * Callers choose T per request. loadSystemParams and login take the raw type, and login
     * delivers a String reCode instead of a map.
     */
    public interface OnListener<T> {
        void onResult(T data);
    }

    /**
     * Every caller-supplied value goes through this before being spliced into a request string, so
     * '<', '>', '&' and quotes in user input cannot open or close XML elements. Example: "a<b"
     * becomes "a&lt;b". A null value stays null, and string concatenation then inserts the literal
     * text "null".
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    public static Boolean isNumeric(String str){
        // matches() requires the whole string to be digits. For example, "123" gives true, "12a"
        // gives false, and "" gives true because the star allows zero digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Returns "" for null, and for any value whose text is "null" or "true". Otherwise it casts to
     * String. A non-String argument such as Integer 5 throws ClassCastException, which is caught
     * here, so the result is "" as well.
     */
    public static String toSafeString(Object txt) {
        try {
            if (txt == null || String.valueOf(txt).equals("null") || String.valueOf(txt).equals("true"))
                return "";

            return (String) txt;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
