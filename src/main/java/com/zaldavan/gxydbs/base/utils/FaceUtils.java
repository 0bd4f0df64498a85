package com.zaldavan.gxydbs.base.utils;

import com.zaldavan.gxydbs.core.config.AppSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;

import java.net.URLEncoder;
import java.util.List;

public class FaceUtils {

    String appId = "YOUR_APP_ID";
    private String privateKey = "YOUR_PRIVATE_KEY";
    private String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCY8hK9wQCocVdbMdzX998wCOs7B+NdD6gyi/GfiXcCnCQlxsmKzXWykUVLsYiJpd8XEGXNWyZwIq0PxaVnmYiJ2YLn2H+dxvs+VfGndUOqdlbRFMDKcwWzl3eRCL6xln+wW6r+7RXO3Gg9tNacLsvpbG6dkIoCrDaXgMMeimHShwIDAQAB";
    /**
     * Request target for both certification tasks, read from AppSettings when the instance is
     * built.
     */
    String gatewayUrl = AppSettings.getServiceUrl("zmxy.gatewayUrl");
    private static FaceUtils instance;
    private Context context;
    static String bizNo = "";
    private String pendingData = "";

    /**
     * Creates the instance on the first call. The handler field is bound to the Looper of the
     * calling thread, because new Handler() with no arguments uses the current thread's Looper.
     */
    public static FaceUtils getInstance() {
        if (instance == null) {
            instance = new FaceUtils();
        }
        return instance;
    }

    public void onBizNoReceived() {

    }

    public void launchAlipay(String url) {
        if (isAlipayInstalled()) {//支付宝客户端已安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("alipays://platformapi/startapp"
                    + "?appId=20000067&url="
                    + URLEncoder.encode(url)));
            context.startActivity(intent);
        } else {
            SmbsUtils.getInstance();
            SmbsUtils.reset();
            AnimDialogHelper.dismiss();
            String okStr = "未检测到支付宝，是否自动下载?";
            BaseAlertDialog baseAlertDialog = BaseAlertDialog.create(context, okStr);
            baseAlertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intentS = new Intent(Intent.ACTION_VIEW);
                    intentS.setData(Uri.parse("https://m.alipay.com"));
                    // NEW_TASK lets startActivity work even when the stored context is not an
                    // Activity.
                    intentS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentS);
                    dialog.dismiss();
                }
            });
            baseAlertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PbUtils.showToast(context, "认证取消!");
                }
            });
            baseAlertDialog.show();
        }
    }

    /**
     * Works like launchAlipay but takes the context directly and stores it. When the app is
     * missing it does not reset SmbsUtils, and both dialog buttons call logout, so choosing either
     * one signs the user out.
     */
    public void launchAlipayInContext(String url, final Context context) {
        this.context = context;
        if (isAlipayInstalled()) {//支付宝客户端已安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("alipays://platformapi/startapp"
                    + "?appId=20000067&url="
                    + URLEncoder.encode(url)));
            context.startActivity(intent);
        } else {
            AnimDialogHelper.dismiss();
            String okStr = "未检测到支付宝，是否自动下载?";
            BaseAlertDialog baseAlertDialog = BaseAlertDialog.create(context, okStr);
            baseAlertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intentS = new Intent(Intent.ACTION_VIEW);
                    intentS.setData(Uri.parse("https://m.alipay.com"));
                    intentS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentS);
                    logout();
                    dialog.dismiss();
                }
            });
            baseAlertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    logout();
                    PbUtils.showToast(context, "认证取消!");
                }
            });
            baseAlertDialog.show();
        }
    }

    /**
     * Does nothing unless GlobalVar.clearUserData returns true. It then clears the pending
     * face-auth flag, broadcasts action.refresh.mine.info locally with isRefresh true and sets
     * Constants.loggedIn to false. It blanks the saved password for whichever user type isZrr
     * reports, logs out of JMessageClient and stops MenuSettingService.
     */
    public void logout(){
        if(GlobalVar.getInstance().clearUserData()){
            SmbsLoginUtils.faceAuthPending = false;
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Constants.loggedIn = false;
            //用户信息更改一些设置也改变
            if(GlobalVar.getInstance().isZrr()){
                PbUtils.setZrrUserPsd("",context);
            }else{
                PbUtils.setUserPsd("",context);
            }
            JMessageClient.logout();
            Intent objSettingService = new Intent(context, MenuSettingService.class);
            context.stopService(objSettingService);
        }
    }

    private boolean isAlipayInstalled() {
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("alipays://");
        intent.setData(data);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 认证流程的消息处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    onBizNoReceived();
                    break;
                case 1:
                    String result = (String) msg.obj;
                    String certifyResult = "";
                    // Only the exact string "true" passes; the empty string sent after a failed
                    // query falls to the fail text.
                    if ("true".equals(result)) {
                        certifyResult = "通过";
                    } else {
                        certifyResult = "不通过";
                    }
                    BaseAlertDialog baseAlertDialog = BaseAlertDialog.create(context, certifyResult);
                    baseAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    baseAlertDialog.show();
                    // Reset so the next CertifyQueryTask sends an empty biz_no until
                    // CertifyInitTask stores a new one.
                    bizNo = "";
                    break;
                default:
                    break;
            }
        }
    };

    public void openAlipay(String url, Context context) {
        this.context = context;
        launchAlipay(url);
    }
}
