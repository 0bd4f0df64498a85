/*
 * Signs the current user into JMessage chat, using the djxh of GlobalVar's Nsrdjxx as both user
 * name and password. login() does nothing when that value is missing or empty. Otherwise it calls
 * loginJMessage, and if the server answers 801003 or "user not exist" it registers the account,
 * whose success triggers one more login. PbUtils.setJPushLoginState records 1 while pending, 0 on
 * success and -1 on failure. A successful login then applies the stored notification settings and
 * sets the nickname to nsrmc. Callers hear only about failures through CallBack.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;

public class LoginJpush {
    public interface CallBack{
        public void onResult(int status,String desc);
    }
    public static void login(final Context context){
        //极光聊天登录
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        if (nsrdjxx==null||nsrdjxx.getDjxh()==null||nsrdjxx.getDjxh().equals("")){
            return;
        }else {
            loginJMessage(context, new CallBack() {
                @Override
                public void onResult(int status, String desc) {
                    if(status==801003 ||desc.equals("user not exist")){
                        // The registration callback is empty, so a failed registration, or a
                        // failed second login after it, is dropped and no further attempt follows.
                        registerJMessage(context, new CallBack() {
                            @Override
                            public void onResult(int status, String desc) {

                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Assumes Nsrdjxx is set; only login() checks it. callBack receives the status and description
     * when the login fails or when the nickname update fails.
     */
    public static void loginJMessage(final Context context,final CallBack callBack){
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        String nsrmc = nsrdjxx.getNsrmc();
        final String djxh = nsrdjxx.getDjxh();
        // State 1 marks a login in progress until gotResult replaces it with 0 or -1.
        PbUtils.setJPushLoginState(context,1);
        JMessageClient.login(djxh, djxh, new BasicCallback(true){
            @Override
            public void gotResult(int status, String desc) {
                if(status==0){
                    PbUtils.setJPushLoginState(context,0);

                    //登陆成功后，根据当前通知配置，设置通知模式
                    updateNotificationMode(context);

                    updateNickname(callBack);

                }else{
                    PbUtils.setJPushLoginState(context,-1);
                    callBack.onResult(status,desc);
                }
            }
        });
    }
    private static void registerJMessage(final Context context,final CallBack callBack){
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        String nsrsbh = nsrdjxx.getDjxh();
        JMessageClient.register(nsrsbh, nsrsbh, new BasicCallback(true){
            @Override
            public void gotResult(int status, String desc) {
                if(status==0){
                    loginJMessage(context, callBack);
                }else{
                    callBack.onResult(status,desc);
                }
            }
        });
    }

    /**
     * Compares the chat profile's nickname with nsrmc and sends an update only when the nickname
     * is missing or differs; a successful update reports nothing.
     */
    private static void updateNickname(final CallBack callBack){
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        String nsrmc = nsrdjxx.getNsrmc();
        UserInfo userInfo = JMessageClient.getMyInfo();
        String nickname = userInfo.getNickname();
        if (nickname==null||!nickname.equals(nsrmc)){
            userInfo.setNickname(nsrmc);
            JMessageClient.updateMyInfo(UserInfo.Field.nickname, userInfo, new BasicCallback(true){
                @Override
                public void gotResult(int status, String desc) {
                    if(status!=0){
                        callBack.onResult(status,desc);
                    }
                }
            });
        }
    }


    /**
     * Maps the stored reminder preferences to a JMessage notification mode. Voice plus shock gives
     * 1, shock only gives 2, voice only gives 3 and neither gives 4, and reminders switched off
     * give 0.
     */
    private static void updateNotificationMode(Context context){
        boolean notificatio = PbUtils.isNeedRemindSgyzx(context);
        boolean voice = PbUtils.isNeedVoiceRemind(context);
        boolean shock = PbUtils.isNeedShockRemind(context);
        if(notificatio){
            if(voice&&shock){
                JMessageClient.setNotificationMode(1);
            }else if(!voice && shock){
                JMessageClient.setNotificationMode(2);
            }else if(voice && !shock){
                JMessageClient.setNotificationMode(3);
            }else if(!voice && !shock){
                JMessageClient.setNotificationMode(4);
            }
        }else{
            //如果用户关闭了聊天消息通知，则同步关闭Jmessage通知栏显示
            JMessageClient.setNotificationMode(0);
        }
    }



}
